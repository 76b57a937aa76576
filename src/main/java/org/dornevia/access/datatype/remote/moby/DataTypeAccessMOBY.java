package org.dornevia.access.datatype.remote.moby;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.dornevia.access.remote.moby.util.Caller;
import org.dornevia.access.remote.moby.util.ConvertTime;
import org.dornevia.api.datatype.DataTypeAccess;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.jdom.Document;
import org.jdom.Element;

/**
 * DataType provider from Moby repositories.
 */
public class DataTypeAccessMOBY implements DataTypeAccess {

	/**
	 * Moby LSID for type relations.
	 */
	protected final static String ISA = "urn:lsid:biomoby.org:objectrelation:isa";

	/**
	 * Moby LSID for type relations.
	 */
	protected final static String HAS = "urn:lsid:biomoby.org:objectrelation:has";

	/**
	 * Moby LSID for type relations.
	 */
	protected final static String HASA = "urn:lsid:biomoby.org:objectrelation:hasa";
	
	/**
	 * Caller for Moby Central.
	 */
	protected Caller caller;

	/**
	 * Flag to know if the information came from an updated repo.
	 */
	protected boolean cached = false;

	/**
	 * Lock to control the initial load of the repository to local cache.
	 */
	protected Object lock = new Object();

	/**
	 * Objects cached in memory.
	 */
	protected Map<String, Map<EDataType, String>> data_cache = new HashMap<String, Map<EDataType, String>>();

	/**
	 * Relations cached in memory.
	 */
	protected Map<String, Map<EDataType, String>> relation_cache = new HashMap<String, Map<EDataType, String>>();

	/**
	 * Root objects, which do not extend any other type.
	 */
	protected Set<Map<EDataType, String>> roots = new HashSet<Map<EDataType, String>>();

	/**
	 * Flag to set if the access is ReadOnly.
	 */
	protected boolean ro = false;

