package org.dornevia.api.ns_serv;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dornevia.api.namespace.Namespace;
import org.dornevia.api.namespace.NamespaceAccess;
import org.dornevia.api.namespace.NamespaceModule;
import org.dornevia.api.service.Service;
import org.dornevia.api.service.ServiceAccess;
import org.dornevia.api.service.ServiceModule;
import org.dornevia.api.util.FilterList;
import org.junit.Test;

public class NsServModuleTest {

	/**
	 * Rows by id for the namespace and service modules this test needs: their stores are the
	 * work of other issues (MOBY, ACGTRemote). Only what the modules call here is answered.
	 */
	static class Rows<K> {
		final Map<String, Map<K, String>> rows = new HashMap<String, Map<K, String>>();

		Map<K, String> add(Map<K, String> row, K id, K time) {
			row.put(time, new Timestamp(System.currentTimeMillis()).toString());
			rows.put(row.get(id), row);
			return row;
		}

		List<Map<K, String>> get(List<String> ids) {
			List<Map<K, String>> res = new ArrayList<Map<K, String>>();
			for (String id : ids)
				res.add(rows.get(id));
			return res;
		}
	}

	public static class Namespaces extends Rows<NamespaceAccess.ENamespace> implements NamespaceAccess {
		public Namespaces(Map<String, String> config) {}
		public Map<ENamespace, String> addNamespace(Map<ENamespace, String> ns) { return add(ns, ENamespace.Id, ENamespace.CreationTime); }
		public List<Map<ENamespace, String>> getNamespaces(List<String> nsIds) { return get(nsIds); }
		public List<Map<ENamespace, String>> getNamespaces() { throw new UnsupportedOperationException(); }
		public Map<ENamespace, String> getNamespace(String nsId) { throw new UnsupportedOperationException(); }
		public List<Map<ENamespace, String>> getNamespacesThatVerify(Map<ENamespace, String> criteria) { throw new UnsupportedOperationException(); }
		public int updateNamespaces(String nsId, Map<ENamespace, String> changes) { throw new UnsupportedOperationException(); }
		public boolean deleteNamespace(String nsId) { throw new UnsupportedOperationException(); }
		public int deleteNamespacesThatVerify(Map<ENamespace, String> criteria) { throw new UnsupportedOperationException(); }
	}

	public static class Services extends Rows<ServiceAccess.EService> implements ServiceAccess {
		public Services(Map<String, String> config) {}
		public Map<EService, String> addService(Map<EService, String> s) { return add(s, EService.Id, EService.CreationTime); }
		public List<Map<EService, String>> getServices(List<String> id) { return get(id); }
		public List<Map<EService, String>> getServices() { throw new UnsupportedOperationException(); }
		public List<Map<EService, String>> getServicesThatVerify(Map<EService, String> c) { throw new UnsupportedOperationException(); }
		public Map<EService, String> getService(String id) { throw new UnsupportedOperationException(); }
		public List<Map<EService, String>> getCompatibleServicesWithDataType(String d) { throw new UnsupportedOperationException(); }
		public List<Map<EOperation, String>> getCompatibleOperationsWithDataType(String d) { throw new UnsupportedOperationException(); }
		public int updateService(String id, Map<EService, String> c) { throw new UnsupportedOperationException(); }
		public boolean deleteService(String id) { throw new UnsupportedOperationException(); }
		public int deleteServicesThatVerify(Map<EService, String> c) { throw new UnsupportedOperationException(); }
		public List<Map<EOperation, String>> getOperations() { throw new UnsupportedOperationException(); }
		public List<Map<EOperation, String>> getOperationsThatVerify(Map<EOperation, String> c) { throw new UnsupportedOperationException(); }
		public Map<EOperation, String> getOperation(String id) { throw new UnsupportedOperationException(); }
		public Map<EOperation, String> addOperation(Map<EOperation, String> o) { throw new UnsupportedOperationException(); }
		public int updateOperation(String id, Map<EOperation, String> c) { throw new UnsupportedOperationException(); }
		public boolean deleteOperation(String id) { throw new UnsupportedOperationException(); }
		public int deleteOperationsThatVerify(Map<EOperation, String> c) { throw new UnsupportedOperationException(); }
		public List<Map<EParam, String>> getParameters() { throw new UnsupportedOperationException(); }
		public List<Map<EParam, String>> getParametersThatVerify(Map<EParam, String> c) { throw new UnsupportedOperationException(); }
		public Map<EParam, String> getParameter(String id) { throw new UnsupportedOperationException(); }
		public List<String> getParameterAllowedValues(String id) { throw new UnsupportedOperationException(); }
		public Map<String, List<String>> getAllParameterAllowedValues() { throw new UnsupportedOperationException(); }
		public Map<EParam, String> addParameter(Map<EParam, String> p) { throw new UnsupportedOperationException(); }
		public boolean setParameterAllowedValues(String id, List<String> v) { throw new UnsupportedOperationException(); }
		public int updateParameter(String id, Map<EParam, String> c) { throw new UnsupportedOperationException(); }
		public boolean deleteParameter(String id) { throw new UnsupportedOperationException(); }
		public int deleteParametersThatVerify(Map<EParam, String> c) { throw new UnsupportedOperationException(); }
		public void commit() { throw new UnsupportedOperationException(); }
		public void rollback() { throw new UnsupportedOperationException(); }
	}

	/** A config naming the access in each given section. */
	private static StringReader config(Class<?> access, String... sections) {
		String xml = "<DorneVia><Main><ReadOnly>false</ReadOnly></Main>";
		for (String section : sections)
			xml += "<" + section + "><AccessType type=\"" + access.getName() + "\"/></" + section + ">";
		return new StringReader(xml + "</DorneVia>");
	}

	private static List<String> ids(FilterList<?> list) throws Exception {
		List<String> res = new ArrayList<String>();
		for (Object o : list)
			res.add(o instanceof Service ? ((Service) o).getId() : ((Namespace) o).getId());
		return res;
	}

	@Test
	public void linksNamespacesAndServicesBothWays() throws Exception {
		// NamespaceModule reads ServiceConfiguration; the MOBY issue moves it to NamespaceConfiguration.
		NamespaceModule nm = new NamespaceModule(config(Namespaces.class, "ServiceConfiguration", "NamespaceConfiguration"));
		ServiceModule sm = new ServiceModule(config(Services.class, "ServiceConfiguration"), null);
		NS_Serv_Module m = new NS_Serv_Module("config/nsserv.xml", sm, nm);
		Namespace ns1 = nm.newNamespace("ns1", "NCBI_gi", "GenBank ids", null);
		Namespace ns2 = nm.newNamespace("ns2", "PDB", "structures", null);
		Service blast = sm.newService("s1", "Blast", "", "aligns", 1f);
		Service fetch = sm.newService("s2", "Fetch", "", "fetches", 1f);

		m.addRelation(ns1, blast);
		m.addRelation(ns1, fetch);
		m.addRelation(ns2, fetch);
		assertEquals(List.of("s1", "s2"), ids(m.getServicesRelatedWith(ns1)));
		assertEquals(List.of("ns1", "ns2"), ids(m.getServicesRelatedWith(fetch)));

		m.deleteRelation(ns1, fetch);
		assertEquals(List.of("s1"), ids(m.getServicesRelatedWith(ns1)));
		assertEquals(List.of("ns2"), ids(m.getServicesRelatedWith(fetch)));
		assertEquals(List.of("ns1"), ids(m.getServicesRelatedWith(blast)));
	}
}
