/*
 * Represents one directed link from a source category to a target category and converts it to and
 * from XML through the JiBX runtime. Its id is written as an attribute of the graph's own element.
 * Source and target become optional child elements in the model namespace, each carrying the
 * category's id and created attributes and its name, description and uri children. When reading,
 * the access class calls the attribute method, advances past the start tag, then calls the content
 * method; writing follows the same order.
 */
package org.teldara.functionalCategory.model;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Edge between a source and a target functional category.
 * 
 */
public class FunctionalCategoryGraph {
	/**
	 * Written as the id attribute, in no namespace.
	 */
	long id;
	/**
	 * When null, no source element is written, and a missing source element reads back as null.
	 */
	FunctionalCategory source;
	FunctionalCategory target;
	
    //
    // Additional declarations for JiBX
    //
    
    /** JiBX-generated constant for disambiguation of implementation class. */
    public static final String JiBX_bindingList =
        "|org.teldara.functionalCategory.client.JiBX_bindingFactory|";
    
	public long getId() {
		return this.id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public FunctionalCategory getSource() {
		return this.source;
	}
	public void setSource(FunctionalCategory source) {
		this.source = source;
	}
	public FunctionalCategory getTarget() {
		return this.target;
	}
	public void setTarget(FunctionalCategory target) {
		this.target = target;
	}
	
    //
    // Static JiBX method for instantiating class instance for unmarshalling.
    //
    
    public static FunctionalCategoryGraph JiBX_binding_newinstance_1_0(UnmarshallingContext
        ictx) throws JiBXException {
        
        // Return the new instance without initialization.
        return new FunctionalCategoryGraph();
    }

    //
    // JiBX method for unmarshalling instance taken from element attributes.
    //
    
    public final FunctionalCategoryGraph JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext
        ctx) throws JiBXException {
        
        // Unmarshal attributes for object if unmarshaller present.
        ctx.pushTrackedObject(this);
        // Read without a default value, unlike the optional created attribute on categories.
        this.id = ctx.attributeLong((String)null, "id");
        ctx.popObject();
        return this;
    }

    //
    // JiBX method for unmarshalling instance taken from element content.
    //
    
    public final FunctionalCategoryGraph JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx)
        throws JiBXException {
        
        // Unmarshal elements and content for object
        ctx.pushObject(this);
        // Source is checked before target, matching the order in which the marshal method writes
        // them.
        if (ctx.isAt("http://teldara.org/functionalCategory/model", "source")) {
            ctx.parseToStartTag("http://teldara.org/functionalCategory/model", "source");
            // A category object is created, or the existing one reused, only when the start tag
            // has an id or created attribute; for example, a source tag with neither attribute
            // yields a null source, and its content is not read into any object.
            this.source = (
                (ctx.hasAttribute((String)null, "id") || ctx.hasAttribute((String)null, "created")) ? (
                    this.source == null ? FunctionalCategory.JiBX_binding_newinstance_1_0(ctx) : this.source
                ).JiBX_binding_unmarshalAttr_1_0(ctx) : null
            );
            ctx.parsePastStartTag("http://teldara.org/functionalCategory/model", "source");
            if (this.source != null) this.source.JiBX_binding_unmarshal_1_0(ctx);
            // Consumes the end tag whether or not a source object was built, leaving the parser at
            // the next sibling.
            ctx.parsePastCurrentEndTag("http://teldara.org/functionalCategory/model", "source");
        } else {
            // Clears any value left from an earlier use of a reused instance when the element is
            // absent.
            this.source = null;
        }
        if (ctx.isAt("http://teldara.org/functionalCategory/model", "target")) {
            ctx.parseToStartTag("http://teldara.org/functionalCategory/model", "target");
            this.target = (
                (ctx.hasAttribute((String)null, "id") || ctx.hasAttribute((String)null, "created")) ? (
                    this.target == null ? FunctionalCategory.JiBX_binding_newinstance_1_0(ctx) : this.target
                ).JiBX_binding_unmarshalAttr_1_0(ctx) : null
            );
            ctx.parsePastStartTag("http://teldara.org/functionalCategory/model", "target");
            if (this.target != null) this.target.JiBX_binding_unmarshal_1_0(ctx);
            ctx.parsePastCurrentEndTag("http://teldara.org/functionalCategory/model", "target");
        } else {
            this.target = null;
        }
        // Pops the object pushed at the start, keeping the context's object stack balanced.
        ctx.popObject();
        return this;
    }

    //
    // JiBX method for marshalling instance to element attributes.
    //
    
    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx)
        throws JiBXException {
        
        // Marshal attributes for object if marshaller present.
        ctx.pushObject(this);
        // Namespace index 0 is the empty namespace, so id is written without a prefix.
        ctx.attribute(0, "id", Utility.serializeLong(this.id));
        ctx.popObject();
    }
    
    //
    // JiBX method for marshalling instance to XML.
    //
    
    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        // Marshal element content for object.
        ctx.pushObject(this);
        if (this.source != null) {
            FunctionalCategory category = this.source;
            // Index 4 is the model namespace in the factory's table; opening the tag this way lets
            // the category add its id and created attributes before closeStartContent ends the
            // start tag.
            ctx.startTagAttributes(4, "source");
            category.JiBX_binding_marshalAttr_1_0(ctx);
            ctx.closeStartContent();
            category.JiBX_binding_marshal_1_0(ctx);
            ctx.endTag(4, "source");
        }
        // Uses the same steps as source, so a null target leaves no element and reads back as
        // null.
        if (this.target != null) {
            FunctionalCategory category = this.target;
            ctx.startTagAttributes(4, "target");
            category.JiBX_binding_marshalAttr_1_0(ctx);
            ctx.closeStartContent();
            category.JiBX_binding_marshal_1_0(ctx);
            ctx.endTag(4, "target");
        }
        ctx.popObject();
    }

}
