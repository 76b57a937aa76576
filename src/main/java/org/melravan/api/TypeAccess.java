package org.melravan.api;

import java.util.List;
import java.util.Map;

/**
 * Storage access for object types, service types and the relationships between them. Each record
 * is a map from the enum fields below to String values, so every value, ids included, travels as
 * text. Changes are saved by commit and dropped by rollback.
 */
public interface TypeAccess {

	/**
	 * Retrieves the object type with the given id.
	 * @param id the object type id
	 * @return a collection of field-value pairs that describe the object type
	 */
	public abstract Map<EObjectType, String> getObjectType(int id)
			throws AccessDeniedException, StorageCommunicationException,
			ResourceNotFoundException;

	/**
	 * Returns one field-value map per object type, keyed by EObjectType.
	 */
	public abstract List<Map<EObjectType, String>> getObjectTypes()
			throws StorageCommunicationException;

	/**
	 * constraints is a set of field-value pairs; only the object types matching them are returned.
	 */
	public abstract List<Map<EObjectType, String>> getObjectTypesThatVerify(
			Map<EObjectType, String> constraints)
			throws StorageCommunicationException;




	/**
	 * Retrieves the object type relationship with the given id.
	 * @param id 
	 * @return a collection of field-value pairs that describe a relationship
	 * @throws AccessDeniedException
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 */
	public abstract Map<EObjectType, String> getObjectTypeRelationship(int id)
			throws AccessDeniedException, StorageCommunicationException,
			ResourceNotFoundException;

	/**
	 * Relationship maps use the EObjectType keys, mainly the Relation fields. Unlike
	 * getObjectTypesThatVerify, this may throw ResourceNotFoundException.
	 */
	public abstract List<Map<EObjectType, String>> getObjectTypeRelationshipsThatVerify(
			Map<EObjectType, String> constraints)
			throws StorageCommunicationException, ResourceNotFoundException;

	/**
	 * Returns every object type relationship as an EObjectType-keyed map; it may throw
	 * ResourceNotFoundException.
	 */
	public abstract List<Map<EObjectType, String>> getObjectTypeRelationships()
			throws StorageCommunicationException, ResourceNotFoundException;

	
	/**
	 * Unlike getObjectType, this declares no AccessDeniedException.
	 */
	public abstract Map<EServiceType, String> getServiceType(int id)
			throws StorageCommunicationException, ResourceNotFoundException;

	/**
	 * Returns one field-value map per service type, keyed by EServiceType.
	 */
	public abstract List<Map<EServiceType, String>> getServiceTypes()
			throws StorageCommunicationException;

	/**
	 * constraints is a set of field-value pairs; only the service types matching them are
	 * returned.
	 */
	public abstract List<Map<EServiceType, String>> getServiceTypesThatVerify(
			Map<EServiceType, String> constraints)
			throws StorageCommunicationException;




	/**
	 * Retrieves the service type relationship with the given id.
	 * @param id 
	 * @return a collection of field-value pairs that describe a relationship
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 */
	public abstract Map<EServiceType, String> getServiceTypeRelationship(int id)
			throws StorageCommunicationException, ResourceNotFoundException;

	/**
	 * Unlike the object type counterpart, this declares no ResourceNotFoundException.
	 */
	public abstract List<Map<EServiceType, String>> getServiceTypeRelationshipsThatVerify(
			Map<EServiceType, String> constraints)
			throws StorageCommunicationException;


	/**
	 * Creates a new object type with the given fields.
	 * @param objectType 
	 * @return the fields and values of the newly created object type.
	 * @throws StorageCommunicationException Communication error with the underlying storage service.
	 */
	public abstract Map<EObjectType, String> addObjectType(
			Map<EObjectType, String> objectType)
			throws StorageCommunicationException, AccessDeniedException,
			ResourceNotFoundException;



	/**
	 * Returns true if the new relationship is created or false if a relationship between the two given object types already exists
	 * @param relationship
	 * @return true if the relationship was created
	 */
	public abstract boolean addObjectTypeRelationship(
			Map<EObjectType, String> relationship)
			throws StorageCommunicationException, AccessDeniedException,
			ResourceNotFoundException;

