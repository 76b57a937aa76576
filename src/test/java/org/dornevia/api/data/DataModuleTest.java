/*
 * Builds a DataModule from config/data.xml over data types loaded from a MobyCentral registry. It
 * checks reading and writing data in each format, type checks on members and array elements, and
 * how a GenericSequence keeps its length. start() gives each test a new registry and modules. The
 * helpers build data by type name, and show renders any data as a sorted string so two data can be
 * compared by value.
 */
package org.dornevia.api.data;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.dornevia.api.data.format.Format;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.datatype.DataTypeModule;
import org.dornevia.api.exception.IncompatibleTypeException;
import org.dornevia.api.exception.LoaderImplementationException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.MobyCentral;

/**
 * A DataModule built from config/data.xml over the data types of config/moby.xml, kept by the Moby
 * Central stand-in. The file store's test starts and stops one of these for its data.
 */
public class DataModuleTest {

	MobyCentral registry;
	/** config/moby.xml, pointed at the stand-in. */
	public String moby;
	public DataTypeModule types;
	public DataModule dm;

	@Before
	public void start() throws Exception {
		registry = new MobyCentral(0, null);
		registry.start();
		// Kept as text so further DataTypeModules can be built over the same registry.
		moby = new String(Files.readAllBytes(Paths.get("config/moby.xml")), "UTF-8").replace("127.0.0.1:8086", "127.0.0.1:" + registry.getPort());
		types = new DataTypeModule(new StringReader(moby));
		// Takes the config path, unlike the type module, which reads the text from a reader.
		dm = new DataModule("config/data.xml", types);
	}

	@After
	public void stop() {
		registry.stop();
	}

	public DataType type(String name) throws Exception {
		return types.getDataType("urn:lsid:biomoby.org:objectclass:" + name);
	}

	public Data basic(String type, String value) throws Exception {
		return dm.newData(type(type), value);
	}

	public ComposedData composed(String type, Object... members) throws Exception {
		Map<String, Data> m = new HashMap<>();
		// Arguments alternate member name and data, as in composed("GenericSequence",
		// "SequenceString", s); an odd count throws ArrayIndexOutOfBoundsException when members[i
		// + 1] is read.
		for (int i = 0; i < members.length; i += 2) m.put((String) members[i], (Data) members[i + 1]);
		return dm.newData(type(type), m);
	}

	ComposedData seq(String residues) throws Exception {
		return composed("GenericSequence", "SequenceString", basic("String", residues));
	}

	/** The data as text: its type, then its value, members or elements. */
	static String show(Data d) throws Exception {
		// Basic data shows as type=value, for example Integer=4.
		if (d instanceof BasicData) return d.getDataType().getName() + "=" + ((BasicData) d).getValue();
		// The TreeMap sorts members by name, so the text does not depend on map order; array
		// elements are keyed by index as "0", "1" and so on.
		Map<String, String> parts = new TreeMap<>();
		if (d instanceof ArrayData) for (Data e : ((ArrayData) d).getComponent()) parts.put("" + parts.size(), show(e));
		else for (Map.Entry<String, Data> e : ((ComposedData) d).getAttributes().entrySet()) parts.put(e.getKey(), show(e.getValue()));
		// For example ComposedData GenericSequence{Length=Integer=4, SequenceString=String=MKVL},
		// as in the Fasta test.
		return d.getCategory() + " " + d.getDataType().getName() + parts;
	}

	Data again(Data d, Format f) throws Exception {
		// Writes the data in format f and parses the text back, so show can compare the result
		// with the original.
		return dm.newData(new StringReader(d.getRawContent(f)), f);
	}

