package org.dornevia.access.service.cache;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.service.ServiceAccess;

/**
 * Implementation of a proxy used to store privately the services, operations and parameters 
 * obtained from a remote service access. Every time the proxy dumps the contents of the 
 * remote service access in a local data structure, in order to avoid unnecessary requests
 * from the services and to avoid the loss of connection with third-party services. But
 * this also may cause synchronization differences between the service access.
 *
 */
public class ServiceAccessCache implements ServiceAccess {
	
	////////////////////////////////
	///////// Attributes ///////////
	////////////////////////////////
	
	protected boolean s_cached = false;
	/**
	 * Each flag stays false until its map has been filled once, from the dump or from the inner
	 * access. Callers wait on the map's monitor until then.
	 */
	protected boolean o_cached = false;
	protected boolean p_cached = false;
	protected boolean av_cached = false;
	protected ServiceAccess access;
	protected Map<String,Map<EService,String>> s_cache = new HashMap<String, Map<EService,String>>();
	protected Map<String,Map<EOperation,String>> o_cache = new HashMap<String, Map<EOperation,String>>();
	protected Map<String,Map<EParam,String>> p_cache = new HashMap<String, Map<EParam,String>>();
	protected Map<String,List<String>> av_cache = new HashMap<String, List<String>>();
	protected String file; // dump file location
	/**
	 * Multiplier for the update interval. It doubles after each refresh and is reset to 1 by every
	 * client call.
	 */
	protected volatile int waitTime = 1;
	/**
	 * Base update interval in seconds. It is always positive after the constructor.
	 */
	protected int minWaitTime = 30;
	
	////////////////////////////////
	///////// Constructor //////////
	////////////////////////////////
	
	/**
	 * Constructor for the cache, receiving a config
	 * 
	 * @param config	Configuration parameters for the cache:
	 * 							CacheFile: Location of the dump file
	 * 							MinUpdateTime: Seconds between cache updates
	 * 							AccessType: class to use for the inner access
	 * @throws StorageCommunicationException Error accessing the internal operator storage.
	 */
	public ServiceAccessCache(Map<String, String> config) throws StorageCommunicationException
	{
		this.file = config.get("CacheFile");
		// A missing MinUpdateTime makes parseInt throw NumberFormatException, so the default of 30
		// seconds is kept.
		try{ this.minWaitTime = Integer.parseInt(config.get("MinUpdateTime")); }catch(NumberFormatException e){};
		// A zero or negative interval would make the update thread spin without sleeping, so it is
		// replaced by 30.
		if(this.minWaitTime <= 0) this.minWaitTime = 30;
		try {
			// AccessType must name a ServiceAccess class with a public constructor taking a single
			// Map. It receives this same config. Any reflection or constructor failure surfaces as
			// StorageCommunicationException.
			this.access = (ServiceAccess) Class.forName(config.get("AccessType")).getConstructor(new Class[] {Map.class}).newInstance(config);
		} catch (Exception e) { throw new StorageCommunicationException(e); }
		
		// Loaded before the thread starts, so nothing competes for the maps yet.
		this.loadCache();
		
		(new UpdateThread(Thread.currentThread())).start();
	}
	
