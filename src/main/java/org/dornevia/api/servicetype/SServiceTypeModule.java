package org.dornevia.api.servicetype;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.AccessImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SModule;
import org.dornevia.api.service.ServiceModule;
import org.dornevia.api.util.Util;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Data Type Module class
 * the module provide access to all dataType in the repository
 * using the access implementation named in the configuration
 * 
 * @see SServiceType
 * 
 * @see SServiceTypeAccess
 */
public class SServiceTypeModule extends ServiceTypeModule implements SModule {
    /**
     * Shared informations between dataType, dataTypes and its modules
     */
    protected SSharedInfo sharedInfo;

    /**
     * This leaves sharedInfo null, so methods here fail until it is set.
     */
    protected SServiceTypeModule() {}

    /**
     * Creates fresh shared state with an empty user stack and no root, and names the logger after
     * ServiceTypeModule rather than this class.
     */
    protected SServiceTypeModule(ServiceModule sm) {
	super();
        sharedInfo = new SSharedInfo();
        sharedInfo.logger = Logger.getLogger(org.dornevia.api.servicetype.ServiceTypeModule.class.getName());
	sharedInfo.logger.info("Data Type Module");
        sharedInfo.serviceModule = sm;
    }
    
    /**
     * Creates an instance from given xml configuration file
     * 
     * @param config_file 	The xml configuration file name
     * @see 			org.dornevia.api.util.Util
     */
    public SServiceTypeModule(String config_file, ServiceModule sm) throws FileNotFoundException, AccessImplementationException, IOException {
	super(config_file, sm);
    }

    /**
     * Creates an instance from given xml configuration
     * 
     * @param config_file 	xml configuration
     * @see 			org.dornevia.api.util.Util
     */
    public SServiceTypeModule(Reader config_file, ServiceModule sm) throws AccessImplementationException, IOException {
    	super(config_file, sm);
    }

    /**
     * Creates an instance from given JDOM document
     * 
     * <p>The root element may hold an optional <tt>Main</tt> element with default
     * access parameters in <tt>AccessMain</tt>, and must hold a
     * <tt>ServiceTypeConfiguration</tt> element whose <tt>AccessType</tt> child
     * names the access class in its <tt>type</tt> attribute.</p>
     *
     * @param config_file 	The configuration document
     * @see 			org.dornevia.api.util.Util
     */
    public SServiceTypeModule(Document config_file, ServiceModule sm) throws AccessImplementationException {
    	super(config_file, sm);
    }

