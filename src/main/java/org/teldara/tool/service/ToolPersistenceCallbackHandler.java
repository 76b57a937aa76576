package org.teldara.tool.service;

/**
 *  ToolPersistenceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class ToolPersistenceCallbackHandler{



    /**
     * Every receiveResult and receiveError method in this class has an empty body. A subclass that
     * does not override one silently drops that result, or the exception passed to it. clientData
     * is set only in the constructors and has no setter, so it stays fixed for the life of the
     * handler unless a subclass assigns it. Being protected, subclass code can read it directly
     * inside its overrides, without going through getClientData.
     */
    protected Object clientData;

    /**
    * User can pass in any object that needs to be accessed once the NonBlocking
    * Web service call is finished and appropriate method of this CallBack is called.
    * @param clientData Object mechanism by which the user can pass in user data
    * that will be available at the time this callback is called.
    */
    public ToolPersistenceCallbackHandler(Object clientData){
        // The object is stored as given, with no null check and no copy. Passing null gives the
        // same state as the no-argument constructor. Any change the caller later makes to a
        // mutable object is visible when the callback runs.
        this.clientData = clientData;
    }

    /**
    * Please use this constructor if you don't want to set any clientData
    */
    public ToolPersistenceCallbackHandler(){
        // getClientData returns null for a handler built this way, so overrides that use the
        // client data must allow for null.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the same reference the constructor stored, or whatever a subclass has since
        // assigned. It is null when the no-argument constructor was used or null was passed in.
        return clientData;
     }

        
           /**
            * override this method for handling normal response from saveTool operation
            */
           public void receiveResultsaveTool(
                    ) {
           }

          /**
           * override this method for handling error response from saveTool operation
           */
            public void receiveErrorsaveTool(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from retrieveToolByUri operation
            */
           public void receiveResultretrieveToolByUri(
                    org.teldara.tool.model.Tool result
                        ) {
           }

          /**
           * override this method for handling error response from retrieveToolByUri operation
           */
            public void receiveErrorretrieveToolByUri(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from retrieveToolList operation
            */
           public void receiveResultretrieveToolList(
                    java.util.List result
                        ) {
           }

          /**
           * override this method for handling error response from retrieveToolList operation
           */
            public void receiveErrorretrieveToolList(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from retrieveToolByList operation
            */
           public void receiveResultretrieveToolByList(
                    java.util.List result
                        ) {
           }

          /**
           * override this method for handling error response from retrieveToolByList operation
           */
            public void receiveErrorretrieveToolByList(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from retrieveToolLocationByList operation
            */
           public void receiveResultretrieveToolLocationByList(
                    java.util.List result
                        ) {
           }

          /**
           * override this method for handling error response from retrieveToolLocationByList operation
           */
            public void receiveErrorretrieveToolLocationByList(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from retrieveCompatibleToolsWithDataType operation
            */
           public void receiveResultretrieveCompatibleToolsWithDataType(
                    java.util.List result
                        ) {
           }

          /**
           * override this method for handling error response from retrieveCompatibleToolsWithDataType operation
           */
            public void receiveErrorretrieveCompatibleToolsWithDataType(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from deleteTool operation
            */
           public void receiveResultdeleteTool(
                    ) {
           }

          /**
           * override this method for handling error response from deleteTool operation
           */
            public void receiveErrordeleteTool(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from deleteToolLocation operation
            */
           public void receiveResultdeleteToolLocation(
                    ) {
           }

          /**
           * override this method for handling error response from deleteToolLocation operation
           */
            public void receiveErrordeleteToolLocation(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from deleteLocationValues operation
            */
           public void receiveResultdeleteLocationValues(
                    ) {
           }

          /**
           * override this method for handling error response from deleteLocationValues operation
           */
            public void receiveErrordeleteLocationValues(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from deleteToolQuality operation
            */
           public void receiveResultdeleteToolQuality(
                    ) {
           }

          /**
           * override this method for handling error response from deleteToolQuality operation
           */
            public void receiveErrordeleteToolQuality(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from deleteOperation operation
            */
           public void receiveResultdeleteOperation(
                    ) {
           }

          /**
           * override this method for handling error response from deleteOperation operation
           */
            public void receiveErrordeleteOperation(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from deleteParameter operation
            */
           public void receiveResultdeleteParameter(
                    ) {
           }

          /**
           * override this method for handling error response from deleteParameter operation
           */
            public void receiveErrordeleteParameter(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from deleteExtraInfo operation
            */
           public void receiveResultdeleteExtraInfo(
                    ) {
           }

          /**
           * override this method for handling error response from deleteExtraInfo operation
           */
            public void receiveErrordeleteExtraInfo(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from deleteAllowedValues operation
            */
           public void receiveResultdeleteAllowedValues(
                    ) {
           }

          /**
           * override this method for handling error response from deleteAllowedValues operation
           */
            public void receiveErrordeleteAllowedValues(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from saveQuality operation
            */
           public void receiveResultsaveQuality(
                    ) {
           }

          /**
           * override this method for handling error response from saveQuality operation
           */
            public void receiveErrorsaveQuality(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from retrieveQualityByUri operation
            */
           public void receiveResultretrieveQualityByUri(
                    org.teldara.tool.model.Quality result
                        ) {
           }

          /**
           * override this method for handling error response from retrieveQualityByUri operation
           */
            public void receiveErrorretrieveQualityByUri(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from deleteQuality operation
            */
           public void receiveResultdeleteQuality(
                    ) {
           }

          /**
           * override this method for handling error response from deleteQuality operation
           */
            public void receiveErrordeleteQuality(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from retrieveCompuResourceByHost operation
            */
           public void receiveResultretrieveCompuResourceByHost(
                    org.teldara.tool.model.CompuResource result
                        ) {
           }

          /**
           * override this method for handling error response from retrieveCompuResourceByHost operation
           */
            public void receiveErrorretrieveCompuResourceByHost(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from retrieveCompuResourceList operation
            */
           public void receiveResultretrieveCompuResourceList(
                    java.util.List result
                        ) {
           }

          /**
           * override this method for handling error response from retrieveCompuResourceList operation
           */
            public void receiveErrorretrieveCompuResourceList(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from saveCompuResource operation
            */
           public void receiveResultsaveCompuResource(
                    ) {
           }

          /**
           * override this method for handling error response from saveCompuResource operation
           */
            public void receiveErrorsaveCompuResource(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from deleteCompuResource operation
            */
           public void receiveResultdeleteCompuResource(
                    ) {
           }

          /**
           * override this method for handling error response from deleteCompuResource operation
           */
            public void receiveErrordeleteCompuResource(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from saveAuthor operation
            */
           public void receiveResultsaveAuthor(
                    ) {
           }

          /**
           * override this method for handling error response from saveAuthor operation
           */
            public void receiveErrorsaveAuthor(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from retrieveAuthorByUri operation
            */
           public void receiveResultretrieveAuthorByUri(
                    org.teldara.tool.model.Author result
                        ) {
           }

          /**
           * override this method for handling error response from retrieveAuthorByUri operation
           */
            public void receiveErrorretrieveAuthorByUri(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from retrieveAuthorList operation
            */
           public void receiveResultretrieveAuthorList(
                    java.util.List result
                        ) {
           }

          /**
           * override this method for handling error response from retrieveAuthorList operation
           */
            public void receiveErrorretrieveAuthorList(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from deleteAuthor operation
            */
           public void receiveResultdeleteAuthor(
                    ) {
           }

          /**
           * override this method for handling error response from deleteAuthor operation
           */
            public void receiveErrordeleteAuthor(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from deleteUsersInfo operation
            */
           public void receiveResultdeleteUsersInfo(
                    ) {
           }

          /**
           * override this method for handling error response from deleteUsersInfo operation
           */
            public void receiveErrordeleteUsersInfo(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from saveAuthority operation
            */
           public void receiveResultsaveAuthority(
                    ) {
           }

          /**
           * override this method for handling error response from saveAuthority operation
           */
            public void receiveErrorsaveAuthority(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from retrieveAuthorityByUri operation
            */
           public void receiveResultretrieveAuthorityByUri(
                    org.teldara.tool.model.Authority result
                        ) {
           }

          /**
           * override this method for handling error response from retrieveAuthorityByUri operation
           */
            public void receiveErrorretrieveAuthorityByUri(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from retrieveAuthorityList operation
            */
           public void receiveResultretrieveAuthorityList(
                    java.util.List result
                        ) {
           }

          /**
           * override this method for handling error response from retrieveAuthorityList operation
           */
            public void receiveErrorretrieveAuthorityList(java.lang.Exception e) {
            }
                
           /**
            * override this method for handling normal response from deleteAuthority operation
            */
           public void receiveResultdeleteAuthority(
                    ) {
           }

          /**
           * override this method for handling error response from deleteAuthority operation
           */
            public void receiveErrordeleteAuthority(java.lang.Exception e) {
            }
                


    }
