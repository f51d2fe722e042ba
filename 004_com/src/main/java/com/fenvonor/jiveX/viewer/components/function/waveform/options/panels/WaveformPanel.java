package com.fenvonor.jiveX.viewer.components.function.waveform.options.panels;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.ChannelSettings;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.LeadSpacing;
import com.fenvonor.dicomTk.waveform.model.LeadSpacingModel;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.PresentationInfo;
import com.fenvonor.dicomTk.waveform.model.SampleStatistics;
import com.fenvonor.dicomTk.waveform.model.SeriesColor;
import com.fenvonor.dicomTk.waveform.model.TraceSettings;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionSideBar;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.FunctionPanelUpdateAction;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformActions;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.WaveformOptionsDialog;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * <p>
 * Function panel for waveforms including 12-lead ECG.
 * </p>
 */

public class WaveformPanel extends FunctionSideBar implements WaveformResourceKeys,Waveform, FadeTarget {

	/** logger. */
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	/** updates for option panel  */
	private final FunctionPanelUpdateAction actions;

	/** static action. */
	private static WaveformActions staticActions = null;

	/** function panel manager. */
	private final FunctionPanelManager owner;

	/** layout panel. */
	private SignalOptionsPanel layoutPanelPart;

	/** scaling panel. */
	private ScalingPanel scalingPanelPart;

	/** diagnostics of ecg. */
	private DiagnosisEditorPanel diagnosticsPanel;

	/** external frame displaying diagnostics of ecg. */
	private WaveformOptionsDialog diagnosisWindow;

	/** encapsulating panel. */
	private JPanel layoutPanelContainer;

	/** encapsulating panel. */
	private JPanel scalingPanelContainer;

	/** encapsulating panel. */
	private JPanel diagnosisPanelContainer;

	/** encapsulating panel. */
	private JPanel measurementPanelContainer;

	/** measurement tools. */
	private MeasurementPanel measurementPanelPart;

	/** number of signals. */
	private int signalCount = 0;

	/** series. */
	private HashMap signalMap = null;

	/** series. */
	private ParameterEntry[] leadTypes = null;

	/** lead groups. */
	private ChannelSettings[] leadDescriptors = null;

	/** global App helper. */
	private ResourceActionRegistry resources;

	/**
	 * Creates a new waveform panel.
	 *
	 * @param owner The owning FunctionPanelManager object
	 */
	public WaveformPanel( FunctionPanelManager owner) {

		// staticActions is shared by all instances. Only the first panel and its owner are bound
		// into it; later panels reuse it as is.
		if (staticActions == null) {
			staticActions = new WaveformActions(this, owner);
		}
		actions = new FunctionPanelUpdateAction(this, owner);
		this.owner = owner;
		resources = ResourceManager.getRegistry(ResourceKey.WAVEFORM);
		// The three flags are read once and passed to the parts, so a later change in the owner
		// does not alter them.
		boolean compact = isCompatibleLayout(owner);
		boolean showAmplitude = owner.isLocked();
		boolean showSingleLeadTimeRange = owner.isDirty();

		// The parts must exist before addPanels, which wraps their panels in collapsible
		// containers.
		layoutPanelPart = new SignalOptionsPanel(compact);
		scalingPanelPart = new ScalingPanel(compact, this);
		diagnosticsPanel = new DiagnosisEditorPanel() ;
		measurementPanelPart = new MeasurementPanel(compact, showAmplitude, showSingleLeadTimeRange);
		
		setTitle(ResourceManager.getResourceBundle(ResourceKey.VB_FUNCTION_PANEL).getResourceString("waveformtab"));
		setName("waveformtab");
		addPanels();
		initConfigButton();
		updateSpacer();
	}

