package org.dornevia.api.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dornevia.api.datatype.DataType;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.service.ServiceAccess.EParam;
import org.dornevia.api.service.ServiceAccess.EParamType;

/**
* The SecondaryParameter class is a representation for a web service operation secondary parameter.
* Each secondary parameter has the attributes that defines a parameter plus additional attributes
* usefull to indicate secondary information about the parameter: maximumValue, minimumValue,
* defaultValue and allowedValues.
*/

public class SecondaryParameter extends Parameter
{
    /**
     * These bounds and the default are kept as plain strings. Nothing here parses them or compares
     * them with each other.
     */
    protected String minimumValue, maximumValue, defaultValue;
    /**
     * The list given to the constructor or setter is held as the same object, not a copy.
     */
    protected List<String> allowedValues;

    /**
    * Creates a new SecondaryParameter.
    * This constructor has all attributes plus additional maximumValue, minimumValue,
    * defaultValue and allowedValues.
    * @param sharedInfo the shared information between Instances.
    * @param id the id of the SecondaryParameter.
    * @param type the type of the SecondaryParameter.
    * @param name the name of the SecondaryParameter.
    * @param isInput if the SecondaryParameter belongs to the input pipeline of attributes or not.
    * @param paramIndex the index in the pipeline of the input attributes.
    * @param description the description of the SecondaryParameter.
    * @param dataType the dataType of the SecondaryParameter.
    * @param minimumValue the minimum value allowed.
    * @param maximumValue the maximum value allowed.
    * @param defaultValue the default value for the parameter.
    * @param allowedValues the allowed values for the parameter.
    */
    protected SecondaryParameter(SharedInfo sharedInfo, String id, String name, boolean isInput,
        EParamType type, int paramIndex, String description, DataType dataType,
        String minimumValue, String maximumValue, String defaultValue, List<String> allowedValues)
    {
        // The common parameter attributes are set by Parameter. Only the four extra attributes are
        // stored here.
        super(sharedInfo,id,name,isInput,type,paramIndex,description,dataType);
        this.minimumValue = minimumValue;
        this.maximumValue = maximumValue;
        this.defaultValue = defaultValue;
        this.allowedValues = allowedValues;
    }

    public String getMinimumValue() throws AccessDeniedException
    {
        return minimumValue;
    }

    public void setMinimumValue(String minimumValue) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EParam,String> changes = new HashMap<EParam,String>();
        // A null value is put into the map and passed to storage as is.
        changes.put(EParam.MinimumValue,minimumValue);
        sharedInfo.access.updateParameter(id,changes);
        this.minimumValue = minimumValue;
    }

    public String getMaximumValue() throws AccessDeniedException
    {
        return maximumValue;
    }

    public void setMaximumValue(String maximumValue) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EParam,String> changes = new HashMap<EParam,String>();
        changes.put(EParam.MaximumValue,maximumValue);
        sharedInfo.access.updateParameter(id,changes);
        this.maximumValue = maximumValue;
    }

    public String getDefaultValue() throws AccessDeniedException
    {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EParam,String> changes = new HashMap<EParam,String>();
        changes.put(EParam.DefaultValue,defaultValue);
        sharedInfo.access.updateParameter(id,changes);
        this.defaultValue = defaultValue;
    }

    public List<String> getAllowedValues() throws AccessDeniedException
    {
        // Returns the same list object held in the field.
        return allowedValues;
    }

    public void setAllowedValues(List<String> allowedValues) throws StorageCommunicationException,
        ResourceNotFoundException, AccessDeniedException
    {
        // Allowed values are written through their own storage call, separate from
        // updateParameter. The field changes only after that call returns.
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        sharedInfo.access.setParameterAllowedValues(id,allowedValues);
        this.allowedValues = allowedValues;
    }
}
