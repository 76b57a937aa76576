package org.globus.exec.generated;

/** Stand-in for the GRAM job service's unsupported feature fault type, one of the faults FaultResourcePropertyType holds. */
public class UnsupportedFeatureFaultType extends FaultType {
}
