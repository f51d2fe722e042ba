/*
 * Read-only, word-wrapped text block: a JTextArea built from a string or an existing Document that
 * fills this component through a one-cell grid layout.
 */
package com.fenvonor.jiveX.installer;

import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.text.Document;

public class InfoTextView extends JComponent
{
	JTextArea ta;

	public InfoTextView(final String text)
	{
		ta = new JTextArea(text);
		initTextArea(ta);
	}

	public InfoTextView()
	{
		this("");
	}

	public InfoTextView(final Document document)
	{
		ta = new JTextArea(document);
		initTextArea(ta);
	}

	/**
	 * A null background, foreground and font make the area inherit them from this component, so it
	 * looks like plain label text.
	 */
	private void initTextArea(final JTextArea ta)
	{
		ta.setEditable(false);
		ta.setBackground(null);
		ta.setForeground(null);
		ta.setFont(null);

		// fancy stuff
		ta.setAutoscrolls(true);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);

		setLayout(new CezanneGridLayout(1, 1));
		add(ta);
	}

	public void setText(final String text)
	{
		// A null text becomes an empty string.
		ta.setText(text == null ? "" : text);
	}

	public String getText()
	{
		return ta.getText();
	}
}
