/*
 * A bean of ten settings, each null until its setter runs. The getters return exactly the
 * reference that was set, with no copy or validation. Subjob parameters nest further instances of
 * this same class.
 */
package org.globus.exec.client;

import java.util.Calendar;

import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * Stand-in for the GRAM client parameters that the GRAM client host fills and a provider reads:
 * the factory endpoint and the submission options (each unset by default).
 */
public class GramClientParameters {
	private EndpointReferenceType factory;
	private Calendar initialTerminationTime;
	private String idempotentCreationId;
	private EndpointReferenceType jobCredential;
	private EndpointReferenceType stagingCredential;
	private EndpointReferenceType stageInCredential;
	private EndpointReferenceType stageOutCredential;
	private EndpointReferenceType deleteCredential;
	private GramClientParameters[] subjobParameters;
	private EndpointReferenceType notificationConsumer;

	public EndpointReferenceType getFactory() { return factory; }
	public void setFactory(EndpointReferenceType factory) { this.factory = factory; }
	public Calendar getInitialTerminationTime() { return initialTerminationTime; }
	public void setInitialTerminationTime(Calendar time) { this.initialTerminationTime = time; }
	public String getIdempotentCreationId() { return idempotentCreationId; }
	public void setIdempotentCreationId(String id) { this.idempotentCreationId = id; }
	public EndpointReferenceType getJobCredential() { return jobCredential; }
	public void setJobCredential(EndpointReferenceType credential) { this.jobCredential = credential; }
	public EndpointReferenceType getStagingCredential() { return stagingCredential; }
	public void setStagingCredential(EndpointReferenceType credential) { this.stagingCredential = credential; }
	public EndpointReferenceType getStageInCredential() { return stageInCredential; }
	public void setStageInCredential(EndpointReferenceType credential) { this.stageInCredential = credential; }
	public EndpointReferenceType getStageOutCredential() { return stageOutCredential; }
	public void setStageOutCredential(EndpointReferenceType credential) { this.stageOutCredential = credential; }
	public EndpointReferenceType getDeleteCredential() { return deleteCredential; }
	public void setDeleteCredential(EndpointReferenceType credential) { this.deleteCredential = credential; }
	public GramClientParameters[] getSubjobParameters() { return subjobParameters; }
	public void setSubjobParameters(GramClientParameters[] parameters) { this.subjobParameters = parameters; }
	public EndpointReferenceType getNotificationConsumer() { return notificationConsumer; }
	public void setNotificationConsumer(EndpointReferenceType consumer) { this.notificationConsumer = consumer; }
}
