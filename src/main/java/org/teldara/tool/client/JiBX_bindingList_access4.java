package org.teldara.tool.client;

/**
 * JiBX implementation class, providing marshaling and unmarshalling
 * indirection.
 */
public class JiBX_bindingList_access4
    implements org.jibx.runtime.IUnmarshaller, org.jibx.runtime.IMarshaller
{
    /**
     * Always able to handle mapped element.
     * @param uctx unmarshalling context
     */
    public final boolean isPresent(org.jibx.runtime.IUnmarshallingContext uctx)
        throws org.jibx.runtime.JiBXException {
        // Returns true without checking the reader position, so the caller decides when this
        // mapping applies.
        return true;
    }
    
    /**
     * Unmarshal existing object with element data.
     * @param obj object to be initialized (<code>null</code> not allowed)
     * @param uctx unmarshalling context
     */
    public final Object unmarshal(Object obj, org.jibx.runtime.IUnmarshallingContext uctx)
        throws org.jibx.runtime.JiBXException {
        // A List cannot be created here, so the caller must supply the list to fill; a null obj
        // fails at once.
        if (obj == null) {
            throw new org.jibx.runtime.JiBXException
                ("Abstract mapping requires instance to be supplied for class java.util.List");
        }
        // The parser is advanced by next() before the entries are read into inst, and the returned
        // list is the one passed in.
        java.util.List inst = (java.util.List)obj;
        ((org.jibx.runtime.impl.UnmarshallingContext)uctx).next();
        
        // unmarshal attributes and contained elements
        return org.teldara.tool.client.JiBX_MungeAdapter.JiBX_binding_unmarshal_1_25(inst,
            (org.jibx.runtime.impl.UnmarshallingContext)uctx)
             ;
    }
    
    /**
     * Marshal element information.
     * @param obj object to be marshalled (<code>null</code> not allowed)
     * @param mctx marshalling context
     */
    public final void marshal(Object obj, org.jibx.runtime.IMarshallingContext mctx)
        throws org.jibx.runtime.JiBXException {
        // No start tag is opened here: closeStartContent finishes the tag the caller already
        // began, so the entries land inside it.
        java.util.List inst = (java.util.List)obj;
        ((org.jibx.runtime.impl.MarshallingContext)mctx).closeStartContent();
        org.teldara.tool.client.JiBX_MungeAdapter.JiBX_binding_marshal_1_26(inst,
            (org.jibx.runtime.impl.MarshallingContext)mctx)
             ;
    }
    
    /**
     * Whether the given mapping index is the one handled here.
     */
    public final boolean isExtension(int index) {
        // True only for index 5, the authorityList entry in the factory tables.
        return !(index-5 != 0);
    }
}
