/*
 * Wraps an Axis2 RPC client that is bound to one endpoint and one namespace URI, optionally
 * through an HTTP proxy, and turns each blocking call into a JDOM document. The constructors set
 * up the shared client options once. callService then sets the SOAP action and the operation name
 * from the URI and the operation, invokes the service, and unwraps the reply. The reply's first
 * child element carries XML as text, which is parsed a second time and returned. Axis faults, JDOM
 * parse errors and I/O errors are all rethrown as StorageCommunicationException.
 */
package org.dornevia.access.remote.moby.util;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.dornevia.api.exception.StorageCommunicationException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class Caller {
	protected String uri;
	protected RPCServiceClient serviceClient;

	protected Caller() {
	}

	public Caller(String endPoint, String URI) throws StorageCommunicationException {
		// The URI becomes the namespace of every operation QName and the prefix of every SOAP
		// action.
		uri = URI;
		try {
			serviceClient = new RPCServiceClient();
		} catch (AxisFault e) {
			throw new StorageCommunicationException(e);
		}

		Options options = serviceClient.getOptions();

		/*
		 * The timeout time is set to 600 seconds.
		 */
		options.setTimeOutInMilliSeconds(600000);
		// Forces HTTP/1.0 with chunking off, so requests are sent without chunked transfer
		// encoding.
		options.setProperty("__HTTP_PROTOCOL_VERSION__", "HTTP/1.0");
		options.setProperty("__CHUNKED__", "false");

		EndpointReference targetEPR = new EndpointReference(endPoint);

		options.setTo(targetEPR);
	}

	public Caller(String endPoint, String URI, String proxy, int port)
			throws StorageCommunicationException {
		// Delegates first, so serviceClient and its options exist before the proxy property is
		// added to them.
		this(endPoint, URI);

		Options options = serviceClient.getOptions();

		HttpTransportProperties.ProxyProperties proxyProperties = new HttpTransportProperties.ProxyProperties();
		proxyProperties.setProxyName(proxy);
		proxyProperties.setProxyPort(port);

		options.setProperty("PROXY", proxyProperties);
	}

	/*
	 * Builder that does not resolve external entities in remote responses.
	 */
	private static SAXBuilder newBuilder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}

	public Document callService(String oper, Object[] args)
			throws StorageCommunicationException {
		OMElement res;
		RPCServiceClient serviceClient = this.serviceClient;
		Options options = serviceClient.getOptions();

		// The action joins the URI and the operation with "#": for example, "urn:s" and "find"
		// give "urn:s#find". It is written to the shared options on each call.
		options.setAction(uri + "#" + oper);

		javax.xml.namespace.QName op = new javax.xml.namespace.QName(uri, oper);

		try {
			res = serviceClient.invokeBlocking(op, args);
			Document doc = newBuilder()
					.build(new StringReader(res.toString()));
			Element response = doc.getRootElement();

			String xml;
			try {
				// The root's first child holds the payload XML as text; a root with no children
				// throws here and is reported as a parse error.
				xml = ((Element) response.getChildren().get(0)).getText();
			} catch (Exception e) {
				throw new StorageCommunicationException(
						"Error while parsing the response.", e);
			}

			return newBuilder().build(new StringReader(xml));
		} catch (AxisFault e) {
			throw new StorageCommunicationException(e);
		} catch (JDOMException e) {
			throw new StorageCommunicationException(e);
		} catch (IOException e) {
			throw new StorageCommunicationException(e);
		}
	}
}
