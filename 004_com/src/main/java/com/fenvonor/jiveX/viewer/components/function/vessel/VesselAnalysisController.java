package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomCodecRegistry;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.decoder.DicomDecoder;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.model.ImageSeries;
import com.fenvonor.dicomTk.model.ImageSeriesSet;
import com.fenvonor.dicomTk.model.decoding.DecodedSeries;
import com.fenvonor.dicomTk.modules.ReferencedSopModule;
import com.fenvonor.dicomTk.parser.ParseOptions;
import com.fenvonor.dicomTk.pdf.PdfDocumentInfo;
import com.fenvonor.dicomTk.pdf.PdfDocumentObject;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.integration.AbstractImageView;
import com.fenvonor.integration.ImageViewGroup;
import com.fenvonor.integration.PdfView;
import com.fenvonor.integration.PresetList;
import com.fenvonor.integration.VesselAnalysisViewer;
import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.integration.Volume3dView;
import com.fenvonor.integration.vessel.MeasurementType;
import com.fenvonor.integration.vessel.ProcessingStep;
import com.fenvonor.integration.vessel.ToolMode;
import com.fenvonor.integration.vessel.ViewerCommand;
import com.fenvonor.jiveX.tools.event.EventBus;
import com.fenvonor.jiveX.tools.resources.ActionResources;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ProgressDialog;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.DicomParseException;
import com.fenvonor.jiveX.viewer.InvalidDicomException;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.components.ViewerComponents;
import com.fenvonor.jiveX.viewer.components.ViewportSynchronizer;
import com.fenvonor.jiveX.viewer.components.cine.player.CinePlayer;
import com.fenvonor.jiveX.viewer.components.function.FunctionComponent;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.function.VesselFunction;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerContainer;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutChangeEvent;
import com.fenvonor.jiveX.viewer.components.pane.PaneViewer;
import com.fenvonor.jiveX.viewer.components.pane.render.PaneRenderer;
import com.fenvonor.jiveX.viewer.components.sidebar.Sidebar;
import com.fenvonor.jiveX.viewer.components.util.SeriesUtil;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewport.Viewport;
import com.fenvonor.jiveX.viewer.components.viewport.section.ViewingSection;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtil;
import com.fenvonor.jiveX.viewer.components.workspace.Workspace;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceSection;
import com.fenvonor.jiveX.viewer.model.analysis.AnalysisState;
import com.fenvonor.jiveX.viewer.model.analysis.AnalysisStateFactory;
import com.fenvonor.jiveX.viewer.model.analysis.AnalysisStateInitializer;
import com.fenvonor.jiveX.viewer.model.layouts.CustomLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutOrientation;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
import com.fenvonor.jiveX.viewer.model.message.LicenseMessage;
import com.fenvonor.jiveX.viewer.model.message.MessageDispatcher;
import com.fenvonor.jiveX.viewer.model.message.SystemQuery;
import com.fenvonor.jiveX.viewer.model.message.UploadMessage;
import com.fenvonor.jiveX.viewer.model.vessel.VesselActionState;
import com.fenvonor.jiveX.viewer.model.vessel.VesselList;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselState;
import com.fenvonor.jiveX.viewer.model.vessel.VesselToolMode;
import com.fenvonor.integration.vessel.VesselViewMode;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import pureweb.client.Framework;
import pureweb.xml.XmlStateLock;
import pureweb.xml.XmlStateManager;

/**
 * Workspace controller for vessel analysis functionality.
 */
public class VesselAnalysisController implements VesselConstants
{
	protected static Logger logger = LoggerFactory.getInstance("jx.vb.vesselAnalysis.actions");

	protected ViewerComponents viewerComponent;

	protected MainAccessor viewer;

	protected FunctionComponent functionComponent;

	protected VesselFunction vesselFunction;

	protected VesselAnalysisManager session;

	protected ActionResources resources;

	public PdfView pdfView;

	protected PropertyChangeListener pdfUpdateListener;

	protected VesselState vesselState;

	public VesselAnalysisController(ViewerComponents viewerComponent)
	{
		this.viewerComponent = viewerComponent;
		this.viewer = this.viewerComponent.getViewer();
		this.session = VesselAnalysisManager.getInstance();
		this.resources = ResourceManager.getResources(ResourceKey.VB_VESSEL);
		// The vessel function must be resolved before the vessel state is read from it.
		this.vesselFunction = this.getVesselFunction();
		this.vesselState = this.vesselFunction.getVesselState();
	}

