package com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.ChannelSettingsModel;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.ChannelStyle;
import com.fenvonor.dicomTk.waveform.model.GridLayout2;
import com.fenvonor.dicomTk.waveform.model.ItemLabel;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.MeasureSettingImpl;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.ProcessingSettings;
import com.fenvonor.dicomTk.waveform.model.TraceDescriptor;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformActions;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformViewportController;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.WaveformOptionsDialog;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

/**
 * Panel that controls drawing of the waveform.
 */
public class WaveformPanel extends FunctionPanel implements WaveformResourceKeys, WaveformDisplayConstants, FadeTarget {
	private static Logger logger6 = LoggerFactory.getInstance("jx.gui.waveform");

	/** ActionListener for all layout panel actions */
	private transient WaveformViewportController waveformActions;

	/** ActionListener for all layout panel actions */
	private static WaveformActions sharedActions = null;

	/** Function panel manager reference */
	private transient FunctionPanelManager function;
	
	/** Panel that contains diagnosis elements */
	private DiagnosisPanel diagnosisPanelHelper;
	
	/** Panel that contains signal viewing control elements */
	private ViewOptionsPanel layoutPanel;
	/** Panel that contains scaling control elements */
	private ScalingPanel scalingPanel;
	/** Panel that contains measurement and filter control elements */
	private MeasurePanel measurementPanel;
	/** Dialog to show lead selection and ordering options */
	private WaveformOptionsDialog waveformDialog;

	/** Panel to hold the layout panel wrapped with title bar */
	private JPanel layoutCollapsePanel;

	/** Panel to hold the scaling panel wrapped with title bar */
	private JPanel scalingCollapsePanel;
	
	/** Panel to hold the diagnosis panel wrapped with title bar */
	private JPanel diagnosisCollapsePanel;

	/** Panel to hold the measurement panel wrapped with title bar */
	private JPanel measurementCollapsePanel;

	/** Number of signals for the selected tab. */
	private int signalCount = 0;

	/** The last header map, used to detect changes that require new signal types. */
	private HashMap cachedHeaderMap = null;

	/** Signal types created from the last header map */
	private transient MeasurementKey[] signalTypes = null;
	/** The layout specifications for each view */
	private transient GridLayout2[] waveformTypes = null;
	
	/** Resources of the waveform bundle */
	private transient ResourceActionRegistry resources;

	/**
	 * Constructor.
	 * 
	 * @param function  function panel manager to which we belong
	 */
	public WaveformPanel(FunctionPanelManager function) {

		// first dibs on actions
		if (sharedActions == null) {
			// sharedActions is static, so only the first WaveformPanel creates it. Every later
			// panel reuses actions bound to that first panel and its function manager.
			sharedActions = new WaveformActions(this, function);
		}
		// Unlike the shared actions, each panel gets its own viewport controller.
		waveformActions = new WaveformViewportController(this, function);

		this.function = function;
		// The resources must be set before buildPanels and initConfigButton run, because both read
		// actions and wrapped panels from this bundle.
		this.resources = ResourceManager.getRegistry(ResourcePath.WAVEFORM);

		final boolean standardLayout = hasStandardLayout(function);
		final boolean measurementEnabled = function.isLocked();
		final boolean filterEnabled = function.isDirty();
		
		// The sub panels must exist before buildPanels wraps them in collapsible title-bar panels.
		this.layoutPanel = new ViewOptionsPanel(standardLayout);
		this.scalingPanel = new ScalingPanel(standardLayout, this);
		this.diagnosisPanelHelper = new DiagnosisPanel();
		this.measurementPanel = new MeasurePanel(standardLayout, measurementEnabled, filterEnabled);

		setTitle(ResourceCache.getBundle(ResourcePath.VB_FUNCTION_PANEL).getResourceString("waveformtab"));
		setStyleClass("waveformtab");

		buildPanels();
		initConfigButton();
		updateSpacer();
	}

	/**
	 * Initialize configuration Dialog Button
	 */
	private void initConfigButton() {
		final BaseAction configAction = resources.getAction("CMD_CONFIG_LEAD_DIALOG");
		configButton.setAction(configAction);
		configButton.setText(null);
	}

	/**
	 * Returns whether the viewer uses the standard layout (client type 79).
	 */
	private boolean hasStandardLayout(FunctionPanelManager function) {
		// This compares the viewer's client type against a fixed value. A standard layout builds sub panels without
		// the y spacing controls.
		if(function.getViewer().getSelectedIndex() == 79) {
			return true;
		}
		return false;
	}

