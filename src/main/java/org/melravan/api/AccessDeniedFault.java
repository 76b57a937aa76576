/*
 * Checked exception for an access-denied fault reported by the storage service, with the fault's
 * AccessDeniedData held apart from the exception message. None of the constructors set that data,
 * so getFaultMessage returns null until setFaultMessage is called.
 */
package org.melravan.api;

public class AccessDeniedFault extends Exception {
    private AccessDeniedData faultMessage;

    public AccessDeniedFault() {
        super("AccessDeniedFault");
    }

    public AccessDeniedFault(String s) {
        super(s);
    }

    public AccessDeniedFault(String s, Throwable ex) {
        super(s, ex);
    }

    public void setFaultMessage(AccessDeniedData msg){
        faultMessage = msg;
    }

    public AccessDeniedData getFaultMessage(){
        return faultMessage;
    }
}
