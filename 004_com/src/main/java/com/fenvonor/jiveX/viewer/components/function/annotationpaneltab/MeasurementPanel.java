/*
 * Builds a grid of sixteen measurement tool toggles from the VB_MEASUREMENT registry and keeps the
 * container that the registry creates around it for CMD_COLLAPSE_MEASUREMENT_PANEL.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JPanel;

/**
 * Panel with the measurement tool buttons, wrapped by the registry under the
 * CMD_COLLAPSE_MEASUREMENT_PANEL command.
 */
public class MeasurementPanel {
	private JPanel panel;

	public MeasurementPanel() {
		buildPanel();
	}

	/** builds the panel with the measurement tool buttons */
	private void buildPanel() {
		ResourceActionRegistry commands = ResourceManager.getRegistry(ResourceKey.VB_MEASUREMENT);
		// With wrap 3 each row holds three toggles, so the sixteen below fill five rows and
		// CMD_CREATEENTRYTARGET sits alone on a sixth. The order of the add calls is the reading
		// order of the grid, so inserting a toggle shifts every later one.
		this.panel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));

		panel.add(commands.createToolToggle("CMD_CREATEDISTANCE"));
		panel.add(commands.createToolToggle("CMD_CREATEANGLE"));
		panel.add(commands.createToolToggle("CMD_CREATEHISTO"));

		panel.add(commands.createToolToggle("CMD_CREATELINERELATION"));
		panel.add(commands.createToolToggle("CMD_CREATEOPENANGLE"));
		panel.add(commands.createToolToggle("CMD_CREATECIRCLESTATISTICS"));

		panel.add(commands.createToolToggle("CMD_CREATEPARALLEL"));
		panel.add(commands.createToolToggle("CMD_CREATETHREEANGLE"));
		panel.add(commands.createToolToggle("CMD_CREATEPOLYSTATISTICS"));

		panel.add(commands.createToolToggle("CMD_CREATEPLUMBLINE"));
		panel.add(commands.createToolToggle("CMD_CREATE4POINTSANGLE"));
		panel.add(commands.createToolToggle("CMD_CREATECHIROPRACTOR"));

		panel.add(commands.createToolToggle("CMD_CREATEDIAMETER"));
		panel.add(commands.createToolToggle("CMD_CREATECOBBANGLE"));
		panel.add(commands.createToolToggle("CMD_CREATEDISTANCECHARRIERE"));
		panel.add(commands.createToolToggle("CMD_CREATEENTRYTARGET"));

		// Replaces the field with the registry's wrapper around the grid, so getPanel returns the
		// wrapper, not the grid itself.
		panel = commands.createPanel("CMD_COLLAPSE_MEASUREMENT_PANEL", panel);
	}

	/** returns the created MeasurementPanel */
	public JPanel getPanel() {
		return panel;
	}
}
