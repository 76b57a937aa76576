package org.dornevia.api.service;

import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

/**
* This interface defines the methods that must be implemented by service data access objects.
* Data Access Objects implementing this interface offer services manipulation mechanising for a
* specific data source such as a XML file, a binary file, a Service, a relational or OO database.
* Every method can throw a StorageCommunicationException.
*/

public interface ServiceAccess
{
    /**
    * This method retrieves all Services
    * @return A list of Services
    */
    public List<Map<EService,String>> getServices() throws StorageCommunicationException;

    /**
    * This method retrieves Services that verify a set of constraints
    * @return A subset of the list of Services
    */
    public List<Map<EService,String>> getServicesThatVerify(Map<EService,String> constraints)
        throws StorageCommunicationException;

    /**
    * This method retrieves one specified Service
    * @throws ResourceNotFoundException
    * @return A Service
    */
    public Map<EService,String> getService(String id)
        throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

    /**
    * This method retrieves a set of Services defined by a list.
    * If the container has attached referenced elements, they are ignored.
    * @throws ResourceNotFoundException
    * @return A subset of a Services retrieved
    */
    public List<Map<EService,String>> getServices(List<String> id)
        throws StorageCommunicationException, ResourceNotFoundException;

    /**
    * This method retrieves Services that handle or could be adapted to a DataType.
    * If a service has a result dataType String and the dataType of the service parameter
    * is an Integer, the service is included in the search.
    * @return A subset of the list of Services
    */
    public List<Map<EService,String>> getCompatibleServicesWithDataType(String dataType)
        throws StorageCommunicationException, AccessDeniedException;

    /**
    * This method retrieves Operations that handle or could be adapted to a DataType.
    * If a operation has a result dataType String and the dataType of the operation parameter
    * is an Integer, the operation is included in the search.
    * @return A subset of the list of Operations
    */
    public List<Map<EOperation,String>> getCompatibleOperationsWithDataType(String dataType)
        throws StorageCommunicationException, AccessDeniedException;

    /**
    * This method adds a Service instance to the catalogue storage mechanism.
    * @return an updated Service attribute list with all attributes. The attributes that were
    * not added has the special null value.
    */
    public Map<EService,String> addService(Map<EService,String> service)
        throws StorageCommunicationException, AccessDeniedException;

    /**
    * This method updates a Service instance in the catalogue storage mechanism.
    * This method allows changing atomic Service attributes, not referenced attributes.
    * @return the updated row count
    */
    public int updateService(String id, Map<EService,String> changes)
        throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

    /**
    * This method deletes a Service from the catalogue storage mechanism.
    * As this method in programmatic, it is a real delete, not a drop or hide delete.
    * If the container has attached referenced elements they are deleted.
    * @return True on successful deletion
    */
    public boolean deleteService(String id)
        throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

    /**
    * This method delete all elements that verify a set of constraints
    * If the container has attached referenced elements they are deleted.
    * @return the updated row count
    */
    public int deleteServicesThatVerify(Map<EService,String> constraints)
        throws StorageCommunicationException, AccessDeniedException;

    /**
    * This method gets all Operations
    * @return A list of Operations
    */
    public List<Map<EOperation,String>> getOperations() throws StorageCommunicationException;

    /**
    * This method gets all Operations that verify a set of constraints
    * @return A subset of the list of Operations
    */
    public List<Map<EOperation,String>> getOperationsThatVerify(Map<EOperation,String> constraints)
        throws StorageCommunicationException;

    /**
    * This method retrieves one specified Operation
    * @throws ResourceNotFoundException
    * @return An Operation
    */
    public Map<EOperation,String> getOperation(String id)
        throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

    /**
    * This method adds a Operation instance to the catalogue storage mechanism.
    * @return an updated Operation attribute list with all attributes. The attributes that were
    * not added has the special null value.
    */
    public Map<EOperation,String> addOperation(Map<EOperation,String> oper)
        throws StorageCommunicationException, AccessDeniedException;

    /**
    * This method updates an Operation instance in the catalogue storage mechanism.
    * This method allows changing atomic Operation attributes, not referenced attributes
    * Thus, if atomic and referenced attributes are in changes collection, ignore referenced.
    * @return the updated row count
    */
    public int updateOperation(String id, Map<EOperation,String> changes)
        throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

    /**
    * This method deletes an Operation from the catalogue storage mechanism.
    * As this method in programmatic, it is a real delete, not a drop or hide delete.
    * If the container has attached referenced elements they are deleted.
    * If referenced at another level, it cannot be deleted.
    * @return True on successful deletion
    */
    public boolean deleteOperation(String id)
        throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

    /**
    * This method delete all elements that verify a set of constraints
    * If the container has attached referenced elements they are deleted
    * @return the updated row count
    */
    public int deleteOperationsThatVerify(Map<EOperation,String> constraints)
        throws StorageCommunicationException, AccessDeniedException;

