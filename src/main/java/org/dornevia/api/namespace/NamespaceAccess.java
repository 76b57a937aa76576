/*
 * Storage contract through which Namespace and NamespaceModule read, add, update and delete
 * namespaces as maps from ENamespace keys to string values. NamespaceModule loads the
 * implementation by class name from configuration and builds it through a constructor taking one
 * Map.
 */
package org.dornevia.api.namespace;

import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

public interface NamespaceAccess {

	/**
	 * Keys of every record map; the CreationTime value is parsed with Timestamp.valueOf.
	 */
	static enum ENamespace {  Id, Name, Description,
		CreationTime, Parent }

	public List<Map<ENamespace, String>> getNamespaces() throws StorageCommunicationException;

	public Map<ENamespace, String> getNamespace(String nsId) throws StorageCommunicationException, ResourceNotFoundException;

	public List<Map<ENamespace, String>> getNamespaces(List<String> nsIds) throws StorageCommunicationException;

	/**
	 * Callers pass one-key maps, such as Parent mapped to an id for children, or Parent mapped to
	 * null for roots.
	 */
	public List<Map<ENamespace, String>> getNamespacesThatVerify(Map<ENamespace, String> criteria) throws StorageCommunicationException;

	//returns the stored namespace
	public Map<ENamespace, String> addNamespace(Map<ENamespace, String> namespace) throws StorageCommunicationException, AccessDeniedException;
	//returns the number of namespaces that were updated
	public int updateNamespaces(String nsId, Map<ENamespace, String> changes) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException;

	public boolean deleteNamespace(String nsId) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException;
	//returns the number of namespaces removed
	public int deleteNamespacesThatVerify(Map<ENamespace, String> criteria) throws AccessDeniedException, StorageCommunicationException;
	



}
