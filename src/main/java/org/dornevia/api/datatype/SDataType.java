/*
 * Wraps a data type with an owner and owner/other rights, and checks them through the shared info
 * before it forwards any read or change to the base class. Getters and read-style queries need the
 * 'r' right. Setters, parent and relation edits, and delete need 'w'. The rights come from storage
 * when the shared info builds the object and are refreshed by reload. setRights and setOwner write
 * to storage and commit, and only then update the cached values.
 */
package org.dornevia.api.datatype;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SAccess;
import org.dornevia.api.secure.SModule;
import org.dornevia.api.util.FilterList;

/**
 * Class used by {@link SDataTypeAccess} implementations to create
 * {@link DataType} objects. This class will control the access to the DataType
 * objects and their attributes.
 */
public class SDataType extends DataType {

	/**
	 * Held as the secure variant so the checks can reach the user stack, the root flag and the
	 * rights calls of the access.
	 */
	protected SSharedInfo sharedInfo;
	protected String owner;
	/**
	 * This object's own copy of the rights, used by every check. Only reload and setRights change
	 * it.
	 */
	protected Map<SModule.ERights, Boolean> rights;

	protected SDataType(SSharedInfo sharedInfo, String id, String name,
			boolean isPrimitive, String description, Date creationTime,
			float version, String owner, Map<SModule.ERights, Boolean> rights) {
		super(sharedInfo, id, name, isPrimitive, description, creationTime,
				version);
		this.sharedInfo = sharedInfo;
		this.owner = owner;
		// Copies the map, so later edits to the caller's map do not change what this object
		// allows.
		this.rights = new HashMap<SModule.ERights, Boolean>(rights);
	}

	@Override
	public String getId() throws AccessDeniedException {
		// The check runs before delegating, so a denied caller gets AccessDeniedException and the
		// base getter is never reached.
		sharedInfo.checkRights('r', owner, rights);
		return super.getId();
	}

