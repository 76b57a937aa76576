/*
 * Extends the logging service with a way to obtain a port from a WS-Addressing endpoint reference
 * instead of a plain URL.
 */
package org.globus.wsrf.core.samples.logging.service;

/**
 * WS-Addressing version of the service
 */
public interface LoggingServiceAddressing extends
		org.globus.wsrf.core.samples.logging.service.LoggingService {
	public org.globus.wsrf.core.samples.logging.LoggingPortType getLoggingPortTypePort(
			org.apache.axis.message.addressing.EndpointReferenceType epr)
			throws javax.xml.rpc.ServiceException;
}
