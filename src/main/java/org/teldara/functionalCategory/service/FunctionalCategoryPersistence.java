/*
 * Declares the remote operations of the functional category service for three kinds of record:
 * categories keyed by a URI string, tool links keyed by a tool URI and a category URI, and graph
 * edges keyed by a source URI and a target URI. Each operation comes in two forms. The direct call
 * returns its result and may throw FunctionalCategoryFault or RemoteException. The start-prefixed
 * form takes a FunctionalCategoryPersistenceCallbackHandler, returns void and declares only
 * RemoteException. For that form, the handler's receiveResult and receiveError methods named after
 * the operation are the hooks for the outcome, so callers override the pair they need.
 */
package org.teldara.functionalCategory.service;

import java.rmi.RemoteException;

public interface FunctionalCategoryPersistence {
    // FunctionalCategory

    public void saveFunctionalCategory(
        org.teldara.functionalCategory.model.FunctionalCategory functionalCategory)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    /**
     * This form cannot throw FunctionalCategoryFault, so service errors have to be handled in
     * receiveErrorsaveFunctionalCategory, and success comes through
     * receiveResultsaveFunctionalCategory with no value.
     */
    public void startsaveFunctionalCategory(
        org.teldara.functionalCategory.model.FunctionalCategory functionalCategory,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    /**
     * The lookup takes a single URI string, unlike the tool link lookup, which needs both a tool
     * URI and a category URI.
     */
    public org.teldara.functionalCategory.model.FunctionalCategory
        retrieveFunctionalCategoryByUri(String uri)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startretrieveFunctionalCategoryByUri(
        String uri,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    /**
     * The return type is a raw List, so the compiler fixes no element type and callers must cast
     * each element; every List-returning method here has this type.
     */
    public java.util.List retrieveFunctionalCategoryList()
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startretrieveFunctionalCategoryList(
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    public java.util.List retrieveFunctionalCategoryRoots()
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    /**
     * Callback forms of the no-argument queries take only the handler, and their list arrives
     * through the matching receiveResult method that takes a java.util.List.
     */
    public void startretrieveFunctionalCategoryRoots(
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    public java.util.List retrieveFunctionalCategoryLeavesList()
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startretrieveFunctionalCategoryLeavesList(
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    /**
     * The parents and targets queries each take one category URI string and return a raw List.
     */
    public java.util.List retrieveFunctionalCategoryParentsList(String uri)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startretrieveFunctionalCategoryParentsList(
        String uri,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    public java.util.List retrieveFunctionalCategoryTargetsList(String uri)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startretrieveFunctionalCategoryTargetsList(
        String uri,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;






    /**
     * Category deletion takes a URI, while graph deletion takes a whole FunctionalCategoryGraph
     * object, so the two deletes are called differently.
     */
    public void deleteFunctionalCategory(String uri)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startdeleteFunctionalCategory(
        String uri,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    // ToolFunctionalCategory



    public void saveToolFunctionalCategory(
        org.teldara.functionalCategory.model.ToolFunctionalCategory toolFunctionalCategory)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startsaveToolFunctionalCategory(
        org.teldara.functionalCategory.model.ToolFunctionalCategory toolFunctionalCategory,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    /**
     * A tool link is selected by the tool URI first and the category URI second; both are String,
     * so swapped arguments still compile.
     */
    public org.teldara.functionalCategory.model.ToolFunctionalCategory
        retrieveToolFunctionalCategoryByUri(String toolUri, String functionalCategoryUri)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    /**
     * Keeps the same tool-then-category order as the direct lookup, with the handler as the last
     * argument.
     */
    public void startretrieveToolFunctionalCategoryByUri(
        String toolUri,
        String functionalCategoryUri,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    public java.util.List retrieveToolFunctionalCategoryList()
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startretrieveToolFunctionalCategoryList(
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    /**
     * Filters by tool URI only; retrieveToolFCListByFunctionalCategory is the counterpart that
     * filters by category URI.
     */
    public java.util.List retrieveFunctionalCategoryListByTool(String toolUri)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startretrieveFunctionalCategoryListByTool(
        String toolUri,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    public java.util.List retrieveToolFCListByFunctionalCategory(String functionalCategoryUri)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startretrieveToolFCListByFunctionalCategory(
        String functionalCategoryUri,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


  

    /**
     * Takes the same tool-then-category URI pair as the lookup, not a ToolFunctionalCategory
     * object, so the link's numeric id is not passed.
     */
    public void deleteToolFunctionalCategory(String toolUri, String functionalCategoryUri)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startdeleteToolFunctionalCategory(
        String toolUri,
        String functionalCategoryUri,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    // FunctionalCategoryGraph

    public void saveFunctionalCategoryGraph(
        org.teldara.functionalCategory.model.FunctionalCategoryGraph functionalCategoryGraph)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    /**
     * The graph object is passed whole, as in the direct save, and success comes through
     * receiveResultsaveFunctionalCategoryGraph with no value.
     */
    public void startsaveFunctionalCategoryGraph(
        org.teldara.functionalCategory.model.FunctionalCategoryGraph functionalCategoryGraph,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    /**
     * An edge is selected by source URI first and target URI second; both are String, so the
     * compiler cannot catch a reversed pair.
     */
    public org.teldara.functionalCategory.model.FunctionalCategoryGraph
        retrieveFunctionalCategoryGraph(String sourceUri, String targetUri)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startretrieveFunctionalCategoryGraph(
        String sourceUri,
        String targetUri,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    /**
     * Filters edges by their source end; the next method filters by the target end.
     */
    public java.util.List retrieveFunctionalCategoryGraphBySource(String sourceUri)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startretrieveFunctionalCategoryGraphBySource(
        String sourceUri,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    public java.util.List retrieveFunctionalCategoryGraphByTarget(String targetUri)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startretrieveFunctionalCategoryGraphByTarget(
        String targetUri,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    /**
     * Takes no filter and returns a raw List of the same kind as the source and target queries.
     */
    public java.util.List retrieveFunctionalCategoryGraphList()
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    public void startretrieveFunctionalCategoryGraphList(
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


    /**
     * Unlike the URI-based deletes above, this one takes the graph object itself.
     */
    public void deleteFunctionalCategoryGraph(
        org.teldara.functionalCategory.model.FunctionalCategoryGraph functionalCategoryGraph)
        throws RemoteException, org.teldara.functionalCategory.service.FunctionalCategoryFault;

    /**
     * Reports through the handler like every start method, and a successful delete arrives through
     * receiveResultdeleteFunctionalCategoryGraph with no value.
     */
    public void startdeleteFunctionalCategoryGraph(
        org.teldara.functionalCategory.model.FunctionalCategoryGraph functionalCategoryGraph,
        org.teldara.functionalCategory.service.FunctionalCategoryPersistenceCallbackHandler callback)
        throws RemoteException;


}
