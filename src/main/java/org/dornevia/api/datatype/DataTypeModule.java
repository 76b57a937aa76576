package org.dornevia.api.datatype;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.datatype.DataTypeAccess.EDataType;
import org.dornevia.api.datatype.DataTypeAccess.EDataTypeRelation;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.AccessImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.util.FilterList;
import org.dornevia.api.util.Util;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * This class provides a DataType module to DorneVia
 *
 */
public class DataTypeModule
{
	/**
	 * Keys of the map taken by the map-based constructor. Only AccessType is required; a missing
	 * ReadOnly, DeleteCascade or MultipleInheritance keeps the default set in SharedInfo.
	 */
	public enum EDataTypeConfig
	{
		ReadOnly,
		DeleteCascade,
		MultipleInheritance,
		AccessType
	}

	protected SharedInfo sharedInfo;

	/**
	 * Every public constructor runs this first, so the logger exists and the flags hold their
	 * defaults (read-only, no cascade, no multiple inheritance) before any configuration is read.
	 */
	protected DataTypeModule()
	{
		this.sharedInfo=new SharedInfo();
		sharedInfo.logger = Logger.getLogger(DataTypeModule.class.getName());
		sharedInfo.logger.info("Data Type Module");
	}
	
	/**
	 * Creates a DataType module.
	 * @param config
	 * 		The module configuration.
	 * @param accessConfig
	 * 		The configuration of the dataTypeAccess used.
	 * @throws AccessImplementationException
	 * 		Trying to call the constructor of the implementation of DataTypeAccess.
	 */
	public DataTypeModule(Map<EDataTypeConfig, String> config, Map<String, String> accessConfig) throws AccessImplementationException
	{
		this();
		// Without an access class no storage can be reached, so this is the only key whose absence
		// fails construction.
		if(!config.containsKey(EDataTypeConfig.AccessType))
		{
			throw new IllegalArgumentException("You must specify one access type.");
		}
		if(!config.containsKey(EDataTypeConfig.ReadOnly))
		{
			sharedInfo.logger.warn("DataTypeModule: By default i will be in read only mode.");
		}
		if(!config.containsKey(EDataTypeConfig.DeleteCascade))
		{
			sharedInfo.logger.warn("DataTypeModule: By default delete cascade is disabled.");
		}
		if(!config.containsKey(EDataTypeConfig.MultipleInheritance))
		{
			sharedInfo.logger.warn("DataTypeModule: By default multiple inheritance is disablede.");
		}
		// Boolean.parseBoolean gives true only for "true" in any case, so a present ReadOnly with
		// text such as "yes" turns read-only mode off.
		if(config.containsKey(EDataTypeConfig.ReadOnly))
		{
			sharedInfo.readOnly = Boolean.parseBoolean(config.get(EDataTypeConfig.ReadOnly));
		}
		if(config.containsKey(EDataTypeConfig.DeleteCascade))
		{
			sharedInfo.deleteCascade = Boolean.parseBoolean(config.get(EDataTypeConfig.DeleteCascade));
		}
		if(config.containsKey(EDataTypeConfig.MultipleInheritance))
		{
			sharedInfo.multipleInheritance = Boolean.parseBoolean(config.get(EDataTypeConfig.MultipleInheritance));
		}

		try 
		{
			// The named class must have a public constructor taking a single Map. Any failure
			// here, from a missing class to an exception inside that constructor, is wrapped in
			// AccessImplementationException.
			sharedInfo.access=(DataTypeAccess) Class.forName(config.get(EDataTypeConfig.AccessType)).getConstructor(Map.class).newInstance(accessConfig);
		}
	
		catch (Exception e)
		{
			throw new AccessImplementationException(config.get(EDataTypeConfig.AccessType), e);
		}
		
	}
	
	/**
	 * Creates a DataType module.
	 * @param config_file
	 * 		The module configuration expressed like a path (e.g. C:\configDataType\datatype.xml). 
	 * @throws AccessImplementationException 
	 * 		Trying to call the constructor of the implementation of DataTypeAccess. 
	 * @throws FileNotFoundException 
	 * 		The archive specified in the configuration not exists.
	 * @throws IOException 
	 */
	public DataTypeModule(String config_file) throws FileNotFoundException, IOException, AccessImplementationException
	{
		this(new FileReader(config_file));
	}
	
