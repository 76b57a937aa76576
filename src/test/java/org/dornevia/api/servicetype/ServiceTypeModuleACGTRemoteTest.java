/*
 * Exercises a service type module over repositories supplied by the rule. Four types are linked
 * into a tree with Service at the top, services are attached, and the tree is read back through a
 * second module on the same config. Later changes made through the first module's objects must
 * show through the second: a cleared parent makes a new root, a cleared service drops out, and a
 * deleted type is no longer found. A read-only config refuses a new type and leaves the count at
 * three.
 */
package org.dornevia.api.servicetype;

import static org.dornevia.api.datatype.RepositoryStandIns.names;
import static org.dornevia.api.datatype.RepositoryStandIns.set;
import static org.junit.Assert.*;

import org.dornevia.api.datatype.DataTypeModule;
import org.dornevia.api.datatype.RepositoryStandIns;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.service.Service;
import org.dornevia.api.service.ServiceModule;
import org.junit.Rule;
import org.junit.Test;

/**
 * ServiceTypeModule built from config/acgtremote.xml, over ServiceTypeAccessACGTRemote and the
 * FunctionalCategoryPersistence stand-in, with its services in the ToolPersistence stand-in.
 */
public class ServiceTypeModuleACGTRemoteTest {

	@Rule
	public RepositoryStandIns repos = new RepositoryStandIns();

	@Test
	public void serviceTypes() throws Exception {
		// The services are made first, since types attach existing services.
		ServiceModule sm = new ServiceModule(repos.config(), new DataTypeModule(repos.config()));
		Service align = sm.newService("alignSequences", "", "Aligns sequences", 1f);
		Service count = sm.newService("countWords", "", "Counts words", 1f);
		ServiceTypeModule stm = new ServiceTypeModule(repos.config(), sm);
		ServiceType root = stm.newServiceType("Service", "any service");
		ServiceType analysis = stm.newServiceType("Analysis", "analyses data");
		ServiceType alignment = stm.newServiceType("Alignment", "aligns sequences");
		ServiceType statistics = stm.newServiceType("Statistics", "counts");
		// The tree: Service above Analysis, which is above Alignment and Statistics.
		analysis.addParent(root);
		alignment.addParent(analysis);
		statistics.addParent(analysis);
		alignment.addService(align);
		statistics.addService(count);

		ServiceTypeModule again = new ServiceTypeModule(repos.config(), sm);
		assertEquals(4, again.getServiceTypeList().size());
		assertEquals(set("Service"), names(again.getServiceTypeRoots(), ServiceType::getName));
		ServiceType found = again.searchServiceType("Analysis").get(0);
		// The creation time read back must be set, not left at zero.
		assertTrue(found.getCreationTime().getTime() > 0);
		assertEquals(set("Service"), names(found.getParents(), ServiceType::getName));
		assertEquals(set("Alignment", "Statistics"), names(found.getChildren(), ServiceType::getName));
		// With true, Analysis lists the services of its child types, though none is attached to
		// Analysis itself.
		assertEquals(set("alignSequences", "countWords"), names(found.getServices(true), Service::getName));
		assertEquals(set("Alignment"), names(again.getServiceTypesOf(align), ServiceType::getName));
		analysis.addService(align);
		// Attaching align to Analysis directly keeps the count at two, so a service reached both
		// ways is counted once.
		assertEquals(2, found.getServices(true).size());

		statistics.setDescription("computes statistics");
		assertEquals("computes statistics", again.getServiceType(statistics.getId()).getDescription());
		statistics.clearParent(analysis);
		// Without its parent, Statistics becomes a second root.
		assertEquals(set("Service", "Statistics"), names(again.getServiceTypeRoots(), ServiceType::getName));
		statistics.clearService(count);
		// With its only service cleared, Statistics lists none.
		assertEquals(set(), names(again.getServiceType(statistics.getId()).getServices(false), Service::getName));
		statistics.delete();
		assertEquals(0, again.searchServiceType("Statistics").size());

		try {
			new ServiceTypeModule(repos.config(true), sm).newServiceType("Conversion", "converts data");
			fail("the config says ReadOnly");
		} catch (AccessDeniedException e) {
			assertEquals(3, again.getServiceTypeList().size());
		}
	}
}
