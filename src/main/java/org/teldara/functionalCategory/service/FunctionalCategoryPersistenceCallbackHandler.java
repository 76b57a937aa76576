package org.teldara.functionalCategory.service;

/**
 * Base class for receiving the outcome of the start-prefixed calls in
 * FunctionalCategoryPersistence. Every hook has an empty body, so a subclass overrides only the
 * operations it starts; any other result or error is dropped without notice. Each operation has
 * one receiveResult and one receiveError method named after it. Operations that return nothing,
 * the saves and deletes, get a receiveResult with no argument, which only signals completion. List
 * results are raw java.util.List, as in the blocking methods, so entries need a cast. Because the
 * error parameter is typed as Exception, reading the fault message of a FunctionalCategoryFault
 * requires checking its type and casting first.
 */
public abstract class FunctionalCategoryPersistenceCallbackHandler{
    /**
     * Protected so subclasses can read it directly inside the receive methods; nothing in this
     * class reads or changes it after construction.
     */
    protected Object clientData;

    /**
    * User can pass in any object that needs to be accessed once the NonBlocking
    * Web service call is finished and appropriate method of this CallBack is called.
    * @param clientData Object mechanism by which the user can pass in user data
    * that will be available at the time this callback is called.
    */
    public FunctionalCategoryPersistenceCallbackHandler(Object clientData){
        // Stored as given, null included; the handler never inspects it.
        this.clientData = clientData;
    }

