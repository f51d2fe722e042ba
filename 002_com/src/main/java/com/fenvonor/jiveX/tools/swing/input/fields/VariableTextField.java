/*
 * Input field of the given length that registers itself as listener on its own document.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

public class VariableTextField extends DefaultInputField {

	private static final long serialVersionUID = 7650296895476509088L;

	public VariableTextField(int lengthField) {
		super(lengthField);
		
		getDocument().addDocumentListener(this);
	}
}
