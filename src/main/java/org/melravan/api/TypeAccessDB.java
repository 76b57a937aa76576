/*
 * Stores object types, service types and the relationships between them across three configured
 * databases over one JDBC connection. Each type is a pair of rows sharing one id: descriptive
 * columns in a Moby table and ownership columns in an INB table. Adds insert the Moby row first
 * and reuse its generated key for the INB row, while deletes of rows that have an INB half remove
 * that half first. login sets the identity that every permission check reads, and nothing is
 * persisted until commit because auto-commit is off. Filtered reads build SQL per call from a
 * constraint map and bind the values in clause order.
 */
package org.melravan.api;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

/**
 * Object types carry a nine-character rights string with an owner and a group, checked on each
 * operation. Service types record only an owner, and only that owner or a root caller may change
 * them. A user type equal to root, ignoring case, skips every ownership and rights check. Calls on
 * one instance must not overlap, because they share the connection, the prepared statements and
 * the parameters bound to them.
 */
public class TypeAccessDB implements TypeAccess {

	/**
	 * Id of the logged-in user. The value -1 means nobody is logged in, which the add methods
	 * reject. It is compared with the stored owner column in rights and ownership checks.
	 */
	private int user;
	/**
	 * Group ids of the current user, searched linearly by isMemberOfGroup. It may be null after a
	 * login that passes null, which counts as belonging to no group.
	 */
	private int[] groups;
	/**
	 * User type. The value root, in any case, bypasses permission checks. It is empty after logout
	 * and after the public constructor, so a fresh session is an ordinary caller with id -1.
	 */
	private String userType;

	/**
	 * Third segment of generated LSIDs. addObjectType builds Head:Domain:objectclass:Name, and
	 * addServiceType puts servicetype in the same slot.
	 */
	private String objectType_LSIDType = "objectclass";
	private String serviceType_LSIDType = "servicetype";

	/**
	 * Values copied by completeObjectTypeWithDefault into a new object type map for keys the
	 * caller left out. Null, as set by the public constructor, turns that step off.
	 */
	private Map<EObjectType, String> defaultObjectTypeValues;

	// INB DB
	private String INBDB;
	/**
	 * Table and column names below are concatenated straight into SQL text, so renaming one
	 * changes every query built in the constructor.
	 */
	private final String INBObjectTypeTable = "ObjectType";
	private final String INBObjectTypeRelationshipTable = "object_term2term";
	private final String INBServiceTypeTable = "ServiceType";

	// MOBY DB
	private String MobyObjectDB;
	/**
	 * Object types and their relationships live in MobyObjectDB, and service types and theirs in
	 * MobyServiceDB. Every query names tables as database.table, because the connection URL
	 * carries no default database.
	 */
	private String MobyServiceDB;
	private final String MobyObjectTypeTable = "object";
	private final String MobyObjectTypeRelationshipTable = "object_term2term";
	private final String MobyServiceTypeTable = "service";
	private final String MobyServiceTypeRelationshipTable = "service_term2term";

	// INBObjectType_columns
	private final String INB_ObjectType_Id = "id";
	/**
	 * The INB ObjectType row shares its id with the Moby object_id. It holds what havePermissions
	 * reads: owner user id, group id and a nine-character rights string. It also has a creation
	 * time column that no insert here sets.
	 */
	private final String INB_ObjectType_Owner = "owner";
	private final String INB_ObjectType_Group = "grp";
	private final String INB_ObjectType_Rights = "rights";
	private final String INB_ObjectType_CreationTime = "creation_time";

	// MobyObjectType_columns
	private final String Moby_ObjectType_Id = "object_id";
	/**
	 * A column named description exists both in this table and in the INB relationship table. That
	 * is why the relationship-joined queries, and the Description filter that runs on them,
	 * qualify it with database and table.
	 */
	private final String Moby_ObjectType_LSID = "object_lsid";
	private final String Moby_ObjectType_Name = "object_type";
	private final String Moby_ObjectType_Description = "description";
	private final String Moby_ObjectType_AuthorityURI = "authority";
	private final String Moby_ObjectType_AuthorityEMail = "contact_email";

	// INBObjectTypeRelationship_columns
	private final String INB_ObjectTypeRelationship_Id = "id";
	/**
	 * The INB relationship row reuses the Moby assertion_id as its id and adds only a free-text
	 * description.
	 */
	private final String INB_ObjectTypeRelationship_Description = "description";

	// MobyObjectTypeRelationship_columns
	private final String Moby_ObjectTypeRelationship_Id = "assertion_id";
	private final String Moby_ObjectTypeRelationship_RelationshipType = "relationship_type";
	/**
	 * object1_id and object2_id hold object_id values. Adding or deleting a relationship requires
	 * write on object1 and read on object2.
	 */
	private final String Moby_ObjectTypeRelationship_Object1Id = "object1_id";
	private final String Moby_ObjectTypeRelationship_Object2Id = "object2_id";
	private final String Moby_ObjectTypeRelationship_ArticleName = "object2_articlename";

	// INBServiceType_columns
	private final String INB_ServiceType_Id = "id";
	/**
	 * Service types keep no group or rights in INB, only an owner, so their checks compare that
	 * owner with user.
	 */
	private final String INB_ServiceType_Owner = "owner";
	private final String INB_ServiceType_CreationTime = "creation_time";

	// MobyServiceType_Columns
	private final String Moby_ServiceType_Id = "service_id";
	private final String Moby_ServiceType_LSID = "service_lsid";
	private final String Moby_ServiceType_Name = "service_type";
	private final String Moby_ServiceType_Description = "description";
	private final String Moby_ServiceType_AuthorityURI = "authority";
	private final String Moby_ServiceType_AuthorityEMail = "contact_email";

	// MobyServiceTypeRelationship_Columns
	private final String Moby_ServiceTypeRelationship_Id = "assertion_id";
	private final String Moby_ServiceTypeRelationship_RelationshipType = "relationship_type";
	private final String Moby_ServiceTypeRelationship_Service1Id = "service1_id";
	private final String Moby_ServiceTypeRelationship_Service2Id = "service2_id";

	/**
	 * Single connection opened by the public constructor with auto-commit off. Every statement
	 * below is bound to it, and changes stay pending until commit or rollback.
	 */
	private Connection con;

	/**
	 * Prepared once in the constructor and reused on every call, so each call rebinds all
	 * parameters before executing. The Moby type and object relationship inserts ask for generated
	 * keys so the new id can be copied into the matching INB row.
	 */
	private PreparedStatement addObjectTypeINB;
	private PreparedStatement addObjectTypeMoby;
	private PreparedStatement addObjectTypeRelationshipINB;
	private PreparedStatement addObjectTypeRelationshipMoby;
	private PreparedStatement addServiceTypeINB;
	private PreparedStatement addServiceTypeMoby;
	private PreparedStatement addServiceTypeRelationshipMoby;

	/**
	 * Deletes keyed by one id. Type deletes and object relationship deletes run the INB statement
	 * first and run the Moby one only when exactly one INB row was removed.
	 */
	private PreparedStatement deleteObjectTypeINB;
	private PreparedStatement deleteObjectTypeMoby;
	private PreparedStatement deleteServiceTypeINB;
	private PreparedStatement deleteServiceTypeMoby;
	private PreparedStatement deleteObjectTypeRelationshipINB;
	private PreparedStatement deleteObjectTypeRelationshipMoby;
	private PreparedStatement deleteServiceTypeRelationshipMoby;

	/**
	 * Single-id reads and full listings. Queries with optional filters are instead prepared per
	 * call from the WithConstraints strings and closed afterwards.
	 */
	private PreparedStatement getObjectType;
	private PreparedStatement getObjectTypes;
	private PreparedStatement getServiceType;
	private PreparedStatement getServiceTypes;
	private PreparedStatement getObjectTypeRelationship;
	private PreparedStatement getServiceTypeRelationship;

	// Update statements are prepared lazily, one per updated column
	private Map<EObjectType, PreparedStatement> updateObjectTypeMoby = new HashMap<EObjectType, PreparedStatement>();
	private Map<EObjectType, PreparedStatement> updateObjectTypeINB = new HashMap<EObjectType, PreparedStatement>();
	private Map<EServiceType, PreparedStatement> updateServiceTypeMoby = new HashMap<EServiceType, PreparedStatement>();
	private Map<EServiceType, PreparedStatement> updateServiceTypeINB = new HashMap<EServiceType, PreparedStatement>();

	/**
	 * SQL text assembled once in the constructor. The add, delete and single-get strings are
	 * prepared right away, while the constraint and update templates are read on each call.
	 */
	private String addObjectTypeINBQuery;
	private String addObjectTypeMobyQuery;
	private String addObjectTypeRelationshipINBQuery;
	private String addObjectTypeRelationshipMobyQuery;
	private String addServiceTypeINBQuery;
	private String addServiceTypeMobyQuery;
	private String addServiceTypeRelationshipMobyQuery;

	private String deleteObjectTypeINBQuery;
	private String deleteObjectTypeMobyQuery;
	private String deleteServiceTypeINBQuery;
	private String deleteServiceTypeMobyQuery;
	private String deleteObjectTypeRelationshipINBQuery;
	private String deleteObjectTypeRelationshipMobyQuery;
	private String deleteServiceTypeRelationshipMobyQuery;

	private String getObjectTypeQuery;
	private String getObjectTypesQuery;
	/**
	 * The WithConstraints strings end in a dangling AND. Callers append clauses of the form column
	 * = ? AND, then cut the final AND before running; with no clause appended, the cut leaves the
	 * bare join.
	 */
	private String getObjectTypesWithConstraintsQuery;
	private String getObjectTypesWithConstraintsQueryObj1;
	private String getObjectTypesWithConstraintsQueryObj2;
	private String getServiceTypeQuery;
	private String getServiceTypesQuery;
	private String getServiceTypesWithConstraintsQuery;
	private String getServiceTypesWithConstraintsQuerySrv1;
	private String getServiceTypesWithConstraintsQuerySrv2;
	private String getObjectTypeRelationshipQuery;
	private String getServiceTypeRelationshipQuery;
	private String getObjectTypeRelationshipsWithConstraintsQuery;
	private String getServiceTypeRelationshipsWithConstraintsQuery;

	/**
	 * Update templates with a literal <set> marker. updateObjectType and updateServiceType replace
	 * it with a single column=? assignment.
	 */
	private String updateObjectTypeMobyQuery;
	private String updateObjectTypeINBQuery;
	private String updateServiceTypeMobyQuery;
	private String updateServiceTypeINBQuery;

	/**
	 * Leaves connection, statements and session fields unset: user is 0, and groups and userType
	 * are null. A subclass using this constructor must supply them before calling methods here,
	 * since those dereference userType and con.
	 */
	protected TypeAccessDB() {

	}

