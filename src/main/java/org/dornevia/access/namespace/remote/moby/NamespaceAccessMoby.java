/*
 * Keeps namespaces on a remote registry service, reached through Caller, and holds an in-memory
 * cache of every namespace keyed by its id. The constructor checks the config, builds the Caller
 * and starts a daemon loader thread. That thread fills the cache through loadData, retries each
 * second until a load succeeds, then wakes any waiting threads. Each interface method first waits
 * on lock until cached is true and then works from the cache. Write methods also send
 * registerNamespace or deregisterNamespace requests and mirror the result in the cache, and an
 * update is done as a deregister followed by a new registration.
 */
package org.dornevia.access.namespace.remote.moby;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dornevia.access.remote.moby.util.Caller;
import org.dornevia.access.remote.moby.util.ConvertTime;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.namespace.NamespaceAccess;
import org.jdom.Document;
import org.jdom.Element;

public class NamespaceAccessMoby implements NamespaceAccess {

	/**
	 * Both defaults are sent in every registerNamespace request; the config never overrides them.
	 */
	protected String DEFAULT_AUTHORITY = "registry.example";
	protected String DEFAULT_EMAIL = "admin@registry.example";
	protected Caller caller;
	
	/**
	 * Set to true only by the loader thread, inside lock; every interface method waits on lock
	 * until it is true.
	 */
	protected boolean cached = false;
	protected Object lock = new Object();
	/**
	 * Null until the first successful loadData, which replaces it with a new ConcurrentHashMap.
	 */
	protected Map<String, Map<ENamespace, String>> namespace_cache;
	
	/**
	 * Taken from ReadOnly; when true, every write method throws AccessDeniedException before
	 * waiting or contacting the service.
	 */
	protected boolean ro = false;
	
	/**
	 * URI and Server are required, and ProxyServer also needs a numeric ProxyPort. The constructor
	 * returns before the cache is loaded.
	 */
	public NamespaceAccessMoby(Map<String, String> config) throws StorageCommunicationException {
		if (!config.containsKey("URI"))
			throw new IllegalArgumentException("You must specify the " +
					"uri (URI).");
		
		if (!config.containsKey("Server"))
			throw new IllegalArgumentException("You must specify the " +
					"server's endpoint (Server).");

		if (config.containsKey("ReadOnly"))
			ro = Boolean.parseBoolean(config.get("ReadOnly"));
		
		if (config.containsKey("ProxyServer")) {
			if (!config.containsKey("ProxyPort"))
				throw new IllegalArgumentException("If you set the " +
						"ProxyServer you must also set the ProxyPort.");
			try {
				this.caller = new Caller(config.get("Server"), config.get("URI"),
						config.get("ProxyServer"), 
						Integer.parseInt(config.get("ProxyPort")));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("The ProxyPort " +
						"must be a number.");
			}
		} else this.caller = new Caller(config.get("Server"), config.get("URI"));
		
		// Started last, so caller is already set when loadData first uses it.
		new LoaderThread().start();
	
	}
	
	// Loads the namespace cache in the background, retrying until it succeeds
	protected class LoaderThread extends Thread {
		
		public LoaderThread() {
			this.setName("NamespaceMobyLoader");
			this.setDaemon(true);
		}
		
		public void run() {
			// The lock is held for the whole retry loop. A thread reaching its synchronized block
			// during loading blocks until the load succeeds, and one already in wait wakes only at
			// notifyAll, so all of them wait indefinitely while the service keeps failing.
			synchronized (lock) {
				cached = false;
				while (!cached) {
					try {
						loadData();
						cached = true;
					} catch (StorageCommunicationException e) {
					} catch (RuntimeException e) {
					}
					// A failed load is tried again a second later, as the caches' loaders do.
					if (!cached) try { Thread.sleep(1000); } catch (InterruptedException e) { }
				}
				lock.notifyAll();
			}
		}
		
	}
	
	@Override
	public Map<ENamespace, String> addNamespace( Map<ENamespace, String> namespace )
			throws StorageCommunicationException, AccessDeniedException {
		Element root = null;
		
		if (ro) throw new AccessDeniedException("ReadOnly Access.");
		
		// The loop rechecks cached after each wakeup, and an interrupt is turned into
		// StorageCommunicationException.
		synchronized (lock) {
			while (!cached)
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				} 
		}

