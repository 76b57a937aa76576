/*
 * Checked exception for the data-type service that carries an optional ExceptionData payload
 * alongside the usual message and cause.
 */
package org.teldara.dataType.service;

/***************************************************************************
 * This class contains fault messages for the application
 */
public class DataTypeFault extends java.lang.Exception {

	/**
	 * Null after every constructor; only setFaultMessage assigns it, and getFaultMessage returns
	 * it as stored.
	 */
	private org.teldara.dataType.client.ExceptionData faultMessage;

	public DataTypeFault() {
		super("DataTypeFault");
	}

	public DataTypeFault(java.lang.String s) {
		super(s);
	}

	public DataTypeFault(java.lang.String s, java.lang.Throwable ex) {
		super(s, ex);
	}
	
	public void setFaultMessage(org.teldara.dataType.client.ExceptionData msg) {
		faultMessage = msg;
	}

	public org.teldara.dataType.client.ExceptionData getFaultMessage() {
		return faultMessage;
	}
}
