/*
 * Carries one text value, the payload that the not-found fault and exception expose through
 * getData, and binds it to XML through JiBX. unmarshal and marshal fetch the handler registered
 * under index 1, the same index JiBX_getIndex returns. The JiBX_binding methods then read or write
 * one optional data element.
 */
package org.melravan.api;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class ResourceNotFoundData implements IUnmarshallable, IMarshallable {
	private String m_data;

	public ResourceNotFoundData(){}

	public ResourceNotFoundData(String data){
		this.m_data = data;
	}
	public void setData(String data){
		this.m_data = data;
	}

	public String getData(){return m_data;}
	   /**
	    * Names the binding factory class JiBX uses for this type, between bar delimiters.
	    */
	   public static final String JiBX_bindingList = "|org.melravan.api.JiBX_bindingFactory|";

	   
	   public static ResourceNotFoundData JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
	      return new ResourceNotFoundData();
	   }

	   
	   public final ResourceNotFoundData JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx)
	    throws JiBXException {
	      ctx.pushTrackedObject(this);
	      String tvalue;
	      // Passing null as the default makes the data element optional; when it is absent, m_data
	      // becomes null.
	      tvalue = ctx.parseElementText("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "data", null);
	      m_data = tvalue;
	      ctx.popObject();
	      return this;
	   }

	   public void unmarshal(IUnmarshallingContext context) throws JiBXException {
	      context.getUnmarshaller(1).unmarshal(this, context);
	   }

	   
	   public final void JiBX_binding_marshal_1_0(MarshallingContext ctx)
	    throws JiBXException {
	      ctx.pushObject(this);
	      // Null data writes no element at all, so it round-trips as absent rather than as empty
	      // text.
	      if(m_data != null) {
	         ctx.element(3, "data", m_data);
	      }
	      ctx.popObject();
	   }

	   public void marshal(IMarshallingContext context) throws JiBXException {
	      context.getMarshaller(1, "org.melravan.api.ResourceNotFoundData").marshal(this, context);
	   }
	   
	   public int JiBX_getIndex() {
	      return 1;
	   }
}
