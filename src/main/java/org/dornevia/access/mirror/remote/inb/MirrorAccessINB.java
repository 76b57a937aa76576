/*
 * Provides a read-only MirrorAccess backed by a remote SOAP service. The constructor builds the
 * mirror and service clients, then starts a thread that fetches all services and mirrors once into
 * in-memory maps. loadData fills the service map first, because loadM resolves each mirror's
 * service through it and turns the mirror into an EMirror map plus an extended-info map holding
 * its URL. Every getter blocks on the shared lock until that load has set cached, then answers
 * from the maps alone. Add, update and delete operations throw NotImplementedException, and commit
 * and rollback do nothing.
 */
package org.dornevia.access.mirror.remote.inb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.mirror.Mirror;
import org.dornevia.api.mirror.MirrorAccess;
import org.melravan.api.MirrorAccessSoap;
import org.melravan.api.ServiceAccess;
import org.melravan.api.ServiceAccessSoap;

import org.apache.commons.lang.NotImplementedException;

public class MirrorAccessINB implements MirrorAccess {

	/**
	 * Monitor for the load handshake: the loader thread holds it for the whole load, and getters
	 * wait on it until cached turns true.
	 */
	protected Object lock;
	protected org.melravan.api.MirrorAccess mAccess;
	protected ServiceAccess srvAccess;
	/**
	 * Mirrors converted by loadM, keyed by the built id: the service LSID, a colon, then the
	 * mirror URL.
	 */
	protected Map<String, Map<EMirror, String>> mirror_cache;
	/**
	 * Extended info per mirror id, holding only the URL entry.
	 */
	protected Map<String, Map<String, String>> ei_cache;
	/**
	 * Remote service maps keyed by their service Id, with LSID already trimmed by
	 * removeTimestampS.
	 */
	protected Map<String, Map<org.melravan.api.ServiceAccess.EService, String>> s_cache;
	protected boolean cached = false;

	/**
	 * Config must hold Server. ProxyServer, if present, needs a numeric ProxyPort. Both SOAP
	 * clients then share one Options carrying the proxy under the PROXY property; without a proxy
	 * the clients get null options.
	 */
	public MirrorAccessINB(Map<String, String> config) throws StorageCommunicationException {

		lock = new Object();

		if (!config.containsKey("Server")) {
			throw new IllegalArgumentException("You must specify the server's endpoint (Server).");
		}

		try {
			if (config.containsKey("ProxyServer")) {
				if (!config.containsKey("ProxyPort")) {
					throw new IllegalArgumentException("If you set the ProxyServer you must also set the ProxyPort.");
				}
				HttpTransportProperties.ProxyProperties proxyProperties = new HttpTransportProperties.ProxyProperties();
				proxyProperties.setProxyName(config.get("ProxyServer"));
				proxyProperties.setProxyPort(Integer.parseInt(config.get("ProxyPort")));
				Options options = new Options();
				options.setProperty("PROXY", proxyProperties);

				mAccess = new MirrorAccessSoap(config.get("Server"), options);
				srvAccess = new ServiceAccessSoap(config.get("Server"), options);
			} else {
				mAccess = new MirrorAccessSoap(config.get("Server"), null);
				srvAccess = new ServiceAccessSoap(config.get("Server"), null);
			}
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException("The ProxyPort must be a number.");
		}

		// The maps are created after the clients but before the loader thread starts, so loadData
		// never sees them null.
		s_cache = new HashMap<String, Map<org.melravan.api.ServiceAccess.EService, String>>();
		mirror_cache = new HashMap<String, Map<EMirror, String>>();
		ei_cache = new HashMap<String, Map<String, String>>();

		// Load the remote data in the background, retrying until it succeeds;
		// readers wait on the lock until the cache is filled.
		new Thread() {
			@Override
			public void run() {
				synchronized (lock) {
					cached = false;
					while (!cached) {
						try {
							loadData();
							cached = true;
						} catch (StorageCommunicationException e) {
						}
					}
					// Wakes every getter blocked in lock.wait; each rechecks cached before reading
					// the maps.
					lock.notifyAll();
				}
			}
		}.start();
	}

