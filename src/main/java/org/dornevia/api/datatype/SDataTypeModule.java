/*
 * Builds the secure data type module. The configuration chooses which rights-aware storage class
 * to load, and one secure info object is shared by the base module and every object created from
 * it. login and logout keep a stack of user ids in that shared info, and each rights check made by
 * data types and relations is judged against the user on top.
 */
package org.dornevia.api.datatype;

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
import org.dornevia.api.util.Util;
import org.jdom.Document;
import org.jdom.Element;

public class SDataTypeModule extends DataTypeModule implements SModule {

	/**
	 * The field has no initializer, so a value assigned while the base constructor runs
	 * CreateFromJDOM is not reset when that constructor returns.
	 */
	protected SSharedInfo sharedInfo;
	
	// For inheritance purposes only.
	protected SDataTypeModule() {
		super();
		this.sharedInfo = new SSharedInfo();
		this.sharedInfo.logger = Logger.getLogger(SDataTypeModule.class
				.getName());
		this.sharedInfo.logger.info("Secure Data Type Module");
	}

	public SDataTypeModule(String config_file) throws FileNotFoundException,
			IOException, AccessImplementationException {
		super(config_file);
	}

	public SDataTypeModule(Reader config_file) throws IOException,
			AccessImplementationException {
		super(config_file);
	}

	public SDataTypeModule(Document doc) throws AccessImplementationException {
		super(doc);
	}

	protected void CreateFromJDOM(Document doc)
			throws AccessImplementationException {
		// The public constructors get here from the base constructor, before this class has made
		// its shared info. The base module's field then holds the same object, so the inherited
		// methods and the objects they create share it too.
		if (this.sharedInfo == null) {
			this.sharedInfo = new SSharedInfo();
			this.sharedInfo.logger = Logger.getLogger(SDataTypeModule.class
					.getName());
		}
		super.sharedInfo = this.sharedInfo;
		doc = Util.xmlExtend(doc);
		Element config = doc.getRootElement();
		Element defaultConfig = config.getChild("Main");
		Element defaultAccessConfig = null;
		if (defaultConfig != null)
			defaultAccessConfig = defaultConfig.getChild("AccessMain");
		// Unlike Main, DataTypeConfiguration and its AccessType child are used without a null
		// check, so the configuration must contain both.
		Element dTConfig = config.getChild("DataTypeConfiguration");

		Element accessType = dTConfig.getChild("AccessType");
		// Access properties merge in two layers. Children of Main/AccessMain give defaults, and
		// children of AccessType override them. An Unset element removes the key named by its
		// text. For example, defaults Host=a and User=b, with an Unset element whose text is User
		// and a Host=c element, give {Host=c}.
		Map<String, String> accessConfig = new HashMap<String, String>();
		if (defaultAccessConfig != null)
			for (Object obj : defaultAccessConfig.getChildren()) {
				Element prop = ((Element) obj);
				if (!prop.getName().equals("Unset"))
					accessConfig.put(prop.getName(), prop.getText());
			}
		for (Object obj : accessType.getChildren()) {
			Element prop = ((Element) obj);
			if (prop.getName().equals("Unset"))
				accessConfig.remove(prop.getText());
			else
				accessConfig.put(prop.getName(), prop.getText());
		}

		try {
			// The class named by the type attribute must have a public constructor that takes a
			// Map and must implement SDataTypeAccess. Any failure, including the cast, is wrapped
			// together with that class name.
			this.sharedInfo.access = (SDataTypeAccess) Class.forName(
					accessType.getAttributeValue("type")).getConstructor(
					Map.class).newInstance(accessConfig);
			// SharedInfo.access, read by DataType and Relation, is hidden by SSharedInfo.access.
			super.sharedInfo.access = this.sharedInfo.access;
		} catch (Exception e) {
			throw new AccessImplementationException(accessType
					.getAttributeValue("type"), e);
		}

		// Flags from Main are applied first, and an absent element there parses as false. Any flag
		// present under DataTypeConfiguration then overrides it.
		if (defaultConfig != null) {
			this.sharedInfo.readOnly = Boolean.parseBoolean(defaultConfig
					.getChildText("ReadOnly"));
			this.sharedInfo.deleteCascade = Boolean.parseBoolean(defaultConfig
					.getChildText("DeleteCascade"));
			this.sharedInfo.multipleInheritance = Boolean
					.parseBoolean(defaultConfig
							.getChildText("MultipleInheritance"));
		}

		if (dTConfig.getChildText("ReadOnly") != null)
			this.sharedInfo.readOnly = Boolean.parseBoolean(dTConfig
					.getChildText("ReadOnly"));
		if (dTConfig.getChildText("DeleteCascade") != null)
			this.sharedInfo.deleteCascade = Boolean.parseBoolean(dTConfig
					.getChildText("DeleteCascade"));
		if (dTConfig.getChildText("MultipleInheritance") != null)
			this.sharedInfo.multipleInheritance = Boolean
					.parseBoolean(dTConfig.getChildText("MultipleInheritance"));

	}
	
	public Map<String, String> getAuthenticationInterface() 
			throws StorageCommunicationException {
		return this.sharedInfo.access.getAuthenticationInterface();
	}
	
	public boolean isSecure() throws StorageCommunicationException {
		return this.sharedInfo.access.isSecure();
	}
	
	public boolean login(String user, Map<String, String> authentication) 
			throws AccessDeniedException, StorageCommunicationException, 
			ResourceNotFoundException {
		// A second login is refused while someone is logged in and the access is not reentrant.
		// For such an access, the storage session is logged out before the new login.
		if(!this.sharedInfo.currentUser.empty() && 
				!this.sharedInfo.access.isReentrant())
			throw new AccessDeniedException("The access dont support multiple login. Please logout before login.");
		if(!this.sharedInfo.access.isReentrant())
			this.sharedInfo.access.logout();
		String uid = null;
		// A null user id means authentication failed. The method returns false and leaves the user
		// stack and the root flag unchanged.
		if((uid = this.sharedInfo.access.login(user, authentication)) == null)
			return false;
		this.sharedInfo.currentUser.push(uid);
		this.sharedInfo.currentUserIsRoot = 
						this.sharedInfo.access.isRoot(uid);
		return true;
	}
	
	public boolean logout() throws StorageCommunicationException {
		this.sharedInfo.access.logout();
		// Must follow a successful login, because Stack.pop on an empty stack throws
		// EmptyStackException after the storage logout has already run. The root flag is then
		// recomputed for the user now on top.
		this.sharedInfo.currentUser.pop();
		if(this.sharedInfo.currentUser.empty())
			this.sharedInfo.currentUserIsRoot = false;
		else
			this.sharedInfo.currentUserIsRoot = 
						this.sharedInfo.access.isRoot(this.sharedInfo.
									currentUser.peek());
		return true;
	}

}