    /**
    * Please use this constructor if you don't want to set any clientData
    */
    public FunctionalCategoryPersistenceCallbackHandler(){
        // Same as passing null to the other constructor.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

    public Object getClientData() {
        // Returns the very object passed to the constructor, or null when none was given.
        return clientData;
    }
        
     /**
      * call back method for saveFunctionalCategory method
      * override this method for handling normal response from saveFunctionalCategory operation
      */
    public void receiveResultsaveFunctionalCategory() {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from saveFunctionalCategory operation
      */
    public void receiveErrorsaveFunctionalCategory(Exception e) {
    	
    }
               
     /**
      * call back method for retrieveFunctionalCategoryByUri method
      * override this method for handling normal response from retrieveFunctionalCategoryByUri operation
      */
    public void receiveResultretrieveFunctionalCategoryByUri(
        org.teldara.functionalCategory.model.FunctionalCategory result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveFunctionalCategoryByUri operation
      */
    public void receiveErrorretrieveFunctionalCategoryByUri(Exception e) {
    	
    }
               
     /**
      * call back method for retrieveFunctionalCategoryList method
      * override this method for handling normal response from retrieveFunctionalCategoryList operation
      */
    public void receiveResultretrieveFunctionalCategoryList(
        java.util.List result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveFunctionalCategoryList operation
      */
    public void receiveErrorretrieveFunctionalCategoryList(Exception e) {
    	
    }
               
     /**
      * call back method for retrieveFunctionalCategoryRoots method
      * override this method for handling normal response from retrieveFunctionalCategoryRoots operation
      */
    public void receiveResultretrieveFunctionalCategoryRoots(
        java.util.List result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveFunctionalCategoryRoots operation
      */
    public void receiveErrorretrieveFunctionalCategoryRoots(Exception e) {
    	
    }
               
     /**
      * call back method for retrieveFunctionalCategoryLeavesList method
      * override this method for handling normal response from retrieveFunctionalCategoryLeavesList operation
      */
    public void receiveResultretrieveFunctionalCategoryLeavesList(
        java.util.List result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveFunctionalCategoryLeavesList operation
      */
    public void receiveErrorretrieveFunctionalCategoryLeavesList(Exception e) {
    	
    }
               
     /**
      * call back method for retrieveFunctionalCategoryParentsList method
      * override this method for handling normal response from retrieveFunctionalCategoryParentsList operation
      */
    public void receiveResultretrieveFunctionalCategoryParentsList(
        java.util.List result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveFunctionalCategoryParentsList operation
      */
    public void receiveErrorretrieveFunctionalCategoryParentsList(Exception e) {
    	
    }
               
     /**
      * call back method for retrieveFunctionalCategoryTargetsList method
      * override this method for handling normal response from retrieveFunctionalCategoryTargetsList operation
      */
    public void receiveResultretrieveFunctionalCategoryTargetsList(
        java.util.List result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveFunctionalCategoryTargetsList operation
      */
    public void receiveErrorretrieveFunctionalCategoryTargetsList(Exception e) {
    	
    }
               
     /**
      * call back method for deleteFunctionalCategory method
      * override this method for handling normal response from deleteFunctionalCategory operation
      */
    public void receiveResultdeleteFunctionalCategory() {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from deleteFunctionalCategory operation
      */
    public void receiveErrordeleteFunctionalCategory(Exception e) {
    	
    }
               
     /**
      * call back method for saveToolFunctionalCategory method
      * override this method for handling normal response from saveToolFunctionalCategory operation
      */
    public void receiveResultsaveToolFunctionalCategory() {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from saveToolFunctionalCategory operation
      */
    public void receiveErrorsaveToolFunctionalCategory(Exception e) {
    	
    }
               
     /**
      * call back method for retrieveToolFunctionalCategoryByUri method
      * override this method for handling normal response from retrieveToolFunctionalCategoryByUri operation
      */
    public void receiveResultretrieveToolFunctionalCategoryByUri(
        org.teldara.functionalCategory.model.ToolFunctionalCategory result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveToolFunctionalCategoryByUri operation
      */
    public void receiveErrorretrieveToolFunctionalCategoryByUri(Exception e) {
    	
    }
               
     /**
      * call back method for retrieveToolFunctionalCategoryList method
      * override this method for handling normal response from retrieveToolFunctionalCategoryList operation
      */
    public void receiveResultretrieveToolFunctionalCategoryList(
        java.util.List result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveToolFunctionalCategoryList operation
      */
    public void receiveErrorretrieveToolFunctionalCategoryList(Exception e) {
    	
    }
               
     /**
      * call back method for retrieveFunctionalCategoryListByTool method
      * override this method for handling normal response from retrieveFunctionalCategoryListByTool operation
      */
    public void receiveResultretrieveFunctionalCategoryListByTool(
        java.util.List result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveFunctionalCategoryListByTool operation
      */
    public void receiveErrorretrieveFunctionalCategoryListByTool(Exception e) {
    	
    }
               
     /**
      * call back method for retrieveToolFCListByFunctionalCategory method
      * override this method for handling normal response from retrieveToolFCListByFunctionalCategory operation
      */
    public void receiveResultretrieveToolFCListByFunctionalCategory(
        java.util.List result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveToolFCListByFunctionalCategory operation
      */
    public void receiveErrorretrieveToolFCListByFunctionalCategory(
        Exception e) {
    	
    }
               
     /**
      * call back method for deleteToolFunctionalCategory method
      * override this method for handling normal response from deleteToolFunctionalCategory operation
      */
    public void receiveResultdeleteToolFunctionalCategory() {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from deleteToolFunctionalCategory operation
      */
    public void receiveErrordeleteToolFunctionalCategory(Exception e) {
    	
    }
               
     /**
      * call back method for saveFunctionalCategoryGraph method
      * override this method for handling normal response from saveFunctionalCategoryGraph operation
      */
    public void receiveResultsaveFunctionalCategoryGraph() {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from saveFunctionalCategoryGraph operation
      */
    public void receiveErrorsaveFunctionalCategoryGraph(Exception e) {
    	
    }
               
     /**
      * call back method for retrieveFunctionalCategoryGraph method
      * override this method for handling normal response from retrieveFunctionalCategoryGraph operation
      */
    public void receiveResultretrieveFunctionalCategoryGraph(
        org.teldara.functionalCategory.model.FunctionalCategoryGraph result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveFunctionalCategoryGraph operation
      */
    public void receiveErrorretrieveFunctionalCategoryGraph(Exception e) {
    	
    }
               
     /**
      * call back method for retrieveFunctionalCategoryGraphBySource method
      * override this method for handling normal response from retrieveFunctionalCategoryGraphBySource operation
      */
    public void receiveResultretrieveFunctionalCategoryGraphBySource(
        java.util.List result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveFunctionalCategoryGraphBySource operation
      */
    public void receiveErrorretrieveFunctionalCategoryGraphBySource(
        Exception e) {
    	
    }
               
     /**
      * call back method for retrieveFunctionalCategoryGraphByTarget method
      * override this method for handling normal response from retrieveFunctionalCategoryGraphByTarget operation
      */
    public void receiveResultretrieveFunctionalCategoryGraphByTarget(
        java.util.List result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveFunctionalCategoryGraphByTarget operation
      */
    public void receiveErrorretrieveFunctionalCategoryGraphByTarget(
        Exception e) {
    	
    }
               
     /**
      * call back method for retrieveFunctionalCategoryGraphList method
      * override this method for handling normal response from retrieveFunctionalCategoryGraphList operation
      */
    public void receiveResultretrieveFunctionalCategoryGraphList(
        java.util.List result) {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from retrieveFunctionalCategoryGraphList operation
      */
    public void receiveErrorretrieveFunctionalCategoryGraphList(Exception e) {
    	
    }
               
     /**
      * call back method for deleteFunctionalCategoryGraph method
      * override this method for handling normal response from deleteFunctionalCategoryGraph operation
      */
    public void receiveResultdeleteFunctionalCategoryGraph() {
    	
    }

     /**
      * Error handler
      * override this method for handling error response from deleteFunctionalCategoryGraph operation
      */
    public void receiveErrordeleteFunctionalCategoryGraph(Exception e) {
    	
    }
               


}