	/**
	 * Escapes a value to be placed as XML character data or attribute value.
	 * 
	 * @param value
	 *            Value to escape.
	 * @return The escaped text.
	 */
	private static String escapeXml(String value) {
		// A null value becomes the text "null". Escaping both quote kinds makes the result usable
		// in attributes quoted either way.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Prepares a value to be placed inside a CDATA section.
	 * 
	 * @param value
	 *            Value to place.
	 * @return The text with any CDATA terminator split.
	 */
	private static String escapeCData(String value) {
		// Splits "]]>" across two CDATA sections. For example, "a]]>b" becomes
		// "a]]]]><![CDATA[>b", which reads back as "a]]>b". A null value becomes empty.
		return (value == null ? "" : value).replace("]]>", "]]]]><![CDATA[>");
	}

	/**
	 * Loads the remote repository to memory cache.
	 * 
	 * @throws StorageCommunicationException
	 *             Thrown when there is any problem contacting the datatype origin
	 *             storage.
	 */
	protected void loadData() throws StorageCommunicationException {
		// Concurrent, as readers and writers use the caches outside the lock.
		Map<String, Map<EDataType, String>> internal_data_cache = new ConcurrentHashMap<String, Map<EDataType, String>>();
		Map<String, Map<EDataType, String>> internal_relation_cache = new ConcurrentHashMap<String, Map<EDataType, String>>();
		Set<Map<EDataType, String>> internal_roots = ConcurrentHashMap.newKeySet();
		// Load objects in memory cache.
		Object args[] = {};
		Document reldoc = caller.callService("retrieveObjectNames", args);
		for (Object o : reldoc.getRootElement().getChildren()) {
			Element obj = (Element) o;
			Map<EDataType, String> dt = new HashMap<EDataType, String>();
			String lsid = obj.getAttributeValue("lsid");
			String name = obj.getAttributeValue("name");
			String creationTime = "";
			// An id whose part before the last colon does not end in "objectclass" carries a
			// trailing creation-time segment, which is split off. For example,
			// "urn:lsid:biomoby.org:objectclass:Foo:T" becomes Id
			// "urn:lsid:biomoby.org:objectclass:Foo" with creationTime "T".
			// "urn:lsid:biomoby.org:objectclass:Foo" is kept whole with creationTime "". The id
			// must contain a colon, or substring throws.
			if (!lsid.substring(0, lsid.lastIndexOf(":")).endsWith("objectclass")) {
				creationTime = (lsid.substring(lsid.lastIndexOf(":") + 1, lsid.length()));
				lsid = lsid.substring(0, lsid.lastIndexOf(":"));
			}
			dt.put(EDataType.Id, lsid);
			dt.put(EDataType.Name, name);
			dt.put(EDataType.Description, obj.getChildText("Description"));
			dt.put(EDataType.Version, "1.0");
			dt.put(EDataType.CreationTime, ConvertTime.convertTime(creationTime));
			// Primitive types are recognised by name alone, ignoring case.
			dt.put(
					EDataType.IsPrimitive,
					Boolean.toString(name.equalsIgnoreCase("Boolean") || name.equalsIgnoreCase("DateTime")
							|| name.equalsIgnoreCase("Float") || name.equalsIgnoreCase("Integer") || name
								.equalsIgnoreCase("String")));
			internal_data_cache.put(lsid, dt);

			// Load relations in memory cache
			args = new Object[] { "<retrieveObjectDefinition><objectType>" + escapeXml(name) + "</objectType>"
					+ "</retrieveObjectDefinition>" };
			reldoc = caller.callService("retrieveObjectDefinition", args);
			boolean root = true;
			// reldoc now points to the definition response, but the outer loop keeps iterating the
			// children of the name list it started with.
			for (Object obj2 : reldoc.getRootElement().getChildren("Relationship")) {
				Element node = (Element) obj2;
				Map<EDataType, String> dtRel = new HashMap<EDataType, String>();
				String relation_lsid = "";
				dtRel.put(EDataType.RelationSource, lsid);
				String obj2_lsid = node.getChild("objectType").getAttributeValue("lsid");
				if (!obj2_lsid.substring(0, obj2_lsid.lastIndexOf(":")).endsWith("objectclass")) {
					obj2_lsid = obj2_lsid.substring(0, obj2_lsid.lastIndexOf(":"));
				}
				dtRel.put(EDataType.RelationTarget, obj2_lsid);
				dtRel.put(EDataType.RelationDescription, "");
				String relationtype = node.getAttributeValue("relationshipType");
				// ISA is stored with its ends swapped, so RelationSource is the parent type and
				// RelationTarget is this type. Its id reads "parent;Extended;child", and finding
				// one makes this type a non-root.
				if (relationtype.equalsIgnoreCase(ISA)) {
					dtRel.put(EDataType.RelationType, "Extended");
					relation_lsid += obj2_lsid + ";Extended;";
					String tmp = dtRel.get(EDataType.RelationSource);
					dtRel.put(EDataType.RelationSource, dtRel.get(EDataType.RelationTarget));
					dtRel.put(EDataType.RelationTarget, tmp);
					root = false;
				} else if (relationtype.equalsIgnoreCase(HAS)) {
					dtRel.put(EDataType.RelationType, "Array");
					dtRel.put(EDataType.RelationAttributeName,
							node.getChild("objectType").getAttributeValue("articleName"));
					// HAS and HASA ids read "type;Array:article;member" and
					// "type;Contains:article;member". The article name is part of the id, so one
					// type may hold the same member under different names.
					relation_lsid += lsid + ";Array:" + dtRel.get(EDataType.RelationAttributeName) + ";";
				} else if (relationtype.equalsIgnoreCase(HASA)) {
					dtRel.put(EDataType.RelationType, "Contains");
					dtRel.put(EDataType.RelationAttributeName,
							node.getChild("objectType").getAttributeValue("articleName"));
					relation_lsid += lsid + ";Contains:" + dtRel.get(EDataType.RelationAttributeName) + ";";
				}
				relation_lsid += dtRel.get(EDataType.RelationTarget);
				dtRel.put(EDataType.RelationId, relation_lsid);
				internal_relation_cache.put(relation_lsid, dtRel);
			}

			if (root) {
				internal_roots.add(dt);
			}
		}
		// The new maps are built aside and swapped in only at the end, so a failed load leaves the
		// previous caches untouched. Readers only reach these fields after seeing cached set under
		// the lock, so they never see a partial swap.
		roots = internal_roots;
		data_cache = internal_data_cache;
		relation_cache = internal_relation_cache;
	}

	/**
	 * Creates a new datatype access provider
	 * 
	 * @param configurationInfo
	 *            Set of pairs to configure the underlying technology used for
	 *            storage. Right now the keys that should be supported are:<br/>
	 *            URI = The name space of the credentials username.<br/>
	 *            Server = The server where the DataTypes are taken.<br/>
	 *            ReadOnly = The implementation will switch to Read Only mode.<br/>
	 *            ProxyServer = The proxy that controls the access to the server.<br/>
	 *            ProxyPort = The proxy port that controls the access to the server.
	 * @throws IllegalArgumentException
	 * @throws StorageCommunicationException
	 */
	public DataTypeAccessMOBY(Map<String, String> configurationInfo) throws StorageCommunicationException {
		if (!configurationInfo.containsKey("URI")) {
			throw new IllegalArgumentException("You must specify the uri (URI).");
		}
		if (!configurationInfo.containsKey("Server")) {
			throw new IllegalArgumentException("You must specify the server's endpoint (Server).");
		}
		if (configurationInfo.containsKey("ReadOnly")) {
			// Any value other than "true", ignoring case, leaves the access writable.
			ro = Boolean.parseBoolean(configurationInfo.get("ReadOnly"));
		}
		if (configurationInfo.containsKey("ProxyServer")) {
			// A proxy needs both host and port, and the port must parse as an int.
			if (!configurationInfo.containsKey("ProxyPort")) {
				throw new IllegalArgumentException("If you set the ProxyServer you must also set the ProxyPort.");
			}
			try {
				caller = new Caller(configurationInfo.get("Server"), configurationInfo.get("URI"), configurationInfo
						.get("ProxyServer"), Integer.parseInt(configurationInfo.get("ProxyPort")));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("The ProxyPort must be a number.");
			}
		} else {
			caller = new Caller(configurationInfo.get("Server"), configurationInfo.get("URI"));
		}
		// Started last, so caller and ro are set before the loader uses them. The constructor
		// returns before any data is loaded.
		new LoaderThread().start();
	}

	/**
	 * Thread to load the remote repository data into memory at startup.
	 */
	protected class LoaderThread extends Thread {
		/**
		 * Initialize the thread.
		 */
		public LoaderThread() {
			this.setName("DataTypeMobyLoader");
			// A daemon thread, so an endless retry does not keep the JVM from exiting.
			this.setDaemon(true);
		}

		/** {@inheritDoc} */
		public void run() {
			// The lock is held for the whole retry loop, so every caller waiting on it stays
			// blocked until a full load succeeds. Retries follow each other with no delay.
			synchronized (lock) {
				cached = false;
				while (!cached) {
					try {
						loadData();
						cached = true;
					} catch (StorageCommunicationException e) {
						// Failed!! keeps trying.
					} catch (RuntimeException e) {
						// Failed!! keeps trying.
					}
					// A failed load is tried again a second later, as the caches' loaders do.
					if (!cached) try { Thread.sleep(1000); } catch (InterruptedException e) { }
				}
				// Wakes all waiting callers; each rechecks cached in its own loop.
				lock.notifyAll();
			}
		}
	}

	/**
	 * Checks if caching has already finished. If not it will block on a lock until
	 * finished.
	 * 
	 * @throws StorageCommunicationException
	 */
	public List<Map<EDataType, String>> getDataTypes() throws StorageCommunicationException {
		synchronized (lock) {
			while (!cached) {
				try {
					// The loop guards against spurious wakeups. An interrupt is reported as a
					// communication failure.
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}
		List<Map<EDataType, String>> list = new ArrayList<Map<EDataType, String>>();

		// The list is new, but its maps are the cached ones, so changing them changes the cache.
		list.addAll(data_cache.values());

		return list;
	}

	/** {@inheritDoc} */
	public Map<EDataType, String> getDataType(String id) throws StorageCommunicationException,
			ResourceNotFoundException {
		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}

		Map<EDataType, String> dt = data_cache.get(id);

		if (dt == null) {
			throw new ResourceNotFoundException("DataType: " + id);
		}

		return dt;
	}

	/**
	 * Check if the datatype meets the constraints of search routine.
	 * 
	 * @param constraints
	 *            Constraints of the query.
	 * @param dt
	 *            DataType to meet the constraints.
	 * @return true if the constraints are met false otherwise.
	 */
	protected boolean testObj(Map<EDataType, String> constraints, Map<EDataType, String> dt) {
		boolean aproved = true;
		// Keys not listed below, such as the relation keys, are ignored. Empty constraints accept
		// every type.
		for (EDataType key : constraints.keySet()) {
			switch (key) {
			case CreationTime:
			case Description:
			case Id:
			case Name:
				// Exact, case-sensitive match. A key mapped to null in constraints throws
				// NullPointerException.
				aproved &= constraints.get(key).equals(dt.get(key));
				break;
			case IsPrimitive:
				// Both sides are parsed, so "TRUE" matches "true", and a missing value counts as
				// false.
				aproved &= Boolean.parseBoolean(dt.get(EDataType.IsPrimitive)) == Boolean.parseBoolean(constraints
						.get(EDataType.IsPrimitive));
				break;
			case Version:
				// Every type carries version "1.0", so only that value can match.
				aproved &= constraints.get(key).equals("1.0");
				break;
			}
		}
		return aproved;
	}

	/**
	 * Check if the relation meets the constraints of search routine.
	 * 
	 * @param constraints
	 *            Constraints of the query.
	 * @param rel
	 *            DataTypeRelation to meet the constraints.
	 * @return true if the constraints are met false otherwise.
	 */
	protected boolean testRel(Map<EDataType, String> constraints, Map<EDataType, String> rel) {
		boolean aproved = true;
		for (EDataType key : constraints.keySet()) {

			switch (key) {
			case CreationTime:
			case Description:
			case Id:
			case Name:
			case IsPrimitive:
			case Version:
				// Type fields are left to testObj.
				continue;
			}
			// A constrained key missing from the relation fails the match. Empty constraints
			// accept every relation.
			aproved &= rel.containsKey(key) && rel.get(key).equals(constraints.get(key));
		}
		return aproved;
	}

	/**
	 * If not caching has finished block on the lock.
	 * 
	 * @throws StorageCommunicationException
	 */
	public List<Map<EDataType, String>> getDataTypesThatVerify(Map<EDataType, String> constraints)
			throws StorageCommunicationException {
		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}
		List<Map<EDataType, String>> list = new ArrayList<Map<EDataType, String>>();

		// There are three modes. With no relation end given, all types are tested. A
		// RelationSource of null or "null" tests only root types. Any other relation end tests
		// relations, merged with the type at the other end.
		if (!constraints.containsKey(EDataType.RelationSource)
				&& !constraints.containsKey(EDataType.RelationTarget)) {

			// We require classes
			for (Map<EDataType, String> aux : data_cache.values()) {
				if (testObj(constraints, aux)) {
					list.add(aux);
				}
			}

		} else if (constraints.containsKey(EDataType.RelationSource)
				&& (constraints.get(EDataType.RelationSource) == null || constraints.get(EDataType.RelationSource)
						.equalsIgnoreCase("null"))) {

			// Root class
			for (Map<EDataType, String> aux : roots) {
				if (testObj(constraints, aux)) {
					list.add(aux);
				}
			}

		} else {

			// We require relations
			for (Map<EDataType, String> rel : relation_cache.values()) {
				if (testRel(constraints, rel)) {
					Map<EDataType, String> aux = new HashMap<EDataType, String>();
					aux.putAll(rel);
					if (constraints.containsKey(EDataType.RelationSource)) {
						// Data fields of the other end's type overwrite the relation fields, and
						// testObj then checks the type constraints on the merged map. Because ISA
						// puts the parent in RelationSource, asking by RelationSource X returns
						// the subtypes of X.
						aux.putAll(data_cache.get(rel.get(EDataType.RelationTarget)));
					} else {
						aux.putAll(data_cache.get(rel.get(EDataType.RelationSource)));
					}
					if (testObj(constraints, aux)) {
						list.add(aux);
					}
				}
			}
		}

		return list;
	}

	/** {@inheritDoc} */
	public Map<EDataType, String> getDataTypeRelation(String id) throws StorageCommunicationException,
			ResourceNotFoundException {
		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}

		Map<EDataType, String> rel = relation_cache.get(id);

		if (rel == null) {
			throw new ResourceNotFoundException("DataType Relation: " + id);
		}

		return rel;
	}

