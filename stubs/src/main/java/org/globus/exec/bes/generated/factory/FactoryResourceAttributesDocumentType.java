package org.globus.exec.bes.generated.factory;

import org.globus.exec.bes.generated.addressing.EndpointReferenceType;

/** Stand-in for the OGSA-BES factory attributes document: how many activities the factory holds, and which. */
public class FactoryResourceAttributesDocumentType {
	private long totalNumberOfActivities;
	private EndpointReferenceType[] activityReference;

	public long getTotalNumberOfActivities() { return totalNumberOfActivities; }
	public void setTotalNumberOfActivities(long totalNumberOfActivities) { this.totalNumberOfActivities = totalNumberOfActivities; }
	public EndpointReferenceType[] getActivityReference() { return activityReference; }
	public void setActivityReference(EndpointReferenceType[] activityReference) { this.activityReference = activityReference; }
}
