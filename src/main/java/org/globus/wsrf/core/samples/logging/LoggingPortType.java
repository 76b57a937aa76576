package org.globus.wsrf.core.samples.logging;

/**
 * This interface declares all WSDL operations.
 */
public interface LoggingPortType extends java.rmi.Remote {

	/**
	 * This method declares the operation refresh.
	 * 
	 * @param request
	 *            the refresh request
	 */
	public org.globus.wsrf.core.samples.logging.RefreshResponse refresh(
			org.globus.wsrf.core.samples.logging.Refresh request)
			throws java.rmi.RemoteException;
}
