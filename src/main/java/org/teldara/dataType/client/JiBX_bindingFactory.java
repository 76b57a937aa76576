/*
 * Supplies the JiBX runtime with tables that tie each mapping index to a marshaller class, an
 * unmarshaller class and a mapped class or type name, plus the namespace and prefix tables.
 * createMarshallingContext and createUnmarshallingContext hand these arrays to new contexts. The
 * five mapping arrays must therefore stay aligned by position, and so must the namespace and
 * prefix arrays. getInstance keeps one factory in a static field for reuse.
 */
package org.teldara.dataType.client;

import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingFactory implements IBindingFactory
{
    private static IBindingFactory m_inst;
    /**
     * Index 0 handles ExceptionData, 1 and 2 the data type and graph lists, and 3 and 4 the model
     * types; m_unmarshallers and m_classes use the same order.
     */
    private String[] m_marshallers = {
        "org.teldara.dataType.client.JiBX_bindingExceptionData_access",
        "org.teldara.dataType.client.JiBX_bindingList_access",
        "org.teldara.dataType.client.JiBX_bindingList_access1",
        "org.teldara.dataType.model.JiBX_bindingDataType_access",
        "org.teldara.dataType.model.JiBX_bindingDataTypeGraph_access"
    };
    private String[] m_unmarshallers = {
        "org.teldara.dataType.client.JiBX_bindingExceptionData_access",
        "org.teldara.dataType.client.JiBX_bindingList_access",
        "org.teldara.dataType.client.JiBX_bindingList_access1",
        "org.teldara.dataType.model.JiBX_bindingDataType_access",
        "org.teldara.dataType.model.JiBX_bindingDataTypeGraph_access"
    };
    private String[] m_classes = {
        "org.teldara.dataType.client.ExceptionData",
        "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}:dataTypeList",
        "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}:dataTypeGraphList",
        "{http://teldara.org/dataType/model}:dataType",
        "{http://teldara.org/dataType/model}:dataTypeGraph"
    };
    /**
     * Namespace indexes used by the marshalling code are positions here: 3 is the service
     * namespace and 4 the model namespace, matching prefixes ns1 and ns2 in m_prefixes.
     */
    private String[] m_uris = {
        "",
        "http://www.w3.org/XML/1998/namespace",
        "http://www.w3.org/2001/XMLSchema-instance",
        "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",
        "http://teldara.org/dataType/model"
    };
    private String[] m_prefixes = { "", "xml", "xsi", "ns1", "ns2" };
    /**
     * Only mapping 0 has a global element, dataType in the service namespace; the null entries
     * have no top-level element name.
     */
    private String[] m_globalNames = { "dataType", null, null, null, null };
    private String[] m_globalUris = {
        "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", null, null, null,
            null
    };
    private String[] m_idNames = null;


    private JiBX_bindingFactory() {
    }
    
    public IMarshallingContext createMarshallingContext() {
        return new MarshallingContext(m_classes, m_marshallers, m_uris, this);
    }
    
    public IUnmarshallingContext createUnmarshallingContext() {
        // 5 is the number of mappings and must equal the length of the unmarshaller and
        // global-name arrays.
        return new UnmarshallingContext(5, m_unmarshallers, m_globalUris, m_globalNames,
            m_idNames, this);
    }
    
    public int getCompilerVersion() {
        return 131072;
    }
    
    public String getCompilerDistribution() {
        return "jibx_1_1_6";
    }
    
    public String[] getNamespaces() {
        return m_uris;
    }
    
    public String[] getPrefixes() {
        return m_prefixes;
    }
    
    public String[] getMappedClasses() {
        return m_classes;
    }
    
    public String[] getElementNamespaces() {
        return m_globalUris;
    }
    
    public String[] getElementNames() {
        return m_globalNames;
    }
    
    public int getTypeIndex(String name) {
        // Matches only the four type names in m_classes and returns their position; for example,
        // the model dataType name gives 3. ExceptionData's class-name entry and any other string
        // give -1.
        if (name.equals("{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}:dataTypeList"))
            return 1; 
        else if (name.equals("{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}:dataTypeGraphList"))
            return 2; 
        else if (name.equals("{http://teldara.org/dataType/model}:dataType"))
            return 3; 
        else if (name.equals("{http://teldara.org/dataType/model}:dataTypeGraph"))
            return 4; 
        else return -1;
    }
    
    public static IBindingFactory getInstance() {
        // The instance is created on a call that finds m_inst null; calls after that return the
        // stored one.
        if (m_inst == null) {
            m_inst = new JiBX_bindingFactory();
        }
        return m_inst;
    }
}
