/*
 * Bean carrying one schema attribute's id, name and type between the client and the broker as a
 * SOAP bean.
 */
package lanvabex.dms.client.stub;

/**
 * An attribute of a metadata schema, as findMetaSchemaByAttributes searches it.
 */
public class Attributes implements java.io.Serializable {
    private int id;
    private String name;
    private String type;

    /**
     * The stub's bean deserializer creates an instance through this constructor and then fills it
     * through the setters.
     */
    public Attributes() {
    }

    public Attributes(int id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
