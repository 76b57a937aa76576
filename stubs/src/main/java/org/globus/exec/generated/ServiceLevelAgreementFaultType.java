package org.globus.exec.generated;

/** Stand-in for the GRAM job service's service level agreement fault type, one of the faults FaultResourcePropertyType holds. */
public class ServiceLevelAgreementFaultType extends FaultType {
}
