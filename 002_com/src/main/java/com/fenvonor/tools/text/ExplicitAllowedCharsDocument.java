package com.fenvonor.tools.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Document class to handle ExplicitAllowedChars Inputs.
    <BR>
    All characters allowed for a plain String for use with the {@link ExplicitAllowedCharsDocument} 
    class:<BR> 
        <UL>
	        <LI> modalityCharacters for [A-Z*] </LI>
	        <LI> numberCharacters for [0-9] </LI>
	        <LI> doubleCharacters for [0-9.,] </LI>
	        <LI> windowCenterCharacters for [0-9.,-] </LI>
	        <LI> allCharacters for [Uppercase, Lowercase, german Umlauts, special characters] </LI>
        </UL>
	<BR>
	
 */
@SuppressWarnings("serial")
public class ExplicitAllowedCharsDocument extends PlainDocument {

	/** Allowed characters for modality: [A-Z*]**/
	public static final String modalityCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ*";
	/** Allowed characters for numbers: [0-9]**/
	public static final String numberCharacters = "0123456789";
	/** Allowed characters for double: [0-9.,]**/
	public static final String doubleCharacters = "0123456789.,";
	/** Allowed characters for window center: [0-9.,-]**/
	public static final String windowCenterCharacters = "0123456789.,-";
	/** Allowed characters for all: [0-9.,-A-Z*a-z \u00E4\u00F6\u00FC\u00DF\u00C4\u00D6\u00DC/()!+%@:;_&#^~,<>?]**/
	public static final String allCharacters = "0123456789.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz \u00E4\u00F6\u00FC\u00DF\u00C4\u00D6\u00DC/()!+%@:;_&#^~,<>?";
	
	private String allowed;
	private int maxSize = 99999;
	private boolean toUpperCase = false;

	/**
	 * Constructor
	 * 
	 * @param _allowed
	 *            The allowed characters to enforce.
	 * @param _maxSize
	 *            maximum number of characters for input
	 */
	public ExplicitAllowedCharsDocument(String _allowed, int _maxSize) {
		maxSize = _maxSize;
		allowed = _allowed;
	}

	/**
	 * Constructor
	 * 
	 * @param _allowed
	 *            The allowed characters to enforce.
	 * @param toUpper
	 *            if true, get captital on input.
	 * @param _maxSize
	 *            maximum number of characters for input
	 */
	public ExplicitAllowedCharsDocument(String _allowed, boolean toUpper, int _maxSize) {
		maxSize = _maxSize;
		allowed = _allowed;
		toUpperCase = toUpper;
	}

	/**
	 * Set allowed characters for input and clear the document.
	 * 
	 * @param allowed
	 *            String of all allowed Chars.
	 */
	public void setAllowerdChars(String allowed) {
		// Switching sets clears the text, so nothing checked against the old set remains. The same
		// set is a no-op.
		if (allowed.equals(this.allowed))    return;
		this.allowed = allowed;
		try {
			int len = this.getLength();
			this.remove(0, len);
		} catch (BadLocationException e) {
		}
	}

	@Override
	public void insertString(int offs, String str, AttributeSet attr)
	                 throws BadLocationException {

		if (str == null)
			return;

		// get upper when set toUpperCase
		if (toUpperCase) str = str.toUpperCase();
		// Checks run on the upper-cased text, so with toUpper "ct" passes modalityCharacters as
		// "CT".
		char[] upper = str.toCharArray();

		boolean isOk = true;

		// pruefe gegen die erlaubten Zeichen
		for (int i = 0; i < upper.length; i++) {
			if (allowed.indexOf(upper[i]) < 0)
				isOk = false;
		}

		// nur ein Dezimaltrenner erlaubt, "," wird zu "."
		int dotCount = 0;
		// This is a reference comparison, so only these exact constants enable separator handling.
		// An equal string built elsewhere does not.
		if (allowed == doubleCharacters || allowed == windowCenterCharacters) {
			for (int i = 0; i < upper.length; i++) {
				// ',' is stored as '.', so typing "1,5" yields "1.5".
				if (upper[i] == ',')  upper[i] = '.';
			}
			// A '.' already present counts as one, so any further separator is refused.
			if (this.getText(0, this.getLength()).indexOf('.') >= 0)  dotCount++;
			for (int i = 0; i < upper.length; i++) {
				if (upper[i] == '.') dotCount++;
			}
		}
		if (dotCount > 1)
			isOk = false;

		// nur ein negativer Wert am Anfang erlaubt
		if (allowed.equals(windowCenterCharacters)) {
			for (int i = 0; i < upper.length; i++) { 
				// '-' is allowed only as the first char of an insert at offset 0. "-12" at 0
				// passes; "1-2" fails.
				if (upper[i] == '-' && (i != 0 || offs != 0 || this.getText(0, this.getLength()).startsWith("-")))
					isOk = false;
			}
		}

		// write String when allowed
		if (isOk && this.getLength() + upper.length <= maxSize) {
			super.insertString(offs, new String(upper), attr);
		}

	}

	

}
