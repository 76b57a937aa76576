/*
 * Builds a service catalogue front end from an XML configuration, read from a file path, a Reader
 * or a ready JDOM document. CreateFromJDOM merges the access defaults under Main/AccessMain with
 * the settings under ServiceConfiguration/AccessType, creates the storage access class by
 * reflection, and sets the read-only, delete-cascade and multiple-inheritance flags. All of this
 * state sits in one SharedInfo object. Query methods take raw string maps from the access layer
 * and turn them into objects through SharedInfo's parse methods. The compatibility searches also
 * walk up the data-type parent graph when exact matching is off.
 */
package org.dornevia.api.service;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.datatype.DataTypeModule;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.AccessImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.service.ServiceAccess.EOperation;
import org.dornevia.api.service.ServiceAccess.EService;
import org.dornevia.api.util.FilterList;
import org.dornevia.api.util.Util;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ServiceModule {
	
	/**
	 * Holds the logger, access layer, data type module and flags, and is handed to every object
	 * the parse methods build; the protected no-argument constructor leaves it null.
	 */
	protected SharedInfo sharedInfo;

	protected ServiceModule() {
	}

	/**
	 * Sets up shared state without configuration: access is still unset, and readOnly keeps its
	 * default of true until CreateFromJDOM runs.
	 */
	protected ServiceModule(DataTypeModule dtm) {
		sharedInfo = new SharedInfo();
		sharedInfo.logger = Logger.getLogger(ServiceModule.class.getName());
		sharedInfo.logger.info("Service Module");

		sharedInfo.DTModule = dtm;
	}

	
	public ServiceModule(String config_file, DataTypeModule dtm) throws FileNotFoundException,
			AccessImplementationException, IOException {
		// The FileReader opened here is closed by the Reader constructor's finally block,
		// including when the XML is malformed.
		this(new FileReader(config_file), dtm);
	}
	

	public ServiceModule(Reader config_file, DataTypeModule dtm) throws AccessImplementationException, IOException {
		this(dtm);
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities from the configuration
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc;
		try {
			// A JDOMException becomes an unchecked IllegalArgumentException, while I/O errors
			// propagate as IOException; in both cases the finally block closes the reader first.
			doc = builder.build(config_file);
		} catch (JDOMException e) {
			throw new IllegalArgumentException("Malformed XML configuration: " + e.getMessage());
		} finally {
			config_file.close();
		}
		CreateFromJDOM(doc);
	}
	
	
	public ServiceModule(Document doc, DataTypeModule dtm) throws AccessImplementationException {
		this(dtm);
		CreateFromJDOM(doc);
	}
	

	/**
	 * Configures this ServiceModule from a parsed configuration document.
	 * 
	 * @param doc
	 *            configuration document
	 * @throws AccessImplementationException
	 */
	@SuppressWarnings("unchecked")
	protected void CreateFromJDOM(Document doc) throws AccessImplementationException {
		
		// Every lookup below reads the document returned by Util.xmlExtend, not the one passed in.
		doc= Util.xmlExtend(doc);		
		Element config = doc.getRootElement();
		Element defaultDTConfig = config.getChild("Main");
		Element defaultAccessConfig = null;
		if (defaultDTConfig != null) {
			defaultAccessConfig = defaultDTConfig.getChild("AccessMain");
		}
		// ServiceConfiguration and its AccessType child are required: if either is absent,
		// getChild returns null and the next dereference throws NullPointerException.
		Element dTConfig = config.getChild("ServiceConfiguration");

		Element accessType = dTConfig.getChild("AccessType");

		Map<String, String> accessConfig = new HashMap<String, String>();

		// Defaults go in first and their Unset entries are skipped, so Unset can only remove keys
		// when it appears under AccessType.
		if (defaultAccessConfig != null) {
			for (Object obj : defaultAccessConfig.getChildren()) {
				Element prop = (Element) obj;
				if (!prop.getName().equals("Unset")) {
					accessConfig.put(prop.getName(), prop.getText());
				}
			}
		}
		// Children are applied in document order: Unset removes the key named by its text, and any
		// other element overwrites. Example: defaults host=a and port=1 with AccessType children
		// port=2 and Unset=host give {port=2}; an Unset placed before a same-named element does
		// not stop that element from being set again.
		for (Object obj : accessType.getChildren()) {
			Element prop = (Element) obj;
			if (prop.getName().equals("Unset")) {
				accessConfig.remove(prop.getText());
			} else {
				accessConfig.put(prop.getName(), prop.getText());
			}
		}
		// The class named by the type attribute needs a public constructor taking a Map, and it
		// must implement ServiceAccess. A missing class, a missing constructor, an exception from
		// the constructor or a failed cast are all wrapped with the class name.
		try {
			sharedInfo.access = (ServiceAccess) (Class.forName(accessType.getAttributeValue("type")).getConstructor(
					Map.class).newInstance(accessConfig));
		} catch (Exception e) {
			throw new AccessImplementationException(accessType.getAttributeValue("type"), e);
		}

		// When Main exists, each flag missing from it parses from null to false; this includes
		// readOnly, which otherwise stays true.
		if (defaultDTConfig != null) {
			sharedInfo.readOnly = Boolean.parseBoolean(defaultDTConfig.getChildText("ReadOnly"));
			sharedInfo.deleteCascade = Boolean.parseBoolean(defaultDTConfig.getChildText("DeleteCascade"));
			sharedInfo.multipleInheritance = Boolean.parseBoolean(defaultDTConfig.getChildText("MultipleInheritance"));
		}

		// ServiceConfiguration overrides a flag only when its element is present, and any text
		// other than "true" in any case gives false.
		if (dTConfig.getChildText("ReadOnly") != null) {
			sharedInfo.readOnly = Boolean.parseBoolean(dTConfig.getChildText("ReadOnly"));
		}

		if (dTConfig.getChildText("DeleteCascade") != null) {
			sharedInfo.deleteCascade = Boolean.parseBoolean(dTConfig.getChildText("DeleteCascade"));
		}

		if (dTConfig.getChildText("MultipleInheritance") != null) {
			sharedInfo.multipleInheritance = Boolean.parseBoolean(dTConfig.getChildText("MultipleInheritance"));
		}

	}

	/*******************************************************************************************************************
	 * SERVICE MANAGEMENT
	 ******************************************************************************************************************/

	public Service newService(String id, String name, String doc, String description, float version)
			throws StorageCommunicationException, AccessDeniedException {
		// Writes are refused before the map is built. A null id is left out of the map rather than
		// stored as null. The version is stored as text, for example 1.5f becomes "1.5", and the
		// returned Service is built from the map that addService gives back.
		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<EService, String> service = new HashMap<EService, String>();
		if (id != null) {
			service.put(EService.Id, id);
		}
		service.put(EService.Name, name);
		service.put(EService.Doc, doc);
		service.put(EService.Description, description);
		service.put(EService.Version, Float.toString(version));
		return sharedInfo.parseService(sharedInfo.access.addService(service));
	}

	public Service newService(String name, String doc, String description, float version)
			throws StorageCommunicationException, AccessDeniedException {
		return newService(null, name, doc, description, version);
	}

	public Service getService(String id) throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		// The single-service lookup lets parse errors propagate, unlike the list lookups below.
		return sharedInfo.parseService(sharedInfo.access.getService(id));
	}

	public FilterList<Service> getServices(List<String> serviceIds) throws StorageCommunicationException,
			ResourceNotFoundException {
		// The list parser drops and logs entries that raise AccessDeniedException or
		// StorageCommunicationException, so the result can hold fewer services than ids requested.
		return sharedInfo.parseService(sharedInfo.access.getServices(serviceIds));
	}

	public FilterList<Service> searchServicesCompatibleWith(DataType type, Boolean exact)
			throws StorageCommunicationException, AccessDeniedException {
		// Passing null for exact throws NullPointerException when it is unboxed. When exact is
		// false, each parent is searched recursively with the same flag and its results are
		// appended, so an ancestor reached through two parents is queried once per path.
		List<Map<EService, String>> services_list = sharedInfo.access.getCompatibleServicesWithDataType(type.getId());
		FilterList<Service> services = sharedInfo.parseService(services_list);

		if (!exact) {
			List<DataType> parents = type.getParents();
			for (DataType parent : parents) {
				services.addAll(this.searchServicesCompatibleWith(parent, exact));
			}
		}

		return services;
	}

	public FilterList<Operation> searchOperationsCompatibleWith(DataType type, Boolean exact)
			throws StorageCommunicationException, AccessDeniedException {
		List<Map<EOperation, String>> operations_list = sharedInfo.access
				.getCompatibleOperationsWithDataType(type.getId());
		FilterList<Operation> operations = new FilterList<Operation>();
		// Operations are built one by one; parseOperation(Map) throws nothing checked, so no entry
		// is filtered out here.
		for (Map<EOperation, String> operation : operations_list) {
			operations.add(sharedInfo.parseOperation(operation));
		}

		if (!exact) {
			List<DataType> parents = type.getParents();
			for (DataType parent : parents) {
				operations.addAll(this.searchOperationsCompatibleWith(parent, exact));
			}
		}

		return operations;
	}

	public FilterList<Service> searchService(String name) throws StorageCommunicationException {
		// The only constraint is the name; the access layer decides how the match is made.
		Map<EService, String> constraints = new HashMap<EService, String>();
		constraints.put(EService.Name, name);
		return sharedInfo.parseService(sharedInfo.access.getServicesThatVerify(constraints));
	}

	public FilterList<Service> getServiceList() throws StorageCommunicationException {
		return sharedInfo.parseService(sharedInfo.access.getServices());
	}

	/*******************************************************************************************************************
	 * DATA TYPE MANAGEMENT
	 ******************************************************************************************************************/

	public DataTypeModule getDataTypeModule() {
		// Returns the module given at construction, the same one used to resolve data types while
		// parsing.
		return sharedInfo.DTModule;
	}
}
