/*
 * Defines the contract for reading, changing and deleting namespace records and the relationships
 * between them, each represented as a map from ENamespace keys to string values. Changes go
 * through add, update and delete calls. Rollback, commit, login and logout are declared alongside
 * them for session and transaction control.
 */
package org.melravan.api;

import java.util.List;
import java.util.Map;

public interface NamespaceAccess {

	/**
	 * One key set is shared by namespace and relationship maps, since both kinds of record are
	 * typed Map<ENamespace,String>.
	 */
	public enum ENamespace {
		Id, Owner, CreationTime, LSID, Type, Description, AuthorityURI, EMail, Object, 
		GenericUrl, Synonym, UrlSyntax, UrlSample, ShorthandName, SampleUri, Note, 
		RelationId, RelationType, RelationNamespace1Id, RelationNamespace2Id, LSID_Head, LSID_Domain	};
	List<Map<ENamespace,String>> getNamespaces() throws StorageCommunicationException;
	Map<ENamespace,String> getNamespace(int id) throws StorageCommunicationException, ResourceNotFoundException;
	List<Map<ENamespace,String>> getNamespacesThatVerify(Map<ENamespace,String> restrictions) throws StorageCommunicationException;
	List<Map<ENamespace,String>> getNamespaceRelationships() throws StorageCommunicationException;
	Map<ENamespace,String> getNamespaceRelationship(int id) throws StorageCommunicationException, ResourceNotFoundException;
	List<Map<ENamespace,String>> getNamespaceRelationshipsThatVerify(Map<ENamespace,String> restrictions) throws StorageCommunicationException;
	
	/**
	 * The add methods return a map rather than a bare id, and only relationship creation may
	 * report ResourceNotFoundException.
	 */
	Map<ENamespace,String> addNamespace(Map<ENamespace,String> newNamespaceValues) throws StorageCommunicationException, AccessDeniedException;
	Map<ENamespace,String> addNamespaceRelationship(Map<ENamespace,String> newNamespaceValues) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException;
	int updateNamespace(int id, Map<ENamespace,String> newNamespaceValues) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException;
	boolean deleteNamespace(int id) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException;
	/**
	 * Bulk deletes take a restriction map and return an int, while single deletes by id return a
	 * boolean.
	 */
	int deleteNamespacesThatVerify(Map<ENamespace,String> restrictions) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException;
	boolean deleteNamespaceRelationship(int id) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException;
	int deleteNamespacesRelationshipsThatVerify(Map<ENamespace,String> restrictions) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException;
	
	void rollback() throws StorageCommunicationException;
	void commit() throws StorageCommunicationException;
	boolean login(int userId, int[] userGroupIds, String userPassword) throws StorageCommunicationException;	
	boolean logout() throws StorageCommunicationException;	
}
