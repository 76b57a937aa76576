/*
 * Stores mirrors, which are the locations of a tool, in a remote tool repository reached through a
 * web-service client, and reads them back. Each mirror is handled as a map keyed by EMirror, and
 * each stored location becomes one such map. Every public operation that touches the repository
 * first calls connectRepoACGT, which builds the client on the first call and keeps it for later
 * ones; the constructor only reads configuration. Lookups by id split the id on ";" to find the
 * tool by URI, then scan that tool's locations for the one whose URI equals the whole id.
 * fillMirror turns a location into a map for reads, while saveTool writes the tool back together
 * with its locations. Client ToolException failures are rethrown as StorageCommunicationException,
 * and commit and rollback have empty bodies.
 */
package org.dornevia.api.mirror;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.teldara.tool.client.ToolException;
import org.teldara.tool.client.ToolPersistenceWSClient;
import org.teldara.tool.model.CompuResource;
import org.teldara.tool.model.LocationValues;
import org.teldara.tool.model.Tool;
import org.teldara.tool.model.ToolLocation;

public class MirrorAccessACGTRemote implements MirrorAccess {

	/**
	 * Web-service client. It is null until connectRepoACGT first runs, and is then shared by every
	 * later call on this instance.
	 */
	private ToolPersistenceWSClient repo=null;
	private String url=null;
	/**
	 * Proxy host. It is used only when a non-zero port is also set, so giving just one of the two
	 * proxy keys means a direct connection.
	 */
	private String proxy=null;
	/**
	 * Proxy port. The value 0 means no proxy was configured.
	 */
	private int port=0;
	/**
	 * @param config The map of strings with the arguments
	 */
	public MirrorAccessACGTRemote(Map<String,String> config) {
		if(config.containsKey("Server"))url=config.get("Server");
		if(config.containsKey("ProxyServer"))proxy= config.get("ProxyServer");
		// Integer.parseInt throws NumberFormatException on a non-numeric ProxyPort, so
		// construction fails before any connection is tried.
		if(config.containsKey("ProxyPort"))port= Integer.parseInt(config.get("ProxyPort"));
		// Only "Server" is required; both proxy keys are optional. The check runs after all keys
		// are read, so a missing server is reported even when proxy settings are given.
		if(url==null)throw new IllegalArgumentException("You must specify the server");
	}

	/* (non-Javadoc)
	 * @see org.dornevia.api.mirror.MirrorAccess#commit()
	 */
	public void commit() throws StorageCommunicationException {
	}

	/* (non-Javadoc)
	 * @see org.dornevia.api.mirror.MirrorAccess#rollback()
	 */
	public void rollback() throws StorageCommunicationException {

	}

