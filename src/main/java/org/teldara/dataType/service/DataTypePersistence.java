/*
 * Declares the remote operations for storing, querying and deleting data types and data-type
 * graphs. Each operation appears twice: a blocking form that returns its result or throws
 * DataTypeFault, and a start-prefixed form that takes a DataTypePersistenceCallbackHandler and
 * returns void. That handler type has a matching receiveResult and receiveError method for each
 * operation. Only the blocking forms declare DataTypeFault, while both forms declare
 * RemoteException.
 */
package org.teldara.dataType.service;

import java.rmi.RemoteException;

/**
 * DataTypePersistence service interface with blocking calls and
 * callback-based start variants.
 */
public interface DataTypePersistence {

	/**
	 * Returns nothing, so a save that completes without an exception is the only sign of success.
	 */
	public void saveDataType(org.teldara.dataType.model.DataType dataType)
			throws RemoteException, org.teldara.dataType.service.DataTypeFault;

	/**
	 * Non-blocking counterpart of saveDataType; its handler's receiveResultsaveDataType takes no
	 * argument because there is no result value.
	 */
	public void startsaveDataType(org.teldara.dataType.model.DataType dataType,
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

	public org.teldara.dataType.model.DataType retrieveDataTypeByUri(
			java.lang.String uri) throws RemoteException,
			org.teldara.dataType.service.DataTypeFault;

	public void startretrieveDataTypeByUri(java.lang.String uri,
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

	/**
	 * Returns a raw List, so element types are not checked at compile time and callers must cast
	 * each element themselves.
	 */
	public java.util.List retrieveDataTypeRoots() throws RemoteException,
			org.teldara.dataType.service.DataTypeFault;

	public void startretrieveDataTypeRoots(
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

	public java.util.List retrieveDataTypeLeavesList() throws RemoteException,
			org.teldara.dataType.service.DataTypeFault;

	public void startretrieveDataTypeLeavesList(
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

	/**
	 * Keyed on a URI string like retrieveDataTypeTargetsList, and likewise returns a raw List.
	 */
	public java.util.List retrieveDataTypeParentsList(java.lang.String uri)
			throws RemoteException,
			org.teldara.dataType.service.DataTypeFault;

	public void startretrieveDataTypeParentsList(java.lang.String uri,
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

	public java.util.List retrieveDataTypeTargetsList(java.lang.String uri)
			throws RemoteException,
			org.teldara.dataType.service.DataTypeFault;

	public void startretrieveDataTypeTargetsList(java.lang.String uri,
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

	public java.util.List retrieveDataTypeList() throws RemoteException,
			org.teldara.dataType.service.DataTypeFault;

	public void startretrieveDataTypeList(
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

	/**
	 * Deletes by URI string, whereas deleteDataTypeGraph takes the whole DataTypeGraph object.
	 */
	public void deleteDataType(java.lang.String uri) throws RemoteException,
			org.teldara.dataType.service.DataTypeFault;

	public void startdeleteDataType(java.lang.String uri,
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

	public void saveDataTypeGraph(
			org.teldara.dataType.model.DataTypeGraph dataTypeGraph)
			throws RemoteException, org.teldara.dataType.service.DataTypeFault;

	public void startsaveDataTypeGraph(
			org.teldara.dataType.model.DataTypeGraph dataTypeGraph,
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

	/**
	 * Selects one DataTypeGraph from four string arguments, while the BySource and ByTarget
	 * variants below filter on a single end and return a raw List.
	 */
	public org.teldara.dataType.model.DataTypeGraph retrieveDataTypeGraph(
			java.lang.String sourceUri, java.lang.String targetUri,
			java.lang.String userUri, java.lang.String datatype)
			throws RemoteException,
			org.teldara.dataType.service.DataTypeFault;

	/**
	 * Callback form of retrieveDataTypeGraph takes the same four strings plus the handler, whose
	 * receiveResultretrieveDataTypeGraph takes a DataTypeGraph.
	 */
	public void startretrieveDataTypeGraph(java.lang.String sourceUri,
			java.lang.String targetUri, java.lang.String userUri,
			java.lang.String datatype,
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

	public java.util.List retrieveDataTypeGraphBySource(
			java.lang.String sourceUri) throws RemoteException,
			org.teldara.dataType.service.DataTypeFault;

	public void startretrieveDataTypeGraphBySource(
			java.lang.String sourceUri,
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

	public java.util.List retrieveDataTypeGraphByTarget(
			java.lang.String targetUri) throws RemoteException,
			org.teldara.dataType.service.DataTypeFault;

	public void startretrieveDataTypeGraphByTarget(
			java.lang.String targetUri,
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

	public java.util.List retrieveDataTypeGraphList() throws RemoteException,
			org.teldara.dataType.service.DataTypeFault;

	public void startretrieveDataTypeGraphList(
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

	/**
	 * Deletes by DataTypeGraph object rather than by URI, so the caller needs the graph itself,
	 * for example one returned by retrieveDataTypeGraph.
	 */
	public void deleteDataTypeGraph(
			org.teldara.dataType.model.DataTypeGraph dataTypeGraph)
			throws RemoteException, org.teldara.dataType.service.DataTypeFault;

	/**
	 * Its handler pair is receiveResultdeleteDataTypeGraph with no argument and
	 * receiveErrordeleteDataTypeGraph taking the exception.
	 */
	public void startdeleteDataTypeGraph(
			org.teldara.dataType.model.DataTypeGraph dataTypeGraph,
			org.teldara.dataType.service.DataTypePersistenceCallbackHandler callback)
			throws RemoteException;

}
