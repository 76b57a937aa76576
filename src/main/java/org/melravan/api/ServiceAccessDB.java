/*
 * Keeps service descriptions in two MySQL schemas over one JDBC connection: INB holds owner,
 * rights, help, keywords and a Params row per parameter, and Moby holds the service instance and
 * its parameter rows by kind. The constructor builds the SQL, prepares statements and starts an
 * hourly ping thread; login sets the user, groups and type that havePermissions tests. Inserts
 * write the Moby row first and reuse its generated key as the INB id, while reads join both
 * schemas and load help text from dataPath/help/<id>.xml. Per-column update statements are
 * prepared on first use and cached, and with autocommit off nothing is durable until commit.
 */
package org.melravan.api;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

// Database-backed ServiceAccess. Keeps the connection, the table and column names, the prepared statements and the query strings used to store and look up services, keywords, parameters and their related data.
public class ServiceAccessDB implements ServiceAccess {

    /**
     * Root folder for files kept beside the database. Help text is written to and read from
     * dataPath/help/<id>.xml, where id is the service id, so every method that builds that path
     * must use the same layout.
     */
    private String dataPath;
    /**
     * The current user id. The constructor and logout set it to -1, which addService, addKeyWord,
     * addKeywordToService and updateServiceParam treat as "not logged in". havePermissions
     * compares it with a service's owner.
     */
    private int user;
    /**
     * Group ids of the current user, scanned one by one by isMemberOfGroup. A null array counts as
     * membership in no group.
     */
    private int[] groups;
    /**
     * Compared with "root" ignoring case. A root user skips the write checks in the update and
     * delete methods, and havePermissions grants read to root directly.
     */
    private String userType;

    /**
     * Not final, unlike the table and column names.
     */
    private String Service_LSIDType = "serviceinstance";

    /**
     * The database names are not final, unlike the table and column names.
     */
    private String INBDB;
    private final String INBServiceTable = "Services";
    private final String INBKeywordTable = "Keywords";
    private final String INBKeywordServiceTable = "Keyword_Service";
    private final String INBParamTable = "Params";
    /**
     * Schema name put in front of every Moby table in the SQL. It is copied into the query strings
     * when the constructor builds them, so changing this field afterwards does not change any
     * prepared SQL.
     */
    private String MobyDB;
    private final String MobyServiceTable = "service_instance";
    private final String MobySimpleInputTable = "simple_input";
    private final String MobyCollectionInputTable = "collection_input";
    private final String MobySimpleOutputTable = "simple_output";
    private final String MobyCollectionOutputTable = "collection_output";
    private final String MobySecondaryInputTable = "secondary_input";
    /**
     * "id" is also the value of INB_KeyWord_Id and INB_Param_Id. The constants differ only in
     * name, so changing one column name leaves the others as they are.
     */
    private final String INB_Service_Id = "id";
    private final String INB_Service_Owner = "owner";
    private final String INB_Service_Group = "grp";
    private final String INB_Service_Rights = "rights";
    private final String INB_Service_Async = "async";
    private final String INB_Service_Help = "help";
    /**
     * Not in the INB insert column list, so its value comes from the database side. updateService
     * refuses a CreationTime key, so callers cannot set it.
     */
    private final String INB_Service_CreationTime = "creation_time";
    /**
     * The same column name recurs in the input, output and secondary tables. Any query that reads
     * it from more than one of them has to qualify it.
     */
    private final String Moby_Service_Id = "service_instance_id";
    private final String Moby_Service_Category = "category";
    private final String Moby_Service_Name = "servicename";
    private final String Moby_Service_ServiceTypeURI = "service_type_uri";
    private final String Moby_Service_Authority = "authority_id";
    private final String Moby_Service_URL = "url";
    private final String Moby_Service_EMail = "contact_email";
    private final String Moby_Service_Authoritative = "authoritative";
    private final String Moby_Service_Description = "description";
    private final String Moby_Service_SignatureURL = "signatureURL";
    private final String Moby_Service_LSID = "lsid";
    private final String INB_KeyWord_Id = "id";
    private final String INB_KeyWord_Name = "keyword";
    private final String INB_KeyWord_Owner = "owner";
    private final String INB_KeyWord_Description = "description";
    private final String INB_KeyWordService_KeyWord = "keyword";
    private final String INB_KeyWordService_Service = "service";
    private final String INB_Param_Id = "id";
    private final String INB_Param_MobyId = "mobyparam_id";
    /**
     * Holds the parameter kind exactly as the caller passed it to addServiceParam, for example
     * "Simple" or "simple". The Java branches compare it ignoring case, while the WithConstraints
     * queries compare it with the literals 'Simple', 'Collection' and 'Secondary' in SQL.
     */
    private final String INB_Param_Type = "type";
    /**
     * Written with setBoolean and read back with getBoolean. Constraint maps give it as text, and
     * addCommonParamConstraints turns "true" and "false" into 1 and 0 before binding.
     */
    private final String INB_Param_IsInput = "is_input";
    /**
     * Qualified with the table name, unlike the other column names, so it differs from
     * Moby_Service_Description and INB_KeyWord_Description, which are both plain "description".
     * The prefix must match INBParamTable, and it only resolves in a query whose FROM clause names
     * that table.
     */
    private final String INB_Param_Description = "Params.description";
    private final String INB_Param_ObjExample = "obj_example";
    private final String INB_Param_ValueExample = "value_example";
    private final String Moby_SimpleInput_Id = "simple_input_id";
    private final String Moby_SimpleInput_TypeUri = "object_type_uri";
    /**
     * One text column holding a whole list. setServiceParamNamespaceUris joins the list with ", ",
     * and getServiceParamNamespaceUris splits it on commas and trims each piece.
     */
    private final String Moby_SimpleInput_NamespaceTypeUris = "namespace_type_uris";
    private final String Moby_SimpleInput_ArticleName = "article_name";
    private final String Moby_SimpleInput_ServiceId = "service_instance_id";
    /**
     * Same string as Moby_CollectionInput_Id, so a condition between the two tables needs table
     * prefixes.
     */
    private final String Moby_SimpleInput_CollectionId = "collection_input_id";
    private final String Moby_CollectionInput_Id = "collection_input_id";
    private final String Moby_CollectionInput_ArticleName = "article_name";
    private final String Moby_CollectionInput_ServiceId = "service_instance_id";
    private final String Moby_SimpleOutput_Id = "simple_output_id";
    private final String Moby_SimpleOutput_TypeUri = "object_type_uri";
    private final String Moby_SimpleOutput_NamespaceTypeUris = "namespace_type_uris";
    private final String Moby_SimpleOutput_ArticleName = "article_name";
    private final String Moby_SimpleOutput_ServiceId = "service_instance_id";
    /**
     * Same string as Moby_CollectionOutput_Id, and the same prefix rule applies.
     */
    private final String Moby_SimpleOutput_CollectionId = "collection_output_id";
    private final String Moby_CollectionOutput_Id = "collection_output_id";
    private final String Moby_CollectionOutput_ArticleName = "article_name";
    private final String Moby_CollectionOutput_ServiceId = "service_instance_id";
    private final String Moby_SecondaryInput_Id = "secondary_input_id";
    private final String Moby_SecondaryInput_DefaultValue = "default_value";
    private final String Moby_SecondaryInput_MaximumValue = "maximum_value";
    private final String Moby_SecondaryInput_MinimumValue = "minimum_value";
    /**
     * Stores a secondary input's allowed values as one text, joined with ", " by
     * setServiceParamEnumValues and split on commas by getServiceParamEnumValues.
     */
    private final String Moby_SecondaryInput_EnumValue = "enum_value";
    private final String Moby_SecondaryInput_Datatype = "datatype";
    private final String Moby_SecondaryInput_ArticleName = "article_name";
    private final String Moby_SecondaryInput_ServiceId = "service_instance_id";
    /**
     * Qualified with the table name for the same reason as INB_Param_Description. The prefix must
     * stay equal to MobySecondaryInputTable.
     */
    private final String Moby_SecondaryInput_Description = "secondary_input.description";
    /**
     * Every prepared statement below is created from a connection and belongs to it, so if this
     * connection is replaced, all of them have to be prepared again.
     */
    private Connection con;
    /**
     * Prepared without a generated-keys request because its id value is supplied by the caller:
     * addService binds the key produced by the Moby insert.
     */
    private PreparedStatement addINBService;
    private PreparedStatement addMobyService;
    private PreparedStatement addINBServiceParam;
    private PreparedStatement addMobySimpleInput;
    private PreparedStatement addMobySimpleOutput;
    private PreparedStatement addMobyCollectionInput;
    private PreparedStatement addMobyCollectionOutput;
    private PreparedStatement addMobySecondary;
    private PreparedStatement addKeyWord;
    private PreparedStatement addKeyWordService;
    private PreparedStatement getServices;
    private PreparedStatement getService;
    private PreparedStatement getParam;
    private PreparedStatement getSimpleInput;
    private PreparedStatement getSimpleOutput;
    private PreparedStatement getCollectionInput;
    private PreparedStatement getCollectionOutput;
    private PreparedStatement getSecondary;
    private PreparedStatement getKeyWord;
    private PreparedStatement getKeyWords;
    private PreparedStatement getCompatibleServicesWithNamespace;
    private PreparedStatement getCompatibleServicesWithObjectType;
    /**
     * deleteService and deleteServicesThatVerify run the INB delete first and this one second,
     * both with the same id, since the two rows share their id.
     */
    private PreparedStatement deleteMobyService;
    private PreparedStatement deleteINBService;
    private PreparedStatement deleteKeyWord;
    private PreparedStatement deleteParam;
    private PreparedStatement deleteSimpleInput;
    private PreparedStatement deleteSimpleOutput;
    private PreparedStatement deleteCollectionInput;
    private PreparedStatement deleteCollectionOutput;
    private PreparedStatement deleteSecondary;
    private PreparedStatement deleteKeyWordFromService;
    /**
     * Updates go through maps with one prepared statement per enum constant, so each field has its
     * own UPDATE. The matching update*Query strings have no statement field of their own.
     */
    private Map<EService, PreparedStatement> updateService;
    private Map<EKeyWord, PreparedStatement> updateKeyWord;
    private Map<EParam, PreparedStatement> updateParam;
    private Map<EParam, PreparedStatement> updateSimpleInput;
    private Map<EParam, PreparedStatement> updateSimpleOutput;
    private Map<EParam, PreparedStatement> updateCollectionInput;
    private Map<EParam, PreparedStatement> updateCollectionOutput;
    private Map<EParam, PreparedStatement> updateSecondary;
    /**
     * Secondary enum values and simple input and output namespaces are updated by their own
     * statements, outside the per-field maps.
     */
    private PreparedStatement updateSecondaryEnum;
    private PreparedStatement updateSimpleOutputNamespaces;
    private PreparedStatement updateSimpleInputNamespaces;
    /**
     * The query strings stay in fields after construction because the update templates are copied
     * with replaceFirst when a column is first updated, and the WithConstraints prefixes are
     * extended on every filtered lookup.
     */
    private String addINBServiceQuery;
    private String addMobyServiceQuery;
    private String addINBServiceParamQuery;
    private String addMobySimpleInputQuery;
    private String addMobySimpleOutputQuery;
    private String addMobyCollectionInputQuery;
    private String addMobyCollectionOutputQuery;
    private String addMobySecondaryQuery;
    private String addKeyWordQuery;
    private String addKeyWordServiceQuery;
    private String getServicesQuery;
    private String getServiceQuery;
    /**
     * The WithConstraints queries are held only as strings and have no prepared statement field
     * here.
     */
    private String getServicesWithConstraintsQuery;
    private String getParamQuery;
    private String getSimpleInputQuery;
    private String getSimpleOutputQuery;
    private String getCollectionInputQuery;
    private String getCollectionOutputQuery;
    private String getSecondaryQuery;
    private String getSimpleInputWithConstraintsQuery;
    private String getSimpleOutputWithConstraintsQuery;
    private String getCollectionInputWithConstraintsQuery;
    private String getCollectionOutputWithConstraintsQuery;
    private String getSecondaryWithConstraintsQuery;
    private String getKeyWordQuery;
    private String getKeyWordsQuery;
    private String getKeyWordsWithConstraintsQuery;
    private String getCompatibleServicesWithNamespaceQuery;
    private String getCompatibleServicesWithObjectTypeQuery;
    private String deleteMobyServiceQuery;
    private String deleteINBServiceQuery;
    private String deleteKeyWordQuery;
    private String deleteParamQuery;
    private String deleteSimpleInputQuery;
    private String deleteSimpleOutputQuery;
    private String deleteCollectionInputQuery;
    private String deleteCollectionOutputQuery;
    private String deleteSecondaryQuery;
    private String deleteKeyWordFromServiceQuery;
    private String updateMobyServiceQuery;
    private String updateINBServiceQuery;
    private String updateKeyWordQuery;
    private String updateParamQuery;
    private String updateSimpleInputQuery;
    private String updateSimpleOutputQuery;
    private String updateCollectionInputQuery;
    private String updateCollectionOutputQuery;
    private String updateSecondaryQuery;
    private String updateSecondaryEnumQuery;
    private String updateSimpleOutputNamespacesQuery;
    private String updateSimpleInputNamespacesQuery;

    /**
     * Sets nothing. After this constructor the connection, statements, query strings, database
     * names and groups are null and user is 0. Only the final names and Service_LSIDType have
     * values.
     */
    protected ServiceAccessDB() {
    }

