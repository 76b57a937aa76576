/*
 * State shared by a module and its namespaces; readOnly starts true.
 */
package org.dornevia.api.namespace;

import org.apache.log4j.Logger;

class SharedInfo {
	Logger logger;
	
	NamespaceAccess access;
	boolean readOnly = true;
	boolean deleteCascade = false;
}
