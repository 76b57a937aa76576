/*
 * Builds each INB-backed module from the shipped config, with its server address swapped for the
 * WrapperStandIn endpoint. It then checks the data types, mirrors, services and service types that
 * were loaded, and that creating any of them throws AccessDeniedException. All tests of the class
 * share one WrapperStandIn, opened before the first test and closed after the last, so every
 * module reads the same records. mirrorsWithOddRecords writes two extra mirror rows through
 * MirrorAccessSoap and deletes them in a finally block, so the counts the other tests expect hold
 * again afterwards. Service and service type modules take the modules they depend on as
 * constructor arguments.
 */
package org.dornevia.access.remote.inb;

import static org.junit.Assert.*;
import static org.dornevia.api.datatype.RepositoryStandIns.names;
import static org.dornevia.api.datatype.RepositoryStandIns.set;
import static org.melravan.api.TestDatabases.map;

import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.dornevia.access.service.remote.inb.ServiceAccessINB;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.datatype.DataTypeModule;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.mirror.Mirror;
import org.dornevia.api.mirror.MirrorModule;
import org.dornevia.api.service.Operation;
import org.dornevia.api.service.Parameter;
import org.dornevia.api.service.ServiceAccess.EParam;
import org.dornevia.api.service.SecondaryParameter;
import org.dornevia.api.service.Service;
import org.dornevia.api.service.ServiceModule;
import org.dornevia.api.servicetype.ServiceType;
import org.dornevia.api.servicetype.ServiceTypeModule;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.melravan.api.MirrorAccess.EMirror;
import org.melravan.api.MirrorAccessSoap;
import org.melravan.api.WrapperStandIn;

/**
 * The DataType, Mirror, Service and ServiceType modules built from config/inb.xml, over the INB
 * accesses, the *AccessSoap clients and the AccessDBWrapper stand-in on MariaDB.
 */
public class InbModulesTest {

	/**
	 * Prefix of every id the tests look up: a kind and a name are appended, as in LSID +
	 * "objectclass:GenericSequence".
	 */
	static final String LSID = "urn:lsid:inb.es:";

	/**
	 * Static, so one server serves every test, because the JUnit class hooks that set and close it
	 * must be static too.
	 */
	static WrapperStandIn wrapper;

	@BeforeClass
	public static void start() throws Exception {
		// Started once before any test; config() reads its endpoint, so it must exist before any
		// module is built.
		wrapper = new WrapperStandIn(InbModulesTest.class);
	}

	@AfterClass
	public static void stop() throws Exception {
		// Null when the constructor in start() threw, and then there is nothing to close.
		if (wrapper != null)
			wrapper.close();
	}

	/** The shipped config, pointed at the stand-in. */
	static Reader config() throws Exception {
		// Read again on each call and wrapped in a new reader, because each module constructor
		// consumes the reader it gets; services() and serviceTypes() call this once per module.
		String xml = new String(Files.readAllBytes(Paths.get("config/inb.xml")), "UTF-8");
		// String.replace changes nothing when this exact URL is absent, so the file must hold it
		// verbatim for the modules to reach wrapper.endpoint.
		return new StringReader(xml.replace("http://127.0.0.1:8087/axis2/services/AccessDBWrapper", wrapper.endpoint));
	}

	@Test
	public void dataTypes() throws Exception {
		DataTypeModule dtm = new DataTypeModule(config());
		// Five types: the three roots checked below (Integer, Object, String), GenericSequence
		// under Object, and DNASequence under GenericSequence.
		assertEquals(5, dtm.getDataTypesList().size());
		DataType seq = dtm.getDataType(LSID + "objectclass:GenericSequence");
		assertEquals("GenericSequence type", seq.getDescription());
		assertEquals(set("Object"), names(seq.getParents(), DataType::getName));
		assertEquals(set("DNASequence"), names(seq.getChildren(), DataType::getName));
		// generateInterface returns an array, wrapped in a list so names() can collect each
		// argument's name field.
		assertEquals(set("SequenceString", "Length"), names(Arrays.asList(seq.generateInterface()), a -> a.name));
		// the relation is stored without description, not with its target type's
		assertNull(seq.generateInterface()[0].description);
		assertEquals(set("GenericSequence"), names(dtm.getDataType(LSID + "objectclass:DNASequence").getParents(), DataType::getName));
		assertEquals(set("Integer", "Object", "String"), names(dtm.getRoots(), DataType::getName));
		try {
			// fail() is reached only if newDataType returns normally instead of throwing
			// AccessDeniedException.
			dtm.newDataType("RNASequence", "RNA", false, seq, null, 1f);
			fail("the INB data types are read-only");
		} catch (AccessDeniedException e) {
		}
	}

