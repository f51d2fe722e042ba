package com.fenvonor.tools.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document ,document model for JTextComponents, which filters allowed characters..
 */
public class FilteredDocument extends PlainDocument 
{
	/*
	 * Pre-defined character sets
	 */
	public static final String LETTERS_AND_STAR		= "ABCDEFGHIJKLMNOPQRSTUVWXYZ*";
	public static final String DIGITS				= "0123456789";
	public static final String DECIMAL				= "0123456789.,";
	public static final String SIGNED_DECIMAL		= "0123456789.,-";
	public static final String ALL_TEXT				= DECIMAL + "-" + LETTERS_AND_STAR + "abcdefghijklmnopqrstuvwxyz \u00e4\u00f6\u00fc\u00df\u00c4\u00d6\u00dc/()!+%@:;_&#^~,<>?";

	/**
	 * String object holding allowed chars to insert into textcomponent using this document model as document.
	 */
	private String allowedChars;

	/**
	 * Max number of characters allowed in the document.
	 */
	private int maxLength = 99999;

	/**
	 * If set to true, all chars are converted to UPPERCASE
	 */
	private boolean upperCase = false;

	public FilteredDocument( String allowedChars, int len )
	{
		maxLength = len;
		this.allowedChars = allowedChars;
	}

	public FilteredDocument( String allowedChars, boolean upperCase, int len )
	{
		maxLength = len;
		this.allowedChars = allowedChars;
		this.upperCase = upperCase;
	}

	/**
	 * changes allowed characters.
	 */
	public void setAllowedChars( String allowedChars )
	{
		if( allowedChars.equals( this.allowedChars ))
		{
			return;
		}

		this.allowedChars = allowedChars;
		try
		{
			// Existing text is cleared because it may not fit the new set. An equal set keeps it.
			remove( 0, getLength() );
		}
		catch( javax.swing.text.BadLocationException bdle )
		{
		}
	}

	/**
	 * Override to filter characters.
	 */
	@Override
	public void insertString( int offset, String str, AttributeSet set ) throws BadLocationException
	{
		if( str == null )
		{
			return;
		}

		// Uppercasing comes before the check, so lowercase typing passes a capitals-only set.
		if( upperCase )
		{
			str = str.toUpperCase();
		}

		// An insert is all or nothing: one character outside allowedChars drops the whole string
		// silently.
		char[] cBuf = str.toCharArray();
		boolean okay = true;

		/*
		 *  check if all characters in string are valid
		 */
		for( int i=0; i<cBuf.length; i++ )
		{
			if( allowedChars.indexOf( cBuf[i] ) < 0 )
			{
				okay = false;
			}
		}

		int dotcount = 0;

		/*
		 * if decimal input only allowed, convert comma to dot
		 */
		if(( allowedChars == DECIMAL ) || ( allowedChars == SIGNED_DECIMAL ))
		{

			// The == test matches only the DECIMAL and SIGNED_DECIMAL constants themselves, not
			// equal strings. Only then are commas turned into dots.
			for( int i=0; i<cBuf.length; i++ )
			{
				if( cBuf[i] == ',' )
				{
					cBuf[i] = '.';
				}
			}

			// A dot already in the text counts once, so a second dot is refused wherever it is
			// typed.
			if( getText( 0, getLength() ).indexOf( '.' ) >= 0 )
			{
				dotcount++;
			}

			/*
			 * count dots in string to validate
			 */
			for( int i=0; i<cBuf.length; i++ )
			{

				if( cBuf[i] == '.' )
				{
					dotcount++;
				}

			}

		}

		/*
		 * invalid if more than one dot
		 */
		if( dotcount > 1 )
		{
			okay = false;
		}

		/*
		 * additional check for decimal input only: minus allowed at offset 0 only
		 */
		if( allowedChars.equals( SIGNED_DECIMAL ))
		{
			for( int i=0; i<cBuf.length; i++ )
			{
				// A minus passes only as the first character of an insert at offset 0.
				if(( cBuf[i] == '-' ) && (( i != 0 ) || ( offset != 0 )))
				{
					okay = false;
				}
			}
			// Nothing may go before a minus already leading the text.
			if(( offset == 0 ) && ( cBuf.length > 0 ) && ( getLength() > 0 ) && ( getText( 0, 1 ).charAt( 0 ) == '-' ))
			{
				okay = false;
			}
		}

		/*
		 * insert string if okay and maxLen not exceeded
		 */
		if( okay && ( getLength() + cBuf.length <= maxLength ))
		{
			super.insertString( offset, new String( cBuf ), set );
		}
	}
}
