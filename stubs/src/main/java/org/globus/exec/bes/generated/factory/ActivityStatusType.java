package org.globus.exec.bes.generated.factory;

/** Stand-in for the OGSA-BES activity status: the activity's state, such as Pending or Cancelled. */
public class ActivityStatusType {
	private String state;

	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
}
