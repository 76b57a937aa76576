package org.globus.exec.bes.generated.factory;

import org.globus.exec.bes.generated.addressing.EndpointReferenceType;

/** Stand-in for the OGSA-BES CreateActivity response: the identifier of the new activity. */
public class CreateActivityResponseType {
	private EndpointReferenceType activityIdentifier;

	public EndpointReferenceType getActivityIdentifier() { return activityIdentifier; }
	public void setActivityIdentifier(EndpointReferenceType activityIdentifier) { this.activityIdentifier = activityIdentifier; }
}