    /**
    * This method gets all parameters
    * @return A list of parameters
    */
    public List<Map<EParam,String>> getParameters()
        throws StorageCommunicationException;

    /**
    * This method gets all parameters that verify a set of constraints
    * @return A subset of the list of parameters
    */
    public List<Map<EParam,String>> getParametersThatVerify(Map<EParam,String> constraints)
        throws StorageCommunicationException;

    /**
    * This method retrieves one specified Param
    * @throws ResourceNotFoundException
    * @return A Param
    */
    public Map<EParam,String> getParameter(String id)
        throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

    /**
    * This method retrieves allowed values for one specified Parameter.
    * The returned list will be empty if the parameter has no allowed values.
    * @return a list of allowed values
    */
    public List<String> getParameterAllowedValues(String id)
        throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

    /**
    * This method retrieves the allowed values for all parameters.
    * The returned Map with the values will be empty if there are no parameters with allowed values.
    * @return a Map of allowed values
    */
    public Map<String,List<String>> getAllParameterAllowedValues()
        throws StorageCommunicationException;

    /**
    * This method adds a Param instance to the catalogue storage mechanism.
    * @return an updated Param attribute list with all attributes. The attributes that were
    * not added has the special null value.
    */
    public Map<EParam,String> addParameter(Map<EParam,String> param)
        throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

    /**
    * This method adds a list of allowed values to a Parameter instance in the
    * catalogue storage mechanism.
    * @return true if there are some values added to represent the allowed values of the
    * Parameter
    */
    public boolean setParameterAllowedValues(String id, List<String> allowedValues)
        throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

    /**
    * This method updates a Parameter instance in the catalogue storage mechanism.
    * This method allows changing atomic Parameter attributes, not referenced attributes
    * Thus, if atomic and referenced attributes are in changes collection, ignore referenced.
    * @return the updated row count
    */
    public int updateParameter(String id, Map<EParam,String> changes)
        throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

    /**
    * This method deletes a Parameter from the catalogue storage mechanism.
    * As this method in programmatic, it is a real delete, not a drop or hide delete.
    * If the container has attached referenced elements they are deleted.
    * If referenced at another level, it cannot be deleted.
    * @return True on successful deletion
    */
    public boolean deleteParameter(String id)
        throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException;

    /**
    * This method delete all elements that verify a set of constraints
    * If the container has attached referenced elements they are deleted
    * @return the updated row count
    */
    public int deleteParametersThatVerify(Map<EParam,String> constraints)
        throws StorageCommunicationException, AccessDeniedException;

    /**
    * Commit the operations since the last commit call in the same ServiceAccess instance.
    * No modification operations are hatched until commit.
    */
    public void commit()
        throws StorageCommunicationException;

    /**
    * Rollback the operations since the last commit call in the same ServiceAccess instance.
    * No modification operations are hatched until commit, so the rollback allows restoring
    * the operations done since the last commit call.
    */
    public void rollback()
        throws StorageCommunicationException;

    //---------------------------------ENUMS----------------------------------------------------//

    enum EService
    {
        /**
         * Keys of a service row. All values are strings, and Service.reload parses CreationTime
         * and Version from text. Because the enums are nested in an interface, they are implicitly
         * public and static.
         */
        Id,
        Name,
        Description,
        Doc,
        /**
         * Service.reload reads this key with Timestamp.valueOf and falls back to the epoch instant
         * on a bad format.
         */
        CreationTime,
        /**
         * This key is read as text and parsed to a float, falling back to 0 when it is not a
         * number.
         */
        Version,
        WSDL,
        /**
         * Service.reload reads every key of this enum except Image.
         */
        Image
    }

    /**
     * Keys of an operation row. Service holds the id of the owning service; it is the filter in
     * Service.getOperations and is set by Service.addOperation.
     */
    enum EOperation
    {
        Id,
        Service,
        Name,
        Description,
        Doc,
        OperIndex
    }

    /**
     * Keys of a parameter row. Allowed values have no key here; they go through
     * setParameterAllowedValues using the Id returned by addParameter.
     */
    enum EParam
    {
        Id,
        /**
         * This key holds the data type id, never the DataType object.
         */
        DataType,
        Name,
        /**
         * Holds the owning operation id. Operation uses it as the filter when listing its
         * parameters.
         */
        Operation,
        DefaultValue,
        MaximumValue,
        MinimumValue,
        Description,
        /**
         * Holds the text "true" or "false".
         */
        IsInput,
        /**
         * Operation.addParameter fills this from the argument's relation_type, while
         * Parameter.setType writes an EParamType constant name.
         */
        Type,
        /**
         * Holds a decimal string. Operation.addParameter omits it when the index is negative.
         */
        ParamIndex,
        ArgumentSyntax
    }

    /**
     * Parameter.setType persists these constants by name(), so a rename changes stored values,
     * while a reorder does not.
     */
    enum EParamType
    {
        Simple,
        Array,
        Secondary
    }
}
