/*
 * Tests ServiceAccessDB over both schemas plus a temporary directory passed as its data path,
 * which tearDown removes after the schemas are dropped. Helpers add a fully described service and
 * parameters of a given kind. The tests then cover service reads and rights, a service without a
 * category, parameter kinds with enum values and namespace URIs, searches for services compatible
 * with an object type or namespace, keywords, and updates of help text and group. Each test logs
 * in first, because login sets the identity that the later rights checks use, and four of the five
 * end in rollback.
 */
package org.melravan.api;

import static org.junit.Assert.*;
import static org.melravan.api.TestDatabases.assertDenied;
import static org.melravan.api.TestDatabases.map;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.melravan.api.ServiceAccess.EKeyWord;
import org.melravan.api.ServiceAccess.EParam;
import org.melravan.api.ServiceAccess.EService;

public class ServiceAccessDBTest {
	private static TestDatabases db;
	private static File dataPath;
	private static ServiceAccessDB store;

	@BeforeClass
	public static void setUp() throws Exception {
		db = new TestDatabases(ServiceAccessDBTest.class);
		// A fresh directory for each run, handed to the store as its last constructor argument.
		dataPath = Files.createTempDirectory("services").toFile();
		store = new ServiceAccessDB(TestDatabases.DRIVER, db.host, db.port, db.inb, db.moby, db.user, db.password, dataPath.getPath());
	}

	@AfterClass
	public static void tearDown() throws Exception {
		if (store != null)
			store.rollback();
		db.drop();
		TestDatabases.deleteDataPath(dataPath);
	}

	/**
	 * Adds a service owned by the logged-in user in group 7, with rights rwxr----- and help text
	 * wrapped in help tags; category may be null.
	 */
	private static int addService(String name, String category) throws Exception {
		return Integer.parseInt(store.addService(map(EService.Category, category, EService.Name, name, EService.ServiceTypeURI, "urn:lsid:inb.es:servicetype:Alignment",
				EService.Authority, "1", EService.URL, "http://inb.es/" + name, EService.EMail, "a@inb.es", EService.Authoritative, "1",
				EService.Description, name + " service", EService.LSID_Head, "urn:lsid", EService.LSID_Domain, "inb.es", EService.Group, "7",
				EService.Rights, "rwxr-----", EService.Async, "false", EService.Help, "<help>" + name + "</help>")).get(EService.Id));
	}

	/**
	 * The extra arguments are field and value pairs; ServiceId, Type and IsInput are put in
	 * afterwards, so they override any of the same fields among the extras.
	 */
	private static int addParam(int service, String type, String isInput, Object... more) throws Exception {
		Map<EParam, String> p = map(more);
		p.putAll(map(EParam.ServiceId, "" + service, EParam.Type, type, EParam.IsInput, isInput));
		// Every kind except Secondary gets an ObjExample of 3.
		if (!type.equals("Secondary"))
			p.put(EParam.ObjExample, "3");
		return Integer.parseInt(store.addServiceParam(p).get(EParam.Id));
	}

	@Test
	public void services() throws Exception {
		store.login(5, new int[] { 7 }, "user");
		int a = addService("runBlast", "moby-tools"), b = addService("runClustal", "moby");
		Map<EService, String> got = store.getService(a);
		assertEquals("<help>runBlast</help>", got.get(EService.Help));
		// The hyphen in moby-tools comes back as an underscore.
		assertEquals("moby_tools", got.get(EService.Category));
		// The LSID is head, domain, the word serviceinstance and the service name.
		assertEquals("urn:lsid:inb.es:serviceinstance:runBlast", got.get(EService.LSID));
		assertEquals("" + b, store.getServicesThatVerify(map(EService.Name, "runClustal", EService.Group, "7")).get(0).get(EService.Id));
		// Two fields are updated; the new rights give group 7 read and execute but no write.
		assertEquals(2, store.updateService(a, map(EService.URL, "http://inb.es/blast", EService.Rights, "rwxr-x---")));
		store.commit();

		store.login(6, new int[] { 8 }, "user");
		// User 6 in group 8 falls under the others triple, which is empty, so the read is refused
		// and nothing is listed.
		assertDenied(() -> store.getService(a));
		assertEquals(0, store.getServices().size());
		store.login(9, new int[] { 7 }, "user");
		// User 9 shares group 7 and reads through the group triple.
		assertEquals("http://inb.es/blast", store.getService(a).get(EService.URL));
		assertDenied(() -> store.updateService(a, map(EService.Description, "x")));
		// Without group write, the user may not update, add a parameter or delete.
		assertDenied(() -> store.addServiceParam(map(EParam.ServiceId, "" + a, EParam.Type, "Simple", EParam.IsInput, "true")));
		assertDenied(() -> store.deleteService(a));
		// A delete by constraints removes nothing and reports 0 rather than a denial.
		assertEquals(0, store.deleteServicesThatVerify(map(EService.Name, "runBlast")));

		store.login(5, new int[] { 7 }, "user");
		assertTrue(store.deleteService(b));
		// The owner's delete is undone by the rollback, and the service is found again.
		store.rollback();
		assertEquals(1, store.getServicesThatVerify(map(EService.Name, "runClustal")).size());
		store.login(1, new int[0], "root");
		assertEquals(1, store.deleteServicesThatVerify(map(EService.Name, "runClustal")));
		store.commit();
		// The first service survives; only the second was deleted and committed.
		assertEquals(1, store.getServicesThatVerify(map(EService.Name, "runBlast")).size());
	}

