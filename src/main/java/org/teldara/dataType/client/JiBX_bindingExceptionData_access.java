package org.teldara.dataType.client;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes ExceptionData as a dataType element in the client namespace.
 */
public class JiBX_bindingExceptionData_access implements IUnmarshaller,IMarshaller
{
    
    //
    // Generated unmarshal/marshal access methods
    //
    /**
     * Access method for isPresent test. 
     * 
     * @param ictx
     * @return present
     * @throws JiBXException 
     */
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        return ictx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",
            "dataType");
    }
    
    /**
     * Access method for unmarshalling.
     * 
     * @param obj
     * @param ictx
     * @return object
     * @throws JiBXException 
     */
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        // With no target object a new ExceptionData is created; otherwise the given instance is
        // filled in place.
        if (obj == null) {
            obj = ExceptionData.JiBX_binding_newinstance_1_0((UnmarshallingContext)ictx);
        }
        ExceptionData iobj = (ExceptionData)obj;
        ((UnmarshallingContext)ictx).parsePastStartTag(
            "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "dataType");
        // The returned reference replaces iobj, so the caller receives whatever the unmarshal
        // method returns.
        iobj = iobj.JiBX_binding_unmarshal_1_0((UnmarshallingContext)ictx);
        ((UnmarshallingContext)ictx).parsePastCurrentEndTag(
            "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "dataType");
        return iobj;
    }
    
    /**
     * Access method for marshalling.
     * 
     * @param obj
     * @param ictx
     * @throws JiBXException 
     */
    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        ExceptionData iobj = (ExceptionData)obj;
        ((MarshallingContext)ictx).startTagNamespaces(3, "dataType", NS_INDEX_ARRAY, NS_VALUES_ARRAY);
        ((MarshallingContext)ictx).closeStartContent();
        iobj.JiBX_binding_marshal_1_0((MarshallingContext)ictx);
         ((MarshallingContext)ictx).endTag(3, "dataType");
    }
    
    /**
     * Access method to check whether object class is extension of a class with an unset name. 
     * 
     * @param index
     * @return isExtension
     */
    public final boolean isExtension(int index) {
        // True only for type index 0, the ExceptionData entry in the factory's class list.
        return (index-EXT_INDEX_ARRAY[0]) == 0;
    }
    //
    // Private implementation data
    //
    private final static int[] NS_INDEX_ARRAY = new int[] { 3 };
    /**
     * Namespace index 3 is declared with prefix ns1 on the start tag.
     */
    private final static String[] NS_VALUES_ARRAY = new String[] { "ns1" };
    private final static int[] EXT_INDEX_ARRAY = new int[] { 0 };
    
    
}
