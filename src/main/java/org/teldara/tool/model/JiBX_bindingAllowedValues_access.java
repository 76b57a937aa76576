/*
 * Adapts AllowedValues to the JiBX marshaller and unmarshaller interfaces for an abstract mapping,
 * so it works only on an instance the caller supplies. Both directions run in two stages on that
 * one object: attributes first, then child content.
 */
package org.teldara.tool.model;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingAllowedValues_access implements IUnmarshaller, IMarshaller
{
    
    public final boolean isExtension(int index) {
        switch (index) {
            case 13:
                return true;
        }
        return false;
    }
    
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        // Reports presence whatever the parse position, so the caller always goes on to unmarshal.
        return true;
    }
    
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx)
        throws JiBXException {
        // This mapping cannot build an object, so a null target fails at once with a JiBXException
        // naming the class.
        if (obj == null) {
            throw new JiBXException
                ("Abstract mapping requires instance to be supplied for " +
                "class org.teldara.tool.model.AllowedValues");
        }
        
        AllowedValues withExisting = (AllowedValues)obj;
        UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        withExisting = withExisting.JiBX_binding_unmarshalAttr_1_0(ctx);
        // Attributes are read while the parser sits on the start tag, and next() then steps into
        // the content; swapping the stages would read from the wrong position.
        ctx.next();
        withExisting = withExisting.JiBX_binding_unmarshal_1_0(ctx);
        return withExisting;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx)
        throws JiBXException {
        AllowedValues newExisting = (AllowedValues)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        newExisting.JiBX_binding_marshalAttr_1_0(ctx);
        // Attributes must be written before closeStartContent ends the start tag; after it they
        // could not be placed on this element.
        ctx.closeStartContent();
        newExisting.JiBX_binding_marshal_1_0(ctx);
    }
}
