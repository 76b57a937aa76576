/*
 * Guards every Parameter accessor. Each getter checks 'r' and each setter checks 'w' through
 * sharedInfo.checkRights before delegating, so a denied call never reaches the superclass. The
 * owner and rights start as null. SOperation.getParameters fills them through setRights on each
 * parameter it returns, passing down the service's rights it got from SService. The constructor
 * casts the shared info, so only an SSharedInfo can be given.
 */
package org.dornevia.api.service;

import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.datatype.DataType;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SModule;

public class SParameter extends Parameter {
	/* ************************************************************************
	 * Attributes                                                             *
	 * ************************************************************************/
	/**
	 * Secure shared informations.
	 */
	protected SSharedInfo sharedInfo;

	/**
	 * Object owner (can be null).
	 */
	protected String owner = null;
	/**
	 * Rights model.
	 */
	protected Map<SModule.ERights, Boolean> rights = null;

	/* ************************************************************************
	 * Constructor                                                            *
	 * ************************************************************************/
	protected SParameter(SharedInfo sharedInfo, String id, String name, boolean isInput, ServiceAccess.EParamType type, int paramIndex, String description, DataType dataType) {
		super(sharedInfo, id, name, isInput, type, paramIndex, description, dataType);
		// The cast gives access to checkRights; the superclass keeps the same object under its
		// plain type.
		this.sharedInfo = (SSharedInfo) sharedInfo;
	}

	/* ************************************************************************
	 * Methods                                                                *
	 * ************************************************************************/
	@Override
	public int getParamIndex() throws AccessDeniedException {
		// The index is only gated here and is returned as the superclass holds it.
		sharedInfo.checkRights('r', owner, rights);
		return super.getParamIndex();
	}

	@Override
	public void setParamIndex(int paramIndex) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		// The write check runs before super.setParamIndex, so a storage or not-found error can
		// only arise after access has been granted.
		sharedInfo.checkRights('w', owner, rights);
		super.setParamIndex(paramIndex);
	}

	@Override
	public String getId() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getId();
	}

	@Override
	public String getName() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getName();
	}

	@Override
	public void setName(String name) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.setName(name);
	}

	/**
	 * Direction is read-gated like every other attribute; no attribute of this class can be read
	 * without 'r'.
	 */
	@Override
	public boolean isInput() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.isInput();
	}

	@Override
	public void setAsInput(boolean input) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.setAsInput(input);
	}

	@Override
	public String getDescription() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getDescription();
	}

	@Override
	public void setDescription(String description) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.setDescription(description);
	}
	
	@Override
	public DataType getDataType() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getDataType();
	}
	
	@Override
	public void setDataType(DataType type) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.setDataType(type);
	}

	@Override
	public ServiceAccess.EParamType getType() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getType();
	}

	/**
	 * The exceptions are declared in a different order from the other setters, but the
	 * check-then-delegate order is the same.
	 */
	@Override
	public void setType(ServiceAccess.EParamType type) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
		sharedInfo.checkRights('w', owner, rights);
		super.setType(type);
	}
	
	/**
	 * Protected, so outside this package only subclasses can change the owner and rights this
	 * parameter is checked against.
	 */
	protected void setRights(String owner, Map<SModule.ERights, Boolean> rights) {
		this.owner = owner;
		// Stores a copy, so later changes to the operation's map do not reach this parameter until
		// setRights is called again; a null map throws NullPointerException.
		this.rights = new HashMap<SModule.ERights, Boolean>(rights);
	}
	
	public String getOwner() {
		return owner;
	}
	/**
	 * Returns a copy of the internal map, so changes made by a caller do not affect later checks.
	 */
	public Map<SModule.ERights, Boolean> getRights() {
		// Before setRights has run, rights is null and this copy throws NullPointerException.
		return new HashMap<SModule.ERights, Boolean>(rights);
	}
}
