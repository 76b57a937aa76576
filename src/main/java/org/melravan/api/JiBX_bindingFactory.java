/*
 * Holds the tables that link each bound class to its marshaller, unmarshaller, root element and
 * namespaces, and builds JiBX marshalling and unmarshalling contexts from them. The tables run in
 * parallel: entry i of the class, marshaller, unmarshaller, element-name and element-URI arrays
 * all describe one mapping. The access classes' isExtension checks use those same positions. One
 * shared factory is created on the first request.
 */
package org.melravan.api;

import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
* JiBX class factory, provides access to marshaller and unmarshaller instances.
*/
public class JiBX_bindingFactory implements IBindingFactory
{
    
    /**
     * Holds the single factory handed out by getInstance; it stays null until the first call.
     */
    private static IBindingFactory m_inst;
    private String[] m_marshallers;
    private String[] m_unmarshallers;
    private String[] m_classes;
    private String[] m_uris;
    private String[] m_prefixes;
    private String[] m_globalNames;
    private String[] m_globalUris;
    private String[] m_idNames;
    
    private JiBX_bindingFactory() {
        m_marshallers = new String[]{
            "org.melravan.api.JiBX_bindingStorageCommunicationData_access",
            "org.melravan.api.JiBX_bindingResourceNotFoundData_access",
            "org.melravan.api.JiBX_bindingAccessDeniedData_access",
            "org.melravan.api.JiBX_bindingList_access",
            "org.melravan.api.JiBX_bindingMap_access",
        }
        ;
        m_unmarshallers = new String[]{
            "org.melravan.api.JiBX_bindingStorageCommunicationData_access",
            "org.melravan.api.JiBX_bindingResourceNotFoundData_access",
            "org.melravan.api.JiBX_bindingAccessDeniedData_access",
            "org.melravan.api.JiBX_bindingList_access",
            "org.melravan.api.JiBX_bindingMap_access",
        }
        ;
        // Entries 3 and 4 are type names in {uri}:name form rather than class names, and
        // getTypeIndex maps exactly these two strings back to 3 and 4.
        m_classes = new String[]{
            "org.melravan.api.StorageCommunicationData",
            "org.melravan.api.ResourceNotFoundData",
            "org.melravan.api.AccessDeniedData",
            "{http://melravan.org/api/AccessDBWrapper/AccessDBWrapper}:mapList",
            "{http://melravan.org/api}:map",
        }
        ;
        // The position in this array is the namespace index the access classes pass when writing:
        // index 3 is the AccessDBWrapper namespace with prefix ns1, and index 4 is the api
        // namespace with prefix ns2.
        m_uris = new String[]{
            "",
            "http://www.w3.org/XML/1998/namespace",
            "http://www.w3.org/2001/XMLSchema-instance",
            "http://melravan.org/api/AccessDBWrapper/AccessDBWrapper",
            "http://melravan.org/api",
        }
        ;
        m_prefixes = new String[]{
            "",
            "xml",
            "xsi",
            "ns1",
            "ns2",
        }
        ;
        // Null names at positions 3 and 4 give the list and map mappings no root element, which is
        // why their isPresent methods always return true.
        m_globalNames = new String[]{
            "storageCommunication",
            "resourceNotFound",
            "accessDenied",
            null,
            null,
        }
        ;
        m_globalUris = new String[]{
            "http://melravan.org/api/AccessDBWrapper/AccessDBWrapper",
            "http://melravan.org/api/AccessDBWrapper/AccessDBWrapper",
            "http://melravan.org/api/AccessDBWrapper/AccessDBWrapper",
            null,
            null,
        }
        ;
        m_idNames = null;
    }
    
    public IMarshallingContext createMarshallingContext() {
        return new MarshallingContext(m_classes, m_marshallers, m_uris, this);
    }
    
    public IUnmarshallingContext createUnmarshallingContext() {
        // 5 is the count of mappings and matches the length of each parallel table.
        return new UnmarshallingContext(5, m_unmarshallers, m_globalUris, m_globalNames,
            m_idNames, this)
            ;
    }
    
    public int getCompilerVersion() {
        return 65536+65536;
    }
    
    public String getCompilerDistribution() {
        return "jibx_1_1_6";
    }
    
    /**
     * Returns the factory's own array rather than a copy.
     */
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
     * Any other name, including a class name such as org.melravan.api.AccessDeniedData, yields -1.
     */
    public int getTypeIndex(String tname) {
        int val;
        if (tname.equals("{http://melravan.org/api/AccessDBWrapper/AccessDBWrapper}:mapList")) {
            val = 3;
        } else if (tname.equals("{http://melravan.org/api}:map")) {
            val = 4;
        } else {
            val = -1;
        }
        return val;
    }
    
    /**
     * Creates the factory on the first call and returns that same object on every later call.
     */
    public static IBindingFactory getInstance() {
        if (m_inst == null) {
            m_inst = new JiBX_bindingFactory();
        }
        return m_inst;
    }
}