	/**
	 * Creates a DataType module.
	 * @param config_file
	 * 		The module configuration expressed like a Reader.
	 * @throws AccessImplementationException 
	 * 		Trying to call the constructor of the implementation of DataTypeAccess. 
	 * @throws IOException 
	 */
	public DataTypeModule(Reader config_file) throws IOException, AccessImplementationException
	{
		this();
		Document doc;
		SAXBuilder builder = new SAXBuilder();
		// External entities are not resolved while reading the configuration.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			doc = builder.build(config_file);
		} catch (JDOMException e) {
			// Malformed XML becomes an unchecked IllegalArgumentException, so only IOException and
			// AccessImplementationException remain declared.
			throw new IllegalArgumentException("Malformed XML configuration: "+e.getMessage());
		} finally {
			config_file.close();
		}
		CreateFromJDOM(doc);
	}
	
	/**
	 * Creates a DataType module.
	 * @param doc
	 * 		The module configuration expressed like a XML DOM object.
	 * @throws AccessImplementationException 
	 * 		Trying to call the constructor of the implementation of DataTypeAccess.
	 */
	public DataTypeModule(Document doc) throws AccessImplementationException
	{
		this();
		CreateFromJDOM(doc);
	}
	
	//Here i create an object using the Document that i extracted of the file.
	protected void CreateFromJDOM(Document doc) throws AccessImplementationException
	{
		doc = Util.xmlExtend(doc);
		Element config = doc.getRootElement();

		// Main is optional. Its AccessMain children are shared defaults for the access
		// configuration.
		Element defaultConfig = config.getChild("Main");
		Element defaultAccessConfig = null;
		if(defaultConfig != null)
		{
			defaultAccessConfig = defaultConfig.getChild("AccessMain");
		}
		
		// DataTypeConfiguration and its AccessType child are required. JDOM's getChild returns
		// null when they are absent, so the next line or the loop below throws
		// NullPointerException.
		Element dTConfig = config.getChild("DataTypeConfiguration");
		Element accessType = dTConfig.getChild("AccessType");
		Map<String, String> accessConfig = new HashMap<String, String>();
		if(defaultAccessConfig != null)
		{
			// An Unset entry among the defaults has nothing earlier to remove, so it is skipped
			// rather than stored as a key.
			for(Object obj : defaultAccessConfig.getChildren())
			{
				Element prop = (Element) obj;
				if(!prop.getName().equals("Unset"))
				{
					accessConfig.put(prop.getName(), prop.getText());
				}
			}
		}
		// Defaults are loaded first, so these entries override them. An Unset element's text names
		// a key to drop. Example: AccessMain gives url=a and user=b; AccessType has url=c and
		// Unset "user"; the result is {url=c}. Children are processed in document order, so a
		// later entry can add back a key that was unset.
		for(Object obj : accessType.getChildren())
		{
			Element prop = (Element) obj;
			if(prop.getName().equals("Unset"))
			{
				accessConfig.remove(prop.getText());
			}
			else
			{
				accessConfig.put(prop.getName(), prop.getText());
			}
		}
		try
		{
			// The access object is built before any flag is read. If this fails, the flags keep
			// their defaults.
			sharedInfo.access = (DataTypeAccess) Class.forName(accessType.getAttributeValue("type")).getConstructor(Map.class).newInstance(accessConfig);
		}
		catch (Exception e)
		{
			throw new AccessImplementationException(accessType.getAttributeValue("type"), e);
		}
		// When Main is present, each flag is set even if its element is missing. getChildText then
		// returns null and parseBoolean gives false, so a Main without ReadOnly makes the module
		// writable.
		if(defaultConfig != null)
		{
			sharedInfo.readOnly = Boolean.parseBoolean(defaultConfig.getChildText("ReadOnly"));
			sharedInfo.deleteCascade = Boolean.parseBoolean(defaultConfig.getChildText("DeleteCascade"));
			sharedInfo.multipleInheritance = Boolean.parseBoolean(defaultConfig.getChildText("MultipleInheritance"));
		}
		// DataTypeConfiguration overrides a flag only when its element is present.
		if(dTConfig.getChildText("ReadOnly") != null)
		{
			sharedInfo.readOnly = Boolean.parseBoolean(dTConfig.getChildText("ReadOnly"));
		}
		if(dTConfig.getChildText("DeleteCascade") != null)
		{
			sharedInfo.deleteCascade = Boolean.parseBoolean(dTConfig.getChildText("DeleteCascade"));
		}
		if(dTConfig.getChildText("MultipleInheritance") != null)
		{
			sharedInfo.multipleInheritance = Boolean.parseBoolean(dTConfig.getChildText("MultipleInheritance"));
		}
	}
	
	/**
	 * Creates a new dataType in the system, inserting it in the database. You can specify
	 * a dataType Id or let the system uses an autogenerated id.
	 * @param id
	 * 		The id of the dataType. If you pass this argument to null,
	 * you must use an implementation of the DataTypeAccess where you can
	 * retrieve an autogenerated id.
	 * @param name
	 * 		The dataType name to create.
	 * @param description
	 * 		The dataType description to create.
	 * @param isPrimitive
	 * 		If the dataType is primitive and you need implement it in code.
	 * @param version
	 * 		The version of the dataType.
	 * @param parent
	 * 		The parent dataType of this new dataType (can be null).
	 * @param attributes
	 * 		The attributes of the child dataType (can be null).
	 * @return
	 * 		The new dataType.
	 * @throws StorageCommunicationException 
	 * 		Throws an exception if something is wrong with the database.
	 * @throws AccessDeniedException 
	 * 		Thrown if the module is configured as read only.
	 */
	public DataType newDataType(String id, String name, String description, boolean isPrimitive, DataType parent, Argument[] attributes, float version)
		   throws StorageCommunicationException, AccessDeniedException
	{
		// The read-only check comes before any storage call, so a refused call leaves nothing to
		// roll back.
		if(sharedInfo.readOnly) 
		{ 
			throw new AccessDeniedException("ReadOnly Module."); 
		}
		Map<EDataType, String> type = new HashMap<EDataType, String>();
		// A null id is left out of the map so the access implementation can generate one.
		if(id != null)
		{
			type.put(EDataType.Id, id);
		}
		type.put(EDataType.Name, name);
		type.put(EDataType.Description,description);
		type.put(EDataType.IsPrimitive, Boolean.toString(isPrimitive));
		// Stored as text, e.g. 1.5f becomes "1.5". SharedInfo parses it back into a float.
		type.put(EDataType.Version, Float.toString(version));

		// The map returned by the access replaces the request map. Its Id, which may be generated,
		// is used from here on. A storage failure rolls back and returns null instead of throwing.
		if((type = sharedInfo.access.addDataType(type)) == null)
		{
			sharedInfo.logger.error("Error writing on database.");
			sharedInfo.access.rollback();
			sharedInfo.logger.info("Rollbacked correctly.");
			return null;
		}
		
		//HERE WE ADD THE RELATION WITH THE PARENT.
		Map<EDataType, String> objectTypeRelationship = new HashMap<EDataType, String>();
		// The parent link runs from the parent (source) to the new type (target) as Extended. A
		// type with no parent gets no Extended relation at all.
		objectTypeRelationship.put(EDataType.RelationTarget,type.get(EDataType.Id));
		if(parent!=null)
		{
			objectTypeRelationship.put(EDataType.RelationSource,parent.getId());
			objectTypeRelationship.put(EDataType.RelationType, EDataTypeRelation.Extended.name());
			if(sharedInfo.access.addDataTypeRelation(objectTypeRelationship) == null)
			{
				sharedInfo.logger.error("Error writing on database.");
				sharedInfo.access.rollback();
				sharedInfo.logger.info("Rollbacked correctly.");
				return null;
			}
		}
		
		// Parsed from the map returned by storage, so fields such as creation time come from
		// there.
		DataType oType=sharedInfo.parseDataType(type);
		
		//NOW WE INSERT THE ARGUMENT AS RELATIONS.
		if(attributes!=null)
		{
			for(Argument arg:attributes)
			{
				Map<EDataType, String> typeRelationship = new HashMap<EDataType, String>();
				typeRelationship.put(EDataType.RelationSource,oType.getId());
				typeRelationship.put(EDataType.RelationTarget,arg.data_type.getId());			
		        typeRelationship.put(EDataType.RelationAttributeName,arg.name);
		        typeRelationship.put(EDataType.RelationType,arg.relation_type);
		        // Any failed write stops the loop, calls rollback and returns null. Earlier writes
		        // from this call are left to that rollback.
		        if(sharedInfo.access.addDataTypeRelation(typeRelationship) == null)
				{
		        	sharedInfo.logger.error("Error writing on database.");
					sharedInfo.access.rollback();
					sharedInfo.logger.info("Rollbacked correctly.");
					return null;
				}
			}
		}

		// Commit is called once, only after the type, its parent link and all attribute relations
		// have been written.
		sharedInfo.access.commit();
		sharedInfo.logger.info("Committed correctly.");
		return oType;
	}

	
	/**
	 * Creates a new dataType in the system, inserting it in the database. In this case the
	 * dataType Id we pass to null and the system use an autogenerated id.
	 * @param name
	 * 		The dataType name to create.
	 * @param description
	 * 		The dataType description to create.
	 * @param isPrimitive
	 * 		If the dataType is primitive and you need implement it in code.
	 * @param version
	 * 		The version of the dataType.
	 * @param parent
	 * 		The parent dataType of this new dataType (can be null).
	 * @param attributes
	 * 		The attributes of the child dataType (can be null).
	 * @return
	 * 		The new dataType.
	 * @throws StorageCommunicationException 
	 * 		Throws an exception if something is wrong with the database.
	 * @throws AccessDeniedException 
	 * 		Thrown if the module is configured as read only.
	 */
	public DataType newDataType(String name, String description, boolean isPrimitive, DataType parent, Argument[] attributes, float version) 
			   throws StorageCommunicationException, AccessDeniedException
	{
		return newDataType(null, name, description, isPrimitive, parent, attributes, version);
	}
	
	/**
	 * Retrieves a dataType from the system, specifying its dataType id.
	 * @param id
	 * 		The dataType id that wants to be retrieve.
	 * @return
	 * 		The dataType with the specified id or null.
	 * @throws AccessDeniedException
	 * 		You don't have permissions to access this dataType.
	 * @throws StorageCommunicationException
	 * 		There is an exception in the communication with the dataTypeaccess.
	 * @throws ResourceNotFoundException 
	 * 		Thrown if no dataType was found with the supplied id
	 */
	public DataType getDataType(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		return sharedInfo.parseDataType(sharedInfo.access.getDataType(id));
	}
	
	/**
	 * Obtains a list of all the dataType with the given name.
	 * @param name
	 * 		The name of the dataType that wants be search.
	 * @return
	 * 		A FilterList (from now you can filter it) with the dataType that matches the search
	 * criteria. If no match was found, the list is empty.
	 * @throws StorageCommunicationException 
	 * 		It's thrown when there is some problem reaching the data layer.
	 */
	public FilterList<DataType> searchDataType(String name) throws StorageCommunicationException
	{
		Map<EDataType,String> c=new HashMap<EDataType, String>();
		c.put(EDataType.Name, name);
		// The list parse drops entries the caller may not read, logging a warning instead of
		// throwing.
		return sharedInfo.parseDataType(sharedInfo.access.getDataTypesThatVerify(c));
	}

	/**
	 * Obtains all the root dataTypes. The object retrurned is a FilterList.
	 * @return
	 * 		A FilterList (from now you can filter it) with the root dataType. If no match was found, the list is empty.
	 * @throws StorageCommunicationException 
	 * 		It's thrown when there is some problem reaching the data layer.
	 */
	public FilterList<DataType> getRoots() throws StorageCommunicationException
	{
		Map<EDataType,String> c=new HashMap<EDataType, String>();
		// The source criterion is null. How a null criterion is matched is left to the access
		// implementation.
		c.put(EDataType.RelationSource, null);
		c.put(EDataType.RelationType, EDataTypeRelation.Extended.name());
		return sharedInfo.parseDataType(sharedInfo.access.getDataTypesThatVerify(c));
	}
	
	/**
	 * Obtain a list with all the dataTypes of the system.
	 * @return
	 * 		A FilterList (from now you can filter it) with all the dataTypes. If none was found, the list is empty.
	 * @throws StorageCommunicationException       
	 * 		It's thrown when there is some problem reaching the data layer.
	 */
	public FilterList<DataType> getDataTypesList() throws StorageCommunicationException
	{
		return sharedInfo.parseDataType(sharedInfo.access.getDataTypes());
	}
}
