package org.dornevia.api.filesystem;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.data.Data;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.IllegalFormatException;
import org.dornevia.api.exception.IncompatibleTypeException;
import org.dornevia.api.exception.LoaderImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

/**
 * File class. Represents a File inside the {@link FileSystemModule}.
 * <p>File is a subclass of {@link Element}. Files can <b>only</b> contain
 * a single Data. This relation is represented in the member {@link #data}.
 * @see Element </p>
 */
public class File extends Element{

    /**
     * Data contained by this file. Loaded lazily; once loaded, it is not
     * reloaded until explicitly requested by a call to {@link #reload()}.
     */
    protected Data data = null;
    
    /**
     * Creates a File
     * @param sharedInfo a pointer to a SharedInfo.
     * @param id id of the elment.
     * @param name name of the element.
     * @param parentId id of the parent folder.
     * @param creationTime creation time of the element.
     */
    protected File(SharedInfo sharedInfo, String id, String name,
		   String parentId, Date creationTime){
	// The category is always File for this class. The casts in FileSystemModule rely on that.
	super(sharedInfo, id, name, parentId, creationTime, Element.ECategory.File);

    }
    
    /***
     * Returns a handle to the data contained in this File.
     * @return a Data object containing the data of the file.
     */
    public Data readData() throws StorageCommunicationException,
				  ResourceNotFoundException,
				  IncompatibleTypeException,
				  IllegalFormatException,
				  LoaderImplementationException,
				  AccessDeniedException,
				  IOException {
        // Every call fetches and parses the stored data again and returns a new Data. The cached
        // data field is neither read nor set.
        Map<FileSystemAccess.EFile, String> entity;
        entity = sharedInfo.access.getFile(this.id);
	// Parsed with the module's default format, the same one saveData and newFile use to write the
	// raw content.
	return sharedInfo.DModule.newData(new StringReader(entity.get(FileSystemAccess.EFile.Data)), sharedInfo.defaultFormat);
    }
    
    /**
     * Get the data size. This is in format units, not bytes.
     * @throws AccessDeniedException if the data cannot be read.
     * @throws ResourceNotFoundException If the data is not present on the
     * storage.
     * @throws StorageCommunicationException on error communicating to
     * the storage.
     * @return the size of the data. 
     */
    public int getSize() throws ResourceNotFoundException,
			    StorageCommunicationException,
			    AccessDeniedException{
        Map<FileSystemAccess.EFile, String> entity;
        entity = sharedInfo.access.getFile(this.id);
	
	// The size is the length of the stored raw text in Java chars, so stored text "ACGT" gives 4.
	// An entity without a Data value makes this throw NullPointerException.
	return entity.get(FileSystemAccess.EFile.Data).length();
    }
    
    /**
     * Persist new data to the filesystem.
     *
     * @param data + contents of the file
     */
    public void saveData(Data data)throws AccessDeniedException,
					   IncompatibleTypeException,
					   StorageCommunicationException,
					   ResourceNotFoundException{
        if(sharedInfo.readOnly) {
            throw new AccessDeniedException("ReadOnly Module.");
        }
        Map<FileSystemAccess.EFile, String> changes;
        changes = new HashMap<FileSystemAccess.EFile, String>();
        // Data is turned into raw text in the default format, so readData can parse it back with
        // the same format.
        changes.put(FileSystemAccess.EFile.Data, data.getRawContent(sharedInfo.defaultFormat));

        // Same rule as setName: commit only when exactly one entity changed, otherwise roll back
        // without raising an exception.
        if(sharedInfo.access.updateFile(this.id, changes) == 1){
            sharedInfo.access.commit();
        }
	else{
	    sharedInfo.access.rollback();
        }
    }
    
    /**
     * @return DataType of the file.
     * @throws StorageCommunicationException in case of earror trying to
     * communicate with the sotrage.
     * @throws ResourceNotFoundException If there is no file with the specified
     * id.
     * @throws IncompatibleTypeException if the data is invalid for the
     * correspondent DataType.
     * @throws IllegalFormatException if the data is in an invalid format.
     * @throws IOException on error while writing data from the source.
     * @throws LoaderImplementationException If there was an error while loading
     * @throws AccessDeniedException If the file cannot be read.
     */
    public DataType getDataType() throws StorageCommunicationException,
					 ResourceNotFoundException,
					 IncompatibleTypeException,
					 IllegalFormatException,
					 IOException,
					 LoaderImplementationException,
					 AccessDeniedException
    {
	// Data needs to be load lazyly.
	if(data == null){	
	    // Loaded from storage on the first call only. Later calls, including calls after saveData,
	    // answer from the cached Data until reload() replaces it.
	    Map<FileSystemAccess.EFile, String> entity;
            entity = sharedInfo.access.getFile(this.id);
	    data = sharedInfo.DModule.newData(new StringReader(entity.get(FileSystemAccess.EFile.Data)), sharedInfo.defaultFormat);
	}
	return this.data.getDataType();
    }

