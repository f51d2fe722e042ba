/*
 * Builds the speed, gain and lead-spacing combo boxes with their unit labels, an
 * apply-to-all-leads toggle and, by default, two compare toggles, then refreshes them from channel
 * settings in updateFromModel. A lazy getter creates each control once, so buildPanel and later
 * calls share the same instance. updateFromModel also drives compare mode: it calls back into the
 * owning WaveformPanel's applyAnnotationChange or clears the presentation's children. In compact
 * mode the spacing combo is never created, so each use of it is guarded by the compact flag.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.options.panels;

import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.LeadSpacing;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.SampleStatistics;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.combo.ListComboBoxModel;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.render.WaveformLabelProvider;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;

/**
 * Encapsulates the scaling panel for ECG.
 */
public class ScalingPanel extends DirtyAwarePanel implements WaveformResourceKeys,  WaveformCommands, Waveform {

	private final Logger logger;
	
	private JPanel panel;

	private PopupWidthComboBox xScalingCombo;

	private PopupWidthComboBox globalGainCombo;

	private PopupWidthComboBox ySpacingCombo;

	private ListComboBoxModel xScalingModel;

	private JToggleButton applyToAllLeads;

	/**
	 * This is fixed at construction. When it is true, ySpacingCombo stays null.
	 */
	private boolean compact = false;

	private JToggleButton compareVisibleToggle;

	private JToggleButton compareLinkedToggle;

	private WaveformPanel listener;

	private ResourceActionRegistry resources;

	private ListComboBoxModel globalGainModel;

	private ListComboBoxModel ySpacingModel;

	/**
	 * @param compact show compact view?
	 * @param listener see {@link WaveformPanel}
	 */
	public ScalingPanel(boolean compact, WaveformPanel listener ) {
		logger = LoggerFactory.getInstance("jx.gui.waveform");
		this.compact = compact;
		this.listener = listener;
		resources = ResourceManager.getRegistry(ResourceKey.WAVEFORM);
		buildPanel();
	}
	
	/**
	 * Construct the panel.
	 */	
	private void buildPanel() {
		if (panel==null) {

			// Each row with a unit label spans all three columns, so it sits on its own line. Only
			// the compare row uses the three cells separately.
			panel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
			
			JLabel label = new JLabel(resources.getString("unit.MM_PER_SEC"));
			JPanel container = new JPanel(new CezanneMigLayout("fillx, gap 0, ins 0"));
			container.add(xScalingBox());
			container.add(label);
			panel.add(container, "gap 0, pad 0, span 3" );

			label = new JLabel(resources.getString("unit.MM_PER_MV"));
			container = new JPanel(new CezanneMigLayout("fillx, gap 0, ins 0"));
			container.add(globalGainBox());
			container.add(label);
			panel.add(container, "gap 0, pad 0, span 3" );
			
			if (!compact) {
				label = new JLabel(resources.getString("unit.MM"));
				container = new JPanel(new CezanneMigLayout("fillx, gap 0, ins 0"));
				container.add(ySpacingBox());
				container.add(label);
				panel.add(container, "gap 0, pad 0, span 3" );
			}
			
			panel.add(applyToAllLeadsToggle(), "span 3");
			
			panel.add(new JSeparator(), "span 3, growx");
			
			// Boolean.valueOf is true only for the text true, ignoring case. The compare row
			// therefore shows unless the property is set to some other value.
			if (Boolean.valueOf(System.getProperty("jx.gui.waveform.renderStrategyVector", "true"))) {
				panel.add(compareVisibleToggleButton(), "gap 0, pad 0, sg button");
				panel.add(compareLinkedToggleButton(), "gap 0, pad 0, sg button");
				// The empty label fills the third cell, so the compare row completes the
				// three-column grid.
				panel.add(new JLabel(""), "gap 0, pad 0, sg button");
			}
			
		} 
	}

	private JToggleButton compareVisibleToggleButton() {
		if(compareVisibleToggle==null){
			compareVisibleToggle = resources.createToggleButton("CMD_MEASURE_COMPARE_VISIBLE");
		}
		return compareVisibleToggle;
	}

	private JToggleButton compareLinkedToggleButton() {
		if(compareLinkedToggle==null){
			compareLinkedToggle = resources.createToggleButton("CMD_MEASURE_COMPARE_LINKED");
		}
		return compareLinkedToggle;
	}

	private JComboBox xScalingBox() {
		if (xScalingCombo == null) {
			xScalingCombo = resources.createComboBox("CMD_X_SCALING", new WaveformLabelProvider(), false);
			// A three-character prototype fixes the preferred width instead of measuring every
			// item.
			xScalingCombo.setPrototypeDisplayValue("XXX");
		}
		return xScalingCombo;
	}

	private JComboBox globalGainBox() {
		if (globalGainCombo == null) {
			globalGainCombo = resources.createComboBox("CMD_GLOBAL_GAIN", new WaveformLabelProvider(), false);
			globalGainCombo.setPrototypeDisplayValue("XXX");
		}
		return globalGainCombo;
	}