	/**
	 * Build the panels.
	 */
	private void buildPanels() {
		addComponent(getLayoutCollapsePanel(), "growx");
		addComponent(getScalingCollapsePanel(), "growx");
		// Boolean.valueOf is true only for "true" in any case. If the property is unset the
		// diagnosis panel is shown; any other value hides it.
		if (Boolean.valueOf(System.getProperty("com.fenvonor.waveform.displayDiagnosis", "true"))) {
			addComponent(getDiagnosisCollapsePanel(), "growx");
		}
		addComponent(getMeasurementCollapsePanel(), "growx");
	}

	/**
	 * Creates and returns the diagnosisCollapse panel.
	 * 
	 * @return JPanel to view diagnosis panel (may be visible)
	 */
	private JPanel getDiagnosisCollapsePanel() {
		if (diagnosisCollapsePanel == null) {
			diagnosisCollapsePanel = resources.createWrappedPanel("CMD_COLLAPSE_DIAGNOSIS_PANEL", diagnosisPanelHelper.getPanel());
		}
		return diagnosisCollapsePanel;
	}

	/**
	 * Creates and returns the layoutCollapse panel.
	 * 
	 * @return JPanel to view layout panel (may be visible)
	 */
	private JPanel getLayoutCollapsePanel() {
		if (layoutCollapsePanel == null) {
			layoutCollapsePanel = resources.createWrappedPanel("CMD_COLLAPSE_LAYOUT_PANEL", layoutPanel.getPanel());
		}
		return layoutCollapsePanel;
	}

	/**
	 * Creates and returns the scalingCollapse panel.
	 * 
	 * @return JPanel to view scaling panel (may be visible)
	 */
	private JPanel getScalingCollapsePanel() {
		if (scalingCollapsePanel == null) {
			scalingCollapsePanel = resources.createWrappedPanel("CMD_COLLAPSE_SCALING_PANEL", scalingPanel.getPanel());
		}
		return scalingCollapsePanel;
	}

	/**
	 * Creates and returns the measurementCollapse panel.
	 * 
	 * @return JPanel to view filterpanel(may be visible)
	 */
	private JPanel getMeasurementCollapsePanel() {
		if (measurementCollapsePanel == null) {
			measurementCollapsePanel = resources.createWrappedPanel("CMD_COLLAPSE_MEASUREMENT_PANEL", measurementPanel.getPanel());
		}
		return measurementCollapsePanel;
	}

