package org.dornevia.api.mirror;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.util.FilterList;

/**
 * This class defines the mirrors to the Biocatalogue services.
 * 
 */

public class Mirror implements Serializable {
	/**
	 * Keep this value fixed so previously serialized mirrors still deserialize.
	 */
	private static final long serialVersionUID = -6019542655420280241L;

	/**
	 * The type of this mirror defines the protocol that the mirror implements to connect to the central biocatalogue.
	 * Also, defines the type of the main service.
	 *
	 */
	public static enum EType {
		/**
		 * Constants are stored by name() and read back with valueOf, so renaming one makes
		 * existing rows load as UNKNOWN.
		 */
		MOBYASYNCSERVICE,
		MOBYSERVICE,
		RSERVICE,
		GRIDSERVICE,
		BPELWORKFLOW,
		SCUFLWORKFLOW,
		SOAPSERVICE,
		GRIDRSCRIPT,
		UNKNOWN
	}
	
	/**
	 * The evaluation that a mirror will have in central biocatalogue is related with the mirror status.
	 * ONLINE. This mirror is online and works
	 * BUSY. This mirror is online but busy (maintanance or repairing reasons).
	 * OFFLINE. This mirror is permanently offline (possible hardware breakdown).
	 * UNKNOWN. The mirror status is unknown.
	 */
	public static enum EStatus {
		/**
		 * Stored by name like EType, so a renamed constant loads as UNKNOWN.
		 */
		ONLINE,
		BUSY,
		OFFLINE,
		UNKNOWN
	}
	
	/**
	 * The same instance is held by the module and by every mirror it builds, so the read-only flag
	 * and the access object are module-wide.
	 */
	protected SharedInfo sharedInfo;

	protected String	id;
	protected String	toolId;
	protected EType		type;
	protected EStatus	status;
	protected Date	creationTime;
	protected boolean	mainProvider;
	protected String	host;
	protected Map<String,String> extendedInfo;
	
	Mirror(SharedInfo sharedInfo, String id,String toolId,  EType type, EStatus status, String host,Date creationTime,boolean mainProvider,Map<String,String> extendedInfo) {
		this.sharedInfo = sharedInfo;
		this.id = id;
		this.toolId = toolId;
		this.type = type;
		this.status = status;
		this.host = host;
		this.creationTime = creationTime;
		this.mainProvider = mainProvider;
		// The map is copied so later changes to the caller's map do not reach this mirror. The
		// argument must not be null.
		this.extendedInfo = new HashMap<String,String>(extendedInfo);
	}
	
	/**
	 * Returns the unique identifier that this instance represents.
	 * @return the unique identifier that this instance represents.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Returns the host where the mirror is hosted.
	 * @return the host where the mirror is hosted.
	 */	
	public String getHost() {
		return this.host;
	}
	
	/**
	 * Returns the type of this mirror.
	 * @return the type of this mirror.
	 */
	public EType getMirrorType() {
		return this.type;
	}
	
	/**
	 * Returns the ID of the service (or workflow) offered by the Service Provider.
	 * @return the ID of the service (or workflow) offered by the Service Provider.
	 */
	public String getServiceId() {
		return this.toolId;
	}

	/**
	 * Returns the time when this mirror has been added to the module.
	 * @return the time when this mirror has been added to the module.
	 */
	public Date getCreationTime() {
		return this.creationTime;
	}
	
	/**
	 * Returns the status of the mirror.
	 * @return the status of the mirror.
	 */
	public EStatus getStatus() {
		return this.status;
	}
	
	/**
	 * Returns the mirror extended info.
	 * @return the mirror extended info.
	 */
	public Map<String,String> getData() {
		// This is the instance's own map. Edits here change only this object, are never written to
		// storage, and are replaced by setData or reload.
		return this.extendedInfo;
	}
	