	/* (non-Javadoc)
	 * @see org.dornevia.api.mirror.MirrorAccess#addMirror(java.util.Map, java.util.Map)
	 */
	public Map<EMirror, String> addMirror(Map<EMirror, String> mirror,
			Map<String, String> extendedInfo)
			throws StorageCommunicationException, AccessDeniedException {
		// Connects before the lookup so that repo is non-null. A connection failure surfaces here
		// as StorageCommunicationException.
		this.connectRepoACGT();
		ToolLocation toolLocationACGT=null;
		Tool toolACGT=null;
		CompuResource cr=null;
	
		try{		
			// The owning tool is found by the EMirror.Tool URI. When it is missing, this method
			// throws StorageCommunicationException rather than ResourceNotFoundException.
			if((toolACGT=repo.retrieveToolByUri(mirror.get(EMirror.Tool)))!= null){
				toolLocationACGT=new ToolLocation();
				// The creation time is set here and is later copied into the caller's map as its
				// toString form.
				toolLocationACGT.setCreated(new Timestamp(new Date().getTime()));
				// The mirror id is the tool URI, ";Location" and the location count plus one; for
				// example, a tool "t" with 2 locations gives "t;Location3". Every lookup splits on
				// ";" and uses the part before it to find the tool again. When a location already
				// has that id (after a delete), the number goes up until none has it.
				List<String> uris=new ArrayList<String>();
				for(ToolLocation location:toolACGT.getToolLocations())uris.add(location.getUri());
				int n=toolACGT.getToolLocations().size()+1;
				while(uris.contains(toolACGT.getUri()+";Location"+n))n++;
				toolLocationACGT.setUri(toolACGT.getUri()+";Location"+n);
				// Only the text "true", in any case, stores 1; any other value, or a missing one,
				// stores 0.
				toolLocationACGT.setMainProvider(Boolean.parseBoolean(mirror.get(EMirror.MainProvider))?1:0);
				toolLocationACGT.setToolId(toolACGT);
				toolLocationACGT.setToolStatus(mirror.get(EMirror.Status));
				toolLocationACGT.setToolType(mirror.get(EMirror.Type));
				// A null extendedInfo simply adds no values. Otherwise each key/value pair becomes
				// one LocationValues entry on the new location.
				if(extendedInfo!=null){
					for(String key: extendedInfo.keySet()){
						String value=extendedInfo.get(key);
						LocationValues  locationValue=new LocationValues();
						locationValue.setLocationData(key);
						locationValue.setLocationValue(value);
						toolLocationACGT.getLocationsValues().add(locationValue);
					}
				}
				// The host record is looked up by name and created if absent. After the save it is
				// read again, so the location points at the object the repository returns for that
				// host, not at the local one.
				if ((cr=repo.retrieveCompuResourceByHost(mirror.get(EMirror.Host)))==null){
						cr=new CompuResource();
						cr.setHost(mirror.get(EMirror.Host));
						repo.saveCompuResource(cr);
						cr=repo.retrieveCompuResourceByHost(mirror.get(EMirror.Host));
						
				}
				toolLocationACGT.setCompuResourceId(cr);
				toolACGT.getToolLocations().add(toolLocationACGT);
				// The new location is persisted only by saving its tool with the location appended
				// to the tool's list; there is no separate location save.
				repo.saveTool(toolACGT);
				// The caller's own map is changed: the new Id and creation time are written into
				// it, and that same map is returned.
				mirror.put(EMirror.Id,toolLocationACGT.getUri());
				mirror.put(EMirror.CreationTime,toolLocationACGT.getCreated().toString());
			} else throw new StorageCommunicationException("Resource not found Service: "+mirror.get(EMirror.Tool));
			
		}catch (ToolException e) {
			// Client errors from any step above, including the host save, are reported under the
			// tool URI rather than the new id.
			throw new StorageCommunicationException("Problems saving: "+mirror.get(EMirror.Tool)+":"+e.getMessage());
			
		}
		return mirror;
	}

	/* (non-Javadoc)
	 * @see org.dornevia.api.mirror.MirrorAccess#deleteMirror(java.lang.String)
	 */
	public boolean deleteMirror(String id)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		this.connectRepoACGT();
		Tool toolACGT=null;
		ToolLocation toolLocationACGT=null;
		boolean mirrorExists=false;
		Iterator <ToolLocation> operIter;
		// The part before the first ";" is the tool URI. An id with no ";" is used whole as the
		// tool URI, and then it matches only a location whose URI is that same string.
		String [] idParts=id.split(";");;
	