	/**
	 * Updates the waveform panel from the image state of the given viewport model.
	 * 
	 * @param viewportModel the viewport model to read the waveform from
	 */
	public void updateWaveform(ImageViewportModel viewportModel) {
		// With no viewport the panels keep their current state. With no image state all actions
		// are disabled, and with no series the method returns without changing anything.
		if (viewportModel == null) {
			return;
		}
		final ImageState imageState = viewportModel.getImageState();
		if (imageState == null) {
			// This disables every action in the waveform bundle, not only those of this panel.
			setPanelsEnabled(false);
			return;
		}
		if (imageState.getSeries() == null) {
			return;
		}
		final Waveform waveform = imageState.getWaveform();
		if (waveform != null) {

            setPanelsEnabled (true);

			final ProcessingSettings processingSettings = waveform.getProcessingSettings();
			MeasurementKey currentTab = processingSettings.getDefaultSignalType();

			// get subsignal configurations
			final LeadLayout subsignalConfig = processingSettings.getDataBySignalType(currentTab);
			final ChannelState channelState = waveform.getMeasurementSet().getChannels().get(currentTab);

			// get all parameters to selected signal
			final ChannelSettingsModel configModel = subsignalConfig.getSampling();

			// get number of subsignals for current tab:
			signalCount = subsignalConfig.getLeadCount();
			
			// create signal models:
			HashMap signalDefinitions = processingSettings.getDataMap();
			// This is a reference comparison. Signal types are rebuilt only when a different
			// header map instance appears; changing the same map in place does not trigger a
			// rebuild.
			if (cachedHeaderMap != signalDefinitions) {
				cachedHeaderMap = signalDefinitions;
				// Rebuilding the signal types is tied to the header map, so both must change
				// together.
				signalTypes = WaveformUtils.createViewModels(processingSettings);
			}


			// create layout specs from selected tab for each view of this tab
			this.waveformTypes = WaveformUtils.createLayoutSpecs(waveform);

			// get all available subsignals
			int allAvailableSubsignals = subsignalConfig.getAvailableLeadCount();

			int selectedSignals = 0;
			// determine how many subsignals selected
			for (int i = 0; i < signalCount; i++) {
				final Lead lead = subsignalConfig.getSegment(i);
				// check if there is a selected subsignal
				ChannelStyle delegate = channelState.getLeadsByName().get(lead.getName());
				if (delegate.isVisible()) {
					selectedSignals++;
				}
			}
			// update number of selected subsignals
			configModel.setCount(selectedSignals);

			ItemLabel[] scaleItems = WaveformUtils.createScaleItems(WaveformDisplayConstants.speedOptions, "unit.MM_PER_SEC");
			ItemLabel[] gainItems = WaveformUtils.createScaleItems(WaveformDisplayConstants.gainOptions, "unit.MM_PER_MV");
			// Spacing items go through createLeadSpacings so that negative durations get the
			// automatic label.
			ItemLabel[] spacingItems = createLeadSpacings(resources, WaveformDisplayConstants.durationOptions, "unit.MM");

			// If either array is empty, the layout panel keeps its old contents, but the scaling
			// panel below is still updated.
			if (signalTypes != null && signalTypes.length > 0 && waveformTypes != null && waveformTypes.length > 0) {
				layoutPanel.updateView(processingSettings, configModel, channelState, signalTypes, waveformTypes, true);
			} else {
			    logger6.warn("No signal types to prepare."); //$NON-NLS-1$
			}
			
			scalingPanel.update(configModel, channelState, scaleItems, gainItems, spacingItems, true, waveform.isModified(), waveform.isLoaded(), waveform);
			// The layout panel is enabled only when every available lead is in the current layout.
			// For example, 12 of 12 leads enables it, while 8 of 12 disables it.
			setLayoutEnabled(allAvailableSubsignals == signalCount);
			
			// change lead config dialog state
			if (waveformDialog != null) {
				// The dialog is refreshed only if it has already been created by showDialog.
				waveformDialog.applyWaveform(waveform);
			}
		} else {
			// disable all panels
			setPanelsEnabled(false);
		}
	}

	public void setPanelsEnabled(boolean enabled) {
		// This switches every action in the bundle, including the dialog and collapse commands.
		for (String actionName : resources.getActionNames()) {
			resources.getAction(actionName).setEnabled(enabled);
		}
	}

	/**
	 * Returns the Actionable object for layout-related actions in the viewport.
	 * 
	 * @return Actionable for all waveform-related actions
	 */
	public WaveformViewportController getWaveformActions() {
		return waveformActions;
	}

	/**
	 * Returns the Actionable object for layout-related actions in the viewport.
	 * 
	 * @return Actionable for all waveform-related actions
	 */
	public WaveformActions getSharedActions() {
		return sharedActions;
	}

	/**
	 * Returns the scaling panel.
	 * 
	 * @return The scaling sub panel
	 */
	public ScalingPanel getScalingPanel() {
		return scalingPanel;
	}

	/**
	 * Returns the layout panel.
	 * 
	 * @return The layout sub panel
	 */
	public ViewOptionsPanel getLayoutPanel() {
		return this.layoutPanel;
	}

	/**
	 * Returns the JTable that displays lead configuration.
	 * 
	 * @return JTable to display subsignal/lead configuration
	 */
	public VisusJTable getWaveformTable() {
		// This returns null until showDialog has created the dialog, and again after
		// disposeDialog.
		if (waveformDialog != null) {
			return waveformDialog.getLeadSelector().getLeadTable();
		}
		return null;
	}

	/**
	 * Dispose the waveform dialog.
	 */
	public void disposeDialog() {
		if (waveformDialog != null) {
			// The table is cleared before the dialog is disposed.
			waveformDialog.getLeadSelector().clearTable();
			waveformDialog.dispose();
			// Setting the field to null makes the next showDialog build a new dialog.
			waveformDialog = null;
		}
	}

	/**
	 * Removes all content from JTable, does not dispose or hide the current dialog.
	 */
	public void resetDialog() {

		if (waveformDialog != null) {
			waveformDialog.getLeadSelector().clearTable();
		}
	}

