/*
 * JiBX-bound holder for the single text value of an access-denied fault, read from and written to
 * an element named data. The generated factory, unmarshal and marshal methods are reached through
 * the binding factory named in JiBX_bindingList, and marshal and unmarshal both look up handler
 * index 2, the same value JiBX_getIndex reports. The text itself lives in one field, which the
 * constructors, setter and the two binding methods share.
 */
package org.melravan.api;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * JiBX-bound fault data carrying an access denied message.
 */
public class AccessDeniedData implements IUnmarshallable,
 IMarshallable

{
    /**
     * Null until set; marshalling then leaves out the data element altogether.
     */
    private String m_data;
    public static final String JiBX_bindingList = "|org.melravan.api.JiBX_bindingFactory|";

    public AccessDeniedData() {
    }

    public AccessDeniedData(String data) {
        this.m_data = data;
    }

    public void setData(String data) {
        this.m_data = data;
    }

    public String getData() {
        return m_data;
    }

    /**
     * Factory the binding calls to get an empty instance before it fills it through the unmarshal
     * method below.
     */
    public static AccessDeniedData JiBX_binding_newinstance_1_0(UnmarshallingContext ctx)
        throws JiBXException {
        return new AccessDeniedData();
    }

    public final AccessDeniedData JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx)
        throws JiBXException {
        // The tracked push and the pop at the end keep the unmarshalling context's object stack
        // balanced around this instance.
        ctx.pushTrackedObject(this);
        String tempvalue;
        // With a null default, an absent data element leaves m_data null rather than failing.
        tempvalue = ctx.parseElementText(
                "http://melravan.org/api/AccessDBWrapper/AccessDBWrapper","data",null);
        m_data = tempvalue;
        ctx.popObject();
        return this;
    }

    public void unmarshal(IUnmarshallingContext ictx) throws JiBXException {
        ictx.getUnmarshaller(2).unmarshal(this,ictx);
    }

    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx)
        throws JiBXException {
        ctx.pushObject(this);
        if (m_data != null) {
            // Namespace index 3 refers to the binding's namespace table, so the element comes out
            // qualified the same way it is read.
            ctx.element(3,"data",m_data);
        }
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ictx) throws JiBXException {
        ictx.getMarshaller(2,"org.melravan.api.AccessDeniedData").marshal(this,ictx);
    }

    /**
     * Must match the index 2 used by marshal and unmarshal.
     */
    public int JiBX_getIndex() {
        return 2;
    }
}
