package org.dornevia.api.mirror;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.AccessImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.util.Filter;
import org.dornevia.api.util.FilterList;
import org.dornevia.api.util.Util;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * This class implements the functionality to manage the service mirrors recorded in the Biocatalog.
 *
 */
public class MirrorModule{
	
	/**
	 * One per module, handed to every Mirror it builds. readOnly starts true until configuration
	 * clears it.
	 */
	protected SharedInfo sharedInfo = new SharedInfo();
	
	/**
	 * This enum is made to establish the constant parameters in the use of this module.
	 
	 */
	public enum EMirrorConfig{
		/**
		 * Defines if the access to this object from the module is read only. Type: "true" or "false". Defaults to read only.
		 */
		ReadOnly,
		/**
		 * This parameter defines the access object that holds the information.
		 * Type: full canonical name of the class. In web based cases or other type of internet related code the user can choose to 
		 * pass an extra parameters to the underlying CLASS to specify the address of the service that will provide the information.
		 * Type: "org.dornevia.biolab.MirrorAccesTest" *REQUIRED*
		 */
		AccessType,
	}
	
	/**
	 * Only sets up logging. Each public constructor must still create the access object, or
	 * sharedInfo.access stays null.
	 */
	protected MirrorModule(){
		sharedInfo.logger = Logger.getLogger(MirrorModule.class.getName());
		sharedInfo.logger.info("Mirror Module");
	}
	
	/**
	 * Creates a new service module from a xml file with the properties information.
	 * To interface with the xml file. It has designed 2 sections. One General configuration section and another 
	 * specific section that can define properties for the Access.
	 * <!-- General configuration section --> <br>
	 * <MirrorConfiguration> 		 										 <br>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;	<ReadOnly> ReadOnly_value	</ReadOnly> <br>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;	<AccessType type="implementation_access_classpath">
	 * <!-- ACCESS INTERFACE PROPERTIES. All interface properties can be managed with a name and a String value. -->
	 * <br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <ACCESS_PROPERTY>	ACCESS_VALUE			</ACCESS_PROPERTY>	<br> 
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; </AccessType> 											<br>
	 * </MirrorConfiguration> 																		<br>
	 * 
	 * @param config_file Path which contains the xml file.
	 * @throws FileNotFoundException if ((file.exists() is false) || (file.isDirectory() is true) || (file.canRead() is false))
	 * @throws AccessImplementationException 
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 * @throws IOException
	 */
	public MirrorModule(String config_file) throws FileNotFoundException, IOException, AccessImplementationException
	{
		// FileReader decodes the file with the platform default charset.
		this(new FileReader(config_file));
	}
	
	/**
	 * Creates a new service module from an already open Reader configuration file.
	 * @param config_file Reader that provides access to the file contents
	 * @throws IllegalArgumentException
	 * @throws IOException
	 * @throws AccessImplementationException 
	 */
	public MirrorModule(Reader config_file) throws IOException, AccessImplementationException
	{
		this();
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities from the configuration
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		Document doc;
		try
		{
			doc = builder.build(config_file);		
		} catch (JDOMException e)
		{
			// Parse errors become an unchecked IllegalArgumentException instead of a
			// JDOMException.
			throw new IllegalArgumentException("Malformed XML configuration: " + e.getMessage());
		} finally
		{
			config_file.close();
		}
		CreateFromJDOM(doc);
	}
	
	/**
	 * Creates a new service module from an already parsed configuration document.
	 * @param doc the configuration document
	 * @throws AccessImplementationException 
	 */
	public MirrorModule(Document doc) throws AccessImplementationException
	{
		this();
		CreateFromJDOM(doc);
	}
	
	/**
	 * Create the access object for the Mirror Module reading the JDOM configuration file.
	 * @param doc the configuration document.
	 * @throws AccessImplementationException 
	 */
	@SuppressWarnings("unchecked")
	private void CreateFromJDOM(Document doc) throws AccessImplementationException {
		doc = Util.xmlExtend(doc);
		Element config = doc.getRootElement();
		// Main and its AccessMain child are optional and only supply defaults.
		Element defaultConfig = config.getChild("Main");
		Element defaultAccessConfig = null;
		if(defaultConfig != null)defaultAccessConfig = defaultConfig.getChild("AccessMain");
		Element dTConfig = config.getChild("MirrorConfiguration");
		// MirrorConfiguration and its AccessType child are required. Without them this line or the
		// loop below throws NullPointerException.
		Element accessType = dTConfig.getChild("AccessType");
		Map<String,String> accessConfig = new HashMap<String,String>();
		
		// Defaults go in first so that AccessType entries below can override or remove them. An
		// Unset element among the defaults is skipped.
		if(defaultAccessConfig != null){
			for (Object obj : defaultAccessConfig.getChildren()) {
				Element prop = (Element) obj;
				if (!prop.getName().equals("Unset")) {
					accessConfig.put(prop.getName(), prop.getText());
				}
			}
		}
		
		for (Object obj : accessType.getChildren()) {
			Element prop = (Element) obj;
			// Unset removes the inherited key named by its text. For example, AccessMain {url=a,
			// user=b} with AccessType {url=c, Unset=user} gives {url=c}.
			if (prop.getName().equals("Unset")) {
				accessConfig.remove(prop.getText());
			} else {
				accessConfig.put(prop.getName(), prop.getText());
			}
		}

		try {
			// The class named in the type attribute needs a public constructor taking exactly one
			// Map. Any lookup or construction failure is wrapped below.
			sharedInfo.access=(MirrorAccess)Class.forName(accessType.getAttributeValue("type")).getConstructor(Map.class).
			newInstance(accessConfig);
		} catch (Exception e) {
			throw new AccessImplementationException(accessType.getAttributeValue("type"),e);
		}
		if(defaultConfig != null){
			// When Main exists without a ReadOnly child, getChildText returns null and
			// parseBoolean gives false. A Main element alone therefore turns writes on.
			sharedInfo.readOnly = Boolean.parseBoolean(defaultConfig.getChildText("ReadOnly"));
		}
		// The module's own ReadOnly overrides Main. If neither sets it, the default true is kept.
		if(dTConfig.getChildText("ReadOnly") != null){
			sharedInfo.readOnly = Boolean.parseBoolean(dTConfig.getChildText("ReadOnly"));
		}
	}

