/*
 * Checked exception with a message and an optional cause; an ExceptionData payload can be attached
 * after construction.
 */
package org.teldara.dataType.client;

/**
 * Exception mapper 
 */
@SuppressWarnings("serial")
public class DataTypeException extends Exception {
    /**
     * Null until setData runs; package-private, so code in this package can also assign it
     * directly.
     */
    ExceptionData data;

    public ExceptionData getData() {
        return data;
    }

    public void setData(ExceptionData data) {
        this.data = data;
    }

    public DataTypeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataTypeException(String message) {
        super(message);
    }
}
