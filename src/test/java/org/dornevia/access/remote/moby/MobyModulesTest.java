/*
 * Runs each MOBY-backed module against a new MobyCentral registry, started before every test and
 * stopped after it. Most tests create records through one module, then build a second module from
 * the same config to check that the change reached the registry and was not only kept in the first
 * module's memory. Many then delete what they made and check through yet another module. Service
 * and service type modules are built over a data type module that has already finished loading.
 * aFailedLoadIsRetriedAfterAPause swaps the registry for a bare socket so it can count how often a
 * failing load is retried.
 */
package org.dornevia.access.remote.moby;

import static org.junit.Assert.*;
import static org.dornevia.api.datatype.RepositoryStandIns.names;
import static org.dornevia.api.datatype.RepositoryStandIns.set;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.dornevia.api.datatype.Argument;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.datatype.DataTypeModule;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.mirror.Mirror;
import org.dornevia.api.mirror.MirrorModule;
import org.dornevia.api.namespace.Namespace;
import org.dornevia.api.namespace.NamespaceModule;
import org.dornevia.api.service.Operation;
import org.dornevia.api.service.SecondaryParameter;
import org.dornevia.api.service.Service;
import org.dornevia.api.service.ServiceModule;
import org.dornevia.api.servicetype.ServiceType;
import org.dornevia.api.servicetype.ServiceTypeModule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.MobyCentral;

/** The five MOBY modules, built from config/moby.xml, over Caller and the Moby Central stand-in. */
public class MobyModulesTest {

	/**
	 * Prefix for ids such as LSID + "objectclass:DNASequence" or LSID + "serviceinstance:" plus an
	 * authority, a comma and a name.
	 */
	static final String LSID = "urn:lsid:biomoby.org:";

	/**
	 * Replaced for each test by start(); config() reads its port back through getPort(), since the
	 * constructor is given 0.
	 */
	MobyCentral registry;

	@Before
	public void start() throws Exception {
		registry = new MobyCentral(0, null);
		registry.start();
	}

	@After
	public void stop() {
		// Runs after every test, including failed ones, so no registry is left open.
		registry.stop();
	}

	/** The shipped config, pointed at the stand-in's port. */
	Reader config() throws Exception {
		// Read again on each call because a reader can be consumed only once; several tests build
		// two or three modules.
		String xml = new String(Files.readAllBytes(Paths.get("config/moby.xml")), "UTF-8");
		// Host and port are replaced together, so other addresses in the file stay as they are.
		return new StringReader(xml.replace("127.0.0.1:8086", "127.0.0.1:" + registry.getPort()));
	}

	/** A service module over its data type module, once that has loaded (its loader would outlive the stand-in). */
	ServiceModule serviceModule(DataTypeModule dtm) throws Exception {
		// Called only so the data type module finishes loading before the service module is built;
		// the returned list is unused.
		dtm.getDataTypesList();
		return new ServiceModule(config(), dtm);
	}

	@Test
	public void dataTypes() throws Exception {
		DataTypeModule dtm = new DataTypeModule(config());
		// Ten types in the registry, with Object as the only root.
		assertEquals(10, dtm.getDataTypesList().size());
		assertEquals(set("Object"), names(dtm.getRoots(), DataType::getName));
		DataType seq = dtm.getDataType(LSID + "objectclass:GenericSequence");
		assertEquals(set("SequenceString", "Length"), names(Arrays.asList(seq.generateInterface()), a -> a.name));
		assertEquals(set("AminoAcidSequence", "DNASequence"), names(seq.getChildren(), DataType::getName));
		// The String type, used below as the member type of the new argument.
		DataType text = dtm.searchDataType("String").get(0);

		// One own argument, Name of type String, plus SequenceString and Length inherited from
		// GenericSequence; the same module returns the type by id at once.
		DataType made = dtm.newDataType("ProteinRecord", "A protein and its name", false, seq,
				new Argument[] {new Argument("Name", true, false, text, "Contains", "its name")}, 1f);
		assertEquals(set("GenericSequence"), names(dtm.getDataType(made.getId()).getParents(), DataType::getName));
		// A new module loads only what the registry holds, so it sees the parent and all three
		// interface entries only if newDataType stored them.
		DataType again = new DataTypeModule(config()).getDataType(made.getId());
		assertEquals(set("GenericSequence"), names(again.getParents(), DataType::getName));
		assertEquals(set("SequenceString", "Length", "Name"), names(Arrays.asList(again.generateInterface()), a -> a.name));
		again.delete();
		// Checked through another new module, so the deletion must have reached the registry.
		assertEquals(0, new DataTypeModule(config()).searchDataType("ProteinRecord").size());
	}

