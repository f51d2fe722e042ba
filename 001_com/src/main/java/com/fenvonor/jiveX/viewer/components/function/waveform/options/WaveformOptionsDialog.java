/*
 * Builds and at once shows an always-on-top window of waveform options. The lead table section
 * spans the top, the filter options and grid panels sit side by side below it, and an OK button
 * sits at the bottom right. Each section is wrapped through the resource registry under its own
 * collapse command. All of this happens in the constructor, ending with pack and setVisible, so
 * creating the object displays the window. After that, applyWaveform pushes a Waveform's settings
 * into the filter and grid panels, and hideDialog only makes the window invisible.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.options;

import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.dialog.DialogInitializer;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformActions;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.FilterOptionsPanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.GridPanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.LeadTablePanel;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;

public class WaveformOptionsDialog extends VisusJFrame implements WaveformCommands, WaveformResourceKeys {

	private ResourceActionRegistry resources;
	
	private LeadsPanel leadsPanel;
	
	private JPanel leadsContainer;
	
	private FilterOptionsPanel filterOptionsPanel;
	
	private JPanel viewMenuPanel;
	
	private GridPanel gridMenu;
	
	private JPanel gridMenuPanel;
	

	public WaveformOptionsDialog(WaveformActions waveformActions){
		// Runs before any title, content or sizing is set on the window.
		DialogInitializer.initialize((Window) this);
		resources = ResourceManager.getRegistry(ResourcePath.WAVEFORM);
		setTitle(resources.getText("WAVEFORM_OPTION_DIALOG_TITLE"));
		leadsPanel = new LeadsPanel(waveformActions);
		filterOptionsPanel = new FilterOptionsPanel();
		gridMenu = new GridPanel();
		// "wrap 2" makes a two-column grid. The leads section spans both columns and wraps, so the
		// view menu and grid sections share the next row.
		JPanel mainPanel = new JPanel(new CezanneMigLayout("center, fill, wrap 2, gapx 2, gapy 2, insets 0"));
		
		mainPanel.add(createLeadsPanel(), "grow, wrap, spanx 2, gapx 0, gapy 2");
		mainPanel.add(createViewMenuPanel(), "grow, gap 0, pushx");
		
		mainPanel.add(createGridMenuPanel(), "grow, gap 0, pushx");
		
		
		JPanel buttonPanel = new JPanel(new CezanneMigLayout("right, fillx, gapx 2, gapy 0, insets 5"));
		// The button's text and action come from the registry entry for leadOkCmd. It does not
		// take keyboard focus when clicked.
		JButton okButton = resources.createButton(WaveformCommands.leadOkCmd);
		okButton.setFocusable(false);
		buttonPanel.add(okButton, "align right");
		
		JPanel p = new JPanel(new CezanneMigLayout("fill, wrap 1, gap 0, insets 0"));
		p.add(mainPanel, "grow, pushy");
		p.add(buttonPanel, "growx");
		ScreenUtilities.moveToMouseMonitorCenter(this);
		setHasUIScalingAdapter(true);
		add(p);
		
		setAlwaysOnTop(true);
		
		// pack sizes the window to the preferred size of the finished content, and only then is it
		// made visible.
		this.pack();
		this.setVisible(true);
		
	}
	
	/**
	 * Each create method builds its wrapped panel once and caches it in a field, so later calls
	 * return the same container.
	 */
	private JPanel createGridMenuPanel() {
		if (gridMenuPanel == null) {
			gridMenuPanel = resources.createWrappedPanel(WaveformCommands.collapseGridMenuPanelCmd, gridMenu.getPanel());
		}
		return gridMenuPanel;
	}

	private JPanel createViewMenuPanel() {
		if (viewMenuPanel == null) {
			viewMenuPanel = resources.createWrappedPanel(WaveformCommands.collapseViewMenuPanelCmd, filterOptionsPanel.getPanel());
		}
		return viewMenuPanel;
	}

	private JPanel createLeadsPanel(){
		if (leadsContainer == null) {
			leadsContainer = resources.createWrappedPanel(WaveformCommands.collapseLeadPanelCmd, leadsPanel);
		}
		return leadsContainer;
	}
	
	public LeadTablePanel getLeadSelector(){
		return leadsPanel.getLeadSelector();
	}
	
	public void hideDialog() {
		this.setVisible(false);
		
	}

	/**
	 * Updates the filter options first and then the grid settings from the given waveform.
	 */
	public void applyWaveform(Waveform waveform) {
		filterOptionsPanel.applyState(waveform);
		gridMenu.applySettings(waveform);
		
	}

	
}
