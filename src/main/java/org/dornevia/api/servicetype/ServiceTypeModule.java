package org.dornevia.api.servicetype;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.AccessImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.service.Service;
import org.dornevia.api.service.ServiceModule;
import org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType;
import org.dornevia.api.util.FilterList;
import org.dornevia.api.util.Util;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Entry point for service types. It loads the access layer named in the XML configuration and
 * shares it, with the flags, through one SharedInfo.
 */
public class ServiceTypeModule {
	protected SharedInfo sharedInfo;
	
	/**
	 * Leaves sharedInfo null. It must be assigned before any method that uses it is called.
	 */
	protected ServiceTypeModule () {
	}

	protected ServiceTypeModule (ServiceModule sm) {
		this.sharedInfo = new SharedInfo();
		sharedInfo.logger = Logger.getLogger(ServiceTypeModule.class.getName());
		sharedInfo.logger.info("Service Type Module");
		
		sharedInfo.serviceModule = sm;
	}
	
	public ServiceTypeModule(String config_file, ServiceModule sm) throws FileNotFoundException, AccessImplementationException, IOException {
		this(new FileReader(config_file), sm);
	}

	public ServiceTypeModule(Reader config_file, ServiceModule sm) throws AccessImplementationException, IOException {
		this (sm);

		// Read the xml
		Document doc;
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// JDOMException is rethrown as IllegalArgumentException. IOException from reading still
		// propagates unchanged.
		try {
			doc = builder.build(config_file);
		} catch (JDOMException e) {
			throw new IllegalArgumentException("Malformed XML configuration: "
					+ e.getMessage());
		} finally {
			config_file.close();
		}
		
		CreateFromJDOM (doc);
	}
	
	public ServiceTypeModule(Document doc, ServiceModule sm) throws AccessImplementationException {
		this (sm);
		
		CreateFromJDOM (doc);
	}
		
	// Launches the Access Layer
	protected void CreateFromJDOM (Document doc) throws AccessImplementationException {
		doc = Util.xmlExtend(doc);

		Element config = doc.getRootElement();

		// Main is optional. ServiceTypeConfiguration and its AccessType are required; without them
		// the calls below throw NullPointerException.
		Element defaultDTConfig = config.getChild("Main");
		Element defaultAccessConfig = null;
		if (defaultDTConfig != null)
			defaultAccessConfig = defaultDTConfig.getChild("AccessMain");

		Element dTConfig = config.getChild("ServiceTypeConfiguration");
		Element accessType = dTConfig.getChild("AccessType");
		
		// Defaults from Main/AccessMain go in first, and AccessType children then override them.
		// An Unset element removes the key named by its text. Example: AccessMain {Host=a, User=b}
		// plus AccessType {Unset=User, Host=c} gives {Host=c}.
		Map<String, String> accessConfig = new HashMap<String, String>();
		if (defaultAccessConfig != null) {
			for (Object obj:defaultAccessConfig.getChildren()) {
				Element prop = (Element) obj;
				if (!prop.getName().equals("Unset"))
					accessConfig.put(prop.getName(), prop.getText());
			}
		}
		
		for (Object obj:accessType.getChildren()) {
			Element prop = (Element) obj;
			if (prop.getName().equals("Unset"))
				accessConfig.remove(prop.getText());
			else
				accessConfig.put(prop.getName(), prop.getText());
		}
		
		// The type attribute must name a class implementing ServiceTypeAccess with a public
		// constructor taking a Map. Any failure, including a cast or a constructor error, is
		// wrapped in AccessImplementationException.
		try {
			sharedInfo.access = (ServiceTypeAccess) Class.forName (accessType.getAttributeValue("type"))
					.getConstructor (Map.class).newInstance(accessConfig);
		} catch (Exception e) {
			throw new AccessImplementationException(accessType.getAttributeValue("type"), e);
		}

		// When Main is present, a missing flag element parses as false. This overrides the field
		// defaults, including readOnly, which starts as true.
		if (defaultDTConfig != null) {
			sharedInfo.readOnly = Boolean.parseBoolean(defaultDTConfig.getChildText("ReadOnly"));
			sharedInfo.deleteCascade = Boolean.parseBoolean(defaultDTConfig.getChildText("DeleteCascade"));
			sharedInfo.multipleInheritance = Boolean.parseBoolean(defaultDTConfig.getChildText("MultipleInheritance"));
		}
		// Section-level values override Main only when the element exists.
		if (dTConfig.getChildText("ReadOnly") != null)
			sharedInfo.readOnly = Boolean.parseBoolean(dTConfig.getChildText("ReadOnly"));
		if (dTConfig.getChildText("DeleteCascade") != null)
			sharedInfo.deleteCascade = Boolean.parseBoolean(dTConfig.getChildText("DeleteCascade"));
		if (dTConfig.getChildText("MultipleInheritance") != null)
			sharedInfo.multipleInheritance = Boolean.parseBoolean(dTConfig.getChildText("MultipleInheritance"));
	}
	
