package org.globus.exec.client.provider;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.exec.client.GramClientParameters;
import org.globus.wsrf.encoding.ObjectSerializer;
import org.globus.wsrf.impl.security.descriptor.ClientSecurityDescriptor;

/**
 * Stand-in for the base of the GRAM client providers: keeps what initialize is given (a null stub
 * timeout becomes Axis's default), writes an endpoint as XML, and fetches job descriptions one
 * endpoint at a time unless a provider fetches them otherwise.
 */
public abstract class GramClientImplBase {

	protected GramClientParameters parameters;
	protected ClientSecurityDescriptor securityDescriptor;
	/** Stub timeout in milliseconds. */
	protected int stubTimeout;

	public void initialize(GramClientParameters parameters, ClientSecurityDescriptor securityDescriptor,
			Integer stubTimeout) throws Exception {
		this.parameters = parameters;
		this.securityDescriptor = securityDescriptor;
		this.stubTimeout = stubTimeout != null ? stubTimeout : Constants.DEFAULT_MESSAGE_TIMEOUT;
	}

	protected String getEndpointAsString(EndpointReferenceType endpoint) throws Exception {
		return ObjectSerializer.toString(endpoint, new QName(
				org.apache.axis.message.addressing.Constants.NS_URI_ADDRESSING, "EndpointReference"));
	}

	public Object[] getJobDescriptions(EndpointReferenceType[] jobEndpoints) throws Exception {
		Object[] jobDescriptions = new Object[jobEndpoints.length];
		for (int index = 0; index < jobEndpoints.length; index++)
			jobDescriptions[index] = getJobDescription(jobEndpoints[index]);
		return jobDescriptions;
	}

	protected abstract Object getJobDescription(EndpointReferenceType jobEndpoint) throws Exception;

	protected abstract GramClientParameters getDelegateCredentials(EndpointReferenceType jobEndpoint)
			throws Exception;
}
