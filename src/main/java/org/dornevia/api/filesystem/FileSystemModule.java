package org.dornevia.api.filesystem;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.data.Data;
import org.dornevia.api.data.DataModule;
import org.dornevia.api.data.format.Format;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.AccessImplementationException;
import org.dornevia.api.exception.FormatImplementationException;
import org.dornevia.api.exception.IllegalFormatException;
import org.dornevia.api.exception.IncompatibleTypeException;
import org.dornevia.api.exception.LoaderImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.util.Filter;
import org.dornevia.api.util.FilterList;
import org.dornevia.api.util.Util;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Module to access an implementation of a file system storage.
 * <p>This class per se doesn't store data, it is a tool to access file
 * storage by providing a handle to the File objects present in the storage.
 * Each File and Folder have an unique id that's used to fetch them from
 * the storage.</p>
 * <p>The storage itself is accessed through a {@link FileSystemAccess}
 * implementation selected by the configuration.</p>
 */
public class FileSystemModule {

    /**
     * Options a caller can select to change what kind of information is
     * stored in the persistence, and what is discarded.
     */
    public static enum EPersistenceConfig {
    }

    /**
     * All objects created by a file system module have a reference to
     * the shared info.
     */
    protected SharedInfo         sharedInfo;

    /**
     * Constructor without configuration, for subclasses.
     */
    protected FileSystemModule() {
    }

    /**
     * Creates the shared info and links it to the given {@link DataModule}.
     * @param dm {@link DataModule} to be linked with this FileSystemModule.
     */
    protected FileSystemModule(DataModule dm) {
	// Each module gets its own SharedInfo. Every Element it creates holds this same instance, so
	// readOnly, access and defaultFormat, set later, apply to all of them.
	sharedInfo = new SharedInfo();
	sharedInfo.logger = Logger.getLogger(FileSystemModule.class.getName());
        sharedInfo.logger.info("File System Module");
        sharedInfo.DModule = dm;
    }
    
    /**
     * FileSystemModule constructor. Throws an IllegalArgumentException when it's
     * not possible to load the config. 
     * @param config_file Configuration file location.
     * @param dm {@link DataModule} to be linked with this FileSystemModule.
     * @throws FileNotFoundException if the config file cannot be found.
     * @throws IOException if there was a problem reading the config file.
     * @throws AccessImplementationException if the working {@link FileSystemAccess}
     * implementation cannot be found.
     * @throws FormatImplementationException if no working Format implementation for the
     * default format can be found.
     */
    public FileSystemModule(String config_file, DataModule dm) throws FileNotFoundException,
                                                      IOException,
						      AccessImplementationException,
						      FormatImplementationException
    {
	// FileReader throws FileNotFoundException when the path cannot be opened, before any other
	// setup happens.
	this(new FileReader(config_file), dm);
    }
    
    /**
     * FileSystemModule constructor. Throws an IllegalArgumentException when it's
     * not possible to load the config. 
     * @param config_file Reader of the configuration.
     * @param dm {@link DataModule} to be linked with this FileSystemModule.
     * @throws IOException if there was a problem reading the config file.
     * @throws AccessImplementationException if the working {@link FileSystemAccess}
     * implementation cannot be found.
     * @throws FormatImplementationException if no working Format implementation for the
     * default format can be found.
     */
    public FileSystemModule(Reader config_file, DataModule dm) throws IOException,
                                                      AccessImplementationException,
						      FormatImplementationException
    {
        // this(dm) runs first, so sharedInfo and its logger exist before the configuration is
        // read.
        this(dm);
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc;
        // Malformed XML surfaces as IllegalArgumentException, as the Javadoc states. An
        // IOException from the reader passes straight through.
        try {
            doc = builder.build(config_file);
        } catch (JDOMException ex) {
            throw new IllegalArgumentException("Malformed XML configuration: " + ex.getMessage());
        } finally {
            config_file.close();
        }
        CreateFromJDOM(doc);
    }
    
