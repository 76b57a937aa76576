/*
 * Bean with a node's id and name. The Simple find operations of the stub return arrays of it.
 */
package lanvabex.dms.client.stub;

/**
 * A node (file) of the DMS tree.
 */
public class NodeElement implements java.io.Serializable {
    private int id;
    private String name;

    /**
     * Lets the bean deserializer create an empty node before setting its fields.
     */
    public NodeElement() {
    }

    public NodeElement(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
