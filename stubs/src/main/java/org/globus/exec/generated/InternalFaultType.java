package org.globus.exec.generated;

/** Stand-in for the GRAM job service's internal fault type, one of the faults FaultResourcePropertyType holds. */
public class InternalFaultType extends FaultType {
}
