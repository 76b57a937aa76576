/*
 * Implements the persistence contract over a web service by forwarding each call to the one
 * DataTypePersistenceStub built in the constructor. Every method passes its arguments and the
 * stub's return value straight through. Each method turns both RemoteException and DataTypeFault
 * into a DataTypeException that carries an operation message and the original exception as its
 * cause. All calls share the stub and its options, so a change to the stub's service client
 * affects every later call.
 */
package org.teldara.dataType.client;

import java.rmi.RemoteException;
import java.util.List;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.teldara.dataType.model.DataType;
import org.teldara.dataType.model.DataTypeGraph;
import org.teldara.dataType.service.DataTypeFault;
import org.teldara.dataType.service.DataTypePersistenceStub;

public class DataTypePersistenceWSClient 
	implements DataTypePersistence
{
	/**
	 * Package-private and created once per client; every operation below goes through it.
	 */
	DataTypePersistenceStub stub;
	
	/**
	 * Builds the stub for serviceUri; an AxisFault from creating the stub propagates unwrapped,
	 * unlike the DataTypeException thrown by the operations.
	 */
	public DataTypePersistenceWSClient(String serviceUri, Options options)
		throws AxisFault
	{
		stub = new DataTypePersistenceStub(serviceUri);
		
		// A null options keeps the stub's own service client options; a non-null one is set on the
		// stub's service client in place of its current options.
		if (options != null)
			stub._getServiceClient().setOptions(options);
	}
	
	public void saveDataType(DataType dataType) 
		throws DataTypeException
	{
	    try
	    { 
	         // Transport failures arrive as RemoteException and service-side faults as
	         // DataTypeFault; both branches wrap with the same message, so only the cause tells
	         // them apart.
	         stub.saveDataType(dataType);
	         
	    } catch (RemoteException e) {
	       throw new DataTypeException("save DataType error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("save DataType error", e);
	    }
	}
	
	public DataType retrieveDataTypeByUri(java.lang.String uri) 
		throws DataTypeException
		{

		try
	    { 
	        // The result is returned as the stub gives it, with no null check or copy here.
	        return stub.retrieveDataTypeByUri(uri);
	         
	    } catch (RemoteException e) {
	       throw new DataTypeException("retrieve DataTypeByUri error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("retrieve DataTypeByUri error", e);
	    }
 }

	public List<DataType> retrieveDataTypeRoots() 
		throws DataTypeException
	{
		try
	    { 
	        return stub.retrieveDataTypeRoots();
	        
	    } catch (RemoteException e) {
	       throw new DataTypeException("retrieve DataTypeRoots error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("retrieve DataTypeRoots error", e);
	    }
	}
	
	public List<DataType> retrieveDataTypeLeavesList()
		throws DataTypeException
	{
		try
	    { 
	        return stub.retrieveDataTypeLeavesList();
	        
	    } catch (RemoteException e) {
	       throw new DataTypeException("retrieve DataTypeLeaves error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("retrieve DataTypeLeaves error", e);
	    }
	}
	
	public List<DataType> retrieveDataTypeParentsList(String uri) 
		throws DataTypeException
	{
		try
	    { 
	        // uri is forwarded unchanged, with no null or empty check here.
	        return stub.retrieveDataTypeParentsList(uri);
	        
	    } catch (RemoteException e) {
	       throw new DataTypeException("retrieve DataTypeParents error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("retrieve DataTypeParents error", e);
	    }
	}
		
	public List<DataType> retrieveDataTypeTargetsList(String uri)
		throws DataTypeException
	{
		try
	    { 
	        return stub.retrieveDataTypeTargetsList(uri);
	        
	    } catch (RemoteException e) {
	       throw new DataTypeException("retrieve DataTypeTargets error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("retrieve DataTypeTargets error", e);
	    }
	}
	
	public List<DataType> retrieveDataTypeList()
		throws DataTypeException
	{
		try
	    { 
	        return stub.retrieveDataTypeList();
	        
	    } catch (RemoteException e) {
	       throw new DataTypeException("retrieve DataTypeList error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("retrieve DataTypeList error", e);
	    }
	}
	
	public void deleteDataType(String uri)
		throws DataTypeException
	{
		try
	    { 
	         stub.deleteDataType(uri);
	         
	    } catch (RemoteException e) {
	       throw new DataTypeException("delete DataType error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("delete DataType error", e);
	    }
	}
		
   public void saveDataTypeGraph(DataTypeGraph dataTypeGraph) 
   		throws DataTypeException
   		{
	    try
	    { 
	         stub.saveDataTypeGraph(dataTypeGraph);
	         
	    } catch (RemoteException e) {
	       throw new DataTypeException("save DataTypeGraph error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("save DataTypeGraph error", e);
	    }
   		}

   public DataTypeGraph retrieveDataTypeGraph(String source, String target, String relationName, String relationType) 
   		throws DataTypeException
   		{
		try
	    { 
	        // The four arguments go to the stub in the order the interface declares them; swapping
	        // source and target would look up a different entry.
	        return stub.retrieveDataTypeGraph(source, target, relationName, relationType);
	        
	    } catch (RemoteException e) {
	       throw new DataTypeException("retrieve DataTypeGraph error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("retrieve DataTypeGraph error", e);
	    }
   		}

	public java.util.List<DataTypeGraph> retrieveDataTypeGraphBySource(java.lang.String source)
		throws DataTypeException
	{
		try
	    { 
	        return stub.retrieveDataTypeGraphBySource(source);
	        
	    } catch (RemoteException e) {
	       // This message is shared with retrieveDataTypeGraph and the by-target and full-list
	       // lookups, so only the cause or stack trace shows which call failed.
	       throw new DataTypeException("retrieve DataTypeGraph error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("retrieve DataTypeGraph error", e);
	    }
	}

	public java.util.List<DataTypeGraph> retrieveDataTypeGraphByTarget(java.lang.String target)
		throws DataTypeException
	{
		try
	    { 
	        return stub.retrieveDataTypeGraphByTarget(target);
	        
	    } catch (RemoteException e) {
	       throw new DataTypeException("retrieve DataTypeGraph error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("retrieve DataTypeGraph error", e);
	    }
	}

	public java.util.List<DataTypeGraph> retrieveDataTypeGraphList()
		throws DataTypeException
	{
		try
	    { 
	        // Returns every graph entry the stub sends back, as one list.
	        return stub.retrieveDataTypeGraphList();
	        
	    } catch (RemoteException e) {
	       throw new DataTypeException("retrieve DataTypeGraph error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("retrieve DataTypeGraph error", e);
	    }
	}

	public void deleteDataTypeGraph(DataTypeGraph dataTypeGraph)
		throws DataTypeException
	{
		try
	    { 
	         // Takes the whole graph object rather than its four key strings, unlike
	         // retrieveDataTypeGraph, and passes it to the stub unchanged.
	         stub.deleteDataTypeGraph(dataTypeGraph);
	    } catch (RemoteException e) {
	       throw new DataTypeException("delete DataTypeGraph error", e);
	    } catch (DataTypeFault e) {
	       throw new DataTypeException("delete DataTypeGraph error", e);
	    }
	}
}
