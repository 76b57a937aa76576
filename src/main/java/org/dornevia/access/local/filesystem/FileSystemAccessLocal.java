/*
 * Exposes a local directory tree as a store of records: each regular file and folder gets a
 * numeric id kept in a hidden metadata record (a dot-prefixed sibling for a file, a "..folder"
 * file inside a folder) holding the number, creation time and state. The constructor walks the
 * tree twice. The first pass reads existing records into the id index and the file and folder
 * lists; the second writes records for anything still without one, numbering them above the
 * highest seen. Public ids are the host name, the configured name and the number joined by colons.
 * Lookups parse the number back and go through the in-memory index, which add, delete, rename and
 * move keep in step with disk.
 */
package org.dornevia.access.local.filesystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.filesystem.FileSystemAccess;

public class FileSystemAccessLocal implements FileSystemAccess {

	protected File path;
	protected File indexFile;
	/**
	 * Maps each id number to the file or folder it currently names; the public id is head followed
	 * by this number.
	 */
	protected Map<Integer, File> index;
	/**
	 * Highest id number read or handed out so far; each new record takes the next value after it.
	 */
	protected int lastIndex = 0;
	/**
	 * Prefix of every public id: host name, then configured name, each followed by a colon, so
	 * number 5 on host h with name docs reads h:docs:5.
	 */
	protected String head;
	protected boolean ro = false;

	/**
	 * Every indexed regular file and folder, the root folder included; getFiles reports from these
	 * lists rather than scanning the disk.
	 */
	protected List<File> files;
	protected List<File> folders;

	/**
	 * Needs Name and Path in config, with Path an existing directory; ReadOnly is optional.
	 * Construction writes records for unrecorded entries, so it can modify the directory.
	 */
	public FileSystemAccessLocal(Map<String, String> config) throws IOException {
		if (!config.containsKey("Name")) {
			throw new IllegalArgumentException("You must specify a filesystem name.");
		}

		// Built before the path checks, so a missing Name fails first, and the host lookup may
		// throw IOException.
		head = InetAddress.getLocalHost().getHostName() + ":" + config.get("Name") + ":";

		if (!config.containsKey("Path")) {
			throw new IllegalArgumentException("You must specify the path.");
		}

		path = new File(config.get("Path"));

		if (!path.isDirectory()) {
			throw new IllegalArgumentException("Path must be a directory.");
		}

		if (config.containsKey("ReadOnly")) {
			// Boolean.parseBoolean yields true only for "true" in any letter case; any other value
			// gives false.
			ro = Boolean.parseBoolean(config.get("ReadOnly"));
		}

		files = new ArrayList<File>();
		folders = new ArrayList<File>();

		index = new HashMap<Integer, File>();

		// Existing records must be read first: findFiles then skips folders already indexed and
		// numbers new records above lastIndex.
		generateIndex(path);

		findFiles(path);

	}

	/**
	 * Recursively reads the records under folder into index, files and folders, raising lastIndex
	 * to the largest number found. A record that can't be read, or whose number isn't an integer,
	 * is deleted, so findFiles later gives its entry a fresh record.
	 */
	protected void generateIndex(File folder) {
		File info = getFolderMetaData(folder);
		Map<EFile, String> infoMap;
		try {
			infoMap = parseInfoFile(info);
			// parseInfoFile prefixes head to the stored line, so stripping head.length()
			// characters gets back the bare number; an empty record yields the text "null" and
			// fails here.
			int id = Integer.parseInt(infoMap.get(EFile.Id).substring(head.length()));
			index.put(id, folder);
			if (this.lastIndex < id) {
				this.lastIndex = id;
			}
			folders.add(folder);
		} catch (Exception e) {
			info.delete();
		}

		FileFilter fileFilter = new FileFilter() {

			public boolean accept(File file) {
				// Skips dot-named entries, which include the metadata records themselves, and
				// files with no record; those are left to findFiles.
				return !file.isDirectory() && !file.getName().startsWith(".")
						&& getMetaDataFile(file).exists();
			}
		};

		for (File file : folder.listFiles(fileFilter)) {
			info = getMetaDataFile(file);
			try {
				infoMap = parseInfoFile(info);
				int id = Integer.parseInt(infoMap.get(EFile.Id).substring(head.length()));
				index.put(id, file);
				if (this.lastIndex < id) {
					this.lastIndex = id;
				}
				files.add(file);
			} catch (Exception e) {
				info.delete();
			}
		}

		fileFilter = new FileFilter() {

			public boolean accept(File file) {
				// Only subfolders carrying a record are descended into here; unrecorded subtrees
				// are handled wholly by findFiles.
				return file.isDirectory() && getFolderMetaData(file).exists();
			}
		};

		for (File f : folder.listFiles(fileFilter)) {
			generateIndex(f);
		}
	}
	
