package org.dornevia.api.user;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.util.StatsFilterList;

/**
 * List of user session.
 * 
 * Provide statistical information about the list.
 *  
 */
public class SessionList extends StatsFilterList<Session> 
{
	protected long minSessionTime;
	protected long maxSessionTime;
	protected float meanSessionTime;
	protected long totalSessionTime;
	
	protected int minSessionsPerUser;
	protected int maxSessionsPerUser;
	protected float meanSessionPerUser;
	
	/**
	 * Constructs an empty list of sessions.
	 */
	public SessionList() 
	{
		super();
	}

	/**
	 * Constructs a filter list containing the elements of the specified collection, in the order they are returned by the collection's iterator.
	 * 
	 * @param c - The collection whose elements are to be placed into the list.
	 */
	public SessionList(Collection<? extends Session> c) 
	{
		super(c);
	}
	
	/**
	 * Calculate statics values of the list.
	 */
	protected void calc()
	{
		// Sentinels let the first session replace them; an empty list reports 0 instead.
		this.minSessionTime = this.isEmpty()? 0L: Long.MAX_VALUE;
		this.meanSessionTime = 0.0f;
		this.maxSessionTime = this.isEmpty()? 0L: Long.MIN_VALUE;
		this.totalSessionTime = 0L;
		
		Map<String, Integer> sPU = new HashMap<String, Integer>();
		this.minSessionsPerUser = this.isEmpty() ? 0 : Integer.MAX_VALUE;
		this.maxSessionsPerUser = 0;
		this.meanSessionPerUser = 0.0f;
		
		// A session whose access check or user lookup fails is skipped. Its time is read before
		// getUser, so a failed user lookup still leaves that time counted.
		for(Session s: this)
		{
			try
			{
				// An open session has no finish yet: it adds no time, as in User.calcStats.
				if(s.getSessionFinish() != null){
					if(s.getSessionTime() < this.minSessionTime){
						this.minSessionTime = s.getSessionTime();
					}
					if(s.getSessionTime() > this.maxSessionTime){
						this.maxSessionTime = s.getSessionTime();
					}
					this.totalSessionTime += s.getSessionTime();
				}
				
				final String uid = s.getUser().getId();
				if(sPU.containsKey(uid)){
					sPU.put(uid, sPU.get(uid) + 1);
				}
				else{
					sPU.put(uid, 1);
				}
			}
			catch (AccessDeniedException e){
				continue;
			}
			catch (StorageCommunicationException e){
				continue;
			}
			catch (ResourceNotFoundException e){
				continue;
			}
		}
		
		// Min and max come from the per-user tally, so only users owning at least one counted
		// session take part.
		for(int sessions: sPU.values())
		{
			if(sessions < this.minSessionsPerUser)
				this.minSessionsPerUser = sessions;
			
			if(sessions > this.maxSessionsPerUser)
				this.maxSessionsPerUser = sessions;
		}
		if(sPU.isEmpty())
			this.minSessionsPerUser = 0;
		if(this.minSessionTime > this.maxSessionTime)
			this.minSessionTime = this.maxSessionTime = 0L;
		
		// Divides by the full list size, skipped sessions included. Example: 3 sessions over 2
		// users give 1.5.
		if(sPU.size() > 0)
			this.meanSessionPerUser = (float) this.size()/ sPU.size();
		// Example: times of 1000 and 3000 ms give 2000.0.
		if(this.size() > 0)
			this.meanSessionTime = (float) this.totalSessionTime/this.size();
		
		// Later getters reuse these values while stats stays true.
		this.stats = true;
	}
	
	/**
	 * Returns the minimum session time.
	 * 
	 * Session time is when the user was log on.
	 * @return long Shortest session 
	 */
	public long getMinSessionTime()
	{
		if(!this.stats) this.calc();
		return this.minSessionTime;
	}

	/**
	 * Returns the maximum session time.
	 * 
	 * Session time is when the user was log on.
	 * @return long Largest session 
	 */
	public long getMaxSessionTime()
	{
		if(!this.stats) this.calc();
		return this.maxSessionTime;
	}
	
	/**
	 * Returns the average session time.
	 * 
	 * Session time is when the user was log on.
	 * @return float Average session 
	 */
	public float getMeanSessionTime()
	{
		if(!this.stats) this.calc();
		return this.meanSessionTime;
	}

	/**
	 * Returns the total session time.
	 * 
	 * Session time is when the user was log on.
	 * @return long Total session 
	 */
	public long getTotalSessionTime()
	{
		if(!this.stats) this.calc();
		return this.totalSessionTime;
	}
	
	/**
	 * Returns the minimum sessions by user.
	 * 
	 * @return int Fewer sessions by user
	 */
	public int getMinSessionsPerUser()
	{
		if(!this.stats) this.calc();
		return this.minSessionsPerUser;
	}
	
	/**
	 * Returns the maximum sessions by user.
	 * 
	 * @return int Largest sessions by user
	 */
	public int getMaxSessionsPerUser()
	{
		if(!this.stats) this.calc();
		return this.maxSessionsPerUser;
	}

	/**
	 * Returns the average sessions by user.
	 * 
	 * @return float Average sessions by user
	 */
	public float getMeanSessionPerUser()
	{
		if(!this.stats) this.calc();
		return this.meanSessionPerUser;
	}
}
