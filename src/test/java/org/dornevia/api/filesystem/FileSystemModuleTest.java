/*
 * Exercises the file-system module end to end. Each test builds modules from the shipped
 * filesystem config, with the storage path pointed at a new temporary folder, over a data module
 * that the data module test's setup prepares and its teardown closes. Content is built as composed
 * sequence data and compared through its XML raw form, so two data values match when their XML
 * text matches. Several tests build a second module on the same folder to check that files,
 * folders and names survive a restart, and they rebuild paths by walking parent links.
 */
package org.dornevia.api.filesystem;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.dornevia.api.data.Data;
import org.dornevia.api.data.DataModule;
import org.dornevia.api.data.DataModuleTest;
import org.dornevia.api.datatype.DataTypeModule;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A FileSystemModule built from config/filesystem.xml on a fresh directory, over a DataModule of config/data.xml. */
public class FileSystemModuleTest {

	/**
	 * A new empty directory for each test; module() writes its path into the config, so tests
	 * never see each other's stored files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Provides the data module and the basic and composed helpers used to build sequence data; its
	 * start and stop run around each test.
	 */
	DataModuleTest data = new DataModuleTest();
	DataModule dm;

	@Before
	public void start() throws Exception {
		data.start();
		// dm is copied only after start has run, so it holds the module that start prepared.
		dm = data.dm;
	}

	@After
	public void stop() {
		data.stop();
	}

