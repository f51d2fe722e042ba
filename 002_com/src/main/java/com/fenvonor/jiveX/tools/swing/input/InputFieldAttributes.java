/*
 * Bundles an input field with its data field name, a description label, an operator and two layout
 * position strings. The constructor builds the label from the description text and, for
 * DefaultInputField or AbstractValueSetField instances, hands this object back to the field so
 * that field can reach its own attributes. Only the two positions can change after construction.
 */
package com.fenvonor.jiveX.tools.swing.input;

import com.fenvonor.jiveX.tools.swing.input.fields.AbstractValueSetField;
import com.fenvonor.jiveX.tools.swing.input.fields.DefaultInputField;
import com.fenvonor.tools.swing.views.label.VisusLabel;

/**
 * Attributes for an {@link InputField}.
 *
 */
public class InputFieldAttributes {

    /** Ref to component. */
    private final InputField inputField;
    /** Data field name. */
    private final String dataFieldName;
    /** descriptionLabel left side. */
    private final VisusLabel descriptionLabel;
    /** Position data field view. */
    private String dataFieldViewPos;
    /** Description position. */
    private String descriptionPos;
    /** Operator. */
    private final String operator;

    /**
     * Constructor .
     *
     * @param descriptionName
     *            description
     * @param operatorIn
     *            operator like >=
     * @param inputField
     *            ref to component
     * @param dataFieldName
     *            data field name
     * @param dataFieldViewPos
     *            position of data field view (center, north, ...)
     * @param descriptionPos
     *            position description label (left, top, ...)
     */
    public InputFieldAttributes(final String descriptionName,
                    final String operatorIn, final InputField inputField,
                    final String dataFieldName, final String dataFieldViewPos,
                    final String descriptionPos) {
        // Each instance creates its own label rather than sharing one.
        descriptionLabel = new VisusLabel();
        descriptionLabel.setText(descriptionName);
        operator = operatorIn;
        this.inputField = inputField;
        this.dataFieldName = dataFieldName;
        this.dataFieldViewPos = dataFieldViewPos;
        this.descriptionPos = descriptionPos;

        // Runs after every field is assigned, so the field receiving this object sees complete
        // values. Other InputField types get no back reference.
        if (inputField instanceof DefaultInputField) {
            ((DefaultInputField) inputField).setInputFieldAttributes(this);
        } else if (inputField instanceof AbstractValueSetField) {
            ((AbstractValueSetField) inputField).setInputFieldAttributes(this);
        }
    }

    /**
     * @return the inputField
     */
    public InputField getInputField() {
        return inputField;
    }

    /**
     * @return descriptionLabel
     */
    public VisusLabel getDescriptionLabel() {
        return descriptionLabel;
    }

    /**
     * @return the operator
     */
    public String getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        // Null members are printed as "null", and the label and field are printed through their
        // own toString.
        StringBuffer tmp = new StringBuffer();
        tmp.append("AttrForComponent [");
        tmp.append("dataFieldName=");
        tmp.append(dataFieldName);
        tmp.append(", dataFieldViewPos=");
        tmp.append(dataFieldViewPos);
        tmp.append(", descriptionLabel=");
        tmp.append(descriptionLabel);
        tmp.append(", descriptionPos=");
        tmp.append(descriptionPos);
        tmp.append(", inputField=");
        tmp.append(inputField);
        tmp.append(", operator=");
        tmp.append(operator);
        tmp.append("]");
        return tmp.toString();
    }

    public String getDataFieldName() {
        return dataFieldName;
    }

    public String getPositionDataFieldView() {
        return dataFieldViewPos;
    }

    /**
     * Replaces the data field view position given to the constructor, which is otherwise kept
     * unchanged.
     */
    public void setPositionDataFieldView(String dataFieldViewPos) {
        this.dataFieldViewPos = dataFieldViewPos;
    }

    public String getPositionDescriptionLabel() {
        return descriptionPos;
    }

    /**
     * Replaces the description label position given to the constructor.
     */
    public void setPositionDescriptionLabel(String descriptionPos) {
        this.descriptionPos = descriptionPos;
    }
}
