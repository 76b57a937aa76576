/*
 * Builds the lookup tables that JiBX marshalling and unmarshalling contexts use for this binding,
 * and hands them to each new context. The constructor fills parallel arrays indexed by mapping
 * number. Position 0 is ExceptionData, positions 1 to 5 are list mappings and 6 to 18 are model
 * types. The access classes shown here check that same number in isExtension: 0 for ExceptionData
 * and 1 to 5 for the list ones. One factory instance is kept in a static field, so every context
 * made through it shares the same tables. A separate, smaller namespace table is referred to by
 * index from the access code.
 */
package org.teldara.tool.client;

/**
 * JiBX generated support code.
 */

public class JiBX_bindingFactory implements org.jibx.runtime.IBindingFactory
{
    /**
     * Assigned only in getInstance.
     */
    private static org.jibx.runtime.IBindingFactory m_inst;
    
    /**
     * @return MarshallingContext
     */
    public org.jibx.runtime.IMarshallingContext createMarshallingContext()
    {
        // Each call builds a new context over the same class, accessor and namespace arrays,
        // passing this factory in as well.
        return new org.jibx.runtime.impl.MarshallingContext(m_classes,
            m_marshallers, m_uris, this);
    }
    
    /**
     * @return UnmarshallingContext
     */
    public org.jibx.runtime.IUnmarshallingContext createUnmarshallingContext()
    {
        // The count 19 equals the length of each per-mapping table built in the constructor, and
        // the root names and URIs come from the global tables.
        return new org.jibx.runtime.impl.UnmarshallingContext(19,
            m_unmarshallers, m_globalUris, m_globalNames, m_idNames, this);
    }
    
    /**
     * @return version
     */
    public int getCompilerVersion()
    {
        return 131072;
    }
    
    /**
     * @return compiler distribution name
     */
    public String getCompilerDistribution() {
        return "jibx_1_1_6";
    }
    
    /**
     * @return the namespace URIs
     */
    public String[] getNamespaces() {
        // Positions match the namespace numbers used by the access code; for example, 3 is the
        // ToolPersistence namespace.
        return m_uris;
    }
    
    /**
     * @return the namespace prefixes
     */
    public String[] getPrefixes() {
        // Parallel to m_uris: prefix i is declared for URI i, so ns1 goes with index 3, as the
        // ExceptionData access class passes to startTagNamespaces.
        return m_prefixes;
    }
    
    /**
     * @return the mapped classes
     */
    public String[] getMappedClasses() {
        // Entry 0 is a Java class name. The other entries are type names in {namespace}:name form,
        // the same strings that are keyed in m_typeMap.
        return m_classes;
    }
    
    
    /**
     * Names of root elements defined in binding.
     */
    public String[] getElementNames() {
        // Only index 0 is non-null, so tool is the one root element name defined here.
        return m_globalNames;
    }
    
    /**
     * Namespaces for root elements defined in binding.
     */
    public String[] getElementNamespaces() {
        return m_globalUris;
    }
    
    /**
     * Get index value for named type.
     * @param tname
     */
    public int getTypeIndex(String tname) {
        // Looks the name up in the map built at the end of the constructor. Names there map to 1
        // to 18. ExceptionData at 0 is never entered, so it cannot be found by type name.
        return m_typeMap.get(tname);
    }
    
    /**
     * Maps each type name to its mapping index; it is filled once in the constructor.
     */
    private org.jibx.runtime.impl.StringIntHashMap m_typeMap;
    
    /**
     * Accessor object class names.
     */
    private String[] m_marshallers;
    
    /**
     * Object class names.
     */
    private String[] m_classes;
    
    /**
     * Namespaces for root elements defined in binding.
     */
    private String[] m_globalUris;
    
    /**
     * Element names namespace-qualified by index.
     */
    private String[] m_globalNames;
    
    /**
     * Namespaces names namespace-qualified by index.
     */
    private String[] m_uris;
    
    /**
     * Format IDs by index.
     */
    private String[] m_idNames;
    
    /**
     * Abbreviations for namespace URIs.
     */
    private String[] m_prefixes;
    
    /**
     * Accessor object class names.
     */
    private String[] m_unmarshallers;
    
