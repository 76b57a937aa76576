/*
 * Stores, reads, filters, updates and deletes namespace records whose data is split across two
 * MySQL schemas: the MobyDB namespace table holds the descriptive columns, the INBDB Namespaces
 * table holds id, owner and creation time, and every read joins the two on id. A third table in
 * MobyDB links two namespace ids with a relationship type. The constructor builds all SQL text
 * from the schema, table and column names, opens one connection with auto-commit off, and prepares
 * reusable statements that the methods share. Writes depend on the user, userType pair set by
 * login: only the owner of a namespace, or a "root" user, may change or delete it. Nothing written
 * is permanent until commit is called, and rollback discards everything since the last commit.
 */
package org.melravan.api;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Implements NamespaceAccess over one JDBC connection and one login state; the user set by login
 * applies to every later call on the instance until logout or another login replaces it.
 */
public class NamespaceAccessDB implements NamespaceAccess {
	/**
	 * Id of the logged-in user, or -1 when nobody is logged in; addNamespace and
	 * addNamespaceRelationship refuse to run at -1, and the ownership checks compare this value
	 * with a namespace's Owner column.
	 */
	private int user;
	/**
	 * Group ids handed to login; logout resets them to an empty array.
	 */
	private int[] groups;
	/**
	 * User category from login, compared ignoring case with "root"; a root user skips every
	 * ownership check and is the only user allowed to change the Owner field. Empty after logout.
	 */
	private String userType;

	/**
	 * Fixed third segment of the LSID that addNamespace composes as
	 * head:domain:namespacetype:type, so head "h", domain "d" and type "T" give
	 * "h:d:namespacetype:T".
	 */
	private String namespace_LSIDType = "namespacetype";

	//TABLE NAMES
	private String INBDB;
	/**
	 * Table in the INBDB schema holding one row per namespace with its id, owner and creation
	 * time; its id equals namespace_id of the matching row in MobyNamespaceTable, which is what
	 * the read joins rely on.
	 */
	private final String INBNamespaceTable = "Namespaces";
	/**
	 * Schema name from the constructor; the connection URL names no database, so every query
	 * qualifies its tables with this prefix or INBDB.
	 */
	private String MobyDB; 
	private final String MobyNamespaceTable = "namespace";
	/**
	 * Relationship table: each row links namespace1_id to namespace2_id with a relationship_type,
	 * keyed by a database-generated assertion_id.
	 */
	private final String MobyNamespaceRelationshipTable = "namespace_term2term";

	//INB TABLE COLUMN NAMES
	private final String INB_Namespace_Id = "id";
	/**
	 * Holds the id of the user who created the namespace; the ownership checks parse it with
	 * Integer.parseInt.
	 */
	private final String INB_Namespace_Owner = "owner";
	/**
	 * Never written by the INSERT here, which lists only id and owner, so it holds whatever the
	 * database assigns; it is only read, filtered on, and refused in updates.
	 */
	private final String INB_Namespace_CreationTime = "creation_time";

	//MOBY TABLE COLUMN NAMES
	private final String Moby_Namespace_Id = "namespace_id";
	/**
	 * Holds the full composed LSID string built in addNamespace, not the head and domain
	 * separately.
	 */
	private final String Moby_Namespace_LSID = "namespace_lsid";
	private final String Moby_Namespace_Type = "namespace_type";
	private final String Moby_Namespace_Description = "description";
	private final String Moby_Namespace_AuthorityURI = "authority";
	private final String Moby_Namespace_EMail = "contact_email";
	private final String Moby_Namespace_Object = "object";
	private final String Moby_Namespace_GenericUrl = "generic_url";
	private final String Moby_Namespace_Synonym = "synonym";
	private final String Moby_Namespace_UrlSyntax = "url_syntax";
	/**
	 * Mapped to ENamespace.UrlSample in inserts, reads, filters and updates.
	 */
	private final String Moby_Namespace_UrlSample = "url_example";
	private final String Moby_Namespace_ShorthandName = "shorthand_name";
	/**
	 * Mapped to ENamespace.SampleUri everywhere in this class, not to a key of its own name.
	 */
	private final String Moby_Namespace_ExampleId = "example_id";
	private final String Moby_Namespace_Note = "note";

	/**
	 * Key of a relationship row, read back through getGeneratedKeys after an insert and exposed as
	 * ENamespace.RelationId.
	 */
	private final String Moby_NamespaceRelationship_Id = "assertion_id";
	private final String Moby_NamespaceRelationship_RelationshipType = "relationship_type";
	/**
	 * Side of the relationship whose namespace owner decides who may add or delete the
	 * relationship.
	 */
	private final String Moby_NamespaceRelationship_Namespace1Id = "namespace1_id";
	/**
	 * Other side of the relationship; addNamespaceRelationship does not look this namespace up.
	 */
	private final String Moby_NamespaceRelationship_Namespace2Id = "namespace2_id";

	//SQL ATTRIBUTES
	private Connection con;
	/**
	 * Cache of single-column UPDATE statements keyed by the field they set, prepared on first use
	 * in updateNamespace and reused afterwards; each takes the new value as parameter 1 and the
	 * namespace id as parameter 2.
	 */
	private Map<NamespaceAccess.ENamespace,PreparedStatement> updateNamespace;
	/**
	 * Inserts the INBDB row (id, owner) after the MobyDB insert has produced the id.
	 */
	private PreparedStatement addNamespaceINB;
	/**
	 * Prepared with RETURN_GENERATED_KEYS so addNamespace can read the new namespace_id.
	 */
	private PreparedStatement addNamespaceMoby;
	/**
	 * Prepared with RETURN_GENERATED_KEYS so addNamespaceRelationship can read the new
	 * assertion_id.
	 */
	private PreparedStatement addNamespaceRelationshipMoby;
	/**
	 * Unfiltered joined read of all namespaces, returning 16 columns per row.
	 */
	private PreparedStatement getNamespaces;
	/**
	 * Joined read of one namespace, with its id bound to the only placeholder.
	 */
	private PreparedStatement getNamespace;
	private PreparedStatement getNamespaceRelationship;
	private PreparedStatement getNamespaceRelationships;
	/**
	 * deleteNamespace runs this and deleteNamespaceMoby with the same id so both halves of the
	 * record go.
	 */
	private PreparedStatement deleteNamespaceINB;
	private PreparedStatement deleteNamespaceMoby;
	private PreparedStatement deleteNamespaceRelationshipMoby;

	//SQL QUERIES
	private String addNamespaceINBQuery;
	/**
	 * Column list order fixes the 13 placeholder positions that addNamespace sets by index.
	 */
	private String addNamespaceMobyQuery;
	private String addNamespaceRelationshipMobyQuery;
	/**
	 * Every namespace SELECT lists the same 16 columns in this order; the map-building loops read
	 * them by position 1 to 16, so a column added or moved here must be matched there.
	 */
	private String getNamespacesQuery;
	private String getNamespaceQuery;
	/**
	 * Prefix ending in " AND " to which getNamespacesThatVerify appends conditions; the trailing
	 * AND is trimmed afterwards.
	 */
	private String getNamespacesWithConstraintsQuery;
	/**
	 * Adds the relationship table joined on namespace2_id = id, so each result row is a namespace
	 * on the namespace2 side of some relationship, and the caller appends a namespace1_id
	 * condition to choose the other end.
	 */
	private String getNamespacesWithConstraintsQueryNmsp1;
	/**
	 * Mirror of the previous prefix joined on namespace1_id = id, returning namespaces on the
	 * namespace1 side of a relationship.
	 */
	private String getNamespacesWithConstraintsQueryNmsp2;
	private String getNamespaceRelationshipQuery;
	private String getNamespaceRelationshipsQuery;
	/**
	 * Prefix ending right after WHERE; getNamespaceRelationshipsThatVerify appends every condition
	 * itself.
	 */
	private String getNamespaceRelationshipsWithConstraintsQuery;
	private String deleteNamespaceINBQuery;
	private String deleteNamespaceMobyQuery;
	private String deleteNamespaceRelationshipMobyQuery;
	/**
	 * Template whose "<set>" token is replaced by one "column=?" pair per field; the id
	 * placeholder stays second.
	 */
	private String updateNamespaceMobyQuery;
	private String updateNamespaceINBQuery;
	
	/**
	 * Leaves the connection, statements and query strings unset; every data method relies on the
	 * state the other constructor builds.
	 */
	protected NamespaceAccessDB(){
		
	}
	
