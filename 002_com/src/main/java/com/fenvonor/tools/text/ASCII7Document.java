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
			// The byte cast keeps the low 8 bits, so chars 0x80-0xFF are rejected. For example,
			// 'ä' (0xE4) becomes -28.
			if ((byte) str.charAt(i) < 0) {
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
