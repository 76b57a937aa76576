package org.melravan.api;

import static org.melravan.api.TestDatabases.map;

import java.io.File;
import java.nio.file.Files;

import org.melravan.api.MirrorAccess.EMirror;
import org.melravan.api.ServiceAccess.EParam;
import org.melravan.api.ServiceAccess.EService;
import org.melravan.api.TypeAccess.EObjectType;
import org.melravan.api.TypeAccess.EServiceType;

/**
 * The AccessDBWrapper stand-in over TestDatabases made for the owning test class, seeded through
 * the JDBC stores by user 5 of group 7 with records every one may read (rwxr-xr-x), since the SOAP
 * clients never log in: object types Object, String, Integer, GenericSequence (ISA Object, HASA
 * String SequenceString and Integer Length) and DNASequence (ISA GenericSequence); service types
 * Service, Analysis (ISA Service) and Alignment (ISA Analysis); the services runBlast (Alignment,
 * moby, inputs DNASequence sequence and the secondary Integer evalue with allowed values 10 and 20,
 * output Object hit) and getLength (Analysis, without category, input
 * GenericSequence sequence, output Integer length), each with a mirror. close() stops the
 * stand-in, drops the databases and removes its data folder.
 */
public class WrapperStandIn {
	public final TestDatabases db;
	public final AccessDBWrapperServer server;
	public final String endpoint;
	private final File dataPath;

	public WrapperStandIn(Class<?> owner) throws Exception {
		db = new TestDatabases(owner);
		dataPath = Files.createTempDirectory("wrapper").toFile();
		// Port 0 asks for any free port, which is why the endpoint is taken from the server after
		// start() rather than built from a fixed number.
		server = new AccessDBWrapperServer(0, db.host, db.port, db.user, db.password, db.inb, db.moby, dataPath.getPath());
		server.start();
		endpoint = server.getEndpoint("/axis2/services/AccessDBWrapper");
		try {
			seed();
		} catch (Exception e) {
			close();
			throw e;
		}
	}

	public void close() throws Exception {
		// Stops the server before dropping the databases it reads, then removes the data folder
		// handed to it.
		server.stop();
		db.drop();
		TestDatabases.deleteDataPath(dataPath);
	}

	/**
	 * Returns the new type's id as a string, which relate() takes directly as a relationship end.
	 */
	private String type(TypeAccessDB types, String name) throws Exception {
		return types.addObjectType(map(EObjectType.Name, name, EObjectType.Description, name + " type", EObjectType.AuthorityURI, "inb.es",
				EObjectType.AuthorityEMail, "a@inb.es", EObjectType.Rights, "rwxr-xr-x", EObjectType.Group, "7",
				EObjectType.LSID_Head, "urn:lsid", EObjectType.LSID_Domain, "inb.es")).get(EObjectType.Id);
	}

	/**
	 * articleName is null for ISA links, and the relation URN is built from the short name, for
	 * example HASA gives urn:lsid:inb.es:relation:HASA.
	 */
	private void relate(TypeAccessDB types, String type1, String relation, String type2, String articleName) throws Exception {
		types.addObjectTypeRelationship(map(EObjectType.RelationObject1Id, type1, EObjectType.RelationObject2Id, type2,
				EObjectType.RelationType, "urn:lsid:inb.es:relation:" + relation, EObjectType.RelationArticleName, articleName));
	}

	/**
	 * With a parent id, also adds an isa link from the new type to that parent, which chains
	 * Alignment to Analysis to Service.
	 */
	private String serviceType(TypeAccessDB types, String name, String parent) throws Exception {
		String id = types.addServiceType(map(EServiceType.Name, name, EServiceType.Description, name + " services",
				EServiceType.AuthorityURI, "inb.es", EServiceType.AuthorityEMail, "a@inb.es", EServiceType.LSID_Head, "urn:lsid",
				EServiceType.LSID_Domain, "inb.es")).get(EServiceType.Id);
		if (parent != null)
			types.addServiceTypeRelationship(map(EServiceType.RelationService1Id, id, EServiceType.RelationService2Id, parent,
					EServiceType.RelationType, "isa"));
		return id;
	}

