package org.melravan.api;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

/** Communication with database. Store service information on database and retrieve it back.
 *
 */
@SuppressWarnings("unused")
public class ServiceAccessDB implements ServiceAccess {

	private String dataPath;
	private String INBDB;
	private String MobyDB;
	private Connection con;
	private int user;
	private int[] groups;
	private String userType;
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
	private java.util.Map<EService, PreparedStatement> updateService;
	private java.util.Map<EKeyWord, PreparedStatement> updateKeyWord;
	private java.util.Map<EParam, PreparedStatement> updateParam;
	private java.util.Map<EParam, PreparedStatement> updateSimpleInput;
	private java.util.Map<EParam, PreparedStatement> updateSimpleOutput;
	private java.util.Map<EParam, PreparedStatement> updateCollectionInput;
	private java.util.Map<EParam, PreparedStatement> updateCollectionOutput;
	private java.util.Map<EParam, PreparedStatement> updateSecondary;
	private PreparedStatement updateSecondaryEnum;
	private PreparedStatement updateSimpleOutputNamespaces;
	private PreparedStatement updateSimpleInputNamespaces;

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


	protected ServiceAccessDB(String driver, String dbUrl, int dbPort, String INBdb, String MOBYdb, String dbUser, String dbPass, String dataPath) throws StorageCommunicationException, ClassNotFoundException {
		this.dataPath = dataPath;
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

		addMobySimpleOutputQuery = "INSERT INTO " + MobyDB + "." + "simple_output" +
				"(" + "object_type_uri" + ", " +
				"article_name" + ", " +
				"service_instance_id" + ", " +
				"collection_output_id" + " " +
				") " + "VALUES(?,?,?,?);";

		addMobyCollectionInputQuery = "INSERT INTO " + MobyDB + "." + "collection_input" +
				"(" + "article_name" + ", " +
				"service_instance_id" + " " +
				") " + "VALUES(?,?);";

		addMobyCollectionOutputQuery = "INSERT INTO " + MobyDB + "." + "collection_output" +
				"(" + "article_name" + ", " +
				"service_instance_id" + " " +
				") " + "VALUES(?,?);";

		addMobySecondaryQuery = "INSERT INTO " + MobyDB + "." + "secondary_input" +
				"(" + "default_value" + ", " +
				"maximum_value" + ", " +
				"minimum_value" + ", " +
				"datatype" + ", " +
				"article_name" + ", " +
				"service_instance_id" + ", " +
				"secondary_input.description" + " " +
				") " + "VALUES(?,?,?,?,?,?,?);";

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

		getServicesQuery = "SELECT id, owner, grp, rights, async, help, creation_time, category, servicename, service_type_uri, authority_id, url, contact_email, authoritative, description, signatureURL, lsid FROM " + MobyDB + "." + "service_instance" + ", " + INBDB + "." + "Services"
				+ " " + "WHERE " + "service_instance_id" + "=" + "id" + ";";
		// The "WithConstraints" strings end in " AND " or "WHERE " and are never prepared here.
		// They are prefixes: a condition and a terminator must be appended before use, or the SQL
		// is invalid. The LEFT JOIN keeps services that have no keywords, and DISTINCT folds the
		// extra rows produced by a service with several keywords back into one.
		getServicesWithConstraintsQuery = "SELECT DISTINCT id, owner, grp, rights, async, help, creation_time, category, servicename, service_type_uri, authority_id, url, contact_email, authoritative, description, signatureURL, lsid FROM " + MobyDB + "." + "service_instance" + ", " + INBDB + "." + "Services"
				+ " " + "LEFT JOIN " + INBDB + "." + "Keyword_Service" + " " + "ON " + "id" + "=" + "service"
				+ " " + "WHERE " + "service_instance_id" + "=" + "id" + " AND ";
		getServiceQuery = "SELECT id, owner, grp, rights, async, help, creation_time, category, servicename, service_type_uri, authority_id, url, contact_email, authoritative, description, signatureURL, lsid FROM " + MobyDB + "." + "service_instance" + ", " + INBDB + "." + "Services"
				+ " " + "WHERE " + "service_instance_id" + "=" + "id" + " AND " + "service_instance_id" + "=" + "?" + ";";

		getParamQuery = "SELECT id, mobyparam_id, type, is_input, Params.description, obj_example, value_example FROM " + INBDB + "." + "Params"
				+ " " + "WHERE " + "id" + "=" + "?" + ";";

		// Only simple inputs with a null collection_input_id are returned. Members of a collection
		// are read through the collection query instead.
		getSimpleInputQuery = "SELECT object_type_uri, namespace_type_uris, article_name, service_instance_id, collection_input_id FROM " + MobyDB + "." + "simple_input" + " "
				+ "WHERE " + "simple_input_id" + "=" + "?" + " AND " + "collection_input_id" + " IS NULL " + ";";
		getSimpleOutputQuery = "SELECT object_type_uri, namespace_type_uris, article_name, service_instance_id, collection_output_id FROM " + MobyDB + "." + "simple_output" + " "
				+ "WHERE " + "simple_output_id" + "=" + "?" + " AND " + "collection_output_id" + " IS NULL " + ";";
		// The join returns one row per member simple_input, repeating the collection's
		// article_name and service id on each row. A collection with no members returns no rows at
		// all.
		getCollectionInputQuery = "SELECT collection_input.article_name, collection_input.service_instance_id, object_type_uri, namespace_type_uris FROM " + MobyDB + "." + "collection_input" + " JOIN " + MobyDB + "." + "simple_input"
				+ " ON " + "collection_input" + "." + "collection_input_id" + "=" + "simple_input" + "." + "collection_input_id"
				+ " " + "WHERE " + "collection_input" + "." + "collection_input_id" + "=" + "?" + ";";
		getCollectionOutputQuery = "SELECT collection_output.article_name, collection_output.service_instance_id, object_type_uri, namespace_type_uris FROM " + MobyDB + "." + "collection_output" + " JOIN " + MobyDB + "." + "simple_output"
				+ " ON " + "collection_output" + "." + "collection_output_id" + "=" + "simple_output" + "." + "collection_output_id"
				+ " " + "WHERE " + "collection_output" + "." + "collection_output_id" + "=" + "?" + ";";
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
		getSimpleOutputWithConstraintsQuery = "SELECT id, mobyparam_id, type, is_input, Params.description, obj_example, value_example, object_type_uri, namespace_type_uris, article_name, service_instance_id, collection_output_id FROM " + MobyDB + "." + "simple_output" + ", " + INBDB + "." + "Params" + " "
				+ "WHERE " + "simple_output_id" + "=" + "mobyparam_id" +
				" AND " + "type" + "=" + "'Simple'" +
				" AND " + "is_input" + "=" + "0" +
				" AND " + "collection_output_id" + " IS NULL " + " AND ";
		getCollectionInputWithConstraintsQuery = "SELECT id, mobyparam_id, type, is_input, Params.description, obj_example, value_example, collection_input.article_name, collection_input.service_instance_id, object_type_uri, namespace_type_uris FROM " + MobyDB + "." + "collection_input" + " JOIN " + MobyDB + "." + "simple_input"
				+ " ON " + "collection_input" + "." + "collection_input_id" + "=" + "simple_input" + "." + "collection_input_id" + ", "
				+ INBDB + "." + "Params" + " "
				+ "WHERE " + "collection_input" + "." + "collection_input_id" + "=" + "mobyparam_id" +
				" AND " + "type" + "=" + "'Collection'" +
				" AND " + "is_input" + "=" + "1" + " AND ";
		getCollectionOutputWithConstraintsQuery = "SELECT id, mobyparam_id, type, is_input, Params.description, obj_example, value_example, collection_output.article_name, collection_output.service_instance_id, object_type_uri, namespace_type_uris FROM " + MobyDB + "." + "collection_output" + " JOIN " + MobyDB + "." + "simple_output"
				+ " ON " + "collection_output" + "." + "collection_output_id" + "=" + "simple_output" + "." + "collection_output_id" + ", "
				+ INBDB + "." + "Params" + " "
				+ "WHERE " + "collection_output" + "." + "collection_output_id" + "=" + "mobyparam_id" +
				" AND " + "type" + "=" + "'Collection'" +
				" AND " + "is_input" + "=" + "0" + " AND ";
		getSecondaryWithConstraintsQuery = "SELECT id, mobyparam_id, type, is_input, Params.description, obj_example, value_example, default_value, maximum_value, minimum_value, enum_value, datatype, article_name, service_instance_id, secondary_input.description FROM " + MobyDB + "." + "secondary_input" + ", " + INBDB + "." + "Params" + " "
				+ "WHERE " + "secondary_input_id" + "=" + "mobyparam_id" +
				" AND " + "type" + "=" + "'Secondary'" +
				" AND " + "is_input" + "=" + "1" + " AND ";


		getKeyWordQuery = "SELECT id, keyword, owner, description FROM " + INBDB + "." + "Keywords"
				+ " " + "WHERE " + "id" + "=" + "?" + ";";
		getKeyWordsQuery = "SELECT id, keyword, owner, description FROM " + INBDB + "." + "Keywords"
				+ " " + ";";
		// The LEFT JOIN keeps keywords not attached to any service. DISTINCT removes duplicates
		// from keywords linked to several services.
		getKeyWordsWithConstraintsQuery = "SELECT DISTINCT id, keyword, owner, description FROM " + INBDB + "." + "Keywords"
				+ " " + "LEFT JOIN " + INBDB + "." + "Keyword_Service" + " " + "ON " + "id" + "=" + "keyword"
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
		deleteMobyServiceQuery = "DELETE FROM " + MobyDB + "." + "service_instance" + " "
				+ "WHERE " + "service_instance_id" + "=" + "?" + ";";
		deleteINBServiceQuery = "DELETE FROM " + INBDB + "." + "Services" + " "
				+ "WHERE " + "id" + "=" + "?" + ";";
		deleteKeyWordQuery = "DELETE FROM " + INBDB + "." + "Keywords" + " "
				+ "WHERE " + "id" + "=" + "?" + ";";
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
		updateINBServiceQuery = "UPDATE " + INBDB + "." + "Services" + " "
				+ "SET " + "<set> " + "WHERE " + "id" + "=" + "?";
		updateKeyWordQuery = "UPDATE " + INBDB + "." + "Keywords" + " "
				+ "SET " + "<set> " + "WHERE " + "id" + "=" + "?";
		updateParamQuery = "UPDATE " + INBDB + "." + "Params" + " "
				+ "SET " + "<set> " + "WHERE " + "id" + "=" + "?";
		updateSimpleInputQuery = "UPDATE " + MobyDB + "." + "simple_input" + " "
				+ "SET " + "<set> " + "WHERE " + "simple_input_id" + "=" + "?";
		// This namespace update has a fixed SET clause and needs no "<set>" replacement: parameter
		// 1 is the namespace string, parameter 2 the simple_input_id.
		updateSimpleInputNamespacesQuery = "UPDATE " + MobyDB + "." + "simple_input" + " "
				+ "SET " + "namespace_type_uris" + "=" + "?" + " " + "WHERE " + "simple_input_id" + "=" + "?";
		updateSimpleOutputQuery = "UPDATE " + MobyDB + "." + "simple_output" + " "
				+ "SET " + "<set> " + "WHERE " + "simple_output_id" + "=" + "?";
		updateSimpleOutputNamespacesQuery = "UPDATE " + MobyDB + "." + "simple_output" + " "
				+ "SET " + "namespace_type_uris" + "=" + "?" + " " + "WHERE " + "simple_output_id" + "=" + "?";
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
			Properties prop = new Properties();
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
			addINBService = con.prepareStatement(addINBServiceQuery);
			addMobyService = con.prepareStatement(addMobyServiceQuery);
			addINBServiceParam = con.prepareStatement(addINBServiceParamQuery);
			addMobySimpleInput = con.prepareStatement(addMobySimpleInputQuery);
			addMobySimpleOutput = con.prepareStatement(addMobySimpleOutputQuery);
			addMobyCollectionInput = con.prepareStatement(addMobyCollectionInputQuery);
			addMobyCollectionOutput = con.prepareStatement(addMobyCollectionOutputQuery);
			addMobySecondary = con.prepareStatement(addMobySecondaryQuery);
			addKeyWord = con.prepareStatement(addKeyWordQuery);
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
			getCompatibleServicesWithNamespace=con.prepareStatement(getCompatibleServicesWithNamespaceQuery);
			getCompatibleServicesWithObjectType=con.prepareStatement(getCompatibleServicesWithObjectTypeQuery);
			deleteMobyService = con.prepareStatement(deleteMobyServiceQuery);
			deleteINBService = con.prepareStatement(deleteINBServiceQuery);
			deleteKeyWord = con.prepareStatement(deleteKeyWordQuery);
			deleteKeyWordFromService = con.prepareStatement(deleteKeyWordFromServiceQuery);
			deleteParam = con.prepareStatement(deleteParamQuery);
			deleteSimpleInput = con.prepareStatement(deleteSimpleInputQuery);
			deleteSimpleOutput = con.prepareStatement(deleteSimpleOutputQuery);
			deleteCollectionInput = con.prepareStatement(deleteCollectionInputQuery);
			deleteCollectionOutput = con.prepareStatement(deleteCollectionOutputQuery);
			deleteSecondary = con.prepareStatement(deleteSecondaryQuery);
			updateSimpleInputNamespaces=con.prepareStatement(updateSimpleInputNamespacesQuery);
			updateSimpleOutputNamespaces=con.prepareStatement(updateSimpleOutputNamespacesQuery);
			updateSecondaryEnum=con.prepareStatement(updateSecondaryEnumQuery);

		} catch (SQLException ex) {
			// Only the message is passed on; the SQL state and vendor error code are dropped.
			throw new StorageCommunicationException(ex.getMessage());
		}

		// Keep the connection alive with an hourly ping until it fails
		Thread checkDB = new Thread() {
			public void run() {
				boolean flag = false;
				while (!flag) {
					try {
						// 3,600,000 ms = 60 × 60 × 1000, one hour.
						sleep(3600000);
						java.sql.Statement statement = con.createStatement();
						statement.execute("SELECT 1;");
					} catch (Exception e) {
						flag = true;
					}
				}
			}
		};
		checkDB.start();
	}

	
}
