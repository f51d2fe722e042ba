/*
 * Lays out measurement tool toggles in a three-column grid that getPanel() exposes, with each
 * toggle made by the waveform resource registry. The constructor stores its three flags before it
 * calls buildPanel, because buildPanel reads them. The set of tools is fixed at construction and
 * is not rebuilt later.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.options.panels;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JPanel;

/**
 * Encapsulates the panel with the measurement items.
 */
public class MeasurementPanel extends DirtyAwarePanel implements WaveformCommands {

	private JPanel panel;
	
	private boolean compactMode = false;
	
	private boolean showAmplitude;
	
	private boolean showSingleLeadTimeRange;
	
	private ResourceActionRegistry resources;
	
	public MeasurementPanel(boolean compact, boolean showAmplitudeIn,
					 boolean showSingleLeadTimeRange) {
		this.compactMode = compact;
		this.showAmplitude = showAmplitudeIn;
		this.showSingleLeadTimeRange = showSingleLeadTimeRange;  
		resources = ResourceManager.getRegistry(ResourceKey.WAVEFORM);
		buildPanel();
	}
	
	/**
	 * Construct the panel.
	 */
	private void buildPanel() {
				// Because of the null check, a second call adds nothing and cannot duplicate the
				// toggles.
				if (panel==null) {
			panel = new JPanel( new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
			// Full mode adds five fixed toggles plus one for each true flag, so five to seven
			// toggles fill two or three rows of three. For example, with both flags true there are
			// seven toggles, and the last one sits alone on row three.
			if (!compactMode) {
				panel.add(resources.createToolToggle("CMD_MEASURE_DISTANCE_AMPLITUDE"), "gap 0, pad 0");
				panel.add(resources.createToolToggle("CMD_MEASURE_SIMPLE_DISTANCE"), "gap 0, pad 0");
				panel.add(resources.createToolToggle("CMD_MEASURE_ST_SEGMENT"), "gap 0, pad 0");
				panel.add(resources.createToolToggle("CMD_MEASURE_TIME_RANGE_MULTIPLE_LEADS"), "gap 0, pad 0");
				panel.add(resources.createToolToggle("CMD_MEASURE_MULTIPLE_DIMENSIONS"), "gap 0, pad 0");
				if (showSingleLeadTimeRange) {
					panel.add(resources.createToolToggle("CMD_MEASURE_TIME_RANGE_SINGLE_LEAD"), "gap 0, pad 0");
				}
				if(showAmplitude) {
					panel.add(resources.createToolToggle("CMD_MEASURE_AMPLITUDE"), "gap 0, pad 0");
				}
			} else {
				// Compact mode keeps only the first two tools and ignores both flags.
				panel.add(resources.createToolToggle("CMD_MEASURE_DISTANCE_AMPLITUDE"), "gap 0, pad 0");
				panel.add(resources.createToolToggle("CMD_MEASURE_SIMPLE_DISTANCE"), "gap 0, pad 0");
			}

		}
	}

	public JPanel getPanel() {
		return panel;
	}
	
	
}
