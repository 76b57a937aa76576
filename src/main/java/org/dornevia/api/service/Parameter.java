package org.dornevia.api.service;

import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.datatype.DataType;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.service.ServiceAccess.EParam;
import org.dornevia.api.service.ServiceAccess.EParamType;

/**
* The Parameter class is a representation for a web service operation parameter.
* Each parameter has an id, name, belongs to an operation, is defined by a dataType,
* has an index, description and an indication usefull to know if the parameter is
* used as input for the operation or not.
* Each Parameter supports the Composite pattern for their types through the implementation
* of Argument interface.
*/

public class Parameter
{
    /**
     * Fields cache one stored parameter row. Setters write to storage first and update the field
     * only after the call returns, so a failed write leaves the object as it was.
     */
    protected SharedInfo sharedInfo;
    protected String id, name, description;
    protected boolean isInput;
    protected EParamType type;
    protected DataType dataType;
    protected int paramIndex;

    /**
    * Builds a new Parameter.
    * This method should only be use internally by other API components. In order to create
    * new Parameters the method addParameter(int,Argument) of the Operation class exists.
    * @param sharedInfo the shared information between Instances.
    * @param id the id of the Parameter.
    * @param type the type of the Parameter.
    * @param name the name of the Parameter.
    * @param isInput if the Parameter belongs to the input pipeline of attributes or not.
    * @param paramIndex the index in the pipeline of the input attributes.
    * @param description the description of the Parameter.
    * @param dataType the dataType of the Parameter.
    */
    protected Parameter(SharedInfo sharedInfo, String id, String name, boolean isInput,
        EParamType type, int paramIndex, String description, DataType dataType)
    {
        this.sharedInfo = sharedInfo;
        this.id = id;
        this.name = name;
        this.isInput = isInput;
        this.type = type;
        this.description = description;
        this.dataType = dataType;
        this.paramIndex = paramIndex;
    }

    public String getId() throws AccessDeniedException
    {
        return id;
    }

    public int getParamIndex() throws AccessDeniedException
    {
        return paramIndex;
    }

    public String getName() throws AccessDeniedException
    {
        return name;
    }

    public void setName(String name) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
    {
        // The read-only check comes before any storage call, so nothing is written in a read-only
        // module.
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        // The map holds just the changed key, so updateParameter changes only that attribute.
        Map<EParam,String> changes = new HashMap<EParam,String>();
        changes.put(EParam.Name,name);
        sharedInfo.access.updateParameter(id,changes);
        this.name = name;
    }

    public void setParamIndex(int paramIndex) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EParam,String> changes = new HashMap<EParam,String>();
        // The index is stored as a decimal string, so 2 becomes "2".
        changes.put(EParam.ParamIndex,Integer.toString(paramIndex));
        sharedInfo.access.updateParameter(id,changes);
        this.paramIndex = paramIndex;
    }

    public boolean isInput() throws AccessDeniedException
    {
        return isInput;
    }

    public void setAsInput(boolean input) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EParam,String> changes = new HashMap<EParam,String>();
        // The flag is stored as the text "true" or "false".
        changes.put(EParam.IsInput,Boolean.toString(input));
        sharedInfo.access.updateParameter(id,changes);
        this.isInput = input;
    }

    public String getDescription() throws AccessDeniedException
    {
        return description;
    }

    public void setDescription(String description) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EParam,String> changes = new HashMap<EParam,String>();
        changes.put(EParam.Description,description);
        sharedInfo.access.updateParameter(id,changes);
        this.description = description;
    }

    public DataType getDataType() throws AccessDeniedException
    {
        return dataType;
    }

    public void setDataType(DataType type) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EParam,String> changes = new HashMap<EParam,String>();
        // Storage keeps only the data type id. The field keeps the whole DataType object that was
        // passed in.
        changes.put(EParam.DataType,type.getId());
        sharedInfo.access.updateParameter(id,changes);
        this.dataType = type;
    }

    /**
    * Get the type of the parameter: Simple, Array or Secondary.
    * @return the type of the parameter.
    */
    public EParamType getType() throws AccessDeniedException
    {
        return type;
    }

    /**
    * Set the type of the parameter: Simple, Array or Secondary.
    * @param type the new type of the parameter.
    */
    public void setType(EParamType type) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EParam,String> changes = new HashMap<EParam,String>();
        // The stored value is the enum constant name ("Simple", "Array" or "Secondary"), so
        // renaming a constant changes what gets written.
        changes.put(EParam.Type,type.name());
        sharedInfo.access.updateParameter(id,changes);
        this.type = type;
    }
}