	/**
	 * Sets the host where the mirror is hosted.
	 * 
	 * @throws AccessDeniedException
	 *             the access to the object has been denied.
	 * @throws StorageCommunicationException
	 *             it has not been able to communicate with the storage device.
	 */
	public void setHost(String host) throws AccessDeniedException,
			StorageCommunicationException, ResourceNotFoundException {
		// Checked before storage is touched, so a read-only module never opens a change that would
		// need a rollback.
		if (sharedInfo.readOnly) {
			throw new AccessDeniedException("ReadOnly Module.");
		}
		Map<MirrorAccess.EMirror,String> changes = new HashMap<MirrorAccess.EMirror,String>();
		changes.put(MirrorAccess.EMirror.Host,host);
		// Commit only when exactly one mirror row changed. A count of 0 rolls back and returns
		// without an exception, so the local host stays as it was.
		if(sharedInfo.access.updateMirror(this.id, changes) == 1){
			sharedInfo.access.commit();
			// The field changes only after commit returns, so a failed commit leaves this instance
			// matching what storage still holds.
			this.host = host;
		}else{
			sharedInfo.access.rollback();
		}
	}
	
	/**
	 * Sets the status of the mirror.
	 * 
	 * @throws AccessDeniedException
	 *             the access to the object has been denied.
	 * @throws StorageCommunicationException
	 *             it has not been able to communicate with the storage device.
	 */
	public void setStatus(EStatus status) throws AccessDeniedException,
			StorageCommunicationException, ResourceNotFoundException {
		if (sharedInfo.readOnly) {
			throw new AccessDeniedException("ReadOnly Module.");
		}
		Map<MirrorAccess.EMirror,String> changes = new HashMap<MirrorAccess.EMirror,String>();
		changes.put(MirrorAccess.EMirror.Status,status.name());
		if(sharedInfo.access.updateMirror(this.id, changes) == 1){
			sharedInfo.access.commit();
			this.status = status;
		}else{
			sharedInfo.access.rollback();
		}
	}
	
	/**
	 * Sets the mirror extended info.
	 * 
	 * @throws AccessDeniedException
	 *             the access to the object has been denied.
	 * @throws StorageCommunicationException
	 *             it has not been able to communicate with the storage device.
	 */	
	public void setData(Map<String,String> data) throws AccessDeniedException,
			StorageCommunicationException, ResourceNotFoundException {
		if (sharedInfo.readOnly) {
			throw new AccessDeniedException("ReadOnly Module.");
		}
		// Any count from 0 up is accepted, so 0 ("nothing updated") still commits and replaces the
		// local map. Only a negative result rolls back.
		if(sharedInfo.access.setExtendedInfo(id,data) >= 0){
			sharedInfo.access.commit();
			this.extendedInfo = new HashMap<String,String>(data);
		}else{
			sharedInfo.access.rollback();
		}
	}
	
	/**
	 * Deletes the mirror.
	 * @throws StorageCommunicationException
	 *             it has not been able to communicate with the storage device.
	 * @throws AccessDeniedException
	 *             the access to the object has been denied.
	 * @throws ResourceNotFoundException
	 *             the resource has not been found on the system.
	 */
	public void delete() throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException {
		if (sharedInfo.readOnly) {
			throw new AccessDeniedException("ReadOnly Module.");
		}
		// This instance keeps its fields after deletion, but its id no longer names a stored
		// mirror.
		if(sharedInfo.access.deleteMirror(this.id)){
			sharedInfo.access.commit();
		}else{
			sharedInfo.access.rollback();
		}
	}
	
