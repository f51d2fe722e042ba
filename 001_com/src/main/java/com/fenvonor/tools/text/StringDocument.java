package com.fenvonor.tools.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document model for text components which works with strings directly.
 */
public class StringDocument extends PlainDocument
{

	/**
	 * Returns contents of document as string.
	 */
	public String getContents()
	{
		try
		{
			// Any failure yields "".
			return getText( 0, getLength() );
		}
		catch( BadLocationException ble )
		{
			//BUGCHECK - silence
		}

		return "";
	}

	/**
	 * Sets content of document.
	 */
	public void setContents( String contents )
	{
		try
		{
			// Replaces the content with a remove and then an insert, so listeners see two events.
			remove( 0, getLength() );
			insertString( 0, contents, null );
		}
		catch( BadLocationException ble )
		{
			//BUGCHECK left empty
		}
	}

}