	/**
	 * Gives the folder it is given a record unless generateIndex already indexed it. Files and
	 * subfolders are only given records if they have none.
	 */
	protected void findFiles(File folder) throws IOException {
		
		File info = getFolderMetaData(folder);
		int id;
		if(!folders.contains(folder))
		{
			id = generateFolderInfo(info,now(),"new");
			index.put(id, folder);
			folders.add(folder);
		}

		FileFilter fileFilter = new FileFilter() {

			public boolean accept(File file) {
				return !file.isDirectory() && !file.getName().startsWith(".")
						&& !getMetaDataFile(file).exists();
			}
		};

		for (File file : folder.listFiles(fileFilter)) {
			info = getMetaDataFile(file);
			id = generateInfoFile(info,now(),"new");
			index.put(id, file);
			files.add(file);
		}

		fileFilter = new FileFilter() {

			public boolean accept(File file) {
				// Descends into indexed folders, to reach unrecorded files inside them, and into
				// folders with no record, including any whose unreadable record generateIndex
				// deleted.
				return file.isDirectory() && (folders.contains(file) || !getFolderMetaData(file).exists());
			}
		};

		for (File f : folder.listFiles(fileFilter)) {
			findFiles(f);
		}
		
	}
	
	protected File getMetaDataFile(File file)
	{
		// For a/b/c.txt the record is a/b/.c.txt, beside the file.
		return new File(file.getParent() + File.separator + "." + file.getName());
	}
	
	protected File getFolderMetaData(File folder)
	{
		// A folder's record sits inside it, so it moves with the folder on rename and counts as a
		// child in deleteFile.
		return new File(folder.getAbsolutePath() + File.separator + "..folder");
	}
	
	/**
	 * Re-points the entries found under a folder that was renamed or moved from old to moved.
	 */
	protected void moveChildren(File old, File moved)
	{
		// The trailing separator keeps the folder itself, and siblings sharing its name prefix
		// such as /r/ab for /r/a, from matching. Example: old /r/a and moved /r/b turn /r/a/x.txt
		// into /r/b/x.txt.
		String from = old.getAbsolutePath() + File.separator;
		java.util.function.UnaryOperator<File> to = x -> x.getAbsolutePath().startsWith(from)
				? new File(moved, x.getAbsolutePath().substring(from.length())) : x;
		files.replaceAll(to);
		folders.replaceAll(to);
		index.replaceAll((k, x) -> to.apply(x));
	}
	
	protected String now()
	{
		// Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff, stored as the creation
		// time.
		return new Timestamp(System.currentTimeMillis()).toString();
	}
	
	/**
	 * Writes a new three-line record (number, creation time, state) over file, taking the next
	 * number after lastIndex; callers must put the returned number into index themselves.
	 */
	protected int generateFolderInfo(File file,String creationTime,String state) throws IOException
	{
		FileWriter fw = new FileWriter(file);
		lastIndex ++;
		fw.write(Integer.toString(lastIndex)+"\n");
		fw.write(creationTime+"\n");
		fw.write(state+"\n");
		fw.flush();
		fw.close();
		
		return lastIndex;
		
	}

	/**
	 * Reads the three record lines back. Id gets head prepended, so it is a full public id; a
	 * missing line comes back as null, or for Id as head followed by "null".
	 */
	protected Map<EFile, String> parseFolderInfo(File file)
			throws IOException {
		Map<EFile, String> info = new HashMap<EFile, String>();
		BufferedReader br = new BufferedReader(new FileReader(file));

		info.put(EFile.Id, head+br.readLine());
		info.put(EFile.CreationTime, br.readLine());
		info.put(EFile.State, br.readLine());
		br.close();

		return info;
	}
	
