/*
 * Lead table panel for waveform hanging settings. It fills LeadTablePanel's factory hooks with a
 * model, color editor and transfer handler tied to the owning WaveformSettingsPanel, and adds up
 * and down buttons to reorder leads.
 */
package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.LeadTableModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.LeadActions;
import com.fenvonor.jiveX.viewer.components.function.waveform.render.ColorCellEditor;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.transfer.HangingTransferHandler;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.transfer.WaveformTransferHandler;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.panels.LeadTablePanel;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;

import javax.swing.Box;
import javax.swing.JButton;

public class LeadNavigationPanel extends LeadTablePanel {

	private WaveformSettingsPanel owner;


	public LeadNavigationPanel(LeadActions leadActions, WaveformSettingsPanel owner) {
		super(leadActions);
		this.owner = owner;
		// The table is built only after owner is set, because createLeadDataModel and
		// createLeadTransferHandler read that field.
		buildTable();
	}

	@Override
	protected LeadTableModel createLeadDataModel() {
		// The model holds the owner so that lead edits reach the settings panel.
		return new WaveformTableModel(owner);
	}


	@Override
	protected ColorCellEditor createLeadEditor() {
		// The editor gets null for its LeadActions and writes colors straight into the table,
		// matching rows by lead order.
		return new LeadColorModel(null, getLeadTable());
	}

	@Override
	protected DirtyAwarePanel createButtonPanel() {
		ResourceActionRegistry reg = ResourceManager.getActionRegistry(ResourceKey.WAVEFORM);
				
				
		DirtyAwarePanel buttonPanel = new DirtyAwarePanel();
		buttonPanel.setLayout(new CezanneBoxLayout(buttonPanel, 1));

		// Button behaviour comes from the actions registered under these keys in the waveform
		// registry.
		final JButton leadUpButton = reg.createButton("CMD_LEAD_UP");
		leadUpButton.setFocusable(false);
		leadUpButton.setEnabled(true);

		final JButton leadDownButton = reg.createButton("CMD_LEAD_DOWN");
		leadDownButton.setFocusable(false);
		leadDownButton.setEnabled(true);

		// The 20-pixel strut pushes the buttons down from the top of the column.
		buttonPanel.add(Box.createVerticalStrut(20));
		buttonPanel.add(leadUpButton);
		buttonPanel.add(leadDownButton);

		return buttonPanel;
	}

	@Override
	protected WaveformTransferHandler createLeadTransferHandler() {
		// Drag-and-drop within the lead table goes through the owner settings panel.
		return new HangingTransferHandler(null, owner);
	}

}
