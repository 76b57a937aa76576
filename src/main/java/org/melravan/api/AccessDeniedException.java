/*
 * Checked exception that can carry its message a second time as AccessDeniedData. The message
 * constructor fills both, while the no-argument constructor leaves the data null until setData is
 * called.
 */
package org.melravan.api;

/**
 * Indicates that access to some target was denied.
 */
public class AccessDeniedException extends Exception{

    private AccessDeniedData m_data;

    public AccessDeniedException(){
    }

    public AccessDeniedException(String message){
        super(message);
        m_data = new AccessDeniedData(message);
    }

    public void setData(AccessDeniedData data){
        m_data = data;
    }

    public AccessDeniedData getData(){
        return m_data;
    }
}
