package standin;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.teldara.tool.client.JiBX_bindingFactory;
import org.teldara.tool.model.Author;
import org.teldara.tool.model.Authority;
import org.teldara.tool.model.CompuResource;
import org.teldara.tool.model.Operation;
import org.teldara.tool.model.Parameter;
import org.teldara.tool.model.Quality;
import org.teldara.tool.model.Tool;
import org.teldara.tool.model.ToolLocation;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the ToolPersistence repository service that 049's ToolPersistenceStub calls: tools
 * with their operations, parameters, locations and qualities, compute resources, qualities,
 * authors and authorities, held in memory and read and written through 049's model classes and
 * JiBX binding. A save is an upsert: by id when that id is stored, else by the natural key (uri,
 * or host for a compute resource); new objects and their new parts get fresh ids.
 * Start: mvn -q -B compile exec:java -Dexec.mainClass=standin.ToolPersistenceServer -Dexec.args="port"
 */
public class ToolPersistenceServer extends SoapServer {

	static final String SVC = "http://teldara.org/tool/client/ToolPersistence/ToolPersistence";
	static final String MODEL = "http://teldara.org/tool/model";
	private static final String MODEL_PACKAGE = Tool.class.getPackage().getName() + ".";

	private final IBindingFactory binding = JiBX_bindingFactory.getInstance();
	private final Map<Long, Tool> tools = new LinkedHashMap<>();
	private final Map<Long, CompuResource> resources = new LinkedHashMap<>();
	private final Map<Long, Quality> qualities = new LinkedHashMap<>();
	private final Map<Long, Author> authors = new LinkedHashMap<>();
	private final Map<Long, Authority> authorities = new LinkedHashMap<>();
	private long lastId;

	public ToolPersistenceServer(int port) throws IOException {
		super(port);
	}

	public static void main(String[] args) throws Exception {
		ToolPersistenceServer server = new ToolPersistenceServer(Integer.parseInt(args[0]));
		server.start();
		System.out.println("ToolPersistence stand-in at " + server.getEndpoint("/axis2/services/ToolPersistence"));
	}

