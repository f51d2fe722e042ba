package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeriesManager.TimePointPosition;
import com.fenvonor.tools.lang.StringTool;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JTextField;

/**
 * Listens for changes in the combo box, and enables/disables the edit field upon value changes
 */
class PointInTimeListener implements ItemListener {
	/**
	 * Reference to the containing panel
	 */
	final MatrixPanel matrixPanel;

	/**
	 * Instance of the class
	 * @param panel {@link MatrixPanel}
	 */
	PointInTimeListener(MatrixPanel panel) {
		matrixPanel = panel;
	}

	
	/**
	 * Enables or disables the text field of the combo box upon changes
	 * @param e {@link ItemEvent}
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// The field stays editable when the first-point label is selected or the editor holds an
		// integer; any other choice locks it. getSelectedItem() must not be null here.
		boolean isEditable = matrixPanel.timeSeriesPointInTimeCombo.getSelectedItem()
				.equals(TimePointPosition.FIRST.getLabel())
				|| StringTool.isInteger(((JTextField) matrixPanel.timeSeriesPointInTimeCombo.getEditor()
						.getEditorComponent()).getText());
		matrixPanel.timeSeriesPointInTimeCombo.setEditable(isEditable);
	}

}
