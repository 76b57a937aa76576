/*
 * Holds the plain text of a service fault and moves it to and from XML. The unmarshal method reads
 * one text element into the field, and the marshal method writes that element back only when the
 * field has a value.
 */
package org.teldara.functionalCategory.client;

/**
 * WS Server Exception mappings
 */
public class ExceptionData {
    /**
     * Stays null when the incoming fault has no text element, and a null value is left out when
     * marshalling.
     */
    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The fault text travels as a text element in the service namespace (index 3 of the binding).
     */
    public static ExceptionData JiBX_binding_newinstance_1_0(org.jibx.runtime.impl.UnmarshallingContext ctx)
     throws org.jibx.runtime.JiBXException {
        return new ExceptionData();
    }

    public final ExceptionData JiBX_binding_unmarshal_1_0(org.jibx.runtime.impl.UnmarshallingContext ctx)
     throws org.jibx.runtime.JiBXException {
        ctx.pushObject(this);
        // The null third argument is the default, so a missing text element leaves the field null
        // instead of failing.
        this.text = ctx.parseElementText("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence", "text", null);
        ctx.popObject();
        return this;
    }

    public final void JiBX_binding_marshal_1_0(org.jibx.runtime.impl.MarshallingContext ctx)
     throws org.jibx.runtime.JiBXException {
        ctx.pushObject(this);
        // Skipping null keeps the round trip stable: an absent element unmarshals to null and
        // marshals back to absent.
        if (this.text != null) {
            ctx.element(3, "text", this.text);
        }
        ctx.popObject();
    }
}
