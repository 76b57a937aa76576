package org.dornevia.api.namespace;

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
import org.dornevia.api.util.FilterList;
import org.dornevia.api.util.Util;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * This class implements a simple interface allowing the creation and retrieval
 * of Namespaces through a configurable NamespaceAccess implementation.
 * 
 */
public class NamespaceModule {
	/**
	 * Shared by every Namespace this module creates, so they all use the same access object and
	 * readOnly flag.
	 */
	protected SharedInfo sharedInfo;

	/**
	 * Until CreateFromJDOM runs, readOnly keeps the SharedInfo default of true.
	 */
	protected NamespaceModule() {
		sharedInfo = new SharedInfo();
		sharedInfo.logger = Logger.getLogger(NamespaceModule.class.getName());

		sharedInfo.logger.info("Namespace Module");
	}

	/**
	 * @param config_file
	 *          Path of the XML configuration file
	 * @throws FileNotFoundException
	 * @throws AccessImplementationException
	 * @throws IOException
	 */
	public NamespaceModule(String config_file) throws FileNotFoundException,
			AccessImplementationException, IOException {
		// FileReader decodes the file with the platform default charset.
		this(new FileReader(config_file));
	}

	/**
	 * Creates a new Namespace Module from an XML configuration reader.
	 * 
	 * @param config_file
	 *          Contains the spec for the access config
	 * @throws AccessImplementationException
	 * @throws IOException
	 */

	public NamespaceModule(Reader config_file)
			throws AccessImplementationException, IOException {
		this();
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities or DTDs in the configuration
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc;
		try {
			doc = builder.build(config_file);
		} catch (JDOMException e) {
			throw new IllegalArgumentException(
					"Malformed XML configuration: " + e.getMessage());
		} finally {
			config_file.close();
		}

		this.CreateFromJDOM(doc);
	}

	/**
	 * Creates a new Namespace Module from the JDOM representation of its
	 * configuration
	 * 
	 * @param doc
	 *          JDOM representation of the config
	 * @throws AccessImplementationException
	 */
	public NamespaceModule(Document doc) throws AccessImplementationException {
		this();
		this.CreateFromJDOM(doc);
	}

	/**
	 * Configures this Namespace Module from the JDOM representation of its
	 * configuration
	 * 
	 * @param doc
	 *          JDOM representation of the config
	 * @throws AccessImplementationException
	 */
	private void CreateFromJDOM(Document doc)
			throws AccessImplementationException {
		// All element lookups below use the document returned by Util.xmlExtend, not the argument.
		doc = Util.xmlExtend(doc);

		Element config = doc.getRootElement();

		// Main is optional. NamespaceConfiguration and its AccessType child must be present.
		Element defaultNsConfig = config.getChild("Main");
		Element defaultAccessConfig = null;
		if (defaultNsConfig != null)
			defaultAccessConfig = defaultNsConfig.getChild("AccessMain");
		Element NsConfig = config.getChild("NamespaceConfiguration");
		Element accessType = NsConfig.getChild("AccessType");

		// Main/AccessMain children are applied first and AccessType children override entries with
		// the same name. "Unset" is ignored in AccessMain. In AccessType it removes the key named
		// by its text, and elements are applied in document order. Example: AccessMain has Host=a
		// and User=b, and AccessType has Host=c plus an Unset element with text User; the result
		// is {Host=c}.
		Map<String, String> accessConfig = new HashMap<String, String>();
		// Add default access configuration first
		if (defaultAccessConfig != null) {
			for (Object obj : defaultAccessConfig.getChildren()) {
				Element prop = (Element) obj;
				if (!prop.getName().equals("Unset"))
					accessConfig.put(prop.getName(), prop.getText());
			}
		}

		// add and override with particular access config
		for (Object obj : accessType.getChildren()) {
			Element prop = (Element) obj;
			if (prop.getName().equals("Unset")) {
				// if some config is unset, remove it from the main
				accessConfig.remove(prop.getText());
			} else {
				accessConfig.put(prop.getName(), prop.getText());
			}

		}

		// The "type" attribute must name a NamespaceAccess class with a public constructor taking
		// a Map. Any failure, including a missing attribute or a wrong type, is wrapped in
		// AccessImplementationException.
		try {
			sharedInfo.access = (NamespaceAccess) (Class
					.forName(accessType.getAttributeValue("type"))
					.getConstructor(Map.class).newInstance(accessConfig));
		} catch (Exception e) {
			throw new AccessImplementationException(
					accessType.getAttributeValue("type"), e);
		}

		// Boolean.parseBoolean gives false for anything but "true" (case-insensitive), including
		// null. So a Main element without a ReadOnly child makes the module writable. Only when
		// neither level sets ReadOnly and Main is absent does it stay read-only.
		if (defaultNsConfig != null) {
			sharedInfo.readOnly = Boolean
					.parseBoolean(defaultNsConfig.getChildText("ReadOnly"));
			sharedInfo.deleteCascade = Boolean
					.parseBoolean(defaultNsConfig.getChildText("DeleteCascade"));
		}

		// Namespace-level values override Main only when the element exists.
		if (NsConfig.getChildText("ReadOnly") != null)
			sharedInfo.readOnly = Boolean
					.parseBoolean(NsConfig.getChildText("ReadOnly"));

		if (NsConfig.getChildText("DeleteCascade") != null)
			sharedInfo.deleteCascade = Boolean
					.parseBoolean(NsConfig.getChildText("DeleteCascade"));

	}

