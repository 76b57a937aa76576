/*
 * Holds the session state for the secure module: the storage access, the stack of logged-in user
 * ids and a cached root flag. It also turns storage maps into rights-checked data type and
 * relation objects. Both parse methods read the owner and rights from storage, run a read check,
 * and only then create the object, so an unreadable item raises AccessDeniedException instead of
 * being returned.
 */
package org.dornevia.api.datatype;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SAccess;
import org.dornevia.api.secure.SModule;

class SSharedInfo extends SharedInfo {

	protected SDataTypeAccess access;
	/**
	 * The top of the stack is the active user. An empty stack means nobody is logged in, and
	 * checkRights treats that as a non-owner.
	 */
	protected Stack<String> currentUser = new Stack<String>();
	/**
	 * Cached by login and logout so that checks need no storage call. Root skips every check.
	 */
	protected boolean currentUserIsRoot = false;

	protected DataType parseDataType(Map<DataTypeAccess.EDataType, String> type)
			throws AccessDeniedException, StorageCommunicationException {

		String id = type.get(DataTypeAccess.EDataType.Id);
		String name = type.get(DataTypeAccess.EDataType.Name);
		String description = type.get(DataTypeAccess.EDataType.Description);

		Date creationTime;
		try {
			creationTime = Timestamp.valueOf(type
					.get(DataTypeAccess.EDataType.CreationTime));
		} catch (IllegalArgumentException e) {
			logger
					.warn("DataType: "
							+ id
							+ ". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
			// A malformed creation time does not fail the parse. It is logged and replaced by the
			// epoch, time zero.
			creationTime = new Timestamp(0);
		}

		Boolean isPrimitive = Boolean.parseBoolean(type.get(DataTypeAccess.EDataType.IsPrimitive));

		float version;
		try {
			// For example, "1.5" gives 1.5f, while "v2" logs a warning and gives 0.
			version = Float.parseFloat(type.get(DataTypeAccess.EDataType.Version));
		} catch (NumberFormatException e) {
			logger.warn("DataType: " + id + ". The version must be a float number.");
			version = 0;
		}

		Map<SAccess.ESRights, String> rights = this.access.getDataTypeRights(id);
		String owner = rights.get(SAccess.ESRights.Owner);

		// Each right becomes true only for the string "true", in any letter case. A missing entry
		// gives false.
		Map<SModule.ERights, Boolean> r = new HashMap<SModule.ERights, Boolean>();
		r.put(SModule.ERights.OwnerRead, Boolean.parseBoolean(
				rights.get(SAccess.ESRights.OwnerRead)));
		r.put(SModule.ERights.OwnerWrite, Boolean.parseBoolean(
				rights.get(SAccess.ESRights.OwnerWrite)));
		r.put(SModule.ERights.OwnerExec, Boolean.parseBoolean(
				rights.get(SAccess.ESRights.OwnerExec)));
		r.put(SModule.ERights.OtherRead, Boolean.parseBoolean(
				rights.get(SAccess.ESRights.OtherRead)));
		r.put(SModule.ERights.OtherWrite, Boolean.parseBoolean(
				rights.get(SAccess.ESRights.OtherWrite)));
		r.put(SModule.ERights.OtherExec, Boolean.parseBoolean(
				rights.get(SAccess.ESRights.OtherExec)));

		this.checkRights('r', owner, r);
		
		return new SDataType(this, id, name, isPrimitive, description,
				creationTime, version, owner, r);
	}
	
	protected Relation parseRelation(Map<DataTypeAccess.EDataType, String> relation)
			throws StorageCommunicationException, ResourceNotFoundException, 
			AccessDeniedException {
		String id = relation.get(DataTypeAccess.EDataType.RelationId);
		String name = relation.get(DataTypeAccess.EDataType.RelationAttributeName);
		DataTypeAccess.EDataTypeRelation relationType = DataTypeAccess.EDataTypeRelation
		.valueOf(relation.get(DataTypeAccess.EDataType.RelationType));
		// The target type is parsed first, so reading a relation also needs read access on its
		// target. A denied target stops the parse before the relation's own rights are fetched.
		DataType target = this.parseDataType(this.access.getDataType(relation
				.get(DataTypeAccess.EDataType.RelationTarget)));
		
		
		Map<SAccess.ESRights, String> rights = this.access.getDataTypeRights(id);
		String owner = rights.get(SAccess.ESRights.Owner);

		Map<SModule.ERights, Boolean> r = new HashMap<SModule.ERights, Boolean>();
		r.put(SModule.ERights.OwnerRead, Boolean.parseBoolean(
				rights.get(SAccess.ESRights.OwnerRead)));
		r.put(SModule.ERights.OwnerWrite, Boolean.parseBoolean(
				rights.get(SAccess.ESRights.OwnerWrite)));
		r.put(SModule.ERights.OwnerExec, Boolean.parseBoolean(
				rights.get(SAccess.ESRights.OwnerExec)));
		r.put(SModule.ERights.OtherRead, Boolean.parseBoolean(
				rights.get(SAccess.ESRights.OtherRead)));
		r.put(SModule.ERights.OtherWrite, Boolean.parseBoolean(
				rights.get(SAccess.ESRights.OtherWrite)));
		r.put(SModule.ERights.OtherExec, Boolean.parseBoolean(
				rights.get(SAccess.ESRights.OtherExec)));

		this.checkRights('r', owner, r);
		
		return new SRelation(this,  id, name, relationType, 
				target, owner, r);
	}
	
	protected void checkRights(char type, String owner, 
									Map<SModule.ERights, Boolean> rights)
									throws AccessDeniedException {
		if(this.currentUserIsRoot)
			return;
		// Non-owners, including the case where nobody is logged in, are judged by the Other
		// rights. The owner passes if either the Owner or the Other right for that type is
		// granted. For example, owner u1 with OwnerWrite false and OtherWrite true may still
		// write. A type character other than r, w or x leaves pass false, so non-root users are
		// always denied.
		boolean pass = false;
		if(this.currentUser.empty() 
				|| !this.currentUser.peek().equals(owner)) {
			if(type == 'r')
				pass = rights.get(SModule.ERights.OtherRead);
			if(type == 'w')
				pass = rights.get(SModule.ERights.OtherWrite);
			if(type == 'x')
				pass = rights.get(SModule.ERights.OtherExec);
		}
		else if(this.currentUser.peek().equals(owner))
		{
			if(type == 'r')
				pass = rights.get(SModule.ERights.OwnerRead) || 
							rights.get(SModule.ERights.OtherRead);
			if(type == 'w')
				pass = rights.get(SModule.ERights.OwnerWrite) || 
							rights.get(SModule.ERights.OtherWrite);
			if(type == 'x')
				pass =rights.get(SModule.ERights.OwnerExec) || 
							rights.get(SModule.ERights.OtherExec);
		}
		if(!pass)
			throw new AccessDeniedException("You dont have enough privileges.");
	}
	
}
