/*
 * Accepts an edit only when the whole resulting text still parses as one whole number within
 * minimum..maximum, is not negative when negatives are off, and fits in maxDigits characters.
 * insertString builds the would-be text, parses it with Long.valueOf or with the optional
 * NumberFormat, and signals any rejection by throwing BadLocationException instead of inserting.
 * Only insertions are checked; removals pass through PlainDocument untouched.
 */
package com.fenvonor.tools.text;

import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/*
 * <code>RangeNumberDocument</code> is a docuemnt model to be used for editing int, long, from min.. max.
 *
 * Input can be restricted by 
 * -no of digits of the number
 * -min..max range
 */
public class RangeNumberDocument extends PlainDocument
{
	private static final long serialVersionUID = 3138519231077289542L;

	private final int maxDigits;
	private final boolean allowNegative;
	private final long maximum;
	private final long minimum;
	private final NumberFormat numberFormat;

	public RangeNumberDocument( final boolean allowNegative )
	{
		// 11 characters hold the longest int text, "-2147483648".
		this( Integer.MAX_VALUE, Integer.MIN_VALUE, 11, allowNegative, null );
	}

	public RangeNumberDocument( final long maximum, final long minimum )
	{
		// maxDigits -1 turns the length check off, leaving only the range checks.
		this( maximum, minimum, -1, true, null );
	}
	
	public RangeNumberDocument( final int maxDigits, final boolean allowNegative )
	{
		this( Integer.MAX_VALUE, Integer.MIN_VALUE, maxDigits, allowNegative, null );
	}
	
	public RangeNumberDocument( final long maximum, final long minimum, final int maxDigits, final boolean allowNegative, final NumberFormat numberFormat )
	{
		super();
		
		this.maximum = maximum;
		this.minimum = minimum;
		this.maxDigits = maxDigits;
		this.allowNegative = allowNegative;
		this.numberFormat = numberFormat;
	}
	
	@Override
	public void insertString( final int offset, final String str, final AttributeSet attr ) throws BadLocationException
	{
		final int length = getLength();
		// The candidate is the current content with str spliced in at offset, so the checks judge
		// the result, not the fragment. A lone "-" does not parse, so typing a minus into an empty
		// field is refused, while pasting "-5" in one go passes.
		String newValue = getText( 0, offset ) + str + getText( offset, length-offset );
		long newNumber = 0;
		if ( numberFormat == null )
		{
			try
			{
				newNumber = Long.valueOf( newValue );
			}
			catch ( final Exception e )
			{
				throw new BadLocationException( str, offset );
			}
		}
		else
		{
			try
			{
				ParsePosition pos = new ParsePosition( 0 );
				Number n = numberFormat.parse( newValue, pos );
				// parse may stop early, so the index must reach the end: "12a" parses to 12 with
				// index 2 of 3 and is refused.
				if ( n == null || pos.getIndex() != newValue.length() )
				{
					throw new BadLocationException( str, offset );
				}
				// longValue drops any fraction, so with a decimal format "1.5" is range-checked as
				// 1.
				newNumber = n.longValue();
			}
			catch ( Exception e )
			{
				throw new BadLocationException( str, offset );
			}
		}

		if( newNumber > maximum )
		{
			throw new BadLocationException( str, offset );
		}
		if( newNumber < minimum )
		{
			throw new BadLocationException( str, offset );
		}
		if ( !allowNegative && newNumber < 0 )
		{
			throw new BadLocationException( str, offset );
		}

		// The count covers every character of the text, sign and format characters included.
		if( ( maxDigits != -1 ) && ( newValue.length() > maxDigits ) )
		{
			throw new BadLocationException( str, offset );
		}
		super.insertString( offset, str, attr );
	}
}
