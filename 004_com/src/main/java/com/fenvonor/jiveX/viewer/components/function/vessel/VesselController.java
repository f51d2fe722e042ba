/*
 * Builds the vessel-analysis command set and wires it to the views. The constructor fetches the
 * action registry for the vessel resource key and creates the VesselAnalysisController that every
 * action reaches through getVesselPanel or the vesselPanel field. It then registers the vessel,
 * measurement and bone-segmentation actions, creates the tab-state object and subscribes a mode
 * listener to the vessel model's selected-tab property. Actions keep a reference back to this
 * controller and read its fields only when they run. Viewport refreshes started here are queued
 * onto the Swing event dispatch thread.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.tools.util.resource.ResourceKey;

/**
 * Main controller for the vessel view; registers its commands and listeners.
 */
public class VesselController implements VesselConstants
{
	/** All the commands in the menus for vessel analysis etc */
	final ResourceActionRegistry commands;
	/** The view */
	VesselAnalysisController vesselPanel;
	/** Model of main viewer */
	ModelAccessor viewer;
	/** Changelistener for tabbed pane changes */
	private ChangeListener tabSelectionListener;
	/** Tab and tool state of the vessel views */
	VesselController2 vesselTabState;
	/** The model data for the vessel viewer */
	VesselModel modelState;
	/** What to do when the selected vessel tab changes */
	private PropertyChangeListener modeListener;

	/**
	 * Constructs a VesselController object.
	 * 
	 * @param viewer
	 *            A ModelAccessor object.
	 */
	public VesselController(ModelAccessor viewer) {
		this.viewer = viewer;
		// Each action below is registered here under the id string passed to its constructor. The
		// scalpel, lens and clipping-plane actions later fetch each other from this registry by id
		// to deselect one another.
		this.commands = ResourceManager.getActionRegistry( ResourceKey.VB_VESSEL );

		// The panel is created before any registration because the actions call methods on it when
		// they fire.
		this.vesselPanel = new VesselAnalysisController(viewer);

		//The rest only registers commands etc
		registerVesselCommands();
		registerMeasureCommands();
		registerBoneSegmentationCommands();

		// This is assigned after registration. The actions read vesselTabState only inside
		// setSelected or actionPerformed, when they record their command as the active one.
		this.vesselTabState = new VesselController2( viewer.getMainAccessor() );

		// The vessel model is reached through the main accessor's viewer functions and panel
		// model.
		this.modelState = viewer.getMainAccessor().getViewerFunctions().getPanelModel().getVesselModel();
		// The listener is created here through getModeListener and cached, and it reacts only to
		// the SELECTED_VESSELTAB_CHANGED property.
		this.modelState.addPropertyChangeListener( "SELECTED_VESSELTAB_CHANGED", getModeListener() );
	}

