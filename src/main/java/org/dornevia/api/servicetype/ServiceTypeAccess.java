package org.dornevia.api.servicetype;

import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

/**
 * 
 * Interface for Service Type access layer
 *
 */
public interface ServiceTypeAccess {

	/**
	 * Keys shared by three kinds of rows: service types, type-to-type relations, and
	 * service-to-type membership. Each map passed to the access layer uses the keys of one kind.
	 */
	public enum EServiceType {
		// ServiceType
		Id,
		/**
		 * Returned as a string that SharedInfo parses with Timestamp.valueOf. A missing or badly
		 * formatted value becomes time 0.
		 */
		CreationTime,
		/**
		 * Name and Description are the only fields the ServiceType setters send through
		 * updateServiceType.
		 */
		Name,
		Description,
		
		// ServiceType Relation
		RelationId,
		/**
		 * The child end of a relation. addParent stores the type gaining a parent here.
		 */
		RelationTarget,
		/**
		 * The parent end of a relation. getServiceTypeRoots filters on this key mapped to null.
		 */
		RelationSource,
		
		// Service to ServiceType Relation
		Service
	}

	/**
	 * Get a list of all services that belong to a certain Service Type id
	 * 
	 * @param id
	 * @return
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	List<String> getServicesOfType(String id) throws StorageCommunicationException, AccessDeniedException;
	
	/**
	 * Get a list of all Service types stored
	 * 
	 * @return
	 * @throws StorageCommunicationException
	 */
	List<Map<EServiceType, String>> getServiceTypes() throws StorageCommunicationException;
	
	/**
	 * 
	 * Get the information about a service type from its id
	 * 
	 * @param id
	 * @return
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 * @throws AccessDeniedException
	 */
	Map<EServiceType, String> getServiceType(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;
	
	/**
	 * 
	 * Get a list of service types that match a certain criteria
	 * 
	 * @param filter
	 * @return
	 * @throws StorageCommunicationException
	 */
	List<Map<EServiceType, String>> getServiceTypesThatVerify (Map<EServiceType, String> filter) throws StorageCommunicationException;
	
	/**
	 * Get information about the relation between service types
	 * 
	 * @param id
	 * @return
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 * @throws AccessDeniedException
	 */
	Map<EServiceType, String> getServiceTypeRelation (String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;	
	
	/**
	 * 
	 * Get all relations between service types that match a certain criteria
	 * 
	 * @param filter
	 * @return
	 * @throws StorageCommunicationException
	 */
	List<Map<EServiceType, String>> getServiceTypeRelationsThatVerify (Map<EServiceType, String> filter) throws StorageCommunicationException;

	/**
	 * 
	 * Set a relation between a service type id and a service id
	 * 
	 * @param info
	 * @return
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 * @throws AccessDeniedException
	 */
	boolean addServiceToType (Map<EServiceType, String> info) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

	/**
	 * 
	 * Add a new service type and return it to the caller
	 * 
	 * @param serviceType
	 * @return
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	Map<EServiceType, String> addServiceType (Map<EServiceType, String> serviceType) throws StorageCommunicationException, AccessDeniedException;

	/**
	 * Add a new relation between service types
	 * 
	 * @param relation
	 * @return
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	Map<EServiceType, String> addServiceTypeRelation (Map<EServiceType, String> relation) throws StorageCommunicationException, AccessDeniedException;

	/**
	 * Update information relative to a certain service type id, and return the
	 * number of elements changed
	 * 
	 * @param id
	 * @param set
	 * @return
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 * @throws AccessDeniedException
	 */
	int updateServiceType (String id, Map<EServiceType, String> set) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;
	
	/**
	 * Delete a relation between service types and a service id
	 * 
	 * @param info
	 * @return
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 * @throws AccessDeniedException
	 */
	boolean deleteServiceFromType (Map<EServiceType, String> info) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;
	
	/**
	 * Delete a service type from it's id
	 * 
	 * @param id
	 * @return
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 * @throws AccessDeniedException
	 */
	boolean deleteServiceType (String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

	/**
	 * Delete all service types that match the given criteria, and return the
	 * number of service types deleted
	 * 
	 * @param constraints
	 * @return
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	int deleteServiceTypesThatVerify (Map<EServiceType, String> constraints) throws StorageCommunicationException, AccessDeniedException;

	/**
	 * Delete a relation between service types from it's id
	 * 
	 * @param id
	 * @return
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 * @throws AccessDeniedException
	 */
	boolean deleteServiceTypeRelation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

	/**
	 * Delete all service type relations that match a given criteria, and return
	 * the number of elements deleted
	 * 
	 * @param constraints
	 * @return
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	int deleteServiceTypeRelationsThatVerify (Map<EServiceType, String> constraints) throws StorageCommunicationException, AccessDeniedException;

	/**
	 * Apply a rollback of changes before last commit
	 * @throws StorageCommunicationException
	 */
	void rollback () throws StorageCommunicationException;
	
	/**
	 * Commit changes to the database
	 * @throws StorageCommunicationException
	 */
	void commit () throws StorageCommunicationException;
}