	/**
	 * Reads the dump written by saveCache, in the same order, before the update thread starts.
	 * This lets readers be served from disk without waiting for the inner access. Each flag is set
	 * only after its own map is read, so a truncated or missing dump leaves the remaining maps
	 * empty and their callers blocked until the first refresh.
	 */
	protected void loadCache(){
		if(this.file == null) return;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(this.file);
			ObjectInputStream ois = new ObjectInputStream(fin);
			// The map is cleared before readObject runs, so a failed read leaves it empty with its
			// flag still false.
			this.s_cache.clear();
			this.s_cache.putAll((Map<String,Map<EService,String>>)ois.readObject());
			this.s_cached = true;
			this.o_cache.clear();
			this.o_cache.putAll((Map<String,Map<EOperation,String>>)ois.readObject());
			this.o_cached = true;
			this.p_cache.clear();
			this.p_cache.putAll((Map<String,Map<EParam,String>>)ois.readObject());
			this.p_cached = true;
			this.av_cache.clear();
			this.av_cache.putAll((Map<String,List<String>>)ois.readObject());
			this.av_cached = true;
			ois.close();
		} catch(Exception e){
		} finally { try { if(fin != null) fin.close(); } catch(Exception e){} }
	}
	
	////////////////////////////////
	/////// Admin operations ///////
	////////////////////////////////
	
	/**
	 * Add a new operation in the server.
	 * If it is already existing, the data of this operation will be updated with the new one.
	 * 
	 * @param operation	Operation to be added
	 * @return Information for the operation.
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public Map<EOperation, String> addOperation(Map<EOperation, String> operation) throws StorageCommunicationException, AccessDeniedException {
		// Every client call sets this to 1, which returns the update thread to its shortest
		// refresh interval after idle periods. The same line opens each public method below.
		this.waitTime = 1;
		Map<EOperation, String> res;
		synchronized(this.o_cache){
			// Callers block here until the dump in loadCache or the update thread's first load has
			// set the flag and notified the monitor. An interrupt while waiting is reported as
			// StorageCommunicationException. The same wait loop guards every public method below.
			while(!this.o_cached){ try {
				this.o_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			// The remote call runs while the monitor is held, so a refresh cannot swap the map
			// between the remote write and the local put. Readers of this map wait until the inner
			// access answers.
			res = this.access.addOperation(operation);
			// The entry is keyed by the Id in the map returned by the inner access, not in the
			// caller's argument, so any Id assigned remotely is picked up.
			this.o_cache.put(res.get(EOperation.Id), res);
		}
		return res;
	}

	/**
	 * Add a new parameter in the server.
	 * If it is already existing, the data of this operation will be updated with the new one.
	 * 
	 * @param parameter	Parameter to be added
	 * @return Information for the parameter.
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws ResourceNotFoundException The operation to which it belongs does not exist
	 * @throws AccessDeniedException Client has no permitted to update this parameter
	 */
	public Map<EParam, String> addParameter(Map<EParam, String> parameter) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		this.waitTime = 1;
		Map<EParam, String> res;
		synchronized(this.p_cache){
			while(!this.p_cached){ try {
				this.p_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			res = this.access.addParameter(parameter);
			this.p_cache.put(res.get(EParam.Id), res);
		}
		return res;
	}

	/**
	 * Add a new service in the server.
	 * If it is already existing, the data of this service will be updated with the new one.
	 * 
	 * @param service	Service to be added
	 * @return Information for the service.
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public Map<EService, String> addService(Map<EService, String> service) throws StorageCommunicationException, AccessDeniedException {
		this.waitTime = 1;
		Map<EService, String> res;
		synchronized(this.s_cache){
			while(!this.s_cached){ try {
				this.s_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			res = this.access.addService(service);
			this.s_cache.put(res.get(EService.Id), res);
		}
		return res;
	}

	/**
	 * Delete an operation in the server.
	 * 
	 * @param id			ID for the operation to be deleted.
	 * @return Boolean indicating whether the operators has been deleted (true) or not (false)
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws ResourceNotFoundException The operation does not exist
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public boolean deleteOperation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		this.waitTime = 1;
		boolean res;
		synchronized(this.o_cache){
			while(!this.o_cached){ try {
				this.o_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			// The cached entry is removed only when the inner access reports the delete as done.
			if((res = this.access.deleteOperation(id)) && this.o_cache.containsKey(id)) this.o_cache.remove(id);
		}
		return res;
	}

	/**
	 * Delete all operations that fulfil some conditions.
	 * 
	 * @param constraints	Map of field values that the operations must match.
	 * @return Number of deleted operations
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public int deleteOperationsThatVerify(Map<EOperation, String> constraints) throws StorageCommunicationException, AccessDeniedException {
		this.waitTime = 1;
		synchronized(this.o_cache){
			while(!this.o_cached){ try {
				this.o_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			// The values are copied first because entries are removed while iterating. The local
			// removal uses the same matching rules as testO, which may differ from the rules the
			// inner access applies.
			int res = this.access.deleteOperationsThatVerify(constraints);
			for(Map<EOperation, String> o : new ArrayList<Map<EOperation, String>>(this.o_cache.values())) if(testO(o, constraints)) this.o_cache.remove(o.get(EOperation.Id));
			return res;
		}
	}
	
	/**
	 * Delete a parameter in the server.
	 * 
	 * @param id			ID for the parameter to be deleted.
	 * @return Boolean indicating whether the parameter has been deleted (true) or not (false)
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws ResourceNotFoundException The parameter does not exist
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public boolean deleteParameter(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		this.waitTime = 1;
		boolean res;
		synchronized(this.p_cache){
			while(!this.p_cached){ try {
				this.p_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			// The cached entry is removed only when the inner access reports the delete as done.
			if((res = this.access.deleteParameter(id)) && this.p_cache.containsKey(id)) this.p_cache.remove(id);
		}
		return res;
	}

	/**
	 * Delete all parameters that fulfil some conditions.
	 * 
	 * @param constraints	Map of field values that the parameters must match.
	 * @return Number of deleted parameters
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public int deleteParametersThatVerify(Map<EParam, String> constraints) throws StorageCommunicationException, AccessDeniedException {
		this.waitTime = 1;
		synchronized(this.p_cache){
			while(!this.p_cached){ try {
				this.p_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			// The values are copied before removal for the same reason as in
			// deleteOperationsThatVerify.
			int res = this.access.deleteParametersThatVerify(constraints);
			for(Map<EParam, String> p : new ArrayList<Map<EParam, String>>(this.p_cache.values())) if(testP(p, constraints)) this.p_cache.remove(p.get(EParam.Id));
			return res;
		}
	}
	
	/**
	 * Delete a service in the server.
	 * 
	 * @param id			ID for the service to be deleted.
	 * @return Boolean indicating whether the service has been deleted (true) or not (false)
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws ResourceNotFoundException The service does not exist
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public boolean deleteService(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		this.waitTime = 1;
		boolean res;
		synchronized(this.s_cache){
			while(!this.s_cached){ try {
				this.s_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			// The cached entry is removed only when the inner access reports the delete as done.
			if((res = this.access.deleteService(id)) && this.s_cache.containsKey(id)) this.s_cache.remove(id);
		}
		return res;
	}

	/**
	 * Delete all services that fulfill some conditions.
	 * 
	 * @param constraints	Map of field values that the services must match.
	 * @return Number of deleted services
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public int deleteServicesThatVerify(Map<EService, String> constraints) throws StorageCommunicationException, AccessDeniedException {
		this.waitTime = 1;
		synchronized(this.s_cache){
			while(!this.s_cached){ try {
				this.s_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			// The values are copied before removal for the same reason as in
			// deleteOperationsThatVerify.
			int res = this.access.deleteServicesThatVerify(constraints);
			for(Map<EService, String> s : new ArrayList<Map<EService, String>>(this.s_cache.values())) if(testS(s, constraints)) this.s_cache.remove(s.get(EService.Id));
			return res;
		}
	}
	
	////////////////////////////////
	/////// Direct operations //////
	////////////////////////////////
	
	public List<Map<EService,String>> getCompatibleServicesWithDataType(String uri) throws StorageCommunicationException, AccessDeniedException{
		this.waitTime = 1;
		// List all compatible parameters
		Map<EParam,String> c = new HashMap<EParam,String>();
		// Only input parameters count. IsInput is matched as the string "true".
		c.put(EParam.DataType,uri);c.put(EParam.IsInput,Boolean.toString(true));
		List<Map<EParam,String>> lpc = this.getParametersThatVerify(c);
		// List all operations managing this type of parameters
		Set<String> loc = new TreeSet<String>(); 
		for(Map<EParam,String> p : lpc) loc.add(p.get(EParam.Operation));
		// List all services that manage this compatible operations
		Set<String> lsc = new TreeSet<String>(); 
		for(String o : loc) {
			try {
				// Operations missing from the cache are skipped, so a parameter pointing to a
				// deleted operation does not fail the whole lookup.
				lsc.add(this.getOperation(o).get(EOperation.Service));
			} catch (ResourceNotFoundException e) {}
		}
		// getServices skips service ids not in the cache, and the result is ordered by service id
		// because lsc is a TreeSet.
		return this.getServices(new ArrayList<String>(lsc));
	}
	
	/**
	 * Same parameter and operation lookup as getCompatibleServicesWithDataType, returning the
	 * operations in id order instead of their services.
	 */
	public List<Map<EOperation,String>> getCompatibleOperationsWithDataType(String uri) throws StorageCommunicationException, AccessDeniedException{
		this.waitTime = 1;
		// List all compatible parameters
		Map<EParam,String> c = new HashMap<EParam,String>();
		c.put(EParam.DataType,uri);c.put(EParam.IsInput,Boolean.toString(true));
		List<Map<EParam,String>> lpc = this.getParametersThatVerify(c);
		// List all operations managing this type of parameters
		Set<String> loc = new TreeSet<String>(); 
		for(Map<EParam,String> p : lpc) loc.add(p.get(EParam.Operation));
		// List all compatible operations
		List<Map<EOperation,String>> res = new ArrayList<Map<EOperation,String>>();
		for(String o : loc) {
			try {
				// Operations missing from the cache are skipped.
				res.add(this.getOperation(o));
			} catch (ResourceNotFoundException e) {}
		}
		return res;
	}
	
	/**
	 * Return the information for one operation, searching by its ID.
	 * 
	 * @param id	Operation id.
	 * @return	Map with fields for the operation:
	 * 				- Id: operation id.<br>
	 * 				- Service: operation parent id.<br>
	 * 				- Name: operation name.<br>
	 * 				- OperIndex: operation index. It is an associated index to identify the operator
	 * 				 	in the server. Its values are temporal and used to reduce the size of
	 * 					the messages between server and clients; its use is only recommended 
	 * 					for implicit operations by the clients. It should also be optional in 
	 * 					the communication, since it may not be known by the client. However, it 
	 * 					is required between the server and the services manager. If not used SOAT
	 * 					service access, it always returns element number 0, increasing with each add operation.<br>
	 * 				- Description: short description of what it does.<br>
	 * 				- Doc url: link to a page with more detailed documentation.
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws ResourceNotFoundException The operation does not exist
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public Map<EOperation, String> getOperation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		this.waitTime = 1;
		synchronized(this.o_cache){
			while(!this.o_cached){ try {
				this.o_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			if(!this.o_cache.containsKey(id)) throw new ResourceNotFoundException(id);
			// Returns the cached map itself, so updateOperation changes it in place later.
			return this.o_cache.get(id);
		}
	}

	/**
	 * Return the operations.
	 * 
	 * @return List with one map for each operation, with:
	 * 				- Id: operation id.<br>
	 * 				- Service: operation parent id.<br>
	 * 				- Name: operation name.<br>
	 * 				- OperIndex: operation index. It is an associated index to identify the operator
	 * 				 	in the server. Its values are temporal and used to reduce the size of
	 * 					the messages between server and clients; its use is only recommended 
	 * 					for implicit operations by the clients. It should also be optional in 
	 * 					the communication, since it may not be known by the client. However, it 
	 * 					is required between the server and the services manager. If not used SOAT
	 * 					service access, it always returns element number 0, increasing with each add operation.<br>
	 * 				- Description: short description of what it does.<br>
	 * 				- Doc url: link to a page with more detailed documentation.
	 * @throws StorageCommunicationException Error accessing the storage.
	 */
	public List<Map<EOperation, String>> getOperations() throws StorageCommunicationException {
		this.waitTime = 1;
		synchronized(this.o_cache){
			while(!this.o_cached){ try {
				this.o_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			// A new list is returned, but its elements are the cached maps.
			return new ArrayList<Map<EOperation,String>>(this.o_cache.values());
		}
	}
	
	public List<Map<EOperation, String>> getOperationsThatVerify(Map<EOperation, String> constraints) throws StorageCommunicationException{
		this.waitTime = 1;
		List<Map<EOperation, String>> res;
		synchronized(this.o_cache){
			while(!this.o_cached){ try {
				this.o_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			res = new ArrayList<Map<EOperation, String>>();
			// Returns the cached maps themselves, filtered by testO.
			for(Map<EOperation, String> op : this.o_cache.values()) if(testO(op, constraints)) res.add(op);
		}
		return res;
	}

	/**
	 * Return the information for one parameter, searching by its ID.
	 * 
	 * @param id	Parameter id.
	 * @return Map with fields for the parameter, with:
	 * 				- Id: parameter id.<br>
	 * 				- Operation: parameter operation id.<br>
	 * 				- Name: parameter name.<br>
	 * 				- ParamIndex: parameter index. It is an associated index to identify the parameter
	 * 				 	in the server. Its values are temporal and used to reduce the size of
	 * 					the messages between server and clients; its use is only recommended 
	 * 					for implicit operations by the clients. It should also be optional in 
	 * 					the communication, since it may not be known by the client. However, it 
	 * 					is required between the server and the services manager. If not used SOAT
	 * 					service access, it always returns element number 0, increasing with each add parameter.<br>
	 * 				- Description: short description of what it does.<br>
	 * 				- DataType: parameter data type. 
	 * 				- ArgumentSyntax: indication of the syntax of the parameter for value assignment. 
	 * 				- DefaultValue: Default value of the parameter.
	 * 				- MaximumValue: maximum value of the parameter.
	 * 				- MinimumValue: minimum value of the parameter.
	 * 				- IsInput: Boolean indicating whether the parameter is only input (true), or input and output.
	 * 				- Type: Indicates the type of the parameter.<br>
	 * 					- Config - Read-only parameter to be hidden
	 * 					- Informative - Read-only parameter which should be displayed
	 * 					- Primary - Parameter that may be modified by user
	 * 					- Secondary - Parameter that introduces a set of pre-defined values
	 * 					- DataLink - Parameter introduces a link to a remote data file
	 * 					- Advanced - Parameter that appears only in second level of parameters
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws ResourceNotFoundException The parameter does not exist
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public Map<EParam, String> getParameter(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		this.waitTime = 1;
		synchronized(this.p_cache){
			while(!this.p_cached){ try {
				this.p_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			if(!this.p_cache.containsKey(id)) throw new ResourceNotFoundException(id);
			// Returns the cached map itself, so updateParameter changes it in place later.
			return this.p_cache.get(id);
		}
	}

	/**
	 * Return the list of allowed values for a secondary parameter.
	 * 
	 * @param id	Parameter id.
	 * @return List of allowed values for the parameter, empty if none are cached.
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws ResourceNotFoundException The parameter does not exist
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public List<String> getParameterAllowedValues(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		this.waitTime = 1;
		synchronized(this.av_cache){
			while(!this.av_cached){ try {
				this.av_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			// Returns the cached list itself, not a copy. An id with no cached values yields a new
			// empty list rather than ResourceNotFoundException.
			if(this.av_cache.containsKey(id)) return this.av_cache.get(id);
			return new ArrayList<String>();
		}
	}
	
	public Map<String, List<String>> getAllParameterAllowedValues() throws StorageCommunicationException {
		this.waitTime = 1;
		synchronized(this.av_cache){
			while(!this.av_cached){ try {
				this.av_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			// Shallow copy: the map is new, but the lists inside are the cached ones.
			return new HashMap<String,List<String>>(this.av_cache);
		}
	}
	
	/**
	 * Return the parameters
	 * 
	 * @return List with one map for each parameter, with:
	 * 				- Id: parameter id.<br>
	 * 				- Operation: parameter operation id.<br>
	 * 				- Name: parameter name.<br>
	 * 				- ParamIndex: parameter index. It is an associated index to identify the parameter
	 * 				 	in the server. Its values are temporal and used to reduce the size of
	 * 					the messages between server and clients; its use is only recommended 
	 * 					for implicit operations by the clients. It should also be optional in 
	 * 					the communication, since it may not be known by the client. However, it 
	 * 					is required between the server and the services manager. If not used SOAT
	 * 					service access, it always returns element number 0, increasing with each add parameter.<br>
	 * 				- Description: short description of what it does.<br>
	 * 				- DataType: parameter data type. 
	 * 				- ArgumentSyntax: indication of the syntax of the parameter for value assignment. 
	 * 				- DefaultValue: Default value of the parameter.
	 * 				- MaximumValue: maximum value of the parameter.
	 * 				- MinimumValue: minimum value of the parameter.
	 * 				- IsInput: Boolean indicating whether the parameter is only input (true), or input and output.
	 * 				- Type: Indicates the type of the parameter.<br>
	 * 					- Config - Read-only parameter to be hidden
	 * 					- Informative - Read-only parameter which should be displayed
	 * 					- Primary - Parameter that may be modified by user
	 * 					- Secondary - Parameter that introduces a set of pre-defined values
	 * 					- DataLink - Parameter introduces a link to a remote data file
	 * 					- Advanced - Parameter that appears only in second level of parameters
	 * @throws StorageCommunicationException Error accessing the storage.
	 */
	public List<Map<EParam, String>> getParameters() throws StorageCommunicationException {
		this.waitTime = 1;
		synchronized(this.p_cache){
			while(!this.p_cached){ try {
				this.p_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			return new ArrayList<Map<EParam,String>>(this.p_cache.values());
		}
	}
	
	public List<Map<EParam, String>> getParametersThatVerify(Map<EParam, String> constraints) throws StorageCommunicationException{
		this.waitTime = 1;
		List<Map<EParam, String>> res;
		synchronized(this.p_cache){
			while(!this.p_cached){ try {
				this.p_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			res = new ArrayList<Map<EParam, String>>();
			// Returns the cached maps themselves, filtered by testP.
			for(Map<EParam, String> p : this.p_cache.values()) if(testP(p, constraints)) res.add(p);
		}
		return res;
	}
	
	/**
	 * Return the information for one service, searching by its ID.
	 * 
	 * @param id			ID for the service.
	 * @return Map with all data for the service, with:
	 * 				- Id: id for this service.<br>
	 * 				- Name: name of this service.<br>
	 * 				- Version: version of this service.<br>
	 * 				- Description: description of this service.<br>
	 * 				- Doc url: link to a page with the docs for this service.<br>
	 * 				- CreationTime: time when this service was created in the server database.
	 * 				- Image: url of the image representing this service.
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws ResourceNotFoundException The service does not exist
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public Map<EService, String> getService(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		this.waitTime = 1;
		synchronized(this.s_cache){
			while(!this.s_cached){ try {
				this.s_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			if(!this.s_cache.containsKey(id)) throw new ResourceNotFoundException(id);
			// Returns the cached map itself, so updateService changes it in place later.
			return this.s_cache.get(id);
		}
	}

	/**
	 * Return the services.
	 * 
	 * @return List with one map for each service, with:
	 * 				- Id: id for this service.<br>
	 * 				- Name: name of this service.<br>
	 * 				- Version: version of this service.<br>
	 * 				- Description: description of this service.<br>
	 * 				- Doc url: link to a page with the docs for this service.<br>
	 * 				- CreationTime: time when this service was created in the server database.
	 * 				- Image: url of the image representing this service.
	 * @throws StorageCommunicationException Error accessing the storage.
	 */
	public List<Map<EService, String>> getServices() throws StorageCommunicationException {
		this.waitTime = 1;
		synchronized(this.s_cache){
			while(!this.s_cached){ try {
				this.s_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			return new ArrayList<Map<EService,String>>(this.s_cache.values());
		}
	}

	/**
	 * Return the services with id included in the input constraint list.
	 * 
	 * @return List with one map for each service, with:
	 * 				- Id: id for this service.<br>
	 * 				- Name: name of this service.<br>
	 * 				- Version: version of this service.<br>
	 * 				- Description: description of this service.<br>
	 * 				- Doc url: link to a page with the docs for this service.<br>
	 * 				- CreationTime: time when this service was created in the server database.
	 * 				- Image: url of the image representing this service.
	 * @throws StorageCommunicationException Error accessing the storage.
	 */
	public List<Map<EService, String>> getServices(List<String> serviceIds) throws StorageCommunicationException {
		this.waitTime = 1;
		List<Map<EService, String>> res;
		synchronized(this.s_cache){
			while(!this.s_cached){ try {
				this.s_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			res = new ArrayList<Map<EService, String>>();
			// Unknown ids are skipped silently, and the result follows the order of serviceIds.
			for(String id:serviceIds) if(this.s_cache.containsKey(id)) res.add(this.s_cache.get(id));
		}
		return res;
	}

	public List<Map<EService, String>> getServicesThatVerify(Map<EService, String> constraints) throws StorageCommunicationException{
		this.waitTime = 1;
		List<Map<EService, String>> res;
		synchronized(this.s_cache){
			while(!this.s_cached){ try {
				this.s_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			res = new ArrayList<Map<EService, String>>();
			// Returns the cached maps themselves, filtered by testS.
			for(Map<EService, String> srv : this.s_cache.values()) if(testS(srv, constraints)) res.add(srv);
		}
		return res;
	}

	/**
	 * Set the list of allowed values for a secondary parameter.
	 * 
	 * @param id	Parameter id.
	 * @param allowedValues List of allowed values for the parameter.
	 * @return Boolean indicating whether the allowed values have been updated (true) or not (false)
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws ResourceNotFoundException The parameter does not exist
	 * @throws AccessDeniedException Client has no permitted to update this parameter
	 */
	public boolean setParameterAllowedValues(String id, List<String> allowedValues) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		this.waitTime = 1;
		boolean res;
		synchronized(this.av_cache){
			while(!this.av_cached){ try {
				this.av_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			// The caller's list is stored as given and is later returned by
			// getParameterAllowedValues, so changing it afterwards also changes the cache.
			if(res = this.access.setParameterAllowedValues(id, allowedValues)) this.av_cache.put(id, allowedValues);
		}
		return res;
	}

	/**
	 * Update the data for the operation specified.
	 * 
	 * @param id			ID for the operation to be updated.
	 * @param changes		Map of changes to be applied to the original operation. Possible fields:
	 * 							- Name: name of this operation.<br>
	 * 							- Description: description of this operation.<br>
	 * 							- Doc url: link to a page with the docs for this operation.<br>
	 * @return Number of operations updated
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws ResourceNotFoundException The operation does not exist
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public int updateOperation(String id, Map<EOperation, String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		this.waitTime = 1;
		int res;
		synchronized(this.o_cache){
			while(!this.o_cached){ try {
				this.o_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			// The cached map is changed in place. Any map returned earlier by getOperation for
			// this id is the same object and sees the change. An id not in the cache stays absent
			// until the next refresh.
			if((res = this.access.updateOperation(id, changes)) > 0 && this.o_cache.containsKey(id)) this.o_cache.get(id).putAll(changes);
		}
		return res;
	}

	/**
	 * Update the data for the parameter specified.
	 * 
	 * @param id			ID for the parameter to be updated.
	 * @param changes		Map of changes to be applied to the original parameter. Possible values:
	 * 							- Name: name of this parameter.<br>
	 * 							- Description: description of this parameter.<br>
	 * 							- ArgumentSyntax: indication of the syntax of the parameter for value assignment. 
	 * 							- DefaultValue: Default value of the parameter.
	 * 							- MaximumValue: maximum value of the parameter.
	 * 							- MinimumValue: minimum value of the parameter.
	 * @return Number of parameters updated
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws ResourceNotFoundException The parameter does not exist
	 * @throws AccessDeniedException Client has no permitted to update this parameter
	 */
	public int updateParameter(String id, Map<EParam, String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		this.waitTime = 1;
		int res;
		synchronized(this.p_cache){
			while(!this.p_cached){ try {
				this.p_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			if((res = this.access.updateParameter(id, changes)) > 0 && this.p_cache.containsKey(id)) this.p_cache.get(id).putAll(changes);
		}
		return res;
	}

	/**
	 * Update the data for the service specified.
	 * 
	 * @param id			ID for the service to be updated.
	 * @param changes		Map of changes to be applied to the original service. Possible values:
	 * 							- Name: name of this service.<br>
	 * 							- Version: version of this service.<br>
	 * 							- Description: description of this service.<br>
	 * 							- Doc url: link to a page with the docs for this service.<br>
	 * 							- Image: url of the image representing this service.
	 * @return Number of services updated
	 * @throws StorageCommunicationException Error accessing the storage.
	 * @throws ResourceNotFoundException The service does not exist
	 * @throws AccessDeniedException Client has no permitted to update this resource
	 */
	public int updateService(String id, Map<EService, String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		this.waitTime = 1;
		int res;
		synchronized(this.s_cache){
			while(!this.s_cached){ try {
				this.s_cache.wait();
			} catch (InterruptedException e) { throw new StorageCommunicationException(e);
			} }
			if((res = this.access.updateService(id, changes)) > 0 && this.s_cache.containsKey(id)) this.s_cache.get(id).putAll(changes);
		}
		return res;
	}

	/**
	 * Rollback the current transaction in the data server.
	 * 
	 * @throws StorageCommunicationException Error accessing the storage.
	 */
	public void rollback() throws StorageCommunicationException {
		this.waitTime = 1;
		// Only the inner access takes part. The cache keeps its entries until the next refresh
		// replaces them.
		this.access.rollback();
	}
	
	/**
	 * Commit the current transaction in the data server.
	 * 
	 * @throws StorageCommunicationException Error accessing the storage.
	 */
	public void commit() throws StorageCommunicationException {
		this.waitTime = 1;
		// Only the inner access takes part. The cache already holds the values written through
		// this class.
		this.access.commit();
	}

	/**
	 * Every constraint must equal the service's value for the same key. Keys outside the listed
	 * cases are ignored. Empty constraints match every service. A key missing from srv fails the
	 * match. Constraint values must not be null, because equals is called on them.
	 */
	protected boolean testS(Map<EService, String> srv, Map<EService, String> constraints){
		boolean pass = true;
		for(EService key: constraints.keySet()) {
			switch(key){
				case Id:
				case Name:
				case Version:
				case WSDL:
				case CreationTime:
				case Description:
				case Doc:
				case Image:
					pass &= (constraints.get(key)).equals(srv.get(key));
			}
		}
		return pass;
	}
	
	/**
	 * Same matching rules as testS, applied to operations.
	 */
	protected boolean testO(Map<EOperation, String> op, Map<EOperation, String> constraints){
		boolean pass = true;
		for(EOperation key: constraints.keySet()) {
			switch(key){
				case Id:
				case Name:
				case Description:
				case Doc:
				case OperIndex:
				case Service:
					pass &= (constraints.get(key)).equals(op.get(key));
			}
		}
		return pass;
	}
	
	/**
	 * Same matching rules as testS, applied to parameters.
	 */
	protected boolean testP(Map<EParam, String> param, Map<EParam, String> constraints){
		boolean pass = true;
		for(EParam key: constraints.keySet()) {
			switch(key){
				case Id:
				case Name:
				case Description:
				case ArgumentSyntax:
				case DataType:
				case DefaultValue:
				case IsInput:
				case MaximumValue:
				case MinimumValue:
				case Operation:
				case ParamIndex:
				case Type:
					pass &= (constraints.get(key)).equals(param.get(key));
			}
		}
		return pass;
	}

	/**
	 * Background refresher. It reloads all maps from the inner access and writes the dump after
	 * each round.
	 */
	protected class UpdateThread extends Thread {

		protected Thread parent;
	
		public UpdateThread(Thread parent){
			this.setName("ServiceCacheUpdater");
			// A daemon, so a program whose threads have ended is not kept waiting on a refresh.
			this.setDaemon(true);
			this.parent = parent;
		}
		
		public void run(){
			// The first load always runs; the refresh loop lives only as long as the thread that
			// constructed the cache.
			do{
				// Services, then operations, then parameters, then the dump. Each loader blocks
				// until the inner access answers.
				this.loadServices();
				this.loadOperations();
				this.loadParameters();
				this.saveCache();
				// The wait is split into waitTime slices of minWaitTime seconds each, and waitTime
				// is read again before each slice. With minWaitTime 30 and no client calls, the
				// pauses are 30 s, 60 s, 120 s and so on. Any client call sets waitTime back to 1,
				// so the current wait ends after the slice in progress. Interrupts only cut the
				// wait short.
				try{ for(int i = 0; i < waitTime; i++) sleep(minWaitTime * 1000); } catch(InterruptedException e){ }
				// The doubling has no upper bound. Only a client call in the facade resets it to
				// 1.
				waitTime *= 2;
			}while(this.parent.isAlive());
		}
		
		protected void loadServices(){
			Map<String,Map<EService,String>> s_cache_aux = new HashMap<String,Map<EService,String>>();
			boolean cached = false;
			// Retries once per second until the inner access answers, with no limit. Interrupts
			// during the pause are ignored, so this loop only ends on success.
			while(!cached) try{
				for(Map<EService, String> s : ServiceAccessCache.this.access.getServices()) s_cache_aux.put(s.get(EService.Id), s);
				cached = true;
			} catch (StorageCommunicationException e) {
				try { Thread.sleep(1000); } catch (InterruptedException e1) { }
			}
			// The new contents are built in s_cache_aux outside the lock and swapped in at once.
			// Readers therefore never see a half-filled map, and notifyAll releases every caller
			// waiting for the first load.
			synchronized (s_cache) {
				s_cache.clear();
				s_cache.putAll(s_cache_aux);
				s_cached = true;
				s_cache.notifyAll();
			}
		}
		
		protected void loadOperations(){
			Map<String,Map<EOperation,String>> o_cache_aux = new HashMap<String,Map<EOperation,String>>();
			boolean cached = false;
			while(!cached) try{
				for(Map<EOperation, String> o : ServiceAccessCache.this.access.getOperations()) o_cache_aux.put(o.get(EOperation.Id), o);
				cached = true;
			} catch (StorageCommunicationException e) {
				try { Thread.sleep(1000); } catch (InterruptedException e1) { }
			}
			synchronized (o_cache) {
				o_cache.clear();
				o_cache.putAll(o_cache_aux);
				o_cached = true;
				o_cache.notifyAll();
			}
		}

		/**
		 * Allowed values are collected in the same pass as the parameters, so both maps come from
		 * one round of remote calls.
		 */
		protected void loadParameters(){
			Map<String,Map<EParam,String>> p_cache_aux = new HashMap<String,Map<EParam,String>>();
			Map<String,List<String>> av_cache_aux = new HashMap<String,List<String>>();
			boolean cached = false;
			while(!cached) try{
				for(Map<EParam, String> p : ServiceAccessCache.this.access.getParameters()){
					// Allowed values are fetched only for parameters that pass this type test. All
					// other parameters get no entry in the allowed-values map.
					if(p.get(EParam.Type).equals(EParamType.Secondary.name())){
						try {
							av_cache_aux.put(p.get(EParam.Id), ServiceAccessCache.this.access.getParameterAllowedValues(p.get(EParam.Id)));
						} catch (ResourceNotFoundException e) {
						} catch (AccessDeniedException e) { }
					}
					p_cache_aux.put(p.get(EParam.Id), p);
				}
				cached = true;
			} catch (StorageCommunicationException e) {
				try { Thread.sleep(1000); } catch (InterruptedException e1) { }
			}
			// Parameters and allowed values are published under separate locks, one after the
			// other. A reader may briefly see new parameters alongside the previous allowed
			// values.
			synchronized (p_cache) {
				p_cache.clear();
				p_cache.putAll(p_cache_aux);
				p_cached = true;
				p_cache.notifyAll();
			}
			synchronized (av_cache) {
				av_cache.clear();
				av_cache.putAll(av_cache_aux);
				av_cached = true;
				av_cache.notifyAll();
			}
		}
		
		protected void saveCache(){
			if(ServiceAccessCache.this.file == null) return;
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(ServiceAccessCache.this.file);
				ObjectOutputStream oos = new ObjectOutputStream(fout);
				// Each map is written under its own lock, so the dump is not one snapshot across
				// all four maps. The write order must match the read order in loadCache: services,
				// operations, parameters, allowed values.
				synchronized(s_cache) { oos.writeObject(s_cache); }
				synchronized(o_cache) { oos.writeObject(o_cache); }
				synchronized(p_cache) { oos.writeObject(p_cache); }
				synchronized(av_cache) { oos.writeObject(av_cache); }
				// Any failure is ignored. The file is truncated when opened, so a failed write can
				// leave a partial dump. On the next start, loadCache reads that dump only up to
				// the first object it cannot read.
				oos.close();
			} catch(Exception e){
			} finally { try { if(fout != null) fout.close(); } catch(Exception e){} }
		}
	}
}
