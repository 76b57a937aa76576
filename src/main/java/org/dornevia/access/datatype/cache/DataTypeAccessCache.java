/*
 * Serves data types and relations from two in-memory maps, keyed by Id and by RelationId, on top
 * of another DataTypeAccess implementation that the configuration picks by class name. Writes go
 * to that backend first, and the matching cache entry is changed afterwards under the same map's
 * monitor. A daemon thread reloads both maps from the backend, writes them to an optional file and
 * then sleeps with a growing delay, and every public call resets that delay. Readers block on each
 * map's monitor until its flag is set, either by the file load at construction or by the thread's
 * first reload.
 */
package org.dornevia.access.datatype.cache;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dornevia.api.datatype.DataTypeAccess;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

/**
 * Class that stores a copy of metadata in memory and a file.
 * <b>IMPORTANT</b>: This class is <b>NOT</b> prepared to transactions.
 *
 */

public class DataTypeAccessCache implements DataTypeAccess {

	/**
	 * Each flag is false until its map holds a full copy. Accessors wait on that map's monitor
	 * while it is false, and the updater sets it and calls notifyAll under the same monitor.
	 */
	protected boolean dt_cached = false, rel_cached = false;
	protected DataTypeAccess access;
	protected Map<String, Map<EDataType, String>> dt_cache = new HashMap<String, Map<EDataType,String>>();
	protected Map<String, Map<EDataType, String>> rel_cache =new HashMap<String, Map<EDataType,String>>();
	protected String file;
	/**
	 * waitTime counts sleep periods of minWaitTime seconds. It doubles after each refresh and is
	 * reset to 1 by each public call; volatile lets the updater see that reset. With 30 and no
	 * calls, the gaps are 30 s, 60 s, 120 s and so on.
	 */
	protected volatile int waitTime = 1, minWaitTime = 30;
	
	public DataTypeAccessCache(Map<String, String> config) throws StorageCommunicationException {
		
		// When CacheFile is absent the file is null, and both loading and saving are skipped.
		file = config.get("CacheFile");
		
		{
			try {
				// parseInt throws NumberFormatException on a null or non-numeric value, which
				// leaves 30 in place. The check below also turns zero or negative values into 30.
				minWaitTime = Integer.parseInt(config.get("MinUpdateTime"));
			}catch (NumberFormatException e) { }
	
			if(minWaitTime<=0) minWaitTime = 30;
		}
	
		try {
			// AccessType must name a class with a public constructor taking a Map, and it receives
			// this same config. Any reflection or constructor failure becomes a
			// StorageCommunicationException.
			access = (DataTypeAccess) 
					Class.forName(config.get("AccessType"))
					.getConstructor(Map.class)
					.newInstance(config);
		} catch (Exception e) {
			throw new StorageCommunicationException(e);
		}
		
		// Runs before the thread starts, so a readable file lets callers be served at once until
		// the first backend load replaces it.
		loadCache();
		
		// The constructing thread is passed so that refreshes continue only while it is alive.
		new UpdateThread(Thread.currentThread()).start();
	}
	
	
	/**
	 * Reads the data type map and then the relation map, the same order that saveCache writes
	 * them. Every failure is ignored, which leaves the flags false so readers wait for the
	 * backend. If only the second read fails, only dt_cached is set.
	 */
	protected void loadCache() {
		
		if(file==null) return;
		
		FileInputStream fin = null;
		try{
			fin = new FileInputStream(file);
			ObjectInputStream ois = new ObjectInputStream(fin);
			
			dt_cache.clear();
			dt_cache.putAll((Map<String, Map<EDataType, String>>) ois.readObject());
			dt_cached = true;
			
			rel_cache.clear();
			rel_cache.putAll((Map<String, Map<EDataType, String>>) ois.readObject());
			rel_cached = true;
			
			
			ois.close();
			
		}catch (Exception e){ }
		finally{
			if(fin!=null) try{fin.close();}catch (Exception e){ }
		}
	}