	@Test
	public void removedParentLeavesTheRegistry() throws Exception {
		DataTypeModule dtm = new DataTypeModule(config());
		DataType seq = dtm.searchDataType("GenericSequence").get(0);
		DataType made = dtm.newDataType("RNASequence", "An RNA sequence", false, seq, null, 1f);
		made.removeParent(seq);
		// A new module is used, so the removed parent must have been written to the registry and
		// not only dropped from the object in memory.
		assertFalse(names(new DataTypeModule(config()).getDataType(made.getId()).getParents(), DataType::getName).contains("GenericSequence"));
	}

	/** A registry that fails every call is asked again a second later, not at once without end. */
	@Test
	public void aFailedLoadIsRetriedAfterAPause() throws Exception {
		// The socket is bound on loopback with a backlog of 50; every connection is accepted and
		// closed at once, so each registry call fails.
		try (ServerSocket failing = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// A one-element array, so the lambda can change the count.
			int[] calls = {0};
			new Thread(() -> {
				try {
					// The loop ends only when accept throws, which happens when try-with-resources
					// closes the socket at the end of the test.
					for (;; calls[0]++)
						failing.accept().close();
				} catch (IOException e) {
				}
			}).start();
			String xml = new String(Files.readAllBytes(Paths.get("config/moby.xml")), "UTF-8");
			// The module is never used; only the connections its load makes while the main thread
			// sleeps are counted.
			new NamespaceModule(new StringReader(xml.replace("127.0.0.1:8086", "127.0.0.1:" + failing.getLocalPort())));
			Thread.sleep(2000);
			// Fewer than 50 connections in two seconds passes; retrying without a pause would open
			// far more.
			assertTrue(calls[0] + " calls in 2 s", calls[0] < 50); // a call may take a few connections
		}
	}

	@Test
	public void mirrors() throws Exception {
		MirrorModule mm = new MirrorModule(config());
		// Four mirrors: three of type MOBYSERVICE and one asynchronous one.
		assertEquals(4, mm.getMirrorList().size());
		// The last part of a MOBY service id is an authority, a comma and a service name; the host
		// is expected to be that authority.
		String align = LSID + "serviceinstance:tools.example,alignSequences";
		// Looked up by the service id alone, whereas an INB mirror id also carries the URL.
		Mirror m = mm.getMirror(align);
		assertEquals(Mirror.EType.MOBYASYNCSERVICE, m.getMirrorType());
		assertEquals("tools.example", m.getHost());
		assertEquals(3, mm.getMirrorList(Mirror.EType.MOBYSERVICE).size());
		assertEquals(1, mm.getMirrorList(align).size());
		try {
			mm.newMirror("elsewhere", Mirror.EType.MOBYSERVICE, true, "host.example", Mirror.EStatus.UNKNOWN, null);
			fail("a MOBY mirror access is read-only");
		} catch (AccessDeniedException e) {
			// The exact message is checked, not only the exception type.
			assertEquals("ReadOnly Access.", e.getMessage());
		}
	}

	@Test
	public void namespaces() throws Exception {
		NamespaceModule nm = new NamespaceModule(config());
		assertEquals(set("NCBI_gi", "PDB", "UniProt"), names(nm.getNamespaceList(), Namespace::getName));
		assertEquals("Protein accession numbers", nm.getNamespace(LSID + "namespacetype:UniProt").getDescription());
		assertEquals(1, nm.searchNamespace("PDB").size());

		// A null parent makes the namespace a root, as the roots check below expects.
		Namespace made = nm.newNamespace("Ensembl", "Gene identifiers", null);
		assertEquals("Gene identifiers", new NamespaceModule(config()).getNamespace(made.getId()).getDescription());
		// The third argument is the parent's id, so Ensembl_Gene appears under made while the
		// roots gain only Ensembl.
		nm.newNamespace("Ensembl_Gene", "Gene identifiers of Ensembl", made.getId());
		assertEquals(set("Ensembl_Gene"), names(made.getChildren(), Namespace::getName));
		assertEquals(set("Ensembl", "NCBI_gi", "PDB", "UniProt"), names(nm.getNamespaceRoots(), Namespace::getName));
		made.delete();
		// Checked through a new module, so the deletion must have reached the registry.
		assertEquals(0, new NamespaceModule(config()).searchNamespace("Ensembl").size());
	}

