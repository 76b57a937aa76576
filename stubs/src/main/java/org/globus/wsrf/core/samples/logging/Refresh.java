package org.globus.wsrf.core.samples.logging;

/** Stand-in for the logging sample service's refresh request, which carries nothing. */
public class Refresh {
}
