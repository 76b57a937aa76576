/*
 * Holds the state shared by a module and every ServiceType it creates: the logger, the access
 * layer, the service module and the configuration flags. It also converts the maps returned by the
 * access layer into ServiceType objects.
 */
package org.dornevia.api.servicetype;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.service.ServiceModule;
import org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType;
import org.dornevia.api.util.FilterList;

class SharedInfo {
	protected Logger logger;
	protected ServiceTypeAccess access;
	
	protected ServiceModule serviceModule; 
	
	/**
	 * Starts true, so if the configuration never sets it, every mutating call is refused.
	 */
	protected boolean readOnly = true;
	protected boolean deleteCascade = false;
	protected boolean multipleInheritance = false;
	
	/**
	 * Translates a map array retrieved from database into a
	 * service type list, filtering by user; where possible
	 * 
	 * @param serviceTypes
	 * @return
	 */
	protected FilterList<ServiceType> parseServiceType (List<Map<EServiceType, String>> serviceTypes){
		FilterList<ServiceType> sTypesList = new FilterList<ServiceType>();
		for (Map<EServiceType, String> serviceType : serviceTypes){
			try {
				// A record whose parse throws AccessDeniedException is logged by its id and
				// skipped, so the result can be shorter than the input.
				sTypesList.add(parseServiceType(serviceType));
			} catch (AccessDeniedException e) {
				logger.warn ("You dont have rights for read: " + serviceType.get(EServiceType.Id));
			}
		}
		return sTypesList;
	}

	/**
	 * Translates a map array retrieved from database into a
	 * service type object
	 * 
	 * @param serviceType
	 * @return
	 * @throws AccessDeniedException
	 */
	protected ServiceType parseServiceType (Map<EServiceType, String> serviceType) throws AccessDeniedException {
		String id = serviceType.get(EServiceType.Id);
		String name = serviceType.get(EServiceType.Name);
		String description = serviceType.get(EServiceType.Description);

		Date creationTime;
		try {
			// Timestamp.valueOf throws IllegalArgumentException both for text not in JDBC escape
			// format and for a missing value.
			creationTime = Timestamp.valueOf(serviceType.get(EServiceType.CreationTime));
		} catch (IllegalArgumentException e) {
			logger.warn ("ServiceType: " + id + ". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
			// Falls back to the epoch start rather than failing the whole record.
			creationTime = new Timestamp (0);
		}
		
		// Passing this makes the new object share this access layer and these flags.
		return new ServiceType (this, id, name, description, creationTime);
	}
}
