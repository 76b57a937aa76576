package org.tellavex.datatype.access;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dornevia.access.remote.moby.util.ConvertTime;
import org.dornevia.api.datatype.DataTypeAccess;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.hibernate.Session;
import org.tellavex.datatype.model.DataType;
import org.tellavex.datatype.model.DataTypeGraph;
import org.tellavex.datatype.util.HibernateUtil;

/**
 * Instances keep no state; the constructor ignores its config, and every method works on the one
 * current session that HibernateUtil.getSessionDataType() supplies.
 */
public class DataTypeAccessMobyLocal implements DataTypeAccess {

	/** An id matches its stored lsid with or without the time stamp that removeTimestamp cut. */
	private static final String LSID = "(lsid like :lsid or lsid like concat(:lsid, ':%'))";

	public DataTypeAccessMobyLocal(Map<String, String> config) {
	}
	
	public Map<EDataType, String> addDataType(
			Map<EDataType, String> dataType) throws StorageCommunicationException,
			AccessDeniedException {
		return null;
	}

	public Map<EDataType, String> addDataTypeRelation(
			Map<EDataType, String> dataTypeRelation) throws StorageCommunicationException,
			AccessDeniedException {
		return null;
	}

	public boolean deleteDataType(String id) throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		return false;
	}

	public boolean deleteDataTypeRelation(String id)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		return false;
	}

	public int deleteDataTypeRelationsThatVerify(Map<EDataType, String> constraints)
			throws StorageCommunicationException, AccessDeniedException {
		return 0;
	}

	public int deleteDataTypesThatVerify(Map<EDataType, String> constraints)
			throws StorageCommunicationException, AccessDeniedException {
		return 0;
	}

	@SuppressWarnings("unchecked")
	public Map<EDataType, String> getDataType(String id) throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		// A call made while a transaction is already active joins it, and the commit below then
		// ends that outer transaction as well.
		Session session = HibernateUtil.getSessionDataType().getCurrentSession();
		if (!session.getTransaction().isActive())
			session.getTransaction().begin();
		// The id is bound into LIKE, so % or _ in it act as wildcards, and only the first of
		// several matches is returned.
		List<DataType> dataTypes = session.createQuery("FROM DataType where " + LSID)
				.setParameter("lsid", id).list();
		session.getTransaction().commit();
		// An id that matches no stored lsid becomes ResourceNotFoundException rather than a null
		// result.
		if (dataTypes.size() == 0)
			throw new ResourceNotFoundException("DT: " + id + " not found.");
		return toDornevia(dataTypes.get(0));
	}

	public Map<EDataType, String> getDataTypeRelation(String id)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<Map<EDataType, String>> getDataTypeRelations()
			throws StorageCommunicationException {
		Session session = HibernateUtil.getSessionDataType().getCurrentSession();
		if (!session.getTransaction().isActive())
			session.getTransaction().begin();
		List<DataTypeGraph> dataTypeGraph = session.createQuery("FROM DataTypeGraph").list();
		session.getTransaction().commit();
		// Passing 0 keeps only the relation keys and merges no data type fields.
		return toDornevia(dataTypeGraph, 0);
	}

	@SuppressWarnings("unchecked")
	public List<Map<EDataType, String>> getDataTypeRelationsThatVerify(
			Map<EDataType, String> c) throws StorageCommunicationException {
		Session session = HibernateUtil.getSessionDataType().getCurrentSession();
		if (!session.getTransaction().isActive())
			session.getTransaction().begin();
		// Only a non-null RelationSource with type Contains or Array is served here. Contains
		// matches relationType ending in "hasa" and Array matches relationType ending in "has", so
		// neither LIKE picks up the other. Any other combination, Extended included, reaches the
		// exception at the end.
		if (c.containsKey(EDataType.RelationSource) && c.get(EDataType.RelationSource) != null) {
			if (EDataTypeRelation.Contains.name().equals(c.get(EDataType.RelationType))) {
				List<DataTypeGraph> dataTypeGraph = session.createQuery("FROM DataTypeGraph " +
						"WHERE relationType like '%hasa' AND object1 = (SELECT id FROM DataType " +
						"WHERE " + LSID + "))")
						.setParameter("lsid", c.get(EDataType.RelationSource)).list();
				session.getTransaction().commit();
				return toDornevia(dataTypeGraph, 0);
			}
			else if (EDataTypeRelation.Array.name().equals(c.get(EDataType.RelationType))) {
				List<DataTypeGraph> dataTypeGraph = session.createQuery("FROM DataTypeGraph " +
						"WHERE relationType like '%has' AND object1 = (SELECT id FROM DataType " +
						"WHERE " + LSID + "))")
						.setParameter("lsid", c.get(EDataType.RelationSource)).list();
				session.getTransaction().commit();
				return toDornevia(dataTypeGraph, 0);
			}
		}
		throw new StorageCommunicationException("Operation not supported.");
	}

	@SuppressWarnings("unchecked")
	public List<Map<EDataType, String>> getDataTypes()
			throws StorageCommunicationException {
		Session session = HibernateUtil.getSessionDataType().getCurrentSession();
		if (!session.getTransaction().isActive())
			session.getTransaction().begin();
		List<DataType> dataTypes = session.createQuery("FROM DataType").list();
		session.getTransaction().commit();
		return toDornevia(dataTypes);
	}

	@SuppressWarnings("unchecked")
	public List<Map<EDataType, String>> getDataTypesThatVerify(
			Map<EDataType, String> c) throws StorageCommunicationException {
		Session session = HibernateUtil.getSessionDataType().getCurrentSession();
		if (!session.getTransaction().isActive())
			session.getTransaction().begin();
		// Name wins over every other key, and its value is a LIKE pattern, so "%Seq%" returns
		// every type whose name contains "Seq".
		if (c.containsKey(EDataType.Name)) {
			List<DataType> dataTypes = session.createQuery("FROM DataType WHERE name like :name")
					.setParameter("name", c.get(EDataType.Name)).list();
			session.getTransaction().commit();
			return toDornevia(dataTypes);
		}
		else if (c.containsKey(EDataType.RelationSource)) {
			// A RelationSource key mapped to null with type Extended asks for the types that are
			// object1 of no "isa" row, that is, types that extend nothing. A null source with any
			// other type falls through to the RelationTarget checks.
			if (c.get(EDataType.RelationSource) == null) {
				if (EDataTypeRelation.Extended.name().equals(c.get(EDataType.RelationType))) {
					List<DataType> dataTypes = session.createQuery("FROM DataType WHERE id NOT IN " +
							"(SELECT object1 FROM DataTypeGraph WHERE relationType like '%isa')").list();
					session.getTransaction().commit();
					return toDornevia(dataTypes);
				}
			}
			else {
				// Rows whose object2 is the given type are its direct subtypes, and 1 merges in
				// the fields of each subtype, object1.
				if (EDataTypeRelation.Extended.name().equals(c.get(EDataType.RelationType))) {
					List<DataTypeGraph> dataTypeGraph = session.createQuery("FROM DataTypeGraph " +
							"WHERE relationType like '%isa' AND object2 = (SELECT id FROM DataType " +
							"WHERE " + LSID + "))")
							.setParameter("lsid", c.get(EDataType.RelationSource)).list();
					session.getTransaction().commit();
					return toDornevia(dataTypeGraph, 1);
				}
				else if (EDataTypeRelation.Contains.name().equals(c.get(EDataType.RelationType))) {
					// The given type is the container, object1, so 2 merges in the fields of each
					// contained type.
					List<DataTypeGraph> dataTypeGraph = session.createQuery("FROM DataTypeGraph " +
							"WHERE relationType like '%hasa' AND object1 = (SELECT id FROM DataType " +
							"WHERE " + LSID + "))")
							.setParameter("lsid", c.get(EDataType.RelationSource)).list();
					session.getTransaction().commit();
					return toDornevia(dataTypeGraph, 2);
				}
				else if (EDataTypeRelation.Array.name().equals(c.get(EDataType.RelationType))) {
					List<DataTypeGraph> dataTypeGraph = session.createQuery("FROM DataTypeGraph " +
							"WHERE relationType like '%has' AND object1 = (SELECT id FROM DataType " +
							"WHERE " + LSID + "))")
							.setParameter("lsid", c.get(EDataType.RelationSource)).list();
					session.getTransaction().commit();
					return toDornevia(dataTypeGraph, 2);
				}
			}
		}
		// Reached when Name is absent and no RelationSource branch has returned, including a
		// non-null source whose RelationType matched none of the branches above. Each branch
		// merges the type on the side opposite the given target: for Extended the parent, object2,
		// and for Contains and Array the container, object1.
		if (c.containsKey(EDataType.RelationTarget) && c.get(EDataType.RelationTarget) != null) {
			if (EDataTypeRelation.Extended.name().equals(c.get(EDataType.RelationType))) {
				List<DataTypeGraph> dataTypeGraph = session.createQuery("FROM DataTypeGraph " +
						"WHERE relationType like '%isa' AND object1 = (SELECT id FROM DataType " +
						"WHERE " + LSID + "))")
						.setParameter("lsid", c.get(EDataType.RelationTarget)).list();
				session.getTransaction().commit();
				return toDornevia(dataTypeGraph, 2);
			}
			else if (EDataTypeRelation.Contains.name().equals(c.get(EDataType.RelationType))) {
				List<DataTypeGraph> dataTypeGraph = session.createQuery("FROM DataTypeGraph " +
						"WHERE relationType like '%hasa' AND object2 = (SELECT id FROM DataType " +
						"WHERE " + LSID + "))")
						.setParameter("lsid", c.get(EDataType.RelationTarget)).list();
				session.getTransaction().commit();
				return toDornevia(dataTypeGraph, 1);
			}
			else if (EDataTypeRelation.Array.name().equals(c.get(EDataType.RelationType))) {
				List<DataTypeGraph> dataTypeGraph = session.createQuery("FROM DataTypeGraph " +
						"WHERE relationType like '%has' AND object2 = (SELECT id FROM DataType " +
						"WHERE " + LSID + "))")
						.setParameter("lsid", c.get(EDataType.RelationTarget)).list();
				session.getTransaction().commit();
				return toDornevia(dataTypeGraph, 1);
			}
		}
		throw new StorageCommunicationException("Operation not supported.");
	}

	public int updateDataType(String id, Map<EDataType, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		return 0;
	}

	public int updateDataTypeRelation(String id, Map<EDataType, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		return 0;
	}

	/**
	 * Both methods do nothing when no transaction is active. Since every read commits its own
	 * work, they only affect a transaction begun elsewhere.
	 */
	public void commit() throws StorageCommunicationException {
		Session session = HibernateUtil.getSessionDataType().getCurrentSession();
		if (session.getTransaction().isActive())
			session.getTransaction().commit();
	}

	public void rollback() throws StorageCommunicationException {
		Session session = HibernateUtil.getSessionDataType().getCurrentSession();
		if (session.getTransaction().isActive())
			session.getTransaction().rollback();		
	}

	// auxiliary methods
	protected List<Map<EDataType, String>> toDornevia(List<DataTypeGraph> dataTypeGraph, int object) {
		List<Map<EDataType, String>> res = new ArrayList<Map<EDataType, String>>();
		for (DataTypeGraph dtg: dataTypeGraph)
			res.add(toDornevia(dtg, object));
		return res;	
	}
	/**
	 * object picks which side's data type fields are merged into the map: 1 for object1, 2 for
	 * object2, and any other value for neither.
	 */
	protected Map<EDataType, String> toDornevia(DataTypeGraph dtg, int object) {
		Map<EDataType, String> res = new HashMap<EDataType, String>();
		DataType source, target;
		String type;
		// "isa" relations: object1 extends object2
		if (dtg.getRelationType().toLowerCase().endsWith("isa")) {
			source = dtg.getObject2();
			target = dtg.getObject1();
			type = EDataTypeRelation.Extended.name();
		}
		// "has"/"hasa" relations: object1 contains object2
		else {
			source = dtg.getObject1();
			target = dtg.getObject2();
			if (dtg.getRelationType().toLowerCase().endsWith("has"))
				type = EDataTypeRelation.Array.name();
			else
				type = EDataTypeRelation.Contains.name();
		}
		String source_id = removeTimestamp(source.getLsid());
		String target_id = removeTimestamp(target.getLsid());
		// RelationId joins four parts with ";". For example, source "p:q:r:s:t", type Contains,
		// name "n" and target "u:v:w:x:y" give "p:q:r:s:t;Contains;n;u:v:w:x:y".
		res.put(EDataType.RelationId, source_id + ";" + type + ";" + dtg.getName() + ";" + target_id);
		res.put(EDataType.RelationSource, source_id);
		res.put(EDataType.RelationTarget, target_id);
		res.put(EDataType.RelationType, type);
		res.put(EDataType.RelationAttributeName, dtg.getName());
		res.put(EDataType.RelationDescription, "");
		if (object == 1)
			res.putAll(toDornevia(dtg.getObject1()));
		if (object == 2)
			res.putAll(toDornevia(dtg.getObject2()));
		return res;		
	}
	protected List<Map<EDataType, String>> toDornevia(List<DataType> dataTypes) {
		List<Map<EDataType, String>> res = new ArrayList<Map<EDataType, String>>();
		for (DataType dt: dataTypes)
			res.add(toDornevia(dt));
		return res;
	}
	protected Map<EDataType, String> toDornevia(DataType dt) {
		Map<EDataType, String> res = new HashMap<EDataType, String>();
		res.put(EDataType.Id, removeTimestamp(dt.getLsid()));
		res.put(EDataType.Name, dt.getName());
		// The test is exact and case-sensitive, so "integer" yields "false".
		res.put(EDataType.IsPrimitive, Boolean.toString(isPrimitive(dt.getName())));
		res.put(EDataType.Description, dt.getDescription());
		// Version and VersionChanges below are always empty. CreationTime is empty unless the lsid
		// has six segments.
		res.put(EDataType.CreationTime, getTimestamp(dt.getLsid()));
		res.put(EDataType.Version, "");
		res.put(EDataType.VersionChanges, "");
		return res;
	}
	/**
	 * An lsid of six colon-separated segments, such as "a:b:c:d:e:t", passes its last segment "t"
	 * to ConvertTime.convertTime. Any other count yields "".
	 */
	private String getTimestamp(String lsid) {
		if (lsid.split(":").length == 6)
			return ConvertTime.convertTime(lsid.substring(lsid.lastIndexOf(":")+1));
		return "";
	}
	/**
	 * Five segments come back unchanged, and any other count loses everything from the last colon,
	 * so "a:b:c:d:e:t" becomes "a:b:c:d:e". An lsid with no colon makes lastIndexOf return -1, and
	 * substring then throws StringIndexOutOfBoundsException.
	 */
	protected String removeTimestamp(String lsid) {
		if (lsid.split(":").length == 5)
			return lsid;
		return lsid.substring(0, lsid.lastIndexOf(":"));
	}
	/**
	 * A null name throws NullPointerException, because equals is called on it.
	 */
	protected boolean isPrimitive(String name) {
		return (name.equals("Integer") || name.equals("String") || 
				name.equals("Float")|| name.equals("DateTime") || 
				name.equals("Boolean"));
	}
}
