/*
 * Specialises the lead table panel for hanging-protocol editing. The table model and the row
 * transfer handler are bound to the WaveformSettingsPanel, color edits go through a
 * LeadColorTableEditor, and the side panel holds the CMD_LEAD_UP and CMD_LEAD_DOWN buttons.
 */
package com.fenvonor.jiveX.viewer.components.hanging.leads;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.LeadTableModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformLeadActions;
import com.fenvonor.jiveX.viewer.components.function.waveform.renderers.ColorCellEditor;
import com.fenvonor.jiveX.viewer.components.function.waveform.reorder.ModelRowTransferHandler;
import com.fenvonor.jiveX.viewer.components.function.waveform.reorder.RowTransferHandler;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.LeadTablePanel;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import javax.swing.Box;
import javax.swing.JButton;

/**
 * Configuration panel with which leads can be re-ordered.
 */
public class LeadConfigPanel extends LeadTablePanel
{
	private WaveformSettingsPanel config;
	
	public LeadConfigPanel (WaveformLeadActions actions, WaveformSettingsPanel config)
	{
		super(actions);
		
		this.config = config;
		// build() runs only after config is assigned, because createTableModel and
		// createTransferHandler read config and would see null before this point.
		build();
	}
	
	@Override
	protected LeadTableModel createTableModel ()
	{
		return new HangingLeadTableModel(config);
	}
	
	@Override
	protected ColorCellEditor createLeadEditor ()
	{
		// The editor gets no actions owner, only the lead table.
		return new LeadColorTableEditor(null, getLeadTable());
	}
	
	@Override
	protected DirtyAwarePanel createButtonPanel ()
	{
		ResourceActionRegistry bundle = ResourceManager.getRegistry(ResourcePath.WAVEFORM);
		
		DirtyAwarePanel arrows = new DirtyAwarePanel();
		arrows.setLayout(new CezanneBoxLayout(arrows, 1));
		JButton shiftUp = bundle.createButton("CMD_LEAD_UP");
		// Non-focusable buttons leave keyboard focus on the lead table when clicked.
		shiftUp.setFocusable(false);
		shiftUp.setEnabled(true);
		JButton shiftDown = bundle.createButton("CMD_LEAD_DOWN");
		shiftDown.setFocusable(false);
		shiftDown.setEnabled(true);
		// A 20-pixel strut sits above the two buttons.
		arrows.add(Box.createVerticalStrut(20));
		arrows.add(shiftUp);
		arrows.add(shiftDown);
		
		return arrows;
	}
	
	@Override
	protected RowTransferHandler createTransferHandler ()
	{
		// The settings panel is passed as the second argument; the first is null.
		return new ModelRowTransferHandler(null, config);
	}
}
