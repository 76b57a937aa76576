package org.dornevia.api.datatype;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.teldara.dataType.client.DataTypeException;
import org.teldara.dataType.client.DataTypePersistenceWSClient;
import org.teldara.dataType.model.DataType;
import org.teldara.dataType.model.DataTypeGraph;

public class DataTypeAccessACGTRemote implements DataTypeAccess{
	private DataTypePersistenceWSClient repo =null;
	private String url=null;
	private String proxy=null;
	private String uriHead=null;
	private int port=0;
	
	public DataTypeAccessACGTRemote(Map<String,String> config){
		if (config.containsKey("Server"))
			this.url=config.get("Server");
		if (config.containsKey("ProxyServer"))
			this.proxy=config.get("ProxyServer");
		// A ProxyPort that is not an integer throws NumberFormatException from the constructor.
		if (config.containsKey("ProxyPort"))
			this.port=Integer.parseInt(config.get("ProxyPort")); 
		if (config.containsKey("URIHead"))
			this.uriHead=config.get("URIHead"); 
		// Server is the only required key. The client itself is not created until the first
		// repository call.
		if (url==null)
			throw new IllegalArgumentException("You must specify the server");
	}
	
	/**
	  * Deletes a data type from the data storage repository
	  * 
	  * @param id  identifier of data type
	  * @exception StorageCommunicationException
	  *                   raise in case of communication failures
	  * @exception ResourceNotFoundException
	  * 				  raised in case the registry does not exist			  
	  */
	public boolean deleteDataType(String id) throws StorageCommunicationException, ResourceNotFoundException {
		connectRepoACGT();
		try {
			repo.deleteDataType(id);
		} catch (DataTypeException e) {
			throw new StorageCommunicationException("Problems deleting DataType: "+id+":"+e.getMessage());
		}
		return true;
	}

	/**
	  * Retrieves a data type from the data storage repository
	  * 
	  * @param id  identifier of data type
	  * @throws StorageCommunicationException
	  *                   raise in case of communication failures  
	  * @throws ResourceNotFoundException
	  * 				  raised in case the data type does not exist
	  */
	public Map<EDataType, String> getDataType(String id)
			throws StorageCommunicationException, ResourceNotFoundException {
		DataType dataType =null;
		connectRepoACGT();
		try {
			// ResourceNotFoundException is thrown inside the try but is not a DataTypeException,
			// so it reaches the caller unchanged.
			dataType=repo.retrieveDataTypeByUri(id); 
			if (dataType!=null)
				return fillDataType(dataType, null, 0);
			else
				throw new ResourceNotFoundException("Resource not found DataType: "+id);
		} catch (DataTypeException e) {
			throw new StorageCommunicationException("Problems retrieving "+id+":"+e.getMessage() );
		}
	}

	/**
	  * Retrieve all available data types stored in the repository
	  * 
	  * @return a list with all the data types stored
	  * @throws StorageCommunicationException
	  *                   raise in case of communication failures
	  */
	public List<Map<EDataType, String>> getDataTypes() throws StorageCommunicationException {
		connectRepoACGT();
		List<Map<EDataType, String>> res= new ArrayList<Map<EDataType, String>>();
		List<DataType> dataTypeList=null;
		try {
			dataTypeList=repo.retrieveDataTypeList();
		} catch (DataTypeException e) {
			throw new StorageCommunicationException("problems retrieving Service List: "+e.getMessage() );
		}
		// A null list from the repository gives an empty result rather than an exception.
		if (dataTypeList!=null){
			for (DataType dataTypetemp:dataTypeList){
				addDataTypeToList(res,dataTypetemp,null);
			}
		}
		return res;
	}

	/**
	  * Retrieves a data type relation from the data storage repository
	  * 
	  * @param id  identifier of data type relation
	  * @throws StorageCommunicationException
	  *                   raise in case of communication failures  
	  * @throws ResourceNotFoundException
	  * 				  raised in case the data type relation does not exist
	  */
	public Map<EDataType, String> getDataTypeRelation(String id)
			throws StorageCommunicationException, ResourceNotFoundException {
		connectRepoACGT();
		DataTypeGraph dataTypeGraph=null;
		// The id must split into at least four ";" parts, or indexing throws
		// ArrayIndexOutOfBoundsException before any repository call.
		String[] relation=id.split(";");
		try {
			dataTypeGraph=repo.retrieveDataTypeGraph(relation[0], relation[3], relation[2], relation[1]);
			if (dataTypeGraph!=null)
				return fillDataType(null, dataTypeGraph, 1);
			else
				throw new ResourceNotFoundException("Relation not found: "+id);
		} catch (DataTypeException e) {
			throw new StorageCommunicationException("Problems retrieving Service: "+id+":"+e.getMessage());
		}
	}