	/**
	 * Returns the Namespaces identified by the given ids.
	 * 
	 * @param nsIds
	 *          List of namespace ids to be retrieved
	 * @return List of Namespaces
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 */
	public FilterList<Namespace> getNamespaces(List<String> nsIds)
			throws StorageCommunicationException, ResourceNotFoundException {
		// The order and size of the result come from the access implementation.
		return Namespace.parseNamespace(sharedInfo,
				sharedInfo.access.getNamespaces(nsIds));
	}

	/**
	 * Creates a new namespace
	 * 
	 * @param name
	 *          Name of the namespace
	 * @param description
	 *          Description of the namespace
	 * @param parent
	 *          Id of the parent namespace
	 * @return Created namespace
	 * @throws AccessDeniedException
	 * @throws StorageCommunicationException
	 */

	public Namespace newNamespace(String name, String description, String parent)
			throws AccessDeniedException, StorageCommunicationException {
		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		// No Id is given, so the record returned by addNamespace supplies it. That returned
		// record, not ns, is parsed, so it must carry Id and CreationTime.
		Map<NamespaceAccess.ENamespace, String> ns = new HashMap<NamespaceAccess.ENamespace, String>();
		ns.put(NamespaceAccess.ENamespace.Name, name);
		ns.put(NamespaceAccess.ENamespace.Description, description);
		ns.put(NamespaceAccess.ENamespace.Parent, parent);
		return Namespace.parseNamespace(sharedInfo, sharedInfo.access.addNamespace(ns));
	}

	/**
	 * Same as above, but with a caller-chosen Id.
	 */
	public Namespace newNamespace(String id, String name, String description, String parent)
			throws AccessDeniedException, StorageCommunicationException {
		if (sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<NamespaceAccess.ENamespace, String> ns = new HashMap<NamespaceAccess.ENamespace, String>();
		ns.put(NamespaceAccess.ENamespace.Id, id);
		ns.put(NamespaceAccess.ENamespace.Name, name);
		ns.put(NamespaceAccess.ENamespace.Description, description);
		ns.put(NamespaceAccess.ENamespace.Parent, parent);
		return Namespace.parseNamespace(sharedInfo, sharedInfo.access.addNamespace(ns));
	}

	/**
	 * Returns the Namespace's representation identified by id.
	 * 
	 * @param id
	 *          The id of the namespace
	 * @return Namespace object
	 * @throws StorageCommunicationException
	 * @throws ResourceNotFoundException
	 */

	public Namespace getNamespace(String id)
			throws StorageCommunicationException, ResourceNotFoundException {
		return Namespace.parseNamespace(sharedInfo, sharedInfo.access.getNamespace(id));
	}

	/**
	 * Returns a List of Namespaces that are currently available.
	 * 
	 * @return List of Namespaces
	 * @throws StorageCommunicationException
	 */
	public FilterList<Namespace> getNamespaceList()
			throws StorageCommunicationException {
		return Namespace.parseNamespace(sharedInfo, sharedInfo.access.getNamespaces());

	}
	
	/**
	 * Returns the Namespaces that have no parent.
	 * 
	 * @return List of root Namespaces
	 * @throws StorageCommunicationException
	 */
	public FilterList<Namespace> getNamespaceRoots()
			throws StorageCommunicationException {

		  Map<NamespaceAccess.ENamespace, String> c = new HashMap<NamespaceAccess.ENamespace, String>();
          // Parent mapped to null is the criterion used to select namespaces without a parent.
          c.put(NamespaceAccess.ENamespace.Parent, null);
          return Namespace.parseNamespace(sharedInfo, sharedInfo.access.getNamespacesThatVerify(c));

	}

	public FilterList<Namespace> searchNamespace(String name)
			throws StorageCommunicationException {

		  Map<NamespaceAccess.ENamespace, String> c = new HashMap<NamespaceAccess.ENamespace, String>();
	        // Name is the only criterion; how it matches is up to the access implementation.
	        c.put(NamespaceAccess.ENamespace.Name, name);
	        return Namespace.parseNamespace(sharedInfo, sharedInfo.access.getNamespacesThatVerify(c));

		
	}


}
