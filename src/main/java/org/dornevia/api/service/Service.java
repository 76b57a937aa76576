package org.dornevia.api.service;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.service.ServiceAccess.EOperation;
import org.dornevia.api.service.ServiceAccess.EService;
import org.dornevia.api.util.FilterList;

/**
* The Service class is a representation for a web service.
* Each service has an id, name, description and a WSDL file. The id only
* represents the instance service.
*/

public class Service
{
    /**
     * Fields cache one stored service row. Setters write to storage first and update the field
     * only after the call returns.
     */
    protected SharedInfo sharedInfo;
    protected String id, name, doc, description;
    protected Date creationTime;
    protected float version;
    /**
     * Null here means the WSDL has not been loaded yet; getWSDL then fetches it on demand.
     */
    protected String wsdl;

    /**
    * Builds a new Service.
    * This method should only be use internally by other API components.
    * @param sharedInfo the shared information between Instances.
    * @param id the id of the Service.
    * @param name the name of the Service.
    * @param doc the javadoc of the Service.
    * @param description the description of the Service.
    * @param creationTime the creation time of the WSDL file.
    * @param version the version.
    * @param wsdl the WSDL file of the Service. This attribute value is lazy-loaded.
    */
    protected Service(SharedInfo sharedInfo, String id, String name, String doc,
        String description, Date creationTime, float version, String wsdl)
    {
        this.sharedInfo = sharedInfo;
        this.id = id;
        this.name = name;
        this.doc = doc;
        this.description = description;
        this.creationTime = creationTime;
        this.version = version;
        this.wsdl = wsdl;
    }

    public String getId() throws AccessDeniedException
    {
        return id;
    }

    public String getName() throws AccessDeniedException
    {
        return name;
    }

    public void setName(String name) throws StorageCommunicationException,
        ResourceNotFoundException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EService,String> changes = new HashMap<EService,String>();
        changes.put(EService.Name,name);
        sharedInfo.access.updateService(id,changes);
        this.name = name;
    }

    public String getDoc() throws AccessDeniedException
    {
        return doc;
    }

    public void setDoc(String doc) throws StorageCommunicationException,
        ResourceNotFoundException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EService,String> changes = new HashMap<EService,String>();
        changes.put(EService.Doc,doc);
        sharedInfo.access.updateService(id,changes);
        this.doc = doc;
    }

    public String getDescription() throws AccessDeniedException
    {
        return description;
    }

    public void setDescription(String description) throws StorageCommunicationException,
        ResourceNotFoundException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EService,String> changes = new HashMap<EService,String>();
        changes.put(EService.Description,description);
        sharedInfo.access.updateService(id,changes);
        this.description = description;
    }

    /**
    * Get the creation time of the Service.
    * @return the date of the creation time.
    */
    public Date getCreationTime() throws AccessDeniedException
    {
        return creationTime;
    }

    /**
    * Get the version of the Service.
    * @return the version.
    */
    public float getVersion() throws AccessDeniedException
    {
        return version;
    }

    public String getWSDL() throws StorageCommunicationException,
        ResourceNotFoundException, AccessDeniedException
    {
        // A cached WSDL is returned without touching storage. When it is null, reload refreshes
        // every field, not just this one, and if storage also has no WSDL the next call reloads
        // again.
        if (wsdl != null)
            return wsdl;

        // reload may throw ResourceNotFoundException if the service no longer exists in storage.
        reload();
        return wsdl;
    }

    public void setWSDL(String wsdl) throws StorageCommunicationException,
        ResourceNotFoundException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EService,String> changes = new HashMap<EService,String>();
        changes.put(EService.WSDL,wsdl);
        sharedInfo.access.updateService(id,changes);
        this.wsdl = wsdl;
    }

    /**
    * Get the operations of the service.
    * @return a FilterList of Operations allowing filtering on the list.
    */
    public FilterList<Operation> getOperations() throws StorageCommunicationException, AccessDeniedException
    {
        Map<EOperation,String> constraints = new HashMap<EOperation,String>();
        constraints.put(EOperation.Service,id);
        List<Map<EOperation,String>> ops = 
            sharedInfo.access.getOperationsThatVerify(constraints);

        // A null list from storage is reported as a communication failure. An empty list is passed
        // on to parsing.
        if (ops == null)
            throw new StorageCommunicationException("Service without operations.");

        return sharedInfo.parseOperation(ops);
    }

    /**
    * Create an Operation for this Service.
    * @param name the name of the Operation.
    * @param description the description of the Operation.
    */
    public void addOperation(String name, String description) throws StorageCommunicationException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        Map<EOperation,String> operation = new HashMap<EOperation,String>();
        operation.put(EOperation.Name,name);
        operation.put(EOperation.Description,description);
        operation.put(EOperation.Service,id);
        // The row returned by storage is discarded. Call getOperations to obtain the new
        // Operation.
        sharedInfo.access.addOperation(operation);
    }

    /**
    * Delete an operation from the system.
    * @param id the operation id.
    */
    public void delOperation(String id) throws StorageCommunicationException,
        ResourceNotFoundException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        // This uses the parameter id, which shadows the field, so it deletes the given operation
        // and not this service.
        sharedInfo.access.deleteOperation(id);
    }

    public void delete() throws StorageCommunicationException,
        ResourceNotFoundException, AccessDeniedException
    {
        if (sharedInfo.readOnly)
            throw new AccessDeniedException("ReadOnly Module.");

        // The fields are not cleared afterwards, so this object still holds the deleted service's
        // values.
        sharedInfo.access.deleteService(id);
    }

    /**
    * Load information about the service from the storage of the system.
    * This method should be used to refresh the information about the service.
    */
    public void reload() throws StorageCommunicationException,
        ResourceNotFoundException, AccessDeniedException
    {
        // Every cached field is overwritten from the stored row, including id.
        Map<EService,String> service = sharedInfo.access.getService(id);
        id = service.get(EService.Id);
        name = service.get(EService.Name);
        doc = service.get(EService.Doc);
        description = service.get(EService.Description);
        wsdl = service.get(EService.WSDL);

        try
        {
            // Timestamp.valueOf expects 'yyyy-mm-dd hh:mm:ss[.fffffffff]'. Text in any other form
            // ends up in the catch block below.
            creationTime = Timestamp.valueOf(service.get(EService.CreationTime));
        }
        catch (IllegalArgumentException e)
        {
            sharedInfo.logger.warn("Service: " + id + ". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
            // On a bad value the time falls back to the epoch instant instead of failing the whole
            // reload.
            creationTime = new Timestamp(0);
        }

        try
        {
            // For example, "1.5" becomes 1.5f. Text that is not a number falls back to 0 after a
            // logged warning.
            version = Float.parseFloat(String.valueOf(service.get(EService.Version)));
        }
        catch (NumberFormatException e)
        {
            sharedInfo.logger.warn("Service: " + id + ". The version must be a float number.");
            version = 0;
        }
    }

    /**
    * Two services are the same when their ids are, so a set of services holds each one once.
    */
    public boolean equals(Object o)
    {
        return o instanceof Service && Objects.equals(id, ((Service) o).id);
    }

    public int hashCode()
    {
        return Objects.hashCode(id);
    }
}
