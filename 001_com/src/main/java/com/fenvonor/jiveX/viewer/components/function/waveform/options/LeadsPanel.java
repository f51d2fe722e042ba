/*
 * Fills a dirty-aware panel with a single LeadTablePanel. That panel is built from the lead
 * handler of the given WaveformActions and stretched to fill the space, and getLeadSelector
 * returns the same instance to callers.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.options;

import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformActions;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.LeadTablePanel;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

public class LeadsPanel extends DirtyAwarePanel implements WaveformCommands {
	
	private LeadTablePanel leadSelector;
	
	private WaveformActions actions;
	

	public LeadsPanel(WaveformActions actions){
		// actions must be assigned before buildLayout runs, because buildLayout reads it to get
		// the lead handler.
		this.actions = actions;
		
		buildLayout();
	}
	
	private void buildLayout(){
		setLayout(new CezanneMigLayout("center, fill"));
		leadSelector = new LeadTablePanel(actions.getLeadHandler());
		// build() is called before getMainPanel() so that the component added here is already
		// filled.
		leadSelector.build();
		add(leadSelector.getMainPanel(),"grow");
	}
	
	public LeadTablePanel getLeadSelector(){
		return leadSelector;
	}
}