	/**
	 * Stores the schema names, starts logged out, builds every query string, connects, prepares
	 * the fixed statements and starts the hourly keep-alive thread, in that order, since preparing
	 * needs both the queries and the connection. A driver class that cannot be loaded surfaces as
	 * ClassNotFoundException; any SQLException becomes StorageCommunicationException.
	 */
	protected NamespaceAccessDB(String driver, String host, int port, String INBDB, String MobyDB, String userName, String password) throws StorageCommunicationException, ClassNotFoundException{
		this.INBDB = INBDB;
		this.MobyDB = MobyDB;
		// Same logged-out state that logout sets, so a fresh instance refuses writes until login.
		user = -1;
		groups = new int[0];
		userType = "";
	
		// Values bound at positions 1 to 13 in addNamespace follow the column order written here.
		addNamespaceMobyQuery = "INSERT INTO "+ this.MobyDB + "." + this.MobyNamespaceTable +
		"(" + this.Moby_Namespace_LSID + ", " + this.Moby_Namespace_Type + ", " + this.Moby_Namespace_Description + ", " + this.Moby_Namespace_AuthorityURI + ", " + this.Moby_Namespace_EMail +
		", " + this.Moby_Namespace_Object + ", " + this.Moby_Namespace_GenericUrl + ", " + this.Moby_Namespace_Synonym + ", " + this.Moby_Namespace_UrlSyntax + 
		", " + this.Moby_Namespace_UrlSample + ", " + this.Moby_Namespace_ShorthandName + ", " + this.Moby_Namespace_ExampleId + ", " + this.Moby_Namespace_Note +  
		" ) " + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?);";
		addNamespaceINBQuery = "INSERT INTO "+ this.INBDB + "." + this.INBNamespaceTable +
		"(" + this.INB_Namespace_Id + ", " + this.INB_Namespace_Owner +  
		" ) " + "VALUES(?,?);";
		addNamespaceRelationshipMobyQuery = "INSERT INTO "+ this.MobyDB + "." + this.MobyNamespaceRelationshipTable +
		"(" + this.Moby_NamespaceRelationship_Namespace1Id + ", " + this.Moby_NamespaceRelationship_Namespace2Id + 
		", " + this.Moby_NamespaceRelationship_RelationshipType + " " +
		")" + "VALUES(?,?,?);";
		getNamespacesQuery = "SELECT " + this.INB_Namespace_Id + ", " + this.INB_Namespace_Owner + ", " + this.INB_Namespace_CreationTime + ", " + 
		this.Moby_Namespace_LSID + ", " + this.Moby_Namespace_Type + ", " + this.Moby_Namespace_Description +
		", " + this.Moby_Namespace_AuthorityURI + ", " + this.Moby_Namespace_EMail + ", " + this.Moby_Namespace_Object +
		", " + this.Moby_Namespace_GenericUrl + ", " + this.Moby_Namespace_Synonym +
		", " + this.Moby_Namespace_UrlSyntax + ", " + this.Moby_Namespace_UrlSample + ", " + this.Moby_Namespace_ShorthandName +  
		", " + this.Moby_Namespace_ExampleId + ", "+this.Moby_Namespace_Note + " " +
		"FROM " + this.MobyDB+ "." + this.MobyNamespaceTable + ", " + this.INBDB + "." + this.INBNamespaceTable + " WHERE " + 
		this.INB_Namespace_Id + "=" + this.Moby_Namespace_Id + ";" ;
		// Column names are unqualified, so each must exist in only one of the joined tables for
		// MySQL to resolve it; adding a same-named column to another joined table would make these
		// queries ambiguous.
		getNamespacesWithConstraintsQuery = "SELECT " + this.INB_Namespace_Id + ", " + this.INB_Namespace_Owner + ", " + this.INB_Namespace_CreationTime + ", " + 
		this.Moby_Namespace_LSID + ", " + this.Moby_Namespace_Type + ", " + this.Moby_Namespace_Description +
		", " + this.Moby_Namespace_AuthorityURI + ", " + this.Moby_Namespace_EMail + ", " + this.Moby_Namespace_Object +
		", " + this.Moby_Namespace_GenericUrl + ", " + this.Moby_Namespace_Synonym +
		", " + this.Moby_Namespace_UrlSyntax + ", " + this.Moby_Namespace_UrlSample + ", " + this.Moby_Namespace_ShorthandName +  
		", " + this.Moby_Namespace_ExampleId + ", "+this.Moby_Namespace_Note + " " +
		"FROM " + this.MobyDB+ "." + this.MobyNamespaceTable + ", " + this.INBDB + "." + this.INBNamespaceTable + " WHERE " + 
		this.INB_Namespace_Id + "=" + this.Moby_Namespace_Id + " AND ";
		// Three-table join; the relationship table adds a row per relationship, so a namespace on
		// the namespace2 side of two matching relationships appears twice in the result.
		getNamespacesWithConstraintsQueryNmsp1 = "SELECT " + this.INB_Namespace_Id + ", " + this.INB_Namespace_Owner + ", " + this.INB_Namespace_CreationTime + ", " + 
		this.Moby_Namespace_LSID + ", " + this.Moby_Namespace_Type + ", " + this.Moby_Namespace_Description +
		", " + this.Moby_Namespace_AuthorityURI + ", " + this.Moby_Namespace_EMail + ", " + this.Moby_Namespace_Object +
		", " + this.Moby_Namespace_GenericUrl + ", " + this.Moby_Namespace_Synonym +
		", " + this.Moby_Namespace_UrlSyntax + ", " + this.Moby_Namespace_UrlSample + ", " + this.Moby_Namespace_ShorthandName +  
		", " + this.Moby_Namespace_ExampleId + ", "+this.Moby_Namespace_Note + " " +
		"FROM " + this.MobyDB+ "." + this.MobyNamespaceTable + ", " + this.MobyDB + "." + this.MobyNamespaceRelationshipTable + ", " + this.INBDB + "." + this.INBNamespaceTable + " " + "WHERE " + 
		this.INB_Namespace_Id + "=" + this.Moby_Namespace_Id + " AND " + this.INB_Namespace_Id + "=" + this.Moby_NamespaceRelationship_Namespace2Id + " AND ";
		getNamespacesWithConstraintsQueryNmsp2 = "SELECT " + this.INB_Namespace_Id + ", " + this.INB_Namespace_Owner + ", " + this.INB_Namespace_CreationTime + ", " + 
		this.Moby_Namespace_LSID + ", " + this.Moby_Namespace_Type + ", " + this.Moby_Namespace_Description +
		", " + this.Moby_Namespace_AuthorityURI + ", " + this.Moby_Namespace_EMail + ", " + this.Moby_Namespace_Object +
		", " + this.Moby_Namespace_GenericUrl + ", " + this.Moby_Namespace_Synonym +
		", " + this.Moby_Namespace_UrlSyntax + ", " + this.Moby_Namespace_UrlSample + ", " + this.Moby_Namespace_ShorthandName +  
		", " + this.Moby_Namespace_ExampleId + ", "+this.Moby_Namespace_Note + " " +
		"FROM " + this.MobyDB+ "." + this.MobyNamespaceTable + ", " + this.MobyDB + "." + this.MobyNamespaceRelationshipTable + ", " + this.INBDB + "." + this.INBNamespaceTable + " " + "WHERE " + 
		this.INB_Namespace_Id + "=" + this.Moby_Namespace_Id + " AND " + this.INB_Namespace_Id + "=" + this.Moby_NamespaceRelationship_Namespace1Id + " AND ";
		// Single-row variant: the extra id condition takes the namespace id as its only parameter.
		getNamespaceQuery = "SELECT " + this.INB_Namespace_Id + ", " + this.INB_Namespace_Owner + ", " + this.INB_Namespace_CreationTime + ", " + 
		this.Moby_Namespace_LSID + ", " + this.Moby_Namespace_Type + ", " + this.Moby_Namespace_Description +
		", " + this.Moby_Namespace_AuthorityURI + ", " + this.Moby_Namespace_EMail + ", " + this.Moby_Namespace_Object +
		", " + this.Moby_Namespace_GenericUrl + ", " + this.Moby_Namespace_Synonym +
		", " + this.Moby_Namespace_UrlSyntax + ", " + this.Moby_Namespace_UrlSample + ", " + this.Moby_Namespace_ShorthandName +  
		", " + this.Moby_Namespace_ExampleId + ", "+this.Moby_Namespace_Note + " " +
		"FROM " + this.MobyDB+ "." + this.MobyNamespaceTable + ", " + this.INBDB + "." + this.INBNamespaceTable + " WHERE " + 
		this.INB_Namespace_Id + "=" + this.Moby_Namespace_Id + " AND " + this.INB_Namespace_Id + "=" + "?" + ";";
		// This assignment is the text prepared into getNamespaces below.
		getNamespacesQuery = "SELECT " + this.INB_Namespace_Id + ", " + this.INB_Namespace_Owner + ", " + this.INB_Namespace_CreationTime + ", " + 
		this.Moby_Namespace_LSID + ", " + this.Moby_Namespace_Type + ", " + this.Moby_Namespace_Description +
		", " + this.Moby_Namespace_AuthorityURI + ", " + this.Moby_Namespace_EMail + ", " + this.Moby_Namespace_Object +
		", " + this.Moby_Namespace_GenericUrl + ", " + this.Moby_Namespace_Synonym +
		", " + this.Moby_Namespace_UrlSyntax + ", " + this.Moby_Namespace_UrlSample + ", " + this.Moby_Namespace_ShorthandName +  
		", " + this.Moby_Namespace_ExampleId + ", "+this.Moby_Namespace_Note + " " +
		"FROM " + this.MobyDB+ "." + this.MobyNamespaceTable + ", " + this.INBDB + "." + this.INBNamespaceTable + " WHERE " + 
		this.INB_Namespace_Id + "=" + this.Moby_Namespace_Id + " " + ";";
		// Reads one relationship by assertion_id; columns 1 to 4 are read back as RelationId,
		// RelationNamespace1Id, RelationNamespace2Id and RelationType.
		getNamespaceRelationshipQuery = "SELECT " +this.Moby_NamespaceRelationship_Id + ", " + this.Moby_NamespaceRelationship_Namespace1Id +
		 ", " + this.Moby_NamespaceRelationship_Namespace2Id + ", " + this.Moby_NamespaceRelationship_RelationshipType +
		 " FROM " + this.MobyDB + "." + this.MobyNamespaceRelationshipTable + " WHERE " + this.Moby_NamespaceRelationship_Id + "=" + "?" + ";";
		getNamespaceRelationshipsQuery = "SELECT " +this.Moby_NamespaceRelationship_Id + ", " + this.Moby_NamespaceRelationship_Namespace1Id +
		 ", " + this.Moby_NamespaceRelationship_Namespace2Id + ", " + this.Moby_NamespaceRelationship_RelationshipType +
		 " FROM " + this.MobyDB + "." + this.MobyNamespaceRelationshipTable + ";" ;
		// No condition after WHERE; the caller must append at least one or the SQL is incomplete.
		getNamespaceRelationshipsWithConstraintsQuery = "SELECT " +this.Moby_NamespaceRelationship_Id + ", " + this.Moby_NamespaceRelationship_Namespace1Id +
		 ", " + this.Moby_NamespaceRelationship_Namespace2Id + ", " + this.Moby_NamespaceRelationship_RelationshipType +
		 " FROM " + this.MobyDB + "." + this.MobyNamespaceRelationshipTable + " WHERE ";
		// Each delete matches one primary key, so a successful single delete reports an update
		// count of 1.
		deleteNamespaceINBQuery = "DELETE FROM " + this.INBDB + "." + this.INBNamespaceTable + " " + "WHERE " + this.INB_Namespace_Id + "=" + "?" + ";";
		deleteNamespaceMobyQuery = "DELETE FROM " + this.MobyDB + "." + this.MobyNamespaceTable + " " + "WHERE " + this.Moby_Namespace_Id + "=" + "?" + ";";
		deleteNamespaceRelationshipMobyQuery = "DELETE FROM " + this.MobyDB + "." + this.MobyNamespaceRelationshipTable + " " + "WHERE " + this.Moby_NamespaceRelationship_Id + "=" + "?" + ";";
		// replaceFirst reads "<set>" as a regular expression, but it contains no special
		// characters, so it matches the literal token.
		updateNamespaceMobyQuery = "UPDATE " + this.MobyDB + "." + this.MobyNamespaceTable + " " + "SET " + "<set> " + "WHERE " + this.Moby_Namespace_Id + "=" + "?";
		updateNamespaceINBQuery = "UPDATE " + this.INBDB + "." + this.INBNamespaceTable + " " + "SET " + "<set> " + "WHERE " + this.INB_Namespace_Id + "=" + "?";
		// Starts empty; updateNamespace fills it one field at a time.
		this.updateNamespace = new HashMap<NamespaceAccess.ENamespace,PreparedStatement>();
		
