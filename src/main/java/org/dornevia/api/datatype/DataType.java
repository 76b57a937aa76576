/*
 * Wraps one stored data type record and turns reads and writes on it into calls on the storage
 * access held in sharedInfo. sharedInfo also supplies the read-only flag, the logger and the
 * parsers that build DataType, Relation and Argument objects from attribute maps. Each writing
 * method first refuses with AccessDeniedException when the module is read-only, then sends the
 * change and commits. Inheritance is stored as Extended relations, and the parent, subtype,
 * loop-check and interface methods walk that graph recursively through getParents.
 */
package org.dornevia.api.datatype;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dornevia.api.datatype.DataTypeAccess.EDataType;
import org.dornevia.api.datatype.DataTypeAccess.EDataTypeRelation;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.util.FilterList;

public class DataType {
	protected SharedInfo sharedInfo;
	protected String id;
	protected String name;
	protected boolean isPrimitive;
	protected String description;
	protected Date creationTime;
	protected float version;

	/** Constructor */
	protected DataType(SharedInfo sharedInfo, String id, String name, boolean isPrimitive, String description,
			Date creationTime, float version) {
		this.sharedInfo = sharedInfo;
		this.id = id;
		this.name = name;
		this.isPrimitive = isPrimitive;
		this.description = description;
		this.creationTime = creationTime;
		this.version = version;
	}

	/*					getters		and		setters				*/

	public String getId() throws AccessDeniedException {
		return this.id;
	}

	public String getName() throws AccessDeniedException {
		return this.name;
	}

	public void setName(String name) 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		if (this.sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		// Only the Name key is sent, so the update touches just that attribute.
		Map<EDataType, String> changes = new HashMap<DataTypeAccess.EDataType, String>();
		changes.put(EDataType.Name, name);
		// Exactly one updated record commits and refreshes the cached name. Any other count rolls
		// back and leaves the field as it was, without raising an error.
		if (this.sharedInfo.access.updateDataType(id, changes) == 1) {
			this.sharedInfo.access.commit();
			this.name = name;
		} else {
			this.sharedInfo.access.rollback();
		}
	}

	public boolean isPrimitive() throws AccessDeniedException {
		return this.isPrimitive;
	}

	public void setPrimitive(boolean isPrimitive) 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		if (this.sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<EDataType, String> changes = new HashMap<DataTypeAccess.EDataType, String>();
		// The flag is stored as the text "true" or "false", which reload reads back with
		// Boolean.parseBoolean.
		changes.put(EDataType.IsPrimitive, Boolean.toString(isPrimitive));
		if (this.sharedInfo.access.updateDataType(this.id, changes) == 1) {
			this.sharedInfo.access.commit();
			this.isPrimitive = isPrimitive;
		} else
			this.sharedInfo.access.rollback();

	}

	public String getDescription() throws AccessDeniedException {
		return this.description;
	}

	public void setDescription(String description) 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		if (this.sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<EDataType, String> changes = new HashMap<DataTypeAccess.EDataType, String>();
		changes.put(EDataType.Description, description);
		// As in setName, the cached value changes only after a one-record update is committed.
		if (this.sharedInfo.access.updateDataType(this.id, changes) == 1) {
			this.sharedInfo.access.commit();
			this.description = description;
		} else
			this.sharedInfo.access.rollback();
	}

	public Date getCreationTime() throws AccessDeniedException {
		return this.creationTime;
	}

	public float getVersion() throws AccessDeniedException {
		return this.version;
	}

	/*					parents				*/
	
	/** Gets the DataTypes this one extends */
	public FilterList<DataType> getParents() 
			throws StorageCommunicationException, AccessDeniedException {
		Map<EDataType, String> constraints = new HashMap<DataTypeAccess.EDataType, String>();
		// Parents are found through Extended relations whose target is this type, matching how
		// addParent stores target = this id and source = parent id.
		constraints.put(EDataType.RelationTarget, this.id);
		constraints.put(EDataType.RelationType, EDataTypeRelation.Extended.name());
		List<Map<EDataType, String>> parents = this.sharedInfo.access.getDataTypesThatVerify(constraints);
		return this.sharedInfo.parseDataType(parents);
	}

