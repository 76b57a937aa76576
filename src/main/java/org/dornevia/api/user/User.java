package org.dornevia.api.user;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.user.UserAccess.ESession;
import org.dornevia.api.user.UserAccess.EUser;
import org.dornevia.api.user.UserAccess.EUserType;
import org.dornevia.api.util.FilterList;

/**
 * Complete user information.
 * 
 *  Some of the user information could be restricted.
 */
public class User 
{
	protected SharedInfo sharedInfo;
	
	protected String id;
	protected String name;
	protected EUserType type;
	protected Date creationTime;
	
	protected SessionList sessions;
	
	protected Map<String, String> info;
	
	//Statistics
	protected boolean statsCalculated;
	/**
	 * Filled by calcStats and valid only while statsCalculated is true; reload clears the flag.
	 */
	protected long minTime;
	protected long maxTime;
	protected long meanTime;
	protected long totalTime;
	protected int totalSessions;
	
	/**
	 * Constructs a new {@code User}.
	 * 
	 * @param sharedInfo Shared information of the module.
	 * @param id User identifier.
	 * @param name User alias name.
	 * @param type Type of the user.
	 * @param creationTime Time when the user is registered in the system.
	 */
	protected User(SharedInfo sharedInfo, String id, String name, EUserType type, Date creationTime) 
	{
		this.sharedInfo = sharedInfo;
		
		this.id = id;
		this.name = name;
		this.type = type;
		this.creationTime = creationTime;
		
		this.sessions = null;
		
		this.info = null;
		
		this.statsCalculated = false;
	}

	/**
	 * Returns the user identifier.
	 * 
	 * @return String User identifier
	 * @throws AccessDeniedException The actual user is not administrator
	 */
	public String getId() throws AccessDeniedException 
	{
		checkPrivileges(false);
		
		return id;
	}
	
	/**
	 * Returns the user name.
	 * 
	 * The name is the alias for the user.
	 * 
	 * @return String The user name
	 * @throws AccessDeniedException The actual user is not administrator
	 */
	public String getName() throws AccessDeniedException 
	{
		checkPrivileges(false);
		
		return name;
	}
	
	/**
	 * Returns the user type
	 * 
	 * @return EUserType Typer of the user
	 * @throws AccessDeniedException The actual user is not administrator 
	 */
	public EUserType getType() throws AccessDeniedException 
	{
		checkPrivileges(false);
		
		return type;
	}
	
	/**
	 * Return the extended information of the user.
	 *  
	 * The extended information is extra data associated to the user.
	 * Keys are the name of the data data and the values the information.
	 * 
	 * @return Map Extended user information.
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws ResourceNotFoundException User not found in storage
	 * @throws AccessDeniedException The actual user is not administrator 
	 */
	public Map<String, String> getExtendedInfo() throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		checkPrivileges(false);
		
		if(this.info != null){
			// Returns a copy so callers cannot change the cached map.
			return new HashMap<String, String>(this.info);
		}
		
		// The first call loads from storage and caches the result; reload resets the cache to
		// null.
		this.info = sharedInfo.access.getExtendedInfo(this.id);
		
