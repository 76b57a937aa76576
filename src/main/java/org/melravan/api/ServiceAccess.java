package org.melravan.api;

import java.util.List;
import java.util.Map;

/**
 * Storage access for services, their parameters and keywords. Records go in and out as maps keyed
 * by the enums below, with String values. Fields that hold numbers or flags, such as Id, Async or
 * Authoritative, therefore travel as text and need parsing on the caller's side.
 */
public interface ServiceAccess {

	/**
	 * Keys for service maps. The same keys serve as constraint names in getServicesThatVerify and
	 * deleteServicesThatVerify.
	 */
	public enum EService {Id, Owner, Group, Rights, Async, Help, CreationTime, Category,
		Name, ServiceTypeURI, Authority, URL, EMail, Authoritative, Description, SignatureURL,
		LSID, KeyWordId, LSID_Head, LSID_Domain}

	/**
	 * Keys for keyword maps. ServiceId lets a keyword map refer to a service, while
	 * addKeywordToService and deleteKeywordFromService link the two by int ids.
	 */
	public enum EKeyWord {Id, Name, Owner, Description, ServiceId}

	/**
	 * Keys for service parameter maps. A param's namespace URIs and enum values are not map keys;
	 * they are read and replaced as whole lists through the separate NamespaceUris and EnumValues
	 * methods.
	 */
	public enum EParam {Id, Type, IsInput, Description, ObjExample,
		ValueExample, TypeUri, ArticleName, ServiceId, CollectionId,
		DefaultValue, MaximumValue, MinimumValue, Datatype}

	/**
	 * Parameter kinds. No signature in this interface uses this enum, since the maps carry only
	 * Strings.
	 */
	public enum EParamType {Simple, Collection, Secondary}

	/**
	 * Returns all services in the server as a list of hashmaps with the service features.
	 * Each services is mapped to a map: EService -> content.
	 * @return The list of hashmaps
	 */
	public List<Map<EService, String>> getServices() throws StorageCommunicationException;

	/**
	 * Returns all information concerning the service requested.
	 * @param id ID of the service required
	 * @return Service information as hashmap: EService -> content
	 */
	public Map<EService, String> getService(int id) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException;

	/**
	 * Returns all services matching the constraints.
	 * * is a wildcard.
	 * @param constraints Contraints to be met.
	 * @return List of services
	 */
	public List<Map<EService, String>> getServicesThatVerify(Map<EService, String> constraints) throws StorageCommunicationException;

	/**
	 * Returns all information on the service param required.
	 * @param id ID of the service param required
	 * @return Service param information as hashmap: EParam -> content
	 */
	public Map<EParam, String> getServiceParam(int id) throws StorageCommunicationException, ResourceNotFoundException;

	/**
	 * Returns all service parameters that meet the input constraints
	 * * is a wildcard.
	 * @param constraints The constraints on the service param.
	 * @return A list of hashmaps representing the service params
	 */
	public List<Map<EParam, String>> getServiceParamsThatVerify(Map<EParam, String> constraints) throws StorageCommunicationException;

	/**
	 * Returns all keywords
	 * @return A list of hashmaps representing the keywords
	 */
	public List<Map<EKeyWord, String>> getKeyWords() throws StorageCommunicationException;

	/**
	 * Returns all information of the keyword requested
	 * @param id ID of the keyword required
	 * @return A hashmap representing the keyword
	 */
	public Map<EKeyWord, String> getKeyWord(int id) throws StorageCommunicationException, ResourceNotFoundException;

	/**
	 * Returns all keywords that meet the constraints
	 * * is a wildcard
	 * @param constraints The set of constraints
	 * @return A list of hashmaps representing the keyword 
	 */
	public List<Map<EKeyWord, String>> getKeyWordsThatVerify(Map<EKeyWord, String> constraints) throws StorageCommunicationException;

	/**
	 * Returns a list of associated namespace uris
	 * @param id ID of the service param required for namespaces
	 * @return The namespaces associated with this service param
	 */
	public List<String> getServiceParamNamespaceUris(int id) throws StorageCommunicationException,
	ResourceNotFoundException;

	/**
	 * Returns a list of associated enum values
	 * @param id ID of the service param required for enum values
	 * @return The enum values associated with this service param
	 */
	public List<String> getServiceParamEnumValues(int id) throws StorageCommunicationException,
	ResourceNotFoundException;

	/**
	 * Returns a list of compatible services with the object type
	 * @param lsid LSID of the object type
	 * @return A list of hashmaps representing the compatible services
	 */
	public List<Map<EService, String>> getCompatibleServicesWithObjectType(String lsid) throws StorageCommunicationException;

	/**
	 * Returns a list of compatible services with the namespace
	 * @param lsid LSID of the namespace
	 * @return A list of hashmaps representing the compatible services
	 */
	public List<Map<EService, String>> getCompatibleServicesWithNamespace(String lsid) throws StorageCommunicationException;