	private void initConfigButton() {
		BaseAction action = resources.getAction("CMD_CONFIG_LEAD_DIALOG");
		// configButton is inherited. Clearing the text removes the action's name from the button
		// while keeping the action itself.
		configButton.setAction(action);
		configButton.setText(null);
	}

	
	/**
	 * Checks whether the viewer type asks for the compact layout.
	 *
	 * @param owner the owning manager
	 * @return true for the compact layout
	 */
	private boolean isCompatibleLayout(FunctionPanelManager owner) {
		// Viewer type 79 selects the compact layout; every other type gets the full one.
		if (owner.getViewer().getViewerType()==79) {
			return true;
		}
		return false;
	}


	/**
	 * Adds panels to the function panel.
	 */
	private void addPanels() {
		// The add order is the vertical order in the side bar. The diagnosis section is left out
		// only when the property holds a value other than "true".
		addComponent(getLayoutPanelContainer(), "growx");
		addComponent(getScalingPanelContainer(), "growx");
		if (Boolean.valueOf(System.getProperty(
				"com.fenvonor.waveform.displayDiagnosis", "true")).booleanValue()) {
			addComponent(getDiagnosisPanel(), "growx");
		}
		addComponent(getMeasurementPanelContainer(), "growx");
	}

	private JPanel getDiagnosisPanel() {
		if (diagnosisPanelContainer == null) {
			diagnosisPanelContainer = resources.createPanel("CMD_COLLAPSE_DIAGNOSIS_PANEL", diagnosticsPanel.getPanel());
		}
		return diagnosisPanelContainer;
	}

	private JPanel getLayoutPanelContainer() {
		if (layoutPanelContainer == null) {
			layoutPanelContainer = resources.createPanel("CMD_COLLAPSE_LAYOUT_PANEL", layoutPanelPart.getPanel());
		}
		return layoutPanelContainer;
	}

	private JPanel getScalingPanelContainer() {
		if (scalingPanelContainer == null) {
			scalingPanelContainer = resources.createPanel("CMD_COLLAPSE_SCALING_PANEL", scalingPanelPart.getPanel());
		}
		return scalingPanelContainer;
	}

	private JPanel getMeasurementPanelContainer() {
		if (measurementPanelContainer == null) {
			measurementPanelContainer = resources.createPanel("CMD_COLLAPSE_MEASUREMENT_PANEL", measurementPanelPart.getPanel());
		}
		return measurementPanelContainer;
	}

