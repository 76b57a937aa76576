/*
 * Holds one link between a tool, identified by its URI string, and a functional category, along
 * with a numeric id, and converts it to and from XML with JiBX. Unmarshalling reads the id from
 * attributes first. It then reads the optional toolUri element and the optional nested
 * functionalCategoryId element. Marshalling writes them back in the same order and skips either
 * element when its field is null. The nested category is passed to FunctionalCategory's own
 * attribute and content methods, so its start tag must be handled for attributes before its
 * content is read or written.
 */
package org.teldara.functionalCategory.model;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * <p>Java class for ToolFunctionalCategory complex type.</p>
 *
 * <p>The following schema fragment specifies the expected content contained
 * within this java object. (((toolUri?,functionalCategoryId?)))<p>
 */
public class ToolFunctionalCategory 
{
		
    /**
     * The JiBX runtime reads this field to find the binding factory for the class; the value lists
     * factory class names between bar separators.
     */
    public static final String JiBX_bindingList = "|org.teldara.functionalCategory.client.JiBX_bindingFactory|";

    /**
     * id
     */
    long id;


    /**
     * Property accessor
     * 
     * @return long
     */
    public long getId() {
        return this.id;
    }
    

    /**
     * Property accessor
     * 
     * @param id
     */
    public void setId(long id) {
        this.id = id;
    }
    
    /**
     * functionalCategoryId
     */
    FunctionalCategory functionalCategoryId;


    /**
     * Property accessor
     * 
     * @return FunctionalCategory
     */
    public FunctionalCategory getFunctionalCategoryId() {
        return this.functionalCategoryId;
    }
    

    /**
     * Property accessor
     * 
     * @param functionalCategoryId
     */
    public void setFunctionalCategoryId(FunctionalCategory functionalCategoryId) {
        this.functionalCategoryId = functionalCategoryId;
    }
    
    /**
     * toolUri
     */
    String toolUri;


    /**
     * Property accessor
     * 
     * @return String
     */
    public String getToolUri() {
        return this.toolUri;
    }
    

    /**
     * Property accessor
     * 
     * @param toolUri
     */
    public void setToolUri(String toolUri) {
        this.toolUri = toolUri;
    }
    

    
    /*
     * JiBX marshalling helper methods.
     */
    public static ToolFunctionalCategory JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) 
        throws JiBXException
    {
        return new ToolFunctionalCategory();
    }
    public final ToolFunctionalCategory JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) 
        throws JiBXException
    {
        ctx.pushTrackedObject(this);
        // attributeLong without a default requires the id attribute, so a missing or non-numeric
        // value raises a JiBXException instead of leaving id at zero.
        id = ctx.attributeLong(null, "id");
        ctx.popObject();
        return this;
    }
    public final ToolFunctionalCategory JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) 
        throws JiBXException
    {
        ctx.pushObject(this);
        // With a null default, an absent toolUri element yields null, so the field is cleared
        // rather than keeping a value from an earlier use of this object.
        String s = ctx.parseElementText("http://teldara.org/functionalCategory/model", "toolUri", null);
        if (s == null) {
            s = null;
        }
        toolUri = s;
        // isAt only peeks at the next start tag; when the element is absent the else branch clears
        // the category, so a reused object keeps no stale reference.
        if (ctx.isAt("http://teldara.org/functionalCategory/model", "functionalCategoryId")) {
            ctx.parseToStartTag("http://teldara.org/functionalCategory/model", "functionalCategoryId");
            FunctionalCategory category;
            // without any of its attributes the referenced category is left unset
            if (!ctx.hasAttribute(null, "id") && !ctx.hasAttribute(null, "created")) {
                category = null;
            } else {
                // An existing category object is filled in place, and a new one is created only
                // when the field is still null.
                FunctionalCategory current = this.functionalCategoryId;
                if (current == null) {
                    current = FunctionalCategory.JiBX_binding_newinstance_1_0(ctx);
                }
                category = current.JiBX_binding_unmarshalAttr_1_0(ctx);
            }
            this.functionalCategoryId = category;
            // Attributes are read while the parser still sits on the start tag; only after that
            // does it move into the content, which is parsed only when a category was created.
            ctx.parsePastStartTag("http://teldara.org/functionalCategory/model", "functionalCategoryId");
            if (this.functionalCategoryId != null) {
                this.functionalCategoryId.JiBX_binding_unmarshal_1_0(ctx);
            }
            ctx.parsePastCurrentEndTag("http://teldara.org/functionalCategory/model", "functionalCategoryId");
        } else {
            this.functionalCategoryId = null;
        }
        ctx.popObject();
        return this;
    }
    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) 
        throws JiBXException
    {
        ctx.pushObject(this);
        // id is written unconditionally as an attribute, so an object whose id was never set
        // writes 0.
        ctx.attribute(0, "id", Utility.serializeLong(id));
        ctx.popObject();
    }
    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) 
        throws JiBXException
    {
        ctx.pushObject(this);
        // Null fields are left out entirely, which matches the optional elements the unmarshal
        // method accepts.
        if (toolUri != null) {
            ctx.element(4, "toolUri", toolUri);
        }
        if (this.functionalCategoryId != null) {
            FunctionalCategory category = this.functionalCategoryId;
            // The start tag stays open so the category can add its own attributes;
            // closeStartContent must come after those and before any child content.
            ctx.startTagAttributes(4, "functionalCategoryId");
            category.JiBX_binding_marshalAttr_1_0(ctx);
            ctx.closeStartContent();
            category.JiBX_binding_marshal_1_0(ctx);
            ctx.endTag(4, "functionalCategoryId");
        }
        ctx.popObject();
    }
    
}
