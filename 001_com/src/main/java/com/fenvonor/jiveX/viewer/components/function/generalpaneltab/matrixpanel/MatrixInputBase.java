/*
 * Shared base for a pair of X and Y digit fields that edit a matrix size. A subclass must call
 * initX and initY before addListeners. After that, Enter in either field runs apply when hasValue
 * accepts the field, or else the subclass's resetX or resetY for that field. validateFields parses
 * and caps the text into xValue and yValue. dispose detaches the labeled fields and removes the
 * listener.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.tools.resources.factories.ViewFactory2;
import com.fenvonor.jiveX.tools.swing.views.aa.LabeledField;
import com.fenvonor.tools.text.FilteredDocument;

import java.awt.event.ActionListener;

import javax.swing.JTextField;

public abstract class MatrixInputBase {

	/**
	 * Upper bound for both axes; larger entries are cut to 15 and written back into the field.
	 */
	private static final int MAX_X = 15;
	private static final int MAX_Y = 15;
	private LabeledField xLabeled;
	private LabeledField yLabeled;
	private JTextField xField;
	private JTextField yField;
	private int xValue = 0;
	private int yValue = 0;

	protected MatrixPanelContext context;

	abstract void resetX();
	abstract void resetY();
	abstract void apply();
	abstract boolean hasValue(JTextField field);

	public MatrixInputBase(MatrixPanelContext context) {
		this.context = context;
	}

	protected void addListeners() {
		xField.addActionListener(listener);
		yField.addActionListener(listener);
	}

	/**
	 * Created during field initialisation, so it already exists when a subclass constructor calls
	 * addListeners; JTextField fires it when Enter is pressed.
	 */
	private ActionListener listener = e -> {
		if (e.getSource() instanceof JTextField) {
			JTextField lf = (JTextField) e.getSource();

			// Only the two fields of this input are handled; any other text field source is
			// ignored.
			if (lf == getXField() || lf == getYField()) {
				if (hasValue(lf)) {
					apply();
				} else if (lf == getXField()) {
					resetX();
				} else {
					resetY();
				}
			}
		}
	};

	protected void initX(ViewFactory2.ViewMode itemType) {
		xLabeled = context.getViewFactory().createLabeledField("MATRIX_X", itemType);
		xField = xLabeled.getTextField();
		xField.setColumns(2);
		xField.setDocument(new FilteredDocument("0123456789", 2));
	}

	protected void initY(ViewFactory2.ViewMode itemType) {
		yLabeled = context.getViewFactory().createLabeledField("MATRIX_Y", itemType);
		yField = yLabeled.getTextField();
		yField.setColumns(2);
		yField.setDocument(new FilteredDocument("0123456789", 2));
	}

	protected boolean isEmptyValue(JTextField field) {
		// Only the exact text "0" counts as empty, so a zero size is treated like a blank field.
		return field == null || "0".equals(field.getText()) || field.getText().isEmpty();
	}

	protected boolean validateFields(MatrixInputBase matrixInput) {
		// Both fields need text; parseInt throws NumberFormatException if the text is not digits.
		if (!matrixInput.getXField().getText().isEmpty() && !matrixInput.getYField().getText().isEmpty()) {
			int xValue = Integer.parseInt(matrixInput.getXField().getText());
			matrixInput.setXValue(xValue);
			int yValue = Integer.parseInt(matrixInput.getYField().getText());
			matrixInput.setYValue(yValue);

			// Example: X typed as 20 becomes xValue 15 and the field then shows 15; this check
			// sets no lower bound.
			if (matrixInput.getXValue() > MAX_X) {
				matrixInput.setXValue(MAX_X);
				matrixInput.getXField().setText(String.valueOf(MAX_X));
			}

			if (matrixInput.getYValue() > MAX_Y) {
				matrixInput.setYValue(MAX_Y);
				matrixInput.getYField().setText(String.valueOf(MAX_Y));
			}
			return true;
		} else {
			return false;
		}
	}

	public void dispose() {

		if (xLabeled != null) {
			xLabeled.detach();
		}
		if (yLabeled != null) {
			yLabeled.detach();
		}

		// The null checks let dispose run even if the fields were never created.
		if (getXField() != null) {
			getXField().removeActionListener(listener);
		}
		if (getYField() != null) {
			getYField().removeActionListener(listener);
		}
	}

	void clearFields() {
		if (getXField() != null) {
			getXField().setText("");
		}
		if (getYField() != null) {
			getYField().setText("");
		}
	}

	public JTextField getXField() {
		return xField;
	}

	public void setXField(JTextField xField) {
		this.xField = xField;
	}

	public JTextField getYField() {
		return yField;
	}

	public void setYField(JTextField yField) {
		this.yField = yField;
	}

	public int getXValue() {
		return xValue;
	}

	public void setXValue(int xValue) {
		this.xValue = xValue;
	}

	public int getYValue() {
		return yValue;
	}

	public void setYValue(int yValue) {
		this.yValue = yValue;
	}

	public void setXLabeled(LabeledField xLabeled) {
		this.xLabeled = xLabeled;
	}

	public void setYLabeled(LabeledField yLabeled) {
		this.yLabeled = yLabeled;
	}

	public LabeledField getXLabeled() {
		return xLabeled;
	}

	public LabeledField getYLabeled() {
		return yLabeled;
	}
}
