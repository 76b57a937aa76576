/*
 * Reads and writes a ResourceNotFoundData as a root element named resourceNotFound in the
 * AccessDBWrapper namespace, serving slot 1 of the binding factory's tables for both directions.
 * Unmarshalling creates or reuses the instance, steps past the start tag, lets the instance read
 * its content and steps past the end tag. Marshalling writes the start tag with ns1 declared, the
 * content and then the end tag.
 */
package org.melravan.api;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingResourceNotFoundData_access implements IUnmarshaller, IMarshaller
{
    /**
     * Returns true only for index 1: isExtension(1) switches on 0 and returns true, and any other
     * index returns false.
     */
    public final boolean isExtension(int index) {
        boolean val;
        switch (index - 1) {
            case 0:
                val = true;
                break;
            default:
                val = false;
        }
        return val;
    }
    
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return ctx.isAt("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "resourceNotFound");
    }
    
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws
            JiBXException {
        UnmarshallingContext ctx = (UnmarshallingContext)ictx
            ;
        ResourceNotFoundData inst;
        // With a null obj a fresh instance is made; otherwise the supplied object is filled in
        // place and must be a ResourceNotFoundData.
        if (obj == null) {
            inst = ResourceNotFoundData.JiBX_binding_newinstance_1_0(ctx);
        } else {
            inst = (ResourceNotFoundData)obj;
        }
        ctx.parsePastStartTag("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "resourceNotFound")
            ;
        inst = inst.JiBX_binding_unmarshal_1_0(ctx);
        ctx.parsePastCurrentEndTag("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "resourceNotFound")
            ;
        return inst;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx) throws
            JiBXException {
        MarshallingContext ctx = (MarshallingContext)ictx
            ;
        ResourceNotFoundData inst = (ResourceNotFoundData)obj;
        // namespace index 3 is http://melravan.org/api/AccessDBWrapper/AccessDBWrapper
        ctx = ctx.startTagNamespaces(3, "resourceNotFound", new int[]{ 3 }, new String[]{ "ns1" })
            .closeStartContent()
            ;
        // The instance writes only its content, so endTag must repeat the namespace index and name
        // used for the start tag.
        inst.JiBX_binding_marshal_1_0(ctx);
        ctx.endTag(3, "resourceNotFound");
    }
}