	@Test
	public void fastaFileOfSeveralRecordsIsReadAsAnArrayAndWrittenBack() throws Exception {
		Format fasta = dm.getFormatsByName("Fasta").get(0);
		// The leading blank line, the space and the line break inside the first record are
		// dropped, giving ACGTACGTAC with Length 10.
		ArrayData seqs = (ArrayData) dm.newData(new StringReader("\n>one\nACGT ACGT\nAC\n>two\nMKVL\n"), fasta);
		assertEquals("ArrayData GenericSequence{0=ComposedData GenericSequence{Length=Integer=10, SequenceString=String=ACGTACGTAC},"
				+ " 1=ComposedData GenericSequence{Length=Integer=4, SequenceString=String=MKVL}}", show(seqs));
		// The record names one and two are not kept when written back; each header is a bare >.
		assertEquals(">\nACGTACGTAC\n>\nMKVL\n", seqs.getRawContent(fasta));
	}

	@Test
	public void everyFormatReadsBackWhatItWrites() throws Exception {
		// 90 letters in one sequence.
		ComposedData one = seq("ACGTAC".repeat(15));
		ArrayData two = dm.newData(type("GenericSequence"), Arrays.asList(one, seq("MKVL")));
		assertEquals(5, dm.getListOfFormats().size());
		for (Format f : dm.getListOfFormats()) {
			assertEquals(f.getName(), show(one), show(again(one, f)));
			// GenBank is only checked with the single sequence, not the array.
			if (!f.getName().equals("GenBank")) assertEquals(f.getName(), show(two), show(again(two, f)));
		}
	}

	@Test
	public void composedDataAndArraysRefuseMembersOfOtherTypes() throws Exception {
		try {
			composed("SequenceAlignment", "Method", basic("Integer", "3"));
			fail("an Integer is no String");
		} catch (IncompatibleTypeException e) {
		}
		try {
			composed("GenericSequence", "SequenceString", basic("Integer", "3"));
			// For a GenericSequence the same mistake arrives as a LoaderImplementationException,
			// with the IncompatibleTypeException two causes down.
			fail("an Integer is no String, in a loader's type too");
		} catch (LoaderImplementationException e) {
			assertTrue(e.getCause().getCause() instanceof IncompatibleTypeException);
		}
		ComposedData alignment = composed("SequenceAlignment", "Method", basic("String", "global"));
		try {
			alignment.setData("Method", basic("Integer", "3"));
			fail("an Integer is no String");
		} catch (IncompatibleTypeException e) {
		}
		try {
			dm.newData(type("GenericSequence"), Arrays.asList(seq("ACGT"), basic("String", "ACGT")));
			fail("a String is no GenericSequence");
		} catch (IncompatibleTypeException e) {
		}
		// A DNASequence is accepted into an array of GenericSequence.
		ArrayData seqs = dm.newData(type("GenericSequence"), Arrays.<Data>asList(composed("DNASequence", "SequenceString", basic("String", "ACGT"))));
		try {
			seqs.addObject(basic("String", "ACGT"));
			fail("a String is no GenericSequence");
		} catch (IncompatibleTypeException e) {
		}
		// The refused add leaves the array with its one element.
		assertEquals(1, seqs.getComponent().size());
	}

	@Test
	public void aSequenceRecomputesItsLength() throws Exception {
		// The given Length 99 is replaced by the 4 letters of ACGT, and setting six letters later
		// gives 6.
		ComposedData s = composed("GenericSequence", "SequenceString", basic("String", "ACGT"), "Length", basic("Integer", "99"));
		assertTrue(s instanceof org.dornevia.api.data.loader.Sequence);
		assertEquals("4", ((BasicData) s.getData("Length")).getValue());
		s.setData("SequenceString", basic("String", "ACGTAC"));
		assertEquals("6", ((BasicData) s.getData("Length")).getValue());
	}

	@Test
	public void mobyKeepsIdsNamespacesAndCollectionMembers() throws Exception {
		Format moby = dm.getFormatsByName("Moby").get(0);
		Data object = composed("Object", "id", basic("String", "P12345"), "namespace", basic("String", "UniProt"));
		assertEquals(show(object), show(again(object, moby)));
		Data alignment = composed("SequenceAlignment", "Method", basic("String", "global"),
				"Sequences", dm.newData(type("GenericSequence"), Arrays.<Data>asList(seq("ACGT"), seq("AGGT"))));
		assertEquals(show(alignment), show(again(alignment, moby)));
	}
}
