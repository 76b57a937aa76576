package org.teldara.dataType.client;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.teldara.dataType.model.DataType;
import org.teldara.dataType.model.DataTypeGraph;
import org.teldara.dataType.service.DataTypeFault;

import standin.DataTypePersistenceServer;

public class DataTypePersistenceWSClientTest {

  private DataTypePersistenceServer server;
  private DataTypePersistenceWSClient client;

  @Before
  public void start() throws Exception {
    server = new DataTypePersistenceServer(0);
    server.start();
    client = new DataTypePersistenceWSClient(server.getEndpoint("/axis2/services/DataTypePersistence"), null);
  }

  @After
  public void stop() throws Exception {
    // Releases the stub's transport resources before the server goes away.
    client.stub.cleanup();
    server.stop();
  }

  private static DataType type(String uri) {
    DataType t = new DataType();
    t.setUri(uri);
    // The name is the URI after its three-character prefix, for example ns#Gene gives Gene.
    t.setName(uri.substring(3));
    return t;
  }

  private static DataTypeGraph graph(DataType source, DataType target) {
    DataTypeGraph g = new DataTypeGraph();
    g.setSource(source);
    g.setTarget(target);
    g.setName("seq");
    g.setRelationType("CONTAINS");
    return g;
  }

  private static List<String> uris(List<DataType> types) {
    List<String> uris = new ArrayList<>();
    for (DataType t : types) uris.add(t.getUri());
    return uris;
  }

  @Test
  public void savesRetrievesListsAndDeletesTypesAndGraphs() throws Exception {
    client.saveDataType(type("ns#Gene"));
    client.saveDataType(type("ns#Sequence"));
    DataType gene = client.retrieveDataTypeByUri("ns#Gene");
    // Calling toString makes a missing creation time fail with NullPointerException instead of
    // passing.
    assertNotNull(gene.getCreated().toString());
    gene.setDescription("a gene");
    // Saving an existing URI again updates that type rather than adding a second one, as the
    // two-entry list below confirms.
    client.saveDataType(gene);
    assertEquals("a gene", client.retrieveDataTypeByUri("ns#Gene").getDescription());
    assertEquals(Arrays.asList("ns#Gene", "ns#Sequence"), uris(client.retrieveDataTypeList()));

    // The graph ends are fresh objects holding only a URI and a name, yet the retrieved source
    // carries the stored description, so the ends are matched by URI.
    client.saveDataTypeGraph(graph(type("ns#Gene"), type("ns#Sequence")));
    DataTypeGraph g = client.retrieveDataTypeGraph("ns#Gene", "ns#Sequence", "seq", "CONTAINS");
    assertEquals("a gene", g.getSource().getDescription());
    // Both types are listed as roots, while leaves gives only Sequence, the graph's target.
    assertEquals(Arrays.asList("ns#Gene", "ns#Sequence"), uris(client.retrieveDataTypeRoots()));
    assertEquals(Arrays.asList("ns#Sequence"), uris(client.retrieveDataTypeLeavesList()));
    assertEquals(Arrays.asList("ns#Gene"), uris(client.retrieveDataTypeParentsList("ns#Sequence")));
    assertEquals(Arrays.asList("ns#Sequence"), uris(client.retrieveDataTypeTargetsList("ns#Gene")));
    assertEquals(1, client.retrieveDataTypeGraphBySource("ns#Gene").size());
    assertEquals(1, client.retrieveDataTypeGraphByTarget("ns#Sequence").size());
    assertTrue(client.retrieveDataTypeGraphByTarget("ns#Gene").isEmpty());

    client.deleteDataTypeGraph(g);
    assertTrue(client.retrieveDataTypeGraphList().isEmpty());
    client.deleteDataType("ns#Sequence");
    assertNull(client.retrieveDataTypeByUri("ns#Sequence"));
    assertEquals(1, client.retrieveDataTypeList().size());
  }

  @Test
  public void aGraphOfUnknownTypesIsRefused() {
    try {
      client.saveDataTypeGraph(graph(type("ns#A"), type("ns#B")));
      fail();
    } catch (DataTypeException e) {
      // The fault text names the source URI ns#A, which was never saved.
      assertEquals("Unknown data type: ns#A", ((DataTypeFault) e.getCause()).getFaultMessage().getText());
    }
  }
}
