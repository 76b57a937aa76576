package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in infrastructure, not a real service: a SOAP 1.1 endpoint over HTTP on loopback that the
 * stand-in servers of stubs/ build on. Each request body's first element goes to answer(); the
 * element it returns is sent back in a SOAP envelope, a Fault as a SOAP fault.
 */
public abstract class SoapServer {

	public static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/** A SOAP fault: its message is the faultstring, detail (XML or null) the fault detail. */
	public static class Fault extends Exception {
		private static final long serialVersionUID = 1L;
		final String detail;

		public Fault(String message, String detail) {
			super(message);
			this.detail = detail;
		}
	}

	private final HttpServer http;
	private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});

	/** Listens on 127.0.0.1 at port (0 takes a free one); start() opens it. */
	protected SoapServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(threads);
		http.createContext("/", this::handle);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
		threads.shutdownNow();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The endpoint at path on this server, e.g. getEndpoint("/services/X"). */
	public String getEndpoint(String path) {
		return "http://127.0.0.1:" + getPort() + path;
	}

	/**
	 * Answers one call. action is the SOAPAction without quotes, body the first element of the
	 * request's SOAP body; the result is the XML of the answer element.
	 */
	protected abstract String answer(String action, Element body) throws Exception;

	private void handle(HttpExchange exchange) throws IOException {
		String out;
		int code = 200;
		try (InputStream in = exchange.getRequestBody()) {
			byte[] request = in.readAllBytes();
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
			Element body = firstChild(firstChild(envelope, SOAP_NS, "Body"), null, null);
			String action = exchange.getRequestHeaders().getFirst("SOAPAction");
			action = action == null ? "" : action.replace("\"", "");
			out = envelope(answer(action, body));
		} catch (Fault e) {
			code = 500;
			out = envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(e.getMessage())
					+ "</faultstring>" + (e.detail == null ? "" : "<detail>" + e.detail + "</detail>") + "</soapenv:Fault>");
		} catch (Exception e) {
			code = 500;
			out = envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></soapenv:Fault>");
		}
		byte[] bytes = out.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS
				+ "\"><soapenv:Body>" + content + "</soapenv:Body></soapenv:Envelope>";
	}

	/** The first child element of parent with that namespace and local name (null: any). */
	public static Element firstChild(Element parent, String ns, String name) {
		if (parent == null) return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))
					&& (ns == null || ns.equals(n.getNamespaceURI()))) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The text of the first child element named name (any namespace), or null when there is none. */
	public static String text(Element parent, String name) {
		Element e = firstChild(parent, null, name);
		return e == null ? null : e.getTextContent();
	}

	/** The element as XML text, without an XML declaration. */
	public static String xml(Node node) throws Exception {
		StringWriter w = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(node), new StreamResult(w));
		return w.toString();
	}

	public static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
