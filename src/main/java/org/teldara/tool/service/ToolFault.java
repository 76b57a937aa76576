/*
 * Checked exception for the tool service operations that can carry an ExceptionData payload, set
 * after construction.
 */
package org.teldara.tool.service;



public class ToolFault extends java.lang.Exception{
    
    /**
     * Stays null until setFaultMessage is called.
     */
    private org.teldara.tool.client.ExceptionData faultMessage;

    
        public ToolFault() {
            super("ToolFault");
        }

        public ToolFault(java.lang.String s) {
           super(s);
        }

        public ToolFault(java.lang.String s, java.lang.Throwable ex) {
          super(s, ex);
        }

    
    public void setFaultMessage(org.teldara.tool.client.ExceptionData msg){
       faultMessage = msg;
    }
    
    public org.teldara.tool.client.ExceptionData getFaultMessage(){
       return faultMessage;
    }
}
