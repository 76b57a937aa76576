package org.melravan.api;

/**
 * Bean for the exception StorageCommunicationException.
 * 
 */
public class StorageCommunicationException extends Exception{
	
	 
	/** 
	 * Default constructor.
	 *
	 */
	public StorageCommunicationException() {
	}

	/** 
	 * Constructor with message.
	 *
	 */
	public StorageCommunicationException(String message) {
		super(message);
		// The message is stored both as the exception message and as data. A later setData
		// replaces only the data; getMessage keeps the original text.
		m_data=new StorageCommunicationData(message);
	}
	private StorageCommunicationData m_data;
	/** 
	 * Set the message.
	 *
	 * @param data the new message
	 */
	public void setData(StorageCommunicationData data) {
		m_data = data;
	}

	/** 
	 * Returns the current message.
	 *
	 * @return the message
	 */
	public StorageCommunicationData getData() {
		return m_data;
	}

}