		// The name is escaped as element text, and the description goes inside CDATA through
		// escapeCdata, which turns a null description into an empty section.
		Object[] args = new Object[] {
				"<registerNamespace>"
				+ "<namespaceType>"
				+ escapeXml(namespace.get(ENamespace.Name)) + "</namespaceType>"				
				+ "<contactEmail>"
				+ DEFAULT_EMAIL + "</contactEmail>"	
				+ "<authURI>"
				+ DEFAULT_AUTHORITY + "</authURI>"					
				+ "<Description><![CDATA["
				+ escapeCdata(namespace.get(ENamespace.Description)) + "]]>"
				+ "</Description>"
				+ "</registerNamespace>"};
		
		Document res = caller.callService("registerNamespace", args);
		
		root = res.getRootElement();
		// A success value of 0 means the service refused, and its message becomes the exception
		// text; a non-numeric value throws NumberFormatException.
		if (Integer.parseInt(root.getChildText("success")) == 0)
			throw new StorageCommunicationException(root.getChildText("message"));
		
		String lsid = root.getChildText("id");
		String creationTime = "";
		
		// Versioned LSIDs carry the creation time as their last component
		if (!(lsid.substring(0, lsid.lastIndexOf(":")).endsWith("namespacetype"))) {
			creationTime = lsid.substring(lsid.lastIndexOf(":")+1, lsid.length());
			lsid = lsid.substring(0, lsid.lastIndexOf(":"));
		}
		
		namespace.put(ENamespace.Id, lsid);
		namespace.put(ENamespace.CreationTime, ConvertTime.convertTime(creationTime));
		
		// The cache gets its own copy, while the caller's map, now holding Id and CreationTime, is
		// what gets returned.
		namespace_cache.put(lsid, new HashMap<ENamespace, String>(namespace));
				
