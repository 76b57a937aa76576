package org.dornevia.api.mirror;

import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

/** <p>
 *  This class is intended to offer an interface between the module biomirror and the storage device.
 *  The goal is try to do the interface module/implementation the most simple possible.
 *  So it does not use observers...
 *  At JavaDoc level defines the interface and does not say nothing about the implementation.
 *  In theory the user can use different storage devices (even change the storage devices) without having to recompile other modules.
 *  </p>
 *  <p>
 *  	Warning Operations.
 *  	It is possible to perform any operation withtout any restriction because the ACCESS layer does not perform any security check.
 *  	So the user have send or check that the changes have coherency with the biospecification.
 *  	It is highly recommended to perform this operations VERIFYING that are correctly done.
 *  	Something can be broken. If the broked object can be seen from the Biospecification Module operations may not work properly.
 *  </p>
 *  <p>
 *  	Another important point to know is that the ACCESS implementation layer does not have any caché of the information. If we have a module that works
 *  	with basic REST web services and has a server instance 24/7 it is highly recommended to use some in memory caution (a complete local copy of the repository 
 *  	can be usefull) to avoid performance problems.
 *  </p>
 *  
 * **/
public interface MirrorAccess {

	/**
	 * Keys of the flat string rows exchanged with storage. Every value is a String and is
	 * converted by Mirror.parseMirror.
	 */
	public enum EMirror{ 
		/**
		 * Optional when adding. If it is absent, storage assigns one and returns it in the map
		 * from addMirror.
		 */
		Id,
		/**
		 * The only condition MirrorModule uses to list the mirrors of one service.
		 */
		Tool,
		/**
		 * Holds an EType name(). A value that matches no constant is read as UNKNOWN and a warning
		 * is logged.
		 */
		Type,
		/**
		 * Holds an EStatus name(), with the same UNKNOWN fallback as Type.
		 */
		Status,
		/**
		 * Format yyyy-mm-dd hh:mm:ss[.fffffffff]. A missing or malformed value is read back as
		 * epoch 0 rather than failing.
		 */
		CreationTime,
		/**
		 * Expected to be "true" or "false". Anything else, including a missing value, reads as
		 * false.
		 */
		MainProvider,
		/**
		 * The single key setHost sends to updateMirror. Other keys are left out, so they stay
		 * unchanged.
		 */
		Host
	};
	
	/**
	 * Get all the registered mirrors
	 * @return the map with the info from the mirrors.
	 * @throws StorageCommunicationException
	 */
	List<Map<MirrorAccess.EMirror, String>> getMirrors() throws StorageCommunicationException;

	/**
	 * Get mirrors by ID
	 * @param mirrorIds list of id's
	 * @return the map with the info from the mirrors.
	 * @throws StorageCommunicationException
	 */
	List<Map<MirrorAccess.EMirror, String>> getMirrors(List<String> mirrorIds) throws StorageCommunicationException;
	
	/**
	 * Obtain all the registered mirrors that are verified the conditions imposed
	 * @return the map with the info from the mirrors that are verified the conditions imposed
	 * @throws StorageCommunicationException
	 */
	List<Map<MirrorAccess.EMirror, String>> getMirrorsThatVerify(Map<MirrorAccess.EMirror,String> conditions) throws StorageCommunicationException;

	/**
	 * Get the info from an specific mirror
	 * @param id unique id from the mirror.
	 * @return the map with the mirror info or null if the object cannot be found.
	 * @throws StorageCommunicationException
	 */
	Map<MirrorAccess.EMirror,String> getMirror(String id) throws StorageCommunicationException,ResourceNotFoundException;
	
	/**
	 * Get the extended info from a mirror
	 * @param id unique id from the mirror.
	 * @return the map with the extended info of this mirror.
	 * @throws StorageCommunicationException
	 */
	Map<String, String> getExtendedInfo(String id) throws StorageCommunicationException,ResourceNotFoundException;

	/**
	 * Get all the information of multiple mirrors.
	 * Supposes that all the mirrors are included in the access.
	 * @param ids mirrors unique ids
	 * @return the map with the info from the mirrors.
	 * @throws StorageCommunicationException
	 */
	public Map<String, Map<String, String>> getExtendedInfo(List<String> ids) throws StorageCommunicationException;
	/**
	 * Allows to add a new mirror. If the mirror is already added to the storage device it cannot be added again.
	 * On the other hand if two mirror have the same host and the same tool id it cannot be added again.
	 * @param mirror information from the mirrors.
	 * <ul>
	 * <li> Id may be null.
	 * <li> Tool id identifier from the tool linked to the specified mirror. The tool should exist. Cannot be null.
	 * <li> Type type from mirror: MOBYSERVICE, BPELWORKFLOW, GRIDRSCRIPT, GRIDSERVICE, UNKNOWN,... Cannot be null.
	 * <li> Status status from mirror. Cannot be null.
	 * <li> CreationTime Creation time of mirror. The format must be yyyy-mm-dd hh:mm:ss[.fffffffff]
	 * <li> MainProvider is the mirror the most recent version (true) or not (false). Cannot be null.
	 * <li> Host Link to the HOST where the mirror is allocated. Cannot be null.
	 * </ul>
	 * @param properties extended info that we have from the mirror. If the mirror does not have any additional info the structure still needed but
	 * without any kind of key/value pair.
	 * @return Returns a map with the same structure as the input and returning the unique identifier assigned to the mirror (MirrorAccess.EMirror,String).
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	public Map<MirrorAccess.EMirror,String> addMirror(Map<MirrorAccess.EMirror,String> mirror,Map<String,String> properties) throws StorageCommunicationException,AccessDeniedException;
	/**
	 * Modify the info from a mirror.
	 * @param id unique id from the mirror.
	 * @param changes the new mirror values. Cannot be null.
	 * The variables that not needs to be updated must be left out of the map.
	 * @return Returns 1 if everyting is ok. Returns 0 if nothing has been updated.
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 * @throws AccessDeniedException
	 */
	public int updateMirror(String id,Map<MirrorAccess.EMirror,String> changes) throws StorageCommunicationException,ResourceNotFoundException,AccessDeniedException;
	/**
	 * Set the mirror extended information.
	 * @param id unique id from the mirror.
	 * @param extendedInfo list of new properties and their value.
	 * @return Returns >= 1 if everyting goes ok. if 0 then no extended information has been updated. If -1 then an error has occurred.
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 * @throws AccessDeniedException
	 */
	public int setExtendedInfo(String id,Map<String,String> extendedInfo) throws StorageCommunicationException,ResourceNotFoundException,AccessDeniedException;
	/**
	 * Permanently delete a mirror from the storage device.
	 * @param id mirror unique id
	 * @return True if the service has been deleted from the storage device, false if not.
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 * @throws AccessDeniedException
	 */
	public boolean deleteMirror(String id) throws StorageCommunicationException,ResourceNotFoundException,AccessDeniedException;
	/**
	 * Permanently delete mirrors from the storage device.
	 * If not mirrors verify the conditions it seems that nothing has happens.
	 * @return The number of mirrors deleted from the storage device.
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	public int deleteMirrorsThatVerify(Map<EMirror,String> criteria) throws StorageCommunicationException,AccessDeniedException;
	/**
	 * Save the changes into the implementation system.
	 * @throws StorageCommunicationException
	 */
	void commit() throws StorageCommunicationException;
	/**
	 * Undo the changes that are not made persistent by the commit() operation.
	 * @throws StorageCommunicationException
	 */
	void rollback() throws StorageCommunicationException;

}
