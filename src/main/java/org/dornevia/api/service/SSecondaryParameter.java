/*
 * Adds rights checks to a SecondaryParameter. It gates the same attributes as SParameter and also
 * the minimum, maximum, default and allowed values. Each getter checks 'r' and each setter checks
 * 'w' through sharedInfo.checkRights, and only then delegates to the superclass. The owner and
 * rights start as null until SOperation.getParameters picks this class by an instanceof test and
 * calls setRights. It has no common secure parent with SParameter, so both classes hold their own
 * copy of the owner, the rights map and the check calls. The constructor requires an SSharedInfo
 * because it casts the shared info.
 */
package org.dornevia.api.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dornevia.api.datatype.DataType;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SModule;

public class SSecondaryParameter extends SecondaryParameter {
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
	protected SSecondaryParameter(SharedInfo sharedInfo, String id, String name, boolean isInput, ServiceAccess.EParamType type, int paramIndex, String description, DataType dataType, String minimumValue, String maximumValue, String defaultValue, List<String> allowedValues) {
		// All twelve values go to SecondaryParameter unchanged; only the shared info is kept a
		// second time, cast, for checkRights.
		super(sharedInfo, id, name, isInput, type, paramIndex, description, dataType, minimumValue, maximumValue, defaultValue, allowedValues);
		this.sharedInfo = (SSharedInfo) sharedInfo;
	}

	/* ************************************************************************
	 * Methods                                                                *
	 * ************************************************************************/
	@Override
	public int getParamIndex() throws AccessDeniedException {
		// If checkRights throws, super.getParamIndex never runs; each override below uses the same
		// order.
		sharedInfo.checkRights('r', owner, rights);
		return super.getParamIndex();
	}

	@Override
	public void setParamIndex(int paramIndex) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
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

	@Override
	public void setType(ServiceAccess.EParamType type) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
		sharedInfo.checkRights('w', owner, rights);
		super.setType(type);
	}

	@Override
	public String getMinimumValue() throws AccessDeniedException {
		// The bounds are passed through as strings; this override only gates access and does not
		// parse or compare them.
		sharedInfo.checkRights('r', owner, rights);
		return super.getMinimumValue();
	}

	@Override
	public void setMinimumValue(String minimumValue) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
		// Write access is checked before the new minimum reaches the superclass; nothing here
		// compares it with the maximum.
		sharedInfo.checkRights('w', owner, rights);
		super.setMinimumValue(minimumValue);
	}

	@Override
	public String getMaximumValue() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getMaximumValue();
	}

	@Override
	public void setMaximumValue(String maximumValue) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
		sharedInfo.checkRights('w', owner, rights);
		super.setMaximumValue(maximumValue);
	}

	@Override
	public String getDefaultValue() throws AccessDeniedException {
		// The default is gated like the bounds and is returned as the superclass holds it.
		sharedInfo.checkRights('r', owner, rights);
		return super.getDefaultValue();
	}

	@Override
	public void setDefaultValue(String defaultValue) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
		sharedInfo.checkRights('w', owner, rights);
		super.setDefaultValue(defaultValue);
	}

	@Override
	public List<String> getAllowedValues() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		// The list is returned as the superclass gives it, with no copy made here; only the read
		// check is added.
		return super.getAllowedValues();
	}

	@Override
	public void setAllowedValues(List<String> allowedValues) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		// One write check covers replacing the whole list; no check is made per value.
		super.setAllowedValues(allowedValues);
	}
	
	/**
	 * Protected, so outside this package only subclasses can reassign the owner and rights used by
	 * every check above.
	 */
	protected void setRights(String owner, Map<SModule.ERights, Boolean> rights) {
		this.owner = owner;
		// Stores a copy, so changes to the operation's map after this call are not seen; a null
		// map throws NullPointerException.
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
