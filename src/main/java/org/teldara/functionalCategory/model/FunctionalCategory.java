package org.teldara.functionalCategory.model;

import java.sql.Timestamp;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Functional category with id, name, description, URI and creation time.
 * 
 */
public class FunctionalCategory {
	/**
	 * id is a primitive, so it is always written as an attribute, 0 included. The other fields are
	 * optional and may be null.
	 */
	long id;
	String name;
	String description;
    String uri; 
    Timestamp created = null;
    
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getId() {
		return this.id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUri() {
		return this.uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public Timestamp getCreated() {
		return created;
	}
	public void setCreated(Timestamp created) {
		this.created = created;
	}
    
    //
    // Additional declarations for JiBX
    //
    
    /** JiBX-generated constant for disambiguation of implementation class. */
    public static final String JiBX_bindingList =
        "|org.teldara.functionalCategory.client.JiBX_bindingFactory|";
    
    //
    // Static JiBX method for instantiating class instance for unmarshalling.
    //
    
    public static FunctionalCategory JiBX_binding_newinstance_1_0(UnmarshallingContext
        ictx) throws JiBXException {
        
        // Return the new instance without initialization.
        return new FunctionalCategory();
    }

    //
    // JiBX method for unmarshalling instance taken from element attributes.
    //
    
    public final FunctionalCategory JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext
        ctx) throws JiBXException {
        
        // Unmarshal attributes for object if unmarshaller present.
        ctx.pushTrackedObject(this);
        // Read with no default value, unlike created below, so an id is expected on every element.
        id = ctx.attributeLong((String)null, "id");
        String attrValue = ctx.attributeText((String)null, "created", null);
        // A missing created attribute sets the field to null rather than keeping an earlier value.
        this.created = (attrValue == null ? null : Utility.deserializeTimestamp(attrValue));
        ctx.popObject();
        return this;
    }

    //
    // JiBX method for unmarshalling instance taken from element content.
    //
    
    public final FunctionalCategory JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx)
        throws JiBXException {
        
        // Unmarshal elements and content for object
        ctx.pushObject(this);
        // Elements are read in the fixed order name, description, uri, the same order the marshal
        // method writes them. Each one is optional and yields null when absent.
        String elemValue = ctx.parseElementText("http://teldara.org/functionalCategory/model", "name", null);
        this.name = elemValue;
        elemValue = ctx.parseElementText("http://teldara.org/functionalCategory/model", "description", null);
        this.description = elemValue;
        elemValue = ctx.parseElementText("http://teldara.org/functionalCategory/model", "uri", null);
        this.uri = elemValue;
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
        // Namespace index 0 is the empty URI in the factory, so these attributes carry no
        // namespace.
        MarshallingContext out = ctx.attribute(0, "id", Utility.serializeLong(this.id));
        if (this.created != null) {
            out.attribute(0, "created", Utility.serializeTimestamp(this.created));
        }
        ctx.popObject();
    }
    
    //
    // JiBX method for marshalling instance to XML.
    //
    
    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        // Marshal element content for object.
        ctx.pushObject(this);
        MarshallingContext out = ctx;
        if (this.name != null) {
            // Index 4 is the model namespace. Null fields are skipped entirely, and a skipped
            // field reads back as null.
            out = out.element(4, "name", this.name);
        }
        if (this.description != null) {
            out = out.element(4, "description", this.description);
        }
        if (this.uri != null) {
            out = out.element(4, "uri", this.uri);
        }
        ctx.popObject();
    }

}