		return namespace;
	}

	@Override
	public boolean deleteNamespace( String id ) throws AccessDeniedException,
			StorageCommunicationException, ResourceNotFoundException {
		if (ro) throw new AccessDeniedException("ReadOnly Access.");
		
		synchronized (lock) {
			while (!cached)
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				} 
		}
		
		// Only cached ids can be deleted. The service is called before removal, so a failed call
		// leaves the cache entry in place.
		if (!namespace_cache.containsKey(id)) 
			throw new ResourceNotFoundException("Namespace: " + id);
		
		deleteNamespaceFromRepo(id);
		namespace_cache.remove(id);
		
		return true;
	}

	@Override
	public int deleteNamespacesThatVerify(
			Map<ENamespace, String> constraints)
			throws AccessDeniedException, StorageCommunicationException {
		if (ro) throw new AccessDeniedException("ReadOnly Access.");
		
		synchronized (lock) {
			while (!cached)
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				} 
		}

		int res = 0;
		// Each match is deleted in turn. If one fails, the earlier deletions stay done and the
		// exception ends the loop.
		for (Map<ENamespace, String> ns : getNamespacesThatVerify(constraints)) {
			try {
				deleteNamespace(ns.get(ENamespace.Id));
				res++;
			} catch (ResourceNotFoundException e) {
				throw new StorageCommunicationException(e);
			}
		}
		
		return res;
	}

	@Override
	public Map<ENamespace, String> getNamespace( String id )
			throws StorageCommunicationException, ResourceNotFoundException {
		synchronized (lock) {
			while (!cached)
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				} 
		}

		// The cached map itself is returned, so changes a caller makes to it show up in the cache.
		Map<ENamespace, String> ns = namespace_cache.get(id);
		if (ns == null) 
			throw new ResourceNotFoundException("Namespace: " + id);				

		return ns;
	}

	@Override
	public List<Map<ENamespace, String>> getNamespaces()
			throws StorageCommunicationException {
		synchronized (lock) {
			while (!cached)
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				} 
		}
		
		// The list is a new snapshot, but its maps are the cached ones.
		return new ArrayList<Map<ENamespace, String>>(namespace_cache.values());
	}

	@Override
	public List<Map<ENamespace, String>> getNamespaces(
			List<String> nsIds)
			throws StorageCommunicationException {
		synchronized (lock) {
			while (!cached)
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				} 
		}

		List<Map<ENamespace, String>> res = new ArrayList<Map<ENamespace, String>>();
		for (String id : nsIds) {
			// Unknown ids are skipped silently, and a repeated id adds the same map again.
			if (namespace_cache.containsKey(id)) res.add(namespace_cache.get(id));
		}

		return res;
	}

	@Override
	public List<Map<ENamespace, String>> getNamespacesThatVerify(
			Map<ENamespace, String> constraints)
			throws StorageCommunicationException {
		synchronized (lock) {
			while (!cached)
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				} 
		}

		List<Map<ENamespace, String>> res = new ArrayList<Map<ENamespace, String>>();
		for (Map<ENamespace, String> ns : namespace_cache.values()) {
			if (test(ns, constraints))
				res.add(ns);
		}		
		
		return res;
	}

	@Override
	public int updateNamespaces( String id, Map<ENamespace, String> changes )
			throws AccessDeniedException, StorageCommunicationException,
			ResourceNotFoundException {
		if (ro) throw new AccessDeniedException("ReadOnly Access.");
		
		synchronized (lock) {
			while (!cached)
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				} 
		}
		
		Map<ENamespace, String> ns = namespace_cache.get(id);
		if (ns == null) 
			throw new ResourceNotFoundException("Namespace: " + id);
		
		// The changes are merged into the cached map in place. The entry is then deregistered,
		// uncached and registered again through addNamespace, which puts the Id and CreationTime
		// returned by the service into ns and caches a copy under that id.
		ns.putAll(changes);
		deleteNamespaceFromRepo(id);
		namespace_cache.remove(id);
		addNamespace(ns);

		return 1;
	}
	
	protected void deleteNamespaceFromRepo(String id) 
			throws StorageCommunicationException {
		String lsid = id;
		
		// Only the text after the last colon is sent, so "x:namespacetype:foo" deregisters "foo".
		String param = 	"<deregisterNamespace>"
				+ "<namespaceType>"
				+ escapeXml(lsid.substring(lsid.lastIndexOf(":")+1))
				+ "</namespaceType>"
				+ "</deregisterNamespace>";
		
		Object[] args = new Object[] {param};

		Document res = caller.callService("deregisterNamespace", args);

		Element root = res.getRootElement();
		if (Integer.parseInt(root.getChildText("success")) == 0)
			throw new StorageCommunicationException(root.getChildText("message"));
		
	}

	// Escapes text placed in XML element content
	protected static String escapeXml(String value) {
		// Null passes through unchanged.
		if (value == null) return null;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// Splits any CDATA terminator so the text cannot close the section early
	protected static String escapeCdata(String value) {
		if (value == null) return "";
		// "a]]>b" becomes "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b".
		return value.replace("]]>", "]]]]><![CDATA[>");
	}

	/**
	 * A namespace passes only if every constraint matches. A non-null constraint needs an equal
	 * value, and a null one needs the key absent or null. Empty constraints match every namespace.
	 */
	protected boolean test( Map<ENamespace, String> ns, Map<ENamespace, String> c) {
		boolean pass = true;
		for (ENamespace key : c.keySet()) {
			switch (key) {
			case Id :
			case CreationTime :
			case Name :
			case Description :
			case Parent :
				if (c.get(key) != null) 
					pass &=	c.get(key).equals(ns.get(key));
				else 
					pass &= ns.get(key) == null;
				break;
			}
		}
				
		return pass;
	}
	
	protected void loadData() throws StorageCommunicationException {
		// Results go into a local map that is swapped in only at the end, so a failure partway
		// keeps the previous cache.
		Map<String, Map<ENamespace, String>> internal_namespace_cache = new ConcurrentHashMap<String, Map<ENamespace, String>>();
		
		Object[] args = new Object[] {};
		Document reldoc = caller.callService("retrieveNamespaces", args);
		
		// Each child element is one namespace, with lsid and name attributes and a Description
		// child.
		for (Object o : reldoc.getRootElement().getChildren()) {
			Element obj = (Element) o;
			Map<ENamespace, String> namespace = new HashMap<ENamespace, String>(); 
			String lsid = obj.getAttributeValue("lsid");
			String name = obj.getAttributeValue("name");
			String creationTime = "";
			
			// The same id and creation-time split as in addNamespace.
			if (!(lsid.substring(0, lsid.lastIndexOf(":")).endsWith("namespacetype"))) {
				creationTime = lsid.substring(lsid.lastIndexOf(":")+1, lsid.length());
				lsid = lsid.substring(0, lsid.lastIndexOf(":"));
			}
			
			namespace.put(ENamespace.Id, lsid);
			namespace.put(ENamespace.Name, name);
			namespace.put(ENamespace.Description, obj.getChildText("Description"));
			namespace.put(ENamespace.CreationTime, ConvertTime.convertTime(creationTime));
			
			internal_namespace_cache.put(lsid, namespace);
		}
		
		namespace_cache = internal_namespace_cache;
	}

}
