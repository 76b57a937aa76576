package org.teldara.functionalCategory.client;

import java.util.List;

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
public class JiBX_bindingList_access1 implements IUnmarshaller, IMarshaller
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
            throw new JiBXException("Abstract mapping requires instance to be supplied for class java.util.List");
        }
        // The list comes from the caller and is passed on as given, so nothing is created here; a
        // null instance is therefore refused above.
        List inst = (List)obj;
        final UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        // Moves past the start tag, which carries no attributes for this mapping, before the
        // content is read.
        ctx.next();
        
        // Execute method for namespace context.
        return JiBX_MungeAdapter.JiBX_binding_unmarshal_1_1(inst, ctx);
    }
    
    //
    // Methods for org.jibx.runtime.IMarshaller implementation
    //
    
    /* (non-Javadoc)
     * @see org.jibx.runtime.IMarshaller#isExtension(int)
     */
    public final boolean isExtension(int mapping) {
        // True only for mapping 2, this class's entry in the factory arrays and type map
        // (toolFunctionalCategoryList).
        return( mapping == 2 ? true : false );
    }

    /* (non-Javadoc)
     * @see org.jibx.runtime.IMarshaller#marshal(java.lang.Object, org.jibx.runtime.IMarshallingContext)
     */
    public final void marshal(Object obj, IMarshallingContext ictx)
        throws JiBXException {
        final List inst = (List)obj;
        final MarshallingContext ctx = (MarshallingContext)ictx;
        // Closes the start tag before any content; no attributes are written for a list.
        ctx.closeStartContent();
        
        // Execute method for namespace context.
        JiBX_MungeAdapter.JiBX_binding_marshal_1_1(inst, ctx);
    }

}