	/**
	 * Applies the measure compare selection to the current waveform and collects the comparable waveforms.
	 * 
	 * @param selected <CODE>true</CODE> for the linked group, <CODE>false</CODE> for the visible group
	 * @param enabled if <CODE>true</CODE> the compare mode is switched on
	 */
	public void applyCompareSelection(boolean selected, boolean enabled) {
		ModelAccessor modelAccessor = function.getViewer();
		ImageViewportModel viewportModel = modelAccessor.getWorkspaceModel().getActiveElement();
		if (viewportModel != null) {
			// No null check is done here. The selected viewport must have an image state that
			// holds a waveform.
			ImageState imageState = viewportModel.getImageState();
			// This list stays empty when compare is switched off.
			final ArrayList waveformList = new ArrayList();
			if (enabled) {
				// set membership flags for selection group (either visible or linked)
				if (selected) {
					// The membership flag is set before the matching waveforms are collected.
					imageState.getWaveform().setModified(true);
				} else {
					imageState.getWaveform().setLoaded(true);
				}

				// Each collected section model is refreshed once its image states have been
				// scanned.
				for (ViewingSectionModel obj : sharedActions.collectAnnotations(selected, viewportModel, modelAccessor)) {
					// get image states of the series associated with this section
					for (ImageState instance : function.getPanelModel().getFunctionHandler().getImageStates(obj.getFirstUnblockedViewport())) {
						// A waveform is compared only if its series is displayable and it has the
						// same channels and the same leads as the current waveform.
						if (instance.getSeries().isDisplayable()) {
							// same signals required
							if (WaveformUtils.hasSameChannels(imageState.getWaveform(), instance.getWaveform())) {
								// same leads required
								if (WaveformUtils.hasSameLeads(imageState.getWaveform(), instance.getWaveform())) {
									waveformList.add(instance.getWaveform());
								}
							}
						}
					}
					// The section is refreshed once its image states have been scanned.
					obj.refreshViewports();
				}

			} else {
				// reset membership flags for selection group (either visible or linked)
				if (selected) {
					imageState.getWaveform().setModified(false);
				} else {
					imageState.getWaveform().setLoaded(false);
				}
			}
			// set compare list
			imageState.getWaveform().setChildPanels(waveformList);
		}
	}	

	/**
	 * Shows the waveform dialog.
	 */
	public void showDialog() {
		if (waveformDialog == null) {
			waveformDialog = new WaveformOptionsDialog(sharedActions);
			populateDialog();
			// A new dialog is populated, its first cell is selected, and it is centred on the
			// monitor under the mouse.
			waveformDialog.getLeadSelector().getLeadTable().changeSelection(0, 0, false, true);
			ScreenUtilities.moveToMouseMonitorCenter(waveformDialog);

		} else if (waveformDialog != null) {
			// An already visible dialog is left untouched; only a hidden one is repopulated and
			// shown.
			if (!waveformDialog.isVisible()) {
				populateDialog();
				ScreenUtilities.moveToMouseMonitorCenter(waveformDialog);
				waveformDialog.getLeadSelector().getLeadTable().changeSelection(0, 0, false, true);
				waveformDialog.setVisible(true);
			}
		}
	}

	/**
	 * Refreshes the compact view state of the waveform dialog.
	 */
	public void refreshCompactView() {
		ModelAccessor modelAccessor = function.getViewer();
		ImageViewportModel viewportModel = modelAccessor.getWorkspaceModel().getActiveElement();
		// The selected viewport, its image state, its waveform and the dialog must all be
		// non-null; none of them is checked.
		final ImageState imageState = viewportModel.getImageState();
		final Waveform waveform = imageState.getWaveform();

		// get processing settings
		final ProcessingSettings processingSettings = waveform.getProcessingSettings();

		MeasurementKey currentTab = processingSettings.getDefaultSignalType();
		final ChannelState channelState = waveform.getMeasurementSet().getChannels().get(currentTab);

		boolean headerDescription = channelState.isSelected();
		boolean compactView = false;
		BaseAction action = resources.getAction("CMD_COMPACT_VIEW");

		if (action != null) {
			// Compact view needs the action to be selected, the compact button to be enabled, and
			// a channel count other than 1.
			compactView = action.isSelected3() && layoutPanel.getCurrentCompactButton().isEnabled() && channelState.getLayout().getColumns() != 1;
		} else {
			logger6.error("Compact view action is not present.");
		}

		// This keeps the channel list already in the dialog and only recomputes the compact and
		// header flags. populateDialog rebuilds the list from the waveform instead.
		waveformDialog.getLeadSelector().updateLeads(waveformDialog.getLeadSelector().getLeads(), compactView, headerDescription, true);
	}