	/**
	 * Creates a new service type with the given fields.
	 * @param serviceType
	 * @return the fields and values of the newly created service type.
	 * @throws StorageCommunicationException Communication error with the underlying storage service.
	 */
	public abstract Map<EServiceType, String> addServiceType(
			Map<EServiceType, String> serviceType)
			throws AccessDeniedException, StorageCommunicationException,
			ResourceNotFoundException;

	/**
	 * Returns true if the new relationship is created or false if a relationship between the two given service types already exists
	 * @param relationship
	 * @return true if the relationship was created
	 */
	public abstract boolean addServiceTypeRelationship(
			Map<EServiceType, String> relationship)
			throws AccessDeniedException, StorageCommunicationException,
			ResourceNotFoundException;

	
	/**
	 * Counterpart of updateServiceType, whose documented return is the number of affected rows.
	 */
	public abstract int updateObjectType(int id,
			Map<EObjectType, String> objectType)
			throws StorageCommunicationException, AccessDeniedException,
			ResourceNotFoundException;
	/**
	 * Updates the fields of the service type with the given id.
	 * @param id 
	 * @param serviceType 
	 *
	 * @return the number of affected rows
	 * @throws StorageCommunicationException Communication error with the underlying storage service.
	 * @throws AccessDeniedException
	 * @throws ResourceNotFoundException 
	 */
	public abstract int updateServiceType(int id,
			Map<EServiceType, String> serviceType)
			throws StorageCommunicationException, AccessDeniedException,
			ResourceNotFoundException;


	/**
	 * Deletes the object type with the given id.
	 *
	 * @param id of the object type to delete
	 * @return true if the object type was deleted
	 * @throws StorageCommunicationException Communication error with the underlying storage service.
	 * @throws AccessDeniedException
	 * @throws ResourceNotFoundException 
	 */
	public abstract boolean deleteObjectType(int id)
			throws AccessDeniedException, StorageCommunicationException,
			ResourceNotFoundException;
	/**
	 * Deletes the object types that match the given constraints.
	 * @param constraints a set of field-value pairs that identify the objects to delete
	 * @return The number of deleted objects
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 */
	public abstract int deleteObjectTypesThatVerify(
			Map<EObjectType, String> constraints)
			throws StorageCommunicationException, ResourceNotFoundException;

	/**
	 * Deletes the object type relationship with the given id.
	 * @param id of the relationship to delete
	 * @return true if the relationship was deleted
	 * @throws AccessDeniedException
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 */
	public abstract boolean deleteObjectTypeRelationship(int id)
			throws AccessDeniedException, StorageCommunicationException,
			ResourceNotFoundException;

	/**
	 * Deletes the object type relationships that match the given constraints.
	 * @param constraints
	 * @return the number of deleted relationships
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 */
	public abstract int deleteObjectTypeRelationshipsThatVerify(
			Map<EObjectType, String> constraints)
			throws StorageCommunicationException, ResourceNotFoundException;

	
	/**
	 * Deletes the service type with the given id.
	 * @param id of the service type to delete
	 * @return true if the service type was deleted
	 * @throws StorageCommunicationException Communication error with the underlying storage service.
	 * @throws AccessDeniedException
	 * @throws ResourceNotFoundException 
	 */
	public abstract boolean deleteServiceType(int id)
			throws AccessDeniedException, StorageCommunicationException,
			ResourceNotFoundException;
/**
 * Deletes the service types that match the given constraints.
 * @param constraints
 * @return the number of deleted service types
 * @throws StorageCommunicationException
 * @throws ResourceNotFoundException
 */
int deleteServiceTypesThatVerify(Map<EServiceType, String> constraints)
	throws StorageCommunicationException, ResourceNotFoundException;

	/**
	 * Deletes the service type relationship with the given id.
	 * @param id of the relationship to delete
	 * @return true if the relationship was deleted
	 * @throws AccessDeniedException
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 */
	public abstract boolean deleteServiceTypeRelationship(int id)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException;

