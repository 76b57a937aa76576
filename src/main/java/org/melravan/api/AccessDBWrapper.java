package org.melravan.api;

public interface AccessDBWrapper {

    /**
     * Auxiliary method for obtaining namespace list.
     * @return list of namespaces
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault in case of error in communication with the storage component
     */
    public java.util.List getNamespaces() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault
        ;

    /**
     * Auxiliary method for obtaining namespace.
     * @param namespaceId ID of namespace to retrieve
     * @return namespace data
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no namespaces matching ID
     */
    public Map getNamespace(int namespaceId) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for obtaining namespaces matching given constraints.
     * @param constraints constraints for search
     * @return list of namespaces matching constraints
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getNamespacesThatVerify(Map constraints) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for getting all namespace relationships.
     * @return list of all existing namespace relationships
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getNamespaceRelationships() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault
        ;

    /**
     * Auxiliary method for obtaining namespace relationship
     * @param namespaceRelationshipId ID of namespace relationship to retrieve
     * @return namespace relationship data
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no namespace relationships matching id
     */
    public Map getNamespaceRelationship(int namespaceRelationshipId) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for getting namespace relationships matching given constraints
     * @param constraints constraints for search
     * @return list of namespace relationships matching constraints
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getNamespaceRelationshipsThatVerify(Map constraints) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for creating a new namespace.
     * @param namespaceData data fields of new namespace
     * @return created namespace, including assigned ID
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public Map addNamespace(Map namespaceData) throws java.rmi.RemoteException, org.melravan.api.AccessDeniedFault,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for creating a new namespace relationship.
     * @param namespaceRelationshipData data fields of namespace relationship to be added
     * @return added namespace relationship, including assigned ID.
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no namespaces matching added relationship
     */
    public Map addNamespaceRelationship(Map namespaceRelationshipData) throws java.rmi.RemoteException,
            org.melravan.api.AccessDeniedFault, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for updating namespace data.
     * @param namespaceId ID of namespace to update
     * @param values values to set
     * @return number of updated namespaces
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.ResourceNotFoundFault in case no namespaces match namespaceId
     */
    public int updateNamespace(int namespaceId, Map values) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.AccessDeniedFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for deleting namespace.
     * @param namespaceId ID of namespace to delete
     * @return true if some namespace was deleted
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no namespaces matching ID
     */
    public boolean deleteNamespace(int namespaceId) throws java.rmi.RemoteException, org.melravan.api.AccessDeniedFault,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for removing namespaces matching deletion criteria
     * @param constraints criteria for namespace removal
     * @return number of deleted namespaces
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public int deleteNamespacesThatVerify(Map constraints) throws java.rmi.RemoteException, org.melravan.api.AccessDeniedFault,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for removing a namespace relationship.
     * @param namespaceRelationshipId
     * @return true if some namespace relationship was removed
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no namespace relationships matching id
     */
    public boolean deleteNamespaceRelationship(int namespaceRelationshipId) throws java.rmi.RemoteException, org.melravan.api.AccessDeniedFault,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for removing namespace relationships matching removal criteria
     * @param constraints
     * @return number of deleted namespace relationships
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public int deleteNamespacesRelationshipsThatVerify(Map constraints) throws java.rmi.RemoteException,
            org.melravan.api.AccessDeniedFault, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for rolling back all changes made to the namespace since namespaceLogin() until now.
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public void namespaceRollback() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for making all changes since namespaceLogin() persistent.
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public void namespaceCommit() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for establishing the user under which to work with namespace data.
     * @param userId ID of user to perform work
     * @param groupIds IDs of groups to check permissions
     * @param userIp IP of user to perform work
     * @return true if IP has permission to access namespace data
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public boolean namespaceLogin(int userId, java.lang.Integer[] groupIds, java.lang.String userIp) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for removing login for user (releasing resources).
     * @return true if there was a previous login
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public boolean namespaceLogout() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for adding an authority.
     * @param authorityData data fields of authority to be added
     * @return added authority, including assigned ID.
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public Map addAuthority(Map authorityData) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for removing authorities matched by given criteria.
     * @param constraints criteria for authority removal
     * @return number of removed authorities
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public int deleteAuthoritiesThatVerify(Map constraints) throws java.rmi.RemoteException, org.melravan.api.AccessDeniedFault,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for deleting an authority.
     * @param authorityId ID of authority to delete
     * @return true if some authority was deleted
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public boolean deleteAuthority(int authorityId) throws java.rmi.RemoteException, org.melravan.api.AccessDeniedFault,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for obtaining all existing authorities
     * @return list of all existing authorities
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public java.util.List getAuthorities() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for obtaining authorities matching the given criteria.
     * @param constraints constraints for search
     * @return list of authorities matching the given criteria
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public java.util.List getAuthoritiesThatVerify(Map constraints) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for obtaining an authority.
     * @param authorityId ID of authority to retrieve
     * @return authority data
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no authorities matching ID
     */
    public Map getAuthority(int authorityId) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for updating authority data.
     * @param authorityId ID of authority to update
     * @param values values to set
     * @return number of updated authorities
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.ResourceNotFoundFault in case no authorities match authorityId
     */
    public int updateAuthority(int authorityId, Map values) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.AccessDeniedFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for establishing the user under which to work with authority data
     * @param userId ID of user to perform work
     * @param groupIds IDs of groups to check permissions
     * @param userIP IP of user to perform work
     * @return true if IP has permission to access authority data
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public boolean authorityLogin(int userId, java.lang.Integer[] groupIds, java.lang.String userIP) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for removing login for user (releasing resources)
     * @return true if there was a login sessión already
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public boolean authorityLogout() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for rolling back all changes made to authority data since login.
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public void authorityRollback() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for making all authority changes since login persistent.
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public void authorityCommit() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for adding an object types.
     * @param objectTypeData data fields of object type to be added
     * @return added object type, including assigned ID.
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public Map addObjectType(Map objectTypeData) throws java.rmi.RemoteException, org.melravan.api.AccessDeniedFault,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for creating a new object type relationship.
     * @param objectTypeRelationshipData data fields for new relationship
     * @return true if some object type relationships was added
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no object types matching added relationship
     */
    public boolean addObjectTypeRelationship(Map objectTypeRelationshipData) throws java.rmi.RemoteException,
            org.melravan.api.AccessDeniedFault, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for creating a new service type.
     * @param serviceTypeData data fields for new service type
     * @return created service type, including assigned ID
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public Map addServiceType(Map serviceTypeData) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.AccessDeniedFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for creating a service type relationship.
     * @param serviceTypeRelationshipData data fields for new relationship
     * @return true if the service type relationship was added
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public boolean addServiceTypeRelationship(Map serviceTypeRelationshipData) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.AccessDeniedFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for deleting an object type.
     * @param objectTypeId ID of object type to delete
     * @return true if some object type was deleted
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no object types matching ID
     */
    public boolean deleteObjectType(int objectTypeId) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.AccessDeniedFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for removing an object type relationship.
     * @param objectTypeRelationshipId ID of object type relationship to delete
     * @return true if some object type relationship was deleted
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no object type relationships matching ID
     */
    public boolean deleteObjectTypeRelationship(int objectTypeRelationshipId) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.AccessDeniedFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for removing object type relationships matching criteria.
     * @param constraints criteria for object type relationships removal
     * @return number of removed object type relationships
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public int deleteObjectTypeRelationshipsThatVerify(Map constraints) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for removing object types matching removal criteria
     * @param constraints criteria for object types removal
     * @return number of removed object types
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public int deleteObjectTypesThatVerify(Map constraints) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for deleting a service type.
     * @param serviceTypeId ID of service type to delete
     * @return true if some service type was deleted
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no service types matching ID
     */
    public boolean deleteServiceType(int serviceTypeId) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.AccessDeniedFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for removing a service type relationship.
     * @param serviceTypeRelationshipId ID of service type relationship to delete
     * @return true if some service type relationship was deleted
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no service type relationships matching ID
     */
    public boolean deleteServiceTypeRelationship(int serviceTypeRelationshipId) throws java.rmi.RemoteException, org.melravan.api.AccessDeniedFault,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for removing service type relationships matching removal criteria
     * @param constraints criteria for service type relationships removal
     * @return number of removed service type relationships
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public int deleteServiceTypeRelationshipsThatVerify(Map constraints) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for removing service types matching removal criteria
     * @param constraints criteria for service types removal
     * @return number of removed service types
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public int deleteServiceTypesThatVerify(Map constraints) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for obtaining an object type.
     * @param objectTypeId ID of object type to retrieve
     * @return object type data
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no object types matching ID
     */
    public Map getObjectType(int objectTypeId) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.AccessDeniedFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for obtaining an object type relationship.
     * @param objectTypeRelationshipId ID of object type relationship to retrieve
     * @return object type relationship data
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no relationships matching ID
     */
    public Map getObjectTypeRelationship(int objectTypeRelationshipId) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.AccessDeniedFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for obtaining object type relationships matching the given criteria.
     * @param constraints criteria for search
     * @return list of object type relationships matching criteria
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public java.util.List getObjectTypeRelationshipsThatVerify(Map constraints) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for getting all object type relationships.
     * @return list of all existing object type relationships
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public java.util.List getObjectTypeRelationships() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for obtaining all object types.
     * @return list of all existing object types
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getObjectTypes() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for getting object types matching the given criteria.
     * @param constraints constraints for search
     * @return list of object types matching constraints
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getObjectTypesThatVerify(Map constraints) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for obtaining service type
     * @param serviceTypeId ID of service type to retrieve
     * @return service type data
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no service types matching ID
     */
    public Map getServiceType(int serviceTypeId) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for obtaining service type relationship
     * @param serviceTypeId ID of service type relationship to retrieve
     * @return service type relationship data
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no service type relationships matching ID
     */
    public Map getServiceTypeRelationship(int serviceTypeId) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for obtaining service type relationships matching the given criteria.
     * @param constraints criteria for search
     * @return list of service type relationships matching constraints
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getServiceTypeRelationshipsThatVerify(Map constraints) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for getting all service types.
     * @return list of all existing service types
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getServiceTypes() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for obtaining service types matching the given criteria.
     * @param constraints criteria for search
     * @return list of service types matching constraints
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getServiceTypesThatVerify(Map constraints) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for setting up object type default values.
     * @param objectTypeOptions object options to set up as defaults
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public void setDefaultObjectTypeValues(Map objectTypeOptions) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for updating object type data.
     * @param objectTypeId ID of object type to update
     * @param updatedValues values to set
     * @return number of updated object types
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.ResourceNotFoundFault in case no object types match objectTypeID
     */
    public int updateObjectType(int objectTypeId, Map updatedValues) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.AccessDeniedFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for updating service type data.
     * @param serviceTypeId ID of service type to update
     * @param updatedValues values to set
     * @return number of updated service types
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.ResourceNotFoundFault in case no service types match serviceTypeID
     */
    public int updateServiceType(int serviceTypeId, Map updatedValues) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.AccessDeniedFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for setting up user for permission management under type data.
     * @param userId ID of user to perform permission management as
     * @param userGroupIds groups for user
     * @param userIP IP of the user to perform permission management as
     * @return true if user has permission to change type data
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public boolean typeLogin(int userId, java.lang.Integer[] userGroupIds, java.lang.String userIP) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for removing login permission set up by typeLogin()
     * @return true if there was a login setup
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public boolean typeLogout() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for rolling back all changes to object type made since typeLogin().
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public void typeRollback() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for making all changes to object type made since typeLogin() persistent.
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public void typeCommit() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for retrieving services compatible with given namespace URI.
     * @param namespaceUri URI of namespace to search for compatible services
     * @return list of services compatible with given namespace URI
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getCompatibleServicesWithNamespace(java.lang.String namespaceUri) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for retrieving services compatible with given object type.
     * @param objectTypeName name of object type to search for compatible services
     * @return list of services compatible with given object type
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getCompatibleServicesWithObjectType(java.lang.String objectTypeName) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for obtaining service data.
     * @param serviceId id of service to retrieve
     * @return data for requested service
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no services matching ID
     */
    public Map getService(int serviceId) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.AccessDeniedFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for getting service parameter data.
     * @param serviceParameterId ID of service parameter to retrieve
     * @return data for requested service parameter
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no service parameters matching ID
     */
    public Map getServiceParam(int serviceParameterId) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for obtaining parameter values allowed for given service parameter.
     * @param serviceParameterId ID of service parameter to retrieve the enum-type allowed values for.
     * @return allowed values for given service parameter.
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no service parameters matching ID
     */
    public java.lang.String[] getServiceParamEnumValues(int serviceParameterId) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for obtaining allowed namespace URIs for given service parameter.
     * @param serviceParameterId ID of service parameter to retrieve the allowed namespace URIs for.
     * @return allowed namespace URIs for given service parameter.
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no service parameters matching ID
     */
    public java.lang.String[] getServiceParamNamespaceUris(int serviceParameterId) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for getting service parameters that match given criteria.
     * @param constraints criteria for search
     * @return list of service parameters that match given criteria
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getServiceParamsThatVerify(Map constraints) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for getting all services.
     * @return list of all existing services
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getServices() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for getting services matching given criteria.
     * @param constraints criteria for searching
     * @return list of services matching given criteria
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getServicesThatVerify(Map constraints) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for setting up user for permission management under service data.
     * @param userId ID of user to perform permission management as
     * @param userGroupIds groups for user
     * @param userIP IP of the user to perform permission management as
     * @return true if user has permission to change service data
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public boolean serviceLogin(int userId, java.lang.Integer[] userGroupIds, java.lang.String userIP) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for removing login permission set up by serviceLogin()
     * @return true if there was a login sessión already
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public boolean serviceLogout() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for rolling back all changes to service data since serviceLogin().
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public void serviceRollback() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for making all changes made to the service data since serviceLogin() persistent.
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public void serviceCommit() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for retrieving a list of mirrors.
     * @return retrieved list of mirrors
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getMirrors() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for obtaining a mirror.
     * @param mirrorId ID of mirror to retrieve
     * @return requested mirror
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no mirrors matching ID
     */
    public Map getMirror(int mirrorId) throws java.rmi.RemoteException, org.melravan.api.AccessDeniedFault,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for obtaining mirrors matching the given criteria.
     * @param constraints criteria for search
     * @return list of mirrors matching constraints
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public java.util.List getMirrorsThatVerify(Map constraints) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for adding a mirror
     * @param mirrorData data fields of mirror to be added
     * @return mirror added, including assigned ID
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public Map addMirror(Map mirrorData) throws java.rmi.RemoteException, org.melravan.api.AccessDeniedFault,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for updating a mirror.
     * @param mirrorId ID of mirror to update
     * @param values set of values to set in mirror data
     * @return number of updated mirrors
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no mirrors matching ID
     */
    public int updateMirror(int mirrorId, Map values) throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault,
            org.melravan.api.AccessDeniedFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for deleting a mirror.
     * @param mirrorId ID of mirror to delete
     * @return true if some mirror was deleted
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault in case there are no mirrors matching ID
     */
    public boolean deleteMirror(int mirrorId) throws java.rmi.RemoteException, org.melravan.api.AccessDeniedFault,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for removing mirrors matching removal criteria.
     * @param constraints criteria for mirror removal
     * @return number of removed mirrors
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.AccessDeniedFault
     * @throws org.melravan.api.StorageCommunicationFault
     * @throws org.melravan.api.ResourceNotFoundFault
     */
    public int deleteMirrorsThatVerify(Map constraints) throws java.rmi.RemoteException, org.melravan.api.AccessDeniedFault,
            org.melravan.api.StorageCommunicationFault, org.melravan.api.ResourceNotFoundFault;

    /**
     * Auxiliary method for opening a connection for user in oder to manage mirrors.
     * @param userId ID of user under which to perform mirror management work
     * @param userGroups IDs of groups for user
     * @param userIp IP of machine under which to perform mirror management work
     * @return true if user and IP have permission to mirror data
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public boolean mirrorLogin(int userId, java.lang.Integer[] userGroups, java.lang.String userIp) throws java.rmi.RemoteException,
            org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for removing the opened mirror connection.
     * @return true if there was a mirror management connection opened
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public boolean mirrorLogout() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for rolling back all changes performed to mirrors since mirrorLogin().
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public void mirrorRollback() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;

    /**
     * Auxiliary method for making all changes performed to mirrors since mirrorLogin() persistent.
     * @throws java.rmi.RemoteException
     * @throws org.melravan.api.StorageCommunicationFault
     */
    public void mirrorCommit() throws java.rmi.RemoteException, org.melravan.api.StorageCommunicationFault;
}