	/**
	 * update panel (select current selected viewport)
	 *
	 * @param vpModel the current selected viewport model
	 */
	public void updateFromSelection(ImageViewportModel vpModel) {
		int index;
		if (vpModel==null) {
			return;
		}
		ImageState model = vpModel.getImageState();
		if (model != null) {
			if (model.getSeries() != null) {
				//get object
				PanelPresentation waveform = model.getWaveform();

				// With an image but no waveform the controls are disabled. An image state without
				// an image changes nothing, and neither does a null viewport.
				if (waveform != null) {
					setControlsEnabled(true);
					PresentationInfo info = waveform.getInfo();
					ParameterEntry i = info.getKey();
					WaveformBlock selectedWaveform = info.findItem(i);
					ChannelState settings = waveform.getLayers().getStates().get(i);

					SampleStatistics samples = selectedWaveform.getTiming();
					// count the visible channels
						int eChannels = 0;
						int signals = selectedWaveform.getType();
						HashMap set = info.getMap();
						// This is a reference comparison, so lead types are rebuilt only when a
						// different map instance arrives, not when the same map is modified.
						if (signalMap != set) {
							signalMap = set;
							leadTypes = WaveformUtils.createViews(info);
						}
						signalCount = signals;
						leadDescriptors = WaveformUtils.createLeadGroups(waveform);
						int countActive = selectedWaveform.getFlags();
						// Counts channels whose SeriesColor, looked up by series title, is
						// visible, and writes the count into the timing statistics. For example,
						// 12 signals with 2 hidden gives 10.
						for (index = 0; index < signalCount; index++) {
							TraceSettings series = selectedWaveform.getEntry(index);
							Map filters = settings.getOptions();

							SeriesColor filter = ( SeriesColor ) filters.get(  ( series.getTitle()));
							if (filter.isVisible()) {
								eChannels++;
							}
						}
						samples.setCount(eChannels);

					LeadSpacing[] longItems = WaveformUtils.createValueItems(WaveformUtils.SPEED_VALUES, "unit.MM_PER_SEC");
					LeadSpacing[] shortItems = WaveformUtils.createValueItems(WaveformUtils.GAIN_VALUES, "unit.MM_PER_MV");
					LeadSpacing[] ySpacing = createUnitValues(resources, WaveformUtils.SPACING_VALUES, "unit.MM");
					// The layout part is updated only when both arrays are non-empty; otherwise it
					// keeps its previous contents.
					if ((leadTypes!=null && leadTypes.length>0)&&(leadDescriptors!=null && leadDescriptors.length>0)) {
						layoutPanelPart.updateOptions(info, samples, settings, leadTypes, leadDescriptors, true);
					} else {
						logger.warn("No signal types to prepare.");
					}
					// isEnabled is passed as compareLinked and isHighlighted as compareVisible.
					// The scaling part may call back into applyAnnotationChange from here.
					scalingPanelPart.updateFromModel(samples, settings, longItems, shortItems, ySpacing, true, waveform.isEnabled(),
							  waveform.isHighlighted(), waveform);

					// the layout options are only enabled when all signals are active
					setLayoutEnabled((countActive==signalCount));

					// update the content of an existing diagnosis window
					if (diagnosisWindow != null) {
						diagnosisWindow.applyWaveform(waveform);
					}
				} else {
					setControlsEnabled((false));
				}
			}
		} else {
			setControlsEnabled((false));
		}
	}

	public void setControlsEnabled(boolean enable) {
		// Every action named in the WAVEFORM registry is switched, so all components built from
		// that registry follow, not only this panel.
		String[] names = resources.getActionNames();
		for (String name : names) {
			BaseAction action = resources.getAction(name);
			action.setEnabled( enable );
		}
	}

	/**
	 * @return Actions for option panels.
	 */
	public FunctionPanelUpdateAction getActions() {
		return actions;
	}

	/**
	 * @return Static actions for option panels.
	 */
	public WaveformActions getStaticActions() {
		return staticActions;
	}

	/**
	 * @return scaling panel
	 */
	public ScalingPanel getScalingPanelPart() {
		return scalingPanelPart;
	}

	public SignalOptionsPanel getLayoutPanelPart() {
		return this.layoutPanelPart;
	}

	/**
	 * @return returns the table content
	 */

	public VisusJTable getTable() {
		// Returns null whenever no diagnosis window is open.
		if (diagnosisWindow != null) {
			return diagnosisWindow.getLeadTablePanel().getTable();
		} else {
			return null;
		}
	}

	/**
	 * Closes and disposes the diagnosis window.
	 */
	public void closeDiagnosis() {
		if (diagnosisWindow != null) {
			// The table is cleared before dispose. Setting the field to null makes the next
			// showDiagnosis build a new window.
			diagnosisWindow.getLeadTablePanel().clear();
			diagnosisWindow.dispose();

			//flag it
			diagnosisWindow = null;
		}
	}

	public void clearDiagnosis() {
		if (diagnosisWindow != null) {
			diagnosisWindow.getLeadTablePanel().clear();
		}
	}

	