	/**
	 * Write operations are not supported by this class; each throws NotImplementedException.
	 */
	public Map<EMirror, String> addMirror(Map<EMirror, String> mirror, Map<String, String> extendedInfo)
			throws StorageCommunicationException, AccessDeniedException {

		throw new NotImplementedException();

	}

	public boolean deleteMirror(String id)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {

		throw new NotImplementedException();

	}

	public int deleteMirrorsThatVerify(Map<EMirror, String> constraints)
			throws StorageCommunicationException, AccessDeniedException {

		throw new NotImplementedException();

	}

	public Map<String, String> getExtendedInfo(String id) throws StorageCommunicationException, ResourceNotFoundException {

		// Blocks until the loader thread sets cached. An interrupt during the wait is reported as
		// a StorageCommunicationException.
		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}

		if (!ei_cache.containsKey(id)) {
			throw new ResourceNotFoundException(id);
		}

		// Returns a copy, so callers cannot change the cached entry.
		return new HashMap<String, String>(ei_cache.get(id));
	}

	public Map<String, Map<String, String>> getExtendedInfo(List<String> mirrorIds)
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

		Map<String, Map<String, String>> res = new HashMap<String, Map<String, String>>();
		// Unknown ids are skipped rather than failing the call. A repeated id yields one entry,
		// since the result is keyed by id.
		for (String id : mirrorIds) {
			try {
				res.put(id, getExtendedInfo(id));
			} catch (ResourceNotFoundException e) {
			}
		}
		return res;
	}

	public Map<EMirror, String> getMirror(String id) throws StorageCommunicationException, ResourceNotFoundException {

		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}

		if (!mirror_cache.containsKey(id)) {
			throw new ResourceNotFoundException(id);
		}

		return new HashMap<EMirror, String>(mirror_cache.get(id));

	}

	public List<Map<EMirror, String>> getMirrors() throws StorageCommunicationException {

		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}

		// The list is new but holds the cached maps themselves, in HashMap iteration order.
		return new ArrayList<Map<EMirror, String>>(mirror_cache.values());
	}

	public List<Map<EMirror, String>> getMirrors(List<String> mirrorIds) throws StorageCommunicationException {

		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}

		List<Map<EMirror, String>> res = new ArrayList<Map<EMirror, String>>();
		// The result follows the input order. Unknown ids are dropped, and a repeated id appears
		// again, each time as a fresh copy.
		for (String id : mirrorIds) {
			try {
				res.add(getMirror(id));
			} catch (ResourceNotFoundException e) {
			}
		}

		return res;
	}

	public List<Map<EMirror, String>> getMirrorsThatVerify(Map<EMirror, String> constraints)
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

		List<Map<EMirror, String>> res = new ArrayList<Map<EMirror, String>>();
		// An empty constraints map keeps every mirror, since testM then returns true.
		for (Map<EMirror, String> m : getMirrors()) {
			if (testM(m, constraints)) {
				res.add(m);
			}
		}
		return res;
	}

	public int setExtendedInfo(String id, Map<String, String> extendedInfo)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {

		throw new NotImplementedException();

	}

	public int updateMirror(String id, Map<EMirror, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {

		throw new NotImplementedException();

	}

	/**
	 * Drops the last colon-separated segment unless the part before it ends in serviceinstance.
	 * For example, a:service:x:7 becomes a:service:x, while a:serviceinstance:x stays unchanged.
	 * The id must contain a colon.
	 */
	protected String removeTimestampS(String id) {

		String nid = id;

		if (!id.substring(0, id.lastIndexOf(":")).endsWith("serviceinstance")) {
			nid = id.substring(0, id.lastIndexOf(":"));
		}

		return nid;
	}

	/**
	 * Services must load before mirrors, because loadM finds each mirror's service in s_cache. A
	 * failure in either fetch stops the load, and the loader thread retries it.
	 */
	protected void loadData() throws StorageCommunicationException {

		try {
			loadS(srvAccess.getServices());
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}

		try {
			loadM(mAccess.getMirrors());
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}

	}

	protected void loadM(List<Map<org.melravan.api.MirrorAccess.EMirror, String>> inb) {
		for (Map<org.melravan.api.MirrorAccess.EMirror, String> m : inb) {
			loadM(m);
		}
	}

	protected void loadM(Map<org.melravan.api.MirrorAccess.EMirror, String> m) {

		Map<EMirror, String> bm = new HashMap<EMirror, String>();
		// A mirror whose Service value matches no cached service Id is skipped and left out of
		// both caches.
		Map<org.melravan.api.ServiceAccess.EService, String> inb_s = s_cache
				.get(m.get(org.melravan.api.MirrorAccess.EMirror.Service));
		if (inb_s == null) {
			return;
		}

		String srv = inb_s.get(org.melravan.api.ServiceAccess.EService.LSID);
		String url = m.get(org.melravan.api.MirrorAccess.EMirror.URL);
		String id = srv + ":" + url;
		bm.put(EMirror.Id, id);
		bm.put(EMirror.MainProvider, Boolean.toString(false));
		// Only an Activate value of exactly 1 counts as online; any other value gives OFFLINE.
		bm.put(EMirror.Status, m.get(org.melravan.api.MirrorAccess.EMirror.Activate).equals("1")
				? Mirror.EStatus.ONLINE.name() : Mirror.EStatus.OFFLINE.name());
		String[] parts = url.split("/");
		bm.put(EMirror.Host, parts.length > 2 ? parts[2] : parts[0]);
		String type = inb_s.get(org.melravan.api.ServiceAccess.EService.Category);
		// Category matching ignores case, and both async spellings map to the same type; any other
		// category, or none, becomes UNKNOWN.
		if ("moby".equalsIgnoreCase(type)) {
			bm.put(EMirror.Type, Mirror.EType.MOBYSERVICE.name());
		} else if ("moby-async".equalsIgnoreCase(type) || "moby_async".equalsIgnoreCase(type)) {
			bm.put(EMirror.Type, Mirror.EType.MOBYASYNCSERVICE.name());
		} else if ("R".equalsIgnoreCase(type)) {
			bm.put(EMirror.Type, Mirror.EType.RSERVICE.name());
		} else {
			bm.put(EMirror.Type, Mirror.EType.UNKNOWN.name());
		}
		bm.put(EMirror.CreationTime, m.get(org.melravan.api.MirrorAccess.EMirror.CreationTime));
		// Tool carries the same trimmed LSID that prefixes the id.
		bm.put(EMirror.Tool, srv);

		// A second mirror with the same service and URL replaces the first, since they share an
		// id.
		mirror_cache.put(id, bm);

		Map<String, String> ei = new HashMap<String, String>();
		ei.put("URL", url);
		ei_cache.put(id, ei);

	}

	protected void loadS(List<Map<org.melravan.api.ServiceAccess.EService, String>> inb) {
		for (Map<org.melravan.api.ServiceAccess.EService, String> srv : inb) {
			String sid = removeTimestampS(srv.get(org.melravan.api.ServiceAccess.EService.LSID));
			// The trimmed LSID is written back into the service map itself, which loadM later
			// reads.
			srv.put(org.melravan.api.ServiceAccess.EService.LSID, sid);
			s_cache.put(srv.get(org.melravan.api.ServiceAccess.EService.Id), srv);
		}
	}

	/**
	 * Matches only when every constrained key among Id, Status, MainProvider, Tool, Type and
	 * CreationTime equals the mirror's value exactly. Constraints on other keys, such as Host, are
	 * ignored.
	 */
	protected boolean testM(Map<EMirror, String> m, Map<EMirror, String> c) {
		boolean pass = true;

		for (EMirror key : c.keySet()) {
			switch (key) {
			case Id:
			case Status:
			case MainProvider:
			case Tool:
			case Type:
			case CreationTime:
				pass &= m.get(key).equals(c.get(key));
				break;
			default:
			}
		}
		return pass;
	}

	/**
	 * Nothing is buffered, so commit and rollback have no work to do.
	 */
	public void rollback() throws StorageCommunicationException {
	}

	public void commit() throws StorageCommunicationException {
	}

}
