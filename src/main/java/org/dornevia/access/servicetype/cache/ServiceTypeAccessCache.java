/*
 * Caches service types, the relations between them and the services of each type in front of a
 * ServiceTypeAccess back end chosen by class name in the config, and answers reads from memory.
 * Each of the three maps has its own loaded flag and its own monitor. Public methods block on a
 * map until its flag is set; write calls go to the back end first and then patch the map. A daemon
 * updater thread reloads types, then relations, then services of type, wakes the waiters and
 * rewrites the cache file, which the constructor may have used to fill the maps at start. Every
 * public call resets the refresh backoff, so the next pause shrinks back to one period.
 */
package org.dornevia.access.servicetype.cache;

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
import org.dornevia.api.servicetype.ServiceTypeAccess;

/**
 * This class implements ServiceTypeAccess storing the Service Type information locally.
 * The information is kept locally even if the service is stopped (and it is restarted) if it
 * is configured to store the cache in a file (CacheFile property). If the property is not
 * configured the cache will be empty when the service is restored after a crash.
 */
public class ServiceTypeAccessCache implements ServiceTypeAccess {

  /**
   * Each flag turns true once its map has been filled, by the cache file or by the updater, and
   * then stays true; public methods wait on the map's monitor until then.
   */
  protected boolean st_cached = false;
  protected boolean rel_cached = false;
  protected boolean sot_cached = false;
  /**
   * Service types keyed by Id; rel_cache holds relations keyed by RelationId; sot_cache maps a
   * type Id to the services of that type.
   */
  protected Map<String,Map<EServiceType,String>> st_cache = new HashMap<String, Map<EServiceType,String>>();
  protected Map<String,Map<EServiceType,String>> rel_cache = new HashMap<String, Map<EServiceType,String>>();
  protected Map<String,List<String>> sot_cache = new HashMap<String,List<String>>();

  /**
   * The back end that all writes and all of the updater's reloads go through.
   */
  protected ServiceTypeAccess access;

  protected String file;
  /**
   * Number of minWaitTime periods the updater sleeps after a reload; every public method sets it
   * to 1 and the updater doubles it after each pause, so with 30 seconds an idle cache pauses 30,
   * 60, 120 seconds and so on. It is volatile because the sleep loop rereads it, so a call during
   * a pause can cut the pause short.
   */
  protected volatile int waitTime = 1;
  /**
   * Seconds per sleep period; a missing, unparsable or non-positive MinUpdateTime leaves or
   * restores 30.
   */
  protected int minWaitTime= 30;

  public ServiceTypeAccessCache(Map<String,String> config) throws StorageCommunicationException {
    file = config.get("CacheFile");
    try {
      // A missing key hands parseInt a null, which also ends in NumberFormatException and keeps
      // the default.
      minWaitTime = Integer.parseInt(config.get("MinUpdateTime"));
    } catch(NumberFormatException e) {}
    if (minWaitTime <= 0)
      minWaitTime = 30;
    try {
      // The AccessType class needs a public constructor taking the same config Map; any failure to
      // load or build it surfaces as StorageCommunicationException.
      access = (ServiceTypeAccess)Class.forName(config.get("AccessType")).getConstructor(Map.class).newInstance(config);
    } catch(Exception e) {
      throw new StorageCommunicationException(e);
    }
    // The file is read before the updater starts, so nothing races this load, and a readable file
    // lets callers be served before the first reload finishes.
    loadCache();
    // The constructing thread is passed as parent; refreshes repeat only while it is alive.
    new UpdateThread(Thread.currentThread()).start();
  }

