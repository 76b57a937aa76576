package lanvabex.dms.client.stub;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.DMSMetadataBrokerServer;

public class DMSMetadataBrokerTest {

    /**
     * The one ticket the server is started with; every broker call passes it, and schemas added
     * with it are owned by alice.
     */
    private static final String T = "t-1";
    private DMSMetadataBrokerServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take a free port, which getEndpoint later reports; the second
        // argument maps the ticket to alice.
        server = new DMSMetadataBrokerServer(0, T + "=alice");
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Flattens a result array into one space-separated string so a whole result fits one
     * assertEquals: schemas by name, nodes by id, attribute values as name=value. Any other
     * element is cast to AttributesInstance, so other types throw ClassCastException; two
     * instances width/640 and author/Ann give "width=640 author=Ann".
     */
    private static String ids(Object[] items) {
        StringBuilder s = new StringBuilder();
        for (Object item : items) {
            s.append(item instanceof Schema ? ((Schema) item).getName() : item instanceof NodeElement ? ((NodeElement) item).getId()
                    : ((AttributesInstance) item).getAttribute().getName() + "=" + ((AttributesInstance) item).getValue()).append(' ');
        }
        // trim drops the trailing space; an empty array gives "".
        return s.toString().trim();
    }

    @Test
    public void schemasInstancesValuesAndSearchesThroughTheLocator() throws Exception {
        DMSMetadataBroker_ServiceLocator locator = new DMSMetadataBroker_ServiceLocator();
        locator.setISOAPMetadataBrokerEndpointAddress(server.getEndpoint());
        DMSMetadataBroker_PortType broker = locator.getISOAPMetadataBroker();

        // Schemas and attributes go in with id 0; the returned schema carries the server's id,
        // which later calls pass through image.getId().
        Schema image = broker.addMetaSchema(new Schema(0, "image", "scanned images", null, "lab", null),
                new Attributes[] {new Attributes(0, "width", "int"), new Attributes(0, "author", "string")}, T);
        broker.addMetaSchema(new Schema(0, "study", "clinical study", null, "lab", null), new Attributes[] {new Attributes(0, "author", "string")}, T);
        assertEquals("alice", image.getOwner());
        assertEquals("image", ids(broker.findMetaSchema("imag", null, null, "lab", null)));
        // Both schemas have author of type string, so both match; asking for width as well, with
        // null types, narrows the result to image.
        assertEquals("image study", ids(broker.findMetaSchemaByAttributes(new String[] {"author"}, new String[] {"string"}, T, T)));
        assertEquals("image", ids(broker.findMetaSchemaByAttributes(new String[] {"author", "width"}, null, T, T)));

        // The attributes come back in definition order with server ids, so attributes[0] is width
        // and attributes[1] is author.
        Attributes[] attributes = broker.getMetaSchemaAttributes(image, T);
        SchemaInstance on7 = broker.assignMetaSchemaToFile(image, new AttributesInstance[] {new AttributesInstance(attributes[0], "640"),
                new AttributesInstance(attributes[1], "Ann")}, 7, T);
        // The simple form takes the schema id and values in attribute order: 800 for width, Bob
        // for author, on file 8.
        assertTrue(broker.assignMetaSchemaToFileSimple(image.getId(), new String[] {"800", "Bob"}, 8, T));
        assertEquals("width=640 author=Ann", ids(broker.getMetaAttributesFromFile(on7, T)));
        // Only width is passed, and author keeps Ann, so an update touches just the given
        // attributes.
        assertTrue(broker.setMetaSchemaAttributesValues(on7, new AttributesInstance[] {new AttributesInstance(attributes[0], "1024")}, T));
        assertEquals("width=1024 author=Ann", ids(broker.getMetaAttributesFromFile(on7, T)));
        assertEquals("image", ids(broker.getUserMetaSchemas(8, T)));
        assertEquals("width=800 author=Bob", ids(broker.getMetaSchemasFromFile(8, T)[0].getAttributes()));

        assertEquals("7 8", ids(broker.findUserNodesBySchemaSimple(new Schema[] {image}, T)));
        // The result is a raw Vector, hence toArray before ids.
        Vector nodes = broker.findUserNodesByAttributes(new String[] {"width"}, new String[] {"int"}, T, T);
        assertEquals("7 8", ids(nodes.toArray()));

        // Dropping width from the schema also drops its value from file 7, leaving author=Ann.
        assertTrue(broker.removeMetaSchemaAttribute(image.getId(), attributes[0].getId(), T));
        assertEquals("author=Ann", ids(broker.getMetaAttributesFromFile(on7, T)));
        assertTrue(broker.removeMetaSchemaFromFile(on7, T));
        assertEquals(0, broker.getMetaSchemasFromFile(7, T).length);
        // With file 8 still carrying image, removal fails with false and succeeds with true;
        // afterwards only study is left.
        assertFalse(broker.removeMetaSchema(image, false, T));
        assertTrue(broker.removeMetaSchema(image, true, T));
        assertEquals("study", ids(broker.getMetaSchemas(T)));

        try {
            // An unknown ticket raises MetadataBrokerException naming it, and getMessageInfo then
            // returns that same message.
            broker.getMetaSchemas("t-2");
            fail();
        } catch (MetadataBrokerException e) {
            assertEquals("Invalid ticket: t-2", e.getFaultString());
            assertEquals(e.getFaultString(), broker.getMessageInfo());
        }
    }
}
