package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.function.IntPredicate;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import lanvabex.dms.client.stub.Attributes;
import lanvabex.dms.client.stub.AttributesInstance;
import lanvabex.dms.client.stub.DMSMetadataBroker_PortType;
import lanvabex.dms.client.stub.DMSMetadataBroker_Soap_BindingStub;
import lanvabex.dms.client.stub.Language;
import lanvabex.dms.client.stub.MetadataBrokerException;
import lanvabex.dms.client.stub.NodeElement;
import lanvabex.dms.client.stub.Schema;
import lanvabex.dms.client.stub.SchemaInstance;

/**
 * Stand-in for the DMS metadata broker server (port ISOAPMetadataBroker, which
 * DMSMetadataBroker_ServiceLocator reaches): Axis 1.4's own server engine, with the client's bean
 * mappings, answers RPC/encoded calls over HTTP on 127.0.0.1 at PATH. Schemas, their attributes,
 * schema instances on nodes and their values are held in memory; languages come from a small
 * seed. It accepts the tickets given at start, each "ticket" or "ticket=user" (the user owns the
 * schemas added with it); any other ticket, or an unknown id, is answered with
 * MetadataBrokerException, whose text getMessageInfo then gives until the next accepted call.
 * <p>
 * Start: mvn -q -B compile exec:java -Dexec.mainClass=standin.DMSMetadataBrokerServer
 * -Dexec.args="&lt;port&gt; &lt;ticket&gt;[=&lt;user&gt;] ..."
 */
public class DMSMetadataBrokerServer implements DMSMetadataBroker_PortType {

	public static final String PATH = "/services/ISOAPMetadataBroker";

	private static final Language[] LANGUAGES = { new Language(1, "English"), new Language(2, "German"),
			new Language(3, "French"), new Language(4, "Spanish") };

	/** One schema assigned to one node by a user, with its values by attribute id. */
	private static class Assigned {
		final int id, schemaId, nodeId;
		final String user;
		final Map<Integer, String> values = new HashMap<>();

		Assigned(int id, int schemaId, int nodeId, String user) {
			this.id = id;
			this.schemaId = schemaId;
			this.nodeId = nodeId;
			this.user = user;
		}
	}

	private final Map<String, String> users = new HashMap<>();
	private final Map<Integer, Schema> schemas = new LinkedHashMap<>();
	private final Map<Integer, List<Attributes>> attributes = new HashMap<>();
	private final Map<Integer, Assigned> instances = new LinkedHashMap<>();
	private int lastId;
	private String messageInfo = "";

	private final AxisServer engine;
	private final HttpServer http;