	/**
	 * Builds every SQL string from the schema names, opens a MySQL connection to dbUrl:dbPort with
	 * autocommit off, prepares the fixed statements and starts the keep-alive thread. INBdb and
	 * MOBYdb are concatenated straight into SQL text, so they must be plain schema identifiers.
	 */
	protected ServiceAccessDB(String driver, String dbUrl, int dbPort, String INBdb, String MOBYdb, String dbUser, String dbPass, String dataPath) throws StorageCommunicationException, ClassNotFoundException {
		this.dataPath = dataPath;
		// The schema names must be set before the query strings below, which read them while being
		// concatenated.
		this.INBDB = INBdb;
		this.MobyDB = MOBYdb;
		// The starting values before any user is set are user -1, no groups and an empty type.
		user = -1;
		groups = new int[0];
		userType = "";
		// All update maps start empty. Update statements are built from the "<set>" strings after
		// construction, so no key has a statement yet.
		updateService = new HashMap<EService, PreparedStatement>();
		updateKeyWord = new HashMap<EKeyWord, PreparedStatement>();
		updateParam = new HashMap<EParam, PreparedStatement>();
		updateSimpleInput = new HashMap<EParam, PreparedStatement>();
		updateSimpleOutput = new HashMap<EParam, PreparedStatement>();
		updateCollectionInput = new HashMap<EParam, PreparedStatement>();
		updateCollectionOutput = new HashMap<EParam, PreparedStatement>();
		updateSecondary = new HashMap<EParam, PreparedStatement>();

		//Prepared statement string definition
		addINBServiceQuery = "INSERT INTO " + INBDB + "." + "Services" +
				"(" + "id" + ", " +
				"owner" + ", " +
				"grp" + ", " +
				"rights" + ", " +
				"async" + ", " +
				"help" + " " +
				") " + "VALUES(?,?,?,?,?,?);";


		// The ten columns must stay in step with the ten placeholders, since parameters are bound
		// by position.
		addMobyServiceQuery = "INSERT INTO " + MobyDB + "." + "service_instance" +
				"(" + "category" + ", " +
				"servicename" + ", " +
				"service_type_uri" + ", " +
				"authority_id" + ", " +
				"url" + ", " +
				"contact_email" + ", " +
				"authoritative" + ", " +
				"description" + ", " +
				"signatureURL" + ", " +
				"lsid" + " " +
				") " + "VALUES(?,?,?,?,?,?,?,?,?,?);";

		// Params.id is not in the insert list, so its value comes from the database side. The
		// description column is qualified with its table name.
		addINBServiceParamQuery = "INSERT INTO " + INBDB + "." + "Params" +
				"(" + "mobyparam_id" + ", " +
				"type" + ", " +
				"is_input" + ", " +
				"Params.description" + ", " +
				"obj_example" + ", " +
				"value_example" + " " +
				") " + "VALUES(?,?,?,?,?,?);";


		// collection_input_id ties a simple input to a collection. A null value marks a standalone
		// input, which is how the read queries tell them apart.
		addMobySimpleInputQuery = "INSERT INTO " + MobyDB + "." + "simple_input" +
				"(" + "object_type_uri" + ", " +
				"article_name" + ", " +
				"service_instance_id" + ", " +
				"collection_input_id" + " " +
				") " + "VALUES(?,?,?,?);";

		// Mirror of the simple input insert for outputs. Parameter 4 fills collection_output_id,
		// and a null value marks an output that belongs to no collection.
		addMobySimpleOutputQuery = "INSERT INTO " + MobyDB + "." + "simple_output" +
				"(" + "object_type_uri" + ", " +
				"article_name" + ", " +
				"service_instance_id" + ", " +
				"collection_output_id" + " " +
				") " + "VALUES(?,?,?,?);";

		// A collection row carries only its article name and service. Its member objects are
		// simple_input rows whose collection_input_id points back to this row's generated key.
		addMobyCollectionInputQuery = "INSERT INTO " + MobyDB + "." + "collection_input" +
				"(" + "article_name" + ", " +
				"service_instance_id" + " " +
				") " + "VALUES(?,?);";

		// Output counterpart of the collection input insert, with members in simple_output linked
		// through collection_output_id.
		addMobyCollectionOutputQuery = "INSERT INTO " + MobyDB + "." + "collection_output" +
				"(" + "article_name" + ", " +
				"service_instance_id" + " " +
				") " + "VALUES(?,?);";

		// enum_value is not in this list; it is written later by setServiceParamEnumValues through
		// updateSecondaryEnum. Placeholder 6 is the service id and 7 the description, matching the
		// bind positions addServiceParam uses.
		addMobySecondaryQuery = "INSERT INTO " + MobyDB + "." + "secondary_input" +
				"(" + "default_value" + ", " +
				"maximum_value" + ", " +
				"minimum_value" + ", " +
				"datatype" + ", " +
				"article_name" + ", " +
				"service_instance_id" + ", " +
				"secondary_input.description" + " " +
				") " + "VALUES(?,?,?,?,?,?,?);";

		// The key generated for this insert is read back by addKeyWord and passed to getKeyWord,
		// so the statement is prepared with generated keys.
		addKeyWordQuery = "INSERT INTO " + INBDB + "." + "Keywords" +
				"(" + "owner" + ", " +
				"keyword" + ", " +
				"description" + " " +
				")" + "VALUES(?,?,?);";
		// Each row links one keyword id to one service id, and a keyword can be linked to many
		// services.
		addKeyWordServiceQuery = "INSERT INTO " + INBDB + "." + "Keyword_Service" +
				"(" + "keyword" + ", " +
				"service" + " " +
				")" + "VALUES(?,?);";

		// Joins the two schemas by equating service_instance_id with id. The select order is
		// fixed: 1 id, 2 owner, 3 grp, 4 rights, 5 async, 6 help, 7 creation_time, 8 category and
		// so on to 17 lsid, and the readers fetch by these positions.
		getServicesQuery = "SELECT id, owner, grp, rights, async, help, creation_time, category, servicename, service_type_uri, authority_id, url, contact_email, authoritative, description, signatureURL, lsid FROM " + MobyDB + "." + "service_instance" + ", " + INBDB + "." + "Services"
				+ " " + "WHERE " + "service_instance_id" + "=" + "id" + ";";
		// The "WithConstraints" strings end in " AND " or "WHERE " and are never prepared here.
		// They are prefixes: a condition and a terminator must be appended before use, or the SQL
		// is invalid. The LEFT JOIN keeps services that have no keywords, and DISTINCT folds the
		// extra rows produced by a service with several keywords back into one.
		getServicesWithConstraintsQuery = "SELECT DISTINCT id, owner, grp, rights, async, help, creation_time, category, servicename, service_type_uri, authority_id, url, contact_email, authoritative, description, signatureURL, lsid FROM " + MobyDB + "." + "service_instance" + ", " + INBDB + "." + "Services"
				+ " " + "LEFT JOIN " + INBDB + "." + "Keyword_Service" + " " + "ON " + "id" + "=" + "service"
				+ " " + "WHERE " + "service_instance_id" + "=" + "id" + " AND ";
		// Same column list as getServicesQuery, with one placeholder for the service id. A result
		// can only come back when both the Moby and the INB row exist.
		getServiceQuery = "SELECT id, owner, grp, rights, async, help, creation_time, category, servicename, service_type_uri, authority_id, url, contact_email, authoritative, description, signatureURL, lsid FROM " + MobyDB + "." + "service_instance" + ", " + INBDB + "." + "Services"
				+ " " + "WHERE " + "service_instance_id" + "=" + "id" + " AND " + "service_instance_id" + "=" + "?" + ";";

		// Column positions are 1 id, 2 mobyparam_id, 3 type, 4 is_input, 5 description, 6
		// obj_example, 7 value_example. Callers use 2, 3 and 4 to pick the Moby table and row that
		// hold the details.
		getParamQuery = "SELECT id, mobyparam_id, type, is_input, Params.description, obj_example, value_example FROM " + INBDB + "." + "Params"
				+ " " + "WHERE " + "id" + "=" + "?" + ";";

		// Only simple inputs with a null collection_input_id are returned. Members of a collection
		// are read through the collection query instead.
		getSimpleInputQuery = "SELECT object_type_uri, namespace_type_uris, article_name, service_instance_id, collection_input_id FROM " + MobyDB + "." + "simple_input" + " "
				+ "WHERE " + "simple_input_id" + "=" + "?" + " AND " + "collection_input_id" + " IS NULL " + ";";
		// Same shape as getSimpleInputQuery: position 1 object_type_uri, 2 namespace_type_uris, 3
		// article_name, 4 service_instance_id, 5 collection_output_id. Outputs that belong to a
		// collection give no row.
		getSimpleOutputQuery = "SELECT object_type_uri, namespace_type_uris, article_name, service_instance_id, collection_output_id FROM " + MobyDB + "." + "simple_output" + " "
				+ "WHERE " + "simple_output_id" + "=" + "?" + " AND " + "collection_output_id" + " IS NULL " + ";";
		// The join returns one row per member simple_input, repeating the collection's
		// article_name and service id on each row. A collection with no members returns no rows at
		// all.
		getCollectionInputQuery = "SELECT collection_input.article_name, collection_input.service_instance_id, object_type_uri, namespace_type_uris FROM " + MobyDB + "." + "collection_input" + " JOIN " + MobyDB + "." + "simple_input"
				+ " ON " + "collection_input" + "." + "collection_input_id" + "=" + "simple_input" + "." + "collection_input_id"
				+ " " + "WHERE " + "collection_input" + "." + "collection_input_id" + "=" + "?" + ";";
		// Output counterpart of getCollectionInputQuery, with one row per member simple_output and
		// no row for a collection without members.
		getCollectionOutputQuery = "SELECT collection_output.article_name, collection_output.service_instance_id, object_type_uri, namespace_type_uris FROM " + MobyDB + "." + "collection_output" + " JOIN " + MobyDB + "." + "simple_output"
				+ " ON " + "collection_output" + "." + "collection_output_id" + "=" + "simple_output" + "." + "collection_output_id"
				+ " " + "WHERE " + "collection_output" + "." + "collection_output_id" + "=" + "?" + ";";
		// Positions are 1 default, 2 maximum, 3 minimum, 4 enum_value, 5 datatype, 6 article_name,
		// 7 service_instance_id, 8 description. getServiceParam skips position 4, which
		// getServiceParamEnumValues reads instead.
		getSecondaryQuery = "SELECT default_value, maximum_value, minimum_value, enum_value, datatype, article_name, service_instance_id, secondary_input.description FROM " + MobyDB + "." + "secondary_input" + " "
				+ "WHERE " + "secondary_input_id" + "=" + "?" + ";";

		// A Params row points into a Moby table only through mobyparam_id. The same number can
		// exist in simple_input, collection_input and secondary_input, so type ('Simple',
		// 'Collection', 'Secondary') and is_input (1 or 0) select the table. Changing either
		// filter joins parameters to the wrong rows.
		getSimpleInputWithConstraintsQuery = "SELECT id, mobyparam_id, type, is_input, Params.description, obj_example, value_example, object_type_uri, namespace_type_uris, article_name, service_instance_id, collection_input_id FROM " + MobyDB + "." + "simple_input" + ", " + INBDB + "." + "Params" + " "
				+ "WHERE " + "simple_input_id" + "=" + "mobyparam_id" +
				" AND " + "type" + "=" + "'Simple'" +
				" AND " + "is_input" + "=" + "1" +
				" AND " + "collection_input_id" + " IS NULL " + " AND ";
		// Output mirror of the simple input prefix: is_input must be 0 and collection_output_id
		// null, so only standalone outputs match. Readers take columns 1 to 12 by position.
		getSimpleOutputWithConstraintsQuery = "SELECT id, mobyparam_id, type, is_input, Params.description, obj_example, value_example, object_type_uri, namespace_type_uris, article_name, service_instance_id, collection_output_id FROM " + MobyDB + "." + "simple_output" + ", " + INBDB + "." + "Params" + " "
				+ "WHERE " + "simple_output_id" + "=" + "mobyparam_id" +
				" AND " + "type" + "=" + "'Simple'" +
				" AND " + "is_input" + "=" + "0" +
				" AND " + "collection_output_id" + " IS NULL " + " AND ";
		// The collection is joined to its member simple_input rows before Params is added, so a
		// collection with three members produces three rows with the same Params id, differing in
		// object_type_uri and namespaces.
		getCollectionInputWithConstraintsQuery = "SELECT id, mobyparam_id, type, is_input, Params.description, obj_example, value_example, collection_input.article_name, collection_input.service_instance_id, object_type_uri, namespace_type_uris FROM " + MobyDB + "." + "collection_input" + " JOIN " + MobyDB + "." + "simple_input"
				+ " ON " + "collection_input" + "." + "collection_input_id" + "=" + "simple_input" + "." + "collection_input_id" + ", "
				+ INBDB + "." + "Params" + " "
				+ "WHERE " + "collection_input" + "." + "collection_input_id" + "=" + "mobyparam_id" +
				" AND " + "type" + "=" + "'Collection'" +
				" AND " + "is_input" + "=" + "1" + " AND ";
		// Output mirror of the collection input prefix, joined to simple_output members and
		// filtered on is_input = 0.
		getCollectionOutputWithConstraintsQuery = "SELECT id, mobyparam_id, type, is_input, Params.description, obj_example, value_example, collection_output.article_name, collection_output.service_instance_id, object_type_uri, namespace_type_uris FROM " + MobyDB + "." + "collection_output" + " JOIN " + MobyDB + "." + "simple_output"
				+ " ON " + "collection_output" + "." + "collection_output_id" + "=" + "simple_output" + "." + "collection_output_id" + ", "
				+ INBDB + "." + "Params" + " "
				+ "WHERE " + "collection_output" + "." + "collection_output_id" + "=" + "mobyparam_id" +
				" AND " + "type" + "=" + "'Collection'" +
				" AND " + "is_input" + "=" + "0" + " AND ";
		// Secondary parameters are kept only as inputs, so the filter fixes is_input at 1. Column
		// 8 onward comes from secondary_input, and 15 is its qualified description.
		getSecondaryWithConstraintsQuery = "SELECT id, mobyparam_id, type, is_input, Params.description, obj_example, value_example, default_value, maximum_value, minimum_value, enum_value, datatype, article_name, service_instance_id, secondary_input.description FROM " + MobyDB + "." + "secondary_input" + ", " + INBDB + "." + "Params" + " "
				+ "WHERE " + "secondary_input_id" + "=" + "mobyparam_id" +
				" AND " + "type" + "=" + "'Secondary'" +
				" AND " + "is_input" + "=" + "1" + " AND ";


		// Positions are 1 id, 2 keyword, 3 owner, 4 description, the order getKeyWord, getKeyWords
		// and getKeyWordsThatVerify read.
		getKeyWordQuery = "SELECT id, keyword, owner, description FROM " + INBDB + "." + "Keywords"
				+ " " + "WHERE " + "id" + "=" + "?" + ";";
		// No ORDER BY is given, so the list order is whatever the database returns.
		getKeyWordsQuery = "SELECT id, keyword, owner, description FROM " + INBDB + "." + "Keywords"
				+ " " + ";";
		// The LEFT JOIN keeps keywords not attached to any service. DISTINCT removes duplicates
		// from keywords linked to several services.
		getKeyWordsWithConstraintsQuery = "SELECT DISTINCT id, Keywords.keyword, owner, description FROM " + INBDB + "." + "Keywords"
				+ " " + "LEFT JOIN " + INBDB + "." + "Keyword_Service" + " " + "ON " + "id" + "=" + "Keyword_Service.keyword"
				+ " " + "WHERE ";
		
		// Two LIKE patterns are bound here, and a service matches if either matches
		// namespace_type_uris, a single text column holding the namespaces. DISTINCT keeps a
		// service with several matching inputs to one row.
		getCompatibleServicesWithNamespaceQuery = "SELECT DISTINCT " + INBDB + "." + "Services" + "." + "id" +
				", " + "owner" +
				", " + "grp" +
				", " + "rights" +
				", " + "async" +
				", " + "help" +
				", " + "creation_time" +
				", " + "category" +
				", " + "servicename" +
				", " + "service_type_uri" +
				", " + "authority_id" +
				", " + "url" +
				", " + "contact_email" +
				", " + "authoritative" +
				", " + MobyDB + "." + "service_instance" + "." + "description" +
				", " + "signatureURL" +
				", " + "lsid" + " " +
				"FROM " + MobyDB + "." + "service_instance" + ", " + INBDB + "." + "Services" + ", " + MobyDB + "." + "simple_input" + ", " + INBDB + "." + "Params" + " " +
				"WHERE " + MobyDB + "." + "service_instance" + "." + "service_instance_id" + "=" + INBDB + "." + "Services" + "." + "id" +
				" AND " + "simple_input_id" + "=" + "mobyparam_id" +
				" AND " + "is_input" +
				" AND " + "type" + "='" + EParamType.Simple + "'" +
				" AND (" + "namespace_type_uris" + " LIKE " + "?" +
				" OR " + "namespace_type_uris" + " LIKE " + "?" + ") " +
				" AND " + MobyDB + "." + "service_instance" + "." + "service_instance_id" + "=" + MobyDB + "." + "simple_input" + "." + "service_instance_id" + " " +
				";";
		
		// One LIKE pattern is bound against object_type_uri. The final join ties each input to its
		// own service instance.
		getCompatibleServicesWithObjectTypeQuery = "SELECT DISTINCT " + INBDB + "." + "Services" + "." + "id" +
				", " + "owner" +
				", " + "grp" +
				", " + "rights" +
				", " + "async" +
				", " + "help" +
				", " + "creation_time" +
				", " + "category" +
				", " + "servicename" +
				", " + "service_type_uri" +
				", " + "authority_id" +
				", " + "url" +
				", " + "contact_email" +
				", " + "authoritative" +
				", " + MobyDB + "." + "service_instance" + "." + "description" +
				", " + "signatureURL" +
				", " + "lsid" + " " +
				"FROM " + MobyDB + "." + "service_instance" + ", " + INBDB + "." + "Services" + ", " + MobyDB + "." + "simple_input" + ", " + INBDB + "." + "Params" + " " +
				"WHERE " + MobyDB + "." + "service_instance" + "." + "service_instance_id" + "=" + INBDB + "." + "Services" + "." + "id" +
				" AND " + "simple_input_id" + "=" + "mobyparam_id" +
				" AND " + "is_input" +
				" AND " + "type" + "='" + EParamType.Simple + "'" +
				" AND " + "object_type_uri" + " LIKE " + "?" +
				" AND " + MobyDB + "." + "service_instance" + "." + "service_instance_id" + "=" + MobyDB + "." + "simple_input" + "." + "service_instance_id" + " " +
				";";
		// Removes only the service_instance row with the given id. The INB Services row is removed
		// by deleteINBService with the same number.
		deleteMobyServiceQuery = "DELETE FROM " + MobyDB + "." + "service_instance" + " "
				+ "WHERE " + "service_instance_id" + "=" + "?" + ";";
		deleteINBServiceQuery = "DELETE FROM " + INBDB + "." + "Services" + " "
				+ "WHERE " + "id" + "=" + "?" + ";";
		deleteKeyWordQuery = "DELETE FROM " + INBDB + "." + "Keywords" + " "
				+ "WHERE " + "id" + "=" + "?" + ";";
		// Deletes the INB Params row only. deleteServiceParam follows it with the delete for the
		// Moby row named by that row's mobyparam_id.
		deleteParamQuery = "DELETE FROM " + INBDB + "." + "Params" + " "
				+ "WHERE " + "id" + "=" + "?" + ";";
		deleteSimpleInputQuery = "DELETE FROM " + MobyDB + "." + "simple_input" + " "
				+ "WHERE " + "simple_input_id" + "=" + "?" + ";";
		deleteSimpleOutputQuery = "DELETE FROM " + MobyDB + "." + "simple_output" + " "
				+ "WHERE " + "simple_output_id" + "=" + "?" + ";";
		deleteCollectionInputQuery = "DELETE FROM " + MobyDB + "." + "collection_input" + " "
				+ "WHERE " + "collection_input_id" + "=" + "?" + ";";
		deleteCollectionOutputQuery = "DELETE FROM " + MobyDB + "." + "collection_output" + " "
				+ "WHERE " + "collection_output_id" + "=" + "?" + ";";
		deleteSecondaryQuery = "DELETE FROM " + MobyDB + "." + "secondary_input" + " "
				+ "WHERE " + "secondary_input_id" + "=" + "?" + ";";
		// Both keys are required, keyword id first and service id second, so only that one link is
		// removed.
		deleteKeyWordFromServiceQuery = "DELETE FROM " + INBDB + "." + "Keyword_Service" + " " + "WHERE " + "keyword" + "=" + "?" + " AND "
				+ "service" + "=" + "?" + ";";
		// Every update string carries a "<set> " marker that must be replaced by a column
		// assignment list before it can be prepared, which is why none of them is prepared in this
		// constructor. In the finished statement the id parameter comes after all SET parameters.
		updateMobyServiceQuery = "UPDATE " + MobyDB + "." + "service_instance" + " "
				+ "SET " + "<set> " + "WHERE " + "service_instance_id" + "=" + "?";
		// The INB template serves the owner, grp, rights, async and help columns; updateService
		// chooses this one or the Moby template depending on the field.
		updateINBServiceQuery = "UPDATE " + INBDB + "." + "Services" + " "
				+ "SET " + "<set> " + "WHERE " + "id" + "=" + "?";
		updateKeyWordQuery = "UPDATE " + INBDB + "." + "Keywords" + " "
				+ "SET " + "<set> " + "WHERE " + "id" + "=" + "?";
		// Besides the Description, ObjExample and ValueExample columns, updateServiceParam fills
		// this template with "id=?" to renumber a re-created parameter.
		updateParamQuery = "UPDATE " + INBDB + "." + "Params" + " "
				+ "SET " + "<set> " + "WHERE " + "id" + "=" + "?";
		// updateSimpleInput fills the "<set>" marker with one of object_type_uri, article_name,
		// service_instance_id or collection_input_id.
		updateSimpleInputQuery = "UPDATE " + MobyDB + "." + "simple_input" + " "
				+ "SET " + "<set> " + "WHERE " + "simple_input_id" + "=" + "?";
		// This namespace update has a fixed SET clause and needs no "<set>" replacement: parameter
		// 1 is the namespace string, parameter 2 the simple_input_id.
		updateSimpleInputNamespacesQuery = "UPDATE " + MobyDB + "." + "simple_input" + " "
				+ "SET " + "namespace_type_uris" + "=" + "?" + " " + "WHERE " + "simple_input_id" + "=" + "?";
		updateSimpleOutputQuery = "UPDATE " + MobyDB + "." + "simple_output" + " "
				+ "SET " + "<set> " + "WHERE " + "simple_output_id" + "=" + "?";
		// Prepared once in the constructor like the other fixed-SET statements, and used by
		// setServiceParamNamespaceUris for parameters that are outputs.
		updateSimpleOutputNamespacesQuery = "UPDATE " + MobyDB + "." + "simple_output" + " "
				+ "SET " + "namespace_type_uris" + "=" + "?" + " " + "WHERE " + "simple_output_id" + "=" + "?";
		// updateCollectionInput fills this with article_name or service_instance_id only.
		updateCollectionInputQuery = "UPDATE " + MobyDB + "." + "collection_input" + " "
				+ "SET " + "<set> " + "WHERE " + "collection_input_id" + "=" + "?";
		updateCollectionOutputQuery = "UPDATE " + MobyDB + "." + "collection_output" + " "
				+ "SET " + "<set> " + "WHERE " + "collection_output_id" + "=" + "?";
		updateSecondaryQuery = "UPDATE " + MobyDB + "." + "secondary_input" + " "
				+ "SET " + "<set> " + "WHERE " + "secondary_input_id" + "=" + "?";
		// Fixed SET clause, like the namespace updates: parameter 1 is enum_value, parameter 2 the
		// secondary_input_id.
		updateSecondaryEnumQuery = "UPDATE " + MobyDB + "." + "secondary_input" + " "
				+ "SET " + "enum_value" + "=" + "?" + " " + "WHERE " + "secondary_input_id" + "=" + "?";

		//Initiate database connection
		try {
			// A missing driver class escapes as ClassNotFoundException and is not wrapped. At this
			// point the query strings are built but no statement is prepared.
			Class.forName(driver);
			// Credentials go into a Properties object rather than into the URL text.
			Properties prop = new Properties();
			// Properties.put rejects a null value, so a null dbUser or dbPass ends the constructor
			// with NullPointerException before any connection attempt.
			prop.put("user", dbUser);
			prop.put("password", dbPass);
			// With this MySQL driver property, zero dates such as an unset creation_time are read
			// as null instead of raising an error.
			prop.put("zeroDateTimeBehavior", "convertToNull");
			// The URL names no database, so one connection serves both schemas. Every query
			// therefore has to qualify its tables with INBDB or MobyDB.
			con = DriverManager.getConnection("jdbc:mysql://" + dbUrl + ":" + dbPort, prop);
			// With autocommit off, nothing written through this connection is visible to others or
			// durable until commit is called on it. This is also what lets writes to both
			// databases be committed or rolled back together.
			con.setAutoCommit(false);
			// From here on every statement belongs to con. A failure while preparing any of them
			// ends the constructor with StorageCommunicationException, and the keep-alive thread
			// is then never started.
			addINBService = con.prepareStatement(addINBServiceQuery);
			// The Moby key read through this statement becomes the INB Services id, which is how
			// addService ties the two rows together.
			addMobyService = con.prepareStatement(addMobyServiceQuery, java.sql.Statement.RETURN_GENERATED_KEYS);
			addINBServiceParam = con.prepareStatement(addINBServiceParamQuery, java.sql.Statement.RETURN_GENERATED_KEYS);
			addMobySimpleInput = con.prepareStatement(addMobySimpleInputQuery, java.sql.Statement.RETURN_GENERATED_KEYS);
			addMobySimpleOutput = con.prepareStatement(addMobySimpleOutputQuery, java.sql.Statement.RETURN_GENERATED_KEYS);
			addMobyCollectionInput = con.prepareStatement(addMobyCollectionInputQuery, java.sql.Statement.RETURN_GENERATED_KEYS);
			addMobyCollectionOutput = con.prepareStatement(addMobyCollectionOutputQuery, java.sql.Statement.RETURN_GENERATED_KEYS);
			addMobySecondary = con.prepareStatement(addMobySecondaryQuery, java.sql.Statement.RETURN_GENERATED_KEYS);
			addKeyWord = con.prepareStatement(addKeyWordQuery, java.sql.Statement.RETURN_GENERATED_KEYS);
			// No generated keys are requested because both columns are supplied;
			// addKeywordToService only checks the update count.
			addKeyWordService = con.prepareStatement(addKeyWordServiceQuery);
			getServices = con.prepareStatement(getServicesQuery);
			getService = con.prepareStatement(getServiceQuery);
			getParam = con.prepareStatement(getParamQuery);
			getSimpleInput = con.prepareStatement(getSimpleInputQuery);
			getSimpleOutput = con.prepareStatement(getSimpleOutputQuery);
			getCollectionInput = con.prepareStatement(getCollectionInputQuery);
			getCollectionOutput = con.prepareStatement(getCollectionOutputQuery);
			getSecondary = con.prepareStatement(getSecondaryQuery);
			getKeyWord = con.prepareStatement(getKeyWordQuery);
			getKeyWords = con.prepareStatement(getKeyWordsQuery);
			// The two compatibility lookups have fixed SQL with LIKE placeholders, so unlike the
			// ThatVerify queries they can be prepared once here.
			getCompatibleServicesWithNamespace=con.prepareStatement(getCompatibleServicesWithNamespaceQuery);
			getCompatibleServicesWithObjectType=con.prepareStatement(getCompatibleServicesWithObjectTypeQuery);
			deleteMobyService = con.prepareStatement(deleteMobyServiceQuery);
			deleteINBService = con.prepareStatement(deleteINBServiceQuery);
			deleteKeyWord = con.prepareStatement(deleteKeyWordQuery);
			// Parameter 1 is the keyword id and 2 the service id, the order
			// deleteKeywordFromService binds.
			deleteKeyWordFromService = con.prepareStatement(deleteKeyWordFromServiceQuery);
			deleteParam = con.prepareStatement(deleteParamQuery);
			deleteSimpleInput = con.prepareStatement(deleteSimpleInputQuery);
			deleteSimpleOutput = con.prepareStatement(deleteSimpleOutputQuery);
			deleteCollectionInput = con.prepareStatement(deleteCollectionInputQuery);
			deleteCollectionOutput = con.prepareStatement(deleteCollectionOutputQuery);
			deleteSecondary = con.prepareStatement(deleteSecondaryQuery);
			// These three have a fixed SET clause, so they can be prepared here, unlike the
			// "<set>" templates, which wait until a column is first updated.
			updateSimpleInputNamespaces=con.prepareStatement(updateSimpleInputNamespacesQuery);
			updateSimpleOutputNamespaces=con.prepareStatement(updateSimpleOutputNamespacesQuery);
			updateSecondaryEnum=con.prepareStatement(updateSecondaryEnumQuery);

		} catch (SQLException ex) {
			// Only the message is passed on; the SQL state and vendor error code are dropped.
			throw new StorageCommunicationException(ex.getMessage());
		}

		// Keep the connection alive with an hourly ping until it fails
		Thread checkDB = new Thread() {
			// Runs on its own thread and shares con with the calling code.
			public void run() {
				// The loop has no exit other than this flag, which turns true on the first
				// exception.
				boolean failed = false;
				while (!failed) {
					try {
						// 3,600,000 ms = 60 × 60 × 1000, one hour.
						sleep(3600000);
						// A new Statement is created for each ping and closed right after, so no
						// ping statement stays open between hours.
						java.sql.Statement statement = con.createStatement();
						// The result of the query is not read; only whether execute throws
						// matters.
						statement.execute("SELECT 1;");
						statement.close();
					} catch (Exception e) {
						// Any exception, including an interrupt during sleep, ends the thread for
						// good. The connection is not reopened here, so later calls see whatever
						// state con is in.
						failed = true;
					}
				}
			}
		};
		// As a daemon thread it does not keep the JVM running after the other threads end.
		checkDB.setDaemon(true);
		// Started only after every statement has been prepared without error.
		checkDB.start();
	}

