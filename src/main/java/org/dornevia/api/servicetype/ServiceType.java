/*
 * Wraps one stored service type record as an object: the getters return the values captured at
 * construction, and each mutator first refuses when the shared configuration is read-only, then
 * sends a map keyed by EServiceType to the access layer. All instances built from the same
 * SharedInfo share its access object, service module and flags. Parent and child lookups query
 * relations by RelationTarget or RelationSource and turn the returned maps back into objects
 * through SharedInfo.parseServiceType; getServices can walk children recursively, and addParent
 * walks ancestors before it stores a relation.
 */
package org.dornevia.api.servicetype;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.service.Service;
import org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType;
import org.dornevia.api.util.FilterList;

public class ServiceType {
	
	/**
	 * Shared with the module and with every sibling instance, so the readOnly flag is read on each
	 * mutating call rather than copied here.
	 */
	protected SharedInfo sharedInfo;
	
	protected String id;
	protected String name;
	protected String description;
	protected Date creationTime;
	
	/**
	 * Instances are built by SharedInfo.parseServiceType from access-layer maps, so the fields
	 * hold whatever the storage returned, including nulls for absent keys.
	 */
	protected ServiceType(SharedInfo sharedInfo, String id, String name, String description, Date creationTime) {
		this.sharedInfo = sharedInfo;
		
		this.id = id;
		this.name = name;
		this.description = description;
		this.creationTime = creationTime;
	}
	
	public String getId() throws AccessDeniedException {
		return this.id;
	}
	
	public String getName() throws AccessDeniedException {
		return this.name;
	}
	
	public String getDescription() throws AccessDeniedException {
		return this.description;
	}

	public Date getCreationTime() throws AccessDeniedException {
		return this.creationTime;
	}
	
	public void setName (String name) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<EServiceType, String> changes = new HashMap<EServiceType, String> ();
		changes.put(EServiceType.Name, name);
		// Storage is written first; the cached field below changes only if this call returns
		// without throwing, so a failed write leaves the object's name as it was.
		sharedInfo.access.updateServiceType(this.id, changes);
		
		this.name = name;
	}

	public void setDescription (String description) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<EServiceType, String> changes = new HashMap<EServiceType, String> ();
		changes.put(EServiceType.Description, description);
		// Same order as setName: the local description is replaced only after the access layer
		// accepts the change.
		sharedInfo.access.updateServiceType(id, changes);
				
		this.description = description;
	}
	
	public FilterList<Service> getServices(boolean recursive) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		List<String> serviceIds = sharedInfo.access.getServicesOfType(this.id);
		// The ids are resolved through the service module and copied into a HashSet, so a service
		// reachable through several child types is counted once, according to Service's equals and
		// hashCode.
		Set<Service> services = new HashSet<Service> (sharedInfo.serviceModule.getServices(new ArrayList<String> (serviceIds)));

		// Recursively search for services of all children
		if (recursive) {
			// Each child fetches its own children in turn, so the walk ends only if the relation
			// graph has no cycles, which addParent checks before storing an edge.
			List<ServiceType> children = this.getChildren();
			for (ServiceType child:children)
				services.addAll(child.getServices(true));
		}
		
		return new FilterList<Service> (services);
	}
	
	public void addService(Service service) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<EServiceType, String> relation = new HashMap<EServiceType, String>();
		relation.put (EServiceType.Id, this.id);
		relation.put (EServiceType.Service, service.getId());
		
		// The relation map pairs this type's Id with the service's id; clearService builds the
		// same pair to remove it.
		sharedInfo.access.addServiceToType(relation);
	}
	
	public void clearService(Service service) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<EServiceType, String> relation = new HashMap<EServiceType, String>();
		relation.put (EServiceType.Id, this.id);
		relation.put (EServiceType.Service, service.getId());
		
		sharedInfo.access.deleteServiceFromType(relation);
	}
	
	public void delete() throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		sharedInfo.access.deleteServiceType(id);
	}
	
	public FilterList<ServiceType> getParents() throws StorageCommunicationException, AccessDeniedException {
		Map<EServiceType, String> constraints = new HashMap<EServiceType, String>();
		// Follows the convention in addParent, where the child is stored as RelationTarget and the
		// parent as RelationSource; getChildren filters on the source side instead.
		constraints.put (EServiceType.RelationTarget, this.id);

		return sharedInfo.parseServiceType(sharedInfo.access.getServiceTypesThatVerify(constraints));
	}
	
	public FilterList<ServiceType> getChildren() throws StorageCommunicationException, AccessDeniedException {
		Map<EServiceType, String> constraints = new HashMap<EServiceType, String>();
		constraints.put (EServiceType.RelationSource, id);
		
		return sharedInfo.parseServiceType(sharedInfo.access.getServiceTypesThatVerify(constraints));
	}
	
	public void addParent(ServiceType parent) throws StorageCommunicationException, AccessDeniedException {
		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<EServiceType, String> relation = new HashMap<EServiceType, String>();
		relation.put (EServiceType.RelationTarget, id);
		relation.put (EServiceType.RelationSource, parent.id);
		// Example: if A is already parent of B, then A.addParent(B) calls checkLoops(B); B's id
		// differs from A's, B's parents are [A], and checkLoops(A) matches this id, so the edge is
		// rejected.
		if (this.checkLoops(parent))
			throw new AccessDeniedException("You can't create a loop.");
				
		sharedInfo.access.addServiceTypeRelation(relation);
	}
	
	protected boolean checkLoops(ServiceType parent) throws StorageCommunicationException, AccessDeniedException {
		// A null parent ends that branch without reporting a loop.
		if (parent == null) // Null? try another branch..
			return false;
		
		// Matches when the candidate parent, or any of its ancestors reached by recursion, is this
		// type itself.
		if (parent.getId().equals(this.id)) // A loop detected!
			return true;
		
		boolean res = false;
		for (ServiceType obj:parent.getParents())
			res = res || this.checkLoops(obj);
		
		return res;
	}
	
	public void clearParent(ServiceType parent) throws StorageCommunicationException, AccessDeniedException {
		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<EServiceType, String> constraints = new HashMap<EServiceType, String>();
		constraints.put (EServiceType.RelationTarget, id);
		constraints.put (EServiceType.RelationSource, parent.id);
			
		// Every relation matching both the target and the source is removed, so duplicate edges
		// between the same pair go together.
		sharedInfo.access.deleteServiceTypeRelationsThatVerify(constraints);
	}	
}
