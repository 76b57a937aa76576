/*
 * Keeps an in-memory copy of a MOBY registry's service types, their ISA relations and the services
 * listed under each type, and writes changes back through Caller requests. The constructor starts
 * a daemon LoaderThread that fills the four concurrent caches, retrying each second until loadData
 * succeeds. Each read and write method first waits on lock until cached is true. Relations are
 * keyed "target:source", where the target is a type and the source is its parent, and types with
 * no parent sit in roots. Type changes reach the registry by deregistering the type and
 * registering it again with relationships rebuilt from the cache. If the registry then returns a
 * new LSID, the cached entries are re-keyed to it.
 */
package org.dornevia.access.servicetype.remote.moby;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.dornevia.access.remote.moby.util.Caller;
import org.dornevia.access.remote.moby.util.ConvertTime;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

/**
 * A MOBY instance implementation of ServiceTypeAccess.
 * <p/>
 * If @ReadOnly is not set, all write access must be via ONLY ONE MOBY.
 */
public class ServiceTypeAccessMOBY implements org.dornevia.api.servicetype.ServiceTypeAccess {

    /**
     * Relationship type sent when asking the registry for a type's parents in
     * loadServiceTypeRelations, and written on each Relationship element in updateRepoFromCache,
     * so reads and writes follow the same relation; the "ISA" configuration key replaces it.
     */
    protected String ISA = "urn:lsid:biomoby.org:servicerelation:isa";
    /**
     * Authority and contact email sent with every registerServiceType request, for new types and
     * re-registered ones alike; the configuration keys replace both.
     */
    protected String DEFAULT_AUTHORITY = "authority.example";
    protected String DEFAULT_EMAIL = "contact@authority.example";
    /**
     * Written only by the loader thread while it holds lock; nothing else sets it, so once true it
     * stays true and later waits return at once.
     */
    protected boolean cached = false;
    /**
     * Monitor for cached: the loader holds it for its whole run and calls notifyAll at the end, so
     * callers that arrive during the load block either on entry or in wait until the caches are
     * full.
     */
    protected Object lock = new Object();
    /**
     * Built once in the constructor and shared by the loader thread and every registry request.
     */
    protected Caller caller;
    /**
     * Map<serviceType_id,<serviceTypeProperty,value>>
     */
    protected Map<String, Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>> serviceTypes_cache;
    /**
     * Note: The relation_id will be "target_id:source_id"!!!
     * Map<relation_id,<serviceTypeRelationProperties,value>>
     */
    protected Map<String, Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>> relations_cache;
    /**
     * Set[ServiceTypesProperties]
     */
    protected Set<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>> roots;
    /**
     * serviceType_id->List(services_ids)
     */
    protected Map<String, List<String>> servicesOfType;
    /**
     * When true, each write method throws AccessDeniedException before waiting for the load or
     * calling the registry; Boolean.parseBoolean reads any value other than "true", in any case,
     * as false.
     */
    protected boolean ro = false;

    /**
     * Constructor.
     *
     * @param config Configuration parameters:
     *               - Server: Server address
     *               - ISA: rOutput relation to use in a moby. Default: urn:lsid:biomoby.org:servicerelation:isa
     *               - DefaultAthority: By default, which authority will be set. Default: authority.example.
     *               - DefaultEMail: By default, which email will be set. Default: contact@authority.example.
     *               - ProxyServer: A proxy server.
     *               - ProxyPort: The proxy port.
     *               - ReadOnly: To indicate if it is. Values: true and false. Default: false.
     *               - URI: The MOBY uri to communicate with.
     * @throws StorageCommunicationException If cannot retrieve the information.
     */
    public ServiceTypeAccessMOBY(Map<String, String> config) throws StorageCommunicationException {
        // Checks URI and Server before anything else, so a missing key throws
        // IllegalArgumentException before any Caller exists or any thread starts. The constructor
        // returns while the load is still running; the first method call is the one that waits.
        super();
        if (!config.containsKey("URI")) {
            throw new IllegalArgumentException("You must specify the uri (URI).");
        }
        if (!config.containsKey("Server")) {
            throw new IllegalArgumentException("You must specify the server's endpoint (Server).");
        }
        // Optional keys override the field defaults only when present; absent keys keep the values
        // from the field initialisers.
        if (config.containsKey("ISA")) {
            ISA = config.get("ISA");
        }
        if (config.containsKey("DefaultAthority")) {
            DEFAULT_AUTHORITY = config.get("DefaultAthority");
        }
        if (config.containsKey("DefaultEMail")) {
            DEFAULT_EMAIL = config.get("DefaultEMail");
        }
        if (config.containsKey("ReadOnly")) {
            ro = Boolean.parseBoolean(config.get("ReadOnly"));
        }

        // A proxy needs both keys: ProxyServer without ProxyPort, or a port that does not parse as
        // an int, throws IllegalArgumentException. ProxyPort alone is ignored and the direct
        // Caller is built.
        if (config.containsKey("ProxyServer")) {
            if (!config.containsKey("ProxyPort")) {
                throw new IllegalArgumentException("If you set the ProxyServer you must also set the ProxyPort.");
            }
            try {
                caller = new Caller(config.get("Server"), config.get("URI"), config.get("ProxyServer"), Integer.parseInt(config.get("ProxyPort")));
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException("The ProxyPort must be a number.");
            }
        } else {
            caller = new Caller(config.get("Server"), config.get("URI"));
        }
        // The caches must exist before the loader starts, because loadData writes into them from
        // the other thread. They are concurrent, as readers and writers use them outside the lock.
        serviceTypes_cache = new ConcurrentHashMap<String, Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>>();
        relations_cache = new ConcurrentHashMap<String, Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>>();
        // roots holds whole type maps, so membership goes by map equality and removeFromRoots
        // finds an entry by scanning for its Id rather than by lookup.
        roots = ConcurrentHashMap.newKeySet();
        servicesOfType = new ConcurrentHashMap<String, List<String>>();
        // Start the loading
        new LoaderThread().start();
    }

