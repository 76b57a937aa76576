/*
 * Tests MirrorAccessDB, which takes only the db.inb schema, over a database that TestDatabases
 * creates for this class. Each mirror carries an owner, a group and a nine-letter rights string in
 * owner, group and others triples. The tests log in as different users to show who may list, read,
 * change, add or delete a mirror, and use commit and rollback to decide what persists.
 */
package org.melravan.api;

import static org.junit.Assert.*;
import static org.melravan.api.TestDatabases.assertDenied;
import static org.melravan.api.TestDatabases.map;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.melravan.api.MirrorAccess.EMirror;

public class MirrorAccessDBTest {
	private static TestDatabases db;
	private static MirrorAccessDB store;

	@BeforeClass
	public static void setUp() throws Exception {
		db = new TestDatabases(MirrorAccessDBTest.class);
		store = new MirrorAccessDB(TestDatabases.DRIVER, db.host, db.port, db.inb, db.user, db.password);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		if (store != null)
			store.rollback();
		db.drop();
	}

	/**
	 * Builds a complete active mirror owned by user 5 in group 7 with authority 3; only service,
	 * rights and URL vary.
	 */
	private static Map<EMirror, String> mirror(String service, String rights, String url) {
		return map(EMirror.Service, service, EMirror.Owner, "5", EMirror.Group, "7", EMirror.Rights, rights,
				EMirror.Activate, "1", EMirror.URL, url, EMirror.Authority, "3");
	}

	@Test
	public void mirrors() throws Exception {
		store.login(5, new int[] { 7 }, "user");
		Map<EMirror, String> a = store.addMirror(mirror("10", "rwxr-----", "http://a/"));
		Map<EMirror, String> b = store.addMirror(mirror("11", "rw-rw-r--", "http://b/"));
		int idA = Integer.parseInt(a.get(EMirror.Id)), idB = Integer.parseInt(b.get(EMirror.Id));
		assertEquals("http://a/", store.getMirror(idA).get(EMirror.URL));
		assertNotNull(a.get(EMirror.CreationTime));
		assertEquals(b.get(EMirror.Id), store.getMirrorsThatVerify(map(EMirror.Service, "11")).get(0).get(EMirror.Id));
		assertEquals(2, store.getMirrorsThatVerify(map(EMirror.Owner, "5")).size());
		// Two fields are given, so two are reported updated.
		assertEquals(2, store.updateMirror(idA, map(EMirror.URL, "http://a2/", EMirror.Activate, "0")));
		store.commit();

		store.login(6, new int[] { 8 }, "user");
		// User 6 is in neither the owner nor group 7, so only the mirror whose others triple is
		// r-- is listed.
		assertEquals(1, store.getMirrors().size());
		assertDenied(() -> store.getMirror(idA));
		// Read-only access through the others triple does not permit updating.
		assertDenied(() -> store.updateMirror(idB, map(EMirror.URL, "http://x/")));
		// User 6 may not add a mirror that names user 5 as owner and group 7.
		assertDenied(() -> store.addMirror(mirror("12", "rwxrwxrwx", "http://c/")));
		// Root, with no groups, reads the mirror hidden from user 6.
		store.login(1, new int[0], "root");
		assertEquals("http://a2/", store.getMirror(idA).get(EMirror.URL));
		assertTrue(store.deleteMirror(idA));
		store.rollback();
		// The rollback restored the mirror, so the delete by URL finds exactly one row.
		assertEquals(1, store.deleteMirrorsThatVerify(map(EMirror.URL, "http://a2/")));
		store.commit();
		// Only the second mirror is left after commit.
		assertEquals(1, store.getMirrors().size());
	}

	/** A group member may read by the group triple but not write; a mirror without Owner is the user's. */
	@Test
	public void groupRightsAndDefaultOwner() throws Exception {
		store.login(5, new int[] { 7 }, "user");
		Map<EMirror, String> m = mirror("20", "rw-r-----", "http://g/");
		// Owner is removed from the map before the add.
		m.remove(EMirror.Owner);
		int id = Integer.parseInt(store.addMirror(m).get(EMirror.Id));
		assertEquals("5", store.getMirror(id).get(EMirror.Owner));
		// User 9 shares group 7, and the group triple r-- lets that user read.
		store.login(9, new int[] { 7 }, "user");
		assertEquals("http://g/", store.getMirror(id).get(EMirror.URL));
		// A delete by constraints that the user may not perform removes nothing and returns 0
		// instead of failing.
		assertEquals(0, store.deleteMirrorsThatVerify(map(EMirror.Service, "20")));
		store.rollback();
	}
}