    /**
     * Returns the shared factory instance, creating it on first use.
     * @return initialized class
     */
    public static org.jibx.runtime.IBindingFactory getInstance() {
        if (m_inst == null) {
            // The private constructor runs only here and builds every table in one pass.
            m_inst = new JiBX_bindingFactory();
        }
        return m_inst;
    }
    
    /**
     * Creates instance and sets up the binding tables.
     */
    private JiBX_bindingFactory() {
        // Holds the accessor class for each mapping number. Entry i must stay aligned with
        // m_classes[i], m_unmarshallers[i], m_globalNames[i] and m_globalUris[i], because all are
        // read by the same index. For example, index 1 gives JiBX_bindingList_access, whose
        // isExtension accepts only 1.
        m_marshallers = new String[] {
            "org.teldara.tool.client.JiBX_bindingExceptionData_access", "org.teldara.tool.client.JiBX_bindingList_access", "org.teldara.tool.client.JiBX_bindingList_access1",
            "org.teldara.tool.client.JiBX_bindingList_access2", "org.teldara.tool.client.JiBX_bindingList_access3", "org.teldara.tool.client.JiBX_bindingList_access4",
            "org.teldara.tool.model.JiBX_bindingTool_access", "org.teldara.tool.model.JiBX_bindingToolLocation_access", "org.teldara.tool.model.JiBX_bindingLocationValues_access",
            "org.teldara.tool.model.JiBX_bindingToolQuality_access", "org.teldara.tool.model.JiBX_bindingOperation_access", "org.teldara.tool.model.JiBX_bindingParameter_access",
            "org.teldara.tool.model.JiBX_bindingExtraInfo_access", "org.teldara.tool.model.JiBX_bindingAllowedValues_access", "org.teldara.tool.model.JiBX_bindingQuality_access",
            "org.teldara.tool.model.JiBX_bindingCompuResource_access", "org.teldara.tool.model.JiBX_bindingAuthor_access", "org.teldara.tool.model.JiBX_bindingUsersInfo_access",
            "org.teldara.tool.model.JiBX_bindingAuthority_access"
       };
        // Lists the same class names in the same order as m_marshallers, because each access class
        // implements both directions.
        m_unmarshallers = new String[] {
            "org.teldara.tool.client.JiBX_bindingExceptionData_access", "org.teldara.tool.client.JiBX_bindingList_access", "org.teldara.tool.client.JiBX_bindingList_access1",
            "org.teldara.tool.client.JiBX_bindingList_access2", "org.teldara.tool.client.JiBX_bindingList_access3", "org.teldara.tool.client.JiBX_bindingList_access4",
            "org.teldara.tool.model.JiBX_bindingTool_access", "org.teldara.tool.model.JiBX_bindingToolLocation_access", "org.teldara.tool.model.JiBX_bindingLocationValues_access",
            "org.teldara.tool.model.JiBX_bindingToolQuality_access", "org.teldara.tool.model.JiBX_bindingOperation_access", "org.teldara.tool.model.JiBX_bindingParameter_access",
            "org.teldara.tool.model.JiBX_bindingExtraInfo_access", "org.teldara.tool.model.JiBX_bindingAllowedValues_access", "org.teldara.tool.model.JiBX_bindingQuality_access",
            "org.teldara.tool.model.JiBX_bindingCompuResource_access", "org.teldara.tool.model.JiBX_bindingAuthor_access", "org.teldara.tool.model.JiBX_bindingUsersInfo_access",
            "org.teldara.tool.model.JiBX_bindingAuthority_access"
        };
        // Entries 1 to 5 are abstract mappings for java.util.List. Their access classes throw on a
        // null target, so the caller must supply the list to be filled.
        m_classes = new String[] {
            "org.teldara.tool.client.ExceptionData", "{http://teldara.org/tool/client/ToolPersistence/ToolPersistence}:toolList", "{http://teldara.org/tool/client/ToolPersistence/ToolPersistence}:toolLocationList",
            "{http://teldara.org/tool/client/ToolPersistence/ToolPersistence}:compuResourceList", "{http://teldara.org/tool/client/ToolPersistence/ToolPersistence}:authorList", "{http://teldara.org/tool/client/ToolPersistence/ToolPersistence}:authorityList",
            "{http://teldara.org/tool/model}:tool", "{http://teldara.org/tool/model}:toolLocation", "{http://teldara.org/tool/model}:locationValues", "{http://teldara.org/tool/model}:toolQuality",
            "{http://teldara.org/tool/model}:operation", "{http://teldara.org/tool/model}:parameter", "{http://teldara.org/tool/model}:extraInfo", "{http://teldara.org/tool/model}:allowedValues",
            "{http://teldara.org/tool/model}:quality", "{http://teldara.org/tool/model}:compuResource", "{http://teldara.org/tool/model}:author", "{http://teldara.org/tool/model}:usersInfo",
            "{http://teldara.org/tool/model}:authority"
       };
        // Index 0 is the empty no-namespace URI, 1 and 2 are the XML and schema-instance
        // namespaces, and 3 and 4 are the two binding namespaces. Inserting an entry would shift
        // the numbers passed to element, startTagNamespaces and endTag in the access code.
        m_uris = new String[] {
            "", "http://www.w3.org/XML/1998/namespace", "http://www.w3.org/2001/XMLSchema-instance",
            "http://teldara.org/tool/client/ToolPersistence/ToolPersistence", "http://teldara.org/tool/model"
        };
        m_prefixes = new String[] {
            "", "xml", "xsi",
            "ns1", "ns2"
        };
        // Only mapping 0 has a root element name; every other entry is null, so ExceptionData is
        // the only mapping listed here as a document root.
        m_globalNames = new String[] {
            "tool", null, null, null,
            null, null, null, null,
            null, null, null, null,
            null, null, null, null,
            null, null, null
       };
        // Gives the namespace for each root name above; it too is set only at index 0.
        m_globalUris = new String[] {
            "http://teldara.org/tool/client/ToolPersistence/ToolPersistence", null, null, null,
            null, null, null, null,
            null, null, null, null,
            null, null, null, null,
            null, null, null
        };
        // No ID format table is built, so the unmarshalling context receives null for it.
        m_idNames = null;
        // The map is sized for the 18 entries added below.
        org.jibx.runtime.impl.StringIntHashMap map =
            new org.jibx.runtime.impl.StringIntHashMap(18);
        // Numbering starts at 1 because index 0 belongs to ExceptionData, which is listed by class
        // name rather than type name. Each number equals that name's position in m_classes; for
        // example, toolList is m_classes[1].
        map.add("{http://teldara.org/tool/client/ToolPersistence/ToolPersistence}:toolList", 1);
        map.add("{http://teldara.org/tool/client/ToolPersistence/ToolPersistence}:toolLocationList", 2);
        map.add("{http://teldara.org/tool/client/ToolPersistence/ToolPersistence}:compuResourceList", 3);
        map.add("{http://teldara.org/tool/client/ToolPersistence/ToolPersistence}:authorList", 4);
        map.add("{http://teldara.org/tool/client/ToolPersistence/ToolPersistence}:authorityList", 5);
        // Model types continue the sequence from 6, in the same order as in m_marshallers.
        map.add("{http://teldara.org/tool/model}:tool", 6);
        map.add("{http://teldara.org/tool/model}:toolLocation", 7);
        map.add("{http://teldara.org/tool/model}:locationValues", 8);
        map.add("{http://teldara.org/tool/model}:toolQuality", 9);
        map.add("{http://teldara.org/tool/model}:operation", 10);
        map.add("{http://teldara.org/tool/model}:parameter", 11);
        map.add("{http://teldara.org/tool/model}:extraInfo", 12);
        map.add("{http://teldara.org/tool/model}:allowedValues", 13);
        map.add("{http://teldara.org/tool/model}:quality", 14);
        map.add("{http://teldara.org/tool/model}:compuResource", 15);
        map.add("{http://teldara.org/tool/model}:author", 16);
        map.add("{http://teldara.org/tool/model}:usersInfo", 17);
        map.add("{http://teldara.org/tool/model}:authority", 18);
        m_typeMap = map;
    }

}
