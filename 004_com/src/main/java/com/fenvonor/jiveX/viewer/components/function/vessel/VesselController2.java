/*
 * Keeps the enabled and selected state of the vessel-analysis actions in step with the focused
 * viewing section and the selected vessel tab. A focus listener, registered in the constructor,
 * handles FOCUS_GAINED events from a ViewingSectionModel. It checks the series, stores the
 * curvilinear renderer name in activePath, and then either offers a server connection or calls
 * updateForInteractionMode, which runs the routine for the current tab. Those routines switch the
 * command groups held in the string arrays through the action registry, and the editor and
 * analysis routines also write interaction modes into the XML state manager. activeView and
 * activePath are set by the listener and read by later methods, so updateFinderState and
 * activateAnalysis need a focus event to have set activeView first.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.integration.vessel.ToolMode;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.user.UserRights;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.model.events.EventUtils;
import com.fenvonor.jiveX.viewer.model.events.ViewerQueryEvent;
import com.fenvonor.jiveX.viewer.model.vessel.ApplicationMode;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselList;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.beans.PropertyChangeEvent;

import pureweb.xml.XmlStateManager;

public class VesselController2 implements VesselConstants {

	/**
	 * Singleton manager that supplies the active viewer connection, per-series connections and the
	 * XML state manager used for interaction modes.
	 */
	private VesselAnalysisManager model;
	/**
	 * Set only by the focus listener and cleared by reset; updateFinderState, activateAnalysis,
	 * getSeriesFor and isVesselSeriesValid use it without a null check.
	 */
	private ViewingSectionModel activeView;
	/**
	 * Vessel model taken from the panel model; it holds the selected tab, the active flag and the
	 * vessel list read by the tab routines.
	 */
	private VesselModel interactionState;
	private ResourceActionRegistry actionManager;
	/**
	 * Holds the focused viewport's curvilinear renderer name, or "None". A value starting with
	 * "/AnalysisView/" makes setToolsEnabled keep linear and angle measure off, and
	 * "/AnalysisView/StraightenedVesselPane" makes activateAnalysis disable vessel angle measure.
	 */
	private String activePath = "";
	/**
	 * Generic measure and annotation tools, switched as one group by setToolsEnabled and
	 * deselected by setActiveCommand and resetInteractionModes.
	 */
	private String[] toolCommands  = { "CMD_TOOL_LINEAR_MEASURE", "CMD_TOOL_POINT_MEASURE", "CMD_TOOL_IMAGE_CAPTURE", "CMD_TOOL_ANGLE_MEASURE", "CMD_TOOL_TEXT_ANNOTATION",
			"CMD_TOOL_FREEHAND_ANNOTATION",};
	/**
	 * CMD_TOOL_3D_SCALPEL and CMD_TOOL_BONE_SEGMENTATION also appear in scalpelCommands, so
	 * setVesselCommandsEnabled and set3dToolsEnabled both switch them, and the later call wins.
	 */
	private String[] vesselCommands = { "CMD_IDENTIFY_VESSEL", "CMD_EXTEND_VESSEL", "CMD_CLEAR_VESSEL", "CMD_ADD_VESSEL", "CMD_REMOVE_VESSEL","CMD_TOOL_3D_SCALPEL", "CMD_TOOL_BONE_SEGMENTATION" };
	/**
	 * Contains every entry of vesselMeasureCommands, contourCommands and stenosisCommands plus the
	 * aneurysm and auto-stenosis actions. setVesselMeasureEnabled switches all 14 at once, while
	 * activateAnalysis turns subsets back on.
	 */
	private String[] measureCommands = { "CMD_TOOL_VESSEL_CROSS_SECTION","CMD_TOOL_VESSEL_LENGTH_MEASURE", "CMD_TOOL_VESSEL_ANGLE_MEASURE",
			"CMD_TOOL_VESSEL_AUTO_MEASURE_ANEURYSM", "CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER", "CMD_SAVE_MAXIMUM_ANEURYSM_DIAMETER", "CMD_REMOVE_MAXIMUM_ANEURYSM_DIAMETER",
			"CMD_TOOL_VESSEL_CONTOUR_EDITING_FREEHAND", "CMD_TOOL_VESSEL_CONTOUR_EDITING_PUCK", "CMD_CLEAR_CONTOURS",
			"CMD_TOOL_VESSEL_AUTO_MEASURE_STENOSIS", "CMD_MANUAL_MEASURE_STENOSIS", "CMD_SAVE_STENOSIS", "CMD_REMOVE_STENOSIS" };
	private String[] vesselMeasureCommands = { "CMD_TOOL_VESSEL_CROSS_SECTION", "CMD_TOOL_VESSEL_LENGTH_MEASURE", "CMD_TOOL_VESSEL_ANGLE_MEASURE" };
	private String[] contourCommands = { "CMD_TOOL_VESSEL_CONTOUR_EDITING_FREEHAND", "CMD_TOOL_VESSEL_CONTOUR_EDITING_PUCK", "CMD_CLEAR_CONTOURS" };
	private String[] stenosisCommands = { "CMD_MANUAL_MEASURE_STENOSIS", "CMD_SAVE_STENOSIS", "CMD_REMOVE_STENOSIS" };
	/**
	 * Switched by set3dToolsEnabled, which treats CMD_SHOW_VESSEL_TREE differently from the other
	 * five.
	 */
	private String[] scalpelCommands = { "CMD_TOOL_3D_SCALPEL", "CMD_TOOL_3D_LENS", "CMD_TOOL_BONE_SEGMENTATION", "CMD_TOOL_3D_CLIPPING_PLANE", "CMD_DSA_ANGIO_PRESET", "CMD_SHOW_VESSEL_TREE" };
	private String[] boneSegmentationCommands = { "CMD_BONE_SEGMENTATION_KEEP_SELECTED", "CMD_BONE_SEGMENTATION_REMOVE_SELECTED", "CMD_BONE_SEGMENTATION_SUBMIT", "CMD_BONE_SEGMENTATION_RESET",
			"CMD_BONE_SEGMENTATION_PRESET_SAVE", "CMD_BONE_SEGMENTATION_USE_CLUT", };
	/**
	 * "None" until setActiveCommand or disableMeasureCommandsExcept stores a command; disableAll
	 * and resetInteractionModes put "None" back.
	 */
	private String activeCommand = "None";

	/**
	 * The accessor's panel model must already hold a vessel model. Instance field initializers run
	 * before this body, so focusListener is not null when it is registered with the VB_Focus
	 * group.
	 */
	public VesselController2(MainAccessor accessor) {
		this.model = VesselAnalysisManager.getInstance();		
		this.actionManager = ResourceManager.getRegistry(ResourceKey.VB_VESSEL);		
		interactionState = accessor.getViewerFunctions().getPanelModel().getVesselModel();
		EventRegistry.register(RVEventGroup.VB_Focus, focusListener);
	}

	/**
	 * Clears the focused view and all selections. The explicit disabling of CMD_SHOW_VESSEL_TREE
	 * matters because set3dToolsEnabled changes that action only when some vessel is processed.
	 */
	public void reset() {
		activeView = null;
		activePath = "None";
		resetInteractionModes();
		actionManager.getAction("CMD_SHOW_VESSEL_TREE").setSelected(false);
		actionManager.getAction("CMD_SHOW_VESSEL_TREE").setEnabled(false);
		actionManager.getAction("CMD_SHOW_CENTERLINE").setSelected(false);
		actionManager.getAction("CMD_SHOW_CENTERLINE").setEnabled(false);
		actionManager.getAction("CMD_DSA_ANGIO_PRESET").setSelected(false);
		actionManager.getAction("CMD_DSA_ANGIO_PRESET").setEnabled(false);
		disableAll();
	}

	private final NamedPropertyListener focusListener = new NamedPropertyListener() {

		@Override
		public String getName() {
			// Name under which the listener identifies itself to the event registry.
			return "VesselApplicationController";
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Other event classes, and focus event types other than FOCUS_GAINED, leave every
			// action unchanged.
			if (event instanceof FocusChangeEvent) {
				FocusChangeEvent focusEvent = (FocusChangeEvent)event;
				FocusChangeEvent.FocusChangeEventType type = focusEvent.getType();
				switch (type) {
				case FOCUS_GAINED:
					// Focus from any source other than a viewing section keeps the previous
					// activeView.
					if (!(focusEvent.getSource() instanceof ViewingSectionModel)) {
						break;
					}
					activeView = (ViewingSectionModel)focusEvent.getSource();

					if (isVesselSeriesValid()) {
						ImageViewportModel viewport = activeView.getFocusedViewportModel();

						if (viewport.getCurvilinearRenderer() != null) {
							activePath = viewport.getCurvilinearRenderer().getName();
						} else {
							activePath = "None";
						}
						DicomImage image = viewport.getDicomInformation();

						// The image is neither slice- nor volume-rendered and has no pixel data,
						// so the connect action is offered for the view's collection and the tab
						// falls back to NONE.
						if (!viewport.isSliceOrVolumeRendering() && !image.isPixelDataLoaded()) {
							updateConnectToServer(true, activeView.getImageCollection());
							interactionState.setSelectedVesselTab(ApplicationMode.NONE); 

						} else {
							VisusVesselAnalysisViewer viewer = model.getActiveConnection();
							if (viewer == null) {
								// With no active connection the method returns without changing
								// any action.
								return;
							} else if (viewer.isConnected2()) {
								// A series that already has a connection but no chosen tab
								// defaults to FINDER, so updateForInteractionMode has a tab to set
								// up.
								if (model.getConnection(image.seriesInstanceUid) != null && interactionState.getSelectedVesselTab() == ApplicationMode.NONE) {
									interactionState.setSelectedVesselTab(ApplicationMode.FINDER);
								}
								setReportCommandsEnabled(true);
								updateForInteractionMode();
							} else {
								// The viewer exists but is not connected; the connect action uses
								// the series from getSeriesFor, which is the renderer's series for
								// reconstructed images.
								updateConnectToServer(true, getSeriesFor(image));
							}
						}
					} else {
						// For an invalid series everything is disabled. The connect action gets
						// its "not valid" tooltip only while the view is selected.
						disableAll();
						if (activeView != null && activeView.isSelected()) {
							updateConnectToServer(false, activeView.getImageCollection());
						}
						setReportCommandsEnabled(false);
						activePath = "None";
					} 
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Each tab routine runs before setToolsEnabled, so the tool state is decided last. For
	 * ANALYSIS this overrides the setToolsEnabled calls inside activateAnalysis with
	 * interactionState.isActive(). REPORT and any other tab always turn the tools off.
	 */
	public void updateForInteractionMode() {
		switch (interactionState.getSelectedVesselTab()) {
		case FINDER:
			updateFinderState();
			setToolsEnabled(interactionState.isActive());
			break;
		case EDITOR:
			activateEditor();
			setToolsEnabled(interactionState.isActive());
			break;
		case ANALYSIS:
			activateAnalysis();
			setToolsEnabled(interactionState.isActive());
			break;
		case REPORT:
			activateReport();
			setToolsEnabled(false);
			break;
		default:
			setToolsEnabled(false);
		}
	}

	/**
	 * Acts only for slice or volume rendering; any other viewport leaves the actions as they were.
	 * When inactive, it turns the 3D, vessel and bone segmentation groups off and stops.
	 */
	public void updateFinderState() {
		ImageViewportModel viewport = activeView.getFocusedViewportModel();

		if (viewport.isSliceOrVolumeRendering()) {
			if (!interactionState.isActive()) {
				set3dToolsEnabled(false);
				setVesselCommandsEnabled(false);
				setBoneSegmentationEnabled(false);
				return;
			}

			// A 2D renderer turns the 3D and bone segmentation tools off, and a 3D renderer turns
			// them on; any other renderer type leaves them unchanged.
			if (viewport.getRendererType() == RendererType.CSI_2D_RENDERER) {
				set3dToolsEnabled(false);
				setBoneSegmentationEnabled(false);
			} else if (viewport.getRendererType() == RendererType.CSI_3D_RENDERER) {
				set3dToolsEnabled(true);
				setBoneSegmentationEnabled(true);
			}
			// A processed selection offers extend and clear with extend selected. No selection, or
			// an unprocessed selection, offers only identify.
			VesselList vesselList = interactionState.getVesselHolder();
			if (vesselList.hasSelection() && vesselList.isSelectedProcessed() && interactionState.isActive()) {
				actionManager.getAction("CMD_IDENTIFY_VESSEL").setEnabled(false);
				actionManager.getAction("CMD_EXTEND_VESSEL").setEnabled(true);
				actionManager.getAction("CMD_CLEAR_VESSEL").setEnabled(true);
				actionManager.getAction("CMD_IDENTIFY_VESSEL").setSelected(false);
				actionManager.getAction("CMD_EXTEND_VESSEL").setSelected(true);
			} else if (!vesselList.hasSelection() && interactionState.isActive()) {
				actionManager.getAction("CMD_IDENTIFY_VESSEL").setEnabled(true);
				actionManager.getAction("CMD_EXTEND_VESSEL").setEnabled(false);
				actionManager.getAction("CMD_CLEAR_VESSEL").setEnabled(false);
			} else if (vesselList.hasSelection() && !vesselList.isSelectedProcessed()) {
				actionManager.getAction("CMD_IDENTIFY_VESSEL").setEnabled(true);
				actionManager.getAction("CMD_EXTEND_VESSEL").setEnabled(false);
				actionManager.getAction("CMD_CLEAR_VESSEL").setEnabled(false);
			}
			// In the finder tab, measurement and report commands are always off.
			setVesselMeasureEnabled(false);
			setReportCommandsEnabled(false);
		}
	}

	public void activateEditor() {
		// Puts the editor view into navigation mode before its vessel and measure commands are
		// disabled.
		model.getStateManager().setValue("/VesselEditorView/InteractionMode", "Navigate");
		
		setVesselCommandsEnabled(false);
		setVesselMeasureEnabled(false);
	}

	public void activateAnalysis() {		
		// Resets the analysis view to navigation mode; the actions below are enabled only for
		// slice or volume rendering.
		model.getStateManager().setValue("/AnalysisView/InteractionMode", "Navigate");
		
		setVesselCommandsEnabled(false);
		setReportCommandsEnabled(false);

		if (activeView.getFocusedViewportModel().isSliceOrVolumeRendering()) {
			// For example, an active state with countProcessed() == 0 turns off measuring and
			// tools and returns. Save and remove for stenosis and aneurysm are never enabled here.
			if (!interactionState.isActive() || interactionState.getVesselHolder().countProcessed() == 0) {
				setVesselMeasureEnabled(false);
				setToolsEnabled(false);
				return;
			}
			
			setToolsEnabled(true);
			setCrossSectionEnabled(true);
			setContourEnabled(true);
			actionManager.getAction("CMD_TOOL_VESSEL_AUTO_MEASURE_ANEURYSM").setEnabled(true);
			actionManager.getAction("CMD_TOOL_VESSEL_AUTO_MEASURE_STENOSIS").setEnabled(true);
			actionManager.getAction("CMD_MANUAL_MEASURE_STENOSIS").setEnabled(true);

			// Maximum-diameter measurement is offered only when the state manager reports an
			// existing aneurysm measurement; an absent value reads as false.
			boolean booleanValue = model.getStateManager().getValueAs(Boolean.class, "/AnalysisView/AutoAneurysmTool/MeasurementExists", false);
			actionManager.getAction("CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER").setEnabled(booleanValue);

			// This runs after setCrossSectionEnabled(true) has enabled angle measure, so on the
			// straightened pane angle measure ends up disabled.
			if (activePath.equals("/AnalysisView/StraightenedVesselPane")) {				
				actionManager.getAction("CMD_TOOL_VESSEL_ANGLE_MEASURE").setEnabled(false);
			}
		}
	}

	public void activateReport() {
		// Only report commands remain usable here; vessel, measure and bone segmentation are
		// turned off.
		setVesselCommandsEnabled(false);
		setVesselMeasureEnabled(false);

		setReportCommandsEnabled(true);
		setBoneSegmentationEnabled(false);
	}

	/**
	 * Navigate and edit always follow enabled. CMD_REPORT_SAVE follows enabled only when
	 * UserRights.hasOnlyRead is false for the queried rights; otherwise it is disabled.
	 */
	private void setReportCommandsEnabled(boolean enabled) {
		// User rights are queried again on each call, so a change in rights takes effect the next
		// time this runs.
		String querryPermisionsResult = EventUtils.queryString(ViewerQueryEvent.ViewerQuery.GETUSERRIGHTS);
		boolean hasOnlyRead = UserRights.hasOnlyRead(querryPermisionsResult);
		if (hasOnlyRead) {
			actionManager.getAction("CMD_REPORT_SAVE").setEnabled(false);
		} else {
			actionManager.getAction("CMD_REPORT_SAVE").setEnabled(enabled);
		}
		actionManager.getAction("CMD_REPORT_NAVIGATE_UP").setEnabled(enabled);
		actionManager.getAction("CMD_REPORT_NAVIGATE_DOWN").setEnabled(enabled);
		actionManager.getAction("CMD_REPORT_EDIT").setEnabled(enabled);		
	}

	/**
	 * For a reconstructed image shown with a volume renderer, the renderer model's series is used;
	 * otherwise the series comes from MPRUtilities.getOriginalSeries.
	 */
	private Series getSeriesFor(DicomImage image) {

		Series originalSeries = image.getImageStateModel().getDicomInformation().series;

		if (image.isReconstructed() && activeView.getFocusedViewportModel().getVolumeRenderer() != null) {
			return activeView.getFocusedViewportModel().getVolumeRenderer().getModel().getSeries();
		}
		return MPRUtilities.getOriginalSeries(image);
	}

	/**
	 * Returns true only when every check passes: the view is selected, the focused viewport has an
	 * enhanced image, the validity result contains 16777233, the series is valid and the image is
	 * not displayable. Any failed check returns false.
	 */
	private boolean isVesselSeriesValid() {
		ImageViewportModel viewport = activeView.getFocusedViewportModel();
		if (activeView.isSelected() && viewport != null && viewport.hasEnhancedImage()) {
			DicomImage image = viewport.getDicomInformation();

			final Series originalSeries = getSeriesFor(image);

			if (ImageCollectionValidity.isValidSeries(originalSeries).contains(16777233)) {
				if (originalSeries.isValid()) {
					if (!image.isDisplayable()) {						
						return true;
					}
				}
			}
		}
		
		return false;
	}

	private void updateConnectToServer(boolean enabled, ImageCollection collection) {
		BaseAction action = actionManager.getAction("CMD_CONNECT_TO_SERVER");

		// The action stays disabled, with its tooltip unchanged, when the collection is null or
		// empty or its first image's series is invalid.
		if (collection != null && collection.hasImages() && collection.getImage(0).getImageStateModel().getDicomInformation().series.isValid()) {
			String resourceString = actionManager.getResourceManager().getResourceString("CMD_CONNECT_TO_SERVER.TOOLTIP");

			// When disabled, the tooltip becomes an HTML "csinotvalid" text followed by the
			// collection description.
			if (!enabled) {
				if (collection.hasImages()) {
					String s = collection.getDescription();
					String s1 = "<html>" + actionManager.getResourceManager().getResourceString("csinotvalid");
					resourceString = s1 + s + "</html>";
				} else {
					resourceString = actionManager.getResourceManager().getResourceString("csinotvalid");
				}
			}

			action.setShortDescription(resourceString);
			action.setEnabled(enabled);			
		} else {
			action.setEnabled(false);
		}
	}	


	/**
	 * disables all single actions for the controller
	 */
	public void disableAll() {
		set3dToolsEnabled(false);
		setVesselCommandsEnabled(false);
		setToolsEnabled(false);
		setVesselMeasureEnabled(false);
		setBoneSegmentationEnabled(false);
		// The selected-command marker is cleared together with the action states.
		activeCommand = "None";
	}


	public void setToolsEnabled(boolean enabled) {
		for (String toolCommand : toolCommands) {
			BaseAction action = actionManager.getAction(toolCommand);

			// On analysis paths, linear and angle measure are forced off whatever the argument is.
			// For example, "/AnalysisView/StraightenedVesselPane" with true turns on point
			// measure, capture, text and freehand, and turns off linear and angle measure.
			if (activePath.startsWith("/AnalysisView/")) {
				if (toolCommand.equals("CMD_TOOL_ANGLE_MEASURE") || toolCommand.equals("CMD_TOOL_LINEAR_MEASURE")) {
					action.setEnabled(false);
					continue;
				}
				// An action is touched only when its state differs from the requested one.
				if (action.isEnabled() != enabled) {
					action.setEnabled(enabled);
				}
			} else if (action.isEnabled() != enabled) {
				action.setEnabled(enabled);
			}
		}
	}

	/**
	 * Deselects every action in the tool, vessel, contour and stenosis groups, plus four single
	 * actions, except the one matching the argument. With null, no name matches, so all are
	 * deselected and activeCommand becomes null.
	 */
	public void setActiveCommand(String string) {
		activeCommand = string;
		for (String command2 : toolCommands) {
			if (!command2.equals(string)) {
				actionManager.getAction(command2).setSelected(false);
			}
		}
		for (String command2 : vesselCommands) {
			if (!command2.equals(string)) {
				actionManager.getAction(command2).setSelected(false);
			}
		}
		for (String command2 : contourCommands) {
			if (!command2.equals(string)) {
				actionManager.getAction(command2).setSelected(false);
			}
		}
		for (String command2 : stenosisCommands) {
			if (!command2.equals(string)) {
				actionManager.getAction(command2).setSelected(false);
			}
		}
		if (!"CMD_TOOL_3D_SCALPEL".equals(string)) {
			actionManager.getAction("CMD_TOOL_3D_SCALPEL").setSelected(false);
		}
		if (!"CMD_TOOL_VESSEL_AUTO_MEASURE_STENOSIS".equals(string)) {
			actionManager.getAction("CMD_TOOL_VESSEL_AUTO_MEASURE_STENOSIS").setSelected(false);
		}
		if (!"CMD_TOOL_VESSEL_AUTO_MEASURE_ANEURYSM".equals(string)) {
			actionManager.getAction("CMD_TOOL_VESSEL_AUTO_MEASURE_ANEURYSM").setSelected(false);
		}
		if (!"CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER".equals(string)) {
			actionManager.getAction("CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER").setSelected(false);
		}
		// Also deselects the vessel measure group and stores the argument in activeCommand again.
		disableMeasureCommandsExcept(string);
	}

	/**
	 * deselects the vessel measure actions except the action with the command as given
	 * 
	 * @param command the command that stays selected
	 */
	public void disableMeasureCommandsExcept(String command) {
		activeCommand = command;

		for (String command2 : vesselMeasureCommands) {
			if (command2.equals(command) || command2 == "CMD_SHOW_CENTERLINE") {
				continue;
			}

			actionManager.getAction(command2).setSelected(false);
		}
	}
	
	/**
	 * CMD_SHOW_VESSEL_TREE changes only when it differs from the request and at least one vessel
	 * is processed; with none processed it keeps its previous state. The other actions are set
	 * directly whenever they differ.
	 */
	private void set3dToolsEnabled(boolean enabled) {
		for (String command : scalpelCommands) {
			BaseAction action = actionManager.getAction(command);
			if (command.equals("CMD_SHOW_VESSEL_TREE")) {
				if (action.isEnabled() != enabled) {
					if (interactionState.getVesselHolder().anyProcessed()) {
						action.setEnabled(enabled && interactionState.getVesselHolder().anyProcessed());
					}
				}
			} else if (action.isEnabled() != enabled) {
				action.setEnabled(enabled);
			}
		}
	}

	/**
	 * Only actions whose state differs are touched.
	 */
	private void setVesselCommandsEnabled(boolean enabled) {
		for (String vesselCommand : vesselCommands) {
			BaseAction action = actionManager.getAction(vesselCommand);
			if (action.isEnabled() != enabled) {
				action.setEnabled(enabled);
			}
		}
	}

	private void setBoneSegmentationEnabled(boolean enabled) {
		for (String boneSegmentationCommand : boneSegmentationCommands) {
			// Sets every bone segmentation sub-command, with no comparison against the current
			// state.
			actionManager.getAction(boneSegmentationCommand).setEnabled(enabled);
		}
	}

	private void setVesselMeasureEnabled(boolean enabled) {
		for (String measureCommand : measureCommands) {			
			// Sets all 14 measurement-related actions, including contour and stenosis commands.
			actionManager.getAction(measureCommand).setEnabled(enabled);
		}
	}

	private void setCrossSectionEnabled(boolean enabled) {
		// Switches only the cross-section, length and angle tools.
		for (String crossCommand : vesselMeasureCommands) {
			actionManager.getAction(crossCommand).setEnabled(enabled);
		}
	}
	
	private void setContourEnabled(boolean enabled) {
		for (String crossCommand : contourCommands) {
			actionManager.getAction(crossCommand).setEnabled(enabled);
		}
		// The centerline toggle follows the contour group.
		actionManager.getAction("CMD_SHOW_CENTERLINE").setEnabled(enabled);
	}

	/**
	 * Deselects the measure, vessel and tool groups, which include contour and stenosis through
	 * measureCommands. The remote view modes are written only when the manager is ready; otherwise
	 * only local selection changes.
	 */
	public void resetInteractionModes() {
		for (String command2 : measureCommands) {
			actionManager.getAction(command2).setSelected(false);
		}

		for (String command2 : vesselCommands) {			
			actionManager.getAction(command2).setSelected(false);
		}

		for (String command2 : toolCommands) {	
			actionManager.getAction(command2).setSelected(false);
		}

		activeCommand = "None";
		if (model.isReady()) {
			XmlStateManager manager = model.getStateManager();
			manager.setValue("/VesselFinderView/InteractionMode", ToolMode.Navigate);
			manager.setValue("/VesselFinderView/ThreeDPane/InteractionMode", ToolMode.None);
			manager.setValue("/VesselEditorView/InteractionMode", ToolMode.Navigate);
			manager.setValue("/AnalysisView/InteractionMode", ToolMode.Navigate);
			// Contour editing is switched off in the analysis view as part of the reset.
			manager.setValue("/AnalysisView/ContourEditingEnabled", false);
		}
	}

	public String getActiveCommand() {
		return activeCommand;
	}
}