    /**
     * FileSystemModule constructor.
     * @param doc JDOM representation of the configuration.
     * @param dm {@link DataModule} to be linked with this FileSystemModule.
     */
    public FileSystemModule(Document doc, DataModule dm) throws AccessImplementationException,
							   FormatImplementationException{

        this(dm);
        CreateFromJDOM(doc);
    }
    
    /**
     * Changes the current configuration of the module to the one specified by
     * the JDOM document.
     * @param doc
     */
    protected void CreateFromJDOM(Document doc) throws AccessImplementationException,
						       FormatImplementationException{
        // Util.xmlExtend runs before any lookup, so every child read below comes from the extended
        // document.
        doc = Util.xmlExtend(doc);
        org.jdom.Element config;
        config = doc.getRootElement();
	
	org.jdom.Element defaultConfig;
	// The Main element is optional. Without it there are no default access properties, and the
	// ReadOnly and DeleteCascade flags come only from FileSystemConfiguration.
	defaultConfig = config.getChild("Main");
	org.jdom.Element defaultAccessConfig = null;
	
	if(defaultConfig != null){
	    defaultAccessConfig = defaultConfig.getChild("AccessMain");
	}
	
	
	org.jdom.Element fSConfig;
	fSConfig = config.getChild("FileSystemConfiguration");
	// A FileSystemConfiguration element with an AccessType child must be present.
	org.jdom.Element accessType = fSConfig.getChild("AccessType");
	
	//Summary of the configuration.
	Map<String, String> accessConfig = new HashMap<String, String>();
	
	//In case we actually retrieved it. Add the default values to the config.
	if(defaultAccessConfig != null){
	    // Defaults are copied first so that local properties can override them. An Unset element
	    // has no meaning among defaults and is skipped.
	    for(Object obj : defaultAccessConfig.getChildren()){
		org.jdom.Element prop = (org.jdom.Element) obj;
		if(! prop.getName().equals("Unset")){
		    accessConfig.put(prop.getName(), prop.getText());
		}
	    }
	}
	
	//Add the local configuration to the config. These values override
	//default values, but can be unset.
	for(Object obj : accessType.getChildren()){
	    org.jdom.Element prop = (org.jdom.Element) obj;
	    // A local Unset removes the key named by its text. It only removes what was put before it
	    // in document order, so a later property with the same name puts the key back. For
	    // example, defaults {host=a, port=1} with local <Unset>port</Unset> and <host>b</host>
	    // give {host=b}.
	    if(prop.getName().equals("Unset")){
		accessConfig.remove(prop.getText());
	    }
	    else{
		accessConfig.put(prop.getName(), prop.getText());
	    }
	}
	
	try {
            // The type attribute names the access class, which must have a public constructor
            // taking a Map. That constructor receives the merged properties.
            this.sharedInfo.access =
	      (FileSystemAccess)Class.forName(accessType.getAttributeValue("type")).
						getConstructor(Map.class).
						newInstance(accessConfig);
        } catch (Exception ex) {
            // Any failure is wrapped together with the class name. This covers a missing type
            // attribute, an unknown class, and an exception thrown inside the constructor.
            throw new AccessImplementationException(accessType.getAttributeValue("type"), ex);
        }
        
        // Read the ReadOnly.
	if(defaultConfig != null){
	    // Boolean.parseBoolean gives false for a missing attribute, so a Main element without
	    // ReadOnly or DeleteCascade sets that flag to false.
	    sharedInfo.readOnly = Boolean.parseBoolean(defaultConfig.
	      getAttributeValue("ReadOnly"));
	    sharedInfo.deleteCascade = Boolean.parseBoolean(defaultConfig.
	      getAttributeValue("DeleteCascade"));
	}
	
	// FileSystemConfiguration attributes override Main only when they are present.
	if(fSConfig.getAttributeValue("ReadOnly") != null){
	    sharedInfo.readOnly = Boolean.parseBoolean(fSConfig.
	      getAttributeValue("ReadOnly"));
	}
	if(fSConfig.getAttributeValue("DeleteCascade") != null){
	    sharedInfo.deleteCascade = Boolean.parseBoolean(fSConfig.
	      getAttributeValue("DeleteCascade"));
	}

        // Compute the default format.
        String defaultFormat = fSConfig.getChildText("DefaultFormat");
        // The format name is looked up in the DataModule, and the first match becomes the default.
        FilterList<Format> lf = sharedInfo.DModule.getFormatsByName(defaultFormat);
        if(lf.isEmpty()){
            sharedInfo.logger.warn("Default format not found. Check the config file.");
            // Fall back to first format.
            lf = sharedInfo.DModule.getListOfFormats();
        }
        // If the DataModule has no formats at all, an error is logged and defaultFormat is not
        // assigned. newFile, saveData and readData all use it.
        if(lf.isEmpty()){
            sharedInfo.logger.error("No formats found. Check the Data Module.");
        }
        else {
            sharedInfo.defaultFormat = lf.get(0);
        }
    }
    
