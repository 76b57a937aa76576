package org.teldara.tool.client;

/**
 * Carries one text value, read and written as the root tool element.
 */
public class ExceptionData {

	String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
