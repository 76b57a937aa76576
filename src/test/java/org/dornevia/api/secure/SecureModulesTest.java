/*
 * Exercises the secured data type, service and service type modules, each built from its shipped
 * config rewritten to reach a registry started before each test and stopped after it. The tests
 * log users in and out on one module. Another user can read a user's objects but not change them
 * until the owner grants other users write rights; after that, the other user's change is stored
 * and read back. The tests rely on logins nesting: after alice logs in on top of bob, her logout
 * returns to bob.
 */
package org.dornevia.api.secure;

import static org.junit.Assert.*;

import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.dornevia.api.datatype.Argument;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.datatype.DataTypeModule;
import org.dornevia.api.datatype.SDataType;
import org.dornevia.api.datatype.SDataTypeModule;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.service.Operation;
import org.dornevia.api.service.Parameter;
import org.dornevia.api.service.SService;
import org.dornevia.api.service.SServiceModule;
import org.dornevia.api.service.SecondaryParameter;
import org.dornevia.api.service.Service;
import org.dornevia.api.servicetype.SServiceType;
import org.dornevia.api.servicetype.SServiceTypeModule;
import org.dornevia.api.servicetype.ServiceType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.MobyCentral;

/** The secured modules, built from their shipped MOBY configs, over the Moby Central stand-in. */
public class SecureModulesTest {

	/**
	 * A rights map that lets users other than the owner write, passed to setRights.
	 */
	static final Map<SModule.ERights, Boolean> OTHER_WRITE = Collections.singletonMap(SModule.ERights.OtherWrite, true);

	MobyCentral registry;

	@Before
	public void start() throws Exception {
		registry = new MobyCentral(0, null);
		registry.start();
	}

	@After
	public void stop() {
		registry.stop();
	}

