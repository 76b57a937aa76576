package org.globus.exec.utils.client;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.message.addressing.ReferencePropertiesType;
import org.apache.axis.types.URI.MalformedURIException;

/**
 * Stand-in for the GRAM client helper's two endpoint conversions, which undo each other: a BES
 * activity identifier becomes an addressing endpoint reference with the same address, its
 * reference parameters becoming the reference properties, and back.
 */
public class ManagedJobClientHelper {

	public static EndpointReferenceType activityIdentifier2EndpointReference(
			org.globus.exec.bes.generated.addressing.EndpointReferenceType activityIdentifier)
			throws MalformedURIException {
		EndpointReferenceType endpoint = new EndpointReferenceType(new Address(activityIdentifier.getAddress()));
		if (activityIdentifier.getReferenceParameters() != null) {
			endpoint.setProperties(new ReferencePropertiesType());
			endpoint.getProperties().set_any(activityIdentifier.getReferenceParameters());
		}
		return endpoint;
	}

	public static org.globus.exec.bes.generated.addressing.EndpointReferenceType endpointReference2ActivityIdentifier(
			EndpointReferenceType endpoint) {
		org.globus.exec.bes.generated.addressing.EndpointReferenceType activityIdentifier =
				new org.globus.exec.bes.generated.addressing.EndpointReferenceType();
		activityIdentifier.setAddress(endpoint.getAddress().toString());
		if (endpoint.getProperties() != null)
			activityIdentifier.setReferenceParameters(endpoint.getProperties().get_any());
		return activityIdentifier;
	}
}
