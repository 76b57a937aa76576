package standin;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for a Moby Central registry, the server that the MOBY access classes
 * call through Caller. It holds object types, namespaces, service types and services in
 * memory and answers those calls: a request's argument is the call's XML as text, the answer is XML
 * sent back as the text of one element. It starts with what a data file of registration calls
 * registers (by default the shipped mobycentral.xml beside this class); later registrations and
 * deregistrations change what it answers. An LSID ends with the time of its registration, e.g.
 * urn:lsid:biomoby.org:objectclass:String:2008-03-11T10-22-05Z.
 * Start: mvn -q -B compile exec:java -Dexec.mainClass=standin.MobyCentral -Dexec.args="PORT [DATAFILE]"
 */
public class MobyCentral extends SoapServer {

	/** The seed data shipped beside this class, on the classpath. */
	public static final String SEED = "/standin/mobycentral.xml";

	static final String LSID = "urn:lsid:biomoby.org:";

	/** A refused call, answered with success 0 and this message. */
	private static class Refused extends Exception {
		private static final long serialVersionUID = 1L;

		Refused(String message) {
			super(message);
		}
	}

	/** Kind (objectclass, namespacetype, servicetype, serviceinstance) -> name -> registration, its LSID in @lsid. */
	private final Map<String, Map<String, Element>> registry = new HashMap<>();