	/**
	 * Adds a new service with the provided information.
	 * @param serviceRecord A hashmap representing the service.
	 * @return A hashmap representing the added service
	 */
	public Map<EService, String> addService(Map<EService, String> serviceRecord) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException;

	/**
	 * Adds a new service param with the provided information
	 * @param serviceParam A hashmap representing the new service param
	 * @return A hashmap representing the added service param
	 */
	public Map<EParam, String> addServiceParam(Map<EParam, String> serviceParam) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException;

	/**
	 * Adds a new keyword with the provided information
	 * @param keyWordRecord A hashmap representing the new keyword
	 * @return A hashmap representing the added keyword
	 */
	public Map<EKeyWord, String> addKeyWord(Map<EKeyWord, String> keyWordRecord) throws AccessDeniedException, StorageCommunicationException;

	/**
	 * Adds a keyword to a service
	 * @param id Service id
	 * @param keywordId Keyword id
	 * @return True if successful
	 */
	public boolean addKeywordToService(int id, int keywordId) throws AccessDeniedException, StorageCommunicationException;

	/**
	 * Sets a new set of namespace uris for a service param.
	 * @param id ID of the service param for which the namespaces are required
	 * @param set The new set of namespaces
	 * @return True if successful
	 */
	public boolean setServiceParamNamespaceUris(int id, List<String> set) throws StorageCommunicationException, ResourceNotFoundException;

	/**
	 * Sets a new set of enum values for a service param.
	 * @param id ID of the service param for which the enum values are required
	 * @param set The new set of enum values
	 * @return True if successful
	 */
	public boolean setServiceParamEnumValues(int id, List<String> set) throws StorageCommunicationException, ResourceNotFoundException;


	/**
	 * Update the details of a service
	 * @param id ID of the service to update
	 * @param updateInfo The updated information
	 * @return Number of rows updated
	 */
	public int updateService(int id, Map<EService, String> updateInfo) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException;

	/**
	 * Update the details of a service param
	 * @param id ID of the service param to be updated
	 * @param updateInfo The updated information
	 * @return Number of rows updated
	 */
	public int updateServiceParam(int id, Map<EParam, String> updateInfo) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException;

	/**
	 * Update the details of a keyword
	 * @param id ID of the keyword to be updated
	 * @param updateInfo The new information
	 * @return Number of rows updated
	 */
	public int updateKeyWord(int id, Map<EKeyWord, String> updateInfo) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

	/**
	 * Removes the service
	 * @param id The ID of the service to remove
	 * @return TRUE if successful
	 */
	public boolean deleteService(int id) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException;

	/**
	 * Deletes all services matching the given constraints
	 * * is a wildcard.
	 * @param constraints The set of constraints to be met
	 * @return The number of services deleted
	 */
	public int deleteServicesThatVerify(Map<EService, String> constraints) throws StorageCommunicationException;

	/**
	 * Deletes a service param given its id
	 * @param id ID of the service param to be deleted
	 * @return TRUE if successful
	 */
	public boolean deleteServiceParam(int id) throws StorageCommunicationException, ResourceNotFoundException;

	/**
	 * Deletes all service params meeting the given constraints
	 * * is a wildcard
	 * @param constraints The set of constraints to be met
	 * @return The number of service params deleted
	 */
	public int deleteServiceParamsThatVerify(Map<EParam, String> constraints) throws StorageCommunicationException;

	/**
	 * Deletes a keyword given its id
	 * @param id ID of the keyword to be deleted
	 * @return TRUE if successful
	 */
	public boolean deleteKeyWord(int id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

	/**
	 * Deletes all keywords that meet the given constraints
	 * * is a wildcard
	 * @param constraints The set of constraints
	 * @return The number of keywords deleted
	 */
	public int deleteKeyWordsThatVerify(Map<EKeyWord, String> constraints) throws StorageCommunicationException;

	/**
	 * Removes a keyword from a service
	 * @param serviceId ID of the service
	 * @param keywordId ID of the keyword to remove
	 * @return TRUE if successful
	 */
	public boolean deleteKeywordFromService(int serviceId, int keywordId) throws StorageCommunicationException;

	/**
	 * Rollback the transaction begun with login
	 */
	public void rollback()  throws StorageCommunicationException;

	/**
	 * Commits the executed transaction. To be used after login
	 */
	public void commit()  throws StorageCommunicationException;


	/**
	 * Login to begin a transaction
	 * @param uid User ID
	 * @param gids Groups the user belongs to
	 * @param password Authentication password 
	 * @return TRUE if login is successful
	 */
	public boolean login(int uid, int gids[], String password) throws StorageCommunicationException;


	/**
	 * Logout from the server
	 * @return TRUE if logout is successful
	 */
	public boolean logout() throws StorageCommunicationException;

}
