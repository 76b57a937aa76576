/*
 * Represents one tool operation, with an id, an index, a name, two descriptions, a uri and a set
 * of parameters, and binds it to XML through the JiBX runtime. The attribute method reads id and
 * operIndex from the start tag. The element method then reads four optional text elements and
 * hands the parameter set to JiBX_MungeAdapter. Marshalling mirrors this; the UsersInfo marshaller
 * shows the call order: attributes, then closeStartContent, then element content. toolId is not
 * part of the XML and is left untouched.
 */
package org.teldara.tool.model;

import java.util.HashSet;
import java.util.Set;

import org.teldara.tool.client.JiBX_MungeAdapter;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class Operation {

    public long getId() {
        return id;
    }

    
    /**
     * Private, so the id enters only through the attribute unmarshal method, which writes the
     * field directly.
     */
    private void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOperIndex() {
		return operIndex;
	}


	public void setOperIndex(long operIndex) {
		this.operIndex = operIndex;
	}


	public Set<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(Set<Parameter> parameters) {
        this.parameters = parameters;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public Tool getToolId() {
        return toolId;
    }

    public void setToolId(Tool toolId) {
        this.toolId = toolId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    long id;
    String name;
    long operIndex;
    /**
     * Starts as an empty HashSet, so unmarshalling normally reuses it. The field is then replaced
     * by whatever set the adapter returns.
     */
    Set<Parameter> parameters = new HashSet<Parameter>();
    String longDescription;
    String shortDescription;
    Tool toolId;
    String uri;

    /** Constructors */
    public static Operation JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException{
        return new Operation();
    }

        //  Unmarshalling methods
    
    /**
     * Unmarshal attribute data.
     * 
     * @param ctx unmarshalling context
     * @throws JiBXException 
     */
    public final Operation JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(this);
    	// Both attributes are read with no default; for example id="3" operIndex="1" gives 3 and
    	// 1.
    	this.id = ctx.attributeLong(null, "id");
		this.operIndex = ctx.attributeLong(null, "operIndex");
		
		ctx.popObject();
		return this;

    }
    
    /**
     * Unmarshal element data.
     * 
     * @param ctx unmarshalling context
     * @throws JiBXException 
     */
    public final Operation JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		// Each parseElementText call gets null as its default, so a missing element leaves its
		// field null. The order name, longDescription, shortDescription, uri must match the
		// marshal method.
		String name = ctx.parseElementText("http://teldara.org/tool/model", "name", null);
		if (name == null) {
			name = null;
		}
		this.name = name;

		String longDescription = ctx.parseElementText("http://teldara.org/tool/model", "longDescription", null);
		if (longDescription == null) {
		  	longDescription = null;
		 }
		this.longDescription = longDescription;

		String shortDescription = ctx.parseElementText("http://teldara.org/tool/model", "shortDescription", null);
		if (shortDescription == null) {
			shortDescription = null;
		}
		this.shortDescription = shortDescription;

		String uri = ctx.parseElementText("http://teldara.org/tool/model", "uri", null);
		if (uri == null) {
			uri = null;
		}
		this.uri = uri;

		// A new set is built only when the field was nulled through setParameters(null). Otherwise
		// the existing set is passed in, and the returned set becomes the field. Parameters come
		// after the text elements, where marshal writes them.
		Set<Parameter> p = this.parameters;
		if(p == null) {
			p = JiBX_MungeAdapter.JiBX_binding_newinstance_1_0(ctx);
		}
		this.parameters = JiBX_MungeAdapter.JiBX_binding_unmarshal_1_4(p, ctx);
		ctx.popObject();
		return this;
    }
    
    
    //  Marshalling methods
    
    /**
     * Marshal attribute data.
     * 
     * @param ictx 
     * @throws JiBXException 
     */
    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ictx)
        throws JiBXException {
		ictx.pushObject(this);
		// Written as id, then operIndex, each long turned to text by Utility.serializeLong; for
		// example 3 becomes "3".
		MarshallingContext mCtx = ictx.attribute(0, "id", Utility.serializeLong(id));
		mCtx.attribute(0, "operIndex", Utility.serializeLong(operIndex));
		ictx.popObject();
    }
    
    /**
     * Marshal element data.
     * 
     * @param ictx 
     * @throws JiBXException 
     */
    public final void JiBX_binding_marshal_1_0(MarshallingContext ictx)
        throws JiBXException {
		ictx.pushObject(this);
		MarshallingContext mCtx  = ictx;
		// A null field writes no element, and the unmarshaller reads a missing element back as
		// null.
		if (this.name != null) {
		  mCtx = mCtx.element(4, "name", this.name);
		}
		if (this.longDescription != null) {
		  mCtx = mCtx.element(4, "longDescription", this.longDescription);
		}
	        if (this.shortDescription != null) {
		   mCtx = mCtx.element(4, "shortDescription", this.shortDescription);
		}
	        if (this.uri != null) {
		    mCtx = mCtx.element(4, "uri", this.uri);
		}
		JiBX_MungeAdapter.JiBX_binding_marshal_1_15(this.parameters, ictx);
		ictx.popObject();
   	}

    public static final String JiBX_bindingList = "|org.teldara.tool.client.JiBX_bindingFactory|";
}