	@Test
	public void mirrors() throws Exception {
		MirrorModule mm = new MirrorModule(config());
		// Two mirrors in the shared data, one each for runBlast and getLength;
		// mirrorsWithOddRecords builds on this count.
		assertEquals(2, mm.getMirrorList().size());
		String blast = LSID + "serviceinstance:runBlast";
		// An INB mirror id is the service LSID, a colon and the mirror URL; the host is expected
		// to come from that URL.
		Mirror m = mm.getMirror(blast + ":http://mirror.inb.es/runBlast");
		assertEquals("mirror.inb.es", m.getHost());
		assertEquals(blast, m.getServiceId());
		assertEquals(Mirror.EType.MOBYSERVICE, m.getMirrorType());
		assertEquals(Mirror.EStatus.ONLINE, m.getStatus());
		// Filtering by service id leaves only runBlast's own mirror.
		assertEquals(1, mm.getMirrorList(blast).size());
		// getLength has no category
		assertEquals(LSID + "serviceinstance:getLength", mm.getMirrorList(Mirror.EType.UNKNOWN).get(0).getServiceId());
		try {
			mm.newMirror(blast, Mirror.EType.MOBYSERVICE, false, "other.inb.es", Mirror.EStatus.ONLINE, null);
			fail("the INB mirrors are read-only");
		} catch (AccessDeniedException e) {
		}
	}

	/** The mirrors load past one whose service is gone and one whose URL has no scheme. */
	@Test(timeout = 30000)
	public void mirrorsWithOddRecords() throws Exception {
		// Writes through the same endpoint directly, with null as the second argument, to add rows
		// that the read-only module refuses.
		MirrorAccessSoap store = new MirrorAccessSoap(wrapper.endpoint, null);
		// The session ends with logout before the module loads, so the cleanup in the finally
		// block logs in again with the same values.
		store.login(5, new int[] { 7 }, "user");
		// Reuses the service of the first stored mirror, so the bare row points at an existing
		// service, unlike the row for service 9999.
		String service = store.getMirrors().get(0).get(EMirror.Service);
		String gone = store.addMirror(map(EMirror.Service, "9999", EMirror.Group, "7", EMirror.Rights, "rwxr-xr-x",
				EMirror.Activate, "1", EMirror.URL, "http://gone.inb.es/x", EMirror.Authority, "1")).get(EMirror.Id);
		// Its URL has no scheme; the host assertion below expects bare.inb.es to be taken from it
		// anyway.
		String bare = store.addMirror(map(EMirror.Service, service, EMirror.Group, "7", EMirror.Rights, "rwxr-xr-x",
				EMirror.Activate, "1", EMirror.URL, "bare.inb.es/x", EMirror.Authority, "1")).get(EMirror.Id);
		// Committed so the rows exist when MirrorModule loads below.
		store.commit();
		store.logout();
		try {
			MirrorModule mm = new MirrorModule(config());
			// The two base mirrors plus the bare one; the row for service 9999 is expected to be
			// skipped without stopping the load, so its host gone.inb.es is absent.
			assertEquals(3, mm.getMirrorList().size());
			assertEquals(set("mirror.inb.es", "bare.inb.es"), names(mm.getMirrorList(), Mirror::getHost));
		} finally {
			// Deletes by the numeric ids that addMirror returned as strings, bringing the shared
			// data back to two mirrors for the other tests.
			store.login(5, new int[] { 7 }, "user");
			store.deleteMirror(Integer.parseInt(gone));
			store.deleteMirror(Integer.parseInt(bare));
			store.commit();
			store.logout();
		}
	}