	/**
	 * Switches the compare state of the current waveform and collects the compatible waveforms
	 * of the affected sections.
	 *
	 * @param removeAnimation true for the linked compare state, false for the visible one
	 * @param showAnnotation true to switch the compare state on
	 */
	public void applyAnnotationChange(boolean removeAnimation, boolean showAnnotation) {

		// removeAnimation picks the flag: true sets the enabled state and false sets the
		// highlighted state.
		ModelAccessor ow = owner.getViewer();
		final ImageViewportModel currVpm = ow.getWorkspaceModel().getActiveElement();
		if (currVpm == null) {
			return;
		}

		// Get the annotation list of the current waveform.
		ImageState currentWaveFormModel = currVpm.getImageState();
		
		List<PanelPresentation> annotationSet = new ArrayList<>();
		
		if(showAnnotation){

			if (removeAnimation) {
				currentWaveFormModel.getWaveform().setEnabled(true);
			}else {
				currentWaveFormModel.getWaveform().setHighlighted(true);
			}
			
			
			// Get the list of viewports / section that has to be updated due to the illuminate changes.
			List<ViewingSectionModel> listVaVpModels = staticActions.findSections(removeAnimation, currVpm, ow);

			// Iterate over all section that has to be updated.
			for (ViewingSectionModel vaVpm : listVaVpModels) {
				// Only displayable images whose waveform has the same channels and leads are
				// collected, and the current waveform itself may be among them.
				List<ImageState> imageModels = owner.getPanelModel().getImageSetModel().getImageStates(vaVpm.getFirstUnblockedViewport());
				for (ImageState imageModel2 : imageModels) {
					if (!imageModel2.getSeries().displayable) {
						continue;
					}
					// Keep the waveforms with the same channels and leads as the current one.
					if (WaveformUtils.hasSameChannels(currentWaveFormModel.getWaveform(), imageModel2.getWaveform())
							&& WaveformUtils.hasSameLeads(currentWaveFormModel.getWaveform(), imageModel2.getWaveform())) {

						annotationSet.add(imageModel2.getWaveform());

					}
				}
				// Each section is refreshed after its images have been scanned.
				vaVpm.refreshViewports();
			}

			
			
		} else {
			// Get layer model and add/remove the state.
			if (removeAnimation) {
				currentWaveFormModel.getWaveform().setEnabled(false);
			}else {
				currentWaveFormModel.getWaveform().setHighlighted(false);
			}
		}
		// When switching off, the list stays empty, so the labels of the current waveform are
		// cleared.
		currentWaveFormModel.getWaveform().setLabels(annotationSet);
	}

	/**
	 * Shows the diagnosis window, creating it if needed.
	 */
	public void showDiagnosis() {
		// A new window is filled before row 0 is selected, so the selection lands on loaded rows.
		// A window that is already visible is left untouched.
		if (diagnosisWindow == null) {
			diagnosisWindow = new WaveformOptionsDialog(staticActions);
			refreshDiagnosisWindow();
			diagnosisWindow.getLeadTablePanel().getTable().changeSelection(0, 0, false, true);
			ScreenUtilities.moveToMouseMonitorCenter(diagnosisWindow);
		} else if ((diagnosisWindow != null) && !diagnosisWindow.isVisible()) {
			refreshDiagnosisWindow();
			ScreenUtilities.moveToMouseMonitorCenter(diagnosisWindow);
			diagnosisWindow.getLeadTablePanel().getTable().changeSelection(0, 0, false, true);
			diagnosisWindow.setVisible(true);
		}
	}

	/**
	 * Nothing here is null-checked, so this needs a selected viewport with a waveform and an open
	 * diagnosis window. It reuses the table's current items and only re-applies the transpose and
	 * read-only flags.
	 */
	public void updateCompactView() {

		ImageViewportModel vpModel = owner.getViewer().getWorkspaceModel().getActiveElement();
		ImageState model = vpModel.getImageState();
		PanelPresentation waveform = model.getWaveform();
		PresentationInfo info = waveform.getInfo();
		ParameterEntry i = info.getKey();
		ChannelState nettoState = waveform.getLayers().getStates().get(i);
		boolean readOnly = nettoState.isSelected();
		boolean transposeView = false;

		BaseAction act = resources.getAction("CMD_COMPACT_VIEW");
		if (act != null) {
			// The view is transposed only when the compact view action is selected, its toggle is
			// enabled and the width differs from 1.
			transposeView = act.isSelected() && layoutPanelPart.getCompactViewToggle().isEnabled() && nettoState.getSettings().getWidth() != 1;

		} else {
			logger.error("Compact view action is not present.");
		}
		diagnosisWindow.getLeadTablePanel().setItems(diagnosisWindow.getLeadTablePanel().getItems(), transposeView, readOnly, true);
	}

