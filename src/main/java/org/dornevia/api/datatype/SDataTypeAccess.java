package org.dornevia.api.datatype;

import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SAccess;

/**
 * Adds per-DataType rights to storage access. Values are strings: Owner holds the user id returned
 * by login, and each flag is parsed with Boolean.parseBoolean, so anything other than "true" means
 * false.
 */
public interface SDataTypeAccess extends DataTypeAccess, SAccess {

	/**
	 * Get the rights of a DataType.
	 * @param id The id of the DataType.
	 * @return A Map with the permissions of the DataType.
	 * @throws StorageCommunicationException 
	 * 			Any fail in the connection.
	 */
	public Map<SAccess.ESRights, String> getDataTypeRights(String id) 
			throws StorageCommunicationException;
	
	/**
	 * Update the rights of a DataType.
	 * @param id The id of the DataType.
	 * @param rights A Map with all of the permissions of the DataType.
	 * @return The permissions for this DataType.
	 * @throws StorageCommunicationException 
	 * 			Any fail in the connection.
	 * @throws AccessDeniedException 
	 * 			You don't have the necessary permissions to perform this action.
	 */
	public Map<SAccess.ESRights, String> updateDataTypeRights(String id, 
			Map<SAccess.ESRights, String> rights) 
			throws StorageCommunicationException, AccessDeniedException;

}
