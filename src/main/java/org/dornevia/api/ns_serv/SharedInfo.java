package org.dornevia.api.ns_serv;

import org.apache.log4j.Logger;
import org.dornevia.api.namespace.NamespaceModule;
import org.dornevia.api.service.ServiceModule;

/**
 * Configuration values and global instances as a shared environment between all
 * the object instances of different classes associated with an NS_Serv module,
 * that is, belonging to its package.
 */
class SharedInfo {
	protected Logger logger;
	protected NamespaceModule namespaceModule;
	protected ServiceModule serviceModule;
	protected NsServAccess access;
	/**
	 * Effective flags after merging Main with NS_ServConfiguration; false when neither section
	 * sets them.
	 */
	protected boolean readOnly;
	protected boolean deleteCascade;
	protected boolean multipleInheritance;
}