	@Override
	protected synchronized String answer(String action, Element body) throws Exception {
		String op = body.getLocalName();
		Element arg = firstChild(body, null, null);
		String key = arg == null ? null : arg.getTextContent();
		switch (op) {
		case "saveTool":
			Tool tool = save(tools, arg, Tool.class, "uri", Tool::getUri);
			Timestamp now = new Timestamp(System.currentTimeMillis());
			if (tool.getCreated() == null) tool.setCreated(now);
			for (ToolLocation location : tool.getToolLocations()) {
				if (location.getCreated() == null) location.setCreated(now);
			}
			return out(op, null, null);
		case "retrieveToolByUri":
			return out(op, "tool", find(tools, Tool::getUri, key));
		case "retrieveToolList":
			return out(op, "toolList", new ArrayList<>(tools.values()));
		case "retrieveToolByList":
		case "retrieveToolLocationByList":
			List<Object> found = new ArrayList<>();
			for (Node n = arg == null ? null : arg.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element)) continue;
				String uri = n.getTextContent();
				for (Tool t : tools.values()) {
					if (op.equals("retrieveToolByList") && uri.equals(t.getUri())) found.add(t);
					if (op.equals("retrieveToolLocationByList")) {
						t.getToolLocations().stream().filter(l -> uri.equals(l.getUri())).forEach(found::add);
					}
				}
			}
			return out(op, op.equals("retrieveToolByList") ? "toolList" : "toolLocationList", found);
		case "retrieveCompatibleToolsWithDataType":
			List<Tool> compatible = new ArrayList<>();
			for (Tool t : tools.values()) {
				if (t.getOperations().stream().flatMap(o -> o.getParameters().stream())
						.anyMatch(p -> Objects.equals(key, p.getDataTypeUri()))) compatible.add(t);
			}
			return out(op, "toolList", compatible);
		case "deleteTool":
			return delete(op, tools, Tool::getUri, key);
		case "deleteToolLocation":
		case "deleteLocationValues":
		case "deleteToolQuality":
		case "deleteOperation":
		case "deleteParameter":
		case "deleteExtraInfo":
		case "deleteAllowedValues":
		case "deleteUsersInfo":
			removePart(Class.forName(MODEL_PACKAGE + op.substring("delete".length())), Long.parseLong(given(arg).getAttribute("id")));
			return out(op, null, null);
		case "saveQuality":
			save(qualities, arg, Quality.class, "uri", Quality::getUri);
			return out(op, null, null);
		case "retrieveQualityByUri":
			return out(op, "quality", find(qualities, Quality::getUri, key));
		case "deleteQuality":
			return delete(op, qualities, Quality::getUri, key);
		case "saveCompuResource":
			save(resources, arg, CompuResource.class, "host", CompuResource::getHost);
			return out(op, null, null);
		case "retrieveCompuResourceByHost":
			return out(op, "compuResource", find(resources, CompuResource::getHost, key));
		case "retrieveCompuResourceList":
			return out(op, "compuResourceList", new ArrayList<>(resources.values()));
		case "deleteCompuResource":
			return delete(op, resources, CompuResource::getHost, key);
		case "saveAuthor":
			save(authors, arg, Author.class, "uri", Author::getUri);
			return out(op, null, null);
		case "retrieveAuthorByUri":
			return out(op, "author", find(authors, Author::getUri, key));
		case "retrieveAuthorList":
			return out(op, "authorList", new ArrayList<>(authors.values()));
		case "deleteAuthor":
			return delete(op, authors, Author::getUri, key);
		case "saveAuthority":
			save(authorities, arg, Authority.class, "uri", Authority::getUri);
			return out(op, null, null);
		case "retrieveAuthorityByUri":
			return out(op, "authority", find(authorities, Authority::getUri, key));
		case "retrieveAuthorityList":
			return out(op, "authorityList", new ArrayList<>(authorities.values()));
		case "deleteAuthority":
			return delete(op, authorities, Authority::getUri, key);
		default:
			throw fault("unknown operation " + op);
		}
	}

	private static Fault fault(String message) {
		return new Fault(message, "<tool xmlns=\"" + SVC + "\"><text>" + escape(message) + "</text></tool>");
	}

	private static Element given(Element arg) throws Fault {
		if (arg == null) throw fault("no argument given");
		return arg;
	}

	/**
	 * Stores the object of element e under its id when that id is stored, else under the id of the
	 * object with the same key, else under a fresh id; its parts with id 0 get fresh ids too.
	 */
	private <T> T save(Map<Long, T> store, Element e, Class<T> type, String keyName, Function<T, String> key)
			throws Exception {
		long id = Long.parseLong(given(e).getAttribute("id"));
		if (!store.containsKey(id)) {
			String value = text(e, keyName);
			id = store.entrySet().stream().filter(s -> value != null && value.equals(key.apply(s.getValue())))
					.map(Map.Entry::getKey).findFirst().orElseGet(() -> ++lastId);
		}
		e.setAttribute("id", String.valueOf(id));
		number(e);
		T value = in(e, type.getDeclaredConstructor().newInstance());
		store.put(id, value);
		return value;
	}

	private void number(Element e) {
		if ("0".equals(e.getAttribute("id"))) e.setAttribute("id", String.valueOf(++lastId));
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) number((Element) n);
		}
	}

	private static <T> T find(Map<Long, T> store, Function<T, String> key, String value) {
		return value == null ? null : store.values().stream().filter(t -> value.equals(key.apply(t))).findFirst().orElse(null);
	}

	private <T> String delete(String op, Map<Long, T> store, Function<T, String> key, String value) throws Exception {
		store.values().removeIf(t -> Objects.equals(value, key.apply(t)));
		return out(op, null, null);
	}

	/** Removes the part of that type and id from every tool and author holding it. */
	private void removePart(Class<?> type, long id) {
		Predicate<Object> hit = o -> type.isInstance(o) && id(o) == id;
		for (Tool t : tools.values()) {
			t.getToolLocations().removeIf(hit);
			t.getToolQualities().removeIf(hit);
			t.getOperations().removeIf(hit);
			t.getToolLocations().forEach(l -> l.getLocationsValues().removeIf(hit));
			for (Operation o : t.getOperations()) {
				o.getParameters().removeIf(hit);
				for (Parameter p : o.getParameters()) {
					p.getAllowedValues().removeIf(hit);
					p.getExtraInfo().removeIf(hit);
				}
			}
		}
		authors.values().forEach(a -> a.getUsersInfo().removeIf(hit));
	}

	private static long id(Object part) {
		try {
			return (Long) part.getClass().getMethod("getId").invoke(part);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private int namespace(String uri) {
		return Arrays.asList(binding.getNamespaces()).indexOf(uri);
	}

	/** Fills value from element e through the binding's mapping of value's model type. */
	private <T> T in(Element e, T value) throws Exception {
		UnmarshallingContext ctx = (UnmarshallingContext) binding.createUnmarshallingContext();
		ctx.setDocument(new StringReader(xml(e)));
		ctx.toTag();
		String type = value.getClass().getSimpleName();
		ctx.getUnmarshaller(binding.getTypeIndex("{" + MODEL + "}:" + Character.toLowerCase(type.charAt(0)) + type.substring(1)))
				.unmarshal(value, ctx);
		return value;
	}

	/**
	 * The answer of op: its Response element holding value (when not null) as the element name, a
	 * model element or, for a list, the xxxList of the service.
	 */
	private String out(String op, String name, Object value) throws Exception {
		StringWriter w = new StringWriter();
		w.write("<" + op + "Response xmlns=\"" + SVC + "\">");
		if (value != null) {
			MarshallingContext ctx = (MarshallingContext) binding.createMarshallingContext();
			ctx.setOutput(w);
			int index = binding.getTypeIndex("{" + (value instanceof List ? SVC : MODEL) + "}:" + name);
			ctx.startTagNamespaces(namespace(SVC), name, new int[] { namespace(SVC), namespace(MODEL) }, new String[] { "", "ns2" });
			ctx.getMarshaller(index, binding.getMappedClasses()[index]).marshal(value, ctx);
			ctx.endTag(namespace(SVC), name);
			ctx.getXmlWriter().flush();
		}
		w.write("</" + op + "Response>");
		return w.toString();
	}
}
