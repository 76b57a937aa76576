/*
 * Reports a missing resource to API callers; the message constructor also stores the text as
 * ResourceNotFoundData, while the no-arg form leaves getData null.
 */
package org.melravan.api;

public class ResourceNotFoundException extends Exception {
	private ResourceNotFoundData m_data;

	public ResourceNotFoundException(){}

	public ResourceNotFoundException(String message){
		super(message);
		m_data = new ResourceNotFoundData(message);
	}

	public void setData(ResourceNotFoundData errorData){
		m_data = errorData;
	}

	public ResourceNotFoundData getData(){return m_data;}

}
