package org.dornevia.api.user;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.user.UserAccess.ESession;
import org.dornevia.api.user.UserAccess.EUserType;

/**
 * A logged user start a session when log in. This session finish when he log out.
 *  
 */
public class Session 
{
	/**
	 * Shared with the rest of the module; its current-user stack decides every privilege check
	 * below.
	 */
	protected SharedInfo sharedInfo;
	
	protected String id;
	protected String userId;
	protected Date start;
	protected Date finish;
	protected User user;
	
	/**
	 * Constructs a new {@code Session}.
	 * 
	 * @param sharedInfo Shared information of the module.
	 * @param id Session identifier.
	 * @param userId User identifier
	 * @param start Session start.
	 * @param finish Session finish.
	 */
	protected Session(SharedInfo sharedInfo, String id, String userId, Date start, Date finish) 
	{
		this.sharedInfo = sharedInfo;

		this.id = id;
		this.userId = userId;
		this.user = null;
		this.start = start;
		this.finish = finish;		
	}

	/**
	 * Returns the session identifier.
	 *  
	 * @return String containing the session identifier
	 * @throws AccessDeniedException The actual user is not administrator o is not the session user.
	 */
	public String getId() throws AccessDeniedException
	{
		checkPrivileges(false);
		
		return id;
	}
	
	/**
	 * The user who own this session.
	 * 
	 * @return User User information
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws ResourceNotFoundException User not found in storage
	 * @throws AccessDeniedException The actual user is not administrator
	 */
	public User getUser() throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		checkPrivileges(false);
		
		// The owner is fetched from storage on the first call and kept for later calls.
		if(this.user == null){
			this.user = User.parseUser(this.sharedInfo, sharedInfo.access.getUser(this.userId));
		}
		
		return this.user;
	}
	
	/**
	 * The date the user start the session (log in).
	 * 
	 * @return Timestamp Session start date
	 * @throws AccessDeniedException The actual user is not administrator o is not the session user.
	 */
	public Date getSessionStart() throws AccessDeniedException 
	{
		checkPrivileges(false);
		
		return start;
	}
	
	/**
	 * The date the user finish the session (log out).
	 * 
	 * @return Timestamp Session finish date
	 * @throws AccessDeniedException The actual user is not administrator o is not the session user.
	 */
	public Date getSessionFinish() throws AccessDeniedException 
	{
		checkPrivileges(false);
		
		return finish;
	}
	/**
	 * The session time in milliseconds.
	 * 
	 * Between the login action and the logout action.
	 * @return long Time of the session
	 * @throws AccessDeniedException The actual user is not administrator o is not the session user.
	 */
	public long getSessionTime() throws AccessDeniedException {
		checkPrivileges(false);
		
		// Needs a non-null start; an open session (null finish) is measured up to now. Example: start
		// 10:00:00 and finish 10:30:00 give 1,800,000
		// ms. A date that fell back to epoch 0 makes the result the other date's raw milliseconds.
		return (finish == null ? System.currentTimeMillis() : finish.getTime()) - start.getTime();
	}
	
	/**
	 * Reload the session information.
	 * 
	 *  Use it to get the information from the storage.
	 *  
	 * @throws AccessDeniedException The actual user is not administrator o is not the session user.
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws ResourceNotFoundException Session not found in storage
	 */
	public void reload() throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
	{
		// Privileges are checked against the userId held before the reload, which the stored row
		// may replace below.
		checkPrivileges(false);
		
		Map<ESession, String> session = sharedInfo.access.getSession(this.id);
		
		this.id = session.get(ESession.Id);
		this.userId = session.get(ESession.User);
		try {
    		// Timestamp.valueOf throws IllegalArgumentException on a null or malformed string, so
    		// a missing value also falls back to epoch 0.
    		this.start = Timestamp.valueOf(session.get(ESession.SessionStart));
    	}
    	catch(IllegalArgumentException ex) {
    		//The string does not have the appropriate format
    		sharedInfo.logger.warn("Session: " + this.id + ". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
			this.start = new Timestamp(0);
    	}
		try {
    		// An open session has no finish: it stays null, as User.calcStats expects.
    		this.finish = session.get(ESession.SessionFinish) == null ? null : Timestamp.valueOf(session.get(ESession.SessionFinish));
    	}
    	catch(IllegalArgumentException ex) {
    		//The string does not have the appropriate format
    		sharedInfo.logger.warn("Session: " + this.id + ". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
			this.finish = new Timestamp(0);
    	}			
	}
	
	/**
	 * Passes when the top of the current-user stack is this session's owner or an Admin; w marks a
	 * write, which is refused while the module is read-only.
	 */
	protected void checkPrivileges(boolean w) throws AccessDeniedException
	{
		if(w && this.sharedInfo.readOnly)
			throw new AccessDeniedException("Read only module.");

		// Checked before peek(), which would throw EmptyStackException on an empty stack.
		if(this.sharedInfo.currentUser.empty()){
			throw new AccessDeniedException("You must login into the system.");
		}

		if(!this.sharedInfo.currentUser.peek().getId().equals(this.userId) && !this.sharedInfo.currentUser.peek().getType().equals(EUserType.Admin)){
			throw new AccessDeniedException("You dont have enough privileges.");
		}
	}
	
	/**
	 * Builds one Session per row in input order; an empty list yields an empty SessionList.
	 */
	static SessionList parseSession(SharedInfo sharedInfo, List<Map<ESession, String>> sessions)
	{
		SessionList res = new SessionList();
		for(Map<ESession, String> session : sessions){
			res.add(parseSession(sharedInfo, session));
		}
		
		return res;
	}
	
	/**
	 * No privilege check here; the getters check when the values are read.
	 */
	static Session parseSession(SharedInfo sharedInfo, Map<ESession, String> session)
	{
		String id = session.get(ESession.Id);
		String userId = session.get(ESession.User);

		Date start;
		Date finish;

		try {
    		start = Timestamp.valueOf(session.get(ESession.SessionStart));
    	}
    	catch(IllegalArgumentException ex) {
    		//The string does not have the appropriate format
    		sharedInfo.logger.warn("Session: " + id + ". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
			// Same epoch fallback as reload, so parsed and reloaded sessions agree on bad input.
			start = new Timestamp(0);
    	}
		try {
    		finish = session.get(ESession.SessionFinish) == null ? null : Timestamp.valueOf(session.get(ESession.SessionFinish));
    	}
    	catch(IllegalArgumentException ex) {
    		//The string does not have the appropriate format
    		sharedInfo.logger.warn("Session: " + id + ". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
			finish = new Timestamp(0);
    	}
		
		return new Session(sharedInfo, id, userId, start, finish);
	}
}