	/**
	 * Refreshes the diagnosis window if it exists.
	 */
	public void refreshDiagnosis() {
		if (diagnosisWindow != null) {
			//update tool table
			diagnosisWindow.refresh();
		}
	}

	/**
	 * Reloads the diagnosis window from the waveform of the selected viewport.
	 */
	public void refreshDiagnosisWindow() {
		// Returns silently when there is no window, selected viewport or image state; the waveform
		// itself is assumed present.
		if (diagnosisWindow == null) {
			return;
		}
		ImageViewportModel selection = owner.getViewer().getWorkspaceModel().getActiveElement();

		if (selection == null) {
			return;
		}
		ImageState model = selection.getImageState();
		if (model == null) {
			return;
		}
		PanelPresentation waveform = model.getWaveform();
		PresentationInfo info = waveform.getInfo();
		ParameterEntry i = info.getKey();
		ChannelState nettoState = waveform.getLayers().getStates().get(i);
		boolean readOnly = nettoState.isSelected();
		boolean transposeView = false;

		BaseAction act = resources.getAction("CMD_COMPACT_VIEW");
		if (act != null) {
			transposeView = act.isSelected() && layoutPanelPart.getCompactViewToggle().isEnabled() && nettoState.getSettings().getWidth() != 1;
		} else {
			logger.error("Compact view action is not present.");
		}

		// Unlike updateCompactView, the items are rebuilt from the waveform and the window is
		// brought to the front.
		List<WaveformBlock> fullList = WaveformUtils.buildWaveformItems(waveform);
		diagnosisWindow.getLeadTablePanel().setItems(fullList, transposeView, readOnly, true);
		diagnosisWindow.applyWaveform(waveform);
		diagnosisWindow.toFront();
	}

	private void setLayoutEnabled(boolean b) {
		layoutPanelPart.setEnabled(b);
	}

	/**
	 * Enables and disables the options for compare visible or linked waveforms depending on the existence of compatible waveforms.
	 * @param compareLinked Enable compare linked
	 * @param compareVisible Enable compare visible
	 */
	public void setCompareStates(boolean compareLinked, boolean compareVisible){
		this.scalingPanelPart.setCompareStates(compareLinked, compareVisible);
	}

	/**
	 * Helper - create value scale.
	 *
	 * @param app    - resources for the automatic spacing label
	 * @param values - values to include
	 * @param unit   - unit to use
	 * @return scale
	 */
	public static LeadSpacing[] createUnitValues(ResourceActionRegistry app, Integer[] values, String unit) {
		// Any negative value becomes the automatic entry. For example, {-1, 10, 25} gives the
		// labels automatic text, "10" and "25", while the spacing keeps -1. An empty array gives
		// an empty scale.
		LeadSpacing[] scale = new LeadSpacing[values.length];
		int length = values.length;
		for (int i = 0; i < length; i++) {
			scale[i] = new LeadSpacingModel();
			if (values[i] < 0) {
				scale[i].setLabel(app.getString("text.AUTOMATIC_LEAD_SPACING_SHORT"));
			} else {
				scale[i].setLabel(String.valueOf(values[i]));
			}
			scale[i].setSpacing(values[i]);
			scale[i].setUnit(unit);
		}
		return scale;
	}

	@Override
	public String getTitle() {
		// Reads a different key from a different registry than the title set in the constructor.
		return ResourceManager.getRegistry(ResourceKey.VB_FUNCTION_PANEL).getString("TTwaveform");
	}

	protected SignalOptionsPanel getLayoutPanelModel() {
		return layoutPanelPart;
	}
}
