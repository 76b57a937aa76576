package org.dornevia.api.user;

import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * Contain the information used by the module.
 * 
 * Stored in an object to assure same configuration for all the instances.
 *  
 */

class SharedInfo 
{
	//Logger
	Logger logger;
	//User access
	protected UserAccess access;
	//Current user
	protected Stack<User> currentUser = new Stack<User>();
	//Current session
	protected Stack<Session> currentSession = new Stack<Session>();
	//Module configuration properties
	boolean readOnly = true;
	/**
	 * setType refuses the Temporal type unless this is true.
	 */
	boolean temporalUsers = false;
	boolean openSystem = false;
	
	/**
	 * Constructs a new {@code SharedInfo}.
	 */
	SharedInfo() {}
}
