/*
 * Change listener that copies the selected tab index of one tabbed pane into the options
 * controller's shared selectedTabIndex field.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.options;

import com.fenvonor.jiveX.tools.swing.VisusTabbedPane;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabSelectionListener implements ChangeListener {
	final VisusTabbedPane diagnosisTabbedPane;
	final WaveformOptionsController controller;
	
	TabSelectionListener(final WaveformOptionsController controller, final VisusTabbedPane diagnosisTabbedPane) {
		this.controller = controller;
		this.diagnosisTabbedPane = diagnosisTabbedPane;
	}

	@Override
	public void stateChanged(final ChangeEvent event) {
		// Reads the pane given at construction rather than the event source, and writes the field
		// directly without calling any controller method.
		controller.selectedTabIndex = diagnosisTabbedPane.getSelectedIndex();
	}
}
