package com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels;

import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.model.ChannelSettingsModel;
import com.fenvonor.dicomTk.waveform.model.ItemLabel;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.combo.ListComboBoxModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.renderers.WaveformLabelProvider;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;

/**
 * Waveform scaling options panel.
 */
public class ScalingPanel extends DirtyAwarePanel implements WaveformResourceKeys, WaveformCommands, WaveformDisplayConstants {

	/** Logger */
	private final Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	/** Panel */
	private JPanel panel;
	/** Combo box to select x scaling */
	private PopupWidthComboBox xScalingCombo;
	/** Combo box to select global gain */
	private PopupWidthComboBox globalGainCombo;
	/** Combo box to select y spacing */
	private PopupWidthComboBox ySpacingCombo;
	/** Model containing x scaling data */
	private ListComboBoxModel xScalingModel;
	/** Model containing global gain data */
	private ListComboBoxModel globalGainModel;
	/** Model containing y spacing data */
	private ListComboBoxModel ySpacingModel;
	private JToggleButton applyToAllLeadsButton;
	private boolean compact = false;
	private JToggleButton measureCompareVisibleButton;
	private JToggleButton measureCompareLinkedButton;
	private WaveformPanel owner;
	private ResourceActionRegistry resources;

	/**
	 * Constructor for scaling panel object.
	 */
	public ScalingPanel(boolean compact, WaveformPanel owner) {
		// When compact is true, the y spacing combo is never built and stays null. Every use of it
		// is guarded by !compact.
		this.compact = compact;
		this.owner = owner;
		resources = ResourceManager.getRegistry(ResourcePath.WAVEFORM);
		buildPanel();
	}

	/**
	 * Build panel.
	 */
	private void buildPanel() {
		if (panel == null) {
			// With wrap 3, each group spans all three columns, so it gets its own row. Only the
			// compare row places three cells side by side.
			panel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1," + //$NON-NLS-1$
					"gapx 8, gapy 3, wrap 3")); //$NON-NLS-1$
			
			// X Scaling
			final JLabel xScalingLabel = new JLabel(resources.getText("unit.MM_PER_SEC"));
			JPanel jp = new JPanel(new CezanneMigLayout("fillx, gap 0, ins 0")); 
			jp.add(getXScalingCombo());
			jp.add(xScalingLabel);
			ComponentNames.nameComponent(xScalingLabel, "unit.MM_PER_SEC");
			panel.add(jp, "gap 0, pad 0, span 3");
			// Global Gain 
			final JLabel globalGainLabel = new JLabel(resources.getText("unit.MM_PER_MV"));
			JPanel jp1 = new JPanel(new CezanneMigLayout("fillx, gap 0, ins 0")); 
			jp1.add(getGlobalGainCombo());
			jp1.add(globalGainLabel);
			ComponentNames.nameLabel(globalGainLabel, "unit.MM_PER_MV"); 
			panel.add(jp1, "gap 0, pad 0, span 3"); 	
			 
