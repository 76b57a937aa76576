/*
 * Drives DataTypeModule against the DataTypePersistenceServer started by RepositoryStandIns. Types
 * made or changed through one module are read back through a second module built from the same
 * config, so each change must reach the server. As a rule, the servers start fresh for each test.
 */
package org.dornevia.api.datatype;

import static org.dornevia.api.datatype.RepositoryStandIns.names;
import static org.dornevia.api.datatype.RepositoryStandIns.set;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.junit.Rule;
import org.junit.Test;

/** DataTypeModule built from config/acgtremote.xml, over DataTypeAccessACGTRemote and the DataTypePersistence stand-in. */
public class DataTypeModuleACGTRemoteTest {

	@Rule
	public RepositoryStandIns repos = new RepositoryStandIns();

	@Test
	public void dataTypes() throws Exception {
		DataTypeModule dtm = new DataTypeModule(repos.config());
		// A null parent makes Object the only root.
		DataType object = dtm.newDataType("Object", "anything", false, null, null, 1f);
		DataType text = dtm.newDataType("String", "a text", true, object, null, 1f);
		DataType number = dtm.newDataType("Integer", "a number", true, object, null, 1f);
		DataType made = dtm.newDataType("Sequence", "a sequence", false, object, new Argument[] {
				new Argument("SequenceString", true, false, text, "Contains", "its letters"),
				new Argument("Length", true, false, number, "Contains", "its length") }, 1f);

		// A second module that loads only what the server holds.
		DataTypeModule again = new DataTypeModule(repos.config());
		assertEquals(4, again.getDataTypesList().size());
		assertEquals(set("Object"), names(again.getRoots(), DataType::getName));
		assertEquals(set("String", "Integer", "Sequence"), names(again.getDataType(object.getId()).getChildren(), DataType::getName));
		DataType seq = again.searchDataType("Sequence").get(0);
		assertEquals(set("Object"), names(seq.getParents(), DataType::getName));
		assertEquals(set("SequenceString", "Length"), names(Arrays.asList(seq.generateInterface()), a -> a.name));
		Relation length = seq.getRelations().stream().filter(r -> r.name.equals("Length")).findFirst().get();
		assertEquals("Integer", length.getTargetDataTypeName());

		seq.setDescription("letters and their count");
		// The change goes through seq, which again owns, and is read back by id.
		assertEquals("letters and their count", again.getDataType(made.getId()).getDescription());
		seq.removeRelation(length);
		seq.addRelation(new Argument("Lengths", true, false, number, "Array", "its lengths"));
		assertEquals(set("SequenceString", "Lengths"), names(again.getDataType(made.getId()).getRelations(), Relation::getName));
		// Without a parent, Sequence becomes a root, and so does String once its parent is
		// removed.
		seq.removeParent(object);
		assertEquals(set("Object", "Sequence"), names(again.getRoots(), DataType::getName));
		text.removeParent(object);
		assertEquals(set("Object", "Sequence", "String"), names(again.getRoots(), DataType::getName));
		seq.delete();
		assertEquals(0, again.searchDataType("Sequence").size());

		try {
			// A module from the read-only config must refuse; the catch then finds three types,
			// the four minus Sequence, so Float was not stored.
			new DataTypeModule(repos.config(true)).newDataType("Float", "a real number", true, object, null, 1f);
			fail("the config says ReadOnly");
		} catch (AccessDeniedException e) {
			assertEquals(3, again.getDataTypesList().size());
		}
	}

	@Test
	public void updatingADeletedDataTypeIsRefused() throws Exception {
		DataType gone = new DataTypeModule(repos.config()).newDataType("Object", "anything", false, null, null, 1f);
		// Deleted through another module, so gone still exists in memory while the server no
		// longer has it.
		new DataTypeModule(repos.config()).getDataType(gone.getId()).delete();
		try {
			gone.setDescription("still there?");
			fail("the data type was deleted");
		} catch (ResourceNotFoundException e) {
		}
	}
}
