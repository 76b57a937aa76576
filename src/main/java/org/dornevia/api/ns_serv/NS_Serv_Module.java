/*
 * Relates namespaces to services through a storage backend chosen by XML configuration. Each
 * constructor first builds a SharedInfo holding a logger and the two given modules, then parses
 * the configuration in CreateFromJDOM, which creates the NsServAccess object by reflection and
 * sets the ReadOnly, DeleteCascade and MultipleInheritance flags. Lookups get id lists from the
 * access object and resolve them through the service or namespace module. Relation changes are
 * refused in read-only mode and otherwise passed on as a two-entry map keyed by ENS_Serv.
 */
package org.dornevia.api.ns_serv;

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
import org.dornevia.api.namespace.Namespace;
import org.dornevia.api.namespace.NamespaceModule;
import org.dornevia.api.ns_serv.NsServAccess.ENS_Serv;
import org.dornevia.api.service.Service;
import org.dornevia.api.service.ServiceModule;
import org.dornevia.api.util.FilterList;
import org.dornevia.api.util.Util;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class NS_Serv_Module {
	
	/**
	 * Set only by the two-module constructor; the no-argument constructor leaves it null, so every
	 * accessor and operation here would throw NullPointerException until it is assigned.
	 */
	protected SharedInfo sharedInfo;
	
	protected NS_Serv_Module() {}

	protected NS_Serv_Module(ServiceModule sm, NamespaceModule nm){
		sharedInfo = new SharedInfo();
		sharedInfo.logger = Logger.getLogger(NS_Serv_Module.class.getName());
		sharedInfo.logger.info("NS_Serv SubModule");
		sharedInfo.serviceModule = sm;
		sharedInfo.namespaceModule = nm;
	}

	public NS_Serv_Module(String config_file, ServiceModule sm, NamespaceModule nm) throws FileNotFoundException, IOException, AccessImplementationException {
		// The FileReader opened here is closed by the Reader constructor's finally block, even
		// when parsing fails.
		this(new FileReader(config_file), sm, nm);
	}

	public NS_Serv_Module(Reader config_file, ServiceModule sm, NamespaceModule nm) throws IOException, AccessImplementationException {
		this(sm, nm);
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc;
		try {
			doc = builder.build(config_file);
		} catch (JDOMException e) {
			// The parse error becomes an unchecked exception, so only IOException and
			// AccessImplementationException stay checked for callers.
			throw new IllegalArgumentException("Malformed XML configuration: " + e.getMessage());
		} finally {
			// Runs whether or not parsing succeeded, so the caller's reader is always closed and
			// must not be reused.
			config_file.close();
		}
		CreateFromJDOM(doc);
	}

	public NS_Serv_Module(Document doc, ServiceModule sm, NamespaceModule nm) throws AccessImplementationException {
		this(sm, nm);
		CreateFromJDOM(doc);
	}
	
	/**
	 * Initializes this object from an XML configuration JDOM document, after
	 * extending it.
	 * 
	 * @param doc
	 *            a non-extended XML configuration JDOM document
	 */
	@SuppressWarnings("unchecked")
	private void CreateFromJDOM(Document doc) throws AccessImplementationException {
		// All lookups below read the document returned by Util.xmlExtend, not the one passed in.
		doc = Util.xmlExtend(doc);
		Element config = doc.getRootElement();
		// get root main elements from config
		Element defaultConfig = config.getChild("Main");
		Element defaultAccessConfig = null;
		if (defaultConfig != null)
			defaultAccessConfig = defaultConfig.getChild("AccessMain");
		Element nsServConfig = config.getChild("NS_ServConfiguration");
		// create configuration for access
		Element accessType = nsServConfig.getChild("AccessType");
		Map<String, String> accessConfig = new HashMap<String, String>();
		// merge default access config
		if (defaultAccessConfig != null)
			for (Object obj : defaultAccessConfig.getChildren()) {
				Element prop = (Element) obj;
				// Unset is ignored in the defaults and only removes keys in the local section.
				if (!prop.getName().equals("Unset"))
					accessConfig.put(prop.getName(), prop.getText());
			}
		// merge local access config
		for (Object obj : accessType.getChildren()) {
			Element prop = (Element) obj;
			// Local entries apply after the defaults, e.g. defaults Host=a, Port=1 plus local
			// Unset text "Port" and Host=b give the map {Host=b}.
			if (prop.getName().equals("Unset"))
				accessConfig.remove(prop.getText());
			else
				accessConfig.put(prop.getName(), prop.getText());
		}
		// create Specific Access objects
		try {
			// The type attribute must name a class implementing NsServAccess with a public
			// constructor taking a Map; a missing class, missing constructor, constructor failure
			// or failed cast is wrapped with that name.
			this.sharedInfo.access = (NsServAccess) Class
					.forName(accessType.getAttributeValue("type"))
					.getConstructor(Map.class).newInstance(accessConfig);
		} catch (Exception e) {
			throw new AccessImplementationException(
					accessType.getAttributeValue("type"), e);
		}
		// create configuration for module
		if (defaultConfig != null) {
			// parseBoolean yields false for a missing element or any text other than "true" in any
			// case, so a Main section without ReadOnly still sets false.
			this.sharedInfo.readOnly = Boolean.parseBoolean(defaultConfig.getChildText("ReadOnly"));
			this.sharedInfo.deleteCascade = Boolean.parseBoolean(defaultConfig.getChildText("DeleteCascade"));
			this.sharedInfo.multipleInheritance = Boolean.parseBoolean(defaultConfig.getChildText("MultipleInheritance"));
		}
		// Local values override Main only when the element is present; otherwise the Main value,
		// or false, stands.
		if (nsServConfig.getChildText("ReadOnly") != null)
			this.sharedInfo.readOnly = Boolean.parseBoolean(nsServConfig.getChildText("ReadOnly"));
		if (nsServConfig.getChildText("DeleteCascade") != null)
			this.sharedInfo.deleteCascade = Boolean.parseBoolean(nsServConfig.getChildText("DeleteCascade"));
		if (nsServConfig.getChildText("MultipleInheritance") != null)
			this.sharedInfo.multipleInheritance = Boolean.parseBoolean(nsServConfig.getChildText("MultipleInheritance"));
		
	}

	public ServiceModule getServiceModule() {
		return this.sharedInfo.serviceModule;
	}

	public NamespaceModule getNamespaceModule() {
		return this.sharedInfo.namespaceModule;
	}

	public FilterList<Service> getServicesRelatedWith(Namespace ns)
			throws StorageCommunicationException, ResourceNotFoundException {
		List<String> serviceIds = this.sharedInfo.access
				.getServicesRelatedWith(ns.getId());
		return this.sharedInfo.serviceModule.getServices(serviceIds);
	}

	/**
	 * Despite the name, this returns the namespaces related with the given service.
	 */
	public FilterList<Namespace> getServicesRelatedWith(Service service)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		List<String> nsIds = this.sharedInfo.access
				.getNamespacesRelatedWith(service.getId());
		return this.sharedInfo.namespaceModule.getNamespaces(nsIds);
	}

	public void addRelation(Namespace ns, Service service)
			throws StorageCommunicationException, AccessDeniedException {
		// Checked before building the map, so read-only mode never reaches the storage.
		if (this.sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<ENS_Serv, String> relation = new HashMap<NsServAccess.ENS_Serv, String>();
		relation.put(ENS_Serv.Namespace, ns.getId());
		relation.put(ENS_Serv.Service, service.getId());
		// The boolean result from the access object is discarded, so callers cannot tell whether a
		// relation was actually added.
		this.sharedInfo.access.addRelation(relation);
	}

	public void deleteRelation(Namespace ns, Service service)
			throws StorageCommunicationException, AccessDeniedException {
		if (this.sharedInfo.readOnly)
			throw new AccessDeniedException("ReadOnly Module.");
		Map<ENS_Serv, String> relation = new HashMap<NsServAccess.ENS_Serv, String>();
		relation.put(ENS_Serv.Namespace, ns.getId());
		relation.put(ENS_Serv.Service, service.getId());
		this.sharedInfo.access.deleteRelation(relation);
	}
}
