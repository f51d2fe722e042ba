package com.fenvonor.tools.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document class to handle ASCII7 Inputs
 */
@SuppressWarnings("serial")
public class ASCII7Document extends PlainDocument {

	
	private boolean replaceBadChars = false;
	
	public ASCII7Document() {
		this(false);
	}
	
	public ASCII7Document(boolean replaceBadChars) {
		this.replaceBadChars = replaceBadChars;
	}

	@Override
	public void insertString(int off, String str, AttributeSet attr) 
										throws BadLocationException {
		StringBuffer sb = new StringBuffer();
		if (str == null) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		for (int i = 0; i < str.length(); ++i) {
			// Chars above 0x7F are rejected. For example,
			// 'ä' (0xE4) is outside the ASCII7 range.
			if (str.charAt(i) > 0x7F) {
				// Without replacement, one bad char drops the whole insert, not just that char.
				if (replaceBadChars) 
				     sb.append("_?_");
				else return; 
			}
			else sb.append(str.charAt(i));
		}
		super.insertString(off, sb.toString(), attr);
	}
}
