/*
 * Checked exception with a message and an optional cause, plus an ExceptionData payload attached
 * later through setData.
 */
package org.teldara.tool.client;

/**
 * Exception mapper 
 */
@SuppressWarnings("serial")
public class ToolException extends Exception {
    /**
     * Starts null; being package-private, it is reachable from this package without the accessors.
     */
    ExceptionData data;

    public ExceptionData getData() {
        return data;
    }

    public void setData(ExceptionData data) {
        this.data = data;
    }

    public ToolException(String message, Throwable cause) {
        super(message, cause);
    }

    public ToolException(String message) {
        super(message);
    }
}
