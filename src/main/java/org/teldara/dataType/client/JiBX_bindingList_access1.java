package org.teldara.dataType.client;

import java.util.List;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Maps java.util.List to and from a run of dataTypeGraph elements through JiBX_MungeAdapter.
 */
public class JiBX_bindingList_access1 implements IUnmarshaller,IMarshaller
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
        // Always reports present, since a list with zero elements is still a valid value.
        return true;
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
        // No list is created here: a null instance is rejected, and graph items are appended to a
        // supplied one.
        if (obj == null) {
            throw new JiBXException("Abstract mapping requires instance to be supplied for class java.util.List");
        } else {
            ((UnmarshallingContext)ictx).next();
            return JiBX_MungeAdapter.JiBX_binding_unmarshal_1_1((List)obj, (UnmarshallingContext)ictx);
        }
    }
    
    /**
     * Access method for marshalling.
     * 
     * @param obj
     * @param ictx
     * @throws JiBXException 
     */
    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        ((MarshallingContext)ictx).closeStartContent();
        JiBX_MungeAdapter.JiBX_binding_marshal_1_1((List)obj, (MarshallingContext)ictx);
    }
    
    /**
     * Access method to check whether object class is extension of a class with an unset name. 
     * 
     * @param index
     * @return isExtension
     */
    public final boolean isExtension(int index) {
        // True only for index 2, the dataTypeGraphList entry in the factory's class list.
        return (index-EXT_INDEX_ARRAY[0]) == 0;
    }
    //
    // Private implementation data
    //
    private final static int[] EXT_INDEX_ARRAY = new int[] { 2 };
    
    
}
