/*
 * Runs WebmdsCreateContextFile as a separate java process with GLOBUS_LOCATION set in its
 * environment, then reads the webmds.xml it leaves in the given directory. The Context docBase is
 * the location followed by lib/webmds. A second run without -f must fail and leave the old file
 * untouched, a run with -f must replace it, and a run with no directory argument must exit with 1.
 */
package org.globus.mds.webmds.tomcatAdmin;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebmdsCreateContextFileTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Runs the program in a child JVM, since it ends in System.exit; returns its exit code. */
  private int run(String globusLocation, String... args) throws Exception {
    // The child uses the same java executable and classpath as the test JVM, so it loads the same
    // compiled class.
    List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), WebmdsCreateContextFile.class.getName()));
    command.addAll(Arrays.asList(args));
    // Output is discarded and standard error merged into it, so the child can never block on a
    // full, unread pipe.
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(Redirect.DISCARD);
    // Only the child's environment is changed; the test JVM's own environment stays as it was.
    builder.environment().put("GLOBUS_LOCATION", globusLocation);
    return builder.start().waitFor();
  }

  private String written() throws Exception {
    return new String(Files.readAllBytes(new File(tmp.getRoot(), "webmds.xml").toPath()), "UTF-8");
  }

  @Test
  public void writesRefusesToOverwriteAndReplacesWithForce() throws Exception {
    String dir = tmp.getRoot().getPath();
    assertEquals(0, run("/opt/globus", dir));
    assertTrue(written().contains("<Context path=\"/webmds\" docBase=\"/opt/globus/lib/webmds\"/>"));
    // Only a non-zero exit is required here; the exact code is not checked.
    assertNotEquals(0, run("/srv/globus", dir));
    assertTrue(written().contains("/opt/globus/lib/webmds"));
    assertEquals(0, run("/srv/globus", "-f", dir));
    assertTrue(written().contains("docBase=\"/srv/globus/lib/webmds\""));
    // Without a target directory the program exits with exactly 1.
    assertEquals(1, run("/srv/globus"));
  }
}