	/** A shipped config, pointed at the stand-in's port. */
	Reader config(String name) throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("config/" + name)), "UTF-8");
		return new StringReader(xml.replace("127.0.0.1:8086", "127.0.0.1:" + registry.getPort()));
	}

	static Map<String, String> pw(String password) {
		// The credential map the modules' login expects, keyed by Password.
		return Collections.singletonMap("Password", password);
	}

	/**
	 * Lets a lambda throw checked exceptions, which Runnable would not allow.
	 */
	interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only if the call throws AccessDeniedException; a normal return fails, and any other
	 * exception leaves the method and fails the test.
	 */
	static void denied(Call call) throws Exception {
		try {
			call.run();
			fail("allowed");
		} catch (AccessDeniedException expected) {
		}
	}

	@Test
	public void dataTypes() throws Exception {
		SDataTypeModule m = new SDataTypeModule(config("sdatatype-moby.xml"));
		// A wrong password for a known user gives false rather than an exception.
		assertFalse(m.login("alice", pw("bobpw")));
		assertTrue(m.login("alice", pw("alicepw")));
		DataType gene = m.newDataType("Gene", "A gene", false, null, null, 1f);
		DataType exon = m.newDataType("Exon", "Part of a gene", false, gene,
				new Argument[] {new Argument("Host", true, false, gene, "Contains", "its gene")}, 1f);
		assertEquals("2", ((SDataType) exon).getOwner()); // alice, the second user of the config
		exon.setDescription("A coding part of a gene");
		DataType again = m.searchDataType("Exon").get(0);
		assertEquals("A coding part of a gene", again.getDescription());
		assertEquals("Gene", again.getParents().get(0).getName());
		// The argument given at creation appears as the first entry of the generated interface.
		assertEquals("Host", again.generateInterface()[0].name);
		m.logout();

		assertTrue(m.login("bob", pw("bobpw")));
		DataType bobs = m.searchDataType("Exon").get(0);
		assertEquals("A coding part of a gene", bobs.getDescription());
		// bob can read alice's Exon but not change it.
		denied(() -> bobs.setDescription("bob's"));
		// alice logs in on top of bob only to grant the rights; after her logout the next change
		// is made without her, and it now succeeds.
		assertTrue(m.login("alice", pw("alicepw")));
		((SDataType) exon).setRights(OTHER_WRITE);
		m.logout();
		m.searchDataType("Exon").get(0).setDescription("bob's");
		m.logout();
		// Read after the last logout, the description is bob's.
		assertEquals("bob's", m.getDataType(exon.getId()).getDescription());
	}

	@Test
	public void services() throws Exception {
		// The plain data type module supplies the types that parameters refer to.
		DataTypeModule dtm = new DataTypeModule(config("moby.xml"));
		DataType dna = dtm.searchDataType("DNASequence").get(0);
		DataType number = dtm.searchDataType("Integer").get(0);
		SServiceModule m = new SServiceModule(config("sservice-moby.xml"), dtm);
		assertFalse(m.login("alice", pw("bobpw")));
		assertTrue(m.login("alice", pw("alicepw")));
		Service made = m.newService("translate", "", "Translates a nucleotide sequence", 1f);
		Operation op = made.getOperations().get(0);
		op.addParameter(new Argument("sequence", true, false, dna, "Simple", "what to translate"));
		// frame is marked Secondary with allowed values 1, 2 and 3, which bob reads back below.
		op.addParameter(new Argument("frame", true, true, number, "Secondary", "reading frame", "1", "1", "3",
				Arrays.asList("1", "2", "3")));
		made.setDescription("Translates DNA");
		Service again = m.getService(made.getId());
		assertEquals("Translates DNA", again.getDescription());
		assertEquals(2, again.getOperations().get(0).getParameters().size());
		assertEquals(1, m.searchServicesCompatibleWith(dna, false).size()); // the seed services, root's only, left out
		m.logout();

		assertTrue(m.login("bob", pw("bobpw")));
		Service bobs = m.searchService("translate").get(0);
		Operation bobsOp = bobs.getOperations().get(0);
		// The loop keeps the last secondary parameter; if there is none, frame stays null and the
		// next assertion throws NullPointerException.
		SecondaryParameter frame = null;
		for (Parameter p : bobsOp.getParameters())
			if (p instanceof SecondaryParameter)
				frame = (SecondaryParameter) p;
		assertEquals(Arrays.asList("1", "2", "3"), frame.getAllowedValues());
		assertEquals("translate", m.searchOperationsCompatibleWith(dna, true).get(0).getName());
		denied(() -> bobs.setDescription("bob's"));
		// Adding a parameter to an operation of another user's service is refused too.
		denied(() -> bobsOp.addParameter(new Argument("table", true, false, number, "Simple", "")));
		assertTrue(m.login("alice", pw("alicepw")));
		((SService) made).setRights(OTHER_WRITE);
		m.logout();
		m.getService(made.getId()).setDescription("bob's");
		m.logout();
		assertEquals("bob's", m.getService(made.getId()).getDescription());
	}

	/** A service the rights stand-in never saw is root's, until root opens it: then its parts are open too. */
	@Test
	public void registryServiceOpenedByRoot() throws Exception {
		DataTypeModule dtm = new DataTypeModule(config("moby.xml"));
		dtm.getDataTypesList();
		SServiceModule m = new SServiceModule(config("sservice-moby.xml"), dtm);
		assertTrue(m.login("bob", pw("bobpw")));
		// bob sees no registry service before root opens it.
		assertEquals(0, m.searchService("getSequenceLength").size());
		assertTrue(m.login("root", pw("rootpw")));
		((SService) m.searchService("getSequenceLength").get(0)).setRights(Collections.singletonMap(SModule.ERights.OtherRead, true));
		m.logout();
		// Back as bob after root's logout, the service is visible and its operation lists three
		// parameters.
		assertEquals(3, m.searchService("getSequenceLength").get(0).getOperations().get(0).getParameters().size());
	}

	@Test
	public void serviceTypes() throws Exception {
		// No services are asked for, so the module needs no service module.
		SServiceTypeModule m = new SServiceTypeModule(config("sservicetype-moby.xml"), null);
		assertFalse(m.login("alice", pw("bobpw")));
		assertTrue(m.login("alice", pw("alicepw")));
		ServiceType stats = m.newServiceType("Statistics", "Computes statistics");
		ServiceType means = m.newServiceType("Means", "Computes means");
		// means takes stats as its parent; adding means as its own parent is then refused.
		means.addParent(stats);
		denied(() -> means.addParent(means)); // its own parent
		means.setDescription("Computes averages");
		ServiceType again = m.getServiceType(means.getId());
		assertEquals("Computes averages", again.getDescription());
		assertEquals("Statistics", again.getParents().get(0).getName());
		m.logout();

		assertTrue(m.login("bob", pw("bobpw")));
		ServiceType bobs = m.searchServiceType("Means").get(0);
		assertEquals("Computes averages", bobs.getDescription());
		denied(() -> bobs.setDescription("bob's"));
		assertTrue(m.login("alice", pw("alicepw")));
		((SServiceType) means).setRights(OTHER_WRITE);
		m.logout();
		m.getServiceType(means.getId()).setDescription("bob's");
		m.logout();
		assertEquals("bob's", m.getServiceType(means.getId()).getDescription());
	}
}
