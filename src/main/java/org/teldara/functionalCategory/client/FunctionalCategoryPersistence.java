/*
 * Contract for storing, reading and deleting three kinds of records: functional categories keyed
 * by a single URI, tool-to-category links keyed by a tool URI plus a category URI, and graph edges
 * keyed by a source plus a target. Each operation reports any failure as a
 * FunctionalCategoryException, so callers deal with a single checked type. The web service client
 * is one implementation.
 */
package org.teldara.functionalCategory.client;

import java.util.List;

import org.teldara.functionalCategory.model.FunctionalCategory;
import org.teldara.functionalCategory.model.FunctionalCategoryGraph;
import org.teldara.functionalCategory.model.ToolFunctionalCategory;

/**
 * FunctionalCategory persistence interface. XML return formats to be defined using XML schemas and including the capability of JiBX binding.
 */
public interface FunctionalCategoryPersistence {
    /*
     *  FunctionalCategory Methods
     */
    void saveFunctionalCategory(FunctionalCategory functionalCategory)
            throws FunctionalCategoryException;

    /**
     * Looks up one category by its URI.
     */
    FunctionalCategory retrieveFunctionalCategoryByUri(String uri)
            throws FunctionalCategoryException;

    List<FunctionalCategory> retrieveFunctionalCategoryList()
            throws FunctionalCategoryException;

    List<FunctionalCategory> retrieveFunctionalCategoryRoots()
            throws FunctionalCategoryException;

    List<FunctionalCategory> retrieveFunctionalCategoryLeavesList()
            throws FunctionalCategoryException;

    /**
     * Takes the URI of one category and returns a list of categories linked to it as its parents.
     */
    List<FunctionalCategory> retrieveFunctionalCategoryParentsList(String uri)
            throws FunctionalCategoryException;

    /**
     * Takes the URI of one category and returns a list of categories linked to it as its targets.
     */
    List<FunctionalCategory> retrieveFunctionalCategoryTargetsList(String uri)
            throws FunctionalCategoryException;

    void deleteFunctionalCategory(String uri) throws FunctionalCategoryException;

     /*
     * Tool Functional Category Methods
     */

    void saveToolFunctionalCategory(ToolFunctionalCategory toolFunctionalCategory)
            throws FunctionalCategoryException;

    /**
     * A link is identified by two URIs together, so both are needed to find one.
     */
    ToolFunctionalCategory retrieveToolFunctionalCategoryByUri(String toolUri, String functionalCategoryUri)
            throws FunctionalCategoryException;

    List<ToolFunctionalCategory> retrieveToolFunctionalCategoryList()
            throws FunctionalCategoryException;

    /**
     * Goes from a tool URI to the categories themselves, not to the link records.
     */
    List<FunctionalCategory> retrieveFunctionalCategoryListByTool(String toolUri)
            throws FunctionalCategoryException;

    /**
     * Goes from a category URI to the link records that point at it.
     */
    List<ToolFunctionalCategory> retrieveToolFCListByFunctionalCategory(String functionalCategoryUri)
            throws FunctionalCategoryException;

    void deleteToolFunctionalCategory(String toolUri, String functionalCategoryUri)
            throws FunctionalCategoryException;

    /*
     * Functional Category Graph Methods
     */

    void saveFunctionalCategoryGraph(FunctionalCategoryGraph functionalCategoryGraph)
            throws FunctionalCategoryException;

    /**
     * An edge is identified by its source and target together.
     */
    FunctionalCategoryGraph retrieveFunctionalCategoryGraph(String source, String target)
            throws FunctionalCategoryException;

    List<FunctionalCategoryGraph> retrieveFunctionalCategoryGraphBySource(String source)
            throws FunctionalCategoryException;

    List<FunctionalCategoryGraph> retrieveFunctionalCategoryGraphByTarget(String target)
            throws FunctionalCategoryException;

    List<FunctionalCategoryGraph> retrieveFunctionalCategoryGraphList()
            throws FunctionalCategoryException;

    /**
     * Unlike the other deletes, this one takes the whole edge object instead of its keys.
     */
    void deleteFunctionalCategoryGraph(FunctionalCategoryGraph functionalCategoryGraph)
            throws FunctionalCategoryException;
}
