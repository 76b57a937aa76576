package org.dornevia.api.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dornevia.api.datatype.Argument;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.service.ServiceAccess.EOperation;
import org.dornevia.api.service.ServiceAccess.EParam;
import org.dornevia.api.util.FilterList;

/**
* The Operation class is a representation for a web service operation.
* Each operation has an id, name, description and a list of parameters. The id only
* represents the instance operation.
* Each Operation supports the Composite pattern for their parameters through implementation
* of the interface Argument. In this case and for Operation there is the method
* generateInterface() that generates a recursive definition of the interface for this
* operation. In the case of a simple parameter the call to generateInterface() is like
* returning a clone of the same parameter.
*/

public class Operation
{
    /**
     * Fields cache one stored operation row. Every setter writes to storage first and changes the
     * field only after that call returns, so a thrown exception leaves the object unchanged.
     */
    protected SharedInfo sharedInfo;
    protected String id, name, description;

    /**
    * Builds a new Operation.
    * This method should only be use internally by other API components. In order to create
    * new Operations the method addOperation(String,String) from the Service class exists.
    * @param sharedInfo the shared information between Instances.
    * @param id the id of the Operation.
    * @param name the name of the Operation.
    * @param description the description of the Operation.
    */
    protected Operation(SharedInfo sharedInfo, String id, String name, String description)
    {
        this.sharedInfo = sharedInfo;
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getId() throws AccessDeniedException
    {
        return id;
    }

    public String getName() throws AccessDeniedException
    {
        return name;
    }

    public String getDescription() throws AccessDeniedException
    {
        return description;
    }

    public void setName(String name) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
    {
        // The read-only check comes before any storage call, so nothing is written in a read-only
        // module.
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        // Only the changed key goes in the map, so updateOperation touches that one attribute and
        // leaves the rest of the row alone.
        Map<EOperation,String> changes = new HashMap<EOperation,String>();
        changes.put(EOperation.Name,name);
        sharedInfo.access.updateOperation(id,changes);
        this.name = name;
    }

    public void setDescription(String description) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EOperation,String> changes = new HashMap<EOperation,String>();
        changes.put(EOperation.Description,description);
        sharedInfo.access.updateOperation(id,changes);
        this.description = description;
    }

    /**
    * Generates the interface that defines the implementation for the Composite pattern through
    * the Argument interface.
    * @return an Argument collection array which contains the parameters and type of parameter
    * for this Operation.
    */
    public Argument[] generateInterface() throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
    {
        // Parameters are selected by owning operation id. Each row is turned into an Argument, and
        // the result keeps the order of the list returned by storage.
        Map<EParam,String> constraints = new HashMap<EParam,String>();
        constraints.put(EParam.Operation,id);
        List<Map<EParam,String>> param_list = 
            sharedInfo.access.getParametersThatVerify(constraints);

        int i=0;
        // The array is sized from the list, so an operation with no parameters gives a zero-length
        // array.
        Argument[] arg = new Argument[param_list.size()];

        for (Map<EParam,String> param : param_list)
        {
            arg[i++] = sharedInfo.parseArgument(param);
        }

        return arg;
    }

    /**
    * Get the parameters specific to this Operation.
    * @return a FilterList of Parameters allowing filtering on the list.
    */
    public FilterList<Parameter> getParameters() throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
    {
        Map<EParam,String> constraints = new HashMap<EParam,String>();
        constraints.put(EParam.Operation,id);

        // This runs the same query as generateInterface but parses the rows into Parameter
        // objects.
        return sharedInfo.parseParameter(sharedInfo.access.getParametersThatVerify(constraints));
    }

    /**
    * Add a new parameter.
    * @param paramIndex the index of the parameter in the list.
    * @param parameter a primary (Simple or Array) or Secondary parameter.
    */
    public void addParameter(int paramIndex, Argument parameter) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EParam,String> param = new HashMap<EParam,String>();
        param.put(EParam.DataType,parameter.getDataType().getId());
        param.put(EParam.Name,parameter.name);
        param.put(EParam.Operation,id);
        param.put(EParam.Description,parameter.description);
        param.put(EParam.IsInput,Boolean.toString(parameter.isInput));
        param.put(EParam.Type,parameter.relation_type);

        // A negative index leaves ParamIndex out of the row entirely. For example, index 3 is
        // stored as "3", and -1 stores no index.
        if (paramIndex >= 0)
            param.put(EParam.ParamIndex,Integer.toString(paramIndex));

        param.put(EParam.DefaultValue,parameter.defaultValue);
        param.put(EParam.MaximumValue,parameter.maximumValue);
        param.put(EParam.MinimumValue,parameter.minimumValue);

        // The returned row is kept because its Id is the only way to attach allowed values to the
        // new parameter. The row must exist before the values can be set.
        param = sharedInfo.access.addParameter(param);

        // A null list skips the second storage call.
        if (parameter.allowedValues != null)
            sharedInfo.access.setParameterAllowedValues(param.get(EParam.Id),parameter.allowedValues);
    }

    /**
    * Add a new parameter.
    * @param parameter a primary (Simple or Array) or Secondary parameter.
    */
    public void addParameter(Argument parameter) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
    {
        // -1 means no explicit index; see the check in addParameter(int,Argument).
        addParameter(-1,parameter);
    }

    /**
    * Delete a parameter from the system.
    * @param id the parameter id.
    */
    public void delParameter(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        sharedInfo.access.deleteParameter(id);
    }
}