	public void setActive()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/VesselFinderView/InteractionMode", ToolMode.Navigate);
		manager.setValue("/VesselFinderView/ThreeDPane/InteractionMode", ToolMode.None);
		manager.setValue("/VesselEditorView/InteractionMode", ToolMode.Navigate);
		manager.setValue("/AnalysisView/InteractionMode", ToolMode.Navigate);
		manager.setValue("/AnalysisView/ContourEditingEnabled", false);
	}

	public void setInactive()
	{
		if (!this.isViewReady(this.viewerComponent.getWorkspaceSection().getActiveViewingSection(),
				this.session.getStateManager())) {
			return;
		}
		final VesselState currentState = this.vesselFunction.getVesselState();
		if (null == currentState.getSelectedVesselId())
		{
			this.session.getActiveConnection().clearVesselSelection(currentState);
			this.resources.getAction("CMD_CLEAR_VESSEL").setEnabled(false);
		}
		else
		{
			// When a vessel is selected, its current list index is written back to the list
			// unchanged.
			final int selectedIndex = currentState.getVesselList().getSelectedIndex();
			currentState.getVesselList().setSelectedIndex(selectedIndex);
		}
	}

	public void setAnnotateActive()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		this.session.getActiveConnection().startAnnotation(this.vesselState);
		// With exactly one vessel in the list, Extend is disabled and unchecked while annotating.
		if (this.vesselState.getVesselList().getRowCount() == 1)
		{
			this.resources.getAction("CMD_EXTEND_VESSEL").setEnabled(false);
			this.resources.getAction("CMD_EXTEND_VESSEL").setSelected(false);
		}
		this.resources.getAction("CMD_REMOVE_VESSEL").setEnabled(false);
	}

	public void setIdentifyActive(final boolean on)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		if (on)
		{
			manager.setValue("/VesselFinderView/InteractionMode", ToolMode.Select);
			manager.setValue("/VesselFinderView/VesselAction", ProcessingStep.Identify);
			if (this.vesselState.getToolMode() != VesselToolMode.Select) {
				this.vesselState.setToolMode(VesselToolMode.Select.name());
			}
			this.setInactive();
			return;
		}
		// Identify and extend share the finder interaction mode. Turning identify off resets to
		// Navigate only when extend is not still checked.
		if (!this.resources.getAction("CMD_EXTEND_VESSEL").isSelected())
		{
			this.session.getActiveConnection().cancelVesselAction();
			manager.setValue("/VesselFinderView/InteractionMode", ToolMode.Navigate);
			manager.setValue("/VesselFinderView/VesselAction", ProcessingStep.None);
			// -1 marks that no vessel is selected in the finder state.
			manager.setValue("/VesselFinderView/SelectedVesselIndex", -1);
			this.vesselState.getVesselList().getListSelectionModel().clearSelection();
			final String vesselId = this.vesselFunction.getVesselState().getSelectedVesselId();
			if (vesselId != null) {
				this.session.getActiveConnection().selectVessel(this.vesselState, vesselId);
			}
			this.session.getActiveConnection().updateVessels();
		}
	}

	public void setExtendMode(final boolean on)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		// startExtend is called both when turning extend on and when turning it off.
		this.session.getActiveConnection().startExtend(this.vesselState);
		if (on)
		{
			manager.setValue("/VesselFinderView/InteractionMode", ToolMode.Select);
			manager.setValue("/VesselFinderView/VesselAction", ProcessingStep.Extend);
			this.vesselState.setToolMode(VesselToolMode.Select.name());
			this.resources.getAction("CMD_REMOVE_VESSEL").setEnabled(true);
			return;
		}
		// The reset runs only when identify is not checked. That mode still needs the Select
		// interaction.
		if (!this.resources.getAction("CMD_IDENTIFY_VESSEL").isSelected())
		{
			this.session.getActiveConnection().cancelVesselAction();
			manager.setValue("/VesselFinderView/InteractionMode", ToolMode.Navigate);
			manager.setValue("/VesselFinderView/VesselAction", ProcessingStep.None);
			final VesselList vesselList = this.vesselState.getVesselList();
			// Before the reset, the extended vessel's row is selected in the vessel state's
			// selection model.
			if (vesselList.hasVessels() && vesselList.hasExtendedVessel())
			{
				final int index = vesselList.getExtendedVesselIndex();
				this.vesselState.getSelectionModel().setSelectionInterval(index, index);
			}
			manager.setValue("/VesselFinderView/SelectedVesselIndex", -1);
			this.vesselState.getVesselList().getListSelectionModel().clearSelection();
			final String vesselId = this.vesselFunction.getVesselState().getSelectedVesselId();
			if (vesselId != null) {
				this.session.getActiveConnection().selectVessel(this.vesselState, vesselId);
			}
			this.resources.getAction("CMD_REMOVE_VESSEL").setEnabled(false);
			this.resources.getAction("CMD_IDENTIFY_VESSEL").setEnabled(true);
			this.resources.getAction("CMD_EXTEND_VESSEL").setEnabled(false);
			this.resources.getAction("CMD_CLEAR_VESSEL").setEnabled(false);
		}
	}

	public void clearVessel()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/VesselFinderView/InteractionMode", ToolMode.Select);
		manager.setValue("/VesselFinderView/VesselAction", ProcessingStep.Clear);
		// -1 means no vessel is selected. Without a selection, only the interaction mode and
		// action are written and no command is sent.
		final int selectedVesselIdx = manager.getValueAs(Integer.class, "/VesselFinderView/SelectedVesselIndex", -1);
		if (selectedVesselIdx > -1)
		{
			this.session.setVesselModified(true);
			// The count is taken before ClearVessel is queued. The tree stays enabled only if at
			// least one other vessel remains; for example, 1 vessel disables it and 3 vessels keep
			// it enabled.
			final int vesselCount = this.vesselState.getVesselList().getVesselCount();
			final Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("VesselIndex", selectedVesselIdx);
			this.session.getActiveConnection().getFramework().getWebClient().queueCommand("ClearVessel", (Map) parameters);
			this.resources.getAction("CMD_IDENTIFY_VESSEL").setEnabled(true);
			this.resources.getAction("CMD_IDENTIFY_VESSEL").setSelected(true);
			this.resources.getAction("CMD_CLEAR_VESSEL").setEnabled(false);
			// {$vesselname} in the resource text is replaced with the vessel list's name. The
			// message is shown only when the result is defined.
			final String msg = StringTool.replaceAllString(
					this.resources.getResourceBundle().getResourceString("MSG_VESSEL_SEGM_SELECT_FIRST_SEED"),
					"{$vesselname}", this.vesselState.getVesselList().getVesselName());
			if (StringTool.isDefined(msg)) {
				this.session.getActiveConnection().showMessage(msg);
			}
			this.resources.getAction("CMD_SHOW_VESSEL_TREE").setEnabled(vesselCount - 1 > 0);
		}
	}

	public void setStenosisMeasureMode()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (this.isViewReady(viewingSection, manager))
		{
			manager.setValue("/AnalysisView/InteractionMode", ToolMode.MeasureStenosis);
			// Stenosis and normal measurement share an interaction mode. They differ only in the
			// measurement path written as the mode.
			manager.setValue("/AnalysisView/StenosisMeasurement/Mode", "/AnalysisView/Measurements/Stenosis");
			manager.setValue("/AnalysisView/Annotation/Type", MeasurementType.StenosisMeasurement);
		}
	}

	public void setNormalMeasureMode()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (this.isViewReady(viewingSection, manager))
		{
			manager.setValue("/AnalysisView/InteractionMode", ToolMode.MeasureStenosis);
			manager.setValue("/AnalysisView/StenosisMeasurement/Mode", "/AnalysisView/Measurements/Normal");
			manager.setValue("/AnalysisView/Annotation/Type", MeasurementType.StenosisMeasurement);
		}
	}

	public void showVesselFinder()
	{
		if (this.viewerComponent.isFullScreen()) {
			this.closeFullscreen();
		}
		final CinePlayer cineViewerState = this.viewer.getFunctionComponent().getVesselFunction()
				.getCinePlayer();
		if (cineViewerState.isRunning()) {
			cineViewerState.stop();
		}
		final WorkspaceSection workspaceSection = this.viewerComponent.getWorkspaceSection();
		final ImageViewerContainer mainImageViewer = workspaceSection.getMainImageViewer();
		// With no active section, the first pane is selected. The calls below then assume an
		// active viewing section exists.
		if (workspaceSection.getActiveViewingSection() == null) {
			mainImageViewer.getViewer(0).getPane(0).select();
		}
		// check if the viewer shows stacking allowed, multi frame image series
		if (!workspaceSection.getActiveViewingSection().isStackingAllowed()) {
			return;
		}
		final PaneRenderer paneRenderer = workspaceSection.getActiveViewingSection().getPaneRenderer();
		if (paneRenderer == null) {
			return;
		}

		final ImageSeries imageSeries = paneRenderer.getImageSeries();
		if (imageSeries.isBoneSegmented()) {
			return;
		} // is already a bone segmented image series
		// In case of Multi Site Query: if uid is given in order to upload to a
		// remote site
		// we cannot provide Vessel Analysis functionality to the user.
		if (imageSeries.remoteServer != null)
		{
			logger.error("Multi Site Query in combination with Vessel Analysis is not allowed, images from server "
					+ imageSeries.remoteServer + " are not loaded");
			return;
		}
		// deactivate a running session so that the user starts the 3d mode again
		if (this.session.isActive())
		{
			this.session.deactivate();
			this.clearPdfView();
		}
		// set center pixel as default startpoint for identify
		final ImagePlane ip = imageSeries.getImagePlane();
		if (ip != null) {
			this.vesselState.setStartPoint(ip.getImageCenterPoint());
		}
		this.initPdfView();
		this.getVesselFunction().getControlPanel().update();
		// apply 3d rendering
		ImageSeriesSet originalImageSeries;
		// A 3D-rendered pane takes its volume series from the rendering. Any other pane takes the
		// original series behind its MPR.
		if ((paneRenderer.getRendererType()).equals(RendererType.VTK_3D_RENDERER)) {
			originalImageSeries = VolumeRenderingUtil.getVolumeSeries(imageSeries);
		} else {
			originalImageSeries = MPRUtilities.getOriginalSeries(imageSeries);
		}
		final String originalSeriesUid = originalImageSeries.getFirstSeries().seriesInstanceUid;
		// check if we have a running 3d volume rendering session
		if (this.session.getConnection(originalSeriesUid) == null) {
			this.session.deactivate();
		}
		final ImageSeriesSet originalVolumeImageSeries = SeriesUtil.createVolumeSeries(originalImageSeries);
		// An analysis state is created only once per vessel state. It is kept across repeated
		// finder openings until the state is reset.
		if (!this.vesselState.hasAnalysisState())
		{
			final AnalysisState vesselAnalysisState = AnalysisStateFactory.create(mainImageViewer);
			AnalysisStateInitializer.initialize(vesselAnalysisState);
			this.vesselState.setAnalysisState(vesselAnalysisState);
		}
		final ViewingSection viewingSection = workspaceSection.getActiveViewingSection();
		viewingSection.setOverlayVisible(false); // remove overlayer
		viewingSection.setAnnotationsVisible(false); // remove annotations
		this.applyLayout(new MatrixLayout(2, 2));
		// The active image viewer is cleared and refilled with a 2x2 layout of vessel views.
		final ImageViewerModel imageViewerComponent = this.viewerComponent.getViewer().getActiveImageViewer();
		VisusVesselAnalysisViewer vvaView = (VisusVesselAnalysisViewer) this.session.getOrCreateViewer(originalSeriesUid);
		// A floating license is taken only when the vessel viewer has no connection yet. An
		// already connected viewer goes on without a new license request.
		if (!this.isConnected(vvaView))
		{
			final LicenseMessage updateMessage = new LicenseMessage(LicenseMessage.Type.OCCUPYFLOATINGLICENSE);
			updateMessage.setFeature(128);
			updateMessage.sendImmediately();
			// If no license is granted, the method returns before the image viewer is cleared. The
			// current layout and series then stay on screen, apart from the 2x2 layout already
			// applied.
			if (!MessageDispatcher.send(updateMessage, false))
			{
				// no dicom floating license available
				final String noLicenseMsg = this.resources.getResourceBundle().getResourceString("MSG_NO_VESSEL_LICENSE");
				final String noLicenseTitle = this.resources.getResourceBundle()
						.getResourceString("MSG_NO_VESSEL_LICENSE_TITLE");
				this.session.showError(noLicenseMsg, noLicenseTitle);
				return;
			}
		}
		imageViewerComponent.clear();
		for (int i = 0; i < 4; ++i)
		{
			final Viewport viewPort = imageViewerComponent.getViewport(i);
			// copy volume image series and replace uid to get separate image cache
			this.loadSeriesCopy(viewPort.getViewingSection(), originalVolumeImageSeries);
			// initialize volume 3d
			final PaneViewer paneViewer = viewPort.getPanes()[0];
			// These finder viewports take views 0-3 of the vessel viewer. The editor and analysis
			// layouts read views from 4 and from 8 on, so this order must not change.
			final AbstractImageView aiv = vvaView.getVessels().get(i);
			paneViewer.setImageView(aiv);
		}
		// Without any vessels the overlay is hidden on every view of the vessel viewer, not just
		// on the four shown here.
		if (!this.vesselState.getVesselList().hasVessels()) {
			for (final AbstractImageView aiv2 : vvaView.getVessels())
			{
				aiv2.setVesselOverlayVisible(false);
			}
		}
		ViewportSynchronizer.synchronize(this.viewerComponent);
		// Pane 0 of viewer 3 becomes the active pane after the finder opens.
		mainImageViewer.getViewer(3).getPane(0).select();
		// initialize datamodel
		if (this.isConnected(vvaView)) {
			this.viewerComponent.getWorkspaceSection().getDataModel().initialize();
		}
		final Workspace workspace = this.viewerComponent.getViewer().getWorkspace();
		final String toolName = ResourceManager.getResources(ResourceKey.VB_JIVEX_RV).lookup("TTvessel");
		final Sidebar sidebar1 = workspace.getSidebar(1);
		final Sidebar sidebar2 = workspace.getSidebar(2);
		final boolean vesselpdfLoaded1 = sidebar1 != null && sidebar1.getToolName() != null
				&& sidebar1.getToolName().equals(toolName);
		final boolean vesselpdfLoaded2 = sidebar2 != null && sidebar2.getToolName() != null
				&& sidebar2.getToolName().equals(toolName);
		// Sidebar 1 is switched to the vessel tool only when neither sidebar already shows it.
		// This avoids replacing a tool the user opened in sidebar 2.
		if (!vesselpdfLoaded1 && !vesselpdfLoaded2)
		{
			if (sidebar1 != null)
			{
				sidebar1.setTool(toolName);
			}
		}
		workspace.setSidebarsVisible(true);
		// The session's active viewer is set only at the end. Code that reaches the viewer through
		// the session sees it only after the viewports hold its views.
		this.session.setActiveViewer(vvaView);
		this.vesselState.setViewMode(VesselViewMode.FINDER);
	}

	void closeFullscreen()
	{
		EventBus.post(new ViewerEvent(ViewerEvent.Type.CLOSE_FULLSCREEN));
	}

	protected boolean isConnected(final VisusVesselAnalysisViewer amosView)
	{
		return amosView.getFramework().getWebClient().isConnected();
	}

	protected void applyLayout(final Layout layout)
	{
		EventBus.post(new LayoutChangeEvent(layout));
	}

	public void showVesselEditor()
	{
		if (this.session.getActiveConnection() == null) {
			return;
		}
		this.session.getActiveConnection().updateVessels();
		this.session.getActiveConnection().cancelVesselAction();
		this.resetVesselInteraction();
		this.getVesselFunction().getControlPanel().update();
		final ImageViewerContainer imageViewerContainer = this.viewerComponent.getWorkspaceSection()
				.getImageViewerContainer(0);
		final int selectedViewerIndex = this.viewerComponent.getWorkspaceSection().getSelectedViewerIndex();
		final int selectedPaneIndex = this.viewerComponent.getWorkspaceSection().getSelectedViewer()
				.getSelectedPaneIndex();
		final ImageViewerModel imageViewerComponent = this.viewerComponent.getViewer().getImageViewer(selectedViewerIndex);
		final Viewport mainViewPort = imageViewerComponent.getViewport(selectedPaneIndex);
		final ViewingSection mainViewingSection = mainViewPort.getViewingSection();
		final ImageSeries originalDicomObj = mainViewingSection.getSeriesSet().getFirstSeries();
		final ImageSeriesSet originalSeries = MPRUtilities.getOriginalSeries(originalDicomObj);
		mainViewingSection.setOverlayVisible(false); // remove overlayer
		mainViewingSection.setAnnotationsVisible(false); // remove annotations
		this.applyLayout(new MatrixLayout(2, 2));
		final ImageViewGroup vesselViewer = this.session
				.getConnection(originalSeries.getFirstSeries().seriesInstanceUid);
		if (vesselViewer == null) {
			return;
		}
		for (int i = 0; i < 4; ++i)
		{
			final Viewport vp = imageViewerComponent.getViewport(i);
			final PaneViewer ip = vp.getPanes()[0];
			// Each mode takes its own part of the viewer's image view list: the finder uses views
			// 0-3, the editor views 4-7 and the analysis view 8-9. The list must hold at least ten
			// views for these indexes.
			final AbstractImageView newAiv = vesselViewer.getVessels().get(4 + i);
			final ViewingSection vs = vp.getViewingSection();
			if (newAiv != null && !newAiv.equals(ip.getImageView()))
			{
				this.loadSeriesCopy(vs, originalSeries);
				ip.setImageView(newAiv);
			}
		}
		for (final AbstractImageView aiv : vesselViewer.getVessels()) {
			aiv.setVesselOverlayVisible(this.vesselState.getCurrentVessel().isOverlayVisible());
		}
		this.vesselState.setViewMode(VesselViewMode.EDITOR);
		imageViewerContainer.getViewer(0).getPane(0).select();
	}

	public void showVesselAnalysis()
	{
		if (this.session.getActiveConnection() == null) {
			return;
		}
		this.session.getActiveConnection().updateVessels();
		this.resetVesselInteraction();
		this.getVesselFunction().getControlPanel().update();
		final ImageViewerContainer imageViewerContainer = this.viewerComponent.getWorkspaceSection()
				.getImageViewerContainer(0);
		final int selectedViewerIndex = this.viewerComponent.getWorkspaceSection().getSelectedViewerIndex();
		final int selectedPaneIndex = this.viewerComponent.getWorkspaceSection().getSelectedViewer()
				.getSelectedPaneIndex();
		final ImageViewerModel imageViewerComponent = this.viewerComponent.getViewer().getImageViewer(selectedViewerIndex);
		final ViewingSection section = imageViewerComponent.getViewport(selectedPaneIndex).getViewingSection();
		section.setOverlayVisible(false); // remove overlayer
		section.setAnnotationsVisible(false); // remove annotations
		final ImageSeriesSet originalSeries = MPRUtilities.getOriginalSeries(section
				.getSeriesSet().getFirstSeries());
		this.applyLayout(this.createAnalysisLayout());
		final VisusVesselAnalysisViewer vvaView = this.session.getConnection(originalSeries.getFirstSeries().seriesInstanceUid);
		if (vvaView == null) {
			return;
		}
		for (int i = 0; i < 2; ++i)
		{
			final Viewport viewPort = imageViewerComponent.getViewport(i);
			this.loadSeriesCopy(viewPort.getViewingSection(), originalSeries);
			// The analysis layout uses views 8 and 9 of the vessel viewer. These fill the two
			// cells of the 25/75 layout.
			viewPort.getPanes()[0].setImageView(vvaView.getVessels().get(8 + i));
		}
		for (final AbstractImageView aiv : vvaView.getVessels()) {
			aiv.setVesselOverlayVisible(this.vesselState.getCurrentVessel().isOverlayVisible());
		}
		imageViewerContainer.getViewer(1).getPane(0).select();
		// Linear and angle measure tools are disabled in the analysis view.
		this.setMeasureToolsEnabled(false);
		String text = this.vesselState.getCurrentVessel().getName();
		if (StringTool.isDefined(text))
		{
			final String curvePaneId = "/AnalysisView/CurvilinearMPRPane";
			final String curveSlope = this.session.getStateManager().getValue(curvePaneId + "/Angle");
			// The curve pane angle is added to the title as whole degrees. For example, "42.7"
			// gives " (42 °)". The stored value must parse as a double.
			if (StringTool.isDefined(curveSlope))
			{
				final double inclination = Double.valueOf(curveSlope);
				final String infoText = " (" + (int) inclination + " \u00b0)";
				text += infoText;
			}
			vvaView.setPaneTitle(text, curvePaneId, this.vesselState);
		}
		this.vesselState.setViewMode(VesselViewMode.ANALYSIS);
	}

	private Layout createAnalysisLayout()
	{
		// Two cells stacked at 25 and 75 percent. The upper cell holds view 8 and the lower cell
		// view 9.
		final LayoutCell row1 = new LayoutCell(LayoutOrientation.COLUMN, 25);
		final LayoutCell row1Column = new LayoutCell(LayoutOrientation.ROW, 100);
		row1.addCell(row1Column);
		final LayoutCell row2 = new LayoutCell(LayoutOrientation.COLUMN, 75);
		final LayoutCell row2Column = new LayoutCell(LayoutOrientation.ROW, 100);
		row2.addCell(row2Column);
		final List<Layout> columns = new ArrayList<Layout>();
		columns.add(row1);
		columns.add(row2);
		return new CustomLayout("Vessel Analysis", columns);
	}

	private Layout createReportLayout()
	{
		final LayoutCell row1 = new LayoutCell(LayoutOrientation.COLUMN, 100);
		final LayoutCell row1Column = new LayoutCell(LayoutOrientation.ROW, 100);
		row1.addCell(row1Column);
		final List<Layout> columns = new ArrayList<Layout>();
		columns.add(row1);
		return new CustomLayout("Vessel Report", columns);
	}

	private Layout createTwoColumnReportLayout()
	{
		final LayoutCell col1 = new LayoutCell(LayoutOrientation.COLUMN, 50);
		final LayoutCell col1Row = new LayoutCell(LayoutOrientation.ROW, 100);
		col1.addCell(col1Row);
		final LayoutCell col2 = new LayoutCell(LayoutOrientation.COLUMN, 50);
		final LayoutCell col2Row = new LayoutCell(LayoutOrientation.ROW, 100);
		col2.addCell(col2Row);
		final List<Layout> columns = new ArrayList<Layout>();
		columns.add(col1);
		columns.add(col2);
		return new CustomLayout("Vessel Report", columns);
	}

	public void showVesselReport()
	{
		if (this.session.getActiveConnection() == null) {
			return;
		}
		this.session.getActiveConnection().updateVessels();
		this.session.getActiveConnection().cancelVesselAction();
		this.resetVesselInteraction();
		this.getVesselFunction().getControlPanel().update();
		final ImageViewerContainer imageViewerContainer = this.viewerComponent.getWorkspaceSection()
				.getImageViewerContainer(0);
		final int selectedViewerIndex = this.viewerComponent.getWorkspaceSection().getSelectedViewerIndex();
		final int selectedPaneIndex = this.viewerComponent.getWorkspaceSection().getSelectedViewer()
				.getSelectedPaneIndex();
		final ImageViewerModel imageViewerComponent = this.viewerComponent.getViewer().getImageViewer(selectedViewerIndex);
		final Viewport mainViewPort = imageViewerComponent.getViewport(selectedPaneIndex);
		final ViewingSection mainViewingSection = mainViewPort.getViewingSection();
		final ImageSeries originalDicomObj = mainViewingSection.getSeriesSet().getFirstSeries();
		final ImageSeriesSet originalSeries = MPRUtilities.getOriginalSeries(originalDicomObj);
		// check if we have a second monitor to open up for the vessel report
		final Vector monitors = ScreenProperties.getAllMonitorsShowingApplication(
				imageViewerComponent.getComponent(), 33);
		if (monitors.size() == 1) {
			this.applyLayout(this.createReportLayout());
		} else {
			this.applyLayout(this.createTwoColumnReportLayout());
		}
		final ArrayList<ViewingSection> allSubImages = imageViewerContainer.getAllViewingSections();
		// Any section left in a non-zero mode is reset before the report is shown.
		for (final ViewingSection sub : allSubImages) {
			if (sub.getMode() != 0) {
				sub.resetMode();
			}
		}
		final Viewport vp = imageViewerComponent.getViewport(0);
		this.loadSeriesCopy(vp.getViewingSection(), originalSeries);
		final PaneViewer ip = vp.getPanes()[0];
		if (this.pdfView != null)
		{
			ip.setPdfView(this.pdfView);
			imageViewerContainer.getViewer(0).getPane(0).select();
			this.pdfView.requestFocus();
			// Setting the same page after clearing the render cache forces the current page to be
			// redrawn.
			this.pdfView.clearRenderCache();
			this.pdfView.setCurrentPage(this.pdfView.getCurrentPage());
		}
		else
		{
			ip.setPdfView(this.pdfView);
			imageViewerContainer.getViewer(0).getPane(0).select();
		}
		this.vesselState.setViewMode(VesselViewMode.REPORT);
	}

	private void setMeasureToolsEnabled(final boolean enabled)
	{
		this.resources.getAction("CMD_TOOL_LINEAR_MEASURE").setEnabled(enabled);
		this.resources.getAction("CMD_TOOL_ANGLE_MEASURE").setEnabled(enabled);
	}

	public void initPdfView()
	{
		// The PDF view is created once and reused until clearPdfView drops it.
		if (this.pdfView != null) {
			return;
		}
		(this.pdfView = new PdfView()).addMouseListener(new ViewportMouseAdapter(this));
		this.pdfUpdateListener = new PageChangeListener(this);
		this.pdfView.addPropertyChangeListener("PDF_FILE_UPDATED", this.pdfUpdateListener);
	}

	public void showVesselTree(final boolean on)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		final String vesselFinderViewTypePath = "/VesselFinderView/ThreeDPane/ViewType";
		// The tree toggle of every function panel is kept in step with the view type written
		// below.
		for (final FunctionPanel functionPanel : this.viewerComponent.getViewer().getFunctionComponent()
				.getFunctionPanels()) {
			final VesselPanel model = functionPanel.getVesselPanel();
			model.getTreeToggle().setSelected(on);
		}
		if (on)
		{
			manager.setValue(vesselFinderViewTypePath, VesselViewMode.VesselTree);
		}
		else
		{
			manager.setValue(vesselFinderViewTypePath, VesselViewMode.ThreeD);
		}
	}

	public void setDsaAngioPreset(final boolean on)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		// The lock covers all preset writes, so the server sees them as one change.
		final XmlStateLock lock = manager.acquireLock();
		if (on)
		{
			// Turning the preset on saves the view settings. Turning it off restores them and sets
			// the tree toggle to match the restored view type.
			this.vesselState.saveViewSettings();
			this.resources.getAction("CMD_SHOW_VESSEL_TREE").setSelected(true);
			manager.setValue("/VesselFinderView/Centerlines/Show", "0");
			final PresetList presets = new PresetList(VesselAnalysisManager.getInstance().getActiveConnection().getFramework(),
					"/Presets3D");
			VesselAnalysisManager.getInstance().getStateManager().setValue(presets.current.statePath, 14);
			this.vesselState.getOpacityModel().setValue(60);
			((VesselAnalysisViewer) this.session.getActiveConnection()).getPane("/VesselFinderView/ThreeDPane")
					.zoomTo(this.session.getActiveConnection().getVolumeCenter(), 200.0);
		}
		else
		{
			manager.setValue("/VesselFinderView/Centerlines/Show", "1");
			this.vesselState.restoreViewSettings();
			if (this.vesselState.getViewType().equals(VesselViewMode.VesselTree.toString())) {
				this.resources.getAction("CMD_SHOW_VESSEL_TREE").setSelected(true);
			} else {
				this.resources.getAction("CMD_SHOW_VESSEL_TREE").setSelected(false);
			}
		}
		lock.release();
	}

	public void showCenterline(final boolean on)
	{
		if (!this.isViewReady(this.viewerComponent.getWorkspaceSection().getActiveViewingSection(),
				this.session.getStateManager())) {
			return;
		}
		final String path = this.session.getActivePanePath() + "/Centerline/Show";
		this.session.getStateManager().setValue(path, on);
	}

	public void addAutoStenosisMeasurement()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		this.session.getStateManager().setValue("/AnalysisView/InteractionMode",
				ToolMode.AddVesselAutoStenosisMeasurement);
	}

	public void addAutoAneurysmMeasurement()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		this.session.getStateManager().setValue("/AnalysisView/InteractionMode",
				ToolMode.AddVesselAutoAneurysmMeasurement);
		this.resources.getAction("CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER").setEnabled(true);
	}

	public void measureMaximumAneurysmDiameter(final boolean on)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		if (on)
		{
			this.session.getStateManager().setValue("/AnalysisView/InteractionMode",
					ToolMode.MeasureMaximumAneurysmDiameter);
			this.session.getStateManager().setValue("/AnalysisView/Annotation/Type",
					MeasurementType.LinkedCrossSectionLinearMeasurement);
		}
	}

	public void saveAneurysmMeasurements()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		this.session.getActiveConnection().getFramework().getWebClient().queueCommand("SaveAneurysmMeasurements");
		this.resources.getAction("CMD_SAVE_MAXIMUM_ANEURYSM_DIAMETER").setEnabled(false);
		this.resources.getAction("CMD_REMOVE_MAXIMUM_ANEURYSM_DIAMETER").setEnabled(true);
	}

	public void removeAneurysmMeasurements()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		this.session.getActiveConnection().getFramework().getWebClient().queueCommand("RemoveAneurysmMeasurements");
		this.resources.getAction("CMD_REMOVE_MAXIMUM_ANEURYSM_DIAMETER").setEnabled(false);
	}

	public void resetVesselView()
	{
		this.session.getActiveConnection().resetView();
	}

	public void applyDisplayOption()
	{
		final VesselStates.DisplayOption checkbox = this.vesselState.getDisplayOption();
		this.session.getActiveConnection().applyDisplayOption(checkbox);
	}

	public void showPreviousPage()
	{
		// safety check
		if (this.pdfView == null || this.pdfView.getDocument() == null) {
			return;
		}
		// determine current page
		final int oldpage = this.pdfView.getCurrentPage();
		int page;
		// Index 0 stays at 0. For example, index 3 moves to 2.
		page = ((oldpage > 0) ? (oldpage - 1) : 0);
		if (logger.debugIsEnabled()) {
			logger.debug("current page 0-based index: " + oldpage + " - selected page: " + page);
		}
		// only actually turn a page when the page changes (to avoid excessive
		// painting)
		if (oldpage != page) {
			this.pdfView.clearRenderCache();
		}
		this.pdfView.setCurrentPage(page);
	}

	public void showNextPage()
	{
		// safety check
		if (this.pdfView == null || this.pdfView.getDocument() == null) {
			return;
		}
		// determine current page
		final int oldpage = this.pdfView.getCurrentPage();
		int page;
		// The last index stays put. With 4 pages, index 3 stays at 3 and index 1 moves to 2.
		page = ((oldpage + 1 >= this.pdfView.getDocument().getNumPages()) ? oldpage : (oldpage + 1));
		if (logger.debugIsEnabled()) {
			logger.debug("current page 0-based index: " + oldpage + " - selected page: " + page);
		}
		// only actually turn a page when the page changes (to avoid excessive
		// painting)
		if (oldpage != page) {
			this.pdfView.clearRenderCache();
		}
		this.pdfView.setCurrentPage(page);
	}

	public void showReportWindow()
	{
		final VesselReportFrame report = VesselReportFrame.getInstance(this.viewerComponent);
		// make report container visible in case it is not
		if (!report.isVisible())
		{
			report.setVisible(true);
			ScreenProperties.toFront(report);
			return;
		}
		report.refresh();
	}

	public void uploadReport()
	{
		final int numFrames = 0;
		final String uploadMessage = "";
		final ProgressDialog progressDialog = new ProgressDialog(
				this.viewer.getImageWorkspace(), uploadMessage, "", "init", 0, numFrames, true);
		progressDialog.setProgress(0);
		progressDialog.setMinimum(0);
		progressDialog.setMaximum(0);
		progressDialog.setCancelable(false);
		// The receiver of the active series is used when it is defined. Otherwise the session's
		// default receiver is used.
		String receiver = this.viewerComponent.getWorkspaceSection().getActivePane().getImageSeries().getReceiver();
		if (!StringTool.isDefined(receiver)) {
			receiver = this.session.defaultReceiver;
		}
		try
		{
			final DicomObject reportObject = this.createReportObject(this.viewerComponent.getWorkspaceSection()
					.getActivePane().getImageSeries().dicomObject);
			// The report is parsed with errors ignored and without pixel data, since only the
			// encapsulated PDF matters.
			final ParseOptions parsingMode = new ParseOptions();
			parsingMode.setIgnoreErrors(true);
			parsingMode.setLoadPixelData(false);
			final DicomDecoder dicomDecoder = new DicomDecoder(reportObject,
					new DicomCodecRegistry(), parsingMode);
			final ImageSeries reportSeries = dicomDecoder.getImageSeries();
			reportSeries.dicomObject = reportObject;
			// The report is inserted into the local data set before it is uploaded.
			this.viewer.getFunctionComponent().getDicomImporter().insertDicomImage(dicomDecoder, "", false, "");
			// upload pdf
			final String siteName = this.viewerComponent.getWorkspaceSection().getActivePane()
					.getImageSeries().remoteServer;
			reportSeries.setReceiver(receiver);
			if (StringTool.isDefined(siteName)) {
				reportSeries.remoteServer = siteName;
				logger.debug("upload message to server " + siteName);
			}
			final UploadMessage message = new UploadMessage(UploadMessage.Type.DICOMOBJECT);
			message.sendImmediately();
			message.setSeries(reportSeries);
			message.setReceiver(receiver);
			message.setProgressDialog(progressDialog);
			message.setDeleteAfterUpload(true); // delete original report object after upload is finished!
			MessageDispatcher.send(message, false);
		}
		catch (CommonDicomException ex) {
			logger.error("could not upload DICOM PDF to server.", (Throwable) ex);
		} catch (InvalidDicomException ex2) {
			logger.error("could not decode DICOM PDF.", (Throwable) ex2);
		} catch (DicomParseException ex3) {
			logger.error("could not decode DICOM PDF.", (Throwable) ex3);
		} catch (IllegalArgumentException ex4) {
			logger.error("could not decode DICOM PDF.", (Throwable) ex4);
		} catch (InterruptedException ex5) {
			logger.error("could not decode DICOM PDF.", (Throwable) ex5);
		}
	}

	private DicomObject createReportObject(final DicomObject dicomObject)
			throws CommonDicomException
	{
		// One timestamp is shared by the series date and time and the document content and
		// acquisition times.
		final java.util.Date actualTimestamp = new java.util.Date();
		// copy patient & study attributes and add additional modules
		final PdfDocumentObject pdfObject = new PdfDocumentObject();
		pdfObject.initModules();
		// Patient and study elements are copied from the source object, so the PDF report joins
		// the same patient and study.
		pdfObject.getPatientModule().addDicomElementList(dicomObject.getPatientModule().getCopy().getDicomElementList());
		pdfObject.getStudyModule().addDicomElementList(dicomObject.getStudyModule().getCopy().getDicomElementList());
		dicomObject.addDicomElementList(new ReferencedSopModule(dicomObject
				.getSOPCommonModule().getSOPClassUID(), dicomObject.getSOPCommonModule().getSOPInstanceUID())
				.getDicomElementList());
		String seriesDescription = this.session.reportSeriesDescription;
		// A description longer than 64 characters is shortened here.
		if (seriesDescription.length() > 64)
		{
			seriesDescription = seriesDescription.substring(0, 63);
		}
		pdfObject.getSeriesModule().setSeriesDescription(seriesDescription);
		// generate a series number for the vessel report
		final int vesselSeriesNumber = 10;
		final int numberOfStudySeries = this.viewer.getDataManager().getStudyRegistry()
				.getStudy(dicomObject.getStudyModule().getStudyInstanceUID()).getSeriesCount();
		final int lastSeriesNumber = numberOfStudySeries + vesselSeriesNumber;
		pdfObject.getSeriesModule().insertDicomElement(new ValueRepIS(
				DicomTagNames.TAG_seriesNumber, lastSeriesNumber));
		// set series date and time
		pdfObject.getSeriesModule().setSeriesDate(actualTimestamp);
		pdfObject.getSeriesModule().setSeriesTime(actualTimestamp);
		// set user who generated the vessel analysis pdf
		final String operator = MessageDispatcher.query(SystemQuery.Type.GETLOGINNAME);
		final PersonName personName = new PersonName(operator);
		pdfObject.getSeriesModule().setOperatorsName(personName);
		pdfObject.getEquipmentModule().initDefaults();
		final String SOP_CLASS_UID = "1.2.840.10008.5.1.4.1.1.104.1";
		pdfObject.getSopCommonModule().setSopClassUid(SOP_CLASS_UID); // set sopclass uid
		// Every call creates a new SOP instance UID, so each upload is a distinct object.
		pdfObject.getSopCommonModule().setSopInstanceUid(
				UidGenerator.createUid());
		// set pdf specific meta data
		final PdfDocumentInfo metaInfo = pdfObject.getDocumentInfo();
		metaInfo.setContentDate(actualTimestamp);
		metaInfo.setAcquisitionDateTime(actualTimestamp);
		metaInfo.setContentTime(actualTimestamp);
		metaInfo.setDocumentTitle("Vessel Analysis Report");
		// This reads the PDF bytes from pdfView. initPdfView must therefore have run before a
		// report is built.
		metaInfo.setEncapsulatedDocument(this.pdfView.getPdfData());
		final DicomObject result = new DicomObject(pdfObject);
		result.createFileMetaHeader("1.2.840.10008.1.2");
		return result;
	}

	public void startLinearMeasurement(final String annotationMode)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue(annotationMode + "/InteractionMode", ToolMode.Annotate);
		manager.setValue(annotationMode + "/Annotation/Type", MeasurementType.LinearMeasurement);
	}

	public void startPointMeasurement(final String annotationMode)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue(annotationMode + "/InteractionMode", ToolMode.Annotate);
		manager.setValue(annotationMode + "/Annotation/Type", MeasurementType.PointMeasurement);
	}

	public void startAngleMeasurement(final String annotationMode)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue(annotationMode + "/InteractionMode", ToolMode.Annotate);
		manager.setValue(annotationMode + "/Annotation/Type", MeasurementType.AngleMeasurement);
	}

	public void startTextAnnotation(final String annotationMode)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue(annotationMode + "/InteractionMode", ToolMode.Annotate);
		manager.setValue(annotationMode + "/Annotation/Type", MeasurementType.Text);
	}

	public void startFreehandAnnotation(final String annotationMode)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue(annotationMode + "/InteractionMode", ToolMode.Annotate);
		manager.setValue(annotationMode + "/Annotation/Type", MeasurementType.Freehand);
	}

	public void startFreeRotate(final String annotationMode)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue(annotationMode + "/InteractionMode", ToolMode.FreeRotate);
	}

	public void setScalpelMode(final boolean on)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		if (this.session != null && this.session.getStateManager() != null)
		{
			if (on)
			{
				// Scalpel mode replaces identify or extend. Only the one found checked is turned
				// off.
				if (this.resources.getAction("CMD_IDENTIFY_VESSEL").isSelected()) {
					this.resources.getAction("CMD_IDENTIFY_VESSEL").setSelected(false);
				} else if (this.resources.getAction("CMD_EXTEND_VESSEL").isSelected()) {
					this.resources.getAction("CMD_EXTEND_VESSEL").setSelected(false);
				}
				this.session.getStateManager().setValue("/VesselFinderView/ThreeDVC/InteractionMode",
						ToolMode.Scalpel);
			}
			else
			{
				this.session.getStateManager().setValue("/VesselFinderView/ThreeDVC/InteractionMode",
						ToolMode.Navigate);
			}
			// All views are repainted, and 3D views are also refreshed so the new mode shows at
			// once.
			for (final AbstractImageView aiv : this.session.getActiveConnection().getVessels())
			{
				aiv.repaint();
				if (aiv instanceof Volume3dView) {
					aiv.refresh();
				}
			}
		}
	}

	public void setLensEnabled(final boolean on)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/VesselFinderView/ThreeDPane/Lens", on);
	}

	public void setClippingPlanesEnabled(final boolean on)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/VesselFinderView/ThreeDPane/ClippingPlanes", on);
	}

	public void setSingleViewCapture(final String annotationPaneId, final boolean on)
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		// Leaving single view capture resets the pane to Navigate only if that tool is the current
		// one.
		if (this.vesselState.getToolMode() == VesselToolMode.SingleViewCapture && !on) {
			manager.setValue(annotationPaneId + "/InteractionMode", ToolMode.Navigate);
		}
		if (on) {
			manager.setValue(annotationPaneId + "/InteractionMode",
					ToolMode.SingleViewCapture);
		}
	}

	public void showBoneSegmentationDialog(final boolean on)
	{
		if (!this.isViewReady(this.viewerComponent.getWorkspaceSection().getActiveViewingSection(),
				this.session.getStateManager())) {
			return;
		}
		final BoneSegmentationDialog boneSegDialog = BoneSegmentationDialog.getInstance(this.viewer);
		boneSegDialog.setVisible(on);
		// Closing the dialog writes a cancel flag to the state so the bone segmentation stops.
		if (on == false) {
			this.session.getStateManager().setValue(
					"/VesselFinderView/ThreeDPane/BoneSegmentation/Cancelled", 1);
		}
	}

	public void addVesselMarker()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/AnalysisView/InteractionMode", ToolMode.AddVesselMarker);
	}

	public void addVesselLengthMeasurement()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/AnalysisView/InteractionMode",
				ToolMode.AddVesselLengthMeasurement);
	}

	public void addVesselAngleMeasurement()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/AnalysisView/InteractionMode",
				ToolMode.AddVesselAngleMeasurement);
	}

	public void startFreehandContourEditing()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/AnalysisView/InteractionMode", "FreeHandContourEditing");
	}

	public void startPuckContourEditing()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/AnalysisView/InteractionMode", ToolMode.PuckContourEditing);
	}

	public void clearContours()
	{
		if (!this.isViewReady(this.viewerComponent.getWorkspaceSection().getActiveViewingSection(),
				this.session.getStateManager())) {
			return;
		}
		final Map<String, Object> parameters = new HashMap<String, Object>();
		this.session.getActiveConnection().getFramework().getWebClient()
				.queueCommand(ViewerCommand.ClearContours.name(), (Map) parameters);
	}

	public void preserveBone()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		this.session.getStateManager().setValue("/VesselFinderView/ThreeDVC/InteractionMode",
				ToolMode.BoneSegment);
		this.session.getStateManager().setValue("/VesselFinderView/ThreeDVC/Annotation/Type",
				MeasurementType.Preserve);
	}

	public void markBoneForRemoval()
	{
		final ViewingSection viewingSection = this.viewerComponent.getWorkspaceSection().getActiveViewingSection();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		this.session.getStateManager().setValue("/VesselFinderView/ThreeDVC/InteractionMode",
				ToolMode.BoneSegment);
		this.session.getStateManager().setValue("/VesselFinderView/ThreeDVC/Annotation/Type",
				MeasurementType.Remove);
	}

	public void removeBone()
	{
		final Framework framework = this.session.getActiveConnection().getFramework();
		if (framework == null) {
			return;
		}
		// The wait cursor is set on the image area and the dialog. This method does not restore
		// either.
		this.viewer.getMainWindow().getContentPanel().getImageArea()
				.setCursor(CursorFactory.getWaitCursor());
		final Map<String, Object> params = new HashMap<String, Object>();
		framework.getWebClient().queueCommand(ViewerCommand.RemoveBone.name(), (Map) params);
		final BoneSegmentationDialog boneSegDialog = BoneSegmentationDialog.getInstance(this.viewer);
		boneSegDialog.showProgress();
		boneSegDialog.setCursor(CursorFactory.getWaitCursor());
	}

	public void undoRemoveBone()
	{
		final Framework framework = this.session.getActiveConnection().getFramework();
		if (framework == null) {
			return;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		framework.getWebClient().queueCommand(ViewerCommand.UndoRemoveBone.name(), (Map) params);
	}

	public void saveSegmentationPreset()
	{
		final Framework framework = this.session.getActiveConnection().getFramework();
		if (framework == null) {
			return;
		}
		final Map<String, Object> parameters = new HashMap<String, Object>();
		framework.getWebClient().queueCommand(ViewerCommand.SaveSegmentationPreset.name(),
				(Map) parameters);
	}

	public void setUseClut(final boolean checked)
	{
		final Framework framework = this.session.getActiveConnection().getFramework();
		if (framework == null) {
			return;
		}
		framework.getState().getStateManager()
				.setValue("/VesselFinderView/ThreeDPane/BoneSegmentation/UseCLUT",
						checked);
	}

	public void skipBoneRemoval()
	{
		BoneRemovalDialog.getInstance().setVisible(false);
		this.showVesselFinder();
	}

	public void applyBoneRemoval()
	{
		BoneRemovalDialog.getInstance().setVisible(false);
		final VisusVesselAnalysisViewer vvaView = VesselAnalysisManager.getInstance().getActiveConnection();
		if (vvaView != null) {
			vvaView.getBoneSegmentation().apply();
		}
	}

	public void cancelBoneRemoval()
	{
		BoneRemovalDialog.getInstance().setVisible(false);
		this.session.deactivate();
	}

	protected void loadSeriesCopy(final ViewingSection viewingSection,
			final ImageSeriesSet vesselSeries)
	{
		viewingSection.setSeries(this.createSeriesCopy(vesselSeries), null, false);
		// Vessel views always show a single tile per viewport.
		viewingSection.setTiling(1, 1);
	}

	private ImageSeriesSet createSeriesCopy(final ImageSeriesSet originalSeries)
	{
		final ImageSeriesSet copySeries = new ImageSeriesSet();
		final ImageSeries originalImageSeries = originalSeries.getFirstSeries();
		final ImageSeries copyImageSeries = originalImageSeries.createCopy();
		final Vector<Integer> tags = new Vector<Integer>();
		// Only rows, columns, instance number and image comments are marked as copied tags on the
		// series copy.
		tags.add(DicomTagNames.TAG_rows);
		tags.add(DicomTagNames.TAG_columns);
		tags.add(DicomTagNames.TAG_instanceNumber);
		tags.add(DicomTagNames.TAG_imageComments);
		copyImageSeries.setCopiedTags(tags);
		copyImageSeries.copy = true;
		copyImageSeries.setReceiver(originalImageSeries.getReceiver());
		// create a new decoded series enhanced state to have a second
		// image set for rendering with different id (copy of it)
		final DecodedSeries decodedSeries = new DecodedSeries(
				copyImageSeries.getSeriesKey());
		decodedSeries
				.setSource(DecodedSeries.Source.CSI_VOLUME_RENDERUNG);
		decodedSeries.getImageCache().clear();
		copyImageSeries.setDecodedSeries(decodedSeries);
		copySeries.addSeries(copyImageSeries);
		// The copy is registered with the data manager so it can be found like any loaded series.
		this.viewer.getDataManager().registerSeries(copyImageSeries);
		return copySeries;
	}

	/**
	 * The component is looked up lazily on first use and cached.
	 */
	final FunctionComponent getFunctionComponent()
	{
		if (this.functionComponent == null) {
			this.functionComponent = this.viewerComponent.getViewer().getFunctionComponent();
		}
		return this.functionComponent;
	}

	private VesselFunction getVesselFunction()
	{
		if (this.vesselFunction == null) {
			this.vesselFunction = this.getFunctionComponent().getVesselFunction();
		}
		return this.vesselFunction;
	}

	public void clearPdfView()
	{
		if (this.pdfView != null) {
			this.pdfView = null;
		}
		// The vessel state is reset even when no PDF view existed.
		this.vesselState.reset();
	}

	public void cancelVesselAction()
	{
		final VesselActionState interactionState = this.vesselState.getActionState();
		// Cancel undoes only the latest step of the action in progress. A set seed point is
		// removed while the action itself stays active. In the init and None states the whole
		// interaction is reset.
		switch (interactionState)
		{
		case IdentifyInit:
		{
			this.resetVesselInteraction();
			break;
		}
		case IdentifyFirstPointSet:
		{
			this.vesselState.setActionPending(false);
			this.clearFirstSeedPoint();
			break;
		}
		case IdentifySecondPointSet:
		{
			this.vesselState.setActionPending(false);
			this.clearSecondSeedPoint();
			break;
		}
		case ExtendInit:
		{
			this.resetVesselInteraction();
			break;
		}
		case ExtendPointSet:
		{
			this.vesselState.setActionPending(false);
			this.session.getActiveConnection().updateVessels();
			break;
		}
		case None:
		{
			this.resetVesselInteraction();
			break;
		}
		default:
			break;
		}
	}

	private void resetVesselInteraction()
	{
		// This ends all finder interaction. Selection is cleared, commands are deselected, and
		// navigate mode is restored for pane and volume. Clipping planes and lens are turned off
		// and the action state goes to None.
		this.vesselState.getVesselList().getListSelectionModel().clearSelection();
		this.session.getStateManager().setValue("/SelectedVesselIndex", -1);
		final String vesselId = this.vesselFunction.getVesselState().getSelectedVesselId();
		if (vesselId != null) {
			this.session.getActiveConnection().selectVessel(this.vesselState, vesselId);
		}
		this.resetCommands();
		this.session.getStateManager()
				.setValue("/VesselFinderView/ThreeDPane/InteractionMode",
						ToolMode.Navigate);
		this.session.getStateManager().setValue("/VesselFinderView/VesselAction",
				ProcessingStep.None);
		this.session.getStateManager()
				.setValue("/VesselFinderView/ThreeDPane/ClippingPlanes", "0");
		this.session.getStateManager().setValue("/VesselFinderView/ThreeDVC/InteractionMode",
				ToolMode.Navigate);
		this.session.getStateManager().setValue("/VesselFinderView/ThreeDPane/Lens", 0);
		this.vesselState.setActionState(VesselActionState.None);
	}

	public void resetCommands()
	{
		final ActionResources resources = ResourceManager.getResources(ResourceKey.VB_VESSEL);
		for (final String key : resources.getActionKeys())
		{
			final ActionBase cmd = resources.getAction(key);
			// View switches and the tree, DSA preset and centerline toggles keep their selection.
			// Every other vessel command is deselected.
			if (cmd.getActionCommandKey() != "CMD_SHOW_VESSEL_ANALYSIS" && cmd.getActionCommandKey() != "CMD_SHOW_VESSEL_FINDER")
				if (cmd.getActionCommandKey() != "CMD_SHOW_VESSEL_REPORT")
					if (cmd.getActionCommandKey() != "CMD_SHOW_VESSEL_EDITOR")
						if (cmd.getActionCommandKey() != "CMD_SHOW_VESSEL_TREE")
							if (cmd.getActionCommandKey() != "CMD_DSA_ANGIO_PRESET")
								if (cmd.getActionCommandKey() != "CMD_SHOW_CENTERLINE")
								{
									cmd.setSelected(false);
								}
		}
	}

	/**
	 * Every interactive command starts with this check and does nothing when it fails: no active
	 * viewing section, a section that does not allow stacking, or no state manager.
	 */
	private boolean isViewReady(final ViewingSection viewingSection, final XmlStateManager manager)
	{
		return viewingSection != null && viewingSection.isStackingAllowed() && manager != null;
	}

	public void clearFirstSeedPoint()
	{
		final XmlStateManager manager = this.session.getStateManager();
		// The first seed point is cleared only when exactly one identify seed point exists and a
		// vessel is selected. The server then drops that vessel through ClearVessel.
		if ("1".equals(manager.getValue("/VesselFinderView/SeedPoints/Count/Identify")))
		{
			final int selectedVesselIdx = manager.getValueAs(Integer.class,
					"/VesselFinderView/SelectedVesselIndex", -1);
			if (selectedVesselIdx > -1)
			{
				final Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("VesselIndex", selectedVesselIdx);
				final VisusVesselAnalysisViewer vesselViewer = this.session.getActiveConnection();
				vesselViewer.getFramework().getWebClient().queueCommand("ClearVessel",
						(Map) parameters);
				vesselViewer.clearSeedPoints();
				this.session.getSeedPointHandler().resetFirstPoint();
			}
		}
	}

	public void clearSecondSeedPoint()
	{
		this.session.getActiveConnection().updateVessels();
		this.session.getSeedPointHandler().resetSecondPoint();
	}
}
