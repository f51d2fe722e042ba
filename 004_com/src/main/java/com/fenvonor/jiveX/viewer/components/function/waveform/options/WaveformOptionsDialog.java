package com.fenvonor.jiveX.viewer.components.function.waveform.options;

import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.appearance.DialogTracker;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformActions;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.panels.FilterPanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.panels.GridOptionsPanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.panels.LeadTablePanel;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The options can be used to disable leads and to modify the appearence of the
 * view.
 */
public class WaveformOptionsDialog extends VisusJFrame implements WaveformCommands, WaveformResourceKeys {
	/** The icons and labels of the buttons. */
	private ResourceActionRegistry resources;
	/** The lead selection panel. */
	private LeadSelectionPanel leadPanel;
	/** The collapsible panel holding the lead selection panel. */
	private JPanel leadPanelContainer;
	/** The view options panel. */
	private FilterPanel viewOptions;
	/** The panel to display. */
	private JPanel viewMenuPanel;
	/** The grid options panel. */
	private GridOptionsPanel gridOptions;
	/** The grid panel to display. */
	private JPanel gridMenuPanel;

	public WaveformOptionsDialog(final WaveformActions actions) {

		// Registers this window with the tracker first, before the title and any content are set.
		DialogTracker.track((Window) this);

		resources = ResourceManager.getRegistry(ResourceKey.WAVEFORM);
		setTitle(resources.getString("WAVEFORM_OPTION_DIALOG_TITLE"));

		// build the content
		leadPanel = new LeadSelectionPanel(actions);
		// Only the getPanel contents of the filter and grid panels are wrapped below, not the
		// panels themselves.
		viewOptions = new FilterPanel();
		gridOptions = new GridOptionsPanel();

		// create the panels
		final JPanel centerPanel = new JPanel(
				new CezanneMigLayout("center, fill, wrap 2, gapx 2, gapy 2, insets 0"));

		// The lead panel spans both columns of the two-column grid and ends its row, so the view
		// and grid panels share the next row side by side.
		centerPanel.add(createLeadPanel(), "grow, wrap, spanx 2, gapx 0, gapy 2");
		centerPanel.add(createViewMenuPanel(), "grow, gap 0, pushx");
		centerPanel.add(createGridMenuPanel(), "grow, gap 0, pushx");

		JPanel southPanel = new JPanel(new CezanneMigLayout("right, fillx, gapx 2, gapy 0, insets 5"));
		final JButton okButton = resources.createButton("CMD_LEAD_OK");
		// Not focusable, so clicking OK leaves keyboard focus where it was.
		okButton.setFocusable(false);
		southPanel.add(okButton, "align right");
		final JPanel contentPanel = new JPanel(new CezanneMigLayout("fill, wrap 1, gap 0, insets 0"));

		contentPanel.add(centerPanel, "grow, pushy");
		contentPanel.add(southPanel, "growx");

		// Positioned before the content is added and packed, so this runs on a frame that is not
		// yet sized.
		ScreenUtilities.moveToMouseMonitorCenter(this);
		setHasUIScalingAdapter(true);

		// add and display
		add(contentPanel);
		setAlwaysOnTop(true);
		// Packed after all content is added, so the children's preferred sizes, including the lead
		// table's fixed height, decide the frame size. The dialog becomes visible as soon as it is
		// constructed.
		pack();
		setVisible(true);
	}

	/**
	 * Create the panel with the checkbox for grid menu.
	 * 
	 * @return the panel with the checkbox for grid menu
	 */
	private JPanel createGridMenuPanel() {
		// Created once and cached; later calls return the same wrapper.
		if (gridMenuPanel == null)
			gridMenuPanel = resources.createPanel("CMD_COLLAPSE_GRID_MENU_PANEL", gridOptions.getPanel());
		return gridMenuPanel;
	}

	/**
	 * Create the panel for the checkboxes for view menu.
	 * 
	 * @return the panel for the checkboxes
	 */
	private JPanel createViewMenuPanel() {
		if (viewMenuPanel == null)
			viewMenuPanel = resources.createPanel("CMD_COLLAPSE_VIEW_MENU_PANEL", viewOptions.getPanel());
		return viewMenuPanel;
	}

	/**
	 * Create the panel for lead selection panel.
	 * 
	 * @return the panel holding the lead selection panel
	 */
	private JPanel createLeadPanel() {
		if (leadPanelContainer == null)
			leadPanelContainer = resources.createPanel("CMD_COLLAPSE_LEAD_PANEL", leadPanel);
		return leadPanelContainer;
	}

	/**
	 * Return the lead table.
	 * 
	 * @return the lead table
	 */
	public LeadTablePanel getLeadTablePanel() {
		return leadPanel.getLeadTablePanel();
	}

	/**
	 * Hide the dialog.
	 */
	public void hideDialog() {
		setVisible(false);
	}

	/**
	 * Use the options form the given panel presentation.
	 * 
	 * @param panelPresentation
	 *            the panel presentation to get the display options from
	 */
	public void applyWaveform(final PanelPresentation panelPresentation) {
		// Only the filter and grid panels are refreshed. The lead table is not touched here.
		viewOptions.updateFromModel(panelPresentation);
		gridOptions.updateFromModel(panelPresentation);
	}
}
