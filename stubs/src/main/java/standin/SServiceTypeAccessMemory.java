package standin;

import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.servicetype.SServiceTypeAccess;
import org.dornevia.api.servicetype.ServiceTypeAccess;

/**
 * Stand-in for the secured service type store behind SServiceTypeAccess (used by
 * SServiceTypeModule): the service types stay in the project ServiceTypeAccess named by the config
 * key AccessType (created with the same config); this class adds the sign-in and the rights of
 * SignIn. A new service type is owned by the user logged in when it is added.
 */
public class SServiceTypeAccessMemory extends SignIn implements SServiceTypeAccess {

	private final ServiceTypeAccess access;

	public SServiceTypeAccessMemory(Map<String, String> config) throws StorageCommunicationException {
		super(config);
		access = inner(config, ServiceTypeAccess.class);
	}

	public Map<ESRights, String> getServiceTypeRights(String id) {
		return rightsOf(id);
	}

	public void updateDataTypeRights(String id, Map<ESRights, String> rights) {
		changeRights(id, rights);
	}

	public Map<EServiceType, String> addServiceType(Map<EServiceType, String> serviceType) throws StorageCommunicationException, AccessDeniedException {
		Map<EServiceType, String> res = access.addServiceType(serviceType);
		own(res.get(EServiceType.Id));
		return res;
	}

	public List<String> getServicesOfType(String id) throws StorageCommunicationException, AccessDeniedException {
		return access.getServicesOfType(id);
	}

	public List<Map<EServiceType, String>> getServiceTypes() throws StorageCommunicationException {
		return access.getServiceTypes();
	}

	public Map<EServiceType, String> getServiceType(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.getServiceType(id);
	}

	public List<Map<EServiceType, String>> getServiceTypesThatVerify(Map<EServiceType, String> filter) throws StorageCommunicationException {
		return access.getServiceTypesThatVerify(filter);
	}

	public Map<EServiceType, String> getServiceTypeRelation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.getServiceTypeRelation(id);
	}

	public List<Map<EServiceType, String>> getServiceTypeRelationsThatVerify(Map<EServiceType, String> filter) throws StorageCommunicationException {
		return access.getServiceTypeRelationsThatVerify(filter);
	}

	public boolean addServiceToType(Map<EServiceType, String> info) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.addServiceToType(info);
	}

	public Map<EServiceType, String> addServiceTypeRelation(Map<EServiceType, String> relation) throws StorageCommunicationException, AccessDeniedException {
		return access.addServiceTypeRelation(relation);
	}

	public int updateServiceType(String id, Map<EServiceType, String> set) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.updateServiceType(id, set);
	}

	public boolean deleteServiceFromType(Map<EServiceType, String> info) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.deleteServiceFromType(info);
	}

	public boolean deleteServiceType(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.deleteServiceType(id);
	}

	public int deleteServiceTypesThatVerify(Map<EServiceType, String> constraints) throws StorageCommunicationException, AccessDeniedException {
		return access.deleteServiceTypesThatVerify(constraints);
	}

	public boolean deleteServiceTypeRelation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.deleteServiceTypeRelation(id);
	}

	public int deleteServiceTypeRelationsThatVerify(Map<EServiceType, String> constraints) throws StorageCommunicationException, AccessDeniedException {
		return access.deleteServiceTypeRelationsThatVerify(constraints);
	}

	public void rollback() throws StorageCommunicationException {
		access.rollback();
	}

	public void commit() throws StorageCommunicationException {
		access.commit();
	}
}
