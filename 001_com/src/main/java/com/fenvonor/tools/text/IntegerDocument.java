package com.fenvonor.tools.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Accepts an insert only if the resulting text parses as an int. Otherwise it beeps and drops it.
 */
public class IntegerDocument extends PlainDocument
{
	private int			maxLength;
	private boolean		allowNegative;

	/**
	 * Constructor.
	 */
	public IntegerDocument( boolean allowNegative)
	{
		this( Integer.MAX_VALUE, allowNegative );
	}

   public IntegerDocument()
   {
      this( Integer.MAX_VALUE );
   }

	/**
	 * Constructor.
	 */
	public IntegerDocument( int maxLength )
	{
		this( maxLength, true );
	}

   /**
	 * Constructor.
	 */
	public IntegerDocument( int maxLength, boolean allowNegative )
	{
		this.maxLength = maxLength;
		this.allowNegative = allowNegative;
	}

	/**
	 * Inserts string, if it is a valid int value.
	 */
	@Override
	public void insertString( int offset, String str, AttributeSet attr ) throws BadLocationException
	{
		// Checks the offset and the resulting length.
		if( offset >= maxLength || ( str != null && str.length() > maxLength - getLength() ))
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		try
		{
			StringBuffer buf = new StringBuffer();
			buf.append( getText( 0, getLength() ));
			buf.insert( offset, str );

			if( buf.toString().startsWith( "-" ) && !allowNegative )
			{
				Toolkit.getDefaultToolkit().beep();
				return;
			}

			/*
			* If negative allowed, string "-" is allowed, too.
			* Otherwise only insert string if buffer is valid integer
			*/
			if( !( allowNegative && buf.toString().equals( "-" )))
			{
				// The parsed value is discarded. A NumberFormatException, including one for values
				// outside int range, rejects the insert.
				Integer.valueOf( buf.toString() );
			}
		}
		catch( Exception e )
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		super.insertString( offset, str, attr );
	}

	/**
	 * Returns integer value of content.
	 */
	public int getIntValue()
	{
		try
		{
			// Empty text or a lone "-" gives 0.
			return Integer.valueOf( getText( 0, getLength() ));
		}
		catch( Exception e )
		{
			return 0;
		}
	}

}