	/**
	  * Retrieve all available data type relations stored in the repository
	  * 
	  * @return a list with all the data type relations stored
	  * @throws StorageCommunicationException
	  *                   raise in case of communication failures
	  */
	public List<Map<EDataType, String>> getDataTypeRelations() throws StorageCommunicationException {
		connectRepoACGT();
		List<Map<EDataType, String>> res= new ArrayList<Map<EDataType, String>>();
		List<DataTypeGraph> dataTypeGraphList=null;
		try {
			dataTypeGraphList=repo.retrieveDataTypeGraphList();
			// Unlike getDataTypes, a null list from the repository is not checked here.
			for (DataTypeGraph dataTypeGraphtemp:dataTypeGraphList){
				res.add(fillDataType(null,dataTypeGraphtemp,1));
			}
			return res;
		} catch (DataTypeException e) {
			throw new StorageCommunicationException("Problems retrieving Relations List: " +e.getMessage());
		}	
	}

	/**
	  * Retrieve a list of data type relations that verifies all the given contraints
	  * 
	  * @param constraints   a map with the constriants to be applied  
	  * @return a list with all the data type relations that verify the constraints
	  * @throws StorageCommunicationException
	  *                   raise in case of communication failures
	  */
	public List<Map<EDataType, String>> getDataTypeRelationsThatVerify(
			Map<EDataType, String> constraints) throws StorageCommunicationException {
		connectRepoACGT();
		List<Map<EDataType, String>> res= new ArrayList<Map<EDataType, String>>();
		List<DataType> dataTypeList=null;
		try{
			// A RelationSource key with a null value asks for the root data types, and a non-null
			// value asks for the targets of that source's relations. RelationTarget works the same
			// way with leaves and sources. The results of every present key are appended to one
			// list, so an entry reached both ways appears twice. Empty constraints give an empty
			// list.
			if (constraints.containsKey(EDataType.RelationSource)){
				if (constraints.get(EDataType.RelationSource)==null){
					dataTypeList=repo.retrieveDataTypeRoots();
					for (DataType dataTypetemp:dataTypeList){
						addDataTypeToList(res,dataTypetemp,null);
					}
				} 
			}
			if (constraints.containsKey(DataTypeAccess.EDataType.RelationSource)){
				if (constraints.get(EDataType.RelationSource)!=null){
					for (DataTypeGraph temp:repo.retrieveDataTypeGraphBySource(
							constraints.get(DataTypeAccess.EDataType.RelationSource))){
						if (checkRelationType(constraints,temp)){
							addDataTypeToList(res,temp.getTarget(),temp);
						}
					}
				}
			}	
			if (constraints.containsKey(DataTypeAccess.EDataType.RelationTarget)){
				if (constraints.get(EDataType.RelationTarget)==null){
					dataTypeList=repo.retrieveDataTypeLeavesList();
					for (DataType dataTypetemp:dataTypeList){
						addDataTypeToList(res, dataTypetemp,null);
					}
				} 
			}
			if (constraints.containsKey(DataTypeAccess.EDataType.RelationTarget)){
				if (constraints.get(EDataType.RelationTarget)!=null){
					for (DataTypeGraph graph:repo.retrieveDataTypeGraphByTarget(
							constraints.get(EDataType.RelationTarget))){
						if (checkRelationType(constraints,graph)){
							addDataTypeToList(res, graph.getSource(),graph);	
						}
					}
				} 
			}
			return res;
		} catch (DataTypeException e) {
			throw new StorageCommunicationException("Problems retrieving Relations: " +e.getMessage());
		}
		 
	}

