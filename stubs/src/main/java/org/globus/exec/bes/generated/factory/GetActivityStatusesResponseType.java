package org.globus.exec.bes.generated.factory;

/** Stand-in for the OGSA-BES GetActivityStatuses response: one answer per activity, in the request's order. */
public class GetActivityStatusesResponseType {
	private GetActivityStatusResponseType[] response;

	public GetActivityStatusResponseType[] getResponse() { return response; }
	public void setResponse(GetActivityStatusResponseType[] response) { this.response = response; }
}
