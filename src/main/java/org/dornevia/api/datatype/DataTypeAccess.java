package org.dornevia.api.datatype;

import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

/**
 * Clase encargada del funcionamiento de la capa intermedia entre la API hacia
 * arriba y el driver de la BD
 */
public interface DataTypeAccess {
	/**
	 * Keys of the string maps exchanged with storage. One enum covers both data-type columns and
	 * the Relation* columns of relations, and the same keys serve as query constraints.
	 */
	public enum EDataType {
		/**
		 * Every value travels as a String. IsPrimitive is "true"/"false", CreationTime uses
		 * java.sql.Timestamp text and Version is float text, and DataType.reload parses them back.
		 */
		Id, Name, IsPrimitive, CreationTime, Description, Version, VersionChanges, RelationId, RelationType, RelationAttributeName, RelationDescription, RelationSource, RelationTarget;
	}

	/**
	 * Relation kinds are stored and queried by their name() text, so renaming a constant breaks
	 * matching against existing stored relations.
	 */
	public enum EDataTypeRelation {
		/**
		 * Extended links parent (source) to child (target) and forms the hierarchy walked by
		 * getParents. Contains and Array link an owning type (source) to an attribute's type
		 * (target).
		 */
		Extended, Contains, Array;
	}

	/** Gets all DataTypes persisted */
	public List<Map<EDataType, String>> getDataTypes() 
			throws StorageCommunicationException;
	/** Gets the DataType with the specified id */

	public Map<EDataType, String> getDataType(String id) 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;
	/**
	 * Gets all the DataTypes that verify the specified constraints, where keys
	 * are of EDataType and values specify the condition for the key attribute
	 */

	public List<Map<EDataType, String>> getDataTypesThatVerify(Map<EDataType, String> constraints) 
			throws StorageCommunicationException;
	/** Gets all DataTypes' relations */

	public List<Map<EDataType, String>> getDataTypeRelations() 
			throws StorageCommunicationException;
	/** Gets and specific relation of DataType */

	public Map<EDataType, String> getDataTypeRelation(String id) 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;
	/**
	 * Gets all the DataType Relations that verify the specified constraints,
	 * where keys are of EDataType and values specify the condition for the key
	 * attribute
	 */

	public List<Map<EDataType, String>> getDataTypeRelationsThatVerify(Map<EDataType, String> constraints) 
			throws StorageCommunicationException;
	/** Adds a new DataType specifying its attributes' */

	public Map<EDataType, String> addDataType(Map<EDataType, String> attributes) 
			throws StorageCommunicationException, AccessDeniedException;
	/** Adds a new Relation between two DataType */

	public Map<EDataType, String> addDataTypeRelation(Map<EDataType, String> relation) 
			throws StorageCommunicationException, AccessDeniedException;
	/**
	 * Updates a DataType with given id specifying the attributes to change,
	 * returns the number of updated elements
	 */

	public int updateDataType(String id, Map<EDataType, String> changes) 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;
	/**
	 * Updates a DataType Relation with given id specifying the attributes to
	 * change, returns the number of updated elements
	 */

	public int updateDataTypeRelation(String id, Map<EDataType, String> changes) 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;
	/** Deletes DataType with specified id */

	public boolean deleteDataType(String id) 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

	/**
	 * Deletes the DataTypes that verify the given constraints, returns the
	 * number of deleted elements
	 */
	public int deleteDataTypesThatVerify(Map<EDataType, String> constraints) 
			throws StorageCommunicationException, AccessDeniedException;

	/** Deletes the specified relation */
	public boolean deleteDataTypeRelation(String id) 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

	/**
	 * Deletes the relations that verify the given constraints, returns the
	 * number of deleted elements
	 */
	public int deleteDataTypeRelationsThatVerify(Map<EDataType, String> constraints) 
			throws StorageCommunicationException, AccessDeniedException;

	/** Reverts changes done in the transaction with the DB */
	public void rollback() 
			throws StorageCommunicationException;

	/** Commits changes done in the transaction with the DB */
	public void commit() 
			throws StorageCommunicationException;
}
