package org.dornevia.access.datatype.remote.inb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HttpTransportProperties.ProxyProperties;
import org.dornevia.api.datatype.DataTypeAccess;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.melravan.api.TypeAccess;
import org.melravan.api.TypeAccess.EObjectType;
import org.melravan.api.TypeAccess.ERelationType;
import org.melravan.api.TypeAccessSoap;

import org.apache.commons.lang.NotImplementedException;

public class DataTypeAccessINB implements DataTypeAccess {

	/**
	 * Set once by the constructor. Every read goes through it, and each service-side
	 * StorageCommunicationException is rewrapped in this API's exception of the same name.
	 */
	protected TypeAccess typeAccess;

	/**
	 * Filled only by toDornevia, keyed by the id without its last segment; the value is the
	 * service's own Id. A query that runs before the type has been read here finds no entry and
	 * gets null.
	 */
	protected Map<String, String> inb_id = new HashMap<String, String>();
	protected Map<String, String> dornevia_id = new HashMap<String, String>();

	/**
	 * Supports the ff. configuration options:
	 * 		1	Server 		-> The INB Server
	 * 		2	ProxyServer -> Proxy Server
	 * 		2	ProxyPort   -> Proxy Port
	 * 
	 * @param config
	 * @throws StorageCommunicationException
	 */
	public DataTypeAccessINB(Map<String, String> config) throws StorageCommunicationException{
		// Server is required; without it the constructor throws IllegalArgumentException before
		// any client is built.
		if(config.containsKey("Server")){
			try{
				// A proxy is used only when ProxyServer is set, and then ProxyPort is also
				// required.
				if(config.containsKey("ProxyServer")){
					if(!config.containsKey("ProxyPort")){
						throw new IllegalArgumentException("If you set the ProxyServer you must also set the ProxyPort.");
					}
					Options options = new Options();
					ProxyProperties  proxyProperties = new ProxyProperties();
					proxyProperties.setProxyName(config.get("ProxyServer"));
					// A non-numeric port makes parseInt throw, which the NumberFormatException
					// handler below turns into IllegalArgumentException.
					proxyProperties.setProxyPort(Integer.parseInt(config.get("ProxyPort")));
					options.setProperty("PROXY", proxyProperties);

					typeAccess = new TypeAccessSoap(config.get("Server"), options);
				}else{
					// Without a proxy, null is passed in place of transport options.
					typeAccess = new TypeAccessSoap(config.get("Server"), null);
				}
			}catch(org.melravan.api.StorageCommunicationException e){
				throw new StorageCommunicationException(e);
			}catch(NumberFormatException nfe){
				throw new IllegalArgumentException("The ProxyPort must be a number.");
			}
		}else{
			throw new IllegalArgumentException("You must specify the server's endpoint (Server).");
		}
	}

	public Map<EDataType, String> addDataType(Map<EDataType, String> dataType) throws StorageCommunicationException, AccessDeniedException {
		throw new NotImplementedException();
	}

	public Map<EDataType, String> addDataTypeRelation(Map<EDataType, String> dataTypeRelation) throws StorageCommunicationException, AccessDeniedException {
		throw new NotImplementedException();
	}

	public boolean deleteDataType(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		throw new NotImplementedException();
	}