	/**
	 * Reload the Mirror
	 * 
	 * @throws StorageCommunicationException
	 *             it has not been able to communicate with the storage device.
	 * @throws ResourceNotFoundException
	 *             the resource has not been found on the system.
	 */
	public void reload() throws StorageCommunicationException, ResourceNotFoundException{
		// Both maps are fetched before any field is assigned, so a ResourceNotFoundException from
		// either call leaves this instance untouched.
		Map<MirrorAccess.EMirror,String> mirror = sharedInfo.access.getMirror(this.id);
		Map<String,String> extendedInfo = sharedInfo.access.getExtendedInfo(this.id);
		this.id = mirror.get(MirrorAccess.EMirror.Id);
		this.toolId = mirror.get(MirrorAccess.EMirror.Tool);
		try{  
			this.type = Mirror.EType.valueOf(mirror.get(MirrorAccess.EMirror.Type));
        }catch (IllegalArgumentException e){
        	sharedInfo.logger.warn("Mirror: "+this.id+". The type '"+mirror.get(MirrorAccess.EMirror.Type)+"' is unknown.");
        	this.type = Mirror.EType.UNKNOWN;
        }
        try{  
			this.status = Mirror.EStatus.valueOf(mirror.get(MirrorAccess.EMirror.Status));
        }catch (IllegalArgumentException e){
        	sharedInfo.logger.warn("Mirror: "+this.id+". The status '"+mirror.get(MirrorAccess.EMirror.Status)+"' is unknown.");
        	this.status = Mirror.EStatus.UNKNOWN;
        }
        try{  
			// Timestamp.valueOf throws IllegalArgumentException on a null string too, so an absent
			// creation time falls back like a malformed one.
			this.creationTime = Timestamp.valueOf(mirror.get(MirrorAccess.EMirror.CreationTime));
        }catch (IllegalArgumentException e){
        	sharedInfo.logger.warn("Mirror: "+this.id+". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
        	// Epoch 0 marks a creation time that could not be read.
        	this.creationTime = new Timestamp(0);
        }
		// Only "true", in any letter case, gives true. Null or any other text gives false.
		this.mainProvider = Boolean.parseBoolean(mirror.get(MirrorAccess.EMirror.MainProvider));
		this.extendedInfo = new HashMap<String,String>(extendedInfo);
	}
	
	static FilterList<Mirror> parseMirror(SharedInfo sharedInfo,List<Map<MirrorAccess.EMirror,String>> mirrors,Map<String, Map<String, String>> extendedInfo){
		FilterList<Mirror> res = new FilterList<Mirror>();
		for(Map<MirrorAccess.EMirror,String> m: mirrors){
			// The extended-info map must hold an entry for every mirror id. A missing entry passes
			// null to the constructor, and its HashMap copy rejects null.
			res.add(Mirror.parseMirror(sharedInfo,m,extendedInfo.get(m.get(MirrorAccess.EMirror.Id))));
		}
		return res;
	}
	
	/**
	 * Builds one Mirror from a storage row. Unknown type or status strings become UNKNOWN with a
	 * warning instead of failing the whole read.
	 */
	static Mirror parseMirror(SharedInfo sharedInfo,Map<MirrorAccess.EMirror,String> mirror,Map<String,String> extendedInfo){
		String id = mirror.get(MirrorAccess.EMirror.Id);
		String tool = mirror.get(MirrorAccess.EMirror.Tool);
		String host = mirror.get(MirrorAccess.EMirror.Host);
		Mirror.EType type;
        try{  
        	type = Mirror.EType.valueOf(mirror.get(MirrorAccess.EMirror.Type));
        }catch (IllegalArgumentException e){
        	sharedInfo.logger.warn("Mirror: "+id+". The type '"+mirror.get(MirrorAccess.EMirror.Type)+"' is unknown.");
        	type = Mirror.EType.UNKNOWN;
        }
        Mirror.EStatus status;
        try{  
        	status = Mirror.EStatus.valueOf(mirror.get(MirrorAccess.EMirror.Status));
        }catch (IllegalArgumentException e){
        	sharedInfo.logger.warn("Mirror: "+id+". The status '"+mirror.get(MirrorAccess.EMirror.Status)+"' is unknown.");
        	status = Mirror.EStatus.UNKNOWN;
        }
        Date creationTime;
        try{  
        	creationTime =  Timestamp.valueOf(mirror.get(MirrorAccess.EMirror.CreationTime));
        }catch (IllegalArgumentException e){
        	sharedInfo.logger.warn("Mirror: "+id+". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
        	creationTime =  new Timestamp(0);
        }
		boolean mainProvider = Boolean.parseBoolean(mirror.get(MirrorAccess.EMirror.MainProvider));
		return new Mirror(sharedInfo,id,tool,type,status,host,creationTime,mainProvider,extendedInfo);
	}
}
