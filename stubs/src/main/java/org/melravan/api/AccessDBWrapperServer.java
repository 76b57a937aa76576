package org.melravan.api;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.SoapServer;

/**
 * Stand-in for the AccessDBWrapper service that AccessDBWrapperStub (and so the *AccessSoap
 * clients) calls. Each operation is answered by the method of the same name of the JDBC
 * store that has it (TypeAccessDB, ServiceAccessDB, NamespaceAccessDB, MirrorAccessDB,
 * AuthorityAccessDB; typeLogin, serviceCommit, mirrorRollback and the like by that store's login,
 * commit, rollback or logout), over MariaDB with an INB and a MOBY database made from
 * sql/inb.sql and sql/moby.sql. Arguments and answers are read and written as the stub writes
 * and reads them, maps through this package's JiBX binding; a store's StorageCommunication-,
 * ResourceNotFound- or AccessDeniedException goes back as the fault of that name with its
 * message as data. One store of each kind serves every caller in turn, so a login holds for all
 * callers until the next login or logout. Sits in this package because the stores' constructors
 * are protected.
 * Start (database server from -Ddb.host, -Ddb.port, -Ddb.user, -Ddb.password; help texts of
 * services kept in dataPath/help):
 * mvn -q -B compile exec:java -Dexec.mainClass=org.melravan.api.AccessDBWrapperServer -Dexec.args="port inbDB mobyDB dataPath"
 */
public class AccessDBWrapperServer extends SoapServer {

	static final String SVC = "http://melravan.org/api/AccessDBWrapper/AccessDBWrapper";
	static final String API = "http://melravan.org/api";
	private static final List<String> SESSION = Arrays.asList("login", "logout", "commit", "rollback");

	private final IBindingFactory binding = JiBX_bindingFactory.getInstance();
	/** The stores by the prefix of their session operations. */
	private final java.util.Map<String, Object> stores = new LinkedHashMap<>();

	public AccessDBWrapperServer(int port, String host, int dbPort, String user, String password, String inb, String moby,
			String dataPath) throws Exception {
		super(port);
		String driver = "com.mysql.jdbc.Driver";
		stores.put("type", new TypeAccessDB(driver, host, dbPort, inb, moby, moby, user, password));
		stores.put("service", new ServiceAccessDB(driver, host, dbPort, inb, moby, user, password, dataPath));
		stores.put("namespace", new NamespaceAccessDB(driver, host, dbPort, inb, moby, user, password));
		stores.put("mirror", new MirrorAccessDB(driver, host, dbPort, inb, user, password));
		stores.put("authority", new AuthorityAccessDB(driver, host, dbPort, inb, moby, user, password));
	}

	public static void main(String[] args) throws Exception {
		AccessDBWrapperServer server = new AccessDBWrapperServer(Integer.parseInt(args[0]), System.getProperty("db.host", "127.0.0.1"),
				Integer.parseInt(System.getProperty("db.port", "3306")), System.getProperty("db.user", "root"),
				System.getProperty("db.password", ""), args[1], args[2], args[3]);
		server.start();
		System.out.println("AccessDBWrapper stand-in at " + server.getEndpoint("/axis2/services/AccessDBWrapper"));
	}