	/**
	 * Hides the waveform dialog, if one exists.
	 */
	public void refreshDialog() {
		if (waveformDialog != null) {
			waveformDialog.hideDialog();
		}
	}

	/**
	 * Populates the waveform dialog with image state information.
	 */
	public void populateDialog() {

		if (waveformDialog == null) {
			return;
		}
		ModelAccessor modelAccessor = function.getViewer();
		ImageViewportModel viewportModel = modelAccessor.getWorkspaceModel().getActiveElement();
		if (viewportModel == null) {
			return;
		}

		final ImageState imageState = viewportModel.getImageState();
		if (imageState == null) {
			return;
		}

		// The waveform is used without a null check, unlike the viewport and image state above.
		final Waveform waveform = imageState.getWaveform();
		// get processing settings
		final ProcessingSettings processingSettings = waveform.getProcessingSettings();

		MeasurementKey currentTab = processingSettings.getDefaultSignalType();
		final ChannelState channelState = waveform.getMeasurementSet().getChannels().get(currentTab);

		boolean headerDescription = channelState.isSelected();
		boolean compactView = false;
		BaseAction action = resources.getAction("CMD_COMPACT_VIEW");

		if (action != null) {
			compactView = action.isSelected3() && layoutPanel.getCurrentCompactButton().isEnabled() && channelState.getLayout().getColumns() != 1;
		} else {
			logger6.error("Compact view action is not present.");
		}

		ArrayList<TraceDescriptor> channelList = WaveformUtils.getChannelList(waveform);

		// apply to dialog
		waveformDialog.getLeadSelector().updateLeads(channelList, compactView, headerDescription, true);
		waveformDialog.applyWaveform(waveform);
		waveformDialog.toFront();
	}

	/**
	 * Sets availability of the layout panel.
	 * 
	 * @param layoutPanelEnabled true if layout panel should be enabled
	 */
	private void setLayoutEnabled(boolean layoutPanelEnabled) {
		layoutPanel.setEnabled(layoutPanelEnabled);
	}

	/**
	 * Sets availability of the measure compare buttons in scaling panel.
	 * 
	 * @param selectedVisible true if the visible compare button should be enabled
	 * @param selectedLinked true if the linked compare button should be enabled
	 */
	public void setMeasureCompareEnabled(boolean selectedVisible, boolean selectedLinked) {
		scalingPanel.setMeasureCompareEnabled(selectedVisible, selectedLinked);
	}

	/**
	 * Returns an array of MeasureSettings for label and value of lead spacing provided by UI
	 * 
	 * @param durationOptions2
	 * @param unitKey
	 */
	public static ItemLabel[] createLeadSpacings(ResourceActionRegistry resources, Integer[] durationOptions2, String unitKey) {
		// One item is built per duration, in the same order. For example, {-1, 10, 20} gives
		// labels for automatic, "10" and "20", with values -1, 10 and 20.
		int size = durationOptions2.length;
		ItemLabel[] channelWidth = new ItemLabel[size];
		for (int i = 0; i < size; i++) {
			channelWidth[i] = new MeasureSettingImpl();
			if (durationOptions2[i].intValue() < 0) {
				// negative value means automatic spacing, labeled with the localized short text
				channelWidth[i].setText(resources.getText("text.AUTOMATIC_LEAD_SPACING_SHORT"));
			} else {
				// numeric value as label
				channelWidth[i].setText(String.valueOf(durationOptions2[i]));
			}
			// The value stays negative for the automatic entry, so it keeps its own distinct
			// value.
			channelWidth[i].setSpacing(durationOptions2[i].intValue());
			channelWidth[i].setLabel(unitKey);
		}

		return channelWidth;
	}

	
	/**
	 * Returns the display title of this tab displayed in the function panel console.
	 */
	@Override
	public String getTitle() {
		// This reads the key "TTwaveform", which differs from the "waveformtab" key passed to
		// setTitle in the constructor.
		return ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL).getText("TTwaveform");
	}
	
	/**
	 * Returns the layout control panel of this instance.
	 * 
	 * @return The layout control panel
	 */
	protected ViewOptionsPanel getLayoutPanelInternal() {
		return layoutPanel;
	}		

}
