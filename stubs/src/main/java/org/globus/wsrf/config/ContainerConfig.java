package org.globus.wsrf.config;

/**
 * Stand-in for the WSRF container configuration: the Globus location is the setting
 * GLOBUS_LOCATION, a Java system property or else the environment variable of that name.
 */
public class ContainerConfig {

	public static String getGlobusLocation() {
		return System.getProperty("GLOBUS_LOCATION", System.getenv("GLOBUS_LOCATION"));
	}
}
