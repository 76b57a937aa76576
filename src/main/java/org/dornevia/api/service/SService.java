/*
 * Wraps a Service so that reads check 'r' and changes check 'w' through sharedInfo.checkRights
 * before delegating, using the owner and rights given at construction. Unlike the operation and
 * parameter wrappers, it is where the rights come from: getOperations hands the owner and rights
 * to each SOperation, which passes them on to its parameters. reload and setRights keep the
 * in-memory rights in step with storage through sharedInfo.access, and setOwner is limited to root
 * users. setRights and setOwner update and commit storage before they change the fields.
 */
package org.dornevia.api.service;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SAccess;
import org.dornevia.api.secure.SModule;
import org.dornevia.api.util.FilterList;

public class SService extends Service {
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
	protected String owner;
	/**
	 * Rights model.
	 */
	protected Map<SModule.ERights, Boolean> rights;

	/* ************************************************************************
	 * Constructor                                                            *
	 * ************************************************************************/
	protected SService(SharedInfo sharedInfo, String id, String name, String doc, String description, Date creationTime, float version, String wsdl, String owner, Map<SModule.ERights, Boolean> rights) {
		super(sharedInfo, id, name, doc, description, creationTime, version, wsdl);
		this.sharedInfo = (SSharedInfo) sharedInfo;
		this.owner = owner;
		// The map is stored as given, not copied, so reload and setRights write into the caller's
		// map; it must be non-null and mutable for those two methods.
		this.rights = rights;
	}

	/* ************************************************************************
	 * Methods                                                                *
	 * ************************************************************************/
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
	public String getDoc() throws AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getDoc();
	}

	@Override
	public void setDoc(String doc) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.setDoc(doc);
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
	public String getWSDL() throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
		sharedInfo.checkRights('r', owner, rights);
		return super.getWSDL();
	}

	@Override
	public void setWSDL(String wsdl) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.setWSDL(wsdl);
	}

	@Override
	public FilterList<Operation> getOperations() throws StorageCommunicationException, AccessDeniedException {
		sharedInfo.checkRights('r', owner, rights);
		FilterList<Operation> ops = super.getOperations();
		// Each SOperation receives its own copy, so operations fetched before a later reload or
		// setRights keep the old rights until getOperations is called again; every element must be
		// an SOperation or the cast fails.
		for(Operation op : ops)
			((SOperation)op).setRights(owner, rights);
		return ops;
	}

	@Override
	public void addOperation(String name, String description) throws StorageCommunicationException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.addOperation(name, description);
	}

	@Override
	public void delOperation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		sharedInfo.checkRights('w', owner, rights);
		super.delOperation(id);
	}

	@Override
	public void delete() throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		// Deleting the whole service counts as a plain write; no separate right is checked.
		sharedInfo.checkRights('w', owner, rights);
		super.delete();
	}

	@Override
	public void reload()  throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		// The read check uses the rights held before the reload; the values read from storage
		// apply only from the next call.
		sharedInfo.checkRights('r', owner, rights);
		super.reload();
		// Re-reads the owner and six flags by id after super.reload. Boolean.parseBoolean yields
		// true only for "true" in any case, so "TRUE" gives true, and a missing or null entry
		// gives false.
		Map<SAccess.ESRights, String> r = sharedInfo.access.getServiceRights(id);
		// The owner becomes null if storage returns no Owner entry.
		owner = r.get(SAccess.ESRights.Owner);
		rights.put(SModule.ERights.OwnerRead,  Boolean.parseBoolean(r.get(SAccess.ESRights.OwnerRead)));
		rights.put(SModule.ERights.OwnerWrite, Boolean.parseBoolean(r.get(SAccess.ESRights.OwnerWrite)));
		rights.put(SModule.ERights.OwnerExec,  Boolean.parseBoolean(r.get(SAccess.ESRights.OwnerExec)));
		rights.put(SModule.ERights.OtherRead,  Boolean.parseBoolean(r.get(SAccess.ESRights.OtherRead)));
		rights.put(SModule.ERights.OtherWrite, Boolean.parseBoolean(r.get(SAccess.ESRights.OtherWrite)));
		rights.put(SModule.ERights.OtherExec,  Boolean.parseBoolean(r.get(SAccess.ESRights.OtherExec)));
	}

	public String getOwner() {
		return owner;
	}
	/**
	 * Callers get a copy; the internal map stays the one that reload and setRights modify.
	 */
	public Map<SModule.ERights, Boolean> getRights() {
		return new HashMap<SModule.ERights, Boolean>(rights);
	}

	public void setRights(Map<SModule.ERights, Boolean> rights) throws StorageCommunicationException, AccessDeniedException {
		// Checked against the current map before any new value applies; for example, granting
		// OtherWrite needs write access under the old flags.
		sharedInfo.checkRights('w', owner, this.rights);
		Map<SAccess.ESRights, String> r = new HashMap<SAccess.ESRights, String>();
		for(SModule.ERights key : rights.keySet()) {
			// Maps each ERights key to the ESRights key of the same name, with the flag as "true"
			// or "false". A key matching none of the six cases adds nothing, and a null value
			// fails unboxing with NullPointerException.
			switch(key) {
			case OwnerRead:
				r.put(SAccess.ESRights.OwnerRead, Boolean.toString(rights.get(key)));
				break;
			case OwnerWrite:
				r.put(SAccess.ESRights.OwnerWrite, Boolean.toString(rights.get(key)));
				break;
			case OwnerExec:
				r.put(SAccess.ESRights.OwnerExec, Boolean.toString(rights.get(key)));
				break;
			case OtherRead:
				r.put(SAccess.ESRights.OtherRead, Boolean.toString(rights.get(key)));
				break;
			case OtherWrite:
				r.put(SAccess.ESRights.OtherWrite, Boolean.toString(rights.get(key)));
				break;
			case OtherExec:
				r.put(SAccess.ESRights.OtherExec, Boolean.toString(rights.get(key)));
				break;
			}
		}
		// Storage is updated and committed before the local map changes, so if either call throws,
		// getRights still reports the old values.
		sharedInfo.access.updateServiceRights(id, r);
		sharedInfo.access.commit();
		// putAll merges, so flags missing from the argument keep their old values; for example,
		// passing only {OtherRead=true} changes just that flag.
		this.rights.putAll(rights);
	}
	public void setOwner(String owner) throws AccessDeniedException, StorageCommunicationException {
		// currentUser is used as a stack whose top is the acting user; if none is pushed, or the
		// top is not root, the change is refused regardless of the owner rights.
		if(sharedInfo.currentUser.empty() || !sharedInfo.access.isRoot(sharedInfo.currentUser.peek()))
			throw new AccessDeniedException("You must be root to change the owner.");
		Map<SAccess.ESRights, String> r = new HashMap<SAccess.ESRights, String>();
		// Only the Owner entry is sent, so none of the six flags are written by this call.
		r.put(SAccess.ESRights.Owner, owner);
		sharedInfo.access.updateServiceRights(id, r);
		sharedInfo.access.commit();
		// The field changes only after the commit succeeds, so a failed update leaves the old
		// owner in place.
		this.owner = owner;
	}
}
