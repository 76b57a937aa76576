package org.dornevia.api.user;

import java.util.Collection;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.user.UserAccess.EUserType;
import org.dornevia.api.util.StatsFilterList;

/**
 * List of users.
 * 
 * Provide statistical information about the list.
 *  
 */
public class UserList extends StatsFilterList<User> 
{
	protected int totalAdminUsers;
	protected int totalRegisteredUsers;
	protected int totalTemporalUsers;
	
	protected int minSessions;
	protected float meanSessions;
	protected int maxSessions;
	protected int totalSessions;
	
	protected long minSessionTime;
	protected float meanSessionTime;
	protected long maxSessionTime;
	protected long totalSessionTime;

	/**
	 * Constructs an empty list of user.
	 */
	public UserList() 
	{
		super();
	}

	/**
	 * Constructs a filter list containing the elements of the specified collection, in the order they are returned by the collection's iterator.
	 * 
	 * @param c - The collection whose elements are to be placed into the list.
	 */
	public UserList(Collection<? extends User> c) 
	{
		super(c);
	}
	
	/**
	 * Returns the total number of administrators users.
	 * @return int Number of administrators users 
	 */
	public int getTotalAdminUsers(){
		if(!this.stats) this.calc();
		return this.totalAdminUsers;
	}
	
	/**
	 * Returns the total number of registered users.
	 * @return int Number of registered users 
	 */
	public int getTotalRegisteredUsers(){
		if(!this.stats) this.calc();
		return this.totalRegisteredUsers;
	}
	
	/**
	 * Returns the total number of temporal users.
	 * @return int Number of temporal users 
	 */
	public int getTotalTemporalUsers(){
		if(!this.stats) this.calc();
		return this.totalTemporalUsers;
	}
	
	/**
	 * Returns the minimal number of sessions by user.
	 * @return int Fewer sessions by user 
	 */
	public int getMinSessions(){
		if(!this.stats) this.calc();
		return this.minSessions;
	}

	/**
	 * Returns the average of sessions by user.
	 * @return float Average sessions by user 
	 */
	public float getMeanSessions(){
		if(!this.stats) this.calc();
		return this.meanSessions;
	}
	
	/**
	 * Returns the maximum number of sessions by user.
	 * @return int Number of sessions by user 
	 */
	public int getMaxSessions(){
		if(!this.stats) this.calc();
		return this.maxSessions;
	}	

	/**
	 * Returns the total number of sessions.
	 * @return int Number of total sessions 
	 */
	public int getTotalSessions(){
		if(!this.stats) this.calc();
		return this.totalSessions;
	}

	/**
	 * Returns the minimal session time.
	 * Session time is when the user was log on.
	 * @return long Shortest session 
	 */
	public long getMinSessionTime(){
		if(!this.stats) this.calc();
		return this.minSessionTime;
	}
	
	/**
	 * Returns the average session time.
	 * Session time is when the user was log on.
	 * @return float Average session 
	 */
	public float getMeanSessionTime(){
		if(!this.stats) this.calc();
		return this.meanSessionTime;
	}
	
	/**
	 * Returns the maximum session time.
	 * Session time is when the user was log on.
	 * @return long Largest session 
	 */
	public long getMaxSessionTime(){
		if(!this.stats) this.calc();
		return this.maxSessionTime;
	}

	/**
	 * Returns the totals session time.
	 * @return long Total session time 
	 */
	public long getTotalSessionTime(){
		if(!this.stats) this.calc();
		return this.totalSessionTime;
	}
	
	/**
	 * Calculate statics values of the list.
	 */
	protected void calc()
	{
		this.totalAdminUsers = 0;
		this.totalRegisteredUsers = 0;
		this.totalTemporalUsers = 0;
		
		// Sentinels let the first user replace them; an empty list reports 0.
		this.minSessions = this.isEmpty() ? 0 : Integer.MAX_VALUE;
		this.meanSessions = 0.0f;
		this.maxSessions = this.isEmpty() ? 0 : Integer.MIN_VALUE;
		this.totalSessions = 0;
		
		this.minSessionTime = this.isEmpty() ? 0L: Long.MAX_VALUE;
		this.meanSessionTime = 0.0f;
		this.maxSessionTime = this.isEmpty() ? 0L: Long.MIN_VALUE;		
		this.totalSessionTime = 0L;

		// A user whose access check or storage read fails is skipped from that point on; counters
		// already incremented for it stay.
		for(User u: this)
		{
			try
			{
				// Only the three known types are counted, and each user adds to at most one of
				// them.
				if(EUserType.Admin.equals(u.getType())){
					this.totalAdminUsers++;
				}
				else if(EUserType.Registered.equals(u.getType())){
					this.totalRegisteredUsers++;
				}
				else if(EUserType.Temporal.equals(u.getType())){
					this.totalTemporalUsers++;
				}
				
				SessionList ss = u.getSessionsList();
				
				// A user with no sessions sets the minimum to 0.
				if(ss.size() < this.minSessions)
					this.minSessions = ss.size();
				
				if(ss.size() > this.maxSessions)
					this.maxSessions = ss.size();
				
				this.totalSessions += ss.size();
				
				// An empty session list reports 0 for its min and max time, so such a user pulls
				// the overall minimum down to 0.
				if(ss.getMinSessionTime() < this.minSessionTime)
					this.minSessionTime = ss.getMinSessionTime(); 
				
				if(ss.getMaxSessionTime() > this.maxSessionTime)
					this.maxSessionTime = ss.getMaxSessionTime();
				
				// The field is read directly. It is filled because the getters above have already
				// run calc on ss.
				this.totalSessionTime += ss.totalSessionTime;
			}
			catch (AccessDeniedException e){
				continue;
			}
			catch (StorageCommunicationException e){
				continue;
			}
		}
		
		// Example: users with 2 and 4 sessions give 3.0.
		if(this.size() > 0)
			this.meanSessions = (float) this.totalSessions/this.size();
		// This is a mean per session, not per user: 6 sessions totalling 12000 ms give 2000.0.
		if(this.totalSessions > 0)
			this.meanSessionTime = (float) this.totalSessionTime/this.totalSessions;
		
		this.stats = true;
	}
}
