/*
 * Tests AuthorityAccessDB, built from a JDBC driver, host, port, the db.inb and db.moby schema
 * names, user and password, over a database set that TestDatabases creates for this class and
 * drops afterwards. Both tests share one store, where login sets the acting user and groups and
 * commit or rollback decides what persists. The first test covers add, read, filter, update, a
 * refused delete and an undone delete. The second writes rows straight into the db.moby schema
 * through a raw connection to see how the store treats authorities that exist only there.
 */
package org.melravan.api;

import static org.junit.Assert.*;
import static org.melravan.api.TestDatabases.assertDenied;
import static org.melravan.api.TestDatabases.map;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.melravan.api.AuthorityAccess.EAuthority;

public class AuthorityAccessDBTest {
	private static TestDatabases db;
	private static AuthorityAccessDB store;

	@BeforeClass
	public static void setUp() throws Exception {
		db = new TestDatabases(AuthorityAccessDBTest.class);
		store = new AuthorityAccessDB(TestDatabases.DRIVER, db.host, db.port, db.inb, db.moby, db.user, db.password);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Rolling back first discards anything a failed test left uncommitted before the schemas
		// are dropped.
		if (store != null)
			store.rollback();
		db.drop();
	}

	@Test
	public void authorities() throws Exception {
		store.login(1, new int[] { 1 }, "root");
		Map<EAuthority, String> a = store.addAuthority(map(EAuthority.Name, "EBI", EAuthority.URI, "ebi.ac.uk", EAuthority.EMail, "a@ebi.ac.uk"));
		// Name is left out of the second authority, and the returned map holds null for it.
		Map<EAuthority, String> b = store.addAuthority(map(EAuthority.URI, "inb.es", EAuthority.EMail, "b@inb.es"));
		assertNull(b.get(EAuthority.Name));
		// CreationTime is filled in by the store, not by the caller.
		assertNotNull(a.get(EAuthority.CreationTime));
		int idA = Integer.parseInt(a.get(EAuthority.Id)), idB = Integer.parseInt(b.get(EAuthority.Id));
		assertEquals("ebi.ac.uk", store.getAuthority(idA).get(EAuthority.URI));
		assertEquals(2, store.getAuthorities().size());
		List<Map<EAuthority, String>> found = store.getAuthoritiesThatVerify(map(EAuthority.URI, "inb.es"));
		assertEquals(1, found.size());
		assertEquals(b.get(EAuthority.Id), found.get(0).get(EAuthority.Id));
		// Two fields are given, so two are reported updated.
		assertEquals(2, store.updateAuthority(idB, map(EAuthority.Name, "INB", EAuthority.EMail, "c@inb.es")));
		assertEquals("INB", store.getAuthority(idB).get(EAuthority.Name));
		store.commit();

		store.login(2, new int[] { 2 }, "user");
		// User 2 in group 2 may not delete what root added.
		assertDenied(() -> store.deleteAuthority(idA));
		store.login(1, new int[] { 1 }, "root");
		assertTrue(store.deleteAuthority(idA));
		// The rollback undoes the delete, so the row is read back by name and can be deleted
		// again.
		store.rollback();
		assertEquals("EBI", store.getAuthority(idA).get(EAuthority.Name));
		assertTrue(store.deleteAuthority(idA));
		store.commit();
		try {
			store.getAuthority(idA);
			fail("deleted authority still found");
		} catch (ResourceNotFoundException e) {
		}
		// Only the second authority remains.
		assertEquals(1, store.getAuthorities().size());
	}

	/** A MOBY row without its INB row gets one when read, and is deleted by id unread; a delete by constraints removes both rows. */
	@Test
	public void deleteByConstraintsOnBothTables() throws Exception {
		store.login(1, new int[] { 1 }, "root");
		try (Connection con = db.connect()) {
			// The raw connection runs in JDBC's default auto-commit mode, so both inserts are
			// committed immediately.
			con.createStatement().execute("INSERT INTO " + db.moby + ".authority (authority_uri, contact_email) VALUES ('moby.org', 'm@moby.org')");
			Statement st = con.createStatement();
			// RETURN_GENERATED_KEYS makes the new row's id available, so it can be deleted by id
			// without being read first.
			st.executeUpdate("INSERT INTO " + db.moby + ".authority (authority_uri, contact_email) VALUES ('solo.org', 's@solo.org')", Statement.RETURN_GENERATED_KEYS);
			ResultSet unread = st.getGeneratedKeys();
			unread.next();
			// The store ends its own open transaction before touching the rows written by the
			// other connection.
			store.rollback();
			assertTrue(store.deleteAuthority(unread.getInt(1)));
		}
		// A filter on the URI reaches the row that was inserted only into db.moby.
		assertNotNull(store.getAuthoritiesThatVerify(map(EAuthority.URI, "moby.org")).get(0).get(EAuthority.CreationTime));
		Map<EAuthority, String> x = store.addAuthority(map(EAuthority.Name, "X", EAuthority.URI, "x.org", EAuthority.EMail, "x@x.org"));
		// One authority held in both schemas is counted as two deleted rows.
		assertEquals(2, store.deleteAuthoritiesThatVerify(map(EAuthority.URI, "moby.org")));
		// The CreationTime string that add returned is passed back as a constraint and matches the
		// stored value.
		assertEquals(2, store.deleteAuthoritiesThatVerify(map(EAuthority.Name, "X", EAuthority.CreationTime, x.get(EAuthority.CreationTime))));
		store.commit();
		assertEquals(0, store.getAuthoritiesThatVerify(map(EAuthority.EMail, "m@moby.org")).size());
		assertEquals(0, store.getAuthoritiesThatVerify(map(EAuthority.Name, "X")).size());
		// The row deleted by id at the start is gone after commit as well.
		assertEquals(0, store.getAuthoritiesThatVerify(map(EAuthority.URI, "solo.org")).size());
	}
}
