/*
 * Holds a single optional text value, the data element, that carries the message of storage faults
 * and exceptions. JiBX runtime methods read and write it: unmarshalling parses the data element
 * from the AccessDBWrapper namespace into the field, and marshalling writes the element only when
 * the field is set. The interface methods unmarshal and marshal hand the work to the binding's
 * registered handlers at index 0.
 */
package org.melravan.api;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class StorageCommunicationData implements IUnmarshallable,IMarshallable{
	private String m_data;
	public static final String JiBX_bindingList = "|org.melravan.api.JiBX_bindingFactory|";
	public StorageCommunicationData() {
		
	}
	public StorageCommunicationData(String data) {
		m_data = data;
	}
	public void setData(String data) {
		m_data = data;
	}
	public String getData() {
		return m_data;
	}
	
	public static StorageCommunicationData JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
		return new StorageCommunicationData();
	}
	
	public final StorageCommunicationData JiBX_binding_unmarshal_1_0(
			UnmarshallingContext ctx) throws JiBXException {
		
		ctx.pushTrackedObject(this);
		String value;
		
	    // The null default makes the element optional: when it is absent, value is null and the
	    // field ends up null.
	    value = ctx.parseElementText("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "data", null);
	    if(value == null) {
	    	value = null;
	    }
	    m_data = value;
	    ctx.popObject();
	    return this;
	}
	
	public void unmarshal(IUnmarshallingContext ictx) throws JiBXException {
		ictx.getUnmarshaller(0).unmarshal(this, ictx);
	}
	
	public final void JiBX_binding_marshal_1_0(MarshallingContext ctx)
    	throws JiBXException
	{
	    
		ctx.pushObject(this);
		
	    // A null message writes no element at all, which reads back as null, so null survives a
	    // round trip.
	    if(m_data != null) {
	    	ctx.element(3, "data", m_data);
	    }
	    
	    ctx.popObject();
	}
	
	public void marshal(IMarshallingContext ictx)
	    throws JiBXException
	{
	    
	   ictx.getMarshaller(0, "org.melravan.api.StorageCommunicationData").marshal(this, ictx);
	}
	
	// class indicator method
	
	public int JiBX_getIndex() {
	    // Index 0 is the same slot used by getUnmarshaller(0) and getMarshaller(0) above.
	    return 0;
	}
}