    /**
     * Instances a new file in the file system.
     * @param name name of the file.
     * @param data Data file content.
     * @return A new File object linked to the actual File added.
     * @throws StorageCommunicationException Error accessing the file
     * storage.
     * @throws AccessDeniedException Error adding the file.
     * @throws ResourceNotFoundException File entities required in the file weren't found.
     * @throws IncompatibleTypeException type of the Data isn't compatible with the
     * DataType of this DataFile.
     * @throws IllegalFormatException the data of the Data isn't in a format
     * compatible with the DataType.
     * @throws IOException In case of error while loading the Data.
     * @throws LoaderImplementationException If the data could not be successfully
     * loaded from the storage.
     */
    public File newFile(String name, Data data)
      throws IOException,
	     AccessDeniedException,
	     StorageCommunicationException,
	     ResourceNotFoundException,
	     IncompatibleTypeException,
	     IllegalFormatException,
	     LoaderImplementationException
      {
        // Checked before the data is converted, so nothing reaches the storage in a read-only
        // module.
        if(sharedInfo.readOnly) {
            throw new AccessDeniedException("ReadOnly Module.");
        }
	Map<FileSystemAccess.EFile, String> file;
        file = new HashMap<FileSystemAccess.EFile, String>();
        String sdata = data.getRawContent(sharedInfo.defaultFormat);

        // Only Name and Data are sent. No Parent is set here.
        file.put(FileSystemAccess.EFile.Name,         name);
        file.put(FileSystemAccess.EFile.Data,         sdata);
        
        // The returned File is built from the map addFile returns, so it carries whatever id and
        // creation time that map contains.
        return sharedInfo.parseFile(sharedInfo.access.addFile(file));
    }
    
    /**
     * Retrieves a File given its id.
     * @param id id of the file
     * @return the File if it is found
     * @throws StorageCommunicationException Error accessing the
     * file storage.
     * @throws ResourceNotFoundException The fileId doesn't point to any Resource.
     * @throws IncompatibleTypeException if the data is invalid for the
     * correspondent DataType.
     * @throws IllegalFormatException if the data is in an invalid format.
     * @throws IOException on error while writing data from the source.
     * @throws LoaderImplementationException If there was an error while loading
     * the new Element using the supplied information.
     * @throws AccessDeniedException If the file cannot be read.
     */
    public File getFile (String id) throws StorageCommunicationException,
					   ResourceNotFoundException,
					   IncompatibleTypeException,
					   IllegalFormatException,
					   IOException,
					   LoaderImplementationException,
					   AccessDeniedException {
        return sharedInfo.parseFile(sharedInfo.access.getFile(id));
    }
    
    /**
     * Retrieves the list of Files (FilterList<File>) that match the name
     * <code>name</code> exactly.
     * @param name file name (exact match).
     * @return a FilterList of type File
     * @throws StorageCommunicationException Error accessing the
     * file storage.
     * @throws IllegalFormatException if the data is in an invalid format.
     * @throws IOException on error while writing data from the source.
     * @throws LoaderImplementationException If there was an error while loading
     * the new Element using the supplied information.
     */
    public FilterList<File> searchFile (String name) throws StorageCommunicationException,
				                    IllegalFormatException,
						    IOException,
						    LoaderImplementationException
    {
        Map<FileSystemAccess.EFile, String> c;
        c = new HashMap<FileSystemAccess.EFile, String>();
        c.put(FileSystemAccess.EFile.Name,         name);
        
	FilterList<File> files = new FilterList<File>();
	
        // The search is by exact Name. Folders with the same name are dropped.
        for(Element e : sharedInfo.parseElement(sharedInfo.access.getFilesThatVerify(c))){
            // File's constructor always sets category File, so the cast matches this check.
            if(e.category.equals(Element.ECategory.File)){
                files.add((File) e);
            }
        }
        return files;
    }       
    