	/** Listens on 127.0.0.1 at port (0 takes a free one) once started, accepting the tickets given. */
	public DMSMetadataBrokerServer(int port, String... tickets) throws IOException {
		for (String ticket : tickets) {
			String[] pair = ticket.split("=", 2);
			users.put(pair[0], pair[pair.length - 1]);
		}
		SOAPService service = new SOAPService(new RPCProvider() {
			@Override
			protected Object makeNewServiceObject(MessageContext context, String className) {
				return DMSMetadataBrokerServer.this;
			}
		});
		service.setOption("className", DMSMetadataBroker_PortType.class.getName());
		service.setOption("allowedMethods", "*");
		SimpleProvider config = new SimpleProvider();
		config.deployService("ISOAPMetadataBroker", service);
		engine = new AxisServer(config);
		TypeMapping types = (TypeMapping) engine.getTypeMappingRegistry().getTypeMapping(Constants.URI_SOAP11_ENC);
		for (Class bean : DMSMetadataBroker_Soap_BindingStub.BEANS) {
			QName xmlType = new QName(DMSMetadataBroker_Soap_BindingStub.NAMESPACE, bean.getSimpleName());
			types.register(bean, xmlType, new BeanSerializerFactory(bean, xmlType), new BeanDeserializerFactory(bean, xmlType));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(PATH, this::handle);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public String getEndpoint() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
	}

	public static void main(String[] args) throws IOException {
		DMSMetadataBrokerServer server = new DMSMetadataBrokerServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
		server.start();
		System.out.println("DMS metadata broker stand-in at " + server.getEndpoint());
	}

	private void handle(HttpExchange exchange) throws IOException {
		MessageContext context = new MessageContext(engine);
		int code = 200;
		try (InputStream in = exchange.getRequestBody()) {
			context.setRequestMessage(new Message(in, false, exchange.getRequestHeaders().getFirst("Content-Type"), null));
			context.setTargetService("ISOAPMetadataBroker");
			engine.invoke(context);
		} catch (AxisFault fault) {
			code = 500;
			context.setResponseMessage(new Message(fault));
		}
		Message answer = context.getResponseMessage();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			answer.writeTo(bytes);
		} catch (javax.xml.soap.SOAPException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", answer.getContentType(context.getSOAPConstants()));
		exchange.sendResponseHeaders(code, bytes.size());
		try (OutputStream out = exchange.getResponseBody()) {
			bytes.writeTo(out);
		}
	}

	private MetadataBrokerException fail(String message) {
		messageInfo = message;
		return new MetadataBrokerException(message);
	}

	/** The user of an accepted ticket. */
	private String user(String ticket) throws MetadataBrokerException {
		String user = users.get(ticket);
		if (user == null) throw fail("Invalid ticket: " + ticket);
		messageInfo = "";
		return user;
	}

	private Schema schema(int id) throws MetadataBrokerException {
		Schema schema = schemas.get(id);
		if (schema == null) throw fail("Unknown schema: " + id);
		return schema;
	}

	private List<Attributes> attributes(int schemaId) throws MetadataBrokerException {
		schema(schemaId);
		return attributes.get(schemaId);
	}

	private Attributes attribute(int schemaId, int attributeId) throws MetadataBrokerException {
		for (Attributes attribute : attributes(schemaId)) {
			if (attribute.getId() == attributeId) return attribute;
		}
		throw fail("Unknown attribute " + attributeId + " of schema " + schemaId);
	}

	private Assigned assigned(SchemaInstance instance) throws MetadataBrokerException {
		Assigned assigned = instances.get(instance.getId());
		if (assigned == null) throw fail("Unknown schema instance: " + instance.getId());
		return assigned;
	}

	private boolean used(int schemaId) {
		return instances.values().stream().anyMatch(a -> a.schemaId == schemaId);
	}

	private void add(int schemaId, Attributes attribute) {
		attribute.setId(++lastId);
		attributes.get(schemaId).add(attribute);
	}

	/** The attributes of a schema with the values held for them (none: null). */
	private AttributesInstance[] values(int schemaId, Map<Integer, String> values) {
		return attributes.get(schemaId).stream().map(a -> new AttributesInstance(a, values.get(a.getId())))
				.toArray(AttributesInstance[]::new);
	}

	private SchemaInstance instance(Assigned a) {
		return new SchemaInstance(a.id, schemas.get(a.schemaId), a.nodeId, values(a.schemaId, a.values));
	}

	/** Sets the values given, all or (on an unknown attribute) none. */
	private void setValues(Assigned assigned, AttributesInstance[] values) throws MetadataBrokerException {
		Map<Integer, String> set = new HashMap<>();
		for (AttributesInstance value : values == null ? new AttributesInstance[0] : values) {
			set.put(attribute(assigned.schemaId, value.getAttribute().getId()).getId(), value.getValue());
		}
		assigned.values.putAll(set);
	}

	/** Whether the schema has, for each name, an attribute of that name and of the type at its place (if any). */
	private boolean has(int schemaId, String[] names, String[] types) {
		for (int i = 0; i < names.length; i++) {
			String name = names[i], type = types != null && i < types.length ? types[i] : null;
			if (attributes.get(schemaId).stream().noneMatch(a -> name.equals(a.getName())
					&& (type == null || type.isEmpty() || type.equals(a.getType())))) return false;
		}
		return true;
	}

	/** The nodes to which user assigned a schema that passes the test. */
	private NodeElement[] nodes(String user, IntPredicate schemaTest) {
		return instances.values().stream().filter(a -> a.user.equals(user) && schemaTest.test(a.schemaId))
				.mapToInt(a -> a.nodeId).distinct().mapToObj(id -> new NodeElement(id, null)).toArray(NodeElement[]::new);
	}

	private Schema[] owned(String ticket) throws MetadataBrokerException {
		String user = user(ticket);
		return schemas.values().stream().filter(s -> user.equals(s.getOwner())).toArray(Schema[]::new);
	}

	private static boolean like(String value, String wanted) {
		return wanted == null || wanted.isEmpty() || value != null && value.contains(wanted);
	}

	public synchronized String getMessageInfo() {
		return messageInfo;
	}

	public synchronized Schema[] getMetaSchemas(String ticketID) throws MetadataBrokerException {
		user(ticketID);
		return schemas.values().toArray(new Schema[0]);
	}

	public synchronized Schema[] getMetaSchemasUpdateable(String ticketID) throws MetadataBrokerException {
		return owned(ticketID);
	}

	public synchronized Schema[] getMetaSchemasWriteable(String ticketID) throws MetadataBrokerException {
		return owned(ticketID);
	}

	public synchronized Schema[] getMetaSchemasPermissionable(String ticketID) throws MetadataBrokerException {
		return owned(ticketID);
	}

	public synchronized Schema[] getMetaSchemasExecutable(String ticketID) throws MetadataBrokerException {
		return owned(ticketID);
	}

	public synchronized Schema getMetaSchema(int schemaID, String ticketID) throws MetadataBrokerException {
		user(ticketID);
		return schema(schemaID);
	}

	public synchronized SchemaInstance getMetaSchemaInstance(int schemaID, String ticketID) throws MetadataBrokerException {
		user(ticketID);
		return new SchemaInstance(0, schema(schemaID), 0, values(schemaID, new HashMap<>()));
	}

	public synchronized Schema[] getUserMetaSchemas(int nodeID, String ticketID) throws MetadataBrokerException {
		String user = user(ticketID);
		return instances.values().stream().filter(a -> a.nodeId == nodeID && a.user.equals(user))
				.map(a -> schemas.get(a.schemaId)).distinct().toArray(Schema[]::new);
	}

	public synchronized Attributes[] getMetaSchemaAttributes(Schema schema, String ticketID) throws MetadataBrokerException {
		user(ticketID);
		return attributes(schema.getId()).toArray(new Attributes[0]);
	}

	public synchronized SchemaInstance assignMetaSchemaToFile(Schema schema, AttributesInstance[] attributes, int nodeID, String ticketID) throws MetadataBrokerException {
		String user = user(ticketID);
		Assigned assigned = new Assigned(++lastId, schema(schema.getId()).getId(), nodeID, user);
		setValues(assigned, attributes);
		instances.put(assigned.id, assigned);
		return instance(assigned);
	}

	public synchronized boolean assignMetaSchemaToFileSimple(int metaschemaId, String[] attributevalues, int nodeId, String ticketID) throws MetadataBrokerException {
		String user = user(ticketID);
		List<Attributes> list = attributes(metaschemaId);
		Assigned assigned = new Assigned(++lastId, metaschemaId, nodeId, user);
		for (int i = 0; i < list.size() && attributevalues != null && i < attributevalues.length; i++) {
			assigned.values.put(list.get(i).getId(), attributevalues[i]);
		}
		instances.put(assigned.id, assigned);
		return true;
	}

	public synchronized boolean setMetaSchemaAttributesValues(SchemaInstance metaSchemaInstance, AttributesInstance[] attributes, String ticketID) throws MetadataBrokerException {
		user(ticketID);
		setValues(assigned(metaSchemaInstance), attributes);
		return true;
	}

	public synchronized boolean removeMetaSchemaFromFile(SchemaInstance metaSchemaInstance, String ticketID) throws MetadataBrokerException {
		user(ticketID);
		instances.remove(assigned(metaSchemaInstance).id);
		return true;
	}

	public synchronized Schema addMetaSchema(Schema schema, Attributes[] attributes, String ticketID) throws MetadataBrokerException {
		String user = user(ticketID);
		schema.setId(++lastId);
		if (schema.getOwner() == null) schema.setOwner(user);
		if (schema.getSubmitDate() == null) schema.setSubmitDate(LocalDate.now().toString());
		schemas.put(schema.getId(), schema);
		this.attributes.put(schema.getId(), new ArrayList<>());
		for (Attributes attribute : attributes == null ? new Attributes[0] : attributes) {
			add(schema.getId(), attribute);
		}
		return schema;
	}

	/** A schema in use by instances goes, with them, only on override. */
	public synchronized boolean removeMetaSchema(Schema schema, boolean overrideBoolean, String ticketID) throws MetadataBrokerException {
		user(ticketID);
		int id = schema(schema.getId()).getId();
		if (used(id) && !overrideBoolean) return false;
		instances.values().removeIf(a -> a.schemaId == id);
		schemas.remove(id);
		attributes.remove(id);
		return true;
	}

	public synchronized Language[] getLanguages(String ticketID) throws MetadataBrokerException {
		user(ticketID);
		return LANGUAGES.clone();
	}

	public synchronized SchemaInstance[] getMetaSchemasFromFile(int nodeID, String ticketID) throws MetadataBrokerException {
		user(ticketID);
		return instances.values().stream().filter(a -> a.nodeId == nodeID).map(this::instance).toArray(SchemaInstance[]::new);
	}

	public synchronized AttributesInstance[] getMetaAttributesFromFile(SchemaInstance schemaInstance, String ticketID) throws MetadataBrokerException {
		user(ticketID);
		return instance(assigned(schemaInstance)).getAttributes();
	}

	public synchronized Vector findUserNodesBySchema(Schema[] schema, String ticketID) throws MetadataBrokerException {
		return new Vector<>(Arrays.asList(findUserNodesBySchemaSimple(schema, ticketID)));
	}

	public synchronized NodeElement[] findUserNodesBySchemaSimple(Schema[] schema, String ticketID) throws MetadataBrokerException {
		String user = user(ticketID);
		Set<Integer> ids = new HashSet<>();
		for (Schema s : schema) {
			ids.add(schema(s.getId()).getId());
		}
		return nodes(user, ids::contains);
	}

	/** Replaces the schema's attributes: those with a known id stay under it, the others get new ids. */
	public synchronized boolean setMetaSchemaAttributes(Schema schema, Attributes[] attributes, String ticketID) throws MetadataBrokerException {
		user(ticketID);
		List<Attributes> list = attributes(schema.getId());
		Set<Integer> known = new HashSet<>();
		list.forEach(a -> known.add(a.getId()));
		list.clear();
		for (Attributes attribute : attributes) {
			if (known.contains(attribute.getId())) list.add(attribute);
			else add(schema.getId(), attribute);
		}
		known.removeIf(id -> list.stream().anyMatch(a -> a.getId() == id));
		instances.values().forEach(a -> a.values.keySet().removeAll(known));
		return true;
	}

	public synchronized boolean addMetaSchemaAttribute(int schemaID, Attributes attributes, String ticketID) throws MetadataBrokerException {
		user(ticketID);
		attributes(schemaID);
		add(schemaID, attributes);
		return true;
	}

	public synchronized boolean removeMetaSchemaAttribute(int schemaID, int attributeID, String ticketID) throws MetadataBrokerException {
		user(ticketID);
		attributes(schemaID).remove(attribute(schemaID, attributeID));
		instances.values().forEach(a -> a.values.remove(attributeID));
		return true;
	}

	/** Renames and retypes the schema's attributes by id; a schema in use changes only on override. */
	public synchronized boolean updateMetaSchemaAttributes(Schema schema, Attributes[] attributes, boolean overrideBoolean, String ticketID) throws MetadataBrokerException {
		user(ticketID);
		int id = schema(schema.getId()).getId();
		if (used(id) && !overrideBoolean) return false;
		List<Attributes> found = new ArrayList<>();
		for (Attributes attribute : attributes) {
			found.add(attribute(id, attribute.getId()));
		}
		for (int i = 0; i < attributes.length; i++) {
			found.get(i).setName(attributes[i].getName());
			found.get(i).setType(attributes[i].getType());
		}
		return true;
	}

	public synchronized Schema[] findMetaSchema(String name, String description, String owner, String group, String submitDate) {
		return schemas.values().stream().filter(s -> like(s.getName(), name) && like(s.getDescription(), description)
				&& like(s.getOwner(), owner) && like(s.getGroup(), group) && like(s.getSubmitDate(), submitDate))
				.toArray(Schema[]::new);
	}

	public synchronized Schema[] findMetaSchemaByAttributes(String[] attributeName, String[] attributeType, String ticketId, String ticketID) throws MetadataBrokerException {
		user(ticketID);
		return schemas.values().stream().filter(s -> has(s.getId(), attributeName, attributeType)).toArray(Schema[]::new);
	}

	public synchronized Vector findUserNodesByAttributes(String[] attributeName, String[] attributeType, String ticketId, String ticketID) throws MetadataBrokerException {
		return new Vector<>(Arrays.asList(findUserNodesByAttributesSimple(attributeName, attributeType, ticketId, ticketID)));
	}

	public synchronized NodeElement[] findUserNodesByAttributesSimple(String[] attributeName, String[] attributeType, String ticketId, String ticketID) throws MetadataBrokerException {
		return nodes(user(ticketID), id -> has(id, attributeName, attributeType));
	}
}
