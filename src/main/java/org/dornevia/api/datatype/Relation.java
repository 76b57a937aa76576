/*
 * Represents one stored relation from a data type, holding its attribute name, relation kind and
 * target type as cached fields. Getters return these cached values without touching storage. Each
 * setter first refuses to run when the shared settings are read-only. It then sends a one-entry
 * change map keyed by the relation id to the access layer, and commits only when exactly one row
 * is reported updated; otherwise it rolls back and keeps the cached field as it was.
 */
package org.dornevia.api.datatype;

import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.datatype.DataTypeAccess.EDataType;
import org.dornevia.api.datatype.DataTypeAccess.EDataTypeRelation;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

public class Relation {

    /**
     * Shared with the owning module; its readOnly flag and access object control every setter
     * below.
     */
    protected SharedInfo sharedInfo;

    protected String id;
    protected String name;
    protected EDataTypeRelation relationType;
    protected DataType targetDataType;

    protected Relation(SharedInfo sharedInfo, String id, String name, EDataTypeRelation relationType, DataType target)
    {
        this.sharedInfo = sharedInfo;
        this.id = id;
        this.name = name;
        this.relationType = relationType;
        this.targetDataType = target;
    }

    public String getName() throws AccessDeniedException, StorageCommunicationException {
        return name;
    }

    public void setName(String name)
            throws StorageCommunicationException, ResourceNotFoundException,
            AccessDeniedException {
        if (sharedInfo.readOnly) {
            throw new AccessDeniedException("ReadOnly Module.");
        }
        Map<EDataType, String> changes = new HashMap<EDataType, String>();
        changes.put(EDataType.RelationAttributeName, name);
        // Only a count of exactly one is success; zero or several rows roll back. The cached name
        // is replaced only after the commit, so a failed update leaves the old value visible.
        if (sharedInfo.access.updateDataTypeRelation(id, changes) == 1) {
            sharedInfo.access.commit();
            this.name = name;
        } else {
            sharedInfo.access.rollback();
        }
    }

    public EDataTypeRelation getRelationType() throws AccessDeniedException, StorageCommunicationException {
        return relationType;
    }

    public void setRelationType(EDataTypeRelation relation) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
        if (sharedInfo.readOnly) {
            throw new AccessDeniedException("ReadOnly Module.");
        }
        Map<EDataType, String> changes = new HashMap<EDataType, String>();
        // A null relation type is written as a null value instead of failing on name().
        changes.put(EDataType.RelationType, relation != null ? relation.name() : null);
        if (sharedInfo.access.updateDataTypeRelation(id, changes) == 1) {
            sharedInfo.access.commit();
            this.relationType = relation;
        } else {
            sharedInfo.access.rollback();
        }
    }

    public DataType getTargetDataType() throws AccessDeniedException, StorageCommunicationException {
        return targetDataType;
    }

    public void setTargetDataType(DataType dataType)
            throws StorageCommunicationException, ResourceNotFoundException,
            AccessDeniedException {
        if (sharedInfo.readOnly) {
            throw new AccessDeniedException("ReadOnly Module.");
        }
        Map<EDataType, String> changes = new HashMap<EDataType, String>();
        // Only the target's id is stored; a null dataType throws NullPointerException here, before
        // any storage call.
        changes.put(EDataType.RelationTarget, dataType.getId());
        if (sharedInfo.access.updateDataTypeRelation(id, changes) == 1) {
            sharedInfo.access.commit();
            this.targetDataType = dataType;
        } else {
            sharedInfo.access.rollback();
        }
    }

    public String getTargetDataTypeName() throws AccessDeniedException, StorageCommunicationException {
        // Reads the cached target's name field directly, so a relation built with a null target
        // throws NullPointerException.
        return targetDataType.name;
    }
}
