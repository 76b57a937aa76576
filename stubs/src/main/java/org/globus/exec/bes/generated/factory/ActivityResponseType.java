package org.globus.exec.bes.generated.factory;

import org.apache.axis.AxisFault;

/**
 * Stand-in helper for the OGSA-BES answers about one activity: what they share, the fault that
 * an identifier naming no activity of the factory gets.
 */
public abstract class ActivityResponseType {
	private AxisFault fault;

	public AxisFault getFault() { return fault; }
	public void setFault(AxisFault fault) { this.fault = fault; }
}