	@Test
	public void services() throws Exception {
		DataTypeModule dtm = new DataTypeModule(config());
		// The data type module lets parameter types resolve to DataType objects, as the
		// DNASequence check below relies on.
		ServiceModule sm = new ServiceModule(config(), dtm);
		assertEquals(2, sm.getServiceList().size());
		Service blast = sm.getService(LSID + "serviceinstance:runBlast");
		assertEquals("Finds similar sequences", blast.getDescription());
		Operation op = blast.getOperations().get(0);
		assertEquals(set("sequence", "evalue", "hit"), names(op.getParameters(), Parameter::getName));
		// The cast relies on the parameters keeping their stored order, with the secondary
		// parameter third; index 0 is read as the sequence input below.
		SecondaryParameter evalue = (SecondaryParameter) op.getParameters().get(2);
		// Allowed values and the maximum are kept as strings, not numbers.
		assertEquals(Arrays.asList("10", "20"), evalue.getAllowedValues());
		// The operation interface has one entry per parameter, three here.
		assertEquals(3, op.generateInterface().length);
		assertEquals("100", evalue.getMaximumValue());
		Parameter sequence = op.getParameters().get(0);
		assertEquals("DNASequence", sequence.getDataType().getName());
		assertTrue(sequence.isInput());
		// stored without description
		assertNull(sequence.getDescription());
		assertEquals(set("length", "sequence"), names(sm.getService(LSID + "serviceinstance:getLength").getOperations().get(0).getParameters(),
				Parameter::getName));
		assertEquals(1, sm.searchService("getLength").size());
		try {
			// Refused like every other create in this class.
			sm.newService("countWords", "", "Counts words", 1f);
			fail("the INB services are read-only");
		} catch (AccessDeniedException e) {
		}
	}

	/** A parameter is found again by the id it was listed with, for a service LSID without authority. */
	@Test
	public void parameterById() throws Exception {
		// Built directly from a map with only the Server entry, without the config file.
		ServiceAccessINB access = new ServiceAccessINB(Collections.singletonMap("Server", wrapper.endpoint));
		// An operation id is the service LSID, a colon and the operation name, which for getLength
		// repeats the name.
		List<Map<EParam, String>> params = access.getParametersThatVerify(
				Collections.singletonMap(EParam.Operation, LSID + "serviceinstance:getLength:getLength"));
		// The same two parameters, length and sequence, that services() reads for getLength.
		assertEquals(2, params.size());
		// Each listed map must equal the one fetched by its own Id, so the listed ids must resolve
		// back to the same record.
		for (Map<EParam, String> p : params)
			assertEquals(p, access.getParameter(p.get(EParam.Id)));
	}

	@Test
	public void serviceTypes() throws Exception {
		ServiceModule sm = new ServiceModule(config(), new DataTypeModule(config()));
		ServiceTypeModule stm = new ServiceTypeModule(config(), sm);
		// Three types: Service, its child Analysis, and Analysis's child Alignment.
		assertEquals(3, stm.getServiceTypeList().size());
		assertEquals(set("Service"), names(stm.getServiceTypeRoots(), ServiceType::getName));
		ServiceType alignment = stm.searchServiceType("Alignment").get(0);
		assertEquals(set("Analysis"), names(alignment.getParents(), ServiceType::getName));
		ServiceType analysis = stm.getServiceType(LSID + "servicetype:Analysis");
		assertEquals(set("Service"), names(analysis.getParents(), ServiceType::getName));
		assertEquals(set("Alignment"), names(analysis.getChildren(), ServiceType::getName));
		// With false, only the services filed directly under Analysis are returned; true adds
		// those of its descendants, so runBlast, filed under Alignment, appears only then.
		assertEquals(set("getLength"), names(analysis.getServices(false), Service::getName));
		assertEquals(set("getLength", "runBlast"), names(analysis.getServices(true), Service::getName));
		try {
			stm.newServiceType("Statistics", "Computes statistics");
			fail("the INB service types are read-only");
		} catch (AccessDeniedException e) {
		}
	}
}
