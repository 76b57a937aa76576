/*
 * Runs GKrellmClient.main with a service address, host, port and output path, then reads the file
 * it writes to check for an endpoint reference naming the service address and a resource key. A
 * port that is not a number is expected to be reported on standard error as a
 * NumberFormatException, and no output file may be created.
 */
package org.globus.mds.gkrellm.impl.client;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GKrellmClientTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writesTheNewResourcesEprOrPrintsABadPort() throws Exception {
    File epr = new File(tmp.getRoot(), "gkrellm.epr");
    String endpoint = "http://localhost/GKrellmService";
    GKrellmClient.main(new String[] { endpoint, "localhost", "19150", epr.getPath() });
    String xml = new String(Files.readAllBytes(epr.toPath()), "UTF-8");
    // The XML is the assertion message, so a failure shows what was actually written.
    assertTrue(xml, xml.startsWith("<dummy>") && xml.contains(endpoint + "</") && xml.contains("ResourceKey"));

    File none = new File(tmp.getRoot(), "none.epr");
    // System.err is swapped for an in-memory buffer and restored in finally, so later tests print
    // normally even if main throws.
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setErr(new PrintStream(printed, true));
    try {
      GKrellmClient.main(new String[] { endpoint, "localhost", "port", none.getPath() });
    } finally {
      System.setErr(err);
    }
    assertTrue(printed.toString().contains("NumberFormatException"));
    // Creating no file shows that the port is parsed before anything is written.
    assertFalse(none.exists());
  }
}
