package org.globus.exec.utils;

import java.util.ListResourceBundle;

/**
 * Stand-in for the GRAM client's message bundle, which I18n.getI18n loads by this class's name.
 * The GRAM BES provider looks up none of its messages, so it holds none.
 */
public class Resources extends ListResourceBundle {

	protected Object[][] getContents() {
		return new Object[0][];
	}
}
