package com.fenvonor.tools.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain text document that can be used as a text model: its whole text is read and replaced at once.
 */
public class PlainTextDocument extends PlainDocument
{
	private static final long serialVersionUID = 1L;

	/**
	 * @return the whole text of the document
	 */
	public String getText()
	{
		try
		{
			return getText(0, getLength());
		}
		catch (BadLocationException e)
		{
			// 0..getLength() is always inside the document
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Replaces the whole text of the document.
	 *
	 * @param text the new text, null for an empty document
	 */
	public void setText(String text)
	{
		try
		{
			replace(0, getLength(), text == null ? "" : text, null);
		}
		catch (BadLocationException e)
		{
			// 0..getLength() is always inside the document
			throw new IllegalStateException(e);
		}
	}
}
