package standin;

import java.beans.Introspector;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import javax.xml.stream.XMLInputFactory;

import org.apache.axiom.om.OMOutputFormat;
import org.apache.axis2.jibx.JiBXDataSource;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.impl.StAXReaderWrapper;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.w3c.dom.Element;

/**
 * Stand-in infrastructure, not a real service: a SoapServer for the stand-ins of the Axis2/JiBX
 * repository services. Reads object arguments and writes answers through the client package's
 * JiBX binding factory, as the clients' stubs do, and keeps rows in memory in Tables.
 */
public abstract class JibxSoapServer extends SoapServer {

	private final IBindingFactory binding;
	private final String service;
	private final String model;

	/** service and model are the namespaces of the requests and of the model's fields. */
	protected JibxSoapServer(int port, IBindingFactory binding, String service, String model) throws IOException {
		super(port);
		this.binding = binding;
		this.service = service;
		this.model = model;
	}

	/** The type of a binding mapping named name: a list in the service namespace, else a model class. */
	private int typeIndex(Object value, String name) {
		return binding.getTypeIndex("{" + (value instanceof List ? service : model) + "}:" + name);
	}

	/** The argument element called name of body read into into, or null when it is absent. */
	protected <T> T read(Element body, String name, T into) throws Exception {
		Element e = firstChild(body, service, name);
		if (e == null) return null;
		UnmarshallingContext ctx = (UnmarshallingContext) binding.createUnmarshallingContext();
		ctx.setDocument(new StAXReaderWrapper(XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml(e))), "request", true));
		ctx.toTag();
		@SuppressWarnings("unchecked")
		T t = (T) ctx.getUnmarshaller(typeIndex(into, Introspector.decapitalize(into.getClass().getSimpleName()))).unmarshal(into, ctx);
		return t;
	}

	/** The answer to the request body: opResponse holding result (when not null) as its child called name. */
	protected String response(Element body, String name, Object result) throws Exception {
		String op = body.getLocalName() + "Response";
		StringWriter w = new StringWriter().append("<" + op + " xmlns=\"" + service + "\">");
		if (result != null) {
			List<String> uris = Arrays.asList(binding.getNamespaces());
			new JiBXDataSource(result, typeIndex(result, name), name, service, "", new int[] { uris.indexOf(model), uris.indexOf(service) },
					new String[] { "ns2", "ns1" }, binding).serialize(w, new OMOutputFormat());
		}
		return w.append("</" + op + ">").toString();
	}

	/** A fault whose detail the client reads as its ExceptionData: the binding's one global element. */
	protected Fault fault(String message) {
		String name = binding.getElementNames()[0];
		return new Fault(message, "<" + name + " xmlns=\"" + binding.getElementNamespaces()[0] + "\"><text>"
				+ escape(message) + "</text></" + name + ">");
	}

	/** The stored row that row names (see Table.find); a fault when there is none. */
	protected <T> T stored(Table<T> table, T row, String what, Function<T, String> uri) throws Fault {
		T s = row == null ? null : table.find(row);
		if (s == null) throw fault("Unknown " + what + ": " + (row == null ? null : uri.apply(row)));
		return s;
	}

	protected static <A, B> List<B> map(List<A> list, Function<A, B> f) {
		List<B> mapped = new ArrayList<>();
		for (A a : list) mapped.add(f.apply(a));
		return mapped;
	}

	/**
	 * Rows by id in the order first saved. A row is the same as another when their ids are equal
	 * and not 0, or else their natural keys are equal.
	 */
	public static class Table<T> {
		private final Map<Long, T> rows = new LinkedHashMap<>();
		private final ToLongFunction<T> id;
		private final BiConsumer<T, Long> setId;
		private final Function<T, List<Object>> key;
		private long last;

		public Table(ToLongFunction<T> id, BiConsumer<T, Long> setId, Function<T, List<Object>> key) {
			this.id = id;
			this.setId = setId;
			this.key = key;
		}

		/** The row with the id of row, when not 0, else the row with its natural key; or null. */
		public T find(T row) {
			if (id.applyAsLong(row) != 0 && rows.containsKey(id.applyAsLong(row))) return rows.get(id.applyAsLong(row));
			return get(key.apply(row).toArray());
		}

		/** The row with this natural key, or null. */
		public T get(Object... naturalKey) {
			return rows.values().stream().filter(r -> key.apply(r).equals(Arrays.asList(naturalKey))).findFirst().orElse(null);
		}

		/** The stored row that row names, or row itself when there is none. */
		public T current(T row) {
			T s = row == null ? null : find(row);
			return s == null ? row : s;
		}

		/** Stores row in place of the same one, under its id, or under a new id. */
		public void save(T row) {
			T old = find(row);
			setId.accept(row, old == null ? ++last : id.applyAsLong(old));
			rows.put(id.applyAsLong(row), row);
		}

		public void delete(T row) {
			T old = row == null ? null : find(row);
			if (old != null) rows.remove(id.applyAsLong(old));
		}

		public List<T> all() {
			return new ArrayList<>(rows.values());
		}

		public List<T> where(Predicate<T> test) {
			List<T> found = new ArrayList<>();
			for (T r : rows.values()) {
				if (test.test(r)) found.add(r);
			}
			return found;
		}

		/** The rows whose natural key holds value at place i. */
		public List<T> where(int i, Object value) {
			return where(r -> Objects.equals(key.apply(r).get(i), value));
		}
	}
}