	/**
	 * Registers the session, view-switching, vessel-editing, report, display and 3D tool actions.
	 * The CMD_TOOL_3D_SCALPEL, CMD_TOOL_3D_LENS and CMD_TOOL_3D_CLIPPING_PLANE ids must stay as
	 * written, because those three actions look each other up by these strings.
	 */
	private void registerVesselCommands() {
		commands.register( new ResumeSessionAction( this, "CMD_RESUME_SESSION" ) );
		commands.register( new ReconnectSessionAction( this, "CMD_RECONNECT_SESSION" ) );
		commands.register( new DisconnectSessionAction( this, "CMD_DISCONNECT_SESSION" ) );
		commands.register( new ConnectToServerAction( this, "CMD_CONNECT_TO_SERVER" ) );
		// Any action already registered under this id is removed first, so the registry holds the
		// ShowVesselFinderAction created on the next line.
		commands.unregister( "CMD_SHOW_VESSEL_FINDER" );
		commands.register( new ShowVesselFinderAction( this, "CMD_SHOW_VESSEL_FINDER" ) );
		commands.register( new ShowVesselEditorAction( this, "CMD_SHOW_VESSEL_EDITOR" ) );
		commands.register( new ShowVesselAnalysisAction( this, "CMD_SHOW_VESSEL_ANALYSIS" ) );
		commands.register( new ShowVesselReportAction( this, "CMD_SHOW_VESSEL_REPORT" ) );
		commands.register( new AddVesselAction( this, "CMD_ADD_VESSEL" ) );
		commands.register( new RemoveVesselAction( this, "CMD_REMOVE_VESSEL" ) );
		commands.register( new IdentifyVesselAction( this, "CMD_IDENTIFY_VESSEL" ) );
		commands.register( new ExtendVesselAction( this, "CMD_EXTEND_VESSEL" ) );
		commands.register( new ClearVesselAction( this, "CMD_CLEAR_VESSEL" ) );
		commands.register( new SaveStenosisAction( this, "CMD_SAVE_STENOSIS" ) );
		commands.register( new RemoveStenosisAction( this, "CMD_REMOVE_STENOSIS" ) );
		commands.register( new ReportNavigateUpAction( this, "CMD_REPORT_NAVIGATE_UP" ) );
		commands.register( new ReportNavigateDownAction( this, "CMD_REPORT_NAVIGATE_DOWN" ) );
		commands.register( new ReportEditAction( this, "CMD_REPORT_EDIT" ) );
		commands.register( new ReportSaveAction( this, "CMD_REPORT_SAVE" ) );
		commands.register( new ShowVesselTreeAction( this, "CMD_SHOW_VESSEL_TREE" ) );
		commands.register( new ShowCenterlineAction( this, "CMD_SHOW_CENTERLINE" ) );
		commands.register( new FreeRotationToolAction( this, "CMD_TOOL_FREE_ROTATION" ) );
		commands.register( new Scalpel3DToolAction( this, "CMD_TOOL_3D_SCALPEL" ) );
		commands.register( new Lens3DToolAction( this, "CMD_TOOL_3D_LENS" ) );
		commands.register( new DsaAngioPresetAction( this, "CMD_DSA_ANGIO_PRESET" ) );
		commands.register( new ClippingPlane3DToolAction( this, "CMD_TOOL_3D_CLIPPING_PLANE" ) );
		commands.register( new ImageCaptureToolAction( this, "CMD_TOOL_IMAGE_CAPTURE" ) );
		commands.register( new BoneSegmentationToolAction( this, "CMD_TOOL_BONE_SEGMENTATION" ) );
		commands.register( new VesselCrossSectionToolAction( this, "CMD_TOOL_VESSEL_CROSS_SECTION" ) );
		// These two ids get plain ActionBase instances, with no handler defined in this package.
		commands.register( new ActionBase( "CMD_REPORT_EDITOR_OK" ) );
		commands.register( new ActionBase( "CMD_REPORT_EDITOR_CANCEL" ) );
	}

	/**
	 * Registers the measurement, annotation and contour-editing tools. Most of them are toggles
	 * whose setSelected records their command in vesselTabState. The maximum-diameter save and
	 * remove actions, the automatic aneurysm action and ClearContoursAction are plain one-shot
	 * actions.
	 */
	private void registerMeasureCommands() {
		commands.register( new ManualMeasureStenosisAction( this, "CMD_MANUAL_MEASURE_STENOSIS" ) );
		commands.register( new AutoMeasureStenosisToolAction( this,
				"CMD_TOOL_VESSEL_AUTO_MEASURE_STENOSIS" ) );
		commands.register( new AutoMeasureAneurysmToolAction( this,
				"CMD_TOOL_VESSEL_AUTO_MEASURE_ANEURYSM" ) );
		commands.register( new MeasureMaximumAneurysmDiameterAction( this,
				"CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER" ) );
		commands.register( new SaveMaximumAneurysmDiameterAction( this,
				"CMD_SAVE_MAXIMUM_ANEURYSM_DIAMETER" ) );
		commands.register( new RemoveMaximumAneurysmDiameterAction( this,
				"CMD_REMOVE_MAXIMUM_ANEURYSM_DIAMETER" ) );
		commands.register( new LinearMeasureToolAction( this, "CMD_TOOL_LINEAR_MEASURE" ) );
		commands.register( new PointMeasureToolAction( this, "CMD_TOOL_POINT_MEASURE" ) );
		commands.register( new AngleMeasureToolAction( this, "CMD_TOOL_ANGLE_MEASURE" ) );
		commands.register( new TextAnnotationToolAction( this, "CMD_TOOL_TEXT_ANNOTATION" ) );
		commands.register( new FreehandAnnotationToolAction( this, "CMD_TOOL_FREEHAND_ANNOTATION" ) );
		commands.register( new VesselLengthMeasureToolAction( this, "CMD_TOOL_VESSEL_LENGTH_MEASURE" ) );
		commands.register( new VesselAngleMeasureToolAction( this, "CMD_TOOL_VESSEL_ANGLE_MEASURE" ) );
		commands.register( new VesselContourFreehandToolAction( this,
				"CMD_TOOL_VESSEL_CONTOUR_EDITING_FREEHAND" ) );
		commands.register( new VesselContourPuckToolAction( this,
				"CMD_TOOL_VESSEL_CONTOUR_EDITING_PUCK" ) );
		commands.register( new ClearContoursAction( this, "CMD_CLEAR_CONTOURS" ) );
	}