	/**
	 * If not caching has finished block on the lock.
	 * 
	 * @throws StorageCommunicationException
	 */
	public List<Map<EDataType, String>> getDataTypeRelationsThatVerify(Map<EDataType, String> constraints)
			throws StorageCommunicationException {
		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}
		List<Map<EDataType, String>> list = new ArrayList<Map<EDataType, String>>();

		for (Map<EDataType, String> rel : relation_cache.values()) {
			if (testRel(constraints, rel)) {
				list.add(rel);
			}
		}

		return list;
	}

	/**
	 * If not caching has finished block on the lock.
	 * 
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	public Map<EDataType, String> addDataType(Map<EDataType, String> dataType) throws StorageCommunicationException,
			AccessDeniedException {
		// The read-only check comes before waiting for the cache, so refused writes never block.
		if (ro) {
			throw new AccessDeniedException("ReadOnly Access.");
		}

		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}

		// Main register obj.
		String xml = "<registerObjectClass><objectType>" + escapeXml(dataType.get(EDataType.Name)) + "</objectType>"
				+ "<Description>" + "<![CDATA[" + escapeCData(dataType.get(EDataType.Description)) + "]]>" + "</Description>";

		// A type not given as Extended is made to extend the Object class. This replaces
		// RelationType and RelationSource in the caller's map, so from here on RelationType is
		// Extended.
		if (!dataType.containsKey(EDataType.RelationType)
				|| !dataType.get(EDataType.RelationType).equalsIgnoreCase(EDataTypeRelation.Extended.name())) {
			dataType.put(EDataType.RelationType, EDataTypeRelation.Extended.name());
			dataType.put(EDataType.RelationSource, "urn:lsid:biomoby.org:objectclass:Object");
		}

		if (dataType.get(EDataType.RelationType).equalsIgnoreCase(EDataTypeRelation.Extended.name())) {
			xml += "<Relationship relationshipType=\"ISA\"><objectType>"
					+ escapeXml(dataType.get(EDataType.RelationSource)) + "</objectType>" + "</Relationship>";

		} else if (dataType.get(EDataType.RelationType).equalsIgnoreCase(EDataTypeRelation.Array.name())) {
			xml += "<Relationship relationshipType=\"HAS\"><objectType articleName=\""
					+ escapeXml(dataType.get(EDataType.RelationAttributeName)) + "\">"
					+ escapeXml(dataType.get(EDataType.RelationTarget)) + "</objectType>" + "</Relationship>";
		} else if (dataType.get(EDataType.RelationType).equalsIgnoreCase(EDataTypeRelation.Contains.name())) {
			xml += "<Relationship relationshipType=\"HASA\"><objectType articleName=\""
					+ escapeXml(dataType.get(EDataType.RelationAttributeName)) + "\">"
					+ escapeXml(dataType.get(EDataType.RelationTarget)) + "</objectType>" + "</Relationship>";
		}

		xml += "<authURI>registry.example</authURI>" + "<contactEmail>contact@registry.example</contactEmail>"
				+ "</registerObjectClass>";

		Object args[] = { xml };
		Document res = this.caller.callService("registerObjectClass", args);

		Element root = res.getRootElement();
		// A success value of 0 means the registry refused the request, and its message is passed
		// on. A non-numeric value throws NumberFormatException.
		if (Integer.parseInt(root.getChildText("success")) == 0) {
			throw new StorageCommunicationException(root.getChildText("message"));
		}

		// The registry's id, including any creation-time suffix, is written back into the caller's
		// map.
		dataType.put(EDataType.Id, root.getChildText("id"));

		Map<EDataType, String> dt = new HashMap<EDataType, String>();
		String lsid = dataType.get(EDataType.Id);
		String name = dataType.get(EDataType.Name);
		String creationTime = "";
		if (!lsid.substring(0, lsid.lastIndexOf(":")).endsWith("objectclass")) {
			creationTime = (lsid.substring(lsid.lastIndexOf(":") + 1, lsid.length()));
			lsid = lsid.substring(0, lsid.lastIndexOf(":"));
		}
		dt.put(EDataType.Id, lsid);
		dt.put(EDataType.Name, name);
		dt.put(EDataType.Description, dataType.get(EDataType.Description));
		dt.put(EDataType.Version, "1.0");
		dt.put(EDataType.CreationTime, ConvertTime.convertTime(creationTime));
		dt.put(EDataType.IsPrimitive,
				(name.equalsIgnoreCase("String") || name.equalsIgnoreCase("Integer") || name.equalsIgnoreCase("Boolean")
						|| name.equalsIgnoreCase("DateTime") || (name
						.equalsIgnoreCase("Float")) ? "true" : "false"));
		// A copy goes into the cache, so changes to the returned map do not reach it.
		data_cache.put(lsid, new HashMap<EDataType, String>(dt));

		// Add new relation: the parent link, kept as loadData keeps it (parent as source, this type
		// as target).
		Map<EDataType, String> dtRel = new HashMap<EDataType, String>();
		String relation_lsid = dataType.get(EDataType.RelationSource);
		dtRel.put(EDataType.RelationSource, relation_lsid);
		String obj2_lsid = lsid;
		if (!obj2_lsid.substring(0, obj2_lsid.lastIndexOf(":")).endsWith("objectclass")) {
			obj2_lsid = obj2_lsid.substring(0, obj2_lsid.lastIndexOf(":"));
		}
		dtRel.put(EDataType.RelationTarget, obj2_lsid);
		dtRel.put(EDataType.RelationDescription, "");
		String relationtype = dataType.get(EDataType.RelationType);
		if (relationtype.equalsIgnoreCase(EDataTypeRelation.Extended.name())) {
			dtRel.put(EDataType.RelationType, "Extended");
			relation_lsid += ";Extended;";
		} else if (relationtype.equalsIgnoreCase(EDataTypeRelation.Array.name())) {
			dtRel.put(EDataType.RelationType, "Array");
			dtRel.put(EDataType.RelationAttributeName, dataType.get(EDataType.RelationAttributeName));
			relation_lsid += ";Array:" + dtRel.get(EDataType.RelationAttributeName) + ";";
		} else if (relationtype.equalsIgnoreCase(EDataTypeRelation.Contains.name())) {
			dtRel.put(EDataType.RelationType, "Contains");
			dtRel.put(EDataType.RelationAttributeName, dataType.get(EDataType.RelationAttributeName));
			relation_lsid += ";Contains:" + dtRel.get(EDataType.RelationAttributeName) + ";";
		}
		relation_lsid += dtRel.get(EDataType.RelationTarget);
		dtRel.put(EDataType.RelationId, relation_lsid);
		relation_cache.put(relation_lsid, dtRel);

		return dt;
	}

	/**
	 * Pick objects from cache and update them in remote repository.
	 * 
	 * @param id
	 * @return
	 * @throws StorageCommunicationException
	 */
	protected boolean updateRepoFromCache(String id) throws StorageCommunicationException {

		// Remove
		String param = "<deregisterObjectClass><objectType>" + escapeXml(id.substring(id.lastIndexOf(":") + 1))
				+ "</objectType>" + "</deregisterObjectClass>";

		Object args[] = { param };
		Document res = this.caller.callService("deregisterObjectClass", args);

		Element root = res.getRootElement();
		if (Integer.parseInt(root.getChildText("success")) == 0) {
			throw new StorageCommunicationException(root.getChildText("message"));
		}

		// Main register obj.
		Map<EDataType, String> dataType = data_cache.get(id);
		String xml = "<registerObjectClass><objectType>" + escapeXml(dataType.get(EDataType.Name)) + "</objectType>"
				+ "<Description>" + "<![CDATA[" + escapeCData(dataType.get(EDataType.Description)) + "]]>" + "</Description>";

		String ISA_xml = "<Relationship relationshipType=\"ISA\">";
		String HAS_xml = "<Relationship relationshipType=\"HAS\">";
		String HASA_xml = "<Relationship relationshipType=\"HASA\">";

		// Only relations of this type are sent: Extended ones whose target (the child) it is, the
		// others whose source it is. They are matched ignoring case, and each kind is grouped under
		// its own Relationship element.
		for (Map<EDataType, String> rel : relation_cache.values()) {
			if (rel.get(owner(rel)).equalsIgnoreCase(dataType.get(EDataType.Id))) {
				if (rel.get(EDataType.RelationType).equalsIgnoreCase(EDataTypeRelation.Extended.name())) {
					ISA_xml += "<objectType>" + escapeXml(rel.get(EDataType.RelationSource)) + "</objectType>";
				} else if (rel.get(EDataType.RelationType).equalsIgnoreCase(EDataTypeRelation.Array.name())) {
					HAS_xml += "<objectType articleName=\"" + escapeXml(rel.get(EDataType.RelationAttributeName)) + "\">"
							+ escapeXml(rel.get(EDataType.RelationTarget)) + "</objectType>";
				} else if (rel.get(EDataType.RelationType).equalsIgnoreCase(EDataTypeRelation.Contains.name())) {
					HASA_xml += "<objectType articleName=\"" + escapeXml(rel.get(EDataType.RelationAttributeName)) + "\">"
							+ escapeXml(rel.get(EDataType.RelationTarget)) + "</objectType>";
				}
			}
		}

		// Each Relationship element is closed and sent even when it holds no objectType.
		ISA_xml += "</Relationship>";

		HAS_xml += "</Relationship>";

		HASA_xml += "</Relationship>";

		xml += ISA_xml + HAS_xml + HASA_xml + "<authURI>" + "registry.example" + "</authURI>" + "<contactEmail>"
				+ "contact@registry.example" + "</contactEmail>" + "</registerObjectClass>";

		args = new Object[] { xml };
		res = this.caller.callService("registerObjectClass", args);

		root = res.getRootElement();
		if (Integer.parseInt(root.getChildText("success")) == 0) {
			throw new StorageCommunicationException(root.getChildText("message"));
		}

		dataType.put(EDataType.Id, root.getChildText("id"));

		// The cached map is updated in place with the new id, without its creation-time suffix,
		// and with the new creation time.
		String lsid = dataType.get(EDataType.Id);
		String creationTime = "";
		if (!lsid.substring(0, lsid.lastIndexOf(":")).endsWith("objectclass")) {
			creationTime = (lsid.substring(lsid.lastIndexOf(":") + 1, lsid.length()));
			lsid = lsid.substring(0, lsid.lastIndexOf(":"));
		}
		dataType.put(EDataType.Id, lsid);
		dataType.put(EDataType.CreationTime, ConvertTime.convertTime(creationTime));
		return true;
	}

	/**
	 * If not caching has finished block on the lock.
	 * 
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	public Map<EDataType, String> addDataTypeRelation(Map<EDataType, String> rel)
			throws StorageCommunicationException, AccessDeniedException {
		if (ro) {
			throw new AccessDeniedException("ReadOnly Access.");
		}

		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}
		//Add relation
		String rel_lsid = rel.get(EDataType.RelationSource) + ";";
		if (rel.get(EDataType.RelationType).equalsIgnoreCase(EDataTypeRelation.Extended.name())) {
			rel_lsid += rel.get(EDataType.RelationType) + ";";
			// The parent given replaces the Object link that addDataType gives a type without one.
			relation_cache.remove("urn:lsid:biomoby.org:objectclass:Object;Extended;" + rel.get(EDataType.RelationTarget));
		} else {
			rel_lsid += rel.get(EDataType.RelationType) + ":" + rel.get(EDataType.RelationAttributeName) + ";";
		}
		rel_lsid += rel.get(EDataType.RelationTarget);
		rel.put(EDataType.RelationId, rel_lsid);
		// A copy is cached, while the caller's map gains the RelationId. The type the relation
		// belongs to (the child for Extended, else the source) is then re-sent with all its relations.
		relation_cache.put(rel_lsid, new HashMap<EDataType, String>(rel));
		updateRepoFromCache(rel.get(owner(rel)));
		return rel;
	}

	/** The end of a relation whose type registers it: the child for Extended, else the source. */
	private static EDataType owner(Map<EDataType, String> rel) {
		return EDataTypeRelation.Extended.name().equalsIgnoreCase(rel.get(EDataType.RelationType)) ? EDataType.RelationTarget
				: EDataType.RelationSource;
	}

	/**
	 * If not caching has finished block on the lock.
	 * 
	 * @throws AccessDeniedException
	 * @throws ResourceNotFoundException
	 * @throws StorageCommunicationException
	 */
	public int updateDataType(String id, Map<EDataType, String> changes) throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		if (ro) {
			throw new AccessDeniedException("ReadOnly Access.");
		}

		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}

		Map<EDataType, String> dt = data_cache.get(id);

		if (dt == null) {
			throw new ResourceNotFoundException("DataType Relation: " + id);
		}

		dt.putAll(changes);
		updateRepoFromCache(id);
		return 1;
	}

	/**
	 * If not caching has finished block on the lock.
	 * 
	 * @throws AccessDeniedException
	 * @throws ResourceNotFoundException
	 * @throws StorageCommunicationException
	 */
	public int updateDataTypeRelation(String id, Map<EDataType, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		if (ro) {
			throw new AccessDeniedException("ReadOnly Access.");
		}

		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}

		Map<EDataType, String> rel = relation_cache.get(id);

		if (rel == null) {
			throw new ResourceNotFoundException("DataType Relation: " + id);
		}

		rel.putAll(changes);
		// The type the relation belongs to (the child for Extended, else the source) is re-sent.
		updateRepoFromCache(rel.get(owner(rel)));
		return 1;
	}

	/**
	 * If not caching has finished block on the lock.
	 * 
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	public boolean deleteDataType(String id) throws StorageCommunicationException, AccessDeniedException {
		if (ro) {
			throw new AccessDeniedException("ReadOnly Access.");
		}

		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}

		String param = "<deregisterObjectClass><objectType>" + escapeXml(id.substring(id.lastIndexOf(":") + 1))
				+ "</objectType>" + "</deregisterObjectClass>";

		Object args[] = { param };
		Document res = this.caller.callService("deregisterObjectClass", args);

		Element root = res.getRootElement();
		if (Integer.parseInt(root.getChildText("success")) == 0) {
			throw new StorageCommunicationException(root.getChildText("message"));
		}

		data_cache.remove(id);
		// Iterates over a copy so that removing from relation_cache does not break the iteration.
		// Relations with the deleted type at either end go, matched ignoring case.
		List<Map<EDataType, String>> rels = new ArrayList<Map<EDataType, String>>(
				relation_cache.values());

		for (int i = 0; i < rels.size(); i++) {
			Map<EDataType, String> rel = rels.get(i);
			if (rel.get(EDataType.RelationSource).equalsIgnoreCase(id)
					|| rel.get(EDataType.RelationTarget).equalsIgnoreCase(id)) {
				relation_cache.remove(rel.get(EDataType.RelationId));
			}
		}
		return true;
	}

	/**
	 * If not caching has finished block on the lock.
	 * 
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	public int deleteDataTypesThatVerify(Map<EDataType, String> constraints) throws StorageCommunicationException,
			AccessDeniedException {
		if (ro) {
			throw new AccessDeniedException("ReadOnly Access.");
		}

		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}

		int res = 0;
		// Matches are collected first, and deletion starts only after the search has finished.
		for (Map<EDataType, String> dt : getDataTypesThatVerify(constraints)) {
			if (deleteDataType(dt.get(EDataType.Id))) {
				res++;
			}
		}

		return res;
	}

	/**
	 * If not caching has finished block on the lock.
	 * 
	 * @throws ResourceNotFoundException
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	public boolean deleteDataTypeRelation(String id) throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		if (ro) {
			throw new AccessDeniedException("ReadOnly Access.");
		}

		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}

		Map<EDataType, String> removed = relation_cache.remove(id);
		updateRepoFromCache(removed != null ? removed.get(owner(removed)) : id.substring(0, id.indexOf(";")));
		return true;
	}

	/**
	 * If not caching has finished block on the lock.
	 * 
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	public int deleteDataTypeRelationsThatVerify(Map<EDataType, String> constraints)
			throws StorageCommunicationException, AccessDeniedException {

		if (ro) {
			throw new AccessDeniedException("ReadOnly Access.");
		}

		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}

		int res = 0;
		for (Map<EDataType, String> rel : getDataTypeRelationsThatVerify(constraints)) {
			try {
				// The relation was found by the search above, so a missing one is reported as a
				// communication failure.
				if (deleteDataTypeRelation(rel.get(EDataType.RelationId))) {
					res++;
				}
			} catch (ResourceNotFoundException e) {
				// IMPOSIBLE, the relation is in repo.
				throw new StorageCommunicationException(e);
			}
		}
		return res;
	}

	/**
	 * No-op.
	 * 
	 * @throws StorageCommunicationException
	 */
	public void rollback() throws StorageCommunicationException {	}

	/**
	 * No-op.
	 * 
	 * @throws StorageCommunicationException
	 */
	public void commit() throws StorageCommunicationException {	}

	/**
	 * If not caching has finished block on the lock.
	 * 
	 * @throws StorageCommunicationException
	 */
	public List<Map<EDataType, String>> getDataTypeRelations() throws StorageCommunicationException {
		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}
		// A new list over the shared cached maps.
		return new ArrayList<Map<EDataType, String>>(relation_cache.values());
	}

}
