package org.teldara.functionalCategory.model;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * JiBX unmarshaller/marshaller class.
 *
 */
public class JiBX_bindingToolFunctionalCategory_access implements IUnmarshaller, IMarshaller
{
    //
    // Methods for org.jibx.runtime.IUnmarshaller implementation
    //
    
    /* (non-Javadoc)
     * @see org.jibx.runtime.IUnmarshaller#isPresent(org.jibx.runtime.IUnmarshallingContext)
     */
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        return true;  // abstract mapping ignores isPresent
    }

    /* (non-Javadoc)
     * @see org.jibx.runtime.IUnmarshaller#unmarshal(java.lang.Object, org.jibx.runtime.IUnmarshallingContext)
     */
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx)
        throws JiBXException {
        
        // Validate base object for convertability to class being mapped.
        if (obj == null) {
            throw new JiBXException("Abstract mapping requires instance to be supplied for class org.teldara.functionalCategory.model.ToolFunctionalCategory");
        }
        // The caller supplies the instance. Attributes are read before the parser leaves the start
        // tag, and the returned instance is the one used for the content.
        ToolFunctionalCategory inst = (ToolFunctionalCategory)obj;
        final UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        inst = inst.JiBX_binding_unmarshalAttr_1_0(ctx);
        // Moves past the start tag so the content method sees the child elements.
        ctx.next();
        
        // Execute method for namespace context.
        return inst.JiBX_binding_unmarshal_1_0(ctx);
    }
    
    //
    // Methods for org.jibx.runtime.IMarshaller implementation
    //
    
    /* (non-Javadoc)
     * @see org.jibx.runtime.IMarshaller#isExtension(int)
     */
    public final boolean isExtension(int mapping) {
        // True only for mapping 5, the toolFunctionalCategory entry in the factory arrays and type
        // map.
        return( mapping == 5 ? true : false );
    }

    /* (non-Javadoc)
     * @see org.jibx.runtime.IMarshaller#marshal(java.lang.Object, org.jibx.runtime.IMarshallingContext)
     */
    public final void marshal(Object obj, IMarshallingContext ictx)
        throws JiBXException {
        final ToolFunctionalCategory inst = (ToolFunctionalCategory)obj;
        final MarshallingContext ctx = (MarshallingContext)ictx;
        // Attributes must be written while the start tag is open, so this comes before
        // closeStartContent and the content.
        inst.JiBX_binding_marshalAttr_1_0(ctx);
        ctx.closeStartContent();
        
        // Execute method for namespace context.
        inst.JiBX_binding_marshal_1_0(ctx);
    }

}
