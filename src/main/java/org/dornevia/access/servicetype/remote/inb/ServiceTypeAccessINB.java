package org.dornevia.access.servicetype.remote.inb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.servicetype.ServiceTypeAccess;
import org.melravan.api.ServiceAccess;
import org.melravan.api.ServiceAccessSoap;
import org.melravan.api.TypeAccess;
import org.melravan.api.TypeAccessSoap;

import org.apache.commons.lang.NotImplementedException;

public class ServiceTypeAccessINB implements ServiceTypeAccess {

	/**
	 * These maps cache ids seen so far: dornevia id to INB id, dornevia id to full LSID, and INB id to
	 * dornevia id. They only grow, and only through toDornevia and removeTimestampST.
	 */
	protected Map<String, String>	inb_id		= new HashMap<String, String>();
	protected Map<String, String>	inb_lsid	= new HashMap<String, String>();
	protected Map<String, String>	dornevia_id	= new HashMap<String, String>();

	/**
	 * Client for service-type queries, and the only client that commit and rollback act on.
	 */
	protected TypeAccess			typeAccess;
	/**
	 * Client for service queries, used to find a service's type and a type's services.
	 */
	protected ServiceAccess			srvAccess;

	/**
	 * Requires the key "Server", and "ProxyPort" whenever "ProxyServer" is present; a port such as
	 * "80x" fails parseInt and is reported as IllegalArgumentException.
	 */
	public ServiceTypeAccessINB(Map<String, String> config) throws StorageCommunicationException {
		if (!config.containsKey("Server"))
			throw new IllegalArgumentException("You must specify the server's endpoint (Server).");
		try {
			if (config.containsKey("ProxyServer")) {
				if (!config.containsKey("ProxyPort"))
					throw new IllegalArgumentException("If you set the ProxyServer you must also set the ProxyPort.");
				HttpTransportProperties.ProxyProperties proxyProperties = new HttpTransportProperties.ProxyProperties();
				proxyProperties.setProxyName(config.get("ProxyServer"));
				proxyProperties.setProxyPort(Integer.parseInt(config.get("ProxyPort")));
				Options options = new Options();
				// The same Options instance, with its proxy settings, is handed to both clients
				// below.
				options.setProperty("PROXY", proxyProperties);

				this.typeAccess = new TypeAccessSoap(config.get("Server"), options);
				this.srvAccess = new ServiceAccessSoap(config.get("Server"), options);
			} else {
				// Without a proxy both clients get null options.
				this.typeAccess = new TypeAccessSoap(config.get("Server"), null);
				this.srvAccess = new ServiceAccessSoap(config.get("Server"), null);
			}
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException("The ProxyPort must be a number.");
		}
	}

