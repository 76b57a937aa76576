/*
 * Holds the storage access, logger and read-only flag that a module shares with every mirror it
 * creates.
 */
package org.dornevia.api.mirror;

import java.io.Serializable;

import org.apache.log4j.Logger;

class SharedInfo implements Serializable {
	private static final long serialVersionUID = 7094310246184748061L;
	MirrorAccess	access;
	Logger			logger;
	/**
	 * Stays true unless configuration sets it; while true, mirror writes throw
	 * AccessDeniedException.
	 */
	boolean readOnly = true;
}
