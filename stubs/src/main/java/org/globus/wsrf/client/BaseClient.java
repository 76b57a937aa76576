package org.globus.wsrf.client;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * Stand-in for the base of the WSRF command-line clients: parse reads "-s <service URL>" and
 * "-z <authorization>" (the stand-in services use no security, so "none" is the one that fits),
 * and getEPR gives the endpoint reference of the service URL.
 */
public class BaseClient {

	private final Options options = new Options();
	private EndpointReferenceType epr;

	public BaseClient() {
		options.addOption("s", "service", true, "service URL");
		options.addOption("z", "authorization", true, "authorization type");
	}

	protected CommandLine parse(String[] args) throws Exception {
		CommandLine line = new PosixParser().parse(options, args);
		if (line.hasOption("s"))
			epr = new EndpointReferenceType(new Address(line.getOptionValue("s")));
		return line;
	}

	public EndpointReferenceType getEPR() {
		return epr;
	}
}
