package org.melravan.api;

/**
 * Bean for the fault StorageCommunicationFault.
 * 
 */
public class StorageCommunicationFault extends Exception{
    /**
     * Stays null unless setFaultMessage is called; no constructor sets it. ServiceAccessSoap calls
     * getFaultMessage().getData() without a null check, so a thrown fault needs this set.
     */
    private StorageCommunicationData faultMessage;

    /** 
     * Default constructor.
     *
     */
    public StorageCommunicationFault() {
        super("StorageCommunicationFault");
    }
    
    /** 
     * Constructor with message.
     *
     * @param s the message
     */
    public StorageCommunicationFault(String s) {
       super(s);
    }
    
    /** 
     * Constructor with message and throwable component.
     *
     * @param s the message
     * @param ex the parent throwable
     */
    public StorageCommunicationFault(String s, Throwable ex) {
      super(s, ex);
    }
    
    /** 
     * Set the message.
     *
     * @param msg the new message
     */
    public void setFaultMessage(StorageCommunicationData msg){
       faultMessage = msg;
    }
    
    /** 
     * Returns the current message.
     *
     * @return the message
     */
    public StorageCommunicationData getFaultMessage(){
       return faultMessage;
    }
}
