/*
 * Bean with a language's id and name, the element type of the array that getLanguages returns.
 */
package lanvabex.dms.client.stub;

/**
 * A language for the metadata.
 */
public class Language implements java.io.Serializable {
    private int id;
    private String name;

    /**
     * Required by the bean deserializer, which then uses the setters.
     */
    public Language() {
    }

    public Language(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
