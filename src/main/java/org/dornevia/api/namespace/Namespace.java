/*
 * Represents one stored namespace as an object built from a map of ENamespace keys to strings,
 * which the static parseNamespace methods produce from NamespaceAccess results. Each setter checks
 * the shared read-only flag and sends a one-key change map to the access layer. It updates its
 * local field only after that call returns, so a failing storage call leaves the object unchanged.
 * The parent is fetched lazily from parentId and cached until reload clears it. All instances
 * built by one module hold the same SharedInfo, so its access layer and flags are common to them.
 */
package org.dornevia.api.namespace;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.util.FilterList;

public class Namespace {

	/**
	 * Shared with the module and every namespace it creates; supplies the access layer and the
	 * readOnly flag.
	 */
	protected SharedInfo sharedInfo;

	protected String id;
	protected String name;

	protected String description;
	protected String parentId;
	protected Date creationTime;
	/**
	 * Cache for getParent; null means not yet fetched or no parent.
	 */
	protected Namespace parent;
	
	/**
	 * Package-private, so instances come from parseNamespace; parent starts unloaded so the first
	 * getParent call fetches it.
	 */
	Namespace(SharedInfo shared, String id, String name, String description,
			String parentId, Date creationTime) {

		this.sharedInfo = shared;

		this.id = id;
		this.name = name;
		this.description = description;
		this.parentId = parentId;
		this.creationTime = creationTime;
		this.parent = null;

	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) throws AccessDeniedException,
			StorageCommunicationException, ResourceNotFoundException {
		// SharedInfo starts readOnly as true, so this throws unless configuration set it to false.
		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<NamespaceAccess.ENamespace, String> changes = new HashMap<NamespaceAccess.ENamespace, String>();
		changes.put(NamespaceAccess.ENamespace.Name, name);
		// Storage is written before the field, so if this throws the old name stays in memory; the
		// returned update count is ignored.
		sharedInfo.access.updateNamespaces(this.id, changes);
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) throws AccessDeniedException,  StorageCommunicationException, ResourceNotFoundException {
		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<NamespaceAccess.ENamespace, String> changes = new HashMap<NamespaceAccess.ENamespace, String>();
		changes.put(NamespaceAccess.ENamespace.Description, description);
		sharedInfo.access.updateNamespaces(this.id, changes);
		this.description = description;
	}

	public Namespace getParent() throws StorageCommunicationException, ResourceNotFoundException {
		if(parent != null)
			return parent;
		// With no parentId this returns null on every call without touching storage.
		if(parentId == null)
			return null;
		parent = parseNamespace(sharedInfo, sharedInfo.access.getNamespace(this.parentId));
		return parent;
	}

	public void setParent(Namespace parent) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
		if(sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<NamespaceAccess.ENamespace, String> changes = new HashMap<NamespaceAccess.ENamespace, String>();
		// The argument must be non-null; a null parent fails here with NullPointerException before
		// storage is changed.
		changes.put(NamespaceAccess.ENamespace.Parent, parent.getId());
		sharedInfo.access.updateNamespaces(this.id, changes);
		// Setting both the cache and the id lets getParent return this object without a fetch.
		this.parent = parent;
		this.parentId = parent.getId();
		
	}
	
	public FilterList<Namespace> getChildren() throws StorageCommunicationException {
        Map<NamespaceAccess.ENamespace, String> c = new HashMap<NamespaceAccess.ENamespace, String>();
        // Children are the stored namespaces whose Parent value equals this id.
        c.put(NamespaceAccess.ENamespace.Parent, this.id);
        return parseNamespace(sharedInfo, sharedInfo.access.getNamespacesThatVerify(c));
    }

	/**
	 * Re-reads every field from storage by the current id; a missing record throws
	 * ResourceNotFoundException and leaves the fields as they were.
	 */
	public void reload() throws StorageCommunicationException, ResourceNotFoundException {
		Map<NamespaceAccess.ENamespace, String> namespace = sharedInfo.access.getNamespace(this.id);

		id = namespace.get(NamespaceAccess.ENamespace.Id);
		name = namespace.get(NamespaceAccess.ENamespace.Name);

		description = namespace.get(NamespaceAccess.ENamespace.Description);
		parentId = namespace.get(NamespaceAccess.ENamespace.Parent);
		creationTime = Timestamp.valueOf(namespace.get(NamespaceAccess.ENamespace.CreationTime));

		// Cleared so the next getParent fetches using the reloaded parentId.
		parent = null;

	}

	public void delete() throws AccessDeniedException,
			StorageCommunicationException, ResourceNotFoundException {

		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");

		// Local fields are not changed, and the boolean result is ignored.
		sharedInfo.access.deleteNamespace(this.id);

	}


	/**
	 * Keeps the order of the input list; an empty list yields an empty FilterList.
	 */
	static FilterList<Namespace> parseNamespace(SharedInfo sharedInfo, List<Map<NamespaceAccess.ENamespace, String>> namespaces) {
		FilterList<Namespace> res = new FilterList<Namespace>();
		for (Map<NamespaceAccess.ENamespace, String> ns : namespaces)
			res.add(parseNamespace(sharedInfo, ns));
		return res;
	}

	static Namespace parseNamespace(SharedInfo sharedInfo, Map<NamespaceAccess.ENamespace, String> namespace) {

		String id = namespace.get(NamespaceAccess.ENamespace.Id);
		String name = namespace.get(NamespaceAccess.ENamespace.Name);

		String description = namespace.get(NamespaceAccess.ENamespace.Description);
		String parentId = namespace.get(NamespaceAccess.ENamespace.Parent);
		// Missing keys become null fields, but CreationTime must be present in JDBC timestamp form
		// (yyyy-mm-dd hh:mm:ss), or Timestamp.valueOf throws IllegalArgumentException.
		Date creationTime = Timestamp.valueOf(namespace.get(NamespaceAccess.ENamespace.CreationTime));
		

		return new Namespace(sharedInfo, id, name, description, parentId, creationTime);

	}
}
