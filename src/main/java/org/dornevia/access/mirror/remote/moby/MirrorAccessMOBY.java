/*
 * Presents remote MOBY services as read-only mirror records. The constructor reads connection
 * settings from a config map, builds a Caller and starts a daemon thread that fetches the full
 * service list and fills two caches keyed by service id. Read methods block on the shared lock
 * until that load has succeeded, then answer from the caches. Write methods change nothing: they
 * throw AccessDeniedException when read-only, otherwise StorageCommunicationException. Commit and
 * rollback do nothing.
 */
package org.dornevia.access.mirror.remote.moby;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dornevia.access.remote.moby.util.Caller;
import org.dornevia.access.remote.moby.util.ConvertTime;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.mirror.Mirror;
import org.dornevia.api.mirror.MirrorAccess;
import org.jdom.Document;
import org.jdom.Element;

public class MirrorAccessMOBY implements MirrorAccess
{
	/**
	 * Monitor for the cached flag: the loader holds it for the whole load and calls notifyAll on
	 * it when done, and readers wait on it.
	 */
	protected Object lock = new Object();
	/**
	 * Defaults to true. Boolean.parseBoolean gives true only for "true" in any case, so a ReadOnly
	 * value such as "yes" turns this off.
	 */
	protected boolean ro = true;
	/**
	 * Becomes true only after loadData returns without throwing.
	 */
	protected boolean cached = false;
	
	protected Caller caller;
	/**
	 * Both caches share the same key, the service lsid with any creation-time suffix removed;
	 * ei_cache holds only the service URL.
	 */
	protected Map<String, Map<EMirror,String>> mirror_cache;
	protected Map<String, Map<String,String>> ei_cache;

	/**
	 * URI and Server are required, and ProxyServer needs a ProxyPort that parses as an int: "8080"
	 * is accepted, while "80a" gives IllegalArgumentException.
	 */
	public MirrorAccessMOBY(Map<String,String> config)
	throws StorageCommunicationException
	{
		if (!config.containsKey("URI"))
			throw new IllegalArgumentException("You must specify the uri (URI).");
		if (!config.containsKey("Server"))
			throw new IllegalArgumentException("You must specify the server's endpoint (Server).");
		if (config.containsKey("ReadOnly"))
			ro = Boolean.parseBoolean(config.get("ReadOnly"));
		if (config.containsKey("ProxyServer")) {
			if (!config.containsKey("ProxyPort"))
				throw new IllegalArgumentException("If you set the ProxyServer you must also set the ProxyPort.");
			try {
				caller = new Caller(config.get("Server"),config.get("URI"),config.get("ProxyServer"),Integer.parseInt(config.get("ProxyPort")));
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException("The ProxyPort must be a number.");
			}
		} else {
			caller = new Caller(config.get("Server"),config.get("URI"));
		}
		mirror_cache = new HashMap<String, Map<EMirror,String>>();
		ei_cache = new HashMap<String, Map<String,String>>();
		// Started last because the loader uses caller and both cache maps, which must already
		// exist.
		new LoaderThread().start();
	}
	
	protected class LoaderThread extends Thread
	{
		public LoaderThread()
		{
			setName("MirrorMobyLoader");
			// As a daemon thread, an unfinished retry loop does not keep the JVM running.
			setDaemon(true);
		}
		
		public void run()
		{
			// The lock is held across every retry, so readers block until a load succeeds. Any
			// StorageCommunicationException or RuntimeException is swallowed and the load is tried
			// again, with no limit on attempts.
			synchronized(lock) {
				cached = false;
				while (!cached) {
					try {
						loadData();
						cached = true;
					} catch (StorageCommunicationException e) {
					} catch (RuntimeException e) { }
					// A failed load is tried again a second later, as the caches' loaders do.
					if (!cached) try { Thread.sleep(1000); } catch (InterruptedException e) { }
				}
				lock.notifyAll();
			}
		}
	}

