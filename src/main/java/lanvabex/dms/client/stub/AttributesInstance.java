/*
 * Pairs one schema attribute with its value as text; arrays of it carry the attribute values that
 * the stub sends to and receives from the broker.
 */
package lanvabex.dms.client.stub;

/**
 * The value of one schema attribute in a schema instance.
 */
public class AttributesInstance implements java.io.Serializable {
    private Attributes attribute;
    private String value;

    public AttributesInstance() {
    }

    public AttributesInstance(Attributes attribute, String value) {
        this.attribute = attribute;
        this.value = value;
    }

    /**
     * The whole Attributes bean travels nested in this one, so each value goes with its
     * attribute's id, name and type.
     */
    public Attributes getAttribute() { return attribute; }
    public void setAttribute(Attributes attribute) { this.attribute = attribute; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
