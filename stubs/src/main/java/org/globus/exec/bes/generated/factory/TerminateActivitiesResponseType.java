package org.globus.exec.bes.generated.factory;

/** Stand-in for the OGSA-BES TerminateActivities response: one answer per activity, in the request's order. */
public class TerminateActivitiesResponseType {
	private TerminateActivityResponseType[] response;

	public TerminateActivityResponseType[] getResponse() { return response; }
	public void setResponse(TerminateActivityResponseType[] response) { this.response = response; }
}
