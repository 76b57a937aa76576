/*
 * Declares the operations for saving, looking up, listing and deleting data types keyed by URI,
 * and the graph entries that link a source to a target under a relation name and type. Every
 * method reports failure as a DataTypeException, so callers handle one checked type whatever the
 * backend.
 */
package org.teldara.dataType.client;

import java.util.List;

import org.teldara.dataType.model.DataType;
import org.teldara.dataType.model.DataTypeGraph;

public interface DataTypePersistence
{
	public void saveDataType(DataType dataType) 
		throws DataTypeException;
	
	public DataType retrieveDataTypeByUri(java.lang.String uri) 
		throws DataTypeException;

	public List<DataType> retrieveDataTypeRoots() 
		throws DataTypeException;
	
	public List<DataType> retrieveDataTypeLeavesList()
		throws DataTypeException;
	
	public List<DataType> retrieveDataTypeParentsList(String uri) 
		throws DataTypeException;
	
	public List<DataType> retrieveDataTypeTargetsList(String uri)
		throws DataTypeException;
	
	public List<DataType> retrieveDataTypeList()
		throws DataTypeException;
		
	public void deleteDataType(String uri)
		throws DataTypeException;
	
	
   public void saveDataTypeGraph(DataTypeGraph dataTypeGraph) 
   		throws DataTypeException;

   /**
    * Looks up one graph entry by all four strings together: source, target, relation name and
    * relation type.
    */
   public DataTypeGraph retrieveDataTypeGraph(String source, String target, String relationName, String relationType) 
   		throws DataTypeException;

   public List<DataTypeGraph> retrieveDataTypeGraphBySource(String source) 
		throws DataTypeException;

   public List<DataTypeGraph> retrieveDataTypeGraphByTarget(String target) 
		throws DataTypeException;	
   
   public List<DataTypeGraph> retrieveDataTypeGraphList()
		throws DataTypeException;
   
   public void deleteDataTypeGraph(DataTypeGraph dataTypeGraph)
   	throws DataTypeException;

}
