package org.globus.wsrf.core.samples.logging.service;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;
import org.apache.axis.message.addressing.AddressingHeaders;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.globus.wsrf.core.samples.logging.LoggingPortType;
import org.globus.wsrf.core.samples.logging.Refresh;
import org.globus.wsrf.core.samples.logging.RefreshResponse;

/**
 * Stand-in for the logging sample's service locator and the logging sample service itself: the
 * port it gives at a URL answers refresh in memory, and logs each refresh with the address and
 * reference properties that the call's shared addressing headers carry.
 */
public class LoggingServiceLocator extends org.apache.axis.client.Service implements LoggingService {

	private static final Log logger = LogFactory.getLog(LoggingServiceLocator.class.getName());

	public String getLoggingPortTypePortAddress() {
		return "http://127.0.0.1:8080/LoggingService";
	}

	public LoggingPortType getLoggingPortTypePort() throws ServiceException {
		try {
			return getLoggingPortTypePort(new URL(getLoggingPortTypePortAddress()));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}

	public LoggingPortType getLoggingPortTypePort(URL portAddress) {
		return new LoggingStub(portAddress, this);
	}

	private static class LoggingStub extends Stub implements LoggingPortType {

		LoggingStub(URL endpoint, javax.xml.rpc.Service service) {
			cachedEndpoint = endpoint;
			this.service = service;
		}

		public RefreshResponse refresh(Refresh request) {
			AddressingHeaders headers = (AddressingHeaders) _getProperty(
					"org.apache.axis.message.addressing.SHARED_HEADERS");
			logger.info("refresh at " + cachedEndpoint + (headers == null ? ""
					: ", to " + headers.getTo() + ", reference properties " + headers.getReferenceProperties()));
			return new RefreshResponse();
		}
	}
}
