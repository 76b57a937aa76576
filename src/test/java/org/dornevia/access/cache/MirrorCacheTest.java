package org.dornevia.access.cache;

import static org.junit.Assert.*;

import java.io.File;
import java.io.Reader;

import org.dornevia.api.mirror.Mirror;
import org.dornevia.api.mirror.MirrorAccess;
import org.dornevia.api.mirror.MirrorAccess.EMirror;
import org.dornevia.api.mirror.MirrorModule;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.teldara.tool.client.ToolPersistenceWSClient;
import org.teldara.tool.model.Tool;
import org.teldara.tool.model.ToolLocation;

import standin.ToolPersistenceServer;

/** The mirror cache built from config/mirror-cache.xml over the ACGTRemote access and the ToolPersistence stand-in, as MobyCachesTest does the others. */
public class MirrorCacheTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	ToolPersistenceServer repo;

	/** Two tools with a mirror each. */
	@Before
	public void start() throws Exception {
		repo = new ToolPersistenceServer(0);
		repo.start();
		// Each saved tool's location becomes one mirror, which is why the first module lists 2.
		ToolPersistenceWSClient client = new ToolPersistenceWSClient(repo.getEndpoint("/axis2/services/ToolPersistence"), null);
		for (String name : new String[] {"align", "blast"}) {
			ToolLocation at = new ToolLocation();
			at.setUri("urn:tool:" + name + ";Location1");
			at.setToolType("SOAPSERVICE");
			at.setToolStatus("ONLINE");
			Tool tool = new Tool();
			tool.setUri("urn:tool:" + name);
			tool.getToolLocations().add(at);
			client.saveTool(tool);
		}
	}

	@After
	public void stop() {
		repo.stop();
	}

	Reader config() throws Exception {
		return Caches.config("mirror-cache.xml", 8082, repo.getPort(), new File(tmp.getRoot(), "cache"));
	}

	@Test(timeout = 60000)
	public void mirrors() throws Throwable {
		// An array so the first lambda can hand the new mirror's id to the second run.
		String[] made = {null};
		Caches.run(() -> {
			MirrorModule mm = new MirrorModule(config());
			assertEquals(2, mm.getMirrorList().size());
			made[0] = mm.newMirror("urn:tool:blast", Mirror.EType.SOAPSERVICE, false, "b.example", Mirror.EStatus.ONLINE, null).getId();
			assertEquals("b.example", mm.getMirror(made[0]).getHost());
			MirrorAccess inner = Caches.inner(mm);
			assertEquals("b.example", inner.getMirror(made[0]).get(EMirror.Host));

			// After the add there are 3 mirrors; deleting align's one leaves 2, and eventually
			// waits until a refresh shows that count.
			inner.deleteMirror("urn:tool:align;Location1");
			Caches.eventually(() -> mm.getMirrorList().size() == 2);
		});
		Caches.run(() -> {
			synchronized (repo) {
				MirrorModule again = new MirrorModule(config());
				assertEquals(2, again.getMirrorList().size());
				assertEquals("b.example", again.getMirror(made[0]).getHost());
				assertEquals(0, again.getMirrorList("urn:tool:align").size());
			}
		});
	}
}
