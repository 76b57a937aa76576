package org.dornevia.api.filesystem;

import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

/**
 * Functionality to access to the file storage system.
 */
public interface FileSystemAccess{

    /**
     * Defines all the fields required of a file.
     * <p>The map specifies all the fields required to create a File/Folder
     * on the file Access. They're implemented as Key/Value Pairs of
     * this enumeration. The correspondent values aren't typed internally,
     * and are converted to Strings when sent to the FileAccess, stored
     * and read from it.</p>
     * <ul>
     * <li>Id: id of the file.</li>
     * <li>Name: Name of the file</li>
     * <li>CreationTime: The time this file was created.</li>
     * <li>Data: The actual data contained in this file.</li>
     * <li>State: Implementation specific state</li>
     * <li>Parent: Id of the parent File.</li>
     * </ul>
     */
    public enum EFile {
        /**
         * Id identifies the entity. Element methods pass it to getFile, updateFile and deleteFile,
         * and updateFile leaves it unchanged.
         */
        Id,
        /**
         * Name is matched exactly when used as a search criterion by searchFile. These classes do
         * not require names to be unique, which is why searches return a list.
         */
        Name,
        /**
         * CreationTime is read back with Timestamp.valueOf, so values need the form 'yyyy-mm-dd
         * hh:mm:ss[.fffffffff]'. Anything else reloads as time 0.
         */
        CreationTime,
        /**
         * Data holds the raw text of the content in the module's default format. File.getSize
         * reports the length of this string.
         */
        Data,
        /**
         * State is specific to the implementation, and Element.copy does not carry it over to the
         * new entity.
         */
        State,
	/**
	 * Parent holds the id of the containing Folder, and a null value marks an element without a
	 * parent. Folder.getContent filters on this field to list direct children.
	 */
	Parent,
    }
    
    /**
     * Get all files in this File System Access.
     * @return A list of Map<EFile, String> representing the Files.
     * @throws StorageCommunicationException Error accessing the data.
     */
    public List<Map<EFile, String>> getFiles ()throws StorageCommunicationException;
    
    /**
     * Get the subset of files that verify the given criteria.
     * @param criteria Map of criteria.
     * @return A list of Map<EFile, String> representing the Files.
     * @throws StorageCommunicationException Error accessing the data.
     */
    public List<Map<EFile, String>> getFilesThatVerify (Map<EFile, String> criteria)
								throws StorageCommunicationException;
    
    /**
     * Gets a file with an id.
     * @param fileId id of the file.
     * @return A Map<EFile, String> representing the files.
     * @throws ResourceNotFoundException The file isn't in the system.
     * @throws StorageCommunicationException Error accessing the data.
     * @throws AccessDeniedException Error accessing the data.
     */
    public Map<EFile, String> getFile (String fileId) throws ResourceNotFoundException,
								    StorageCommunicationException,
								    AccessDeniedException;
    
    /**
     * Adds a file to the filesystem.
     * @param file fields of the new file.
     * @return A Map<EFile, String> representing the added file.
     * @throws StorageCommunicationException Error adding the file.
     * @throws ResourceNotFoundException File entities required in the file weren't found.
     * @throws AccessDeniedException Error adding the file.
     */
    public Map<EFile, String> addFile (Map<EFile, String> file) throws StorageCommunicationException,
							ResourceNotFoundException,
							AccessDeniedException;
    
    
    /**
     * Updates a file given its id.
     * <p>
     * The id is unchanged.
     * </p>
     * @param fileId id of a file.
     * @param changes fields of the file to modify, with their new values.
     * @return the number of updated files.
     * @throws StorageCommunicationException Error updating the file.
     * @throws ResourceNotFoundException File entities required in the file weren't found.
     * @throws AccessDeniedException Error updating the file.
     */
    public int updateFile (String fileId,
			   Map<EFile, String> changes) throws StorageCommunicationException,
							      ResourceNotFoundException,
							      AccessDeniedException;
    
    /**
     * Deletes the file with the given id.
     * @param fileId id of a file
     * @return whether the file was deleted.
     * @throws ResourceNotFoundException File to delete not found.
     * @throws StorageCommunicationException Error deleting the file.
     * @throws AccessDeniedException Error deleting the file.
     */
    public boolean deleteFile (String fileId) throws ResourceNotFoundException,
						     StorageCommunicationException,
						     AccessDeniedException;

    /**
     * Deletes a set of files on the filesystem.
     * 
     * @param criteria
     * @return the number of deleted files.
     * @throws StorageCommunicationException Error deleting the files.
     * @throws AccessDeniedException Error deleting the files.
     */
    public int deleteFilesThatVerify(Map<EFile, String> criteria) throws StorageCommunicationException,
								     AccessDeniedException;

    /**
     * Makes the pending changes permanent.
     * @throws StorageCommunicationException in case of problems communicating
     * with the storage.
     */
    public void commit()throws StorageCommunicationException;

    /**
     * Discards the pending changes.
     * @throws StorageCommunicationException in case of problems communicating
     * with the storage.
     */
    public void rollback()throws StorageCommunicationException;

}
