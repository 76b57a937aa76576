package org.dornevia.access.service.remote.moby;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dornevia.access.remote.moby.util.Caller;
import org.dornevia.access.remote.moby.util.ConvertTime;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.service.ServiceAccess;
import org.jdom.Document;
import org.jdom.Element;

/**
 * This is the API implementation for MOBY.
 *
 */
public class ServiceAccessMOBY implements ServiceAccess {

    /**
     * This header is prepended to the bare datatype name of secondaries. It must end with ':' so
     * that the last-segment cut in getRegisterServiceXML gives back the bare name.
     */
    protected String DATATYPE_LSID_HEADER = "urn:lsid:biomoby.org:objectclass:";
    protected String DEFAULT_CATEGORY = "moby";
    protected String DEFAULT_SERVICETYPE = "urn:lsid:biomoby.org:servicetype:Service";
    protected String DEFAULT_AUTHORITY = "authority.example";
    protected String DEFAULT_EMAIL = "contact@registry.example";
    protected String DEFAULT_URL = "http://registry.example";
    protected String DEFAULT_SIGNATUREURL = "";
    protected String DEFAULT_ISAUTHORITATIVE = "0";
    /*
     * Cache Control
     */
    protected boolean cached = false;
    /**
     * The lock only gates the first load. After cached is true, the caches are read and written
     * without holding it.
     */
    protected Object lock = new Object();
    protected Caller caller;
    protected Map<String, Map<EService, String>> services_cache;
    protected Map<String, Map<EOperation, String>> operations_cache;
    protected Map<String, Map<EParam, String>> params_cache;
    protected Map<String, List<String>> allowedValues_cache;
    protected boolean ro = false;

    /**
     * The builder for Access.
     *
     * This class makes construction only.
     *
     * @param config
     * @throws StorageCommunicationException
     */
    public ServiceAccessMOBY(Map<String, String> config)
            throws StorageCommunicationException {
        /*
         * Check Mandatory fields
         */
        if (!config.containsKey("URI")) {
            throw new IllegalArgumentException("You must specify the uri (URI).");
        }

        if (!config.containsKey("Server")) {
            throw new IllegalArgumentException("You must specify the server's endpoint (Server).");
        }

        /*
         * Get Optional fields with their default values.
         */
        if (config.containsKey("DataTypeLSIDHeader")) {
            DATATYPE_LSID_HEADER = config.get("DataTypeLSIDHeader");
        }
        if (config.containsKey("DefaultCategory")) {
            DEFAULT_CATEGORY = config.get("DefaultCategory");
        }
        if (config.containsKey("DefaultServiceType")) {
            DEFAULT_SERVICETYPE = config.get("DefaultServiceType");
        }
        if (config.containsKey("DefaultAthority")) {
            // The key is read exactly as spelled in this condition.
            DEFAULT_AUTHORITY = config.get("DefaultAthority");
        }
        if (config.containsKey("DefaultEMail")) {
            DEFAULT_EMAIL = config.get("DefaultEMail");
        }
        if (config.containsKey("DefaultURL")) {
            DEFAULT_URL = config.get("DefaultURL");
        }
        if (config.containsKey("DefaultSignatureURL")) {
            DEFAULT_SIGNATUREURL = config.get("DefaultSignatureURL");
        }
        if (config.containsKey("DefaultIsAuthoritative")) {
            DEFAULT_ISAUTHORITATIVE = config.get("DefaultIsAuthoritative");
        }
        if (config.containsKey("ReadOnly")) {
            // Boolean.parseBoolean treats every value other than "true" (ignoring case) as false,
            // so an invalid value leaves write access on.
            ro = Boolean.parseBoolean(config.get("ReadOnly"));
        }

        /*
         * Construct the caller
         */
        if (config.containsKey("ProxyServer")) {
            // A proxy needs both keys; ProxyServer without ProxyPort is rejected here.
            if (!config.containsKey("ProxyPort")) {
                throw new IllegalArgumentException("If you set the ProxyServer you must also set the ProxyPort.");
            }

            try {
                // A ProxyPort that is not an integer is reported as IllegalArgumentException.
                caller = new Caller(config.get("Server"), config.get("URI"), config.get("ProxyServer"), Integer.parseInt(config.get("ProxyPort")));
            } catch (NumberFormatException e) {
                // The ProxyPort is not a number
                throw new IllegalArgumentException("The ProxyPort must be a number.");
            }
        } else {
            caller = new Caller(config.get("Server"), config.get("URI"));
        }

        /*
         * Create the cache system and build the data.
         */
        services_cache = new HashMap<String, Map<EService, String>>();
        operations_cache = new HashMap<String, Map<EOperation, String>>();
        params_cache = new HashMap<String, Map<EParam, String>>();
        allowedValues_cache = new HashMap<String, List<String>>();

        // The constructor returns before any data is loaded. Every public method blocks until the
        // loader sets cached.
        new LoaderThread().start();
    }

    /**
     * This internal class is the thread responsible of caching the MOBY
     * contents. That cache is guarded by a lock. So the loading operation lasts
     * for forever until all values are loaded.
     *
     */
    protected class LoaderThread extends Thread {

        public LoaderThread() {
            super();

            // Just rename the thread and make it daemon.
            setName("ServiceMobyLoader");
            // As a daemon, the loader does not keep the JVM alive while it retries.
            setDaemon(true);
        }

        @Override
        public void run() {
            // The loader holds the lock for the whole load, retries included. A caller that
            // entered its wait loop first is woken by notifyAll, and a caller that arrives later
            // blocks on the monitor until loading ends. Either way, no method reads the caches
            // before cached is true.
            synchronized (lock) {
                cached = false;
                while (!cached) {
                    try {
                        // StorageCommunicationException and runtime exceptions are retried a
                        // second later, without limit.
                        loadData();
                        cached = true;
                    } catch (StorageCommunicationException e) {
                        // Retry until the data is loaded.
                    } catch (RuntimeException e) {
                        // Retry until the data is loaded.
                    }
                    if (!cached) try { Thread.sleep(1000); } catch (InterruptedException e) { }
                }
                lock.notifyAll();
            }
        }
    }