	public boolean deleteDataTypeRelation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		throw new NotImplementedException();
	}

	public int deleteDataTypeRelationsThatVerify(Map<EDataType, String> constraints) throws StorageCommunicationException, AccessDeniedException {
		throw new NotImplementedException();
	}

	public int deleteDataTypesThatVerify(Map<EDataType, String> constraints) throws StorageCommunicationException, AccessDeniedException {
		throw new NotImplementedException();
	}

	/**
	 * Looks the type up by name alone, using the text after the last colon. For "a:b:Gene" the
	 * name is "Gene"; an id with no colon gives lastIndexOf -1, so the whole id is used as the
	 * name.
	 */
	public Map<EDataType, String> getDataType(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		Map<EObjectType, String> c = new HashMap<EObjectType, String>();
		c.put(EObjectType.Name, id.substring(id.lastIndexOf(":")+1));
		
		List<Map<EObjectType, String>> dtl;
		try {
			dtl = typeAccess.getObjectTypesThatVerify(c);
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}
		// No match means ResourceNotFoundException; if several types share the name, the first one
		// returned wins.
		if(dtl.size()==0)
			throw new ResourceNotFoundException(id);
		return toDornevia(dtl.get(0));
	}

	public Map<EDataType, String> getDataTypeRelation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		throw new NotImplementedException();
	}

	/**
	 * Relation queries reuse the type-query translation, so results are type maps that carry
	 * relation fields only when the service rows include a RelationId.
	 */
	public List<Map<EDataType, String>> getDataTypeRelationsThatVerify(Map<EDataType, String> constraints) throws StorageCommunicationException {
		return getDataTypesThatVerify(constraints);
	}

	/**
	 * Converting every type also registers all their ids in both maps.
	 */
	public List<Map<EDataType, String>> getDataTypes() throws StorageCommunicationException {
		try {
			return toDornevia(typeAccess.getObjectTypes());
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}
	}

	public List<Map<EDataType, String>> getDataTypesThatVerify(Map<EDataType, String> constraints) throws StorageCommunicationException {
		Map<EObjectType, String> c = new HashMap<EObjectType, String>();
		// Only the relation and Name constraints below are translated, and any other key is
		// ignored. A RelationSource missing from inb_id is sent as a null id. For Array and
		// Contains only the source is used, and a RelationTarget is dropped.
		if(constraints.containsKey(EDataType.RelationSource) && constraints.containsKey(EDataType.RelationType) && constraints.get(EDataType.RelationType).equals(EDataTypeRelation.Array.name())){
			c.put(EObjectType.RelationObject1Id, inb_id.get(constraints.get(EDataType.RelationSource)));
			c.put(EObjectType.RelationType, ERelationType.Has.name());
		}
		if(constraints.containsKey(EDataType.RelationSource) && constraints.containsKey(EDataType.RelationType) && constraints.get(EDataType.RelationType).equals(EDataTypeRelation.Contains.name())){
			c.put(EObjectType.RelationObject1Id, inb_id.get(constraints.get(EDataType.RelationSource)));
			c.put(EObjectType.RelationType, ERelationType.HasA.name());
		}
		// For Extended, the source is object 2 of an IsA relation and the target is object 1,
		// matching the swap in toDornevia.
		if(constraints.containsKey(EDataType.RelationSource) && constraints.containsKey(EDataType.RelationType) && constraints.get(EDataType.RelationType).equals(EDataTypeRelation.Extended.name())){
			c.put(EObjectType.RelationObject2Id, inb_id.get(constraints.get(EDataType.RelationSource)));
			c.put(EObjectType.RelationType, ERelationType.IsA.name());
		}
		// If both source and target are given with Extended, both object ids are set, so the query
		// asks for that exact IsA pair.
		if(constraints.containsKey(EDataType.RelationTarget) && constraints.containsKey(EDataType.RelationType) && constraints.get(EDataType.RelationType).equals(EDataTypeRelation.Extended.name())){
			c.put(EObjectType.RelationObject1Id, inb_id.get(constraints.get(EDataType.RelationTarget)));
			c.put(EObjectType.RelationType, ERelationType.IsA.name());
		}
		// The name filter is added independently of the relation filters, so both can narrow one
		// query.
		if(constraints.containsKey(EDataType.Name)){
			c.put(EObjectType.Name, constraints.get(EDataType.Name));
		}
		try {
			return toDornevia(typeAccess.getObjectTypesThatVerify(c));
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}
	}

	public int updateDataType(String id, Map<EDataType, String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		throw new NotImplementedException();
	}

	public int updateDataTypeRelation(String id, Map<EDataType, String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		throw new NotImplementedException();
	}

	/**
	 * Nothing is buffered, because every write method throws.
	 */
	public void commit() throws StorageCommunicationException {
		// Do nothing
	}

	public void rollback() throws StorageCommunicationException {
		// Do nothing
	}

	/**
	 * A ResourceNotFoundException from the service also surfaces as StorageCommunicationException.
	 */
	public List<Map<EDataType, String>> getDataTypeRelations() throws StorageCommunicationException {
		try {
			return toDorneviaR(typeAccess.getObjectTypeRelationships());
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		} catch (org.melravan.api.ResourceNotFoundException e) {
			throw new StorageCommunicationException(e);
		}
	}

	protected String removeTimestamp(String id){
		// Drops the last colon-separated segment unless the part before it ends with
		// "objectclass". For example, "x:Gene:5" becomes "x:Gene", while "x:objectclass:Gene" is
		// kept whole. The id must contain a colon; otherwise substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		if(!id.substring(0, id.lastIndexOf(":")).endsWith("objectclass"))
			id=id.substring(0, id.lastIndexOf(":"));
		return id;
	}
	
	protected Map<EDataType, String> toDornevia(Map<EObjectType, String> inb){
		Map<EDataType, String> dt = new HashMap<EDataType, String>();
		dt.put(EDataType.Id, removeTimestamp(inb.get(EObjectType.LSID)));
		// The ids are registered before the relation ends are resolved below, so a relation that
		// points back at this same type already finds it in dornevia_id.
		inb_id.put(dt.get(EDataType.Id), inb.get(EObjectType.Id));
		dornevia_id.put(inb.get(EObjectType.Id), dt.get(EDataType.Id));

		String name = inb.get(EObjectType.Name);
		dt.put(EDataType.Name, name);
		// True only for these five names, compared case-insensitively; every other type is
		// reported as non-primitive.
		dt.put(EDataType.IsPrimitive, Boolean.toString(name.equalsIgnoreCase("Boolean") || name.equalsIgnoreCase("DateTime") || name.equalsIgnoreCase("Float") || name.equalsIgnoreCase("Integer") || name.equalsIgnoreCase("String")));
		dt.put(EDataType.CreationTime, inb.get(EObjectType.CreationTime));
		dt.put(EDataType.Description, inb.get(EObjectType.Description));
		// The service supplies no versioning, so every type is reported at version "0" with no
		// changes.
		dt.put(EDataType.Version, "0");
		dt.put(EDataType.VersionChanges, "");
		
		// Relation fields are added only when the service row carries a RelationId; plain type
		// rows stop here.
		if(inb.containsKey(EObjectType.RelationId)){
			String relType="";
			String dt1="";
			String dt2="";
			// Has maps to Array and HasA to Contains. Any other value, including a missing
			// relation type, falls through to Extended.
			if(ERelationType.Has.name().equalsIgnoreCase(inb.get(EObjectType.RelationType))){
				relType = EDataTypeRelation.Array.name();
				dt1 = dornevia_id.get(inb.get(EObjectType.RelationObject1Id));
				dt2 = dornevia_id.get(inb.get(EObjectType.RelationObject2Id));
			}else if(ERelationType.HasA.name().equalsIgnoreCase(inb.get(EObjectType.RelationType))){
				relType = EDataTypeRelation.Contains.name();
				dt1 = dornevia_id.get(inb.get(EObjectType.RelationObject1Id));
				dt2 = dornevia_id.get(inb.get(EObjectType.RelationObject2Id));
			}else{
				// IsA relations point from the subtype to the supertype, so source and target swap
				relType = EDataTypeRelation.Extended.name();
				dt1 = dornevia_id.get(inb.get(EObjectType.RelationObject2Id));
				dt2 = dornevia_id.get(inb.get(EObjectType.RelationObject1Id));
			}
			// The relation id has the form source;type;attribute;target. A relation end not yet in
			// dornevia_id appears as "null".
			dt.put(EDataType.RelationId, dt1 + ";" + relType + ";" + inb.get(EObjectType.RelationArticleName) + ";" + dt2);
			dt.put(EDataType.RelationType, relType);
			dt.put(EDataType.RelationAttributeName, inb.get(EObjectType.RelationArticleName));
			dt.put(EDataType.RelationDescription, inb.get(EObjectType.RelationDescription));
			dt.put(EDataType.RelationSource, dt1);
			dt.put(EDataType.RelationTarget, dt2);
		}
		return dt;
	}

	
	/**
	 * Converts a bare relation row, so the result holds only relation fields, with no Id, Name or
	 * type attributes.
	 */
	protected Map<EDataType, String> toDorneviaR(Map<EObjectType, String> res) throws StorageCommunicationException{
		Map<EDataType, String> dt = new HashMap<EDataType, String>();
		
		// Make sure both related types are known so their ids can be mapped
		try {
			// A missing object id is passed to parseInt as null and fails with
			// NumberFormatException. That failure, and any non-numeric id, is reported as
			// StorageCommunicationException.
			if(!dornevia_id.containsKey(res.get(EObjectType.RelationObject1Id)))
				toDornevia(typeAccess.getObjectType(Integer.parseInt(res.get(EObjectType.RelationObject1Id))));
			if(!dornevia_id.containsKey(res.get(EObjectType.RelationObject2Id)))
				toDornevia(typeAccess.getObjectType(Integer.parseInt(res.get(EObjectType.RelationObject2Id))));
		} catch (NumberFormatException e) {
			throw new StorageCommunicationException(e);
		} catch (org.melravan.api.AccessDeniedException e) {
			throw new StorageCommunicationException(e);
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		} catch (org.melravan.api.ResourceNotFoundException e) {
			throw new StorageCommunicationException(e);
		}
		
		String relType="";
		String dt1="";
		String dt2="";
		if(ERelationType.Has.name().equalsIgnoreCase(res.get(EObjectType.RelationType))){
			relType = EDataTypeRelation.Array.name();
			dt1 = dornevia_id.get(res.get(EObjectType.RelationObject1Id));
			dt2 = dornevia_id.get(res.get(EObjectType.RelationObject2Id));
		}else if(ERelationType.HasA.name().equalsIgnoreCase(res.get(EObjectType.RelationType))){
			relType = EDataTypeRelation.Contains.name();
			dt1 = dornevia_id.get(res.get(EObjectType.RelationObject1Id));
			dt2 = dornevia_id.get(res.get(EObjectType.RelationObject2Id));
		}else{
			relType = EDataTypeRelation.Extended.name();
			dt1 = dornevia_id.get(res.get(EObjectType.RelationObject2Id));
			dt2 = dornevia_id.get(res.get(EObjectType.RelationObject1Id));
		}
		dt.put(EDataType.RelationId, dt1 + ";" + relType + ";" + res.get(EObjectType.RelationArticleName) + ";" + dt2);
		dt.put(EDataType.RelationType, relType);
		dt.put(EDataType.RelationAttributeName, res.get(EObjectType.RelationArticleName));
		dt.put(EDataType.RelationDescription, res.get(EObjectType.RelationDescription));
		dt.put(EDataType.RelationSource, dt1);
		dt.put(EDataType.RelationTarget, dt2);
		return dt;
	}

	/**
	 * Keeps the input order. The first relation that fails to resolve aborts the whole list with
	 * that exception.
	 */
	protected List<Map<EDataType, String>> toDorneviaR(List<Map<EObjectType, String>> inb) throws StorageCommunicationException{
		List<Map<EDataType, String>> dtl = new ArrayList<Map<EDataType,String>>();
		for (Map<EObjectType, String> otr : inb)
			dtl.add(toDorneviaR(otr));
		return dtl;
	}
	
	/**
	 * Builds one output per input in the same order, and an empty input yields an empty list.
	 */
	protected List<Map<EDataType, String>> toDornevia(List<Map<EObjectType, String>> inb){
		List<Map<EDataType, String>> dtl = new ArrayList<Map<EDataType,String>>();
		for (Map<EObjectType, String> ot : inb)
			dtl.add(toDornevia(ot));
		return dtl;
	}
	
}
