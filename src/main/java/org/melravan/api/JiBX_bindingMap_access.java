/*
 * Binds org.melravan.api.Map with no element of its own, at factory slot 4, and passes the content
 * straight to the Map's own read and write methods.
 */
package org.melravan.api;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingMap_access implements IUnmarshaller, IMarshaller
{
    /**
     * Returns true only for index 4, this mapping's slot.
     */
    public final boolean isExtension(int index) {
        boolean val;
        switch (index - 4) {
            case 0:
                val = true;
                break;
            default:
                val = false;
        }
        return val;
    }
    
    /**
     * Always true, because there is no element name to check.
     */
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return true;
    }
    
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws
            JiBXException {
        UnmarshallingContext ctx = (UnmarshallingContext)ictx
            ;
        Map obj2;
        // An instance must be supplied; a null obj raises an exception instead of creating a new
        // Map.
        if (obj == null) {
            throw new JiBXException("Abstract mapping requires instance to be supplied for class org.melravan.api.Map")
                ;
        } else {
            obj2 = (Map)obj;
        }
        // Advances the parser into the content before the key and value elements are read.
        ctx.next();
        obj2 = obj2.JiBX_binding_unmarshal_1_0(ctx);
        return obj2;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        MarshallingContext ctx = (MarshallingContext)ictx
            ;
        // Closes the caller's start tag so the key and value elements become its children.
        ctx.closeStartContent();
        ((Map)obj).JiBX_binding_marshal_1_0(ctx);
    }
}