		try{
			// Loads the JDBC driver class by name so DriverManager can find it; a
			// ClassNotFoundException is not caught here and leaves the constructor.
			Class.forName(driver);
			Properties props = new Properties();
			// Connector/J settings: reconnect after a dropped link, and read all-zero MySQL dates
			// as null instead of failing.
			props.put("autoReconnect", "true");
			props.put("user", userName);
			props.put("password", password);
			props.put("zeroDateTimeBehavior", "convertToNull");
			// The URL carries host and port but no database, which is why all SQL names its schema
			// explicitly.
			con = DriverManager.getConnection("jdbc:mysql://"+host+":"+port,props);
			// With auto-commit off, the inserts, updates and deletes across both schemas share one
			// open transaction until commit or rollback, so a failure midway can be undone as a
			// whole.
			con.setAutoCommit(false);
			
			addNamespaceINB = con.prepareStatement(addNamespaceINBQuery);
			// RETURN_GENERATED_KEYS makes getGeneratedKeys return the auto-assigned namespace_id
			// after executeUpdate.
			addNamespaceMoby = con.prepareStatement(addNamespaceMobyQuery, java.sql.Statement.RETURN_GENERATED_KEYS);
			addNamespaceRelationshipMoby = con.prepareStatement(addNamespaceRelationshipMobyQuery, java.sql.Statement.RETURN_GENERATED_KEYS);
			getNamespaces = con.prepareStatement(getNamespacesQuery);
			getNamespace = con.prepareStatement(getNamespaceQuery);
			getNamespaceRelationship = con.prepareStatement(getNamespaceRelationshipQuery);
			getNamespaceRelationships = con.prepareStatement(getNamespaceRelationshipsQuery);
			deleteNamespaceINB = con.prepareStatement(deleteNamespaceINBQuery);
			deleteNamespaceMoby = con.prepareStatement(deleteNamespaceMobyQuery);
			deleteNamespaceRelationshipMoby = con.prepareStatement(deleteNamespaceRelationshipMobyQuery);
	
			//Query to check DB connection is running every hour
			new java.lang.Thread(){
				// Keep-alive loop running on its own thread for the life of the connection.
				public void run(){
					boolean terminate = false;
					while(!terminate){
						try{
							// One hour in milliseconds: 1 x 60 x 60 x 1000 = 3,600,000.
							java.lang.Thread.sleep(1*60*60*1000);
							// A trivial query keeps the connection from sitting idle long enough
							// to be dropped by the server.
							con.createStatement().execute("SELECT 1;");
						}catch(Exception ex){
							// Any exception, from an interrupted sleep or a failed query, ends the
							// loop for good; nothing restarts it.
							terminate = true;
						}
					}
				}
			}.start();

		}catch(SQLException ex){
			// Only the message of the SQLException is carried into the new exception.
			throw new StorageCommunicationException(ex.getMessage());
		}
	}
	
	/**
	 * Requires login and six mandatory fields, inserts the MobyDB row, uses its generated id for
	 * the INBDB row owned by the current user, then returns the stored record read back through
	 * the join. Rows are written in the open transaction; the caller must commit to keep them.
	 */
	public Map<NamespaceAccess.ENamespace, String> addNamespace( Map<NamespaceAccess.ENamespace, String> namespace ) throws StorageCommunicationException, AccessDeniedException{
		if (namespace == null)
			throw new IllegalArgumentException("namespace mustn't be null.");
		
		// Checked before any field, so a logged-out caller gets AccessDeniedException even when
		// fields are missing.
		if(user == -1){
			throw new AccessDeniedException("You must login into the system.");
		}else if ( namespace.get(NamespaceAccess.ENamespace.LSID_Head) == null || namespace.get(NamespaceAccess.ENamespace.LSID_Head).equalsIgnoreCase("null") ){
			throw new IllegalArgumentException("You must specify the LSID_Head.");
		}else if ( namespace.get(NamespaceAccess.ENamespace.LSID_Domain) == null || namespace.get(NamespaceAccess.ENamespace.LSID_Domain).equalsIgnoreCase("null") ){
			throw new IllegalArgumentException("You must specify the LSID_Domain.");
		}else if ( namespace.get(NamespaceAccess.ENamespace.Type) == null || namespace.get(NamespaceAccess.ENamespace.Type).equalsIgnoreCase("null") ){
			throw new IllegalArgumentException("You must specify the Type.");
		}else if ( namespace.get(NamespaceAccess.ENamespace.Description) == null || namespace.get(NamespaceAccess.ENamespace.Description).equalsIgnoreCase("null") ){
			throw new IllegalArgumentException("You must specify the Description.");
		}else if ( namespace.get(NamespaceAccess.ENamespace.AuthorityURI) == null || namespace.get(NamespaceAccess.ENamespace.AuthorityURI).equalsIgnoreCase("null") ){
			throw new IllegalArgumentException("You must specify the Authority URI.");
		}else if ( namespace.get(NamespaceAccess.ENamespace.EMail) == null || namespace.get(NamespaceAccess.ENamespace.EMail).equalsIgnoreCase("null") ){
			throw new IllegalArgumentException("You must specify the Authority EMail.");
		}else{
			try{
				// The stored LSID is always composed here from LSID_Head, LSID_Domain and Type; a
				// caller-supplied LSID key is ignored.
				addNamespaceMoby.setString(1, namespace.get(NamespaceAccess.ENamespace.LSID_Head)+":"+namespace.get(NamespaceAccess.ENamespace.LSID_Domain)+":"+namespace_LSIDType+":"+namespace.get(NamespaceAccess.ENamespace.Type));
				addNamespaceMoby.setString(2, namespace.get(NamespaceAccess.ENamespace.Type));
				addNamespaceMoby.setString(3, namespace.get(NamespaceAccess.ENamespace.Description));
				addNamespaceMoby.setString(4, namespace.get(NamespaceAccess.ENamespace.AuthorityURI));
				addNamespaceMoby.setString(5, namespace.get(NamespaceAccess.ENamespace.EMail));
				// Optional fields follow one rule: absent, null or any-case "null" binds SQL NULL,
				// anything else binds the text as given.
				if( namespace.get(NamespaceAccess.ENamespace.Object) != null && !namespace.get(NamespaceAccess.ENamespace.Object).toUpperCase().equals("NULL")){
					addNamespaceMoby.setString(6, namespace.get(NamespaceAccess.ENamespace.Object));
				}else{
					addNamespaceMoby.setNull(6, java.sql.Types.VARCHAR);
				}
				if( namespace.get(NamespaceAccess.ENamespace.GenericUrl) != null && !namespace.get(NamespaceAccess.ENamespace.GenericUrl).toUpperCase().equals("NULL")){
					addNamespaceMoby.setString(7, namespace.get(NamespaceAccess.ENamespace.GenericUrl));
				}else{
					addNamespaceMoby.setNull(7, java.sql.Types.VARCHAR);
				}
				if( namespace.get(NamespaceAccess.ENamespace.Synonym) != null && !namespace.get(NamespaceAccess.ENamespace.Synonym).toUpperCase().equals("NULL")){
					addNamespaceMoby.setString(8, namespace.get(NamespaceAccess.ENamespace.Synonym));
				}else{
					addNamespaceMoby.setNull(8, java.sql.Types.VARCHAR);
				}
				if( namespace.get(NamespaceAccess.ENamespace.UrlSyntax) != null && !namespace.get(NamespaceAccess.ENamespace.UrlSyntax).toUpperCase().equals("NULL")){
					addNamespaceMoby.setString(9, namespace.get(NamespaceAccess.ENamespace.UrlSyntax));
				}else{
					addNamespaceMoby.setNull(9, java.sql.Types.VARCHAR);
				}
				if( namespace.get(NamespaceAccess.ENamespace.UrlSample) != null && !namespace.get(NamespaceAccess.ENamespace.UrlSample).toUpperCase().equals("NULL")){
					addNamespaceMoby.setString(10, namespace.get(NamespaceAccess.ENamespace.UrlSample));
				}else{
					addNamespaceMoby.setNull(10, java.sql.Types.VARCHAR);
				}
				if( namespace.get(NamespaceAccess.ENamespace.ShorthandName) != null && !namespace.get(NamespaceAccess.ENamespace.ShorthandName).toUpperCase().equals("NULL")){
					addNamespaceMoby.setString(11, namespace.get(NamespaceAccess.ENamespace.ShorthandName));
				}else{
					addNamespaceMoby.setNull(11, java.sql.Types.VARCHAR);
				}
				// SampleUri goes to position 12, the example_id column.
				if( namespace.get(NamespaceAccess.ENamespace.SampleUri) != null && !namespace.get(NamespaceAccess.ENamespace.SampleUri).toUpperCase().equals("NULL")){
					addNamespaceMoby.setString(12, namespace.get(NamespaceAccess.ENamespace.SampleUri));
				}else{
					addNamespaceMoby.setNull(12, java.sql.Types.VARCHAR);
				}
				if( namespace.get(NamespaceAccess.ENamespace.Note) != null && !namespace.get(NamespaceAccess.ENamespace.Note).toUpperCase().equals("NULL")){
					addNamespaceMoby.setString(13, namespace.get(NamespaceAccess.ENamespace.Note));
				}else{
					addNamespaceMoby.setNull(13, java.sql.Types.VARCHAR);
				}
				// Runs the MobyDB insert before the INBDB one, since the INBDB row needs the id
				// this insert generates.
				addNamespaceMoby.executeUpdate();
				ResultSet rs = addNamespaceMoby.getGeneratedKeys();
				// The generated-keys result holds the new namespace_id in column 1 when the insert
				// produced one.
				if(rs.first()){
					// Reusing the generated id as the INBDB id keeps the join condition id =
					// namespace_id true for the new record.
					addNamespaceINB.setInt(1,rs.getInt(1));
					// The current user becomes the owner, which later ownership checks compare
					// against.
					addNamespaceINB.setInt(2,user);
					addNamespaceINB.executeUpdate();
					try{
						// Reading back through the same connection sees the uncommitted rows, so
						// the returned map carries the composed LSID and the creation time the
						// database assigned.
						return getNamespace(rs.getInt(1));
					}catch(ResourceNotFoundException e1){
						// Not finding the record just inserted is reported as a storage failure,
						// not as a missing resource.
						throw new StorageCommunicationException("An error happened while creating the namespace.");
					}
				}else{
					// By this point the MobyDB insert has already run; it stays in the open
					// transaction until the caller commits or rolls back.
					throw new StorageCommunicationException("An error happened while creating the namespace.");
				}
			}catch(SQLException ex){
				throw new StorageCommunicationException(ex.getMessage());
			}
		}
	}
	
	/**
	 * Checks login, then requires a namespace1 id, loads that namespace and requires the caller to
	 * own it (or be root), then requires namespace2 id and type before inserting. Returns the
	 * stored row read back by its generated key.
	 */
	public Map<NamespaceAccess.ENamespace, String>  addNamespaceRelationship( Map<NamespaceAccess.ENamespace, String> namespaceRelationship ) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException{
		if (namespaceRelationship == null)
			throw new IllegalArgumentException("namespaceRelationship mustn't be null.");
		if(user == -1){
			throw new AccessDeniedException("You must login into the system.");
		}else if ( namespaceRelationship.get(NamespaceAccess.ENamespace.RelationNamespace1Id) == null || namespaceRelationship.get(NamespaceAccess.ENamespace.RelationNamespace1Id).equalsIgnoreCase("null") ){
			throw new IllegalArgumentException("You must specify the namespace1Id.");
		}else{
			// A non-numeric id throws NumberFormatException from parseInt, and a missing namespace
			// throws ResourceNotFoundException from getNamespace; both leave before any write.
			Map<NamespaceAccess.ENamespace, String> nm1 = this.getNamespace(Integer.parseInt(namespaceRelationship.get(NamespaceAccess.ENamespace.RelationNamespace1Id)));
			// Permission is decided by the namespace1 side only; namespace2 may belong to anyone.
			if(!userType.equalsIgnoreCase("root") && ( Integer.parseInt(nm1.get(NamespaceAccess.ENamespace.Owner))!=user) ){
				throw new AccessDeniedException("You haven't enough permissions.");
			}
			if (namespaceRelationship.get(NamespaceAccess.ENamespace.RelationNamespace2Id) == null || namespaceRelationship.get(NamespaceAccess.ENamespace.RelationNamespace2Id).equalsIgnoreCase("null")){
				throw new IllegalArgumentException("You must specify the namespace2Id.");
			}else if (namespaceRelationship.get(NamespaceAccess.ENamespace.RelationType) == null || namespaceRelationship.get(NamespaceAccess.ENamespace.RelationType).equalsIgnoreCase("null")){
				throw new IllegalArgumentException("You must specify the relationship type.");
			}else{
				try{
					// Ids are bound as strings, so MySQL converts them when storing into the id
					// columns.
					addNamespaceRelationshipMoby.setString(1, namespaceRelationship.get(NamespaceAccess.ENamespace.RelationNamespace1Id));
					addNamespaceRelationshipMoby.setString(2, namespaceRelationship.get(NamespaceAccess.ENamespace.RelationNamespace2Id));
					addNamespaceRelationshipMoby.setString(3, namespaceRelationship.get(NamespaceAccess.ENamespace.RelationType));
					addNamespaceRelationshipMoby.executeUpdate();
					ResultSet rs = addNamespaceRelationshipMoby.getGeneratedKeys();
					if(rs.first()){
						// A relationship-not-found here propagates as ResourceNotFoundException,
						// which this method declares.
						return this.getNamespaceRelationship(rs.getInt(1));
					}else{
						throw new StorageCommunicationException("An error happened while creating the namespace.");
					}
				}catch(SQLException ex){
					throw new StorageCommunicationException(ex.getMessage());
				}
			}
		}
	}
	
	/**
	 * Runs the shared unfiltered statement and turns each row into a map keyed by ENamespace; with
	 * no rows the result is an empty list, not null.
	 */
	public List<Map<NamespaceAccess.ENamespace, String>> getNamespaces() throws StorageCommunicationException{
		List<Map<NamespaceAccess.ENamespace, String>> ret_vals = new ArrayList<Map<NamespaceAccess.ENamespace, String>>();
		try{
			ResultSet rs = getNamespaces.executeQuery();
			Map<NamespaceAccess.ENamespace, String> namespace = null;
			// A fresh map per row is required because each is added to the list; reusing one would
			// leave every entry pointing at the last row.
			while(rs.next()){
				namespace = new HashMap<NamespaceAccess.ENamespace, String>();
				namespace.put(NamespaceAccess.ENamespace.Id,rs.getString(1));
				namespace.put(NamespaceAccess.ENamespace.Owner,rs.getString(2));
				namespace.put(NamespaceAccess.ENamespace.CreationTime,rs.getString(3));
				namespace.put(NamespaceAccess.ENamespace.LSID,rs.getString(4));
				namespace.put(NamespaceAccess.ENamespace.Type,rs.getString(5));
				namespace.put(NamespaceAccess.ENamespace.Description,rs.getString(6));
				namespace.put(NamespaceAccess.ENamespace.AuthorityURI,rs.getString(7));
				namespace.put(NamespaceAccess.ENamespace.EMail,rs.getString(8));
				namespace.put(NamespaceAccess.ENamespace.Object,rs.getString(9));
				namespace.put(NamespaceAccess.ENamespace.GenericUrl,rs.getString(10));
				namespace.put(NamespaceAccess.ENamespace.Synonym,rs.getString(11));
				namespace.put(NamespaceAccess.ENamespace.UrlSyntax,rs.getString(12));
				namespace.put(NamespaceAccess.ENamespace.UrlSample,rs.getString(13));
				namespace.put(NamespaceAccess.ENamespace.ShorthandName,rs.getString(14));
				namespace.put(NamespaceAccess.ENamespace.SampleUri,rs.getString(15));
				namespace.put(NamespaceAccess.ENamespace.Note,rs.getString(16));
				// Result order is whatever order MySQL returns, as the query has no ORDER BY.
				ret_vals.add(namespace);
			}
		}catch(SQLException ex){
			throw new StorageCommunicationException(ex.getMessage());
		}
		return ret_vals;
	}
	
	/**
	 * Binds the id, reads only the first row, and maps its 16 columns by position; no row means
	 * ResourceNotFoundException, which lies outside the SQLException catch and reaches the caller
	 * unchanged.
	 */
	public Map<NamespaceAccess.ENamespace, String> getNamespace( int namespaceId ) throws StorageCommunicationException, ResourceNotFoundException{
		try{
			getNamespace.setInt(1,namespaceId);
			ResultSet rs = getNamespace.executeQuery();
			Map<NamespaceAccess.ENamespace, String> namespace = null;
			// The id is the primary join key, so at most one row is expected.
			if(rs.first()){
				namespace = new HashMap<NamespaceAccess.ENamespace, String>();
				namespace.put(NamespaceAccess.ENamespace.Id,rs.getString(1));
				namespace.put(NamespaceAccess.ENamespace.Owner,rs.getString(2));
				namespace.put(NamespaceAccess.ENamespace.CreationTime,rs.getString(3));
				namespace.put(NamespaceAccess.ENamespace.LSID,rs.getString(4));
				namespace.put(NamespaceAccess.ENamespace.Type,rs.getString(5));
				namespace.put(NamespaceAccess.ENamespace.Description,rs.getString(6));
				namespace.put(NamespaceAccess.ENamespace.AuthorityURI,rs.getString(7));
				namespace.put(NamespaceAccess.ENamespace.EMail,rs.getString(8));
				namespace.put(NamespaceAccess.ENamespace.Object,rs.getString(9));
				namespace.put(NamespaceAccess.ENamespace.GenericUrl,rs.getString(10));
				namespace.put(NamespaceAccess.ENamespace.Synonym,rs.getString(11));
				namespace.put(NamespaceAccess.ENamespace.UrlSyntax,rs.getString(12));
				namespace.put(NamespaceAccess.ENamespace.UrlSample,rs.getString(13));
				namespace.put(NamespaceAccess.ENamespace.ShorthandName,rs.getString(14));
				namespace.put(NamespaceAccess.ENamespace.SampleUri,rs.getString(15));
				namespace.put(NamespaceAccess.ENamespace.Note,rs.getString(16));
			}else{
				// Thrown inside the try, but it is not an SQLException, so the catch below does
				// not wrap it.
				throw new ResourceNotFoundException("The namespace doesn't exist.");
			}
			return namespace;
		}catch(SQLException ex){
			throw new StorageCommunicationException(ex.getMessage());
		}
	}
	
	/**
	 * Builds a SELECT from the constraint map: a base query picked by the relationship keys, then
	 * one condition per recognised key in a fixed code order, each value bound through a
	 * placeholder. An empty map falls back to getNamespaces; a null map is refused.
	 */
	public List<Map<NamespaceAccess.ENamespace, String>> getNamespacesThatVerify( Map<NamespaceAccess.ENamespace, String> constraints ) throws StorageCommunicationException{
		if (constraints == null)
			throw new IllegalArgumentException("Constraints mustn't be null.");
			
		// With no constraints there is nothing to append, so the unfiltered query is reused.
		if ( constraints.size() == 0)
			return this.getNamespaces();
		
		List<Map<NamespaceAccess.ENamespace, String>> ret_vals = new ArrayList<Map<NamespaceAccess.ENamespace, String>>();
		//Construct the query
		int and_cond=0;
		String query;
		//Values bound to the query placeholders, in order
		List<String> params = new ArrayList<String>();

		// A real RelationNamespace1Id value takes priority; RelationNamespace2Id only chooses the
		// base when the first has none.
		if ( constraints.containsKey(NamespaceAccess.ENamespace.RelationNamespace1Id) && 
		constraints.get(NamespaceAccess.ENamespace.RelationNamespace1Id) != null && !constraints.get(NamespaceAccess.ENamespace.RelationNamespace1Id).equalsIgnoreCase("null") ){
			query = this.getNamespacesWithConstraintsQueryNmsp1;
			and_cond=1;
		}else if( constraints.containsKey(NamespaceAccess.ENamespace.RelationNamespace2Id) && 
		constraints.get(NamespaceAccess.ENamespace.RelationNamespace2Id) != null && !constraints.get(NamespaceAccess.ENamespace.RelationNamespace2Id).equalsIgnoreCase("null") ){
			query = this.getNamespacesWithConstraintsQueryNmsp2;
			and_cond=2;
		}else{
			query = this.getNamespacesWithConstraintsQuery;
			and_cond=0;
		}

		// Each key present adds "column = ? AND " and pushes its value to params at the same step,
		// so params stays in placeholder order; a null or any-case "null" value adds "column IS
		// NULL AND " with no parameter. Example: {Type "X", Owner "5"} appends owner first, then
		// namespace_type, and binds "5" then "X", whatever the map's own order.
		if (constraints.containsKey(NamespaceAccess.ENamespace.Id)){
			if( constraints.get(NamespaceAccess.ENamespace.Id) != null && !constraints.get(NamespaceAccess.ENamespace.Id).toUpperCase().equals("NULL")){
				query += this.INB_Namespace_Id + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.Id));
			}else{
				query += this.INB_Namespace_Id + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.Owner)){
			if( constraints.get(NamespaceAccess.ENamespace.Owner) != null && !constraints.get(NamespaceAccess.ENamespace.Owner).toUpperCase().equals("NULL")){
				query += this.INB_Namespace_Owner + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.Owner));
			}else{
				query += this.INB_Namespace_Owner + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.CreationTime)){
			if( constraints.get(NamespaceAccess.ENamespace.CreationTime) != null && !constraints.get(NamespaceAccess.ENamespace.CreationTime).toUpperCase().equals("NULL")){
				query += this.INB_Namespace_CreationTime + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.CreationTime));
			}else{
				query += this.INB_Namespace_CreationTime + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.LSID)){
			if( constraints.get(NamespaceAccess.ENamespace.LSID) != null && !constraints.get(NamespaceAccess.ENamespace.LSID).toUpperCase().equals("NULL")){
				query += this.Moby_Namespace_LSID + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.LSID));
			}else{
				query += this.Moby_Namespace_LSID + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.Type)){
			if( constraints.get(NamespaceAccess.ENamespace.Type) != null && !constraints.get(NamespaceAccess.ENamespace.Type).toUpperCase().equals("NULL")){
				query += this.Moby_Namespace_Type + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.Type));
			}else{
				query += this.Moby_Namespace_Type + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.Description)){
			if( constraints.get(NamespaceAccess.ENamespace.Description) != null && !constraints.get(NamespaceAccess.ENamespace.Description).toUpperCase().equals("NULL")){
				query += this.Moby_Namespace_Description + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.Description));
			}else{
				query += this.Moby_Namespace_Description + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.AuthorityURI)){
			if( constraints.get(NamespaceAccess.ENamespace.AuthorityURI) != null && !constraints.get(NamespaceAccess.ENamespace.AuthorityURI).toUpperCase().equals("NULL")){
				query += this.Moby_Namespace_AuthorityURI + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.AuthorityURI));
			}else{
				query += this.Moby_Namespace_AuthorityURI + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.EMail)){
			if( constraints.get(NamespaceAccess.ENamespace.EMail) != null && !constraints.get(NamespaceAccess.ENamespace.EMail).toUpperCase().equals("NULL")){
				query += this.Moby_Namespace_EMail + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.EMail));
			}else{
				query += this.Moby_Namespace_EMail + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.Object)){
			if( constraints.get(NamespaceAccess.ENamespace.Object) != null && !constraints.get(NamespaceAccess.ENamespace.Object).toUpperCase().equals("NULL")){
				query += this.Moby_Namespace_Object + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.Object));
			}else{
				query += this.Moby_Namespace_Object + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.GenericUrl)){
			if( constraints.get(NamespaceAccess.ENamespace.GenericUrl) != null && !constraints.get(NamespaceAccess.ENamespace.GenericUrl).toUpperCase().equals("NULL")){
				query += this.Moby_Namespace_GenericUrl + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.GenericUrl));
			}else{
				query += this.Moby_Namespace_GenericUrl + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.Synonym)){
			if( constraints.get(NamespaceAccess.ENamespace.Synonym) != null && !constraints.get(NamespaceAccess.ENamespace.Synonym).toUpperCase().equals("NULL")){
				query += this.Moby_Namespace_Synonym + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.Synonym));
			}else{
				query += this.Moby_Namespace_Synonym + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.UrlSyntax)){
			if( constraints.get(NamespaceAccess.ENamespace.UrlSyntax) != null && !constraints.get(NamespaceAccess.ENamespace.UrlSyntax).toUpperCase().equals("NULL")){
				query += this.Moby_Namespace_UrlSyntax + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.UrlSyntax));
			}else{
				query += this.Moby_Namespace_UrlSyntax + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.UrlSample)){
			if( constraints.get(NamespaceAccess.ENamespace.UrlSample) != null && !constraints.get(NamespaceAccess.ENamespace.UrlSample).toUpperCase().equals("NULL")){
				query += this.Moby_Namespace_UrlSample + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.UrlSample));
			}else{
				query += this.Moby_Namespace_UrlSample + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.ShorthandName)){
			if( constraints.get(NamespaceAccess.ENamespace.ShorthandName) != null && !constraints.get(NamespaceAccess.ENamespace.ShorthandName).toUpperCase().equals("NULL")){
				query += this.Moby_Namespace_ShorthandName + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.ShorthandName));
			}else{
				query += this.Moby_Namespace_ShorthandName + " IS NULL AND ";
			}
		}
		// SampleUri filters the example_id column, matching how it is stored.
		if (constraints.containsKey(NamespaceAccess.ENamespace.SampleUri)){
			if( constraints.get(NamespaceAccess.ENamespace.SampleUri) != null && !constraints.get(NamespaceAccess.ENamespace.SampleUri).toUpperCase().equals("NULL")){
				query += this.Moby_Namespace_ExampleId + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.SampleUri));
			}else{
				query += this.Moby_Namespace_ExampleId + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.Note)){
			if( constraints.get(NamespaceAccess.ENamespace.Note) != null && !constraints.get(NamespaceAccess.ENamespace.Note).toUpperCase().equals("NULL")){
				query += this.Moby_Namespace_Note + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.Note));
			}else{
				query += this.Moby_Namespace_Note + " IS NULL AND ";
			}
		}
		// With the plain base (and_cond 0), this key can only be present with a null or "null"
		// value, so the clause keeps namespaces that appear as namespace2_id in no relationship,
		// or in none of the matching type when RelationType is given. Otherwise it pins the
		// namespace1 end of the joined relationship.
		if ( constraints.containsKey(NamespaceAccess.ENamespace.RelationNamespace1Id) ){
			if(and_cond==0){
				query += "NOT EXISTS (SELECT * FROM " + this.MobyDB + "." + this.MobyNamespaceRelationshipTable +
				" WHERE " + this.Moby_NamespaceRelationship_Namespace2Id + "=" + this.Moby_Namespace_Id;
				if( constraints.get(NamespaceAccess.ENamespace.RelationType) != null && !constraints.get(NamespaceAccess.ENamespace.RelationType).equalsIgnoreCase("null") ){
					query = query + " AND "+this.Moby_NamespaceRelationship_RelationshipType+" LIKE ?" + ") AND ";
					// The leading % makes LIKE match types ending with the given text: "T" matches
					// both "T" and "abcT".
					params.add("%" + constraints.get(NamespaceAccess.ENamespace.RelationType));
				}else{
					query = query + ") AND ";
				}
			}else{
				query += this.Moby_NamespaceRelationship_Namespace1Id + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.RelationNamespace1Id));
			}
		}
		// Mirror of the branch above: with the plain base it keeps namespaces that appear as
		// namespace1_id in no relationship, optionally of a matching type.
		if ( constraints.containsKey(NamespaceAccess.ENamespace.RelationNamespace2Id) ){
			if(and_cond==0){
				query += "NOT EXISTS (SELECT * FROM " + this.MobyDB + "." + this.MobyNamespaceRelationshipTable +
				" WHERE " + this.Moby_NamespaceRelationship_Namespace1Id + "=" + this.Moby_Namespace_Id;
				if( constraints.get(NamespaceAccess.ENamespace.RelationType) != null && !constraints.get(NamespaceAccess.ENamespace.RelationType).equalsIgnoreCase("null") ){
					query = query + " AND "+this.Moby_NamespaceRelationship_RelationshipType+" LIKE ?" + ") AND ";
					params.add("%" + constraints.get(NamespaceAccess.ENamespace.RelationType));
				}else{
					query = query + ") AND ";
				}
			}else{
				query += this.Moby_NamespaceRelationship_Namespace2Id + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.RelationNamespace2Id));
			}
		}
		// Only the joined bases have a relationship_type column in scope; with the plain base the
		// type was used inside the NOT EXISTS clauses instead.
		if (constraints.containsKey(NamespaceAccess.ENamespace.RelationType)){
			if( and_cond != 0 ){
				if( constraints.get(NamespaceAccess.ENamespace.RelationType) != null && !constraints.get(NamespaceAccess.ENamespace.RelationType).toUpperCase().equals("NULL")){
					query += this.Moby_NamespaceRelationship_RelationshipType + " = ? AND ";
					params.add(constraints.get(NamespaceAccess.ENamespace.RelationType));
				}else{
					query += this.Moby_NamespaceRelationship_RelationshipType + " IS NULL AND ";
				}
			}
		}
		// Every appended clause and the base prefix end in "AND ", so characters length-4 to
		// length-1 spell AND and removing the last four drops "AND " but keeps the space before
		// it. Example: "...namespace_id AND owner = ? AND " becomes "...namespace_id AND owner = ?
		// ".
		if ( query.substring(query.length()-4,query.length()-1).equals("AND") ){
			query = query.substring(0,query.length()-4);
		}
		query += ";";

 		try{
 			// The SQL differs per call, so the statement is prepared here and closed after reading
 			// instead of cached.
 			PreparedStatement statement = this.con.prepareStatement(query);
 			// Every value, numeric ones included, is bound with setString, leaving type conversion
 			// to MySQL.
 			for(int i = 0; i < params.size(); i++){
 				statement.setString(i + 1, params.get(i));
 			}
 			ResultSet rs = statement.executeQuery();
 			Map<NamespaceAccess.ENamespace, String> namespace = null;
 			while(rs.next()){
				namespace = new HashMap<NamespaceAccess.ENamespace, String>();
				namespace.put(NamespaceAccess.ENamespace.Id,rs.getString(1));
				namespace.put(NamespaceAccess.ENamespace.Owner,rs.getString(2));
				namespace.put(NamespaceAccess.ENamespace.CreationTime,rs.getString(3));
				namespace.put(NamespaceAccess.ENamespace.LSID,rs.getString(4));
				namespace.put(NamespaceAccess.ENamespace.Type,rs.getString(5));
				namespace.put(NamespaceAccess.ENamespace.Description,rs.getString(6));
				namespace.put(NamespaceAccess.ENamespace.AuthorityURI,rs.getString(7));
				namespace.put(NamespaceAccess.ENamespace.EMail,rs.getString(8));
				namespace.put(NamespaceAccess.ENamespace.Object,rs.getString(9));
				namespace.put(NamespaceAccess.ENamespace.GenericUrl,rs.getString(10));
				namespace.put(NamespaceAccess.ENamespace.Synonym,rs.getString(11));
				namespace.put(NamespaceAccess.ENamespace.UrlSyntax,rs.getString(12));
				namespace.put(NamespaceAccess.ENamespace.UrlSample,rs.getString(13));
				namespace.put(NamespaceAccess.ENamespace.ShorthandName,rs.getString(14));
				namespace.put(NamespaceAccess.ENamespace.SampleUri,rs.getString(15));
				namespace.put(NamespaceAccess.ENamespace.Note,rs.getString(16));
				ret_vals.add(namespace);
			}
			// Closing the statement also closes its result set.
			statement.close();
		}catch(SQLException ex){
			throw new StorageCommunicationException(ex.getMessage());
		}
		return ret_vals;
	}
	
	/**
	 * Binds the relationship id, maps the first row's four columns, and throws
	 * ResourceNotFoundException when no row matches.
	 */
	public Map<NamespaceAccess.ENamespace, String>  getNamespaceRelationship( int namespaceRelationshipId ) throws StorageCommunicationException, ResourceNotFoundException{
		try{
			getNamespaceRelationship.setInt(1,namespaceRelationshipId);
			ResultSet rs = getNamespaceRelationship.executeQuery();
			Map<NamespaceAccess.ENamespace, String> namespaceRelationship = null;
			if(rs.first()){
				namespaceRelationship = new HashMap<NamespaceAccess.ENamespace, String>();
				namespaceRelationship.put(NamespaceAccess.ENamespace.RelationId,rs.getString(1));
				namespaceRelationship.put(NamespaceAccess.ENamespace.RelationNamespace1Id,rs.getString(2));
				namespaceRelationship.put(NamespaceAccess.ENamespace.RelationNamespace2Id,rs.getString(3));
				namespaceRelationship.put(NamespaceAccess.ENamespace.RelationType,rs.getString(4));
			}else{
				throw new ResourceNotFoundException("The namespace relationship doesn't exist.");
			}
			return namespaceRelationship;
		}catch(SQLException ex){
			throw new StorageCommunicationException(ex.getMessage());
		}
	}
	
	/**
	 * Reads every relationship row into a map of four fields; no rows gives an empty list.
	 */
	public List<Map<NamespaceAccess.ENamespace, String>> getNamespaceRelationships() throws StorageCommunicationException{
		List<Map<NamespaceAccess.ENamespace, String>> ret_vals = new ArrayList<Map<NamespaceAccess.ENamespace, String>>();
		try{
			ResultSet rs = getNamespaceRelationships.executeQuery();
			Map<NamespaceAccess.ENamespace, String> namespaceRelationship = null;
			while(rs.next()){
				namespaceRelationship = new HashMap<NamespaceAccess.ENamespace, String>();
				namespaceRelationship.put(NamespaceAccess.ENamespace.RelationId,rs.getString(1));
				namespaceRelationship.put(NamespaceAccess.ENamespace.RelationNamespace1Id,rs.getString(2));
				namespaceRelationship.put(NamespaceAccess.ENamespace.RelationNamespace2Id,rs.getString(3));
				namespaceRelationship.put(NamespaceAccess.ENamespace.RelationType,rs.getString(4));
				ret_vals.add(namespaceRelationship);
			}
		}catch(SQLException ex){
			throw new StorageCommunicationException(ex.getMessage());
		}
		return ret_vals;
	}
	
	/**
	 * Same scheme as getNamespacesThatVerify over the single relationship table: one condition per
	 * recognised key in code order, values bound by placeholder, a null or "null" value becoming
	 * IS NULL, and an empty map returning all relationships.
	 */
	public List<Map<NamespaceAccess.ENamespace, String>> getNamespaceRelationshipsThatVerify( Map<NamespaceAccess.ENamespace, String> constraints ) throws StorageCommunicationException{
		if (constraints == null)
			throw new IllegalArgumentException("Constraints mustn't be null.");
		
		if ( constraints.size() == 0)
			return this.getNamespaceRelationships();

		List<Map<NamespaceAccess.ENamespace, String>> ret_vals = new ArrayList<Map<NamespaceAccess.ENamespace, String>>();
		//Construct the query
		String query;
		//Values bound to the query placeholders, in order
		List<String> params = new ArrayList<String>();
		// The prefix already ends with WHERE, so the first appended condition directly follows it.
		query = this.getNamespaceRelationshipsWithConstraintsQuery;
		if (constraints.containsKey(NamespaceAccess.ENamespace.RelationId)){
			if( constraints.get(NamespaceAccess.ENamespace.RelationId) != null && !constraints.get(NamespaceAccess.ENamespace.RelationId).toUpperCase().equals("NULL")){
				query += this.Moby_NamespaceRelationship_Id + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.RelationId));
			}else{
				query += this.Moby_NamespaceRelationship_Id + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.RelationNamespace1Id)){
			if( constraints.get(NamespaceAccess.ENamespace.RelationNamespace1Id) != null && !constraints.get(NamespaceAccess.ENamespace.RelationNamespace1Id).toUpperCase().equals("NULL")){
				query += this.Moby_NamespaceRelationship_Namespace1Id + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.RelationNamespace1Id));
			}else{
				query += this.Moby_NamespaceRelationship_Namespace1Id + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.RelationNamespace2Id)){
			if( constraints.get(NamespaceAccess.ENamespace.RelationNamespace2Id) != null && !constraints.get(NamespaceAccess.ENamespace.RelationNamespace2Id).toUpperCase().equals("NULL")){
				query += this.Moby_NamespaceRelationship_Namespace2Id + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.RelationNamespace2Id));
			}else{
				query += this.Moby_NamespaceRelationship_Namespace2Id + " IS NULL AND ";
			}
		}
		if (constraints.containsKey(NamespaceAccess.ENamespace.RelationType)){
			if( constraints.get(NamespaceAccess.ENamespace.RelationType) != null && !constraints.get(NamespaceAccess.ENamespace.RelationType).toUpperCase().equals("NULL")){
				query += this.Moby_NamespaceRelationship_RelationshipType + " = ? AND ";
				params.add(constraints.get(NamespaceAccess.ENamespace.RelationType));
			}else{
				query += this.Moby_NamespaceRelationship_RelationshipType + " IS NULL AND ";
			}
		}

		// Each condition ends in "AND ", so the last four characters are dropped, as in
		// getNamespacesThatVerify.
		if ( query.substring(query.length()-4,query.length()-1).equals("AND") ){
			query = query.substring(0,query.length()-4);
		}
		query += ";";

 		try{
 			PreparedStatement statement = this.con.prepareStatement(query);
 			for(int i = 0; i < params.size(); i++){
 				statement.setString(i + 1, params.get(i));
 			}
 			ResultSet rs = statement.executeQuery();
 			Map<NamespaceAccess.ENamespace, String> namespaceRelationship = null;
			while(rs.next()){
				namespaceRelationship = new HashMap<NamespaceAccess.ENamespace, String>();
				namespaceRelationship.put(NamespaceAccess.ENamespace.RelationId,rs.getString(1));
				namespaceRelationship.put(NamespaceAccess.ENamespace.RelationNamespace1Id,rs.getString(2));
				namespaceRelationship.put(NamespaceAccess.ENamespace.RelationNamespace2Id,rs.getString(3));
				namespaceRelationship.put(NamespaceAccess.ENamespace.RelationType,rs.getString(4));
				ret_vals.add(namespaceRelationship);
			}
			statement.close();
		}catch(SQLException ex){
			throw new StorageCommunicationException(ex.getMessage());
		}
		return ret_vals;
	}
	
	/**
	 * Loads the namespace first, so a missing id throws ResourceNotFoundException before any
	 * delete, then enforces owner-or-root and deletes both halves of the record. Relationship rows
	 * that mention the id are left as they are.
	 */
	public boolean deleteNamespace( int namespaceId ) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException{
		Map<NamespaceAccess.ENamespace, String> nm = this.getNamespace(namespaceId);
		if( !userType.equalsIgnoreCase("root") && user != Integer.parseInt(nm.get(NamespaceAccess.ENamespace.Owner))){
			throw new AccessDeniedException("You haven't enough permissions.");
		}
		try{
			deleteNamespaceINB.setInt(1, namespaceId);
			deleteNamespaceMoby.setInt(1, namespaceId);
			// True only when each delete removes exactly one row; if the INBDB delete reports
			// anything other than 1, the && skips the MobyDB delete.
			return deleteNamespaceINB.executeUpdate() == 1 && deleteNamespaceMoby.executeUpdate() == 1;
		}catch(SQLException ex){
			throw new StorageCommunicationException(ex.getMessage());
		}
	}
	
	/**
	 * Selects matches with getNamespacesThatVerify, so null constraints are refused and an empty
	 * map selects every namespace, then deletes each through deleteNamespace, so each one gets its
	 * own ownership check. The first AccessDeniedException stops the loop with earlier deletions
	 * still in the open transaction. Returns how many deletes returned true.
	 */
	public int deleteNamespacesThatVerify( Map<NamespaceAccess.ENamespace, String> constraints ) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException{
		int deleteCount = 0;
		List<Map<NamespaceAccess.ENamespace, String>> nm = this.getNamespacesThatVerify(constraints);
		for(Map<NamespaceAccess.ENamespace, String> n : nm){
			if( this.deleteNamespace( Integer.parseInt( n.get(NamespaceAccess.ENamespace.Id) ) ) ){
				deleteCount++;
			}
		}
		return deleteCount;
	}
	
	/**
	 * The relationship must exist and so must its namespace1, because permission comes from that
	 * namespace's owner; only then is the relationship row deleted.
	 */
	public boolean deleteNamespaceRelationship( int namespaceRelationshipId ) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException{
		Map<NamespaceAccess.ENamespace, String> nm = this.getNamespace( Integer.parseInt(this.getNamespaceRelationship(namespaceRelationshipId).get(NamespaceAccess.ENamespace.RelationNamespace1Id)) );
		if( !userType.equalsIgnoreCase("root") && user != Integer.parseInt(nm.get(NamespaceAccess.ENamespace.Owner))){
			throw new AccessDeniedException("You haven't enough permissions.");
		}
		try{
			deleteNamespaceRelationshipMoby.setInt(1, namespaceRelationshipId);
			// True when exactly one row with that assertion_id was removed.
			return deleteNamespaceRelationshipMoby.executeUpdate() == 1;
		}catch(SQLException ex){
			throw new StorageCommunicationException(ex.getMessage());
		}
	}
	
	/**
	 * Selects with getNamespaceRelationshipsThatVerify and deletes each match through
	 * deleteNamespaceRelationship, so each is checked against its own namespace1 owner. A failure
	 * stops the loop, earlier deletions staying in the open transaction. Returns the count of
	 * deletes that returned true.
	 */
	public int deleteNamespacesRelationshipsThatVerify( Map<NamespaceAccess.ENamespace, String> constraints ) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException{
		int deleteCount = 0;
		List<Map<NamespaceAccess.ENamespace, String>> nm = this.getNamespaceRelationshipsThatVerify(constraints);
		for(Map<NamespaceAccess.ENamespace, String> n : nm){
			if( this.deleteNamespaceRelationship( Integer.parseInt( n.get(NamespaceAccess.ENamespace.RelationId) ) ) ){
				deleteCount++;
			}
		}
		return deleteCount;
	}
	
	/**
	 * Loads the namespace, checks permission and the forbidden keys, then runs one single-column
	 * UPDATE per recognised key present and returns the sum of their update counts. Example: {Type
	 * "T", Note null} runs two updates, Note set to SQL NULL, and returns their two counts added
	 * together.
	 */
	public int updateNamespace( int namespaceId , Map<NamespaceAccess.ENamespace, String> namespace ) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException{
		int updateCount = 0;
		//Check that the namespace exists and the user may modify it
		Map<NamespaceAccess.ENamespace, String> nm = this.getNamespace(namespaceId);
		// The ownership check comes before the key checks, so a non-owner is refused even for an
		// otherwise valid map.
		if( !userType.equalsIgnoreCase("root") && user != Integer.parseInt(nm.get(NamespaceAccess.ENamespace.Owner))){
			throw new AccessDeniedException("You haven't enough permissions.");
		}
		// Id and CreationTime may never be changed, not even by root; only the presence of the key
		// matters, not its value.
		if ( namespace.containsKey(NamespaceAccess.ENamespace.Id) ){
			throw new AccessDeniedException("You can't change the id.");
		}
		if ( namespace.containsKey(NamespaceAccess.ENamespace.CreationTime) ){
			throw new AccessDeniedException("You can't change the creation time.");
		}
		// Non-root users may not touch Owner at all, so the Owner branch below runs only for root.
		if ( !userType.equalsIgnoreCase("root") && namespace.containsKey(NamespaceAccess.ENamespace.Owner) ){
			throw new AccessDeniedException("You can't change the owner.");
		}
		try{
			PreparedStatement ps;
			String query;
			// Owner lives in the INBDB table, so its UPDATE is built from the INBDB template; the
			// value must parse as an int, and null or any-case "null" sets SQL NULL.
			if ( namespace.containsKey(NamespaceAccess.ENamespace.Owner) ){
				// Prepared once and cached in updateNamespace, then reused by later calls on this
				// instance whatever user is logged in.
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.Owner)){
					query = this.updateNamespaceINBQuery.replaceFirst("<set>",this.INB_Namespace_Owner+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.Owner, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.Owner);
				if( namespace.get(NamespaceAccess.ENamespace.Owner) != null && !namespace.get(NamespaceAccess.ENamespace.Owner).toUpperCase().equals("NULL")){
					ps.setInt(1, Integer.parseInt(namespace.get(NamespaceAccess.ENamespace.Owner)));
				}else{
					ps.setNull(1, java.sql.Types.INTEGER);
				}
				// The namespace id always fills the second placeholder, after the new value.
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}
			// The LSID text is stored as given and is not recomposed from head, domain and type as
			// in addNamespace.
			if ( namespace.containsKey(NamespaceAccess.ENamespace.LSID) ){
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.LSID)){
					query = this.updateNamespaceMobyQuery.replaceFirst("<set>",this.Moby_Namespace_LSID+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.LSID, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.LSID);
				if( namespace.get(NamespaceAccess.ENamespace.LSID) != null && !namespace.get(NamespaceAccess.ENamespace.LSID).toUpperCase().equals("NULL")){
					ps.setString(1, namespace.get(NamespaceAccess.ENamespace.LSID));
				}else{
					ps.setNull(1, java.sql.Types.VARCHAR);
				}
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}
			if ( namespace.containsKey(NamespaceAccess.ENamespace.Type) ){
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.Type)){
					query = this.updateNamespaceMobyQuery.replaceFirst("<set>",this.Moby_Namespace_Type+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.Type, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.Type);
				if( namespace.get(NamespaceAccess.ENamespace.Type) != null && !namespace.get(NamespaceAccess.ENamespace.Type).toUpperCase().equals("NULL")){
					ps.setString(1, namespace.get(NamespaceAccess.ENamespace.Type));
				}else{
					ps.setNull(1, java.sql.Types.VARCHAR);
				}
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}
			if ( namespace.containsKey(NamespaceAccess.ENamespace.AuthorityURI) ){
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.AuthorityURI)){
					query = this.updateNamespaceMobyQuery.replaceFirst("<set>",this.Moby_Namespace_AuthorityURI+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.AuthorityURI, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.AuthorityURI);
				if( namespace.get(NamespaceAccess.ENamespace.AuthorityURI) != null && !namespace.get(NamespaceAccess.ENamespace.AuthorityURI).toUpperCase().equals("NULL")){
					ps.setString(1, namespace.get(NamespaceAccess.ENamespace.AuthorityURI));
				}else{
					ps.setNull(1, java.sql.Types.VARCHAR);
				}
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}
			if ( namespace.containsKey(NamespaceAccess.ENamespace.Description) ){
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.Description)){
					query = this.updateNamespaceMobyQuery.replaceFirst("<set>",this.Moby_Namespace_Description+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.Description, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.Description);
				if( namespace.get(NamespaceAccess.ENamespace.Description) != null && !namespace.get(NamespaceAccess.ENamespace.Description).toUpperCase().equals("NULL")){
					ps.setString(1, namespace.get(NamespaceAccess.ENamespace.Description));
				}else{
					ps.setNull(1, java.sql.Types.VARCHAR);
				}
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}
			
			if ( namespace.containsKey(NamespaceAccess.ENamespace.EMail) ){
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.EMail)){
					query = this.updateNamespaceMobyQuery.replaceFirst("<set>",this.Moby_Namespace_EMail+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.EMail, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.EMail);
				if( namespace.get(NamespaceAccess.ENamespace.EMail) != null && !namespace.get(NamespaceAccess.ENamespace.EMail).toUpperCase().equals("NULL")){
					ps.setString(1, namespace.get(NamespaceAccess.ENamespace.EMail));
				}else{
					ps.setNull(1, java.sql.Types.VARCHAR);
				}
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}
			if ( namespace.containsKey(NamespaceAccess.ENamespace.Object) ){
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.Object)){
					query = this.updateNamespaceMobyQuery.replaceFirst("<set>",this.Moby_Namespace_Object+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.Object, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.Object);
				if( namespace.get(NamespaceAccess.ENamespace.Object) != null && !namespace.get(NamespaceAccess.ENamespace.Object).toUpperCase().equals("NULL")){
					ps.setString(1, namespace.get(NamespaceAccess.ENamespace.Object));
				}else{
					ps.setNull(1, java.sql.Types.VARCHAR);
				}
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}
			if ( namespace.containsKey(NamespaceAccess.ENamespace.GenericUrl) ){
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.GenericUrl)){
					query = this.updateNamespaceMobyQuery.replaceFirst("<set>",this.Moby_Namespace_GenericUrl+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.GenericUrl, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.GenericUrl);
				if( namespace.get(NamespaceAccess.ENamespace.GenericUrl) != null && !namespace.get(NamespaceAccess.ENamespace.GenericUrl).toUpperCase().equals("NULL")){
					ps.setString(1, namespace.get(NamespaceAccess.ENamespace.GenericUrl));
				}else{
					ps.setNull(1, java.sql.Types.VARCHAR);
				}
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}
			if ( namespace.containsKey(NamespaceAccess.ENamespace.Synonym) ){
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.Synonym)){
					query = this.updateNamespaceMobyQuery.replaceFirst("<set>",this.Moby_Namespace_Synonym+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.Synonym, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.Synonym);
				if( namespace.get(NamespaceAccess.ENamespace.Synonym) != null && !namespace.get(NamespaceAccess.ENamespace.Synonym).toUpperCase().equals("NULL")){
					ps.setString(1, namespace.get(NamespaceAccess.ENamespace.Synonym));
				}else{
					ps.setNull(1, java.sql.Types.VARCHAR);
				}
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}
			if ( namespace.containsKey(NamespaceAccess.ENamespace.UrlSyntax) ){
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.UrlSyntax)){
					query = this.updateNamespaceMobyQuery.replaceFirst("<set>",this.Moby_Namespace_UrlSyntax+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.UrlSyntax, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.UrlSyntax);
				if( namespace.get(NamespaceAccess.ENamespace.UrlSyntax) != null && !namespace.get(NamespaceAccess.ENamespace.UrlSyntax).toUpperCase().equals("NULL")){
					ps.setString(1, namespace.get(NamespaceAccess.ENamespace.UrlSyntax));
				}else{
					ps.setNull(1, java.sql.Types.VARCHAR);
				}
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}
			if ( namespace.containsKey(NamespaceAccess.ENamespace.UrlSample) ){
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.UrlSample)){
					query = this.updateNamespaceMobyQuery.replaceFirst("<set>",this.Moby_Namespace_UrlSample+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.UrlSample, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.UrlSample);
				if( namespace.get(NamespaceAccess.ENamespace.UrlSample) != null && !namespace.get(NamespaceAccess.ENamespace.UrlSample).toUpperCase().equals("NULL")){
					ps.setString(1, namespace.get(NamespaceAccess.ENamespace.UrlSample));
				}else{
					ps.setNull(1, java.sql.Types.VARCHAR);
				}
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}
			if ( namespace.containsKey(NamespaceAccess.ENamespace.ShorthandName) ){
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.ShorthandName)){
					query = this.updateNamespaceMobyQuery.replaceFirst("<set>",this.Moby_Namespace_ShorthandName+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.ShorthandName, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.ShorthandName);
				if( namespace.get(NamespaceAccess.ENamespace.ShorthandName) != null && !namespace.get(NamespaceAccess.ENamespace.ShorthandName).toUpperCase().equals("NULL")){
					ps.setString(1, namespace.get(NamespaceAccess.ENamespace.ShorthandName));
				}else{
					ps.setNull(1, java.sql.Types.VARCHAR);
				}
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}
			// SampleUri updates the example_id column, matching how it is inserted and read.
			if ( namespace.containsKey(NamespaceAccess.ENamespace.SampleUri) ){
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.SampleUri)){
					query = this.updateNamespaceMobyQuery.replaceFirst("<set>",this.Moby_Namespace_ExampleId+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.SampleUri, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.SampleUri);
				if( namespace.get(NamespaceAccess.ENamespace.SampleUri) != null && !namespace.get(NamespaceAccess.ENamespace.SampleUri).toUpperCase().equals("NULL")){
					ps.setString(1, namespace.get(NamespaceAccess.ENamespace.SampleUri));
				}else{
					ps.setNull(1, java.sql.Types.VARCHAR);
				}
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}
			if ( namespace.containsKey(NamespaceAccess.ENamespace.Note) ){
				if(!this.updateNamespace.containsKey(NamespaceAccess.ENamespace.Note)){
					query = this.updateNamespaceMobyQuery.replaceFirst("<set>",this.Moby_Namespace_Note+"=?");
					ps = con.prepareStatement(query);
					this.updateNamespace.put(NamespaceAccess.ENamespace.Note, ps);
				}
				ps = this.updateNamespace.get(NamespaceAccess.ENamespace.Note);
				if( namespace.get(NamespaceAccess.ENamespace.Note) != null && !namespace.get(NamespaceAccess.ENamespace.Note).toUpperCase().equals("NULL")){
					ps.setString(1, namespace.get(NamespaceAccess.ENamespace.Note));
				}else{
					ps.setNull(1, java.sql.Types.VARCHAR);
				}
				ps.setInt(2, namespaceId);
				updateCount+=ps.executeUpdate();
			}

			// Keys without a branch above, such as LSID_Head or the relationship keys, are skipped
			// without error and add nothing to the count.
			return updateCount;
		}catch(SQLException ex){
			throw new StorageCommunicationException(ex.getMessage());
		}
		
	}
	
	/**
	 * Makes every write since the last commit or rollback permanent in both schemas at once.
	 */
	public void commit() throws StorageCommunicationException{
		try{
			con.commit();
		}catch(SQLException ex){
			throw new StorageCommunicationException(ex.getMessage());
		}
	}
	
	/**
	 * Discards every uncommitted write on this connection, including half-finished multi-step
	 * inserts and deletes.
	 */
	public void rollback() throws StorageCommunicationException{
		try{
			con.rollback();
		}catch(SQLException ex){
			throw new StorageCommunicationException(ex.getMessage());
		}
	}

	// AUTHENTICATION METHODS

    /**
     * Sets the user on whose behalf the following operations are made, used for access control.
     * @param userId user identifier.
     * @param groupId identifiers of the user's groups.
     * @param userType string which represents the user category ("root" has full permissions).
     * @return always true.
     */
    public boolean login(int userId, int[] groupId, String userType){
    	// Values are stored as given without being checked against any user store.
    	this.user = userId;
    	this.groups = groupId;
    	this.userType = userType;
    	return true;
    }

    /**
     * Clears the current user, so the user id and group ids become unavailable.
     * @return always true.
     */
    public boolean logout(){
    	// Back to the logged-out state of a fresh instance, so writes are refused until the next
    	// login.
    	this.user = -1;
    	this.groups = new int[0];
    	this.userType = "";
    	return true;
    }

}
