/*
 * Exercises a service module over repositories supplied by the rule. A service with two operations
 * and typed parameters is built, then read back through a second module on the same config,
 * including a secondary parameter's allowed values and searches by compatible data type. Changes
 * made through the second module's objects must show on a fresh lookup, and operations and whole
 * services are deleted. A read-only config refuses a new service and leaves the stored list as it
 * was.
 */
package org.dornevia.api.service;

import static org.dornevia.api.datatype.RepositoryStandIns.names;
import static org.dornevia.api.datatype.RepositoryStandIns.set;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.dornevia.api.datatype.Argument;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.datatype.DataTypeModule;
import org.dornevia.api.datatype.RepositoryStandIns;
import org.dornevia.api.exception.AccessDeniedException;
import org.junit.Rule;
import org.junit.Test;

/**
 * ServiceModule built from config/acgtremote.xml, over ServiceAccessACGTRemote and the ToolPersistence
 * stand-in, with its data types in the DataTypePersistence stand-in.
 */
public class ServiceModuleACGTRemoteTest {

	@Rule
	public RepositoryStandIns repos = new RepositoryStandIns();

	static Operation named(Service service, String name) throws Exception {
		// Matches on the name field; get throws NoSuchElementException when no operation has that
		// name.
		return service.getOperations().stream().filter(o -> o.name.equals(name)).findFirst().get();
	}

	@Test
	public void services() throws Exception {
		// Parameters refer to data types, so three are made first: Object, then String and
		// Integer, each passed Object as parent.
		DataTypeModule dtm = new DataTypeModule(repos.config());
		DataType object = dtm.newDataType("Object", "anything", false, null, null, 1f);
		DataType text = dtm.newDataType("String", "a text", true, object, null, 1f);
		DataType number = dtm.newDataType("Integer", "a number", true, object, null, 1f);
		ServiceModule sm = new ServiceModule(repos.config(), dtm);
		Service made = sm.newService("countWords", "counts words", "Counts the words of a text", 1f);
		made.addOperation("count", "Counts them");
		made.addOperation("split", "Splits the text");
		Operation count = named(made, "count");
		count.addParameter(new Argument("text", true, false, text, "Simple", "the text"));
		count.addParameter(new Argument("separator", true, false, text, "Secondary", "between words", ",", null, null,
				Arrays.asList(",", ";")));
		count.addParameter(new Argument("words", false, false, number, "Simple", "how many"));
		named(made, "split").addParameter(new Argument("text", true, false, text, "Simple", "the text"));
		sm.newService("toUpperCase", "", "Upper-cases a text", 1f);

		// A separate module on the same config, standing for a restart.
		ServiceModule again = new ServiceModule(repos.config(), dtm);
		assertEquals(set("countWords", "toUpperCase"), names(again.getServiceList(), Service::getName));
		Service service = again.searchService("countWords").get(0);
		assertEquals("Counts the words of a text", service.getDescription());
		assertEquals(set("count", "split"), names(service.getOperations(), Operation::getName));
		Operation op = named(again.getService(made.getId()), "count");
		assertEquals(set("text", "separator", "words"), names(Arrays.asList(op.generateInterface()), a -> a.name));
		SecondaryParameter separator = (SecondaryParameter) op.getParameters().stream()
				.filter(p -> p instanceof SecondaryParameter).findFirst().get();
		assertEquals(set(",", ";"), names(separator.getAllowedValues(), v -> v));
		// Only countWords has an Integer parameter, words, so it is the only service found for
		// number.
		assertEquals(set("countWords"), names(again.searchServicesCompatibleWith(number, true), Service::getName));
		// Both operations take a String named text, so a search for the String type finds both.
		assertEquals(set("count", "split"), names(again.searchOperationsCompatibleWith(text, true), Operation::getName));

		service.setDescription("Counts words");
		separator.setDescription("between two words");
		// After the rename, the operation must be looked up as countAll.
		op.setName("countAll");
		Service changed = again.getService(made.getId());
		assertEquals("Counts words", changed.getDescription());
		assertEquals("between two words", named(changed, "countAll").getParameters().stream()
				.filter(p -> p.name.equals("separator")).findFirst().get().getDescription());
		// Deleting split by id leaves only countAll.
		changed.delOperation(named(changed, "split").getId());
		assertEquals(set("countAll"), names(again.getService(made.getId()).getOperations(), Operation::getName));
		changed.delete();
		assertEquals(0, again.searchService("countWords").size());

		try {
			new ServiceModule(repos.config(true), dtm).newService("countLines", "", "Counts lines", 1f);
			fail("the config says ReadOnly");
		} catch (AccessDeniedException e) {
			// One service is left, toUpperCase, since countWords was deleted above.
			assertEquals(1, again.getServiceList().size());
		}
	}
}