	public Map<EMirror, String> addMirror(Map<EMirror, String> mirror, Map<String, String> extendedInfo)
	throws StorageCommunicationException, AccessDeniedException
	{
		// The read-only check comes first, so a read-only instance reports AccessDeniedException
		// rather than the missing mirror support.
		if (ro) throw new AccessDeniedException("ReadOnly Access.");
		throw new StorageCommunicationException("MOBY don't support mirrors. " +
				"The services have only one mirror and it is created with the service.");
	}

	public boolean deleteMirror(String id)
	throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		if (ro) throw new AccessDeniedException("ReadOnly Access.");
		throw new StorageCommunicationException("MOBY don't support mirrors. " +
				"The services have only one mirror and it is created with the service.");
	}

	public int deleteMirrorsThatVerify(Map<EMirror, String> constraints)
	throws StorageCommunicationException, AccessDeniedException
	{
		if (ro) throw new AccessDeniedException("ReadOnly Access.");
		throw new StorageCommunicationException("MOBY don't support mirrors. " +
				"The services have only one mirror and it is created with the service.");
	}

	public Map<String, String> getExtendedInfo(String id)
	throws StorageCommunicationException, ResourceNotFoundException
	{
		synchronized (lock) {
			// The loop re-checks cached after each wake-up. An interrupt while waiting is turned
			// into StorageCommunicationException.
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}
		if (!ei_cache.containsKey(id))
			throw new ResourceNotFoundException(id);
		// A copy is returned, so changes the caller makes do not reach the cache.
		return new HashMap<String, String>(ei_cache.get(id));
	}

	/**
	 * Ids with no cache entry are left out of the result with no error. Each lookup waits for the
	 * load on its own.
	 */
	public Map<String, Map<String, String>> getExtendedInfo(List<String> id)
	throws StorageCommunicationException
	{
		Map<String, Map<String, String>> res = new HashMap<String, Map<String, String>>();
		for (String m : id)
			try {
				res.put(m, getExtendedInfo(m));
			} catch (ResourceNotFoundException e) { }
		return res;
	}

	public Map<EMirror, String> getMirror(String id)
	throws StorageCommunicationException, ResourceNotFoundException
	{
		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}
		if (!mirror_cache.containsKey(id))
			throw new ResourceNotFoundException(id);
		return new HashMap<EMirror, String>(mirror_cache.get(id));
	}

	public List<Map<EMirror, String>> getMirrors()
	throws StorageCommunicationException
	{
		synchronized (lock) {
			while (!cached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}
		// The list holds the cache's own maps, not copies.
		return new ArrayList<Map<EMirror, String>>(mirror_cache.values());
	}

	public List<Map<EMirror, String>> getMirrors(List<String> mirrorIds)
	throws StorageCommunicationException
	{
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
		// Unknown ids are skipped, and results keep the order of the requested ids.
		for (String m : mirrorIds)
			if (mirror_cache.containsKey(m))
				res.add(new HashMap(mirror_cache.get(m)));
		return res;
	}

	public List<Map<EMirror, String>> getMirrorsThatVerify(Map<EMirror, String> constraints)
	throws StorageCommunicationException
	{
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
		// Matching maps are added without copying.
		for (Map<EMirror, String> mirror : mirror_cache.values())
			if (testMirror(mirror, constraints))
				res.add(mirror);
		return res;
	}

	public int setExtendedInfo(String id, Map<String, String> extendedInfo)
	throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		if (ro) throw new AccessDeniedException("ReadOnly Access.");
		throw new StorageCommunicationException("MOBY don't support mirrors. " +
				"The services have only one mirror and it is created with the service.");
	}

	public int updateMirror(String id, Map<EMirror, String> changes)
	throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		if (ro) throw new AccessDeniedException("ReadOnly Access.");
		throw new StorageCommunicationException("MOBY don't support mirrors. " +
				"The services have only one mirror and it is created with the service.");
	}

	public void rollback()
	throws StorageCommunicationException
	{
	}
	
	public void commit()
	throws StorageCommunicationException
	{
	}
	
	/**
	 * Every constraint whose key is one of the six listed must equal the mirror's value; other
	 * keys such as Host are ignored. For example, {Type=MOBYSERVICE, Host=x} matches every MOBY
	 * service whatever its host, and an empty constraint map matches all mirrors.
	 */
	protected boolean testMirror(Map<EMirror, String> m, Map<EMirror, String> c)
	{
		boolean valid = true;
		for (EMirror key : c.keySet())
			switch (key) {
				case Id:
				case Tool:
				case Type:
				case Status:
				case MainProvider:
				case CreationTime:
					// Constraint values must not be null, because equals is called on them.
					valid &= c.get(key).equals(m.get(key));
			}
		return valid;
	}
	
	protected void loadData()
	throws StorageCommunicationException
	{
		// One findService call with an empty request lists every service, and each Service element
		// becomes one mirror.
		Document doc = caller.callService("findService", new Object [] {"<findService/>"});
		Element services = doc.getRootElement();
		for (Object child : services.getChildren("Service"))
			loadMirror((Element) child);
	}
	
	protected String loadMirror(Element service)
	throws StorageCommunicationException
	{
		Map<EMirror,String> mmap = new HashMap<EMirror,String>();
		String s_lsid = service.getAttributeValue("lsid");
		String creationTime = "";
		// If the part before the last colon does not end with "serviceinstance", the last segment
		// is taken as the creation time and removed from the id. "a:auth,name:T1" gives id
		// "a:auth,name" and time "T1", while "a:serviceinstance:x" is kept whole with an empty
		// time. An lsid with no colon throws here, and the loader retries.
		if (!s_lsid.substring(0,s_lsid.lastIndexOf(":")).endsWith("serviceinstance")) {
			creationTime = s_lsid.substring(s_lsid.lastIndexOf(":")+1,s_lsid.length());
			s_lsid = s_lsid.substring(0,s_lsid.lastIndexOf(":"));
		}
		mmap.put(EMirror.Id, s_lsid);
		// Tool repeats the id, since each service is its own single mirror.
		mmap.put(EMirror.Tool, s_lsid);
		mmap.put(EMirror.CreationTime, ConvertTime.convertTime(creationTime));
		mmap.put(EMirror.MainProvider,Boolean.toString(true));
		// Status stays UNKNOWN because no service is probed.
		mmap.put(EMirror.Status,Mirror.EStatus.UNKNOWN.name());
		try {
			mmap.put(EMirror.Host,service.getChildText("URL").split("/")[2]);
		} catch (IndexOutOfBoundsException ioobe) {
			mmap.put(EMirror.Host,"unknown");
		}
		String type = service.getChildText("Category");
		if (type == null) type = "";
		// Category is matched without regard to case, and a missing Category falls through to
		// UNKNOWN.
		if (type.equalsIgnoreCase("moby")) {
			mmap.put(EMirror.Type,Mirror.EType.MOBYSERVICE.name());
		} else if (type.equalsIgnoreCase("moby-async") || type.equalsIgnoreCase("moby_async")) {
			mmap.put(EMirror.Type,Mirror.EType.MOBYASYNCSERVICE.name());
		} else if (type.equalsIgnoreCase("R")) {
			mmap.put(EMirror.Type,Mirror.EType.RSERVICE.name());
		} else {
			mmap.put(EMirror.Type,Mirror.EType.UNKNOWN.name());
		}
		// A later service with the same id replaces the earlier entry.
		mirror_cache.put(s_lsid,mmap);
		Map<String,String> eimap = new HashMap<String,String>();
		// The raw URL text is stored, and it is null when the element is absent.
		eimap.put("URL", service.getChildText("URL"));
		ei_cache.put(s_lsid,eimap);
		return s_lsid;
	}
}
