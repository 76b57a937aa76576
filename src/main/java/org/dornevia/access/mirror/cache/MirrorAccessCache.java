/*
 * Serves mirror records and their extended info from two in-memory maps, in front of a
 * MirrorAccess backend that is built by reflection from the config. Reads are answered from the
 * maps alone. Writes go to the backend first and then patch the maps. A daemon UpdateThread
 * reloads both maps from the backend, serializes them to the optional cache file, then sleeps for
 * a stretch that doubles while idle. Every public call resets that stretch. Readers block on each
 * map's monitor until its loaded flag is set, either by loadCache at construction or by the
 * updater's first pass.
 */
package org.dornevia.access.mirror.cache;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.mirror.MirrorAccess;

public class MirrorAccessCache implements MirrorAccess {

	/**
	 * Each flag is set to true by loadCache or by the updater and is never set back to false.
	 * Callers wait on the matching map until it is true.
	 */
	protected boolean m_cached = false;
	protected boolean ei_cached = false;
	/**
	 * Both maps are keyed by the mirror's EMirror.Id value. Wherever both locks are held, m_cache
	 * is taken before ei_cache.
	 */
	protected Map<String, Map<EMirror, String>> m_cache;
	protected Map<String, Map<String, String>> ei_cache;
	
	protected MirrorAccess access;
	protected String file;
	/**
	 * This is the number of minWaitTime-second sleeps per updater pass. It is volatile because
	 * caller threads reset it while the updater reads it.
	 */
	protected volatile int waitTime = 1;
	protected int minWaitTime = 30;
	
	public MirrorAccessCache(Map<String, String> config) throws StorageCommunicationException {
		m_cache = new HashMap<String, Map<EMirror,String>>();
		ei_cache = new HashMap<String, Map<String,String>>();
		file = config.get("CacheFile");
		try {
			// A missing key makes parseInt(null) throw NumberFormatException, so 30 stays. A value
			// of "0" or "-5" is also replaced by 30 below.
			minWaitTime = Integer.parseInt(config.get("MinUpdateTime"));
		} catch (NumberFormatException e) {}
		if (minWaitTime <= 0) {
			minWaitTime = 30;
		}
		try {
			// The class named by AccessType needs a public constructor taking a Map, and it
			// receives the whole config. A missing class, a missing constructor or a failed cast
			// all surface as StorageCommunicationException.
			access = (MirrorAccess) Class.forName(config.get("AccessType")).getConstructor(Map.class).newInstance(config);
		} catch (Exception e) {
			throw new StorageCommunicationException(e);
		}
		// The disk snapshot is loaded before the updater starts, so callers are served while the
		// first backend fetch runs. After that first fetch, the updater stops once the
		// constructing thread has ended.
		loadCache();
		(new UpdateThread(Thread.currentThread())).start();
	}

	/**
	 * Reads the two objects in the order saveCache writes them. A missing or unreadable file is
	 * ignored, so the flags stay false and readers wait for the first backend fetch. If only the
	 * first object reads, only m_cached is set.
	 */
	protected void loadCache() {
		if (file == null) {
			return;
		}
		try (FileInputStream fin = new FileInputStream(file)) {
			@SuppressWarnings("resource")
			ObjectInputStream ois = new ObjectInputStream(fin);
			m_cache.clear();
			m_cache.putAll((Map<String, Map<EMirror, String>>) ois.readObject());
			m_cached = true;
			ei_cache.clear();
			ei_cache.putAll((Map<String, Map<String, String>>) ois.readObject());
			ei_cached = true;
			ois.close();
		} catch (Exception e) {}
	}