    /**
     * Create a new service in the database.
     *
     * @param service Map with the fields for the new service.<br>
     * 		EService.Category: optional<br>
     * 		EService.Name: mandatory<br>
     * 		EService.ServiceTypeURI: mandatory<br>
     * 		EService.Authority: mandatory<br>
     * 		EService.URL: mandatory<br>
     * 		EService.EMail: mandatory<br>
     * 		EService.Authoritative: mandatory<br>
     * 		EService.Description: mandatory<br>
     * 		EService.LSID_Head: mandatory<br>
     * 		EService.LSID_Domain: mandatory<br>
     * 		EService.Group: mandatory<br>
     * 		EService.Rights: mandatory<br>
     * 		EService.Async: mandatory<br>
     * 		EService.SignatureURL: optional<br>
     * 		EService.Help: mandatory
     * @return Similar to the parameter, only that all the fields from the database will be included.
     * @throws IllegalArgumentException If Rights doesn't have 9 characters;<br>
     *         If some of the mandatory fields are missing.
     * @throws AccessDeniedException If the user is not logged in;<br>
     *         If is not member of the group that receives the service.
     * @throws StorageCommunicationException In case there is any error with the database, the file system or the system failed
     *         to retrieve the new service.
     */
    public Map<EService, String> addService(Map<EService, String> service) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
        // Every field check below treats the literal text "null", in any case, the same as an
        // absent key.
        if (service == null)
            throw new IllegalArgumentException("service mustn't be null.");

        //The user must be logged in
        if (user == -1) throw new
                AccessDeniedException("You must login into the system.");

