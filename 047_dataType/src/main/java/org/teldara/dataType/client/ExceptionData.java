package org.teldara.dataType.client;

/**
 * ClassName: ExceptionData 
 **/
public class ExceptionData {

    /**
     * Message text carried by a fault; it stays null until set.
     */
    String text;

    /**
     * Getter for text
     * @return String
     */
    public String getText() {
        return text;
    }

    /**
     * Setter for text
     * @param param text
     */
    public void setText(String param) {
        this.text = param;
    }
}