		try{		
			if((toolACGT=repo.retrieveToolByUri(idParts[0]))!= null){	
				if(toolACGT.getToolLocations().size()>0){
					operIter=toolACGT.getToolLocations().iterator();
					while(operIter.hasNext()){//cicle for each operation
						toolLocationACGT=operIter.next();
						if(toolLocationACGT.getUri().equals(id)){
							mirrorExists=true;
							// The location is removed through the repository. The in-memory tool's
							// list is left as it was, and the loop stops at the first match.
							repo.deleteToolLocation(toolLocationACGT);
							break;
						}
						
					}
				}
				// A tool with no matching location is reported the same way as a missing tool, so
				// a return from this method always means something was deleted.
				if(!mirrorExists)throw new ResourceNotFoundException("Resource not found mirror: "+id);
			} else throw new ResourceNotFoundException("Resource not found Service: "+idParts[0]);
		}catch (ToolException e) {
			throw new StorageCommunicationException("Problems deleting: "+id+":"+e.getMessage());
		}
		// This is always true when reached, since every not-found path throws.
		return mirrorExists;
	}

	/* (non-Javadoc)
	 * @see org.dornevia.api.mirror.MirrorAccess#deleteMirrorsThatVerify(java.util.Map)
	 */
	public int deleteMirrorsThatVerify(Map<EMirror, String> constraints)
			throws StorageCommunicationException, AccessDeniedException {
		return 0;
	}

	/* (non-Javadoc)
	 * @see org.dornevia.api.mirror.MirrorAccess#getExtendedInfo(java.lang.String)
	 */
	public Map<String, String> getExtendedInfo(String id)
			throws StorageCommunicationException, ResourceNotFoundException {
		this.connectRepoACGT();
		Tool toolACGT=null;
		ToolLocation toolLocationACGT=null;
		Map<String, String> extended= new HashMap<String, String>();
		Iterator <ToolLocation> operIter;
		boolean mirrorExists=false;
		String [] idParts=id.split(";");;
	
		try{			
			if((toolACGT=repo.retrieveToolByUri(idParts[0]))!= null){	
				if(toolACGT.getToolLocations().size()>0){
					operIter=toolACGT.getToolLocations().iterator();
					while(operIter.hasNext()){//cicle for each operation
						toolLocationACGT=operIter.next();
						if(toolLocationACGT.getUri().equals(id)){
							mirrorExists=true;
							// Copies every stored key/value of the matched location. A location
							// with no values yields an empty map, not an exception.
							for(LocationValues values:toolLocationACGT.getLocationsValues()){
								extended.put(values.getLocationData(), values.getLocationValue());
							}
							break;
						}
						
					}
				}
				if(!mirrorExists)throw new ResourceNotFoundException("Resource not found mirror: "+id);
			} else throw new ResourceNotFoundException("Resource not found Service: "+idParts[0]);
		}catch (ToolException e) {
			throw new StorageCommunicationException("Problems retrieving extended info from : "+id+":"+e.getMessage());
		}
		return extended;
	}

	/* (non-Javadoc)
	 * @see org.dornevia.api.mirror.MirrorAccess#getExtendedInfo(java.util.List)
	 */
	public Map<String, Map<String, String>> getExtendedInfo(List<String> id)
			throws StorageCommunicationException {
		this.connectRepoACGT();
		Tool toolTemp=null;
		Tool toolACGT=null;
		List<Tool> toolACGTListSearch =new ArrayList<Tool>();
		List<Tool> toolACGTList=null;
		ToolLocation toolLocationACGT=null;
		Map<String, Map<String,String>> res= new HashMap<String,Map<String,String>>();
		Map<String, String> extended= new HashMap<String, String>();
		Iterator <ToolLocation> operIter;
		String [] idParts;
		try{
			// Builds one probe Tool per id with only its URI set, so several ids of the same tool
			// send that tool URI several times.
			for(String uriId:id){
				idParts=uriId.split(";");
				toolTemp=new Tool();
				toolTemp.setUri(idParts[0]);
				toolACGTListSearch.add(toolTemp);
			}
			// A single repository call fetches all tools. The matching below runs locally on what
			// it returns.
			toolACGTList=repo.retrieveToolByList(toolACGTListSearch);
			// For each id, every location of every returned tool is scanned, so the work grows
			// with ids times locations. Ids that match no location are absent from the result, and
			// a repeated id ends up under a single key.
			for(String uriId:id){
				for(int i=0; i<toolACGTList.size();i++){
					toolACGT=toolACGTList.get(i);
					// Null entries in the returned list are skipped, which covers tools the
					// repository did not find.
					if(toolACGT!=null && (toolACGT.getToolLocations().size()>0)){
						operIter=toolACGT.getToolLocations().iterator();
						while(operIter.hasNext()){//cicle for each operation
							toolLocationACGT=operIter.next();
							// There is no break here, so if several locations share the id, the
							// last one scanned sets the map for that id.
							if(toolLocationACGT.getUri().equals(uriId)){
								extended= new HashMap<String, String>();
								for(LocationValues values:toolLocationACGT.getLocationsValues()){
									extended.put(values.getLocationData(), values.getLocationValue());
								}
								res.put(uriId, extended);
							}
							
						}
					}
				}
				
			}
	
		}catch (ToolException e) {
			throw new StorageCommunicationException("Problems retreiving Extended Info from Services: "+e.getMessage());
		}
		return res;
	}

	/* (non-Javadoc)
	 * @see org.dornevia.api.mirror.MirrorAccess#getMirror(java.lang.String)
	 */
	public Map<EMirror, String> getMirror(String id)
			throws StorageCommunicationException, ResourceNotFoundException {
		this.connectRepoACGT();
		Tool toolACGT=null;
		ToolLocation toolLocationACGT=null;
		// This map is returned unchanged when the tool exists but no location matches the id. That
		// gives an empty map rather than an exception, unlike deleteMirror and getExtendedInfo.
		Map<EMirror, String> mirror= new HashMap<EMirror, String>();
		Iterator <ToolLocation> operIter;
		String [] idParts=id.split(";");;
	
		try{			
			// A missing tool throws ResourceNotFoundException, which getMirrors(List) catches and
			// skips.
			if((toolACGT=repo.retrieveToolByUri(idParts[0]))!= null){	
				if(toolACGT.getToolLocations().size()>0){
					operIter=toolACGT.getToolLocations().iterator();
					while(operIter.hasNext()){//cicle for each operation
						toolLocationACGT=operIter.next();
						if(toolLocationACGT.getUri().equals(id)){
							mirror=this.fillMirror(toolACGT, toolLocationACGT);
							break;
						}
						
					}
				}

			} else throw new ResourceNotFoundException("Resource not found Service: "+idParts[0]);
		}catch (ToolException e) {
			throw new StorageCommunicationException("Problems retreiving: "+id+":"+e.getMessage());
		}
		return mirror;
	}

	/* (non-Javadoc)
	 * @see org.dornevia.api.mirror.MirrorAccess#getMirrors(java.util.List)
	 */
	public List<Map<EMirror, String>> getMirrors(List<String> mirrorIds)
			throws StorageCommunicationException {
		List<Map<EMirror, String>> res= new ArrayList<Map<EMirror,String>>();
		// Ids with no stored mirror are left out, as getExtendedInfo(List) leaves them out.
		for(String id: mirrorIds){
			try{
				// Each id costs its own repository lookup. A StorageCommunicationException is not
				// caught here, so it ends the loop and the results gathered so far are lost.
				Map<EMirror, String> mirror=getMirror(id);
				if(!mirror.isEmpty())res.add(mirror);
			}catch (ResourceNotFoundException e) {
			}
		}
		return res;
	}

	/* (non-Javadoc)
	 * @see org.dornevia.api.mirror.MirrorAccess#getMirrors()
	 */
	public List<Map<EMirror, String>> getMirrors()
			throws StorageCommunicationException {
		this.connectRepoACGT();
		List<Tool> toolListACGT=null;
		ToolLocation toolLocationACGT=null;
		List<Map<EMirror, String>> res= new ArrayList<Map<EMirror,String>>();
		Iterator <ToolLocation> operIter;
	
		try{			
			// Fetches every tool. Each location of each tool then becomes one map, so a tool with
			// no locations adds nothing.
			toolListACGT=repo.retrieveToolList();
			for(Tool toolACGT: toolListACGT){
					if(toolACGT.getToolLocations().size()>0){
					operIter=toolACGT.getToolLocations().iterator();
					while(operIter.hasNext()){//cicle for each operation
						toolLocationACGT=operIter.next();
							res.add(fillMirror(toolACGT,toolLocationACGT));
					}
					
				}
			}

		}catch (ToolException e) {
			throw new StorageCommunicationException("Problems retreiving Mirrors of Services: "+e.getMessage());
		}
		return res;
	
	}

	/* (non-Javadoc)
	 * @see org.dornevia.api.mirror.MirrorAccess#getMirrorsThatVerify(java.util.Map)
	 */
	public List<Map<EMirror, String>> getMirrorsThatVerify(
			Map<EMirror, String> constraints)
			throws StorageCommunicationException {
		this.connectRepoACGT();
		Tool toolACGT=null;
		List<Tool> toolListACGT=null;
		ToolLocation toolLocationACGT=null;
		List<Map<EMirror, String>> res= new ArrayList<Map<EMirror,String>>();
		Iterator <ToolLocation> operIter;	
		try{
			// The constraints are applied in the order Id, Tool, Type, and their results are
			// appended to one list rather than intersected. For example, {Tool: t, Type: x}
			// returns all of t's locations plus every location of type x, so a location of t with
			// type x appears twice. Other keys are ignored, and an empty map gives an empty list.
			if(constraints.containsKey(EMirror.Id) && constraints.get(EMirror.Id)!=null){
				String [] idParts=constraints.get(EMirror.Id).split(";");
				// As in the other lookups, the part before ";" selects the tool, and all of that
				// tool's locations whose URI equals the full id are added.
				if((toolACGT=repo.retrieveToolByUri(idParts[0]))!= null){					
					if(toolACGT.getToolLocations().size()>0){
						operIter=toolACGT.getToolLocations().iterator();
						while(operIter.hasNext()){//cicle for each operation
							toolLocationACGT=operIter.next();
							
								if(toolLocationACGT.getUri().equals(constraints.get(EMirror.Id))){	
									res.add(fillMirror(toolACGT,toolLocationACGT));
							}
						}
					}					
				}else throw new StorageCommunicationException("Resource not found Mirror: "+idParts[0]);
			}
			if(constraints.containsKey(EMirror.Tool) && constraints.get(EMirror.Tool)!=null) {
				// The Tool constraint adds every location of that tool, with no further filtering.
				if((toolACGT=repo.retrieveToolByUri(constraints.get(EMirror.Tool)))!= null){									
					if(toolACGT.getToolLocations().size()>0){
							operIter=toolACGT.getToolLocations().iterator();
						while(operIter.hasNext()){//cicle for each operation
							toolLocationACGT=operIter.next();
								res.add(fillMirror(toolACGT,toolLocationACGT));				
						}
					}				
				}else throw new StorageCommunicationException("Resource not found Mirror: "+constraints.get(EMirror.Tool));
			}
			if(constraints.containsKey(EMirror.Type) && constraints.get(EMirror.Type)!=null){
				// The Type constraint scans every location of every tool.
				if ((toolListACGT=repo.retrieveToolList())!=null){
					for(Tool toolItem: toolListACGT){
						if(toolItem.getToolLocations().size()>0){
							operIter=toolItem.getToolLocations().iterator();
							while(operIter.hasNext()){//cicle for each operation
								toolLocationACGT=operIter.next();
								// The type is compared ignoring case. A location with a null type
								// never matches, because equalsIgnoreCase returns false for null.
								if(constraints.get(EMirror.Type).equalsIgnoreCase(toolLocationACGT.getToolType())){
									res.add(fillMirror(toolItem,toolLocationACGT));
								}
							}
						}
					}
				}else throw new StorageCommunicationException("Resource not found Mirror of Type: "+constraints.get(EMirror.Type));
			}
	
		}catch (ToolException e) {
			throw new StorageCommunicationException("Problems retreiving Services: "+e.getMessage());
		}
		return res;
	}

	/* (non-Javadoc)
	 * @see org.dornevia.api.mirror.MirrorAccess#setExtendedInfo(java.lang.String, java.util.Map)
	 */
	public int setExtendedInfo(String id, Map<String, String> extendedInfo)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		this.connectRepoACGT();
		Tool toolACGT=null;
		ToolLocation toolLocationACGT=null;
		Iterator <ToolLocation> operIter;
		int count=0;
		try{
			// The split sits inside the try, but splitting raises no ToolException, so this
			// changes nothing about the error handling.
			String [] idParts=id.split(";");	
			if((toolACGT=repo.retrieveToolByUri(idParts[0]))!= null){	
				if(toolACGT.getToolLocations().size()>0){
					operIter=toolACGT.getToolLocations().iterator();
					while(operIter.hasNext()){//cicle for each operation
						toolLocationACGT=operIter.next();
						if(toolLocationACGT.getUri().equals(id)){
							// Every key in extendedInfo is applied to each location whose URI
							// equals the id; the loop over locations has no break.
							for(String key: extendedInfo.keySet()){
								String value=extendedInfo.get(key);
								LocationValues  locationValue=null;
								// An entry with the same key gets the new value; a new key is
								// appended.
								for(LocationValues values:toolLocationACGT.getLocationsValues())
									if(key.equals(values.getLocationData()))locationValue=values;
								if(locationValue==null){
									locationValue=new LocationValues();
									toolLocationACGT.getLocationsValues().add(locationValue);
								}
								locationValue.setLocationData(key);
								locationValue.setLocationValue(value);
								// The count is the number of keys set. It is 0 when no
								// location matches, and no exception is raised in that case.
								count+=1;
							}
							// The whole tool is saved once per matched location, after all of its
							// keys are applied.
							repo.saveTool(toolACGT);
						}
						
					}
				}	
			}else throw new ResourceNotFoundException("Resource not found Service: "+idParts[0]);
			
			}catch (ToolException e) {
				throw new StorageCommunicationException("Problems saving extended Info: "+id+":"+e.getMessage());
			}
			return count;
	}

	/* (non-Javadoc)
	 * @see org.dornevia.api.mirror.MirrorAccess#updateMirror(java.lang.String, java.util.Map)
	 */
	public int updateMirror(String id, Map<EMirror, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		this.connectRepoACGT();
		Tool toolACGT=null;
		ToolLocation toolLocationACGT=null;
		Iterator <ToolLocation> operIter;
		String [] idParts=id.split(";");
		int numberOfChanges=0;
		try{			
			if((toolACGT=repo.retrieveToolByUri(idParts[0]))!= null){	
				if(toolACGT.getToolLocations().size()>0){
					operIter=toolACGT.getToolLocations().iterator();
					while(operIter.hasNext()){//cicle for each operation
						toolLocationACGT=operIter.next();
						if(toolLocationACGT.getUri().equals(id)){
							// Mode 1 applies only the keys present in changes. The count it
							// returns is the number of keys given, not the number of values that
							// actually differ.
							numberOfChanges=fillToolLocationACGT(toolACGT,toolLocationACGT, changes, 1);	
							break;
						}
						
					}
				}
				// The tool is saved even when no location matched. In that case the method returns
				// 0 and throws nothing.
				repo.saveTool(toolACGT);
			} else throw new ResourceNotFoundException("Resource not found Service: "+id);
		}catch (ToolException e) {
			throw new StorageCommunicationException("Problems Updating Mirror: "+id+":"+e.getMessage());
		}
		return numberOfChanges;
	}

	/**
	 * Private method to connect to the Tool Registry and obtain the pointer to the client 
	 * @throws StorageCommunicationException
	 */
	private void connectRepoACGT() throws StorageCommunicationException {
		// The constructor rejects a null url, so this throw can happen only if url is cleared
		// later.
		if(url!=null){
			// The client is built once and reused. Later calls skip this block even if proxy
			// settings would now differ.
			if(repo==null){
				try{
					// A proxy is configured only when both a host and a non-zero port were given.
					if(proxy!=null && port!=0){
						HttpTransportProperties.ProxyProperties proxyProperties=new HttpTransportProperties.ProxyProperties();
						proxyProperties.setProxyName(proxy);
						proxyProperties.setProxyPort(port);
						// The proxy domain is set to the proxy host name.
						proxyProperties.setDomain(proxy);
						Options options = new Options();
						// The protocol is set to HTTP/1.0 for the proxied connection through the
						// Axis2 options.
						options.setProperty ("__HTTP_PROTOCOL_VERSION__", "HTTP/1.0");
						options.setProperty ("PROXY", proxyProperties);
						// The endpoint is set both in the options and as the client's url
						// argument.
						options.setTo(new EndpointReference(url));
						repo= new ToolPersistenceWSClient(url,options);
					}else{
						// Without a proxy the client gets null options.
						repo= new ToolPersistenceWSClient(url,null);
					}
				} catch (AxisFault e) {
						// Axis2 setup failures become StorageCommunicationException, and repo
						// stays null, so the next call tries again.
						throw new StorageCommunicationException(e.getMessage());
					}
				
				
			}
		}else throw new StorageCommunicationException("url not found");
		
	}
	
	/**
	 * Private method to fill in a Map<EMirror, String> with all the information of the Service and its mirror
	 * @param toolACGT Pointer to the object modeling an ACGT service
	 * @param toolLocationACGT Pointer to the object modeling an ACGT mirror
	 * @return Map<EMirror,String> with all the information of the mirror, and the service of the mirror
	 */
	private Map<EMirror, String> fillMirror(Tool toolACGT, ToolLocation toolLocationACGT) {
		Map<EMirror, String> row= new HashMap<EMirror, String>();
		row.put(EMirror.Id, toolLocationACGT.getUri());
		row.put(EMirror.Tool, toolACGT.getUri());
		row.put(EMirror.Type, toolLocationACGT.getToolType());
		row.put(EMirror.Status, toolLocationACGT.getToolStatus());
		row.put(EMirror.CreationTime, toolLocationACGT.getCreated().toString());
		// A stored 1 becomes "true" and any other value "false", which matches what the writers
		// store from Boolean.parseBoolean.
		row.put(EMirror.MainProvider, Boolean.toString(toolLocationACGT.getMainProvider()==1));
		// Host is omitted when the location has no host record, so callers must not expect every
		// key to be present.
		if (toolLocationACGT.getCompuResourceId()!=null)row.put(EMirror.Host, toolLocationACGT.getCompuResourceId().getHost());
		return row;
	}
	
	/**
	 * private method to update toolLocation with a mirror Map<EMirror, String> 
	 * @param toolACGT Pointer to the object modeling an ACGT service
	 * @param toolLocationACGT Pointer to the object modeling an ACGT mirror
	 * @param mirror the map with the information to update the toolLocation
	 * @param mode operation to do 0 for adding, 1 for updating
	 * @return the number of fields changed
	 * @throws StorageCommunicationException
	 */
	private int fillToolLocationACGT(Tool toolACGT, ToolLocation toolLocationACGT, Map<EMirror, String> mirror, int mode) throws StorageCommunicationException {
		int changes=0;
		CompuResource cr=null;
		// Any mode other than 0 updates only the keys present. Mode 0 overwrites every field from
		// the map.
		if(mode!=0){
			// Every key counts as a change, including those that fall to the default branch. For
			// example, {Status, CreationTime} returns 2, although only the status is written.
			for(EMirror key: mirror.keySet()){
				switch(key){
					// Changing Id renames the location, so later calls must use the new id. Its
					// part before ";" must still be the tool URI for lookups to find it.
					case Id: toolLocationACGT.setUri(mirror.get(EMirror.Id));  break;
					case Status:  toolLocationACGT.setToolStatus(mirror.get(EMirror.Status)); break;
					case Type:  toolLocationACGT.setToolType(mirror.get(EMirror.Type));  break;
					// Only the text "true", in any case, sets 1; "1", "yes", null and anything
					// else set 0. Maps from fillMirror hold "true"/"false", as read back here.
					case MainProvider:  toolLocationACGT.setMainProvider(Boolean.parseBoolean(mirror.get(EMirror.MainProvider))? 1:0);  break;
					case Host: 
						try {
							// As in addMirror, the host record is created when it is missing and
							// then read back from the repository.
							if ((cr=repo.retrieveCompuResourceByHost(mirror.get(EMirror.Host)))==null){
								cr=new CompuResource();
								cr.setHost(mirror.get(EMirror.Host));
								repo.saveCompuResource(cr);
								cr=repo.retrieveCompuResourceByHost(mirror.get(EMirror.Host));
								
							}
						} catch (ToolException e) {
							// Client errors are rethrown without the mirror id, and fields set by
							// earlier keys stay changed on the in-memory location.
							throw new StorageCommunicationException(e.getMessage());
						}
						toolLocationACGT.setCompuResourceId(cr); 
						break;
					default: break;
				}	
				changes+=1;
			}
		}else{
			// Mode 0 copies the id, type, status, main-provider flag and host from the map, and
			// stamps a new creation time; a key missing from the map sets null.
			toolLocationACGT.setUri(mirror.get(EMirror.Id));
			toolLocationACGT.setToolType(mirror.get(EMirror.Type));
			toolLocationACGT.setToolStatus(mirror.get(EMirror.Status));
			toolLocationACGT.setMainProvider(Boolean.parseBoolean(mirror.get(EMirror.MainProvider))? 1:0);
			toolLocationACGT.setCreated(new Timestamp(new Date().getTime()));
			try {
				if ((cr=repo.retrieveCompuResourceByHost(mirror.get(EMirror.Host)))==null){
					cr=new CompuResource();
					cr.setHost(mirror.get(EMirror.Host));
					repo.saveCompuResource(cr);
					cr=repo.retrieveCompuResourceByHost(mirror.get(EMirror.Host));
				}
			} catch (ToolException e) {
				throw new StorageCommunicationException(e.getMessage());
			}
			toolLocationACGT.setCompuResourceId(cr);
			// Mode 0 always reports 5 changes, whatever the map holds.
			changes=5;
		}
		return changes;
	}
}
