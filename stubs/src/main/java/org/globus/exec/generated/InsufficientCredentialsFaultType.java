package org.globus.exec.generated;

/** Stand-in for the GRAM job service's insufficient credentials fault type, one of the faults FaultResourcePropertyType holds. */
public class InsufficientCredentialsFaultType extends FaultType {
}