	/**
	 * Get a complete list of all stored Service Types
	 * 
	 * @return
	 * @throws StorageCommunicationException
	 */
	public FilterList<ServiceType> getServiceTypeList() throws StorageCommunicationException {
		return sharedInfo.parseServiceType(sharedInfo.access.getServiceTypes());
	}
	
	/**
	 * Get a list of all service types without a parent (such as root)
	 * 
	 * @return
	 * @throws StorageCommunicationException
	 */
	public FilterList<ServiceType> getServiceTypeRoots() throws StorageCommunicationException {
		Map<EServiceType, String> constraints = new HashMap<EServiceType, String>();
		// HashMap accepts the null value. How null is matched is left to the access
		// implementation.
		constraints.put (EServiceType.RelationSource, null);
		return sharedInfo.parseServiceType(sharedInfo.access.getServiceTypesThatVerify(constraints));
	}	
	
	/**
	 * Add a new service type to the system
	 * 
	 * @param id
	 * @param name
	 * @param description
	 * @return
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	public ServiceType newServiceType(String id, String name, String description) throws StorageCommunicationException, AccessDeniedException {
		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<EServiceType, String> sType = new HashMap<EServiceType, String>(); 
		
		// Without an id the key is left out, and the returned type is built from the map that
		// addServiceType gives back.
		if (id != null)
			sType.put(EServiceType.Id, id);
		sType.put(EServiceType.Name, name);
		sType.put(EServiceType.Description, description);
		
		return sharedInfo.parseServiceType(sharedInfo.access.addServiceType(sType));
	}
	
	/**
	 * Add a new service type, but don't specify an id for it
	 * 
	 * @param name
	 * @param description
	 * @return
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	public ServiceType newServiceType(String name, String description) throws StorageCommunicationException, AccessDeniedException {
		return this.newServiceType(null, name, description);
	}

	/**
	 * Get a certain service type, filtering by a given id
	 * 
	 * @param id
	 * @return
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 * @throws AccessDeniedException
	 */
	public ServiceType getServiceType(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
			return sharedInfo.parseServiceType(sharedInfo.access.getServiceType(id));
	}
	
	/**
	 * Search for a service type filtering by name
	 * 
	 * @param name
	 * @return
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 */
	public FilterList<ServiceType> searchServiceType(String name) throws StorageCommunicationException, ResourceNotFoundException {
		Map<EServiceType, String> c = new HashMap<EServiceType, String>();
		c.put(EServiceType.Name, name);
		List<Map<EServiceType, String>> sTs = sharedInfo.access.getServiceTypesThatVerify(c);
		return sharedInfo.parseServiceType(sTs);
	}
	
	/**
	 * Get a list of service types that contain a certain service
	 * 
	 * @param service
	 * @return
	 * @throws StorageCommunicationException
	 * @throws AccessDeniedException
	 */
	public FilterList<ServiceType> getServiceTypesOf(Service service) throws StorageCommunicationException, AccessDeniedException {
		Map<EServiceType, String> constraints = new HashMap<EServiceType, String>();
		constraints.put(EServiceType.Service, service.getId());		
		
		return sharedInfo.parseServiceType(sharedInfo.access.getServiceTypesThatVerify(constraints));
	}
	
	/**
	 * Get the service module from the local share info 
	 * 
	 * @return
	 */
	public ServiceModule getServiceModule() {
		return sharedInfo.serviceModule;
	}		
}
