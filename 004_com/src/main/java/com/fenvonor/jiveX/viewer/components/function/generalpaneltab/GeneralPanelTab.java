/*
 * Builds the Swing panels for the general tab of the function panel: an apply-to panel holding a
 * "this series / selected" combo box, a general panel with reset, invert, sharpen, interpolation,
 * Lanczos and CLAHE controls, and an orientation panel with rotate and flip buttons. The
 * constructor builds all of them, and each one is wrapped by the action registry's createPanel
 * before being stored, so the getters return the wrapped panels. Choosing an item in the combo box
 * turns it into an apply mode and passes that mode to the active viewport and to the apply mode
 * controller.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class GeneralPanelTab {
	private JPanel applyToPanel;
	private JPanel generalPanel;
	private JPanel orientationPanel;

	/**
	 * Most buttons and the panel wrappers come from the general panel sub registry; only the
	 * interpolation and Lanczos toggles come from the function panel registry.
	 */
	private ResourceActionRegistry resources = ResourceManager.getActionRegistry(ResourceKey.VB_GENERALPANEL_SUB);
	private JComboBox<String> relateToComboBox;

	/**
	 * Listener for the relate to combo box.
	 */
	private ItemListener itemListener;

	/**
	 * Needed only when the combo selection changes; a null value there makes the listener throw
	 * NullPointerException.
	 */
	private FunctionPanelManager functionPanelManager;

	public GeneralPanelTab(FunctionPanelManager functionPanelManager) {
		this.functionPanelManager = functionPanelManager;
		buildPanels();
	}

	public void buildPanels() {
		applyToPanel = new JPanel(new CezanneMigLayout("center, fillx, hidemode 3, wrap, insets 0 10 0 10"));
		JComboBox relatedToComboBox = getRelatedToComboBox();
		applyToPanel.add(relatedToComboBox,"grow, push");
		// The field is replaced by the panel that createPanel returns, so later code works with
		// the wrapped panel and not the inner MigLayout panel.
		applyToPanel = resources.createPanel("CMD_COLLAPSE_APPLYTO_PANEL", applyToPanel);

		// Each row holds three cells. With the explicit wrap after the sharpen toggle, the buttons
		// form two rows: reset, invert, sharpen, then interpolation, Lanczos, CLAHE.
		generalPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1," + "gapx 8, gapy 3, wrap 3"));
		JButton resetButton = resources.createLinkedButton(CommandConstants.RESET, CommandConstants.RESET_POPUP);
		generalPanel.add(resetButton, "gap 0, pad 0");
		JButton invert = resources.createButton(CommandConstants.INVERT);
		generalPanel.add(invert, "gap 0, pad 0");
		JToggleButton sharpenToggle = resources.createLinkedToggle(CommandConstants.SHARPEN, CommandConstants.SHARPEN_SLIDER);
		generalPanel.add(sharpenToggle, "gap 0, pad 0, wrap");

		ResourceActionRegistry functionPanelRegistry = ResourceManager.getActionRegistry(ResourceKey.VB_FUNCTION_PANEL);
		generalPanel.add(functionPanelRegistry.createToggleButton("CMD_INTERPOLATION"), "gap 0, pad 0");
		generalPanel.add(functionPanelRegistry.createToggleButton("CMD_LANCZOS"), "gap 0, pad 0");

		JToggleButton claheToggle = resources.createLinkedToggle(CommandConstants.CLAHE, CommandConstants.CLAHE_SLIDER);
		generalPanel.add(claheToggle, "gap 0, pad 0");

		generalPanel = resources.createPanel("CMD_COLLAPSE_GENERAL_PANEL", generalPanel);

		// hidemode 0 makes the invisible placeholder below still take a cell, so with three cells
		// per row the flip buttons start the second row, under the rotate buttons.
		orientationPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 0," + " wrap 3, gapx 8, gapy 3"));

		orientationPanel.add(resources.createButton(CommandConstants.LEFT));
		orientationPanel.add(resources.createButton(CommandConstants.RIGHT));
		final JButton emptyButton = resources.createEmptyButton();
		emptyButton.setVisible(false);
		orientationPanel.add(emptyButton);
		orientationPanel.add(resources.createButton(CommandConstants.FLIP_VERT));
		orientationPanel.add(resources.createButton(CommandConstants.FLIP_HORZ));
		orientationPanel = resources.createPanel(CommandConstants.COLLAPSE_ORIENTATION_PANEL, orientationPanel);
	}

	/**
	 * Get the related to combo box.
	 *
	 * @return The related to combo box.
	 */
	public JComboBox getRelatedToComboBox() {
		// Created once on the first call and reused afterwards; buildPanels and the print preview
		// copy both get this same instance. The two localized strings are the only items, so "this
		// series" is selected by default.
		if (relateToComboBox == null) {
			ResourceInterface resource = resources.getResourceManager();
			String thisSeriesStr = resource.getResourceString("thisseries");
			String selectedStr = resource.getResourceString("selected");

			relateToComboBox = new JComboBox<String>(new String[] {thisSeriesStr, selectedStr });

			// The listener is attached only to this combo box, so the print preview copy does not
			// change the apply mode.
			itemListener = new RelatedToItemListener();
			relateToComboBox.addItemListener(itemListener);

			relateToComboBox.setEditable(false);
			relateToComboBox.setMaximumRowCount(3);
			ComponentNamer.setComboBoxName(relateToComboBox, "RelatedTo");
			relateToComboBox.setName("RelateTo");
		}
		return relateToComboBox;
	}

	/**
	 * Returns a new combo box on every call, with the same items and preselected with the main
	 * combo's current choice. It has no item listener, so changing it does not change the apply
	 * mode.
	 */
	public JComboBox createPrintPreviewComboBox() {
		ResourceInterface resource = resources.getResourceManager();
		String thisSeriesStr = resource.getResourceString("thisseries");
		String selectedStr = resource.getResourceString("selected");

		JComboBox ppRelatedToComboBox = new JComboBox<String>(new String[] {thisSeriesStr, selectedStr });

		ppRelatedToComboBox.setEditable(false);
		ppRelatedToComboBox.setMaximumRowCount(3);
		ppRelatedToComboBox.setLightWeightPopupEnabled(false);
		ppRelatedToComboBox.setSelectedItem(getRelatedToComboBox().getSelectedItem());

		ComponentNamer.setComboBoxName(ppRelatedToComboBox, "RelatedToPrintPreview");
		ppRelatedToComboBox.setName("RelatedToPrintPreview");

		return ppRelatedToComboBox;
	}

	private class RelatedToItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// A change of selection fires both DESELECTED and SELECTED events; only SELECTED is
			// handled, so each change is processed once.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				final JComboBox switchToComboBox = getRelatedToComboBox();
				if (e.getSource() == switchToComboBox) {
					// The localized strings are read again on each event and compared with the
					// selected item, so the items must equal these resource strings. A selection
					// matching neither leaves mode at MIN_VALUE and returns early.
					final ResourceInterface resource = resources.getResourceManager();
					String thisSeriesStr = resource.getResourceString("thisseries");
					String selectedStr = resource.getResourceString("selected");
					final Object selectedItem = switchToComboBox.getSelectedItem();
					int mode = Integer.MIN_VALUE;
					if (thisSeriesStr.equals(selectedItem)) {
						mode = 10; // this series
					} else if (selectedStr.equals(selectedItem)) {
						mode = 9; // selected images
					}

					if (mode == Integer.MIN_VALUE) {
						return;
					}

					if (functionPanelManager == null) {
						throw new NullPointerException("functionPanelManager");
					}

					final ImageViewportModel imgViewport = functionPanelManager.getViewer().getWorkspaceModel().getActiveElement();
					// The apply mode is stored on the viewport's display panel and DICOM
					// information only when the active viewport has an enhanced image.
					if (imgViewport != null && imgViewport.hasEnhancedImage() == true) {
						imgViewport.getDisplayPanel().getApplyModeSettings().setApplyMode(mode);
						imgViewport.getDicomInformation().applyModeSettings.setApplyMode(mode);
					}

					// The controller is updated for every recognized selection, even when no
					// active viewport exists or its image is not enhanced.
					functionPanelManager.getViewer().getMainAccessor().getApplyModeController().updateApplyMode(mode);
				}
			}
		}
	};

	public JPanel getApplyToPanel() {
		return applyToPanel;
	}

	/**
	 * Replacing a panel through these setters only changes the stored reference; it does not
	 * rebuild or relayout anything.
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

}
