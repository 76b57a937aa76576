package standin;

import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.service.SServiceAccess;
import org.dornevia.api.service.ServiceAccess;

/**
 * Stand-in for the secured service store behind SServiceAccess (used by SServiceModule): services,
 * operations and parameters stay in the project ServiceAccess named by the config key AccessType
 * (created with the same config); this class adds the sign-in and the rights of SignIn. A new
 * service is owned by the user logged in when it is added.
 */
public class SServiceAccessMemory extends SignIn implements SServiceAccess {

	private final ServiceAccess access;

	public SServiceAccessMemory(Map<String, String> config) throws StorageCommunicationException {
		super(config);
		access = inner(config, ServiceAccess.class);
	}

	public Map<ESRights, String> getServiceRights(String serviceId) {
		return rightsOf(serviceId);
	}

	public void updateServiceRights(String serviceId, Map<ESRights, String> rights) {
		changeRights(serviceId, rights);
	}

	public Map<EService, String> addService(Map<EService, String> service) throws StorageCommunicationException, AccessDeniedException {
		Map<EService, String> res = access.addService(service);
		own(res.get(EService.Id));
		return res;
	}

	public List<Map<EService, String>> getServices() throws StorageCommunicationException {
		return access.getServices();
	}

	public List<Map<EService, String>> getServicesThatVerify(Map<EService, String> constraints) throws StorageCommunicationException {
		return access.getServicesThatVerify(constraints);
	}

	public Map<EService, String> getService(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.getService(id);
	}

	public List<Map<EService, String>> getServices(List<String> id) throws StorageCommunicationException, ResourceNotFoundException {
		return access.getServices(id);
	}

	public List<Map<EService, String>> getCompatibleServicesWithDataType(String dataType) throws StorageCommunicationException, AccessDeniedException {
		return access.getCompatibleServicesWithDataType(dataType);
	}

	public List<Map<EOperation, String>> getCompatibleOperationsWithDataType(String dataType) throws StorageCommunicationException, AccessDeniedException {
		return access.getCompatibleOperationsWithDataType(dataType);
	}

	public int updateService(String id, Map<EService, String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.updateService(id, changes);
	}

	public boolean deleteService(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.deleteService(id);
	}

	public int deleteServicesThatVerify(Map<EService, String> constraints) throws StorageCommunicationException, AccessDeniedException {
		return access.deleteServicesThatVerify(constraints);
	}

	public List<Map<EOperation, String>> getOperations() throws StorageCommunicationException {
		return access.getOperations();
	}

	public List<Map<EOperation, String>> getOperationsThatVerify(Map<EOperation, String> constraints) throws StorageCommunicationException {
		return access.getOperationsThatVerify(constraints);
	}

	public Map<EOperation, String> getOperation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.getOperation(id);
	}

	public Map<EOperation, String> addOperation(Map<EOperation, String> oper) throws StorageCommunicationException, AccessDeniedException {
		return access.addOperation(oper);
	}

	public int updateOperation(String id, Map<EOperation, String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.updateOperation(id, changes);
	}

	public boolean deleteOperation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.deleteOperation(id);
	}

	public int deleteOperationsThatVerify(Map<EOperation, String> constraints) throws StorageCommunicationException, AccessDeniedException {
		return access.deleteOperationsThatVerify(constraints);
	}

	public List<Map<EParam, String>> getParameters() throws StorageCommunicationException {
		return access.getParameters();
	}

	public List<Map<EParam, String>> getParametersThatVerify(Map<EParam, String> constraints) throws StorageCommunicationException {
		return access.getParametersThatVerify(constraints);
	}

	public Map<EParam, String> getParameter(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.getParameter(id);
	}

	public List<String> getParameterAllowedValues(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.getParameterAllowedValues(id);
	}

	public Map<String, List<String>> getAllParameterAllowedValues() throws StorageCommunicationException {
		return access.getAllParameterAllowedValues();
	}

	public Map<EParam, String> addParameter(Map<EParam, String> param) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.addParameter(param);
	}

	public boolean setParameterAllowedValues(String id, List<String> allowedValues) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.setParameterAllowedValues(id, allowedValues);
	}

	public int updateParameter(String id, Map<EParam, String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.updateParameter(id, changes);
	}

	public boolean deleteParameter(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.deleteParameter(id);
	}

	public int deleteParametersThatVerify(Map<EParam, String> constraints) throws StorageCommunicationException, AccessDeniedException {
		return access.deleteParametersThatVerify(constraints);
	}

	public void commit() throws StorageCommunicationException {
		access.commit();
	}

	public void rollback() throws StorageCommunicationException {
		access.rollback();
	}
}
