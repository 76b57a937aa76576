/*
 * Checks that InternalStateEnumeration lookups by value and by string return the shared constants
 * and match case exactly, and that FaultResourcePropertyType equality follows its fields, with the
 * staging fault as the tenth of eleven constructor arguments.
 */
package org.globus.exec.generated;

import static org.junit.Assert.*;

import org.junit.Test;

public class InternalStateEnumerationTest {

  @Test
  public void mapsValuesAndStringsBothWaysAndRefusesUnknownOnes() {
    assertSame(InternalStateEnumeration.StageOutHold, InternalStateEnumeration.fromValue("StageOutHold"));
    assertSame(InternalStateEnumeration.Done, InternalStateEnumeration.fromString(InternalStateEnumeration._Done));
    assertEquals("FailedHold", InternalStateEnumeration.FailedHold.getValue());
    // Lookup is case-sensitive: lower-case "done" is rejected rather than mapped to Done.
    assertThrows(IllegalArgumentException.class, () -> InternalStateEnumeration.fromValue("done"));
    StagingFaultType fault = new StagingFaultType();
    FaultResourcePropertyType faults = new FaultResourcePropertyType();
    faults.setStagingFault(fault);
    assertEquals(faults, new FaultResourcePropertyType(null, null, null, null, null, null, null, null, null, fault, null));
    // A default instance lacks the staging fault, so equality must compare field contents.
    assertNotEquals(faults, new FaultResourcePropertyType());
  }
}
