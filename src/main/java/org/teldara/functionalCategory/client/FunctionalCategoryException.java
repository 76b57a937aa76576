/*
 * Checked exception returned by the client wrapper for every failed remote call, carrying the
 * original failure as its cause and an optional fault payload.
 */
package org.teldara.functionalCategory.client;

/**
 * Exception mapper 
 */
@SuppressWarnings("serial")
public class FunctionalCategoryException extends Exception {
    /**
     * Optional fault payload, separate from the message and cause, filled only through the setter.
     */
    ExceptionData data;

    public ExceptionData getData() {
        return data;
    }

    public void setData(ExceptionData data) {
        this.data = data;
    }

    public FunctionalCategoryException(String message, Throwable cause) {
        super(message, cause);
    }

    public FunctionalCategoryException(String message) {
        super(message);
    }
}
