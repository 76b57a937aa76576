/*
 * Binds a java.util.List of Map objects that has no element of its own, at factory slot 3. The
 * caller handles the surrounding element, and this class only reads or writes the map children
 * through JiBX_MungeAdapter.
 */
package org.melravan.api;

import java.util.List;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingList_access implements IUnmarshaller, IMarshaller
{
    /**
     * Returns true only for index 3, this mapping's slot.
     */
    public final boolean isExtension(int index) {
        boolean val;
        switch (index - 3) {
            case 0:
                val = true;
                break;
            default:
                val = false;
        }
        return val;
    }
    
    /**
     * Always true, because the mapping has no element name to test for.
     */
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return true;
    }
    
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws
            JiBXException {
        UnmarshallingContext ctx = (UnmarshallingContext)ictx
            ;
        Object obj2;
        // Only fills a list that the caller supplies, and each map read is appended after the
        // list's current contents.
        if (obj == null) {
            throw new JiBXException("Abstract mapping requires instance to be supplied for class java.util.List")
                ;
        } else {
            obj2 = obj;
        }
        ctx.next();
        obj2 = JiBX_MungeAdapter.JiBX_binding_unmarshal_1_2(((List)obj2), ctx);
        return obj2;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        MarshallingContext ctx = (MarshallingContext)ictx
            ;
        // Closes the start tag the caller opened before the map children are written; each list
        // element is cast to Map.
        ctx.closeStartContent();
        JiBX_MungeAdapter.JiBX_binding_marshal_1_4(((List)obj), ctx);
    }
}
