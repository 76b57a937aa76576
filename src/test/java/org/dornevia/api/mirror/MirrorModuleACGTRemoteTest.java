/*
 * Exercises a mirror module over repositories supplied by the rule. Mirrors are created for two
 * services and then read back through a second module built from the same config, so each check
 * goes through stored data rather than the first module's objects. Changes made through one
 * module's objects are read back through the other, and deletions shrink the per-service lists. A
 * config flagged read-only refuses a new mirror and leaves the stored ones as they were.
 */
package org.dornevia.api.mirror;

import static org.dornevia.api.datatype.RepositoryStandIns.names;
import static org.dornevia.api.datatype.RepositoryStandIns.set;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.dornevia.api.datatype.DataTypeModule;
import org.dornevia.api.datatype.RepositoryStandIns;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.service.ServiceModule;
import org.junit.Rule;
import org.junit.Test;

/** MirrorModule built from config/acgtremote.xml, over MirrorAccessACGTRemote and the ToolPersistence stand-in. */
public class MirrorModuleACGTRemoteTest {

	/**
	 * Supplies the config, read-only or not, and the set and names helpers used to compare results
	 * as unordered sets.
	 */
	@Rule
	public RepositoryStandIns repos = new RepositoryStandIns();

	@Test
	public void mirrors() throws Exception {
		// Mirrors refer to services by id, so the services are made first through a service module
		// on the same config.
		ServiceModule sm = new ServiceModule(repos.config(), new DataTypeModule(repos.config()));
		String align = sm.newService("alignSequences", "", "Aligns sequences", 1f).getId();
		String count = sm.newService("countWords", "", "Counts words", 1f).getId();
		MirrorModule mm = new MirrorModule(repos.config());
		Mirror first = mm.newMirror(align, Mirror.EType.SOAPSERVICE, true, "node1.example", Mirror.EStatus.ONLINE,
				Collections.singletonMap("port", "8080"));
		Mirror second = mm.newMirror(align, Mirror.EType.SOAPSERVICE, false, "node2.example", Mirror.EStatus.ONLINE, null);
		Mirror grid = mm.newMirror(count, Mirror.EType.GRIDSERVICE, true, "grid.example", Mirror.EStatus.UNKNOWN, null);

		// A separate module on the same config, standing for a restart.
		MirrorModule again = new MirrorModule(repos.config());
		assertEquals(3, again.getMirrorList().size());
		Mirror m = again.getMirror(first.getId());
		assertEquals("node1.example", m.getHost());
		// The creation time read back must equal the one given when the mirror was made.
		assertEquals(m.getCreationTime(), first.getCreationTime());
		assertEquals("8080", m.getData().get("port"));
		m.setData(Collections.singletonMap("port", "9090"));
		// Read 8 times: a second entry for the key would come back at random.
		assertEquals(set("9090"), names(Collections.nCopies(8, first.getId()), id -> again.getMirror(id).getData().get("port")));
		// mainProvider follows the flag passed to newMirror: true for first, false for second.
		assertTrue(m.mainProvider);
		assertFalse(again.getMirror(second.getId()).mainProvider);
		assertEquals(set("node1.example", "node2.example"), names(again.getMirrorList(align), Mirror::getHost));
		assertEquals(set("grid.example"), names(again.getMirrorList(Mirror.EType.GRIDSERVICE), Mirror::getHost));
		assertEquals(set("node1.example", "grid.example"),
				names(again.getMirrors(Arrays.asList(first.getId(), grid.getId())), Mirror::getHost));

		// m comes from again while the check reads through mm, so the host and status changes must
		// reach the shared store.
		m.setHost("node3.example");
		m.setStatus(Mirror.EStatus.BUSY);
		Mirror changed = mm.getMirror(first.getId());
		assertEquals("node3.example", changed.getHost());
		assertEquals(Mirror.EStatus.BUSY, changed.getStatus());
		// second is deleted through mm's object, and the change must show in again's list for the
		// align service.
		second.delete();
		assertEquals(set("node3.example"), names(again.getMirrorList(align), Mirror::getHost));
		Mirror last = mm.newMirror(align, Mirror.EType.SOAPSERVICE, false, "node4.example", Mirror.EStatus.ONLINE, null);
		first.delete();
		// After first is deleted, the next new mirror must still get an id different from last's.
		assertNotEquals(last.getId(), mm.newMirror(align, Mirror.EType.SOAPSERVICE, false, "node5.example", Mirror.EStatus.ONLINE, null).getId());

		try {
			new MirrorModule(repos.config(true)).newMirror(count, Mirror.EType.GRIDSERVICE, false, "grid2.example", Mirror.EStatus.UNKNOWN, null);
			fail("the config says ReadOnly");
		} catch (AccessDeniedException e) {
			// The refused call leaves count with its one mirror, grid.
			assertEquals(1, mm.getMirrorList(count).size());
		}
	}
}
