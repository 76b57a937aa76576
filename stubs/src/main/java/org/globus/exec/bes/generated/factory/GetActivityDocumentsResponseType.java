package org.globus.exec.bes.generated.factory;

/** Stand-in for the OGSA-BES GetActivityDocuments response: one answer per activity, in the request's order. */
public class GetActivityDocumentsResponseType {
	private GetActivityDocumentResponseType[] response;

	public GetActivityDocumentResponseType[] getResponse() { return response; }
	public void setResponse(GetActivityDocumentResponseType[] response) { this.response = response; }
}
