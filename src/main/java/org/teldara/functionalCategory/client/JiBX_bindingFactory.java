/*
 * Holds the lookup tables the JiBX runtime uses to read and write XML for this binding, and hands
 * out marshalling and unmarshalling contexts built from them. The private constructor fills every
 * table once, and getInstance returns that single factory. The tables are parallel arrays. A
 * mapping index selects the matching entry in the class-name, marshaller and unmarshaller arrays.
 * A namespace index selects the matching entry in the URI and prefix arrays. The type-name map
 * turns a qualified type name into its mapping index.
 */
package org.teldara.functionalCategory.client;

import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.StringIntHashMap;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * JiBX binding factory.
 */
public class JiBX_bindingFactory implements IBindingFactory
{
    //
    // Field declarations
    //
    private static IBindingFactory m_inst;
    
    /**
     * Marshaller class names, one per mapping index, where entry i handles the mapping named at
     * m_classes[i]; each access class checks the same index in isExtension, for example the
     * FunctionalCategory access class answers true only for 4.
     */
    private String[] m_marshallers;
    
    /**
     * Same names in the same order as m_marshallers, because each access class implements both
     * directions.
     */
    private String[] m_unmarshallers;
    
    /**
     * Index 0 names a Java class, while indexes 1 to 6 are qualified type names written as the
     * namespace in braces, a colon and the local name; these exact strings are the keys of
     * m_typeMap.
     */
    private String[] m_classes;
    
    /**
     * Positions in this array are the namespace numbers passed to attribute, element and tag
     * calls: index 0 is the empty namespace used for id and created attributes, and index 4 is the
     * model namespace used for category and graph child elements.
     */
    private String[] m_uris;
    
    /**
     * Prefix for the entry of m_uris at the same position, so the two arrays must keep equal
     * length and order.
     */
    private String[] m_prefixes;
    
    /**
     * Only the mapping at index 0 has a global element name; the null entries give the other
     * mappings none.
     */
    private String[] m_globalNames;
    
    private String[] m_globalUris;
    
    private String[] m_idNames;
    
    private StringIntHashMap m_typeMap;
    
    //
    // Constructor
    //
    private JiBX_bindingFactory() {
        m_unmarshallers = new String[] {
            "org.teldara.functionalCategory.client.JiBX_bindingExceptionData_access",
            "org.teldara.functionalCategory.client.JiBX_bindingList_access",
            "org.teldara.functionalCategory.client.JiBX_bindingList_access1",
            "org.teldara.functionalCategory.client.JiBX_bindingList_access2",
            "org.teldara.functionalCategory.model.JiBX_bindingFunctionalCategory_access",
            "org.teldara.functionalCategory.model.JiBX_bindingToolFunctionalCategory_access",
            "org.teldara.functionalCategory.model.JiBX_bindingFunctionalCategoryGraph_access"
        };
        m_marshallers = new String[] {
            "org.teldara.functionalCategory.client.JiBX_bindingExceptionData_access",
            "org.teldara.functionalCategory.client.JiBX_bindingList_access",
            "org.teldara.functionalCategory.client.JiBX_bindingList_access1",
            "org.teldara.functionalCategory.client.JiBX_bindingList_access2",
            "org.teldara.functionalCategory.model.JiBX_bindingFunctionalCategory_access",
            "org.teldara.functionalCategory.model.JiBX_bindingToolFunctionalCategory_access",
            "org.teldara.functionalCategory.model.JiBX_bindingFunctionalCategoryGraph_access"
        };
        m_classes = new String[] {
            "org.teldara.functionalCategory.client.ExceptionData",
            "{http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence}:functionalCategoryList",
            "{http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence}:toolFunctionalCategoryList",
            "{http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence}:functionalCategoryGraphList",
            "{http://teldara.org/functionalCategory/model}:functionalCategory",
            "{http://teldara.org/functionalCategory/model}:toolFunctionalCategory",
            "{http://teldara.org/functionalCategory/model}:functionalCategoryGraph"
        };
        m_uris = new String[] {
            "",
            "http://www.w3.org/XML/1998/namespace",
            "http://www.w3.org/2001/XMLSchema-instance",
            "http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
            "http://teldara.org/functionalCategory/model"
        };
        m_prefixes = new String[] {
            "",
            "xml",
            "xsi",
            "ns1",
            "ns2"
        };
        m_globalNames = new String[] {
            "functionalCategory", null, null, null, null, null, null
        };
        m_globalUris = new String[] {
            "http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence", null, null, null, null, null, null
        };
        m_idNames = null;
        // Six entries whose values 1 to 6 equal the position of the same string in m_classes;
        // index 0 is a plain class name and is not put in the map.
        StringIntHashMap map = new StringIntHashMap(6);
        map.add("{http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence}:functionalCategoryList", 1);
        map.add("{http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence}:toolFunctionalCategoryList", 2);
        map.add("{http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence}:functionalCategoryGraphList", 3);
        map.add("{http://teldara.org/functionalCategory/model}:functionalCategory", 4);
        map.add("{http://teldara.org/functionalCategory/model}:toolFunctionalCategory", 5);
        map.add("{http://teldara.org/functionalCategory/model}:functionalCategoryGraph", 6);
        m_typeMap = map;
    }
    
    //
    // Methods for org.jibx.runtime.IBindingFactory implementation
    //
    
    public IMarshallingContext createMarshallingContext() {
        
        // Create the marshalling context.
        return new MarshallingContext(m_classes, m_marshallers, m_uris, this);
    }

    /**
     * The 7 equals the number of mappings, which is also the length of the unmarshaller and
     * global-element arrays passed alongside it.
     */
    public IUnmarshallingContext createUnmarshallingContext() {
        
        // Create the unmarshalling context.
        return new UnmarshallingContext(7, m_unmarshallers, m_globalUris, m_globalNames, m_idNames, this);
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

    /**
     * Turns a qualified type name into its mapping index; for example, the model's
     * functionalCategory type gives 4.
     */
    public int getTypeIndex(String type) {
        return m_typeMap.get(type);
    }
    
    //
    // Static get-instance method
    //
    public static IBindingFactory getInstance() {
        // The first call builds the factory, and later calls return that same instance, so the
        // tables are built only once.
        if (m_inst == null) {
            m_inst = new JiBX_bindingFactory();
        }
        return m_inst;
    }
    
}
