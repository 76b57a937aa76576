/*
 * Drives TypeAccessSoap, ServiceAccessSoap, MirrorAccessSoap, NamespaceAccessSoap and
 * AuthorityAccessSoap against the endpoint of one WrapperStandIn that the whole class shares. The
 * expected counts depend on the data present behind that endpoint when the class starts. Reads run
 * without login, and each write sequence follows login with add, update, read back, delete and
 * commit. All of these steps sit in one test method, so later clients see what earlier ones
 * committed. The second test aims a client at a port with no listener and checks the error it
 * reports.
 */
package org.melravan.api;

import static org.junit.Assert.*;
import static org.melravan.api.TestDatabases.assertDenied;
import static org.melravan.api.TestDatabases.map;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.melravan.api.AuthorityAccess.EAuthority;
import org.melravan.api.MirrorAccess.EMirror;
import org.melravan.api.NamespaceAccess.ENamespace;
import org.melravan.api.ServiceAccess.EParam;
import org.melravan.api.ServiceAccess.EService;
import org.melravan.api.TypeAccess.EObjectType;
import org.melravan.api.TypeAccess.EServiceType;

/** The five *AccessSoap clients through AccessDBWrapperStub and the stand-in over MariaDB. */
public class AccessSoapTest {
	/**
	 * Static and built once in setUp, so every test uses the same endpoint; tearDown closes it.
	 */
	private static WrapperStandIn wrapper;

	@BeforeClass
	public static void setUp() throws Exception {
		wrapper = new WrapperStandIn(AccessSoapTest.class);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// The null check covers a constructor that threw in setUp, leaving nothing to close.
		if (wrapper != null)
			wrapper.close();
	}

