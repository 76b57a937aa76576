package org.globus.mds.gkrellm.service;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.mds.gkrellm.GKrellmPortType;

/** Stand-in for the WS-Addressing view of the GKrellm service: its port at an endpoint reference. */
public interface GKrellmServiceAddressing {
	GKrellmPortType getGKrellmPortTypePort(EndpointReferenceType epr) throws javax.xml.rpc.ServiceException;
}
