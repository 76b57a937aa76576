package org.globus.exec.bes.generated.factory.service;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.exec.bes.generated.factory.BESFactoryPortType;

/** Stand-in for the OGSA-BES factory service locator: gives the factory's port at an endpoint reference. */
public class BESFactoryServiceAddressingLocator {

	public BESFactoryPortType getBESFactoryPortTypePort(EndpointReferenceType epr) throws ServiceException {
		try {
			return new BESFactoryStub(new URL(epr.getAddress().toString()));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}
}
