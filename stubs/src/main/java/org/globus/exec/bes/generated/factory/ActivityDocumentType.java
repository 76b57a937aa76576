package org.globus.exec.bes.generated.factory;

import org.globus.exec.v4_2.generated.jsdl.JobDefinition_Type;

/** Stand-in for the OGSA-BES activity document: the job definition of an activity. */
public class ActivityDocumentType {
	private JobDefinition_Type jobDefinition;

	public JobDefinition_Type getJobDefinition() { return jobDefinition; }
	public void setJobDefinition(JobDefinition_Type jobDefinition) { this.jobDefinition = jobDefinition; }
}
