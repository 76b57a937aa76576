/*
 * Adapts DataType to the JiBX IUnmarshaller and IMarshaller interfaces by passing each call to the
 * type's own attribute and content methods. Reading needs a caller-supplied instance, and writing
 * assumes the caller has already opened the element's start tag.
 */
package org.teldara.dataType.model;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingDataType_access implements IUnmarshaller, IMarshaller {
	public JiBX_bindingDataType_access() {
	}

	public final boolean isPresent(IUnmarshallingContext ctx)
	 throws JiBXException 
	{

	    // Returns true without looking at the document, so presence is never judged here.
	    return true;
	}

	public final Object unmarshal(Object old, IUnmarshallingContext ictx)
	 throws JiBXException 
	{

	    UnmarshallingContext ctx = (UnmarshallingContext)ictx;
	    // No instance is created here, so a null old value is rejected with JiBXException.
	    if (old == null) {
	        throw new JiBXException("Abstract mapping requires instance to be supplied for " +
	          "class org.teldara.dataType.model.DataType");
	    }
	    Object inst = ((DataType)(old)).JiBX_binding_unmarshalAttr_1_0(ctx);
	    // Moves off the start tag after its attributes are read, so the content method begins
	    // inside the element.
	    ctx.next();
	    return ((DataType)(inst)).JiBX_binding_unmarshal_1_0(ctx);
	}

	public final void marshal(Object obj, IMarshallingContext ictx)
	 throws JiBXException 
	{

	    MarshallingContext ctx = (MarshallingContext)ictx;
	    DataType inst = (DataType)obj;
	    // start contained object content
	    inst.JiBX_binding_marshalAttr_1_0(ctx);
	    // Closes the start tag the caller opened, after the attributes and before the content. No
	    // end tag is written here.
	    ctx.closeStartContent();
	    inst.JiBX_binding_marshal_1_0(ctx);
	}

	public final boolean isExtension(int index) {

	    // Returns true only for index 3; every other index gives false.
	    switch (index) {
	        case 3:
	            return true;
	        default:
	            return false;
	    }
	}

}
