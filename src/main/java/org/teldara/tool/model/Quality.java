/*
 * Maps a quality record, with an id, name, uri and description, to and from XML with the JiBX
 * runtime. The id is an attribute and the three strings are optional child elements. The attribute
 * methods handle the start tag and the element methods handle the content. Element text is read
 * and written in the same order, name, uri, description, so each method reads what the other
 * writes.
 */
package org.teldara.tool.model;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class Quality 
{
	  public String getDescription() {
		   return description;
      }
	  public void setDescription(String description) {
		   this.description = description;
    }
	  public long getId() {
		   return id;
     }
	  public void setId(long id) {
	   this.id = id;
    }
	  public String getName() {
		   return name;
     }
	  public void setName(String name) {
		   this.name = name;
       }
	
    public String getUri() {
		return uri;
    }
	
    public void setUri(String uri) {
		this.uri = uri;
    }
	long id;
    String name;
    String uri;
    String description;
    /** Constructors */
    public static Quality JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException{
      return new Quality();
    }

   
    public final Quality JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(this);
    	// Read with no default value; for example id="5" gives 5.
    	this.id = ctx.attributeLong(null, "id");
		ctx.popObject();
		return this;

    }
    

    
    public final Quality JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		// Null is the default for each parseElementText call, so a missing element gives a null
		// field. The order name, uri, description must match the marshal method.
		String name = ctx.parseElementText("http://teldara.org/tool/model", "name", null);
		if (name == null) {
			name = null;
		}
		this.name = name;

		String uri = ctx.parseElementText("http://teldara.org/tool/model", "uri", null);
		if (uri == null) {
			uri = null;
		}
		this.uri = uri;
		String description = ctx.parseElementText("http://teldara.org/tool/model", "description", null);
		if (description == null) {
			description = null;
		}		
		this.description = description;
		ctx.popObject();
		return this;
    }
    

    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ictx)
        throws JiBXException {
		ictx.pushObject(this);
		// Utility.serializeLong turns the id into text; for example 5 is written as id="5".
		ictx.attribute(0, "id", Utility.serializeLong(id));
		ictx.popObject();
    }

   
    
    public final void JiBX_binding_marshal_1_0(MarshallingContext ictx)
        throws JiBXException {
	
		ictx.pushObject(this);
		MarshallingContext mCtx  = ictx;
		// A null field writes no element, which the unmarshaller reads back as null, so a null
		// survives a round trip.
		if (this.name != null) {
		  mCtx = mCtx.element(4, "name", this.name);
		}
		if (this.uri != null) {
			mCtx = mCtx.element(4, "uri", this.uri);
		  }
		  if (this.description != null) {
			mCtx = mCtx.element(4, "description", this.description);
		}
		ictx.popObject();
    }
   public static final String JiBX_bindingList =
        "|org.teldara.tool.client.JiBX_bindingFactory|";
}
