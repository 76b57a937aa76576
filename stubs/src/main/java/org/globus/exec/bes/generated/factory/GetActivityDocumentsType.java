package org.globus.exec.bes.generated.factory;

import org.globus.exec.bes.generated.addressing.EndpointReferenceType;

/** Stand-in for the OGSA-BES GetActivityDocuments request: the identifiers of the activities it is about. */
public class GetActivityDocumentsType {
	private EndpointReferenceType[] activityIdentifier;

	public EndpointReferenceType[] getActivityIdentifier() { return activityIdentifier; }
	public void setActivityIdentifier(EndpointReferenceType[] activityIdentifier) { this.activityIdentifier = activityIdentifier; }
}