    /**
     * Retrieves the list of Files (List<File>) that match the datatype
     * <code>type</code>.
     * <blockquote>Note: this function doesn't provide optimization and will
     * have to iterate through all Files in order to test their types.</blockquote>
     * @param type the expected DataType of the requested Files.
     * @return a List<File>
     * @throws StorageCommunicationException Error accessing the
     * file storage.
     * @throws IllegalFormatException if the data is in an invalid format.
     * @throws IOException on error while writing data from the source.
     * @throws LoaderImplementationException If there was an error while loading
     * the new Element using the supplied information.
     */
    public FilterList<File> searchFilesWithType (final DataType type)
	throws StorageCommunicationException,
	       IllegalFormatException,
	       IOException,
	       LoaderImplementationException
    {
	// Delegates to the two-argument form, which ignores recursive.
	return searchFilesWithType(type, false);
    }
    
    /**
     * Retrieves the list of Files (List<File>) whose DataType has the same
     * id as <code>type</code>.
     * <blockquote>Notes:
     * this function doesn't provide optimization and will
     * have to iterate through all Files in order to test their types.
     * Folders are excluded by this function.
     * </blockquote>
     * @param type the expected DataType of the requested Files.
     * @param recursive currently ignored.
     * @return a list containing all Files inside this persistence that have
     * test true against this criteria.
     * @throws StorageCommunicationException Error accessing the
     * file storage.
     * @throws IllegalFormatException if the data is in an invalid format.
     * @throws IOException on error while writing data from the source.
     * @throws LoaderImplementationException If there was an error while loading
     * the new Element using the supplied information.
     */
    public FilterList<File> searchFilesWithType (final DataType type, Boolean recursive)
	throws StorageCommunicationException,
	       IllegalFormatException,
	       IOException,
	       LoaderImplementationException
    {
	// getFileList already holds only Files, so Folders never reach the filter.
	FilterList<File> files = getFileList();
	//Filter files.
	files.addFilter(new Filter<File>(){
	  @Override
	  public boolean test(File element){
	      try{
		// Each test loads and caches the tested File's data through getDataType, so one search
		// reads every File's data from storage.
		return element.getDataType().getId().equals(type.getId());
	      }
	      catch(Exception e){
		  // A File whose data cannot be loaded or typed is logged and left out, instead of failing
		  // the whole search.
		  FileSystemModule.this.sharedInfo.logger.info("Persistence Module: "+e.getMessage());
		  return false;
	      }
	  }
      });
      
      return new FilterList<File>(files);
    }
    
    /**
     * Retrieves the list of files in the system.
     * Includes only File objects.
     * @return list of Files.
     * @throws StorageCommunicationException Error accessing the file
     * storage.
     * @throws IllegalFormatException if the data is in an invalid format.
     * @throws IOException on error while writing data from the source.
     * @throws LoaderImplementationException If there was an error while loading
     * the new Element using the supplied information.
     */
    public FilterList<File> getFileList () throws StorageCommunicationException,
				        IllegalFormatException,
					IOException,
				        LoaderImplementationException
    {
	FilterList<File> files = new FilterList<File>();
	
        for(Element e : sharedInfo.parseElement(sharedInfo.access.getFiles())){
            if(e.category.equals(Element.ECategory.File)){
                files.add((File) e);
            }
        }
        return files;
    }

    /**
     * Returns the {@link DataModule} linked to this {@link FileSystemModule}.
     * @return a DataModule linked to this FileSystemModule.
     */
    public DataModule getDataModule () {
        return sharedInfo.DModule;
    }
}
