/*
 * Upper-cases typed or pasted text before the template, skip and regular expression handling of
 * RegularExpressionDocument, so the expression only needs to cover capitals.
 */
package com.fenvonor.tools.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class RegularExpressionUppercaseDocument extends RegularExpressionDocument {

	public RegularExpressionUppercaseDocument(String regEx, String formatText, String skipMask, JTextComponent textComponent) {
		super(regEx, formatText, skipMask, textComponent);
	}

	public void insertString(int off, String str, AttributeSet attr) throws BadLocationException {
		// Checked here too because toUpperCase cannot be called on null.
		if (str == null) {
			if (beep) {
				Toolkit.getDefaultToolkit().beep();
			}
			return;
		}

		super.insertString(off, str.toUpperCase(), attr);
	}
}