	/**
	 * Creates a new module for accessing the services without using xml files.
	 * @param mconfig Define the constant properties of the module.
	 * It is optional to specify them. If the property is not specified it will have a default value that in almost all the
	 * EMirrorConfig options is false. Only defualt true value exist with the property EMirrorConfig.ReadOnly".
	 * "true" or "false" are the expected string values linked to this module.
	 * @param aconfig this value depends on the type of storage that the module is supossed to access.
	 * The access object must do the class caste to check the kind of parameters that receives and use it in a coherent way.
	 * @throws AccessImplementationException 
	 * @throws IllegalArgumentException .
	 */
	public MirrorModule(Map<EMirrorConfig, String> mconfig, Map<String, String> aconfig)
			throws IllegalArgumentException, AccessImplementationException {
		this();
		// AccessType is mandatory. A missing ReadOnly keeps the read-only default and logs a
		// warning.
		if(!mconfig.containsKey(EMirrorConfig.AccessType))throw new IllegalArgumentException("You must specify one access type.");
		if(!mconfig.containsKey(EMirrorConfig.ReadOnly))sharedInfo.logger.warn("MirrorModule: By default i will be in read only mode.");
		else sharedInfo.readOnly = Boolean.parseBoolean(mconfig.get(EMirrorConfig.ReadOnly));
		try {
			sharedInfo.access=(MirrorAccess)Class.forName(mconfig.get(EMirrorConfig.AccessType)).getConstructor(Map.class).
			newInstance(aconfig);
		} catch (Exception e) {
			throw new AccessImplementationException(mconfig.get(EMirrorConfig.AccessType),e);
		}
	}
	/**
	 * This method creates a new mirror.
	 * 
	 * @param id
	 * @param toolId
	 * @param type
	 * @param main
	 * @param host
	 * @param status
	 * @param values
	 * @return the new mirror
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	public Mirror newMirror(String id,String toolId,Mirror.EType type,Boolean main,String host,Mirror.EStatus status,Map<String,String> values)throws StorageCommunicationException, AccessDeniedException
	{
		if (sharedInfo.readOnly) {
			throw new AccessDeniedException("ReadOnly Module.");
		}
		FilterList<Mirror> lm = this.getMirrorList(toolId);
		lm.addFilter(new Filter<Mirror>() {
			  @Override
			  public boolean test(Mirror element) {
				  // The filter compares each existing mirror of the tool with the requested type.
				  return element.getMirrorType() != type;
			  }
		});
		
		// A mirror still in the list after the filter is added stops creation before anything is
		// written to storage.
		if(lm.size() != 0){
			throw new IllegalArgumentException("You can't define different mirror types to the same service.");
		}
		
		Map<MirrorAccess.EMirror,String> mirror = new HashMap<MirrorAccess.EMirror,String>();
		// A null id is left out so storage assigns one.
		if(id != null) mirror.put(MirrorAccess.EMirror.Id,id);
		mirror.put(MirrorAccess.EMirror.Tool,toolId);
		// type, status and main must be non-null. name() and unboxing main throw
		// NullPointerException otherwise.
		mirror.put(MirrorAccess.EMirror.Type,type.name());
		mirror.put(MirrorAccess.EMirror.Host,host);
		mirror.put(MirrorAccess.EMirror.Status,status.name());
		mirror.put(MirrorAccess.EMirror.MainProvider,Boolean.toString(main));
		// addMirror needs a properties map even when there are no properties.
		if(values == null){
			values = new HashMap<String,String>();
		}
		mirror = sharedInfo.access.addMirror(mirror,values);
		// The mirror is parsed from the map storage returned, so it carries the assigned id. If
		// that map has no CreationTime, the mirror gets epoch 0.
		return Mirror.parseMirror(sharedInfo,mirror,values);
	}
	/**
	 * This method creates a new mirror.
	 * 
	 * @param toolId
	 * @param type
	 * @param main
	 * @param host
	 * @param status
	 * @param values
	 * @return the new mirror
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	public Mirror newMirror(String toolId,Mirror.EType type,Boolean main,String host,Mirror.EStatus status,Map<String,String> values)throws StorageCommunicationException, AccessDeniedException
	{
		return newMirror(null,toolId,type,main,host,status,values);
	}
	
	/**
	 * Obtains a service mirror for this mirror module. It can obtain any mirror of all mirrors allocated in the storage device.
	 * 
	 * @param id
	 *            the unique identifier of the element.
	 * @return the mirror for this module with the specified id.
	 * 
	 * @throws StorageCommunicationException
	 *             it has not been able to communicate with the storage device.
	 * @throws ResourceNotFoundException
	 *             the resource has not been found on the system.
	 */
	public Mirror getMirror(String id) throws StorageCommunicationException,ResourceNotFoundException {
		// Two separate storage reads. A ResourceNotFoundException from either one propagates
		// unchanged.
		return Mirror.parseMirror(sharedInfo,sharedInfo.access.getMirror(id),sharedInfo.access.getExtendedInfo(id));
	}


