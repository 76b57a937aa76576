package org.teldara.tool.model;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Marshals and unmarshals UsersInfo under an abstract mapping. It never creates an instance; it
 * only fills or writes one that the caller supplies.
 */
public class JiBX_bindingUsersInfo_access implements IUnmarshaller, IMarshaller
{
    
    /**
     * Test if object present in document.
     * 
     * @param ictx
     * @return always <code>true</code> (always present)
     */
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        return true;
    }
    
    //  Unmarshalling support methods.
    
    /**
     * Unmarshal attribute and element content into the supplied instance.
     * 
     * @param obj object to populate
     * @param ictx unmarshalling context
     * @return instance object
     */
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx)
        throws JiBXException {
        // A null target fails here instead of creating a new UsersInfo, so callers must always
        // pass an instance.
        if (obj == null) {
            throw new JiBXException(
                "Abstract mapping requires instance to be supplied for class org.teldara.tool.model.UsersInfo");
        } else {
            UsersInfo inst = (UsersInfo)obj;
            UnmarshallingContext ctx = (UnmarshallingContext)ictx;
            inst = inst.JiBX_binding_unmarshalAttr_1_0(ctx);
            // Attributes are read while the parser sits on the start tag. The parser must advance
            // before the child elements can be parsed.
            ctx.next();
            inst = inst.JiBX_binding_unmarshal_1_0(ctx);
            // Returns the instance that the binding methods hand back, not necessarily the
            // original obj.
            return inst;
        }
    }
    
    //  Marshalling support methods.
    
    /**
     * Marshal attribute and element content of the instance.
     * 
     * @param obj object to marshal
     * @param ctx marshalling context
     */
    public final void marshal(Object obj, IMarshallingContext ctx)
        throws JiBXException {
        UsersInfo inst = (UsersInfo)obj;
        // Every attribute has to be written before the start tag is closed. Writing content first
        // would leave no place for attributes.
        inst.JiBX_binding_marshalAttr_1_0((MarshallingContext)ctx);
        ((MarshallingContext)ctx).closeStartContent();
        inst.JiBX_binding_marshal_1_0((MarshallingContext)ctx);
    }
    
    //  Implementation hierarchy methods.
    
    /**
     * Test if extension class.
     * 
     * @param cid class index
     * @return <code>true</code> only for class index 17
     */
    public final boolean isExtension(int cid) {
        boolean ret = false;
        switch (cid) {
            case 17:
                ret = true;
                break;
        }
        return ret;
    }
}
