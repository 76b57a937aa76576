/*
 * Checked exception for functional category operations, carrying an optional ExceptionData payload
 * that stays null until setFaultMessage; the no-argument form uses the class name as message.
 */
package org.teldara.functionalCategory.service;

import org.teldara.functionalCategory.client.ExceptionData;

public class FunctionalCategoryFault extends java.lang.Exception{
    
    private ExceptionData faultMessage;

    public FunctionalCategoryFault() {
        super("FunctionalCategoryFault");
    }

    public FunctionalCategoryFault(String s) {
        super(s);
    }

    public FunctionalCategoryFault(String s, Throwable ex) {
        super(s, ex);
    }

    public void setFaultMessage(ExceptionData msg){
       faultMessage = msg;
    }

    public ExceptionData getFaultMessage() {
        return faultMessage;
    }
}
