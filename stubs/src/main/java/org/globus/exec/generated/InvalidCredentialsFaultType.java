package org.globus.exec.generated;

/** Stand-in for the GRAM job service's invalid credentials fault type, one of the faults FaultResourcePropertyType holds. */
public class InvalidCredentialsFaultType extends FaultType {
}
