package org.globus.wsrf.impl.security.descriptor;

/**
 * Stand-in for the WSRF client security descriptor: the GRAM BES provider only hands it to its
 * port stub as the property "clientDescriptor", and the in-memory stand-in ports use no security,
 * so it has no members.
 */
public class ClientSecurityDescriptor {
}
