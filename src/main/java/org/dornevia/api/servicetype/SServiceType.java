/*
 * Wraps a service type so that each overridden getter and setter first asks the shared SSharedInfo
 * whether the current user may read ('r') or write ('w') it, judged by this object's owner and
 * rights flags, and only then delegates to ServiceType. The owner and rights map live here:
 * setRights and setOwner send them to the access layer and commit before updating the in-memory
 * copy.
 */
package org.dornevia.api.servicetype;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SAccess;
import org.dornevia.api.secure.SModule;
import org.dornevia.api.service.Service;
import org.dornevia.api.util.FilterList;

/**
 * ServiceType javabean class
 * contain all attribute of an dataType
 * guarded by the owner and rights checks
 *
 */
public class SServiceType extends ServiceType {
    /**
     * The shared info passed to the constructor, held with its secure type so checkRights, the
     * user stack and the secure access are reachable.
     */
    protected SSharedInfo sharedInfo;
    /**
     * User id compared with the top of the current-user stack to choose owner or other rights;
     * changed only by setOwner.
     */
    protected String owner;
    /**
     * Six flags keyed by ERights; parseServiceType stores missing values as false. The map is kept
     * as passed, not copied, and setRights merges into it.
     */
    protected Map<SModule.ERights, Boolean> rights;

    protected SServiceType(SharedInfo sharedInfo, String id, String name, String description, Date creationTime, String owner, Map<SModule.ERights, Boolean> rights) {
	super(sharedInfo, id, name, description, creationTime);
	// The argument must be an SSharedInfo; any other SharedInfo fails this cast with
	// ClassCastException.
	this.sharedInfo = (SSharedInfo) sharedInfo;
	this.owner = owner;
	this.rights = rights;
    }

    @Override
    public String getId() throws AccessDeniedException {
	// The read check runs before anything is returned, so a denied user gets AccessDeniedException
	// even for the id.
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
    public Date getCreationTime() throws AccessDeniedException {
	sharedInfo.checkRights('r', owner, rights);
	return super.getCreationTime();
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
    public FilterList<Service> getServices(boolean recursive) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
	sharedInfo.checkRights('r', owner, rights);
    	return super.getServices(recursive);
    }

    @Override
    public void addService(Service service) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
	sharedInfo.checkRights('w', owner, rights);
        super.addService(service);
    }

    @Override
    public void clearService(Service service) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
	sharedInfo.checkRights('w', owner, rights);
        super.clearService(service);
    }

    @Override
    public void delete() throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
	sharedInfo.checkRights('w', owner, rights);
	super.delete();
    }

    @Override
    public FilterList<ServiceType> getParents() throws StorageCommunicationException, AccessDeniedException {
	sharedInfo.checkRights('r', owner, rights);
    	return super.getParents();
    }

    @Override
    public FilterList<ServiceType> getChildren() throws StorageCommunicationException, AccessDeniedException {
	sharedInfo.checkRights('r', owner, rights);
    	return super.getChildren();
    }

    @Override
    public void addParent(ServiceType parent) throws StorageCommunicationException, AccessDeniedException {
	sharedInfo.checkRights('w', owner, rights);
	super.addParent(parent);
    }

    @Override
    public void clearParent(ServiceType parent) throws StorageCommunicationException, AccessDeniedException {
	sharedInfo.checkRights('w', owner, rights);
	super.clearParent(parent);
    }

    /**
    * Returns service type's owner.
    *
    * @return  String
    */
    public String getOwner() {
	return owner;
    }
    
    /**
     * This is unchecked and returns a copy, so changes made through it do not bypass setRights and
     * storage.
     */
    public Map<SModule.ERights, Boolean> getRights() {
	return new HashMap<SModule.ERights, Boolean>(rights);
    }

    public void setRights(Map<SModule.ERights, Boolean> rights) throws StorageCommunicationException, AccessDeniedException {
	// Permission is judged against the flags in force before this change.
	sharedInfo.checkRights('w', owner, this.rights);
	Map<SAccess.ESRights, String> r = new HashMap<SAccess.ESRights, String>();
	// Each key becomes the same-named storage right with the string "true" or "false"; a key
	// outside the six is skipped.
	for(SModule.ERights key : rights.keySet()) {
	    switch(key) {
    		case OwnerRead:  r.put(SAccess.ESRights.OwnerRead, Boolean.toString(rights.get(key))); break;
    		case OwnerWrite: r.put(SAccess.ESRights.OwnerWrite, Boolean.toString(rights.get(key))); break;
    		case OwnerExec:  r.put(SAccess.ESRights.OwnerExec, Boolean.toString(rights.get(key))); break;
    		case OtherRead:  r.put(SAccess.ESRights.OtherRead, Boolean.toString(rights.get(key))); break;
    		case OtherWrite: r.put(SAccess.ESRights.OtherWrite, Boolean.toString(rights.get(key))); break;
    		case OtherExec:  r.put(SAccess.ESRights.OtherExec, Boolean.toString(rights.get(key))); break;
    		default: break;
	    }
	}
	// Storage is written and committed before the local map changes, so if either call throws,
	// this object keeps its old flags.
	sharedInfo.access.updateDataTypeRights(id, r);
	sharedInfo.access.commit();
	// putAll merges: passing only {OtherWrite=true} changes that one flag and leaves the other
	// five as they were.
	this.rights.putAll(rights);
    }
    
    public void setOwner(String owner) throws AccessDeniedException, StorageCommunicationException {
	// Only root may reassign ownership, and nobody may when no user is logged in; this object's
	// rights flags are not consulted.
	if(sharedInfo.currentUser.empty() || !sharedInfo.access.isRoot(sharedInfo.currentUser.peek()))
	    throw new AccessDeniedException("You must be root to change the owner.");

	Map<SAccess.ESRights, String> r = new HashMap<SAccess.ESRights, String>();
	// Only the Owner entry is sent, so the stored read, write and exec flags are untouched.
	r.put(SAccess.ESRights.Owner, owner);
	sharedInfo.access.updateDataTypeRights(id, r);
	sharedInfo.access.commit();
	this.owner = owner;
    }
}
