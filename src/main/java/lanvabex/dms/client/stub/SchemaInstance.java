/*
 * Bean tying one Schema to a node by id, together with the values of its attributes. The stub
 * sends and receives it in the operations that assign schemas to files and read schemas back from
 * them.
 */
package lanvabex.dms.client.stub;

/**
 * A metadata schema assigned to a node, with the attributes of the schema.
 */
public class SchemaInstance implements java.io.Serializable {
    private int id;
    private Schema schema;
    /**
     * The id of the node that the schema is assigned to.
     */
    private int nodeID;
    private AttributesInstance[] attributes;

    public SchemaInstance() {
    }

    public SchemaInstance(int id, Schema schema, int nodeID, AttributesInstance[] attributes) {
        this.id = id;
        this.schema = schema;
        this.nodeID = nodeID;
        // The array is stored as given and is not copied.
        this.attributes = attributes;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public Schema getSchema() { return schema; }
    public void setSchema(Schema schema) { this.schema = schema; }
    public int getNodeID() { return nodeID; }
    public void setNodeID(int nodeID) { this.nodeID = nodeID; }
    /**
     * Returns the stored array itself, so changing its elements changes this instance.
     */
    public AttributesInstance[] getAttributes() { return attributes; }
    public void setAttributes(AttributesInstance[] attributes) { this.attributes = attributes; }
}