	@Override
	public Map<EDataType, String> addDataType(Map<EDataType, String> dataType)
			throws StorageCommunicationException, AccessDeniedException {
		
		waitTime=1;
		Map<EDataType, String> res; 
		synchronized (dt_cache) {
			
			// wait releases the monitor so the updater can fill the map. An interrupt is turned
			// into StorageCommunicationException; the same loop guards every accessor below.
			while(!dt_cached){
				try {dt_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			
			// The backend call stays inside the lock, so no refresh or other writer on this map
			// runs between the backend write and the cache update.
			res = access.addDataType(dataType);
			
			// The entry is keyed by the Id in the backend's result, not by anything in the
			// argument.
			dt_cache.put(res.get(EDataType.Id), res);
		}
		
		return res;
	}

	@Override
	public Map<EDataType, String> addDataTypeRelation(
			Map<EDataType, String> dataTypeRelation)
			throws StorageCommunicationException, AccessDeniedException {
		
		waitTime=1;
		Map<EDataType, String> res;
		synchronized (rel_cache) {
			
			while(!rel_cached){
				try {rel_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			
			res = access.addDataTypeRelation(dataTypeRelation);
			
			// The entry is keyed by RelationId and holds a copy of the result.
			rel_cache.put(res.get(EDataType.RelationId), new HashMap<EDataType, String>(res));
		}
		return res;
	}

	@Override
	public boolean deleteDataType(String id)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		
		waitTime=1;
		boolean res;
		synchronized (dt_cache) {
			
			while(!dt_cached){
				try {dt_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			
			// The && stops evaluation when the backend returns false, so the cache keeps the
			// entry.
			if( (res=access.deleteDataType(id)) && dt_cache.containsKey(id))
				dt_cache.remove(id);
		}

		return res;
	}

	@Override
	public boolean deleteDataTypeRelation(String id)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {

		waitTime=1;
		boolean res;
		synchronized (rel_cache) {
			
			while(!rel_cached){
				try {rel_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			
			if( (res=access.deleteDataTypeRelation(id)) && rel_cache.containsKey(id))
				rel_cache.remove(id);
		}

		return res;
	}

	@Override
	public int deleteDataTypeRelationsThatVerify(
			Map<EDataType, String> constraints)
			throws StorageCommunicationException, AccessDeniedException {
		
		waitTime=1;
		synchronized (rel_cache) {
			
			while(!rel_cached){
				try {rel_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			
			// Matching entries leave the cache only after the backend call has returned.
			int res = access.deleteDataTypeRelationsThatVerify(constraints);
			// The same constraints are applied locally to the cached values. The returned count is
			// the backend's, which need not equal the number removed here.
			for(Iterator<Map<EDataType, String>> it = rel_cache.values().iterator(); it.hasNext();)
				if(checkConstraints(constraints, it.next()))
					it.remove();
			
			return res;
		}
	}

	@Override
	public int deleteDataTypesThatVerify(Map<EDataType, String> constraints)
			throws StorageCommunicationException, AccessDeniedException {

		waitTime=1;
		synchronized (dt_cache) {
			
			while(!dt_cached){
				try {dt_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			
			int res = access.deleteDataTypesThatVerify(constraints);
			for(Iterator<Map<EDataType, String>> it = dt_cache.values().iterator(); it.hasNext();)
				if(checkConstraints(constraints, it.next()))
					it.remove();
					
			return res;
		}
	}

	public Map<EDataType, String> getDataType(String id)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		
		waitTime=1;
		synchronized (dt_cache) {
			
			while(!dt_cached){
				try {dt_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			
			// The backend is never consulted: an id absent from the cache throws even if storage
			// has it. The cached map instance itself is returned.
			if(!dt_cache.containsKey(id))
				throw new ResourceNotFoundException(id);
			
			return dt_cache.get(id);
		}
	}

	public Map<EDataType, String> getDataTypeRelation(String id)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		
		waitTime=1;
		synchronized (rel_cache) {
			
			while(!rel_cached){
				try {rel_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			
			if(!rel_cache.containsKey(id))
				throw new ResourceNotFoundException(id);
			
			return rel_cache.get(id);
		}
	}

	public List<Map<EDataType, String>> getDataTypeRelationsThatVerify(
			Map<EDataType, String> constraints) throws StorageCommunicationException {
		
		waitTime=1;
		synchronized (rel_cache) {
			
			while(!rel_cached){
				try {rel_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			List<Map<EDataType, String>> list = new ArrayList<Map<EDataType,String>>();
			
			for(Map<EDataType, String> rel: rel_cache.values())
				if(checkConstraints(constraints, rel))
					list.add(rel);
			
			return list;
		}
	}

	@Override
	public List<Map<EDataType, String>> getDataTypeRelations()
			throws StorageCommunicationException {
		
		waitTime=1;
		synchronized (rel_cache) {
			
			while(!rel_cached){
				try {rel_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			
			// The list is new, but its elements are the maps held in the cache.
			return new ArrayList<Map<EDataType,String>>(rel_cache.values());
		}
	}

	@Override
	public List<Map<EDataType, String>> getDataTypes()
			throws StorageCommunicationException {

		waitTime=1;
		synchronized (dt_cache) {
			
			while(!dt_cached){
				try {dt_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			
			return new ArrayList<Map<EDataType,String>>(dt_cache.values());
		}
	}

	/**
	 * Without relation keys in c, this is a plain filter over types. Otherwise rel_cache is locked
	 * inside dt_cache; no other method takes both monitors.
	 */
	public List<Map<EDataType, String>> getDataTypesThatVerify(Map<EDataType, String> c)
			throws StorageCommunicationException {
		
		waitTime=1;
		synchronized (dt_cache) {
			
			while(!dt_cached){
				try {dt_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			List<Map<EDataType, String>> list = new ArrayList<Map<EDataType,String>>();
			
			if(!c.containsKey(EDataType.RelationSource) &&
					!c.containsKey(EDataType.RelationTarget) ){
				
				for(Map<EDataType, String> aux: dt_cache.values())
					if(checkConstraints(c, aux))
						list.add(aux);
			}else{
				
				synchronized (rel_cache) {
					
					while(!rel_cached){
						try {rel_cache.wait();}
						catch (InterruptedException e) {throw new StorageCommunicationException(e);}
					}
					
					// A RelationSource that is null or the text "null" asks for root types,
					// meaning types that are not the target of any Extended relation.
					if(c.containsKey(EDataType.RelationSource) && 
							(c.get(EDataType.RelationSource)==null || c.get(EDataType.RelationSource).equalsIgnoreCase("null"))){
						
						for(Map<EDataType, String> aux: getRoots())
							if(checkConstraints(c, aux))
								list.add(aux);
					}else
						for(Map<EDataType, String> rel: rel_cache.values())
							if(checkConstraints(c, rel)){
								
								Map<EDataType, String> aux = new HashMap<EDataType, String>();
								aux.putAll(rel);
								
								// Example: with RelationSource "A", a relation A→B matches, and
								// aux gets the relation's fields and then type B's fields. With
								// RelationTarget instead, the source type is merged. On a shared
								// key, the data type's value wins.
								Map<EDataType, String> dt = c.containsKey(EDataType.RelationSource)
										? dt_cache.get(rel.get(EDataType.RelationTarget))
										: dt_cache.get(rel.get(EDataType.RelationSource));
								// A relation whose type is not cached is skipped.
								if(dt==null) continue;
								aux.putAll(dt);
								
								// The merged map must pass every constraint again before it is
								// returned.
								if(checkConstraints(c, aux))
									list.add(aux);
							}
				}
			}
			
			return list;
		}
	}

	@Override
	public int updateDataType(String id, Map<EDataType, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		
		waitTime=1;
		int res;
		synchronized (dt_cache) {
			
			while(!dt_cached){
				try {dt_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			
			// The cache changes only when the backend reports more than zero updates and the id is
			// cached. In that case the changes are merged into the cached map in place.
			if( (res=access.updateDataType(id, changes))>0 && dt_cache.containsKey(id))
				dt_cache.get(id).putAll(changes);
		}
		return res;
	}

	@Override
	public int updateDataTypeRelation(String id, Map<EDataType, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		
		waitTime=1;
		int res;
		synchronized (rel_cache) {
			
			while(!rel_cached){
				try {rel_cache.wait();}
				catch (InterruptedException e) {throw new StorageCommunicationException(e);}
			}
			
			if( (res=access.updateDataTypeRelation(id, changes))>0 && rel_cache.containsKey(id))
				rel_cache.get(id).putAll(changes);
		}
		return res;
	}

	@Override
	public void commit() throws StorageCommunicationException {
		// commit and rollback only reset the backoff and delegate; neither touches the cached
		// maps.
		waitTime=1;
		access.commit();
	}

	@Override
	public void rollback() throws StorageCommunicationException {
		waitTime=1;
		access.rollback();
	}  
	
	
	/**
	 * Callers hold both monitors. Example: with types A, B, C and a relation whose RelationType is
	 * Extended and whose target is B, the result is A and C. Keys are unique, so each remove drops
	 * at most one id.
	 */
	protected List<Map<EDataType, String>> getRoots(){
		
		List<String> root_ids = new ArrayList<String>(dt_cache.keySet());
		
		for(Map<EDataType, String> rel: rel_cache.values())
			if(rel
					.get(EDataType.RelationType)
					.equalsIgnoreCase(EDataTypeRelation.Extended.name()))
				root_ids.remove(rel.get(EDataType.RelationTarget));
		
		List<Map<EDataType, String>> res = new ArrayList<Map<EDataType,String>>();
		
		for(String root_id: root_ids)
			res.add(dt_cache.get(root_id) );
		
		return res;
	}
	
	/**
	 * Every constraint key must pass (logical AND), keys outside these cases are ignored, and
	 * empty constraints approve everything. For IsPrimitive, a missing value parses as false, so
	 * the constraint "false" matches a type without that field. RelationType compares without case
	 * and is skipped when the candidate lacks it. A null RelationSource or RelationTarget
	 * constraint matches anything.
	 */
	protected boolean checkConstraints(Map<EDataType, String> constraints, Map<EDataType, String> dt){
		
		boolean aproved=true;
		for(EDataType key: constraints.keySet())
			switch (key) {
			case Id:
			case Name:
			case Description:
			case CreationTime:
			case RelationAttributeName:
			case RelationDescription:
			case RelationId:
			case VersionChanges:
			case Version:
				
				aproved&=constraints.get(key).equals(dt.get(key));
				break;
				
			case IsPrimitive:

				aproved&=Boolean.parseBoolean((dt.get(EDataType.IsPrimitive)))
							==Boolean.parseBoolean(constraints.get(EDataType.IsPrimitive));
				break;
				
			case RelationType:
				
				if( dt.containsKey(key) )
					aproved&=constraints.get(key).equalsIgnoreCase(dt.get(key));
				
				break;
				
			case RelationSource:
			case RelationTarget:
				
				if( constraints.get(key)!=null && dt.containsKey(key) )
					aproved&=constraints.get(key).equals(dt.get(key));
				
				break;
				
			default:
				break;
			}
		return aproved;
	}
	
	protected class UpdateThread extends Thread{
		
		protected Thread parent;
		
		public UpdateThread(Thread parent){
			
			setName("DataTypeCacheUpdater");
			// A daemon, so a program whose threads have ended is not kept waiting on a refresh.
			setDaemon(true);
			this.parent=parent;
		}
		
		public void run() {
			// The first load always runs; refreshes repeat only while the thread that built the
			// cache is still alive.
			do{
				loadDataTypes();
				loadDataTypeRelations();
				saveCache();
				
				// waitTime is reread on each pass. If a caller resets it to 1 during the second or
				// a later period, the sleep ends after the current period. An interrupt ends the
				// sleep early.
				try{for( int i = 0 ; i< waitTime ; i++)
					Thread.sleep(minWaitTime*1000);
				}catch (InterruptedException e) { }

				waitTime*=2;
			}while(parent.isAlive());
		}

		
		protected void loadDataTypes(){
			
			HashMap<String, Map<EDataType, String>> dt_cache_aux = new HashMap<String, Map<EDataType,String>>();
			boolean cached=false;
			
			// Retries every second until the backend answers. The result is built in a separate
			// map so that readers keep the old copy meanwhile.
			while(!cached){
				
				try {
					for(Map<EDataType, String> dt: access.getDataTypes())
						dt_cache_aux.put(dt.get(DataTypeAccess.EDataType.Id), dt);
					cached=true;
					
				} catch (StorageCommunicationException e) {
					try {Thread.sleep(1000);} catch (InterruptedException e1) { }
				}
			}
			
			// The swap happens under the monitor, so readers never see a half-filled map, and
			// notifyAll wakes those waiting for the flag.
			synchronized (dt_cache) {
				dt_cache.clear();
				dt_cache.putAll(dt_cache_aux);
				dt_cached = true;
				dt_cache.notifyAll();
			}
		}
		
		/**
		 * Follows the same retry-then-swap steps as loadDataTypes, keyed by RelationId.
		 */
		protected void loadDataTypeRelations(){
			HashMap<String, Map<EDataType, String>> rel_cache_aux = new HashMap<String, Map<EDataType,String>>();
			boolean cached=false;
			
			while(!cached){
				
				try {
					for(Map<EDataType, String> rel: access.getDataTypeRelations())
						rel_cache_aux.put(rel.get(DataTypeAccess.EDataType.RelationId), rel);
					cached=true;
					
				} catch (StorageCommunicationException e) {
					try {Thread.sleep(1000);} catch (InterruptedException e1) { }
				}
			}

			synchronized (rel_cache) {
				rel_cache.clear();
				rel_cache.putAll(rel_cache_aux);
				rel_cached=true;
				rel_cache.notifyAll();
			}
		}
		
		/**
		 * Overwrites the file on each refresh. Each map is written under its own monitor, so the
		 * two are not one snapshot, and any failure is ignored.
		 */
		protected void saveCache(){
			
			if(file==null) return;
			
			FileOutputStream fout = null;
			try{
				fout = new FileOutputStream (file);
				ObjectOutputStream oos = new ObjectOutputStream(fout);
				
				synchronized (dt_cache) {
					oos.writeObject(dt_cache);
				}
				synchronized (rel_cache) {
					oos.writeObject(rel_cache);
				}
				
				oos.close();
				
			}catch (Exception e){ }
			finally{
				if(fout!=null) try{fout.close();}catch (Exception e){ }
			}
		}
	}
}
