package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.tools.text.IntegerDocument;

/**
 * JTextField for inputting integers
 * 
 */
public class IntegerTextField extends DefaultInputField {

	private static final long serialVersionUID = -8177106622908978027L;

	/**
	 * Creates an IntegerTextField with a maximum length of "digits"
	 * 
	 * @param digits
	 *            Maximum length
	 */
	public IntegerTextField(int digits) {
		super(digits);
		// The listener goes on the new document, because listeners on a replaced document do not
		// carry over.
		this.setDocument(new IntegerDocument(digits));
		getDocument().addDocumentListener(this);
	}
}
