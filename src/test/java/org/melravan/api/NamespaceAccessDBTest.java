/*
 * Tests NamespaceAccessDB over both schemas: namespaces with a derived LSID and a synonym,
 * relationships between two namespaces, filters that follow those relationships, and the rights of
 * the owner, a fellow group member and root. User 5 adds and updates the namespaces and commits.
 * Other logins then check the refusals, a rollback undoes the owner's deletes, and root finally
 * reassigns the owner and deletes for good.
 */
package org.melravan.api;

import static org.junit.Assert.*;
import static org.melravan.api.TestDatabases.assertDenied;
import static org.melravan.api.TestDatabases.map;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.melravan.api.NamespaceAccess.ENamespace;

public class NamespaceAccessDBTest {
	private static TestDatabases db;
	private static NamespaceAccessDB store;

	@BeforeClass
	public static void setUp() throws Exception {
		db = new TestDatabases(NamespaceAccessDBTest.class);
		store = new NamespaceAccessDB(TestDatabases.DRIVER, db.host, db.port, db.inb, db.moby, db.user, db.password);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		if (store != null)
			store.rollback();
		db.drop();
	}

	/**
	 * Builds a complete namespace whose Description is the type followed by " ids".
	 */
	private static Map<ENamespace, String> namespace(String type) {
		return map(ENamespace.LSID_Head, "urn:lsid", ENamespace.LSID_Domain, "inb.es", ENamespace.Type, type,
				ENamespace.Description, type + " ids", ENamespace.AuthorityURI, "inb.es", ENamespace.EMail, "a@inb.es");
	}

	@Test
	public void namespaces() throws Exception {
		store.login(5, new int[] { 7 }, "user");
		Map<ENamespace, String> n = namespace("NCBI_gi");
		n.put(ENamespace.Synonym, "gi");
		Map<ENamespace, String> a = store.addNamespace(n), b = store.addNamespace(namespace("NCBI_Acc"));
		String idA = a.get(ENamespace.Id), idB = b.get(ENamespace.Id);
		// The LSID is built from head, domain, the word namespacetype and the type: urn:lsid,
		// inb.es and NCBI_gi give the string checked here.
		assertEquals("urn:lsid:inb.es:namespacetype:NCBI_gi", a.get(ENamespace.LSID));
		// Owner was not given, so it is the logged-in user.
		assertEquals("5", a.get(ENamespace.Owner));
		Map<ENamespace, String> r = store.addNamespaceRelationship(map(ENamespace.RelationNamespace1Id, idA,
				ENamespace.RelationNamespace2Id, idB, ENamespace.RelationType, "ISA"));
		assertEquals(idB, r.get(ENamespace.RelationNamespace2Id));
		assertEquals("gi", store.getNamespace(Integer.parseInt(idA)).get(ENamespace.Synonym));
		assertEquals(2, store.getNamespaces().size());
		assertEquals(idB, store.getNamespacesThatVerify(map(ENamespace.Type, "NCBI_Acc")).get(0).get(ENamespace.Id));
		// Filtering on the first end of a relationship returns the namespace at the other end.
		assertEquals(idB, store.getNamespacesThatVerify(map(ENamespace.RelationNamespace1Id, idA)).get(0).get(ENamespace.Id));
		assertEquals(idA, store.getNamespacesThatVerify(map(ENamespace.RelationNamespace1Id, null)).get(0).get(ENamespace.Id));
		assertEquals(1, store.getNamespaceRelationshipsThatVerify(map(ENamespace.RelationType, "ISA")).size());
		// Four fields are given, so four are reported updated.
		assertEquals(4, store.updateNamespace(Integer.parseInt(idA), map(ENamespace.Description, "gi numbers", ENamespace.Note, "n",
				ENamespace.Object, "Sequence", ENamespace.SampleUri, "gi:1234")));
		store.commit();

		store.login(6, new int[] { 7 }, "user");
		// Sharing group 7 with the owner is not enough to update or delete.
		assertDenied(() -> store.updateNamespace(Integer.parseInt(idA), map(ENamespace.Description, "x")));
		assertDenied(() -> store.deleteNamespace(Integer.parseInt(idA)));
		store.login(5, new int[] { 7 }, "user");
		// Even the owner may not change Owner; root does so below.
		assertDenied(() -> store.updateNamespace(Integer.parseInt(idA), map(ENamespace.Owner, "6")));
		assertTrue(store.deleteNamespaceRelationship(Integer.parseInt(r.get(ENamespace.RelationId))));
		// Both namespaces belong to user 5 and are deleted.
		assertEquals(2, store.deleteNamespacesThatVerify(map(ENamespace.Owner, "5")));
		store.rollback();
		// The rollback brings back the committed state, including the four fields updated before
		// the commit.
		assertEquals("gi numbers", store.getNamespace(Integer.parseInt(idA)).get(ENamespace.Description));
		assertEquals("gi:1234", store.getNamespace(Integer.parseInt(idA)).get(ENamespace.SampleUri));
		store.login(1, new int[0], "root");
		assertEquals(1, store.updateNamespace(Integer.parseInt(idA), map(ENamespace.Owner, "6")));
		assertTrue(store.deleteNamespace(Integer.parseInt(idB)));
		store.commit();
		assertEquals(1, store.getNamespaces().size());
		// The relationship deleted earlier was restored by the rollback, and it is still counted
		// after idB is deleted.
		assertEquals(1, store.getNamespaceRelationships().size());
	}
}
