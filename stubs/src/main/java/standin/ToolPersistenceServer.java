package standin;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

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
 * Stand-in for the ToolPersistence repository service that ToolPersistenceStub calls: tools
 * with their operations, parameters, locations and qualities, compute resources, qualities,
 * authors and authorities, held in memory and read and written through org.teldara.tool's model classes and
 * JiBX binding. A save is an upsert: by id when that id is stored, else by the natural key (uri,
 * or host for a compute resource); new objects and their new parts get fresh ids.
 * Start: mvn -q -B compile exec:java -Dexec.mainClass=standin.ToolPersistenceServer -Dexec.args="port"
 */
public class ToolPersistenceServer extends JibxSoapServer {

	static final String SVC = "http://teldara.org/tool/client/ToolPersistence/ToolPersistence";
	static final String MODEL = "http://teldara.org/tool/model";
	private static final String MODEL_PACKAGE = Tool.class.getPackage().getName() + ".";

	private final Map<Long, Tool> tools = new LinkedHashMap<>();
	private final Map<Long, CompuResource> resources = new LinkedHashMap<>();
	private final Map<Long, Quality> qualities = new LinkedHashMap<>();
	private final Map<Long, Author> authors = new LinkedHashMap<>();
	private final Map<Long, Authority> authorities = new LinkedHashMap<>();
	private long lastId;

	public ToolPersistenceServer(int port) throws IOException {
		super(port, JiBX_bindingFactory.getInstance(), SVC, MODEL);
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
			return response(body, null, null);
		case "retrieveToolByUri":
			return response(body, "tool", find(tools, Tool::getUri, key));
		case "retrieveToolList":
			return response(body, "toolList", new ArrayList<>(tools.values()));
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
			return response(body, op.equals("retrieveToolByList") ? "toolList" : "toolLocationList", found);
		case "retrieveCompatibleToolsWithDataType":
			List<Tool> compatible = new ArrayList<>();
			for (Tool t : tools.values()) {
				if (t.getOperations().stream().flatMap(o -> o.getParameters().stream())
						.anyMatch(p -> Objects.equals(key, p.getDataTypeUri()))) compatible.add(t);
			}
			return response(body, "toolList", compatible);
		case "deleteTool":
			return delete(body, tools, Tool::getUri, key);
		case "deleteToolLocation":
		case "deleteLocationValues":
		case "deleteToolQuality":
		case "deleteOperation":
		case "deleteParameter":
		case "deleteExtraInfo":
		case "deleteAllowedValues":
		case "deleteUsersInfo":
			removePart(Class.forName(MODEL_PACKAGE + op.substring("delete".length())), Long.parseLong(given(arg).getAttribute("id")));
			return response(body, null, null);
		case "saveQuality":
			save(qualities, arg, Quality.class, "uri", Quality::getUri);
			return response(body, null, null);
		case "retrieveQualityByUri":
			return response(body, "quality", find(qualities, Quality::getUri, key));
		case "deleteQuality":
			return delete(body, qualities, Quality::getUri, key);
		case "saveCompuResource":
			save(resources, arg, CompuResource.class, "host", CompuResource::getHost);
			return response(body, null, null);
		case "retrieveCompuResourceByHost":
			return response(body, "compuResource", find(resources, CompuResource::getHost, key));
		case "retrieveCompuResourceList":
			return response(body, "compuResourceList", new ArrayList<>(resources.values()));
		case "deleteCompuResource":
			return delete(body, resources, CompuResource::getHost, key);
		case "saveAuthor":
			save(authors, arg, Author.class, "uri", Author::getUri);
			return response(body, null, null);
		case "retrieveAuthorByUri":
			return response(body, "author", find(authors, Author::getUri, key));
		case "retrieveAuthorList":
			return response(body, "authorList", new ArrayList<>(authors.values()));
		case "deleteAuthor":
			return delete(body, authors, Author::getUri, key);
		case "saveAuthority":
			save(authorities, arg, Authority.class, "uri", Authority::getUri);
			return response(body, null, null);
		case "retrieveAuthorityByUri":
			return response(body, "authority", find(authorities, Authority::getUri, key));
		case "retrieveAuthorityList":
			return response(body, "authorityList", new ArrayList<>(authorities.values()));
		case "deleteAuthority":
			return delete(body, authorities, Authority::getUri, key);
		default:
			throw fault("unknown operation " + op);
		}
	}

	private Element given(Element arg) throws Fault {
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
		T value = read((Element) e.getParentNode(), e.getLocalName(), type.getDeclaredConstructor().newInstance());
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

	private <T> String delete(Element body, Map<Long, T> store, Function<T, String> key, String value) throws Exception {
		store.values().removeIf(t -> Objects.equals(value, key.apply(t)));
		return response(body, null, null);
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
}
