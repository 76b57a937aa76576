package org.globus.exec.bes.generated.factory;

import org.globus.exec.v4_2.generated.jsdl.JobDefinition_Type;

/** Stand-in for the OGSA-BES answer about one activity's document: its job definition, or a fault. */
public class GetActivityDocumentResponseType extends ActivityResponseType {
	private JobDefinition_Type jobDefinition;

	public JobDefinition_Type getJobDefinition() { return jobDefinition; }
	public void setJobDefinition(JobDefinition_Type jobDefinition) { this.jobDefinition = jobDefinition; }
}
