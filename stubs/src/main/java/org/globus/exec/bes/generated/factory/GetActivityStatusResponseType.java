package org.globus.exec.bes.generated.factory;

/** Stand-in for the OGSA-BES answer about one activity's status: the status, or a fault. */
public class GetActivityStatusResponseType extends ActivityResponseType {
	private ActivityStatusType activityStatus;

	public ActivityStatusType getActivityStatus() { return activityStatus; }
	public void setActivityStatus(ActivityStatusType activityStatus) { this.activityStatus = activityStatus; }
}