	@Override
	public Map<EMirror, String> addMirror(Map<EMirror, String> mirror,
			Map<String, String> extendedInfo)
			throws StorageCommunicationException, AccessDeniedException {
		waitTime = 1;
		Map<MirrorAccess.EMirror, String> res;
		// The extended info is waited for before m_cache is taken, since the updater needs
		// m_cache to load it. Once loaded it stays loaded, so the nested block need not wait.
		synchronized (ei_cache) {
			while (!ei_cached) {
				try {
					ei_cache.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}
		synchronized (m_cache) {
			while (!m_cached) {
				try {
					m_cache.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
			synchronized (ei_cache) {
				// The backend runs first, and its returned map supplies the Id. Both maps are
				// filed under that id, so the extended info lands beside the new record.
				res = access.addMirror(mirror, extendedInfo);
				m_cache.put(res.get(EMirror.Id), res);
				ei_cache.put(res.get(EMirror.Id), extendedInfo);
			}
		}
		return res;
	}

	@Override
	public boolean deleteMirror(String id)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		waitTime = 1;
		boolean res;
		synchronized (ei_cache) {
			while (!ei_cached) {
				try {
					ei_cache.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
		}
		synchronized (m_cache) {
			while (!m_cached) {
				try {
					m_cache.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
			synchronized (ei_cache) {
				// The maps change only when the backend reports true and the id is already cached.
				// A false result leaves them untouched.
				if (((res = access.deleteMirror(id)) == true) && m_cache.containsKey(id)) {
					m_cache.remove(id);
					ei_cache.remove(id);
				}
			}
		}
		return res;
	}

	@Override
	public int deleteMirrorsThatVerify(
			Map<EMirror, String> constraints)
			throws StorageCommunicationException, AccessDeniedException {
		waitTime = 1;
		synchronized (m_cache) {
			while (!m_cached) {
				try {
					m_cache.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
			// The returned count comes from the backend. The local removal below is decided by
			// checkConstraints on its own, so the two numbers can differ.
			int res = access.deleteMirrorsThatVerify(constraints);
			for (Iterator<Map<EMirror, String>> it = m_cache.values().iterator(); it.hasNext();) {
				Map<EMirror, String> m = it.next();
				if (checkConstraints(constraints, m)) {
					// Removing through the iterator lets entries go while the values view is being
					// walked, without a ConcurrentModificationException.
					it.remove();
					synchronized (ei_cache) {
						ei_cache.remove(m.get(EMirror.Id));
					}
				}
			}
			return res;
		}
	}

	public Map<String, String> getExtendedInfo(String id)
			throws StorageCommunicationException, ResourceNotFoundException {
		waitTime = 1;
		synchronized (ei_cache) {
			while (!ei_cached) {
				try {
					ei_cache.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
			if (ei_cache.containsKey(id)) {
				// The returned map is the instance held in the cache, which setExtendedInfo later
				// mutates with putAll.
				return ei_cache.get(id);
			} else {
				throw new ResourceNotFoundException(id);
			}
		}
	}

	@Override
	public Map<String, Map<String, String>> getExtendedInfo(List<String> ids)
			throws StorageCommunicationException {
		waitTime = 1;
		Map<String, Map<String, String>> res;
		synchronized (ei_cache) {
			while (!ei_cached) {
				try {
					ei_cache.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
			res = new HashMap<String, Map<String,String>>();
			// Ids with no cached entry are skipped, whereas the single-id form throws
			// ResourceNotFoundException.
			for (String id:ids) {
				if (ei_cache.containsKey(id)) {
					res.put(id, ei_cache.get(id));
				}
			}
		}
		return res;
	}

	public Map<EMirror, String> getMirror(String id)
			throws StorageCommunicationException, ResourceNotFoundException {
		waitTime = 1;
		synchronized (m_cache) {
			while (!m_cached) {
				try {
					m_cache.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
			if (m_cache.containsKey(id)) {
				return m_cache.get(id);
			} else {
				throw new ResourceNotFoundException(id);
			}
		}
	}

	@Override
	public List<Map<EMirror, String>> getMirrors()
			throws StorageCommunicationException {
		waitTime = 1;
		synchronized (m_cache) {
			while (!m_cached) {
				try {
					m_cache.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
			// The list is new, but it holds the same record maps that sit in the cache.
			return new ArrayList<Map<EMirror,String>>(m_cache.values());
		}
	}
	
	public List<Map<EMirror, String>> getMirrors(List<String> ids)
			throws StorageCommunicationException {
		waitTime = 1;
		List<Map<EMirror, String>> res;
		synchronized (m_cache) {
			while (!m_cached) {
				try {
					m_cache.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
			res = new ArrayList<Map<EMirror,String>>();
			for (String id:ids) {
				if (m_cache.containsKey(id)) {
					res.add(m_cache.get(id));
				}
			}
			return res;
		}
	}

	public List<Map<EMirror, String>> getMirrorsThatVerify(
			Map<EMirror, String> constraints)
			throws StorageCommunicationException {
		waitTime = 1;
		synchronized (m_cache) {
			while (!m_cached) {
				try {
					m_cache.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
			List<Map<EMirror,String>> list = new ArrayList<Map<EMirror,String>>();
			for (Map<EMirror,String> m:m_cache.values()) {
				if (checkConstraints(constraints, m)) {
					list.add(m);
				}
			}
			return list;
		}
	}


	@Override
	public int setExtendedInfo(String id, Map<String, String> extendedInfo)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		waitTime = 1;
		int res;
		synchronized (ei_cache) {
			while (!ei_cached) {
				try {
					ei_cache.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
			// Merges rather than replaces: keys absent from extendedInfo keep their cached values.
			// This happens only when the backend returns a positive count.
			if (((res = access.setExtendedInfo(id, extendedInfo)) > 0) && ei_cache.containsKey(id)) {
				ei_cache.get(id).putAll(extendedInfo);
			}
		}
		return res;
	}


	@Override
	public int updateMirror(String id, Map<EMirror, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		waitTime = 1;
		int res;
		synchronized (m_cache) {
			while (!m_cached) {
				try {
					m_cache.wait();
				} catch (InterruptedException e) {
					throw new StorageCommunicationException(e);
				}
			}
			// Merges the changes the same way as setExtendedInfo, gated on a positive count from
			// the backend and on the id being cached.
			if (((res = access.updateMirror(id, changes)) > 0) && m_cache.containsKey(id)) {
				m_cache.get(id).putAll(changes);
			}
		}
		return res;
	}

	@Override
	public void rollback() throws StorageCommunicationException {
		waitTime = 1;
		// Only forwarded. The maps reflect backend state again after the updater's next pass.
		access.rollback();
	}

	@Override
	public void commit() throws StorageCommunicationException {
		waitTime = 1;
		access.commit();
	}

	/**
	 * Keeps the entry only if every listed key matches exactly. For example, constraints
	 * {Host:"a", Status:"ok"} against {Host:"a", Status:"down"} gives false. Keys outside the case
	 * list are ignored, and empty constraints approve every entry.
	 */
	protected boolean checkConstraints(
			Map<EMirror, String> constraints,
			Map<EMirror, String> m) {
		boolean aproved = true;
		for (EMirror key:constraints.keySet()) {
			switch (key) {
				case Host:
				case Id:
				case Status:
				case CreationTime:
				case Type:
				case MainProvider:
				case Tool:
					// Any listed key falls through to the break. A key missing from m gives null,
					// which never equals the constraint.
					aproved &= (constraints.get(key).equals(m.get(key)));
				default :
					break;
			}
		}
		return aproved;
	}
	
	protected class UpdateThread extends Thread {

		protected Thread parent;
		
		public UpdateThread(Thread parent) {
			setName("MirrorCacheUpdater");
			// A daemon, so a program whose threads have ended is not kept waiting on a refresh.
			setDaemon(true);
			this.parent = parent;
		}
		
		@Override
		public void run() {
			// The first load always runs. The parent is checked once per pass after it, so the
			// thread may outlive its parent by a full sleep.
			do {
				loadMirrors();
				loadExtendedInfos();
				saveCache();
				// Wait interval doubles while idle; any cache access resets it to 1
				try {
					// The bound is reread on every iteration. With waitTime 4 and a call resetting
					// it to 1 during the second sleep, the loop ends once that sleep finishes.
					for (int i=0; i<waitTime; i++) {
						Thread.sleep(minWaitTime*1000);
					}
				} catch (InterruptedException e) {}
				// With the default of 30, an idle updater sleeps 30 s, then 60 s, then 120 s.
				// After a reset to 1 this makes it 2, so the next pass sleeps 60 s.
				waitTime *= 2;
			} while (parent.isAlive());
		}
		
		/**
		 * Retries every second until getMirrors succeeds. The fresh map is swapped in under the
		 * lock, so readers never see a half-filled cache.
		 */
		protected void loadMirrors() {
			Map<String, Map<EMirror, String>> m_cache_aux = new HashMap<String, Map<EMirror,String>>();
			boolean cached = false;
			while (!cached) {
				try {
					for (Map<EMirror,String> m:access.getMirrors()) {
						m_cache_aux.put(m.get(EMirror.Id), m);
					}
					cached = true;
				} catch (StorageCommunicationException e) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {}
				}
			}
			synchronized (m_cache) {
				m_cache.clear();
				m_cache.putAll(m_cache_aux);
				m_cached = true;
				m_cache.notifyAll();
			}
		}
		
		protected void loadExtendedInfos() {
			Map<String, Map<String,String>> ei_cache_aux = new HashMap<String, Map<String,String>>();
			Set<String> ms;
			boolean cached;
			synchronized (m_cache) {
				// The ids are copied and the lock is released before the backend call, so callers
				// are not held up. Extended info is fetched only for the mirrors just loaded.
				ms = new HashSet<String>(m_cache.keySet());
				cached = false;
			}
			while (!cached) {
				try {
					ei_cache_aux.putAll(access.getExtendedInfo(new ArrayList<String>(ms)));
					cached = true;
				} catch (StorageCommunicationException e) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {}
				}
			}
			synchronized (ei_cache) {
				ei_cache.clear();
				ei_cache.putAll(ei_cache_aux);
				ei_cached = true;
				ei_cache.notifyAll();
			}
		}
		
		protected void saveCache() {
			if (file == null) {
				return;
			}
			// Opening the file truncates it, and any failure is ignored. The objects are written
			// in the order loadCache reads them back.
			try (FileOutputStream fout = new FileOutputStream(file)) {
				@SuppressWarnings("resource")
				ObjectOutputStream oos = new ObjectOutputStream(fout);
				synchronized (m_cache) {
					oos.writeObject(m_cache);
				}						
				synchronized (ei_cache) {
					oos.writeObject(ei_cache);
				}						
				oos.close();
			} catch (Exception e) {}
		}
		
	}
	
}
