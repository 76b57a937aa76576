package org.teldara.functionalCategory.client;

/**
 * WS Server Exception mappings
 */
public class ExceptionData {
    /**
     * Fault message text carried by the exception payload; null until setText is called.
     */
    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
