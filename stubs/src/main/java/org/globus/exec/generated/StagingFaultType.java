package org.globus.exec.generated;

/** Stand-in for the GRAM job service's staging fault type, one of the faults FaultResourcePropertyType holds. */
public class StagingFaultType extends FaultType {
}