    /**
     * Copies this element's contents to a new Element, with name {@code name}
     * in Folder {@code dropTarget}. It doesn't invoke the {@link #reload()} method
     * neither changes any of the current object's values.
     * @param dropTarget
     * @return -
     * @throws AccessDeniedException If the module is marked Read Only.
     * @throws StorageCommunicationException on error sending the changes to
     * the storage.
     * @throws ResourceNotFoundException If the data is not present on the
     * storage.
     * @throws IncompatibleTypeException if the data is invalid for the
     * correspondent DataType.
     * @throws IllegalFormatException if the data is in an invalid format.
     * @throws IOException on error while writing data from the source.
     * @throws LoaderImplementationException If there was an error while loading
     * the new Element using the supplied information.
     */
    @Override
    public File copy(Folder dropTarget, String name)
	throws AccessDeniedException,
	       StorageCommunicationException,
	       ResourceNotFoundException,
	       IncompatibleTypeException,
	       IllegalFormatException,
	       IOException,
	       LoaderImplementationException
    {
        // This only narrows the return type. The object itself comes from parsing the stored copy.
        return (File)super.copy(dropTarget, name);
    }
    
    /**
     * Copies this element's contents to a new Element, with the same name as
     * this element.
     * @param dropTarget
     * @return -
     * @throws AccessDeniedException If the module is marked Read Only.
     * @throws StorageCommunicationException on error sending the changes to
     * the storage.
     * @throws ResourceNotFoundException If the data is not present on the
     * storage.
     * @throws IncompatibleTypeException if the data is invalid for the
     * correspondent DataType.
     * @throws IllegalFormatException if the data is in an invalid format.
     * @throws IOException on error while writing data from the source.
     * @throws LoaderImplementationException If there was an error while loading
     * the new Element using the supplied information.
     */
    @Override
    public File copy(Folder dropTarget)
	throws AccessDeniedException,
	       StorageCommunicationException,
	       ResourceNotFoundException,
	       IncompatibleTypeException,
	       IllegalFormatException,
	       IOException,
	       LoaderImplementationException
    {
        return (File)super.copy(dropTarget);
    }
    
    /**
     * Copies this element's contents to a new Element, in the same Folder
     * as this element with name {@code name}.
     * It doesn't invoke the {@link #reload()} method and
     * neither changes any of the current object's values.
     * @return -
     * @throws AccessDeniedException If the module is marked Read Only.
     * @throws StorageCommunicationException on error sending the changes to
     * the storage.
     * @throws ResourceNotFoundException If the data is not present on the
     * storage.
     * @throws IncompatibleTypeException if the data is invalid for the
     * correspondent DataType.
     * @throws IllegalFormatException if the data is in an invalid format.
     * @throws IOException on error while writing data from the source.
     * @throws LoaderImplementationException If there was an error while loading
     * the new Element using the supplied information.
     */
    @Override
    public File copy(String name)
	throws AccessDeniedException,
	       StorageCommunicationException,
	       ResourceNotFoundException,
	       IncompatibleTypeException,
	       IllegalFormatException,
	       IOException,
	       LoaderImplementationException
    {
        return (File)super.copy(name);
    }

    /**
     * Reloads this Element's contents, including its data. After the method
     * executes, the object is a copy of the entity representation on the
     * storage, overriding any modifications applied previously.
     * @throws StorageCommunicationException on error sending the changes to
     * the storage.
     * @throws ResourceNotFoundException If the file is not present on the
     * storage.
     * @throws IncompatibleTypeException if the data is invalid for the
     * correspondent DataType.
     * @throws IllegalFormatException if the data is in an invalid format.
     * @throws IOException on error while writing data from the source.
     * @throws LoaderImplementationException If the data could not be successfully
     * loaded from the storage.
     * @throws AccessDeniedException If the file cannot be read.
     */
    @Override
    public void reload() throws StorageCommunicationException,
			     ResourceNotFoundException,
			     IncompatibleTypeException,
			     IllegalFormatException,
			     IOException,
			     LoaderImplementationException,
			     AccessDeniedException
    {
        Map<FileSystemAccess.EFile, String> entity;
        entity = sharedInfo.access.getFile(this.id);
	
	// Every field is replaced from storage, including the id.
	this.id = entity.get(FileSystemAccess.EFile.Id);
	this.name = entity.get(FileSystemAccess.EFile.Name);
	this.parentId = entity.get(FileSystemAccess.EFile.Parent);
	// Cleared because parentId may have changed. getParentFolder() resolves it again when needed.
	this.parent = null;//LazyLoad.
	// Data is parsed eagerly here, unlike in getDataType(). If parsing throws, id, name and
	// parentId have already been replaced, while creationTime keeps its old value.
	this.data = sharedInfo.DModule.newData(new StringReader(entity.get(FileSystemAccess.EFile.Data)),
				 sharedInfo.defaultFormat);

	try{
	    // Timestamp.valueOf needs the form 'yyyy-mm-dd hh:mm:ss[.fffffffff]' and throws
	    // IllegalArgumentException for other text and for null. A missing or malformed creation
	    // time therefore becomes time 0 with a warning instead of failing the reload.
	    this.creationTime = Timestamp.valueOf(entity.get(FileSystemAccess.EFile.CreationTime));
	}
	catch (IllegalArgumentException ex){
	    sharedInfo.logger.warn("DataType: "+this.id+". The creation time must have "+
		"the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
	    this.creationTime = new Timestamp(0);
	}
    }
    
}
