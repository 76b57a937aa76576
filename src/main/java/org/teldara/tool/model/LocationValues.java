/*
 * Holds one location entry, a long id with data and value strings, and converts it to and from XML
 * through the JiBX runtime. The id travels as an attribute and the two strings as optional child
 * elements. The attribute methods work on the start tag and run before the element methods.
 * Unmarshalling fills an instance from the static factory, and marshalling writes the same fields
 * in the same order, so a read followed by a write keeps the content.
 */
package org.teldara.tool.model;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class LocationValues 
{
	  public long getId() {
		   return id;
     }
	  public void setId(long id) {
	   this.id = id;
    }
	  public String getLocationData() {
		   return locationData;
     }
	  public void setLocationData(String locationData) {
		   this.locationData = locationData;
     }

	  public String getLocationValue() {
			return locationValue;
	  }
	  public void setLocationValue(String locationValue) {
			this.locationValue = locationValue;
	  }

	  public ToolLocation getToolLocationId() {
		   return toolLocationId;
	  }
	  
	  public void setToolLocationId(ToolLocation ToolLocationId) {
		   this.toolLocationId = ToolLocationId;
         }
	  
	  long id;
	  /**
	   * No binding method reads or writes this field, so after unmarshalling it stays null unless
	   * set in code.
	   */
	  ToolLocation toolLocationId;
	  String locationData;
      String locationValue;

	  public static LocationValues JiBX_binding_newinstance_1_0(UnmarshallingContext ctx)
		throws JiBXException {
			return new LocationValues();
		}
    public final LocationValues JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
	ctx.pushTrackedObject(this);
	// Read with no default value; for example id="12" gives 12.
	this.id = ctx.attributeLong(null, "id");
	
		ctx.popObject();
	return this;

    }
    public final LocationValues JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
	
		ctx.pushObject(this);
		// Null is the default, so a missing element leaves the field null. locationData is read
		// before locationValue, the order the marshal method writes them.
		String data = ctx.parseElementText("http://teldara.org/tool/model", "locationData", null);
		if (data == null) {
			data = null;
		}

		this.locationData = data;

		String value = ctx.parseElementText("http://teldara.org/tool/model", "locationValue", null);
		if (value == null) {
			value = null;
		}
		this.locationValue = value;
		ctx.popObject();
		return this;
    }
    
    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		ctx.attribute(0, "id", Utility.serializeLong(id));
			ctx.popObject();
		
    }
    
    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
		
		ctx.pushObject(this);
		org.jibx.runtime.impl.MarshallingContext mCtx = ctx;
       if (locationData != null) {
       		 mCtx =  ctx.element(4, "locationData", locationData);
       	}
	   if (locationValue != null) {
			mCtx =  ctx.element(4, "locationValue", locationValue);
	   	} 
		ctx.popObject();
	}  
	
    public static final String JiBX_bindingList =
        "|org.teldara.tool.client.JiBX_bindingFactory|";
}
