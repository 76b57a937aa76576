/*
 * Holds a service's not-found fault; its payload stays null until setFaultMessage is called, and
 * the no-arg form uses the class name as message.
 */
package org.melravan.api;

public class ResourceNotFoundFault extends Exception {

	private ResourceNotFoundData faultMessage;
	public ResourceNotFoundFault() {
		super("ResourceNotFoundFault");
	}
	public ResourceNotFoundFault(String s) {
		super(s);
	}
	public ResourceNotFoundFault(String s, Throwable ex) {
		super(s, ex);
	}
	public void setFaultMessage(ResourceNotFoundData msg){
		faultMessage = msg;
	}
	public ResourceNotFoundData getFaultMessage(){
		return faultMessage;
	}
}