        //Checking fields
        if (service.get(EService.Name) == null || service.get(EService.Name).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Service_Name.");

        // Each required field is checked in this order, so when several are missing the message
        // names the first one in this sequence.
        if (service.get(EService.ServiceTypeURI) == null || service.get(EService.ServiceTypeURI).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the ServiceTypeURI.");

        // Only presence is checked here; the numeric parse happens while binding parameter 4
        // further down.
        if (service.get(EService.Authority) == null || service.get(EService.Authority).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Authority.");

        if (service.get(EService.URL) == null || service.get(EService.URL).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the URL.");

        if (service.get(EService.EMail) == null || service.get(EService.EMail).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the EMail.");

        if (service.get(EService.Authoritative) == null || service.get(EService.Authoritative).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Authoritative.");

        if (service.get(EService.Description) == null || service.get(EService.Description).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Description.");

        if (service.get(EService.LSID_Head) == null || service.get(EService.LSID_Head).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the LSID_Head.");

        if (service.get(EService.LSID_Domain) == null || service.get(EService.LSID_Domain).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the LSID_Domain.");

        // Group is needed before the Rights, Async and Help checks because the membership test
        // below parses it.
        if (service.get(EService.Group) == null || service.get(EService.Group).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Group.");

        //We must check if the user is member of the given group
        try {
            // Membership is checked before Rights, Async and Help are validated, so a non-member
            // gets AccessDeniedException even when those fields are missing. A non-numeric Group
            // becomes IllegalArgumentException.
            if (!isMemberOfGroup(Integer.parseInt(service.get(EService.Group))))
                throw new AccessDeniedException("You aren't member of that group.");
        } catch (NumberFormatException e) {
            // A Group such as "g1" ends here. A value out of int range, such as "99999999999",
            // also fails to parse and ends here.
            throw new IllegalArgumentException("Group must be a number.");
        }

        // Rights is tested for presence first so that the length check below never calls length()
        // on null.
        if (service.get(EService.Rights) == null || service.get(EService.Rights).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Rights.");
        // Only the length is enforced here; the characters themselves are interpreted later by
        // havePermissions when the service is modified.
        if (service.get(EService.Rights).length() != 9)
            throw new IllegalArgumentException("The rights must have exactly 9 characters.");

        // Only presence is tested; the value is parsed later with Boolean.parseBoolean, which does
        // not throw.
        if (service.get(EService.Async) == null || service.get(EService.Async).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify Async.");

        if (service.get(EService.Help) == null || service.get(EService.Help).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify Help.");

        // Both inserts run on the shared connection with autocommit off, so neither row is visible
        // to other connections until the caller commits, and a caller's rollback removes both.
        try {
            //Adding the service to the MOBY database
            if (service.get(EService.Category) == null || service.get(EService.Category).equalsIgnoreCase("null"))
                addMobyService.setNull(1, Types.VARCHAR);
            else addMobyService.setString(1, service.get(EService.Category));

            // The bind positions follow the column order in addMobyServiceQuery: 1 category, 2
            // servicename, 3 service_type_uri, 4 authority_id, and so on to 10 lsid.
            addMobyService.setString(2, service.get(EService.Name));
            addMobyService.setString(3, service.get(EService.ServiceTypeURI));
            try {
                // The IllegalArgumentException is not caught by the SQLException or IOException
                // handlers below, so it reaches the caller unchanged.
                addMobyService.setInt(4, Integer.parseInt(service.get(EService.Authority)));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Authority must be a number.");
            }
            addMobyService.setString(5, service.get(EService.URL));
            addMobyService.setString(6, service.get(EService.EMail));
            // Authoritative is bound as text here, whereas updateService parses it with
            // Integer.parseInt before binding.
            addMobyService.setString(7, service.get(EService.Authoritative));
            addMobyService.setString(8, service.get(EService.Description));

            if (service.get(EService.SignatureURL) == null || service.get(EService.SignatureURL).equalsIgnoreCase("null"))
                addMobyService.setNull(9, Types.VARCHAR);
            else addMobyService.setString(9, service.get(EService.SignatureURL));

            // LSID is head:domain:serviceinstance:name, e.g. head "a", domain "b", name "Foo"
            // gives "a:b:serviceinstance:Foo". Only the Name is validated, so a name containing
            // ':' adds extra segments.
            addMobyService.setString(10, service.get(EService.LSID_Head) + ":" + service.get(EService.LSID_Domain) + ":" +
                    Service_LSIDType + ":" + service.get(EService.Name));

            // Runs the Moby insert; its generated service_instance_id is read on the next line.
            addMobyService.executeUpdate();
            // Without a row from this result set the INB insert is skipped and the method ends
            // with the generic error at its end.
            ResultSet result = addMobyService.getGeneratedKeys();

            //If it was added successfully we add to the INB database
            if (result.first()) {
                // The key generated by the MOBY insert becomes the INB service id, so the MOBY
                // insert must run first.
                addINBService.setInt(1, result.getInt(1));
                // The owner is always the logged-in user; the input map has no say in it.
                addINBService.setInt(2, user);
                // Parsing again cannot fail here, because the same value already passed
                // Integer.parseInt in the membership check.
                addINBService.setInt(3, Integer.parseInt(service.get(EService.Group)));
                addINBService.setString(4, service.get(EService.Rights));
                // Boolean.parseBoolean gives true only for "true" in any case; any other non-null
                // value, such as "yes" or "1", is stored as false.
                addINBService.setBoolean(5, Boolean.parseBoolean(service.get(EService.Async)));
                // The INB row stores only the relative file name, e.g. id 42 gives "42.xml". The
                // full path is built on the next line as dataPath/help/42.xml, so both must keep
                // the same naming.
                addINBService.setString(6, result.getInt(1) + ".xml");
                // The INB row must exist before getService runs, since getServiceQuery returns a
                // row only when both schemas have one.
                addINBService.executeUpdate();
                // The help file is written only after both rows are inserted, and it overwrites
                // any file already at that path.
                writeStringOnFile(service.get(EService.Help), dataPath + File.separatorChar + "help" + File.separatorChar + result.getInt(1) + ".xml");

                // The returned map is read back from the database, so it carries the generated id
                // and every stored column, not just the input fields.
                return getService(result.getInt(1));
            }
        } catch (SQLException e) {
            // Only the driver's message is kept; the SQLException itself is not chained.
            throw new StorageCommunicationException(e.getMessage());
        } catch (IOException e) {
            // If writing the help file fails, both inserted rows are still pending on the
            // connection; they remain until the caller commits or rolls back.
            throw new StorageCommunicationException("Error creating the help file: " + e.getMessage());
        }

        //If it arrives here the service couldn't be created
        throw new StorageCommunicationException("An error happened while creating the service.");

    }

	/**
	 * Writes the whole string with the platform default charset, replacing any existing file at
	 * dst. The folder of dst is made if it is missing.
	 */
	private void writeStringOnFile(String string, String dst) throws IOException {
	    // For the paths built in this class, the parent is the dataPath/help folder. The result of
	    // mkdirs is not checked, so a folder that could not be made shows up as an IOException
	    // from FileWriter.
	    new File(dst).getParentFile().mkdirs();
	    // FileWriter truncates an existing file, so the old help text is fully replaced rather
	    // than appended to.
	    FileWriter fstream = new FileWriter(dst);
	    fstream.write(string);
	    // The write and close happen in sequence; an exception from write leaves the method before
	    // close runs.
	    fstream.close();
	}
	

    /**
     * Associate a new ServiceParam to a service.
     *
     * @param param Map with the fields for the new parameter:<br>
     *         EParam.Type: mandatory (Simple, Collection or Secondary)<br>
     *         EParam.TypeUri: mandatory if Type is Simple<br>
     *         EParam.Description: optional<br>
     *         EParam.ArticleName: optional<br>
     *         EParam.CollectionId: optional (only for Simple)<br>
     *         EParam.Datatype: optional<br>
     *         EParam.MinimumValue: optional<br>
     *         EParam.MaximumValue: optional<br>
     *         EParam.DefaultValue: optional<br>
     *         EParam.ObjExample: mandatory unless Type is Secondary, where it must be null<br>
     *         EParam.ValueExample: mandatory if Type is Secondary, otherwise it must be null<br>
     *         EParam.IsInput: mandatory<br>
     *         EParam.ServiceId: mandatory
     * @return Similar to the parameter, only that all the fields from the database will be included.
     * @throws IllegalArgumentException If Type or IsInput are missing.
     *         If Type is Simple and TypeUri is null.
     *         If Type is Secondary and it isn't an input.
     *         If Type isn't Simple, Collection or Secondary.
     */
    public Map<EParam, String> addServiceParam(Map<EParam, String> param) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException {
        // A null map is rejected before the service lookup, which would otherwise fail on the map
        // access.
        if (param == null)
        	throw new IllegalArgumentException("serviceparam mustn't be null.");

        // The service must exist before anything else is checked; its Rights, Owner and Group
        // drive the permission test.
        Map<EService, String> service = this.getService(Integer.parseInt(param.get(EParam.ServiceId)));

        // A user type of "root", in any case, skips the check. Everyone else needs 'w' under the
        // service's rights string, owner and group.
        if (!userType.equalsIgnoreCase("root") && !havePermissions('w', service.get(EService.Rights), Integer.parseInt(service.get(EService.Owner)), Integer.parseInt(service.get(EService.Group))))
            throw new AccessDeniedException("You haven't enough permissions.");

        // The service lookup and permission test have already run, so a missing ServiceId has
        // already thrown NumberFormatException (Integer.parseInt of null throws it), and an
        // unauthorized user is stopped before Type or IsInput are looked at.
        if (param.get(EParam.Type) == null || param.get(EParam.Type).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Type.");

        // IsInput must be present for every type because it selects the input or output table and
        // is written to Params.is_input.
        if (param.get(EParam.IsInput) == null || param.get(EParam.IsInput).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify if it's input.");

        // ObjExample and ValueExample are mutually exclusive. Secondary takes only ValueExample,
        // and Simple or Collection takes only ObjExample.
        if (param.get(EParam.Type).equalsIgnoreCase("Secondary")) {
            if (param.get(EParam.ObjExample) != null && !param.get(EParam.ObjExample).equalsIgnoreCase("null"))
                throw new IllegalArgumentException("If it's a secondary then obj_example must be null.");

            if (param.get(EParam.ValueExample) == null || param.get(EParam.ValueExample).equalsIgnoreCase("null"))
                throw new IllegalArgumentException("If it's a secondary then value_example mustn't be null.");
        } else {
            if (param.get(EParam.ValueExample) != null && !param.get(EParam.ValueExample).equalsIgnoreCase("null"))
                throw new IllegalArgumentException("If it isn't a secondary then Param_ValueExample must be null.");

            if (param.get(EParam.ObjExample) == null || param.get(EParam.ObjExample).equalsIgnoreCase("null"))
                throw new IllegalArgumentException("If it isn't a secondary then obj_example mustn't be null.");
        }

        // From here to the Params insert, any SQL failure is wrapped in
        // StorageCommunicationException, while IllegalArgumentException and NumberFormatException
        // pass through unchanged.
        try {
            // Every branch below either assigns result or throws, so result is set by the time
            // result.first() is called.
            ResultSet result = null;
            if (param.get(EParam.Type).equalsIgnoreCase("Simple")) {
                // IsInput has already been checked for presence, but any value other than "true"
                // selects the output table.
                if (Boolean.parseBoolean(param.get(EParam.IsInput))) {
                    // TypeUri is required only for Simple parameters. Collection and Secondary
                    // inserts have no column for it.
                    if (param.get(EParam.TypeUri) == null || param.get(EParam.TypeUri).equalsIgnoreCase("null"))
                        throw new IllegalArgumentException("TypeUri mustn't be null.");

                    // Bind positions follow addMobySimpleInputQuery: 1 object_type_uri, 2
                    // article_name, 3 service_instance_id, 4 collection_input_id.
                    addMobySimpleInput.setString(1, param.get(EParam.TypeUri));

                    if (param.get(EParam.ArticleName) == null || param.get(EParam.ArticleName).equalsIgnoreCase("null"))
                        addMobySimpleInput.setNull(2, Types.VARCHAR);
                    else addMobySimpleInput.setString(2, param.get(EParam.ArticleName));

                    if (param.get(EParam.ServiceId) == null || param.get(EParam.ServiceId).equalsIgnoreCase("null"))
                        addMobySimpleInput.setNull(3, Types.INTEGER);
                    else addMobySimpleInput.setInt(3, Integer.parseInt(param.get(EParam.ServiceId)));

                    // With a CollectionId the row becomes a member of that collection.
                    // getSimpleInput filters on collection_input_id IS NULL, so getServiceParam
                    // will then return the Params fields without TypeUri or ArticleName for it.
                    if (param.get(EParam.CollectionId) == null || param.get(EParam.CollectionId).equalsIgnoreCase("null"))
                        addMobySimpleInput.setNull(4, Types.INTEGER);
                    else addMobySimpleInput.setInt(4, Integer.parseInt(param.get(EParam.CollectionId)));

                    // The generated simple_input_id is read next and becomes the mobyparam_id of
                    // the Params row.
                    addMobySimpleInput.executeUpdate();
                    result = addMobySimpleInput.getGeneratedKeys();
                } else {
                    // Outputs follow the same rules as inputs, on simple_output with
                    // collection_output_id as parameter 4.
                    if (param.get(EParam.TypeUri) == null || param.get(EParam.TypeUri).equalsIgnoreCase("null"))
                        throw new IllegalArgumentException("TypeUri mustn't be null.");

                    addMobySimpleOutput.setString(1, param.get(EParam.TypeUri));

                    if (param.get(EParam.ArticleName) == null || param.get(EParam.ArticleName).equalsIgnoreCase("null"))
                        addMobySimpleOutput.setNull(2, Types.VARCHAR);
                    else addMobySimpleOutput.setString(2, param.get(EParam.ArticleName));

                    if (param.get(EParam.ServiceId) == null || param.get(EParam.ServiceId).equalsIgnoreCase("null"))
                        addMobySimpleOutput.setNull(3, Types.INTEGER);
                    else addMobySimpleOutput.setInt(3, Integer.parseInt(param.get(EParam.ServiceId)));

                    // A CollectionId here names a collection_output row rather than a
                    // collection_input row.
                    if (param.get(EParam.CollectionId) == null || param.get(EParam.CollectionId).equalsIgnoreCase("null"))
                        addMobySimpleOutput.setNull(4, Types.INTEGER);
                    else addMobySimpleOutput.setInt(4, Integer.parseInt(param.get(EParam.CollectionId)));

                    addMobySimpleOutput.executeUpdate();
                    result = addMobySimpleOutput.getGeneratedKeys();
                }
            } else if (param.get(EParam.Type).equalsIgnoreCase("Collection")) {

                // As for Simple, "true" in any case selects the input table and any other value
                // the output table.
                if (Boolean.parseBoolean(param.get(EParam.IsInput))) {

                    // Collection rows take only ArticleName and ServiceId. TypeUri and
                    // CollectionId are ignored for this type.
                    if (param.get(EParam.ArticleName) == null || param.get(EParam.ArticleName).equalsIgnoreCase("null"))
                        addMobyCollectionInput.setNull(1, Types.VARCHAR);
                    else addMobyCollectionInput.setString(1, param.get(EParam.ArticleName));

                    if (param.get(EParam.ServiceId) == null || param.get(EParam.ServiceId).equalsIgnoreCase("null"))
                        addMobyCollectionInput.setNull(2, Types.INTEGER);
                    else addMobyCollectionInput.setInt(2, Integer.parseInt(param.get(EParam.ServiceId)));

                    // The generated collection_input_id is what later simple inputs pass as
                    // CollectionId to join this collection.
                    addMobyCollectionInput.executeUpdate();
                    result = addMobyCollectionInput.getGeneratedKeys();
                } else {
                    if (param.get(EParam.ArticleName) == null || param.get(EParam.ArticleName).equalsIgnoreCase("null"))
                        addMobyCollectionOutput.setNull(1, Types.VARCHAR);
                    else addMobyCollectionOutput.setString(1, param.get(EParam.ArticleName));

                    if (param.get(EParam.ServiceId) == null || param.get(EParam.ServiceId).equalsIgnoreCase("null"))
                        addMobyCollectionOutput.setNull(2, Types.INTEGER);
                    else addMobyCollectionOutput.setInt(2, Integer.parseInt(param.get(EParam.ServiceId)));

                    addMobyCollectionOutput.executeUpdate();
                    result = addMobyCollectionOutput.getGeneratedKeys();
                }
            } else if (param.get(EParam.Type).equalsIgnoreCase("Secondary")) {
                // Checked only after the example rules, so a Secondary with a bad ObjExample or
                // ValueExample fails there first. As with IsInput elsewhere, any value other than
                // "true" counts as output and is rejected.
                if (!Boolean.parseBoolean(param.get(EParam.IsInput)))
                    throw new IllegalArgumentException("Secondary must be input.");

                // Each optional secondary field goes in as text, with null or the text "null"
                // stored as SQL NULL.
                if (param.get(EParam.DefaultValue) == null || param.get(EParam.DefaultValue).equalsIgnoreCase("null"))
                    addMobySecondary.setNull(1, Types.VARCHAR);
                else
                    addMobySecondary.setString(1, param.get(EParam.DefaultValue));

                if (param.get(EParam.MaximumValue) == null || param.get(EParam.MaximumValue).equalsIgnoreCase("null"))
                    addMobySecondary.setNull(2, Types.VARCHAR);
                else
                    addMobySecondary.setString(2, param.get(EParam.MaximumValue));

                if (param.get(EParam.MinimumValue) == null || param.get(EParam.MinimumValue).equalsIgnoreCase("null"))
                    addMobySecondary.setNull(3, Types.VARCHAR);
                else
                    addMobySecondary.setString(3, param.get(EParam.MinimumValue));

                if (param.get(EParam.Datatype) == null || param.get(EParam.Datatype).equalsIgnoreCase("null"))
                    addMobySecondary.setNull(4, Types.VARCHAR);
                else
                    addMobySecondary.setString(4, param.get(EParam.Datatype));

                if (param.get(EParam.ArticleName) == null || param.get(EParam.ArticleName).equalsIgnoreCase("null"))
                    addMobySecondary.setNull(5, Types.VARCHAR);
                else
                    addMobySecondary.setString(5, param.get(EParam.ArticleName));

                // Description is bound to 7 before ServiceId is bound to 6; JDBC binds by index,
                // so the order of the set calls does not matter.
                if (param.get(EParam.Description) == null || param.get(EParam.Description).equalsIgnoreCase("null"))
                    addMobySecondary.setNull(7, Types.VARCHAR);
                else
                    addMobySecondary.setString(7, param.get(EParam.Description));

                // ServiceId is bound as text into the integer service_instance_id column, unlike
                // the Simple and Collection branches, which parse it first.
                addMobySecondary.setString(6, param.get(EParam.ServiceId));
                addMobySecondary.executeUpdate();
                // Like the other branches, this leaves result holding the Moby key that the Params
                // insert uses as mobyparam_id.
                result = addMobySecondary.getGeneratedKeys();
            } else {
                // An unknown Type falls into the non-Secondary example rules above. It reaches
                // this line only if an ObjExample was given and no ValueExample.
                throw new IllegalArgumentException("Type must be Simple, Collection or Secondary");
            }

            //If it was added successfully we add to the INB database
            if (result.first()) {
                // The key generated by the MOBY insert becomes the INB parameter id, tying the two
                // rows together.
                addINBServiceParam.setInt(1, result.getInt(1));
                // The type is stored exactly as given, so "simple" keeps its lower case in
                // Params.type.
                addINBServiceParam.setString(2, param.get(EParam.Type));
                // Only "true" in any case stores 1, which matches the branch chosen above.
                addINBServiceParam.setBoolean(3, Boolean.parseBoolean(param.get(EParam.IsInput)));

                if (param.get(EParam.Description) == null || param.get(EParam.Description).equalsIgnoreCase("null"))
                    addINBServiceParam.setNull(4, Types.VARCHAR);
                else
                    addINBServiceParam.setString(4, param.get(EParam.Description));

                // A present ObjExample is bound as text, while a missing one is given SQL type
                // INTEGER for its null.
                if (param.get(EParam.ObjExample) == null || param.get(EParam.ObjExample).equalsIgnoreCase("null"))
                    addINBServiceParam.setNull(5, Types.INTEGER);
                else
                    addINBServiceParam.setString(5, param.get(EParam.ObjExample));

                if (param.get(EParam.ValueExample) == null || param.get(EParam.ValueExample).equalsIgnoreCase("null"))
                    addINBServiceParam.setNull(6, Types.VARCHAR);
                else
                    addINBServiceParam.setString(6, param.get(EParam.ValueExample));

                // The Params row is written after the Moby row, so a failure here leaves the Moby
                // row pending on the connection until the caller rolls back or commits.
                addINBServiceParam.executeUpdate();
                // The INB insert's own generated key is the one used to read the parameter back.
                result = addINBServiceParam.getGeneratedKeys();
                //Move to the generated key before reading it
                if (result.first()) {
                    try {
                        // Reading back through getServiceParam joins the new Params row to its
                        // Moby details, so the returned map shows stored values, including the
                        // generated Id.
                        return getServiceParam(result.getInt(1));
                    } catch (ResourceNotFoundException e) {
                        // The row was just inserted, so failing to find it again is reported as a
                        // storage error, not as a missing resource.
                        throw new StorageCommunicationException("An error happened while adding the parameter.");
                    }
                }
            }
        } catch (SQLException e) {
            // Any SQL failure in either insert is reported with the driver message only.
            throw new StorageCommunicationException(e.getMessage());
        }

        //If it arrives here the parameter couldn't be created
        throw new StorageCommunicationException("An error happened while adding the parameter.");
    }

	/**
	 * Inserts a keyword owned by the current user and returns it as re-read through getKeyWord
	 * with its generated key. Although the parameter is named service, only its Name and
	 * Description entries are used.
	 */
	public Map<EKeyWord, String> addKeyWord(Map<EKeyWord, String> service) throws AccessDeniedException, StorageCommunicationException {
		// The parameter is a keyword map despite its name; a null map is rejected before the login
		// check.
		if(service==null)
			throw new IllegalArgumentException("service mustn't be null.");
        // Keyword creation needs a logged-in user because that user becomes the owner in column 1.
        if(user==-1)
            throw new AccessDeniedException("You must login into the system.");
        // A missing Name, or the text "null" in any case, is rejected with
        // IllegalArgumentException. A Description with either value is stored as SQL NULL.
        if(service.get(EKeyWord.Name)!=null && !service.get(EKeyWord.Name).equalsIgnoreCase("null"))
            try {
                //Owner
                addKeyWord.setInt(1, user);
                //Name
                addKeyWord.setString(2, service.get(EKeyWord.Name));
                //Description
                if(service.get(EKeyWord.Description)!=null && !service.get(EKeyWord.Description).equalsIgnoreCase("null"))
                    addKeyWord.setString(3, service.get(EKeyWord.Description));
                else addKeyWord.setNull(3, Types.VARCHAR);

                // Inserts owner, keyword text and description; the id comes from the database.
                addKeyWord.executeUpdate();
                // The generated id is passed to getKeyWord, which rereads the row so the result
                // holds what was stored.
                ResultSet res = addKeyWord.getGeneratedKeys();
                // If no generated key comes back, the method falls through to the exception at its
                // end.
                if(res.first())
                    return getKeyWord(res.getInt(1));
            }catch(SQLException e){
                throw new StorageCommunicationException(e.getMessage());
            }catch(ResourceNotFoundException ex){
                // getKeyWord cannot find the row it was just given, which is reported as a storage
                // error.
                throw new StorageCommunicationException("An error happened while creating the service.");
            }else
            throw new IllegalArgumentException("You must specify the KeyWord_Name.");
        throw new StorageCommunicationException("An error happened while creating the service.");
    }

    /**
     * Links a keyword to a service. Returns true only when exactly one row was inserted.
     */
    public boolean addKeywordToService(int serviceId, int keywordId) throws AccessDeniedException, StorageCommunicationException {
        // Only a login is required here; no permission on the service or keyword is tested.
        if(user==-1)
            throw new AccessDeniedException("You must login into the system.");
        try{
            // Binding follows the column order of addKeyWordServiceQuery: keyword id first, then
            // service id, which is the reverse of this method's argument order.
            addKeyWordService.setInt(1, keywordId);
            addKeyWordService.setInt(2, serviceId);
            // A database rejection, such as a duplicate link if the schema forbids one, arrives as
            // SQLException and is rethrown below.
            return addKeyWordService.executeUpdate()==1;
        }catch(SQLException ex){
            throw new StorageCommunicationException(ex.getMessage());
        }
    }
        
    /**
     * Reads the whole file through FileReader, which uses the platform default charset, in chunks
     * of up to 1024 characters.
     */
    private String readFileAsString(String fileName)throws java.io.IOException{
        // The initial capacity of 1000 is only a hint; the buffer grows as needed.
        StringBuffer s=new StringBuffer(1000);
        // A missing file raises FileNotFoundException, an IOException, which the service readers
        // turn into the Help value.
        BufferedReader reader=new BufferedReader(new FileReader(fileName));
        // A new 1024-character buffer is used for each read, and only the first l characters are
        // appended, so a short final read adds nothing stale.
        char[] cs=new char[1024];
        int l;
        while((l=reader.read(cs))!=-1){
            // l is the count of characters actually read; for a 1500-character file the reads
            // return 1024, then 476, then -1.
            s.append(new String(cs,0,l));
            cs=new char[1024];
        }
        // Closed only after the loop finishes; an exception during reading leaves the method
        // before this line.
        reader.close();
        return s.toString();
    }

    /**
     * Returns every readable service. This does not require a login, and the list is empty when
     * nothing is readable.
     */
    public List<Map<ServiceAccess.EService, String>> getServices() throws StorageCommunicationException {
        // Rows the current user may not read are skipped, so the list can be shorter than the
        // query result.
        List<Map<EService, String>> ret = new ArrayList<Map<EService, String>>();
        try{
            // Runs the shared statement prepared in the constructor; no parameters need binding.
            ResultSet rs = getServices.executeQuery();
            // Each row is tested with rights from column 4, owner from column 2 and group from
            // column 3. getInt returns 0 for an SQL NULL.
            while(rs.next())
				if(havePermissions('r', rs.getString(4), rs.getInt(2), rs.getInt(3))){
					Map<EService, String> service = new HashMap<EService, String>();
					// Every value is copied as text, so numeric and boolean columns come back in
					// the driver's string form.
					service.put(EService.Id, rs.getString(1));
					service.put(EService.Owner, rs.getString(2));
					service.put(EService.Group, rs.getString(3));
					service.put(EService.Rights, rs.getString(4));
					service.put(EService.Async, rs.getString(5));
                    try{
                        // The help text comes from dataPath/help/<id>.xml. With dataPath "/data"
                        // and id 7 that is "/data/help/7.xml" on a system whose separator is '/'.
                        service.put(EService.Help, readFileAsString(dataPath+File.separatorChar+"help"+File.separatorChar+rs.getString(1)+".xml"));
                    }catch(IOException e){
                        // A missing or unreadable help file does not drop the service. The error
                        // text becomes its Help value.
                        service.put(EService.Help, "Error while reading the help: "+e.getMessage());
                    }
					service.put(EService.CreationTime, rs.getString(7));
					// Hyphens become underscores, so "a-b" is returned as "a_b".
					service.put(EService.Category, rs.getString(8) == null ? null : rs.getString(8).replaceAll("-","_"));
                    service.put(EService.Name, rs.getString(9));
                    service.put(EService.ServiceTypeURI, rs.getString(10));
                    service.put(EService.Authority, rs.getString(11));
                    service.put(EService.URL, rs.getString(12));
                    service.put(EService.EMail, rs.getString(13));
                    service.put(EService.Authoritative, rs.getString(14));
                    service.put(EService.Description, rs.getString(15));
                    service.put(EService.SignatureURL, rs.getString(16));
                    service.put(EService.LSID, rs.getString(17));
					// The map gets one entry per EService key filled above, Help included, even
					// when the help file could not be read.
					ret.add(service);
				}
		}catch(SQLException e){
			throw new StorageCommunicationException(e.getMessage());
		}
		// An empty list means either no services or none readable; the two cases are not told
		// apart.
		return ret;
	}

	/**
	 * Only the first row for the id is used. If no row exists, this throws
	 * ResourceNotFoundException. If the row exists but is not readable, it throws
	 * AccessDeniedException.
	 */
	public Map<EService, String> getService(int serviceId) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
		// Unlike addService, this needs no login, so an anonymous caller (user -1) can still read
		// services whose rights allow it.
		try{
			// The shared statement keeps the id until the next call rebinds it.
			getService.setInt(1, serviceId);
			ResultSet rs = getService.executeQuery();
			// Only the first row is read; since the id is matched exactly, at most one pairing of
			// Moby and INB row is expected.
			if(rs.first()){
				// A read check failure here raises AccessDeniedException, which callers such as
				// updateService and deleteService pass on before their own write test.
				if(havePermissions('r', rs.getString(4), rs.getInt(2), rs.getInt(3))){
					Map<EService, String> service = new HashMap<EService, String>();
					service.put(EService.Id, rs.getString(1));
					service.put(EService.Owner, rs.getString(2));
					service.put(EService.Group, rs.getString(3));
					service.put(EService.Rights, rs.getString(4));
					service.put(EService.Async, rs.getString(5));
                    try{
                        // The help path is built from column 1, the INB id, which equals the Moby
                        // service_instance_id.
                        service.put(EService.Help, readFileAsString(dataPath+File.separatorChar+"help"+File.separatorChar+rs.getString(1)+".xml"));
                    }catch(IOException e){
                        service.put(EService.Help, "Error while reading the help: "+e.getMessage());
                    }
					service.put(EService.CreationTime, rs.getString(7));
					service.put(EService.Category, rs.getString(8) == null ? null : rs.getString(8).replaceAll("-","_"));
                    service.put(EService.Name, rs.getString(9));
                    service.put(EService.ServiceTypeURI, rs.getString(10));
                    service.put(EService.Authority, rs.getString(11));
                    service.put(EService.URL, rs.getString(12));
                    service.put(EService.EMail, rs.getString(13));
                    service.put(EService.Authoritative, rs.getString(14));
                    service.put(EService.Description, rs.getString(15));
                    service.put(EService.SignatureURL, rs.getString(16));
                    service.put(EService.LSID, rs.getString(17));
					// Returns as soon as the first row is mapped.
					return service;
				}
				else throw new AccessDeniedException("You haven't enough permissions.");
			}
		}catch(SQLException e){
			throw new StorageCommunicationException(e.getMessage());
		}
		// Reached only when the query returned no row, that is when either schema lacks the id.
		throw new ResourceNotFoundException("The service doesn't exist.");
	}
	
	/**
	 * Keys that are present are joined with AND, and each one matches either its exact value or
	 * NULL. A null map is rejected.
	 */
	public List<Map<ServiceAccess.EService, String>> getServicesThatVerify(Map<EService, String> constraintsValues) throws StorageCommunicationException {
        // Unlike the parameter lookups, an empty map here is allowed and means "all readable
        // services".
        if(constraintsValues==null)
            throw new IllegalArgumentException("Constraints mustn't be null.");
        // An empty map means no constraint, so every readable service is returned.
        if(constraintsValues.size()==0)
            return getServices();
        // A map holding only keys that add no condition, such as LSID_Head, still works: the base
        // text already ends in " AND ", the trim removes it, and the query becomes "... WHERE
        // service_instance_id=id ;".
        List<Map<EService, String>> ret = new ArrayList<Map<EService, String>>();
        // Example: {Id="5", Owner="NULL"} gives the base text plus "id = ? AND owner IS NULL ;"
        // with params ["5"], because the last four characters "AND " are cut before ";" is added.
        String query = getServicesWithConstraintsQuery;
        // values bound to the "?" placeholders, in order
        List<String> params = new ArrayList<String>();
        //id
        if(constraintsValues.containsKey(EService.Id))
        if(constraintsValues.get(EService.Id)!=null && !constraintsValues.get(EService.Id).toUpperCase().equals("NULL")){
            // The else pairs with the inner if. An absent key adds nothing, a null value or the
            // text "null" in any case adds IS NULL, and any other value adds "= ?" with the value
            // queued in params. Every block below follows the same rule.
            query += "id = ? AND ";
            params.add(constraintsValues.get(EService.Id));
        }
        else query += "id IS NULL AND ";
        //owner
        if(constraintsValues.containsKey(EService.Owner))
        if(constraintsValues.get(EService.Owner)!=null && !constraintsValues.get(EService.Owner).toUpperCase().equals("NULL")){
            // Conditions are appended in a fixed order, Id, Owner, Group and so on, whatever the
            // map's own order, and params follows the same order.
            query += "owner = ? AND ";
            params.add(constraintsValues.get(EService.Owner));
        }
        else query += "owner IS NULL AND ";
        //group
        if(constraintsValues.containsKey(EService.Group))
        if(constraintsValues.get(EService.Group)!=null && !constraintsValues.get(EService.Group).toUpperCase().equals("NULL")){
            query += "grp = ? AND ";
            params.add(constraintsValues.get(EService.Group));
        }
        else query += "grp IS NULL AND ";
        //rights
        if(constraintsValues.containsKey(EService.Rights))
        if(constraintsValues.get(EService.Rights)!=null && !constraintsValues.get(EService.Rights).toUpperCase().equals("NULL")){
            query += "rights = ? AND ";
            params.add(constraintsValues.get(EService.Rights));
        }
        else query += "rights IS NULL AND ";
        //async
        if(constraintsValues.containsKey(EService.Async))
        if(constraintsValues.get(EService.Async)!=null && !constraintsValues.get(EService.Async).toUpperCase().equals("NULL")){
            query += "async = ? AND ";
            params.add(constraintsValues.get(EService.Async));
        }
        else query += "async IS NULL AND ";
        //help
        if(constraintsValues.containsKey(EService.Help))
        if(constraintsValues.get(EService.Help)!=null && !constraintsValues.get(EService.Help).toUpperCase().equals("NULL")){
            // This matches the help column in the table, while the Help value returned below is
            // read from a file instead.
            query += "help = ? AND ";
            params.add(constraintsValues.get(EService.Help));
        }
        else query += "help IS NULL AND ";
        //creation_time
        if(constraintsValues.containsKey(EService.CreationTime))
        if(constraintsValues.get(EService.CreationTime)!=null && !constraintsValues.get(EService.CreationTime).toUpperCase().equals("NULL")){
            query += "creation_time = ? AND ";
            params.add(constraintsValues.get(EService.CreationTime));
        }
        else query += "creation_time IS NULL AND ";
        //category
        if(constraintsValues.containsKey(EService.Category))
        if(constraintsValues.get(EService.Category)!=null && !constraintsValues.get(EService.Category).toUpperCase().equals("NULL")){
            // The filter compares the stored text. Services are returned with '-' turned into '_'
            // in Category, so a returned value like "a_b" only matches here if it is stored as
            // "a_b" rather than "a-b".
            query += "category = ? AND ";
            params.add(constraintsValues.get(EService.Category));
        }
        else query += "category IS NULL AND ";
        //servicename
        if(constraintsValues.containsKey(EService.Name))
        if(constraintsValues.get(EService.Name)!=null && !constraintsValues.get(EService.Name).toUpperCase().equals("NULL")){
            // Matching is exact equality, not a pattern, so partial names give no match.
            query += "servicename = ? AND ";
            params.add(constraintsValues.get(EService.Name));
        }
        else query += "servicename IS NULL AND ";
        //service_type_uri
        if(constraintsValues.containsKey(EService.ServiceTypeURI))
        if(constraintsValues.get(EService.ServiceTypeURI)!=null && !constraintsValues.get(EService.ServiceTypeURI).toUpperCase().equals("NULL")){
            query += "service_type_uri = ? AND ";
            params.add(constraintsValues.get(EService.ServiceTypeURI));
        }
        else query += "service_type_uri IS NULL AND ";
        //authority_id
        if(constraintsValues.containsKey(EService.Authority))
        if(constraintsValues.get(EService.Authority)!=null && !constraintsValues.get(EService.Authority).toUpperCase().equals("NULL")){
            // Authority is numeric in the table, but like every value here it is bound as a
            // string.
            query += "authority_id = ? AND ";
            params.add(constraintsValues.get(EService.Authority));
        }
        else query += "authority_id IS NULL AND ";
        //url
        if(constraintsValues.containsKey(EService.URL))
        if(constraintsValues.get(EService.URL)!=null && !constraintsValues.get(EService.URL).toUpperCase().equals("NULL")){
            query += "url = ? AND ";
            params.add(constraintsValues.get(EService.URL));
        }
        else query += "url IS NULL AND ";
        //contact_email
        if(constraintsValues.containsKey(EService.EMail))
        if(constraintsValues.get(EService.EMail)!=null && !constraintsValues.get(EService.EMail).toUpperCase().equals("NULL")){
            query += "contact_email = ? AND ";
            params.add(constraintsValues.get(EService.EMail));
        }
        else query += "contact_email IS NULL AND ";
        //authoritative
        if(constraintsValues.containsKey(EService.Authoritative))
        if(constraintsValues.get(EService.Authoritative)!=null && !constraintsValues.get(EService.Authoritative).toUpperCase().equals("NULL")){
            query += "authoritative = ? AND ";
            params.add(constraintsValues.get(EService.Authoritative));
        }
        else query += "authoritative IS NULL AND ";
        //description
        if(constraintsValues.containsKey(EService.Description))
        if(constraintsValues.get(EService.Description)!=null && !constraintsValues.get(EService.Description).toUpperCase().equals("NULL")){
            query += "description = ? AND ";
            params.add(constraintsValues.get(EService.Description));
        }
        else query += "description IS NULL AND ";
        //signatureURL
        if(constraintsValues.containsKey(EService.SignatureURL))
        if(constraintsValues.get(EService.SignatureURL)!=null && !constraintsValues.get(EService.SignatureURL).toUpperCase().equals("NULL")){
            query += "signatureURL = ? AND ";
            params.add(constraintsValues.get(EService.SignatureURL));
        }
        else query += "signatureURL IS NULL AND ";
        //lsid
        if(constraintsValues.containsKey(EService.LSID))
        if(constraintsValues.get(EService.LSID)!=null && !constraintsValues.get(EService.LSID).toUpperCase().equals("NULL")){
            query += "lsid = ? AND ";
            params.add(constraintsValues.get(EService.LSID));
        }
        else query += "lsid IS NULL AND ";
        //keyword
        if(constraintsValues.containsKey(EService.KeyWordId))
            if(constraintsValues.get(EService.KeyWordId)!=null && !constraintsValues.get(EService.KeyWordId).toUpperCase().equals("NULL")){
                // The value is bound to the keyword column of the base query.
                query += "keyword = ? AND ";
                // The keyword column comes from the LEFT JOINed Keyword_Service table, so "keyword
                // IS NULL" matches services with no keyword link at all.
                params.add(constraintsValues.get(EService.KeyWordId));
            }
            else query += "keyword IS NULL AND ";
        //I cut the last " AND").
        if(query.substring(query.length()-4, query.length()-1).equals("AND"))
            query = query.substring(0, query.length()-4);
        //finishing...
        query += ";";
        //We access to the db...
        try{
            // The SQL differs from call to call, so a fresh statement is prepared each time
            // instead of a cached one.
            PreparedStatement ps = con.prepareStatement(query);
            // Placeholders are 1-based and are filled in the order the conditions were appended.
            // Every value is bound as a string, including numeric columns.
            for(int p=0; p<params.size(); p++)
                ps.setString(p+1, params.get(p));
            // Binding goes through setString only, so each placeholder gets a string value.
            ResultSet rs = ps.executeQuery();
            // As in getServices, rows the user cannot read are dropped, and rows are mapped by the
            // same 17 column positions.
            while(rs.next())
            if(havePermissions('r', rs.getString(4), rs.getInt(2), rs.getInt(3))){
                Map<EService, String> service = new HashMap<EService, String>();
                service.put(EService.Id, rs.getString(1));
                service.put(EService.Owner, rs.getString(2));
                service.put(EService.Group, rs.getString(3));
                service.put(EService.Rights, rs.getString(4));
                service.put(EService.Async, rs.getString(5));
                try{
                    service.put(EService.Help, readFileAsString(dataPath+File.separatorChar+"help"+File.separatorChar+rs.getString(1)+".xml"));
                }catch(IOException e){
                    service.put(EService.Help, "Error while reading the help: "+e.getMessage());
                }
                service.put(EService.CreationTime, rs.getString(7));
                service.put(EService.Category, rs.getString(8) == null ? null : rs.getString(8).replaceAll("-","_"));
                service.put(EService.Name, rs.getString(9));
                service.put(EService.ServiceTypeURI, rs.getString(10));
                service.put(EService.Authority, rs.getString(11));
                service.put(EService.URL, rs.getString(12));
                service.put(EService.EMail, rs.getString(13));
                service.put(EService.Authoritative, rs.getString(14));
                service.put(EService.Description, rs.getString(15));
                service.put(EService.SignatureURL, rs.getString(16));
                service.put(EService.LSID, rs.getString(17));
                    // The added map has the same keys as those from getServices and getService.
                    ret.add(service);
                }
            // Closed because this statement is built per call and is not kept in a field.
            ps.close();
        }catch(SQLException e){
            throw new StorageCommunicationException(e.getMessage());
        }
        // An empty list can mean no match or no readable match.
        return ret;
	}

	/**
	 * Reads the Params row, then the Moby row picked by type and is_input, and merges them into
	 * one map. No login or permission is checked. A missing Params row throws
	 * ResourceNotFoundException, while a missing Moby row leaves the detail keys out.
	 */
	public java.util.Map<EParam, String> getServiceParam(int id) throws StorageCommunicationException, ResourceNotFoundException{
		java.util.Map<EParam,String> result;
		try{
			// The shared getParam statement is rebound here, and other methods reuse it too.
			getParam.setInt(1, id);
			ResultSet pa = getParam.executeQuery();
			// first() is used rather than next(), so it relies on the result set being scrollable,
			// as the other single-row readers do.
			if (pa.first()){
				result = new HashMap<EParam, String>();
				result.put(EParam.Id, pa.getString(1));
				result.put(EParam.Type, pa.getString(3));
				result.put(EParam.IsInput, pa.getString(4));
				result.put(EParam.Description, pa.getString(5));
				result.put(EParam.ObjExample, pa.getString(6));
				result.put(EParam.ValueExample, pa.getString(7));
				ResultSet detail;
				// The type is compared ignoring case, so a Params row storing "simple" still
				// selects the Simple tables.
				if (pa.getString(3).equalsIgnoreCase("Simple")){
					// is_input decides between the input and output tables.
					if (pa.getBoolean(4)){
						// Column 2 is mobyparam_id, the id of the row in the Moby table, not the
						// Params id.
						getSimpleInput.setInt(1, pa.getInt(2));
						detail = getSimpleInput.executeQuery();
					}else{
						getSimpleOutput.setInt(1, pa.getInt(2));
						detail = getSimpleOutput.executeQuery();
					}
					// A Simple row that belongs to a collection is excluded by the IS NULL filter,
					// so no detail keys are added for it.
					if (detail.first()){
						result.put(EParam.TypeUri, detail.getString(1));
						result.put(EParam.ArticleName, detail.getString(3));
						// Column 4 is the Moby service_instance_id, returned as ServiceId.
						result.put(EParam.ServiceId, detail.getString(4));
						result.put(EParam.CollectionId, detail.getString(5));
					}
				}else if (pa.getString(3).equalsIgnoreCase("Collection")){
					if (pa.getBoolean(4)){
						getCollectionInput.setInt(1, pa.getInt(2));
						detail = getCollectionInput.executeQuery();
					}else{
						getCollectionOutput.setInt(1, pa.getInt(2));
						detail = getCollectionOutput.executeQuery();
					}
					// Only the first joined row is read. For a collection whose members have types
					// A and B, TypeUri is the type of whichever member the database returns first,
					// and an empty collection gives no detail keys.
					if (detail.first()){
						result.put(EParam.ArticleName, detail.getString(1));
						result.put(EParam.ServiceId, detail.getString(2));
						// Column 3 is the member's object_type_uri, which the collection row
						// itself does not have.
						result.put(EParam.TypeUri, detail.getString(3));
					}
				}else if (pa.getString(3).equalsIgnoreCase("Secondary")){
					// Secondary rows are looked up whatever is_input holds.
					getSecondary.setInt(1, pa.getInt(2));
					detail = getSecondary.executeQuery();
					if (detail.first()){
						result.put(EParam.DefaultValue, detail.getString(1));
						result.put(EParam.MaximumValue, detail.getString(2));
						result.put(EParam.MinimumValue, detail.getString(3));
						// Column 5 is datatype; column 4, enum_value, is left for
						// getServiceParamEnumValues.
						result.put(EParam.Datatype, detail.getString(5));
						result.put(EParam.ArticleName, detail.getString(6));
						result.put(EParam.ServiceId, detail.getString(7));
						// This replaces the Description read from Params earlier with
						// secondary_input.description, so for secondaries the Moby text is the one
						// returned.
						result.put(EParam.Description, detail.getString(8));
					}
				}
			}else{
				// Thrown inside the try, but as a ResourceNotFoundException it is not caught by
				// the SQLException handler below.
				throw new ResourceNotFoundException("The param doesn't exist.");
			}
		}catch(SQLException e){
			// The fully qualified name refers to the same StorageCommunicationException used
			// elsewhere in this class.
			throw new org.melravan.api.StorageCommunicationException(e.getMessage());
		}
		// result is assigned on every path that reaches here, since the only other branch throws.
		return result;
	}

	/**
	 * Runs the five kind-specific queries with the same map and concatenates their results. Each
	 * one throws IllegalArgumentException for a null or empty map, so this does too. Each query
	 * applies only the keys it handles; for {TypeUri=X} the collection and secondary queries add
	 * no condition and return all their parameters.
	 */
	public List<java.util.Map<EParam,String>> getServiceParamsThatVerify(java.util.Map<EParam, String> constraints) throws StorageCommunicationException{
		List<java.util.Map<EParam,String>> result = new ArrayList<java.util.Map<EParam,String>>();
		// The list order is simple inputs, simple outputs, collection inputs, collection outputs,
		// then secondary inputs.
		result.addAll(getSimpleInputsThatVerify(constraints));
		result.addAll(getSimpleOutputsThatVerify(constraints));
		result.addAll(getCollectionInputsThatVerify(constraints));
		result.addAll(getCollectionOutputsThatVerify(constraints));
		result.addAll(getSecondaryInputsThatVerify(constraints));
		return result;
	}

	/**
	 * Appends one condition per Params key found in constraints and adds bound values to values in
	 * the same order. Strings are immutable, so callers must use the returned text; values is
	 * changed in place.
	 */
	protected String addCommonParamConstraints(String s, java.util.Map<EParam, String> constraints, List<String> values){
		// The Id constraint is the Params id, not the Moby mobyparam_id.
		if (constraints.containsKey(EParam.Id)){
			if (constraints.get(EParam.Id) != null && !constraints.get(EParam.Id).toUpperCase().equals("NULL")){
				s += "id = ? AND ";
				values.add(constraints.get(EParam.Id));
			}else{
				s += "id IS NULL AND ";
			}
		}
		// Type is compared as given, so in a simple query a Type of 'Collection' adds a condition
		// no row can meet and the result is empty.
		if (constraints.containsKey(EParam.Type)){
			if (constraints.get(EParam.Type) != null && !constraints.get(EParam.Type).toUpperCase().equals("NULL")){
				s += "type = ? AND ";
				values.add(constraints.get(EParam.Type));
			}else{
				s += "type IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.IsInput)){
			if (constraints.get(EParam.IsInput) != null && !constraints.get(EParam.IsInput).toUpperCase().equals("NULL")){
				s += "is_input = ? AND ";
				// is_input is a number column, so the words true and false are bound as 1 and 0
				values.add(constraints.get(EParam.IsInput).equalsIgnoreCase("true") ? "1" : constraints.get(EParam.IsInput).equalsIgnoreCase("false") ? "0" : constraints.get(EParam.IsInput));
			}else{
				s += "is_input IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.Description)){
			if (constraints.get(EParam.Description) != null && !constraints.get(EParam.Description).toUpperCase().equals("NULL")){
				// Qualified because the secondary query also reads secondary_input.description.
				s += "Params.description = ? AND ";
				values.add(constraints.get(EParam.Description));
			}else{
				s += "Params.description IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ObjExample)){
			if (constraints.get(EParam.ObjExample) != null && !constraints.get(EParam.ObjExample).toUpperCase().equals("NULL")){
				// Matched exactly as text against obj_example.
				s += "obj_example = ? AND ";
				values.add(constraints.get(EParam.ObjExample));
			}else{
				s += "obj_example IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ValueExample)){
			if (constraints.get(EParam.ValueExample) != null && !constraints.get(EParam.ValueExample).toUpperCase().equals("NULL")){
				s += "value_example = ? AND ";
				values.add(constraints.get(EParam.ValueExample));
			}else{
				s += "value_example IS NULL AND ";
			}
		}
		// Returns the extended text, ending in " AND " if any condition was added or with the
		// prefix's own trailing " AND " otherwise.
		return s;
	}

	/**
	 * Returns standalone simple inputs matching all given keys. TypeUri, ArticleName and ServiceId
	 * are handled here on top of the common Params keys.
	 */
	protected List<java.util.Map<EParam,String>> getSimpleInputsThatVerify(java.util.Map<EParam, String> constraints) throws StorageCommunicationException{
		if (constraints == null){
			throw new IllegalArgumentException("Constraints mustn't be null.");
		}else if (constraints.size() == 0){
			// Unlike getServicesThatVerify, an empty map is an error here rather than "match all".
			throw new IllegalArgumentException("You must specify almost one constraint.");
		}
		List<java.util.Map<EParam,String>> result = new ArrayList<java.util.Map<EParam,String>>();
		List<String> values = new ArrayList<String>();
		// The common conditions go first, so their values come first in values, and the specific
		// ones follow in this method's order.
		String s = addCommonParamConstraints(getSimpleInputWithConstraintsQuery, constraints, values);
		if (constraints.containsKey(EParam.TypeUri)){
			if (constraints.get(EParam.TypeUri) != null && !constraints.get(EParam.TypeUri).toUpperCase().equals("NULL")){
				// object_type_uri is compared for exact equality; the pattern search is in
				// getCompatibleServicesWithObjectType.
				s += "object_type_uri = ? AND ";
				values.add(constraints.get(EParam.TypeUri));
			}else{
				s += "object_type_uri IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ArticleName)){
			if (constraints.get(EParam.ArticleName) != null && !constraints.get(EParam.ArticleName).toUpperCase().equals("NULL")){
				s += "article_name = ? AND ";
				values.add(constraints.get(EParam.ArticleName));
			}else{
				s += "article_name IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ServiceId)){
			if (constraints.get(EParam.ServiceId) != null && !constraints.get(EParam.ServiceId).toUpperCase().equals("NULL")){
				// Filters on the simple_input service id, read back as column 11.
				s += "service_instance_id = ? AND ";
				values.add(constraints.get(EParam.ServiceId));
			}else{
				s += "service_instance_id IS NULL AND ";
			}
		}
		// Every prefix ends in " AND " and each condition adds another, so the trim always finds
		// "AND" and cuts the final four characters.
		if (s.substring(s.length()-4, s.length()-1).equals("AND")){
			s = s.substring(0, s.length()-4);
		}
		s += ";";
		try{
			// Prepared per call because the condition list varies.
			PreparedStatement st = con.prepareStatement(s);
			for (int i = 0; i < values.size(); i++)
				st.setString(i + 1, values.get(i));
			ResultSet rs = st.executeQuery();
			java.util.Map<EParam,String> aux;
			while(rs.next()){
				aux = new HashMap<EParam, String>();
				// Positions follow getSimpleInputWithConstraintsQuery: 1 id, 3 type, 4 is_input, 5
				// to 7 Params fields, 8 object_type_uri; 2 mobyparam_id is not copied.
				aux.put(EParam.Id, rs.getString(1));
				aux.put(EParam.Type, rs.getString(3));
				aux.put(EParam.IsInput, rs.getString(4));
				aux.put(EParam.Description, rs.getString(5));
				aux.put(EParam.ObjExample, rs.getString(6));
				aux.put(EParam.ValueExample, rs.getString(7));
				aux.put(EParam.TypeUri, rs.getString(8));
				// Column 9, namespace_type_uris, is skipped, so namespaces must be read with
				// getServiceParamNamespaceUris.
				aux.put(EParam.ArticleName, rs.getString(10));
				aux.put(EParam.ServiceId, rs.getString(11));
				// Always null here, because the query keeps only rows whose collection_input_id IS
				// NULL.
				aux.put(EParam.CollectionId, rs.getString(12));
				result.add(aux);
			}
			// Closed after the rows are read, as this statement is not cached.
			st.close();
			return result;
		}catch(SQLException e){
			throw new org.melravan.api.StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Output mirror of getSimpleInputsThatVerify, using the simple output prefix with is_input =
	 * 0.
	 */
	protected List<java.util.Map<EParam,String>> getSimpleOutputsThatVerify(java.util.Map<EParam, String> constraints) throws StorageCommunicationException{
		if (constraints == null){
			throw new IllegalArgumentException("Constraints mustn't be null.");
		}else if (constraints.size() == 0){
			throw new IllegalArgumentException("You must specify almost one constraint.");
		}
		List<java.util.Map<EParam,String>> result = new ArrayList<java.util.Map<EParam,String>>();
		List<String> values = new ArrayList<String>();
		// The same helper adds the Params conditions, so an IsInput of "true" here yields no rows
		// because the prefix already fixes is_input = 0.
		String s = addCommonParamConstraints(getSimpleOutputWithConstraintsQuery, constraints, values);
		if (constraints.containsKey(EParam.TypeUri)){
			if (constraints.get(EParam.TypeUri) != null && !constraints.get(EParam.TypeUri).toUpperCase().equals("NULL")){
				s += "object_type_uri = ? AND ";
				values.add(constraints.get(EParam.TypeUri));
			}else{
				s += "object_type_uri IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ArticleName)){
			if (constraints.get(EParam.ArticleName) != null && !constraints.get(EParam.ArticleName).toUpperCase().equals("NULL")){
				s += "article_name = ? AND ";
				values.add(constraints.get(EParam.ArticleName));
			}else{
				s += "article_name IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ServiceId)){
			if (constraints.get(EParam.ServiceId) != null && !constraints.get(EParam.ServiceId).toUpperCase().equals("NULL")){
				s += "service_instance_id = ? AND ";
				values.add(constraints.get(EParam.ServiceId));
			}else{
				s += "service_instance_id IS NULL AND ";
			}
		}
		if (s.substring(s.length()-4, s.length()-1).equals("AND")){
			s = s.substring(0, s.length()-4);
		}
		s += ";";
		try{
			PreparedStatement st = con.prepareStatement(s);
			for (int i = 0; i < values.size(); i++)
				st.setString(i + 1, values.get(i));
			ResultSet rs = st.executeQuery();
			java.util.Map<EParam,String> aux;
			while(rs.next()){
				aux = new HashMap<EParam, String>();
				aux.put(EParam.Id, rs.getString(1));
				aux.put(EParam.Type, rs.getString(3));
				aux.put(EParam.IsInput, rs.getString(4));
				aux.put(EParam.Description, rs.getString(5));
				aux.put(EParam.ObjExample, rs.getString(6));
				aux.put(EParam.ValueExample, rs.getString(7));
				aux.put(EParam.TypeUri, rs.getString(8));
				aux.put(EParam.ArticleName, rs.getString(10));
				aux.put(EParam.ServiceId, rs.getString(11));
				// As for inputs, null for every row because the prefix requires
				// collection_output_id IS NULL.
				aux.put(EParam.CollectionId, rs.getString(12));
				result.add(aux);
			}
			st.close();
			return result;
		}catch(SQLException e){
			throw new org.melravan.api.StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Returns one map per member row of each matching collection input, so a collection appears
	 * once per member simple_input.
	 */
	protected List<java.util.Map<EParam,String>> getCollectionInputsThatVerify(java.util.Map<EParam, String> constraints) throws StorageCommunicationException{
		if (constraints == null){
			throw new IllegalArgumentException("Constraints mustn't be null.");
		}else if (constraints.size() == 0){
			throw new IllegalArgumentException("You must specify almost one constraint.");
		}
		List<java.util.Map<EParam,String>> result = new ArrayList<java.util.Map<EParam,String>>();
		List<String> values = new ArrayList<String>();
		String s = addCommonParamConstraints(getCollectionInputWithConstraintsQuery, constraints, values);
		if (constraints.containsKey(EParam.ArticleName)){
			if (constraints.get(EParam.ArticleName) != null && !constraints.get(EParam.ArticleName).toUpperCase().equals("NULL")){
				// Qualified because both collection_input and simple_input in the join have
				// article_name.
				s += "collection_input.article_name = ? AND ";
				values.add(constraints.get(EParam.ArticleName));
			}else{
				s += "collection_input.article_name IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ServiceId)){
			if (constraints.get(EParam.ServiceId) != null && !constraints.get(EParam.ServiceId).toUpperCase().equals("NULL")){
				// Qualified for the same reason, since both joined tables carry
				// service_instance_id.
				s += "collection_input.service_instance_id = ? AND ";
				values.add(constraints.get(EParam.ServiceId));
			}else{
				s += "collection_input.service_instance_id IS NULL AND ";
			}
		}
		if (s.substring(s.length()-4, s.length()-1).equals("AND")){
			s = s.substring(0, s.length()-4);
		}
		s += ";";
		try{
			PreparedStatement st = con.prepareStatement(s);
			for (int i = 0; i < values.size(); i++)
				st.setString(i + 1, values.get(i));
			ResultSet rs = st.executeQuery();
			java.util.Map<EParam,String> aux;
			// Positions follow getCollectionInputWithConstraintsQuery: 8 collection article_name,
			// 9 service id, 10 member object_type_uri; column 11 is not read.
			while(rs.next()){
				aux = new HashMap<EParam, String>();
				aux.put(EParam.Id, rs.getString(1));
				aux.put(EParam.Type, rs.getString(3));
				aux.put(EParam.IsInput, rs.getString(4));
				aux.put(EParam.Description, rs.getString(5));
				aux.put(EParam.ObjExample, rs.getString(6));
				aux.put(EParam.ValueExample, rs.getString(7));
				aux.put(EParam.ArticleName, rs.getString(8));
				aux.put(EParam.ServiceId, rs.getString(9));
				// For a collection with members of types A and B, two maps come back that differ
				// only in TypeUri.
				aux.put(EParam.TypeUri, rs.getString(10));
				result.add(aux);
			}
			st.close();
			return result;
		}catch(SQLException e){
			throw new org.melravan.api.StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Output mirror of getCollectionInputsThatVerify, joining collection_output to its
	 * simple_output members.
	 */
	protected List<java.util.Map<EParam,String>> getCollectionOutputsThatVerify(java.util.Map<EParam, String> constraints) throws StorageCommunicationException{
		if (constraints == null){
			throw new IllegalArgumentException("Constraints mustn't be null.");
		}else if (constraints.size() == 0){
			throw new IllegalArgumentException("You must specify almost one constraint.");
		}
		List<java.util.Map<EParam,String>> result = new ArrayList<java.util.Map<EParam,String>>();
		List<String> values = new ArrayList<String>();
		String s = addCommonParamConstraints(getCollectionOutputWithConstraintsQuery, constraints, values);
		if (constraints.containsKey(EParam.ArticleName)){
			if (constraints.get(EParam.ArticleName) != null && !constraints.get(EParam.ArticleName).toUpperCase().equals("NULL")){
				// Qualified because simple_output also has article_name.
				s += "collection_output.article_name = ? AND ";
				values.add(constraints.get(EParam.ArticleName));
			}else{
				s += "collection_output.article_name IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ServiceId)){
			if (constraints.get(EParam.ServiceId) != null && !constraints.get(EParam.ServiceId).toUpperCase().equals("NULL")){
				s += "collection_output.service_instance_id = ? AND ";
				values.add(constraints.get(EParam.ServiceId));
			}else{
				s += "collection_output.service_instance_id IS NULL AND ";
			}
		}
		if (s.substring(s.length()-4, s.length()-1).equals("AND")){
			s = s.substring(0, s.length()-4);
		}
		s += ";";
		try{
			PreparedStatement st = con.prepareStatement(s);
			for (int i = 0; i < values.size(); i++)
				st.setString(i + 1, values.get(i));
			ResultSet rs = st.executeQuery();
			java.util.Map<EParam,String> aux;
			while(rs.next()){
				aux = new HashMap<EParam, String>();
				aux.put(EParam.Id, rs.getString(1));
				aux.put(EParam.Type, rs.getString(3));
				aux.put(EParam.IsInput, rs.getString(4));
				aux.put(EParam.Description, rs.getString(5));
				aux.put(EParam.ObjExample, rs.getString(6));
				aux.put(EParam.ValueExample, rs.getString(7));
				aux.put(EParam.ArticleName, rs.getString(8));
				aux.put(EParam.ServiceId, rs.getString(9));
				// As for inputs, TypeUri comes from the member row, one map per member.
				aux.put(EParam.TypeUri, rs.getString(10));
				result.add(aux);
			}
			st.close();
			return result;
		}catch(SQLException e){
			throw new org.melravan.api.StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Builds one query from the constraint map and returns one map per matching row. A null map or
	 * an empty map throws IllegalArgumentException, whereas the keyword lookup returns everything
	 * when given an empty map. Each constraint adds "column = ? AND " and queues its value, so the
	 * values list must stay in the same order as the placeholders.
	 */
	protected List<Map<EParam, String>> getSecondaryInputsThatVerify(Map<EParam, String> constraint) throws StorageCommunicationException {
		if(constraint == null) {
			throw new IllegalArgumentException("Constraints mustn't be null.");
		}

		if(constraint.size() == 0) {
			throw new IllegalArgumentException("You must specify almost one constraint.");
		}

		// One map is added per matching secondary row.
		List<Map<EParam, String>> retParams = new ArrayList<Map<EParam, String>>();
		List<String> values = new ArrayList<String>();

		// The common Params conditions come first, so their values lead the values list.
		String consultQuery = addCommonParamConstraints(getSecondaryWithConstraintsQuery, constraint, values);

		if(constraint.containsKey(EParam.DefaultValue)) {
			// A null value, or the text "null" in any letter case, becomes IS NULL and binds no
			// parameter. This means a stored literal "NULL" can never be matched. The same rule
			// applies to every constraint below.
			if(constraint.get(EParam.DefaultValue) == null || constraint.get(EParam.DefaultValue).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "default_value IS NULL AND ";
			} else {
				consultQuery = consultQuery + "default_value = ? AND ";
				values.add(constraint.get(EParam.DefaultValue));
			}
		}

		if(constraint.containsKey(EParam.MaximumValue)) {
			if(constraint.get(EParam.MaximumValue) == null || constraint.get(EParam.MaximumValue).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "maximum_value IS NULL AND ";
			} else {
				consultQuery = consultQuery + "maximum_value = ? AND ";
				values.add(constraint.get(EParam.MaximumValue));
			}
		}

		if(constraint.containsKey(EParam.MinimumValue)) {
			if(constraint.get(EParam.MinimumValue) == null || constraint.get(EParam.MinimumValue).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "minimum_value IS NULL AND ";
			} else {
				consultQuery = consultQuery + "minimum_value = ? AND ";
				values.add(constraint.get(EParam.MinimumValue));
			}
		}

		if(constraint.containsKey(EParam.Datatype)) {
			if(constraint.get(EParam.Datatype) == null || constraint.get(EParam.Datatype).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "datatype IS NULL AND ";
			} else {
				consultQuery = consultQuery + "datatype = ? AND ";
				values.add(constraint.get(EParam.Datatype));
			}
		}

		if(constraint.containsKey(EParam.ArticleName)) {
			if(constraint.get(EParam.ArticleName) == null || constraint.get(EParam.ArticleName).toUpperCase().equals("NULL")) {
				// Left unqualified; only secondary_input among the tables in this query has
				// article_name, as far as these queries show.
				consultQuery = consultQuery + "article_name IS NULL AND ";
			} else {
				consultQuery = consultQuery + "article_name = ? AND ";
				values.add(constraint.get(EParam.ArticleName));
			}
		}

		if(constraint.containsKey(EParam.ServiceId)) {
			if(constraint.get(EParam.ServiceId) == null || constraint.get(EParam.ServiceId).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "service_instance_id IS NULL AND ";
			} else {
				consultQuery = consultQuery + "service_instance_id = ? AND ";
				values.add(constraint.get(EParam.ServiceId));
			}
		}

		// Remove the trailing " AND " left by the last constraint
		if(consultQuery.substring(consultQuery.length() - 4, consultQuery.length() - 1).equals("AND")) {
			// The check looks at the three characters before the final space. For "datatype = ?
			// AND " it finds "AND", and cutting 4 characters leaves "datatype = ? ", which then
			// gets the ";".
			consultQuery = consultQuery.substring(0, consultQuery.length() - 4);
		}

		consultQuery = consultQuery + ";";

		try {

			// Prepared per call from the text built above.
			PreparedStatement statement = con.prepareStatement(consultQuery);
			// JDBC parameters are 1-based. Every value is bound as a string, whatever the column
			// type.
			for(int i = 0; i < values.size(); i++) {
				statement.setString(i + 1, values.get(i));
			}
			// Each row is one secondary input joined to its Params row.
			ResultSet rs = statement.executeQuery();

			while(rs.next()){
				Map<EParam, String> param = new HashMap<EParam, String>();

				// These read columns by position, so they depend on the column order of
				// getSecondaryWithConstraintsQuery.
				param.put(EParam.Id, rs.getString(1));
				param.put(EParam.Type, rs.getString(3));
				param.put(EParam.IsInput, rs.getString(4));
				param.put(EParam.Description, rs.getString(5));
				param.put(EParam.ObjExample, rs.getString(6));
				param.put(EParam.ValueExample, rs.getString(7));
				param.put(EParam.DefaultValue, rs.getString(8));
				param.put(EParam.MaximumValue, rs.getString(9));
				param.put(EParam.MinimumValue, rs.getString(10));
				// Column 12 is datatype; column 11, enum_value, is not copied.
				param.put(EParam.Datatype, rs.getString(12));
				param.put(EParam.ArticleName, rs.getString(13));
				param.put(EParam.ServiceId, rs.getString(14));
				// Overwrites the Params description put from column 5 with
				// secondary_input.description, as getServiceParam does.
				param.put(EParam.Description, rs.getString(15));

				retParams.add(param);
			}
			// Closed after reading, since the statement is not kept.
			statement.close();

		} catch (SQLException e) {
			// Only the SQL message is carried into the new exception.
			throw new StorageCommunicationException(e.getMessage());
		}

		// An empty list means no secondary input matched.
		return retParams;
	}


	/**
	 * Only the first row is used, and no row gives ResourceNotFoundException. ResultSet.first()
	 * throws SQLException on a forward-only result set, so getKeyWord must be prepared as
	 * scrollable.
	 */
	public Map<EKeyWord, String> getKeyWord(int id) throws StorageCommunicationException, ResourceNotFoundException {
		try {
			// The prepared statement is shared between calls, so this replaces the previous call's
			// id.
			getKeyWord.setInt(1, id);
			// Uses the statement prepared once in the constructor.
			ResultSet rs = getKeyWord.executeQuery();

			// With an exact id match at most one keyword row is expected.
			if(rs.first()) {
				Map<EKeyWord, String> retKeyWord = new HashMap<EKeyWord, String>();
				// Positions follow getKeyWordQuery: 1 id, 2 keyword, 3 owner, 4 description.
				retKeyWord.put(EKeyWord.Id, rs.getString(1));
				retKeyWord.put(EKeyWord.Name, rs.getString(2));
				retKeyWord.put(EKeyWord.Owner, rs.getString(3));
				retKeyWord.put(EKeyWord.Description, rs.getString(4));

				return retKeyWord;
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

		// Reached only when the query returned no row.
		throw new ResourceNotFoundException("The keyword doesn't exist.");
	}


	/**
	 * Returns all keywords with no login and no ownership filter.
	 */
	public List<Map<EKeyWord, String>> getKeyWords() throws StorageCommunicationException {
		List<Map<EKeyWord, String>> retKeyWords = new ArrayList<Map<EKeyWord, String>>();
		try {
			// The shared statement has no parameters, so it can run directly.
			ResultSet rs = getKeyWords.executeQuery();

			while(rs.next()){
				Map<EKeyWord, String> keyWord = new HashMap<EKeyWord, String>();

				keyWord.put(EKeyWord.Id, rs.getString(1));
				keyWord.put(EKeyWord.Name, rs.getString(2));
				keyWord.put(EKeyWord.Owner, rs.getString(3));
				keyWord.put(EKeyWord.Description, rs.getString(4));

				retKeyWords.add(keyWord);
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

		// An empty list means the table has no rows.
		return retKeyWords;
	}

	/**
	 * A null map throws IllegalArgumentException, and an empty map returns every keyword.
	 * Otherwise it builds the filter the same way as getSecondaryInputsThatVerify, starting from
	 * getKeyWordsWithConstraintsQuery alone.
	 */
	public List<Map<EKeyWord, String>> getKeyWordsThatVerify(Map<EKeyWord, String> constraint) throws StorageCommunicationException {
		if(constraint == null) {
			throw new IllegalArgumentException("Constraints mustn't be null.");
		}

		if(constraint.size() == 0 ) {
			return getKeyWords();
		}

		// One map is added per distinct keyword that matches.
		List<Map<EKeyWord, String>> retKeyWords = new ArrayList<Map<EKeyWord, String>>();
		List<String> values = new ArrayList<String>();

		String consultQuery = getKeyWordsWithConstraintsQuery;

		// id here is the Keywords id, the only id column in the joined tables as named in this
		// query.
		if(constraint.containsKey(EKeyWord.Id)) {
			if(constraint.get(EKeyWord.Id) == null || constraint.get(EKeyWord.Id).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "id IS NULL AND ";
			} else {
				consultQuery = consultQuery + "id = ? AND ";
				values.add(constraint.get(EKeyWord.Id));
			}
		}

		if(constraint.containsKey(EKeyWord.Name)) {
			if(constraint.get(EKeyWord.Name) == null || constraint.get(EKeyWord.Name).toUpperCase().equals("NULL")) {
				// Qualified because Keyword_Service also has a keyword column, holding the keyword
				// id.
				consultQuery += "Keywords.keyword IS NULL AND ";
			} else {
				consultQuery = consultQuery + "Keywords.keyword = ? AND ";
				values.add(constraint.get(EKeyWord.Name));
			}
		}

		if(constraint.containsKey(EKeyWord.Owner)) {
			if(constraint.get(EKeyWord.Owner) == null || constraint.get(EKeyWord.Owner).toUpperCase().equals("NULL")) {
				// Owner matches the user id that addKeyWord stored.
				consultQuery = consultQuery + "owner IS NULL AND ";
			} else {
				consultQuery = consultQuery + "owner = ? AND ";
				values.add(constraint.get(EKeyWord.Owner));
			}
		}

		if(constraint.containsKey(EKeyWord.Description)) {
			if(constraint.get(EKeyWord.Description) == null || constraint.get(EKeyWord.Description).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "description IS NULL AND ";
			} else {
				consultQuery = consultQuery + "description = ? AND ";
				values.add(constraint.get(EKeyWord.Description));
			}
		}

		// ServiceId filters on the service column, but that column is never copied into the
		// returned maps.
		if(constraint.containsKey(EKeyWord.ServiceId)) {
			if(constraint.get(EKeyWord.ServiceId) == null || constraint.get(EKeyWord.ServiceId).toUpperCase().equals("NULL")) {
				// With the LEFT JOIN, a null ServiceId matches keywords linked to no service at
				// all.
				consultQuery = consultQuery + "service IS NULL AND ";
			} else {
				consultQuery = consultQuery + "service = ? AND ";
				values.add(constraint.get(EKeyWord.ServiceId));
			}
		}

		// Remove the trailing " AND " left by the last constraint
		if(consultQuery.substring(consultQuery.length() - 4, consultQuery.length() - 1).equals("AND")) {
			// Cutting "AND " leaves a trailing space before the ";". For example, "owner = ? AND "
			// becomes "owner = ? ;".
			consultQuery = consultQuery.substring(0, consultQuery.length() - 4);
		}

		consultQuery = consultQuery + ";";

		try {

			// Prepared per call since the condition list varies.
			PreparedStatement statement = con.prepareStatement(consultQuery);
			for(int i = 0; i < values.size(); i++) {
				statement.setString(i + 1, values.get(i));
			}
			ResultSet rs = statement.executeQuery();

			while(rs.next()){
				Map<EKeyWord, String> keyWord = new HashMap<EKeyWord, String>();

				// Same positions as getKeyWordQuery, and DISTINCT folds repeats from multiple
				// links.
				keyWord.put(EKeyWord.Id, rs.getString(1));
				keyWord.put(EKeyWord.Name, rs.getString(2));
				keyWord.put(EKeyWord.Owner, rs.getString(3));
				keyWord.put(EKeyWord.Description, rs.getString(4));

				retKeyWords.add(keyWord);
			}
			// Closed after reading, as it is not cached.
			statement.close();

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

		return retKeyWords;
	}

	/* (non-Javadoc)
	 * @see org.melravan.api.ServiceAccess#updateService(int, java.util.Map)
	 */
	@Override
	public int updateService(int id, Map<EService, String> params) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
		// Sum of update counts over all columns changed; each column runs as its own UPDATE, so
		// changing three fields on an existing service gives 3.
		int res=0;
		// getService throws ResourceNotFoundException for an unknown id and AccessDeniedException
		// if the user cannot read it, before the write test.
		Map<EService, String> mate=getService(id);
		
		// Root skips the write test; everyone else needs 'w' under the stored rights, owner and
		// group.
		if(!userType.equalsIgnoreCase("root") && !havePermissions('w',mate.get(EService.Rights), Integer.parseInt(mate.get(EService.Owner)), Integer.parseInt(mate.get(EService.Group)))){
			throw new AccessDeniedException("You haven't enough permissions.");
		} else {
		
		// Cannot set time stamp or tag of the service id.
		if(params.containsKey(EService.Id)) throw new AccessDeniedException("You can't change the id.");
		// These checks happen before any UPDATE runs, so a rejected map changes nothing.
		if(params.containsKey(EService.CreationTime)) throw new AccessDeniedException("You can't change the creation time.");
		
		// only root can change the owner.
		if(!userType.equalsIgnoreCase("root") && params.containsKey(EService.Owner))
			throw new AccessDeniedException("You can't change the owner.");
		
		// only root can move the service to a group the user isn't a member of
		if(!userType.equalsIgnoreCase("root") && params.containsKey(EService.Group) && (!isMemberOfGroup(Integer.parseInt(params.get(EService.Group)))))
			throw new AccessDeniedException("You can't change the group.");
	
		// A Rights value of null or "NULL" has no 9 characters and is rejected here.
		if (params.containsKey(EService.Rights) && (params.get(EService.Rights) == null || params.get(EService.Rights).length() != 9))
			throw new IllegalArgumentException("The rights must have exactly 9 characters.");
			
		// SQL failures from here on are wrapped as StorageCommunicationException;
		// NumberFormatException from a parse passes through.
		try {
			
			// Earlier checks let only root reach this branch.
			if(params.containsKey(EService.Owner)){
				
				// Prepared once per field and kept in updateService for the life of the object.
				if (!this.updateService.containsKey(EService.Owner)){
					// replaceFirst treats "<set>" as a regular expression and the second argument
					// as a replacement, where '$' and '\' are special, so column text given here
					// must avoid them.
					String q=this.updateINBServiceQuery.replaceFirst("<set>", "owner=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Owner, p);
				}
				
				// Fetched from the cache, whether prepared just now or on an earlier call.
				PreparedStatement q=this.updateService.get(EService.Owner);
				
				if((params.get(EService.Owner))!=null && !(params.get(EService.Owner)).toUpperCase().equals("NULL")){
					// A non-numeric owner throws NumberFormatException, which the SQLException
					// handler does not catch.
					q.setInt(1, Integer.parseInt(params.get(EService.Owner)));
				} else{
					q.setNull(1, java.sql.Types.INTEGER);
				}
				
				// Parameter 2 is the row id in the WHERE clause.
				q.setInt(2, id);	
				
				// Adds the count of rows changed, 1 for an existing service.
				res+=q.executeUpdate();
				
			}
			
			// A non-root user has already been checked to belong to the new group.
			if(params.containsKey(EService.Group)){
				
				if (!this.updateService.containsKey(EService.Group)){
					String q=this.updateINBServiceQuery.replaceFirst("<set>", "grp=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Group, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Group);
				
				if((params.get(EService.Group))!=null && !(params.get(EService.Group)).toUpperCase().equals("NULL")){
					// Group is stored as an integer, so it must parse.
					q.setInt(1, Integer.parseInt(params.get(EService.Group)));
				} else{
					q.setNull(1, java.sql.Types.INTEGER);
				}
				
				q.setInt(2, id);	
				res+=q.executeUpdate();
				
			}
			
			// Rights has already passed the 9-character check.
			if(params.containsKey(EService.Rights)){
				
				if (!this.updateService.containsKey(EService.Rights)){
					String q=this.updateINBServiceQuery.replaceFirst("<set>", "rights=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Rights, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Rights);
				
				if((params.get(EService.Rights))!=null && !(params.get(EService.Rights)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.Rights));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				res+=q.executeUpdate();
				
			}
			
			// Boolean.parseBoolean stores false for any text other than "true", such as "yes".
			if(params.containsKey(EService.Async)){
				
				if (!this.updateService.containsKey(EService.Async)){
					String q=this.updateINBServiceQuery.replaceFirst("<set>", "async=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Async, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Async);
				
				if((params.get(EService.Async))!=null && !(params.get(EService.Async)).toUpperCase().equals("NULL")){
					q.setBoolean(1, Boolean.parseBoolean(params.get(EService.Async)));
				} else{
					q.setNull(1, java.sql.Types.BOOLEAN);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			// The help text itself goes to a file; the column only records the file name.
			if(params.containsKey(EService.Help)){
				
				if (!this.updateService.containsKey(EService.Help)){
					String q=this.updateINBServiceQuery.replaceFirst("<set>", "help=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Help, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Help);
				
				if((params.get(EService.Help))!=null && !(params.get(EService.Help)).toUpperCase().equals("NULL")){
					// Store the help document on disk.
					try {
						
						// The file is written outside the database transaction, so a later
						// rollback leaves the new file in place.
						writeStringOnFile(params.get(EService.Help), dataPath+File.separatorChar+"help"+File.separatorChar+id+".xml");
						
					} catch (IOException e) {
						throw new StorageCommunicationException("Error updating the help: " + e.getMessage());
					}
					// The column keeps the file name, as addService writes it.
					q.setString(1, id + ".xml");
				} else {
					// Only the column is cleared; the file on disk stays, and getService still
					// reads dataPath/help/<id>.xml by id.
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			// Moby fields use the Moby template, whose WHERE names service_instance_id; the same
			// id works because the INB id equals the Moby key.
			if(params.containsKey(EService.Category)){
				
				if (!this.updateService.containsKey(EService.Category)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "category=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Category, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Category);
				
				if((params.get(EService.Category))!=null && !(params.get(EService.Category)).toUpperCase().equals("NULL")){
					// Category is stored as given, while reads turn '-' into '_'.
					q.setString(1, params.get(EService.Category));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.Name)){
				
				if (!this.updateService.containsKey(EService.Name)){
					// Changing the name does not rebuild the LSID, which addService formed from
					// the name.
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "servicename=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Name, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Name);
				
				if((params.get(EService.Name))!=null && !(params.get(EService.Name)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.Name));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.ServiceTypeURI)){
				
				if (!this.updateService.containsKey(EService.ServiceTypeURI)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "service_type_uri=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.ServiceTypeURI, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.ServiceTypeURI);
				
				if((params.get(EService.ServiceTypeURI))!=null && !(params.get(EService.ServiceTypeURI)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.ServiceTypeURI));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.Authority)){
				
				if (!this.updateService.containsKey(EService.Authority)){
					// authority_id is an integer column, so the value is parsed first.
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "authority_id=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Authority, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Authority);
				
				if((params.get(EService.Authority))!=null && !(params.get(EService.Authority)).toUpperCase().equals("NULL")){
					q.setInt(1, Integer.parseInt(params.get(EService.Authority)));
				} else{
					q.setNull(1, java.sql.Types.INTEGER);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.URL)){
				
				if (!this.updateService.containsKey(EService.URL)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "url=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.URL, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.URL);
				
				if((params.get(EService.URL))!=null && !(params.get(EService.URL)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.URL));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.EMail)){
				
				if (!this.updateService.containsKey(EService.EMail)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "contact_email=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.EMail, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.EMail);
				
				if((params.get(EService.EMail))!=null && !(params.get(EService.EMail)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.EMail));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.Authoritative)){
				
				if (!this.updateService.containsKey(EService.Authoritative)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "authoritative=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Authoritative, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Authoritative);
				
				if((params.get(EService.Authoritative))!=null && !(params.get(EService.Authoritative)).toUpperCase().equals("NULL")){
					// Parsed as an integer here, while addService binds it as text.
					q.setInt(1, Integer.parseInt(params.get(EService.Authoritative)));
				} else{
					q.setNull(1, java.sql.Types.INTEGER);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.Description)){
				
				if (!this.updateService.containsKey(EService.Description)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "description=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Description, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Description);
				
				if((params.get(EService.Description))!=null && !(params.get(EService.Description)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.Description));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			if(params.containsKey(EService.SignatureURL)){
				
				if (!this.updateService.containsKey(EService.SignatureURL)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "signatureURL=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.SignatureURL, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.SignatureURL);
				
				if((params.get(EService.SignatureURL))!=null && !(params.get(EService.SignatureURL)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.SignatureURL));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.LSID)){
				
				if (!this.updateService.containsKey(EService.LSID)){
					// The LSID is stored as given, with no check of its
					// head:domain:serviceinstance:name form.
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "lsid=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.LSID, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.LSID);
				
				if((params.get(EService.LSID))!=null && !(params.get(EService.LSID)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.LSID));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			
			// Keys this method does not handle, such as LSID_Head, add nothing, so a map of only
			// such keys returns 0.
			return res;	
			
		} catch (SQLException e) {
			// Updates already run in this call stay pending on the connection when this is thrown.
			throw new StorageCommunicationException(e.getMessage());
		}
		}

	}

	/* (non-Javadoc)
	 * @see org.melravan.api.ServiceAccess#updateServiceParam(int, java.util.Map)
	 */
	@Override
	public int updateServiceParam(int id, Map<EParam, String> params) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException {
		// Unlike updateService, a login is required before anything else.
		if (user == -1)
			throw new AccessDeniedException("You must login into the system.");
		// Root skips the lookups below; others need write access on the parent service.
		if (!userType.equalsIgnoreCase("root")) {
			// getServiceParam throws ResourceNotFoundException for an unknown parameter id.
			String serviceId = getServiceParam(id).get(EParam.ServiceId);
			// A parameter with no detail row has no ServiceId, which leads to
			// AccessDeniedException below.
			Map<EService, String> service = serviceId == null ? null : getService(Integer.parseInt(serviceId));
			if (service == null || !havePermissions('w', service.get(EService.Rights), Integer.parseInt(service.get(EService.Owner)), Integer.parseInt(service.get(EService.Group))))
				throw new AccessDeniedException("You haven't enough permissions.");
		}
		// Sum of update counts from the Params updates and the kind-specific updater.
		int res=0;
		ResultSet rs=null;
		try {
			// The Params row is read again here, and rs is used below to choose the Moby table.
			getParam.setInt(1, id);
			rs=getParam.executeQuery();
			// next() is used here rather than first().
			if(!rs.next()){
				throw new ResourceNotFoundException("Parameter not found.");
			}
			deleteParam.setInt(1, id);
			// Cannot set time stamp or tag of the service id.
			if(params.containsKey(EParam.Id)) throw new AccessDeniedException("You can't change the id.");
			
			// Id and Type are refused before any UPDATE runs.
			if(params.containsKey(EParam.Type)) throw new AccessDeniedException("You can't change the type.");
			
			// Description updates Params.description; for a secondary the same key is also passed
			// to updateSecondary, so one Description change counts 2.
			if(params.containsKey(EParam.Description)){
				
				if (!this.updateParam.containsKey(EParam.Description)){
					// The qualified column name is used as the SET target.
					String q=this.updateParamQuery.replaceFirst("<set>", "Params.description=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateParam.put(EParam.Description, p);
				}
				
				PreparedStatement q=this.updateParam.get(EParam.Description);
				
				if((params.get(EParam.Description))!=null && !(params.get(EParam.Description)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EParam.Description));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			// ObjExample is parsed as an integer here, while addServiceParam binds it as text, so
			// a non-numeric value throws NumberFormatException.
			if(params.containsKey(EParam.ObjExample)){
				
				if (!this.updateParam.containsKey(EParam.ObjExample)){
					String q=this.updateParamQuery.replaceFirst("<set>", "obj_example=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateParam.put(EParam.ObjExample, p);
				}
				
				PreparedStatement q=this.updateParam.get(EParam.ObjExample);
				
				if((params.get(EParam.ObjExample))!=null && !(params.get(EParam.ObjExample)).toUpperCase().equals("NULL")){
					q.setInt(1, Integer.parseInt(params.get(EParam.ObjExample)));
				} else{
					q.setNull(1, java.sql.Types.INTEGER);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			// ValueExample is stored as text.
			if(params.containsKey(EParam.ValueExample)){
				
				if (!this.updateParam.containsKey(EParam.ValueExample)){
					String q=this.updateParamQuery.replaceFirst("<set>", "value_example=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateParam.put(EParam.ValueExample, p);
				}
				
				PreparedStatement q=this.updateParam.get(EParam.ValueExample);
				
				if((params.get(EParam.ValueExample))!=null && !(params.get(EParam.ValueExample)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EParam.ValueExample));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			// The stored type and is_input decide the updater, not the values in params.
			if(rs.getString(3).equalsIgnoreCase("Simple")){
				if(rs.getBoolean(4)){
					// Column 2 is mobyparam_id, the Moby row id the updater filters on; the whole
					// map is passed and each updater picks only its keys.
					res+=updateSimpleInput(rs.getInt(2), params);
				} else {
					res+=updateSimpleOutput(rs.getInt(2), params);
				}
				
			} else if(rs.getString(3).equalsIgnoreCase("Collection")){
					if(rs.getBoolean(4)){
						res+=updateCollectionInput(rs.getInt(2), params);
					} else {
						res+=updateCollectionOutput(rs.getInt(2), params);
					}
					
			} else if(rs.getString(3).equalsIgnoreCase("Secondary")){
					if(!rs.getBoolean(4)){
						// The Params updates above have already run when this is thrown.
						throw new StorageCommunicationException("Type 'secondary output' unknow.");
						
					} else {
						res+=updateSecondary(rs.getInt(2), params);
					}
			} else {
				// Thrown for a stored type that matches none of the three kinds.
				throw new StorageCommunicationException("Type must be 'simple', 'collection' or 'secondary'.");
			}
			
			
			// Changing the direction re-creates the parameter and then restores its original id.
			if(params.containsKey(EParam.IsInput)){
				// A null IsInput is refused only here, after the other columns were already
				// updated in this call.
				if((params.get(EParam.IsInput)==null) ||(params.get(EParam.IsInput)).toUpperCase().equals("NULL")){
					throw new IllegalArgumentException("Is Input cannot be null.");
				}
			
				// rs must be finished with before this line: getServiceParam re-executes getParam,
				// and re-executing a JDBC statement closes its open result set.
				Map<EParam, String> pa=getServiceParam(id) ;
				// Only the direction changes; every other field is copied from the current
				// parameter.
				pa.put(EParam.IsInput, params.get(EParam.IsInput));
				
				// addServiceParam creates new Moby and Params rows with new ids and checks write
				// access and the example rules again; a Secondary switched to output is refused
				// there.
				Map<EParam, String> m=addServiceParam(pa);
				// Removes the old Params row and its Moby row, freeing the old Params id.
				deleteServiceParam(id);
				
				if (!this.updateParam.containsKey(EParam.Id)){
					String q=this.updateParamQuery.replaceFirst("<set>", "id=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateParam.put(EParam.Id, p);
				}
				
				PreparedStatement q=this.updateParam.get(EParam.Id);
				
				// Example: old id 10, new id 57 gives UPDATE Params SET id=10 WHERE id=57, so
				// callers keep using id 10; the Moby row keeps its new key.
				q.setInt(1, id);
				q.setInt(2, Integer.parseInt(m.get(EParam.Id)));	
				
				// Adds the renumbering to the returned count.
				res+=q.executeUpdate();
			}
			return res;	
			
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

	}

	// A value that is null or the text "NULL" is stored as SQL NULL.
	protected int updateSimpleInput(int id, Map<EParam,String> map)
				throws StorageCommunicationException{
		// Holds the sum of rows changed by every statement run. Two keys for an id matching one
		// row give 2. An empty map, or a map with only unhandled keys, gives 0.
		int updated = 0;
		PreparedStatement pst;
		String query2= "";
		try{
			if( map.containsKey(EParam.TypeUri)){
				// The statement is prepared on the first call that touches this column and kept on
				// the connection. Later changes to the template have no effect on columns already
				// cached.
				if( !this.updateSimpleInput.containsKey(EParam.TypeUri)){
					query2 = this.updateSimpleInputQuery.replaceFirst("<set>","object_type_uri=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleInput.put(EParam.TypeUri,pst);
				}
				// Every call rebinds the parameters of the same cached statement, so calls on one
				// object must not overlap.
				pst = this.updateSimpleInput.get(EParam.TypeUri);
				// The "NULL" check ignores case, so "null" and "Null" also store SQL NULL. An
				// empty string is stored as given.
				if( map.get(EParam.TypeUri)!=null && !map.get(EParam.TypeUri).toUpperCase().equals("NULL")  )
					pst.setString(1,map.get(EParam.TypeUri));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				// Parameter 2 is the row id the template filters on.
				pst.setInt(2,id);
				// Columns are written in this fixed order, each by its own statement. If a later
				// one throws, the updates already run in this call are not undone here.
				updated += pst.executeUpdate();
			}
			// Article name is text, so no parse happens.
			if(map.containsKey(EParam.ArticleName)){
				if( !this.updateSimpleInput.containsKey(EParam.ArticleName)){
					query2 = this.updateSimpleInputQuery.replaceFirst("<set>","article_name=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleInput.put(EParam.ArticleName,pst);
				}
				pst = this.updateSimpleInput.get(EParam.ArticleName);
				if( map.get(EParam.ArticleName)!=null && !map.get(EParam.ArticleName).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.ArticleName));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			// Service id is an integer column.
			if(map.containsKey(EParam.ServiceId)){
				if( !this.updateSimpleInput.containsKey(EParam.ServiceId)){
					query2 = this.updateSimpleInputQuery.replaceFirst("<set>","service_instance_id=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleInput.put(EParam.ServiceId,pst);
				}
				pst = this.updateSimpleInput.get(EParam.ServiceId);
				// Integer columns go through Integer.parseInt. A non-numeric value such as "abc"
				// throws NumberFormatException, which the SQLException handler does not catch, so
				// it escapes unwrapped.
				if( map.get(EParam.ServiceId)!=null && !map.get(EParam.ServiceId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.ServiceId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.CollectionId)){
				if( !this.updateSimpleInput.containsKey(EParam.CollectionId)){
					// CollectionId writes collection_input_id here. The output method maps the
					// same key to collection_output_id.
					query2 = this.updateSimpleInputQuery.replaceFirst("<set>","collection_input_id=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleInput.put(EParam.CollectionId,pst);
				}
				pst = this.updateSimpleInput.get(EParam.CollectionId);
				if( map.get(EParam.CollectionId)!=null && !map.get(EParam.CollectionId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.CollectionId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
		}catch(SQLException ex){
			// Only the message is passed on; the SQLException itself and its SQL state are
			// dropped.
			throw new StorageCommunicationException(ex.getMessage());
		}
		// 0 when none of TypeUri, ArticleName, ServiceId or CollectionId is in the map.
		return updated;
	}
	
	/**
	 * Mirrors updateSimpleInput on the output template, with its own statement cache, and maps
	 * CollectionId to collection_output_id.
	 */
	protected int updateSimpleOutput(int id, Map<EParam,String> map)
				throws StorageCommunicationException{
		// Sum of update counts, as in updateSimpleInput.
		int updated = 0;
		PreparedStatement pst;
		String query2= "";
		try{
			// Same column order as the input version: TypeUri, ArticleName, ServiceId,
			// CollectionId.
			if( map.containsKey(EParam.TypeUri)){
				if( !this.updateSimpleOutput.containsKey(EParam.TypeUri)){
					query2 = this.updateSimpleOutputQuery.replaceFirst("<set>","object_type_uri=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleOutput.put(EParam.TypeUri,pst);
				}
				pst = this.updateSimpleOutput.get(EParam.TypeUri);
				if( map.get(EParam.TypeUri)!=null && !map.get(EParam.TypeUri).toUpperCase().equals("NULL")  )
					pst.setString(1,map.get(EParam.TypeUri));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.ArticleName)){
				if( !this.updateSimpleOutput.containsKey(EParam.ArticleName)){
					query2 = this.updateSimpleOutputQuery.replaceFirst("<set>","article_name=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleOutput.put(EParam.ArticleName,pst);
				}
				pst = this.updateSimpleOutput.get(EParam.ArticleName);
				if( map.get(EParam.ArticleName)!=null && !map.get(EParam.ArticleName).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.ArticleName));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.ServiceId)){
				if( !this.updateSimpleOutput.containsKey(EParam.ServiceId)){
					query2 = this.updateSimpleOutputQuery.replaceFirst("<set>","service_instance_id=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleOutput.put(EParam.ServiceId,pst);
				}
				pst = this.updateSimpleOutput.get(EParam.ServiceId);
				if( map.get(EParam.ServiceId)!=null && !map.get(EParam.ServiceId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.ServiceId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.CollectionId)){
				if( !this.updateSimpleOutput.containsKey(EParam.CollectionId)){
					// CollectionId is written to collection_output_id for outputs.
					query2 = this.updateSimpleOutputQuery.replaceFirst("<set>","collection_output_id=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleOutput.put(EParam.CollectionId,pst);
				}
				pst = this.updateSimpleOutput.get(EParam.CollectionId);
				if( map.get(EParam.CollectionId)!=null && !map.get(EParam.CollectionId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.CollectionId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
		}catch(SQLException ex){
  		throw new StorageCommunicationException(ex.getMessage());
		}
		// 0 when no handled key is present.
		return updated;
	}
	
	
	/**
	 * Collection inputs accept only ArticleName and ServiceId. Any other key in the map is ignored
	 * and adds nothing to the count.
	 */
	protected int updateCollectionInput(int id, Map<EParam,String> map)
				throws StorageCommunicationException{
		// Sum of update counts over the two handled columns.
		int updated = 0;
		PreparedStatement pst;
		String query2= "";
		try{
			if( map.containsKey(EParam.ArticleName)){
				if( !this.updateCollectionInput.containsKey(EParam.ArticleName)){
					// The article name of the collection row itself, not of its members.
					query2 = this.updateCollectionInputQuery.replaceFirst("<set>","article_name=?");
					pst = con.prepareStatement(query2);
					this.updateCollectionInput.put(EParam.ArticleName,pst);
				}
				pst = this.updateCollectionInput.get(EParam.ArticleName);
				if( map.get(EParam.ArticleName)!=null && !map.get(EParam.ArticleName).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.ArticleName));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.ServiceId)){
				if( !this.updateCollectionInput.containsKey(EParam.ServiceId)){
					query2 = this.updateCollectionInputQuery.replaceFirst("<set>","service_instance_id=?");
					pst = con.prepareStatement(query2);
					this.updateCollectionInput.put(EParam.ServiceId,pst);
				}
				pst = this.updateCollectionInput.get(EParam.ServiceId);
				if( map.get(EParam.ServiceId)!=null && !map.get(EParam.ServiceId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.ServiceId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
		}catch(SQLException ex){
  		throw new StorageCommunicationException(ex.getMessage());
		}
		// 0 when neither ArticleName nor ServiceId is present.
		return updated;

	}
	
	/**
	 * Mirrors updateCollectionInput on the output template and cache, with the same two keys.
	 */
	protected int updateCollectionOutput(int id, Map<EParam,String> map)
				throws StorageCommunicationException{
		// Same counting as updateCollectionInput.
		int updated = 0;
		PreparedStatement pst;
		String query2= "";
		try{
			if( map.containsKey(EParam.ArticleName)){
				if( !this.updateCollectionOutput.containsKey(EParam.ArticleName)){
					query2 = this.updateCollectionOutputQuery.replaceFirst("<set>","article_name=?");
					pst = con.prepareStatement(query2);
					this.updateCollectionOutput.put(EParam.ArticleName,pst);
				}
				pst = this.updateCollectionOutput.get(EParam.ArticleName);
				if( map.get(EParam.ArticleName)!=null && !map.get(EParam.ArticleName).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.ArticleName));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.ServiceId)){
				if( !this.updateCollectionOutput.containsKey(EParam.ServiceId)){
					query2 = this.updateCollectionOutputQuery.replaceFirst("<set>","service_instance_id=?");
					pst = con.prepareStatement(query2);
					this.updateCollectionOutput.put(EParam.ServiceId,pst);
				}
				pst = this.updateCollectionOutput.get(EParam.ServiceId);
				if( map.get(EParam.ServiceId)!=null && !map.get(EParam.ServiceId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.ServiceId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
		}catch(SQLException ex){
  		throw new StorageCommunicationException(ex.getMessage());
		}
		// 0 when neither handled key is present.
		return updated;
	}
	
	/**
	 * Handles DefaultValue, MaximumValue, MinimumValue, Datatype, ArticleName, ServiceId and
	 * Description. All are stored as text except ServiceId, which is parsed as an integer.
	 */
	protected int updateSecondary(int id, Map<EParam,String> map)
				throws StorageCommunicationException{
		int updated = 0;
		PreparedStatement pst;
		String query2= "";
		try{
			// Columns are handled in the order DefaultValue, MaximumValue, MinimumValue, Datatype,
			// ArticleName, ServiceId, Description.
			if(map.containsKey(EParam.DefaultValue)){ 
				if( !this.updateSecondary.containsKey(EParam.DefaultValue)){
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","default_value=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.DefaultValue,pst);
				}
				pst = this.updateSecondary.get(EParam.DefaultValue);
				if( map.get(EParam.DefaultValue)!=null && !map.get(EParam.DefaultValue).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.DefaultValue));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}  
			// Maximum and minimum are bound as strings, so no numeric check or ordering between
			// them happens before the write.
			if(map.containsKey(EParam.MaximumValue)){
				if( !this.updateSecondary.containsKey(EParam.MaximumValue)){
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","maximum_value=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.MaximumValue,pst);
				}
				pst = this.updateSecondary.get(EParam.MaximumValue);
				if( map.get(EParam.MaximumValue)!=null && !map.get(EParam.MaximumValue).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.MaximumValue));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}  
			if(map.containsKey(EParam.MinimumValue)){
				if( !this.updateSecondary.containsKey(EParam.MinimumValue)){
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","minimum_value=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.MinimumValue,pst);
				}
				pst = this.updateSecondary.get(EParam.MinimumValue);
				if( map.get(EParam.MinimumValue)!=null && !map.get(EParam.MinimumValue).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.MinimumValue));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}  
			// Datatype is stored as free text.
			if(map.containsKey(EParam.Datatype)){
				if( !this.updateSecondary.containsKey(EParam.Datatype)){
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","datatype=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.Datatype,pst);
				}
				pst = this.updateSecondary.get(EParam.Datatype);
				if( map.get(EParam.Datatype)!=null && !map.get(EParam.Datatype).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.Datatype));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			} 
			// Article name is text.
			if(map.containsKey(EParam.ArticleName)){
				if( !this.updateSecondary.containsKey(EParam.ArticleName)){
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","article_name=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.ArticleName,pst);
				}
				pst = this.updateSecondary.get(EParam.ArticleName);
				if( map.get(EParam.ArticleName)!=null && !map.get(EParam.ArticleName).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.ArticleName));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.ServiceId)){
				if( !this.updateSecondary.containsKey(EParam.ServiceId)){
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","service_instance_id=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.ServiceId,pst);
				}
				pst = this.updateSecondary.get(EParam.ServiceId);
				if( map.get(EParam.ServiceId)!=null && !map.get(EParam.ServiceId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.ServiceId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}  
			if(map.containsKey(EParam.Description)){
				if( !this.updateSecondary.containsKey(EParam.Description)){
					// Unlike the other columns, this one is qualified with secondary_input, so the
					// template has to name that table.
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","secondary_input.description=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.Description,pst);
				}
				pst = this.updateSecondary.get(EParam.Description);
				if( map.get(EParam.Description)!=null && !map.get(EParam.Description).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.Description));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}   
		}catch(SQLException ex){
  		throw new StorageCommunicationException(ex.getMessage());
		}
			
		// 0 when none of the seven handled keys is present.
		return updated;	
	}

	/**
	 * Only the owner or root may change a keyword, and only root may change its owner.
	 */
	public int updateKeyWord(int keyword, java.util.Map<EKeyWord, String> fields)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		int result = 0;

		// getKeyWord throws ResourceNotFoundException for an unknown id before any check.
		java.util.Map<EKeyWord, String> oldFields = this.getKeyWord(keyword);
		// The owner is compared with the current user; no login check is separate from this.
		if ((!userType.equalsIgnoreCase("root")) && (user != Integer.parseInt(oldFields.get(EKeyWord.Owner)))) {
			throw new AccessDeniedException("You haven't enough permissions.");
		}
		// The id is refused before any UPDATE runs.
		if (fields.containsKey(EKeyWord.Id)) {
			throw new AccessDeniedException("You can't change the id.");
		}

		// Owner changes are refused for non-root users before any UPDATE runs.
		if (!userType.equalsIgnoreCase("root") && fields.containsKey(EKeyWord.Owner))
			throw new AccessDeniedException("You can't change the owner.");

		try {
			// Only root reaches this branch.
			if (fields.containsKey(EKeyWord.Owner)) {
				if (!updateKeyWord.containsKey(EKeyWord.Owner)) {
					// Prepared once and cached in updateKeyWord.
					String sql = updateKeyWordQuery.replaceFirst("<set>", "owner=?");
					PreparedStatement statement = con.prepareStatement(sql);
					updateKeyWord.put(EKeyWord.Owner, statement);
				}
				PreparedStatement statement = updateKeyWord.get(EKeyWord.Owner);
				if ((fields.get(EKeyWord.Owner) == null) || (fields.get(EKeyWord.Owner).toUpperCase().equals("NULL"))) {
					statement.setNull(1, Types.INTEGER);
				} else {
					// A non-numeric owner throws NumberFormatException, not caught below.
					statement.setInt(1, Integer.parseInt(fields.get(EKeyWord.Owner)));
				}
				statement.setInt(2, keyword);
				result += statement.executeUpdate();
			}
			if (fields.containsKey(EKeyWord.Name)) {
				if (!updateKeyWord.containsKey(EKeyWord.Name)) {
					// Name maps to the keyword column.
					String sql = updateKeyWordQuery.replaceFirst("<set>", "keyword=?");
					PreparedStatement statement = con.prepareStatement(sql);
					updateKeyWord.put(EKeyWord.Name, statement);
				}
				PreparedStatement statement = updateKeyWord.get(EKeyWord.Name);
				if ((fields.get(EKeyWord.Name) == null) || (fields.get(EKeyWord.Name).toUpperCase().equals("NULL"))) {
					statement.setNull(1, Types.VARCHAR);
				} else {
					statement.setString(1, fields.get(EKeyWord.Name));
				}
				statement.setInt(2, keyword);
				result += statement.executeUpdate();
			}

			if (fields.containsKey(EKeyWord.Description)) {
				if (!updateKeyWord.containsKey(EKeyWord.Description)) {
					// Description maps to the Keywords description column.
					String sql = updateKeyWordQuery.replaceFirst("<set>", "description=?");
					PreparedStatement statement = con.prepareStatement(sql);
					updateKeyWord.put(EKeyWord.Description, statement);
				}
				PreparedStatement statement = updateKeyWord.get(EKeyWord.Description);
				if ((fields.get(EKeyWord.Description) == null)
						|| (fields.get(EKeyWord.Description).toUpperCase().equals("NULL"))) {
					statement.setNull(1, Types.VARCHAR);
				} else {
					statement.setString(1, fields.get(EKeyWord.Description));
				}
				statement.setInt(2, keyword);
				result += statement.executeUpdate();
			}

			// Sum of update counts, 0 if no handled key is present.
			return result;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

	}

	/**
	 * Removes a service's INB and Moby rows after a read and write check.
	 */
	public boolean deleteService(int service)
			throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException {
		// getService throws for a missing or unreadable service before the write test.
		java.util.Map<EService, String> oldFields = getService(service);
		// Root skips the write test.
		if ((!userType.equalsIgnoreCase("root")) && (!havePermissions('w', oldFields.get(EService.Rights),
				Integer.parseInt(oldFields.get(EService.Owner)), Integer.parseInt(oldFields.get(EService.Group))))) {
			throw new AccessDeniedException("You haven't enough permissions.");
		}
		try {
			// Both statements are bound before either runs.
			deleteMobyService.setInt(1, service);
			deleteINBService.setInt(1, service);
			// && runs the Moby delete only if the INB delete removed exactly one row. The help
			// file on disk is left in place.
			return deleteINBService.executeUpdate() == 1 && deleteMobyService.executeUpdate() == 1;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Deletes every matching service the user may write, returning how many were removed.
	 */
	public int deleteServicesThatVerify(java.util.Map<EService, String> fields) throws StorageCommunicationException {
		int deleted = 0;
		// getServicesThatVerify already drops unreadable services, so they are never considered.
		List<java.util.Map<EService, String>> services = getServicesThatVerify(fields);
		for (java.util.Map<EService, String> service : services) {
			// Services without write access are skipped and not counted.
			if (userType.equalsIgnoreCase("root") || havePermissions('w', service.get(EService.Rights),
					Integer.parseInt(service.get(EService.Owner)), Integer.parseInt(service.get(EService.Group)))) {
				try {
					deleteMobyService.setInt(1, Integer.parseInt(service.get(EService.Id)));
					deleteINBService.setInt(1, Integer.parseInt(service.get(EService.Id)));
					// The same short-circuit as deleteService applies to each service.
					if (deleteINBService.executeUpdate() == 1 && deleteMobyService.executeUpdate() == 1) {
						deleted++;
					}
				} catch (SQLException e) {
					throw new StorageCommunicationException(e.getMessage());
				}
			}
		}
		// Count of services for which both deletes removed one row.
		return deleted;
	}

	/**
	 * Removes a parameter's Params row and then its Moby row, returning true only if both removed
	 * one row.
	 */
	public boolean deleteServiceParam(int param) throws StorageCommunicationException, ResourceNotFoundException {
		try {
			// The Params row is read before it is deleted so that its type and mobyparam_id are
			// still at hand.
			getParam.setInt(1, param);
			ResultSet rsParam = getParam.executeQuery();
			deleteParam.setInt(1, param);
			// The delete runs first; only if it removed one row is rsParam checked for a row.
			if (deleteParam.executeUpdate() == 1 && rsParam.first()) {
				if (rsParam.getString(3).equalsIgnoreCase("Simple")) {
					if (rsParam.getBoolean(4)) {
						// Column 2 is the Moby row id for the detail delete.
						deleteSimpleInput.setInt(1, rsParam.getInt(2));
						return deleteSimpleInput.executeUpdate() == 1;
					}
					deleteSimpleOutput.setInt(1, rsParam.getInt(2));
					return deleteSimpleOutput.executeUpdate() == 1;
				} else if (rsParam.getString(3).equalsIgnoreCase("Collection")) {
					if (rsParam.getBoolean(4)) {
						deleteCollectionInput.setInt(1, rsParam.getInt(2));
						return deleteCollectionInput.executeUpdate() == 1;
					}
					deleteCollectionOutput.setInt(1, rsParam.getInt(2));
					return deleteCollectionOutput.executeUpdate() == 1;
				} else if (rsParam.getString(3).equalsIgnoreCase("Secondary")) {
					if (rsParam.getBoolean(4)) {
						deleteSecondary.setInt(1, rsParam.getInt(2));
						return deleteSecondary.executeUpdate() == 1;
					}
					// The Params row has already been deleted, pending on the connection, when
					// this is thrown.
					throw new StorageCommunicationException("Type 'secondary output' unknow.");
				} else {
					throw new StorageCommunicationException("Type must be 'simple', 'collection' or 'secondary'.");
				}
			}
			// Reached when the Params delete removed no row or the read found none.
			return false;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Finds matching parameters with getServiceParamsThatVerify and deletes each one.
	 */
	public int deleteServiceParamsThatVerify(java.util.Map<EParam, String> fields) throws StorageCommunicationException {
		int deleted = 0;
		// The same null and empty map rules as getServiceParamsThatVerify apply.
		List<java.util.Map<EParam, String>> params = getServiceParamsThatVerify(fields);
		try {
			for (java.util.Map<EParam, String> param : params) {
				// The count rises only when deleteServiceParam returns true.
				if (deleteServiceParam(Integer.parseInt(param.get(EParam.Id))))
					deleted++;
			}
		} catch (ResourceNotFoundException e) {

		}
		// A ResourceNotFoundException stops the loop, and the count so far is returned.
		return deleted;
	}

	/**
	 * Only the owner or root may delete a keyword.
	 */
	public boolean deleteKeyWord(int keyword)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {

		// getKeyWord throws for an unknown id before any check.
		java.util.Map<EKeyWord, String> oldFields = getKeyWord(keyword);
		// Ownership is the only test; keywords have no rights string.
		if ((!userType.equalsIgnoreCase("root")) && (user != Integer.parseInt(oldFields.get(EKeyWord.Owner)))) {
			throw new AccessDeniedException("You haven't enough permissions.");
		}

		try {
			deleteKeyWord.setInt(1, keyword);
			// Only the Keywords row is deleted here; links in Keyword_Service are not touched by
			// this statement.
			return deleteKeyWord.executeUpdate() == 1;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

	}

	/**
	 * Deletes matching keywords the user owns, or all matches for root.
	 */
	public int deleteKeyWordsThatVerify(java.util.Map<EKeyWord, String> fields) throws StorageCommunicationException {
		int deleted = 0;
		// An empty map returns every keyword, so every keyword the user owns becomes a candidate.
		List<java.util.Map<EKeyWord, String>> keywords = getKeyWordsThatVerify(fields);
		for (java.util.Map<EKeyWord, String> keyword : keywords) {
			// Keywords owned by someone else are skipped and not counted.
			if (userType.equalsIgnoreCase("root") || user == Integer.parseInt(keyword.get(EKeyWord.Owner))) {
				try {
					deleteKeyWord.setInt(1, Integer.parseInt(keyword.get(EKeyWord.Id)));
					// The count rises only when one row was removed.
					if (deleteKeyWord.executeUpdate() == 1)
						deleted++;
				} catch (SQLException e) {
					throw new StorageCommunicationException(e.getMessage());
				}
			}
		}
		return deleted;
	}

	/**
	 * Removes one keyword-service link, returning true when one row was deleted.
	 */
	public boolean deleteKeywordFromService(int service, int keyword) throws StorageCommunicationException {
		try {
			// Keyword id is bound first, service id second, matching the placeholder order.
			deleteKeyWordFromService.setInt(1, keyword);
			deleteKeyWordFromService.setInt(2, service);
			// No login or ownership check applies here.
			return deleteKeyWordFromService.executeUpdate() == 1;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

	}

	/**
	 * Commits every pending write on the connection, across both schemas.
	 */
	public void commit() throws StorageCommunicationException {
		try {
			con.commit();
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Rolls back the database writes only; help files already written stay on disk.
	 */
	public void rollback() throws StorageCommunicationException {
		try {
			con.rollback();
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Stores the given values with no validation and keeps the caller's array itself.
	 */
	public boolean login(int user, int[] groups, String userType) {
		this.user = user;
		this.groups = groups;
		this.userType = userType;

		// Always true, since nothing here can fail.
		return true;
	}

	/**
	 * Restores the values the constructor sets before any login.
	 */
	public boolean logout() {
		this.user = -1;
		this.groups = new int[0];
		this.userType = "";

		return true;
	}

	/**
	 * Linear scan; with groups [4, 7], group 7 stops at i = 1 and returns true, while group 9 runs
	 * to i = 2 and returns false.
	 */
	private boolean isMemberOfGroup(int group) {
		if (groups == null)
			return false;
		int i = 0;
		while (i < groups.length && group != groups[i]) {
			i++;
		}
		return i < groups.length;
	}

	/**
	 * rights must have at least 9 characters, which addService and updateService enforce.
	 */
	private boolean havePermissions(char permission, String rights, int owner, int group) {
		// p is the offset of the permission inside each three-character block.
		int p = -1;

		// Root is granted read here; for write the callers test root themselves.
		if (permission == 'r') {
			if (userType.equalsIgnoreCase("root")) {
				return true;
			}
			// Offsets are 0 for r, 1 for w and 2 for x.
			p = 0;
		} else if (permission == 'w') {
			p = 1;
		} else if (permission == 'x') {
			p = 2;
		} else {
			// Any other permission letter is refused.
			return false;
		}

		// rights is laid out as owner (0-2), group (3-5), others (6-8)
		if (rights.charAt(0 + (3 * 2) + p) == permission)
			return true;
		// For owner == user and rights "rw-------", 'w' checks index 1, which holds 'w', so it
		// passes.
		if ((owner == user) && (rights.charAt(0 + p) == permission))
			return true;
		// For a group member and rights "rw-r-----", 'w' checks index 4, which is '-', so it
		// fails.
		if ((isMemberOfGroup(group)) && (rights.charAt(0 + 3 + p) == permission))
			return true;

		return false;
	}

	/**
	 * Stores a list as one text in enum_value of a secondary input.
	 */
	public boolean setServiceParamEnumValues(int param, List<String> enumValues)
			throws StorageCommunicationException, ResourceNotFoundException {
		// Example: ["a", "b", "c"] builds "a, b, c, " and the trim leaves "a, b, c".
		String values = "";
		for (String value : enumValues)
			values += value + ", ";
		// An empty list leaves "", which is stored as an empty text.
		if (values.length() >= 2)
			values = values.substring(0, values.length() - 2);

		try {

			// The Params row tells which Moby row to update.
			getParam.setInt(1, param);
			ResultSet rsParam = getParam.executeQuery();

			if (rsParam.first()) {
				// Only a Secondary input is accepted.
				if (rsParam.getString(3).equalsIgnoreCase("Secondary") && rsParam.getBoolean(4)) {
					updateSecondaryEnum.setString(1, values);
					// Column 2 is the secondary_input id.
					updateSecondaryEnum.setInt(2, rsParam.getInt(2));
					// true when one row was changed.
					return updateSecondaryEnum.executeUpdate() == 1;
				}
				// Thrown for any other kind.
				throw new IllegalArgumentException("The Param must be Secondary input.");
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
		// Reached when no Params row exists.
		throw new ResourceNotFoundException("The Param doesn't exist.");
	}

	/**
	 * Stores a namespace list as one text for a simple parameter.
	 */
	public boolean setServiceParamNamespaceUris(int param, List<String> namespaces)
			throws StorageCommunicationException, ResourceNotFoundException {
		String values = "";
		for (String value : namespaces)
			values += value + ", ";
		if (values.length() >= 2)
			values = values.substring(0, values.length() - 2);

		try {
			getParam.setInt(1, param);
			ResultSet rsParam = getParam.executeQuery();

			if (rsParam.first()) {

				// Only Simple parameters hold namespaces.
				if (rsParam.getString(3).equalsIgnoreCase("Simple")) {
					// is_input picks the input or output table.
					if (rsParam.getBoolean(4)) {
						updateSimpleInputNamespaces.setString(1, values);
						updateSimpleInputNamespaces.setInt(2, rsParam.getInt(2));
						return updateSimpleInputNamespaces.executeUpdate() == 1;
					} else {
						updateSimpleOutputNamespaces.setString(1, values);
						updateSimpleOutputNamespaces.setInt(2, rsParam.getInt(2));
						return updateSimpleOutputNamespaces.executeUpdate() == 1;
					}
				}
				// Thrown for Collection or Secondary.
				throw new IllegalArgumentException("The Param must be Simple.");
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
		// Reached when no Params row exists.
		throw new ResourceNotFoundException("The Param doesn't exist.");
	}

	/**
	 * Reads enum_value and splits it into a list.
	 */
	public List<String> getServiceParamEnumValues(int param)
			throws StorageCommunicationException, ResourceNotFoundException {

		try {
			getParam.setInt(1, param);
			ResultSet rsParam = getParam.executeQuery();

			if (rsParam.first()) {

				// Only the type is checked here, not is_input.
				if (rsParam.getString(3).equalsIgnoreCase("Secondary")) {
					getSecondary.setInt(1, rsParam.getInt(2));
					ResultSet rsSecondary = getSecondary.executeQuery();

					// With no secondary row the method ends in ResourceNotFoundException.
					if (rsSecondary.first()) {
						List<String> enumValues = new ArrayList<String>();
						// An unset enum gives an empty list.
						if (rsSecondary.getString(4) == null)
							return enumValues;
						// "a, b, c" becomes ["a", "b", "c"] after trimming.
						String[] values = rsSecondary.getString(4).split(",");
						for (String value : values)
							enumValues.add(value.trim());
						return enumValues;
					}
				} else {
					throw new IllegalArgumentException("The Param must be Secondary input.");
				}
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
		throw new ResourceNotFoundException("The param doesn't exist.");
	}

	/**
	 * Reads a simple parameter's namespace text and splits it into a list.
	 */
	public List<String> getServiceParamNamespaceUris(int param)
			throws StorageCommunicationException, ResourceNotFoundException {

		try {
			getParam.setInt(1, param);
			ResultSet rsParam = getParam.executeQuery();

			if (rsParam.first()) {
				if (rsParam.getString(3).equalsIgnoreCase("Simple")) {
					ResultSet rsSimple;
					if (rsParam.getBoolean(4)) {
						getSimpleInput.setInt(1, rsParam.getInt(2));
						rsSimple = getSimpleInput.executeQuery();
					} else {
						getSimpleOutput.setInt(1, rsParam.getInt(2));
						rsSimple = getSimpleOutput.executeQuery();
					}

					// A simple input in a collection gives no row here and ends in
					// ResourceNotFoundException.
					if (rsSimple.first()) {
						List<String> namespaces = new ArrayList<String>();
						// Null or the text "null" gives an empty list.
						if (rsSimple.getString(2) == null || rsSimple.getString(2).equalsIgnoreCase("null")) {
							return namespaces;
						}
						// Splitting on commas and trimming undoes the ", " join.
						String[] values = rsSimple.getString(2).split(",");
						for (String value : values)
							namespaces.add(value.trim());
						return namespaces;
					}
				} else {
					throw new IllegalArgumentException("The Param must be Simple.");
				}
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
		throw new ResourceNotFoundException("The param doesn't exist.");
	}

	/**
	 * Returns readable services with a simple input whose namespaces contain the given one.
	 */
	public List<java.util.Map<EService, String>> getCompatibleServicesWithNamespace(String namespace)
			throws StorageCommunicationException {
		List<java.util.Map<EService, String>> services = new ArrayList<java.util.Map<EService, String>>();
		try {
			// "%ns,%" matches a namespace followed by a comma; '_' and '%' in namespace act as
			// LIKE wildcards.
			getCompatibleServicesWithNamespace.setString(1, "%" + namespace + ",%");
			// "%ns" matches a namespace at the end of the list.
			getCompatibleServicesWithNamespace.setString(2, "%" + namespace);
			// Runs the shared statement prepared in the constructor.
			ResultSet rsServices = getCompatibleServicesWithNamespace.executeQuery();
			while (rsServices.next()) {
				// Unreadable services are skipped.
				if (havePermissions('r', rsServices.getString(4), rsServices.getInt(2), rsServices.getInt(3))) {
					java.util.Map<EService, String> servicePlus = new HashMap<EService, String>();
					// Same column positions as getServices.
					servicePlus.put(EService.Id, rsServices.getString(1));
					servicePlus.put(EService.Owner, rsServices.getString(2));
					servicePlus.put(EService.Group, rsServices.getString(3));
					servicePlus.put(EService.Rights, rsServices.getString(4));
					servicePlus.put(EService.Async, rsServices.getString(5));
					try {
						servicePlus.put(EService.Help,
								readFileAsString(dataPath + File.separatorChar + "help" + File.separatorChar
										+ rsServices.getString(1) + ".xml"));
					} catch (IOException e) {
						servicePlus.put(EService.Help, "Error while reading the help: " + e.getMessage());
					}
					servicePlus.put(EService.CreationTime, rsServices.getString(7));
					servicePlus.put(EService.Category, rsServices.getString(8) == null ? null : rsServices.getString(8).replaceAll("-", "_"));
					servicePlus.put(EService.Name, rsServices.getString(9));
					servicePlus.put(EService.ServiceTypeURI, rsServices.getString(10));
					servicePlus.put(EService.Authority, rsServices.getString(11));
					servicePlus.put(EService.URL, rsServices.getString(12));
					servicePlus.put(EService.EMail, rsServices.getString(13));
					servicePlus.put(EService.Authoritative, rsServices.getString(14));
					servicePlus.put(EService.Description, rsServices.getString(15));
					servicePlus.put(EService.SignatureURL, rsServices.getString(16));
					servicePlus.put(EService.LSID, rsServices.getString(17));
					services.add(servicePlus);
				}
			}
			// An empty list means no readable match.
			return services;

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Returns readable services with a simple input whose object_type_uri matches the pattern.
	 */
	public List<java.util.Map<EService, String>> getCompatibleServicesWithObjectType(String namespace)
			throws StorageCommunicationException {
		List<java.util.Map<EService, String>> services = new ArrayList<java.util.Map<EService, String>>();
		try {
			// Bound as given with no wildcards added, so it matches exactly unless the caller
			// includes them.
			getCompatibleServicesWithObjectType.setString(1, namespace);
			ResultSet rsServices = getCompatibleServicesWithObjectType.executeQuery();
			while (rsServices.next()) {
				if (havePermissions('r', rsServices.getString(4), rsServices.getInt(2), rsServices.getInt(3))) {
					java.util.Map<EService, String> servicePlus = new HashMap<EService, String>();
					servicePlus.put(EService.Id, rsServices.getString(1));
					servicePlus.put(EService.Owner, rsServices.getString(2));
					servicePlus.put(EService.Group, rsServices.getString(3));
					servicePlus.put(EService.Rights, rsServices.getString(4));
					servicePlus.put(EService.Async, rsServices.getString(5));
					try {
						servicePlus.put(EService.Help,
								readFileAsString(dataPath + File.separatorChar + "help" + File.separatorChar
										+ rsServices.getString(1) + ".xml"));
					} catch (IOException e) {
						servicePlus.put(EService.Help, "Error while reading the help: " + e.getMessage());
					}
					servicePlus.put(EService.CreationTime, rsServices.getString(7));
					servicePlus.put(EService.Category, rsServices.getString(8) == null ? null : rsServices.getString(8).replaceAll("-", "_"));
					servicePlus.put(EService.Name, rsServices.getString(9));
					servicePlus.put(EService.ServiceTypeURI, rsServices.getString(10));
					servicePlus.put(EService.Authority, rsServices.getString(11));
					servicePlus.put(EService.URL, rsServices.getString(12));
					servicePlus.put(EService.EMail, rsServices.getString(13));
					servicePlus.put(EService.Authoritative, rsServices.getString(14));
					servicePlus.put(EService.Description, rsServices.getString(15));
					servicePlus.put(EService.SignatureURL, rsServices.getString(16));
					servicePlus.put(EService.LSID, rsServices.getString(17));
					services.add(servicePlus);
				}
			}
			// An empty list means no readable match.
			return services;

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}
}
