/*
 * Declares a JAX-RPC service that supplies LoggingPortType ports, either through a no-argument
 * lookup or at a caller-given URL, and returns a port address as a string.
 */
package org.globus.wsrf.core.samples.logging.service;

public interface LoggingService extends javax.xml.rpc.Service {
	public String getLoggingPortTypePortAddress();

	public org.globus.wsrf.core.samples.logging.LoggingPortType getLoggingPortTypePort()
			throws javax.xml.rpc.ServiceException;

	public org.globus.wsrf.core.samples.logging.LoggingPortType getLoggingPortTypePort(
			java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
