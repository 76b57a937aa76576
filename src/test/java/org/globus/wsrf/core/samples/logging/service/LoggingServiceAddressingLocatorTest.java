/*
 * Checks that LoggingServiceAddressingLocator builds a port whose Axis stub carries addressing
 * headers aimed at the given endpoint reference's address, and that this port answers refresh with
 * a non-null result. An endpoint reference with no address must be refused with ServiceException.
 */
package org.globus.wsrf.core.samples.logging.service;

import static org.junit.Assert.*;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.AddressingHeaders;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.core.samples.logging.LoggingPortType;
import org.globus.wsrf.core.samples.logging.Refresh;
import org.junit.Test;

public class LoggingServiceAddressingLocatorTest {

  @Test
  public void givesAPortAtAnEndpointReferenceThatAnswersRefresh() throws Exception {
    EndpointReferenceType epr = new EndpointReferenceType(new Address("http://localhost/LoggingService"));
    LoggingServiceAddressingLocator locator = new LoggingServiceAddressingLocator();
    LoggingPortType port = locator.getLoggingPortTypePort(epr);
    // The headers are read from the stub under the Axis addressing SHARED_HEADERS property key, so
    // the cast assumes the returned port is an Axis Stub.
    AddressingHeaders headers = (AddressingHeaders) ((Stub) port)
        ._getProperty("org.apache.axis.message.addressing.SHARED_HEADERS");
    assertEquals(epr.getAddress(), headers.getTo());
    assertNotNull(port.refresh(new Refresh()));
    // A default EndpointReferenceType has no address to send to.
    assertThrows(ServiceException.class, () -> locator.getLoggingPortTypePort(new EndpointReferenceType()));
  }
}
