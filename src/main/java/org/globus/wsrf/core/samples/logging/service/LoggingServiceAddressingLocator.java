/*
 * Builds a logging port from a WS-Addressing endpoint reference. The reference's address becomes
 * the URL given to the inherited URL-based lookup, and the To address and reference properties are
 * attached to the resulting stub as shared headers.
 */
package org.globus.wsrf.core.samples.logging.service;

public class LoggingServiceAddressingLocator extends
		org.globus.wsrf.core.samples.logging.service.LoggingServiceLocator
		implements
		org.globus.wsrf.core.samples.logging.service.LoggingServiceAddressing {

	public org.globus.wsrf.core.samples.logging.LoggingPortType getLoggingPortTypePort(
			org.apache.axis.message.addressing.EndpointReferenceType epr)
			throws javax.xml.rpc.ServiceException {

		org.apache.axis.message.addressing.AttributedURI uri = epr.getAddress();
		// A reference with no address cannot be turned into a URL, so the lookup fails here with a
		// ServiceException.
		if (uri == null) {
			throw new javax.xml.rpc.ServiceException(
					"No address in EndpointReference");
		}
		java.net.URL endpoint;
		try {
			endpoint = new java.net.URL(uri.toString());
		} catch (java.net.MalformedURLException e) {
			throw new javax.xml.rpc.ServiceException(e);
		}

		org.globus.wsrf.core.samples.logging.LoggingPortType port = getLoggingPortTypePort(endpoint);
		if (port != null) {
			// Headers are set only when a port came back; the cast expects that port to be a
			// javax.xml.rpc.Stub.
			org.apache.axis.message.addressing.AddressingHeaders headers = new org.apache.axis.message.addressing.AddressingHeaders();
			headers.setTo(uri);
			headers.setReferenceProperties(epr.getProperties());
			((javax.xml.rpc.Stub) port)
					._setProperty(
							"org.apache.axis.message.addressing.SHARED_HEADERS",
							headers);
		}

		return port;
	}

}