	@Override
	public String getName() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getName();
	}

	@Override
	public void setName(String name) throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		// Write operations need 'w', and the check comes before the base setter makes any storage
		// call.
		sharedInfo.checkRights('w', owner, rights);
		super.setName(name);
	}

	@Override
	public boolean isPrimitive() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.isPrimitive();
	}

	@Override
	public void setPrimitive(boolean isPrimitive)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.setPrimitive(isPrimitive);
	}

	@Override
	public String getDescription() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getDescription();
	}

	@Override
	public void setDescription(String description)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.setDescription(description);
	}

	@Override
	public Date getCreationTime() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getCreationTime();
	}

	@Override
	public float getVersion() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getVersion();
	}

	@Override
	public FilterList<DataType> getParents()
			throws StorageCommunicationException, AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getParents();
	}

	@Override
	public boolean isSubtypeOf(DataType dataType)
			throws StorageCommunicationException, AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.isSubtypeOf(dataType);
	}

	@Override
	public void addParent(DataType parent)
			throws StorageCommunicationException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.addParent(parent);
	}

	@Override
	public void removeParent(DataType parent)
			throws StorageCommunicationException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.removeParent(parent);
	}

	@Override
	public FilterList<DataType> getChildren()
			throws StorageCommunicationException, AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getChildren();
	}

	@Override
	public FilterList<Relation> getRelations()
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getRelations();
	}

	@Override
	public void addRelation(Argument relation)
			throws StorageCommunicationException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.addRelation(relation);
	}

	@Override
	public void removeRelation(Relation relation)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.removeRelation(relation);
	}

	@Override
	public void delete() throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.delete();
	}

	@Override
	public void reload() throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		// Reload needs only read access. The check uses the old rights, so a caller who could read
		// before the reload passes even if storage now denies them.
		sharedInfo.checkRights('r', owner, rights);
		super.reload();
		// After the base data is reloaded, the owner and all six rights are fetched again from
		// storage and overwrite the local values. Boolean.parseBoolean turns a missing entry, or
		// any text other than "true", into false, so an absent right ends up denied.
		Map<SAccess.ESRights, String> r = this.sharedInfo.access
				.getDataTypeRights(id);
		this.owner = r.get(SAccess.ESRights.Owner);
		this.rights.put(SModule.ERights.OwnerRead,
				Boolean.parseBoolean(r.get(SAccess.ESRights.OwnerRead)));
		this.rights.put(SModule.ERights.OwnerWrite,
				Boolean.parseBoolean(r.get(SAccess.ESRights.OwnerWrite)));
		this.rights.put(SModule.ERights.OwnerExec,
				Boolean.parseBoolean(r.get(SAccess.ESRights.OwnerExec)));
		this.rights.put(SModule.ERights.OtherRead,
				Boolean.parseBoolean(r.get(SAccess.ESRights.OtherRead)));
		this.rights.put(SModule.ERights.OtherWrite,
				Boolean.parseBoolean(r.get(SAccess.ESRights.OtherWrite)));
		this.rights.put(SModule.ERights.OtherExec,
				Boolean.parseBoolean(r.get(SAccess.ESRights.OtherExec)));
	}

	@Override
	public Argument[] generateInterface() throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.generateInterface();
	}

	/**
	 * Returns the owner without any rights check, unlike the data getters above.
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Returns a copy of the internal map, so changes made through it do not affect later checks
	 * on this object.
	 */
	public Map<SModule.ERights, Boolean> getRights() {
		return new HashMap<SModule.ERights, Boolean>(rights);
	}

	public void setRights(Map<SModule.ERights, Boolean> rights)
			throws StorageCommunicationException, AccessDeniedException {
		// Only root, or the owner when the owner is the user on top of the login stack, may go on.
		// With nobody logged in and no root flag, the call is denied.
		if (!this.sharedInfo.currentUserIsRoot
				&& (this.sharedInfo.currentUser.empty() || !this.sharedInfo.currentUser
						.peek().equals(this.owner)))
			throw new AccessDeniedException("You must be the owner or root to change the rights.");
		// Turns the given rights into the storage form, one "true" or "false" string per key. Only
		// keys in the given map are sent, so rights left out keep their stored values.
		Map<SAccess.ESRights, String> r = new HashMap<SAccess.ESRights, String>();
		for (SModule.ERights key : rights.keySet()) {
			switch (key) {
			case OwnerRead:
				r.put(SAccess.ESRights.OwnerRead, Boolean.toString(rights
						.get(key)));
				break;
			case OwnerWrite:
				r.put(SAccess.ESRights.OwnerWrite, Boolean.toString(rights
						.get(key)));
				break;
			case OwnerExec:
				r.put(SAccess.ESRights.OwnerExec, Boolean.toString(rights
						.get(key)));
				break;
			case OtherRead:
				r.put(SAccess.ESRights.OtherRead, Boolean.toString(rights
						.get(key)));
				break;
			case OtherWrite:
				r.put(SAccess.ESRights.OtherWrite, Boolean.toString(rights
						.get(key)));
				break;
			case OtherExec:
				r.put(SAccess.ESRights.OtherExec, Boolean.toString(rights
						.get(key)));
				break;
			}
		}
		// The storage update and the commit run before the local merge, so if either one throws,
		// the cached rights stay as they were.
		this.sharedInfo.access.updateDataTypeRights(id, r);
		this.sharedInfo.access.commit();
		this.rights.putAll(rights);
	}

	public void setOwner(String owner) throws AccessDeniedException,
			StorageCommunicationException {
		// Root is looked up in storage for the user on top of the stack rather than read from the
		// cached flag. Nobody logged in means the call is denied.
		if (this.sharedInfo.currentUser.empty()
				|| !this.sharedInfo.access.isRoot(this.sharedInfo.currentUser
						.peek()))
			throw new AccessDeniedException("You must be root to change the owner.");
		Map<SAccess.ESRights, String> r = new HashMap<SAccess.ESRights, String>();
		// Only the owner entry is written, so the rights flags keep their stored values.
		r.put(SAccess.ESRights.Owner, owner);
		this.sharedInfo.access.updateDataTypeRights(id, r);
		this.sharedInfo.access.commit();
		this.owner = owner;
	}

}
