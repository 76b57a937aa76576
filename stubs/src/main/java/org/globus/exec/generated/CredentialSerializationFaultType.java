package org.globus.exec.generated;

/** Stand-in for the GRAM job service's credential serialization fault type, one of the faults FaultResourcePropertyType holds. */
public class CredentialSerializationFaultType extends FaultType {
}