  /**
   * Reads the three maps in the order saveCache writes them and sets each flag right after its
   * map, so a file that breaks part way still marks the maps read before the break as loaded. A
   * missing or unreadable file leaves them unloaded, and callers wait for the updater.
   */
  protected void loadCache() {
    if (file == null)
      return;
    try (FileInputStream fin = new FileInputStream(file)) {
      ObjectInputStream ois = new ObjectInputStream(fin);
      st_cache.clear();
      st_cache.putAll((Map<String,Map<EServiceType,String>>)ois.readObject());
      st_cached = true;
      rel_cache.clear();
      rel_cache.putAll((Map<String,Map<EServiceType,String>>)ois.readObject());
      rel_cached = true;
      sot_cache.clear();
      sot_cache.putAll((Map<String,List<String>>)ois.readObject());
      sot_cached = true;
      ois.close();
    } catch(Exception e) {}
  }

  /**
   * The service is added to the cached list only when the back end reports success and the type
   * already has a list; otherwise the cache picks it up at the next reload.
   */
  public boolean addServiceToType(Map<EServiceType,String> relation) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
    waitTime = 1;
    boolean res;
    synchronized(sot_cache) {
      while (!sot_cached) {
        try {
          sot_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      if ((res = access.addServiceToType(relation)) && sot_cache.containsKey(relation.get(EServiceType.Id))) {
        sot_cache.get(relation.get(EServiceType.Id)).add(relation.get(EServiceType.Service));
      }
    }
    return res;
  }

  /**
   * The type is cached under the Id the back end returns, with an empty services list; st_cache is
   * taken before sot_cache, the same order getServiceTypesThatVerify uses.
   */
  public Map<EServiceType,String> addServiceType(Map<EServiceType,String> serviceType) throws StorageCommunicationException, AccessDeniedException {
    waitTime = 1;
    Map<EServiceType,String> res;
    synchronized(st_cache) {
      while (!st_cached) {
        try {
          st_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      res = access.addServiceType(serviceType);
      st_cache.put(res.get(EServiceType.Id), res);
      synchronized(sot_cache) {
        sot_cache.put(res.get(EServiceType.Id), new ArrayList<String>());
      }
    }
    return res;
  }

  /**
   * The full map the back end returns is cached under its RelationId, whereas reloads keep only
   * the three relation keys.
   */
  public Map<EServiceType,String> addServiceTypeRelation(Map<EServiceType,String> serviceTypeRelation) throws StorageCommunicationException, AccessDeniedException {
    waitTime = 1;
    Map<EServiceType,String> res;
    synchronized(rel_cache) {
      while (!rel_cached) {
        try {
          rel_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      res = access.addServiceTypeRelation(serviceTypeRelation);
      rel_cache.put(res.get(EServiceType.RelationId), res);
    }
    return res;
  }

  /**
   * As in addServiceToType, the cached list changes only on success and only if the type has a
   * list.
   */
  public boolean deleteServiceFromType(Map<EServiceType,String> relation) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
    waitTime = 1;
    boolean res;
    synchronized(sot_cache) {
      while (!sot_cached) {
        try {
          sot_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      if ((res = access.deleteServiceFromType(relation)) && sot_cache.containsKey(relation.get(EServiceType.Id))) {
        sot_cache.get(relation.get(EServiceType.Id)).remove(relation.get(EServiceType.Service));
      }
    }
    return res;
  }

  /**
   * Only the type entry is dropped; its services list and any relations naming it stay until the
   * next reload.
   */
  public boolean deleteServiceType(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
    waitTime = 1;
    boolean res;
    synchronized(st_cache) {
      while (!st_cached) {
        try {
          st_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      if ((res = access.deleteServiceType(id)) && st_cache.containsKey(id)) {
        st_cache.remove(id);
      }
    }
    return res;
  }

  public boolean deleteServiceTypeRelation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
    waitTime = 1;
    boolean res;
    synchronized(rel_cache) {
      while (!rel_cached) {
        try {
          rel_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      if ((res = access.deleteServiceTypeRelation(id)) && rel_cache.containsKey(id)) {
        rel_cache.remove(id);
      }
    }
    return res;
  }

  /**
   * Cached relations are removed by this class's own checkConstraints, so how many are dropped
   * here can differ from the back end's count, which is what is returned.
   */
  public int deleteServiceTypeRelationsThatVerify(Map<EServiceType,String> constraints) throws StorageCommunicationException, AccessDeniedException {
    waitTime = 1;
    synchronized(rel_cache) {
      while (!rel_cached) {
        try {
          rel_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      int res = access.deleteServiceTypeRelationsThatVerify(constraints);
      Iterator<Map<EServiceType,String>> it = rel_cache.values().iterator();
      while (it.hasNext()) {
        if(checkConstraints(constraints, it.next())) {
          it.remove();
        }
      }
      return res;
    }
  }

  public int deleteServiceTypesThatVerify(Map<EServiceType,String> constraints) throws StorageCommunicationException, AccessDeniedException {
    waitTime = 1;
    synchronized(st_cache) {
      while (!st_cached) {
        try {
          st_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      // Matching entries are dropped from the cache only after the backing store has answered.
      // The returned count comes from the store, not from the entries removed here.
      int res = access.deleteServiceTypesThatVerify(constraints);
      Iterator<Map<EServiceType,String>> it = st_cache.values().iterator();
      while (it.hasNext()) {
        if(checkConstraints(constraints, it.next())) {
          it.remove();
        }
      }
      return res;
    }
  }

  /**
   * Served from the cache alone. It returns the cached map itself, so a later updateServiceType
   * putAll shows through a map already handed out.
   */
  public Map<EServiceType,String> getServiceType(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
    waitTime = 1;
    synchronized(st_cache) {
      while (!st_cached) {
        try {
          st_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      if (st_cache.containsKey(id))
        return st_cache.get(id);
      else
      throw new ResourceNotFoundException(id);
    }
  }

  /**
   * The back end is not consulted, so a relation created elsewhere is found only after the next
   * reload.
   */
  public Map<EServiceType,String> getServiceTypeRelation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
    waitTime = 1;
    synchronized(rel_cache) {
      while (!rel_cached) {
        try {
          rel_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      if (rel_cache.containsKey(id))
        return rel_cache.get(id);
      else
        throw new ResourceNotFoundException(id);
    }
  }

  /**
   * After a reload, cached relations hold only RelationId, RelationSource and RelationTarget, so a
   * constraint on a key such as Name matches only relations added through addServiceTypeRelation.
   */
  public List<Map<EServiceType,String>> getServiceTypeRelationsThatVerify(Map<EServiceType,String> constraints) throws StorageCommunicationException {
    waitTime = 1;
    synchronized(rel_cache) {
      while (!rel_cached) {
        try {
          rel_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      List<Map<EServiceType,String>> list = new ArrayList<Map<EServiceType, String>>();
      for (Map<EServiceType,String> rel : rel_cache.values()) {
        if(checkConstraints(constraints, rel)) {
          list.add(rel);
        }
      }
      return list;
    }
  }

  /**
   * The list is new, but the type maps in it are the cached ones.
   */
  public List<Map<EServiceType,String>> getServiceTypes() throws StorageCommunicationException {
    waitTime = 1;
    synchronized(st_cache) {
      while (!st_cached) {
        try {
          st_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      return new ArrayList<Map<EServiceType,String>>(st_cache.values());
    }
  }

  /**
   * The keys of c choose one of three paths. A relation key gives relations joined with the type
   * at their other end, Service gives the types holding that service, and anything else filters
   * the cached types directly.
   */
  public List<Map<EServiceType,String>> getServiceTypesThatVerify(Map<EServiceType,String> c) throws StorageCommunicationException {
    waitTime = 1;
    // The relations, or the services of type, are waited for before st_cache is taken, because
    // the updater needs st_cache to load them. Once loaded they stay loaded.
    if (c.containsKey(EServiceType.RelationSource) || c.containsKey(EServiceType.RelationTarget)) {
      synchronized(rel_cache) {
        while (!rel_cached) {
          try {
            rel_cache.wait();
          } catch(InterruptedException e) {
            throw new StorageCommunicationException(e);
          }
        }
      }
    } else if (c.containsKey(EServiceType.Service)) {
      synchronized(sot_cache) {
        while (!sot_cached) {
          try {
            sot_cache.wait();
          } catch(InterruptedException e) {
            throw new StorageCommunicationException(e);
          }
        }
      }
    }
    synchronized(st_cache) {
      while (!st_cached) {
        try {
          st_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      List<Map<EServiceType,String>> list = new ArrayList<Map<EServiceType,String>>();
      if (c.containsKey(EServiceType.RelationSource) || c.containsKey(EServiceType.RelationTarget)) {
        // rel_cache and sot_cache are taken inside st_cache only once loaded, so nothing waits here.
        synchronized(rel_cache) {
          // A RelationSource of null or the text null asks for root types, those that are no
          // relation's target; checkConstraints then ignores that key for them, because the value
          // is null or the type map lacks the key.
          if (c.containsKey(EServiceType.RelationSource) && (c.get(EServiceType.RelationSource) == null || c.get(EServiceType.RelationSource).equalsIgnoreCase("null"))) {
            for (Map<EServiceType,String> aux : getRoots()) {
              if (checkConstraints(c, aux)) {
                list.add(aux);
              }
            }
          } else {
            // With RelationSource, each matching relation is joined with its target type, so c =
            // {RelationSource: A} with relations A to B and A to C yields B and C, each merged
            // with its relation. With only RelationTarget the source type is joined instead.
            for (Map<EServiceType,String> rel : rel_cache.values()) {
              if (checkConstraints(c, rel)) {
                Map<EServiceType,String> aux = new HashMap<EServiceType,String>();
                aux.putAll(rel);
                Map<EServiceType,String> st = c.containsKey(EServiceType.RelationSource)
                    ? st_cache.get(rel.get(EServiceType.RelationTarget))
                    : st_cache.get(rel.get(EServiceType.RelationSource));
                // A relation whose type at the other end is no longer cached is skipped.
                if (st == null) continue;
                aux.putAll(st);
                if(checkConstraints(c, aux)) {
                  list.add(aux);
                }
              }
            }
          }
        }
      } else {
      // Only the Service value is used on this path; other keys in c are not checked. Ids are
      // gathered under sot_cache, and the types are fetched after it is released.
      if (c.containsKey(EServiceType.Service)) {
        List<String> sts = new ArrayList<String>();
        synchronized(sot_cache) {
          for(String st : st_cache.keySet()) {
            if (sot_cache.containsKey(st) && sot_cache.get(st).contains(c.get(EServiceType.Service))) {
              sts.add(st);
            }
          }

        }
        for (String st : sts) {
          list.add(st_cache.get(st));
        }
      } else {
        // An empty c returns every cached type.
        for (Map<EServiceType,String> aux : st_cache.values()) {
          if(checkConstraints(c, aux)) {
            list.add(aux);
          }
        }
      }
      }
      return list;
    }
  }

  /**
   * Returns the cached list itself, which addServiceToType and deleteServiceFromType change in
   * place. An unknown id, or one whose load was refused, gives a fresh empty list.
   */
  public List<String> getServicesOfType(String id) throws StorageCommunicationException, AccessDeniedException {
    waitTime = 1;
    synchronized(sot_cache) {
      while (!sot_cached) {
        try {
          sot_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      if(sot_cache.containsKey(id))
        return sot_cache.get(id);
      else
        return new ArrayList<String>();
    }
  }

  /**
   * The cached map is patched with the requested changes, not with what the back end stored, and
   * only when the back end returns a positive count.
   */
  public int updateServiceType(String id, Map<EServiceType,String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
    waitTime = 1;
    int res;
    synchronized(st_cache) {
      while (!st_cached) {
        try {
          st_cache.wait();
        } catch(InterruptedException e) {
          throw new StorageCommunicationException(e);
        }
      }
      if((res = access.updateServiceType(id, changes)) > 0 && st_cache.containsKey(id)) {
        st_cache.get(id).putAll(changes);
      }
    }
    return res;
  }

  /**
   * Only forwards to the back end. The maps already hold changes made by earlier calls, and after
   * a rollback they keep them until the next reload replaces the maps.
   */
  public void commit() throws StorageCommunicationException {
    waitTime = 1;
    access.commit();
  }

  public void rollback() throws StorageCommunicationException {
    waitTime = 1;
    access.rollback();
  }

  /**
   * Called with st_cache and rel_cache held. Starts from every type id and strikes out each
   * relation target, so with types A, B, C and a relation A to B the roots are A and C.
   */
  protected List<Map<EServiceType, String>> getRoots() {
    List<String> root_ids = new ArrayList<String>(st_cache.keySet());
    for(Map<EServiceType,String> rel : rel_cache.values()) {
      root_ids.remove(rel.get(EServiceType.RelationTarget));
    }
    List<Map<EServiceType, String>> res = new ArrayList<Map<EServiceType, String>>();
    for(String root_id : root_ids) {
      res.add(st_cache.get(root_id));
    }
    return res;
  }

  /**
   * All constraints must hold, and an empty map matches everything. Id, Name, Description,
   * CreationTime and RelationId need an exact, case-sensitive match, so a map lacking the key
   * fails. RelationSource and RelationTarget are compared only when the constraint is non-null and
   * the map has the key, and any other key, such as Service, is ignored. For c = {Name: x,
   * RelationSource: A}, a type map without RelationSource passes on Name alone.
   */
  protected boolean checkConstraints(Map<EServiceType, String> constraints, Map<EServiceType, String> st) {
    boolean aproved = true;
    for(EServiceType key : constraints.keySet()) {
      switch(key) {
        case Id :
        case Name :
        case Description :
        case CreationTime :
        case RelationId :
          aproved &= constraints.get(key).equals(st.get(key));
          break;
        case RelationSource :
        case RelationTarget :
          if(constraints.get(key) != null && st.containsKey(key)) {
            aproved &= constraints.get(key).equals(st.get(key));
          }
      }
    }
    return aproved;
  }

  /**
   * Reloads the three maps in a loop, swaps each one in under its monitor and wakes the callers
   * waiting on it.
   */
  protected class UpdateThread extends Thread {

    /**
     * The thread whose life bounds the refresh loop.
     */
    protected Thread parent;

    public UpdateThread(Thread parent) {
      setName("ServiceTypeCacheUpdater");
      // A daemon, so a program whose threads have ended is not kept waiting on a refresh.
      setDaemon(true);
      this.parent = parent;
    }

    public void run() {
      // The first load always runs, so callers waiting for it are served even when the thread
      // that built this cache has already ended. Refreshes repeat only while that thread is alive.
      do {
        // Types must load first, because the relation and service loads take their ids from a
        // snapshot of st_cache.
        loadServiceTypes();
        loadServiceTypeRelations();
        loadServicesOfType();
        saveCache();
        try {
          // With waitTime 4 and minWaitTime 30 this sleeps four 30-second periods; an interrupt
          // ends the pause early and is otherwise ignored.
          for(int i = 0; i < waitTime; i++) {
              Thread.sleep(minWaitTime*1000);
          }
        } catch(InterruptedException e) {}
        // Doubles the pause for the next round; any public call before then brings it back to 1.
        waitTime = waitTime * 2;
      } while (parent.isAlive());
    }

    /**
     * Retries once a second, without limit, until the back end answers. The new map is built
     * off-lock, so readers keep the old one meanwhile, and the swap ends with a notifyAll that
     * releases every waiter.
     */
    protected void loadServiceTypes() {
      HashMap<String,Map<EServiceType,String>> st_cache_aux = new HashMap<String,Map<EServiceType,String>>();
      boolean cached = false;
      while (!cached) {
        try {
          for(Map<EServiceType,String> st : access.getServiceTypes()) {
            st_cache_aux.put(st.get(EServiceType.Id), st);
          }
          cached = true;
        } catch(StorageCommunicationException e) {
          try {Thread.sleep(1000);} catch(InterruptedException e1) {}
        }
      }
      synchronized(st_cache) {
        st_cache.clear();
        st_cache.putAll(st_cache_aux);
        st_cached = true;
        st_cache.notifyAll();
      }
    }

    protected void loadServiceTypeRelations() {
      Map<String,Map<EServiceType,String>> rel_cache_aux = new HashMap<String,Map<EServiceType,String>>();
      Map<EServiceType,String> c = new HashMap<EServiceType,String>();
      Set<String> sts;
      boolean cached;
      // The id snapshot is taken under the lock, and the back end is then called without holding
      // it.
      synchronized(st_cache) {
        sts = new HashSet<String>(st_cache.keySet());
        cached = false;
      }
      while (!cached) {
        try {
          // Asks the back end for the relations starting at each type. The joined rows it returns
          // are cut down by filterR and keyed by RelationId, so a relation seen twice is stored
          // once. A communication failure restarts the whole pass after a second.
          for(String id : sts) {
            c.clear();
            c.put(EServiceType.RelationSource, id);
            for(Map<EServiceType, String> rel : access.getServiceTypesThatVerify(c)) {
              rel_cache_aux.put(rel.get(EServiceType.RelationId), filterR(rel));
            }
          }
          cached = true;
        } catch(StorageCommunicationException e) {
          try {Thread.sleep(1000);} catch(InterruptedException e1) {}
        }
      }
      synchronized(rel_cache) {
        rel_cache.clear();
        rel_cache.putAll(rel_cache_aux);
        rel_cached = true;
        rel_cache.notifyAll();
      }
    }

    /**
     * Keeps only the three relation keys and drops the fields of the joined type.
     */
    protected Map<EServiceType,String> filterR(Map<EServiceType,String> rel) {
      Map<EServiceType,String> res = new HashMap<EServiceType,String>();
      res.put(EServiceType.RelationId, rel.get(EServiceType.RelationId));
      res.put(EServiceType.RelationTarget, rel.get(EServiceType.RelationTarget));
      res.put(EServiceType.RelationSource, rel.get(EServiceType.RelationSource));
      return res;
    }

    protected void loadServicesOfType() {
      Map<String,List<String>> sot_cache_aux = new HashMap<String,List<String>>();
      Set<String> sts;
      boolean cached;
      synchronized(st_cache) {
        sts = new HashSet<String>(st_cache.keySet());
        cached = false;
      }
      while (!cached) {
        try {
          for(String id : sts) {
            try {
              // A type the back end refuses is left without an entry rather than stopping the
              // pass, so getServicesOfType answers an empty list for it.
              sot_cache_aux.put(id, access.getServicesOfType(id));
            } catch(AccessDeniedException e) {}
          }
          cached = true;
        } catch(StorageCommunicationException e) {
          try {Thread.sleep(1000);} catch(InterruptedException e1) {}
        }
      }
      synchronized(sot_cache) {
        sot_cache.clear();
        sot_cache.putAll(sot_cache_aux);
        sot_cached = true;
        sot_cache.notifyAll();
      }
    }

    /**
     * Writes in the order loadCache reads. Each map is locked only while it is written, so the
     * three need not come from the same moment, and write errors are ignored.
     */
    protected void saveCache() {
      if(file == null)
        return;
      try (FileOutputStream fout = new FileOutputStream(file)) {
        ObjectOutputStream oos = new ObjectOutputStream(fout);
        synchronized(st_cache) {
          oos.writeObject(st_cache);
        }
        synchronized(rel_cache) {
          oos.writeObject(rel_cache);
        }
        synchronized(sot_cache) {
          oos.writeObject(sot_cache);
        }
        oos.close();
      } catch(Exception e) {}
    }

  }

}
