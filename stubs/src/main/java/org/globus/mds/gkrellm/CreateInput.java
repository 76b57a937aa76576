package org.globus.mds.gkrellm;

/**
 * Stand-in for the input of the GKrellm service's create operation: the service endpoint, the host
 * and port of the GKrellm daemon to watch, and a time in milliseconds.
 */
public class CreateInput {
	private final String endpoint;
	private final String host;
	private final int port;
	private final int time;

	public CreateInput(String endpoint, String host, int port, int time) {
		this.endpoint = endpoint;
		this.host = host;
		this.port = port;
		this.time = time;
	}
}
