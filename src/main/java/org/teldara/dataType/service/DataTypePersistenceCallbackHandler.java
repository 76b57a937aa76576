package org.teldara.dataType.service;

/**
 * DataTypePersistenceCallbackHandler Callback class, Users can extend this
 * class and implement their own receiveResult and receiveError methods.
 */
public abstract class DataTypePersistenceCallbackHandler {

	/**
	 * Protected so subclasses can read it directly. The reference is stored as given without any
	 * check, and it is null when the no-argument constructor is used.
	 */
	protected Object clientData;

	/**
	 * User can pass in any object that needs to be accessed once the
	 * call is finished and appropriate method of this
	 * CallBack is called.
	 * 
	 * @param clientData
	 *            Object mechanism by which the user can pass in user data that
	 *            will be available at the time this callback is called.
	 */
	public DataTypePersistenceCallbackHandler(Object clientData) {
		this.clientData = clientData;
	}

	/**
	 * Please use this constructor if you don't want to set any clientData
	 */
	public DataTypePersistenceCallbackHandler() {
		this.clientData = null;
	}

	/**
	 * Get the client data
	 */

	public Object getClientData() {
		return clientData;
	}

	/**
	 * Every receive method is an empty default, so a subclass overrides only the operations it
	 * starts. An error method that is not overridden ignores its exception. Operations without a
	 * return value get a no-argument receiveResult, since there is no value to pass.
	 */
	public void receiveResultsaveDataType() {
	}

	public void receiveErrorsaveDataType(java.lang.Exception e) {
	}

	public void receiveResultretrieveDataTypeByUri(
			org.teldara.dataType.model.DataType result) {
	}

	public void receiveErrorretrieveDataTypeByUri(java.lang.Exception e) {
	}

	public void receiveResultretrieveDataTypeRoots(java.util.List result) {
	}

	public void receiveErrorretrieveDataTypeRoots(java.lang.Exception e) {
	}

	public void receiveResultretrieveDataTypeLeavesList(java.util.List result) {
	}

	public void receiveErrorretrieveDataTypeLeavesList(java.lang.Exception e) {
	}

	public void receiveResultretrieveDataTypeParentsList(java.util.List result) {
	}

	public void receiveErrorretrieveDataTypeParentsList(java.lang.Exception e) {
	}

	public void receiveResultretrieveDataTypeTargetsList(java.util.List result) {
	}

	public void receiveErrorretrieveDataTypeTargetsList(java.lang.Exception e) {
	}

	public void receiveResultretrieveDataTypeList(java.util.List result) {
	}

	public void receiveErrorretrieveDataTypeList(java.lang.Exception e) {
	}

	public void receiveResultdeleteDataType() {
	}

	public void receiveErrordeleteDataType(java.lang.Exception e) {
	}

	public void receiveResultsaveDataTypeGraph() {
	}

	public void receiveErrorsaveDataTypeGraph(java.lang.Exception e) {
	}

	public void receiveResultretrieveDataTypeGraph(
			org.teldara.dataType.model.DataTypeGraph result) {
	}

	public void receiveErrorretrieveDataTypeGraph(java.lang.Exception e) {
	}

	public void receiveResultretrieveDataTypeGraphBySource(
			java.util.List result) {
	}

	public void receiveErrorretrieveDataTypeGraphBySource(
			java.lang.Exception e) {
	}

	public void receiveResultretrieveDataTypeGraphByTarget(
			java.util.List result) {
	}

	public void receiveErrorretrieveDataTypeGraphByTarget(
			java.lang.Exception e) {
	}

	public void receiveResultretrieveDataTypeGraphList(java.util.List result) {
	}

	public void receiveErrorretrieveDataTypeGraphList(java.lang.Exception e) {
	}

	public void receiveResultdeleteDataTypeGraph() {
	}

	public void receiveErrordeleteDataTypeGraph(java.lang.Exception e) {
	}

}
