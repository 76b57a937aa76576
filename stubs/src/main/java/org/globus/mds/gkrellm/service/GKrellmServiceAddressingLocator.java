package org.globus.mds.gkrellm.service;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.message.addressing.ReferencePropertiesType;
import org.globus.mds.gkrellm.CreateInput;
import org.globus.mds.gkrellm.GKrellmPortType;

/**
 * Stand-in for the GKrellm service locator and the GKrellm service itself: the port it gives at an
 * endpoint reference creates, in memory, a resource per call, whose endpoint reference is the
 * service's address with a new resource key as reference property.
 */
public class GKrellmServiceAddressingLocator implements GKrellmServiceAddressing {

	static final QName RESOURCE_KEY = new QName("urn:standin:gkrellm", "ResourceKey");

	public GKrellmPortType getGKrellmPortTypePort(EndpointReferenceType epr) throws ServiceException {
		try {
			return new GKrellmStub(new URL(epr.getAddress().toString()));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}

	private static class GKrellmStub extends Stub implements GKrellmPortType {

		GKrellmStub(URL endpoint) {
			cachedEndpoint = endpoint;
		}

		public EndpointReferenceType create(CreateInput input) throws AxisFault {
			try {
				MessageElement key = new MessageElement(RESOURCE_KEY);
				key.addTextNode(UUID.randomUUID().toString());
				EndpointReferenceType epr = new EndpointReferenceType(new Address(cachedEndpoint.toString()));
				epr.setProperties(new ReferencePropertiesType());
				epr.getProperties().add(key);
				return epr;
			} catch (Exception e) {
				throw AxisFault.makeFault(e);
			}
		}
	}
}
