package org.melravan.api;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

// Database-backed ServiceAccess. Keeps the connection, the table and column names, the prepared statements and the query strings used to store and look up services, keywords, parameters and their related data.
public class ServiceAccessDB implements ServiceAccess {

    private String dataPath;
    private int user;
    private int[] groups;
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
    private final String INB_Param_Type = "type";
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
}