	/**
	 * Registers the bone-segmentation dialog's actions. Only the CLUT action here is a
	 * ResourceAction, and it records nothing in vesselTabState.
	 */
	private void registerBoneSegmentationCommands() {
		commands.register( new BoneSegmentationKeepSelectedAction( this,
				"CMD_BONE_SEGMENTATION_KEEP_SELECTED" ) );
		commands.register( new BoneSegmentationRemoveSelectedAction( this,
				"CMD_BONE_SEGMENTATION_REMOVE_SELECTED" ) );
		commands.register( new BoneSegmentationSubmitAction( this, "CMD_BONE_SEGMENTATION_SUBMIT" ) );
		commands.register( new BoneSegmentationResetAction( this, "CMD_BONE_SEGMENTATION_RESET" ) );
		commands.register( new BoneSegmentationPresetSaveAction( this,
				"CMD_BONE_SEGMENTATION_PRESET_SAVE" ) );
		commands.register( new BoneSegmentationUseClutToolAction( this,
				"CMD_BONE_SEGMENTATION_USE_CLUT" ) );
	}

	/**
	 * Returns the current view root of the vessel analysis manager.
	 * 
	 * @return final String
	 */
	final String getSessionUserName() {
		// The value returned is the analysis manager's view root. Free rotation and image capture
		// pass it on to the panel.
		return VesselAnalysisManager.getInstance().getViewRoot();
	}

	/**
	 * The vessel analysis session: the active connection of the vessel analysis manager.
	 * 
	 * @return VisusVesselAnalysisViewer, null without a connection
	 */
	public VisusVesselAnalysisViewer getSession() {
		return VesselAnalysisManager.getInstance().getActiveConnection();
	}

	/**
	 * Returns VesselPanel.
	 * 
	 * @return VesselAnalysisController
	 */
	public VesselAnalysisController getVesselPanel() {
		return vesselPanel;
	}

	/**
	 * Returns VesselTabState.
	 * 
	 * @return VesselController2
	 */
	public VesselController2 getVesselTabState() {
		return vesselTabState;
	}

	/**
	 * Returns ModeListener.
	 * 
	 * @return PropertyChangeListener
	 */
	public PropertyChangeListener getModeListener() {
		// Created on the first call, which the constructor makes, so every later call returns the
		// instance already subscribed to the model.
		if (modeListener == null) {
			modeListener = new VesselModeListener( this );
		}
		return modeListener;
	}

	/**
	 * Returns TabSelectionListener.
	 * 
	 * @return ChangeListener
	 */
	public ChangeListener getTabSelectionListener() {
		// Created on the first request and reused afterwards, so adding it and later removing it
		// both use the same object.
		if (tabSelectionListener == null) {
			tabSelectionListener = new VesselTabSelectionListener( this );
		}
		return tabSelectionListener;
	}

	/**
	 * Refreshes the viewports on the event dispatch thread.
	 */
	final void refreshLater() {
		// The refresh runs later on the event dispatch thread, after the calling listener has
		// returned.
		SwingUtilities.invokeLater( new VesselRefreshTask( this ) );
	}

}
