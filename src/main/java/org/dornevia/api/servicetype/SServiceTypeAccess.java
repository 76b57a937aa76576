/*
 * Storage contract adding per-service-type owner and permission strings to the plain and secure
 * access interfaces.
 */
package org.dornevia.api.servicetype;

import java.util.Map;

import org.dornevia.api.secure.SAccess;

public interface SServiceTypeAccess extends ServiceTypeAccess, SAccess {
	public Map<SAccess.ESRights, String> getServiceTypeRights(String id);
	public void updateDataTypeRights(String id, Map<SAccess.ESRights, String> rights);
}
