/*
 * Caps a Swing plain-text document at a fixed number of characters: each insertion that would push
 * the length past limit is refused with a beep, unless setLimitEnabled(false) has switched the
 * check off.
 */
package com.fenvonor.tools.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LengthLimitDocument extends PlainDocument
{
	protected final int limit;
	protected boolean limitEnabled;
	
	public LengthLimitDocument(final int limit)
	{
		super();
		
		this.limit = limit;
		this.limitEnabled = true;
	}
	
	@Override
	public void insertString( final int offset, final String str, final AttributeSet attributeSet )
		throws BadLocationException
	{
		if( str == null )
		{
			return;
		}

		// Reaching the limit exactly is still accepted: with limit 5 and length 3, inserting 2
		// characters gives 5 and passes.
		if( this.limitEnabled == true && ( this.getLength() + str.length() > limit ) )
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		
		super.insertString( offset, str, attributeSet );
	}
	
	public void setLimitEnabled( final boolean enabled )
	{
		this.limitEnabled = enabled;
	}
}
