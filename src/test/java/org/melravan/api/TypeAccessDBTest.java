/*
 * Runs one JUnit test against a TypeAccessDB store opened once for the class over fresh databases
 * from TestDatabases. The test takes object types, their relationships, service types and theirs
 * through add, query, update and delete. It switches the logged-in user between steps to check the
 * Rights strings and group 7 against users 5, 6 and 8 and user 1 logged in as root. Every step
 * shares one store and its open transaction, so the order of login, commit and rollback decides
 * what each later assertion sees.
 */
package org.melravan.api;

import static org.junit.Assert.*;
import static org.melravan.api.TestDatabases.assertDenied;
import static org.melravan.api.TestDatabases.map;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.melravan.api.TypeAccess.EObjectType;
import org.melravan.api.TypeAccess.EServiceType;

public class TypeAccessDBTest {
	private static TestDatabases db;
	private static TypeAccessDB store;

	@BeforeClass
	public static void setUp() throws Exception {
		db = new TestDatabases(TypeAccessDBTest.class);
		store = new TypeAccessDB(TestDatabases.DRIVER, db.host, db.port, db.inb, db.moby, db.moby, db.user, db.password);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// The store is null if the TypeAccessDB constructor threw in setUp; rollback ends its open
		// transaction, which drop() needs before it removes the databases.
		if (store != null)
			store.rollback();
		db.drop();
	}

	/**
	 * Builds an object-type record owned by group 7 with the given Rights string; the LSID head
	 * and domain yield LSIDs such as urn:lsid:inb.es:objectclass:Sequence.
	 */
	private static Map<EObjectType, String> objectType(String name, String rights) {
		return map(EObjectType.Name, name, EObjectType.Description, name + " type", EObjectType.AuthorityURI, "inb.es",
				EObjectType.AuthorityEMail, "a@inb.es", EObjectType.Rights, rights, EObjectType.Group, "7",
				EObjectType.LSID_Head, "urn:lsid", EObjectType.LSID_Domain, "inb.es");
	}

	private static Map<EServiceType, String> serviceType(String name) {
		return map(EServiceType.Name, name, EServiceType.Description, name + " service", EServiceType.AuthorityURI, "inb.es",
				EServiceType.AuthorityEMail, "a@inb.es", EServiceType.LSID_Head, "urn:lsid", EServiceType.LSID_Domain, "inb.es");
	}

	@Test
	public void types() throws Exception {
		// User 5 of group 7 creates every record below, so later logins can test owner, group and
		// other access against it.
		store.login(5, new int[] { 7 }, "user");
		Map<EObjectType, String> seq = store.addObjectType(objectType("Sequence", "rwxr-x---"));
		Map<EObjectType, String> obj = store.addObjectType(objectType("Object", "rwxr--r--"));
		// The returned maps hold ids as strings, so they are parsed here and turned back into
		// strings for filters.
		int s = Integer.parseInt(seq.get(EObjectType.Id)), o = Integer.parseInt(obj.get(EObjectType.Id));
		assertEquals("urn:lsid:inb.es:objectclass:Sequence", seq.get(EObjectType.LSID));
		assertTrue(store.addObjectTypeRelationship(map(EObjectType.RelationObject1Id, "" + s, EObjectType.RelationObject2Id, "" + o,
				EObjectType.RelationType, "urn:lsid:inb.es:relation:ISA", EObjectType.RelationArticleName, "parent",
				EObjectType.RelationDescription, "the parent link")));
		// Filtering on RelationObject1Id gives the type at the other end, here Object, merged with
		// the relation's fields; the relation type comes back as ISA, not the full URN that was
		// stored.
		Map<EObjectType, String> child = store.getObjectTypesThatVerify(map(EObjectType.RelationObject1Id, "" + s)).get(0);
		assertEquals("Object", child.get(EObjectType.Name));
		assertEquals("ISA", child.get(EObjectType.RelationType));
		assertEquals("parent", child.get(EObjectType.RelationArticleName));
		assertEquals("the parent link", child.get(EObjectType.RelationDescription)); // the relation's, not Object's
		assertEquals("the parent link", store.getObjectTypesThatVerify(map(EObjectType.RelationObject2Id, "" + o)).get(0).get(EObjectType.RelationDescription));
		// Expects one row when the RelationObject1Id filter value is null, matching the single
		// relationship added.
		assertEquals(1, store.getObjectTypesThatVerify(map(EObjectType.RelationObject1Id, null)).size());
		assertEquals(1, store.getObjectTypeRelationshipsThatVerify(map(EObjectType.RelationType, "ISA")).size());
		// Expects 2 for this two-field update, while the one-field service type update below
		// expects 1.
		assertEquals(2, store.updateObjectType(s, map(EObjectType.Description, "DNA", EObjectType.Rights, "rwxr-x---")));

		Map<EServiceType, String> align = store.addServiceType(serviceType("Alignment"));
		Map<EServiceType, String> blast = store.addServiceType(serviceType("Blast"));
		int al = Integer.parseInt(align.get(EServiceType.Id)), bl = Integer.parseInt(blast.get(EServiceType.Id));
		assertTrue(store.addServiceTypeRelationship(map(EServiceType.RelationService1Id, "" + al, EServiceType.RelationService2Id, "" + bl,
				EServiceType.RelationType, "isa")));
		assertEquals("Blast", store.getServiceTypesThatVerify(map(EServiceType.RelationService1Id, "" + al)).get(0).get(EServiceType.Name));
		assertEquals(1, store.updateServiceType(bl, map(EServiceType.Description, "BLAST")));
		store.commit();

		// User 6 shares group 7 but is not the owner: Sequence's rwxr-x--- lets the group read it,
		// yet the update is refused.
		store.login(6, new int[] { 7 }, "user");
		assertEquals("DNA", store.getObjectType(s).get(EObjectType.Description));
		assertDenied(() -> store.updateObjectType(s, map(EObjectType.Description, "x")));
		assertDenied(() -> store.updateServiceType(bl, map(EServiceType.Description, "x")));
		// User 8 has no groups and so falls under the last three Rights characters. Sequence's ---
		// hides it, and Object's r-- keeps it listed, giving one type. Deleting Object gives 0
		// rows because there is no w.
		store.login(8, new int[0], "user");
		assertDenied(() -> store.getObjectType(s));
		assertEquals(1, store.getObjectTypes().size());
		assertEquals(0, store.deleteObjectTypesThatVerify(map(EObjectType.Name, "Object")));

		store.login(5, new int[] { 7 }, "user");
		// Exactly one object relationship exists, so index 0 is the Sequence to Object link.
		int r = Integer.parseInt(store.getObjectTypeRelationships().get(0).get(EObjectType.RelationId));
		assertTrue(store.deleteObjectTypeRelationship(r));
		assertTrue(store.deleteObjectType(s));
		assertEquals(1, store.deleteServiceTypeRelationshipsThatVerify(map(EServiceType.RelationService1Id, "" + al)));
		assertTrue(store.deleteServiceType(bl));
		// Rollback undoes every delete since the last commit, so both object types count again.
		store.rollback();
		assertEquals(2, store.getObjectTypes().size());
		// User 1 as root deletes Sequence without owning it. After the commit one object type
		// remains, and both service types are still there because their deletes were rolled back.
		store.login(1, new int[0], "root");
		assertEquals(1, store.deleteObjectTypesThatVerify(map(EObjectType.Name, "Sequence")));
		store.commit();
		assertEquals(1, store.getObjectTypes().size());
		assertEquals(2, store.getServiceTypes().size());
	}
}
