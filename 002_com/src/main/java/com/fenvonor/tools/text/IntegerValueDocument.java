/*
 * Restricts a text document to whole numbers: each insert builds the text that would result,
 * parses it and throws BadLocationException if parsing or a range, sign or length check fails;
 * removals are not checked.
 */
package com.fenvonor.tools.text;

import java.text.NumberFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document fuer JTextFields, welcher nur Ganzzahlen zulaesst.
 */
public class IntegerValueDocument extends PlainDocument {
	
	private static final long serialVersionUID = 3138519231077289542L;
	private final int maxSize;
	private final boolean negative;
	private final long maxValue;
	private final long minValue;
	private final NumberFormat formatter;

	public IntegerValueDocument(boolean negative) {
		// Eleven characters fit Integer.MIN_VALUE, "-2147483648".
		this(Integer.MAX_VALUE,Integer.MIN_VALUE,11,negative,null);
	}
	
	public IntegerValueDocument(long maxValue, long minValue) {
		this(maxValue,minValue,-1,true,null);
	}
	
	public IntegerValueDocument(int maxSize,boolean negative) {
		this(Integer.MAX_VALUE,Integer.MIN_VALUE,maxSize,negative,null);
	}

	public IntegerValueDocument(long maxValue, long minValue,int maxSize, boolean negative, NumberFormat formatter) {
		super();
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.maxSize = maxSize;
		this.negative = negative;
		this.formatter = formatter;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		
		int length = getLength();
		// Without a formatter, a lone "-" or an empty result does not parse, so that insert is
		// rejected; NumberFormat.parse reads only a leading number.
		String text = getText(0, offset) + str + getText(offset, length - offset);
		long value = 0;
		try {
			if (formatter == null) {
				value = Long.valueOf(text).longValue();
			}
			else {
				Number number = formatter.parse(text);
				value = number.longValue();
			}
		} catch (Exception e) {
			// nummern parse-fehler, Zeichen ist wohl leider nicht gültig.
			throw new BadLocationException(str,offset);
		}
		
		if (value > maxValue) {
			throw new BadLocationException(str,offset); // Wert zu gross
		}
		// The minimum is enforced only for negative values, so with minimum 10 a first digit "1"
		// is accepted on the way to "15".
		if (value < minValue && value < 0) {
			throw new BadLocationException(str,offset); // Wert zu klein
		}
		if (!negative && value < 0) {
			throw new BadLocationException(str,offset); // negative nicht erlaubt!
		}
		// A maxSize of -1 means no length limit.
		if ((maxSize != -1) && text.length() > maxSize) {
			throw new BadLocationException(str,offset); // zu viele Ziffern
		}
		
		super.insertString(offset, str, attr);
	}

}