	/** A service may be saved without a category and then read back. */
	@Test
	public void serviceWithoutCategory() throws Exception {
		store.login(5, new int[] { 7 }, "user");
		int s = addService("noCategory", null);
		int in = addParam(s, "Simple", "true", EParam.TypeUri, "urn:lsid:inb.es:objectclass:Plain");
		// The namespace URI set on the input parameter is what the namespace search finds below.
		store.setServiceParamNamespaceUris(in, Arrays.asList("PlainNS"));
		// A service without a category must still appear in the listing, in a filter on a null
		// category and in both compatibility searches.
		assertNull(store.getService(s).get(EService.Category));
		assertTrue(store.getServices().stream().anyMatch(m -> m.get(EService.Id).equals("" + s)));
		assertEquals("" + s, store.getServicesThatVerify(map(EService.Category, null)).get(0).get(EService.Id));
		// The % pattern matches the type URI given to the input parameter.
		assertEquals("" + s, store.getCompatibleServicesWithObjectType("%:Plain").get(0).get(EService.Id));
		assertEquals("" + s, store.getCompatibleServicesWithNamespace("PlainNS").get(0).get(EService.Id));
		store.rollback();
	}

	/** Parameters of each kind, their namespaces, and the services compatible with a type or namespace. */
	@Test
	public void params() throws Exception {
		store.login(5, new int[] { 7 }, "user");
		int s = addService("getSeq", "moby"), other = addService("other", "moby");
		int in = addParam(s, "Simple", "true", EParam.TypeUri, "urn:lsid:inb.es:objectclass:DNASequence", EParam.ArticleName, "seq", EParam.Description, "input");
		int out = addParam(s, "Simple", "false", EParam.TypeUri, "urn:lsid:inb.es:objectclass:Object", EParam.ArticleName, "id");
		// A Collection parameter is given no TypeUri.
		int coll = addParam(s, "Collection", "true", EParam.ArticleName, "seqs");
		addParam(s, "Collection", "false", EParam.ArticleName, "ids");
		// A Secondary parameter carries datatype, default, range and example value instead of an
		// ObjExample.
		int sec = addParam(s, "Secondary", "true", EParam.ValueExample, "10", EParam.Datatype, "Integer", EParam.DefaultValue, "10",
				EParam.MinimumValue, "1", EParam.MaximumValue, "100", EParam.ArticleName, "evalue", EParam.Description, "cut-off");
		// This parameter belongs to the other service and is deleted below by its article name.
		addParam(other, "Simple", "true", EParam.TypeUri, "urn:lsid:inb.es:objectclass:Text", EParam.ArticleName, "text");
		Map<EParam, String> p = store.getServiceParam(in);
		assertEquals("urn:lsid:inb.es:objectclass:DNASequence", p.get(EParam.TypeUri));
		assertEquals("input", p.get(EParam.Description));
		// IsInput was given as true and comes back as 1.
		assertEquals("1", p.get(EParam.IsInput));
		assertEquals("seq", p.get(EParam.ArticleName));
		p = store.getServiceParam(sec);
		assertEquals("" + s, p.get(EParam.ServiceId));
		assertEquals("cut-off", p.get(EParam.Description));
		// Before any enum values are set, the list is empty rather than null.
		assertEquals(Arrays.asList(), store.getServiceParamEnumValues(sec));
		assertTrue(store.setServiceParamEnumValues(sec, Arrays.asList("10", "20")));
		assertEquals(Arrays.asList("10", "20"), store.getServiceParamEnumValues(sec));

		assertTrue(store.setServiceParamNamespaceUris(in, Arrays.asList("NCBI_gi", "NCBI_Acc")));
		// Namespace URIs come back in the order they were set.
		assertEquals(Arrays.asList("NCBI_gi", "NCBI_Acc"), store.getServiceParamNamespaceUris(in));
		// The commit comes before the raw connection, which sees only committed rows.
		store.commit();
		try (Connection con = db.connect()) {
			// Reads the collection parameter's mobyparam_id from db.inb.Params, so that a new
			// Simple parameter can name it as its CollectionId.
			ResultSet rs = con.createStatement().executeQuery("SELECT mobyparam_id FROM " + db.inb + ".Params WHERE id=" + coll);
			rs.next();
			addParam(s, "Simple", "true", EParam.TypeUri, "urn:lsid:inb.es:objectclass:DNASequence", EParam.CollectionId, rs.getString(1));
		}
		// the collection output has no member, so it is not listed
		assertEquals(4, store.getServiceParamsThatVerify(map(EParam.ServiceId, "" + s)).size());
		List<Map<EParam, String>> found = store.getServiceParamsThatVerify(map(EParam.ArticleName, "seqs"));
		assertEquals(1, found.size());
		// The collection input is found by its article name and carries its own id.
		assertEquals("" + coll, found.get(0).get(EParam.Id));

		assertEquals("" + s, store.getCompatibleServicesWithObjectType("%:DNASequence").get(0).get(EService.Id));
		// Only this service has an input with the second namespace URI set above.
		assertEquals(1, store.getCompatibleServicesWithNamespace("NCBI_Acc").size());

		assertEquals(1, store.updateServiceParam(out, map(EParam.ArticleName, "acc")));
		assertEquals("acc", store.getServiceParam(out).get(EParam.ArticleName));
		assertTrue(store.deleteServiceParam(out));
		// The filter on article name reaches the other service's parameter.
		assertEquals(1, store.deleteServiceParamsThatVerify(map(EParam.ArticleName, "text")));
		// The rollback undoes the update and both deletes, while everything committed before
		// stays.
		store.rollback();
	}