	/**
	 * Deletes the service type relationships that match the given constraints.
	 * @param constraints
	 * @return the number of deleted relationships
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 */
	public abstract int deleteServiceTypeRelationshipsThatVerify(
		Map<EServiceType, String> constraints)
		throws StorageCommunicationException, ResourceNotFoundException;
	/**
	 * Method used to cancel changes without saving them.
	 * @throws StorageCommunicationException
	 */
	public abstract void rollback() throws StorageCommunicationException;

	/**
	 * Method used to save the changes.
	 * @throws StorageCommunicationException
	 */
	public abstract void commit() throws StorageCommunicationException;
	
	/**
	 * Login method.
	 * @param user
	 * @param groups
	 * @param type
	 * @return true in case of success
	 * @throws StorageCommunicationException
	 */
	public abstract boolean login(int user, int[] groups, String type)
		throws StorageCommunicationException;

	/**
	 * Logout method.
	 * @return true in case of success
	 * @throws StorageCommunicationException
	 */
	public abstract boolean logout()
		throws StorageCommunicationException;
	
	/**
	 * Sets default values for object types.
	 * 
	 * @param defValues field-value pairs with the default values, keyed by the fields of EObjectType.
	 * @throws StorageCommunicationException
	 */
	public abstract void setDefaultObjectTypeValues(Map<EObjectType, String> defValues)
			throws StorageCommunicationException;
	
	/**
	 * Maps to the internal database table.
	 */
	public enum EObjectType
	{
	/**Internal table id.*/			Id,
	/**The user that has created the entity.*/ Owner,
	/**The group that owns this entity.*/	Group,
	/**The rights related to the group and user. */						Rights,
	/**The date when the entity has been created.*/			CreationTime,
	/**Life Sciences Identifier.*/		LSID,
	/**The entity name.*/				Name,
	/**A description of this entity.*/	Description,
	/**The uri for the authority related to this entity.  Required column.*/						AuthorityURI,
	/**The email of the authority related to this entity. Required column.*/						AuthorityEMail,
	/**A non computational description of the relation between two entities of same type.*/						RelationDescription,
								/**
								 * The Relation fields key the relationship maps, which share this
								 * enum with object types.
								 */
								RelationId,
							/**
							 * Holds the relationship type as text, like every other value in these
							 * maps.
							 */
							RelationType,
	/**The entity id related to this object*/						RelationObject1Id,
	/**The entity id related to this object*/						RelationObject2Id,
				/**
				 * This field exists only here; EServiceType has no counterpart.
				 */
				RelationArticleName,
	/**The authority head of the lsid.*/							LSID_Head,
	/**The authority domain of the lsid.*/						LSID_Domain,
	}
	
	/**
	 * Maps to the internal database table.
	 */
	enum EServiceType
	{
	/**Internal table id.*/ Id,
					/**
					 * EServiceType has no Group or Rights fields, so Owner is its only ownership
					 * key. The enum is declared inside an interface, which makes it implicitly
					 * public and static.
					 */
					Owner,
	/**The date when the entity has been created.*/ CreationTime,
	/**Life Sciences Identifier.*/		LSID,
	/**The entity name.*/ Name,
	/**A description of this entity.*/	Description,
	/**The uri for the authority related to this entity.  Required column.*/						AuthorityURI,
	/**The email of the authority related to this entity. Required column.*/						AuthorityEMail,
								/**
								 * These Relation fields key the service type relationship maps, as
								 * in EObjectType.
								 */
								RelationId,
							RelationType,
	/**The entity id related to this object*/						RelationService1Id,
	/**The entity  related to this object*/						RelationService2Id,
	/**The authority head of the lsid.*/							LSID_Head,
	/**The authority domain of the lsid.*/						LSID_Domain,
	}
	
	/**
	 * Maps to the internal database table.
	 */
	enum ERelationType
	{
		/**A class relation.*/IsA,
		/**An attribute relation.*/Has,
		/**A method relation.*/HasA
	}
	
}
