package org.globus.exec.generated;

/** Stand-in for the GRAM job service's invalid path fault type, one of the faults FaultResourcePropertyType holds. */
public class InvalidPathFaultType extends FaultType {
}
