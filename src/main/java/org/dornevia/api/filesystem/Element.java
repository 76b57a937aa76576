package org.dornevia.api.filesystem;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.IllegalFormatException;
import org.dornevia.api.exception.IncompatibleTypeException;
import org.dornevia.api.exception.LoaderImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

/**
 * Abstraction of a File-System Element.
 * <p>An Element can have different categories:</p>
 * <ul>
 * <li>{@link Folder}</li>
 * <li>{@link File}</li>
 * </ul>
 * <p>The File/Folder structure is implemented using the {@link #category} field
 * and {@link #parentId}. This means there's no real Tree structure.</p>
 */
public abstract class Element {

    /**
     * Element categories.
     */
    public enum ECategory{
        /**
         * File category.
         */
        File,
        /**
         * Folder category.
         */
        Folder,
    }

    /**
     * All objects created by a file system module have a reference to
     * the shared info.
     */
    protected SharedInfo sharedInfo;

    /**
     * Id of the element. The string that uniquely identifies the element on the
     * system.
     */
    protected String id;
    
    /**
     * Name of the element. The physical name of the Element
     */
    protected String name;
    
    /**
     * The time this element was created on the system.
     */
    protected Date creationTime;
    
    /**
     * Id of the Folder Element this element is a child of.
     */
    protected String parentId;
    
    /**
     * The category of the element. It can be one of the following
     * <ul>
     * <li>{@link Element.ECategory#File}</li>
     * <li>{@link Element.ECategory#Folder}</li>
     * </ul>
     * This field cannot be changed once the object has been created.
     */
    protected ECategory category;
    
    /**
     * Parent Element of this element. Loaded lazily, so it is null until
     * {@link #getParentFolder()} resolves it.
     */
    protected Folder parent;

    /**
     * Constructor.
     * Most fields are copied. Except for data and parent. Those fields can be
     * searched using function calls if and when they are needed.
     * @param sharedInfo shared info.
     * @param id id of the Element.
     * @param name name of the Element.
     * @param parent id of the parent of this element.
     * @param creationTime time of the creation of this element.
     * @param category category of this element.
     */
    protected Element(SharedInfo sharedInfo, String id, String name,
		   String parent, Date creationTime, ECategory category){
        // The fields are stored exactly as given, and no storage call is made here. No method
        // below reassigns category, so it stays fixed for the object's life.
        this.sharedInfo = sharedInfo;
        this.id = id;
        this.name = name;
	this.parentId = parent;
	this.creationTime = creationTime;
	this.category = category;

	//Lazy eval of parent Folder.
	this.parent = null;
    }

    /**
     * Returns if this Element is a File or a Folder.
     * @return a {@link Element.ECategory}
     */
    public ECategory getCategory(){
	return this.category;
    }
    
    /**
     * Returns the id of this element. The string that uniquely identifies
     * the element on the system.
     * @return a String. 
     */
    public String getId(){
        return this.id;
    }
    
    /**
     * Returns the file name of this element.
     * @return a String.
     */
    public String getName(){
        return this.name;
    }
    
    /**
     * Sets the name of this element.<br>
     * @param name new name.
     * @throws AccessDeniedException If the module is marked Read Only.
     * @throws StorageCommunicationException on error sending the changes to
     * the storage.
     * @throws ResourceNotFoundException If the file is not present on the
     * storage.
     */
    public void setName(String name) throws AccessDeniedException,
				     StorageCommunicationException,
				     ResourceNotFoundException{
        // The read-only check runs before any change is built, so a rename in a read-only module
        // never reaches the storage.
        if(sharedInfo.readOnly) {
            throw new AccessDeniedException("ReadOnly Module.");
        }
        Map<FileSystemAccess.EFile, String> changes;
        changes = new HashMap<FileSystemAccess.EFile, String>();
        changes.put(FileSystemAccess.EFile.Name, name);
	
        // Commit only when exactly one entity was updated. If zero or several were updated, the
        // change is rolled back, the local name is kept, and no exception is raised.
        if(sharedInfo.access.updateFile(this.id, changes) == 1){
            sharedInfo.access.commit();
            // The cached name changes only after commit returns. If commit throws, the object
            // keeps its old name.
            this.name = name;
        }
	else{
            sharedInfo.access.rollback();
        }
    }

