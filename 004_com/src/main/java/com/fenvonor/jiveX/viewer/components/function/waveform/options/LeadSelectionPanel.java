package com.fenvonor.jiveX.viewer.components.function.waveform.options;

import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformActions;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.panels.LeadTablePanel;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

/**
 * The options can be used to disable leads and to modify the appearance of the
 * view.
 */
public class LeadSelectionPanel extends DirtyAwarePanel implements WaveformCommands {

	private LeadTablePanel leadTablePanel;

	private WaveformActions actions;

	/**
	 * Constructs the lead selection panel for the given actions.
	 * 
	 * @param actions
	 *            the actions to use.
	 */
	public LeadSelectionPanel(final WaveformActions actions) {

		this.actions = actions;
		buildLayout();
	}

	/**
	 * Build layout.
	 */
	private void buildLayout() {
		setLayout(new CezanneMigLayout("center, fill"));

		// The table is built right away. getRootPanel returns null until buildTable has run, so it
		// must come before the add below.
		leadTablePanel = new LeadTablePanel(actions.getLeadActionHandler());
		leadTablePanel.buildTable();

		add(leadTablePanel.getRootPanel(), "grow");
	}

	/**
	 * Returns the lead table panel.
	 * 
	 * @return the lead table panel
	 */
	public LeadTablePanel getLeadTablePanel() {
		return leadTablePanel;
	}
}
