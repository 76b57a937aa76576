/*
 * Holds parallel key and value string arrays that travel as repeated key and value elements, and
 * converts them to and from java.util.Map objects keyed by enums. The enum-map constructor stores
 * each key by its constant name, and the to...Map methods turn each name back into a constant of
 * one enum type with valueOf. Reading fills m_keys and then m_values, and writing emits all keys
 * before all values, so position i in each array forms one pair.
 */
package org.melravan.api;

import java.util.HashMap;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class Map
{
    
    private String[] m_keys;
    private String[] m_values;
    /**
     * Names the binding factory class between bar characters.
     */
    public static final String JiBX_bindingList = "|org.melravan.api.JiBX_bindingFactory|";
    
    public Map() {}
    
    public Map(String[] keys, String[] values) {
        m_keys = keys;
        m_values = values;
    }
    
    /**
     * Both arrays are sized from map.size() and filled in the entry set's iteration order, so key
     * i and value i stay paired. A null value is stored as the text "null": {Id=null} gives keys
     * ["Id"] and values ["null"], and converting back yields that string, not null.
     */
    public Map(java.util.Map<? extends Enum, String> map) {
    	int i = 0;
    	
    	m_keys = new String[map.size()];
    	m_values = new String[map.size()];
    	for (java.util.Map.Entry<?, String> e : map.entrySet()) {
    		m_keys[i] = ((Enum<?>) e.getKey()).name();
    		if (e.getValue() == null)
    			m_values[i] = "null";
    		else
    			m_values[i] = e.getValue();
    		i++;
    	}
    }
    
    /**
     * Each key must be the exact name of an EService constant, or valueOf throws
     * IllegalArgumentException, and m_values needs at least as many entries as m_keys. A repeated
     * key name keeps the value of its last occurrence. The same rules hold for every to...Map
     * method below.
     */
    public java.util.Map<ServiceAccess.EService, String> toServiceMap() {
    	java.util.Map<ServiceAccess.EService, String>	map = new HashMap<ServiceAccess.EService, String>();
		
    	for (int i = 0; i < m_keys.length; i++) {
    		map.put(ServiceAccess.EService.valueOf(m_keys[i]), m_values[i]);
		}
    	
    	return map;
    }
    
    public java.util.Map<ServiceAccess.EParam, String> toParamMap() {
    	java.util.Map<ServiceAccess.EParam, String>	map = new HashMap<ServiceAccess.EParam, String>();
		
    	for (int i = 0; i < m_keys.length; i++) {
    		map.put(ServiceAccess.EParam.valueOf(m_keys[i]), m_values[i]);
		}
    	
    	return map;
    }
    
    public java.util.Map<TypeAccess.EServiceType, String> toServiceTypeMap() {
    	java.util.Map<TypeAccess.EServiceType, String>	map = new HashMap<TypeAccess.EServiceType, String>();
		
    	for (int i = 0; i < m_keys.length; i++) {
    		map.put(TypeAccess.EServiceType.valueOf(m_keys[i]), m_values[i]);
		}
    	
    	return map;
    }
    
    public java.util.Map<TypeAccess.EObjectType, String> toObjectTypeMap() {
    	java.util.Map<TypeAccess.EObjectType, String>	map = new HashMap<TypeAccess.EObjectType, String>();
		
    	for (int i = 0; i < m_keys.length; i++) {
    		map.put(TypeAccess.EObjectType.valueOf(m_keys[i]), m_values[i]);
		}
    	
    	return map;
    }
    
    public java.util.Map<AuthorityAccess.EAuthority, String> toAuthorityMap() {
    	java.util.Map<AuthorityAccess.EAuthority, String>	map = new HashMap<AuthorityAccess.EAuthority, String>();
		
    	for (int i = 0; i < m_keys.length; i++) {
    		map.put(AuthorityAccess.EAuthority.valueOf(m_keys[i]), m_values[i]);
		}
    	
    	return map;
    }
    
	public java.util.Map<MirrorAccess.EMirror, String> toMirrorMap() {
		java.util.Map<MirrorAccess.EMirror, String>	map = new HashMap<MirrorAccess.EMirror, String>();
		
		for (int i = 0; i < m_keys.length; i++) {
			map.put(MirrorAccess.EMirror.valueOf(m_keys[i]), m_values[i]);
		}
    	
    	return map;
    }
    
    public java.util.Map<NamespaceAccess.ENamespace, String> toNamespaceMap() {
    	java.util.Map<NamespaceAccess.ENamespace, String>	map = new HashMap<NamespaceAccess.ENamespace, String>();
		
    	for (int i = 0; i < m_keys.length; i++) {
    		map.put(NamespaceAccess.ENamespace.valueOf(m_keys[i]), m_values[i]);
		}
    	
    	return map;
    }
    
    public static org.melravan.api.Map JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new org.melravan.api.Map();
    }
    
    public final org.melravan.api.Map JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushTrackedObject(this);
        // handle element key
        String[] key;
        // The existing key array, if any, is reused as the starting buffer; otherwise a 16-slot
        // array is made. The buffer grows as needed and is cut to the number of keys read, so
        // three key elements give a three-entry array.
        if (ctx.isAt("http://melravan.org/api", "key")) {
            String[] val = m_keys;
            if (val == null) {
                val = org.melravan.api.JiBX_MungeAdapter.JiBX_binding_newinstance_1_0(ctx);
            }
            key = org.melravan.api.JiBX_MungeAdapter.JiBX_binding_unmarshal_1_0(val, ctx);
        } else {
            // With no key elements, m_keys becomes an empty array and replaces any earlier array.
            // An empty key array written out therefore reads back as empty.
            key = new String[0];
        }
        m_keys = key;
        // handle element value
        String[] value;
        if (ctx.isAt("http://melravan.org/api", "value")) {
            String[] val = m_values;
            if (val == null) {
                val = org.melravan.api.JiBX_MungeAdapter.JiBX_binding_newinstance_1_0(ctx);
            }
            value = org.melravan.api.JiBX_MungeAdapter.JiBX_binding_unmarshal_1_1(val, ctx);
        } else {
            // Unlike the key case, having no value elements leaves m_values null rather than
            // empty.
            value = null;
        }
        m_values = value;
        ctx.popObject();
        return this;
    }
    
    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // process element key
        if (m_keys != null) {
            // A null array writes nothing, so a Map whose m_values is null is written as keys only
            // and reads back with m_values null.
            org.melravan.api.JiBX_MungeAdapter.JiBX_binding_marshal_1_2(m_keys, ctx);
        }
        // process element value
        if (m_values != null) {
            org.melravan.api.JiBX_MungeAdapter.JiBX_binding_marshal_1_3(m_values, ctx);
        }
        ctx.popObject();
    }
}
