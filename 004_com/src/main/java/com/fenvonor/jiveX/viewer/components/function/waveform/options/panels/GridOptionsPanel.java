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

/**
 * Panel with the grid menu components.
 */
public class GridOptionsPanel extends DirtyAwarePanel implements WaveformCommands {
	/** The grid menu components panel. */
	private JPanel panel;
	/** The 1mm grid model. */
	private JCheckBox mmCheckBox;
	/** The 5mm grid model. */
	private JCheckBox fiveMmCheckBox;
	/** The 1cm grid model. */
	private JCheckBox cmCheckBox;
	
	/** Registry for icons and labels. */
	private ResourceActionRegistry resources = ResourceManager.getRegistry(ResourceKey.WAVEFORM);

	/** Constructor. */
	public GridOptionsPanel() {
		// create models
		mmCheckBox = resources.createCheckBox("CMD_GRID_MM");
		// All three checkboxes start enabled. Their selection comes from updateFromModel.
		mmCheckBox.setEnabled(true);
		fiveMmCheckBox = resources.createCheckBox("CMD_GRID_5MM");
		fiveMmCheckBox.setEnabled(true);
		cmCheckBox = resources.createCheckBox("CMD_GRID_CM");
		cmCheckBox.setEnabled(true);
		// add to panel
		if (panel == null) {
			// panel is always null here, since only the constructor builds it. The content lives
			// in this separate panel, not in this DirtyAwarePanel itself.
			panel = new JPanel(new CezanneMigLayout("left, fill, wrap 1"));
			panel.add(mmCheckBox);
			panel.add(fiveMmCheckBox);
			panel.add(cmCheckBox);
		}
	}

	/**
	 * Returns the panel with the checkboxes for gird menu.
	 * 
	 * @return the panel with the checkboxes
	 */
	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Updates the checkboxes from the given panel presentation.
	 * 
	 * @param panelPresentation
	 *            the panel presentation to read the grid options from
	 */
	public void updateFromModel(final PanelPresentation panelPresentation) {
		// Overwrites the current checkbox state. A null presentation throws.
		mmCheckBox.setSelected( panelPresentation.isShowCursor() );
		fiveMmCheckBox.setSelected( panelPresentation.isShowScale() );
		cmCheckBox.setSelected( panelPresentation.isShowTitle() );
	}
}
