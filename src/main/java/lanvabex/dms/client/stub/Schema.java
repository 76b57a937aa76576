/*
 * Bean describing one metadata schema: id, name, description, owner, group and submit date. The
 * stub sends and receives it in schema operations and as the search result of the find operations.
 */
package lanvabex.dms.client.stub;

/**
 * A metadata schema of the broker, as findMetaSchema searches it.
 */
public class Schema implements java.io.Serializable {
    private int id;
    private String name;
    private String description;
    private String owner;
    private String group;
    /**
     * The submit date is kept as text, so the broker's form passes through unparsed.
     */
    private String submitDate;

    /**
     * Needed by the bean deserializer, which fills the fields through the setters afterwards.
     */
    public Schema() {
    }

    /**
     * After the id, the parameters follow the same order as findMetaSchema's search parameters.
     */
    public Schema(int id, String name, String description, String owner, String group, String submitDate) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.group = group;
        this.submitDate = submitDate;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getSubmitDate() { return submitDate; }
    public void setSubmitDate(String submitDate) { this.submitDate = submitDate; }
}