    /**
     * Returns a date representing the date of creation of this element.
     * @return a java.util.Date containing the creation time of the element.
     */
    public Date getCreationTime(){
	return this.creationTime;
    }
    
    /**
     * Returns the parent Folder Element of this File.
     * @return a Folder Element, or null if this element has no parent.
     * @throws ResourceNotFoundException If there is no File with the given id.
     * @throws StorageCommunicationException on error retrieving
     * the data from the storage.
     * @throws AccessDeniedException if the File cannot be read.
     */
    public Folder getParentFolder() throws ResourceNotFoundException,
					   StorageCommunicationException,
					   AccessDeniedException{
	
        // A parent resolved earlier is reused without asking the storage again. reload() clears
        // it, because parentId may have changed.
        if(this.parent != null){
            return this.parent;
        }
	
        // A null parentId marks an element with no parent, which is the top of its path.
        if(this.parentId == null){
            return null;
        }
	
	// The assignment caches the Folder, so later calls do not fetch it again. This includes the
	// second call in pwd().
	return parent = sharedInfo.parseFolder(sharedInfo.access.getFile(parentId));
    }

    /**
     * Returns this element's full path, a concatenation of parent elements
     * names.
     * @return the full path as a String.
     * @throws ResourceNotFoundException if a file on the path could not be found.
     * @throws StorageCommunicationException on error when trying to
     * communicate with the storage.
     * @throws AccessDeniedException if a file on the path cannot be read.
     */
    public String pwd() throws ResourceNotFoundException,
			       StorageCommunicationException,
			       AccessDeniedException{

        // Builds the path by recursion, with one storage fetch per ancestor not yet cached. For an
        // element "b" in folder "a", where "a" has no parent, the result is "/a/b". Parent links
        // must not form a cycle, or the recursion runs until the stack overflows.
        if(this.getParentFolder() == null){
            return "/" + this.name;
        }
        // This getParentFolder() call returns the Folder cached by the check above. The store's
        // root is named "", so its path "/" already ends in the separator.
        return this.getParentFolder().pwd().replaceFirst("/$", "") + "/" + this.name;
    }
    