    /**
     * The thread in charge of loading the data from the MOBY.
     */
    protected class LoaderThread extends Thread {

        /**
         * A daemon thread, so a load that keeps failing does not keep the JVM alive.
         */
        public LoaderThread() {
            super();
            setName("ServiceTypeMobyLoader");
            setDaemon(true);
        }

        public void run() {
            // The lock is held through every attempt, so no caller gets past its wait loop while
            // the caches are half filled. An attempt that fails partway leaves what it wrote, and
            // the next attempt overwrites those same keys.
            synchronized (lock) {
                cached = false;
                // StorageCommunicationException and runtime exceptions are retried a second later,
                // and there is no limit on attempts.
                while (!cached) {
                    try {
                        loadData();
                        cached = true;
                    } catch (StorageCommunicationException sce) {
                        // Retry until the data is loaded
                    } catch (RuntimeException re) {
                        // Retry until the data is loaded
                    }
                    // Waits one second between attempts; an interrupt only cuts that wait short,
                    // and the loop goes on.
                    if (!cached) try { Thread.sleep(1000); } catch (InterruptedException ie) { }
                }
                // Wakes every caller parked in lock.wait(); each rechecks cached and proceeds.
                lock.notifyAll();
            }
        }
    }

    /**
     * Waits for the load, then answers from the cache without holding lock. The returned map is
     * the cached one itself, so changes made to it show in later reads.
     */
    public Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> getServiceType(String id) throws StorageCommunicationException, ResourceNotFoundException {
        synchronized (lock) {
            while (!cached) {
                try {
                    // wait() releases lock so the loader can finish, and the loop rechecks cached
                    // after each wake-up. An interrupt becomes StorageCommunicationException.
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        if (!serviceTypes_cache.containsKey(id)) {
            throw new ResourceNotFoundException("ServiceType: " + id);
        }
        return serviceTypes_cache.get(id);
    }

    /**
     * Relation Ids join the two type Ids: a child "urn:lsid:x:servicetype:Child" under a parent
     * "urn:lsid:x:servicetype:Parent" gives
     * "urn:lsid:x:servicetype:Child:urn:lsid:x:servicetype:Parent".
     */
    public Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> getServiceTypeRelation(String id) throws StorageCommunicationException, ResourceNotFoundException {
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        if (!relations_cache.containsKey(id)) {
            throw new ResourceNotFoundException("ServiceType Relation: " + id);
        }
        return relations_cache.get(id);
    }

    /**
     * Returns the cached relation maps that pass testRelation, so an empty constraint map returns
     * every relation, in the concurrent map's iteration order.
     */
    public List<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>> getServiceTypeRelationsThatVerify(Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> constraints) throws StorageCommunicationException {
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        List<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>> list = new ArrayList<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>>();
        for (Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> rel : relations_cache.values()) {
            if (testRelation(constraints, rel)) {
                list.add(rel);
            }
        }
        return list;
    }

    /**
     * Copies the values into a new list, so the caller may change the list, but the maps inside
     * are the cached ones.
     */
    public List<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>> getServiceTypes() throws StorageCommunicationException {
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        return new ArrayList<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>>(serviceTypes_cache.values());
    }

    /**
     * Picks one of three searches. A RelationSource constraint of null or "null" (any case)
     * searches roots. Any other RelationTarget or RelationSource constraint walks the relations.
     * With neither key, every cached type is tested.
     */
    public List<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>> getServiceTypesThatVerify(Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> c) throws StorageCommunicationException {
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        List<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>> list = new ArrayList<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>>();
        if (c.containsKey(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget)
                || c.containsKey(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationSource)) {
            if (c.containsKey(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationSource)
                    && (c.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationSource) == null ||
                    c.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationSource).equalsIgnoreCase("null"))) {
                // Case: looking for root
                for (Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> aux : roots) {
                    if (testServiceType(c, aux)) {
                        list.add(aux);
                    }
                }
            } else {
                // Each matching relation is merged with the type map at its other end. With
                // RelationTarget=C the results describe C's parents, the sources; with only
                // RelationSource=P they describe P's children. With both keys present, the target
                // branch is taken. testServiceType then filters on the other end's Id, Name and so
                // on.
                for (Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> rel : relations_cache.values()) {
                    if (testRelation(c, rel)) {
                        Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> aux = new HashMap<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>();
                        aux.putAll(rel);
                        if (c.containsKey(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget)) {
                            // By Target
                            aux.putAll(serviceTypes_cache.get(rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationSource)));
                        } else {
                            // By Source
                            aux.putAll(serviceTypes_cache.get(rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget)));
                        }
                        if (testServiceType(c, aux)) {
                            list.add(aux);
                        }
                    }
                }
            }
        } else {
            // No relation key in c: every cached type map is tested as is, so an empty constraint
            // map returns all types.
            for (Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> aux : serviceTypes_cache.values()) {
                if (testServiceType(c, aux)) {
                    list.add(aux);
                }
            }
        }
        return list;
    }

    protected boolean testServiceType(Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> c, Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> sT) {
        boolean valid = true;
        // Only Id, Description, Name, CreationTime and Service constraints are checked. Other keys
        // are ignored. The comparison is exact and case-sensitive, and an empty constraint map
        // matches everything. A Service constraint matches the types the service is listed under.
        for (org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType key : c.keySet()) {
            switch (key) {
                case Id:
                case Description:
                case Name:
                case CreationTime:
                    // &= goes on testing the remaining keys after a mismatch, but the result stays
                    // false. The constraint value is the receiver of equals, so it must be
                    // non-null for these keys.
                    valid &= c.get(key).equals(sT.get(key));
                    break;
                case Service:
                    // Looks the type up in servicesOfType by its Id, so a type with no entry never
                    // matches a Service constraint. For example, Service=S matches type T only
                    // when the list under T's Id contains S.
                    valid &= servicesOfType.containsKey(sT.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id)) && servicesOfType.get(sT.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id)).contains(c.get(key));
            }
        }
        return valid;
    }

    /**
     * An unknown Id gives a fresh empty list that is not stored. A known Id gives the live index
     * list, which addServiceToType and deleteServiceFromType change in place.
     */
    public List<String> getServicesOfType(String id) throws StorageCommunicationException {
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        if (!servicesOfType.containsKey(id)) {
            return new ArrayList<String>();
        }
        return servicesOfType.get(id);
    }

    /**
     * Only Name and Description are sent. The registry's reply decides the Id and CreationTime,
     * which are written into the caller's map, and any other keys in the input stay in the
     * returned map and the cached copy.
     */
    public Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> addServiceType(Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> serviceType) throws StorageCommunicationException, org.dornevia.api.exception.AccessDeniedException {
        if (ro) {
            throw new org.dornevia.api.exception.AccessDeniedException("ReadOnly Access.");
        }
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        // First put everything on the MOBY
        Object[] args = new Object[1];
        // Name goes through xmlText, and Description goes through cdataText inside a CDATA
        // section, so markup characters in either cannot break the request document.
        args[0] = "<registerServiceType>" +
                "<serviceType>" + xmlText(serviceType.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Name)) + "</serviceType>" +
                "<contactEmail>" + xmlText(DEFAULT_EMAIL) + "</contactEmail>" +
                "<authURI>" + xmlText(DEFAULT_AUTHORITY) + "</authURI>" +
                "<Description><![CDATA[" + cdataText(serviceType.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Description)) + "]]>" + "</Description>" +
                "</registerServiceType>";
        org.jdom.Document res = caller.callService("registerServiceType", args);
        org.jdom.Element root = res.getRootElement();
        // The reply must hold a numeric success element. "0" means failure, and its message
        // becomes the exception text; a missing or non-numeric value throws NumberFormatException.
        if (Integer.parseInt(root.getChildText("success")) == 0) {
            throw new org.dornevia.api.exception.StorageCommunicationException(root.getChildText("message"));
        }
        String st_lsid = root.getChildText("id");
        String creationTime = "";
        // Splits a trailing creation time off the returned LSID. "urn:lsid:x:servicetype:Foo:123"
        // has the prefix "urn:lsid:x:servicetype:Foo", which does not end with "servicetype", so
        // creationTime is "123" and the Id is that prefix. "urn:lsid:x:servicetype:Foo" keeps its
        // full value with an empty creationTime.
        if (!st_lsid.substring(0, st_lsid.lastIndexOf(":")).endsWith("servicetype")) {
            creationTime = st_lsid.substring(st_lsid.lastIndexOf(":") + 1, st_lsid.length());
            st_lsid = st_lsid.substring(0, st_lsid.lastIndexOf(":"));
        }
        // Add to cache
        serviceType.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id, st_lsid);
        serviceType.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.CreationTime, ConvertTime.convertTime(creationTime));
        // Stores a copy, so later changes to the returned map do not reach the cache.
        serviceTypes_cache.put(st_lsid, new HashMap<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>(serviceType));
        // The new type lists no services yet.
        servicesOfType.put(st_lsid, new ArrayList<String>());
        return serviceType;
    }

    /**
     * rel needs RelationTarget and RelationSource, and the target must be a cached type, since
     * updateRepoFromCache reads its Name and Description to re-register it with the new parent.
     */
    public Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> addServiceTypeRelation(Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> rel) throws StorageCommunicationException, org.dornevia.api.exception.AccessDeniedException {
        if (ro) {
            throw new org.dornevia.api.exception.AccessDeniedException("ReadOnly Access.");
        }
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        // Add to cache
        String
                rel_lsid = rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget) + ":" + rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationSource);
        // The Id follows the "target:source" form that loadServiceTypeRelations builds, so a
        // relation added here sits under the same key a later load would give it. The map passed
        // in is changed and returned.
        rel.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationId, rel_lsid);
        // The relation is cached before the registry is updated, because updateRepoFromCache
        // rebuilds the target's relationships from the cache. The caller's map is stored without
        // copying.
        relations_cache.put(rel_lsid, rel);
        // Update the MOBY
        updateRepoFromCache(rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget));
        // The target now has a parent, so it is no longer a root.
        removeFromRoots(rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget));
        return rel;
    }

    /**
     * The registry deregistration comes first; if it fails, the exception leaves every cache
     * untouched. After it succeeds, the type leaves serviceTypes_cache and roots, and every
     * relation naming it at either end is dropped.
     */
    public boolean deleteServiceType(String id) throws StorageCommunicationException, ResourceNotFoundException, org.dornevia.api.exception.AccessDeniedException {
        if (ro) {
            throw new org.dornevia.api.exception.AccessDeniedException("ReadOnly Access.");
        }
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        if (!serviceTypes_cache.containsKey(id)) {
            throw new ResourceNotFoundException("Service Type: " + id);
        }
        deleteServiceTypeFromRepo(id);
        serviceTypes_cache.remove(id);
        removeFromRoots(id);
        // Its relations go with it, as they do in the registry.
        for (java.util.Iterator<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>> it = relations_cache.values().iterator(); it.hasNext();) {
            Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> rel = it.next();
            if (id.equals(rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationSource))
                    || id.equals(rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget))) {
                it.remove();
            }
        }
        return true;
    }

    public boolean deleteServiceTypeRelation(String id) throws StorageCommunicationException, ResourceNotFoundException, org.dornevia.api.exception.AccessDeniedException {
        if (ro) {
            throw new org.dornevia.api.exception.AccessDeniedException("ReadOnly Access.");
        }
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {

                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        // Remove from the cache
        Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> rel = relations_cache.get(id);
        // An unknown Id throws ResourceNotFoundException before anything is removed or sent to the
        // registry.
        if (rel == null) {
            throw new ResourceNotFoundException("Service Type Relation: " + id);
        }
        relations_cache.remove(id);
        // Update the moby
        updateRepoFromCache(rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget));
        return true;
    }

    /**
     * Matches are collected into a new list before any deletion, so removing entries from
     * relations_cache does not disturb the loop. The listed maps are the cached ones, so a
     * RelationId rewritten by an earlier deletion's re-registration is read fresh. Returns the
     * number deleted, and an empty constraint map deletes every relation.
     */
    public int deleteServiceTypeRelationsThatVerify(Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> constraints) throws StorageCommunicationException, org.dornevia.api.exception.AccessDeniedException {
        if (ro) {
            throw new org.dornevia.api.exception.AccessDeniedException("ReadOnly Access.");
        }
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        int res = 0;
        for (Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> rel : getServiceTypeRelationsThatVerify(constraints)) {
            try {
                deleteServiceTypeRelation(rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationId));
                res++;
            } catch (ResourceNotFoundException rnfe) {
                throw new org.dornevia.api.exception.StorageCommunicationException(rnfe);
            }
        }
        return res;
    }

    /**
     * Matching follows getServiceTypesThatVerify, so with a relation constraint the deleted types
     * are the other end of each relation, read from the merged map's Id. Each match goes through
     * deleteServiceType, which also drops its relations.
     */
    public int deleteServiceTypesThatVerify(Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> constraints) throws StorageCommunicationException, org.dornevia.api.exception.AccessDeniedException {
        if (ro) {
            throw new org.dornevia.api.exception.AccessDeniedException("ReadOnly Access.");
        }
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        int res = 0;
        for (Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> sT : getServiceTypesThatVerify(constraints)) {
            try {
                deleteServiceType(sT.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id));
                res++;
            } catch (ResourceNotFoundException rnfe) {
                throw new org.dornevia.api.exception.StorageCommunicationException(rnfe);
            }
        }
        return res;
    }

    /**
     * changes are merged into the cached map in place, and then the type is re-registered.
     * updateRepoFromCache gets the Id read back from the merged map, not the id argument. Returns
     * 1 whenever it returns normally.
     */
    public int updateServiceType(String id, Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> changes) throws StorageCommunicationException, ResourceNotFoundException, org.dornevia.api.exception.AccessDeniedException {
        if (ro) {
            throw new org.dornevia.api.exception.AccessDeniedException("ReadOnly Access.");
        }
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> sT = serviceTypes_cache.get(id);
        if (sT == null) {
            throw new ResourceNotFoundException("Service Type: " + id);
        }
        // Add to cache
        sT.putAll(changes);
        // Update the moby
        updateRepoFromCache(sT.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id));
        return 1;
    }

    /**
     * relation gives the type in Id and the service in Service. The service must be listed under
     * that type in servicesOfType, or ResourceNotFoundException is thrown.
     */
    public boolean deleteServiceFromType(Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> relation) throws StorageCommunicationException, ResourceNotFoundException, org.dornevia.api.exception.AccessDeniedException {
        if (ro) {
            throw new org.dornevia.api.exception.AccessDeniedException("ReadOnly Access.");
        }
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        // Check if the relation is valid
        List<String> sL = servicesOfType.get(relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id));
        if (sL == null) {
            throw new ResourceNotFoundException("Service Type:" + relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id));
        }
        if (!sL.contains(relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Service))) {
            throw new ResourceNotFoundException("The service isn't of that type.");
        }
        // Update the service to have as service type the root service type
        if (roots.size() == 0) {
            throw new StorageCommunicationException("I can't find the Service Type root.");
        }
        // roots is a hash set, so the root picked here depends on iteration order when several
        // roots exist.
        Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> sT_root = new ArrayList<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>>(roots).get(0);

        // Rewrites the service's registry entry to point at the root. The two index lists change
        // only after this returns, so a registry failure leaves the index as it was.
        setServiceTypeToService(relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Service), sT_root.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id));

        // Update the indexes
        servicesOfType.get(relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id)).remove(relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Service));
        // The root's list must exist in servicesOfType; loadData gives one to every loaded type,
        // and addServiceType gives one to every new one.
        servicesOfType.get(sT_root.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id)).add(relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Service));
        return true;
    }

    /**
     * Checks only that the target type is cached. The service's current type comes from the
     * registry through setServiceTypeToService, and that type's list must be in servicesOfType for
     * the index update to work.
     */
    public boolean addServiceToType(Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> relation) throws StorageCommunicationException, ResourceNotFoundException, org.dornevia.api.exception.AccessDeniedException {
        if (ro) {
            throw new org.dornevia.api.exception.AccessDeniedException("ReadOnly Access.");
        }
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    throw new org.dornevia.api.exception.StorageCommunicationException(ie);
                }
            }
        }
        if (!serviceTypes_cache.containsKey(relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id))) {
            throw new ResourceNotFoundException("Service Type:" + relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id));
        }
        // Update the service to have the given service type
        String oldST = setServiceTypeToService(relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Service), relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id));
        // Update the indexes
        servicesOfType.get(oldST).remove(relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Service));
        // Moves the service between index lists. The old type's LSID comes cut, as the
        // servicesOfType keys are.
        servicesOfType.get(relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id)).add(relation.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Service));
        return true;
    }

    /**
     * Does nothing: each write is sent to the registry when it is made, so nothing is pending to
     * undo or to commit.
     */
    public void rollback() throws StorageCommunicationException {
        // Not supported
    }

    public void commit() throws StorageCommunicationException {
        // Not supported
    }

    //******* UTILS ********//

    private void removeFromRoots(String id) {
        // Removes every root whose Id equals id, not just the first; an Id that matches none
        // leaves the set unchanged.
        for (java.util.Iterator<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>> it = roots.iterator(); it.hasNext();) {
            if (id.equals(it.next().get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id))) {
                it.remove();
            }
        }
    }

    /**
     * Example: a Name of "A&B<C>" is sent as "A&amp;B&lt;C&gt;".
     */
    private static String xmlText(String value) {
        // "&" must be replaced first, or the "&" in entities added by the later replacements would
        // be escaped again. A null value becomes empty.
        return (value == null ? "" : value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String cdataText(String value) {
        // Splits any "]]>" across two CDATA sections. Inside the wrapper, "a]]>b" becomes
        // "<![CDATA[a]]]]><![CDATA[>b]]>", which a parser reads back as "a]]>b". A null value
        // becomes empty.
        return (value == null ? "" : value).replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * Modify a service serviceType
     *
     * @param service The service to modify
     * @param sT      The new serviceType
     * @return The old serviceType
     * @throws StorageCommunicationException If cannot read/write in the MOBY.
     */
    protected String setServiceTypeToService(String service, String sT) throws StorageCommunicationException {
        // Service Ids end in "authority,name" after their last colon:
        // "urn:lsid:x:serviceinstance:A,Blast" gives s_auth "A" and s_name "Blast". A last segment
        // with no comma makes substring throw StringIndexOutOfBoundsException.
        String s_name = service;
        // Get auth_uri and service name
        s_name = s_name.substring(s_name.lastIndexOf(":") + 1);

        String s_auth = s_name.substring(0, s_name.lastIndexOf(","));
        s_name = s_name.substring(s_name.lastIndexOf(",") + 1);
        Object[] args = new Object[1];
        args[0] = "<findService>" +
                "<serviceName>" + xmlText(s_name) + "</serviceName>" +
                "<authURI>" + xmlText(s_auth) + "</authURI>" +
                "</findService>";
        // Asks findService for that name and authority. The first Service child of the reply is
        // the one edited, and its serviceType element supplies the old type.
        org.jdom.Document d_service = caller.callService("findService", args);
        org.jdom.Element e_service = d_service.getRootElement().getChild("Service");
        org.jdom.Element e_sT = e_service.getChild("serviceType");
        // Get the old service type, cut as the keys of servicesOfType are
        String oldST = e_sT.getAttributeValue("lsid");
        if (!oldST.substring(0, oldST.lastIndexOf(":")).endsWith("servicetype")) {
            oldST = oldST.substring(0, oldST.lastIndexOf(":"));
        }
        // Set the new one
        e_sT.removeAttribute("lsid");
        e_sT.setText(sT);
        // Correct the service name and the auth
        org.jdom.Element authURI = new org.jdom.Element("authURI");
        authURI.setText(s_auth);
        e_service.addContent(authURI);
        e_service.removeAttribute("authURI");
        org.jdom.Element serviceName = new org.jdom.Element("serviceName");
        serviceName.setText(s_name);
        e_service.addContent(serviceName);
        e_service.removeAttribute("serviceName");
        // Correct the authoritative
        org.jdom.Element authoritative = new org.jdom.Element("authoritativeService");
        authoritative.setText(e_service.getChildText("authoritative"));
        e_service.addContent(authoritative);
        e_service.removeChild("authoritative");
        // Remove lsid
        e_service.removeAttribute("lsid");
        e_service.addContent(new org.jdom.Element("serviceLSID"));
        // Deregister the service
        args = new Object[1];
        args[0] = "<deregisterService>" +
                "<serviceName>" + xmlText(s_name) + "</serviceName>" +
                "<authURI>" + xmlText(s_auth) + "</authURI>" +
                "</deregisterService>";
        // Deregistration comes before registration. If registerService then reports failure, the
        // exception is thrown with the service already deregistered.
        org.jdom.Document res = caller.callService("deregisterService", args);
        org.jdom.Element root = res.getRootElement();
        if (Integer.parseInt(root.getChildText("success")) == 0) {
            throw new StorageCommunicationException(root.getChildText("message"));
        }
        org.jdom.output.XMLOutputter xmlo = new org.jdom.output.XMLOutputter();
        // Register the new one
        args = new Object[1];
        // The edited element is serialised by XMLOutputter, so JDOM escapes its text rather than
        // xmlText.
        args[0] = "<registerService>" + xmlo.outputString(e_service) + "</registerService>";
        res = caller.callService("registerService", args);
        root = res.getRootElement();
        if (Integer.parseInt(root.getChildText("success")) == 0) {
            throw new StorageCommunicationException(root.getChildText("message"));
        }
        return oldST;
    }

    /**
     * Replace in the MOBY the instance identified by @id from the cache.
     *
     * @param id The id to update.
     * @throws StorageCommunicationException If cannot communicate with the MOBY.
     */
    protected void updateRepoFromCache(String id) throws StorageCommunicationException {
        // Rebuilds a type in the registry from the cache: it deregisters the type, then registers
        // it again with the cached Name and Description. One Relationship element is added per
        // cached relation whose target is id. The registry may return a different LSID, in which
        // case the cache is re-keyed below.
        deleteServiceTypeFromRepo(id);
        String relationsXML = "";
        for (Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> rel : relations_cache.values()) {
            // Only relations with id as the target become Relationship elements, naming the parent
            // by the last segment of the source Id; a source of "urn:lsid:x:servicetype:Parent" is
            // written as "Parent".
            if (rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget).equals(id)) {
                String name = rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationSource);
                name = name.substring(name.lastIndexOf(":") + 1);
                relationsXML = relationsXML + "<Relationship relationshipType=\"" + xmlText(ISA) + "\">" +
                        "<serviceType>" + xmlText(name) + "</serviceType>" +
                        "</Relationship>";
            }
        }
        // The same map object is updated below, so holders of it, such as roots or a map returned
        // earlier, see the new Id and CreationTime.
        Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> serviceType = serviceTypes_cache.get(id);
        Object[] args = new Object[1];
        args[0] = "<registerServiceType>" +
                "<serviceType>" + xmlText(serviceType.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Name)) + "</serviceType>" +
                "<contactEmail>" + xmlText(DEFAULT_EMAIL) + "</contactEmail>" +
                "<authURI>" + xmlText(DEFAULT_AUTHORITY) + "</authURI>" +
                "<Description><![CDATA[" + cdataText(serviceType.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Description)) + "]]>" + "</Description>" +
                relationsXML +
                "</registerServiceType>";
        org.jdom.Document res = caller.callService("registerServiceType", args);
        org.jdom.Element root = res.getRootElement();
        if (Integer.parseInt(root.getChildText("success")) == 0) {
            throw new org.dornevia.api.exception.StorageCommunicationException(root.getChildText("message"));
        }
        String st_lsid = root.getChildText("id");
        String creationTime = "";
        if (!st_lsid.substring(0, st_lsid.lastIndexOf(":")).endsWith("servicetype")) {
            creationTime = st_lsid.substring(st_lsid.lastIndexOf(":") + 1, st_lsid.length());
            st_lsid = st_lsid.substring(0, st_lsid.lastIndexOf(":"));
        }
        // Add to cache
        serviceType.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id, st_lsid);
        serviceType.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.CreationTime, ConvertTime.convertTime(creationTime));
        serviceTypes_cache.put(st_lsid, serviceType);
        // Re-keying example: if id "urn:lsid:x:servicetype:C" comes back as
        // "urn:lsid:x:servicetype:C2", a relation
        // "urn:lsid:x:servicetype:C:urn:lsid:x:servicetype:P" is stored again as
        // "urn:lsid:x:servicetype:C2:urn:lsid:x:servicetype:P", with its RelationTarget and
        // RelationId rewritten.
        if (!st_lsid.equals(id)) {
            // Entries keyed on the previous Id move to the new one.
            serviceTypes_cache.remove(id);
            if (servicesOfType.containsKey(id)) {
                servicesOfType.put(st_lsid, servicesOfType.remove(id));
            }
            List<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>> moved = new ArrayList<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>>();
            // Relations are removed while iterating and put back only afterwards, because their
            // keys change, and new keys put during the same iteration could be visited again.
            for (java.util.Iterator<Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>> it = relations_cache.values().iterator(); it.hasNext();) {
                Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> rel = it.next();
                if (id.equals(rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationSource))
                        || id.equals(rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget))) {
                    moved.add(rel);
                    it.remove();
                }
            }
            for (Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> rel : moved) {
                if (id.equals(rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationSource))) {
                    rel.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationSource, st_lsid);
                }
                if (id.equals(rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget))) {
                    rel.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget, st_lsid);
                }
                String relId = rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget) + ":" + rel.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationSource);
                rel.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationId, relId);
                relations_cache.put(relId, rel);
            }
        }
    }

    /**
     * Delete from the MOBY the instance identified by @id
     *
     * @param id The id to delete.
     * @throws StorageCommunicationException If cannot communicate with the MOBY.
     */
    protected void deleteServiceTypeFromRepo(String id) throws StorageCommunicationException {
        // The registry identifies a type by name, taken as the last colon segment of the Id:
        // "urn:lsid:x:servicetype:Foo" sends "Foo". A reply with success 0 becomes
        // StorageCommunicationException carrying the reply's message.
        String param = "<deregisterServiceType>" +
                "<serviceType>" + xmlText(id.substring(id.lastIndexOf(":") + 1)) + "</serviceType>" +
                "</deregisterServiceType>";
        Object[] args = new Object[1];
        args[0] = param;
        org.jdom.Document res = caller.callService("deregisterServiceType", args);
        org.jdom.Element root = res.getRootElement();
        if (Integer.parseInt(root.getChildText("success")) == 0) {
            throw new org.dornevia.api.exception.StorageCommunicationException(root.getChildText("message"));
        }
    }

    /**
     * Every relation key present in c must equal the relation's value, and other keys are skipped.
     * So an empty map, or one holding only type keys, matches every relation.
     */
    protected boolean testRelation(Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> c, Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> rel) {
        boolean valid = true;
        for (org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType key : c.keySet()) {
            switch (key) {
                case RelationId:
                case RelationTarget:
                case RelationSource:
                    valid &= c.get(key).equals(rel.get(key));
            }
        }
        return valid;
    }

    /**
     * Load Service, ServiceType and Relations information from the MOBY.
     *
     * @throws StorageCommunicationException If cannot retrieve the information.
     */
    protected void loadData() throws StorageCommunicationException {
        // Calls retrieveServiceTypes with no arguments. For each child element it caches the type,
        // then loads its relations and roots entry, then its services. Relations use the Id set by
        // loadServiceType, and services use the Name. A failure partway ends the attempt at that
        // type, and the loader starts over.
        Object[] args = new Object[0];
        org.jdom.Document doc = caller.callService("retrieveServiceTypes", args);
        org.jdom.Element serviceTypes = doc.getRootElement();
        for (Object item : serviceTypes.getChildren()) {
            Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> sT = loadServiceType ((org.jdom.Element) item);
            loadServiceTypeRelations(sT);
            loadServicesOfType(sT);
        }
    }

    /**
     * Lists the services whose type is st's Name and replaces any earlier list under st's Id. A
     * service LSID whose text before the last colon does not end with "serviceinstance" loses its
     * last segment, as type LSIDs do.
     */
    protected void loadServicesOfType(Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> st) throws StorageCommunicationException {
        Object[] args = new Object[1];
        args[0] = "<findService>" +
                "<serviceType>" + xmlText(st.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Name)) + "</serviceType>" +
                "</findService>";
        org.jdom.Document doc = caller.callService("findService", args);
        org.jdom.Element services = doc.getRootElement();
        List<String> sL = new ArrayList<String>();
        for (Object item : services.getChildren("Service")) {
            org.jdom.Element service = (org.jdom.Element) item;
            String s_lsid = service.getAttributeValue("lsid");
            if (!s_lsid.substring(0, s_lsid.lastIndexOf(":")).endsWith("serviceinstance")) {
                s_lsid = s_lsid.substring(0, s_lsid.lastIndexOf(":"));
            }
            sL.add(s_lsid);
        }
        servicesOfType.put(st.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id), sL);
    }

    protected void loadServiceTypeRelations(Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> sT) throws StorageCommunicationException {
        Object[] args = new Object[1];
        args[0] = "<Relationship>" +
                "<serviceType>" + xmlText(sT.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Name)) + "</serviceType>" +
                "<relationshipType>" + xmlText(ISA) + "</relationshipType>" +
                "</Relationship>";
        org.jdom.Document doc = caller.callService("Relationships", args);
        org.jdom.Element relations = doc.getRootElement();
        List relationList = relations.getChildren();
        // A type with no ISA relationship in the reply has no parent and goes into roots. Adding
        // equal content again on a retried load leaves one entry, as set membership uses map
        // equality.
        if (relationList.size() == 0) {
            roots.add(sT); // Put it as a one of those with no parent
        }
        for (Object item : relationList) {
            org.jdom.Element relation = (org.jdom.Element) item;
            // The loaded type is the target and each related type is a source, its parent. The
            // relation Id is "target:source", the same form addServiceTypeRelation builds.
            String sT1_lsid = sT.get(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id);
            String sT2_lsid = relation.getChild("serviceType").getAttributeValue("lsid");
            if (!sT2_lsid.substring(0, sT2_lsid.lastIndexOf(":")).endsWith("servicetype")) {
                sT2_lsid = sT2_lsid.substring(0, sT2_lsid.lastIndexOf(":"));
            }
            String sTrel_lsid = sT1_lsid + ":" + sT2_lsid;
            // Set and cache
            Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> rel = new HashMap<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>();
            rel.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationId, sTrel_lsid);
            rel.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationTarget, sT1_lsid);
            rel.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.RelationSource, sT2_lsid);
            relations_cache.put(sTrel_lsid, rel);
        }
    }

    /**
     * Put together the required information.
     *
     * @param eST The MOBY resultant Jdom Element.
     * @return The Map<EServiceType, String> with the required information set.
     */
    protected Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> loadServiceType (org.jdom.Element eST) {
        // Name comes from the name attribute, and Description from the Description child's text,
        // which JDOM gives as null when there is no such child.
        Map<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String> sT = new HashMap<org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType, String>();
        sT.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Name, eST.getAttributeValue("name"));
        String st_lsid = eST.getAttributeValue("lsid");
        String creationTime = "";
        // If the text before the last colon does not end with "servicetype", the last segment is
        // taken as the creation time and stored as CreationTime by ConvertTime. For example,
        // "urn:lsid:x:servicetype:Foo:2008-03-11T10-22-05Z" gives Id "urn:lsid:x:servicetype:Foo"
        // and CreationTime "2008-03-11 10:22:05.0". An LSID with no such suffix keeps its full
        // value and gets the epoch as CreationTime.
        if (!st_lsid.substring(0, st_lsid.lastIndexOf(":")).endsWith("servicetype")) {
            creationTime = st_lsid.substring(st_lsid.lastIndexOf(":") + 1, st_lsid.length());
            st_lsid = st_lsid.substring(0, st_lsid.lastIndexOf(":"));
        }
        sT.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Id, st_lsid);
        sT.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.CreationTime, ConvertTime.convertTime(creationTime));
        sT.put(org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType.Description, eST.getChildText("Description"));
        // The map is cached before its relations and services are loaded, and loadData passes this
        // same object on to those steps.
        serviceTypes_cache.put(st_lsid, sT);
        return sT;
    }
}
