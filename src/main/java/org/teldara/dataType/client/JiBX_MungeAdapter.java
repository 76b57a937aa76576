package org.teldara.dataType.client;

import java.util.Iterator;
import java.util.List;

import org.teldara.dataType.model.DataType;
import org.teldara.dataType.model.DataTypeGraph;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Collection adapter used by the JiBX binding to marshal and unmarshal
 * lists of data types and data type graphs.
 */
public abstract class JiBX_MungeAdapter
{
    /**
     * Unmarshal list.
     * 
     * @param obj
     * @param ictx
     * @return object
     * @throws JiBXException 
     */
    public static List JiBX_binding_unmarshal_1_0(List obj, UnmarshallingContext ictx) throws JiBXException {
        
        // The list is pushed before reading and popped after the loop. Each push needs a matching
        // pop, or the context's object stack is left unbalanced.
        ictx.pushTrackedObject(obj);
        // Reads consecutive dataType elements in the client namespace and stops at the first other
        // element, so zero elements leave the list unchanged. Items are appended to the given
        // list, which is not cleared first.
        while (ictx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",
            "dataType")) {
            
            // move to the start tag of the next list element
            ictx.parseToStartTag(
                "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",
                "dataType");
                
            // unmarshal attributes for both class and any base classes
            DataType iobj = DataType.JiBX_binding_newinstance_1_0(ictx).JiBX_binding_unmarshalAttr_1_0(ictx);
            
            // handle element content which is mapped to members
            ictx.parsePastStartTag(
                "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",
                "dataType");
            // Attributes are read before parsePastStartTag and child content after it. Swapping
            // the two steps would miss the attributes.
            iobj.JiBX_binding_unmarshal_1_0(ictx);
            ictx.parsePastCurrentEndTag(
                "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",
                "dataType");
            
            // add the unmarshalled object to the collection
            obj.add(iobj);
        }
        
        // return the populated collection instance
        ictx.popObject();
        return obj;
    }

    /**
     * Marshal list.
     * 
     * @param ictx
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshal_1_0(List obj, MarshallingContext ictx) throws JiBXException {
        
        // iterate through the collection
        ictx.pushObject(obj);
        for (Iterator iter = obj.iterator(); iter.hasNext(); ) {
            // Every element must be a DataType. Any other type fails with ClassCastException
            // partway through, after earlier items have already been written.
            DataType iobj = (DataType)iter.next();
            
            // Namespace index 3 is the client namespace in the factory's m_uris. The arrays
            // declare namespaces 3 and 4 on each element; startTagNamespaces marks entries in the
            // arrays it gets, so each element gets its own copies.
            ictx.startTagNamespaces(3, "dataType", NS_INDEX_ARRAY.clone(), NS_VALUES_ARRAY.clone());
            iobj.JiBX_binding_marshalAttr_1_0(ictx);
            ictx.closeStartContent();
            iobj.JiBX_binding_marshal_1_0(ictx);
            ictx.endTag(3, "dataType");
        }
        
        // signal end of list iteration
        ictx.popObject();
    }
    /**
     * Unmarshal list.
     * 
     * @param obj
     * @param ictx
     * @return object
     * @throws JiBXException 
     */
    public static List JiBX_binding_unmarshal_1_1(List obj, UnmarshallingContext ictx) throws JiBXException {
        
        ictx.pushTrackedObject(obj);
        // Same loop as the dataType version, but for dataTypeGraph elements.
        while (ictx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",
            "dataTypeGraph")) {
            
            // move to the start tag of the next list element
            ictx.parseToStartTag(
                "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",
                "dataTypeGraph");
                
            // unmarshal attributes for both class and any base classes
            DataTypeGraph iobj = DataTypeGraph.JiBX_binding_newinstance_1_0(ictx).JiBX_binding_unmarshalAttr_1_0(ictx);
            
            // handle element content which is mapped to members
            ictx.parsePastStartTag(
                "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",
                "dataTypeGraph");
            iobj.JiBX_binding_unmarshal_1_0(ictx);
            ictx.parsePastCurrentEndTag(
                "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",
                "dataTypeGraph");
            
            // add the unmarshalled object to the collection
            obj.add(iobj);
        }
        
        // return the populated collection instance
        ictx.popObject();
        return obj;
    }

    public static void JiBX_binding_marshal_1_1(List obj, MarshallingContext ictx) throws JiBXException {
        
        // iterate through the collection
        ictx.pushObject(obj);
        for (Iterator iter = obj.iterator(); iter.hasNext(); ) {
            DataTypeGraph iobj = (DataTypeGraph)iter.next();
            
            ictx.startTagNamespaces(3, "dataTypeGraph", NS_INDEX_ARRAY.clone(), NS_VALUES_ARRAY.clone());
            iobj.JiBX_binding_marshalAttr_1_0(ictx);
            ictx.closeStartContent();
            iobj.JiBX_binding_marshal_1_0(ictx);
            ictx.endTag(3, "dataTypeGraph");
        }
        
        // signal end of list iteration
        ictx.popObject();
    }
    // private constant data values
    private final static int[] NS_INDEX_ARRAY = new int[] { 3, 4 };
    /**
     * Paired by position with NS_INDEX_ARRAY: namespace 3 gets prefix ns1 and namespace 4 gets
     * ns2.
     */
    private final static String[] NS_VALUES_ARRAY = new String[] { "ns1", "ns2" };
}
