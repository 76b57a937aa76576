/*
 * Exercises GramClientImpl as a BES-style job client: submit turns a job definition into an
 * endpoint reference, and those references are then passed to getActivityStatuses,
 * getJobDescriptions and destroy, while getFactoryAttributesDocument reports how many activities
 * the factory holds. initialize must run before any submit, and the parameters object handed to it
 * is changed afterwards in the second test, so that test depends on later changes to those
 * parameters still reaching submit.
 */
package org.globus.exec.client.provider.bes;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.UUID;

import org.apache.axis.AxisFault;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.exec.client.GramClientParameters;
import org.globus.exec.v4_2.generated.jsdl.JobDefinition_Type;
import org.globus.wsrf.impl.security.descriptor.ClientSecurityDescriptor;
import org.junit.Before;
import org.junit.Test;

public class GramClientImplTest {

  private final GramClientParameters parameters = new GramClientParameters();
  private final GramClientImpl client = new GramClientImpl();
  private EndpointReferenceType factory;

  @Before
  public void initialize() throws Exception {
    // JUnit builds a new test instance, and with it a new client and parameters, for each test;
    // the random UUID suffix also gives each test a distinct factory address.
    factory = new EndpointReferenceType(new Address("http://localhost/bes/" + UUID.randomUUID()));
    parameters.setFactory(factory);
    // The security descriptor is a default one and the third argument is null; submit and the
    // queries below all need this call to have run first.
    client.initialize(parameters, new ClientSecurityDescriptor(), null);
  }

  @Test
  public void submitsQueriesAndTerminatesTwoActivities() throws Exception {
    JobDefinition_Type first = new JobDefinition_Type(), second = new JobDefinition_Type();
    // Both references are kept in submission order, and the array is passed as a whole to every
    // later call.
    EndpointReferenceType[] jobs = { client.submit(first), client.submit(second) };
    // Results are indexed like the references passed in, so index 1 is the second job, still
    // Pending before any destroy.
    assertEquals("Pending", client.getActivityStatuses(jobs)[1].getState());
    // The descriptions returned are equal to the very definitions submitted, in the same order.
    assertArrayEquals(new Object[] { first, second }, client.getJobDescriptions(jobs));
    client.destroy(jobs);
    // After destroy the first job reports Cancelled rather than vanishing.
    assertEquals("Cancelled", client.getActivityStatuses(jobs)[0].getState());
    // The count stays 2 after destroy, so destroyed activities are still counted by the factory.
    assertEquals(2, client.getFactoryAttributesDocument().getTotalNumberOfActivities());
  }

  @Test
  public void refusesTerminationTimeAndCredentialsAndUnknownActivities() throws Exception {
    // The termination time is set after initialize, yet submit still refuses with this exact
    // message.
    parameters.setInitialTerminationTime(Calendar.getInstance());
    assertEquals("Initial termination time not supported.",
        assertThrows(Exception.class, () -> client.submit(new JobDefinition_Type())).getMessage());
    parameters.setInitialTerminationTime(null);
    // The factory reference serves as a non-null stage-out credential; only the start of the
    // delegation message is checked.
    parameters.setStageOutCredential(factory);
    assertTrue(assertThrows(Exception.class, () -> client.submit(new JobDefinition_Type()))
        .getMessage().startsWith("Delegation is not supported"));
    // Neither refused submit added an activity.
    assertEquals(0, client.getFactoryAttributesDocument().getTotalNumberOfActivities());
    // Destroying a reference that submit never returned fails, and the failure wraps an AxisFault
    // as its cause.
    Exception e = assertThrows(Exception.class, () -> client.destroy(new EndpointReferenceType[] { factory }));
    assertTrue(e.getCause() instanceof AxisFault);
  }
}
