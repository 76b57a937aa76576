package org.globus.exec.bes.generated.factory;

/** Stand-in for the OGSA-BES CreateActivity request: the document of the activity to create. */
public class CreateActivityType {
	private ActivityDocumentType activityDocument;

	public ActivityDocumentType getActivityDocument() { return activityDocument; }
	public void setActivityDocument(ActivityDocumentType activityDocument) { this.activityDocument = activityDocument; }
}
