package org.globus.exec.generated;

/**
 * Stand-in for the base fault type of the GRAM job service, as FaultResourcePropertyType holds it.
 * That bean only compares and hashes its faults, so the GRAM faults add no member to AxisFault.
 */
public class FaultType extends org.apache.axis.AxisFault {
}