		return new HashMap<String, String>(this.info);
	}
	
	/**
	 * Set the user's type.
	 * 
	 * Modify this value includes a change in the memory storage.
	 * 
	 * @param type User type
	 * @throws AccessDeniedException The actual user is not administrator
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws ResourceNotFoundException User not found in storage
	 */
	public void setType(EUserType type) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
	{
		checkPrivileges(true);
		
		// Beyond the owner-or-Admin rule, changing a type needs an Admin. peek() is safe here
		// because checkPrivileges already rejected an empty stack.
		if(!this.sharedInfo.currentUser.peek().getType().equals(EUserType.Admin)){
			throw new AccessDeniedException("You dont have enough privileges.");
		}
		if(type.equals(EUserType.Temporal) && !this.sharedInfo.temporalUsers){
			throw new AccessDeniedException("The system dont allow temporal users.");
		}
		
		Map<EUser, String> changes = new HashMap<EUser, String>();
		changes.put(EUser.Type, type.name());
		
		// Exactly one modified user commits and updates the local type. Any other count rolls back
		// and leaves the local type as it was.
		int mod = this.sharedInfo.access.updateUser(this.id, changes);
		if(mod == 1){
			this.sharedInfo.access.commit();
			this.type = type;
		}
		else{
			this.sharedInfo.access.rollback();
		}
	}
	
	/**
	 * Set the user extended information.
	 * 
	 * Modify this value includes a change in the memory storage.
	 * Extended information are key-value data, keys represent the data name.
	 * 
	 * @param info User extended information
	 * @throws AccessDeniedException The actual user is not administrator
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws ResourceNotFoundException User not found in storage
	 */
	public void setExtendedInfo(Map<String, String> info) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
	{
		checkPrivileges(true);
		
		this.sharedInfo.access.setExtendedInfo(this.id, info);
	}
	
	/**
	 * Set the user authentication information.
	 * 
	 * Modify this value includes a change in the memory storage.
	 * 
	 * @param info User authentication information
	 * @throws AccessDeniedException The actual user is not administrator
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws ResourceNotFoundException User not found in storage
	 */
	public void setAuthenticationInfo(Map<String, String> info) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
	{
		checkPrivileges(true);
		
		this.sharedInfo.access.setAuthenticationInfo(this.id, info);
	}
	
	/**
	 * Returns the actual list of session owned by the user.
	 * 
	 * @return SessionList List of sessions
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws AccessDeniedException The actual user is not administrator
	 */
	public SessionList getSessionsList() throws StorageCommunicationException, AccessDeniedException
	{
		checkPrivileges(false);
		
		// Cached after the first load; reload clears it so the next call queries storage again.
		if(this.sessions != null) 
			{return this.sessions;}
		
		Map<ESession, String> criteria = new HashMap<ESession, String>();
		criteria.put(ESession.User, this.id);
		this.sessions = Session.parseSession(this.sharedInfo, this.sharedInfo.access.getSessionsThatVerify(criteria));
		
		return this.sessions;
	}

	/**
	 * Return the minimum time the user has been connected to the system.
	 * 
	 * The time is calculated between the logging action and the logout action.
	 * @return long Time in milliseconds
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws AccessDeniedException The actual user is not administrator
	 */
	public long getMinSessionTime() throws StorageCommunicationException, AccessDeniedException 
	{
		checkPrivileges(false);
		
		if(this.statsCalculated)
			return this.minTime;
		
		this.calcStats();
		
		return this.minTime;
	}

	/**
	 * Return the maximum time the user has been connected to the system.
	 * 
	 * The time is calculated between the logging action and the logout action.
	 * @return long Time in milliseconds
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws AccessDeniedException The actual user is not administrator
	 */
	public long getMaxSessionTime() throws StorageCommunicationException, AccessDeniedException
	{
		checkPrivileges(false);
		
		if(this.statsCalculated)
			return this.maxTime;
		
		this.calcStats();
		
		return this.maxTime;
	}

	/**
	 * Return the average time the user has been connected to the system.
	 * 
	 * The time is calculated between the logging action and the logout action.
	 * @return long Time in milliseconds
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws AccessDeniedException The actual user is not administrator
	 */
	public long getMeanSessionTime() throws StorageCommunicationException, AccessDeniedException
	{
		checkPrivileges(false);
		
		if(this.statsCalculated)
			return this.meanTime;
		
		this.calcStats();
		
		return this.meanTime;
	}

	/**
	 * Return the total time the user has been connected to the system.
	 * 
	 * The time is calculated between the logging action and the logout action.
	 * @return long Time in milliseconds
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws AccessDeniedException The actual user is not administrator
	 */
	public long getTotalSessionTime() throws StorageCommunicationException, AccessDeniedException
	{
		checkPrivileges(false);
		
		if(this.statsCalculated)
			return this.totalTime;
		
		this.calcStats();
		
		return this.totalTime;
	}

	/**
	 * Return the total sessions of the user.
	 * 
	 * @return long Total sessions
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws AccessDeniedException The actual user is not administrator
	 */
	public long getTotalSessions() throws StorageCommunicationException, AccessDeniedException 
	{
		checkPrivileges(false);
		
		if(this.statsCalculated)
			return this.totalSessions;
		
		this.calcStats();
		
		return this.totalSessions;
	}

	/**
	 * Reload the user information.
	 * 
	 *  Use it to get the information from the storage.
	 *  
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws ResourceNotFoundException User not found in storage
	 * @throws AccessDeniedException The actual user is not administrator
	 */
	public void reload() throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		// Checked against the id held before the reload, which the stored row may replace.
		checkPrivileges(false);
		
		Map<EUser, String> user = this.sharedInfo.access.getUser(this.id);
		
		this.id = user.get(EUser.Id);
		this.name = user.get(EUser.Name);
		// An unknown type name makes valueOf throw IllegalArgumentException, which is not caught
		// here.
		this.type = EUserType.valueOf(user.get(EUser.Type));
    	try {
    		this.creationTime = Timestamp.valueOf(user.get(EUser.CreationTime));
    	}
    	catch(IllegalArgumentException ex) {
    		//The string does not have the appropriate format
    		sharedInfo.logger.warn("User: " + this.id + ". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
			this.creationTime = new Timestamp(0);
    	}
		
		// Clearing these forces sessions, extended info and statistics to be loaded again on next
		// use.
		this.sessions = null;
		
		this.info = null;
		
		this.statsCalculated = false;
	}
	
	/**
	 * Remove this user from the storage.
	 * 
	 * @throws StorageCommunicationException Impossible to communicate with the system storage.
	 * @throws AccessDeniedException The actual user is not administrator
	 * @throws ResourceNotFoundException User not found in storage
	 */
	public void delete() throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException
	{
		checkPrivileges(true);
		
		this.sharedInfo.access.deleteUser(this.id);
	}
	
	/**
	 * Passes when the top of the current-user stack is this user or an Admin; w marks a write,
	 * which is refused while read-only. Emptiness is checked before peek().
	 */
	protected void checkPrivileges(boolean w) throws AccessDeniedException
	{
		if(w && this.sharedInfo.readOnly)
			throw new AccessDeniedException("Read only module.");

		if(this.sharedInfo.currentUser.empty()){
			throw new AccessDeniedException("You must login into the system.");
		}

		// The fields are read, not the getters, which would run this check again on the current user.
		if(!this.sharedInfo.currentUser.peek().id.equals(this.id) && !this.sharedInfo.currentUser.peek().type.equals(EUserType.Admin)){
			throw new AccessDeniedException("You dont have enough privileges.");
		}
	}
	
	/**
	 * With no finished session, the start values stay: min Long.MAX_VALUE, max Long.MIN_VALUE, sum
	 * 0.
	 */
	protected void calcStats() throws StorageCommunicationException, AccessDeniedException
	{
		long min = Long.MAX_VALUE;
		long max = Long.MIN_VALUE;
		long sum = 0;
		
		SessionList ss = this.getSessionsList();
		for(Session s: ss)
		{
			// Sessions without a finish date add no time but still count in totalSessions and in
			// the mean's divisor.
			if(s.getSessionFinish() != null)
			{
				long tmp = s.getSessionFinish().getTime() - s.getSessionStart().getTime();
				if(tmp < min)
					min = tmp;
				if(tmp > max)
					max = tmp;
				sum += tmp;
			}
		}
		
		this.minTime = min;
		this.maxTime = max;
		this.totalTime = sum;
		this.totalSessions = ss.size();
		// Integer division. Example: 1000, 2000 and 4000 ms give a total of 7000 and a mean of
		// 2333.
		this.meanTime = this.totalSessions > 0 ? sum/this.totalSessions : 0;
		
		this.statsCalculated = true;
	}
	
	/**
	 * One User per row in input order; an empty list yields an empty FilterList.
	 */
	static FilterList<User> parseUser(SharedInfo sharedInfo, List<Map<EUser, String>> users)
	{
		FilterList<User> res = new FilterList<User>();
		for(Map<EUser, String> user : users){
			res.add(parseUser(sharedInfo, user));
		}
		
		return res;
	}
	
	static User parseUser(SharedInfo sharedInfo, Map<EUser, String> user)
	{
		String id = user.get(EUser.Id);
		String name = user.get(EUser.Name);
		// As in reload, an unknown type throws, and a bad or missing creation time falls back to
		// epoch 0.
		EUserType type = EUserType.valueOf(user.get(EUser.Type));
		Date creationTime;
		try {
    		creationTime = Timestamp.valueOf(user.get(EUser.CreationTime));
    	}
    	catch(IllegalArgumentException ex) {
    		//The string does not have the appropriate format
    		sharedInfo.logger.warn("User: " + id + ". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
			creationTime = new Timestamp(0);
    	}
		
		return new User(sharedInfo, id, name, type, creationTime);
	}
}
