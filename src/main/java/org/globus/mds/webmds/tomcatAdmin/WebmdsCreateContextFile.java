/*
 * Writes a Tomcat context file named webmds.xml into a directory given on the command line,
 * mapping the /webmds path to the lib/webmds directory under the Globus location. Exactly one
 * positional argument is accepted, and an existing file is only overwritten when -f or --force is
 * given. Errors print to standard error and exit with 1 for argument problems or -1 for file
 * problems.
 */
package org.globus.mds.webmds.tomcatAdmin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.globus.wsrf.config.ContainerConfig;

public class WebmdsCreateContextFile
{
  private final static String OUTPUT_FILENAME = "webmds.xml";

  public static void main( final String[] args )
  {
    final Options options = new Options();
    // The false argument makes this a plain flag that takes no value.
    options.addOption( "f", "force", false,
        "overwrite existing webmds.xml file" );
    PosixParser parser = new PosixParser();
    CommandLine commandLine = null;
    boolean force = false;

    try
    {
      commandLine = parser.parse( options, args );
    }
    catch( ParseException e )
    {
      System.err.println( e.getMessage() );
      System.exit( 1 );
    }
    if( commandLine == null )
    {
      System.err.println( "error parsing command line" );
      System.exit( -1 );
    }
    if( commandLine.hasOption( "f" ) )
      force = true;

    // Holds what remains after option parsing, so "-f conf" leaves just "conf".
    final String unparsedArgs[] = commandLine.getArgs();
    if( unparsedArgs.length != 1 )
    {
      System.err.println( "Wrong number of arguments (was "
          + Integer.toString( unparsedArgs.length ) + ")" );
      System.exit( 1 );
    }

    final String directoryName = unparsedArgs[0];
    if( directoryName == null )
    {
      System.err.println( "no directory name specified" );
      System.exit( -1 );
    }

    File outFile = new File( directoryName, OUTPUT_FILENAME );
    // create the file
    try
    {
      // createNewFile returns false when the file already exists, so without force the tool stops
      // rather than replace it.
      if( !outFile.createNewFile() && !force )
      {
        System.err.println( "File " + outFile.getName() + " already exists" );
        System.exit( -1 );
      }
    }
    catch( IOException e )
    {
      System.err.println( "error creating " + outFile.getName() + ": "
          + e.getMessage() );
      System.exit( -1 );
    }
    FileWriter out = null;
    try
    {
      // Opening with append false truncates any existing file, which is how force overwrites.
      out = new FileWriter( outFile, false );
    }
    catch( IOException e )
    {
      System.err.println( "error writing " + outFile.getName() + ": "
          + e.getMessage() );
      System.exit( -1 );
    }
    if( out == null )
    {
      System.err.println( "Error opening " + outFile.getName()
          + " for writing" );
      System.exit( 1 );
    }

    // write the file
    try
    {
      // With a Globus location of /opt/globus, docBase becomes /opt/globus/lib/webmds.
      out
          .write( "<!-- Context configuration file for WebMDS -->\n\n"
              + "<Context path=\"/webmds\" docBase=\""
              + ContainerConfig.getGlobusLocation() + "/lib/webmds"
              + "\"/>\n" );
      out.close();
    }
    catch( IOException e )
    {
      System.err.println( "error writing " + outFile.getName() + ": "
          + e.getMessage() );
      System.exit( -1 );
    }

    System.exit( 0 );
  }
}
