package org.dornevia.api.service;

import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SAccess;

/**
 * This interface has to defined the necessary methods to access to the services
 * for the storage system.
 * 
 */
public interface SServiceAccess extends ServiceAccess, SAccess {
	/**
	 * Get the rights of a service.
	 * 
	 * @param serviceId
	 *            the service id.
	 * @return the rights.
	 * @throws StorageCommunicationException
	 *             if an error occurred during access to storage system.
	 */
	public Map<SAccess.ESRights, String> getServiceRights(String serviceId) throws StorageCommunicationException;

	/**
	 * Update the rights of a service.
	 * 
	 * @param serviceId
	 *            the service id.
	 * @param rights
	 *            the rights.
	 * @throws StorageCommunicationException
	 *             if an error occurred during access to storage system.
	 * @throws AccessDeniedException
	 *             if the user have not sufficient rights.
	 */
	public void updateServiceRights(String serviceId, Map<SAccess.ESRights, String> rights) throws StorageCommunicationException, AccessDeniedException;
}
