/*
 * A JTextPane built either empty or around a given styled document.
 */
package com.fenvonor.jiveX.tools.appinfo;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

/**
 * <code>StyledTextPane</code>
 */
class StyledTextPane extends JTextPane {

	public StyledTextPane() {
		super();
	}

	public StyledTextPane( final StyledDocument doc) {
		this();
		setStyledDocument( doc);
	}

}
