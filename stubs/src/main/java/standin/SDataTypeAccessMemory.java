package standin;

import java.util.List;
import java.util.Map;

import org.dornevia.api.datatype.DataTypeAccess;
import org.dornevia.api.datatype.SDataTypeAccess;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

/**
 * Stand-in for the secured data type store behind SDataTypeAccess (used by SDataTypeModule): the
 * types and relations stay in the project DataTypeAccess named by the config key AccessType
 * (created with the same config); this class adds the sign-in and the rights of SignIn. A new type
 * or relation is owned by the user logged in when it is added.
 */
public class SDataTypeAccessMemory extends SignIn implements SDataTypeAccess {

	private final DataTypeAccess access;

	public SDataTypeAccessMemory(Map<String, String> config) throws StorageCommunicationException {
		super(config);
		access = inner(config, DataTypeAccess.class);
	}

	public Map<ESRights, String> getDataTypeRights(String id) {
		return rightsOf(id);
	}

	public Map<ESRights, String> updateDataTypeRights(String id, Map<ESRights, String> rights) {
		changeRights(id, rights);
		return rightsOf(id);
	}

	public Map<EDataType, String> addDataType(Map<EDataType, String> attributes) throws StorageCommunicationException, AccessDeniedException {
		Map<EDataType, String> res = access.addDataType(attributes);
		own(res.get(EDataType.Id));
		return res;
	}

	public Map<EDataType, String> addDataTypeRelation(Map<EDataType, String> relation) throws StorageCommunicationException, AccessDeniedException {
		Map<EDataType, String> res = access.addDataTypeRelation(relation);
		own(res.get(EDataType.RelationId));
		return res;
	}

	public List<Map<EDataType, String>> getDataTypes() throws StorageCommunicationException {
		return access.getDataTypes();
	}

	public Map<EDataType, String> getDataType(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.getDataType(id);
	}

	public List<Map<EDataType, String>> getDataTypesThatVerify(Map<EDataType, String> constraints) throws StorageCommunicationException {
		return access.getDataTypesThatVerify(constraints);
	}

	public List<Map<EDataType, String>> getDataTypeRelations() throws StorageCommunicationException {
		return access.getDataTypeRelations();
	}

	public Map<EDataType, String> getDataTypeRelation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.getDataTypeRelation(id);
	}

	public List<Map<EDataType, String>> getDataTypeRelationsThatVerify(Map<EDataType, String> constraints) throws StorageCommunicationException {
		return access.getDataTypeRelationsThatVerify(constraints);
	}

	public int updateDataType(String id, Map<EDataType, String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.updateDataType(id, changes);
	}

	public int updateDataTypeRelation(String id, Map<EDataType, String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.updateDataTypeRelation(id, changes);
	}

	public boolean deleteDataType(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.deleteDataType(id);
	}

	public int deleteDataTypesThatVerify(Map<EDataType, String> constraints) throws StorageCommunicationException, AccessDeniedException {
		return access.deleteDataTypesThatVerify(constraints);
	}

	public boolean deleteDataTypeRelation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return access.deleteDataTypeRelation(id);
	}

	public int deleteDataTypeRelationsThatVerify(Map<EDataType, String> constraints) throws StorageCommunicationException, AccessDeniedException {
		return access.deleteDataTypeRelationsThatVerify(constraints);
	}

	public void rollback() throws StorageCommunicationException {
		access.rollback();
	}

	public void commit() throws StorageCommunicationException {
		access.commit();
	}
}