	@Test
	public void services() throws Exception {
		DataTypeModule dtm = new DataTypeModule(config());
		ServiceModule sm = serviceModule(dtm);
		// Four services: getSequenceLength, alignSequences, toUpperCase and fetchSequence, as the
		// searches below name them.
		assertEquals(4, sm.getServiceList().size());
		Service length = sm.getService(LSID + "serviceinstance:registry.example,getSequenceLength");
		// The interface has one entry per parameter of the operation, three here.
		assertEquals(set("sequence", "length", "minimum"),
				names(Arrays.asList(length.getOperations().get(0).generateInterface()), a -> a.name));
		assertEquals(1, sm.searchService("toUpperCase").size());
		DataType dna = dtm.getDataType(LSID + "objectclass:DNASequence");
		// The two compatibility searches differ only in the boolean flag; the expected sets fix
		// what each must match.
		assertEquals(set("alignSequences", "getSequenceLength"), names(sm.searchServicesCompatibleWith(dna, false), Service::getName));

		DataType text = dtm.getDataType(LSID + "objectclass:String");
		// Created with an empty second argument; the operation used below comes with the new
		// service.
		Service made = sm.newService("countWords", "", "Counts the words of a text", 1f);
		made.setDescription("Counts the words of a text, split by a separator"); // re-registered before it has parameters
		Operation op = made.getOperations().get(0);
		// The primary text input, of type String.
		op.addParameter(new Argument("text", true, false, text, "Simple", "the text"));
		// A secondary parameter with default "," and allowed values "," and ";", which must
		// survive the round trip to the registry.
		op.addParameter(new Argument("separator", true, true, text, "Secondary", "between words", ",", null, null,
				Arrays.asList(",", ";")));
		assertEquals(set("text", "separator"), names(sm.getService(made.getId()).getOperations().get(0).getParameters(), p -> p.getName()));
		// A new service module over the same data type module, so parameters are read back from
		// the registry.
		Operation again = new ServiceModule(config(), dtm).getService(made.getId()).getOperations().get(0);
		assertEquals(set("text", "separator"), names(again.getParameters(), p -> p.getName()));
		// Found by type, not by position, because the order of parameters read back is not relied
		// on.
		SecondaryParameter separator = (SecondaryParameter) again.getParameters().stream()
				.filter(p -> p instanceof SecondaryParameter).findFirst().get();
		assertEquals(Arrays.asList(",", ";"), separator.getAllowedValues());
		made.delete();
		// After the deletion countWords is no longer among the services compatible with String.
		assertEquals(set("alignSequences", "fetchSequence", "toUpperCase"), names(sm.searchServicesCompatibleWith(text, true), Service::getName));
		assertEquals(0, new ServiceModule(config(), dtm).searchService("countWords").size());
	}

	@Test
	public void serviceTypes() throws Exception {
		ServiceModule sm = serviceModule(new DataTypeModule(config()));
		ServiceTypeModule stm = new ServiceTypeModule(config(), sm);
		// Five types, with Service as the only root.
		assertEquals(5, stm.getServiceTypeList().size());
		assertEquals(set("Service"), names(stm.getServiceTypeRoots(), ServiceType::getName));
		ServiceType analysis = stm.searchServiceType("Analysis").get(0);
		assertEquals(set("Alignment"), names(analysis.getChildren(), ServiceType::getName));
		assertEquals(set("getSequenceLength", "alignSequences"), names(analysis.getServices(true), Service::getName));
		// toUpperCase is filed under Conversion alone.
		assertEquals(set("Conversion"), names(stm.getServiceTypesOf(sm.searchService("toUpperCase").get(0)), ServiceType::getName));

		ServiceType made = stm.newServiceType("Statistics", "Computes statistics");
		// The creation time must be set at creation, after a parent change, and after a reload
		// from the registry.
		assertTrue(made.getCreationTime().getTime() > 0);
		made.addParent(analysis);
		assertTrue(stm.getServiceType(made.getId()).getCreationTime().getTime() > 0);
		// Kept so that, after the deletion, its own copy of Analysis can be checked too.
		ServiceTypeModule second = new ServiceTypeModule(config(), sm);
		ServiceType again = second.getServiceType(made.getId());
		assertEquals(set("Analysis"), names(again.getParents(), ServiceType::getName));
		assertTrue(again.getCreationTime().getTime() > 0);
		// again belongs to second, so deleting it must also update second's copy of Analysis in
		// memory.
		again.delete();
		assertEquals(0, new ServiceTypeModule(config(), sm).searchServiceType("Statistics").size());
		// Analysis is back to its one child, Alignment, in the module that did the deletion.
		assertEquals(set("Alignment"), names(second.searchServiceType("Analysis").get(0).getChildren(), ServiceType::getName));
	}