	@Override
	public boolean addServiceToType(Map<EServiceType, String> re)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		throw new NotImplementedException();
	}

	@Override
	public Map<EServiceType, String> addServiceType(Map<EServiceType, String> st)
			throws StorageCommunicationException, AccessDeniedException {
		throw new NotImplementedException();
	}

	@Override
	public Map<EServiceType, String> addServiceTypeRelation(Map<EServiceType, String> rst)
			throws StorageCommunicationException, AccessDeniedException {
		throw new NotImplementedException();
	}

	@Override
	public boolean deleteServiceFromType(Map<EServiceType, String> se) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		throw new NotImplementedException();
	}

	@Override
	public boolean deleteServiceType(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		throw new NotImplementedException();
	}

	@Override
	public boolean deleteServiceTypeRelation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		throw new NotImplementedException();
	}

	@Override
	public int deleteServiceTypeRelationsThatVerify(Map<EServiceType, String> st) throws StorageCommunicationException, AccessDeniedException {
		throw new NotImplementedException();
	}

	@Override
	public int deleteServiceTypesThatVerify(Map<EServiceType, String> stc)
			throws StorageCommunicationException, AccessDeniedException {
		throw new NotImplementedException();
	}

	@Override
	public Map<EServiceType, String> getServiceType(String id)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		Map<TypeAccess.EServiceType, String> c = new HashMap<TypeAccess.EServiceType, String>();
		// Only the text after the last ':' is sent as the Name criterion, so "a:b:Blast" queries
		// Name "Blast"; an id with no ':' gives lastIndexOf -1 and the whole id is used.
		c.put(TypeAccess.EServiceType.Name, id.substring(id.lastIndexOf(":")+1));
		List<Map<TypeAccess.EServiceType, String>> stl;
		try {
			stl = this.typeAccess.getServiceTypesThatVerify(c);
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}
		// When several remote types share the name, only the first one in the returned list is
		// converted and returned.
		if (stl.size()==0) throw new ResourceNotFoundException(id);
		return toDornevia(stl.get(0));
	}

	@Override
	public Map<EServiceType, String> getServiceTypeRelation(String id)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		throw new NotImplementedException();
	}

	@Override
	public List<Map<EServiceType, String>> getServiceTypeRelationsThatVerify(Map<EServiceType, String> stc)
			throws StorageCommunicationException {
		throw new NotImplementedException();
	}

	@Override
	public List<Map<EServiceType, String>> getServiceTypes() throws StorageCommunicationException {
		try {
			// Converting the full list registers every returned type in the id maps, which later
			// relation lookups depend on.
			return toDornevia(typeAccess.getServiceTypes());
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}
	}

	@Override
	public List<Map<EServiceType, String>> getServiceTypesThatVerify(Map<EServiceType, String> stc) throws StorageCommunicationException {
		// A Service criterion takes precedence, and any other keys in stc are then ignored.
		if (stc.containsKey(EServiceType.Service)) {
			Map<ServiceAccess.EService, String> cs = new HashMap<ServiceAccess.EService, String>();
			cs.put(ServiceAccess.EService.LSID, stc.get(EServiceType.Service));
			List<Map<ServiceAccess.EService, String>> srvl;
			try {
				srvl = srvAccess.getServicesThatVerify(cs);
			} catch (org.melravan.api.StorageCommunicationException e) {
				throw new StorageCommunicationException(e);
			}

			List<Map<EServiceType, String>> res = new ArrayList<Map<EServiceType, String>>();
			// A service LSID with no match yields an empty list rather than
			// ResourceNotFoundException.
			if (srvl.size() > 0) {
				try {
					// The first matching service's type URI is shortened, which also records its
					// full LSID in inb_lsid, and is then fetched by name; a type that is not found
					// or is denied is reported as a communication failure.
					res.add(getServiceType(this.removeTimestampST(srvl.get(0).get(ServiceAccess.EService.ServiceTypeURI))));
				} catch (ResourceNotFoundException e) {
					throw new StorageCommunicationException(e);
				} catch (AccessDeniedException e) {
					throw new StorageCommunicationException(e);
				}
			}
			return res;
		}
		Map<TypeAccess.EServiceType, String> c = new HashMap<TypeAccess.EServiceType, String>();
		try {
			if (stc.containsKey(EServiceType.RelationSource)) {
				// A relation's source is stored on the INB side as RelationService2Id, so this
				// asks for the types whose Service2 is the given source. The source must already
				// be in inb_id from an earlier toDornevia call; if it is not, the criterion value is
				// null.
				c.put(TypeAccess.EServiceType.RelationService2Id, inb_id.get(stc.get(EServiceType.RelationSource)));
				return this.addSourceRelation(this.toDornevia(this.typeAccess.getServiceTypesThatVerify(c)), stc.get(EServiceType.RelationSource));
			} else if (stc.containsKey(EServiceType.RelationTarget)) {
				// Mirror of the source case: a target is stored remotely as RelationService1Id,
				// and each result is then marked as the source of a relation to that target.
				c.put(TypeAccess.EServiceType.RelationService1Id, inb_id.get(stc.get(EServiceType.RelationTarget)));
				return this.addTargetRelation(this.toDornevia(this.typeAccess.getServiceTypesThatVerify(c)), stc.get(EServiceType.RelationTarget));
			} else if (stc.containsKey(EServiceType.Name)) {
				// The name is passed unchanged, unlike getServiceType, which sends only the part
				// after the last ':'.
				c.put(TypeAccess.EServiceType.Name, stc.get(EServiceType.Name));
				return this.toDornevia(this.typeAccess.getServiceTypesThatVerify(c));
			}
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}
		throw new NotImplementedException();
	}

	@Override
	public List<String> getServicesOfType(String id) throws StorageCommunicationException, AccessDeniedException {
		Map<ServiceAccess.EService, String> cs = new HashMap<ServiceAccess.EService, String>();
		// The full LSID comes from inb_lsid, which removeTimestampST fills, so an id not yet seen
		// puts a null value into the criterion.
		cs.put(ServiceAccess.EService.ServiceTypeURI, inb_lsid.get(id));
		List<Map<ServiceAccess.EService, String>> srvl;
		try {
			srvl = srvAccess.getServicesThatVerify(cs);
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}
		List<String> res = new ArrayList<String>();
		for (Map<ServiceAccess.EService, String> srv : srvl) {
			// Each service LSID is shortened by removeTimestampS before it is returned, keeping
			// the order of the remote list.
			res.add(this.removeTimestampS(srv.get(ServiceAccess.EService.LSID)));
		}
		return res;
	}

	@Override
	public int updateServiceType(String id, Map<EServiceType, String> st)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		throw new NotImplementedException();
	}

	@Override
	public void commit() throws StorageCommunicationException {
			try {
				// Only the type client is committed, and the service client is not touched.
				typeAccess.commit();
			} catch (org.melravan.api.StorageCommunicationException e) {
				throw new StorageCommunicationException(e);
			}
		
	}

	@Override
	public void rollback() throws StorageCommunicationException {
		try {
			typeAccess.rollback();
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}
		
		
	}


	
	// Drops the last ':'-separated segment unless the preceding part ends with "serviceinstance".
	protected String removeTimestampS(String id) {
		// For "x:serviceinstance:Blast:5" the part before the last ':' does not end in
		// "serviceinstance", so the result is "x:serviceinstance:Blast"; that result passed in
		// again stays as it is. An id with no ':' makes substring(0, -1) throw
		// StringIndexOutOfBoundsException.
		if (!id.substring(0, id.lastIndexOf(":")).endsWith("serviceinstance"))
			id = id.substring(0, id.lastIndexOf(":"));
		return id;
	}

	// Same as removeTimestampS for service types; remembers the original LSID for the shortened id.
	protected String removeTimestampST(String id) {
		String nid = id;
		// For "x:servicetype:Blast:5" the result is "x:servicetype:Blast", while
		// "x:servicetype:Blast" itself is returned unchanged because its prefix "x:servicetype"
		// ends in "servicetype".
		if (!id.substring(0, id.lastIndexOf(":")).endsWith("servicetype"))
			nid = id.substring(0, id.lastIndexOf(":"));

		// Keyed by the shortened id, so two LSIDs that differ only in their last segment leave the
		// one seen most recently.
		inb_lsid.put(nid, id);
		return nid;
	}

	/**
	 * Converts each element in order, so every entry also updates the shared id maps.
	 */
	protected List<Map<EServiceType, String>> toDornevia(List<Map<TypeAccess.EServiceType, String>> inb) {
		List<Map<EServiceType, String>> stl = new ArrayList<Map<EServiceType, String>>();
		for (Map<TypeAccess.EServiceType, String> st : inb)
			stl.add(toDornevia(st));
		return stl;
	}

	// Converts an INB service type and records the id mappings in both directions.
	protected Map<EServiceType, String> toDornevia(Map<TypeAccess.EServiceType, String> inb) {
		Map<EServiceType, String> st = new HashMap<EServiceType, String>();
		// The dornevia Id is the shortened LSID, and the remote Id is kept only in the maps, which
		// lets later criteria be translated back to remote ids.
		st.put(EServiceType.Id, removeTimestampST(inb.get(TypeAccess.EServiceType.LSID)));
		inb_id.put(st.get(EServiceType.Id), inb.get(TypeAccess.EServiceType.Id));
		dornevia_id.put(inb.get(TypeAccess.EServiceType.Id), st.get(EServiceType.Id));
		String name = inb.get(TypeAccess.EServiceType.Name);
		st.put(EServiceType.Name, name);

		// Keys missing from the remote map are copied as null values.
		st.put(EServiceType.CreationTime, inb.get(TypeAccess.EServiceType.CreationTime));
		st.put(EServiceType.Description, inb.get(TypeAccess.EServiceType.Description));
		if (inb.containsKey(TypeAccess.EServiceType.RelationId)) {
			String source = "";
			String target = "";
			// Service2 becomes the source and Service1 the target, the same mapping
			// getServiceTypesThatVerify uses. Both ends are looked up in dornevia_id, so they must
			// have been converted earlier, or the row's own id must come first. An unknown end
			// gives null, and the string "null" in RelationId.
			source = this.dornevia_id.get(inb.get(TypeAccess.EServiceType.RelationService2Id));
			target = this.dornevia_id.get(inb.get(TypeAccess.EServiceType.RelationService1Id));
			st.put(EServiceType.RelationId, source + ";" + target);
			st.put(EServiceType.RelationSource, source);
			st.put(EServiceType.RelationTarget, target);
		}
		return st;
	}

	protected List<Map<EServiceType, String>> addTargetRelation(List<Map<EServiceType, String>> stl, String id) {
		for (Map<EServiceType, String> st : stl)
			this.addTargetRelation(st, id);
		return stl;
	}

	/**
	 * Treats st as the source and id as the target, so Id "A" with id "B" gives RelationId "A;B";
	 * the map is changed in place and returned.
	 */
	protected Map<EServiceType, String> addTargetRelation(Map<EServiceType, String> st, String id) {
		String source = st.get(EServiceType.Id);
		st.put(EServiceType.RelationId, source + ";" + id);
		st.put(EServiceType.RelationSource, source);
		st.put(EServiceType.RelationTarget, id);
		return st;
	}

	/**
	 * Changes every map of the list in place and returns the same list.
	 */
	protected List<Map<EServiceType, String>> addSourceRelation(List<Map<EServiceType, String>> stl, String id) {
		for (Map<EServiceType, String> st : stl)
			this.addSourceRelation(st, id);
		return stl;
	}

	/**
	 * Reverse of addTargetRelation: id is the source and st the target, so Id "A" with id "B"
	 * gives RelationId "B;A".
	 */
	protected Map<EServiceType, String> addSourceRelation(Map<EServiceType, String> st, String id) {
		String target = st.get(EServiceType.Id);
		st.put(EServiceType.RelationId, id + ";" + target);
		st.put(EServiceType.RelationSource, id);
		st.put(EServiceType.RelationTarget, target);
		return st;
	}

}