	/**
	  * Updates a data type relation in the data storage repository
	  * 
	  * @param id the identifier of data type relation
	  * @param changes  a map with the changes to be applied 
	  * @return the number of changes applied
	  * @throws StorageCommunicationException
	  *                   raise in case of communication failures  
	  * @throws ResourceNotFoundException
	  * 				  raised in case the data type relation does not exist
	  */
	public int updateDataTypeRelation(String id, Map<EDataType, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException {
		connectRepoACGT();
		String[] relation=id.split(";");
		try {
			DataTypeGraph dataTypeGraphACGT=repo.retrieveDataTypeGraph(relation[0], relation[3], relation[2], relation[1]);
			if (dataTypeGraphACGT!=null){
				int changes2=fillDataTypeGraphACGT(dataTypeGraphACGT,changes,1);
				// The target is resolved to a stored DataType here because fillDataTypeGraphACGT does not
				// touch it. An unknown target uri throws before anything is saved.
				if (changes.containsKey(EDataType.RelationTarget)){
					DataType target=repo.retrieveDataTypeByUri(changes.get(EDataType.RelationTarget));
					if (target!=null)
						dataTypeGraphACGT.setTarget(target);
					else
						throw new ResourceNotFoundException("DataType not found: "+changes.get(EDataType.RelationTarget));
				}
				repo.saveDataTypeGraph(dataTypeGraphACGT);
				return changes2;
			} else
				throw new ResourceNotFoundException("Relation not found");
		} catch (DataTypeException e) {
			throw new StorageCommunicationException("Problems updating: "+changes.get(EDataType.RelationId)+":"+e.getMessage());
		}
	}

	/**
	  * Adds a data type relation in the data storage repository
	  * 
	  * @param dataTypeRelation a map with the data type relation to be added 
	  * @return a map with the data type relation added
	  * @throws StorageCommunicationException
	  *                   raise in case of communication failures  
	  */
	public Map<EDataType, String> addDataTypeRelation(
			Map<EDataType, String> dataTypeRelation)
			throws StorageCommunicationException {
		connectRepoACGT();
		try {
			DataTypeGraph dataTypeGraphACGT=repo.retrieveDataTypeGraph(dataTypeRelation.get(EDataType.RelationSource), dataTypeRelation.get(EDataType.RelationTarget), dataTypeRelation.get(EDataType.RelationAttributeName), dataTypeRelation.get(EDataType.RelationType));
			// An existing relation with the same four values is reported as a
			// StorageCommunicationException, not as a duplicate, and nothing is saved.
			if (null==dataTypeGraphACGT){
				dataTypeGraphACGT=new DataTypeGraph();
				fillDataTypeGraphACGT(dataTypeGraphACGT,dataTypeRelation,0);
				DataType source=repo.retrieveDataTypeByUri(dataTypeRelation.get(EDataType.RelationSource));
				// Both ends must already exist as data types. Otherwise the relation is never
				// saved.
				if (source==null)
					throw new StorageCommunicationException("DataType not found: "+dataTypeRelation.get(EDataType.RelationSource));
				DataType target=repo.retrieveDataTypeByUri(dataTypeRelation.get(EDataType.RelationTarget));
				if (target==null)
					throw new StorageCommunicationException("DataType not found: "+dataTypeRelation.get(EDataType.RelationTarget));
				dataTypeGraphACGT.setSource(source);
				dataTypeGraphACGT.setTarget(target);
				repo.saveDataTypeGraph(dataTypeGraphACGT);
			}else
				throw new StorageCommunicationException("Relation Exists");
		} catch (DataTypeException e) {
			throw new StorageCommunicationException("Problems saving: "+dataTypeRelation.get(EDataType.RelationId)+":"+e.getMessage());
		}
		// The generated id is written back into the caller's map, which is also the map returned.
		dataTypeRelation.put(EDataType.RelationId,
				dataTypeRelation.get(EDataType.RelationSource)+";"+
				dataTypeRelation.get(EDataType.RelationType)+";"+
				dataTypeRelation.get(EDataType.RelationAttributeName)+";"+
				dataTypeRelation.get(EDataType.RelationTarget));
		return dataTypeRelation;
	}

	/**
	  * Deletes a data type relation from the data storage repository
	  * 
	  * @param id  identifier of data type relation
	  * @exception StorageCommunicationException
	  *                   raise in case of communication failures
	  * @exception ResourceNotFoundException
	  * 				  raised in case the data type relation does not exist			  
	  */
	public boolean deleteDataTypeRelation(String id)
			throws StorageCommunicationException, ResourceNotFoundException {
		connectRepoACGT();
		DataTypeGraph dataTypeGtemp=null;
		String []relation=id.split(";");
		try {
			dataTypeGtemp=repo.retrieveDataTypeGraph(relation[0], relation[3], relation[2], relation[1]);
			if (dataTypeGtemp!=null)
				repo.deleteDataTypeGraph(dataTypeGtemp);
			else
				throw new ResourceNotFoundException("Resource not found DataType: "+relation[3]);
		} catch (DataTypeException e) {
			throw new StorageCommunicationException("Problems deleting : "+id+":"+e.getMessage());
		}
		return true;
	}

	/**
	  * Deletes a list of data type relations obeying to the given constraints
	  * 
	  * @param constraints a map with ontology constraints
	  * @return the number of data type relations that have been deleted
	  * @exception StorageCommunicationException
	  *                   raise in case of communication failures
	  */
	public int deleteDataTypeRelationsThatVerify(
			Map<EDataType, String> constraints)
			throws StorageCommunicationException {
		connectRepoACGT();
		int deleted=0;
		try {
			// Every stored relation whose type, source and target meet the constraints given is
			// deleted; a key left out matches any.
			for (DataTypeGraph temp:repo.retrieveDataTypeGraphList()){
				if (checkRelationType(constraints,temp)
						&& (!constraints.containsKey(EDataType.RelationSource)||temp.getSource().getUri().equals(constraints.get(EDataType.RelationSource)))
						&& (!constraints.containsKey(EDataType.RelationTarget)||temp.getTarget().getUri().equals(constraints.get(EDataType.RelationTarget)))){
					repo.deleteDataTypeGraph(temp);
					deleted++;
				}
			}
		} catch (DataTypeException e) {
			throw new StorageCommunicationException("Problems deleting Relations: " +e.getMessage());
		}
		return deleted;
	}

	/**
	  * Adds a data type to the data storage repository
	  * 
	  * @param dataType a map with the data type to be added
	  * @return a map with the data type added
	  * @throws StorageCommunicationException
	  *                   raise in case of communication failures  
	  */
	public Map<EDataType, String> addDataType(Map<EDataType, String> dataType)
			throws StorageCommunicationException {
		// A data type needs either its own Id or a configured URIHead to build one from.
		if (!dataType.containsKey(DataTypeAccess.EDataType.Id))
			if (uriHead==null)
				throw new StorageCommunicationException("Needs ID to Register");
		connectRepoACGT();
		DataType dataTypeACGT=new DataType();
		fillDataTypeACGT(dataTypeACGT, dataType, 0);
		try {
			repo.saveDataType(dataTypeACGT);		
		} catch (DataTypeException e) {
			throw new StorageCommunicationException("Problems saving: "+dataTypeACGT.getUri()+":"+e.getMessage());
		}
		// The uri and creation time chosen in fillDataTypeACGT are written back into the caller's
		// map.
		dataType.put(EDataType.Id, dataTypeACGT.getUri());
		dataType.put(EDataType.CreationTime, dataTypeACGT.getCreated().toString());
		return dataType;
	}

	/**
	  * Updates a data type in the data storage repository
	  * 
	  * @param id the identifier of data type
	  * @param changes  a map with the changes to be applied 
	  * @return the number of changes applied
	  * @throws StorageCommunicationException
	  *                   raise in case of communication failures  
	  * @throws ResourceNotFoundException
	  * 				  raised in case the data type does not exist
	  */
	public int updateDataType(String id, Map<EDataType, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException {
		connectRepoACGT();
		DataType dataTypeACGT=null;
		int numberOfChanges=0;
		try {
			dataTypeACGT = repo.retrieveDataTypeByUri(id);
			// An unknown id raises ResourceNotFoundException and nothing is saved.
			if (dataTypeACGT!=null){
				numberOfChanges=fillDataTypeACGT(dataTypeACGT,changes,1);
				repo.saveDataType(dataTypeACGT);
			} else
				throw new ResourceNotFoundException("Resource not found DataType: "+id);
			return numberOfChanges;
		} catch (DataTypeException e) {
			throw new StorageCommunicationException("Problems updating: "+id+":"+e.getMessage());
		}		
	}

	/**
	  * Deletes a list of data types obeying to the given constraints
	  * 
	  * @param constraints a map with ontology constraints
	  * @return the number of data types that have been deleted
	  * @exception StorageCommunicationException
	  *                   raise in case of communication failures
	  */
	public int deleteDataTypesThatVerify(Map<EDataType, String> constraints)
			throws StorageCommunicationException {
		return 0;
	}

	/**
	  * Retrieve a list of data types that verifies all the given constraints
	  * 
	  * @param constraints   a map with the constraints to be applied  
	  * @return a list with all the data types that verify the constraints
	  * @throws StorageCommunicationException
	  *                   raise in case of communication failures
	  */
	public List<Map<EDataType, String>> getDataTypesThatVerify(Map<EDataType, String> constraints)
			throws StorageCommunicationException {
		connectRepoACGT();
		List<Map<EDataType, String>> res= new ArrayList<Map<EDataType, String>>();
		List<DataType> dataTypeList=null;
		try{
			if (constraints.containsKey(EDataType.RelationSource)){
				if (constraints.get(EDataType.RelationSource)==null){
					dataTypeList=repo.retrieveDataTypeRoots();
					for (DataType dataTypetemp:dataTypeList){
						addDataTypeToList(res,dataTypetemp,null);
					}
				} 
			}
			if (constraints.containsKey(DataTypeAccess.EDataType.RelationSource)){
				if (constraints.get(EDataType.RelationSource)!=null){
					for (DataTypeGraph temp:repo.retrieveDataTypeGraphBySource(
							constraints.get(DataTypeAccess.EDataType.RelationSource))){
						if (checkRelationType(constraints,temp)){
							addDataTypeToList(res,temp.getTarget(),temp);
						}
					}
				}
			}	
			if (constraints.containsKey(DataTypeAccess.EDataType.RelationTarget)){
				if (constraints.get(EDataType.RelationTarget)==null){
					dataTypeList=repo.retrieveDataTypeLeavesList();
					for (DataType dataTypetemp:dataTypeList){
						addDataTypeToList(res, dataTypetemp,null);
					}
				} 
			}
			if (constraints.containsKey(DataTypeAccess.EDataType.RelationTarget)){
				if (constraints.get(EDataType.RelationTarget)!=null){
					for (DataTypeGraph graph:repo.retrieveDataTypeGraphByTarget(
							constraints.get(EDataType.RelationTarget))){
						if (checkRelationType(constraints,graph)){
							addDataTypeToList(res, graph.getSource(),graph);	
						}
					}
				} 
			}
			// The Name filter scans every stored data type and matches exactly and
			// case-sensitively. A stored data type with a null name does not match.
			if (constraints.containsKey(DataTypeAccess.EDataType.Name)){
				dataTypeList=repo.retrieveDataTypeList();
				for (DataType dataTypetemp:dataTypeList){
					if (constraints.get(EDataType.Name).equals(dataTypetemp.getName()))
						addDataTypeToList(res, dataTypetemp,null);
				}
			}
			return res;
		} catch (DataTypeException e) {
			throw new StorageCommunicationException("Problems retrieving DataTypes: " +e.getMessage());
		}		
	}
	
	/**
	 * Each repository call takes effect when it is made, so commit and rollback have nothing to
	 * do.
	 */
	public void commit() throws StorageCommunicationException { }
	public void rollback() throws StorageCommunicationException { }
	
	/**
	 * Creates the web service client on first use and reuses it afterwards, so repeated calls from
	 * addDataTypeToList cost only a null check.
	 */
	private void connectRepoACGT() throws StorageCommunicationException{
		if (url==null)
			throw new StorageCommunicationException("url not found");
		if (this.repo==null){
			try {
				// The proxy is used only when both ProxyServer and a non-zero ProxyPort were
				// configured; otherwise the client connects directly.
				if (proxy!=null&&port!=0){
					HttpTransportProperties.ProxyProperties proxyProperties=new HttpTransportProperties.ProxyProperties();
					proxyProperties.setProxyName(proxy);
					proxyProperties.setProxyPort(port);
					proxyProperties.setDomain(proxy);
					Options options = new Options();
					// Proxied calls are forced to HTTP/1.0.
					options.setProperty("__HTTP_PROTOCOL_VERSION__", "HTTP/1.0");
					options.setProperty("PROXY", proxyProperties);
					options.setTo(new EndpointReference(url));
					repo=new DataTypePersistenceWSClient(url, options);
				}else
					repo=new DataTypePersistenceWSClient(url, null);
			} catch (AxisFault e) {
				throw new StorageCommunicationException(e.getMessage());
			}
		}
	}
	
	/**
	 * Builds one row of strings. Mode 0 fills only the data type keys and needs dataType non-null;
	 * mode 1 fills only the relation keys and needs dataTypeGraph non-null; mode 2 fills both into
	 * the same row, since the two key sets do not overlap.
	 */
	private Map<EDataType, String> fillDataType(DataType dataType,DataTypeGraph dataTypeGraph,int mode){
		Map<EDataType, String> row= new HashMap<EDataType, String>();
		if (mode==0||mode==2){
			row.put(EDataType.Id, dataType.getUri());
			row.put(EDataType.Name, dataType.getName());
			// Only primitive type 1 is reported as "true".
			row.put(EDataType.IsPrimitive, dataType.getPrimitiveType()==1?"true":"false");
			row.put(EDataType.CreationTime, dataType.getCreated().toString());
			row.put(EDataType.Description, dataType.getDescription());
			row.put(EDataType.Version, dataType.getVersion());
			row.put(EDataType.VersionChanges, dataType.getVersionChanges());
		}
		if (mode==1||mode==2){
			// The relation id is source uri, relation type, attribute name and target uri joined
			// by ";", the same order addDataTypeRelation builds. For example, "a;EXTENDED;attr;b".
			row.put(EDataType.RelationId, dataTypeGraph.getSource().getUri()+";"+
						dataTypeGraph.getRelationType()+";"+dataTypeGraph.getName()+";"+dataTypeGraph.getTarget().getUri());
			// Turns the stored relation type into the enum spelling, so "EXTENDED" becomes
			// "Extended". An empty relation type would throw here.
			row.put(EDataType.RelationType, dataTypeGraph.getRelationType().toUpperCase().charAt(0)+dataTypeGraph.getRelationType().toLowerCase().substring(1));
			row.put(EDataType.RelationAttributeName, dataTypeGraph.getName());
			row.put(EDataType.RelationDescription, dataTypeGraph.getDescription());
			row.put(EDataType.RelationSource, dataTypeGraph.getSource().getUri());
			row.put(EDataType.RelationTarget, dataTypeGraph.getTarget().getUri());
		}
		return row;
	}
	
	/**
	 * A null graph gives a data type row (mode 0). A null data type with a graph gives a relation
	 * row (mode 1), and both together give a combined row (mode 2).
	 */
	private void addDataTypeToList(List<Map<EDataType, String>> list,DataType dataType,DataTypeGraph dataTypeGraph) throws StorageCommunicationException{
		connectRepoACGT();
		if (dataTypeGraph==null)
			list.add(fillDataType(dataType,null,0));
		else{
			if (dataType==null){
				list.add(fillDataType(null,dataTypeGraph,1));
			}else{
				list.add(fillDataType(dataType,dataTypeGraph,2));
			} 
		}
	}
	
	/**
	 * Mode 0 sets every field for a new data type and always reports 6. Any other mode copies only
	 * the keys present, and counts every key, including ones the switch ignores, such as
	 * CreationTime.
	 */
	private int fillDataTypeACGT(DataType dataTypeACGT,Map<EDataType, String> dataType,int mode){
		int changes=0;
		if (mode!=0){
			Set<EDataType> keys=dataType.keySet();
			for (EDataType key:keys){
				switch (key){
				case Name:
					dataTypeACGT.setName(dataType.get(EDataType.Name));
					break;
				case IsPrimitive:
					// Only "true", ignoring case, gives 1; null or any other text gives 0.
					dataTypeACGT.setPrimitiveType(Boolean.parseBoolean(dataType.get(EDataType.IsPrimitive))?1:0);
					break;
				case Id:
					dataTypeACGT.setUri(dataType.get(EDataType.Id));
					break;
				case Version:
					dataTypeACGT.setVersion(dataType.get(EDataType.Version));
					break;
				case Description:
					dataTypeACGT.setDescription(dataType.get(EDataType.Description));
					break;
				case VersionChanges:
					dataTypeACGT.setVersionChanges(dataType.get(EDataType.VersionChanges));
					break;		
				default:
					break;
				}
				changes++;
			}
		}else{
			dataTypeACGT.setName(dataType.get(EDataType.Name));
			dataTypeACGT.setPrimitiveType(Boolean.parseBoolean(dataType.get(EDataType.IsPrimitive))?1:0);
			if (dataType.containsKey(EDataType.Id)){
				dataTypeACGT.setUri(dataType.get(EDataType.Id));
			}else{
				// Without an Id the uri is uriHead followed by the name, so "ns#" and "Gene" give
				// "ns#Gene". addDataType checks that uriHead is set before this runs.
				dataTypeACGT.setUri(uriHead+dataType.get(EDataType.Name));
			}
			dataTypeACGT.setVersion(dataType.get(EDataType.Version));
			dataTypeACGT.setDescription(dataType.get(EDataType.Description));
			dataTypeACGT.setVersionChanges(dataType.get(EDataType.VersionChanges));
			// The creation time is set only here, when a data type is first added; updates keep
			// the stored one.
			dataTypeACGT.setCreated(new Timestamp(new Date().getTime()));
			changes=6;
		}
		return changes;
	}
	
	/**
	 * Mode 0 sets type, attribute name and description and always reports 3. Any other mode counts
	 * every key present, including RelationSource and RelationTarget, which the switch does not
	 * apply.
	 */
	private int fillDataTypeGraphACGT(DataTypeGraph dataTypeGACGT, Map<EDataType, String> dataTypeG,int mode){
		int changes=0;
		if (mode!=0){ 
			Set<EDataType> keys=dataTypeG.keySet();
			for (EDataType key:keys){
				switch (key){
				case RelationType:
					dataTypeGACGT.setRelationType(dataTypeG.get(EDataType.RelationType));
					break;
				case RelationAttributeName:
					dataTypeGACGT.setName(dataTypeG.get(EDataType.RelationAttributeName));
					break;
				case RelationDescription:
					dataTypeGACGT.setDescription(dataTypeG.get(EDataType.RelationDescription));
					break;
				default:
					break;
				}
				changes++;
			}
		}else{
			dataTypeGACGT.setRelationType(dataTypeG.get(EDataType.RelationType));
			dataTypeGACGT.setName(dataTypeG.get(EDataType.RelationAttributeName));
			dataTypeGACGT.setDescription(dataTypeG.get(EDataType.RelationDescription));
			changes=3;
		}
		return changes;
	}

	/**
	 * Returns true when no RelationType constraint is given. Otherwise the constraint and the
	 * stored type are matched case-insensitively against the enum names, so "Extended" as the
	 * module writes it and "EXTENDED" both match. Any other value gives false, and a RelationType
	 * key mapped to null throws NullPointerException.
	 */
	private boolean checkRelationType(Map<EDataType, String> constraints,
			DataTypeGraph dtg) {
		if (!constraints.containsKey(EDataType.RelationType)){
			return true;
		}else{
			if (constraints.containsKey(EDataType.RelationType)){
				if (constraints.get(EDataType.RelationType).equalsIgnoreCase(EDataTypeRelation.Extended.name())){
					if (dtg.getRelationType().equalsIgnoreCase("EXTENDED"))
						return true;
				}
			}
			if (constraints.containsKey(EDataType.RelationType)){
				if (constraints.get(EDataType.RelationType).equalsIgnoreCase(EDataTypeRelation.Array.name())){
					if (dtg.getRelationType().equalsIgnoreCase("ARRAY"))
						return true;
				}
			}
			if (constraints.containsKey(EDataType.RelationType)){
				if (constraints.get(EDataType.RelationType).equalsIgnoreCase(EDataTypeRelation.Contains.name())){
					if (dtg.getRelationType().equalsIgnoreCase("CONTAINS"))
						return true;
				}
			}
		}
		return false;
	}

}
