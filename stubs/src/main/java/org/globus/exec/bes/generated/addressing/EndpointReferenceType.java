package org.globus.exec.bes.generated.addressing;

import org.apache.axis.message.MessageElement;

/**
 * Stand-in for the endpoint reference type of the OGSA-BES schemas, the type of an activity
 * identifier: the factory's address and the reference parameters that name the activity there.
 */
public class EndpointReferenceType {
	private String address;
	private MessageElement[] referenceParameters;

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public MessageElement[] getReferenceParameters() { return referenceParameters; }
	public void setReferenceParameters(MessageElement[] referenceParameters) { this.referenceParameters = referenceParameters; }
}
