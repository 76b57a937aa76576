package org.melravan.api;

import java.util.List;

/**
 * Interface for managing mirrors.
 * All operations with persistent resources are started and executed in the same session 
 * until a commit or rollback is called.
 * 
 */
public interface MirrorAccess {
	
	/**
	 * This enum type represents the mirror attributes.
	 *
	 */
	public enum EMirror {
		
		/**
		 * The ID of the mirror.
		 */
		Id,
		
		/**
		 * The service running at the location denoted by the URL value (see below) of the mirror.
		 */
		Service,
		
		/**
		 * The ID of the user which owns the mirror.
		 */
		Owner,
		
		/**
		 * The ID of the group which owns the mirror.
		 */
		Group,
		
		/**
		 * The access rights of the user, the group and anyone for this mirror.
		 */
		Rights,
		
		/**
		 * Constant names are the key strings exchanged through Map, created with name() and read
		 * back with valueOf. Renaming or removing a constant makes toMirrorMap throw
		 * IllegalArgumentException for data that still uses the old name.
		 */
		Activate,
		
		/**
		 * The location of the mirror represented by a URL.
		 */
		URL,
		
		/**
		 * The ID of the authority which signed the certificate of the mirror.
		 */
		Authority,
		
		/**
		 * The creation time of the mirror.
		 */
		CreationTime
	}
	
	/**
	 * Returns a list of maps representing all registered mirrors.
	 * for each mirror the map holds the mirror attributes (see enum EMirror).
	 * @return a list of maps representing all registered mirrors.
	 * @throws StorageCommunicationException 
	 */
	public List<java.util.Map<EMirror, String>> getMirrors() throws StorageCommunicationException;
	
	/**
	 * Returns the map that represents the mirror with given ID.
	 * The map holds the mirror attributes (see enum EMirror).
	 * @param id the ID of the mirror.
	 * @return the map that represents the mirror with given ID.
	 * @throws StorageCommunicationException 
	 * @throws ResourceNotFoundException 
	 */
	public java.util.Map<EMirror, String> getMirror(int id) 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;
	
	/**
	 * This method returns a list of maps representing all registered mirrors
	 * which contain all pairs of EMirror and values provided by the given HashMap
	 * @param mirror representative map of mirror attributes.
	 * @return  a list of maps representing all registered mirrors
	 * which contain all pairs of EMirror and values provided by the given HashMap
	 * @throws StorageCommunicationException 
	 */
	public List<java.util.Map<EMirror, String>> getMirrorsThatVerify(java.util.Map<EMirror, String> mirror)
			throws StorageCommunicationException;

	/**
	 * Add a new mirror to the mirror database and returns a map representing the added mirror.
	 * The given map holds the mirror attributes (see enum EMirror)
	 * of all attributes needed to create a new mirror.
	 * @param mirror a Map holding the needed attributes to create a new mirror.
	 * @return a map representing the added mirror.
	 * @throws StorageCommunicationException 
	 * @throws ResourceNotFoundException 
	 */
	public java.util.Map<EMirror, String> addMirror(java.util.Map<EMirror, String> mirror)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;
	
	/**
	 * Updates the mirror, which is represented by the given id, in the mirror database by the 
	 *  values given as a map holding the mirror attributes (see enum EMirror).
	 *  Returns the number of tuples changed.
	 * @param id the ID of the mirror to update.
	 * @param mirror mirror a Map holding the needed attributes for the mirror to update.
	 * @return the number of tuples changed
	 * @throws AccessDeniedException 
	 * @throws StorageCommunicationException 
	 * @throws ResourceNotFoundException 
	 */
	public int updateMirror(int id, java.util.Map<EMirror, String> mirror)
			throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException;
	
	/**
	 * Removes the mirror, which is represented by the given id, from the mirror database.
	 * @param id the ID of the mirror to remove.
	 * @return whether the mirror was removed
	 * @throws StorageCommunicationException 
	 * @throws ResourceNotFoundException 
	 */
	public boolean deleteMirror(int id)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;
	
	/**
	 * Removes all mirrors that verify the given mirror map.
	 * Returns the number of tuples changed.
	 * @param criteria the map that the mirror have to contain
	 * @return the number of tuples changed
	 * @throws StorageCommunicationException 
	 * @throws ResourceNotFoundException 
	 */
	public int deleteMirrorsThatVerify(java.util.Map<EMirror, String> criteria)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;
	
	/**
	 * Removes all changes and keeps the session connection.
	 * @throws StorageCommunicationException 
	 */
	public void rollback() throws StorageCommunicationException;
	
	/**
	 * Saves all changes and keeps the session connection.
	 */
	public void commit() throws StorageCommunicationException;
	
	/**
	 * This method will be called automatically internally
	 * if the client send a login request to the server and gives
	 * the digital userId and groupId associated with the user.
	 * This session will keep for further requests.
	 * @param userId
	 * @param groupIds
	 * @param password 
	 * @return true if the login successfully, false otherwise
	 * @throws StorageCommunicationException 
	 */
	public boolean login(int userId, int groupIds[], String password) throws StorageCommunicationException;
	
	/**
	 * Disconnects and manager
	 * @return true if the logout successfully, false otherwise
	 * @throws StorageCommunicationException 
	 */
	public boolean logout() throws StorageCommunicationException;
}
