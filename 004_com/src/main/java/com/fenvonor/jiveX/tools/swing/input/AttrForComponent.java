/*
 * Holds what a form needs for one input: a description label, an operator string, the input
 * component, the data field name and two position strings. The constructor sets the label text and
 * stores the values. When the input is AttributeAware or an AbstractInputField, the constructor
 * passes this object back to it, so the field and its attribute reference each other.
 */
package com.fenvonor.jiveX.tools.swing.input;

import com.fenvonor.jiveX.tools.swing.input.fields.AbstractInputField;
import com.fenvonor.jiveX.tools.swing.input.fields.AttributeAware;
import com.fenvonor.jiveX.tools.swing.views.labels.VisusLabel;

public class AttrForComponent {

	private final InputComponent inputField;
	private final String dataFieldName;
	private final VisusLabel descriptionLabel = new VisusLabel();
	/**
	 * Only the two position strings can change after construction; every other field is final.
	 */
	private String dataFieldViewPos;
	private String descriptionPos;
	private final String operator;

	public AttrForComponent(String descriptionText, String operator, InputComponent inputField, String dataFieldName,
			String dataFieldViewPos, String descriptionPos) {
		super();
		descriptionLabel.setText(descriptionText);
		this.operator = operator;
		this.inputField = inputField;
		this.dataFieldName = dataFieldName;
		this.dataFieldViewPos = dataFieldViewPos;
		this.descriptionPos = descriptionPos;

		// AttributeAware is checked first, so a field that is both types gets setAttr exactly
		// once, through that interface; any other InputComponent gets no back-reference.
		if (inputField instanceof AttributeAware) {
			((AttributeAware) inputField).setAttr(this); // and double link
		} else if (inputField instanceof AbstractInputField) {
			((AbstractInputField) inputField).setAttr(this); // and double link
		}
	}

	public InputComponent getInputField() {
		return inputField;
	}

	public VisusLabel getDescriptionLabel() {
		return descriptionLabel;
	}

	public String getOperator() {
		return operator;
	}

	@Override
	public String toString() {
		// Output reads "AttrForComponent [dataFieldName=..., dataFieldViewPos=..., ...]"; the
		// label and input field appear through their own toString.
		StringBuffer sb = new StringBuffer();
		sb.append("AttrForComponent [dataFieldName=");
		sb.append(dataFieldName);
		sb.append(", dataFieldViewPos=");
		sb.append(dataFieldViewPos);
		sb.append(", descriptionLabel=");
		sb.append(descriptionLabel);
		sb.append(", descriptionPos=");
		sb.append(descriptionPos);
		sb.append(", inputField=");
		sb.append(inputField);
		sb.append(", operator=");
		sb.append(operator);
		sb.append("]");
		return sb.toString();
	}

	public String getDataFieldName() {
		return dataFieldName;
	}

	public String getDataFieldViewPos() {
		return dataFieldViewPos;
	}

	public void setDataFieldViewPos(String dataFieldViewPos) {
		this.dataFieldViewPos = dataFieldViewPos;
	}

	public String getDescriptionPos() {
		return descriptionPos;
	}

	public void setDescriptionPos(String descriptionPos) {
		this.descriptionPos = descriptionPos;
	}

}
