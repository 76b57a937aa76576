/*
 * Reads and writes a StorageCommunicationData as a root element named storageCommunication in the
 * AccessDBWrapper namespace, serving slot 0 of the binding factory's tables for both directions.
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

public class JiBX_bindingStorageCommunicationData_access implements IUnmarshaller, IMarshaller
{
    /**
     * Subtracting 0 leaves the index unchanged, so only index 0, this mapping's slot, returns
     * true.
     */
    public final boolean isExtension(int index) {
        boolean val;
        switch (index - 0) {
            case 0:
                val = true;
                break;
            default:
                val = false;
        }
        return val;
    }
    
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return ctx.isAt("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "storageCommunication");
    }
    
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws
            JiBXException {
        UnmarshallingContext ctx = (UnmarshallingContext)ictx
            ;
        StorageCommunicationData inst;
        // With a null obj a fresh instance is made; otherwise the supplied object is filled in
        // place and must be a StorageCommunicationData.
        if (obj == null) {
            inst = StorageCommunicationData.JiBX_binding_newinstance_1_0(ctx);
        } else {
            inst = (StorageCommunicationData)obj;
        }
        ctx.parsePastStartTag("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "storageCommunication")
            ;
        inst = inst.JiBX_binding_unmarshal_1_0(ctx);
        ctx.parsePastCurrentEndTag("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "storageCommunication")
            ;
        return inst;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx) throws
            JiBXException {
        MarshallingContext ctx = (MarshallingContext)ictx
            ;
        StorageCommunicationData inst = (StorageCommunicationData)obj;
        // namespace index 3 is http://melravan.org/api/AccessDBWrapper/AccessDBWrapper
        ctx = ctx.startTagNamespaces(3, "storageCommunication", new int[]{ 3 }, new String[]{ "ns1" })
            .closeStartContent()
            ;
        // The instance writes only its content, so endTag must repeat the namespace index and name
        // used for the start tag.
        inst.JiBX_binding_marshal_1_0(ctx);
        ctx.endTag(3, "storageCommunication");
    }
}