	/**
	 * Each call builds a new module from the same config and folder, and the tests use a second
	 * call to stand for a restart. The replace takes effect only if the shipped config holds
	 * exactly the text <Path>files</Path>; otherwise the path is left unchanged.
	 */
	FileSystemModule module() throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("config/filesystem.xml")), "UTF-8");
		return new FileSystemModule(new StringReader(xml.replace("<Path>files</Path>", "<Path>" + tmp.getRoot() + "</Path>")), dm);
	}

	/**
	 * Builds data of the given type whose SequenceString member is a basic String holding the
	 * residues, e.g. seq("DNASequence", "GGCC").
	 */
	Data seq(String type, String residues) throws Exception {
		return data.composed(type, "SequenceString", data.basic("String", residues));
	}

	/**
	 * Renders data in the first format registered under the name XML; the tests compare these
	 * strings, not the data objects.
	 */
	String text(Data d) throws Exception {
		return d.getRawContent(dm.getFormatsByName("XML").get(0));
	}

	static String path(Element e) throws Exception {
		// The root has no parent and gives the empty string, so a file a.xml in folder docs under
		// the root gives /docs/a.xml.
		return e.getParentFolder() == null ? "" : path(e.getParentFolder()) + "/" + e.getName();
	}

	/** The path of each element under a folder, with "/" after a folder. */
	static Set<String> tree(Folder folder, Set<String> paths) throws Exception {
		// Depth first: each folder's own entry is added before its children, and the paths collect
		// in the set the caller passes in.
		for (Element e : folder.getContent()) {
			paths.add(path(e) + (e instanceof Folder ? "/" : ""));
			if (e instanceof Folder) tree((Folder) e, paths);
		}
		return paths;
	}

	@Test
	public void filesAndFolders() throws Exception {
		FileSystemModule fs = module();
		File a = fs.newFile("a.xml", seq("GenericSequence", "ACGT"));
		File dna = fs.newFile("dna.xml", seq("DNASequence", "GGCC"));
		assertEquals(text(seq("GenericSequence", "ACGT")), text(a.readData()));
		a.saveData(seq("GenericSequence", "ACGTAC"));
		// The file is looked up again by id rather than read from a, so the saved content must
		// come back through the module.
		assertEquals(text(seq("GenericSequence", "ACGTAC")), text(fs.getFile(a.getId()).readData()));
		assertEquals(1, fs.searchFile("a.xml").size());
		// the type as another data type module over the same registry gives it
		List<File> found = fs.searchFilesWithType(new DataTypeModule(new StringReader(data.moby)).searchDataType("DNASequence").get(0));
		// Exactly one file must match DNASequence, and it must be dna.xml.
		assertEquals(1, found.size());
		assertEquals(dna.getId(), found.get(0).getId());

		// The new files sit at the root, so the root is reached as a's parent.
		Folder root = a.getParentFolder();
		// The expected tree below shows docs ending up as a child of the root, holding none of the
		// root's files.
		Folder docs = root.copy("docs");
		a.move(docs);
		// The reload comes before path(a), so the walk follows the parent link as it is after the
		// move.
		a.reload();
		assertEquals("/docs/a.xml", path(a));
		assertEquals(Arrays.asList("/docs/a.xml", "/dna.xml"), Arrays.asList(a.pwd(), dna.pwd())); // one "/" after the root
		File b = a.copy(root, "b.xml");
		b.setName("c.xml");
		dna.delete();
		// old is renamed and then moved into docs, so it ends up as /papers/older/ once docs
		// becomes papers.
		Folder old = docs.copy("old");
		old.setName("older");
		old.move(docs);
		docs.setName("papers");
		// The expected state: c.xml is b renamed, dna.xml is gone, docs is now papers, and older
		// sits inside it.
		Set<String> tree = new TreeSet<>(Arrays.asList("/c.xml", "/papers/", "/papers/a.xml", "/papers/older/"));
		// Found through a new module, so this tree comes from storage; it and the tree from the
		// existing root object must both match.
		File c = module().searchFile("c.xml").get(0);
		assertEquals(tree, tree(c.getParentFolder(), new TreeSet<>()));
		assertEquals(tree, tree(root, new TreeSet<>()));
		assertEquals(text(seq("GenericSequence", "ACGTAC")), text(c.readData()));
	}

	@Test
	public void theStoreKeepsStatesFindsDataAndListsItsRootOnceAfterARestart() throws Exception {
		File a = module().newFile("a.xml", seq("GenericSequence", "ACGT"));
		Folder docs = a.getParentFolder().copy("docs");
		// A second module on the same folder reads the stored entries; its access layer is reached
		// through sharedInfo.
		FileSystemAccess access = module().sharedInfo.access;
		// Three entries: the root, a.xml and docs.
		assertEquals(3, access.getFiles().size());
		Map<FileSystemAccess.EFile, String> change = new LinkedHashMap<>();
		change.put(FileSystemAccess.EFile.Name, "papers");
		change.put(FileSystemAccess.EFile.State, "checked");
		// Expected to return 2 here, matching the two entries of the change map.
		assertEquals(2, access.updateFile(docs.getId(), change));
		assertEquals("checked", access.getFile(docs.getId()).get(FileSystemAccess.EFile.State));
		// A search by one field must see the rename to papers.
		assertEquals(1, access.getFilesThatVerify(Collections.singletonMap(FileSystemAccess.EFile.Name, "papers")).size());
		Map<FileSystemAccess.EFile, String> data = new HashMap<>();
		// A search by stored content: the XML of a's sequence must match only a.
		data.put(FileSystemAccess.EFile.Data, text(seq("GenericSequence", "ACGT")));
		assertEquals(a.getId(), access.getFilesThatVerify(data).get(0).get(FileSystemAccess.EFile.Id));
		assertEquals(1, access.getFilesThatVerify(data).size());
	}

	@Test
	public void aMoveOrRenameOntoATakenNameKeepsBothFiles() throws Exception {
		FileSystemModule fs = module();
		File a = fs.newFile("a.xml", seq("GenericSequence", "ACGT"));
		Folder docs = a.getParentFolder().copy("docs");
		File b = a.copy(docs, "b.xml");
		b.saveData(seq("GenericSequence", "GGCC"));
		// c takes the name a.xml inside docs, so moving a into docs and renaming b to a.xml both
		// land on a taken name.
		File c = b.copy(docs, "a.xml");
		a.move(docs);
		b.setName("a.xml");
		// a still reads ACGT and c still reads GGCC, so neither clash overwrote content.
		assertEquals(text(seq("GenericSequence", "ACGT")), text(fs.getFile(a.getId()).readData()));
		assertEquals(text(seq("GenericSequence", "GGCC")), text(fs.getFile(c.getId()).readData()));
		// a stays at the root and b keeps the name b.xml.
		assertEquals(Arrays.asList("/a.xml", "/docs/b.xml"), Arrays.asList(fs.getFile(a.getId()).pwd(), fs.getFile(b.getId()).pwd()));
	}

	@Test
	public void aFilePutIntoAStoredFolderFromOutsideIsFoundAfterARestart() throws Exception {
		module().newFile("a.xml", seq("GenericSequence", "ACGT")).getParentFolder().copy("docs");
		// Writes b.xml straight into the docs directory under the temporary root, without going
		// through the module.
		Files.write(tmp.getRoot().toPath().resolve("docs/b.xml"), text(seq("GenericSequence", "GGCC")).getBytes("UTF-8"));
		List<File> found = module().searchFile("b.xml");
		assertEquals(1, found.size());
		// The new module places the found file under the stored docs folder.
		assertEquals("/docs/b.xml", found.get(0).pwd());
	}
}
