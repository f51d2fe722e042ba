/*
 * Combines a label and a text field side by side in one panel, with the label at the line start
 * and the field filling the rest. Text, document, selection and editability calls go to the field;
 * tooltip and enabled state go to both parts.
 */
package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * a text field with attached label, can be enabled/disabled as a whole
 */
public class LabeledTextField extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel label;

	private final JTextField textField;

	/**
	 * The label text is applied through the naming helper rather than setText here, and the same
	 * text is used to name the field.
	 */
	public LabeledTextField(String labelText) {
		super(new CezanneBorderLayout());

		label = new JLabel();
		ComponentNames.nameLabel(label, labelText);
		textField = new JTextField();
		ComponentNames.nameTextComponent(textField, labelText);

		add(label, BorderLayout.LINE_START);
		add(textField, BorderLayout.CENTER);
	}

	public void setLabelText(String labelText) {
		label.setText(labelText);
	}

	/**
	 * The tooltip is put on both children, not on the panel itself, so hovering either part shows
	 * it.
	 */
	@Override
	public void setToolTipText(String text) {
		label.setToolTipText(text);
		textField.setToolTipText(text);
	}

	/**
	 * Replacing the document drops whatever text the field held before; getText afterwards reads
	 * from the new document.
	 */
	public void setDocument(Document doc) {
		textField.setDocument(doc);
	}

	public Document getDocument() {
		return textField.getDocument();
	}

	public void setColumns(int columns) {
		textField.setColumns(columns);
	}

	public void setText(String text) {
		textField.setText(text);
	}

	public String getText() {
		return textField.getText();
	}

	public void setEditable(boolean editable) {
		textField.setEditable(editable);
	}

	public boolean isEditable() {
		return textField.isEditable();
	}

	public void selectRange(int start, int end) {
		textField.select(start, end);
	}

	public void selectAll() {
		textField.selectAll();
	}

	/**
	 * Children are switched before the panel itself so label and field never disagree with the
	 * panel's own state.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		textField.setEnabled(enabled);
		super.setEnabled(enabled);
	}

}
