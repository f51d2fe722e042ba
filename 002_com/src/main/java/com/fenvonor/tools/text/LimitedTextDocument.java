package com.fenvonor.tools.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 *         Plain document whose text length can be limited.<br>
 */
public class LimitedTextDocument extends PlainDocument {

	/**
	 * Maximum length of the document text
	 */
	protected final int maxSize;

	/**
	 *         This flag indicates state of the <code>LimitedTextDocument</code>; <b><i>true</i></b> - on, otherwise - off.
	 */
	protected boolean enabled;

	// COnstructors ===========================================================
	/**
	 *         Creates an instance limited to <code>max</code> characters and turns it <b>on</b>
	 */

	public LimitedTextDocument(final int max) {
		maxSize = max;
		enabled = true;
	}// end of constructor() ==================================================

	/**
	 * An insert that would push the length past maxSize is refused as a whole, not cut down: with
	 * 5 characters present, a limit of 12 and an 8-character paste, it beeps and nothing changes.
	 */
	public void insertString(final int parOffs, final String parStr, final AttributeSet parAttr) throws BadLocationException {
		if (parStr == null) {
			return;
		}
		// reject text that would exceed the maximum length
		if ((enabled) && ((getLength() + parStr.length()) > maxSize)) {
			Toolkit.getDefaultToolkit().beep();
		} else {
			super.insertString(parOffs, parStr, parAttr);
		}
	}// end of insertString() =================================================

	/**
	 * Switching the limit does not touch text already present; re-enabling leaves longer text in
	 * place.
	 */
	public void setEnabled(final boolean flag) {
		enabled = flag;
	}// end of setEnabled() ===================================================
}// end of LimitedTextDocument class ===========================================