    /**
     * ServiceTypeConfiguration and its AccessType child are required; without them this fails with
     * NullPointerException, not AccessImplementationException. Main is optional.
     */
    protected void CreateFromJDOM (Document config_file) throws AccessImplementationException {
	// The public constructors get here from the base constructor, before this class has made its
	// shared info: it takes the logger and service module set there. The base module's field then
	// holds the same object, so the inherited methods and their objects share it too.
	if (sharedInfo == null) {
	    sharedInfo = new SSharedInfo();
	    sharedInfo.logger = super.sharedInfo.logger;
	    sharedInfo.serviceModule = super.sharedInfo.serviceModule;
	}
	super.sharedInfo = sharedInfo;
	/* Pesquisa Path Relativo por Elementos XML */
	config_file = Util.xmlExtend(config_file);
	
	/* DorneVia */
	Element config = config_file.getRootElement();
	/* DorneVia/Main */
	Element defaultDTConfig = config.getChild("Main");
	Element defaultAccessConfig = null;
	if (defaultDTConfig != null)
	    /* DorneVia/Main/AccessMain */
	    defaultAccessConfig = defaultDTConfig.getChild("AccessMain");
	/* DorneVia/ServiceTypeConfiguration */
	Element dTConfig = config.getChild("ServiceTypeConfiguration");
	/* DorneVia/ServiceTypeConfiguration/AccessType */
	Element accessType = dTConfig.getChild("AccessType");
	
	// AccessMain supplies defaults, then AccessType children override them in document order. An
	// Unset element in AccessType removes the key named by its text; in AccessMain it is ignored.
	// Example: AccessMain Host=a, User=b plus AccessType Unset=User, Host=c gives {Host=c}.
	Map<String, String> accessConfig = new HashMap<String, String>();
	
	if (defaultAccessConfig != null) {
	    for(Object obj: defaultAccessConfig.getChildren()) {
		Element prop = (Element) obj;
		if (!prop.getName().equals("Unset"))
		    accessConfig.put(prop.getName(), prop.getText());
	    }
	}
	for(Object obj: accessType.getChildren()) {
	    Element prop = (Element) obj;
	    if (prop.getName().equals("Unset"))
		accessConfig.remove(prop.getText());
	    else
		accessConfig.put(prop.getName(), prop.getText());
	}
	    
	try {
		// The named class must implement SServiceTypeAccess and have a public constructor taking a
		// Map; any failure, including a missing type attribute, is reported with the class name.
		sharedInfo.access = (SServiceTypeAccess) Class.forName(accessType.getAttributeValue("type")).getConstructor(Map.class).newInstance(accessConfig);
		// SharedInfo.access, read by ServiceType, is hidden by SSharedInfo.access.
		super.sharedInfo.access = sharedInfo.access;
	    } catch(Exception e) {
		throw new AccessImplementationException(accessType.getAttributeValue("type"), e);
	    }
	// parseBoolean gives false for a missing element, so a Main without a flag sets that flag
	// false. ServiceTypeConfiguration values then override, but only when present.
	if (defaultDTConfig != null) {
	    sharedInfo.readOnly = Boolean.parseBoolean(defaultDTConfig.getChildText("ReadOnly"));
	    sharedInfo.deleteCascade = Boolean.parseBoolean(defaultDTConfig.getChildText("DeleteCascade"));
	    sharedInfo.multipleInheritance = Boolean.parseBoolean(defaultDTConfig.getChildText("MultipleInheritance"));
	}
	if (dTConfig.getChildText("ReadOnly") != null)
	    sharedInfo.readOnly = Boolean.parseBoolean(dTConfig.getChildText("ReadOnly"));
	if (dTConfig.getChildText("DeleteCascade") != null)
	    sharedInfo.deleteCascade = Boolean.parseBoolean(dTConfig.getChildText("DeleteCascade"));
	if (dTConfig.getChildText("MultipleInheritance") != null)
	    sharedInfo.multipleInheritance = Boolean.parseBoolean(dTConfig.getChildText("MultipleInheritance"));
    }

    public Map<String, String> getAuthenticationInterface() throws StorageCommunicationException {
	return sharedInfo.access.getAuthenticationInterface();
    }

    public boolean isSecure() throws StorageCommunicationException {
	return sharedInfo.access.isSecure();
    }

    public boolean login(String user, Map<String, String> authentication) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
        String uid;
	// A non-reentrant access holds one user at a time, while reentrant ones stack users and the
	// top one acts.
	if(!sharedInfo.currentUser.empty() && !sharedInfo.access.isReentrant())
	    throw new AccessDeniedException("The access dont support multiple login. Please logout before login.");

	// Clears any session still held by the access before a fresh login.
	if(!sharedInfo.access.isReentrant())
	    sharedInfo.access.logout();
	// A failed login returns false and leaves the user stack and root flag unchanged.
	if((uid = sharedInfo.access.login(user, authentication)) == null)
	    return false;
	sharedInfo.currentUser.push(uid);
	sharedInfo.currentUserIsRoot = sharedInfo.access.isRoot(uid);
	return true;
    }

    public boolean logout() throws StorageCommunicationException {
	sharedInfo.access.logout();
	// Popping an empty stack throws EmptyStackException after the access has already logged out.
	// Otherwise the root flag follows the user now on top.
	sharedInfo.currentUser.pop();
	if(sharedInfo.currentUser.empty())
	    sharedInfo.currentUserIsRoot = false;
	else
	    sharedInfo.currentUserIsRoot = sharedInfo.access.isRoot(sharedInfo.currentUser.peek());
	return true;
    }
}