	/**
	 * Constructor: creates the {@link TypeAccessDB} with the given parameters.
	 * The {@link TypeAccessDB} uses that parameters to contact the database, by
	 * default we are not logged.
	 * 
	 * @param driver
	 *            is the JDBC driver class name.
	 * @param host
	 *            is the IP address of the database.
	 * @param port
	 *            is the port of the database.
	 * @param inbDB
	 *            is the name of the INB database.
	 * @param mobyObjectDB
	 *            is the name of the Moby objects database.
	 * @param mobyServiceDB
	 *            is the name of the Moby services database.
	 * @param userName
	 *            is the user name for the database access.
	 * @param password
	 *            is the password for the database access.
	 * @throws ClassNotFoundException
	 *             if the driver class can't be loaded.
	 * @throws StorageCommunicationException
	 *             if the database can't be contacted.
	 */
	public TypeAccessDB(String driver, String host, int port, String inbDB, String mobyObjectDB, String mobyServiceDB, String userName,
			String password) throws StorageCommunicationException, ClassNotFoundException {

		// Starts logged out: user -1 makes the add methods throw AccessDeniedException until login
		// is called.
		this.INBDB = inbDB;
		this.MobyObjectDB = mobyObjectDB;
		this.MobyServiceDB = mobyServiceDB;
		this.defaultObjectTypeValues = null;
		this.user = -1;
		this.groups = new int[0];
		this.userType = "";

		// Initialize queries

		addObjectTypeMobyQuery = "INSERT INTO " + this.MobyObjectDB + "." + this.MobyObjectTypeTable + "(" + this.Moby_ObjectType_Name + ", "
				+ this.Moby_ObjectType_LSID + ", " + this.Moby_ObjectType_Description + ", " + this.Moby_ObjectType_AuthorityURI + ", "
				+ this.Moby_ObjectType_AuthorityEMail + " " + ") " + "VALUES(?,?,?,?,?);";
		// The INB insert sets only id, owner, grp and rights. Its id is the generated object_id of
		// the preceding Moby insert, which links the two rows.
		addObjectTypeINBQuery = "INSERT INTO " + this.INBDB + "." + this.INBObjectTypeTable + "(" + this.INB_ObjectType_Id + ", " + this.INB_ObjectType_Owner + ", "
				+ this.INB_ObjectType_Group + ", " + this.INB_ObjectType_Rights + " " + ") " + "VALUES(?,?,?,?);";

		// Article name is the fourth parameter and may be bound to SQL NULL by
		// addObjectTypeRelationship.
		addObjectTypeRelationshipMobyQuery = "INSERT INTO " + this.MobyObjectDB + "." + this.MobyObjectTypeRelationshipTable + "(" + this.Moby_ObjectTypeRelationship_RelationshipType + ", "
				+ this.Moby_ObjectTypeRelationship_Object1Id + ", " + this.Moby_ObjectTypeRelationship_Object2Id + ", " + this.Moby_ObjectTypeRelationship_ArticleName + " " + ") "
				+ "VALUES(?,?,?,?);";
		addObjectTypeRelationshipINBQuery = "INSERT INTO " + this.INBDB + "." + this.INBObjectTypeRelationshipTable + "(" + this.INB_ObjectTypeRelationship_Id + ", "
				+ this.INB_ObjectTypeRelationship_Description + " " + ") " + "VALUES(?,?);";

		addServiceTypeMobyQuery = "INSERT INTO " + this.MobyServiceDB + "." + this.MobyServiceTypeTable + "(" + this.Moby_ServiceType_Name + ", " + this.Moby_ServiceType_LSID
				+ ", " + this.Moby_ServiceType_Description + ", " + this.Moby_ServiceType_AuthorityURI + ", " + this.Moby_ServiceType_AuthorityEMail + " " + ") "
				+ "VALUES(?,?,?,?,?);";
		// Service type INB rows get only id and owner.
		addServiceTypeINBQuery = "INSERT INTO " + this.INBDB + "." + this.INBServiceTypeTable + "(" + this.INB_ServiceType_Id + ", " + this.INB_ServiceType_Owner + " " + ") "
				+ "VALUES(?,?);";

		// Service relationships have no INB counterpart, so this insert is the whole record and is
		// prepared without generated keys.
		addServiceTypeRelationshipMobyQuery = "INSERT INTO " + this.MobyServiceDB + "." + this.MobyServiceTypeRelationshipTable + "("
				+ this.Moby_ServiceTypeRelationship_RelationshipType + ", " + this.Moby_ServiceTypeRelationship_Service1Id + ", " + this.Moby_ServiceTypeRelationship_Service2Id + " "
				+ ") " + "VALUES(?,?,?);";

		// Each delete matches one id. Callers compare the update count with 1 to decide success.
		deleteObjectTypeMobyQuery = "DELETE FROM " + this.MobyObjectDB + "." + this.MobyObjectTypeTable + " " + "WHERE " + this.Moby_ObjectType_Id + "=" + "?";
		deleteObjectTypeINBQuery = "DELETE FROM " + this.INBDB + "." + this.INBObjectTypeTable + " " + "WHERE " + this.INB_ObjectType_Id + "=" + "?";
		deleteServiceTypeMobyQuery = "DELETE FROM " + this.MobyServiceDB + "." + this.MobyServiceTypeTable + " " + "WHERE " + this.Moby_ServiceType_Id + "=" + "?";
		deleteServiceTypeINBQuery = "DELETE FROM " + this.INBDB + "." + this.INBServiceTypeTable + " " + "WHERE " + this.INB_ServiceType_Id + "=" + "?";

		deleteObjectTypeRelationshipINBQuery = "DELETE FROM " + this.INBDB + "." + this.INBObjectTypeRelationshipTable + " " + "WHERE " + this.INB_ObjectTypeRelationship_Id + "="
				+ "?";
		deleteObjectTypeRelationshipMobyQuery = "DELETE FROM " + this.MobyObjectDB + "." + this.MobyObjectTypeRelationshipTable + " " + "WHERE " + this.Moby_ObjectTypeRelationship_Id
				+ "=" + "?";

		deleteServiceTypeRelationshipMobyQuery = "DELETE FROM " + this.MobyServiceDB + "." + this.MobyServiceTypeRelationshipTable + " " + "WHERE " + this.Moby_ServiceTypeRelationship_Id
				+ "=" + "?";

		// Joins the two object tables on the shared id. It returns ten columns in the fixed order
		// that the object type readers use by position: 1 to 6 from Moby, then 7 owner, 8 group, 9
		// rights and 10 creation time.
		getObjectTypeQuery = "SELECT " + this.Moby_ObjectType_Id + ", " + this.Moby_ObjectType_Name + ", " + this.Moby_ObjectType_LSID + ", " + this.Moby_ObjectType_Description + ", "
				+ this.Moby_ObjectType_AuthorityURI + ", " + this.Moby_ObjectType_AuthorityEMail + ", " + this.INB_ObjectType_Owner + ", " + this.INB_ObjectType_Group + ", "
				+ this.INB_ObjectType_Rights + ", " + this.INB_ObjectType_CreationTime + " " + "FROM " + this.MobyObjectDB + "." + this.MobyObjectTypeTable + ", " + this.INBDB + "."
				+ this.INBObjectTypeTable + " " + "WHERE " + this.INB_ObjectType_Id + "=" + this.Moby_ObjectType_Id + " AND " + this.Moby_ObjectType_Id + "=" + "?";

		getObjectTypesQuery = "SELECT " + this.Moby_ObjectType_Id + ", " + this.Moby_ObjectType_Name + ", " + this.Moby_ObjectType_LSID + ", " + this.Moby_ObjectType_Description + ", "
				+ this.Moby_ObjectType_AuthorityURI + ", " + this.Moby_ObjectType_AuthorityEMail + ", " + this.INB_ObjectType_Owner + ", " + this.INB_ObjectType_Group + ", "
				+ this.INB_ObjectType_Rights + ", " + this.INB_ObjectType_CreationTime + " " + "FROM " + this.MobyObjectDB + "." + this.MobyObjectTypeTable + ", " + this.INBDB + "."
				+ this.INBObjectTypeTable + " " + "WHERE " + this.INB_ObjectType_Id + "=" + this.Moby_ObjectType_Id;
		// Same ten columns as the listing, with a trailing AND for appended filters. It is chosen
		// when no usable relationship id value is given.
		getObjectTypesWithConstraintsQuery = "SELECT " + this.Moby_ObjectType_Id + ", " + this.Moby_ObjectType_Name + ", " + this.Moby_ObjectType_LSID + ", "
				+ this.Moby_ObjectType_Description + ", " + this.Moby_ObjectType_AuthorityURI + ", " + this.Moby_ObjectType_AuthorityEMail + ", " + this.INB_ObjectType_Owner + ", "
				+ this.INB_ObjectType_Group + ", " + this.INB_ObjectType_Rights + ", " + this.INB_ObjectType_CreationTime + " " + "FROM " + this.MobyObjectDB + "." + this.MobyObjectTypeTable
				+ ", " + this.INBDB + "." + this.INBObjectTypeTable + " " + "WHERE " + this.INB_ObjectType_Id + "=" + this.Moby_ObjectType_Id + " AND ";

		// Left-joins relationships (and their INB descriptions) on object2_id and adds six
		// relationship columns after the ten type columns. Used when filtering by RelationObject1Id.
		getObjectTypesWithConstraintsQueryObj1 = "SELECT " + this.Moby_ObjectType_Id + ", " + this.Moby_ObjectType_Name + ", " + this.Moby_ObjectType_LSID + ", "
				+ this.MobyObjectDB + "." + this.MobyObjectTypeTable + "." + this.Moby_ObjectType_Description + ", " + this.Moby_ObjectType_AuthorityURI + ", " + this.Moby_ObjectType_AuthorityEMail + ", " + this.INB_ObjectType_Owner + ", "
				+ this.INB_ObjectType_Group + ", " + this.INB_ObjectType_Rights + ", " + this.INB_ObjectType_CreationTime + ", " + this.Moby_ObjectTypeRelationship_Id + ", "
				+ this.Moby_ObjectTypeRelationship_RelationshipType + ", " + this.Moby_ObjectTypeRelationship_Object1Id + ", " + this.Moby_ObjectTypeRelationship_Object2Id + ", "
				+ this.Moby_ObjectTypeRelationship_ArticleName + ", " + this.INBDB + "." + this.INBObjectTypeRelationshipTable + "." + this.INB_ObjectTypeRelationship_Description + " " + "FROM " + this.MobyObjectDB + "." + this.MobyObjectTypeTable
				+ " LEFT JOIN " + this.MobyObjectDB + "." + this.MobyObjectTypeRelationshipTable + " ON " + this.Moby_ObjectType_Id + "=" + this.Moby_ObjectTypeRelationship_Object2Id
				+ " LEFT JOIN " + this.INBDB + "." + this.INBObjectTypeRelationshipTable + " ON " + this.INBDB + "." + this.INBObjectTypeRelationshipTable + "." + this.INB_ObjectTypeRelationship_Id + "=" + this.Moby_ObjectTypeRelationship_Id
				+ ", " + this.INBDB + "." + this.INBObjectTypeTable + " " + "WHERE " + this.INBDB + "." + this.INBObjectTypeTable + "." + this.INB_ObjectType_Id + "=" + this.Moby_ObjectType_Id + " AND ";

		// Mirror of the Obj1 query, joined on object1_id instead. Filtering object2_id = ?
		// therefore yields the types that are the first member of relationships whose second
		// member is the given id. The INB id and description columns are qualified because both
		// INB tables have an id and the joined tables share description.
		getObjectTypesWithConstraintsQueryObj2 = "SELECT " + this.Moby_ObjectType_Id + ", " + this.Moby_ObjectType_Name + ", " + this.Moby_ObjectType_LSID + ", "
				+ this.MobyObjectDB + "." + this.MobyObjectTypeTable + "." + this.Moby_ObjectType_Description + ", " + this.Moby_ObjectType_AuthorityURI + ", " + this.Moby_ObjectType_AuthorityEMail + ", " + this.INB_ObjectType_Owner + ", "
				+ this.INB_ObjectType_Group + ", " + this.INB_ObjectType_Rights + ", " + this.INB_ObjectType_CreationTime + ", " + this.Moby_ObjectTypeRelationship_Id + ", "
				+ this.Moby_ObjectTypeRelationship_RelationshipType + ", " + this.Moby_ObjectTypeRelationship_Object1Id + ", " + this.Moby_ObjectTypeRelationship_Object2Id + ", "
				+ this.Moby_ObjectTypeRelationship_ArticleName + ", " + this.INBDB + "." + this.INBObjectTypeRelationshipTable + "." + this.INB_ObjectTypeRelationship_Description + " " + "FROM " + this.MobyObjectDB + "." + this.MobyObjectTypeTable
				+ " LEFT JOIN " + this.MobyObjectDB + "." + this.MobyObjectTypeRelationshipTable + " ON " + this.Moby_ObjectType_Id + "=" + this.Moby_ObjectTypeRelationship_Object1Id
				+ " LEFT JOIN " + this.INBDB + "." + this.INBObjectTypeRelationshipTable + " ON " + this.INBDB + "." + this.INBObjectTypeRelationshipTable + "." + this.INB_ObjectTypeRelationship_Id + "=" + this.Moby_ObjectTypeRelationship_Id
				+ ", " + this.INBDB + "." + this.INBObjectTypeTable + " " + "WHERE " + this.INBDB + "." + this.INBObjectTypeTable + "." + this.INB_ObjectType_Id + "=" + this.Moby_ObjectType_Id + " AND ";

		// Single read and listing of service types return eight columns, read by position: 1 to 6
		// from Moby, 7 owner and 8 creation time. No rights check follows, so every service type
		// is visible to any caller.
		getServiceTypeQuery = "SELECT " + this.Moby_ServiceType_Id + ", " + this.Moby_ServiceType_Name + ", " + this.Moby_ServiceType_LSID + ", " + this.Moby_ServiceType_Description
				+ ", " + this.Moby_ServiceType_AuthorityURI + ", " + this.Moby_ServiceType_AuthorityEMail + ", " + this.INB_ServiceType_Owner + ", " + this.INB_ServiceType_CreationTime + " "
				+ "FROM " + this.MobyServiceDB + "." + this.MobyServiceTypeTable + ", " + this.INBDB + "." + this.INBServiceTypeTable + " " + "WHERE " + this.INB_ServiceType_Id + "="
				+ this.Moby_ServiceType_Id + " AND " + this.Moby_ServiceType_Id + "=" + "?";

		getServiceTypesQuery = "SELECT " + this.Moby_ServiceType_Id + ", " + this.Moby_ServiceType_Name + ", " + this.Moby_ServiceType_LSID + ", " + this.Moby_ServiceType_Description
				+ ", " + this.Moby_ServiceType_AuthorityURI + ", " + this.Moby_ServiceType_AuthorityEMail + ", " + this.INB_ServiceType_Owner + ", " + this.INB_ServiceType_CreationTime + " "
				+ "FROM " + this.MobyServiceDB + "." + this.MobyServiceTypeTable + ", " + this.INBDB + "." + this.INBServiceTypeTable + " " + "WHERE " + this.INB_ServiceType_Id + "="
				+ this.Moby_ServiceType_Id;
		getServiceTypesWithConstraintsQuery = "SELECT " + this.Moby_ServiceType_Id + ", " + this.Moby_ServiceType_Name + ", " + this.Moby_ServiceType_LSID + ", "
				+ this.Moby_ServiceType_Description + ", " + this.Moby_ServiceType_AuthorityURI + ", " + this.Moby_ServiceType_AuthorityEMail + ", " + this.INB_ServiceType_Owner + ", "
				+ this.INB_ServiceType_CreationTime + " " + "FROM " + this.MobyServiceDB + "." + this.MobyServiceTypeTable + ", " + this.INBDB + "." + this.INBServiceTypeTable + " "
				+ "WHERE " + this.INB_ServiceType_Id + "=" + this.Moby_ServiceType_Id + " AND ";

		// Joins relationships on service2_id, so a service1_id filter returns the services that
		// are the second member of relationships from that service. Only the eight service columns
		// are selected, so relationship fields never reach the result maps.
		getServiceTypesWithConstraintsQuerySrv1 = "SELECT " + this.Moby_ServiceType_Id + ", " + this.Moby_ServiceType_Name + ", " + this.Moby_ServiceType_LSID + ", "
				+ this.Moby_ServiceType_Description + ", " + this.Moby_ServiceType_AuthorityURI + ", " + this.Moby_ServiceType_AuthorityEMail + ", " + this.INB_ServiceType_Owner + ", "
				+ this.INB_ServiceType_CreationTime + " " + "FROM " + this.MobyServiceDB + "." + this.MobyServiceTypeTable + " LEFT JOIN " + this.MobyServiceDB + "."
				+ this.MobyServiceTypeRelationshipTable + " ON " + this.Moby_ServiceType_Id + "=" + this.Moby_ServiceTypeRelationship_Service2Id + ", " + this.INBDB + "."
				+ this.INBServiceTypeTable + " " + "WHERE " + this.INB_ServiceType_Id + "=" + this.Moby_ServiceType_Id + " AND ";

		// Like Srv1 but joined on service1_id, for filtering by service2_id.
		getServiceTypesWithConstraintsQuerySrv2 = "SELECT " + this.Moby_ServiceType_Id + ", " + this.Moby_ServiceType_Name + ", " + this.Moby_ServiceType_LSID + ", "
				+ this.Moby_ServiceType_Description + ", " + this.Moby_ServiceType_AuthorityURI + ", " + this.Moby_ServiceType_AuthorityEMail + ", " + this.INB_ServiceType_Owner + ", "
				+ this.INB_ServiceType_CreationTime + " " + "FROM " + this.MobyServiceDB + "." + this.MobyServiceTypeTable + " LEFT JOIN " + this.MobyServiceDB + "."
				+ this.MobyServiceTypeRelationshipTable + " ON " + this.Moby_ServiceType_Id + "=" + this.Moby_ServiceTypeRelationship_Service1Id + ", " + this.INBDB + "."
				+ this.INBServiceTypeTable + " " + "WHERE " + this.INB_ServiceType_Id + "=" + this.Moby_ServiceType_Id + " AND ";

		// Joins each relationship to its INB description by the shared assertion id, so a
		// relationship without an INB row is not returned.
		getObjectTypeRelationshipQuery = "SELECT " + this.Moby_ObjectTypeRelationship_Id + ", " + this.Moby_ObjectTypeRelationship_RelationshipType + ", "
				+ this.Moby_ObjectTypeRelationship_Object1Id + ", " + this.Moby_ObjectTypeRelationship_Object2Id + ", " + this.Moby_ObjectTypeRelationship_ArticleName + ", "
				+ this.INB_ObjectTypeRelationship_Description + " " + "FROM " + this.MobyObjectDB + "." + this.MobyObjectTypeRelationshipTable + ", " + this.INBDB + "."
				+ this.INBObjectTypeRelationshipTable + " " + "WHERE " + this.INB_ObjectTypeRelationship_Id + "=" + this.Moby_ObjectTypeRelationship_Id + " AND "
				+ this.Moby_ObjectTypeRelationship_Id + "=" + "?";

		// Service relationships are read from the Moby table alone, four columns.
		getServiceTypeRelationshipQuery = "SELECT " + this.Moby_ServiceTypeRelationship_Id + ", " + this.Moby_ServiceTypeRelationship_RelationshipType + ", "
				+ this.Moby_ServiceTypeRelationship_Service1Id + ", " + this.Moby_ServiceTypeRelationship_Service2Id + " " + "FROM " + this.MobyServiceDB + "."
				+ this.MobyServiceTypeRelationshipTable + " " + "WHERE " + this.Moby_ServiceTypeRelationship_Id + "=" + "?";

		getObjectTypeRelationshipsWithConstraintsQuery = "SELECT " + this.Moby_ObjectTypeRelationship_Id + ", " + this.Moby_ObjectTypeRelationship_RelationshipType + ", "
				+ this.Moby_ObjectTypeRelationship_Object1Id + ", " + this.Moby_ObjectTypeRelationship_Object2Id + ", " + this.Moby_ObjectTypeRelationship_ArticleName + ", "
				+ this.INB_ObjectTypeRelationship_Description + " " + "FROM " + this.MobyObjectDB + "." + this.MobyObjectTypeRelationshipTable + ", " + this.INBDB + "."
				+ this.INBObjectTypeRelationshipTable + " " + "WHERE " + this.INB_ObjectTypeRelationship_Id + "=" + this.Moby_ObjectTypeRelationship_Id + " AND ";
		// Starts its WHERE with true, so cutting the trailing AND leaves a valid condition when no
		// other clause applies.
		getServiceTypeRelationshipsWithConstraintsQuery = "SELECT " + this.Moby_ServiceTypeRelationship_Id + ", " + this.Moby_ServiceTypeRelationship_RelationshipType + ", "
				+ this.Moby_ServiceTypeRelationship_Service1Id + ", " + this.Moby_ServiceTypeRelationship_Service2Id + " " + "FROM " + this.MobyServiceDB + "."
				+ this.MobyServiceTypeRelationshipTable + " " + "WHERE " + "true" + " AND ";

		updateObjectTypeMobyQuery = "UPDATE " + this.MobyObjectDB + "." + this.MobyObjectTypeTable + " " + "SET " + "<set> " + "WHERE " + this.Moby_ObjectType_Id + "=" + "?";
		updateObjectTypeINBQuery = "UPDATE " + this.INBDB + "." + this.INBObjectTypeTable + " " + "SET " + "<set> " + "WHERE " + this.INB_ObjectType_Id + "=" + "?";
		updateServiceTypeMobyQuery = "UPDATE " + this.MobyServiceDB + "." + this.MobyServiceTypeTable + " " + "SET " + "<set> " + "WHERE " + this.Moby_ServiceType_Id + "=" + "?";
		updateServiceTypeINBQuery = "UPDATE " + this.INBDB + "." + this.INBServiceTypeTable + " " + "SET " + "<set> " + "WHERE " + this.INB_ServiceType_Id + "=" + "?";

		try {

			// Loads the driver class named by the caller. ClassNotFoundException propagates
			// unwrapped, as the constructor declares.
			Class.forName(driver);
			Properties prop = new Properties();
			// Driver properties carry the credentials together with the reconnect and zero-date
			// options, instead of putting them in the URL.
			prop.put("autoReconnect", "true");
			prop.put("user", userName);
			prop.put("password", password);
			prop.put("zeroDateTimeBehavior", "convertToNull");
			// The URL names only host and port, with no database, which is why every table
			// reference carries a database prefix.
			con = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port, prop);
			// With auto-commit off, a two-row add or delete that fails halfway can be undone with
			// rollback.
			con.setAutoCommit(false);

			addObjectTypeINB = con.prepareStatement(addObjectTypeINBQuery);
			addObjectTypeMoby = con.prepareStatement(addObjectTypeMobyQuery, Statement.RETURN_GENERATED_KEYS);
			addObjectTypeRelationshipINB = con.prepareStatement(addObjectTypeRelationshipINBQuery);
			addObjectTypeRelationshipMoby = con.prepareStatement(addObjectTypeRelationshipMobyQuery, Statement.RETURN_GENERATED_KEYS);
			addServiceTypeINB = con.prepareStatement(addServiceTypeINBQuery);
			addServiceTypeMoby = con.prepareStatement(addServiceTypeMobyQuery, Statement.RETURN_GENERATED_KEYS);
			addServiceTypeRelationshipMoby = con.prepareStatement(addServiceTypeRelationshipMobyQuery);

			deleteObjectTypeINB = con.prepareStatement(deleteObjectTypeINBQuery);
			deleteObjectTypeMoby = con.prepareStatement(deleteObjectTypeMobyQuery);
			deleteServiceTypeINB = con.prepareStatement(deleteServiceTypeINBQuery);
			deleteServiceTypeMoby = con.prepareStatement(deleteServiceTypeMobyQuery);
			deleteObjectTypeRelationshipINB = con.prepareStatement(deleteObjectTypeRelationshipINBQuery);
			deleteObjectTypeRelationshipMoby = con.prepareStatement(deleteObjectTypeRelationshipMobyQuery);
			deleteServiceTypeRelationshipMoby = con.prepareStatement(deleteServiceTypeRelationshipMobyQuery);

			getObjectType = con.prepareStatement(getObjectTypeQuery);
			getObjectTypes = con.prepareStatement(getObjectTypesQuery);
			getServiceType = con.prepareStatement(getServiceTypeQuery);
			getServiceTypes = con.prepareStatement(getServiceTypesQuery);
			getObjectTypeRelationship = con.prepareStatement(getObjectTypeRelationshipQuery);
			getServiceTypeRelationship = con.prepareStatement(getServiceTypeRelationshipQuery);

		} catch (SQLException e) {
			// SQL failures are rethrown keeping only the message. The cause is dropped, as in
			// every catch in this class.
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Creates an object type. It fills gaps from the defaults, checks every required field and the
	 * nine-character rights, then inserts the Moby row. It copies the generated id into the INB
	 * row with the current user as owner and returns the stored type read back through
	 * getObjectType. Any value that is null, or is the text null in any case, counts as missing.
	 */
	public Map<EObjectType, String> addObjectType(Map<EObjectType, String> objectType) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException {

		if (objectType == null)
			throw new IllegalArgumentException("objectType mustn't be null.");

		if (user == -1)
			throw new AccessDeniedException("You must login into the system.");

		// Defaults are written into the caller's map itself, so keys it lacked appear there
		// afterwards. An unmodifiable map throws here when defaults are set.
		objectType = completeObjectTypeWithDefault(objectType);

		if (objectType.get(EObjectType.Name) == null || objectType.get(EObjectType.Name).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the objectType Name.");

		if (objectType.get(EObjectType.Description) == null || objectType.get(EObjectType.Description).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the objectType description.");

		if (objectType.get(EObjectType.AuthorityURI) == null || objectType.get(EObjectType.AuthorityURI).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the objectType authorityURI.");

		if (objectType.get(EObjectType.AuthorityEMail) == null || objectType.get(EObjectType.AuthorityEMail).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the objectType authorityEMail.");

		// Rights are only length-checked here. havePermissions later reads positions 0 to 8 as
		// owner, group and others triplets, for example rwxr-x---.
		if (objectType.get(EObjectType.Rights) == null || objectType.get(EObjectType.Rights).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the objectType rights.");
		else if (objectType.get(EObjectType.Rights).length() != 9)
			throw new IllegalArgumentException("The rights must have exactly 9 characters.");

		if (objectType.get(EObjectType.Group) == null || objectType.get(EObjectType.Group).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the objectType's group.");

		if (objectType.get(EObjectType.LSID_Head) == null || objectType.get(EObjectType.LSID_Head).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the LSID_Head.");

		if (objectType.get(EObjectType.LSID_Domain) == null || objectType.get(EObjectType.LSID_Domain).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the LSID_Domain.");

		try {

			// MobyObjectType
			addObjectTypeMoby.setString(1, objectType.get(EObjectType.Name)); // MobyObjectType_Name
			// LSID is Head:Domain:objectclass:Name. For example, head urn:lsid, domain d and name
			// Seq give urn:lsid:d:objectclass:Seq.
			addObjectTypeMoby.setString(2, objectType.get(EObjectType.LSID_Head) + ":" + objectType.get(EObjectType.LSID_Domain) + ":" + objectType_LSIDType + ":"
					+ objectType.get(EObjectType.Name)); // MobyObjectType_LSID
			addObjectTypeMoby.setString(3, objectType.get(EObjectType.Description)); // MobyObjectType_Description
			addObjectTypeMoby.setString(4, objectType.get(EObjectType.AuthorityURI)); // MobyObjectType_AuthorityURI
			addObjectTypeMoby.setString(5, objectType.get(EObjectType.AuthorityEMail)); // MobyObjectType_AuthorityEMail
			addObjectTypeMoby.executeUpdate();

			// The generated key is read back from the insert. Without one, no INB row is written
			// and the call fails, leaving the Moby insert pending until rollback.
			ResultSet rs = addObjectTypeMoby.getGeneratedKeys();
			if (rs.first()) {
				// INBObjectType
				addObjectTypeINB.setInt(1, rs.getInt(1)); // INB_ObjectType_Id
				addObjectTypeINB.setInt(2, user); // INB_ObjectType_Owner

				try {
					// The group is parsed only after the Moby row was inserted. A non-numeric
					// group therefore throws IllegalArgumentException with that insert still
					// uncommitted.
					addObjectTypeINB.setInt(3, Integer.parseInt(objectType.get(EObjectType.Group))); // INB_ObjectType_Group
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("The Group must be a number.");
				}
				addObjectTypeINB.setString(4, objectType.get(EObjectType.Rights)); // INB_ObjectType_Rights
				addObjectTypeINB.executeUpdate();

				// Reads the new type back through the join. This also applies the read check
				// against the new rights.
				return getObjectType(rs.getInt(1));
			} else
				throw new StorageCommunicationException("An error happened while creating the object type.");

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Adds a relationship from object1 to object2 once a non-root caller passes write on object1
	 * and read on object2. Each endpoint is loaded through getObjectType, so a missing type fails
	 * first with ResourceNotFoundException and an unreadable one with AccessDeniedException. The
	 * Moby row is inserted, then an INB row with the generated assertion id and the optional
	 * description. True is returned only after both inserts.
	 */
	public boolean addObjectTypeRelationship(Map<EObjectType, String> objectTypeRelationship) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException {

		if (objectTypeRelationship == null)
			throw new IllegalArgumentException("objectTypeRelationship mustn't be null.");

		if (user == -1)
			throw new AccessDeniedException("You must login into the system.");

		if (objectTypeRelationship.get(EObjectType.RelationObject1Id) == null || objectTypeRelationship.get(EObjectType.RelationObject1Id).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the object1Id.");

		if (objectTypeRelationship.get(EObjectType.RelationObject2Id) == null || objectTypeRelationship.get(EObjectType.RelationObject2Id).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the object2Id.");

		if (objectTypeRelationship.get(EObjectType.RelationType) == null || objectTypeRelationship.get(EObjectType.RelationType).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the relationship type.");

		if (!userType.equalsIgnoreCase("root")) {

			try {
				// Loading through getObjectType already demands read on object1, so the caller
				// needs both read and write on it.
				Map<EObjectType, String> user_objectType = getObjectType(Integer.parseInt(objectTypeRelationship.get(EObjectType.RelationObject1Id)));

				if (!havePermissions('w', user_objectType.get(EObjectType.Rights), Integer.parseInt(user_objectType.get(EObjectType.Owner)), Integer.parseInt(user_objectType
						.get(EObjectType.Group))))
					throw new AccessDeniedException("You haven't enough permissions.");
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("The object1Id must be a number.");
			}
		}

		if (!userType.equalsIgnoreCase("root")) {

			try {
				Map<EObjectType, String> user_objectType = getObjectType(Integer.parseInt(objectTypeRelationship.get(EObjectType.RelationObject2Id)));

				if (!havePermissions('r', user_objectType.get(EObjectType.Rights), Integer.parseInt(user_objectType.get(EObjectType.Owner)), Integer.parseInt(user_objectType
						.get(EObjectType.Group))))
					throw new AccessDeniedException("You haven't enough permissions.");
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("The object2Id must be a number.");
			}
		}

		try {
			addObjectTypeRelationshipMoby.setString(1, objectTypeRelationship.get(EObjectType.RelationType)); // MobyObjectTypeRelationship_RelationshipType
			addObjectTypeRelationshipMoby.setInt(2, Integer.parseInt(objectTypeRelationship.get(EObjectType.RelationObject1Id))); // MobyObjectTypeRelationship_Object1Id
			addObjectTypeRelationshipMoby.setInt(3, Integer.parseInt(objectTypeRelationship.get(EObjectType.RelationObject2Id))); // MobyObjectTypeRelationship_Object2Id

			// Article name and description are optional. Missing or null-text values become SQL
			// NULL instead of being stored as text.
			if (objectTypeRelationship.get(EObjectType.RelationArticleName) != null && !objectTypeRelationship.get(EObjectType.RelationArticleName).toUpperCase().equals("NULL"))
				addObjectTypeRelationshipMoby.setString(4, objectTypeRelationship.get(EObjectType.RelationArticleName)); // MobyObjectTypeRelationship_ArticleName
			else
				addObjectTypeRelationshipMoby.setNull(4, java.sql.Types.VARCHAR);

			addObjectTypeRelationshipMoby.executeUpdate();

			// The INB row reuses the relationship's generated id, which getObjectTypeRelationship
			// later joins on.
			ResultSet rs = addObjectTypeRelationshipMoby.getGeneratedKeys();
			if (rs.first()) {
				addObjectTypeRelationshipINB.setInt(1, rs.getInt(1)); // INB_ObjectTypeRelationship_Id

				if (objectTypeRelationship.get(EObjectType.RelationDescription) != null && !objectTypeRelationship.get(EObjectType.RelationDescription).toUpperCase().equals("NULL"))
					addObjectTypeRelationshipINB.setString(2, objectTypeRelationship.get(EObjectType.RelationDescription)); // INB_ObjectTypeRelationship_Description
				else
					addObjectTypeRelationshipINB.setNull(2, java.sql.Types.VARCHAR);

				addObjectTypeRelationshipINB.executeUpdate();

				return true;
			} else
				throw new StorageCommunicationException("An error happened while creating the object type relationship.");

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Creates a service type with the same required fields and LSID scheme as object types, using
	 * servicetype as the LSID type. It records only the current user as owner in INB and reads the
	 * result back with getServiceType.
	 */
	public Map<EServiceType, String> addServiceType(Map<EServiceType, String> serviceType) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {

		if (serviceType == null)
			throw new IllegalArgumentException("serviceType mustn't be null.");

		if (user == -1)
			throw new AccessDeniedException("You must login into the system.");

		if (serviceType.get(EServiceType.Name) == null || serviceType.get(EServiceType.Name).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the serviceType Name.");

		if (serviceType.get(EServiceType.Description) == null || serviceType.get(EServiceType.Description).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the serviceType description.");

		if (serviceType.get(EServiceType.AuthorityURI) == null || serviceType.get(EServiceType.AuthorityURI).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the serviceType authorityURI.");

		if (serviceType.get(EServiceType.AuthorityEMail) == null || serviceType.get(EServiceType.AuthorityEMail).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the serviceType authorityEMail.");

		if (serviceType.get(EServiceType.LSID_Head) == null || serviceType.get(EServiceType.LSID_Head).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the LSID_Head.");

		if (serviceType.get(EServiceType.LSID_Domain) == null || serviceType.get(EServiceType.LSID_Domain).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the LSID_Domain.");

		try {
			// MobyServiceType
			addServiceTypeMoby.setString(1, serviceType.get(EServiceType.Name)); // MobyServiceType_Name
			addServiceTypeMoby.setString(2, serviceType.get(EServiceType.LSID_Head) + ":" + serviceType.get(EServiceType.LSID_Domain) + ":" + serviceType_LSIDType + ":"
					+ serviceType.get(EServiceType.Name)); // MobyServiceType_LSID

			if (serviceType.get(EServiceType.Description) != null && !serviceType.get(EServiceType.Description).toUpperCase().equals("NULL"))
				addServiceTypeMoby.setString(3, serviceType.get(EServiceType.Description)); // MobyServiceType_Description
			else
				addServiceTypeMoby.setNull(3, java.sql.Types.VARCHAR);

			addServiceTypeMoby.setString(4, serviceType.get(EServiceType.AuthorityURI)); // MobyServiceType_AuthorityURI
			addServiceTypeMoby.setString(5, serviceType.get(EServiceType.AuthorityEMail)); // MobyServiceType_AuthorityEMail
			addServiceTypeMoby.executeUpdate();

			ResultSet rs = addServiceTypeMoby.getGeneratedKeys();
			if (rs.first()) {
				// INBServiceType
				addServiceTypeINB.setInt(1, rs.getInt(1)); // INB_ServiceType_Id
				addServiceTypeINB.setInt(2, user); // INB_ServiceType_Owner
				addServiceTypeINB.executeUpdate();

				return getServiceType(rs.getInt(1));
			} else
				throw new StorageCommunicationException("An error happened while creating the service type.");

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Inserts a service relationship after checking that a non-root caller owns service1. The only
	 * check on service2 is that its id parses as a number. Returns true when the insert reports
	 * one row.
	 */
	public boolean addServiceTypeRelationship(Map<EServiceType, String> serviceTypeRelationship) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {

		if (serviceTypeRelationship == null)
			throw new IllegalArgumentException("serviceTypeRelationship mustn't be null.");

		if (user == -1)
			throw new AccessDeniedException("You must login into the system.");

		if (serviceTypeRelationship.get(EServiceType.RelationService1Id) == null || serviceTypeRelationship.get(EServiceType.RelationService1Id).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the service1Id.");

		if (serviceTypeRelationship.get(EServiceType.RelationService2Id) == null || serviceTypeRelationship.get(EServiceType.RelationService2Id).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the object2Id.");

		if (serviceTypeRelationship.get(EServiceType.RelationType) == null || serviceTypeRelationship.get(EServiceType.RelationType).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the relationship type.");

		if (!userType.equalsIgnoreCase("root")) {

			try {
				Map<EServiceType, String> serviceType = getServiceType(Integer.parseInt(serviceTypeRelationship.get(EServiceType.RelationService1Id)));

				// Compares ids directly: service types have no group or rights, so only the owner
				// or root passes.
				if (user != Integer.parseInt(serviceType.get(EServiceType.Owner)))
					throw new AccessDeniedException("You haven't enough permissions.");
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("The service1Id must be a number.");
			}
		}

		try {
			addServiceTypeRelationshipMoby.setString(1, serviceTypeRelationship.get(EServiceType.RelationType)); // MobyServiceTypeRelationship_RelationshipType
			addServiceTypeRelationshipMoby.setInt(2, Integer.parseInt(serviceTypeRelationship.get(EServiceType.RelationService1Id))); // MobyServiceTypeRelationship_Service1Id
			try {
				addServiceTypeRelationshipMoby.setInt(3, Integer.parseInt(serviceTypeRelationship.get(EServiceType.RelationService2Id))); // MobyServiceTypeRelationship_Service2Id
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("The service2Id must be a number.");
			}

			return addServiceTypeRelationshipMoby.executeUpdate() == 1;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Deletes an object type once a non-root caller passes the write check on the loaded type;
	 * loading it also requires read. The INB row goes first, and the Moby row is deleted only when
	 * exactly one INB row was removed. True means that delete also removed one row. For root, who
	 * skips the lookup, a missing id raises StorageCommunicationException and leaves the Moby
	 * table untouched.
	 */
	public boolean deleteObjectType(int objectTypeId) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {

		if (!userType.equalsIgnoreCase("root")) {
			Map<EObjectType, String> user_objectType = getObjectType(objectTypeId);

			if (!havePermissions('w', user_objectType.get(EObjectType.Rights), Integer.parseInt(user_objectType.get(EObjectType.Owner)), Integer.parseInt(user_objectType
					.get(EObjectType.Group))))
				throw new AccessDeniedException("You haven't enough permissions.");
		}

		try {
			deleteObjectTypeINB.setInt(1, objectTypeId); // INB_ObjectType_Id
			int rowsAffected = deleteObjectTypeINB.executeUpdate();

			if (rowsAffected == 1) {
				deleteObjectTypeMoby.setInt(1, objectTypeId); // MobyObjectType_Id
				return deleteObjectTypeMoby.executeUpdate() == 1;
			} else
				throw new StorageCommunicationException("An error happened while deleting the object type.");

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Finds matching types with getObjectTypesThatVerify and deletes each through
	 * deleteObjectType, counting successes. Types the caller may not delete are skipped silently.
	 * Any other failure ends the loop with earlier deletes still pending. An empty map is rejected
	 * here, although getObjectTypesThatVerify alone would treat it as matching everything.
	 */
	public int deleteObjectTypesThatVerify(Map<EObjectType, String> constraints) throws StorageCommunicationException, ResourceNotFoundException {

		if (constraints == null)
			throw new IllegalArgumentException("Constraints mustn't be null.");

		if (constraints.size() == 0)
			throw new IllegalArgumentException("You must specify one or more constraints.");

		int rowsAffected = 0;
		List<Map<EObjectType, String>> objectTypes = getObjectTypesThatVerify(constraints);

		for (Map<EObjectType, String> object : objectTypes) {
			try {
				if (deleteObjectType(Integer.parseInt(object.get(EObjectType.Id))))
					rowsAffected++;
			} catch (AccessDeniedException e) {
			}
		}

		return rowsAffected;
	}

	/**
	 * Loads the relationship first. For non-root callers this already demands read on both
	 * endpoints and throws ResourceNotFoundException for an unknown id. It then requires write on
	 * object1 and read on object2, the same rule as adding, and deletes the INB row before the
	 * Moby row.
	 */
	public boolean deleteObjectTypeRelationship(int objectTypeRelationshipId) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {

		Map<EObjectType, String> objectTypeRelationship = getObjectTypeRelationship(objectTypeRelationshipId);

		if (!userType.equalsIgnoreCase("root")) {
			Map<EObjectType, String> user_objectType = getObjectType(Integer.parseInt(objectTypeRelationship.get(EObjectType.RelationObject1Id)));

			if (!havePermissions('w', user_objectType.get(EObjectType.Rights), Integer.parseInt(user_objectType.get(EObjectType.Owner)), Integer.parseInt(user_objectType
					.get(EObjectType.Group))))
				throw new AccessDeniedException("You haven't enough permissions.");
		}

		if (!userType.equalsIgnoreCase("root")) {
			Map<EObjectType, String> user_objectType = getObjectType(Integer.parseInt(objectTypeRelationship.get(EObjectType.RelationObject2Id)));

			if (!havePermissions('r', user_objectType.get(EObjectType.Rights), Integer.parseInt(user_objectType.get(EObjectType.Owner)), Integer.parseInt(user_objectType
					.get(EObjectType.Group))))
				throw new AccessDeniedException("You haven't enough permissions.");
		}

		try {
			deleteObjectTypeRelationshipINB.setInt(1, objectTypeRelationshipId); // INB_ObjectTypeRelationship_Id
			int rowsAffected = deleteObjectTypeRelationshipINB.executeUpdate();

			if (rowsAffected == 1) {
				deleteObjectTypeRelationshipMoby.setInt(1, objectTypeRelationshipId); // MobyObjectTypeRelationship_Id
				return deleteObjectTypeRelationshipMoby.executeUpdate() == 1;
			} else
				throw new StorageCommunicationException("An error happened while deleting the object type relationship.");

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Null and empty maps are rejected by getObjectTypeRelationshipsThatVerify rather than here.
	 * Each match goes through deleteObjectTypeRelationship, and AccessDeniedException only skips
	 * that relationship.
	 */
	public int deleteObjectTypeRelationshipsThatVerify(Map<EObjectType, String> constraints) throws StorageCommunicationException, ResourceNotFoundException {

		List<Map<EObjectType, String>> objectTypeRelationships = getObjectTypeRelationshipsThatVerify(constraints);
		int rowsAffected = 0;

		for (Map<EObjectType, String> objectRelationship : objectTypeRelationships) {
			try {
				if (deleteObjectTypeRelationship(Integer.parseInt(objectRelationship.get(EObjectType.RelationId))))
					rowsAffected++;
			} catch (AccessDeniedException e) {
			}
		}

		return rowsAffected;
	}

	/**
	 * Only root or the recorded owner may delete a service type. The INB row goes first, and the
	 * Moby row is deleted only after exactly one INB row was removed.
	 */
	public boolean deleteServiceType(int serviceTypeId) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {

		if (!userType.equalsIgnoreCase("root")) {
			Map<EServiceType, String> serviceType = getServiceType(serviceTypeId);

			if (user != Integer.parseInt(serviceType.get(EServiceType.Owner)))
				throw new AccessDeniedException("You haven't enough permissions.");
		}

		try {
			deleteServiceTypeINB.setInt(1, serviceTypeId); // INB_ServiceType_Id
			int rowsAffected = deleteServiceTypeINB.executeUpdate();

			if (rowsAffected == 1) {
				deleteServiceTypeMoby.setInt(1, serviceTypeId); // MobyServiceType_Id
				return deleteServiceTypeMoby.executeUpdate() == 1;
			} else
				throw new StorageCommunicationException("An error happened while deleting the service type.");

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Same loop as deleteObjectTypesThatVerify. Because service reads apply no permission filter,
	 * every matched type reaches deleteServiceType, and types owned by others are dropped through
	 * its AccessDeniedException.
	 */
	public int deleteServiceTypesThatVerify(Map<EServiceType, String> constraints) throws StorageCommunicationException, ResourceNotFoundException {

		if (constraints == null)
			throw new IllegalArgumentException("Constraints mustn't be null.");

		if (constraints.size() == 0)
			throw new IllegalArgumentException("You must specify one or more constraints.");

		int rowsAffected = 0;
		List<Map<EServiceType, String>> serviceTypes = getServiceTypesThatVerify(constraints);

		for (Map<EServiceType, String> serviceType : serviceTypes) {
			try {
				if (deleteServiceType(Integer.parseInt(serviceType.get(EServiceType.Id))))
					rowsAffected++;
			} catch (AccessDeniedException e) {
			}
		}

		return rowsAffected;
	}

	/**
	 * Ownership of service1 decides. The relationship has only a Moby row, so a single delete
	 * finishes it, and true means one row was removed.
	 */
	public boolean deleteServiceTypeRelationship(int serviceTypeRelationshipId) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {

		Map<EServiceType, String> serviceTypeRelationship = getServiceTypeRelationship(serviceTypeRelationshipId);

		if (!userType.equalsIgnoreCase("root")) {
			Map<EServiceType, String> serviceType = getServiceType(Integer.parseInt(serviceTypeRelationship.get(EServiceType.RelationService1Id)));

			if (user != Integer.parseInt(serviceType.get(EServiceType.Owner)))
				throw new AccessDeniedException("You haven't enough permissions.");
		}

		try {
			deleteServiceTypeRelationshipMoby.setInt(1, serviceTypeRelationshipId); // MobyServiceTypeRelationship_Id
			return deleteServiceTypeRelationshipMoby.executeUpdate() == 1;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Each relationship id from the filtered read is deleted separately. AccessDeniedException for
	 * one relationship does not stop the rest.
	 */
	public int deleteServiceTypeRelationshipsThatVerify(Map<EServiceType, String> constraints) throws StorageCommunicationException, ResourceNotFoundException {

		List<Map<EServiceType, String>> serviceTypeRelationships = getServiceTypeRelationshipsThatVerify(constraints);
		int rowsAffected = 0;

		for (Map<EServiceType, String> serviceRelationship : serviceTypeRelationships) {
			try {
				if (deleteServiceTypeRelationship(Integer.parseInt(serviceRelationship.get(EServiceType.RelationId))))
					rowsAffected++;
			} catch (AccessDeniedException e) {
			}
		}

		return rowsAffected;
	}

	/**
	 * Runs the shared single-id statement. For non-root callers it throws AccessDeniedException
	 * unless havePermissions grants read from columns 7 to 9, before any map is built. The
	 * returned map holds all ten fields as strings. Other methods call this as a combined
	 * existence and read check and ignore the result.
	 */
	public Map<EObjectType, String> getObjectType(int objectTypeId) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {

		try {
			getObjectType.setInt(1, objectTypeId); // MobyObjectType_Id
			ResultSet rs = getObjectType.executeQuery();

			if (rs.first()) {
				if (!userType.equalsIgnoreCase("root")) {
					int owner = rs.getInt(7); // INB_ObjectType_Owner
					int group = rs.getInt(8); // INB_ObjectType_Group
					String rights = rs.getString(9); // INB_ObjectType_Rights

					if (!havePermissions('r', rights, owner, group))
						throw new AccessDeniedException("You haven't enough permissions.");
				}

				Map<EObjectType, String> objectType = new HashMap<EObjectType, String>();

				objectType.put(EObjectType.Id, rs.getString(1)); // MobyObjectType_Id
				objectType.put(EObjectType.Name, rs.getString(2)); // MobyObjectType_Name
				objectType.put(EObjectType.LSID, rs.getString(3)); // MobyObjectType_LSID
				objectType.put(EObjectType.Description, rs.getString(4)); // MobyObjectType_Description
				objectType.put(EObjectType.AuthorityURI, rs.getString(5)); // MobyObjectType_AuthorityURI
				objectType.put(EObjectType.AuthorityEMail, rs.getString(6)); // MobyObjectType_AuthorityEMail
				objectType.put(EObjectType.Owner, rs.getString(7)); // INB_ObjectType_Owner
				objectType.put(EObjectType.Group, rs.getString(8)); // INB_ObjectType_Group
				objectType.put(EObjectType.Rights, rs.getString(9)); // INB_ObjectType_Rights
				objectType.put(EObjectType.CreationTime, rs.getString(10)); // INB_ObjectType_CreationTime

				return objectType;
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

		// Reached only when the query returned no row; a found row either returns or throws above.
		throw new ResourceNotFoundException("The object type doesn't exist.");
	}

	/**
	 * Lists every joined type row and keeps those the caller may read. Unlike getObjectType,
	 * unreadable rows are skipped rather than raising AccessDeniedException, so an empty list
	 * means none exist or none are readable.
	 */
	public List<Map<EObjectType, String>> getObjectTypes() throws StorageCommunicationException {
		List<Map<EObjectType, String>> objectTypes = new ArrayList<Map<EObjectType, String>>();

		try {
			ResultSet rs = getObjectTypes.executeQuery();

			while (rs.next()) {

				int owner = rs.getInt(7); // INB_ObjectType_Owner
				int group = rs.getInt(8); // INB_ObjectType_Group
				String rights = rs.getString(9); // INB_ObjectType_Rights

				if (userType.equalsIgnoreCase("root") || havePermissions('r', rights, owner, group)) {
					Map<EObjectType, String> objectType = new HashMap<EObjectType, String>();

					objectType.put(EObjectType.Id, rs.getString(1)); // MobyObjectType_Id
					objectType.put(EObjectType.Name, rs.getString(2)); // MobyObjectType_Name
					objectType.put(EObjectType.LSID, rs.getString(3)); // MobyObjectType_LSID
					objectType.put(EObjectType.Description, rs.getString(4)); // MobyObjectType_Description
					objectType.put(EObjectType.AuthorityURI, rs.getString(5)); // MobyObjectType_AuthorityURI
					objectType.put(EObjectType.AuthorityEMail, rs.getString(6)); // MobyObjectType_AuthorityEMail
					objectType.put(EObjectType.Owner, rs.getString(7)); // INB_ObjectType_Owner
					objectType.put(EObjectType.Group, rs.getString(8)); // INB_ObjectType_Group
					objectType.put(EObjectType.Rights, rs.getString(9)); // INB_ObjectType_Rights
					objectType.put(EObjectType.CreationTime, rs.getString(10)); // INB_ObjectType_CreationTime

					objectTypes.add(objectType);
				}

			}

			return objectTypes;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

	}

	/**
	 * Builds a WHERE clause from the constraint map. Each present key adds column = ? with its
	 * value, or column IS NULL when the value is null or the text null, and the relationship keys
	 * choose the base query. Rows are read-filtered as in getObjectTypes, and the statement is
	 * closed afterwards. An empty map returns getObjectTypes().
	 */
	public List<Map<EObjectType, String>> getObjectTypesThatVerify(Map<EObjectType, String> constraints) throws StorageCommunicationException {

		if (constraints == null)
			throw new IllegalArgumentException("Constraints mustn't be null.");

		List<Map<EObjectType, String>> objectTypes = new ArrayList<Map<EObjectType, String>>();

		if (constraints.size() == 0)
			return getObjectTypes();

		// Set to 1 when a relationship-joined base query is used, so the six relationship columns
		// exist and are copied into each map; set to 0 for the plain query.
		int relationshipConstraint = 1;
		String getObjectTypesWithConstraintsQuery;
		// Values bound to the '?' placeholders, in order
		List<String> parameters = new ArrayList<String>();

		// A real RelationObject1Id value takes precedence over RelationObject2Id. If both are
		// given, both filters apply to the same row of the join on object2_id.
		if (constraints.containsKey(EObjectType.RelationObject1Id) && constraints.get(EObjectType.RelationObject1Id) != null
				&& !constraints.get(EObjectType.RelationObject1Id).equalsIgnoreCase("null")) {
			// Example: RelationObject1Id=5 joins relationships on object2_id and filters
			// object1_id=5. A relationship from 5 to 9 then yields type 9 with RelationObject1Id 5
			// and RelationObject2Id 9.
			getObjectTypesWithConstraintsQuery = this.getObjectTypesWithConstraintsQueryObj1;
		} else if (constraints.containsKey(EObjectType.RelationObject2Id) && constraints.get(EObjectType.RelationObject2Id) != null
				&& !constraints.get(EObjectType.RelationObject2Id).equalsIgnoreCase("null")) {
			getObjectTypesWithConstraintsQuery = this.getObjectTypesWithConstraintsQueryObj2;
		} else {
			getObjectTypesWithConstraintsQuery = this.getObjectTypesWithConstraintsQuery;
			relationshipConstraint = 0;
		}

		// Clause order below fixes the parameter order, so any new key must append its clause and
		// its value together.
		if (constraints.containsKey(EObjectType.Id)) {
			if (constraints.get(EObjectType.Id) != null && !constraints.get(EObjectType.Id).toUpperCase().equals("NULL")) {
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectType_Id + " = ? AND ";
				parameters.add(constraints.get(EObjectType.Id));
			} else
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectType_Id + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.Name)) {
			if (constraints.get(EObjectType.Name) != null && !constraints.get(EObjectType.Name).toUpperCase().equals("NULL")) {
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectType_Name + " = ? AND ";
				parameters.add(constraints.get(EObjectType.Name));
			} else
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectType_Name + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.LSID)) {
			if (constraints.get(EObjectType.LSID) != null && !constraints.get(EObjectType.LSID).toUpperCase().equals("NULL")) {
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectType_LSID + " = ? AND ";
				parameters.add(constraints.get(EObjectType.LSID));
			} else
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectType_LSID + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.Description)) {
			if (constraints.get(EObjectType.Description) != null && !constraints.get(EObjectType.Description).toUpperCase().equals("NULL")) {
				// Qualified because the relationship-joined queries also expose the INB
				// relationship description column.
				getObjectTypesWithConstraintsQuery += this.MobyObjectDB + "." + this.MobyObjectTypeTable + "." + this.Moby_ObjectType_Description + " = ? AND ";
				parameters.add(constraints.get(EObjectType.Description));
			} else
				getObjectTypesWithConstraintsQuery += this.MobyObjectDB + "." + this.MobyObjectTypeTable + "." + this.Moby_ObjectType_Description + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.AuthorityURI)) {
			if (constraints.get(EObjectType.AuthorityURI) != null && !constraints.get(EObjectType.AuthorityURI).toUpperCase().equals("NULL")) {
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectType_AuthorityURI + " = ? AND ";
				parameters.add(constraints.get(EObjectType.AuthorityURI));
			} else
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectType_AuthorityURI + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.AuthorityEMail)) {
			if (constraints.get(EObjectType.AuthorityEMail) != null && !constraints.get(EObjectType.AuthorityEMail).toUpperCase().equals("NULL")) {
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectType_AuthorityEMail + " = ? AND ";
				parameters.add(constraints.get(EObjectType.AuthorityEMail));
			} else
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectType_AuthorityEMail + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.Owner)) {
			if (constraints.get(EObjectType.Owner) != null && !constraints.get(EObjectType.Owner).toUpperCase().equals("NULL")) {
				getObjectTypesWithConstraintsQuery += this.INB_ObjectType_Owner + " = ? AND ";
				parameters.add(constraints.get(EObjectType.Owner));
			} else
				getObjectTypesWithConstraintsQuery += this.INB_ObjectType_Owner + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.Group)) {
			if (constraints.get(EObjectType.Group) != null && !constraints.get(EObjectType.Group).toUpperCase().equals("NULL")) {
				getObjectTypesWithConstraintsQuery += this.INB_ObjectType_Group + " = ? AND ";
				parameters.add(constraints.get(EObjectType.Group));
			} else
				getObjectTypesWithConstraintsQuery += this.INB_ObjectType_Group + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.Rights)) {
			if (constraints.get(EObjectType.Rights) != null && !constraints.get(EObjectType.Rights).toUpperCase().equals("NULL")) {
				getObjectTypesWithConstraintsQuery += this.INB_ObjectType_Rights + " = ? AND ";
				parameters.add(constraints.get(EObjectType.Rights));
			} else
				getObjectTypesWithConstraintsQuery += this.INB_ObjectType_Rights + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.CreationTime)) {
			if (constraints.get(EObjectType.CreationTime) != null && !constraints.get(EObjectType.CreationTime).toUpperCase().equals("NULL")) {
				getObjectTypesWithConstraintsQuery += this.INB_ObjectType_CreationTime + " = ? AND ";
				parameters.add(constraints.get(EObjectType.CreationTime));
			} else
				getObjectTypesWithConstraintsQuery += this.INB_ObjectType_CreationTime + " IS NULL AND ";
		}

		// With relationshipConstraint 0, this branch runs only when the key is present with a null
		// or null-text value, since a real value would have chosen the Obj1 query.
		if (constraints.containsKey(EObjectType.RelationObject1Id)) {
			if (relationshipConstraint == 0) {
				// No relationship join: keep only object types that aren't the second member of a relationship
				getObjectTypesWithConstraintsQuery += "NOT EXISTS (SELECT * FROM " + this.MobyObjectDB + "." + this.MobyObjectTypeRelationshipTable + " WHERE "
						+ this.Moby_ObjectTypeRelationship_Object2Id + "=" + this.Moby_ObjectType_Id;

				// With a relation type, only relationships whose type ends with it count, because
				// the value is prefixed with %. For example, isa matches a:b:isa.
				if (constraints.get(EObjectType.RelationType) != null && !constraints.get(EObjectType.RelationType).equalsIgnoreCase("null")) {
					getObjectTypesWithConstraintsQuery += " AND " + this.Moby_ObjectTypeRelationship_RelationshipType + " LIKE ?) AND ";
					parameters.add("%" + constraints.get(EObjectType.RelationType));
				} else
					getObjectTypesWithConstraintsQuery += ") AND ";
			} else {
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectTypeRelationship_Object1Id + " = ? AND ";
				parameters.add(constraints.get(EObjectType.RelationObject1Id));
			}
		}

		if (constraints.containsKey(EObjectType.RelationObject2Id)) {
			if (relationshipConstraint == 0) {
				// No relationship join: keep only object types that aren't the first member of a relationship
				getObjectTypesWithConstraintsQuery += "NOT EXISTS (SELECT * FROM " + this.MobyObjectDB + "." + this.MobyObjectTypeRelationshipTable + " WHERE "
						+ this.Moby_ObjectTypeRelationship_Object1Id + "=" + this.Moby_ObjectType_Id;

				if (constraints.get(EObjectType.RelationType) != null && !constraints.get(EObjectType.RelationType).equalsIgnoreCase("null")) {
					getObjectTypesWithConstraintsQuery += " AND " + this.Moby_ObjectTypeRelationship_RelationshipType + " LIKE ?) AND ";
					parameters.add("%" + constraints.get(EObjectType.RelationType));
				} else
					getObjectTypesWithConstraintsQuery += ") AND ";
			} else {
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectTypeRelationship_Object2Id + " = ? AND ";
				parameters.add(constraints.get(EObjectType.RelationObject2Id));
			}
		}

		// RelationType becomes a separate filter only when there is a relationship join. Without
		// one it was already folded into the NOT EXISTS subqueries, and if neither relationship
		// key was given it is ignored.
		if (constraints.containsKey(EObjectType.RelationType) && relationshipConstraint != 0) {
			if (constraints.get(EObjectType.RelationType) != null && !constraints.get(EObjectType.RelationType).toUpperCase().equals("NULL")) {
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectTypeRelationship_RelationshipType + " LIKE ? AND ";
				parameters.add("%" + constraints.get(EObjectType.RelationType));
			} else
				getObjectTypesWithConstraintsQuery += this.Moby_ObjectTypeRelationship_RelationshipType + " IS NULL AND ";
		}

		// Removes the last AND. The query ends in AND plus a space, so the characters from
		// length-4 to length-1 read AND, and cutting four characters leaves a trailing space. For
		// example, ...object_type = ? AND becomes ...object_type = ? before the semicolon.
		if (getObjectTypesWithConstraintsQuery.substring(getObjectTypesWithConstraintsQuery.length() - 4, getObjectTypesWithConstraintsQuery.length() - 1).equals("AND"))
			getObjectTypesWithConstraintsQuery = getObjectTypesWithConstraintsQuery.substring(0, getObjectTypesWithConstraintsQuery.length() - 4);

		getObjectTypesWithConstraintsQuery += ";";

		try {

			// Prepared per call because the text depends on the constraints. It is closed in the
			// finally block whether the loop returns or throws.
			PreparedStatement stmt = con.prepareStatement(getObjectTypesWithConstraintsQuery);
			try {
			for (int index = 0; index < parameters.size(); index++)
				stmt.setString(index + 1, parameters.get(index));
			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {

				int owner = rs.getInt(7); // INB_ObjectType_Owner
				int group = rs.getInt(8); // INB_ObjectType_Group
				String rights = rs.getString(9); // INB_ObjectType_Rights

				if (userType.equalsIgnoreCase("root") || havePermissions('r', rights, owner, group)) {
					Map<EObjectType, String> objectType = new HashMap<EObjectType, String>();

					objectType.put(EObjectType.Id, rs.getString(1)); // MobyObjectType_Id
					objectType.put(EObjectType.Name, rs.getString(2)); // MobyObjectType_Name
					objectType.put(EObjectType.LSID, rs.getString(3)); // MobyObjectType_LSID
					objectType.put(EObjectType.Description, rs.getString(4)); // MobyObjectType_Description
					objectType.put(EObjectType.AuthorityURI, rs.getString(5)); // MobyObjectType_AuthorityURI
					objectType.put(EObjectType.AuthorityEMail, rs.getString(6)); // MobyObjectType_AuthorityEMail
					objectType.put(EObjectType.Owner, rs.getString(7)); // INB_ObjectType_Owner
					objectType.put(EObjectType.Group, rs.getString(8)); // INB_ObjectType_Group
					objectType.put(EObjectType.Rights, rs.getString(9)); // INB_ObjectType_Rights
					objectType.put(EObjectType.CreationTime, rs.getString(10)); // INB_ObjectType_CreationTime

					// Relationship fields are read only when the joined query supplied columns 11
					// to 16. One type can appear once per matching relationship.
					if (relationshipConstraint != 0) {
						objectType.put(EObjectType.RelationId, rs.getString(11)); // MobyObjectTypeRelationship_Id
						// Only the part after the last colon of the stored relationship type is
						// kept; for example, a:b:isa becomes isa.
						if (rs.getString(12).contains(":"))
							objectType.put(EObjectType.RelationType, rs.getString(12).substring(rs.getString(12).lastIndexOf(":") + 1, rs.getString(12).length())); // MobyObjectTypeRelationship_RelationshipType
						else
							objectType.put(EObjectType.RelationType, rs.getString(12));
						objectType.put(EObjectType.RelationObject1Id, rs.getString(13)); // MobyObjectTypeRelationship_Object1Id
						objectType.put(EObjectType.RelationObject2Id, rs.getString(14)); // MobyObjectTypeRelationship_Object2Id
						objectType.put(EObjectType.RelationArticleName, rs.getString(15)); // MobyObjectTypeRelationship_ArticleName
						objectType.put(EObjectType.RelationDescription, rs.getString(16)); // INB_ObjectTypeRelationship_Description
					}

					objectTypes.add(objectType);
				}
			}

			return objectTypes;
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Reads one relationship with its INB description. For non-root callers, both endpoint types
	 * are loaded only to trigger getObjectType's read check. An unreadable endpoint throws
	 * AccessDeniedException, and a dangling one throws ResourceNotFoundException.
	 */
	public Map<EObjectType, String> getObjectTypeRelationship(int objectTypeRelationshipId) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {

		try {
			getObjectTypeRelationship.setInt(1, objectTypeRelationshipId); // MobyObjectTypeRelationship_Id
			ResultSet rs = getObjectTypeRelationship.executeQuery();

			if (rs.first()) {

				if (!userType.equalsIgnoreCase("root")) {
					getObjectType(rs.getInt(3)); // MobyObjectTypeRelationship_Object1Id
					getObjectType(rs.getInt(4)); // MobyObjectTypeRelationship_Object2Id
				}

				Map<EObjectType, String> objectTypeRelationship = new HashMap<EObjectType, String>();

				objectTypeRelationship.put(EObjectType.RelationId, rs.getString(1)); // MobyObjectTypeRelationship_Id

				if (rs.getString(2).contains(":"))
					objectTypeRelationship.put(EObjectType.RelationType, rs.getString(2).substring(rs.getString(2).lastIndexOf(":") + 1, rs.getString(2).length())); // MobyObjectTypeRelationship_RelationshipType
				else
					objectTypeRelationship.put(EObjectType.RelationType, rs.getString(2));

				objectTypeRelationship.put(EObjectType.RelationObject1Id, rs.getString(3)); // MobyObjectTypeRelationship_Object1Id
				objectTypeRelationship.put(EObjectType.RelationObject2Id, rs.getString(4)); // MobyObjectTypeRelationship_Object2Id
				objectTypeRelationship.put(EObjectType.RelationArticleName, rs.getString(5)); // MobyObjectTypeRelationship_ArticleName
				objectTypeRelationship.put(EObjectType.RelationDescription, rs.getString(6)); // INB_ObjectTypeRelationship_Description

				return objectTypeRelationship;
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

		throw new ResourceNotFoundException("The object type relationship doesn't exist.");
	}

	/**
	 * Filters relationships by any of six keys, matching the relation type as a suffix through
	 * LIKE %value. Rows whose endpoints the caller cannot read are dropped. An empty map is
	 * rejected rather than listing everything; getObjectTypeRelationships does the full listing.
	 */
	public List<Map<EObjectType, String>> getObjectTypeRelationshipsThatVerify(Map<EObjectType, String> constraints) throws StorageCommunicationException, ResourceNotFoundException {

		if (constraints == null)
			throw new IllegalArgumentException("Constraints mustn't be null.");

		List<Map<EObjectType, String>> objectTypeRelationships = new ArrayList<Map<EObjectType, String>>();

		if (constraints.size() == 0)
			throw new IllegalArgumentException("You must specify the constraints.");

		String getObjectTypeRelationshipsWithConstraintsQuery = this.getObjectTypeRelationshipsWithConstraintsQuery;
		// Values bound to the '?' placeholders, in order
		List<String> parameters = new ArrayList<String>();

		if (constraints.containsKey(EObjectType.RelationId)) {
			if (constraints.get(EObjectType.RelationId) != null && !constraints.get(EObjectType.RelationId).toUpperCase().equals("NULL")) {
				getObjectTypeRelationshipsWithConstraintsQuery += this.Moby_ObjectTypeRelationship_Id + " = ? AND ";
				parameters.add(constraints.get(EObjectType.RelationId));
			} else
				getObjectTypeRelationshipsWithConstraintsQuery += this.Moby_ObjectTypeRelationship_Id + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.RelationType)) {
			if (constraints.get(EObjectType.RelationType) != null && !constraints.get(EObjectType.RelationType).toUpperCase().equals("NULL")) {
				getObjectTypeRelationshipsWithConstraintsQuery += this.Moby_ObjectTypeRelationship_RelationshipType + " LIKE ? AND ";
				parameters.add("%" + constraints.get(EObjectType.RelationType));
			} else
				getObjectTypeRelationshipsWithConstraintsQuery += this.Moby_ObjectTypeRelationship_RelationshipType + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.RelationObject1Id)) {
			if (constraints.get(EObjectType.RelationObject1Id) != null && !constraints.get(EObjectType.RelationObject1Id).toUpperCase().equals("NULL")) {
				getObjectTypeRelationshipsWithConstraintsQuery += this.Moby_ObjectTypeRelationship_Object1Id + " = ? AND ";
				parameters.add(constraints.get(EObjectType.RelationObject1Id));
			} else
				getObjectTypeRelationshipsWithConstraintsQuery += this.Moby_ObjectTypeRelationship_Object1Id + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.RelationObject2Id)) {
			if (constraints.get(EObjectType.RelationObject2Id) != null && !constraints.get(EObjectType.RelationObject2Id).toUpperCase().equals("NULL")) {
				getObjectTypeRelationshipsWithConstraintsQuery += this.Moby_ObjectTypeRelationship_Object2Id + " = ? AND ";
				parameters.add(constraints.get(EObjectType.RelationObject2Id));
			} else
				getObjectTypeRelationshipsWithConstraintsQuery += this.Moby_ObjectTypeRelationship_Object2Id + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.RelationArticleName)) {
			if (constraints.get(EObjectType.RelationArticleName) != null && !constraints.get(EObjectType.RelationArticleName).toUpperCase().equals("NULL")) {
				getObjectTypeRelationshipsWithConstraintsQuery += this.Moby_ObjectTypeRelationship_ArticleName + " = ? AND ";
				parameters.add(constraints.get(EObjectType.RelationArticleName));
			} else
				getObjectTypeRelationshipsWithConstraintsQuery += this.Moby_ObjectTypeRelationship_ArticleName + " IS NULL AND ";
		}

		if (constraints.containsKey(EObjectType.RelationDescription)) {
			if (constraints.get(EObjectType.RelationDescription) != null && !constraints.get(EObjectType.RelationDescription).toUpperCase().equals("NULL")) {
				getObjectTypeRelationshipsWithConstraintsQuery += this.INB_ObjectTypeRelationship_Description + " = ? AND ";
				parameters.add(constraints.get(EObjectType.RelationDescription));
			} else
				getObjectTypeRelationshipsWithConstraintsQuery += this.INB_ObjectTypeRelationship_Description + " IS NULL AND ";
		}

		if (getObjectTypeRelationshipsWithConstraintsQuery.substring(getObjectTypeRelationshipsWithConstraintsQuery.length() - 4, getObjectTypeRelationshipsWithConstraintsQuery.length() - 1)
				.equals("AND"))
			getObjectTypeRelationshipsWithConstraintsQuery = getObjectTypeRelationshipsWithConstraintsQuery.substring(0, getObjectTypeRelationshipsWithConstraintsQuery.length() - 4);

		getObjectTypeRelationshipsWithConstraintsQuery += ";";

		try {

			PreparedStatement stmt = con.prepareStatement(getObjectTypeRelationshipsWithConstraintsQuery);
			try {
			for (int index = 0; index < parameters.size(); index++)
				stmt.setString(index + 1, parameters.get(index));
			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {

				boolean hasPermissions = true;

				// Endpoint checks reuse getObjectType. AccessDeniedException marks the row as
				// hidden, but ResourceNotFoundException for a vanished endpoint ends the whole
				// call.
				if (!userType.equalsIgnoreCase("root")) {
					try {
						getObjectType(rs.getInt(3)); // MobyObjectTypeRelationship_Object1Id
						getObjectType(rs.getInt(4)); // MobyObjectTypeRelationship_Object2Id
					} catch (AccessDeniedException e) {
						hasPermissions = false;
					}
				}

				if (hasPermissions) {
					Map<EObjectType, String> objectTypeRelationship = new HashMap<EObjectType, String>();

					objectTypeRelationship.put(EObjectType.RelationId, rs.getString(1)); // MobyObjectTypeRelationship_Id
					if (rs.getString(2).contains(":"))
						objectTypeRelationship.put(EObjectType.RelationType, rs.getString(2).substring(rs.getString(2).lastIndexOf(":") + 1, rs.getString(2).length())); // MobyObjectTypeRelationship_RelationshipType
					else
						objectTypeRelationship.put(EObjectType.RelationType, rs.getString(2));

					objectTypeRelationship.put(EObjectType.RelationObject1Id, rs.getString(3)); // MobyObjectTypeRelationship_Object1Id
					objectTypeRelationship.put(EObjectType.RelationObject2Id, rs.getString(4)); // MobyObjectTypeRelationship_Object2Id
					objectTypeRelationship.put(EObjectType.RelationArticleName, rs.getString(5)); // MobyObjectTypeRelationship_ArticleName
					objectTypeRelationship.put(EObjectType.RelationDescription, rs.getString(6)); // INB_ObjectTypeRelationship_Description

					objectTypeRelationships.add(objectTypeRelationship);
				}
			}

			return objectTypeRelationships;
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Lists all relationships by cutting the trailing AND from the base constraint query, so only
	 * the join on assertion id remains. No parameters are involved, hence a plain Statement. Rows
	 * are filtered by endpoint readability as in the constraint variant.
	 */
	public List<Map<EObjectType, String>> getObjectTypeRelationships() throws StorageCommunicationException, ResourceNotFoundException {

		List<Map<EObjectType, String>> objectTypeRelationships = new ArrayList<Map<EObjectType, String>>();

		String getObjectTypeRelationshipsWithConstraintsQuery = this.getObjectTypeRelationshipsWithConstraintsQuery;

		if (getObjectTypeRelationshipsWithConstraintsQuery.substring(getObjectTypeRelationshipsWithConstraintsQuery.length() - 4, getObjectTypeRelationshipsWithConstraintsQuery.length() - 1)
				.equals("AND"))
			getObjectTypeRelationshipsWithConstraintsQuery = getObjectTypeRelationshipsWithConstraintsQuery.substring(0, getObjectTypeRelationshipsWithConstraintsQuery.length() - 4);

		getObjectTypeRelationshipsWithConstraintsQuery += ";";

		try {

			Statement stmt = con.createStatement();
			try {
			ResultSet rs = stmt.executeQuery(getObjectTypeRelationshipsWithConstraintsQuery);

			while (rs.next()) {

				boolean hasPermissions = true;

				if (!userType.equalsIgnoreCase("root")) {
					try {
						getObjectType(rs.getInt(3)); // MobyObjectTypeRelationship_Object1Id
						getObjectType(rs.getInt(4)); // MobyObjectTypeRelationship_Object2Id
					} catch (AccessDeniedException e) {
						hasPermissions = false;
					}
				}

				if (hasPermissions) {
					Map<EObjectType, String> objectTypeRelationship = new HashMap<EObjectType, String>();

					objectTypeRelationship.put(EObjectType.RelationId, rs.getString(1)); // MobyObjectTypeRelationship_Id
					if (rs.getString(2).contains(":"))
						objectTypeRelationship.put(EObjectType.RelationType, rs.getString(2).substring(rs.getString(2).lastIndexOf(":") + 1, rs.getString(2).length())); // MobyObjectTypeRelationship_RelationshipType
					else
						objectTypeRelationship.put(EObjectType.RelationType, rs.getString(2));

					objectTypeRelationship.put(EObjectType.RelationObject1Id, rs.getString(3)); // MobyObjectTypeRelationship_Object1Id
					objectTypeRelationship.put(EObjectType.RelationObject2Id, rs.getString(4)); // MobyObjectTypeRelationship_Object2Id
					objectTypeRelationship.put(EObjectType.RelationArticleName, rs.getString(5)); // MobyObjectTypeRelationship_ArticleName
					objectTypeRelationship.put(EObjectType.RelationDescription, rs.getString(6)); // INB_ObjectTypeRelationship_Description

					objectTypeRelationships.add(objectTypeRelationship);
				}
			}

			return objectTypeRelationships;
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Returns the eight service columns for one id with no rights check. A missing id raises
	 * ResourceNotFoundException.
	 */
	public Map<EServiceType, String> getServiceType(int serviceTypeId) throws StorageCommunicationException, ResourceNotFoundException {

		try {
			getServiceType.setInt(1, serviceTypeId); // MobyServiceType_Id
			ResultSet rs = getServiceType.executeQuery();

			if (rs.first()) {
				Map<EServiceType, String> serviceType = new HashMap<EServiceType, String>();

				serviceType.put(EServiceType.Id, rs.getString(1)); // MobyServiceType_Id
				serviceType.put(EServiceType.Name, rs.getString(2)); // MobyServiceType_Name
				serviceType.put(EServiceType.LSID, rs.getString(3)); // MobyServiceType_LSID
				serviceType.put(EServiceType.Description, rs.getString(4)); // MobyServiceType_Description
				serviceType.put(EServiceType.AuthorityURI, rs.getString(5)); // MobyServiceType_AuthorityURI
				serviceType.put(EServiceType.AuthorityEMail, rs.getString(6)); // MobyServiceType_AuthorityEMail
				serviceType.put(EServiceType.Owner, rs.getString(7)); // INB_ServiceType_Owner
				serviceType.put(EServiceType.CreationTime, rs.getString(8)); // INB_ServiceType_CreationTime

				return serviceType;
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

		throw new ResourceNotFoundException("The user doesn't exist.");
	}

	/**
	 * Lists every service type, with no filtering by owner or permission.
	 */
	public List<Map<EServiceType, String>> getServiceTypes() throws StorageCommunicationException {
		List<Map<EServiceType, String>> servicesTypes = new ArrayList<Map<EServiceType, String>>();

		try {
			ResultSet rs = getServiceTypes.executeQuery();

			while (rs.next()) {
				Map<EServiceType, String> serviceType = new HashMap<EServiceType, String>();

				serviceType.put(EServiceType.Id, rs.getString(1)); // MobyServiceType_Id
				serviceType.put(EServiceType.Name, rs.getString(2)); // MobyServiceType_Name
				serviceType.put(EServiceType.LSID, rs.getString(3)); // MobyServiceType_LSID
				serviceType.put(EServiceType.Description, rs.getString(4)); // MobyServiceType_Description
				serviceType.put(EServiceType.AuthorityURI, rs.getString(5)); // MobyServiceType_AuthorityURI
				serviceType.put(EServiceType.AuthorityEMail, rs.getString(6)); // MobyServiceType_AuthorityEMail
				serviceType.put(EServiceType.Owner, rs.getString(7)); // INB_ServiceType_Owner
				serviceType.put(EServiceType.CreationTime, rs.getString(8)); // INB_ServiceType_CreationTime

				servicesTypes.add(serviceType);
			}

			return servicesTypes;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Built like getObjectTypesThatVerify but over the service tables, with two differences. In
	 * the joined case the relation type is matched exactly with = ?, and no row is filtered by
	 * permission.
	 */
	public List<Map<EServiceType, String>> getServiceTypesThatVerify(Map<EServiceType, String> constraints) throws StorageCommunicationException {

		if (constraints == null)
			throw new IllegalArgumentException("Constraints mustn't be null.");

		List<Map<EServiceType, String>> servicesTypes = new ArrayList<Map<EServiceType, String>>();

		if (constraints.size() == 0)
			return getServiceTypes();

		int relationshipConstraint = 1;
		String getServiceTypesWithConstraintsQuery;
		// Values bound to the '?' placeholders, in order
		List<String> parameters = new ArrayList<String>();

		// Srv1 is joined on service2_id, so RelationService1Id=3 returns the services that
		// relationships from service 3 point to. Srv2 works the other way round.
		if (constraints.containsKey(EServiceType.RelationService1Id) && constraints.get(EServiceType.RelationService1Id) != null
				&& !constraints.get(EServiceType.RelationService1Id).equalsIgnoreCase("null")) {
			getServiceTypesWithConstraintsQuery = this.getServiceTypesWithConstraintsQuerySrv1;
		} else if (constraints.containsKey(EServiceType.RelationService2Id) && constraints.get(EServiceType.RelationService2Id) != null
				&& !constraints.get(EServiceType.RelationService2Id).equalsIgnoreCase("null")) {
			getServiceTypesWithConstraintsQuery = this.getServiceTypesWithConstraintsQuerySrv2;
		} else {
			getServiceTypesWithConstraintsQuery = this.getServiceTypesWithConstraintsQuery;
			relationshipConstraint = 0;
		}

		if (constraints.containsKey(EServiceType.Id)) {
			if (constraints.get(EServiceType.Id) != null && !constraints.get(EServiceType.Id).toUpperCase().equals("NULL")) {
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceType_Id + " = ? AND ";
				parameters.add(constraints.get(EServiceType.Id));
			} else
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceType_Id + " IS NULL AND ";
		}

		if (constraints.containsKey(EServiceType.Name)) {
			if (constraints.get(EServiceType.Name) != null && !constraints.get(EServiceType.Name).toUpperCase().equals("NULL")) {
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceType_Name + " = ? AND ";
				parameters.add(constraints.get(EServiceType.Name));
			} else
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceType_Name + " IS NULL AND ";
		}

		if (constraints.containsKey(EServiceType.LSID)) {
			if (constraints.get(EServiceType.LSID) != null && !constraints.get(EServiceType.LSID).toUpperCase().equals("NULL")) {
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceType_LSID + " = ? AND ";
				parameters.add(constraints.get(EServiceType.LSID));
			} else
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceType_LSID + " IS NULL AND ";
		}

		if (constraints.containsKey(EServiceType.Description)) {
			if (constraints.get(EServiceType.Description) != null && !constraints.get(EServiceType.Description).toUpperCase().equals("NULL")) {
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceType_Description + " = ? AND ";
				parameters.add(constraints.get(EServiceType.Description));
			} else
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceType_Description + " IS NULL AND ";
		}

		if (constraints.containsKey(EServiceType.AuthorityURI)) {
			if (constraints.get(EServiceType.AuthorityURI) != null && !constraints.get(EServiceType.AuthorityURI).toUpperCase().equals("NULL")) {
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceType_AuthorityURI + " = ? AND ";
				parameters.add(constraints.get(EServiceType.AuthorityURI));
			} else
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceType_AuthorityURI + " IS NULL AND ";
		}

		if (constraints.containsKey(EServiceType.AuthorityEMail)) {
			if (constraints.get(EServiceType.AuthorityEMail) != null && !constraints.get(EServiceType.AuthorityEMail).toUpperCase().equals("NULL")) {
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceType_AuthorityEMail + " = ? AND ";
				parameters.add(constraints.get(EServiceType.AuthorityEMail));
			} else
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceType_AuthorityEMail + " IS NULL AND ";
		}

		if (constraints.containsKey(EServiceType.Owner)) {
			if (constraints.get(EServiceType.Owner) != null && !constraints.get(EServiceType.Owner).toUpperCase().equals("NULL")) {
				getServiceTypesWithConstraintsQuery += this.INB_ServiceType_Owner + " = ? AND ";
				parameters.add(constraints.get(EServiceType.Owner));
			} else
				getServiceTypesWithConstraintsQuery += this.INB_ServiceType_Owner + " IS NULL AND ";
		}

		if (constraints.containsKey(EServiceType.CreationTime)) {
			if (constraints.get(EServiceType.CreationTime) != null && !constraints.get(EServiceType.CreationTime).toUpperCase().equals("NULL")) {
				getServiceTypesWithConstraintsQuery += this.INB_ServiceType_CreationTime + " = ? AND ";
				parameters.add(constraints.get(EServiceType.CreationTime));
			} else
				getServiceTypesWithConstraintsQuery += this.INB_ServiceType_CreationTime + " IS NULL AND ";
		}

		// With relationshipConstraint 0, this branch runs only for a null or null-text
		// RelationService1Id, as with object types.
		if (constraints.containsKey(EServiceType.RelationService1Id)) {
			if (relationshipConstraint == 0) {
				// No relationship join: keep only service types that aren't the second member of a relationship
				getServiceTypesWithConstraintsQuery += "NOT EXISTS (SELECT * FROM " + this.MobyServiceDB + "." + this.MobyServiceTypeRelationshipTable + " WHERE "
						+ this.Moby_ServiceTypeRelationship_Service2Id + "=" + this.Moby_ServiceType_Id;

				if (constraints.get(EServiceType.RelationType) != null && !constraints.get(EServiceType.RelationType).equalsIgnoreCase("null")) {
					getServiceTypesWithConstraintsQuery += " AND " + this.Moby_ServiceTypeRelationship_RelationshipType + " LIKE ?) AND ";
					parameters.add("%" + constraints.get(EServiceType.RelationType));
				} else
					getServiceTypesWithConstraintsQuery += ") AND ";
			} else {
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceTypeRelationship_Service1Id + " = ? AND ";
				parameters.add(constraints.get(EServiceType.RelationService1Id));
			}
		}

		if (constraints.containsKey(EServiceType.RelationService2Id)) {
			if (relationshipConstraint == 0) {
				// No relationship join: keep only service types that aren't the first member of a relationship
				getServiceTypesWithConstraintsQuery += "NOT EXISTS (SELECT * FROM " + this.MobyServiceDB + "." + this.MobyServiceTypeRelationshipTable + " WHERE "
						+ this.Moby_ServiceTypeRelationship_Service1Id + "=" + this.Moby_ServiceType_Id;

				if (constraints.get(EServiceType.RelationType) != null && !constraints.get(EServiceType.RelationType).equalsIgnoreCase("null")) {
					getServiceTypesWithConstraintsQuery += " AND " + this.Moby_ServiceTypeRelationship_RelationshipType + " LIKE ?) AND ";
					parameters.add("%" + constraints.get(EServiceType.RelationType));
				} else
					getServiceTypesWithConstraintsQuery += ") AND ";
			} else {
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceTypeRelationship_Service2Id + " = ? AND ";
				parameters.add(constraints.get(EServiceType.RelationService2Id));
			}
		}

		// The match is exact here, while the NOT EXISTS subqueries above use LIKE with a leading
		// %. The same constraint value is therefore matched differently on the two paths.
		if (constraints.containsKey(EServiceType.RelationType) && relationshipConstraint != 0) {
			if (constraints.get(EServiceType.RelationType) != null && !constraints.get(EServiceType.RelationType).toUpperCase().equals("NULL")) {
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceTypeRelationship_RelationshipType + " = ? AND ";
				parameters.add(constraints.get(EServiceType.RelationType));
			} else
				getServiceTypesWithConstraintsQuery += this.Moby_ServiceTypeRelationship_RelationshipType + " IS NULL AND ";
		}

		// Cuts the final four characters, AND plus a space, leaving the preceding space before the
		// semicolon.
		if (getServiceTypesWithConstraintsQuery.substring(getServiceTypesWithConstraintsQuery.length() - 4, getServiceTypesWithConstraintsQuery.length() - 1).equals("AND"))
			getServiceTypesWithConstraintsQuery = getServiceTypesWithConstraintsQuery.substring(0, getServiceTypesWithConstraintsQuery.length() - 4);

		getServiceTypesWithConstraintsQuery += ";";

		try {

			PreparedStatement stmt = con.prepareStatement(getServiceTypesWithConstraintsQuery);
			try {
			for (int index = 0; index < parameters.size(); index++)
				stmt.setString(index + 1, parameters.get(index));
			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {
				Map<EServiceType, String> serviceType = new HashMap<EServiceType, String>();

				serviceType.put(EServiceType.Id, rs.getString(1)); // MobyServiceType_Id
				serviceType.put(EServiceType.Name, rs.getString(2)); // MobyServiceType_Name
				serviceType.put(EServiceType.LSID, rs.getString(3)); // MobyServiceType_LSID
				serviceType.put(EServiceType.Description, rs.getString(4)); // MobyServiceType_Description
				serviceType.put(EServiceType.AuthorityURI, rs.getString(5)); // MobyServiceType_AuthorityURI
				serviceType.put(EServiceType.AuthorityEMail, rs.getString(6)); // MobyServiceType_AuthorityEMail
				serviceType.put(EServiceType.Owner, rs.getString(7)); // INB_ServiceType_Owner
				serviceType.put(EServiceType.CreationTime, rs.getString(8)); // INB_ServiceType_CreationTime

				servicesTypes.add(serviceType);
			}

			return servicesTypes;
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

	}

	/**
	 * Reads one service relationship. The type string is returned as stored, without the colon
	 * stripping applied to object relationships, and no ownership check is made.
	 */
	public Map<EServiceType, String> getServiceTypeRelationship(int serviceTypeRelationshipId) throws StorageCommunicationException, ResourceNotFoundException {
		try {
			getServiceTypeRelationship.setInt(1, serviceTypeRelationshipId); // MobyServiceTypeRelationship_Id
			ResultSet rs = getServiceTypeRelationship.executeQuery();

			if (rs.first()) {
				Map<EServiceType, String> serviceTypeRelationship = new HashMap<EServiceType, String>();

				serviceTypeRelationship.put(EServiceType.RelationId, rs.getString(1)); // MobyServiceTypeRelationship_Id
				serviceTypeRelationship.put(EServiceType.RelationType, rs.getString(2)); // MobyServiceTypeRelationship_RelationshipType
				serviceTypeRelationship.put(EServiceType.RelationService1Id, rs.getString(3)); // MobyServiceTypeRelationship_Service1Id
				serviceTypeRelationship.put(EServiceType.RelationService2Id, rs.getString(4)); // MobyServiceTypeRelationship_Service2Id

				return serviceTypeRelationship;
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

		throw new ResourceNotFoundException("The service type relationship doesn't exist.");
	}

	/**
	 * Applies exact-match filters on id, type and both service ids over the relationship table
	 * alone. The base WHERE true keeps the query valid after the final AND is cut. Results are not
	 * permission-filtered, and an empty map is rejected.
	 */
	public List<Map<EServiceType, String>> getServiceTypeRelationshipsThatVerify(Map<EServiceType, String> constraints) throws StorageCommunicationException {

		if (constraints == null)
			throw new IllegalArgumentException("Constraints mustn't be null.");

		List<Map<EServiceType, String>> serviceTypesRelationships = new ArrayList<Map<EServiceType, String>>();

		if (constraints.size() == 0)
			throw new IllegalArgumentException("You must specify the constraints.");

		String getServiceTypeRelationshipsWithConstraintsQuery = this.getServiceTypeRelationshipsWithConstraintsQuery;
		// Values bound to the '?' placeholders, in order
		List<String> parameters = new ArrayList<String>();

		if (constraints.containsKey(EServiceType.RelationId)) {
			if (constraints.get(EServiceType.RelationId) != null && !constraints.get(EServiceType.RelationId).toUpperCase().equals("NULL")) {
				getServiceTypeRelationshipsWithConstraintsQuery += this.Moby_ServiceTypeRelationship_Id + " = ? AND ";
				parameters.add(constraints.get(EServiceType.RelationId));
			} else
				getServiceTypeRelationshipsWithConstraintsQuery += this.Moby_ServiceTypeRelationship_Id + " IS NULL AND ";
		}

		if (constraints.containsKey(EServiceType.RelationType)) {
			if (constraints.get(EServiceType.RelationType) != null && !constraints.get(EServiceType.RelationType).toUpperCase().equals("NULL")) {
				getServiceTypeRelationshipsWithConstraintsQuery += this.Moby_ServiceTypeRelationship_RelationshipType + " = ? AND ";
				parameters.add(constraints.get(EServiceType.RelationType));
			} else
				getServiceTypeRelationshipsWithConstraintsQuery += this.Moby_ServiceTypeRelationship_RelationshipType + " IS NULL AND ";
		}

		if (constraints.containsKey(EServiceType.RelationService1Id)) {
			if (constraints.get(EServiceType.RelationService1Id) != null && !constraints.get(EServiceType.RelationService1Id).toUpperCase().equals("NULL")) {
				getServiceTypeRelationshipsWithConstraintsQuery += this.Moby_ServiceTypeRelationship_Service1Id + " = ? AND ";
				parameters.add(constraints.get(EServiceType.RelationService1Id));
			} else
				getServiceTypeRelationshipsWithConstraintsQuery += this.Moby_ServiceTypeRelationship_Service1Id + " IS NULL AND ";
		}

		if (constraints.containsKey(EServiceType.RelationService2Id)) {
			if (constraints.get(EServiceType.RelationService2Id) != null && !constraints.get(EServiceType.RelationService2Id).toUpperCase().equals("NULL")) {
				getServiceTypeRelationshipsWithConstraintsQuery += this.Moby_ServiceTypeRelationship_Service2Id + " = ? AND ";
				parameters.add(constraints.get(EServiceType.RelationService2Id));
			} else
				getServiceTypeRelationshipsWithConstraintsQuery += this.Moby_ServiceTypeRelationship_Service2Id + " IS NULL AND ";
		}

		if (getServiceTypeRelationshipsWithConstraintsQuery.substring(getServiceTypeRelationshipsWithConstraintsQuery.length() - 4, getServiceTypeRelationshipsWithConstraintsQuery.length() - 1)
				.equals("AND"))
			getServiceTypeRelationshipsWithConstraintsQuery = getServiceTypeRelationshipsWithConstraintsQuery.substring(0, getServiceTypeRelationshipsWithConstraintsQuery.length() - 4);

		getServiceTypeRelationshipsWithConstraintsQuery += ";";

		try {

			PreparedStatement stmt = con.prepareStatement(getServiceTypeRelationshipsWithConstraintsQuery);
			try {
			for (int index = 0; index < parameters.size(); index++)
				stmt.setString(index + 1, parameters.get(index));
			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {

				Map<EServiceType, String> serviceTypeRelationship = new HashMap<EServiceType, String>();

				serviceTypeRelationship.put(EServiceType.RelationId, rs.getString(1)); // MobyServiceTypeRelationship_Id
				serviceTypeRelationship.put(EServiceType.RelationType, rs.getString(2)); // MobyServiceTypeRelationship_RelationshipType
				serviceTypeRelationship.put(EServiceType.RelationService1Id, rs.getString(3)); // MobyServiceTypeRelationship_Service1Id
				serviceTypeRelationship.put(EServiceType.RelationService2Id, rs.getString(4)); // MobyServiceTypeRelationship_Service2Id

				serviceTypesRelationships.add(serviceTypeRelationship);
			}

			return serviceTypesRelationships;
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Applies each present field as its own single-column UPDATE in the order Name, LSID,
	 * Description, AuthorityURI, AuthorityEMail, Owner, Group, Rights. It returns the sum of the
	 * update counts; for example, changing Name and Group on an existing row returns 2. Non-root
	 * callers need write on the type.
	 */
	public int updateObjectType(int objectTypeId, Map<EObjectType, String> objectType) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException {

		int rowsAffected = 0;

		if (!userType.equalsIgnoreCase("root")) {
			Map<EObjectType, String> user_objectType = getObjectType(objectTypeId);

			if (!havePermissions('w', user_objectType.get(EObjectType.Rights), Integer.parseInt(user_objectType.get(EObjectType.Owner)), Integer.parseInt(user_objectType
					.get(EObjectType.Group))))
				throw new AccessDeniedException("You haven't enough permissions.");
		}

		// Id and CreationTime are refused with AccessDeniedException rather than
		// IllegalArgumentException, before any statement runs.
		if (objectType.containsKey(EObjectType.Id))
			throw new AccessDeniedException("You can't change the id.");

		if (objectType.containsKey(EObjectType.CreationTime))
			throw new AccessDeniedException("You can't change the creation time.");

		// A present Rights key must hold exactly nine characters, and null is refused too, so
		// havePermissions never receives a short or null string from here.
		if (objectType.containsKey(EObjectType.Rights) && (objectType.get(EObjectType.Rights) == null || objectType.get(EObjectType.Rights).length() != 9))
			throw new IllegalArgumentException("The rights must have exactly 9 characters.");

		try {

			if (objectType.containsKey(EObjectType.Name)) {
				// The first Name update prepares UPDATE ... SET object_type=? WHERE object_id=?,
				// and later calls reuse it. replaceFirst treats $ and backslash in the replacement
				// specially; the column names here contain neither.
				if (!this.updateObjectTypeMoby.containsKey(EObjectType.Name)) {
					String query = updateObjectTypeMobyQuery.replaceFirst("<set>", this.Moby_ObjectType_Name + "=?");
					PreparedStatement pstmt = con.prepareStatement(query);
					updateObjectTypeMoby.put(EObjectType.Name, pstmt);
				}

				PreparedStatement prepearedStatement = updateObjectTypeMoby.get(EObjectType.Name);

				// Null or the text null clears the column to SQL NULL rather than storing the
				// text.
				if (objectType.get(EObjectType.Name) != null && !objectType.get(EObjectType.Name).toUpperCase().equals("NULL"))
					prepearedStatement.setString(1, objectType.get(EObjectType.Name));
				else
					prepearedStatement.setNull(1, java.sql.Types.VARCHAR);

				prepearedStatement.setInt(2, objectTypeId);
				rowsAffected += prepearedStatement.executeUpdate();

			}

			if (objectType.containsKey(EObjectType.LSID)) {
				if (!this.updateObjectTypeMoby.containsKey(EObjectType.LSID)) {
					String query = updateObjectTypeMobyQuery.replaceFirst("<set>", this.Moby_ObjectType_LSID + "=?");
					PreparedStatement pstmt = con.prepareStatement(query);
					updateObjectTypeMoby.put(EObjectType.LSID, pstmt);
				}

				PreparedStatement prepearedStatement = updateObjectTypeMoby.get(EObjectType.LSID);

				if (objectType.get(EObjectType.LSID) != null && !objectType.get(EObjectType.LSID).toUpperCase().equals("NULL"))
					prepearedStatement.setString(1, objectType.get(EObjectType.LSID));
				else
					prepearedStatement.setNull(1, java.sql.Types.VARCHAR);

				prepearedStatement.setInt(2, objectTypeId);
				rowsAffected += prepearedStatement.executeUpdate();
			}

			if (objectType.containsKey(EObjectType.Description)) {
				if (!this.updateObjectTypeMoby.containsKey(EObjectType.Description)) {
					String query = updateObjectTypeMobyQuery.replaceFirst("<set>", this.Moby_ObjectType_Description + "=?");
					PreparedStatement pstmt = con.prepareStatement(query);
					updateObjectTypeMoby.put(EObjectType.Description, pstmt);
				}

				PreparedStatement prepearedStatement = updateObjectTypeMoby.get(EObjectType.Description);

				if (objectType.get(EObjectType.Description) != null && !objectType.get(EObjectType.Description).toUpperCase().equals("NULL"))
					prepearedStatement.setString(1, objectType.get(EObjectType.Description));
				else
					prepearedStatement.setNull(1, java.sql.Types.VARCHAR);

				prepearedStatement.setInt(2, objectTypeId);
				rowsAffected += prepearedStatement.executeUpdate();
			}

			if (objectType.containsKey(EObjectType.AuthorityURI)) {
				if (!this.updateObjectTypeMoby.containsKey(EObjectType.AuthorityURI)) {
					String query = updateObjectTypeMobyQuery.replaceFirst("<set>", this.Moby_ObjectType_AuthorityURI + "=?");
					PreparedStatement pstmt = con.prepareStatement(query);
					updateObjectTypeMoby.put(EObjectType.AuthorityURI, pstmt);
				}

				PreparedStatement prepearedStatement = updateObjectTypeMoby.get(EObjectType.AuthorityURI);

				if (objectType.get(EObjectType.AuthorityURI) != null && !objectType.get(EObjectType.AuthorityURI).toUpperCase().equals("NULL"))
					prepearedStatement.setString(1, objectType.get(EObjectType.AuthorityURI));
				else
					prepearedStatement.setNull(1, java.sql.Types.INTEGER);

				prepearedStatement.setInt(2, objectTypeId);
				rowsAffected += prepearedStatement.executeUpdate();
			}

			if (objectType.containsKey(EObjectType.AuthorityEMail)) {
				if (!this.updateObjectTypeMoby.containsKey(EObjectType.AuthorityEMail)) {
					String query = updateObjectTypeMobyQuery.replaceFirst("<set>", this.Moby_ObjectType_AuthorityEMail + "=?");
					PreparedStatement pstmt = con.prepareStatement(query);
					updateObjectTypeMoby.put(EObjectType.AuthorityEMail, pstmt);
				}

				PreparedStatement prepearedStatement = updateObjectTypeMoby.get(EObjectType.AuthorityEMail);

				if (objectType.get(EObjectType.AuthorityEMail) != null && !objectType.get(EObjectType.AuthorityEMail).toUpperCase().equals("NULL"))
					prepearedStatement.setString(1, objectType.get(EObjectType.AuthorityEMail));
				else
					prepearedStatement.setNull(1, java.sql.Types.VARCHAR);

				prepearedStatement.setInt(2, objectTypeId);
				rowsAffected += prepearedStatement.executeUpdate();
			}

			if (objectType.containsKey(EObjectType.Owner)) {
				// Changing the owner needs root or current ownership, which is stricter than the
				// write check above. If refused, the updates for fields before Owner have already
				// run and stay in the open transaction until rollback.
				if (userType.equalsIgnoreCase("root") || user == Integer.parseInt(getObjectType(objectTypeId).get(EObjectType.Owner))) {

					if (!this.updateObjectTypeINB.containsKey(EObjectType.Owner)) {
						String query = updateObjectTypeINBQuery.replaceFirst("<set>", this.INB_ObjectType_Owner + "=?");
						PreparedStatement pstmt = con.prepareStatement(query);
						updateObjectTypeINB.put(EObjectType.Owner, pstmt);
					}

					PreparedStatement prepearedStatement = updateObjectTypeINB.get(EObjectType.Owner);

					if (objectType.get(EObjectType.Owner) != null && !objectType.get(EObjectType.Owner).toUpperCase().equals("NULL"))
						prepearedStatement.setString(1, objectType.get(EObjectType.Owner));
					else
						prepearedStatement.setNull(1, java.sql.Types.VARCHAR);

					prepearedStatement.setInt(2, objectTypeId);
					rowsAffected += prepearedStatement.executeUpdate();
				} else
					throw new AccessDeniedException("You haven't enough permissions.");

			}

			// Group and Rights come after Owner, so a refused owner change also skips them.
			if (objectType.containsKey(EObjectType.Group)) {
				if (!this.updateObjectTypeINB.containsKey(EObjectType.Group)) {
					String query = updateObjectTypeINBQuery.replaceFirst("<set>", this.INB_ObjectType_Group + "=?");
					PreparedStatement pstmt = con.prepareStatement(query);
					updateObjectTypeINB.put(EObjectType.Group, pstmt);
				}

				PreparedStatement prepearedStatement = updateObjectTypeINB.get(EObjectType.Group);

				if (objectType.get(EObjectType.Group) != null && !objectType.get(EObjectType.Group).toUpperCase().equals("NULL"))
					prepearedStatement.setString(1, objectType.get(EObjectType.Group));
				else
					prepearedStatement.setNull(1, java.sql.Types.VARCHAR);

				prepearedStatement.setInt(2, objectTypeId);
				rowsAffected += prepearedStatement.executeUpdate();
			}

			if (objectType.containsKey(EObjectType.Rights)) {
				if (!this.updateObjectTypeINB.containsKey(EObjectType.Rights)) {
					String query = updateObjectTypeINBQuery.replaceFirst("<set>", this.INB_ObjectType_Rights + "=?");
					PreparedStatement pstmt = con.prepareStatement(query);
					updateObjectTypeINB.put(EObjectType.Rights, pstmt);
				}

				PreparedStatement prepearedStatement = updateObjectTypeINB.get(EObjectType.Rights);

				if (objectType.get(EObjectType.Rights) != null && !objectType.get(EObjectType.Rights).toUpperCase().equals("NULL"))
					prepearedStatement.setString(1, objectType.get(EObjectType.Rights));
				else
					prepearedStatement.setNull(1, java.sql.Types.INTEGER);

				prepearedStatement.setInt(2, objectTypeId);
				rowsAffected += prepearedStatement.executeUpdate();
			}

			return rowsAffected;

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Applies the same per-column scheme to service types over Name, LSID, Description,
	 * AuthorityURI, AuthorityEMail and Owner. Non-root callers must already own the type, which
	 * means the owner check at the end always passes for them.
	 */
	public int updateServiceType(int serviceTypeId, Map<EServiceType, String> serviceType) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException {

		int rowsAffected = 0;

		if (!userType.equalsIgnoreCase("root")) {
			Map<EServiceType, String> user_serviceType = getServiceType(serviceTypeId);

			if (user != Integer.parseInt(user_serviceType.get(EServiceType.Owner)))
				throw new AccessDeniedException("You haven't enough permissions.");
		}

		if (serviceType.containsKey(EServiceType.Id))
			throw new AccessDeniedException("You can't change the id.");

		if (serviceType.containsKey(EServiceType.CreationTime))
			throw new AccessDeniedException("You can't change the creation time.");

		try {

			if (serviceType.containsKey(EServiceType.Name)) {
				if (!this.updateServiceTypeMoby.containsKey(EServiceType.Name)) {
					String query = updateServiceTypeMobyQuery.replaceFirst("<set>", this.Moby_ServiceType_Name + "=?");
					PreparedStatement pstmt = con.prepareStatement(query);
					updateServiceTypeMoby.put(EServiceType.Name, pstmt);
				}

				PreparedStatement prepearedStatement = updateServiceTypeMoby.get(EServiceType.Name);

				if (serviceType.get(EServiceType.Name) != null && !serviceType.get(EServiceType.Name).toUpperCase().equals("NULL"))
					prepearedStatement.setString(1, serviceType.get(EServiceType.Name));
				else
					prepearedStatement.setNull(1, java.sql.Types.VARCHAR);

				prepearedStatement.setInt(2, serviceTypeId);
				rowsAffected += prepearedStatement.executeUpdate();

			}

			if (serviceType.containsKey(EServiceType.LSID)) {
				if (!this.updateServiceTypeMoby.containsKey(EServiceType.LSID)) {
					String query = updateServiceTypeMobyQuery.replaceFirst("<set>", this.Moby_ServiceType_LSID + "=?");
					PreparedStatement pstmt = con.prepareStatement(query);
					updateServiceTypeMoby.put(EServiceType.LSID, pstmt);
				}

				PreparedStatement prepearedStatement = updateServiceTypeMoby.get(EServiceType.LSID);

				if (serviceType.get(EServiceType.LSID) != null && !serviceType.get(EServiceType.LSID).toUpperCase().equals("NULL"))
					prepearedStatement.setString(1, serviceType.get(EServiceType.LSID));
				else
					prepearedStatement.setNull(1, java.sql.Types.VARCHAR);

				prepearedStatement.setInt(2, serviceTypeId);
				rowsAffected += prepearedStatement.executeUpdate();
			}

			if (serviceType.containsKey(EServiceType.Description)) {
				if (!this.updateServiceTypeMoby.containsKey(EServiceType.Description)) {
					String query = updateServiceTypeMobyQuery.replaceFirst("<set>", this.Moby_ServiceType_Description + "=?");
					PreparedStatement pstmt = con.prepareStatement(query);
					updateServiceTypeMoby.put(EServiceType.Description, pstmt);
				}

				PreparedStatement prepearedStatement = updateServiceTypeMoby.get(EServiceType.Description);

				if (serviceType.get(EServiceType.Description) != null && !serviceType.get(EServiceType.Description).toUpperCase().equals("NULL"))
					prepearedStatement.setString(1, serviceType.get(EServiceType.Description));
				else
					prepearedStatement.setNull(1, java.sql.Types.VARCHAR);

				prepearedStatement.setInt(2, serviceTypeId);
				rowsAffected += prepearedStatement.executeUpdate();
			}

			if (serviceType.containsKey(EServiceType.AuthorityURI)) {
				if (!this.updateServiceTypeMoby.containsKey(EServiceType.AuthorityURI)) {
					String query = updateServiceTypeMobyQuery.replaceFirst("<set>", this.Moby_ServiceType_AuthorityURI + "=?");
					PreparedStatement pstmt = con.prepareStatement(query);
					updateServiceTypeMoby.put(EServiceType.AuthorityURI, pstmt);
				}

				PreparedStatement prepearedStatement = updateServiceTypeMoby.get(EServiceType.AuthorityURI);

				if (serviceType.get(EServiceType.AuthorityURI) != null && !serviceType.get(EServiceType.AuthorityURI).toUpperCase().equals("NULL"))
					prepearedStatement.setString(1, serviceType.get(EServiceType.AuthorityURI));
				else
					prepearedStatement.setNull(1, java.sql.Types.INTEGER);

				prepearedStatement.setInt(2, serviceTypeId);
				rowsAffected += prepearedStatement.executeUpdate();
			}

			if (serviceType.containsKey(EServiceType.AuthorityEMail)) {
				if (!this.updateServiceTypeMoby.containsKey(EServiceType.AuthorityEMail)) {
					String query = updateServiceTypeMobyQuery.replaceFirst("<set>", this.Moby_ServiceType_AuthorityEMail + "=?");
					PreparedStatement pstmt = con.prepareStatement(query);
					updateServiceTypeMoby.put(EServiceType.AuthorityEMail, pstmt);
				}

				PreparedStatement prepearedStatement = updateServiceTypeMoby.get(EServiceType.AuthorityEMail);

				if (serviceType.get(EServiceType.AuthorityEMail) != null && !serviceType.get(EServiceType.AuthorityEMail).toUpperCase().equals("NULL"))
					prepearedStatement.setString(1, serviceType.get(EServiceType.AuthorityEMail));
				else
					prepearedStatement.setNull(1, java.sql.Types.VARCHAR);

				prepearedStatement.setInt(2, serviceTypeId);
				rowsAffected += prepearedStatement.executeUpdate();
			}

			if (serviceType.containsKey(EServiceType.Owner)) {
				if (userType.equalsIgnoreCase("root") || user == Integer.parseInt(getServiceType(serviceTypeId).get(EServiceType.Owner))) {

					if (!this.updateServiceTypeINB.containsKey(EServiceType.Owner)) {
						String query = updateServiceTypeINBQuery.replaceFirst("<set>", this.INB_ServiceType_Owner + "=?");
						PreparedStatement pstmt = con.prepareStatement(query);
						updateServiceTypeINB.put(EServiceType.Owner, pstmt);
					}

					PreparedStatement prepearedStatement = updateServiceTypeINB.get(EServiceType.Owner);

					if (serviceType.get(EServiceType.Owner) != null && !serviceType.get(EServiceType.Owner).toUpperCase().equals("NULL"))
						prepearedStatement.setString(1, serviceType.get(EServiceType.Owner));
					else
						prepearedStatement.setNull(1, java.sql.Types.VARCHAR);

					prepearedStatement.setInt(2, serviceTypeId);
					rowsAffected += prepearedStatement.executeUpdate();
				} else
					throw new AccessDeniedException("You haven't enough permissions.");

			}

			return rowsAffected;

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Makes all pending inserts, updates and deletes from any method permanent. Nothing else in
	 * this class commits.
	 */
	public void commit() throws StorageCommunicationException {
		try {
			con.commit();
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Discards everything since the last commit, including two-table adds or deletes left half
	 * done by an exception.
	 */
	public void rollback() throws StorageCommunicationException {
		try {
			con.rollback();
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

	}

	/**
	 * Stores the identity as given, without checking it against any store, and always returns
	 * true. The groups array is kept by reference and may be null. From then on, every access
	 * decision uses these three values.
	 */
	public boolean login(int userId, int[] groups, String userType) {
		this.user = userId;
		this.groups = groups;
		this.userType = userType;

		return true;
	}

	/**
	 * Returns to the logged-out state, so the add methods refuse again. Object type checks then
	 * see user -1 with no groups, so only the others triplet of rights can grant access, unless a
	 * stored owner is -1.
	 */
	public boolean logout() {
		this.user = -1;
		this.groups = new int[0];
		this.userType = "";

		return true;
	}

	/**
	 * The map is kept by reference, so later changes to it affect subsequent addObjectType calls.
	 * Null turns defaulting off.
	 */
	public void setDefaultObjectTypeValues(Map<EObjectType, String> defaultValues) {
		this.defaultObjectTypeValues = defaultValues;
	}

	/**
	 * Adds each default whose key the caller's map lacks and returns that same map. Only
	 * containsKey is tested, so a caller value that is null or the text null is kept and later
	 * fails validation.
	 */
	private Map<EObjectType, String> completeObjectTypeWithDefault(Map<EObjectType, String> objectType) {

		if (defaultObjectTypeValues == null)
			return objectType;

		for (Entry<EObjectType, String> item : defaultObjectTypeValues.entrySet())
			if (!objectType.containsKey(item.getKey()))
				objectType.put(item.getKey(), item.getValue());

		return objectType;
	}

	/**
	 * Reads rights as three triplets: owner at 0-2, group at 3-5 and others at 6-8, with r, w and
	 * x at offsets 0, 1 and 2. Access is granted when the character at that offset equals the
	 * access letter in others, in owner for the owner, or in group for a member. For example,
	 * rights rw-r----- with 'w' checks index 7 ('-'), then index 1 ('w') for the owner, so only
	 * the owner may write.
	 */
	private boolean havePermissions(char accessType, String rights, int id_owner, int id_group) {
		// Offset of the access letter inside a triplet. Rights must be non-null and at least nine
		// characters long, or charAt throws. Letters other than r, w and x return false; callers
		// here pass only 'r' or 'w'.
		int rightTypeIndex = 0;

		if (accessType == 'r') {
			// Root short-circuits only for reads. Write checks rely on callers testing for root
			// first, as every caller here does.
			if (userType.equalsIgnoreCase("root"))
				return true;

			rightTypeIndex = 0;
		} else if (accessType == 'w')
			rightTypeIndex = 1;
		else if (accessType == 'x')
			rightTypeIndex = 2;
		else
			return false;

		// Check others permissions.
		if (rights.charAt(6 + rightTypeIndex) == accessType)
			return true;

		// Check owner permissions.
		if (id_owner == user && rights.charAt(0 + rightTypeIndex) == accessType)
			return true;

		// Check group permissions.
		if (isMemberOfGroup(id_group) && rights.charAt(3 + rightTypeIndex) == accessType)
			return true;

		return false;
	}

	/**
	 * Linear scan of the current groups that stops at the first match, so i < length means found.
	 * A null or empty array means no membership.
	 */
	private boolean isMemberOfGroup(int group) {
		if (groups == null)
			return false;

		int i = 0;

		while (i < groups.length && group != groups[i])
			i++;

		return i < groups.length;
	}
}
