/*
 * Wraps an Operation so that each read or change first passes sharedInfo.checkRights, with 'r' for
 * getters and generateInterface and 'w' for setters and parameter changes, before it delegates to
 * the superclass. The owner and rights it checks against start as null and are filled by
 * setRights, which SService.getOperations calls on every operation it returns. getParameters
 * passes the same pair on to each parameter in turn. The shared info must be an SSharedInfo, or
 * the constructor fails with ClassCastException.
 */
package org.dornevia.api.service;

import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.datatype.Argument;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SModule;
import org.dornevia.api.util.FilterList;

public class SOperation extends Operation {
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
	protected SOperation(SharedInfo sharedInfo, String id, String name, String description) {
		super(sharedInfo, id, name, description);
		// checkRights is reached through the SSharedInfo type, so a second, cast reference is
		// kept; the superclass receives the same object uncast.
		this.sharedInfo = (SSharedInfo) sharedInfo;
	}

	/* ************************************************************************
	 * Methods                                                                *
	 * ************************************************************************/
	@Override
	public String getId() throws AccessDeniedException {
		// If checkRights throws, super.getId never runs; every override below follows this
		// check-then-delegate order, so a denied call never reaches the superclass.
		sharedInfo.checkRights('r', owner, rights);
		return super.getId();
	}

	@Override
	public String getName() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getName();
	}

	@Override
	public String getDescription() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getDescription();
	}

	@Override
	public void setName(String name) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.setName(name);
	}

	@Override
	public void setDescription(String description) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.setDescription(description);
	}

	@Override
	public Argument[] generateInterface() throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.generateInterface();
	}

	@Override
	public FilterList<Parameter> getParameters() throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		FilterList<Parameter> params = super.getParameters();
		// Each parameter is checked against the rights of the service, handed down as SService
		// does to its operations.
		for(Parameter p : params) {
			// SSecondaryParameter does not extend SParameter, so each needs its own cast; any
			// other Parameter subclass in the list would fail the SParameter cast with
			// ClassCastException.
			if(p instanceof SSecondaryParameter)
				((SSecondaryParameter)p).setRights(owner, rights);
			else
				((SParameter)p).setRights(owner, rights);
		}
		return params;
	}

	@Override
	public void addParameter(Argument parameter) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.addParameter(parameter);
	}

	@Override
	public void delParameter(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.delParameter(id);
	}

	protected void setRights(String owner, Map<SModule.ERights, Boolean> rights) {
		this.owner = owner;
		// Copies the map, so later changes to the service's map, such as those made by
		// SService.reload, reach this operation only when setRights is called again; a null map
		// makes the copy throw NullPointerException.
		this.rights = new HashMap<SModule.ERights, Boolean>(rights);
	}
	
	public String getOwner() {
		return owner;
	}
	/**
	 * Returns a copy of the internal map, so changes made by a caller do not affect later checks.
	 */
	public Map<SModule.ERights, Boolean> getRights() {
		// Until setRights has run, rights is null and this copy throws NullPointerException.
		return new HashMap<SModule.ERights, Boolean>(rights);
	}
}
