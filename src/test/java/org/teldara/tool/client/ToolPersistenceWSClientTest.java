package org.teldara.tool.client;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.teldara.tool.model.CompuResource;
import org.teldara.tool.model.LocationValues;
import org.teldara.tool.model.Operation;
import org.teldara.tool.model.Parameter;
import org.teldara.tool.model.Tool;
import org.teldara.tool.model.ToolLocation;
import org.teldara.tool.service.ToolFault;
import org.teldara.tool.service.ToolPersistenceCallbackHandler;

import standin.ToolPersistenceServer;

public class ToolPersistenceWSClientTest {

	private ToolPersistenceServer server;
	private ToolPersistenceWSClient client;

	@Before
	public void start() throws Exception {
		server = new ToolPersistenceServer(0);
		server.start();
		client = new ToolPersistenceWSClient(server.getEndpoint("/axis2/services/ToolPersistence"), null);
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void savesRetrievesListsAndDeletesTools() throws Exception {
		CompuResource node = new CompuResource();
		node.setHost("node1");
		node.setProcessors(4);
		client.saveCompuResource(node);
		// The resource is read back from the server, and that returned copy is what the location
		// below points to.
		node = client.retrieveCompuResourceByHost("node1");
		assertEquals(4, node.getProcessors());

		Parameter sequence = new Parameter();
		sequence.setName("sequence");
		sequence.setDataTypeUri("urn:type:Sequence");
		Operation run = new Operation();
		run.setName("run");
		run.getParameters().add(sequence);
		LocationValues port = new LocationValues();
		port.setLocationData("port");
		port.setLocationValue("8080");
		ToolLocation location = new ToolLocation();
		location.setUri("urn:blast;node1");
		location.setCompuResourceId(node);
		location.getLocationsValues().add(port);
		Tool tool = new Tool();
		tool.setUri("urn:blast");
		tool.getOperations().add(run);
		tool.getToolLocations().add(location);
		client.saveTool(tool);

		tool = client.retrieveToolByUri("urn:blast");
		assertNotNull(tool.getCreated());
		assertEquals("sequence", tool.getOperations().iterator().next().getParameters().iterator().next().getName());
		location = tool.getToolLocations().iterator().next();
		assertEquals("node1", location.getCompuResourceId().getHost());
		assertEquals("8080", location.getLocationsValues().iterator().next().getLocationValue());

		// A bare tool under the same URI replaces the stored one: the list keeps a single tool,
		// now named blast.
		Tool unsaved = new Tool();
		unsaved.setUri("urn:blast");
		unsaved.setName("blast");
		client.saveTool(unsaved);
		List<Tool> all = client.retrieveToolList();
		assertEquals(1, all.size());
		assertEquals("blast", all.get(0).getName());
		// Saves the fuller copy read earlier again, restoring its operation and location for the
		// lookups that follow.
		client.saveTool(tool);

		Tool other = new Tool();
		other.setUri("urn:none");
		// Lookup by list returns only the tools that exist, so urn:none is left out and the bare
		// unsaved copy matches urn:blast.
		assertEquals(Arrays.asList("urn:blast"), client.retrieveToolByList(Arrays.asList(other, unsaved)).stream().map(Tool::getUri).toList());
		ToolLocation byUri = new ToolLocation();
		byUri.setUri("urn:blast;node1");
		// A location holding only its URI is enough to find the stored one, which has the same id
		// as the location read earlier.
		assertEquals(location.getId(), client.retrieveToolLocationByList(Arrays.asList(byUri)).get(0).getId());
		// Compatibility follows the parameter's data type URI, so Sequence matches the run
		// operation's parameter and Text matches nothing.
		assertEquals(1, client.retrieveCompatibleToolsWithDataType("urn:type:Sequence").size());
		assertTrue(client.retrieveCompatibleToolsWithDataType("urn:type:Text").isEmpty());

		// Deleting the location leaves the tool itself in place with an empty location set.
		client.deleteToolLocation(location);
		assertTrue(client.retrieveToolByUri("urn:blast").getToolLocations().isEmpty());
		client.deleteTool("urn:blast");
		assertNull(client.retrieveToolByUri("urn:blast"));
		assertTrue(client.retrieveToolList().isEmpty());
	}

	@Test
	public void serverFaultGivesToolExceptionAndStartCallReachesHandler() throws Exception {
		try {
			// A null tool makes the server fault with the text checked below.
			client.saveTool(null);
			fail();
		} catch (ToolException e) {
			assertEquals("no argument given", ((ToolFault) e.getCause()).getFaultMessage().getText());
		}

		// Raw List because the handler's receiveResultretrieveToolList takes a raw List.
		CompletableFuture<List> tools = new CompletableFuture<>();
		client.stub.startretrieveToolList(new ToolPersistenceCallbackHandler() {
			public void receiveResultretrieveToolList(List result) {
				tools.complete(result);
			}

			public void receiveErrorretrieveToolList(Exception e) {
				tools.completeExceptionally(e);
			}
		});
		assertTrue(tools.get(10, TimeUnit.SECONDS).isEmpty());
	}
}