	/**
	 * Obtains the list of mirrors recorded for this mirror module.
	 * 
	 * @return the list of mirrors recorded for this mirror module.
	 * 
	 * @throws StorageCommunicationException
	 *             it has not been able to communicate with the storage device.
	 */
	public FilterList<Mirror> getMirrorList() throws StorageCommunicationException {
		List<Map<MirrorAccess.EMirror,String>> lm = sharedInfo.access.getMirrors();
		List<String> ids = new ArrayList<String>();
		// Ids are collected so that extended info for all mirrors comes from one batch call rather
		// than one call per mirror.
		for(Map<MirrorAccess.EMirror,String> m: lm){
			ids.add(m.get(MirrorAccess.EMirror.Id));
		}
		return Mirror.parseMirror(sharedInfo,lm,sharedInfo.access.getExtendedInfo(ids));
	}
	
	/**
	 * Obtains the list of mirrors from the mirrorIds list.
	 * 
	 * @return the list of mirrors from the defined mirrorIds
	 * 
	 * @throws StorageCommunicationException
	 *             it has not been able to communicate with the storage device.
	 */
	public FilterList<Mirror> getMirrors(List<String> mirrorIds) throws StorageCommunicationException {
		// Extended info is fetched for the requested ids, not the ones storage returned, so every
		// returned mirror's id must be among them.
		return Mirror.parseMirror(sharedInfo,sharedInfo.access.getMirrors(mirrorIds),sharedInfo.access.getExtendedInfo(mirrorIds));
	}
	

	/**
	 * Obtains the list of mirrors recorded for this mirror module corresponding
	 * to a service.
	 * 
	 * @param toolId
	 *            service corresponding to the list.
	 * @return the list of mirrors recorded for this mirror module of the
	 *         service.
	 * 
	 * @throws StorageCommunicationException
	 *             it has not been able to communicate with the storage device.
	 */
	public FilterList<Mirror> getMirrorList(String toolId) throws StorageCommunicationException  {
		Map<MirrorAccess.EMirror,String> c = new HashMap<MirrorAccess.EMirror,String>();
		c.put(MirrorAccess.EMirror.Tool,toolId);
		List<Map<MirrorAccess.EMirror,String>> lm = sharedInfo.access.getMirrorsThatVerify(c);
		List<String> ids = new ArrayList<String>();
		for(Map<MirrorAccess.EMirror,String> m: lm){
			ids.add(m.get(MirrorAccess.EMirror.Id));
		}
		return Mirror.parseMirror(sharedInfo,lm,sharedInfo.access.getExtendedInfo(ids));
	}
	
	/**
	 * Obtains the list of mirrors recorded for this mirror module of the type.
	 * 
	 * @param type
	 *            mirror type corresponding to the list.
	 * @return the list of mirrors recorded for this mirror module of the
	 *         type.
	 * 
	 * @throws StorageCommunicationException
	 *             it has not been able to communicate with the storage device.
	 */
	public FilterList<Mirror> getMirrorList(Mirror.EType type) throws StorageCommunicationException  {
		Map<MirrorAccess.EMirror,String> c = new HashMap<MirrorAccess.EMirror,String>();
		// Stored type strings are enum names, so the condition matches on name().
		c.put(MirrorAccess.EMirror.Type,type.name());
		List<Map<MirrorAccess.EMirror,String>> lm = sharedInfo.access.getMirrorsThatVerify(c);	
		List<String> ids = new ArrayList<String>();
		for(Map<MirrorAccess.EMirror,String> m: lm){
			ids.add(m.get(MirrorAccess.EMirror.Id));
		}
		return Mirror.parseMirror(sharedInfo,lm,sharedInfo.access.getExtendedInfo(ids));
	}
}
