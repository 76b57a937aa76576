package org.globus.wsrf.core.samples.logging;

/** Stand-in for the logging sample service's answer to refresh, which carries nothing. */
public class RefreshResponse {
}
