package org.teldara.tool.service;

/**
 * ToolPersistence java interface
 */

public interface ToolPersistence {
    

        /**
          * Synchronous invocation
         * 
                     * @param tool
         */

        
                    public void saveTool(

                        org.teldara.tool.model.Tool tool) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param tool
                */
                public  void startsaveTool(

                    org.teldara.tool.model.Tool tool,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param uri
         */

        
                    public org.teldara.tool.model.Tool retrieveToolByUri(

                        java.lang.String uri) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param uri
                */
                public  void startretrieveToolByUri(

                    java.lang.String uri,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
         */

        
                    public java.util.List retrieveToolList(

                         ) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                */
                public  void startretrieveToolList(

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param uriList
         */

        
                    public java.util.List retrieveToolByList(

                        java.util.List uriList) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param uriList
                */
                public  void startretrieveToolByList(

                    java.util.List uriList,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param uriList
         */

        
                    public java.util.List retrieveToolLocationByList(

                        java.util.List uriList) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param uriList
                */
                public  void startretrieveToolLocationByList(

                    java.util.List uriList,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param uri
         */

        
                    public java.util.List retrieveCompatibleToolsWithDataType(

                        java.lang.String uri) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param uri
                */
                public  void startretrieveCompatibleToolsWithDataType(

                    java.lang.String uri,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param uri
         */

        
                    public void deleteTool(

                        java.lang.String uri) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param uri
                */
                public  void startdeleteTool(

                    java.lang.String uri,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param deleteToolLocation
         */

        
                    public void deleteToolLocation(

                        org.teldara.tool.model.ToolLocation deleteToolLocation) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param deleteToolLocation
                */
                public  void startdeleteToolLocation(

                    org.teldara.tool.model.ToolLocation deleteToolLocation,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param deleteLocationValues
         */

        
                    public void deleteLocationValues(

                        org.teldara.tool.model.LocationValues deleteLocationValues)
                        throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param deleteLocationValues
                */
                public  void startdeleteLocationValues(

                    org.teldara.tool.model.LocationValues deleteLocationValues,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param deleteToolQuality
         */

        
                    public void deleteToolQuality(

                        org.teldara.tool.model.ToolQuality deleteToolQuality) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param deleteToolQuality
                */
                public  void startdeleteToolQuality(

                    org.teldara.tool.model.ToolQuality deleteToolQuality,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param deleteOperation
         */

        
                    public void deleteOperation(

                        org.teldara.tool.model.Operation deleteOperation) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param deleteOperation
                */
                public  void startdeleteOperation(

                    org.teldara.tool.model.Operation deleteOperation,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param deleteParameter
         */

        
                    public void deleteParameter(

                        org.teldara.tool.model.Parameter deleteParameter) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param deleteParameter
                */
                public  void startdeleteParameter(

                    org.teldara.tool.model.Parameter deleteParameter,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param deleteExtraInfo
         */

        
                    public void deleteExtraInfo(

                        org.teldara.tool.model.ExtraInfo deleteExtraInfo) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param deleteExtraInfo
                */
                public  void startdeleteExtraInfo(

                    org.teldara.tool.model.ExtraInfo deleteExtraInfo,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param deleteAllowedValues
         */

        
                    public void deleteAllowedValues(

                        org.teldara.tool.model.AllowedValues deleteAllowedValues)
                        throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param deleteAllowedValues
                */
                public  void startdeleteAllowedValues(

                    org.teldara.tool.model.AllowedValues deleteAllowedValues,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param quality
         */

        
                    public void saveQuality(

                        org.teldara.tool.model.Quality quality) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param quality
                */
                public  void startsaveQuality(

                    org.teldara.tool.model.Quality quality,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param uri
         */

        
                    public org.teldara.tool.model.Quality retrieveQualityByUri(

                        java.lang.String uri) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param uri
                */
                public  void startretrieveQualityByUri(

                    java.lang.String uri,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param uri
         */

        
                    public void deleteQuality(

                        java.lang.String uri) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param uri
                */
                public  void startdeleteQuality(

                    java.lang.String uri,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param host
         */

        
                    public org.teldara.tool.model.CompuResource retrieveCompuResourceByHost(

                        java.lang.String host) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param host
                */
                public  void startretrieveCompuResourceByHost(

                    java.lang.String host,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
         */

        
                    public java.util.List retrieveCompuResourceList(

                         ) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                */
                public  void startretrieveCompuResourceList(

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param compuResource
         */

        
                    public void saveCompuResource(

                        org.teldara.tool.model.CompuResource compuResource) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param compuResource
                */
                public  void startsaveCompuResource(

                    org.teldara.tool.model.CompuResource compuResource,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param host
         */

        
                    public void deleteCompuResource(

                        java.lang.String host) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param host
                */
                public  void startdeleteCompuResource(

                    java.lang.String host,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param author
         */

        
                    public void saveAuthor(

                        org.teldara.tool.model.Author author) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param author
                */
                public  void startsaveAuthor(

                    org.teldara.tool.model.Author author,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param id
         */

        
                    public org.teldara.tool.model.Author retrieveAuthorByUri(

                        java.lang.String id) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param id
                */
                public  void startretrieveAuthorByUri(

                    java.lang.String id,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
         */

        
                    public java.util.List retrieveAuthorList(

                         ) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                */
                public  void startretrieveAuthorList(

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param id
         */

        
                    public void deleteAuthor(

                        java.lang.String id) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param id
                */
                public  void startdeleteAuthor(

                    java.lang.String id,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param deleteUsersInfo
         */

        
                    public void deleteUsersInfo(

                        org.teldara.tool.model.UsersInfo deleteUsersInfo) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param deleteUsersInfo
                */
                public  void startdeleteUsersInfo(

                    org.teldara.tool.model.UsersInfo deleteUsersInfo,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param authority
         */

        
                    public void saveAuthority(

                        org.teldara.tool.model.Authority authority) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param authority
                */
                public  void startsaveAuthority(

                    org.teldara.tool.model.Authority authority,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param id
         */

        
                    public org.teldara.tool.model.Authority retrieveAuthorityByUri(

                        java.lang.String id) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param id
                */
                public  void startretrieveAuthorityByUri(

                    java.lang.String id,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
         */

        
                    public java.util.List retrieveAuthorityList(

                         ) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                */
                public  void startretrieveAuthorityList(

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     

        /**
          * Synchronous invocation
         * 
                     * @param id
         */

        
                    public void deleteAuthority(

                        java.lang.String id) throws java.rmi.RemoteException
             ,org.teldara.tool.service.ToolFault;

        
                /**
                * Asynchronous invocation; the outcome is passed to the callback
                * 
                    * @param id
                */
                public  void startdeleteAuthority(

                    java.lang.String id,

                    final org.teldara.tool.service.ToolPersistenceCallbackHandler callback)

                    throws java.rmi.RemoteException;
     
       
     

     
}
