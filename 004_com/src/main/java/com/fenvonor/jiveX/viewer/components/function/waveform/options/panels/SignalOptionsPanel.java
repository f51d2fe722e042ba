package com.fenvonor.jiveX.viewer.components.function.waveform.options.panels;

import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.model.ChannelSettings;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.PresentationInfo;
import com.fenvonor.dicomTk.waveform.model.SampleStatistics;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.combo.ListComboBoxModel;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.render.ResourceLabelProvider;
import com.fenvonor.jiveX.viewer.components.function.waveform.render.WaveformModelLabelProvider;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The signal options panel let the user select the appropritate signal presentation (format) like a 12-lead presentation and several views (standard, compact, Cabrera) if applicable.
 */
public class SignalOptionsPanel extends DirtyAwarePanel implements WaveformResourceKeys, WaveformCommands, WaveformConstants {
	/** The logger.*/
	private final Logger logger;
	/** The panel. */
	private JPanel panel;
	/** Combo box for layout selection. */
	private PopupWidthComboBox layoutCombo;
	/** Combo box for signal type selection. */
	private PopupWidthComboBox signalTypeCombo;
	
	/** Signal layouts to select from. */
	private ListComboBoxModel layoutModel;
	/** Signal types to select from. */
	private ListComboBoxModel signalModel;
	/** True if signal type combo box is hidden. */
	private boolean hideSignalType = false;
	/** The toggle button for the compact view. */
	private JToggleButton compactViewButton; 
	/** The toggle button for the Cabrera view. */
	private JToggleButton cabreraViewButton;
	/** Registry for icons and labels. */
	private ResourceActionRegistry resources;
	
	/**
	 * Creates the view option panel, optionally excluding the signal type combo box.
	 * @param hideSignalType  True if signal type combo box is hidden, false otherwise
	 */
	public SignalOptionsPanel(final boolean hideSignalType) {
		logger = LoggerFactory.getInstance("jx.gui.waveform");
		this.hideSignalType = hideSignalType;
		
		resources = ResourceManager.getRegistry(ResourceKey.WAVEFORM);
		
		buildPanel();
	}

	/**
	 * Builds the view option panel.
	 */
	private void buildPanel() {
		if (panel == null) {
			panel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1, gapx 12, gapy 3"));
			
			// When hidden, the signal type combo is never created, so signalTypeCombo stays null.
			// Every later use is guarded by the same flag.
			if (!hideSignalType) {
				panel.add( getSignalTypeCombo(), "gap 0, pad 0, growx, spanx, wrap");
			}
			panel.add( getLayoutCombo(), "gap 0, pad 0, growx, spanx, wrap");

			// "split" puts both toggles in one row, with the Cabrera button following the compact
			// button.
			panel.add( getCompactViewButton(), "split, growx, gapx 1, gapy 0");
			panel.add( getCabreraViewButton(), "growx, gapx 1, gapy 0");
		}
	}

	/**
	 * Returns the singal type combo.
	 *
	 * @return the signal type combo
	 */
	public PopupWidthComboBox getSignalTypeCombo() {
		if (signalTypeCombo == null) {
			signalTypeCombo = resources.createComboBox("CMD_SIGNAL_TYPE", new ResourceLabelProvider(), true);
			// The prototype value fixes the display width regardless of the items, so replacing
			// the items does not resize the combo.
			signalTypeCombo.setPrototypeDisplayValue("xxxxxxx");
		}
		
		return signalTypeCombo;
	}
	
	/**
	 * Returns the panel's layout combo.
	 *
	 * @return the panel's layout combo
	 */
	public PopupWidthComboBox getLayoutCombo() {
		if (layoutCombo == null) {
			layoutCombo = resources.createComboBox("CMD_LAYOUT", new WaveformModelLabelProvider(), true);
			layoutCombo.setPrototypeDisplayValue("xxxxxxx");
		}
		
		return layoutCombo;
	}

	/**
	 * Returns the compact view toggle button.
	 *
	 * @return the compact view toggle button
	 */
	public JToggleButton getCompactViewButton() {
		if (compactViewButton == null) {
			compactViewButton = resources.createSelectableToggle("CMD_COMPACT_VIEW");
			compactViewButton.setEnabled(true);
		}
		
		return compactViewButton;
	}

	/**
	 * Returns the Cabrera view toggle button.
	 *
	 * @return the Cabrera view toggle button
	 */
	public JToggleButton getCabreraViewButton() {
		if (cabreraViewButton == null) {
			cabreraViewButton = resources.createSelectableToggle("CMD_CABRERA_VIEW");
			cabreraViewButton.setEnabled(true);
		}
		
		return cabreraViewButton;
	}
	
	/**
	 * Returns the panel.
	 *
	 * @return the panel
	 */
	public JPanel getPanel() {
		return panel;
	}
	
