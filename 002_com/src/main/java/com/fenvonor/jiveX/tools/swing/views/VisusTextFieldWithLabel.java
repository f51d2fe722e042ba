/*
 * Lays out a label and a text field in one row, with the label either before the field or after it
 * behind a 5-pixel gap. Text, document, column and enabled calls are forwarded to the inner field.
 */
package com.fenvonor.jiveX.tools.swing.views;

import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A text field with a label placed before or after it.
 */
public class VisusTextFieldWithLabel extends JPanel {
	private JLabel label;
	private JTextField textField;

	public VisusTextFieldWithLabel(String text, boolean preFixText) {
		label = new JLabel(text);
		textField = new JTextField(2);
		// Caps the height at the preferred height and leaves the width unbounded, so the field
		// stretches only sideways.
		textField.setMaximumSize(new Dimension(Integer.MAX_VALUE, textField.getPreferredSize().height));
		setLayout(new CezanneBoxLayout(this, 0));
		if (preFixText)
			add(label);
		add(textField);
		if (!preFixText)
		{
			add(Box.createHorizontalStrut(5));
			add(label);
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		label.setEnabled(enabled);
		textField.setEnabled(enabled);
	}

	public void setTextFieldColumns(int columns) {
		textField.setColumns(columns);
	}

	public void setDocument(Document document) {
		textField.setDocument(document);
	}
	
	public Document getDocument() {
		return textField.getDocument();
	}
	
	public void setTextFieldText(String text) {
		textField.setText(text);
	}

	public String getTextfieldText() {
		return textField.getText();
	}
	
	/**
	 * Example: (true, false) enables the label and disables the field, and leaves the panel's own
	 * state unchanged. (true, true), and any call with enabled false, go through setEnabled to the
	 * panel, the label and the field.
	 */
	public void setEnabled(boolean enabled, boolean status) {
		
		if(enabled && status || !enabled) {
			this.setEnabled(enabled);
		}
		else if(enabled) {
			label.setEnabled(enabled);
			textField.setEnabled(status);
		}
	}
}
