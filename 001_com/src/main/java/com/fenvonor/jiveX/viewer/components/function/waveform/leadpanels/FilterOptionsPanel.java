/*
 * Builds four checkboxes from the waveform resource registry and stacks them in one column on an
 * inner panel that callers fetch with getPanel. applyState then sets each box's selection from a
 * waveform, so it must run after construction.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels;

import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Options Panel to control advanced filter options.
 */

public class FilterOptionsPanel extends DirtyAwarePanel implements WaveformCommands {

	/** Panel */
	private JPanel panel;
	private JCheckBox filter40HzBox;
	private JCheckBox headerBox;
	private JCheckBox baselineBox;
	private JCheckBox calibrationPeakBox;
	/**
	 * Field initializers run before the constructor body, so the registry is ready when the
	 * checkboxes are created.
	 */
	private ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.WAVEFORM);

	/**
	 * Constructor for Filter options panel object.
	 */

	public FilterOptionsPanel() {
		// Each box comes from the registry by command key and is then explicitly enabled.
		this.filter40HzBox = resources.createCheckBox("CMD_40HZ_FILTER");
		filter40HzBox.setEnabled(true);
		this.baselineBox = resources.createCheckBox("CMD_BASELINE");
		baselineBox.setEnabled(true);
		this.calibrationPeakBox = resources.createCheckBox("CMD_CALIBRATION_PEAK");
		calibrationPeakBox.setEnabled(true);
		this.headerBox = resources.createCheckBox("CMD_HEADER");
		headerBox.setEnabled(true);
		if (panel == null) {
			// wrap 1 gives a single column, so the boxes appear in add order: 40 Hz, header,
			// calibration peak, baseline.
			panel = new JPanel(new CezanneMigLayout("left, fill, wrap 1")); //$NON-NLS-1$
			panel.add(this.filter40HzBox);
			panel.add(this.headerBox);
			panel.add(this.calibrationPeakBox);
			panel.add(this.baselineBox);

		}
	}

	/**
	 * Applies filter settings of the current tab to the components.
	 */
	public void applyState(Waveform waveform) {
		// use the channel state of the current tab
		filter40HzBox.setSelected(waveform.getMeasurementSet().getChannels().get(waveform.getProcessingSettings().getDefaultSignalType()).isFilter40Hz());
		// Header visibility is read from the waveform itself, not from the channel state of the
		// default signal type.
		headerBox.setSelected(waveform.isHeaderVisible());
		// The channel map must hold an entry for the default signal type, or get returns null and
		// this call throws.
		baselineBox.setSelected(waveform.getMeasurementSet().getChannels().get(waveform.getProcessingSettings().getDefaultSignalType()).isBaseline());
		calibrationPeakBox.setSelected(waveform.getMeasurementSet().getChannels().get(waveform.getProcessingSettings().getDefaultSignalType()).isCalibrationPeak());
	}

	/**
	 * Returns the filter options panel.
	 * 
	 * @return filter options panel
	 */
	public JPanel getPanel() {
		// The constructor never adds this panel to the component itself, so a caller must place
		// it.
		return panel;
	}

}
