/*
 * Tests, on a database that setUp fills once, the data type module configured by
 * config/datatype-mobylocal.xml, the static helpers of the Test program, and a blob's round trip
 * through Tool's text form. The object ids of setUp's first loop must match the ids its relation
 * rows use. The program test captures standard output around Test.main; tearDown calls
 * Test.rollback, clears db.moby and drops the database.
 */
package org.tellavex.datatype;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.dornevia.api.datatype.Argument;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.datatype.DataTypeModule;
import org.dornevia.api.datatype.Relation;
import org.dornevia.api.exception.AccessDeniedException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.melravan.api.TestDatabases;
import org.tellavex.datatype.model.DataTypeGraph;
import org.teldara.tool.model.Tool;
import org.hibernate.Hibernate;

/**
 * The local data type access and the Test program on a MOBY database holding Object, its
 * children String and GenericSequence, and GenericSequence's SequenceString (HASA String) and
 * Lengths (HAS String). Object's lsid has five parts, the others six (with the time stamp).
 */
public class MobyLocalTest {
	/**
	 * LSID prefixes the object class lsids used by the rows and by set; REL prefixes the
	 * relationship_type column, and the program test cuts it off again.
	 */
	static final String LSID = "urn:lsid:biomoby.org:objectclass:", REL = "urn:lsid:biomoby.org:objectrelation:";
	static final String STAMP = ":2001-09-21T16-00-00Z";
	private static TestDatabases db;

	@BeforeClass
	public static void setUp() throws Exception {
		db = new TestDatabases(MobyLocalTest.class);
		// The database name goes out through db.moby; tearDown clears it so it does not outlive
		// this class.
		System.setProperty("db.moby", db.moby);
		try (Connection con = db.connect()) {
			con.setCatalog(db.moby);
			PreparedStatement type = con.prepareStatement("INSERT INTO object (object_id, object_type, object_lsid, description) VALUES (?, ?, ?, ?)");
			String[] names = { "Object", "String", "GenericSequence" };
			// object_id is the array index plus one, so Object is 1, String 2 and GenericSequence
			// 3: the ids the rows of rels refer to.
			for (int i = 0; i < names.length; i++) {
				type.setInt(1, i + 1);
				type.setString(2, names[i]);
				type.setString(3, LSID + names[i] + (i == 0 ? "" : STAMP));
				type.setString(4, "a " + names[i]);
				type.execute();
			}
			PreparedStatement rel = con.prepareStatement("INSERT INTO object_term2term (relationship_type, object1_id, object2_id, object2_articlename) VALUES (?, ?, ?, ?)");
			// Each row is relation suffix, object1_id, object2_id and article name: String and
			// GenericSequence isa Object, and GenericSequence hasa and has String. The isa rows
			// carry an empty name.
			Object[][] rels = { { "isa", 2, 1, "" }, { "isa", 3, 1, "" }, { "hasa", 3, 2, "SequenceString" }, { "has", 3, 2, "Lengths" } };
			for (Object[] r : rels) {
				rel.setString(1, REL + r[0]);
				rel.setInt(2, (Integer) r[1]);
				rel.setInt(3, (Integer) r[2]);
				rel.setString(4, (String) r[3]);
				rel.execute();
			}
		}
	}

	@AfterClass
	public static void tearDown() throws Exception {
		org.tellavex.datatype.test.Test.rollback();
		System.clearProperty("db.moby");
		db.drop();
	}

	static Set<String> ids(Collection<DataType> types) throws Exception {
		Set<String> ids = new TreeSet<String>();
		for (DataType t : types)
			ids.add(t.getId());
		return ids;
	}

	/**
	 * Adds LSID but no STAMP, so set("String") gives LSID + "String": module ids are expected
	 * without the time stamp stored in the row.
	 */
	static Set<String> set(String... ids) {
		Set<String> s = new TreeSet<String>();
		for (String id : ids)
			s.add(LSID + id);
		return s;
	}

	/** The tool model's image, on the same session factory, comes back byte for byte from its text form. */
	@Test
	public void toolImageSurvivesItsTextForm() throws Exception {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, (byte) 0xc3 };
		// getBytes is 1-based, so (1, 7) reads all seven bytes; the zero, 0xff and 0xc3 bytes are
		// ones a text form could drop or re-encode.
		assertArrayEquals(png, Tool.deserializeBlob2(Tool.serializeBlob2(Hibernate.createBlob(png))).getBytes(1, png.length));
	}

	@Test
	public void module() throws Exception {
		Reader config = new StringReader(new String(Files.readAllBytes(Paths.get("config/datatype-mobylocal.xml")), "UTF-8"));
		DataTypeModule m = new DataTypeModule(config);
		assertEquals(set("Object", "String", "GenericSequence"), ids(m.getDataTypesList()));
		DataType seq = m.getDataType(LSID + "GenericSequence");
		assertEquals("a GenericSequence", seq.getDescription());
		assertEquals(1001088000000L, seq.getCreationTime().getTime());
		DataType object = m.getDataType(LSID + "Object");
		assertEquals(set("GenericSequence"), ids(m.searchDataType("GenericSequence")));
		assertEquals(set("Object"), ids(m.getRoots()));
		assertEquals(set("Object"), ids(seq.getParents()));
		assertEquals(set("String", "GenericSequence"), ids(object.getChildren()));
		Set<String> rels = new TreeSet<String>();
		for (Relation r : seq.getRelations())
			rels.add(r.getRelationType() + " " + r.getName() + " " + r.getTargetDataType().getName());
		// Only two relations are expected: hasa appears as Contains and has as Array, each named
		// by its article name; the isa rows show up as parents and children instead.
		assertEquals(new TreeSet<String>(Arrays.asList("Array Lengths String", "Contains SequenceString String")), rels);
		try {
			m.newDataType("Text", "text", false, object, new Argument[0], 1);
			fail("a read-only module wrote");
		} catch (AccessDeniedException expected) {
		}
	}

	/** Test's main lists 100 times in one transaction, which rollback ends; its helpers. */
	@Test
	public void program() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output goes to a UTF-8 buffer for the final check; finally restores the old stream even
		// if an assertion fails.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			org.tellavex.datatype.test.Test.main(new String[0]);
			org.tellavex.datatype.test.Test.rollback();
			assertEquals("Object", org.tellavex.datatype.test.Test.getDataTypeRoots().get(0).getName());
			List<String> found = new ArrayList<String>();
			for (DataTypeGraph g : org.tellavex.datatype.test.Test.getChildren(LSID + "Object"))
				found.add(g.getObject1().getName());
			for (DataTypeGraph g : org.tellavex.datatype.test.Test.getDataTypeRelations())
				found.add(g.getObject1().getName() + " " + g.getRelationType().substring(REL.length()) + " " + g.getObject2().getName() + " " + g.getName());
			org.tellavex.datatype.test.Test.show(org.tellavex.datatype.test.Test.getDataTypes());
			org.tellavex.datatype.test.Test.commit();
			// A list, so order counts: children and relations are expected in the order setUp
			// inserted them.
			assertEquals(Arrays.asList("String", "GenericSequence", "String isa Object ", "GenericSequence isa Object ",
					"GenericSequence hasa String SequenceString", "GenericSequence has String Lengths"), found);
		} finally {
			System.setOut(out);
		}
		// (?s) lets .* cross line ends; matches needs the whole output to start with a Time line
		// of digits and to hold String's stamped lsid, and the output doubles as the failure
		// message.
		assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").matches("(?s)Time: \\d+\\n.*  Lsid: " + LSID + "String" + STAMP + "\\n.*"));
	}
}
