package org.globus.exec.generated;

/** Stand-in for the GRAM job service's execution failed fault type, one of the faults FaultResourcePropertyType holds. */
public class ExecutionFailedFaultType extends FaultType {
}
