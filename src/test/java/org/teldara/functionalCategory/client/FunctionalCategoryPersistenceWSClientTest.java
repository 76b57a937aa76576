package org.teldara.functionalCategory.client;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.teldara.functionalCategory.model.FunctionalCategory;
import org.teldara.functionalCategory.model.FunctionalCategoryGraph;
import org.teldara.functionalCategory.model.ToolFunctionalCategory;
import org.teldara.functionalCategory.service.FunctionalCategoryFault;
import org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler;

import standin.FunctionalCategoryPersistenceServer;

public class FunctionalCategoryPersistenceWSClientTest {

  private FunctionalCategoryPersistenceServer server;
  private FunctionalCategoryPersistenceWSClient client;

  @Before
  public void start() throws Exception {
    server = new FunctionalCategoryPersistenceServer(0);
    server.start();
    client = new FunctionalCategoryPersistenceWSClient(server.getEndpoint("/axis2/services/FunctionalCategoryPersistence"), null);
  }

  @After
  public void stop() throws Exception {
    // Releases the stub's transport resources before the server goes away.
    client.stub.cleanup();
    server.stop();
  }

  private static FunctionalCategory category(String uri) {
    FunctionalCategory c = new FunctionalCategory();
    c.setUri(uri);
    // The name is the URI after its three-character prefix, for example fc#Blast gives Blast.
    c.setName(uri.substring(3));
    return c;
  }

  private static FunctionalCategoryGraph graph(String source, String target) {
    FunctionalCategoryGraph g = new FunctionalCategoryGraph();
    // Both ends carry only a URI and a name; the description check below shows that the server
    // returns the stored categories instead.
    g.setSource(category(source));
    g.setTarget(category(target));
    return g;
  }

  private static ToolFunctionalCategory link(String tool, String category) {
    ToolFunctionalCategory l = new ToolFunctionalCategory();
    l.setToolUri(tool);
    // Despite its name, this setter takes a whole category object, and only its URI and name are
    // filled here.
    l.setFunctionalCategoryId(category(category));
    return l;
  }

  private static List<String> uris(List<FunctionalCategory> categories) {
    List<String> uris = new ArrayList<>();
    for (FunctionalCategory c : categories) uris.add(c.getUri());
    return uris;
  }

  @Test
  public void savesRetrievesListsAndDeletesCategoriesLinksAndGraphs() throws Exception {
    client.saveFunctionalCategory(category("fc#Alignment"));
    client.saveFunctionalCategory(category("fc#Blast"));
    client.saveFunctionalCategory(category("fc#Psi"));
    FunctionalCategory blast = client.retrieveFunctionalCategoryByUri("fc#Blast");
    assertNotNull(blast.getCreated().toString());
    blast.setDescription("local search");
    // Saving under an existing URI replaces the stored category, so the list still has three
    // entries.
    client.saveFunctionalCategory(blast);
    assertEquals(Arrays.asList("fc#Alignment", "fc#Blast", "fc#Psi"), uris(client.retrieveFunctionalCategoryList()));

    client.saveFunctionalCategoryGraph(graph("fc#Alignment", "fc#Blast"));
    client.saveFunctionalCategoryGraph(graph("fc#Alignment", "fc#Psi"));
    assertEquals("local search", client.retrieveFunctionalCategoryGraph("fc#Alignment", "fc#Blast").getTarget().getDescription());
    // Alignment is the only category without a parent, and Blast and Psi are the leaves because
    // neither has a target.
    assertEquals(Arrays.asList("fc#Alignment"), uris(client.retrieveFunctionalCategoryRoots()));
    assertEquals(Arrays.asList("fc#Blast", "fc#Psi"), uris(client.retrieveFunctionalCategoryLeavesList()));
    assertEquals(Arrays.asList("fc#Alignment"), uris(client.retrieveFunctionalCategoryParentsList("fc#Psi")));
    assertEquals(Arrays.asList("fc#Blast", "fc#Psi"), uris(client.retrieveFunctionalCategoryTargetsList("fc#Alignment")));
    assertEquals(2, client.retrieveFunctionalCategoryGraphBySource("fc#Alignment").size());
    assertEquals(1, client.retrieveFunctionalCategoryGraphByTarget("fc#Psi").size());
    // The edge to delete is fetched from the server rather than built locally; afterwards only the
    // Alignment to Blast edge remains.
    client.deleteFunctionalCategoryGraph(client.retrieveFunctionalCategoryGraph("fc#Alignment", "fc#Psi"));
    assertEquals(1, client.retrieveFunctionalCategoryGraphList().size());

    client.saveToolFunctionalCategory(link("tool#blastp", "fc#Blast"));
    client.saveToolFunctionalCategory(link("tool#psiblast", "fc#Blast"));
    // The link's category comes back with Blast's stored description, not the bare object used to
    // save it.
    assertEquals("local search",
        client.retrieveToolFunctionalCategoryByUri("tool#blastp", "fc#Blast").getFunctionalCategoryId().getDescription());
    assertEquals(Arrays.asList("fc#Blast"), uris(client.retrieveFunctionalCategoryListByTool("tool#psiblast")));
    assertEquals(2, client.retrieveToolFCListByFunctionalCategory("fc#Blast").size());
    // After blastp's link is removed, only psiblast's link to Blast remains, as the following two
    // checks show.
    client.deleteToolFunctionalCategory("tool#blastp", "fc#Blast");
    assertNull(client.retrieveToolFunctionalCategoryByUri("tool#blastp", "fc#Blast"));
    assertEquals(1, client.retrieveToolFunctionalCategoryList().size());

    // Psi no longer has a graph edge, since the Alignment to Psi edge was deleted earlier.
    client.deleteFunctionalCategory("fc#Psi");
    assertNull(client.retrieveFunctionalCategoryByUri("fc#Psi"));
  }

  @Test
  public void aLinkToAnUnknownCategoryIsRefused() {
    try {
      // fc#None was never saved, so the server refuses the link and the client wraps the fault.
      client.saveToolFunctionalCategory(link("tool#blastp", "fc#None"));
      fail();
    } catch (FunctionalCategoryException e) {
      assertEquals("Unknown functional category: fc#None",
          ((FunctionalCategoryFault) e.getCause()).getFaultMessage().getText());
    }
  }

  @Test
  public void aStartedCallReachesItsHandler() throws Exception {
    client.saveFunctionalCategory(category("fc#Blast"));
    // The future carries the result or error from the callback thread to the test thread. get
    // waits at most 10 seconds, so a callback that never comes fails with TimeoutException instead
    // of hanging.
    CompletableFuture<FunctionalCategory> result = new CompletableFuture<>();
    client.stub.startretrieveFunctionalCategoryByUri("fc#Blast", new FunctionalCategoryPersistenceCallbackHandler() {
      public void receiveResultretrieveFunctionalCategoryByUri(FunctionalCategory c) {
        result.complete(c);
      }

      public void receiveErrorretrieveFunctionalCategoryByUri(Exception e) {
        result.completeExceptionally(e);
      }
    });
    assertEquals("Blast", result.get(10, TimeUnit.SECONDS).getName());
  }
}