	/**
	 * Verifies recursively that this DataType is a child of dataType calling
	 * to parents recursively
	 */
	public boolean isSubtypeOf(DataType dataType) 
			throws StorageCommunicationException, AccessDeniedException {
		// A type counts as a subtype of itself.
		if (this.id.equals(dataType.id)) {
			return true;
		}
		// Get parents and check recursively
		for (DataType dt : this.getParents()) {
			if (dt.isSubtypeOf(dataType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Defines that this DataType extends parent, therefore it also extends all
	 * of its parents
	 */
	public void addParent(DataType parent) 
			throws StorageCommunicationException, AccessDeniedException {
		if (this.sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		// Refuses to create loops
		if (this.checkLoops(parent)) {
			throw new AccessDeniedException("You can't create a loop.");
		}
		Map<EDataType, String> relation = new HashMap<DataTypeAccess.EDataType, String>();
		relation.put(EDataType.RelationType, EDataTypeRelation.Extended.name());
		relation.put(EDataType.RelationTarget, this.id);
		relation.put(EDataType.RelationSource, parent.getId());
		// A null result from the backend counts as failure and is rolled back.
		if (this.sharedInfo.access.addDataTypeRelation(relation) != null) {
			this.sharedInfo.access.commit();
		} else {
			this.sharedInfo.access.rollback();
		}
	}

	protected boolean checkLoops(DataType parent) 
			throws StorageCommunicationException, AccessDeniedException {
		if (parent == null) {
			return false;
		}
		// Returns true when this type is the proposed parent or any of its ancestors, because
		// linking would then close a cycle. For A extends B, B.addParent(A) finds B among A's
		// parents and is refused.
		if (parent.getId().equals(this.id)) {
			return true;
		} else {
			boolean res = false;
			for (DataType obj : parent.getParents()) {
				// Once res is true, the || skips the remaining recursive calls.
				res = res || this.checkLoops(obj);
			}
			return res;
		}
	}

	/**
	 * Undefines that this DataType extends parent
	 */
	public void removeParent(DataType parent) 
			throws StorageCommunicationException, AccessDeniedException {
		if (this.sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<EDataType, String> constraints = new HashMap<DataTypeAccess.EDataType, String>();
		constraints.put(EDataType.RelationType, EDataTypeRelation.Extended.name());
		constraints.put(EDataType.RelationTarget, this.id);
		constraints.put(EDataType.RelationSource, parent.getId());
		// Commits only when exactly one relation matched. Zero matches or several matches both
		// roll back without an error.
		if (this.sharedInfo.access.deleteDataTypeRelationsThatVerify(constraints) == 1) {
			this.sharedInfo.access.commit();
		} else {
			this.sharedInfo.access.rollback();
		}
	}

	/** Get inherited DataTypes */
	public FilterList<DataType> getChildren() 
			throws StorageCommunicationException, AccessDeniedException {
		Map<EDataType, String> constraints = new HashMap<DataTypeAccess.EDataType, String>();
		// Children come from the other end of the same relation: Extended relations whose source
		// is this type.
		constraints.put(EDataType.RelationSource, this.id);
		constraints.put(EDataType.RelationType, EDataTypeRelation.Extended.name());
		List<Map<EDataType, String>> childrens = this.sharedInfo.access.getDataTypesThatVerify(constraints);
		return this.sharedInfo.parseDataType(childrens);
	}

	/*				relations				*/
	
	/** Get relations of this DataType */
	public FilterList<Relation> getRelations() 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		Map<EDataType, String> constraints = new HashMap<DataTypeAccess.EDataType, String>();
		constraints.put(EDataType.RelationSource, this.id);
		// Array and Contains relations are fetched by two queries and joined, Array ones first.
		// The same constraints map is cleared and reused between the two queries.
		constraints.put(EDataType.RelationType, EDataTypeRelation.Array.name());
		List<Map<EDataType, String>> rel = this.sharedInfo.access.getDataTypeRelationsThatVerify(constraints);
		constraints.clear();
		constraints.put(EDataType.RelationSource, this.id);
		constraints.put(EDataType.RelationType, EDataTypeRelation.Contains.name());
		rel.addAll(this.sharedInfo.access.getDataTypeRelationsThatVerify(constraints));
		return this.sharedInfo.parseRelation(rel);
	}

	/**
	 * We add a relation inside of this DataType with an attribute of the type
	 * of the given argument
	 */
	public void addRelation(Argument relation) 
			throws StorageCommunicationException, AccessDeniedException {
		if (this.sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<EDataType, String> relation_map = new HashMap<DataTypeAccess.EDataType, String>();
		// The type is stored as given. getRelations and generateInterface query only the Array and
		// Contains names.
		relation_map.put(EDataType.RelationType, relation.relation_type);
		relation_map.put(EDataType.RelationSource, this.id);
		relation_map.put(EDataType.RelationTarget, relation.data_type.getId());
		relation_map.put(EDataType.RelationAttributeName, relation.name);
		// The returned map is not inspected here, and the commit follows in every case.
		this.sharedInfo.access.addDataTypeRelation(relation_map);
		this.sharedInfo.access.commit();
	}

	/** We remove the relation between these two DataTypes. */
	public void removeRelation(Relation relation) 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		if (this.sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		// Removes the relation by its id alone, without checking which DataType it belongs to.
		this.sharedInfo.access.deleteDataTypeRelation(relation.id);
		this.sharedInfo.access.commit();
	}

	/** Deletes the DataType in the backEnd */
	public void delete() 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		if (this.sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		this.sharedInfo.access.deleteDataType(this.id);
		this.sharedInfo.access.commit();
	}

	/**
	 * Reloads all the data of the DataType with the data stored in the
	 * backEnd
	 */
	public void reload() 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		// Overwrites every cached field from the backend record, including the id itself.
		Map<EDataType, String> type = this.sharedInfo.access.getDataType(this.id);
		this.id = type.get(EDataType.Id);
		this.name = type.get(EDataType.Name);
		this.description = type.get(EDataType.Description);
		try {
			// Timestamp.valueOf accepts only the JDBC timestamp format. Any other text logs a
			// warning and falls back to the epoch, Timestamp(0).
			this.creationTime = Timestamp.valueOf(type.get(EDataType.CreationTime));
		} catch (IllegalArgumentException e) {
			this.sharedInfo.logger.warn("DataType: " + this.id + ". The creation time must have the format"
					+ " \'yyyy-mm-dd hh:mm:ss[.fffffffff]\'.");
			this.creationTime = new Timestamp(0);
		}
		// Any value other than "true", ignoring case, becomes false.
		this.isPrimitive = Boolean.parseBoolean(type.get(EDataType.IsPrimitive));
		try {
			// A non-numeric version logs a warning and becomes 0.
			this.version = Float.parseFloat(type.get(EDataType.Version));
		} catch (NumberFormatException e) {
			this.sharedInfo.logger.warn("DataType: " + this.id + ". The version must be a float number.");
			this.version = 0;
		}
	}

	/** Generates all of the arguments of this DataType and its parents' */
	public Argument[] generateInterface() 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		Map<EDataType, String> constraints = new HashMap<DataTypeAccess.EDataType, String>();
		constraints.put(EDataType.RelationSource, this.id);
		constraints.put(EDataType.RelationType, EDataTypeRelation.Array.name());
		// The attribute types come from this type's Array relations, then its Contains relations.
		List<Map<EDataType, String>> attributes_list = this.sharedInfo.access.getDataTypesThatVerify(constraints);
		constraints.clear();
		constraints.put(EDataType.RelationSource, this.id);
		constraints.put(EDataType.RelationType, EDataTypeRelation.Contains.name());
		attributes_list.addAll(this.sharedInfo.access.getDataTypesThatVerify(constraints));
		// Each parent is expanded recursively, and the results are joined in the order getParents
		// returns them. Duplicates are not removed, so an ancestor reached through two parents
		// contributes its arguments twice.
		List<DataType> parents = this.getParents();
		Argument[] type_interface = new Argument[0];
		for (DataType parent : parents) {
			Argument[] parent_interface = parent.generateInterface();
			Argument[] aux = new Argument[type_interface.length + parent_interface.length];
			for (int i = 0; i < type_interface.length; ++i)
				aux[i] = type_interface[i];
			for (int i = 0; i < parent_interface.length; ++i)
				aux[type_interface.length + i] = parent_interface[i];
			type_interface = aux;
		}
		// The final array holds all inherited arguments, then this type's own. With parents giving
		// 2 and 1 arguments and 3 own attributes, it has 6 slots: indices 0 to 2 inherited and 3
		// to 5 own.
		Argument[] aux = new Argument[type_interface.length + attributes_list.size()];
		for (int i = 0; i < type_interface.length; ++i)
			aux[i] = type_interface[i];
		
		int i = 0;
		for (Map<EDataType, String> arg : attributes_list) {
			// Each attribute map becomes an Argument through sharedInfo.parseArgument, in query
			// order.
			aux[type_interface.length + i] = this.sharedInfo.parseArgument(arg);
			i++;
		}
		return aux;
	}

	/*				toString				*/
	
	@Override
	public String toString() {
		// Returns the id rather than the name.
		return this.id;
	}
}