    /**
     * This method is not supported by the MOBY registry. The services only have
     * one operation.
     *
     * @param operation
     * @return
     * @throws StorageCommunicationException
     * @throws AccessDeniedException
     */
    @Override
    public Map<EOperation, String> addOperation(Map<EOperation, String> operation)
            throws StorageCommunicationException, AccessDeniedException {
        // The read-only check comes before the wait, so a read-only instance refuses writes even
        // while still loading.
        if (ro) {
            throw new AccessDeniedException("ReadOnly Access.");
        }

        // wait is called in a loop so that a wake-up before loading has finished puts the caller
        // back to waiting. An interrupt is reported as StorageCommunicationException.
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new StorageCommunicationException(e);
                }
            }
        }


        // The caches are waited on even though this always fails, so the method behaves the same
        // as the supported ones until loading ends.
        throw new StorageCommunicationException("MOBY don't support operations. The services have only one operation and it is created with the service.");
    }

    /**
     * This method will add a single parameter to a single operation.
     *
     * @param parameter
     * @return
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     * @throws AccessDeniedException
     */
    @Override
    public Map<EParam, String> addParameter(Map<EParam, String> parameter)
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

        // We should update the parent operation!
        String o_lsid = parameter.get(EParam.Operation);
        Map<EOperation, String> op = operations_cache.get(o_lsid);

        // The operation must be created!
        if (op == null) {
            throw new ResourceNotFoundException("Operation: " + o_lsid);
        }

        // Build the param lsid and put it in the cache
        boolean in = Boolean.parseBoolean(parameter.get(EParam.IsInput));
        String input;

        if (in) {
            input = "input";
        } else {
            input = "output";
        }

        // The key is derived, not taken from EParam.Id. For example, operation "S:MySvc" with
        // IsInput "true" and Name "seq" gives "S:MySvc:input:seq". Any IsInput value other than
        // "true" (ignoring case) makes it an output.
        String p_lsid = o_lsid + ":" + input + ":" + parameter.get(EParam.Name);
        params_cache.put(p_lsid, parameter);

        // Update the service because we changed a parameter of an operation.
        updateServiceFromCache(op.get(EOperation.Service));

        // When the reloaded service keeps its LSID, the entry under p_lsid has been replaced by
        // the registry's parsed version, and that version is returned.
        if (!params_cache.containsKey(p_lsid)) {
            throw new StorageCommunicationException("Parameter: " + p_lsid);
        } else {
            return params_cache.get(p_lsid);
        }
    }

    /**
     * This method will add a new Web service.
     *
     * @param service
     * @return
     * @throws StorageCommunicationException
     * @throws AccessDeniedException
     */
    @Override
    public Map<EService, String> addService(Map<EService, String> service)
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

        // A new service has no cached parameters, so it is registered with the placeholder output.
        // Parameters are added afterwards through addParameter, and each one re-registers the
        // service.
        Object[] args = {getRegisterServiceXML(service)};

        Document res = caller.callService("registerService", args);
        Element root = res.getRootElement();

        if (Integer.parseInt(root.getChildText("success")) == 0) {
            throw new StorageCommunicationException(root.getChildText("message"));
        }

        // Parse the result and return it to the user.
        args = new Object[]{"<findService>"
            + "<serviceName>" + escapeXml(service.get(EService.Name)) + "</serviceName>"
            + "<authURI>" + DEFAULT_AUTHORITY + "</authURI>"
            + "</findService>"};
        // The service is found again by its name under DEFAULT_AUTHORITY, because that is the
        // authority the default registration uses.
        Document d_service = caller.callService("findService", args);
        Element e_service = d_service.getRootElement().getChild("Service");

        String lsid = loadService(e_service);
        // The placeholder output is not a parameter of the service: it leaves the cache, so the
        // parameters added next replace it in the registry too.
        params_cache.remove(placeholderId(lsid, service));
        Map<EService, String> s = services_cache.get(lsid);

        if (s == null) {
            throw new StorageCommunicationException("Service: " + lsid);
        } else {
            return s;
        }
    }

    /**
     * This method is not supported by the MOBY registry. The services only have
     * one operation.
     *
     * @param id
     * @return
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     * @throws AccessDeniedException
     */
    @Override
    public boolean deleteOperation(String id)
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

        throw new StorageCommunicationException("MOBY don't support operations. The services have only one operation and it is created with the service.");
    }

    /**
     * This method is not supported by the MOBY registry. The services only have
     * one operation.
     *
     * @param constraints
     * @return
     * @throws StorageCommunicationException
     * @throws AccessDeniedException
     */
    @Override
    public int deleteOperationsThatVerify(Map<EOperation, String> constraints)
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

        throw new StorageCommunicationException("MOBY don't support operations. The services have only one operation and it is created with the service.");
    }

    /**
     * This method will delete a parameter from its operation.
     *
     * @param id
     * @return
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     * @throws AccessDeniedException
     */
    @Override
    public boolean deleteParameter(String id)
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

        // The parameter is removed from the cache before the registry is updated. If the update
        // fails, the cache no longer holds the parameter.
        if (params_cache.remove(id) == null) {
            throw new ResourceNotFoundException("Parameter: " + id);
        }

        // Build the parent s_lsid
        String s_lsid = id.substring(0, id.lastIndexOf(":"));
        // Together with the cut just above, three cuts turn "S:MySvc:input:seq" into the service
        // id "S".
        s_lsid = s_lsid.substring(0, s_lsid.lastIndexOf(":"));
        s_lsid = s_lsid.substring(0, s_lsid.lastIndexOf(":"));

        // Update the parent service because we changed a parameter which break the XML
        updateServiceFromCache(s_lsid);

        return true;
    }

    /**
     * This method will delete the parameters among a given operation that fulfill
     * a query.
     *
     * @param constraints
     * @return
     * @throws StorageCommunicationException
     * @throws AccessDeniedException
     */
    @Override
    public int deleteParametersThatVerify(Map<EParam, String> constraints)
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
        // The matches are collected before any deletion, so removing entries does not disturb the
        // iteration. Each deletion re-registers the whole service, which means n matches cost n
        // deregister and register round trips.
        for (Map<EParam, String> param : getParametersThatVerify(constraints)) {
            // These exceptions should not happen.
            try {
                deleteParameter(param.get(EParam.Id));
                res++;
            } catch (ResourceNotFoundException e) {
                throw new StorageCommunicationException(e);
            }
        }

        return res;
    }

    /**
     * This method deletes a service.
     *
     * @param id
     * @return
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     * @throws AccessDeniedException
     */
    @Override
    public boolean deleteService(String id)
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

        Map<EService, String> service = null;

        if ((service = services_cache.get(id)) == null) {
            throw new ResourceNotFoundException("Service: " + id);
        }

        // Build the authURI from the LSDI
        String authURI = id.substring(id.lastIndexOf(":") + 1, id.length());
        // Same derivation as in updateServiceFromCache: "...:auth.example,MySvc" gives
        // "auth.example".
        authURI = authURI.substring(0, authURI.lastIndexOf(","));

        Object[] args = {"<deregisterService>"
            + "<authURI>" + escapeXml(authURI) + "</authURI>"
            + "<serviceName>" + escapeXml(service.get(EService.Name)) + "</serviceName>"
            + "</deregisterService>"};

        // Put the changes in the cache on the external storage
        Document res = caller.callService("deregisterService", args);
        Element root = res.getRootElement();

        // If the service fail to unregister
        if (Integer.parseInt(root.getChildText("success")) == 0) {
            throw new StorageCommunicationException(root.getChildText("message"));
        }

        // Remove the service, its operation and its parameters from the caches
        uncacheService(id);

        return true;
    }

    /**
     * This method deletes a group of services.
     *
     * @param constraints
     * @return
     * @throws StorageCommunicationException
     * @throws AccessDeniedException
     */
    @Override
    public int deleteServicesThatVerify(Map<EService, String> constraints)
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
        for (Map<EService, String> service : getServicesThatVerify(constraints)) {
            // These exceptions should not happen.
            try {
                deleteService(service.get(EService.Id));
                res++;
            } catch (ResourceNotFoundException e) {
                throw new StorageCommunicationException(e);
            }
        }

        return res;
    }

    /**
     * This method will provide the operations that accept a certain input data type.
     *
     * @param uri
     * @return
     * @throws StorageCommunicationException
     * @throws AccessDeniedException
     */
    @Override
    public List<Map<EOperation, String>> getCompatibleOperationsWithDataType(String uri)
            throws StorageCommunicationException, AccessDeniedException {
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new StorageCommunicationException(e);
                }
            }
        }

        Set<String> oIds = new HashSet<String>();

        // Retrieve parent operations ids!
        for (Map<EParam, String> param : params_cache.values()) {
            // Only input parameters, secondaries included, whose DataType equals uri exactly are
            // matched. uri must be the shortened, versionless LSID. A parameter without a DataType
            // throws NullPointerException.
            if (Boolean.parseBoolean(param.get(EParam.IsInput)) && param.get(EParam.DataType).equals(uri)) {
                String id = param.get(EParam.Id);
                // Cutting two segments gives the operation id. For example, "S:MySvc:input:seq"
                // gives "S:MySvc".
                String o_lsid = id.substring(0, id.lastIndexOf(":"));
                o_lsid = o_lsid.substring(0, o_lsid.lastIndexOf(":"));
                oIds.add(o_lsid);
            }
        }

        // Skip the missing IDs
        List<Map<EOperation, String>> res = new ArrayList<Map<EOperation, String>>();
        for (String id : oIds) {
            try {
                res.add(getOperation(id));
            } catch (ResourceNotFoundException e) {
                // The operation is not cached; skip it.
            }
        }

        return res;
    }

    /**
     * This method will provide the services that accept a certain input data type.
     *
     * @param uri
     * @return
     * @throws StorageCommunicationException
     */
    @Override
    public List<Map<EService, String>> getCompatibleServicesWithDataType(String uri)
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

        Set<String> sIds = new HashSet<String>();

        // Retrieve parent services ids!
        for (Map<EParam, String> param : params_cache.values()) {
            if (Boolean.parseBoolean(param.get(EParam.IsInput)) && param.get(EParam.DataType).equals(uri)) {
                String id = param.get(EParam.Id);
                // Cutting three segments gives the service id. For example, "S:MySvc:input:seq"
                // gives "S".
                String s_lsid = id.substring(0, id.lastIndexOf(":"));
                s_lsid = s_lsid.substring(0, s_lsid.lastIndexOf(":"));
                s_lsid = s_lsid.substring(0, s_lsid.lastIndexOf(":"));
                sIds.add(s_lsid);
            }
        }

        try {
            // Unlike the operation search, a service id missing from the cache fails the whole
            // call instead of being skipped.
            return getServices(new ArrayList<String>(sIds));
        } catch (ResourceNotFoundException e) {
            throw new StorageCommunicationException(e);
        }
    }

    /**
     * This method will provide the operations information given an ID.
     *
     * @param id
     * @return
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     */
    @Override
    public Map<EOperation, String> getOperation(String id)
            throws StorageCommunicationException, ResourceNotFoundException {
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new StorageCommunicationException(e);
                }
            }
        }

        if (!operations_cache.containsKey(id)) {
            throw new ResourceNotFoundException("Operation: " + id);
        }

        return operations_cache.get(id);
    }

    /**
     * This method will provide all the operations in the external storage.
     *
     * @return
     * @throws StorageCommunicationException
     */
    @Override
    public List<Map<EOperation, String>> getOperations()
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

        return new ArrayList<Map<EOperation, String>>(operations_cache.values());
    }

    /**
     * This method will provide a list of operations that fulfill a certain query.
     *
     * @param constraints
     * @return
     * @throws StorageCommunicationException
     */
    @Override
    public List<Map<EOperation, String>> getOperationsThatVerify(Map<EOperation, String> constraints)
            throws StorageCommunicationException {
        // 1. Wait until service cache is generated.
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new StorageCommunicationException(e);
                }
            }
        }

        List<Map<EOperation, String>> res = new ArrayList<Map<EOperation, String>>();

        for (Map<EOperation, String> op : operations_cache.values()) {
            if (testOperation(op, constraints)) {
                res.add(op);
            }
        }

        return res;
    }

    /**
     * This method will provide the parameter information given its ID.
     *
     * @param id
     * @return
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     */
    @Override
    public Map<EParam, String> getParameter(String id)
            throws StorageCommunicationException, ResourceNotFoundException {
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new StorageCommunicationException(e);
                }
            }
        }

        if (!params_cache.containsKey(id)) {
            throw new ResourceNotFoundException("Parameter: " + id);
        }

        return params_cache.get(id);
    }

    /**
     * This method will provide the allowed values of an enumerated parameter.
     *
     * @param id
     * @return
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     */
    @Override
    public List<String> getParameterAllowedValues(String id)
            throws StorageCommunicationException, ResourceNotFoundException {
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new StorageCommunicationException(e);
                }
            }
        }

        if (!allowedValues_cache.containsKey(id)) {
            // An unknown id, or a parameter that is not a secondary, yields an empty list rather
            // than ResourceNotFoundException.
            return new ArrayList<String>();
        }

        // The cached list itself is returned, so changes to it alter the cache.
        return allowedValues_cache.get(id);
    }

    /**
     * This method will provide all the allowed values of all enumerated parameters.
     *
     * @return
     * @throws StorageCommunicationException
     */
    @Override
    public Map<String, List<String>> getAllParameterAllowedValues()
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

        // Only the map is copied. The value lists are still the cached ones.
        return new HashMap<String, List<String>>(allowedValues_cache);
    }

    /**
     * This method will return a list of parameters.
     *
     * @return
     * @throws StorageCommunicationException
     */
    @Override
    public List<Map<EParam, String>> getParameters()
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

        return new ArrayList<Map<EParam, String>>(params_cache.values());
    }

    /**
     * This method will return the parameters that fulfill a given query.
     *
     * @param constraints
     * @return
     * @throws StorageCommunicationException
     */
    @Override
    public List<Map<EParam, String>> getParametersThatVerify(Map<EParam, String> constraints)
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

        List<Map<EParam, String>> res = new ArrayList<Map<EParam, String>>();
        for (Map<EParam, String> param : params_cache.values()) {
            if (testParam(param, constraints)) {
                res.add(param);
            }
        }

        return res;
    }

    /**
     * This method will provide the information of a service given its ID.
     *
     * @param id
     * @return
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     */
    @Override
    public Map<EService, String> getService(String id)
            throws StorageCommunicationException, ResourceNotFoundException {
        // 1. Wait until service cache is generated.
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new StorageCommunicationException(e);
                }
            }
        }

        if (!services_cache.containsKey(id)) {
            throw new ResourceNotFoundException("Service: " + id);
        }

        // The cached map itself is returned, so changes made by the caller alter the cache without
        // any registry update.
        return services_cache.get(id);
    }

    /**
     * This method will return all the services in the external storage.
     *
     * @return
     * @throws StorageCommunicationException
     */
    @Override
    public List<Map<EService, String>> getServices()
            throws StorageCommunicationException {
        // 1. Wait until service cache is generated.
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new StorageCommunicationException(e);
                }
            }
        }

        return new ArrayList<Map<EService, String>>(services_cache.values());
    }

    /**
     * This method will return a subset of services given its IDS.
     *
     * @param serviceIds
     * @return
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     */
    @Override
    public List<Map<EService, String>> getServices(List<String> serviceIds)
            throws StorageCommunicationException, ResourceNotFoundException {
        // 1. Wait until service cache is generated.
        synchronized (lock) {
            while (!cached) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new StorageCommunicationException(e);
                }
            }
        }

        List<Map<EService, String>> res = new ArrayList<Map<EService, String>>();
        for (String id : serviceIds) {
            res.add(getService(id));
        }

        return res;
    }

    /**
     * This method will return the services that fulfill a given query.
     *
     * @param constraints
     * @return
     * @throws StorageCommunicationException
     */
    @Override
    public List<Map<EService, String>> getServicesThatVerify(Map<EService, String> constraints)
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

        List<Map<EService, String>> res = new ArrayList<Map<EService, String>>();
        for (Map<EService, String> service : services_cache.values()) {
            if (testService(service, constraints)) {
                res.add(service);
            }
        }

        return res;
    }

    /**
     * This method will establish a list of allowed values for an enumerated parameter.
     *
     * @param id
     * @param allowedValues
     * @return
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     * @throws AccessDeniedException
     */
    @Override
    public boolean setParameterAllowedValues(String id, List<String> allowedValues)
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

        // 2. Check that the parameter exists in the cache!
        if (!params_cache.containsKey(id)) {
            throw new ResourceNotFoundException("Parameter: " + id);
        }

        // The list is stored as given, so later changes by the caller show up in the cache and in
        // the next registration.
        allowedValues_cache.put(id, allowedValues);

        // 3. Update the MOBY repository.
        // Build the parent s_lsid
        String s_lsid = id.substring(0, id.lastIndexOf(":"));
        // Three cuts from the parameter id give its service id. For example, "S:MySvc:input:seq"
        // gives "S".
        s_lsid = s_lsid.substring(0, s_lsid.lastIndexOf(":"));
        s_lsid = s_lsid.substring(0, s_lsid.lastIndexOf(":"));

        updateServiceFromCache(s_lsid);

        return true;
    }

    /**
     * This method is not supported by the MOBY registry. The services only have
     * one operation.
     *
     * @param id
     * @param changes
     * @return
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     * @throws AccessDeniedException
     */
    @Override
    public int updateOperation(String id, Map<EOperation, String> changes)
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

        throw new StorageCommunicationException("MOBY don't support operations. The services have only one operation and it is created with the service.");
    }

    /**
     * This method will update a parameter.
     *
     * @param id
     * @param changes
     * @return
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     * @throws AccessDeniedException
     */
    @Override
    public int updateParameter(String id, Map<EParam, String> changes)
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

        // 2. Check that the parameter Id exists.
        if (!params_cache.containsKey(id)) {
            throw new ResourceNotFoundException("Parameter: " + id);
        }

        // The entry stays under its old id even if Name, IsInput or Operation change.
        params_cache.get(id).putAll(changes);

        // 3. Update the MOBY repository.
        String s_lsid = id.substring(0, id.lastIndexOf(":"));
        // Three cuts from the parameter id give its service id. For example, "S:MySvc:input:seq"
        // gives "S".
        s_lsid = s_lsid.substring(0, s_lsid.lastIndexOf(":"));
        s_lsid = s_lsid.substring(0, s_lsid.lastIndexOf(":"));

        updateServiceFromCache(s_lsid);

        return 1;
    }

    /**
     * This method will update a service definition.
     *
     * @param id
     * @param changes
     * @return
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     * @throws AccessDeniedException
     */
    @Override
    public int updateService(String id, Map<EService, String> changes)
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

        // 2. Check that the service Id exists.
        if (!services_cache.containsKey(id)) {
            throw new ResourceNotFoundException("Service: " + id);
        }

        services_cache.get(id).putAll(changes);

        // 3. Update the MOBY repository.
        updateServiceFromCache(id);

        return 1;
    }

    /**
     * This method do nothing. Every modification is committed inmediately to the
     * external storage.
     *
     * @throws StorageCommunicationException
     */
    @Override
    public void commit() throws StorageCommunicationException {
        // Nothing to do.
    }

    /**
     * This method do nothing. Every modification is committed inmediately to the
     * external storage.
     *
     * @throws StorageCommunicationException
     */
    @Override
    public void rollback() throws StorageCommunicationException {
        // Nothing to do.
    }

    protected boolean testOperation(Map<EOperation, String> op, Map<EOperation, String> c) {
        boolean valid = true;

        // Keys not listed are ignored, and an empty constraint map matches every operation. Each
        // constraint value is compared with equals, so a null constraint value throws
        // NullPointerException.
        for (EOperation key : c.keySet()) {
            switch (key) {
                case Id:
                case Description:
                case Name:
                case Service:
                    valid &= c.get(key).equals(op.get(key));
                    break;
                default:
                    break;
            }
        }

        return valid;
    }

    protected boolean testParam(Map<EParam, String> param, Map<EParam, String> c) {
        boolean valid = true;

        for (EParam key : c.keySet()) {
            switch (key) {
                case Id:
                case Description:
                case DataType:
                case Name:
                case DefaultValue:
                case MinimumValue:
                case MaximumValue:
                case Operation:
                case Type:
                    valid &= c.get(key).equals(param.get(key));
                    break;
                case IsInput:
                    // IsInput is compared as booleans, so "TRUE" matches "true" and any value
                    // other than "true" counts as false.
                    valid &= Boolean.parseBoolean(c.get(key)) == Boolean.parseBoolean(param.get(key));
                    break;
                default:
                    break;
            }
        }

        return valid;
    }

    protected boolean testService(Map<EService, String> service, Map<EService, String> c) {
        boolean valid = true;

        for (EService key : c.keySet()) {
            switch (key) {
                case Id:
                case Description:
                case Doc:
                case Name:
                case Version:
                    // Constraint keys outside this list, such as CreationTime, are ignored.
                    valid &= c.get(key).equals(service.get(key));
                    break;
                default:
                    break;
            }
        }

        return valid;
    }

    protected void updateServiceFromCache(String id)
            throws StorageCommunicationException, ResourceNotFoundException {
        Map<EService, String> service = services_cache.get(id);
        if (service == null) {
            throw new ResourceNotFoundException("Service: " + id);
        }

        // Build the authURI from the LSDI
        String authURI = id.substring(id.lastIndexOf(":") + 1, id.length());
        // The part after the last ':' is "authority,name", so the text before the last ',' is the
        // authority. For example, "...:auth.example,MySvc" gives "auth.example". If there is no
        // ',' after the last ':', substring throws StringIndexOutOfBoundsException.
        authURI = authURI.substring(0, authURI.lastIndexOf(","));

        // The XML must be built while the service is still registered. getRegisterServiceXML looks
        // up the registered record to copy its Category, serviceType, authURI and contact fields,
        // and after deregistration it would fall back to the defaults.
        String xml = getRegisterServiceXML(service);

        // Deregister the service before registering it again, under the name its id holds (the
        // cached Name may be a new one).
        Object[] args = {"<deregisterService>"
            + "<serviceName>" + escapeXml(id.substring(id.lastIndexOf(",") + 1)) + "</serviceName>"
            + "<authURI>" + escapeXml(authURI) + "</authURI>"
            + "</deregisterService>"};

        // Put the changes in the cache on the external storage
        Document res = caller.callService("deregisterService", args);
        Element root = res.getRootElement();

        // If the service fail to unregister
        if (Integer.parseInt(root.getChildText("success")) == 0) {
            throw new StorageCommunicationException(root.getChildText("message"));
        }

        // We need to register the service again!
        args = new Object[]{xml};
        // Deregister and register are two separate calls. If this registration fails, the registry
        // no longer holds the service while the cache still does.
        res = caller.callService("registerService", args);
        root = res.getRootElement();

        // If the service fail to register
        if (Integer.parseInt(root.getChildText("success")) == 0) {
            throw new StorageCommunicationException(root.getChildText("message"));
        }

        // Reload the service from the MOBY cache.
        args = new Object[]{"<findService>"
            + "<serviceName>" + escapeXml(service.get(EService.Name)) + "</serviceName>"
            + "<authURI>" + escapeXml(authURI) + "</authURI>"
            + "</findService>"};
        Document d_service = caller.callService("findService", args);

        root = d_service.getRootElement();
        if (Integer.parseInt(root.getChildText("success")) == 0) {
            throw new StorageCommunicationException(root.getChildText("message"));
        }
        Element e_service = root.getChild("Service");

        // Reloading replaces the cached service, operation and parameter maps with the registry's
        // own version. Later lookups therefore see what the registry stored, not the maps that
        // were edited. The old maps go first, as a new name gives the service a new LSID. A service
        // with no parameters was registered with the placeholder output, which leaves the cache as
        // in addService.
        boolean placeholder = params_cache.keySet().stream().noneMatch(p -> p.startsWith(id + ":"));
        uncacheService(id);
        String lsid = loadService(e_service);
        if (placeholder) {
            params_cache.remove(placeholderId(lsid, service));
        }
    }

    /**
     * The cache id of the placeholder output that getRegisterServiceXML gives a service with no
     * parameters: an output of its operation named after the service.
     *
     * @param lsid The service LSID.
     * @param service The service, whose Name the operation and the placeholder carry.
     */
    protected String placeholderId(String lsid, Map<EService, String> service) {
        return lsid + ":" + service.get(EService.Name) + ":output:" + service.get(EService.Name);
    }

    /**
     * Drops a service, its operation and its parameters from the caches.
     *
     * @param id The service LSID.
     */
    protected void uncacheService(String id) {
        services_cache.remove(id);
        operations_cache.keySet().removeIf(o -> o.startsWith(id + ":"));
        params_cache.keySet().removeIf(p -> p.startsWith(id + ":"));
        // getRegisterServiceXML may have cached a null key for a secondary added without an Id.
        allowedValues_cache.keySet().removeIf(p -> p != null && p.startsWith(id + ":"));
    }

    /**
     * The parameter parser for MOBY
     *
     * This method parses a parameter from its XML definition. It returns a Map
     * that describe the parameter. The operation LSID is a parent of the parameter.
     *
     * @param parameter The XML element containing the parameter.
     * @param isInput Whether the parameter is an input or an output.
     * @param o_lsid The parent operation LSID.
     * @return The parameter defined in the XML.
     * @throws StorageCommunicationException If the parameter type is unknown
     */
    protected Map<EParam, String> parseParameter(Element parameter, boolean isInput, String o_lsid)
            throws StorageCommunicationException {
        Map<EParam, String> imap = new HashMap<EParam, String>();
        String input = (isInput ? "input" : "output");

        if (parameter.getName().equalsIgnoreCase("simple")) {
            // Parameter ids are the operation id + ":input:" or ":output:" + articleName. For
            // example, "S:MySvc:input:seq". Cutting two trailing segments gives the operation id
            // and cutting three gives the service id. This holds only while the names contain no
            // ':'.
            imap.put(EParam.Id, o_lsid + ":" + input + ":" + parameter.getAttributeValue("articleName"));
            imap.put(EParam.Type, ServiceAccess.EParamType.Simple.name());
            imap.put(EParam.Name, parameter.getAttributeValue("articleName"));
            imap.put(EParam.IsInput, Boolean.toString(isInput));
            imap.put(EParam.Operation, o_lsid);

            String oT_lsid = parameter.getChild("objectType").getAttributeValue("lsid");
            // A data type LSID whose segment before the last ':' is not "objectclass" carries a
            // trailing version segment, which is dropped. For example, "...:objectclass:String:V"
            // becomes "...:objectclass:String". Callers that match on DataType must use this
            // shortened form.
            if (!oT_lsid.substring(0, oT_lsid.lastIndexOf(":")).endsWith("objectclass")) {
                oT_lsid = oT_lsid.substring(0, oT_lsid.lastIndexOf(":"));
            }
            imap.put(EParam.DataType, oT_lsid);

        } else if (parameter.getName().equalsIgnoreCase("collection")) {
            imap.put(EParam.Id, o_lsid + ":" + input + ":" + parameter.getAttributeValue("articleName"));
            imap.put(EParam.Type, ServiceAccess.EParamType.Array.name());
            imap.put(EParam.Name, parameter.getAttributeValue("articleName"));
            imap.put(EParam.IsInput, Boolean.toString(isInput));
            imap.put(EParam.Operation, o_lsid);
            Element simple = parameter.getChild("Simple");

            String oT_lsid = simple.getChild("objectType").getAttributeValue("lsid");
            if (!oT_lsid.substring(0, oT_lsid.lastIndexOf(":")).endsWith("objectclass")) {
                oT_lsid = oT_lsid.substring(0, oT_lsid.lastIndexOf(":"));
            }
            imap.put(EParam.DataType, oT_lsid);

        } else if (parameter.getName().equalsIgnoreCase("Parameter")) {
            imap.put(EParam.Id, o_lsid + ":" + input + ":" + parameter.getAttributeValue("articleName"));
            imap.put(EParam.Type, ServiceAccess.EParamType.Secondary.name());
            imap.put(EParam.Name, parameter.getAttributeValue("articleName"));
            imap.put(EParam.IsInput, Boolean.toString(isInput));
            imap.put(EParam.Operation, o_lsid);

            imap.put(EParam.Description, parameter.getChildText("description"));

            imap.put(EParam.DefaultValue, parameter.getChildText("default"));

            imap.put(EParam.MaximumValue, parameter.getChildText("max"));

            imap.put(EParam.MinimumValue, parameter.getChildText("min"));

            // The datatype element holds a bare name. For example, "Integer" with the default
            // header gives "urn:lsid:biomoby.org:objectclass:Integer".
            imap.put(EParam.DataType, DATATYPE_LSID_HEADER + parameter.getChildText("datatype"));

        } else {
            throw new StorageCommunicationException("Unknown param type: " + parameter.getName());
        }

        return imap;
    }

    /**
     * The allowed values parser for MOBY
     *
     * @param secondary The parameter from which to obtain the list of allowed values.
     * @return The list of allowed values.
     * @throws StorageCommunicationException In the remote server raises this error.
     */
    protected List<String> parseAllowedValues(Element secondary)
            throws StorageCommunicationException {
        List<String> res = new ArrayList<String>();

        // JDOM returns a raw List here, hence the cast of each child.
        for (Object obj : secondary.getChildren("enum")) {
            Element enumData = (Element) obj;
            // Empty enum elements are skipped, so the "<enum />" written for an empty list reads
            // back as no values.
            if (enumData.getText() != null && enumData.getText().length() > 0) {
                res.add(enumData.getText());
            }
        }

        return res;
    }

    /**
     * This metod will load all the service struct from its XML definition to
     * the service cache.
     *
     * @param service The XML obtained from the external storage.
     * @return The service LSID.
     * @throws StorageCommunicationException If the remote server raises this error.
     */
    protected String loadService(Element service)
            throws StorageCommunicationException {
        Map<EService, String> smap = new HashMap<EService, String>();
        Map<EOperation, String> omap = new HashMap<EOperation, String>();
        String s_lsid = service.getAttributeValue("lsid");

        // Fill the service from the XML
        String creationTime = "";

        // If the segment before the last ':' is not "serviceinstance", the LSID carries a trailing
        // time segment. That segment becomes the creation time and is cut from the id. For
        // example, "...:serviceinstance:auth.example,MySvc:T" gives creationTime "T" and id
        // "...:serviceinstance:auth.example,MySvc". Without the suffix, the id is kept whole and
        // creationTime stays "".
        if (!s_lsid.substring(0, s_lsid.lastIndexOf(":")).endsWith("serviceinstance")) {
            creationTime = s_lsid.substring(s_lsid.lastIndexOf(":") + 1, s_lsid.length());
            s_lsid = s_lsid.substring(0, s_lsid.lastIndexOf(":"));
        }

        smap.put(EService.Id, s_lsid);

        String s_name = service.getAttributeValue("serviceName");
        smap.put(EService.Name, s_name);

        smap.put(EService.Description, service.getChildText("Description"));

        // creationTime is "" when the LSID had no time suffix.
        smap.put(EService.CreationTime, ConvertTime.convertTime(creationTime));

        // The registry entry carries no version, so every service is reported as "1.0".
        smap.put(EService.Version, "1.0");
        services_cache.put(s_lsid, smap);

        // This service has only one operation!
        String o_lsid = s_lsid + ":" + s_name;

        // Each service holds exactly one operation, whose id is the service id plus ":" plus the
        // service name. For example, service "S" named "MySvc" gives operation "S:MySvc". Every
        // method that strips colon segments to find a parent depends on this layout.
        omap.put(EOperation.Id, o_lsid);
        omap.put(EOperation.Service, s_lsid);
        omap.put(EOperation.Name, s_name);
        omap.put(EOperation.Description, service.getChildText("Description"));

        operations_cache.put(o_lsid, omap);

        // Now parse the inputs, outputs and secondaries.
        Element inputs = service.getChild("Input");
        // Input, Output and secondaryArticles must all be present. getChild returns null for a
        // missing one, and the loop then throws NullPointerException.
        for (Object obj : inputs.getChildren()) {
            Element input = (Element) obj;
            Map<EParam, String> param = parseParameter(input, true, o_lsid);
            params_cache.put(param.get(EParam.Id), param);
        }

        Element outputs = service.getChild("Output");
        for (Object obj : outputs.getChildren()) {
            Element output = (Element) obj;
            Map<EParam, String> param = parseParameter(output, false, o_lsid);
            params_cache.put(param.get(EParam.Id), param);
        }

        Element secondaries = service.getChild("secondaryArticles");
        for (Object obj : secondaries.getChildren()) {
            Element secondary = (Element) obj;
            // Secondaries are stored as inputs (IsInput true). They therefore also match the
            // input-only data type searches.
            Map<EParam, String> param = parseParameter(secondary, true, o_lsid);
            params_cache.put(param.get(EParam.Id), param);
            allowedValues_cache.put(param.get(EParam.Id), parseAllowedValues(secondary));
        }

        return s_lsid;
    }

    /**
     * This method loads all services from the MOBY server.
     *
     * @throws StorageCommunicationException if there is a problem with the MOBY server.
     */
    protected void loadData()
            throws StorageCommunicationException {
        // Each Service child of the root element is loaded as one service. If a failure happens
        // partway, the services loaded before it stay in the caches, and a retry overwrites them
        // by key.
        Document doc = caller.callService("findService", new Object[]{"<findService/>"});
        Element services = doc.getRootElement();

        // For each service
        for (Object obj : services.getChildren("Service")) {
            loadService((Element) obj);
        }
    }

    /**
     * Builds the registerService XML for a service.
     *
     * @param service The service to store in the external storage.
     * @return The registerService XML of the service.
     * @throws StorageCommunicationException if a parameter of the service have an unknown type.
     */
    protected String getRegisterServiceXML(Map<EService, String> service)
            throws StorageCommunicationException {
        // Build the input XML definition
        String input_xml = "";
        String output_xml = "";
        String secondary_xml = "";

        for (Map<EParam, String> param : params_cache.values()) {
            // This parameter is from this operation
            String op = param.get(EParam.Operation);
            // Operation ids are the service id + ":" + name, so cutting the last segment of a
            // parameter's operation gives its service id. If the Id key is absent, equals(null) is
            // false and no parameter is selected.
            if (op.substring(0, op.lastIndexOf(":")).equals(service.get(EService.Id))) {
                // This is a supported datatype
                String dataType = param.get(EParam.DataType);
                // Only the last LSID segment is sent. For example,
                // "urn:lsid:biomoby.org:objectclass:DNASequence" becomes "DNASequence". For
                // secondaries, parseParameter prepends DATATYPE_LSID_HEADER again when the service
                // is read back.
                dataType = dataType.substring(dataType.lastIndexOf(":") + 1, dataType.length());

                if (param.get(EParam.Type).equalsIgnoreCase(ServiceAccess.EParamType.Simple.name())) {
                    String xml = "<Simple articleName=\"" + escapeXml(param.get(EParam.Name)) + "\">"
                            + "<objectType>" + escapeXml(dataType) + "</objectType>"
                            + "</Simple>";
                    if (Boolean.parseBoolean(param.get(EParam.IsInput))) {
                        input_xml += xml;
                    } else {
                        output_xml += xml;
                    }
                } else if (param.get(EParam.Type).equalsIgnoreCase(ServiceAccess.EParamType.Array.name())) {
                    String xml = "<Collection articleName=\"" + escapeXml(param.get(EParam.Name)) + "\">"
                            + "<Simple>"
                            + "<objectType>" + escapeXml(dataType) + "</objectType>"
                            + "</Simple>"
                            + "</Collection>";
                    if (Boolean.parseBoolean(param.get(EParam.IsInput))) {
                        input_xml += xml;
                    } else {
                        output_xml += xml;
                    }
                } else if (param.get(EParam.Type).equalsIgnoreCase(ServiceAccess.EParamType.Secondary.name())) {
                    String enums = "";

                    // This has a side effect on the cache: every secondary parameter without
                    // allowed values gets an empty list here.
                    if (!allowedValues_cache.containsKey(param.get(EParam.Id))) {
                        allowedValues_cache.put(param.get(EParam.Id), new ArrayList<String>());
                    }

                    for (String value : allowedValues_cache.get(param.get(EParam.Id))) {
                        enums += "<enum>" + escapeXml(value) + "</enum>";
                    }

                    // An empty list is written as "<enum />". parseAllowedValues skips empty enum
                    // text, so it reads back as an empty list.
                    if (enums.length() == 0) {
                        enums = "<enum />";
                    }

                    String xml = "<Parameter articleName=\"" + escapeXml(param.get(EParam.Name)) + "\">"
                            + "<datatype>" + escapeXml(dataType) + "</datatype>"
                            + "<description>" + escapeXml(param.get(EParam.Description)) + "</description>"
                            + "<default>" + escapeXml(param.get(EParam.DefaultValue)) + "</default>"
                            + "<max>" + escapeXml(param.get(EParam.MaximumValue)) + "</max>"
                            + "<min>" + escapeXml(param.get(EParam.MinimumValue)) + "</min>"
                            + enums
                            + "</Parameter>";
                    secondary_xml += xml;
                } else {
                    throw new StorageCommunicationException("Parameter type not allowed: " + param.get(EParam.Type));
                }
            }
        }

        // A service with no parameters, such as any service passed to addService, is registered
        // with one placeholder output: a Simple of type Integer named after the service. This
        // keeps the Input, Output and secondaryArticles sections from all being empty.
        if (output_xml.length() == 0 && input_xml.length() == 0 && secondary_xml.length() == 0) {
            // The service have no parameters defined
            output_xml += "<Simple articleName=\"" + escapeXml(service.get(EService.Name)) + "\">"
                    + "<objectType>Integer</objectType>"
                    + "</Simple>";
        }

        // Check if we should register as the original user.
        Element e_service = null;

        // Only a service that already has an Id is looked up. A new service goes straight to the
        // defaults below.
        if (service.containsKey(EService.Id)) {
            // Look up the registered service from its LSID.
            String name = service.get(EService.Id);
            // The name and authority are taken from the Id, not from EService.Name. For example,
            // "...:auth.example,MySvc" gives authURI "auth.example" and name "MySvc".
            name = name.substring(name.lastIndexOf(":") + 1);
            String authURI = name.substring(0, name.lastIndexOf(","));
            name = name.substring(name.lastIndexOf(",") + 1);

            Object[] args = {"<findService>"
                + "<serviceName>" + escapeXml(name) + "</serviceName>"
                + "<authURI>" + escapeXml(authURI) + "</authURI>"
                + "</findService>"};
            Document d_service = caller.callService("findService", args);

            Element root = d_service.getRootElement();
            // A failed lookup (success 0) leaves e_service null, so the default fields are used.
            if (Integer.parseInt(root.getChildText("success")) != 0) {
                e_service = root.getChild("Service");
            }
        }

        // The registry fields of the existing record are reused so that re-registering keeps its
        // category, type, authority and contact data. Only the name, description and articles come
        // from the cache.
        if (e_service != null) {
            return "<registerService>"
                    + "<Category>" + escapeXml(e_service.getChildText("Category")) + "</Category>"
                    + "<serviceName>" + escapeXml(service.get(EService.Name)) + "</serviceName>"
                    + "<serviceType>" + escapeXml(e_service.getChild("serviceType").getAttributeValue("lsid")) + "</serviceType>"
                    + "<serviceLSID></serviceLSID>"
                    + "<authURI>" + escapeXml(e_service.getAttributeValue("authURI")) + "</authURI>"
                    + "<signatureURL>" + escapeXml(e_service.getChildText("signatureURL")) + "</signatureURL>"
                    + "<URL>" + escapeXml(e_service.getChildText("URL")) + "</URL>"
                    + "<contactEmail>" + escapeXml(e_service.getChildText("contactEmail")) + "</contactEmail>"
                    + "<authoritativeService>" + escapeXml(e_service.getChildText("authoritative")) + "</authoritativeService>"
                    + "<Description>" + "<![CDATA[" + cdataText(service.get(EService.Description)) + "]]>" + "</Description>"
                    + "<Input>" + input_xml + "</Input>"
                    + "<Output>" + output_xml + "</Output>"
                    + "<secondaryArticles>" + secondary_xml + "</secondaryArticles>"
                    + "</registerService>";
        } else {
            // The DEFAULT_* values are inserted as they are, without escapeXml. Configured values
            // must therefore already be valid XML text.
            return "<registerService>"
                    + "<Category>" + DEFAULT_CATEGORY + "</Category>"
                    + "<serviceName>" + escapeXml(service.get(EService.Name)) + "</serviceName>"
                    + "<serviceType>" + DEFAULT_SERVICETYPE + "</serviceType>"
                    + "<serviceLSID></serviceLSID>"
                    + "<authURI>" + DEFAULT_AUTHORITY + "</authURI>"
                    + "<signatureURL>" + DEFAULT_SIGNATUREURL + "</signatureURL>"
                    + "<URL>" + DEFAULT_URL + "</URL>"
                    + "<contactEmail>" + DEFAULT_EMAIL + "</contactEmail>"
                    + "<authoritativeService>" + DEFAULT_ISAUTHORITATIVE + "</authoritativeService>"
                    + "<Description>" + "<![CDATA[" + cdataText(service.get(EService.Description)) + "]]>" + "</Description>"
                    + "<Input>" + input_xml + "</Input>"
                    + "<Output>" + output_xml + "</Output>"
                    + "<secondaryArticles>" + secondary_xml + "</secondaryArticles>"
                    + "</registerService>";
        }
    }

    /**
     * Encodes a text value for use as XML element content or attribute value.
     */
    private static String escapeXml(String value) {
        // String.valueOf turns null into the text "null", so a missing map value is written as
        // "null" rather than failing.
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
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Prepares a text value for placement inside a CDATA section.
     */
    private static String cdataText(String value) {
        // A "]]>" inside the text would end the CDATA section early, so it is split across two
        // sections. For example, "a]]>b" becomes "a]]]]><![CDATA[>b": the first section ends after
        // "]]" and the second starts with ">". A null value becomes empty.
        return (value == null ? "" : value).replace("]]>", "]]]]><![CDATA[>");
    }
}
