package org.dornevia.api.filesystem;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.IllegalFormatException;
import org.dornevia.api.exception.IncompatibleTypeException;
import org.dornevia.api.exception.LoaderImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.util.FilterList;

/**
 * Folder class. Represents a <i>Folder</i> inside a module.
 * <blockquote>Note: Although no limitation exists neither in the design nor the
 * implementation to the <i>depth</i> of the Folder tree, this might be a limitation
 * in underlying storage. At least the {@link #pwd()} function might have a maximum
 * size.</blockquote>
 * <p>Folder is a subclass of {@link Element}. Folders can <b>only</b> contain
 * other Elements, either Files or Folders representing subdirectories of a
 * real file system. The link between a Folder and it's subdirectories is
 * represented by the fields that include the parent's Folder id.</p>
 */
public class Folder extends Element {

    /**
     * Constructor for a Folder.
     * @param sharedInfo Reference to a {SharedInfo}.
     * @param id id of the element.
     * @param name name of the element.
     * @param parentId id of the parent of the element.
     * @param creationTime creation time of the element.
     */
    protected Folder(SharedInfo sharedInfo, String id, String name,
	   String parentId, Date creationTime) {
	// The category is always Folder for this class. The casts in FileSystemModule rely on that.
	super(sharedInfo, id, name, parentId, creationTime, Element.ECategory.Folder);
    }

    /**
     * Retrieves all elements from this folder.
     * @return a list of Elements that have this Folder as parent.
     * @throws StorageCommunicationException Error accessing the
     * file storage.
     * @throws IllegalFormatException if the data is in an invalid format.
     * @throws IOException on error while writing data from the source.
     * @throws LoaderImplementationException If there was an error while loading
     * the new Element using the supplied information.
     */
    public FilterList<Element> getContent ()
			  throws StorageCommunicationException,
				 IllegalFormatException,
				 IOException,
				 LoaderImplementationException
    {
	Map<FileSystemAccess.EFile, String> c;
        c = new HashMap<FileSystemAccess.EFile, String>();
        // Matches only direct children by their Parent id, Files and Folders alike. Deeper
        // descendants need further getContent calls on the child Folders.
        c.put(FileSystemAccess.EFile.Parent,         id);
        // Nothing is cached, so each call queries the storage again.
        return sharedInfo.parseElement(sharedInfo.access.getFilesThatVerify(c));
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
     * correspondent DataType. (Files).
     * @throws IllegalFormatException if the data is in an invalid format.
     * (Files).
     * @throws IOException on error while writing data from the source.
     * (Files).
     * @throws LoaderImplementationException If there was an error while loading
     * the new Element using the supplied information.
     */
    @Override
    public Folder copy(Folder dropTarget, String name)
	throws AccessDeniedException,
	       StorageCommunicationException,
	       ResourceNotFoundException,
	       IncompatibleTypeException,
	       IllegalFormatException,
	       IOException,
	       LoaderImplementationException
    {
        // Element.copy adds a single entity, so the new Folder starts without any of this Folder's
        // children.
        return (Folder)super.copy(dropTarget, name);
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
     * correspondent DataType. (Files).
     * @throws IllegalFormatException if the data is in an invalid format.
     * (Files).
     * @throws IOException on error while writing data from the source.
     * (Files).
     * @throws LoaderImplementationException If there was an error while loading
     * the new Element using the supplied information.
     */
    @Override
    public Folder copy(Folder dropTarget)
	throws AccessDeniedException,
	       StorageCommunicationException,
	       ResourceNotFoundException,
	       IncompatibleTypeException,
	       IllegalFormatException,
	       IOException,
	       LoaderImplementationException
    {
        // As with the other copies, only this Folder's own entity is added, and its children stay
        // where they are.
        return (Folder)super.copy(dropTarget);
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
    public Folder copy(String name)
	throws AccessDeniedException,
	       StorageCommunicationException,
	       ResourceNotFoundException,
	       IncompatibleTypeException,
	       IllegalFormatException,
	       IOException,
	       LoaderImplementationException
    {
        // The copy is placed under the cached parentId, so a Folder without a parent is copied
        // with a null Parent.
        return (Folder)super.copy(name);
    }

    /**
     * Reloads this Element's contents. After the method executes, the object
     * is a copy of the entity representation on the storage, overriding any
     * modifications applied previously.
     * @throws StorageCommunicationException on error sending the changes to
     * the storage.
     * @throws ResourceNotFoundException If the file is not present on the
     * storage.
     * @throws AccessDeniedException If the folder cannot be read.
     */
    @Override
    public void reload() throws ResourceNotFoundException,
				StorageCommunicationException,
				AccessDeniedException
    {
        // Same as File.reload, but without data. Every field is replaced from the stored entity.
        Map<FileSystemAccess.EFile, String> entity;
        entity = sharedInfo.access.getFile(this.id);
	
	// The id is replaced with the stored value as well.
	this.id = entity.get(FileSystemAccess.EFile.Id);
	this.name = entity.get(FileSystemAccess.EFile.Name);
	this.parentId = entity.get(FileSystemAccess.EFile.Parent);
	// Cleared because parentId may have changed. getParentFolder() fetches the parent again when
	// needed.
	this.parent = null;//LazyLoad.

	try{
	    // A missing creation time, or one not in the form 'yyyy-mm-dd hh:mm:ss[.fffffffff]', makes
	    // Timestamp.valueOf throw IllegalArgumentException. The value is then replaced by time 0
	    // with a warning instead of failing the reload.
	    this.creationTime = Timestamp.valueOf(entity.get(FileSystemAccess.EFile.CreationTime));
	}
	catch (IllegalArgumentException ex){
	    sharedInfo.logger.warn("DataType: "+this.id+". The creation time must have "+
		"the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
	    this.creationTime = new Timestamp(0);
	}
    }
    
}
