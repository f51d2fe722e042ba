package com.fenvonor.jiveX.tools.appinfo;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

/**
 * A simple TextPane class, base class of the product info pane.
 */
class StyledTextPane extends JTextPane
{
	public StyledTextPane()
	{
		super();
	}
	
	/**
	 * @param doc
	 */
	public StyledTextPane(StyledDocument doc)
	{
		// Builds the default pane first, then replaces its document with doc.
		this();
		setStyledDocument(doc);
	}
}