	@Test
	public void keywords() throws Exception {
		store.login(5, new int[] { 7 }, "user");
		int s = addService("kw", "moby");
		// A second keyword exists, so the filters below must pick out the right one.
		store.addKeyWord(map(EKeyWord.Name, "alignment"));
		int k = Integer.parseInt(store.addKeyWord(map(EKeyWord.Name, "blast", EKeyWord.Description, "similarity")).get(EKeyWord.Id));
		assertTrue(store.addKeywordToService(s, k));
		assertEquals("" + s, store.getServicesThatVerify(map(EService.KeyWordId, "" + k)).get(0).get(EService.Id));
		// Keywords can be filtered by the service they are attached to.
		assertEquals("blast", store.getKeyWordsThatVerify(map(EKeyWord.ServiceId, "" + s)).get(0).get(EKeyWord.Name));
		assertEquals("" + k, store.getKeyWordsThatVerify(map(EKeyWord.Name, "blast")).get(0).get(EKeyWord.Id));
		assertEquals(1, store.updateKeyWord(k, map(EKeyWord.Description, "BLAST")));
		assertTrue(store.deleteKeywordFromService(s, k));
		// Once detached, the keyword no longer selects the service.
		assertEquals(0, store.getServicesThatVerify(map(EService.KeyWordId, "" + k)).size());
		store.login(6, new int[] { 7 }, "user");
		// User 6 shares group 7 with the keyword's creator but may not delete it; the creator can.
		assertDenied(() -> store.deleteKeyWord(k));
		store.login(5, new int[] { 7 }, "user");
		assertTrue(store.deleteKeyWord(k));
		store.rollback();
	}

	/** Help text is stored on update too; a plain user may move a service into one of his groups only. */
	@Test
	public void updateHelpAndGroup() throws Exception {
		// User 5 belongs to groups 7 and 8.
		store.login(5, new int[] { 7, 8 }, "user");
		int s = addService("help", "moby");
		assertEquals(1, store.updateService(s, map(EService.Help, "<help>new</help>")));
		assertEquals("<help>new</help>", store.getService(s).get(EService.Help));
		// Group 8 is one of this user's groups, so the move succeeds.
		assertEquals(1, store.updateService(s, map(EService.Group, "8")));
		// Group 9 is not among this user's groups, so the move is refused.
		assertDenied(() -> store.updateService(s, map(EService.Group, "9")));
		store.rollback();
	}
}