    /**
     * Moves this Element to the Folder dropTarget.
     * @param dropTarget
     * @throws AccessDeniedException If the module is marked Read Only.
     * @throws StorageCommunicationException on error sending the changes to
     * the storage.
     * @throws ResourceNotFoundException If the data is not present on the
     * storage.
     */
    public void move(Folder dropTarget) throws AccessDeniedException,
					       StorageCommunicationException,
					       ResourceNotFoundException{
        // dropTarget must not be null. Only its id is sent, as the new Parent value.
        if(sharedInfo.readOnly) {
            throw new AccessDeniedException("ReadOnly Module.");
        }
        Map<FileSystemAccess.EFile, String> changes;
        changes = new HashMap<FileSystemAccess.EFile, String>();
	changes.put(FileSystemAccess.EFile.Parent, dropTarget.getId());
        if(sharedInfo.access.updateFile(this.id, changes) == 1){
            sharedInfo.access.commit();
            this.parentId = dropTarget.getId();
            this.parent = dropTarget;
        }
	else{
            sharedInfo.access.rollback();
        }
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
    public Element copy(Folder dropTarget, String name)
	throws AccessDeniedException,
	       StorageCommunicationException,
	       ResourceNotFoundException,
	       IncompatibleTypeException,
	       IllegalFormatException,
	       IOException,
	       LoaderImplementationException
    {
        if(sharedInfo.readOnly) {
            throw new AccessDeniedException("ReadOnly Module.");
        }
        // The copy takes Data from the stored entity, not from anything loaded into this object,
        // so it reflects what is stored now.
        Map<FileSystemAccess.EFile, String> entity;
        entity = sharedInfo.access.getFile(this.id);
        Map<FileSystemAccess.EFile, String> copy;
        // Only Parent, Name and Data are sent. The source's Id, CreationTime and State are not
        // carried over.
        copy = new HashMap<FileSystemAccess.EFile, String>();
	copy.put(FileSystemAccess.EFile.Parent, dropTarget.getId());
        copy.put(FileSystemAccess.EFile.Name, name);
	copy.put(FileSystemAccess.EFile.Data, entity.get(FileSystemAccess.EFile.Data));
        // The result is built from the map addFile returns, so its type follows the stored entity.
        // The subclass overrides narrow it by cast.
        return sharedInfo.parseElement(sharedInfo.access.addFile(copy));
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
    public Element copy(Folder dropTarget)
	throws AccessDeniedException,
	       StorageCommunicationException,
	       ResourceNotFoundException,
	       IncompatibleTypeException,
	       IllegalFormatException,
	       IOException,
	       LoaderImplementationException
    {
        if(sharedInfo.readOnly) {
            throw new AccessDeniedException("ReadOnly Module.");
        }
	Map<FileSystemAccess.EFile, String> entity;
        entity = sharedInfo.access.getFile(this.id);
        Map<FileSystemAccess.EFile, String> copy;
        copy = new HashMap<FileSystemAccess.EFile, String>();
	copy.put(FileSystemAccess.EFile.Parent, dropTarget.getId());
        // This is the same as the two-argument copy, with this.name as the new name.
        copy.put(FileSystemAccess.EFile.Name, this.name);
	copy.put(FileSystemAccess.EFile.Data, entity.get(FileSystemAccess.EFile.Data));
        return sharedInfo.parseElement(sharedInfo.access.addFile(copy));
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
    public Element copy(String name)
	throws AccessDeniedException,
	       StorageCommunicationException,
	       ResourceNotFoundException,
	       IncompatibleTypeException,
	       IllegalFormatException,
	       IOException,
	       LoaderImplementationException
    {
        if(sharedInfo.readOnly) {
            throw new AccessDeniedException("ReadOnly Module.");
        }
        Map<FileSystemAccess.EFile, String> entity;
        entity = sharedInfo.access.getFile(this.id);
        Map<FileSystemAccess.EFile, String> copy;
        copy = new HashMap<FileSystemAccess.EFile, String>();
	// Uses the cached parentId, which is the value from construction or the last reload(). For an
	// element with no parent, the Parent value sent is null.
	copy.put(FileSystemAccess.EFile.Parent, parentId);
        copy.put(FileSystemAccess.EFile.Name, name);
	copy.put(FileSystemAccess.EFile.Data, entity.get(FileSystemAccess.EFile.Data));
        return sharedInfo.parseElement(sharedInfo.access.addFile(copy));
    }

    
    /**
     * Deletes this element from the system.
     * @throws AccessDeniedException If the module is marked Read Only.
     * @throws ResourceNotFoundException If the file is not present on the
     * storage.
     * @throws StorageCommunicationException on error sending the changes to
     * the storage.
     */
    public void delete()throws AccessDeniedException,
			       ResourceNotFoundException,
			       StorageCommunicationException{
        if(sharedInfo.readOnly) {
            throw new AccessDeniedException("ReadOnly Module.");
        }
        // Commit runs whenever deleteFile returns without throwing.
        sharedInfo.access.deleteFile(this.id);
        sharedInfo.access.commit();
    }
    
    /**
     * Reloads this Element's contents. If this Element is a File, this
     * method also reloads its data. After the method executes, the object
     * is a copy of the entity representation on the storage, overriding any
     * modifications applied previously.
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
    public abstract void reload() throws StorageCommunicationException,
					 ResourceNotFoundException,
					 IncompatibleTypeException,
					 IllegalFormatException,
					 IOException,
					 LoaderImplementationException,
					 AccessDeniedException;
    
}
