package org.globus.mds.gkrellm;

import org.apache.axis.message.addressing.EndpointReferenceType;

/** Stand-in for the GKrellm service's port type: create gives the endpoint reference of a new resource. */
public interface GKrellmPortType extends java.rmi.Remote {
	EndpointReferenceType create(CreateInput input) throws java.rmi.RemoteException;
}
