package org.teldara.tool.client;

/**
 * JiBX implementation class, providing marshaling and unmarshalling
 * indirection.
 */
public class JiBX_bindingExceptionData_access
    implements org.jibx.runtime.IUnmarshaller, org.jibx.runtime.IMarshaller
{
    /**
     * Do we accept element name passed at this position.
     * @param uctx unmarshalling context
     */
    public final boolean isPresent(org.jibx.runtime.IUnmarshallingContext uctx)
        throws org.jibx.runtime.JiBXException {
        // Matches only element tool in the ToolPersistence namespace, the same pair the factory
        // lists as the root element at index 0.
        return uctx.isAt("http://teldara.org/tool/client/ToolPersistence/ToolPersistence", "tool");
    }
    
    /**
     * Unmarshal element information, verifying element name as appropriate for
     * this class.
     * @param obj object to be initialized (<code>null</code> for new instance)
     * @param uctx unmarshalling context
     */
    public final Object unmarshal(Object obj, org.jibx.runtime.IUnmarshallingContext uctx)
        throws org.jibx.runtime.JiBXException {
    
        // check if object provided, create instance if not
        org.teldara.tool.client.ExceptionData inst;
        // A null obj means a fresh instance is needed; otherwise the supplied object is filled in
        // place and returned.
        if (obj == null) {
            inst = org.teldara.tool.client.ExceptionData.JiBX_binding_newinstance_1_0(
                (org.jibx.runtime.impl.UnmarshallingContext)uctx);
        } else {
            inst = (org.teldara.tool.client.ExceptionData)obj;
        }
        ((org.jibx.runtime.impl.UnmarshallingContext)uctx)
            .parsePastStartTag("http://teldara.org/tool/client/ToolPersistence/ToolPersistence", "tool");
        
        // unmarshal attributes and contained elements
        inst = inst.JiBX_binding_unmarshal_1_0((org.jibx.runtime.impl.UnmarshallingContext)uctx);
        
        // close up and return object
        ((org.jibx.runtime.impl.UnmarshallingContext)uctx)
            .parsePastCurrentEndTag("http://teldara.org/tool/client/ToolPersistence/ToolPersistence", "tool");
        return inst;
    }
    
    /**
     * Marshal element information.
     * @param obj object to be marshalled (<code>null</code> not allowed)
     * @param mctx marshalling context
     */
    public final void marshal(Object obj, org.jibx.runtime.IMarshallingContext mctx)
        throws org.jibx.runtime.JiBXException {
        // Namespace index 3 selects the ToolPersistence URI in the factory's m_uris and declares
        // it with prefix ns1. The start tag is closed straight away because this mapping writes no
        // attributes, only child content.
        org.teldara.tool.client.ExceptionData inst = (org.teldara.tool.client.ExceptionData)obj;
        ((org.jibx.runtime.impl.MarshallingContext)mctx).
            startTagNamespaces(3, "tool",
            new int[] { 3 }, new String[] { "ns1" }).closeStartContent();
        
        // marshal contained elements
        inst.JiBX_binding_marshal_1_0((org.jibx.runtime.impl.MarshallingContext)mctx);
        ((org.jibx.runtime.impl.MarshallingContext)mctx).endTag(3, "tool");
    }
    
    /**
     * Whether the given mapping index is the one handled here.
     */
    public final boolean isExtension(int index) {
        // True only for index 0, the ExceptionData entry in the factory's class tables.
        return !(index-0 != 0);
    }
}
