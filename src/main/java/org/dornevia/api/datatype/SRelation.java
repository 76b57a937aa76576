/*
 * Wraps a relation with an owner and rights. It checks read access before each getter and write
 * access before each setter, and delegates to the base relation only when the check passes.
 */
package org.dornevia.api.datatype;

import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SModule;

public class SRelation extends Relation {

	protected SSharedInfo sharedInfo;
	protected String owner;
	protected Map<SModule.ERights, Boolean> rights;

	/**
	 * The shared info passed in must be an SSharedInfo, since it is cast for the checks. The
	 * rights map is copied, so the caller's map can change without affecting this relation.
	 */
	protected SRelation(SharedInfo sharedInfo, String id, String name,
			DataTypeAccess.EDataTypeRelation relationType, DataType target,
			String owner, Map<SModule.ERights, Boolean> rights) {
		super(sharedInfo, id, name, relationType, target);
		this.sharedInfo = (SSharedInfo) sharedInfo;
		this.owner = owner;
		this.rights = new HashMap<SModule.ERights, Boolean>(rights);
	}
	
	@Override
	public String getName() throws AccessDeniedException, 
			StorageCommunicationException { 
		// Checks use the owner and rights captured at construction, and nothing in this class
		// refreshes them.
		sharedInfo.checkRights('r', this.owner, this.rights);
		return super.getName(); 
	}
	
	@Override
	public void setName(String name) throws StorageCommunicationException, 
			ResourceNotFoundException, AccessDeniedException {
		// Setters need 'w'. A denied caller gets AccessDeniedException before the base setter
		// runs.
		sharedInfo.checkRights('w', this.owner, this.rights);
		super.setName(name);
	}
	
	@Override
	public DataTypeAccess.EDataTypeRelation getRelationType() throws AccessDeniedException, 
			StorageCommunicationException { 
		sharedInfo.checkRights('r', this.owner, this.rights);
		return super.getRelationType(); 
	}
	
	@Override
	public void setRelationType(DataTypeAccess.EDataTypeRelation relation) 
			throws StorageCommunicationException, ResourceNotFoundException, 
					AccessDeniedException {
		sharedInfo.checkRights('w', this.owner, this.rights);
		super.setRelationType(relation);
	}
	
	@Override
	public DataType getTargetDataType() throws AccessDeniedException, 
			StorageCommunicationException { 
		// Reading the target needs read access on the relation itself. The target data type was
		// built by the shared info, so it applies its own checks when it is used.
		sharedInfo.checkRights('r', this.owner, this.rights);
		return super.getTargetDataType(); 
	}
	
	@Override
	public void setTargetDataType(DataType dataType) 
			throws StorageCommunicationException, ResourceNotFoundException, 
					AccessDeniedException {
		sharedInfo.checkRights('w', this.owner, this.rights);
		super.setTargetDataType(dataType);
	}
	
	@Override
	public String getTargetDataTypeName() throws AccessDeniedException, 
			StorageCommunicationException { 
		sharedInfo.checkRights('r', this.owner, this.rights);
		return super.getTargetDataTypeName(); 
	}

	/**
	 * Neither getOwner nor getRights performs a check, and getRights returns a copy of the rights map.
	 */
	public String getOwner() {
		return owner;
	}

	public Map<SModule.ERights, Boolean> getRights() {
		return new HashMap<SModule.ERights, Boolean>(rights);
	}
	
}