	/** Data and service types are read in one thread while another adds children to them. */
	@Test
	public void typesAreReadWhileTheyChange() throws Exception {
		DataTypeModule dtm = new DataTypeModule(config());
		ServiceTypeModule stm = new ServiceTypeModule(config(), serviceModule(dtm));
		DataType sequence = dtm.searchDataType("GenericSequence").get(0);
		ServiceType analysis = stm.searchServiceType("Analysis").get(0);
		AtomicBoolean done = new AtomicBoolean();
		AtomicReference<Exception> failed = new AtomicReference<>();
		// Reads the children of both types without pause until done is set; an exception is stored
		// rather than lost in the thread.
		Thread reader = new Thread(() -> {
			try {
				while (!done.get()) {
					sequence.getChildren();
					analysis.getChildren();
				}
			} catch (Exception e) {
				failed.set(e);
			}
		});
		reader.start();
		// Stops early once the reader has failed, so that failure is reported.
		for (int i = 0; i < 10 && failed.get() == null; i++) {
			dtm.newDataType("Kind" + i, "", false, sequence, new Argument[0], 1f);
			// The parent is added after creation, so the children of Analysis change while the
			// reader iterates them.
			stm.newServiceType("Kind" + i, "").addParent(analysis);
		}
		done.set(true);
		// Joined before failed is read, so the reader's last exception is visible.
		reader.join();
		assertNull(failed.get());
		// Analysis starts with one child, Alignment, and gains the ten Kind types: 1 + 10 = 11.
		assertEquals(11, analysis.getChildren().size());
	}

	@Test
	public void renamedServiceTypeIsListedOnce() throws Exception {
		ServiceTypeModule stm = new ServiceTypeModule(config(), serviceModule(new DataTypeModule(config())));
		stm.newServiceType("Statistics", "Computes statistics").setName("Statistic");
		// Five loaded types plus one: the rename must replace the entry, not add a second one
		// under the new name.
		assertEquals(6, stm.getServiceTypeList().size());
		assertEquals(0, stm.searchServiceType("Statistics").size());
	}

	@Test
	public void renamedServiceIsRegisteredOnceUnderItsNewName() throws Exception {
		DataTypeModule dtm = new DataTypeModule(config());
		ServiceModule sm = serviceModule(dtm);
		Service made = sm.newService("countWords", "", "Counts the words of a text", 1f);
		made.setName("countTokens");
		// The rename must be seen in the same module under the new name.
		assertEquals(1, sm.searchService("countTokens").size());
		ServiceModule again = new ServiceModule(config(), dtm);
		// A new module reads the registry: only countTokens may be there, not a second copy under
		// countWords.
		assertEquals(0, again.searchService("countWords").size());
		assertEquals(1, again.searchService("countTokens").size());
	}

	@Test
	public void serviceMovesToAnotherType() throws Exception {
		ServiceModule sm = serviceModule(new DataTypeModule(config()));
		ServiceTypeModule stm = new ServiceTypeModule(config(), sm);
		ServiceType analysis = stm.searchServiceType("Analysis").get(0);
		// toUpperCase was under Conversion; addService moves it, so afterwards only Analysis lists
		// it.
		analysis.addService(sm.searchService("toUpperCase").get(0));
		assertEquals(set("getSequenceLength", "toUpperCase"), names(analysis.getServices(false), Service::getName));
		assertEquals(set(), names(stm.searchServiceType("Conversion").get(0).getServices(false), Service::getName));
		// A reload from the registry must show the move too.
		ServiceTypeModule again = new ServiceTypeModule(config(), sm);
		assertEquals(set("getSequenceLength", "toUpperCase"), names(again.getServiceType(analysis.getId()).getServices(false), Service::getName));
		ServiceType made = stm.newServiceType("Statistics", "Computes statistics");
		// A type made in this test can take a service too, and afterwards it lists only that one.
		made.addService(sm.searchService("getSequenceLength").get(0));
		assertEquals(set("getSequenceLength"), names(made.getServices(false), Service::getName));
	}
}