	private JComboBox ySpacingBox() {
		if (ySpacingCombo == null) {
			ySpacingCombo = resources.createComboBox("CMD_Y_SPACING", new WaveformLabelProvider(), false);
			ySpacingCombo.setResizeOnPopup(true);
			ySpacingCombo.setPrototypeDisplayValue("XXX");
		}
		return ySpacingCombo;
	}

	private JToggleButton applyToAllLeadsToggle() {
		if(applyToAllLeads==null) {
			applyToAllLeads = resources.createSelectableToggle("CMD_APPLYTO_ALL_LEADS");
			applyToAllLeads.setEnabled(true);
		}
		return applyToAllLeads;
	}

	/**
	 * The controls must already exist, which buildPanel ensures, because this method uses the
	 * fields directly. When enabled is false, only the enable states at the end change; items and
	 * selections stay as they were.
	 */
	public void updateFromModel(SampleStatistics info, ChannelState settings, LeadSpacing[] longItems, LeadSpacing[] shortItems, LeadSpacing[] ySpacing, boolean enabled,
								boolean compareLinked, boolean compareVisible, PanelPresentation waveform) {
		if (enabled) {
			LeadSpacing xSpacing = settings.getSpacing();
			if(xSpacing == null) {
				logger.error("X scaling is null.");
				// Returning here also skips the enable updates at the end of the method.
				return;
			}				
			LeadSpacing gain = settings.getAltSpacing();
			if(gain==null) {
				logger.error("Global gain is null.");
				return;
			}

			//x scaling
			xScalingModel = (ListComboBoxModel) xScalingCombo.getModel();
			// The items are replaced before selectItem, so the current value is picked from the
			// new list.
			xScalingModel.setItems(longItems, true);
			xScalingModel.selectItem(xSpacing);

			//gain
			globalGainModel = (ListComboBoxModel) globalGainCombo.getModel();
			globalGainModel.setItems(shortItems, true);
			globalGainModel.selectItem(gain);
			if(settings.isSelected()){
				globalGainCombo.setEnabled(true);
			} else {
				globalGainCombo.setEnabled(false);
			}

			if (!compact) {
				//spacing
				LeadSpacing spacing = settings.getDefaultSpacing();
				if(spacing == null) {
					logger.error("Y spacing is null.");
					return;
				}

				ySpacingModel = (ListComboBoxModel) ySpacingCombo.getModel();
				// If the label still holds the resource key itself, it is replaced with the
				// localized text. For example, a label equal to text.AUTOMATIC_LEAD_SPACING_SHORT
				// becomes that key's string from the waveform registry.
				if ("text.AUTOMATIC_LEAD_SPACING_SHORT".equals(spacing.getLabel())) {
					spacing.setLabel(resources.getString("text.AUTOMATIC_LEAD_SPACING_SHORT"));
				}
				ySpacingModel.setItems(ySpacing, true);
				ySpacingModel.selectItem(spacing);
			}
			// The toggle shows the same isSelected flag that decides whether the gain combo can be
			// edited.
			applyToAllLeads.setSelected(settings.isSelected());
			compareLinkedToggleButton().setSelected(compareLinked);
			compareVisibleToggleButton().setSelected(compareVisible);

			// Visible compare takes precedence over linked. With both true, only
			// applyAnnotationChange(false, true) runs, which sets the highlighted flag. Linked
			// alone sets the enabled flag, and with neither the presentation's children are
			// cleared.
			if(compareVisible){
				listener.applyAnnotationChange(false, true);
			} else {
				if(compareLinked){
					listener.applyAnnotationChange(true, true);
				} else {
					waveform.getChildren().clear();
				}
			}

		} 
		xScalingCombo.setEnabled(enabled);  
		// Gain can be edited only when the panel is enabled and the settings are selected. This
		// repeats the branch above for the enabled case and also covers the disabled case.
		globalGainCombo.setEnabled(enabled && settings.isSelected());
		if (!compact) {
			ySpacingCombo.setEnabled(enabled);
		}
		applyToAllLeads.setEnabled(enabled);
	}

	
	public JPanel getPanel() {
		return panel;
	}

	public PopupWidthComboBox getXScalingCombo() {
		return xScalingCombo;
	}

	public PopupWidthComboBox getGlobalGainCombo() {
		return globalGainCombo;
	}
	
	public PopupWidthComboBox getYSpacingCombo() {
		return ySpacingCombo;
	}

	/**
	 * Unlike updateFromModel, this changes whether the compare toggles can be used, not whether
	 * they are selected.
	 */
	public void setCompareStates(boolean compareLinked, boolean compareVisible) {
		compareLinkedToggleButton().setEnabled(compareLinked);
		compareVisibleToggleButton().setEnabled(compareVisible);
	}
}
