/*
 * Builds three collapsible Swing panels (apply-to, general image tools, orientation) from
 * GeneralPanelCommands ids via the registry for VB_GENERALPANEL_SUB. It also owns the combo box
 * that chooses whether image functions apply to this series or to the selected series. The
 * constructor runs build() once, and build() creates the combo through the lazy getSeriesCombo.
 * The combo's listener turns a choice into the mode 10 or 9 and pushes it to the active viewport's
 * image collection and series, and to the synchronization manager's apply-to handler.
 * createPrintPreviewCombo gives an unlinked copy for print preview.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class GeneralPanelTab {

	private JPanel applyToPanel;

	private JPanel generalPanel;

	private JPanel orientationPanel;

	/**
	 * Field initializers run before the constructor body, so this registry is ready when the
	 * constructor calls build().
	 */
	private ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB);

	private JComboBox<String> seriesCombo;

	/**
	 * Registered only on seriesCombo; the print preview combo gets no listener.
	 */
	private ItemListener itemListener;

	/**
	 * May be null, and the listener only throws once a recognised entry is selected.
	 */
	private FunctionPanelManager functionPanelManager;

	public GeneralPanelTab(FunctionPanelManager functionPanelManager) {
		super();
		this.functionPanelManager = functionPanelManager;
		// Calling build() again would replace all three panels. The cached series combo would be
		// reused and moved into the new apply-to panel, since a Swing component can have only one
		// parent.
		build();
	}

	public void build() {
		this.applyToPanel = new JPanel(new CezanneMigLayout(
				"center, fillx, hidemode 3, wrap, insets 0 10 0 10"));

		this.applyToPanel.add(getSeriesCombo(), "grow, push");

		// ### apply to panel ###
		this.applyToPanel = resources.createWrappedPanel(GeneralPanelCommands.cmdCollapseApplyToPanel,
				applyToPanel);

		// ### general panel ###
		this.generalPanel = new JPanel(new CezanneMigLayout(
				"center, insets 0, hidemode 1,gapx 8,"
				+ " gapy 3, wrap 3"));
		// Placement fills rows of three: reset, invert and sharpen form the first row, and
		// interpolation and CLAHE the second.
		this.generalPanel.add(resources.createLinkedButton(
				GeneralPanelCommands.cmdReset,
				GeneralPanelCommands.cmdResetPopup),
				"gap 0, pad 0");
		this.generalPanel.add(resources.createButton(
				GeneralPanelCommands.cmdInvert), "gap 0, pad 0");
		this.generalPanel.add(resources.createLinkedToggle(
				GeneralPanelCommands.cmdSharpen,
				GeneralPanelCommands.cmdSharpenPopup),
				"gap 0, pad 0, wrap");
		// The interpolation toggle comes from the function panel registry, so its ids are not in
		// GeneralPanelCommands.
		final ResourceActionRegistry functionActions = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
		this.generalPanel.add(functionActions.createLinkedToggle("CMD_INTERPOLATION",
				"CMD_INTERPOLATION_POPUP"), "gap 0, pad 0");
		this.generalPanel.add(resources.createLinkedToggle(
				GeneralPanelCommands.cmdClahe,
				GeneralPanelCommands.cmdClahePopup),
				"gap 0, pad 0, wrap");
		this.generalPanel = resources.createWrappedPanel(
				GeneralPanelCommands.cmdCollapseGeneralPanel, generalPanel);

		// ### orientation panel ###
		this.orientationPanel = new JPanel(new CezanneMigLayout(
				"center, insets 0, hidemode 0, wrap 3,"
				+ " gapx 8, gapy 3"));
		this.orientationPanel.add(resources
				.createButton(GeneralPanelCommands.cmdLeft));
		this.orientationPanel.add(resources
				.createButton(GeneralPanelCommands.cmdRight));

		// to fill the last cell of the panel
		JButton button = resources.createEmptyButton();
		button.setVisible(false);
		this.orientationPanel.add(button);

		this.orientationPanel.add(resources
				.createButton(GeneralPanelCommands.cmdFlipVert));
		this.orientationPanel.add(resources
				.createButton(GeneralPanelCommands.cmdFlipHorz));

		this.orientationPanel = resources.createWrappedPanel(GeneralPanelCommands.cmdCollapseOrientationPanel,
				orientationPanel);
	}

	/**
	 * Created on first call, which is normally the one from build(). Index 0 is the "this series"
	 * string and index 1 is the "selected" string.
	 */
	public JComboBox getSeriesCombo() {
		if (this.seriesCombo == null) {
			ResourceInterface ri = resources.getResourceManager();
			String stringThisSeries = ri.getResourceString("thisseries");
			String stringSelectedSeries = ri.getResourceString("selected");
			// The items are the localized strings themselves. The listener tells choices apart by
			// equality with freshly looked-up strings, so if both strings were equal the
			// "selected" branch could never be reached.
			this.seriesCombo = new JComboBox<String>(new String[] { stringThisSeries, stringSelectedSeries });

			this.itemListener = new SeriesSelectionListener();
			this.seriesCombo.addItemListener(itemListener);
			this.seriesCombo.setEditable(false);
			this.seriesCombo.setMaximumRowCount(3);

			ComponentNames.nameComboBox(this.seriesCombo, "RelatedTo");
		}
		return this.seriesCombo;
	}

	/**
	 * Creates a separate combo box for the print preview, preselected with the
	 * current selection of the series combo box.
	 * 
	 * @return the new combo box
	 */
	public JComboBox createPrintPreviewCombo() {
		ResourceInterface ri = resources.getResourceManager();
		String stringThisSeries = ri.getResourceString("thisseries");
		String stringSelectedSeries = ri.getResourceString("selected");
		JComboBox<String> returnComboBox = new JComboBox<String>(new String[] { stringThisSeries, stringSelectedSeries });
		returnComboBox.setEditable(false);
		returnComboBox.setMaximumRowCount(3);
		// A heavyweight popup is used so the list can show above heavyweight components in the
		// print preview.
		returnComboBox.setLightWeightPopupEnabled(false);
		// The current choice is copied once; later changes to either combo do not reach the other.
		returnComboBox.setSelectedItem(getSeriesCombo().getSelectedItem());

		ComponentNames.nameComboBox(returnComboBox, "RelatedToPrintPreview");

		return returnComboBox;
	}

	public JPanel getApplyToPanel() {
		return applyToPanel;
	}

	/**
	 * Setters only replace the field; they do not rebuild the panel or touch the combo.
	 */
	public void setApplyToPanel(JPanel applyToPanel) {
		this.applyToPanel = applyToPanel;
	}

	public JPanel getGeneralPanel() {
		return generalPanel;
	}

	public void setGeneralPanel(JPanel generalPanel) {
		this.generalPanel = generalPanel;
	}

	public JPanel getOrientationPanel() {
		return orientationPanel;
	}

	public void setOrientationPanel(JPanel orientationPanel) {
		this.orientationPanel = orientationPanel;
	}

	private class SeriesSelectionListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			// Swing fires a DESELECTED event for the old item and a SELECTED event for the new
			// one, so filtering here handles each change once.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				JComboBox<String> comboBox = getSeriesCombo();
				if (e.getSource() == comboBox) {
					// Integer.MIN_VALUE marks "no match". For example, picking the "this series"
					// text sets 10 and picking the "selected" text sets 9, while any other item
					// returns without changes.
					int state = Integer.MIN_VALUE;
					ResourceInterface ri = resources.getResourceManager();
					String stringThisSeries = ri.getResourceString("thisseries");
					String stringSelectedSeries = ri.getResourceString("selected");
					Object selectedItem = comboBox.getSelectedItem();
					if (stringThisSeries.equals(selectedItem))

					{// this series
						state = 10;

					} else if (stringSelectedSeries.equals(selectedItem)) {
						// selected
						state = 9;
					}
					if (state == Integer.MIN_VALUE) {
						return;
					}

					if (functionPanelManager == null) {
						throw new NullPointerException("functionPanelManager");
					}
					// which viewport is affected?
					ImageViewportModel imageViewportModel = functionPanelManager
							.getViewer().getWorkspaceModel()
							.getActiveElement();
					// The viewport's collection and series are updated only when an active element
					// exists and has image state. The handler below is updated in every case that
					// reaches it.
					if (imageViewportModel != null) {
						if (imageViewportModel.hasImageState()) {
							imageViewportModel.getViewingSection()
									.getImageCollection().setApplyFunctionsTo(state);
							imageViewportModel.getDicomInformation().getSeries()
									.setApplyFunctionsTo(state);
						}
					}

					functionPanelManager.getViewerBean()
							.getSynchronizationManager().getApplyToHandler().setApplyToMode(state);
				}
			}
		}
	}

}
