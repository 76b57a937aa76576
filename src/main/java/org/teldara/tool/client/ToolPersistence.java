/*
 * Declares the operations a client uses to store, fetch and remove tool model records, and every
 * method declares ToolException. Tools, qualities, compute resources, authors and authorities can
 * each be saved, looked up and deleted by a string key. The other model types have only delete
 * methods, which take the object itself, plus a list lookup for tool locations.
 */
package org.teldara.tool.client;

import java.util.List;

import org.teldara.tool.model.AllowedValues;
import org.teldara.tool.model.Author;
import org.teldara.tool.model.Authority;
import org.teldara.tool.model.CompuResource;
import org.teldara.tool.model.ExtraInfo;
import org.teldara.tool.model.LocationValues;
import org.teldara.tool.model.Operation;
import org.teldara.tool.model.Parameter;
import org.teldara.tool.model.Quality;
import org.teldara.tool.model.Tool;
import org.teldara.tool.model.ToolLocation;
import org.teldara.tool.model.ToolQuality;
import org.teldara.tool.model.UsersInfo;

public interface ToolPersistence {

	void saveTool(Tool tool) throws ToolException;

	Tool retrieveToolByUri(String toolUri) throws ToolException;

	List<Tool> retrieveToolList() throws ToolException;

	/**
	 * Takes tool objects rather than URIs and returns a list of tools; the declaration fixes only
	 * these types, not how the results are matched.
	 */
	List<Tool> retrieveToolByList(List<Tool> tools) throws ToolException;

	List<ToolLocation> retrieveToolLocationByList(List<ToolLocation> toolLocations) throws ToolException;

	List<Tool> retrieveCompatibleToolsWithDataType(String dataTypeUri) throws ToolException;

	void deleteTool(String toolUri) throws ToolException;

	void deleteToolLocation(ToolLocation toolLocation) throws ToolException;

	void deleteLocationValues(LocationValues locationValues) throws ToolException;

	void deleteToolQuality(ToolQuality toolQuality) throws ToolException;

	void deleteOperation(Operation operation) throws ToolException;

	void deleteParameter(Parameter parameter) throws ToolException;

	void deleteExtraInfo(ExtraInfo extraInfo) throws ToolException;

	void deleteAllowedValues(AllowedValues allowedValue) throws ToolException;

	void saveQuality(Quality quality) throws ToolException;

	/**
	 * Qualities are keyed by an ontology URI, which both this lookup and deleteQuality use.
	 */
	Quality retrieveQualityByUri(String ontologyUri) throws ToolException;

	void deleteQuality(String ontologyUri) throws ToolException;

	/**
	 * Compute resources are the one type keyed by host name instead of a URI, for both lookup and
	 * delete.
	 */
	CompuResource retrieveCompuResourceByHost(String host) throws ToolException;

	List<CompuResource> retrieveCompuResourceList() throws ToolException;

	void saveCompuResource(CompuResource compuResource) throws ToolException;

	void deleteCompuResource(String host) throws ToolException;

	void saveAuthor(Author author) throws ToolException;

	Author retrieveAuthorByUri(String authorUri) throws ToolException;

	List<Author> retrieveAuthorList() throws ToolException;

	void deleteAuthor(String authorUri) throws ToolException;

	/**
	 * Like the other nested-type deletes, this one takes the object rather than a key string.
	 */
	void deleteUsersInfo(UsersInfo usersInfo) throws ToolException;

	void saveAuthority(Authority authority) throws ToolException;

	Authority retrieveAuthorityByUri(String authorityUri) throws ToolException;

	List<Authority> retrieveAuthorityList() throws ToolException;

	void deleteAuthority(String authorityUri) throws ToolException;

}
