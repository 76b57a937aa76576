package org.dornevia.access.cache;

import static org.junit.Assert.*;
import static org.dornevia.api.datatype.RepositoryStandIns.names;
import static org.dornevia.api.datatype.RepositoryStandIns.set;

import java.io.File;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.datatype.Argument;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.datatype.DataTypeAccess;
import org.dornevia.api.datatype.DataTypeAccess.EDataType;
import org.dornevia.api.datatype.DataTypeModule;
import org.dornevia.api.datatype.Relation;
import org.dornevia.api.service.SecondaryParameter;
import org.dornevia.api.service.ServiceAccess;
import org.dornevia.api.service.ServiceAccess.EService;
import org.dornevia.api.service.ServiceModule;
import org.dornevia.api.servicetype.ServiceTypeAccess;
import org.dornevia.api.servicetype.ServiceTypeAccess.EServiceType;
import org.dornevia.api.servicetype.ServiceType;
import org.dornevia.api.servicetype.ServiceTypeModule;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.MobyCentral;

/**
 * The data type, service and service type caches, each built from its shipped
 * config over the MOBY access and the Moby Central stand-in. A second module on the same cache file
 * is read while the test holds the stand-in, whose answers are synchronized on it: the second cache
 * cannot refresh meanwhile, so what it serves comes from the file.
 */