	/**
	 * Updates the signal and lead selection combo box with new data and selection. Sets enable property of all widgets en block.
	 * @param presentationInfo  The presentation information
	 * @param statistics        The statistics of the signal 
	 * @param channelState      The channel state
	 * @param signals           The signals to select from
	 * @param layouts           The layouts to select from
	 * @param available         True to enable the widget, false to disable
	 */
	public void updateOptions (final PresentationInfo presentationInfo, final SampleStatistics statistics, final ChannelState channelState, 
			                   final ParameterEntry[] signals, final ChannelSettings[] layouts, boolean available) {
		
		// With available false, only channelState is read, so the other arguments may be null.
		if (available) {
			ParameterEntry  signalType = presentationInfo.getKey();
			// An early return leaves every widget, including both combos' enabled state, as it
			// was.
			if (signalType == null) {
				logger.error("Signal type is null.");
				return;
			}
			ChannelSettings layout     = channelState.getSettings();
			if (layout == null) {
				logger.error("Lead layout is null.");
				return;
			}

			if (!hideSignalType) {
				// The combo's current model is adopted as signalModel; it must be a
				// ListComboBoxModel or the cast fails.
				setSignalModel((ListComboBoxModel)signalTypeCombo.getModel());
				signalModel.setItems( signals, true);
				// findMatchingSignal returns null when no key matches.
				signalModel.selectItem( findMatchingSignal( signals, signalType ));
			}
		
			layoutModel = (ListComboBoxModel) layoutCombo.getModel();
			layoutModel.setItems( layouts, true );
			layoutModel.selectItem( layout );
		
			// Compact view is offered only when the signal type is not enabled and the layout
			// width is not 1. Otherwise it is disabled but keeps its selection.
			if (!signalType.isEnabled() && layout.getWidth() != 1) {
				// allow the user to switch to a visual configuration
	
				compactViewButton.setEnabled(true);
				compactViewButton.setSelected(channelState.isEnabled());			
			} else {
				compactViewButton.setEnabled(false);
			}
			
			cabreraViewButton.setSelected( channelState.isHidden() );
			// available is always true in this branch.
			cabreraViewButton.setEnabled( available );
		} else {
			// available is false here, so both toggles are disabled and their selection is left
			// unchanged.
			compactViewButton.setEnabled( available );
			cabreraViewButton.setEnabled( available );
		}
		
		if (!hideSignalType) {
			signalTypeCombo.setEnabled( available );
		}
		
		// Editability depends only on the channel code, even when available is false, so
		// channelState must be non-null in both cases.
		layoutCombo.setEnabled( isLayoutEditable( channelState ) );
	}

	/**
	 * Check if layout combo box can be edited
	 * @param  channelState           The channel state holding the layout code
	 * @return                        True if combo box is editable, false otherwise
	 */
	private boolean isLayoutEditable(final ChannelState channelState) {
		// Editable only for codes 8, 12 and 15, e.g. code 12 gives true and code 10 gives false.
		final int code = channelState.getCode();
		
		return (code == 8 || code == 12) ||
			   (code == 15);
	}

	/**
	 * Returns the signal selector (layout).
	 * @return the signal selector
	 */
	public PopupWidthComboBox getLayoutSelector() {
		return layoutCombo;
	}
	
	/**
	 * Returns the signal type selector.
	 * @return the signal type selector
	 */
	public PopupWidthComboBox getSignalTypeSelector() {
		return signalTypeCombo;
	}
	
	/**
	 * Returns the panel's compact view toggle.
	 *
	 * @return the panel's compact view toggle
	 */
	public JToggleButton getCompactViewToggle() {
		return compactViewButton;
	}

	/**
	 * Returns the panel's Cabrera view toggle.
	 *
	 * @return the panel's Cabrera view toggle
	 */
	public JToggleButton getCabreraViewToggle() {
		return cabreraViewButton;
	}

	/**
	 * @return the signalModel
	 */
	public ListComboBoxModel getSignalModel() {
		return signalModel;
	}

	/**
	 * @param signalModel the signalModel to set
	 */
	public void setSignalModel(ListComboBoxModel signalModel) {
		this.signalModel = signalModel;
	}

	/**
	 * Search for the the given key in the signal types and returns the matching signal type. 
	 * @param allSignals signals to search
	 * @param key        to match
	 * @return the matching signal type
	 */
	private ParameterEntry findMatchingSignal (final ParameterEntry[] allSignals, final ParameterEntry key) {
		// When several keys are equal ignoring case, the last one wins. An empty array or no match
		// gives null, and key.getKey() must be non-null.
		ParameterEntry match = null;
		final int  n = allSignals.length;
		if (n > 0) {
			for (int i=0; i<n; i++) {
				if (key.getKey().equalsIgnoreCase( allSignals[i].getKey() )) {
					match = allSignals[i];
				}
			}
		}
		return match;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void setEnabled (final boolean enable) {
		// never enable a widget that is currently disabled
		if (cabreraViewButton.isEnabled() || !enable) {
			cabreraViewButton.setEnabled( enable );
		}
		if (compactViewButton.isEnabled() || !enable) {
			compactViewButton.setEnabled( enable );
		}
		if (layoutCombo.isEnabled() || !enable) {
			layoutCombo.setEnabled( enable );
		}
		// The signal type combo is only touched when it exists.
		if ((!hideSignalType) && (signalTypeCombo.isEnabled() || !enable)) {
			signalTypeCombo.setEnabled( enable );
		}

		// The panel's own flag is always updated, even when disabled widgets were left alone.
		super.setEnabled(enable);
	}
}
