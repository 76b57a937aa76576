package org.globus.exec.generated;

/** Stand-in for the GRAM job service's file permissions fault type, one of the faults FaultResourcePropertyType holds. */
public class FilePermissionsFaultType extends FaultType {
}