public class MobyCachesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	MobyCentral registry;

	@Before
	public void start() throws Exception {
		// Port 0 gives a free port, which config then writes into each shipped config in place of
		// 8086.
		registry = new MobyCentral(0, null);
		registry.start();
	}

	@After
	public void stop() {
		registry.stop();
	}

	Reader config(String name) throws Exception {
		// Each test gets a fresh temporary folder, so the cache file named cache does not exist
		// until a module writes it.
		return Caches.config(name, 8086, registry.getPort(), new File(tmp.getRoot(), "cache"));
	}

	/** A plain MOBY module, loaded. */
	DataTypeModule dataTypeModule() throws Exception {
		DataTypeModule dtm = new DataTypeModule(config("moby.xml"));
		// Listing the data types makes the module load before it is handed on.
		dtm.getDataTypesList();
		return dtm;
	}

	@Test(timeout = 60000)
	public void dataTypes() throws Throwable {
		String[] made = {null};
		Caches.run(() -> {
			DataTypeModule dtm = new DataTypeModule(config("datatype-cache.xml"));
			assertEquals(10, dtm.getDataTypesList().size());
			// Each attribute's type is looked up by name among the cached types and is joined to
			// the new type by a Contains relation.
			Argument[] attributes = {new Argument("Strand", true, false, dtm.searchDataType("String").get(0), "Contains", ""),
					new Argument("GCCount", true, false, dtm.searchDataType("Integer").get(0), "Contains", "")};
			made[0] = dtm.newDataType("ProteinRecord", "A protein", false, dtm.searchDataType("GenericSequence").get(0), attributes, 1f).getId();
			assertEquals("ProteinRecord", dtm.getDataType(made[0]).getName());
			assertEquals(set("Strand", "GCCount"), names(dtm.getDataType(made[0]).getRelations(), Relation::getName)); // each attribute its own relation
			// A separate plain module sees the new type, so newDataType reached the registry and
			// not only the cache.
			assertEquals("ProteinRecord", dataTypeModule().getDataType(made[0]).getName());
			dtm.newDataType("Scratch", "", false, dtm.searchDataType("GenericSequence").get(0), new Argument[0], 1f).delete();
			assertFalse(names(dtm.searchDataType("GenericSequence").get(0).getChildren(), DataType::getName).contains("Scratch")); // its cached relation outlives it

			Map<EDataType, String> peptide = new HashMap<>();
			peptide.put(EDataType.Name, "Peptide");
			peptide.put(EDataType.Description, "A short protein");
			// Added behind the cache, so Peptide shows only after a refresh; the config sets 1 s
			// between refreshes and eventually allows 20 s.
			Caches.<DataTypeAccess>inner(dtm).addDataType(peptide);
			Caches.eventually(() -> dtm.searchDataType("Peptide").size() == 1);
		});
		Caches.run(() -> {
			DataTypeModule again;
			synchronized (registry) {
				again = new DataTypeModule(config("datatype-cache.xml"));
				// 12 = the 10 initial types + ProteinRecord + Peptide; Scratch was deleted and is
				// not counted.
				assertEquals(12, again.getDataTypesList().size());
				assertEquals("ProteinRecord", again.getDataType(made[0]).getName());
				assertEquals(1, again.searchDataType("Peptide").size());
			}
			assertEquals(12, Caches.<DataTypeAccess>inner(again).getDataTypes().size()); // its store has loaded
		});
	}

	@Test(timeout = 60000)
	public void services() throws Throwable {
		// Built outside Caches.run because the service modules need a loaded data type module that
		// lives across both runs.
		DataTypeModule dtm = dataTypeModule();
		String[] made = {null};
		Caches.run(() -> {
			ServiceModule sm = new ServiceModule(config("service-cache.xml"), dtm);
			assertEquals(4, sm.getServiceList().size());
			made[0] = sm.newService("countWords", "", "Counts the words of a text", 1f).getId();
			assertEquals("countWords", sm.getService(made[0]).getName());
			// A plain module finds countWords, so newService reached the registry.
			assertEquals("countWords", new ServiceModule(config("moby.xml"), dtm).getService(made[0]).getName());

			Map<EService, String> lines = new HashMap<>();
			lines.put(EService.Name, "countLines");
			lines.put(EService.Description, "Counts the lines of a text");
			Caches.<ServiceAccess>inner(sm).addService(lines);
			Caches.eventually(() -> sm.searchService("countLines").size() == 1);
		});
		Caches.run(() -> {
			ServiceModule again;
			synchronized (registry) {
				again = new ServiceModule(config("service-cache.xml"), dtm);
				// 6 = the 4 initial services + countWords + countLines.
				assertEquals(6, again.getServiceList().size());
				assertEquals("countWords", again.getService(made[0]).getName());
				// Read from the file: the first secondary parameter of alignSequences' first
				// operation must keep its allowed values, in order.
				SecondaryParameter method = (SecondaryParameter) again.searchService("alignSequences").get(0).getOperations().get(0)
						.getParameters().stream().filter(p -> p instanceof SecondaryParameter).findFirst().get();
				assertEquals(Arrays.asList("global", "local"), method.getAllowedValues());
			}
			assertEquals(6, Caches.<ServiceAccess>inner(again).getServices().size()); // its store has loaded
		});
	}

	@Test(timeout = 60000)
	public void serviceTypes() throws Throwable {
		// One plain service module, loaded by getServiceList, is shared by every service type
		// module in this test.
		ServiceModule sm = new ServiceModule(config("moby.xml"), dataTypeModule());
		sm.getServiceList();
		String[] made = {null};
		Caches.run(() -> {
			ServiceTypeModule stm = new ServiceTypeModule(config("servicetype-cache.xml"), sm);
			assertEquals(set("Conversion"), names(stm.getServiceTypesOf(sm.searchService("toUpperCase").get(0)), ServiceType::getName)); // at once, no file
			assertEquals(5, stm.getServiceTypeList().size());
			made[0] = stm.newServiceType("Statistics", "Computes statistics").getId();
			assertEquals("Statistics", stm.getServiceType(made[0]).getName());
			assertEquals("Statistics", new ServiceTypeModule(config("moby.xml"), sm).getServiceType(made[0]).getName());
			assertEquals(1, stm.getServiceTypesOf(sm.getServiceList().get(0)).size()); // no refresh needed after the add
			ServiceType scratch = stm.newServiceType("Scratch", "To be deleted");
			// Scratch gets Analysis as its parent before it is deleted, so Analysis holds a
			// relation to it.
			scratch.addParent(stm.searchServiceType("Analysis").get(0));
			scratch.delete();
			assertFalse(names(stm.searchServiceType("Analysis").get(0).getChildren(), ServiceType::getName).contains("Scratch")); // its cached relation outlives it

			Map<EServiceType, String> clustering = new HashMap<>();
			clustering.put(EServiceType.Name, "Clustering");
			clustering.put(EServiceType.Description, "Groups similar items");
			Caches.<ServiceTypeAccess>inner(stm).addServiceType(clustering);
			Caches.eventually(() -> stm.searchServiceType("Clustering").size() == 1);
		});
		Caches.run(() -> {
			ServiceTypeModule again;
			synchronized (registry) {
				again = new ServiceTypeModule(config("servicetype-cache.xml"), sm);
				// 7 = the 5 initial service types + Statistics + Clustering.
				assertEquals(7, again.getServiceTypeList().size());
				assertEquals("Statistics", again.getServiceType(made[0]).getName());
				// Read from the file: the first child of Analysis is Alignment.
				assertEquals("Alignment", again.searchServiceType("Analysis").get(0).getChildren().get(0).getName());
			}
			assertEquals(7, Caches.<ServiceTypeAccess>inner(again).getServiceTypes().size()); // its store has loaded
		});
		// An array carries the module out of the thread that builds it.
		ServiceTypeModule[] built = {null};
		Caches.run(() -> built[0] = new ServiceTypeModule(Caches.config("servicetype-cache.xml", 8086, registry.getPort(), new File(tmp.getRoot(), "none")), sm));
		assertEquals(7, built[0].getServiceTypeList().size()); // no file: loaded once, though the thread that built it has ended
	}
}
