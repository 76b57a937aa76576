package org.dornevia.api.ns_serv;

import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.StorageCommunicationException;

/**
 * Public interface to access Service and Namespace relations
 */
public interface NsServAccess {

	/**
	 * Types used to relate Namespace and Service Resources
	 */
	public enum ENS_Serv {
		/**
		 * Keys of the relateInfo map; NS_Serv_Module always fills both. Implementations are
		 * created reflectively through a public constructor taking the merged access configuration
		 * Map.
		 */
		Namespace, Service
	};

	/**
	 * Get the List<String> of Service Ids related with the Namespace Id
	 * 
	 * @param nsId
	 *            Id of the Namespace
	 */
	public List<String> getServicesRelatedWith(String nsId) throws StorageCommunicationException;

	/**
	 * Get the List<String> of Namespace Ids related with the Service Id
	 * 
	 * @param serviceId
	 *            Id of the Service
	 */
	public List<String> getNamespacesRelatedWith(String serviceId) throws StorageCommunicationException;

	/**
	 * Add the relation between a Namespace and a Service into the persistence
	 * 
	 * @param relateInfo
	 *            Map of type ENS_Serv with a namespaceId and a serviceId
	 */
	public boolean addRelation(Map<ENS_Serv, String> relateInfo) throws StorageCommunicationException;

	/**
	 * Delete the relation between a Namespace and a Service from the persistence
	 * 
	 * @param relateInfo
	 *            Map of type ENS_Serv with a namespaceId and a serviceId
	 */
	public boolean deleteRelation(Map<ENS_Serv, String> relateInfo) throws StorageCommunicationException;

}
