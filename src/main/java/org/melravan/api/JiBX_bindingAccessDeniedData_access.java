/*
 * Reads and writes an AccessDeniedData as a root element named accessDenied in the AccessDBWrapper
 * namespace, acting as both marshaller and unmarshaller for slot 2 of the binding factory's
 * tables. Unmarshalling creates or reuses the instance, steps past the start tag, lets the
 * instance read its own content and then steps past the end tag. Marshalling follows the same
 * order and declares ns1 on the element.
 */
package org.melravan.api;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingAccessDeniedData_access implements IUnmarshaller, IMarshaller
{
    /**
     * Returns true only for index 2, this mapping's own slot: isExtension(2) switches on 0 and
     * returns true, and any other index returns false.
     */
    public final boolean isExtension(int index) {
        boolean val;
        switch (index - 2) {
            case 0:
                val = true;
                break;
            default:
                val = false;
        }
        return val;
    }
    
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return ctx.isAt("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "accessDenied");
    }
    
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws
            JiBXException {
        UnmarshallingContext ctx = (UnmarshallingContext)ictx
            ;
        AccessDeniedData inst;
        // A null obj means the caller supplies no target, so a new instance is made; otherwise the
        // given object is filled in place and must be an AccessDeniedData.
        if (obj == null) {
            inst = AccessDeniedData.JiBX_binding_newinstance_1_0(ctx);
        } else {
            inst = (AccessDeniedData)obj;
        }
        ctx.parsePastStartTag("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "accessDenied")
            ;
        inst = inst.JiBX_binding_unmarshal_1_0(ctx);
        ctx.parsePastCurrentEndTag("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "accessDenied")
            ;
        return inst;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx) throws
            JiBXException {
        MarshallingContext ctx = (MarshallingContext)ictx
            ;
        AccessDeniedData inst = (AccessDeniedData)obj;
        // namespace index 3 is http://melravan.org/api/AccessDBWrapper/AccessDBWrapper
        ctx = ctx.startTagNamespaces(3, "accessDenied", new int[]{ 3 }, new String[]{ "ns1" })
            .closeStartContent()
            ;
        // The instance writes only its content here; endTag must repeat the namespace index and
        // name used for the start tag.
        inst.JiBX_binding_marshal_1_0(ctx);
        ctx.endTag(3, "accessDenied");
    }
}