			if(!compact) { 
				// Y spacing
				final JLabel ySpacingLabel = new JLabel(resources.getText("unit.MM"));
				JPanel jp2 = new JPanel(new CezanneMigLayout("fillx, gap 0, ins 0")); 
				jp2.add(getYSpacingCombo());
				jp2.add(ySpacingLabel);
				ComponentNames.nameLabel(ySpacingLabel, "unit.MM");
				panel.add(jp2, "gap 0, pad 0, span 3");
			}
			panel.add(getApplyToAllLeadsButton(),"span 3");
			panel.add(new JSeparator(), "span 3, growx");
			// measure compare
			if (Boolean.valueOf(System.getProperty("jx.gui.waveform.renderStrategyVector", "true"))) {
				panel.add(getMeasureCompareVisibleButton(), "gap 0, pad 0, sg button");
				panel.add(getMeasureCompareLinkedButton(), "gap 0, pad 0, sg button");
				// The empty label fills the third cell, so the compare buttons share the row with
				// a same-sized gap.
				panel.add(new JLabel(""), "gap 0, pad 0, sg button");
			}
		}
	}

	/**
	 * Creates and returns a toggle button.
	 * 
	 * @return AbstractButton control linked to Action.
	 */
	private JToggleButton getMeasureCompareVisibleButton() {
		if (measureCompareVisibleButton == null) {
			measureCompareVisibleButton = resources.createToggleButton("CMD_MEASURE_COMPARE_VISIBLE");
		}
		return measureCompareVisibleButton;
	}

	/**
	 * Creates and returns a toggle button.
	 * 
	 * @return AbstractButton control linked to Action.
	 */
	private JToggleButton getMeasureCompareLinkedButton() {
		if (measureCompareLinkedButton == null) {
			measureCompareLinkedButton = resources.createToggleButton("CMD_MEASURE_COMPARE_LINKED");
		}
		return measureCompareLinkedButton;
	}

	/**
	 * Creates and returns the x scaling combo box. Creates a new model to have an unique scaling model instance.
	 * 
	 * @return JComboBox containing x scaling data
	 */
	private JComboBox getXScalingCombo() {
		if (xScalingCombo == null) {
			xScalingCombo = resources.createComboBox("CMD_X_SCALING", new WaveformLabelProvider(), false);
			// "XXX" sizes the combo box for about three characters, whatever the items are.
			xScalingCombo.setPrototypeDisplayValue("XXX");
		}
		return xScalingCombo;
	}

	/**
	 * Creates and returns the global gain combo box. Creates a new model to have an unique scaling model instance.
	 * 
	 * @return JComboBox containing global gain data
	 */
	private JComboBox getGlobalGainCombo() {
		if (globalGainCombo == null) {
			globalGainCombo = resources.createComboBox("CMD_GLOBAL_GAIN", new WaveformLabelProvider(), false);
			globalGainCombo.setPrototypeDisplayValue("XXX");
		}
		return globalGainCombo;
	}

	/**
	 * Creates and returns the y spacing combo box. Creates a new model to have an unique scaling model instance.
	 * 
	 * @return JComboBox containing y spacing data
	 */
	private JComboBox getYSpacingCombo() {
		if (ySpacingCombo == null) {
			ySpacingCombo = resources.createComboBox("CMD_Y_SPACING", new WaveformLabelProvider(), false);
			// Only the y spacing combo is set to auto-size.
			ySpacingCombo.setResizeOnPopup(true);
			ySpacingCombo.setPrototypeDisplayValue("XXX");
		}
		return ySpacingCombo;
	}

	/**
	 * Creates and returns the applyToAllLeads check box.
	 * 
	 * @return JToggleButton to toggle applying settings to all leads
	 */
	private JToggleButton getApplyToAllLeadsButton() {
		if (applyToAllLeadsButton == null) {
			applyToAllLeadsButton = resources.createCheckToggle("CMD_APPLYTO_ALL_LEADS");
			applyToAllLeadsButton.setEnabled(true);
		}
		return applyToAllLeadsButton;
	}

	/**
	 * Updated the panel from the settings in SignalViewSettingsModel.
	 * 
	 * @param configModel a model with the settings for the UI elements of the scaling panel
	 * @param channelState envelope containing all signal specific settings ...
	 * @param scaleItems the list of x scaling items
	 * @param gainItems the list of global gain items
	 * @param spacingItems the lit of y spacing items
	 * @param enable should elements be enabled
	 * @param selectedLinked whether the linked measure compare is selected
	 * @param selectedVisible whether the visible measure compare is selected
	 * @param waveform the waveform whose compare list is cleared if no compare mode is selected
	 */
	public void update(ChannelSettingsModel configModel, ChannelState channelState, ItemLabel[] scaleItems, ItemLabel[] gainItems, ItemLabel[] spacingItems, boolean enable, boolean selectedLinked, boolean selectedVisible, Waveform waveform) {
		
		if (enable) {
			// get x scaling
			final ItemLabel scale = channelState.getSpeed();
			// A missing x scaling or gain returns before anything changes, including the enable
			// states at the end of the method.
			if (scale == null) {
				logger.error("X scaling is null."); //$NON-NLS-1$
				return;
			}
			// get global gain
			final ItemLabel gain = channelState.getGain();
			if (gain == null) {
				logger.error("Global gain is null."); //$NON-NLS-1$
				return;
			}

			// The combos must already be built, and their models must be ListComboBoxModel
			// instances.
			xScalingModel = (ListComboBoxModel) xScalingCombo.getModel();
			xScalingModel.setItems(scaleItems, true);
			xScalingModel.selectItem(scale);
			globalGainModel = (ListComboBoxModel) globalGainCombo.getModel();
			globalGainModel.setItems(gainItems, true);
			globalGainModel.selectItem(gain);
			
			if(channelState.isSelected()) {
				globalGainCombo.setEnabled(true);
			}
			else {
				globalGainCombo.setEnabled(false);
			}
			
			if(!compact) {
				// get y spacing
				final ItemLabel spacing = channelState.getSpacing();
				if (spacing == null) {
					logger.error("Y spacing is null."); //$NON-NLS-1$
					return;
				}
				ySpacingModel = (ListComboBoxModel) ySpacingCombo.getModel();
				// The stored spacing may hold the raw resource key as its label. It is replaced
				// with the localized text, the same text that createLeadSpacings gives the
				// automatic item.
				if ("text.AUTOMATIC_LEAD_SPACING_SHORT".equals(spacing.getText())) {
					spacing.setText(resources.getText("text.AUTOMATIC_LEAD_SPACING_SHORT"));
				}
				ySpacingModel.setItems(spacingItems, true);
				ySpacingModel.selectItem(spacing);
			}
			
			applyToAllLeadsButton.setSelected(channelState.isSelected());
			this.getMeasureCompareLinkedButton().setSelected(selectedLinked);
			this.getMeasureCompareVisibleButton().setSelected(selectedVisible);
			
			// Visible compare takes precedence when both flags are set. With neither set, the
			// compare list is cleared in place.
			if (selectedVisible) {
				// This calls back into the owner, which reads the currently selected viewport
				// rather than the waveform passed here.
				owner.applyCompareSelection(false, true);
			} else if (selectedLinked) {
				owner.applyCompareSelection(true, true);
			} else {
				waveform.getChildPanels().clear();
			}
			
		} 
		// This runs even when enable is false, so channelState must still be non-null.
		xScalingCombo.setEnabled(enable);
		// Gain can be edited only when the settings apply to all leads.
		globalGainCombo.setEnabled(enable && channelState.isSelected());
		if(!compact)
			ySpacingCombo.setEnabled(enable);
		applyToAllLeadsButton.setEnabled(enable);
	}

	/**
	 * @return The scaling panel
	 */
	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Returns x scaling box.
	 * 
	 * @return JComboBox
	 */
	public PopupWidthComboBox getXScalingBox() {
		return xScalingCombo;
	}

	/**
	 * Returns global gain box.
	 * 
	 * @return JComboBox
	 */
	public PopupWidthComboBox getGlobalGainBox() {
		return globalGainCombo;
	}

	/**
	 * Returns y spacing box.
	 * 
	 * @return JComboBox
	 */
	public PopupWidthComboBox getYSpacingBox() {
		return ySpacingCombo;
	}
	/**
	 * Sets availability of the measure compare buttons in scaling panel.
	 * 
	 * @param selectedVisible true if the visible compare button should be enabled
	 * @param selectedLinked true if the linked compare button should be enabled
	 */
	public void setMeasureCompareEnabled(boolean selectedVisible, boolean selectedLinked) {
		this.getMeasureCompareLinkedButton().setEnabled(selectedLinked);
		this.getMeasureCompareVisibleButton().setEnabled(selectedVisible);
	}

}