	/**
	 * Same format and numbering as generateFolderInfo; both advance the shared lastIndex, so one
	 * instance never hands a file and a folder the same number.
	 */
	protected int generateInfoFile(File file,String creationTime,String state) throws IOException {
		FileWriter fw = new FileWriter(file);
		lastIndex ++;
		fw.write(Integer.toString(lastIndex)+"\n");
		fw.write(creationTime+"\n");
		fw.write(state+"\n");
		fw.flush();
		fw.close();
		
		return lastIndex;
	}

	protected Map<EFile, String> parseInfoFile(File file)
			throws IOException {
		Map<EFile, String> info = new HashMap<EFile, String>();
		BufferedReader br = new BufferedReader(new FileReader(file));

		info.put(EFile.Id, head+br.readLine());
		info.put(EFile.CreationTime, br.readLine());
		info.put(EFile.State, br.readLine());
		br.close();

		return info;
	}

	/**
	 * Reads the whole file in 1024-character chunks through FileReader, which decodes with the
	 * platform default charset.
	 */
	protected static String readFileAsString(File f) throws IOException {
		java.lang.StringBuffer fileData = new java.lang.StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(f));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			fileData.append(buf, 0, numRead);
		}
		reader.close();
		return fileData.toString();
	}

	/**
	 * Only the text after the last colon is parsed, so host:docs:12 gives 12. A non-numeric tail
	 * is reported as a communication error, not as not found.
	 */
	protected File getFileFromId(String id) throws StorageCommunicationException,ResourceNotFoundException
	{
		if(!id.startsWith(head))
		{
			throw new ResourceNotFoundException(id);
		}
		
		int index;

		try
		{
			index = Integer.parseInt(id.substring(id
					.lastIndexOf(":") + 1));
		}
		catch(Exception e)
		{
			throw new StorageCommunicationException("Bad Id: " + id);
		}

        if (!this.index.containsKey(index))
        {
            throw new ResourceNotFoundException(id);
        }

        return this.index.get(index);
	}
	
	/**
	 * Rejects names that would place the entry anywhere but directly in parent, such as ../x or
	 * a/b, by comparing canonical paths.
	 */
	private void checkChildOf(File parent, File child) throws StorageCommunicationException
	{
		try
		{
			File p = child.getCanonicalFile().getParentFile();
			if(p == null || !p.equals(parent.getCanonicalFile()))
			{
				throw new StorageCommunicationException("Invalid file name.");
			}
		}
		catch(IOException e)
		{
			throw new StorageCommunicationException(e);
		}
	}
	
	/**
	 * Returns the parent folder's full public id read from its record, or null for the root; it
	 * throws if the parent's record can't be read.
	 */
	protected String getParentId(File f) throws IOException
	{
		if(f.getAbsolutePath().equals(path.getAbsolutePath()))
		{
			return null;
		}
		
		Map<EFile,String> parent;
		parent = parseFolderInfo(getFolderMetaData(f.getParentFile()));
		return parent.get(EFile.Id);
	}
	
	@Override
	public Map<EFile, String> addFile(Map<EFile, String> file)
			throws StorageCommunicationException, ResourceNotFoundException
	{
		File parent;
		// No Parent means the root folder.
		if(file.get(EFile.Parent) == null)
		{
			parent = this.path;
		}
		else
		{
			if(!file.get(EFile.Parent).startsWith(head))
			{
				throw new ResourceNotFoundException(file.get(EFile.Parent));
			}
			
			parent = getFileFromId(file.get(EFile.Parent));
		}
		
		if(!parent.exists())
		{
			throw new ResourceNotFoundException(file.get(EFile.Parent));
		}
		
		if(!parent.isDirectory())
		{
			throw new StorageCommunicationException("The parent must be a folder.");
		}
		
		File f = new File(parent.getAbsolutePath()+File.separator+file.get(EFile.Name));
		checkChildOf(parent, f);
		// Data decides the kind: null makes a folder, anything else a file with that content. For
		// a file, a leftover record with no file beside it also blocks the name.
		if(f.exists() || (file.get(EFile.Data) != null && getMetaDataFile(f).exists()))
		{
			throw new StorageCommunicationException("The file already exists.");
		}
		
		String creationTime = now();
		int id;
		
		if(file.get(EFile.Data) == null)
		{
			f.mkdir();
			try
			{
				File info = getFolderMetaData(f);
				id = generateFolderInfo(info, creationTime, "new");
				// The caller's map is changed in place: Id, CreationTime, State and Parent are
				// added and it is returned.
				file.putAll(parseFolderInfo(info));
			}
			catch(IOException e)
			{
				throw new StorageCommunicationException(e);
			}
			
			folders.add(f);
			index.put(id, f);
			
		}
		else
		{
			try
			{
				f.createNewFile();
				FileWriter fw = new FileWriter(f);
				fw.write(file.get(EFile.Data));
				fw.flush();
				fw.close();
				
				File info = getMetaDataFile(f);
				id = generateInfoFile(info, creationTime, "new");
				file.putAll(parseInfoFile(info));
			}
			catch(IOException e)
			{
				throw new StorageCommunicationException(e);
			}
			
			files.add(f);
			index.put(id, f);
		}
		
		try {
			// Done after the record is written, so the new entry reports its parent's id.
			file.put(EFile.Parent,getParentId(f));
		} catch (IOException e) {
			throw new StorageCommunicationException(e);
		}
		
		return file;
	}

	@Override
	public void commit() {

	}

	@Override
	public boolean deleteFile(String id) throws ResourceNotFoundException,
			StorageCommunicationException {
		File f = getFileFromId(id);
		File info;
		if(f.isFile())
		{
			info = getMetaDataFile(f);
		}
		else
		{
			info = getFolderMetaData(f);
		}
		
		if(!(f.exists() || info.exists()))
		{
			throw new ResourceNotFoundException(id);
		}
		// A folder counts as empty when its only child is its own ..folder record; otherwise
		// nothing is deleted and false is returned.
		if(f.isDirectory() && f.listFiles(x -> !x.getName().equals(info.getName())).length > 0)
		{
			return false;
		}
		// Because of short-circuiting, the entry itself is only deleted after its metadata is
		// deleted. True means both were removed, and the entry is then no longer listed.
		if(info.delete() && f.delete())
		{
			files.remove(f);
			folders.remove(f);
			// values().remove drops the first mapping whose value is f.
			index.values().remove(f);
			return true;
		}
		return false;
	}

	@Override
	public int deleteFilesThatVerify(Map<EFile, String> constraints)
			throws StorageCommunicationException {
		int c = 0;
		// getFiles lists files before folders, so a matching folder whose files all matched and
		// were deleted earlier in this loop can then be removed. Failed deletions return false and
		// aren't counted, and entries that vanished meanwhile are skipped.
		for(Map<EFile,String> f : getFilesThatVerify(constraints))
		{
			try {
				if(deleteFile(f.get(EFile.Id)))
				{
					c++;
				}
			} catch (ResourceNotFoundException e) {
				
			}
		}
		
		return c;
	}

	@Override
	public Map<EFile, String> getFile(String id)
			throws ResourceNotFoundException, StorageCommunicationException {
		// Ids starting with ".." or holding a backslash followed by ".." are refused before
		// lookup.
		if(id.startsWith("..") || id.contains("\\.."))
		{
			throw new ResourceNotFoundException(id);
		}
		
		
		File f = getFileFromId(id);
		if(!f.exists())
		{
			throw new ResourceNotFoundException(id);
		}
		
		Map<EFile,String> file = null;
		
		if(f.isFile())
		{
			File info = getMetaDataFile(f);
			if(!info.exists())
			{
				try {
					// A record missing on disk is recreated with a fresh number, and that new
					// number is the Id returned, not the one asked for.
					index.put(generateInfoFile(info, now(),"new"), f);
				} catch (IOException e) {
					throw new StorageCommunicationException(e);
				}
			}
			
			try
			{
				file = parseInfoFile(info);
				file.put(EFile.Data,readFileAsString(f));
			}
			catch(IOException e)
			{
				throw new StorageCommunicationException(e);
			}
			

		}
		else
		{
			File info = getFolderMetaData(f);
			if(!info.exists())
			{
				try {
					index.put(generateFolderInfo(info, now(),"new"), f);
				} catch (IOException e) {
					throw new StorageCommunicationException(e);
				}
			}
			
			try
			{
				file = parseFolderInfo(info);
				file.put(EFile.Data,null);
			}
			catch(IOException e)
			{
				throw new StorageCommunicationException(e);
			}
			
		}
		
		try {
			file.put(EFile.Parent,getParentId(f));
		} catch (IOException e) {
			throw new StorageCommunicationException(e);
		}
		
		// The root is reported with an empty name and, from getParentId, a null parent.
		file.put(EFile.Name,f.getAbsolutePath().equals(path.getAbsolutePath())?"":f.getName());
		
		return file;
	}

	@Override
	public List<Map<EFile, String>> getFiles() throws StorageCommunicationException {
		// File maps get Name and Parent but no Data key, while folder maps get Data mapped to
		// null; test relies on this to tell files from folders.
		List<Map<EFile,String>> res = new ArrayList<Map<EFile,String>>();
		for(File file : this.files)
		{
			File info = getMetaDataFile(file);
			if(!info.exists())
			{
				try {
					index.put(generateInfoFile(info, now(),"new"), file);
				} catch (IOException e) {
					throw new StorageCommunicationException(e);
				}
			}
			
			Map<EFile,String> f;
			
			try
			{
				f = parseInfoFile(info);
			}
			catch(IOException e)
			{
				throw new StorageCommunicationException(e);
			}
			
			f.put(EFile.Name,file.getAbsolutePath().equals(path.getAbsolutePath())?"":file.getName());
			try {
				f.put(EFile.Parent,getParentId(file));
			} catch (IOException e) {
				throw new StorageCommunicationException(e);
			}
			res.add(f);
		}
		for(File folder : this.folders)
		{
			File info = getFolderMetaData(folder);
			if(!info.exists())
			{
				try {
					index.put(generateFolderInfo(info, now(),"new"), folder);
				} catch (IOException e) {
					throw new StorageCommunicationException(e);
				}
			}
			
			Map<EFile,String> f;
			
			try
			{
				f= parseFolderInfo(info);
			}
			catch(IOException e)
			{
				throw new StorageCommunicationException(e);
			}
			
			f.put(EFile.Name,folder.getAbsolutePath().equals(path.getAbsolutePath())?"":folder.getName());
			try {
				f.put(EFile.Parent,getParentId(folder));
			} catch (IOException e) {
				throw new StorageCommunicationException(e);
			}
			
			f.put(EFile.Data,null);
			res.add(f);
		}

		return res;
	}

	@Override
	public List<Map<EFile, String>> getFilesThatVerify(
			Map<EFile, String> constraints) throws StorageCommunicationException {
		List<Map<EFile,String>> res = new ArrayList<Map<EFile,String>>();
		List<Map<EFile,String>> all = getFiles();
		
		for(Map<EFile,String> f : all)
		{
			if(test(f,constraints))
			{
				res.add(f);
			}
		}
		
		

		return res;
	}

	private boolean test(Map<EFile, String> f,Map<EFile, String> constraints) {
		boolean pass = true;
		// Every constraint must hold; an empty constraint map accepts every entry.
		for(EFile k : constraints.keySet())
		{
			switch(k)
			{
			case Id:
			case Name:
			case Parent:
			case State:
			case CreationTime:
				// the root folder has no parent, so values may be null
				pass &= Objects.equals(f.get(k), constraints.get(k));
				break;
			case Data:
				if(constraints.get(k) == null)
				{
					// A null Data constraint therefore selects folders only.
					pass &= (f.containsKey(k) && f.get(k) == null);
				}
				else
				{
					// File maps carry no Data either, so a file's content is read to compare it.
					try
					{
						pass &= !f.containsKey(k) && readFileAsString(getFileFromId(f.get(EFile.Id))).equals(constraints.get(k));
					}
					catch(Exception e)
					{
						pass = false;
					}
				}				
			}
		}
		return pass;
	}

	@Override
	public void rollback() {

	}

	@Override
	public int updateFile(String id, Map<EFile, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException {
		int c = 0;
		// Each applied change adds one to the returned count; Id changes are ignored, and so are
		// Data changes on folders.
		File f = getFileFromId(id);
		File infoFile;
		Map<EFile,String> info;
		try
		{
			if(f.isDirectory())
			{
				infoFile = getFolderMetaData(f);
				info = parseFolderInfo(infoFile);
			}
			else
			{
				infoFile = getMetaDataFile(f);
				info = parseInfoFile(infoFile);
			}
		}
		catch(IOException e)
		{
			throw new StorageCommunicationException(e);
		}
		File tmp;
		// Keys are handled in the map's iteration order. f and infoFile are updated after a move,
		// so later keys in the same call act on the new location.
		for(EFile key : changes.keySet())
		{
			
			switch(key)
			{
			case Id:
				
				break;
			case Name:
				if(f.getAbsolutePath().equals(path.getAbsolutePath()))
				{
					// continue moves on to the next key; the root can't be renamed or moved.
					continue;
				}
				tmp = new File(f.getParentFile(),changes.get(EFile.Name));
				checkChildOf(f.getParentFile(), tmp);
				// An existing target or a failed rename leaves everything as it was and isn't
				// counted.
				if(!tmp.exists() && f.renameTo(tmp))
				{
					if(tmp.isDirectory())
					{
						// Child paths in the lists and index are rebased before f is replaced,
						// while they still match its old path prefix.
						moveChildren(f, tmp);
						folders.remove(f);
						f = tmp;
						folders.add(f);
						// The folder's record moved with it, so infoFile is pointed at its new
						// place for any later State change.
						infoFile.renameTo(getFolderMetaData(f));
						infoFile = getFolderMetaData(f);
						// The same id number now maps to the new path.
						index.put(Integer.parseInt(id.substring(id
				                .lastIndexOf(":") + 1)), f);
					}
					else
					{
						files.remove(f);
						f = tmp;
						files.add(f);
						// A file's record is a sibling, so it must be renamed alongside the file.
						infoFile.renameTo(getMetaDataFile(f));
						infoFile = getMetaDataFile(f);
						index.put(Integer.parseInt(id.substring(id
				                .lastIndexOf(":") + 1)), f);
					}
					
					c++;
				}
				break;
			case Parent:
				if(f.getAbsolutePath().equals(path.getAbsolutePath()))
				{
					continue;
				}
				if(changes.get(key) == null)
				{
					continue;
				}
				// Throws if the new parent id is unknown; the entry keeps its current name in the
				// new folder.
				File parent = getFileFromId(changes.get(EFile.Parent));
				tmp = new File(parent,f.getName());
				if(!tmp.exists() && f.renameTo(tmp))
				{
					if(tmp.isDirectory())
					{
						moveChildren(f, tmp);
						folders.remove(f);
						f = tmp;
						folders.add(f);
						infoFile.renameTo(getFolderMetaData(f));
						infoFile = getFolderMetaData(f);
						index.put(Integer.parseInt(id.substring(id
				                .lastIndexOf(":") + 1)), f);
					}
					else
					{
						files.remove(f);
						f = tmp;
						files.add(f);
						infoFile.renameTo(getMetaDataFile(f));
						infoFile = getMetaDataFile(f);
						index.put(Integer.parseInt(id.substring(id
				                .lastIndexOf(":") + 1)), f);
					}
					
					c++;
				}
				break;
			case State:
				info.put(EFile.State, changes.get(EFile.State));
				// The record is written again, with the same id number and creation time.
				try
				{
					FileWriter fw = new FileWriter(infoFile);
					// The stored Id carries head, which is stripped so the bare number is written
					// back.
					fw.write(info.get(EFile.Id).substring(head.length())+"\n"+info.get(EFile.CreationTime)+"\n"+info.get(EFile.State)+"\n");
					fw.close();
				}
				catch(IOException e)
				{
					throw new StorageCommunicationException(e);
				}
				c++;
				break;
			case Data:
				if(f.isFile())
				{
					try
					{
						// The content is replaced entirely; the record, creation time included, is
						// left unchanged.
						FileWriter fw = new FileWriter(f);
						fw.write(changes.get(EFile.Data));
						fw.flush();
						fw.close();

						c++;
					}
					catch(IOException e)
					{
						throw new StorageCommunicationException(e);
					}
				}
			}
		}
		return c;
	}

}
