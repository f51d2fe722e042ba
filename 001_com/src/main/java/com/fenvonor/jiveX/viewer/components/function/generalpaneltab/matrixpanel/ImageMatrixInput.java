/*
 * Turns the X and Y digit fields of the image matrix input into a matrix size. When Enter is
 * pressed in a field holding a non-zero value, apply validates both fields and sends the size as a
 * layout event. It then selects the matching command on the multifunction button, or clears that
 * button's selection. A blank or "0" field is refilled from the size of the selected command.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.factories.ViewFactory2;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;

public class ImageMatrixInput extends MatrixInputBase {
	
	/**
	 * Width is the column count (X) and height the row count (Y). The 15 entries match
	 * MatrixPanel's size actions, so a selected command can be turned back into field values.
	 */
	protected static Map<String, Dimension> sizesByCommand = new HashMap<>();

	static {
		sizesByCommand.put("CMD_SETMATRIX_1X1", new Dimension(1, 1));
		sizesByCommand.put("CMD_SETMATRIX_1X2", new Dimension(1, 2));
		sizesByCommand.put("CMD_SETMATRIX_1X3", new Dimension(1, 3));
		sizesByCommand.put("CMD_SETMATRIX_2X1", new Dimension(2, 1));
		sizesByCommand.put("CMD_SETMATRIX_2X2", new Dimension(2, 2));
		sizesByCommand.put("CMD_SETMATRIX_2X3", new Dimension(2, 3));
		sizesByCommand.put("CMD_SETMATRIX_3X1", new Dimension(3, 1));
		sizesByCommand.put("CMD_SETMATRIX_3X2", new Dimension(3, 2));
		sizesByCommand.put("CMD_SETMATRIX_3X3", new Dimension(3, 3));
		sizesByCommand.put("CMD_SETMATRIX_3X4", new Dimension(3, 4));
		sizesByCommand.put("CMD_SETMATRIX_4X3", new Dimension(4, 3));
		sizesByCommand.put("CMD_SETMATRIX_4X4", new Dimension(4, 4));
		sizesByCommand.put("CMD_SETMATRIX_4X5", new Dimension(4, 5));
		sizesByCommand.put("CMD_SETMATRIX_5X4", new Dimension(5, 4));
		sizesByCommand.put("CMD_SETMATRIX_5X5", new Dimension(5, 5));
	}

	public ImageMatrixInput(MatrixPanelContext context) {
		super(context);
		// Both fields must exist before addListeners, which registers on them directly.
		initX(ViewFactory2.ViewMode.IMAGE_MATRIX);
		initY(ViewFactory2.ViewMode.IMAGE_MATRIX);
		addListeners();
	}

	@Override
	void apply() {
		if (validateFields(this)) {
			// X comes first: X 2 and Y 3 give CMD_SETMATRIX_2X3, the Dimension(2, 3) entry,
			// meaning 2 columns and 3 rows.
			String command = "CMD_SETMATRIX_"+getXValue()+"X"+getYValue();
			if (context.getMultiFunctionButton().containsCommand(command)) {
				dispatchTextChanged(getXValue(), getYValue());
				context.getMultiFunctionButton().applyCommand(command);
				context.getMultiFunctionButton().selectCommand(command);
			} else {
				// A size without a command, such as 7 by 2, still reaches listeners; only the
				// button selection is dropped.
				dispatchTextChanged(getXValue(), getYValue());
				context.getMultiFunctionButton().clearSelection();
			}	
		}
	}

	private static void dispatchTextChanged(int x, int y) {
		LayoutEvent event = new LayoutEvent(LayoutEvent.LayoutEventType.IMAGE_MATRIX_TEXT_CHANGED);
		event.setRows(y);
		event.setCols(x);
		EventRegistry.dispatch(event);
	}

	@Override
	void resetX() {
		String actualCmd = context.getMultiFunctionButton().getSelectedCommand();
		// HashMap.get returns null for an unknown or null command, so the field then keeps its
		// text.
		Dimension lastDimension = sizesByCommand.get(actualCmd);
		if (lastDimension != null) {
			getXField().setText(Integer.toString((int) lastDimension.getWidth()));
		}
	}

	@Override
	void resetY() {
		String actualCmd = context.getMultiFunctionButton().getSelectedCommand();
		Dimension lastDimension = sizesByCommand.get(actualCmd);
		if (lastDimension != null) {
			getYField().setText(Integer.toString((int) lastDimension.getHeight()));
		}
	}

	@Override
	boolean hasValue(JTextField field) {
		return !isEmptyValue(field);
	}
}