	@Test
	public void soapClients() throws Exception {
		TypeAccessSoap types = new TypeAccessSoap(wrapper.endpoint, null);
		assertEquals(5, types.getObjectTypes().size());
		// Filters are maps from field to value, and rows come back as maps of strings, so ids need
		// parseInt before use as int keys.
		Map<EObjectType, String> dna = types.getObjectTypesThatVerify(map(EObjectType.Name, "DNASequence")).get(0);
		assertEquals("urn:lsid:inb.es:objectclass:DNASequence", dna.get(EObjectType.LSID));
		assertEquals("DNASequence type", types.getObjectType(Integer.parseInt(dna.get(EObjectType.Id))).get(EObjectType.Description));
		assertEquals(3, types.getServiceTypes().size());
		assertEquals(4, types.getObjectTypeRelationships().size());
		// login takes a user id, that user's groups and a role string; the writes below run under
		// this identity.
		types.login(5, new int[] { 7 }, "user");
		Map<EObjectType, String> rna = types.addObjectType(map(EObjectType.Name, "RNASequence", EObjectType.Description, "RNA",
				EObjectType.AuthorityURI, "inb.es", EObjectType.AuthorityEMail, "a@inb.es", EObjectType.Rights, "rwxr-xr-x",
				EObjectType.Group, "7", EObjectType.LSID_Head, "urn:lsid", EObjectType.LSID_Domain, "inb.es"));
		int r = Integer.parseInt(rna.get(EObjectType.Id));
		// Update returns 1 for one changed field; the DB tests show the count follows the number
		// of fields given.
		assertEquals(1, types.updateObjectType(r, map(EObjectType.Description, "ribonucleic")));
		assertEquals("ribonucleic", types.getObjectType(r).get(EObjectType.Description));
		assertTrue(types.deleteObjectType(r));
		// The delete is committed before the read, so the ResourceNotFoundException comes from
		// committed state; reaching the catch is the expected outcome.
		types.commit();
		try {
			types.getObjectType(r);
			fail("deleted type found");
		} catch (ResourceNotFoundException e) {
		}
		assertEquals("Alignment", types.getServiceTypesThatVerify(map(EServiceType.Name, "Alignment")).get(0).get(EServiceType.Name));

		ServiceAccessSoap services = new ServiceAccessSoap(wrapper.endpoint, null);
		// Two services exist before this client writes anything.
		assertEquals(2, services.getServices().size());
		Map<EService, String> blast = services.getServicesThatVerify(map(EService.Name, "runBlast")).get(0);
		int b = Integer.parseInt(blast.get(EService.Id));
		assertEquals("<help>runBlast</help>", services.getService(b).get(EService.Help));
		Map<EParam, String> evalue = services.getServiceParamsThatVerify(map(EParam.ArticleName, "evalue")).get(0);
		// The parameter id found by article name is reused for the enum values, which come back in
		// stored order.
		assertEquals(Arrays.asList("10", "20"), services.getServiceParamEnumValues(Integer.parseInt(evalue.get(EParam.Id))));
		assertEquals("cut-off", services.getServiceParam(Integer.parseInt(evalue.get(EParam.Id))).get(EParam.Description));
		// The leading % stands for any prefix, so the pattern matches the DNASequence type's full
		// LSID.
		assertEquals("runBlast", services.getCompatibleServicesWithObjectType("%:DNASequence").get(0).get(EService.Name));

		MirrorAccessSoap mirrors = new MirrorAccessSoap(wrapper.endpoint, null);
		assertEquals(2, mirrors.getMirrors().size());
		mirrors.login(5, new int[] { 7 }, "user");
		// The service id is passed as a string, like every other value; Activate 0 adds the mirror
		// inactive.
		Map<EMirror, String> m = mirrors.addMirror(map(EMirror.Service, "" + b, EMirror.Rights, "rwxr-xr-x", EMirror.Group, "7",
				EMirror.Activate, "0", EMirror.URL, "http://b/", EMirror.Authority, "1"));
		int id = Integer.parseInt(m.get(EMirror.Id));
		assertEquals(1, mirrors.updateMirror(id, map(EMirror.URL, "http://c/")));
		assertEquals("http://c/", mirrors.getMirror(id).get(EMirror.URL));
		// The new mirror is counted together with one already present on the same service.
		assertEquals(2, mirrors.getMirrorsThatVerify(map(EMirror.Service, "" + b)).size());
		assertTrue(mirrors.deleteMirror(id));
		mirrors.commit();
		assertTrue(mirrors.logout());
		// After logout the same kind of add is refused.
		assertDenied(() -> mirrors.addMirror(map(EMirror.Service, "" + b, EMirror.Rights, "rwxr-xr-x", EMirror.Group, "7",
				EMirror.Activate, "1", EMirror.URL, "http://d/", EMirror.Authority, "1")));

		NamespaceAccessSoap namespaces = new NamespaceAccessSoap(wrapper.endpoint, null);
		namespaces.login(5, new int[] { 7 }, "user");
		Map<ENamespace, String> n = namespaces.addNamespace(map(ENamespace.LSID_Head, "urn:lsid", ENamespace.LSID_Domain, "inb.es",
				ENamespace.Type, "NCBI_gi", ENamespace.Description, "gi", ENamespace.AuthorityURI, "inb.es", ENamespace.EMail, "a@inb.es"));
		int ns = Integer.parseInt(n.get(ENamespace.Id));
		assertEquals(1, namespaces.updateNamespace(ns, map(ENamespace.Description, "gi numbers")));
		assertEquals("gi numbers", namespaces.getNamespace(ns).get(ENamespace.Description));
		assertEquals(1, namespaces.getNamespacesThatVerify(map(ENamespace.Type, "NCBI_gi")).size());
		assertTrue(namespaces.deleteNamespace(ns));
		// The uncommitted delete is already visible to this client, and no other namespaces show.
		assertEquals(0, namespaces.getNamespaces().size());
		namespaces.commit();

		AuthorityAccessSoap authorities = new AuthorityAccessSoap(wrapper.endpoint, null);
		// User 1 with no groups and the root role.
		authorities.login(1, new int[0], "root");
		int a = Integer.parseInt(authorities.addAuthority(map(EAuthority.Name, "EBI", EAuthority.URI, "ebi.ac.uk",
				EAuthority.EMail, "a@ebi.ac.uk")).get(EAuthority.Id));
		assertEquals(1, authorities.updateAuthority(a, map(EAuthority.Name, "EMBL-EBI")));
		assertEquals("EMBL-EBI", authorities.getAuthority(a).get(EAuthority.Name));
		assertEquals(1, authorities.getAuthoritiesThatVerify(map(EAuthority.URI, "ebi.ac.uk")).size());
		assertTrue(authorities.deleteAuthority(a));
		authorities.commit();
		// Nothing is left among the authorities this client lists.
		assertEquals(0, authorities.getAuthorities().size());
		try {
			authorities.getAuthority(a);
			fail("deleted authority found");
		} catch (ResourceNotFoundException e) {
			assertEquals("The authority doesn't exist.", e.getMessage());
		}
	}

	/** A transport error reaches the client as RemoteException, which it retries and then gives up. */
	@Test
	public void unreachableServer() throws Exception {
		// Binding to port 0 picks a free loopback port, and closing the socket at once leaves
		// nothing listening there when the client connects.
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		try {
			new MirrorAccessSoap("http://127.0.0.1:" + port + "/axis2/services/AccessDBWrapper", null).getMirrors();
			fail("no server, no mirrors");
		} catch (StorageCommunicationException e) {
			// The client reports the connection failure as StorageCommunicationException with this
			// message, not as the raw transport error.
			assertEquals("Error: Retry limit reached.", e.getMessage());
		}
	}
}