	/** Stops listening and rolls back what the stores hold open, so their databases can be dropped. */
	@Override
	public synchronized void stop() {
		super.stop();
		try {
			for (Object store : stores.values())
				method(store, "rollback", 0).invoke(store);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected synchronized String answer(String action, Element body) throws Exception {
		String op = body.getLocalName();
		List<Element> args = new ArrayList<>();
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				args.add((Element) n);
		for (java.util.Map.Entry<String, Object> store : stores.entrySet()) {
			String name = op;
			if (op.startsWith(store.getKey()) && SESSION.contains(op.substring(store.getKey().length()).toLowerCase()))
				name = op.substring(store.getKey().length()).toLowerCase();
			else if (SESSION.contains(op.replaceAll("^[a-z]+", "").toLowerCase()))
				continue;
			Method method = method(store.getValue(), name, args.size());
			if (method == null)
				continue;
			Object[] values = new Object[args.size()];
			for (int i = 0; i < values.length; i++)
				values[i] = in(args.get(i), method.getGenericParameterTypes()[i]);
			try {
				return out(op, method.invoke(store.getValue(), values));
			} catch (InvocationTargetException e) {
				throw fault(e.getCause());
			}
		}
		throw new Fault("unknown operation " + op, null);
	}

	/** The method name with that many parameters of the interface the store implements, or null. */
	private static Method method(Object store, String name, int parameters) {
		for (Method m : store.getClass().getInterfaces()[0].getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterCount() == parameters)
				return m;
		return null;
	}

	/** The argument in element e as the store's parameter type wants it: int, String, int[] or an enum-keyed map. */
	private Object in(Element e, Type type) throws Exception {
		String text = e.getTextContent();
		if (type == int.class)
			return Integer.parseInt(text.trim());
		if (type == String.class)
			return text;
		if (type == int[].class) {
			List<Integer> items = new ArrayList<>();
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					items.add(Integer.parseInt(n.getTextContent().trim()));
			return items.stream().mapToInt(Integer::intValue).toArray();
		}
		// A map without entries has no key elements, which the binding reads back as no array at all.
		if (firstChild(e, null, null) == null)
			return new HashMap<>();
		UnmarshallingContext ctx = (UnmarshallingContext) binding.createUnmarshallingContext();
		ctx.setDocument(new StringReader(xml(e)));
		ctx.toTag();
		Map wire = (Map) ctx.getUnmarshaller(binding.getTypeIndex("{" + API + "}:map")).unmarshal(new Map(), ctx);
		for (Method m : Map.class.getMethods())
			if (m.getName().startsWith("to") && m.getGenericReturnType().equals(type))
				return m.invoke(wire);
		throw new Fault("no map conversion to " + type, null);
	}

	/** The answer of op: its Response element holding the result, if any, as return. */
	@SuppressWarnings("unchecked")
	private String out(String op, Object result) throws Exception {
		StringWriter w = new StringWriter();
		w.write("<" + op + "Response xmlns=\"" + SVC + "\">");
		boolean strings = result instanceof List && ((List<?>) result).stream().anyMatch(item -> item instanceof String);
		if (result instanceof java.util.Map || result instanceof List && !strings) {
			Object value;
			if (result instanceof List) {
				List<Map> maps = new ArrayList<>();
				for (Object item : (List<?>) result)
					maps.add(new Map((java.util.Map<? extends Enum, String>) item));
				value = maps;
			} else
				value = new Map((java.util.Map<? extends Enum, String>) result);
			int index = binding.getTypeIndex(result instanceof List ? "{" + SVC + "}:mapList" : "{" + API + "}:map");
			MarshallingContext ctx = (MarshallingContext) binding.createMarshallingContext();
			ctx.setOutput(w);
			ctx.startTagNamespaces(namespace(SVC), "return", new int[] { namespace(SVC), namespace(API) }, new String[] { "", "ns2" });
			ctx.getMarshaller(index, binding.getMappedClasses()[index]).marshal(value, ctx);
			ctx.endTag(namespace(SVC), "return");
			ctx.getXmlWriter().flush();
		} else if (strings) {
			w.write("<return>");
			for (Object item : (List<?>) result)
				w.write("<item>" + escape((String) item) + "</item>");
			w.write("</return>");
		} else if (result != null)
			w.write("<return>" + result + "</return>");
		w.write("</" + op + "Response>");
		return w.toString();
	}

	/** A store's exception as the fault of the same name, its message as data; any other as itself. */
	private Exception fault(Throwable t) throws Exception {
		Object data = t instanceof StorageCommunicationException ? new StorageCommunicationData(t.getMessage())
				: t instanceof ResourceNotFoundException ? new ResourceNotFoundData(t.getMessage())
				: t instanceof AccessDeniedException ? new AccessDeniedData(t.getMessage()) : null;
		if (data == null)
			return t instanceof Exception ? (Exception) t : new Exception(t);
		StringWriter w = new StringWriter();
		MarshallingContext ctx = (MarshallingContext) binding.createMarshallingContext();
		ctx.setOutput(w);
		((org.jibx.runtime.IMarshallable) data).marshal(ctx);
		ctx.getXmlWriter().flush();
		return new Fault(String.valueOf(t.getMessage()), w.toString());
	}

	private int namespace(String uri) {
		return Arrays.asList(binding.getNamespaces()).indexOf(uri);
	}
}
