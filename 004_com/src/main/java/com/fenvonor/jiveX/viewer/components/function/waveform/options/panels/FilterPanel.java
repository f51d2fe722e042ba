/*
 * Builds a single-column panel of four checkboxes from the waveform resource registry and sets
 * their checked state from a PanelPresentation. Callers construct it, place getPanel() in a
 * container and call updateFromModel when the presentation changes. Nothing here reads the boxes
 * back.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.options.panels;

import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class FilterPanel extends DirtyAwarePanel implements WaveformCommands{

	private JCheckBox filter40HzBox;
	
	private JCheckBox headerBox;
	
	private JCheckBox baselineBox;
	
	private JCheckBox calibrationPeakBox;

	private JPanel panel;

	private ResourceActionRegistry resources;

	public FilterPanel(){
		resources = ResourceManager.getRegistry(ResourceKey.WAVEFORM);
		filter40HzBox = resources.createCheckBox("CMD_40HZ_FILTER");
		filter40HzBox.setEnabled(true);

		baselineBox = resources.createCheckBox("CMD_BASELINE");
		baselineBox.setEnabled(true);

		calibrationPeakBox = resources.createCheckBox("CMD_CALIBRATION_PEAK");
		calibrationPeakBox.setEnabled(true);

		headerBox = resources.createCheckBox("CMD_HEADER");
		headerBox.setEnabled(true);
		
		// The boxes appear in this order, which is not the order they were created in. With wrap
		// 1, each box sits on its own row.
		if (panel==null) {
			panel = new JPanel( new CezanneMigLayout("left, fill, wrap 1"));
			panel.add(filter40HzBox);
			panel.add(headerBox);
			panel.add(calibrationPeakBox);
			panel.add(baselineBox);
		}
	}

	public void updateFromModel(PanelPresentation presentation) {

		// Three boxes mirror flags of the ChannelState stored under the presentation's current
		// key: 40 Hz comes from isReadOnly, baseline from isDirty and calibration peak from
		// isDefault. A state must exist for that key. The header box follows isShowLabels.
		filter40HzBox.setSelected(presentation.getLayers().getStates().get(presentation.getInfo().getKey()).isReadOnly());
		headerBox.setSelected(presentation.isShowLabels());
		baselineBox.setSelected(presentation.getLayers().getStates().get(presentation.getInfo().getKey()).isDirty());
		calibrationPeakBox.setSelected(presentation.getLayers().getStates().get(presentation.getInfo().getKey()).isDefault());
	}
	
	public JPanel getPanel() {
		return panel;
	}

}
