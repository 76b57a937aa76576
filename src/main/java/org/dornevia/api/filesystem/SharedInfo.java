/*
 * Holds the settings that the folders and files of one file system share, and turns raw maps keyed
 * by EFile into Folder or File objects. The single-map parseElement decides the type, and the list
 * overload applies it to each entry. Each built element gets this object, so all elements see the
 * same logger, defaults and read-only and cascade flags.
 */
package org.dornevia.api.filesystem;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.data.DataModule;
import org.dornevia.api.data.format.Format;
import org.dornevia.api.filesystem.FileSystemAccess.EFile;
import org.dornevia.api.util.FilterList;

class SharedInfo {
	
	/** FileSystem logging */
	protected Logger logger;
	
	protected FileSystemAccess access;
	
	/** Default data module to be used */
	protected DataModule DModule;
	
	/** Default data format to be used */
	protected Format defaultFormat;
	
	/** Seal the FileSystemStructure from any write access ? */
	protected boolean readOnly;
	
	/** Delete all children of a Folder (cascade) ? */
	protected boolean deleteCascade;
	
	protected Element parseElement(Map<EFile, String> element) {
		// Only a Data key that is present and mapped to null marks a folder. A missing Data key,
		// or any non-null value, yields a file.
		if(element.containsKey(EFile.Data) && element.get(EFile.Data) == null) {	// Folder
			return this.parseFolder(element);
		}
		else {	// File
			return this.parseFile(element);
		}
	}
	
	/**
	 * Results keep the input order, and an empty list gives an empty FilterList.
	 */
	protected FilterList<Element> parseElement(List<Map<EFile, String>> elements) {
		FilterList<Element> res = new FilterList<Element>();
		
		for(Map<EFile, String> element : elements) {
			res.add(this.parseElement(element));
		}
		
		return res;
	}
	
	protected Folder parseFolder(Map<EFile, String> folder) {
		String id = folder.get(EFile.Id);
		String name = folder.get(EFile.Name);
		String parentId = folder.get(EFile.Parent);
		
		Date creationTime;
		try {
			// Timestamp.valueOf throws IllegalArgumentException on a string like "5 Jan 2020",
			// which leads to the fallback below.
			creationTime = Timestamp.valueOf(folder.get(EFile.CreationTime));
		}
		catch(IllegalArgumentException e) {
			logger.warn("DataType: " + id + ". The creation time must have the format " +
					"'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
			
			// Falls back to epoch millisecond 0, so one bad time value is logged but does not stop
			// parsing.
			creationTime = new Timestamp(0);
		}
		
		return new Folder(this, id, name, parentId, creationTime);
	}
	
	protected File parseFile(Map<EFile, String> file) {
		String id = file.get(EFile.Id);
		String name = file.get(EFile.Name);
		String parentId = file.get(EFile.Parent);
		
		Date creationTime;
		try {
			// Uses the same parsing and epoch fallback as parseFolder.
			creationTime = Timestamp.valueOf(file.get(EFile.CreationTime));
		}
		catch (IllegalArgumentException e) {
			logger.warn("DataType: " + id + ". The creation time must have the format " +
					"'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
			
			creationTime = new Timestamp(0);
		}
		
		return new File(this, id, name, parentId, creationTime);
	}
	
}
