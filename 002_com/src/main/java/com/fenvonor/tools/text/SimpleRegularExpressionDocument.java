package com.fenvonor.tools.text;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document that takes only changes after which its whole text still matches a regular expression, e.g.
 * "[a-zA-Z\s]*" for letters and blanks. Rejected changes leave the text as it was and beep.
 */
public class SimpleRegularExpressionDocument extends PlainDocument
{
	private static final long serialVersionUID = 1L;

	private final Pattern pattern;

	/**
	 * @param regEx the regular expression the whole text has to match
	 */
	public SimpleRegularExpressionDocument(String regEx)
	{
		this.pattern = Pattern.compile(regEx);
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		if (str == null)
		{
			return;
		}
		String current = getText(0, getLength());
		String result = current.substring(0, offs) + str + current.substring(offs);
		if (this.pattern.matcher(result).matches())
		{
			super.insertString(offs, str, a);
		}
		else
		{
			java.awt.Toolkit.getDefaultToolkit().beep();
		}
	}

	@Override
	public void remove(int offs, int len) throws BadLocationException
	{
		String current = getText(0, getLength());
		String result = current.substring(0, offs) + current.substring(offs + len);
		if (this.pattern.matcher(result).matches())
		{
			super.remove(offs, len);
		}
		else
		{
			java.awt.Toolkit.getDefaultToolkit().beep();
		}
	}
}
