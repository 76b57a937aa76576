/*
 * Exercises the module that links namespaces to services, with both sides looked up from a local
 * registry that is started first and stopped in the finally block. Relations are added and
 * deleted, and lookups are checked from both ends. A second relation module, whose config gains a
 * ReadOnly element, must refuse both kinds of change.
 */
package org.dornevia.api.ns_serv;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.namespace.Namespace;
import org.dornevia.api.namespace.NamespaceModule;
import org.dornevia.api.service.Service;
import org.dornevia.api.service.ServiceModule;
import org.junit.Test;

import standin.MobyCentral;

/** Links between the namespaces and services of the MOBY modules (config/moby.xml) over the Moby Central stand-in. */
public class NsServModuleTest {

	/**
	 * Maps a mixed result to names: a Service gives its service name, and anything else is cast to
	 * Namespace, so any other type throws ClassCastException.
	 */
	private static List<String> names(List<?> list) throws Exception {
		List<String> res = new ArrayList<String>();
		for (Object o : list)
			res.add(o instanceof Service ? ((Service) o).getName() : ((Namespace) o).getName());
		return res;
	}

	@Test
	public void linksNamespacesAndServicesBothWays() throws Exception {
		// Created with port 0; the real port is read back through getPort for the config.
		MobyCentral registry = new MobyCentral(0, null);
		registry.start();
		try {
			// The shipped config names a fixed local address, rewritten here to the registry's
			// real port.
			String xml = new String(Files.readAllBytes(Paths.get("config/moby.xml")), "UTF-8")
					.replace("127.0.0.1:8086", "127.0.0.1:" + registry.getPort());
			NamespaceModule nm = new NamespaceModule(new StringReader(xml));
			// Linked services are only looked up, so no data type module is needed.
			ServiceModule sm = new ServiceModule(new StringReader(xml), null);
			// This module reads its own config from a path, while the other two are built from the
			// rewritten text.
			NS_Serv_Module m = new NS_Serv_Module("config/nsserv.xml", sm, nm);
			Namespace gi = nm.searchNamespace("NCBI_gi").get(0);
			Namespace uniprot = nm.searchNamespace("UniProt").get(0);
			Service length = sm.searchService("getSequenceLength").get(0);
			Service fetch = sm.searchService("fetchSequence").get(0);

			m.addRelation(gi, fetch);
			m.addRelation(gi, length);
			m.addRelation(uniprot, length);
			// The call takes a namespace or a service and returns the other side: services for gi,
			// namespaces for length, in the order asserted.
			assertEquals(List.of("fetchSequence", "getSequenceLength"), names(m.getServicesRelatedWith(gi)));
			assertEquals(List.of("NCBI_gi", "UniProt"), names(m.getServicesRelatedWith(length)));

			m.deleteRelation(gi, length);
			assertEquals(List.of("fetchSequence"), names(m.getServicesRelatedWith(gi)));
			assertEquals(List.of("UniProt"), names(m.getServicesRelatedWith(length)));

			// Adding ReadOnly just before the closing root tag turns the same config read-only.
			NS_Serv_Module readOnly = new NS_Serv_Module(new StringReader(new String(Files.readAllBytes(Paths.get("config/nsserv.xml")), "UTF-8")
					.replace("</NS_ServConfiguration>", "<ReadOnly>true</ReadOnly></NS_ServConfiguration>")), sm, nm);
			try {
				readOnly.addRelation(uniprot, fetch);
				fail("a read-only module added a relation");
			} catch (AccessDeniedException e) {
			}
			try {
				readOnly.deleteRelation(uniprot, length);
				fail("a read-only module deleted a relation");
			} catch (AccessDeniedException e) {
			}
		} finally {
			// Runs even when an assertion fails, so the registry is always stopped.
			registry.stop();
		}
	}
}