	/** Listens on 127.0.0.1 at port (0: a free one), holding what dataFile (null: SEED) registers. */
	public MobyCentral(int port, String dataFile) throws Exception {
		super(port);
		for (String kind : new String[] {"objectclass", "namespacetype", "servicetype", "serviceinstance"}) {
			registry.put(kind, new LinkedHashMap<>());
		}
		try (InputStream in = dataFile == null ? MobyCentral.class.getResourceAsStream(SEED) : new FileInputStream(dataFile)) {
			for (Element call : kids(parse(in), null)) {
				call(call.getLocalName(), call);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		MobyCentral server = new MobyCentral(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		server.start();
		System.out.println("Moby Central stand-in at " + server.getEndpoint("/"));
	}

	@Override
	protected synchronized String answer(String action, Element body) throws Exception {
		String op = body.getLocalName();
		Element arg = firstChild(body, null, "arg0");
		String out;
		try {
			out = call(op, arg == null ? null : parse(new ByteArrayInputStream(arg.getTextContent().getBytes(StandardCharsets.UTF_8))));
		} catch (Refused e) {
			out = "<Answer><success>0</success><message>" + escape(e.getMessage()) + "</message></Answer>";
		}
		return "<m:" + op + "Response xmlns:m=\"" + body.getNamespaceURI() + "\"><return>" + escape(out) + "</return></m:" + op
				+ "Response>";
	}

	private String call(String op, Element in) throws Refused, Fault {
		switch (op) {
		case "retrieveObjectNames":
			return list("Objects", "Object", "objectclass");
		case "retrieveNamespaces":
			return list("Namespaces", "Namespace", "namespacetype");
		case "retrieveServiceTypes":
			return list("ServiceTypes", "ServiceType", "servicetype");
		case "retrieveObjectDefinition":
			return definition(in);
		case "Relationships":
			return parents(in);
		case "findService":
			return find(in);
		case "registerObjectClass":
			return register("objectclass", text(in, "objectType"), in);
		case "registerNamespace":
			return register("namespacetype", text(in, "namespaceType"), in);
		case "registerServiceType":
			return register("servicetype", text(in, "serviceType"), in);
		case "registerService":
			Element s = firstChild(in, null, "Service") == null ? in : firstChild(in, null, "Service");
			return register("serviceinstance", text(s, "authURI") + "," + text(s, "serviceName"), s);
		case "deregisterObjectClass":
			return deregister("objectclass", text(in, "objectType"));
		case "deregisterNamespace":
			return deregister("namespacetype", text(in, "namespaceType"));
		case "deregisterServiceType":
			return deregister("servicetype", text(in, "serviceType"));
		case "deregisterService":
			return deregister("serviceinstance", text(in, "authURI") + "," + text(in, "serviceName"));
		default:
			throw new Fault("No such operation: " + op, null);
		}
	}

	/** One element per entry of a kind, with @name, @lsid and its Description. */
	private String list(String root, String item, String kind) {
		StringBuilder out = new StringBuilder("<" + root + ">");
		for (Map.Entry<String, Element> e : registry.get(kind).entrySet()) {
			out.append("<" + item + " name=\"" + escape(e.getKey()) + "\" lsid=\"" + escape(e.getValue().getAttribute("lsid")) + "\">"
					+ el("Description", text(e.getValue(), "Description")) + "</" + item + ">");
		}
		return out + "</" + root + ">";
	}

	/** The ISA, HAS and HASA relations of an object type, one related type per Relationship. */
	private String definition(Element in) throws Fault {
		String name = nameOf(text(in, "objectType"));
		Element type = known("objectclass", name);
		StringBuilder out = new StringBuilder("<Definition>" + el("objectType", name) + el("Description", text(type, "Description")));
		for (Element rel : kids(type, "Relationship")) {
			for (Element t : kids(rel, null)) {
				out.append("<Relationship relationshipType=\"" + LSID + "objectrelation:" + relation(rel) + "\">"
						+ ref("objectType", "objectclass", t) + "</Relationship>");
			}
		}
		return out + "</Definition>";
	}

	/** The parents of a service type by the relation asked for, one per Relationship. */
	private String parents(Element in) throws Fault {
		Element type = known("servicetype", nameOf(text(in, "serviceType")));
		String asked = text(in, "relationshipType");
		StringBuilder out = new StringBuilder("<Relationships>");
		for (Element rel : kids(type, "Relationship")) {
			if (asked != null && relation(rel).equals(asked.substring(asked.lastIndexOf(':') + 1).toLowerCase())) {
				for (Element t : kids(rel, null)) {
					out.append("<Relationship relationshipType=\"" + escape(asked) + "\">" + ref("serviceType", "servicetype", t)
							+ "</Relationship>");
				}
			}
		}
		return out + "</Relationships>";
	}

	/** Every service, those of a service type, or (with success) the one of a name and authority. */
	private String find(Element in) throws Refused {
		String type = text(in, "serviceType");
		String name = text(in, "serviceName");
		StringBuilder out = new StringBuilder("<Services>");
		if (name != null) {
			Element s = registry.get("serviceinstance").get(text(in, "authURI") + "," + name);
			if (s == null) {
				throw new Refused("No service " + name + " of " + text(in, "authURI"));
			}
			out.append("<success>1</success>").append(service(s));
		} else {
			for (Element s : registry.get("serviceinstance").values()) {
				if (type == null || nameOf(text(s, "serviceType")).equals(nameOf(type))) {
					out.append(service(s));
				}
			}
		}
		return out + "</Services>";
	}

	private String service(Element s) {
		StringBuilder out = new StringBuilder("<Service lsid=\"" + escape(s.getAttribute("lsid")) + "\" serviceName=\""
				+ escape(text(s, "serviceName")) + "\" authURI=\"" + escape(text(s, "authURI")) + "\">");
		for (String field : new String[] {"Description", "Category", "URL", "signatureURL", "contactEmail"}) {
			out.append(el(field, text(s, field)));
		}
		out.append(el("authoritative", text(s, "authoritativeService")));
		out.append(ref("serviceType", "servicetype", firstChild(s, null, "serviceType")));
		for (String io : new String[] {"Input", "Output"}) {
			out.append("<" + io + ">");
			for (Element a : kids(firstChild(s, null, io), null)) {
				boolean collection = a.getLocalName().equals("Collection");
				String type = ref("objectType", "objectclass", firstChild(collection ? firstChild(a, null, "Simple") : a, null, "objectType"));
				String article = " articleName=\"" + escape(a.getAttribute("articleName")) + "\">";
				out.append(collection ? "<Collection" + article + "<Simple>" + type + "</Simple></Collection>" : "<Simple" + article + type + "</Simple>");
			}
			out.append("</" + io + ">");
		}
		out.append("<secondaryArticles>");
		for (Element p : kids(firstChild(s, null, "secondaryArticles"), "Parameter")) {
			out.append(xmlOf(p));
		}
		return out + "</secondaryArticles></Service>";
	}

	/** Registers reg under name, once every entry it names is there. */
	private String register(String kind, String name, Element reg) throws Refused {
		name = nameOf(name);
		if (name.isEmpty() || registry.get(kind).containsKey(name)) {
			throw new Refused("Cannot register " + name + ": no name, or already registered");
		}
		for (String[] use : uses(kind, reg)) {
			if (!registry.get(use[0]).containsKey(use[1])) {
				throw new Refused("Cannot register " + name + ": " + use[1] + " is not registered");
			}
		}
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss'Z'");
		time.setTimeZone(TimeZone.getTimeZone("UTC"));
		reg.setAttribute("lsid", LSID + kind + ":" + name + ":" + time.format(new Date()));
		registry.get(kind).put(name, reg);
		return "<Answer><id>" + escape(reg.getAttribute("lsid")) + "</id><success>1</success><message>Registered " + escape(name)
				+ "</message></Answer>";
	}

	/** Deregisters name unless another entry names it. */
	private String deregister(String kind, String name) throws Refused {
		name = nameOf(name);
		if (!registry.get(kind).containsKey(name)) {
			throw new Refused(name + " is not registered");
		}
		for (Map.Entry<String, Map<String, Element>> k : registry.entrySet()) {
			for (Map.Entry<String, Element> e : k.getValue().entrySet()) {
				for (String[] use : uses(k.getKey(), e.getValue())) {
					if (use[0].equals(kind) && use[1].equals(name)) {
						throw new Refused("Cannot deregister " + name + ": " + e.getKey() + " uses it");
					}
				}
			}
		}
		registry.get(kind).remove(name);
		return "<Answer><success>1</success><message>Deregistered " + escape(name) + "</message></Answer>";
	}

	/** What a registration names, as (kind, name): a type's related types, a service's type and article types. */
	private static List<String[]> uses(String kind, Element reg) {
		List<String[]> uses = new ArrayList<>();
		if (kind.equals("serviceinstance")) {
			uses.add(new String[] {"servicetype", nameOf(text(reg, "serviceType"))});
			NodeList types = reg.getElementsByTagNameNS("*", "objectType");
			for (int i = 0; i < types.getLength(); i++) {
				uses.add(new String[] {"objectclass", nameOf(types.item(i).getTextContent())});
			}
		} else {
			for (Element rel : kids(reg, "Relationship")) {
				for (Element t : kids(rel, null)) {
					uses.add(new String[] {kind, nameOf(t.getTextContent())});
				}
			}
		}
		return uses;
	}

	private Element known(String kind, String name) throws Fault {
		Element e = registry.get(kind).get(name);
		if (e == null) {
			throw new Fault("No " + kind + " " + name, null);
		}
		return e;
	}

	/** A reference to the entry that t names: its name as text, @lsid and t's @articleName, if any. */
	private String ref(String tag, String kind, Element t) {
		String name = nameOf(t.getTextContent());
		return "<" + tag + " lsid=\"" + escape(registry.get(kind).get(name).getAttribute("lsid")) + "\""
				+ (t.hasAttribute("articleName") ? " articleName=\"" + escape(t.getAttribute("articleName")) + "\"" : "") + ">"
				+ escape(name) + "</" + tag + ">";
	}

	/** isa, has or hasa, from a relationshipType given as ISA or as an LSID. */
	private static String relation(Element rel) {
		String type = rel.getAttribute("relationshipType");
		return type.substring(type.lastIndexOf(':') + 1).toLowerCase();
	}

	/** The name in a name or in an LSID (urn:lsid:authority:kind:name[:time]). */
	static String nameOf(String s) {
		s = s == null ? "" : s.trim();
		return s.startsWith("urn:lsid:") && s.split(":").length > 4 ? s.split(":")[4] : s;
	}

	private static String el(String tag, String text) {
		return "<" + tag + ">" + escape(text) + "</" + tag + ">";
	}

	private static String xmlOf(Node node) {
		try {
			return xml(node);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Element parse(InputStream in) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("Not XML: " + e.getMessage(), e);
		}
	}

	/** The child elements of parent named name (null: all); none for a null parent. */
	private static List<Element> kids(Element parent, String name) {
		List<Element> kids = new ArrayList<>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				kids.add((Element) n);
			}
		}
		return kids;
	}
}
