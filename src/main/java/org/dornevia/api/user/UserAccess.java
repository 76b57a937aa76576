package org.dornevia.api.user;

import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SAccess;

/**
 * Access to resources for other programs.
 * 
 */
public interface UserAccess extends SAccess
{
	/**
	 *  Enumerated with all public user property.
	 */
	public enum EUser{
		/**
		 * User identifier.
		 * 
		 *  Type: String
		 */
		Id,
		/**
		 * User name, alias.
		 * 
		 * Type: String
		 */
		Name,
		/**
		 * User type, see {@link EUserType}
		 * 
		 * Type: String
		 */
		Type,
		/**
		 * Datetime when the system registered the user for the first time 
		 * 
		 * Type: Timestamp 'yyyy-mm-dd hh:mm:ss[.fffffffff]'
		 */
		CreationTime}
	
	/**
	 *  Enumerated with all public session property.
	 */
	public enum ESession{
		/**
		 * Session identifier.
		 * 
		 * Type: String
		 */
		Id,
		/**
		 * User identifier, the user who perform the session.
		 * 
		 * Type: String
		 */
		User,
		/**
		 * Login action time.
		 * 
		 * Type: Timestamp 'yyyy-mm-dd hh:mm:ss[.fffffffff]'
		 */
		SessionStart,
		/**
		 * Logout action time.
		 * 
		 * Type: Timestamp 'yyyy-mm-dd hh:mm:ss[.fffffffff]'
		 */
		SessionFinish}
	
	/**
	 * Enumerated with all the possible user types
	 */
	public enum EUserType{
		/**
		 * User type {@code Registered}.
		 * 
		 * For normal users.
		 */
		Registered,
		/**
		 * User type {@code Admin}.
		 * 
		 * For system administrator users.
		 */
		Admin,	
		/**
		 * User type {@code Temporal}.
		 * 
		 * For temporal users.
		 */
		Temporal
	}

	/**
	 * User interface configuration data.
	 * 
	 * Understandable names for some parameters that the module use 
	 * 
	 * @return Map User interface properties
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 */
	public Map<String, String> getUserInterface() throws StorageCommunicationException;
	
	/**
	 * Get all registered users.
	 * 
	 * @return List All registered users
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 */
	public List<Map<EUser, String>> getUsers() throws StorageCommunicationException;

	/**
	 * Get the selected user information.
	 * 
	 * @param id User identifier
	 * @return Map User information
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws ResourceNotFoundException User not found in storage
	 * @throws AccessDeniedException The actual user is not administrator 
	 */
	public Map<EUser, String> getUser(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;
	
	/**
	 * Get all users that verify the selected criteria.
	 * 
	 * @param criteria Conditions to verify for all pairs key-value. 
	 * @return List Users that verify the criteria
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 */
	public List<Map<EUser, String>> getUsersThatVerify(Map<EUser, String> criteria) throws StorageCommunicationException;
	
	/**
	 * Get the selected user extended information.
	 * 
	 * The extended information is extra data associated to the user.
	 * Keys are the name of the data data and the values the information.
	 * 
	 * @param id User identifier
	 * @return Map Extended user information
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws ResourceNotFoundException User not found in storage
	 * @throws AccessDeniedException The actual user is not administrator 
	 */
	public Map<String, String> getExtendedInfo(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

	/**
	 * Get all registered sessions.
	 * 
	 * @return List All registered sessions
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 */
	public List<Map<ESession, String>> getSessions() throws StorageCommunicationException;
	
	/**
	 * Get information about selected session.
	 * 
	 * @param id Session identifier
	 * @return Map Session information
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws AccessDeniedException The actual user is not administrator 
	 * @throws ResourceNotFoundException Session not found in storage
	 */
	public Map<ESession, String> getSession(String id) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException;
	
	/**
	 *  Get all the sessions that verify the selected criteria.
	 * 
	 * @param criteria Conditions to verify for all pairs key-value.
	 * @return List Sessions that verify the criteria
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 */
	public List<Map<ESession, String>> getSessionsThatVerify(Map<ESession, String> criteria) throws StorageCommunicationException;
	
	/**
	 * Get the actual session information.
	 * 
	 * @return Map Session information
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws ResourceNotFoundException Session not found in storage
	 */
	public Map<ESession, String> getCurrentSession() throws StorageCommunicationException, ResourceNotFoundException;
	
	/**
	 * Register a new user in the system.
	 *  
	 * To register a new user in the system we need the user properties, extended information and the authentication properties.
	 * The method return the user properties after the registration.
	 * 
	 * @param user User properties
	 * @param extendedInfo User extended information
	 * @param authenticationInfo User authentication information
	 * @return Map User properties
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws AccessDeniedException The actual user is not administrator 
	 */
	public Map<EUser, String> addUser(
			Map<EUser, String> user, 
			Map<String, String> extendedInfo, 
			Map<String, String> authenticationInfo
			) throws StorageCommunicationException, AccessDeniedException;
	
	/**
	 * Modify the selected user extended information.
	 *  
	 * @param id User identifier
	 * @param info User extended information
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws AccessDeniedException The actual user is not administrator
	 * @throws ResourceNotFoundException User not found in storage 
	 */
	public void setExtendedInfo(String id, Map<String, String> info) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException;
	
	/**
	 * Modify the selected user authentication information.
	 * 
	 * @param id User identifier
	 * @param info User authentication information
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws AccessDeniedException The actual user is not administrator
	 * @throws ResourceNotFoundException User not found in storage
	 */
	public void setAuthenticationInfo(String id, Map<String, String> info) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException;
	
	/**
	 * Modify user values.
	 *  
	 * Change user properties. Only the selected properties will be modified. 
	 * @param id User identifier
	 * @param changes Map with user properties modifications.
	 * @return int Number of modified users
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws AccessDeniedException The actual user is not administrator
	 * @throws ResourceNotFoundException User not found in storage
	 */
	public int updateUser(
			String id,
			Map<EUser, String> changes) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException;
	
	/**
	 * Erase all the user information from the system.
	 * 
	 * @param id User identifier
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws AccessDeniedException The actual user is not administrator
	 * @throws ResourceNotFoundException User not found in storage
	 */
	public void deleteUser(String id) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException;
	
	/**
	 * Save all the changes in the system permanently.
	 * 
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 */
	public void commit() throws StorageCommunicationException;
	
	/**
	 * Rollback the last changes.
	 * 
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 */
	public void rollback() throws StorageCommunicationException;
}