	private String service(ServiceAccessDB services, MirrorAccessDB mirrors, String name, String type, String category,
			String description) throws Exception {
		// Category may be null, as for getLength. The service type is referenced by URI, for
		// example urn:lsid:inb.es:servicetype:Alignment. The help text belongs with the data
		// folder that deleteDataPath later clears.
		String id = services.addService(map(EService.Category, category, EService.Name, name,
				EService.ServiceTypeURI, "urn:lsid:inb.es:servicetype:" + type, EService.Authority, "1", EService.URL,
				"http://tools.inb.es/" + name, EService.EMail, "a@inb.es", EService.Authoritative, "1", EService.Description,
				description, EService.LSID_Head, "urn:lsid", EService.LSID_Domain, "inb.es", EService.Group, "7",
				EService.Rights, "rwxr-xr-x", EService.Async, "false", EService.Help, "<help>" + name + "</help>")).get(EService.Id);
		// Each service gets exactly one active mirror with the same group and rights as the
		// service.
		mirrors.addMirror(map(EMirror.Service, id, EMirror.Group, "7", EMirror.Rights, "rwxr-xr-x", EMirror.Activate, "1",
				EMirror.URL, "http://mirror.inb.es/" + name, EMirror.Authority, "1"));
		return id;
	}

	/**
	 * The extra pairs in more go in first and the fixed fields are put after them, so ServiceId,
	 * Type and IsInput win over any duplicate key in more.
	 */
	private int param(ServiceAccessDB services, String service, String type, String isInput, Object... more) throws Exception {
		java.util.Map<EParam, String> p = map(more);
		p.putAll(map(EParam.ServiceId, service, EParam.Type, type, EParam.IsInput, isInput));
		// Only non-Secondary parameters get ObjExample 3. Secondary ones carry a datatype,
		// default, and minimum and maximum values instead.
		if (!type.equals("Secondary"))
			p.put(EParam.ObjExample, "3");
		return Integer.parseInt(services.addServiceParam(p).get(EParam.Id));
	}

	private void seed() throws Exception {
		// Each store is a separate object logged in as user 5 of group 7 with its own transaction;
		// each one is committed at the end.
		TypeAccessDB types = new TypeAccessDB(TestDatabases.DRIVER, db.host, db.port, db.inb, db.moby, db.moby, db.user, db.password);
		ServiceAccessDB services = new ServiceAccessDB(TestDatabases.DRIVER, db.host, db.port, db.inb, db.moby, db.user, db.password,
				dataPath.getPath());
		MirrorAccessDB mirrors = new MirrorAccessDB(TestDatabases.DRIVER, db.host, db.port, db.inb, db.user, db.password);
		types.login(5, new int[] { 7 }, "user");
		services.login(5, new int[] { 7 }, "user");
		mirrors.login(5, new int[] { 7 }, "user");
		String object = type(types, "Object"), string = type(types, "String"), integer = type(types, "Integer");
		String sequence = type(types, "GenericSequence"), dna = type(types, "DNASequence");
		// ISA links carry no article name, while each HASA link names its member, such as
		// SequenceString or Length.
		relate(types, sequence, "ISA", object, null);
		relate(types, sequence, "HASA", string, "SequenceString");
		relate(types, sequence, "HASA", integer, "Length");
		relate(types, dna, "ISA", sequence, null);
		String service = serviceType(types, "Service", null), analysis = serviceType(types, "Analysis", service);
		serviceType(types, "Alignment", analysis);

		String blast = service(services, mirrors, "runBlast", "Alignment", "moby", "Finds similar sequences");
		param(services, blast, "Simple", "true", EParam.TypeUri, "urn:lsid:inb.es:objectclass:DNASequence", EParam.ArticleName, "sequence");
		// The evalue parameter's numeric id is kept because the allowed values can only be
		// attached once the parameter exists.
		int evalue = param(services, blast, "Secondary", "true", EParam.Datatype, "Integer", EParam.ValueExample, "10",
				EParam.DefaultValue, "10",
				EParam.MinimumValue, "1", EParam.MaximumValue, "100", EParam.ArticleName, "evalue", EParam.Description, "cut-off");
		services.setServiceParamEnumValues(evalue, java.util.Arrays.asList("10", "20"));
		param(services, blast, "Simple", "false", EParam.TypeUri, "urn:lsid:inb.es:objectclass:Object", EParam.ArticleName, "hit");
		String length = service(services, mirrors, "getLength", "Analysis", null, "Measures a sequence");
		param(services, length, "Simple", "true", EParam.TypeUri, "urn:lsid:inb.es:objectclass:GenericSequence", EParam.ArticleName, "sequence");
		param(services, length, "Simple", "false", EParam.TypeUri, "urn:lsid:inb.es:objectclass:Integer", EParam.ArticleName, "length");
		// All three stores must commit: a store left with an open transaction would keep its rows
		// out of the server's reach and stand in the way of drop().
		types.commit();
		services.commit();
		mirrors.commit();
	}
}
