/*
 * Drives the vessel analysis workflow of the image viewer. It switches between the finder, editor,
 * analysis and report stages by changing the layout of the main image viewer and placing views of
 * the session's vessel viewer into its viewports. Tool and measurement commands become values
 * written to the session's XML state under paths such as /VesselFinderView and /AnalysisView, or
 * commands queued on the vessel viewer's web client. Many commands first check through isViewReady
 * that an active viewing section allows stacking and that a state manager exists, and otherwise
 * return without effect. State is shared through the session singleton, the vessel model taken
 * from the function panel, and the action registry whose commands it enables and selects. The
 * report stage shows the PDF view, whose bytes uploadReport wraps into an encapsulated PDF DICOM
 * object and sends to a receiver.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.keyimage.ReferencedSOPSequenceItem;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.pdf.EncapsulatedDocumentModule;
import com.fenvonor.dicomTk.pdf.EncapsulatedPdf;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.integration.AbstractImageView;
import com.fenvonor.integration.PdfViewPanel;
import com.fenvonor.integration.PresetList;
import com.fenvonor.integration.VesselAnalysisViewer;
import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.integration.Volume3dView;
import com.fenvonor.integration.vessel.MeasurementType;
import com.fenvonor.integration.vessel.ProcessingStep;
import com.fenvonor.integration.vessel.ToolMode;
import com.fenvonor.integration.vessel.ViewerCommand;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ProgressDialogModel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutChangeEvent;
import com.fenvonor.jiveX.viewer.components.sidebar.SideBarGroup;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.ImageReference;
import com.fenvonor.jiveX.viewer.model.capture.ViewCapture;
import com.fenvonor.jiveX.viewer.model.event.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.events.EventUtils;
import com.fenvonor.jiveX.viewer.model.events.ViewerActionEvent;
import com.fenvonor.jiveX.viewer.model.events.ViewerQueryEvent;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.jiveX.viewer.model.layouts.CustomLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;
import com.fenvonor.jiveX.viewer.model.vessel.ApplicationMode;
import com.fenvonor.jiveX.viewer.model.vessel.VesselInteractionState;
import com.fenvonor.jiveX.viewer.model.vessel.VesselList;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.jiveX.viewer.model.vessel.VesselTool;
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

	protected ModelAccessor viewerComponent;

	protected MainAccessor viewer;

	/**
	 * Filled lazily by getFunctionComponent; read through that getter, since it stays null until
	 * the first call.
	 */
	protected FunctionPanelManager functionComponent;

	/**
	 * Set in the constructor through getVesselFunction, which caches it.
	 */
	protected FunctionHost2 vesselFunction;

	/**
	 * The VesselAnalysisManager singleton; it holds the XML state manager, the active vessel
	 * viewer connection and the viewers kept per series UID.
	 */
	protected VesselAnalysisManager session;

	protected ResourceActionRegistry resources;

	/**
	 * Null until initPdfView creates it, and set back to null by clearPdfView. PageChangeListener
	 * reads it directly, and the report stage and page commands check it before use.
	 */
	public PdfViewPanel pdfView;

	/**
	 * Added to the PDF view for the PDF_FILE_UPDATED property; it rewrites the page labels of the
	 * vessel panels.
	 */
	protected PropertyChangeListener pdfUpdateListener;

	/**
	 * Vessel model of the function panel, fetched once in the constructor. The vessel list, its
	 * selection, the current tool and its state, the capture and the 3D view state are read and
	 * written through it.
	 */
	protected VesselModel vesselState;

	/**
	 * The order matters: getVesselFunction needs viewerComponent, and vesselState is read from the
	 * function it returns.
	 */
	public VesselAnalysisController(ModelAccessor viewerComponent)
	{
		this.viewerComponent = viewerComponent;
		this.viewer = this.viewerComponent.getMainAccessor();
		this.session = VesselAnalysisManager.getInstance();
		this.resources = ResourceManager.getRegistry(ResourceKey.VB_VESSEL);
		this.vesselFunction = this.getVesselFunction();
		this.vesselState = this.vesselFunction.getVesselModel();
	}

	/**
	 * Returns every vessel pane to navigation. The finder's 3D pane gets no interaction mode, and
	 * contour editing in the analysis view is switched off.
	 */
	public void setActive()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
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

	/**
	 * With no vessel UID in the model, the selection is cleared on the server and the clear
	 * command is disabled. Otherwise the list's selected index is set to itself again, so the
	 * current selection is applied once more.
	 */
	public void setInactive()
	{
		if (!this.isViewReady(this.viewerComponent.getWorkspaceModel().getActiveDisplayModel(),
				this.session.getStateManager())) {
			return;
		}
		final VesselModel currentState = this.vesselFunction.getVesselModel();
		if (null == currentState.getVesselUid())
		{
			this.session.getActiveConnection().clearVesselSelection(currentState);
			this.resources.getAction("CMD_CLEAR_VESSEL").setEnabled(false);
		}
		else
		{
			final int selectedIndex = currentState.getVesselHolder().getSelectedIndex();
			currentState.getVesselHolder().setSelectedIndex(selectedIndex);
		}
	}

	/**
	 * Starts annotation on the server. With exactly one vessel row, extend is disabled and
	 * deselected; remove is disabled in every case.
	 */
	public void setAnnotateActive()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		this.session.getActiveConnection().startAnnotation(this.vesselState);
		if (this.vesselState.getVesselHolder().getRowCount() == 1)
		{
			this.resources.getAction("CMD_EXTEND_VESSEL").setEnabled(false);
			this.resources.getAction("CMD_EXTEND_VESSEL").setSelected(false);
		}
		this.resources.getAction("CMD_REMOVE_VESSEL").setEnabled(false);
	}

	public void setIdentifyActive(final boolean on)
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		// Turning identify on selects the Select interaction with the Identify action, makes
		// Select the model's tool, and then lets setInactive apply or clear the vessel selection.
		if (on)
		{
			manager.setValue("/VesselFinderView/InteractionMode", ToolMode.Select);
			manager.setValue("/VesselFinderView/VesselAction", ProcessingStep.Identify);
			if (this.vesselState.getCurrentTool() != VesselTool.Select) {
				this.vesselState.setCurrentTool(VesselTool.Select.name());
			}
			this.setInactive();
			return;
		}
		// Identify and extend write the same InteractionMode and VesselAction paths, so identify
		// is only reset here while extend is not selected; otherwise resetting would end the
		// running extend.
		if (!this.resources.getAction("CMD_EXTEND_VESSEL").isSelected())
		{
			this.session.getActiveConnection().cancelVesselAction();
			manager.setValue("/VesselFinderView/InteractionMode", ToolMode.Navigate);
			manager.setValue("/VesselFinderView/VesselAction", ProcessingStep.None);
			// -1 marks "no vessel selected", the same default clearVessel and clearFirstSeedPoint
			// read with.
			manager.setValue("/VesselFinderView/SelectedVesselIndex", -1);
			this.vesselState.getVesselHolder().getSelectionModel().clearSelection();
			// The model's vessel, if it has a UID, is selected again on the server after the local
			// selection was cleared; the vessel list is then updated from the server.
			final String vesselId = this.vesselFunction.getVesselModel().getVesselUid();
			if (vesselId != null) {
				this.session.getActiveConnection().selectVessel(this.vesselState, vesselId);
			}
			this.session.getActiveConnection().updateVessels();
		}
	}

	public void setExtendMode(final boolean on)
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		// Unlike identify, startExtend is sent to the server before the on/off branch, so it runs
		// both when extend is turned on and when it is turned off.
		this.session.getActiveConnection().startExtend(this.vesselState);
		if (on)
		{
			manager.setValue("/VesselFinderView/InteractionMode", ToolMode.Select);
			manager.setValue("/VesselFinderView/VesselAction", ProcessingStep.Extend);
			this.vesselState.setCurrentTool(VesselTool.Select.name());
			this.resources.getAction("CMD_REMOVE_VESSEL").setEnabled(true);
			return;
		}
		// Mirrors setIdentifyActive: turning extend off resets the finder only while identify is
		// not selected.
		if (!this.resources.getAction("CMD_IDENTIFY_VESSEL").isSelected())
		{
			this.session.getActiveConnection().cancelVesselAction();
			manager.setValue("/VesselFinderView/InteractionMode", ToolMode.Navigate);
			manager.setValue("/VesselFinderView/VesselAction", ProcessingStep.None);
			final VesselList vesselList = this.vesselState.getVesselHolder();
			// If an extended vessel exists, its row is selected in the model's selection model
			// before the vessel list's own selection is cleared below.
			if (vesselList.hasVessels() && vesselList.hasExtendedVessel())
			{
				final int index = vesselList.getExtendedVesselIndex();
				this.vesselState.getSelectionModel().setSelectionInterval(index, index);
			}
			manager.setValue("/VesselFinderView/SelectedVesselIndex", -1);
			this.vesselState.getVesselHolder().getSelectionModel().clearSelection();
			final String vesselId = this.vesselFunction.getVesselModel().getVesselUid();
			if (vesselId != null) {
				this.session.getActiveConnection().selectVessel(this.vesselState, vesselId);
			}
			// Back to the starting command state: remove, extend and clear disabled, identify
			// enabled.
			this.resources.getAction("CMD_REMOVE_VESSEL").setEnabled(false);
			this.resources.getAction("CMD_IDENTIFY_VESSEL").setEnabled(true);
			this.resources.getAction("CMD_EXTEND_VESSEL").setEnabled(false);
			this.resources.getAction("CMD_CLEAR_VESSEL").setEnabled(false);
		}
	}

	public void clearVessel()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		// The Select interaction with the Clear action is written even when no vessel is selected;
		// only the clear command itself depends on a selection.
		manager.setValue("/VesselFinderView/InteractionMode", ToolMode.Select);
		manager.setValue("/VesselFinderView/VesselAction", ProcessingStep.Clear);
		// Selected index as held in the server state, -1 if there is none; with -1 nothing is
		// cleared.
		final int selectedVesselIdx = manager.getValueAs(Integer.class, "/VesselFinderView/SelectedVesselIndex", -1);
		if (selectedVesselIdx > -1)
		{
			this.session.setVesselModified(true);
			// Counted before the clear is queued; the count decides below whether a vessel tree is
			// left to show.
			final int vesselCount = this.vesselState.getVesselHolder().getRowCount();
			final Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("VesselIndex", selectedVesselIdx);
			// The clear runs on the server; the VesselIndex parameter names the vessel, e.g. 2 for
			// the third vessel.
			this.session.getActiveConnection().getFramework().getWebClient().queueCommand("ClearVessel", (Map) parameters);
			// After a clear, identify is enabled and selected so the user can place new seed
			// points, and clear is disabled until a vessel is selected again.
			this.resources.getAction("CMD_IDENTIFY_VESSEL").setEnabled(true);
			this.resources.getAction("CMD_IDENTIFY_VESSEL").setSelected(true);
			this.resources.getAction("CMD_CLEAR_VESSEL").setEnabled(false);
			// The {$vesselname} placeholder in the prompt is replaced by the selected vessel's
			// name; the label is shown only if the result is defined text.
			final String msg = StringTool.replaceAllString(
					this.resources.getResourceManager().getResourceString("MSG_VESSEL_SEGM_SELECT_FIRST_SEED"),
					"{$vesselname}", this.vesselState.getVesselHolder().getSelectedName());
			if (StringTool.isDefined(msg)) {
				this.session.getActiveConnection().showVesselFinderLabel(msg);
			}
			// The tree command stays enabled only if vessels remain after this one: with 3 rows, 3
			// - 1 = 2 > 0 enables it; with 1 row, 0 disables it.
			this.resources.getAction("CMD_SHOW_VESSEL_TREE").setEnabled(vesselCount - 1 > 0);
		}
	}

	public void setStenosisMeasureMode()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (this.isViewReady(viewingSection, manager))
		{
			// Stenosis and normal mode share the MeasureStenosis tool and annotation type; only
			// the measurement path written to StenosisMeasurement/Mode tells them apart.
			manager.setValue("/AnalysisView/InteractionMode", ToolMode.MeasureStenosis);
			manager.setValue("/AnalysisView/StenosisMeasurement/Mode", "/AnalysisView/Measurements/Stenosis");
			manager.setValue("/AnalysisView/Annotation/Type", MeasurementType.StenosisMeasurement);
		}
	}

	public void setNormalMeasureMode()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (this.isViewReady(viewingSection, manager))
		{
			// Same as the stenosis mode, except that Mode points at the normal measurement path.
			manager.setValue("/AnalysisView/InteractionMode", ToolMode.MeasureStenosis);
			manager.setValue("/AnalysisView/StenosisMeasurement/Mode", "/AnalysisView/Measurements/Normal");
			manager.setValue("/AnalysisView/Annotation/Type", MeasurementType.StenosisMeasurement);
		}
	}

	/**
	 * Opens the finder stage: it checks the focused image, prepares the vessel viewer and PDF
	 * view, switches to a 2x2 layout filled with vessel views 0 to 3, and selects the vessel tool
	 * in a sidebar. Every early return leaves the layout unchanged.
	 */
	public void showVesselFinder()
	{
		// Fullscreen is closed and a running cine playback stopped before the image viewer's
		// layout is replaced.
		if (this.viewerComponent.getWorkspaceModel().getViewerState().isFullscreenActive()) {
			this.closeFullscreen();
		}
		final CineContext cineViewerState = this.viewer.getViewerFunctions().getPanelModel().getCineContext();
		if (cineViewerState.isRunning()) {
			cineViewerState.stop();
		}
		final WorkspaceModel workspaceSection = this.viewerComponent.getWorkspaceModel();
		final ImageViewerModel mainImageViewer = workspaceSection.getActiveImageViewer();
		// With no active section, the first section is focused. The calls below then assume an
		// active viewing section exists.
		if (workspaceSection.getActiveDisplayModel() == null) {
			mainImageViewer.getSection(0).focusViewport(0);
		}
		// check if the viewer shows stacking allowed, multi frame image series
		if (!workspaceSection.getActiveDisplayModel().isStackingAllowed()) {
			return;
		}
		final ImageViewportModel paneRenderer = workspaceSection.getActiveDisplayModel().getFocusedViewportModel();
		if (paneRenderer == null) {
			return;
		}

		// The image in the focused viewport decides which series the vessel analysis works on.
		final DicomImage imageSeries = paneRenderer.getDicomInformation();
		if (imageSeries.isBoneSegmented()) {
			return;
		} // is already a bone segmented image series
		// In case of Multi Site Query: if uid is given in order to upload to a
		// remote site
		// we cannot provide Vessel Analysis functionality to the user.
		if (imageSeries.remoteLocation != null)
		{
			logger.error("Multi Site Query in combination with Vessel Analysis is not allowed, images from server "
					+ imageSeries.remoteLocation + " are not loaded");
			return;
		}
		// deactivate a running session so that the user starts the 3d mode again
		if (this.session.isActive())
		{
			this.session.deactivate();
			// clearPdfView drops the PDF view and resets the vessel model, so initPdfView below
			// creates a new view and the capture check further down sees a fresh model.
			this.clearPdfView();
		}
		// set center pixel as default startpoint for identify
		final ImagePlane ip = imageSeries.getImagePlane();
		if (ip != null) {
			this.vesselState.setVesselPoint(ip.getImageCenterPoint());
		}
		// Creates the PDF view and its listeners only if none exists yet.
		this.initPdfView();
		this.getVesselFunction().getHostView().getVesselPanel().refresh();
		// apply 3d rendering
		Series originalImageSeries;
		// For a volume rendering the matching source series is looked up; for other renderers
		// MPRUtilities supplies the image's original series. Either way its series UID keys the
		// vessel viewer.
		if ((paneRenderer.getRendererType()).equals(RendererType.VTK_3D_RENDERER)) {
			originalImageSeries = VolumeRenderingSupport.findMatchingSeries(imageSeries);
		} else {
			originalImageSeries = MPRUtilities.getOriginalSeries(imageSeries);
		}
		final String originalSeriesUid = originalImageSeries.getSeriesInstanceUID();
		// check if we have a running 3d volume rendering session
		if (this.session.getConnection(originalSeriesUid) == null) {
			this.session.deactivate();
		}
		// the original series is the volume the vessel views are made of
		final Series originalVolumeImageSeries = originalImageSeries;
		// An analysis state (the image viewer's view, to be restored later) is created only once
		// per vessel state. It is kept across repeated finder openings until the state is reset.
		if (!this.vesselState.hasCapture())
		{
			final Capture vesselAnalysisState = ViewCapture.create(mainImageViewer);
			// The capture is registered as volatile for each study its reference images belong to;
			// null references and references without a study UID are skipped.
			for (final ImageReference reference : vesselAnalysisState.getViewState().getReferenceImages()) {
				if (reference != null && reference.studyInstanceUID != null) {
					CaptureManager.getInstance().setVolatileCapture(vesselAnalysisState, reference.studyInstanceUID);
				}
			}
			this.vesselState.setCapture(vesselAnalysisState);
		}
		final ViewingSectionModel viewingSection = workspaceSection.getActiveDisplayModel();
		viewingSection.setOverlaysVisible(false); // remove overlayer
		viewingSection.setAnnotationMode(0, 0); // remove annotations
		// The 2x2 layout yields the four sections that receive vessel views 0 to 3 below.
		this.applyLayout(new ColumnLayout(2, 2));
		// The main image viewer is cleared and refilled with a 2x2 layout of vessel views.
		final ImageViewerPanel imageViewerComponent = this.viewer.getCurrentImageView();
		// One vessel viewer is kept per original series UID; an existing viewer is reused.
		VisusVesselAnalysisViewer vvaView = this.session.getOrCreateViewer(originalSeriesUid);
		// Only a viewer whose web client is not connected needs a license and a series load; a
		// connected viewer is used as it is.
		if (!this.isConnected(vvaView))
		{
			// A floating license is requested through a viewer event; its boolean answer, false if
			// none comes back, tells whether one was granted, and without it an error dialog ends
			// the method.
			final ViewerActionEvent updateMessage = new ViewerActionEvent(ViewerActionEvent.ViewerAction.OCCUPYFLOATINGLICENSE);
			updateMessage.setFloatingLicenseType(128);
			updateMessage.sendImmediately();
			if (!EventUtils.sendEventBoolean(updateMessage, false))
			{
				// no dicom floating license available
				final String noLicenseMsg = this.resources.getResourceManager().getResourceString("MSG_NO_VESSEL_LICENSE");
				final String noLicenseTitle = this.resources.getResourceManager()
						.getResourceString("MSG_NO_VESSEL_LICENSE_TITLE");
				this.session.showError(noLicenseMsg, noLicenseTitle);
				return;
			}
			// the shown series is loaded into the vessel viewer (its image files)
			this.loadSeries(vvaView, originalVolumeImageSeries);
		}
		imageViewerComponent.resetView();
		// Views 0 to 3 of the vessel viewer belong to the finder, 4 to 7 to the editor and 8 and 9
		// to the analysis stage; each finder section gets its own series copy and its view.
		for (int i = 0; i < 4; ++i)
		{
			final ScrollableViewingSection viewPort = imageViewerComponent.getThumbnail(i);
			// copy volume image series and replace uid to get separate image cache
			this.loadSeriesCopy(viewPort.getLayoutModel(), originalVolumeImageSeries);
			// initialize volume 3d
			final ImageViewport paneViewer = viewPort.getPanels()[0];
			final AbstractImageView aiv = vvaView.getVessels().get(i);
			paneViewer.setPrimaryComponent(aiv);
		}
		// With no vessels yet, the vessel overlay is hidden on all views.
		if (!this.vesselState.getVesselHolder().hasVessels()) {
			for (final AbstractImageView aiv2 : vvaView.getVessels())
			{
				aiv2.setVesselOverlayVisible(false);
			}
		}
		// Sync offsets are recomputed, since every section now holds a new image collection.
		mainImageViewer.getSyncState().recomputeOffsets();
		// Section 3 becomes the active section after the finder opens.
		mainImageViewer.getSection(3).focusViewport(0);
		// initialize datamodel
		if (this.isConnected(vvaView)) {
			this.viewer.getImageList().refresh();
		}
		final WorkspaceView workspace = this.viewer.getImageWorkspace();
		// The vessel tool's sidebar entry is found by its localized title. It is selected in
		// sidebar 1 only if neither sidebar 1 nor sidebar 2 shows it already.
		final String toolName = ResourceManager.getRegistry(ResourceKey.VB_JIVEX_RV).getText("TTvessel");
		final SideBarGroup sidebar1 = workspace.getSidebar(1);
		final SideBarGroup sidebar2 = workspace.getSidebar(2);
		final boolean vesselpdfLoaded1 = sidebar1 != null && sidebar1.getSelectedValue() != null
				&& sidebar1.getSelectedValue().equals(toolName);
		final boolean vesselpdfLoaded2 = sidebar2 != null && sidebar2.getSelectedValue() != null
				&& sidebar2.getSelectedValue().equals(toolName);
		if (!vesselpdfLoaded1 && !vesselpdfLoaded2)
		{
			if (sidebar1 != null)
			{
				sidebar1.selectValue(toolName);
			}
		}
		// Last, the function panel is shown, the viewer is made the session's active viewer and
		// the model records the finder as its stage.
		workspaceSection.setFunctionPanelVisible(true);
		this.session.setActiveViewer(vvaView);
		this.vesselState.setSelectedVesselTab(ApplicationMode.FINDER);
	}

	/**
	 * Loads the series' images into the vessel viewer, which checks the loaded volume against the
	 * series' study and series UIDs and image count once the load completes.
	 */
	void loadSeries(final VisusVesselAnalysisViewer vvaView, final Series series)
	{
		final List<String> ids = this.getImageIds(series);
		vvaView.setAnatomyName(series.getStudy().getStudyInstanceUID());
		vvaView.setSeedName(series.getSeriesInstanceUID());
		// The count of ids found is passed, not series.size(): a series of 5 slots with one null
		// image passes 4.
		vvaView.setSelectedIndex(ids.size());
		vvaView.setVesselIds(ids);
	}

	/**
	 * The ids the vessel analysis server loads the images of the series by: their SOP instance
	 * UIDs, in the order of the series.
	 */
	private List<String> getImageIds(final Series series)
	{
		final List<String> ids = new ArrayList<String>();
		for (int i = 0; i < series.size(); i++) {
			// Null slots are skipped, so the list can be shorter than the series.
			if (series.getImage(i) != null) {
				ids.add(series.getImage(i).getKey());
			}
		}
		return ids;
	}

	void closeFullscreen()
	{
		// Fullscreen is left through an event dispatched on the event registry, not by a direct
		// call.
		EventRegistry.dispatch(new ViewerBeanEvent(ViewerBeanEvent.EventType.CLOSE_FULLSCREEN));
	}

	protected boolean isConnected(final VisusVesselAnalysisViewer amosView)
	{
		// A vessel viewer counts as connected while its framework's web client reports a
		// connection.
		return amosView.getFramework().getWebClient().isConnected();
	}

	protected void applyLayout(final Layout layout)
	{
		// Layouts change through a dispatched layout change event; each stage dispatches its
		// layout before it fills sections by index.
		EventRegistry.dispatch(new LayoutChangeEvent(layout));
	}

	/**
	 * Opens the editor stage: any running finder action is cancelled and the interaction reset
	 * before the 2x2 layout is filled with editor views. Without an active connection nothing
	 * happens.
	 */
	public void showVesselEditor()
	{
		if (this.session.getActiveConnection() == null) {
			return;
		}
		this.session.getActiveConnection().updateVessels();
		this.session.getActiveConnection().cancelVesselAction();
		this.resetVesselInteraction();
		this.getVesselFunction().getHostView().getVesselPanel().refresh();
		final ImageViewerModel imageViewerContainer = this.viewerComponent.getWorkspaceModel()
				.getImageViewer(0);
		final int selectedViewerIndex = this.viewerComponent.getWorkspaceModel().getFocusedIndex();
		final int selectedPaneIndex = this.viewerComponent.getWorkspaceModel().getActiveImageViewer()
				.getFocusedIndex();
		final ImageViewerPanel imageViewerComponent = this.viewer.getImageView(selectedViewerIndex);
		final ScrollableViewingSection mainViewPort = imageViewerComponent.getThumbnail(selectedPaneIndex);
		final ViewingSectionModel mainViewingSection = mainViewPort.getLayoutModel();
		// The original series comes from the first image shown in the focused section of the
		// focused viewer.
		final DicomImage originalDicomObj = mainViewingSection.getImageCollection().getImage(0);
		final Series originalSeries = MPRUtilities.getOriginalSeries(originalDicomObj);
		mainViewingSection.setOverlaysVisible(false); // remove overlayer
		mainViewingSection.setAnnotationMode(0, 0); // remove annotations
		this.applyLayout(new ColumnLayout(2, 2));
		final VisusVesselAnalysisViewer vesselViewer = this.session
				.getConnection(originalSeries.getSeriesInstanceUID());
		// Without a viewer for this series, the 2x2 layout stays but no vessel views are set.
		if (vesselViewer == null) {
			return;
		}
		// Editor views are 4 to 7 of the viewer. A section only gets a fresh series copy when its
		// view changes, so opening the editor again leaves sections that already show their view
		// as they are.
		for (int i = 0; i < 4; ++i)
		{
			final ScrollableViewingSection vp = imageViewerComponent.getThumbnail(i);
			final ImageViewport ip = vp.getPanels()[0];
			final AbstractImageView newAiv = vesselViewer.getVessels().get(4 + i);
			final ViewingSectionModel vs = vp.getLayoutModel();
			if (newAiv != null && !newAiv.equals(ip.getPrimaryComponent()))
			{
				this.loadSeriesCopy(vs, originalSeries);
				ip.setPrimaryComponent(newAiv);
			}
		}
		// Overlays are shown on all vessel views only if the list's selected vessel is marked as
		// shown.
		for (final AbstractImageView aiv : vesselViewer.getVessels()) {
			aiv.setVesselOverlayVisible(this.vesselState.getVesselHolder().isSelectedShown());
		}
		this.vesselState.setSelectedVesselTab(ApplicationMode.EDITOR);
		imageViewerContainer.getSection(0).focusViewport(0);
	}

	/**
	 * Opens the analysis stage in a two-section layout with views 8 and 9. Unlike the editor and
	 * report, no running vessel action is cancelled here; the interaction is still reset.
	 */
	public void showVesselAnalysis()
	{
		if (this.session.getActiveConnection() == null) {
			return;
		}
		this.session.getActiveConnection().updateVessels();
		this.resetVesselInteraction();
		this.getVesselFunction().getHostView().getVesselPanel().refresh();
		final ImageViewerModel imageViewerContainer = this.viewerComponent.getWorkspaceModel()
				.getImageViewer(0);
		final int selectedViewerIndex = this.viewerComponent.getWorkspaceModel().getFocusedIndex();
		final int selectedPaneIndex = this.viewerComponent.getWorkspaceModel().getActiveImageViewer()
				.getFocusedIndex();
		final ImageViewerPanel imageViewerComponent = this.viewer.getImageView(selectedViewerIndex);
		final ViewingSectionModel section = imageViewerComponent.getThumbnail(selectedPaneIndex).getLayoutModel();
		section.setOverlaysVisible(false); // remove overlayer
		section.setAnnotationMode(0, 0); // remove annotations
		final Series originalSeries = MPRUtilities.getOriginalSeries(section
				.getImageCollection().getImage(0));
		this.applyLayout(this.createAnalysisLayout());
		final VisusVesselAnalysisViewer vvaView = this.session.getConnection(originalSeries.getSeriesInstanceUID());
		if (vvaView == null) {
			return;
		}
		// Analysis views are 8 and 9 of the viewer, one per section of the analysis layout.
		for (int i = 0; i < 2; ++i)
		{
			final ScrollableViewingSection viewPort = imageViewerComponent.getThumbnail(i);
			this.loadSeriesCopy(viewPort.getLayoutModel(), originalSeries);
			viewPort.getPanels()[0].setPrimaryComponent(vvaView.getVessels().get(8 + i));
		}
		for (final AbstractImageView aiv : vvaView.getVessels()) {
			aiv.setVesselOverlayVisible(this.vesselState.getVesselHolder().isSelectedShown());
		}
		imageViewerContainer.getSection(1).focusViewport(0);
		// The linear and angle measure commands are disabled while the analysis stage shows.
		this.setMeasureToolsEnabled(false);
		// The selected vessel's name labels the curved MPR pane. If the pane's Angle holds a
		// value, its whole degrees are appended: "Aorta" with "37.8" gives "Aorta (37 °)". A
		// non-numeric angle makes Double.valueOf throw NumberFormatException.
		String text = this.vesselState.getVesselHolder().getSelectedName();
		if (StringTool.isDefined(text))
		{
			final String curvePaneId = "/AnalysisView/CurvilinearMPRPane";
			final String curveSlope = this.session.getStateManager().getValue(curvePaneId + "/Angle");
			if (StringTool.isDefined(curveSlope))
			{
				final double inclination = Double.valueOf(curveSlope);
				final String infoText = " (" + (int) inclination + " \u00b0)";
				text += infoText;
			}
			vvaView.addSegmentSeedLabel(text, curvePaneId, this.vesselState);
		}
		this.vesselState.setSelectedVesselTab(ApplicationMode.ANALYSIS);
	}

	/**
	 * Two cells of 25 and 75 percent, each with one full-size child, so the analysis stage gets
	 * two sections, filled with views 8 and 9.
	 */
	private Layout createAnalysisLayout()
	{
		final LayoutCell row1 = new LayoutCell(LayoutDirection.COLUMN, 25);
		final LayoutCell row1Column = new LayoutCell(LayoutDirection.ROW, 100);
		row1.addChild(row1Column);
		final LayoutCell row2 = new LayoutCell(LayoutDirection.COLUMN, 75);
		final LayoutCell row2Column = new LayoutCell(LayoutDirection.ROW, 100);
		row2.addChild(row2Column);
		final List<LayoutCell> columns = new ArrayList<LayoutCell>();
		columns.add(row1);
		columns.add(row2);
		return new CustomLayout("Vessel Analysis", columns);
	}

	/**
	 * A single full-size cell, so the report gets one section.
	 */
	private Layout createReportLayout()
	{
		final LayoutCell row1 = new LayoutCell(LayoutDirection.COLUMN, 100);
		final LayoutCell row1Column = new LayoutCell(LayoutDirection.ROW, 100);
		row1.addChild(row1Column);
		final List<LayoutCell> columns = new ArrayList<LayoutCell>();
		columns.add(row1);
		return new CustomLayout("Vessel Report", columns);
	}

	/**
	 * Two cells of 50 percent, each with one full-size child; used whenever the monitor count is
	 * not exactly one.
	 */
	private Layout createTwoColumnReportLayout()
	{
		final LayoutCell col1 = new LayoutCell(LayoutDirection.COLUMN, 50);
		final LayoutCell col1Row = new LayoutCell(LayoutDirection.ROW, 100);
		col1.addChild(col1Row);
		final LayoutCell col2 = new LayoutCell(LayoutDirection.COLUMN, 50);
		final LayoutCell col2Row = new LayoutCell(LayoutDirection.ROW, 100);
		col2.addChild(col2Row);
		final List<LayoutCell> columns = new ArrayList<LayoutCell>();
		columns.add(col1);
		columns.add(col2);
		return new CustomLayout("Vessel Report", columns);
	}

	/**
	 * Opens the report stage: any running action is cancelled, a one- or two-section layout is
	 * chosen by monitor count, locked sections are released, and section 0 shows the PDF view.
	 */
	public void showVesselReport()
	{
		if (this.session.getActiveConnection() == null) {
			return;
		}
		this.session.getActiveConnection().updateVessels();
		this.session.getActiveConnection().cancelVesselAction();
		this.resetVesselInteraction();
		this.getVesselFunction().getHostView().getVesselPanel().refresh();
		final ImageViewerModel imageViewerContainer = this.viewerComponent.getWorkspaceModel()
				.getImageViewer(0);
		final int selectedViewerIndex = this.viewerComponent.getWorkspaceModel().getFocusedIndex();
		final int selectedPaneIndex = this.viewerComponent.getWorkspaceModel().getActiveImageViewer()
				.getFocusedIndex();
		final ImageViewerPanel imageViewerComponent = this.viewer.getImageView(selectedViewerIndex);
		final ScrollableViewingSection mainViewPort = imageViewerComponent.getThumbnail(selectedPaneIndex);
		final ViewingSectionModel mainViewingSection = mainViewPort.getLayoutModel();
		final DicomImage originalDicomObj = mainViewingSection.getImageCollection().getImage(0);
		final Series originalSeries = MPRUtilities.getOriginalSeries(originalDicomObj);
		// check if we have a second monitor to open up for the vessel report
		final Vector monitors = ScreenProperties.getAllMonitorsShowingApplication(
				imageViewerComponent, 33);
		// Exactly one monitor gives the single-section layout; any other count, zero included, the
		// two-column one.
		if (monitors.size() == 1) {
			this.applyLayout(this.createReportLayout());
		} else {
			this.applyLayout(this.createTwoColumnReportLayout());
		}
		final List<ViewingSectionModel> allSubImages = imageViewerContainer.getSections();
		// Any section left in locked mode is reset before the report is shown.
		for (final ViewingSectionModel sub : allSubImages) {
			if (sub.isLockedMode()) {
				sub.setLockedMode(false);
			}
		}
		// Section 0 gets its own series copy and takes the PDF view as its PDF component.
		final ScrollableViewingSection vp = imageViewerComponent.getThumbnail(0);
		this.loadSeriesCopy(vp.getLayoutModel(), originalSeries);
		final ImageViewport ip = vp.getPanels()[0];
		// Both branches attach the PDF view, which may be null, and focus section 0; only with a
		// view is it focused, rendered and set to its current page again.
		if (this.pdfView != null)
		{
			ip.setPdfComponent(this.pdfView);
			imageViewerContainer.getSection(0).focusViewport(0);
			this.pdfView.requestFocus();
			this.pdfView.requestRender();
			// Passing the current page shows the same page again rather than turning it.
			this.pdfView.handle(this.pdfView.getCurrentPage());
		}
		else
		{
			ip.setPdfComponent(this.pdfView);
			imageViewerContainer.getSection(0).focusViewport(0);
		}
		this.vesselState.setSelectedVesselTab(ApplicationMode.REPORT);
	}

	/**
	 * Switches the two general measure commands together.
	 */
	private void setMeasureToolsEnabled(final boolean enabled)
	{
		this.resources.getAction("CMD_TOOL_LINEAR_MEASURE").setEnabled(enabled);
		this.resources.getAction("CMD_TOOL_ANGLE_MEASURE").setEnabled(enabled);
	}

	/**
	 * Creates the view only once; later calls keep the existing view and its listeners until
	 * clearPdfView drops it. The mouse adapter moves focus to the image slice, and the page
	 * listener updates the page labels.
	 */
	public void initPdfView()
	{
		if (this.pdfView != null) {
			return;
		}
		(this.pdfView = new PdfViewPanel()).addMouseListener(new ViewportMouseAdapter(this));
		this.pdfUpdateListener = new PageChangeListener(this);
		this.pdfView.addPropertyChangeListener("PDF_FILE_UPDATED", this.pdfUpdateListener);
	}

	/**
	 * Every function panel's tree toggle is set to the flag before the finder's 3D pane switches
	 * between tree view and 3D view.
	 */
	public void showVesselTree(final boolean on)
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		final String vesselFinderViewTypePath = "/VesselFinderView/ThreeDPane/ViewType";
		for (final FunctionHost functionPanel : this.viewerComponent.getMainAccessor().getViewerFunctions()
				.getFunctions()) {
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
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		// The state lock is held across all writes below and released at the end.
		final XmlStateLock lock = manager.acquireLock();
		if (on)
		{
			// On: the 3D state is saved first, so turning the preset off can restore it.
			// Centerlines are hidden, preset index 14 of /Presets3D is selected, opacity is set to
			// 60, and the 3D pane zooms to the volume centre with 200.0.
			this.vesselState.captureThreeDState();
			this.resources.getAction("CMD_SHOW_VESSEL_TREE").setSelected(true);
			manager.setValue("/VesselFinderView/Centerlines/Show", "0");
			final PresetList presets = new PresetList(VesselAnalysisManager.getInstance().getActiveConnection().getFramework(),
					"/Presets3D");
			VesselAnalysisManager.getInstance().getStateManager().setValue(presets.selectedIndexKey.path, 14);
			this.vesselState.getOpacityModel().setValue(60);
			((VesselAnalysisViewer) this.session.getActiveConnection()).getVessel("/VesselFinderView/ThreeDPane")
					.zoomTo(this.session.getActiveConnection().getVolumeCenter(), 200.0);
		}
		else
		{
			// Off: centerlines are shown again and the saved 3D state is restored; the tree
			// command's selection then follows the restored view type.
			manager.setValue("/VesselFinderView/Centerlines/Show", "1");
			this.vesselState.restoreThreeDState();
			if (VesselViewMode.VesselTree.toString().equals(this.vesselState.getViewType())) {
				this.resources.getAction("CMD_SHOW_VESSEL_TREE").setSelected(true);
			} else {
				this.resources.getAction("CMD_SHOW_VESSEL_TREE").setSelected(false);
			}
		}
		lock.release();
	}

	public void showCenterline(final boolean on)
	{
		if (!this.isViewReady(this.viewerComponent.getWorkspaceModel().getActiveDisplayModel(),
				this.session.getStateManager())) {
			return;
		}
		// The flag goes under the pane the session reports as active, so the same command serves
		// whichever pane has focus.
		final String path = this.session.getActivePanePath() + "/Centerline/Show";
		this.session.getStateManager().setValue(path, on);
	}

	public void addAutoStenosisMeasurement()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		this.session.getStateManager().setValue("/AnalysisView/InteractionMode",
				ToolMode.AddVesselAutoStenosisMeasurement);
	}

	public void addAutoAneurysmMeasurement()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		this.session.getStateManager().setValue("/AnalysisView/InteractionMode",
				ToolMode.AddVesselAutoAneurysmMeasurement);
		// Auto aneurysm mode enables the maximum-diameter command, which
		// measureMaximumAneurysmDiameter handles.
		this.resources.getAction("CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER").setEnabled(true);
	}

	public void measureMaximumAneurysmDiameter(final boolean on)
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		// Only turning on changes state; turning off leaves the interaction mode as it is.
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
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		// Saving is queued on the server; save is then disabled and remove enabled, and removing
		// disables remove again.
		this.session.getActiveConnection().getFramework().getWebClient().queueCommand("SaveAneurysmMeasurements");
		this.resources.getAction("CMD_SAVE_MAXIMUM_ANEURYSM_DIAMETER").setEnabled(false);
		this.resources.getAction("CMD_REMOVE_MAXIMUM_ANEURYSM_DIAMETER").setEnabled(true);
	}

	public void removeAneurysmMeasurements()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		this.session.getActiveConnection().getFramework().getWebClient().queueCommand("RemoveAneurysmMeasurements");
		this.resources.getAction("CMD_REMOVE_MAXIMUM_ANEURYSM_DIAMETER").setEnabled(false);
	}

	public void resetVesselView()
	{
		// Requires an active connection.
		this.session.getActiveConnection().resetView();
	}

	public void applyDisplayOption()
	{
		// The model's view type string must name a VesselViewMode constant; valueOf throws
		// IllegalArgumentException otherwise.
		final VesselViewMode checkbox = VesselViewMode.valueOf(this.vesselState.getViewType());
		this.session.getActiveConnection().applyDisplayOption(checkbox);
	}

	public void showPreviousPage()
	{
		// safety check
		if (this.pdfView == null || this.pdfView.getPdfFile() == null) {
			return;
		}
		// determine current page
		final int oldpage = this.pdfView.getCurrentPage();
		int page;
		// Clamped at 0: from page 0 the page stays 0 and no render is requested, but handle still
		// runs.
		page = ((oldpage > 0) ? (oldpage - 1) : 0);
		if (logger.debugIsEnabled()) {
			logger.debug("current page 0-based index: " + oldpage + " - selected page: " + page);
		}
		// only actually turn a page when the page changes (to avoid excessive
		// painting)
		if (oldpage != page) {
			this.pdfView.requestRender();
		}
		this.pdfView.handle(page);
	}

	public void showNextPage()
	{
		// safety check
		if (this.pdfView == null || this.pdfView.getPdfFile() == null) {
			return;
		}
		// determine current page
		final int oldpage = this.pdfView.getCurrentPage();
		int page;
		// Clamped at the last page: in a 4-page file index 3 stays 3, while index 1 goes to 2.
		page = ((oldpage + 1 >= this.pdfView.getPdfFile().getNumPages()) ? oldpage : (oldpage + 1));
		if (logger.debugIsEnabled()) {
			logger.debug("current page 0-based index: " + oldpage + " - selected page: " + page);
		}
		// only actually turn a page when the page changes (to avoid excessive
		// painting)
		if (oldpage != page) {
			this.pdfView.requestRender();
		}
		this.pdfView.handle(page);
	}

	public void showReportWindow()
	{
		// The dialog is a shared instance. A hidden dialog is shown and brought to the front
		// without a refresh; an already visible one is refreshed.
		final ReportEditorDialog report = ReportEditorDialog.getInstance(this.viewerComponent);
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
		// The progress dialog is built with an empty message and a range of 0 to 0, and cannot be
		// cancelled.
		final int numFrames = 0;
		final String uploadMessage = "";
		final ProgressDialogModel progressDialog = new ProgressDialogModel(
				this.viewer.getImageWorkspace(), uploadMessage, "", "init", 0, numFrames, true);
		progressDialog.setValue(0);
		progressDialog.setMinimum(0);
		progressDialog.setMaximum(0);
		progressDialog.setCancelable(false);
		// The active element's image supplies the source DICOM object; its receiver, or the
		// session's default receiver if that is undefined, gets the report.
		final DicomImage activeImage = this.viewerComponent.getWorkspaceModel().getActiveElement().getDicomInformation();
		String receiver = activeImage.getReceiver();
		if (!StringTool.isDefined(receiver)) {
			receiver = this.session.defaultReceiver;
		}
		try
		{
			final DicomObject reportObject = this.createReportObject(activeImage.dicomObject);
			// The report is parsed into an image of the viewer, since only the encapsulated PDF
			// matters.
			final DicomParser dicomDecoder = new DicomParser(reportObject,
					new CodecInformation(), new MemoryFlags());
			final DicomImage reportSeries = dicomDecoder.build();
			reportSeries.dicomObject = reportObject;
			// The parsed report is also inserted into the viewer's image list.
			this.viewer.getImageList().insertImage(dicomDecoder, "", null);
			// upload pdf
			final String siteName = activeImage.remoteLocation;
			reportSeries.setReceiver(receiver);
			if (StringTool.isDefined(siteName)) {
				reportSeries.remoteLocation = siteName;
				logger.debug("upload message to server " + siteName);
			}
			// The upload is a DICOM object capture event carrying the report image, the receiver
			// name and the progress monitor.
			final CaptureEvent message = new CaptureEvent(CaptureEvent.CaptureEventType.DICOMOBJECT);
			message.sendImmediately();
			message.setDicomInformation(reportSeries);
			message.setConnectionName(receiver);
			message.setProgressMonitor(progressDialog);
			message.setDeleteAfterUpload(true); // delete original report object after upload is finished!
			EventUtils.sendEventBoolean(message, false);
		}
		catch (CommonDicomException ex) {
			// Errors from building or sending the report end here and are logged.
			logger.error("could not upload DICOM PDF to server.", (Throwable) ex);
		} catch (IllegalArgumentException ex4) {
			logger.error("could not decode DICOM PDF.", (Throwable) ex4);
		}
	}

	private DicomObject createReportObject(final DicomObject dicomObject)
			throws CommonDicomException
	{
		final java.util.Date actualTimestamp = new java.util.Date();
		// copy patient & study attributes and add additional modules
		final EncapsulatedPdf pdfObject = new EncapsulatedPdf();
		pdfObject.create();
		// Patient and study elements are copied from the source object, so the report joins the
		// source image's study.
		pdfObject.getPatientModule().addDicomElementList(dicomObject.getPatientModule().getCopy().getDicomElementList());
		pdfObject.getStudyModule().addDicomElementList(dicomObject.getStudyModule().getCopy().getDicomElementList());
		// The report references the source image by its SOP class and instance UID.
		final ReferencedSOPSequenceItem referencedSop = new ReferencedSOPSequenceItem();
		referencedSop.setReferencedSOPClassUID(dicomObject.getSOPCommonModule().getSOPClassUID());
		referencedSop.setReferencedSOPInstanceUID(dicomObject.getSOPCommonModule().getSOPInstanceUID());
		String seriesDescription = this.session.reportSeriesDescription;
		// Cut to 64 characters, the length limit of DICOM's LO value representation, which Series
		// Description uses.
		if (seriesDescription.length() > 64)
		{
			seriesDescription = seriesDescription.substring(0, 64);
		}
		pdfObject.getSeriesModule().setSeriesDescription(seriesDescription);
		// generate a series number for the vessel report
		final int vesselSeriesNumber = 10;
		final int numberOfStudySeries = this.viewer.getImageList().getDicomDataModel()
				.getStudy(dicomObject.getStudyModule().getStudyInstanceUID()).getNumberOfSeries();
		final int lastSeriesNumber = numberOfStudySeries + vesselSeriesNumber;
		pdfObject.getSeriesModule().insertDicomElement(new ValueRepIS(
				DicomTagNames.TAG_seriesNumber, lastSeriesNumber));
		// set series date and time
		pdfObject.getSeriesModule().setSeriesDate(actualTimestamp);
		pdfObject.getSeriesModule().setSeriesTime(actualTimestamp);
		// set user who generated the vessel analysis pdf
		final String operator = EventUtils.queryString(ViewerQueryEvent.ViewerQuery.GETLOGINNAME);
		final PersonName personName = new PersonName(operator);
		pdfObject.getSeriesModule().insertDicomElement(new ValueRepPN(DicomTagNames.TAG_operatorsName, personName));
		pdfObject.getDocumentModule().setVendorDefaults();
		// The standard SOP class UID for Encapsulated PDF Storage; each report gets a freshly
		// generated instance UID.
		final String SOP_CLASS_UID = "1.2.840.10008.5.1.4.1.1.104.1";
		pdfObject.getSopCommonModule().setSopClassUid(SOP_CLASS_UID); // set sopclass uid
		pdfObject.getSopCommonModule().setSopInstanceUid(
				UidGenerator.generateUid());
		// set pdf specific meta data
		final EncapsulatedDocumentModule metaInfo = pdfObject.getImageModule();
		metaInfo.setContentDate(actualTimestamp);
		metaInfo.setAcquisitionDateTime(actualTimestamp);
		metaInfo.setContentTime(actualTimestamp);
		metaInfo.setDocumentTitle("Vessel Analysis Report");
		// The PDF bytes come from the PDF view, which must exist at this point.
		metaInfo.setDocument(this.pdfView.getPdfBytes());
		final DicomObject result = new DicomObject(pdfObject);
		// The file meta header uses transfer syntax 1.2.840.10008.1.2, DICOM's Implicit VR Little
		// Endian.
		result.createFileMetaHeader("1.2.840.10008.1.2");
		result.addDicomElementList(referencedSop.getDicomElementList());
		return result;
	}

	/**
	 * The annotation methods write under the pane path they get: "/AnalysisView" gives
	 * "/AnalysisView/InteractionMode" set to Annotate and "/AnalysisView/Annotation/Type" set to
	 * the measurement.
	 */
	public void startLinearMeasurement(final String annotationMode)
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue(annotationMode + "/InteractionMode", ToolMode.Annotate);
		manager.setValue(annotationMode + "/Annotation/Type", MeasurementType.LinearMeasurement);
	}

	public void startPointMeasurement(final String annotationMode)
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue(annotationMode + "/InteractionMode", ToolMode.Annotate);
		manager.setValue(annotationMode + "/Annotation/Type", MeasurementType.PointMeasurement);
	}

	public void startAngleMeasurement(final String annotationMode)
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue(annotationMode + "/InteractionMode", ToolMode.Annotate);
		manager.setValue(annotationMode + "/Annotation/Type", MeasurementType.AngleMeasurement);
	}

	public void startTextAnnotation(final String annotationMode)
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue(annotationMode + "/InteractionMode", ToolMode.Annotate);
		manager.setValue(annotationMode + "/Annotation/Type", MeasurementType.Text);
	}

	public void startFreehandAnnotation(final String annotationMode)
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue(annotationMode + "/InteractionMode", ToolMode.Annotate);
		manager.setValue(annotationMode + "/Annotation/Type", MeasurementType.Freehand);
	}

	/**
	 * Only the interaction mode changes; the pane's annotation type is left as it was.
	 */
	public void startFreeRotate(final String annotationMode)
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue(annotationMode + "/InteractionMode", ToolMode.FreeRotate);
	}

	public void setScalpelMode(final boolean on)
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		if (this.session != null && this.session.getStateManager() != null)
		{
			if (on)
			{
				// Scalpel deselects identify, or else extend; at most one of the two is deselected
				// per call.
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
			// Every vessel view is repainted, and 3D views are also refreshed, so the new mode
			// shows.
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
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/VesselFinderView/ThreeDPane/Lens", on);
	}

	public void setClippingPlanesEnabled(final boolean on)
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/VesselFinderView/ThreeDPane/ClippingPlanes", on);
	}

	/**
	 * Turning on sets single view capture on the pane. Turning off resets the pane to navigation
	 * only when the model's current tool is single view capture; otherwise it changes nothing.
	 */
	public void setSingleViewCapture(final String annotationPaneId, final boolean on)
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		if (this.vesselState.getCurrentTool() == VesselTool.SingleViewCapture && !on) {
			manager.setValue(annotationPaneId + "/InteractionMode", ToolMode.Navigate);
		}
		if (on) {
			manager.setValue(annotationPaneId + "/InteractionMode",
					ToolMode.SingleViewCapture);
		}
	}

	/**
	 * Closing the dialog also writes 1 to its Cancelled state path.
	 */
	public void showBoneSegmentationDialog(final boolean on)
	{
		if (!this.isViewReady(this.viewerComponent.getWorkspaceModel().getActiveDisplayModel(),
				this.session.getStateManager())) {
			return;
		}
		final BoneSegmentationDialog boneSegDialog = BoneSegmentationDialog.getInstance(this.viewer);
		boneSegDialog.setVisible(on);
		if (on == false) {
			this.session.getStateManager().setValue(
					"/VesselFinderView/ThreeDPane/BoneSegmentation/Cancelled", 1);
		}
	}

	public void addVesselMarker()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/AnalysisView/InteractionMode", ToolMode.AddVesselMarker);
	}

	public void addVesselLengthMeasurement()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/AnalysisView/InteractionMode",
				ToolMode.AddVesselLengthMeasurement);
	}

	public void addVesselAngleMeasurement()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/AnalysisView/InteractionMode",
				ToolMode.AddVesselAngleMeasurement);
	}

	public void startFreehandContourEditing()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		// Unlike the other modes, this one is written as the literal string
		// FreeHandContourEditing, not as a ToolMode constant.
		manager.setValue("/AnalysisView/InteractionMode", "FreeHandContourEditing");
	}

	public void startPuckContourEditing()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		manager.setValue("/AnalysisView/InteractionMode", ToolMode.PuckContourEditing);
	}

	public void clearContours()
	{
		if (!this.isViewReady(this.viewerComponent.getWorkspaceModel().getActiveDisplayModel(),
				this.session.getStateManager())) {
			return;
		}
		// The clear is queued with an empty parameter map.
		final Map<String, Object> parameters = new HashMap<String, Object>();
		this.session.getActiveConnection().getFramework().getWebClient()
				.queueCommand(ViewerCommand.ClearContours.name(), (Map) parameters);
	}

	public void preserveBone()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		// Preserve and remove share the BoneSegment tool in the 3D view; only the annotation type
		// written with it tells them apart.
		this.session.getStateManager().setValue("/VesselFinderView/ThreeDVC/InteractionMode",
				ToolMode.BoneSegment);
		this.session.getStateManager().setValue("/VesselFinderView/ThreeDVC/Annotation/Type",
				MeasurementType.Preserve);
	}

	public void markBoneForRemoval()
	{
		final ViewingSectionModel viewingSection = this.viewerComponent.getWorkspaceModel().getActiveDisplayModel();
		final XmlStateManager manager = this.session.getStateManager();
		if (!this.isViewReady(viewingSection, manager)) {
			return;
		}
		this.session.getStateManager().setValue("/VesselFinderView/ThreeDVC/InteractionMode",
				ToolMode.BoneSegment);
		this.session.getStateManager().setValue("/VesselFinderView/ThreeDVC/Annotation/Type",
				MeasurementType.Remove);
	}

	/**
	 * Only a null framework stops it, so an active connection must exist. The wait cursor is set
	 * on the workspace and the dialog, and the dialog shows progress while the server removes the
	 * bone.
	 */
	public void removeBone()
	{
		final Framework framework = this.session.getActiveConnection().getFramework();
		if (framework == null) {
			return;
		}
		this.viewer.getImageWorkspace()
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
		// The flag is written through the framework's state manager.
		framework.getState().getStateManager()
				.setValue("/VesselFinderView/ThreeDPane/BoneSegmentation/UseCLUT",
						checked);
	}

	public void skipBoneRemoval()
	{
		// Hides the dialog and goes on to the vessel finder without bone removal.
		BoneSegmentationDialog.getInstance(this.viewer).setVisible(false);
		this.showVesselFinder();
	}

	public void applyBoneRemoval()
	{
		// The dialog is hidden in any case; removal is queued only with an active connection.
		BoneSegmentationDialog.getInstance(this.viewer).setVisible(false);
		final VisusVesselAnalysisViewer vvaView = VesselAnalysisManager.getInstance().getActiveConnection();
		if (vvaView != null) {
			this.removeBone();
		}
	}

	public void cancelBoneRemoval()
	{
		// Hides the dialog and deactivates the vessel session.
		BoneSegmentationDialog.getInstance(this.viewer).setVisible(false);
		this.session.deactivate();
	}

	/**
	 * Each section gets its own collection copy and a 1x1 matrix, so a single vessel view fills
	 * it.
	 */
	protected void loadSeriesCopy(final ViewingSectionModel viewingSection,
			final Series vesselSeries)
	{
		viewingSection.setImageCollection(this.createSeriesCopy(vesselSeries));
		viewingSection.setMatrixDimension(1, 1);
	}

	/**
	 * A collection of the series' images of its own (the images themselves are shared), so the
	 * vessel views' sections keep their state apart from the original series'; the images keep
	 * the receiver of the series.
	 */
	private ImageCollection createSeriesCopy(final Series originalSeries)
	{
		final ImageCollection copySeries = new ImageCollection(originalSeries);
		// Images without a receiver get the first image's receiver; for an empty series this is
		// null, which leaves them as they were.
		final String receiver = originalSeries.hasImages() ? originalSeries.getImage(0).getReceiver() : null;
		for (int i = 0; i < copySeries.size(); i++) {
			if (copySeries.getImage(i) != null && copySeries.getImage(i).getReceiver() == null) {
				copySeries.getImage(i).setReceiver(receiver);
			}
		}
		return copySeries;
	}

	/**
	 * Lazily fetched and cached; package-private so PageChangeListener can reach the function
	 * panels.
	 */
	final FunctionPanelManager getFunctionComponent()
	{
		if (this.functionComponent == null) {
			this.functionComponent = this.viewerComponent.getMainAccessor().getViewerFunctions();
		}
		return this.functionComponent;
	}

	/**
	 * Cached after the first call; the constructor calls it before vesselState is set.
	 */
	private FunctionHost2 getVesselFunction()
	{
		if (this.vesselFunction == null) {
			this.vesselFunction = this.getFunctionComponent().getPanelModel();
		}
		return this.vesselFunction;
	}

	/**
	 * Deletes the vessel selected in the vessel list on the server.
	 */
	public void deleteVessel()
	{
		if (this.session.getActiveConnection() == null) {
			return;
		}
		// Marks the session as modified before the removal is sent.
		this.session.setVesselModified(true);
		this.session.getActiveConnection().removeSelectedVessel(this.vesselState);
	}

	/**
	 * Extending is offered while the selected vessel can be extended (it is processed).
	 */
	public void updateExtendState()
	{
		this.resources.getAction("CMD_EXTEND_VESSEL").setEnabled(this.vesselState.getVesselHolder().isExtendable());
	}

	/**
	 * Applies the vessel action the vessel finder's state holds: identify and extend start their
	 * interaction, clear clears the selected vessel.
	 */
	public void applyVesselAction()
	{
		final XmlStateManager manager = this.session.getStateManager();
		if (manager == null) {
			return;
		}
		// Actions other than identify, extend and clear, None included, do nothing.
		final String action = manager.getValue("/VesselFinderView/VesselAction");
		if (ProcessingStep.Identify.name().equals(action)) {
			this.setIdentifyActive(true);
		} else if (ProcessingStep.Extend.name().equals(action)) {
			this.setExtendMode(true);
		} else if (ProcessingStep.Clear.name().equals(action)) {
			this.clearVessel();
		}
	}

	/**
	 * Brings the 3D views of the vessel viewer up to date.
	 */
	public void refreshThreeD()
	{
		if (this.session.getActiveConnection() == null) {
			return;
		}
		// Only 3D views are refreshed; other vessel views are left as they are.
		for (final AbstractImageView aiv : this.session.getActiveConnection().getVessels())
		{
			if (aiv instanceof Volume3dView) {
				aiv.refresh();
			}
		}
	}

	/**
	 * Closes the session timeout dialog.
	 */
	public void closeDialog()
	{
		SessionTimeoutDialog.getInstance().setVisible(false);
	}

	/**
	 * Closes the session timeout dialog and deselects the vessel commands.
	 */
	public void closeDialogAndDeselect()
	{
		this.closeDialog();
		this.resetCommands();
	}

	/**
	 * Hides the vessel views (the viewports of the main image viewer give back their own
	 * rendering) and clears the vessel layout (one section); the timeout dialog is closed.
	 */
	public void hideAndClearLayout()
	{
		final ImageViewerPanel imageViewerComponent = this.viewer.getCurrentImageView();
		for (final ScrollableViewingSection section : imageViewerComponent.getThumbnails())
		{
			for (final ImageViewport viewport : section.getPanels())
			{
				// Both the primary component and the PDF component are detached from every
				// viewport of every section.
				if (viewport.getPrimaryComponent() != null) {
					viewport.setPrimaryComponent(null);
				}
				if (viewport.getPdfComponent() != null) {
					viewport.setPdfComponent(null);
				}
			}
		}
		this.applyLayout(new ColumnLayout(1, 1));
		this.closeDialog();
	}

	/**
	 * The vessel model is reset even when no PDF view exists; the view is dropped without removing
	 * its listeners.
	 */
	public void clearPdfView()
	{
		if (this.pdfView != null) {
			this.pdfView = null;
		}
		this.vesselState.reset();
	}

	/**
	 * Steps back by the current interaction state: initial states and None reset the whole
	 * interaction, a set identify point clears its seed point and the pending flag, and a set
	 * extend point clears the pending flag and asks the server to update the vessels.
	 */
	public void cancelVesselAction()
	{
		final VesselInteractionState interactionState = this.vesselState.getCurrentToolState();
		switch (interactionState)
		{
		case IdentifyInit:
		{
			this.resetVesselInteraction();
			break;
		}
		case IdentifyFirstPointSet:
		{
			this.vesselState.setPending(false);
			this.clearFirstSeedPoint();
			break;
		}
		case IdentifySecondPointSet:
		{
			this.vesselState.setPending(false);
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
			this.vesselState.setPending(false);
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

	/**
	 * Clears the selection (index -1), selects the model's vessel again if it has a UID, deselects
	 * commands, and returns the finder panes to navigation with action None. Clipping planes are
	 * written as the string "0", the lens as the integer 0.
	 */
	private void resetVesselInteraction()
	{
		this.vesselState.getVesselHolder().getSelectionModel().clearSelection();
		this.session.getStateManager().setValue("/VesselFinderView/SelectedVesselIndex", -1);
		final String vesselId = this.vesselFunction.getVesselModel().getVesselUid();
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
		this.vesselState.setCurrentToolState(VesselInteractionState.None);
	}

	/**
	 * Deselects every vessel command except the seven stage, tree, DSA angio preset and centerline
	 * toggles, so these keep their selection. It reads the registry anew rather than the field.
	 */
	public void resetCommands()
	{
		final ResourceActionRegistry resources = ResourceManager.getRegistry(ResourceKey.VB_VESSEL);
		for (final String key : resources.getActionNames())
		{
			final BaseAction cmd = resources.getAction(key);
			if (!"CMD_SHOW_VESSEL_ANALYSIS".equals(cmd.getActionCommandKey()) && !"CMD_SHOW_VESSEL_FINDER".equals(cmd.getActionCommandKey()))
				if (!"CMD_SHOW_VESSEL_REPORT".equals(cmd.getActionCommandKey()))
					if (!"CMD_SHOW_VESSEL_EDITOR".equals(cmd.getActionCommandKey()))
						if (!"CMD_SHOW_VESSEL_TREE".equals(cmd.getActionCommandKey()))
							if (!"CMD_DSA_ANGIO_PRESET".equals(cmd.getActionCommandKey()))
								if (!"CMD_SHOW_CENTERLINE".equals(cmd.getActionCommandKey()))
								{
									cmd.setSelected(false);
								}
		}
	}

	/**
	 * Ready means an active viewing section exists, it allows stacking, and a state manager
	 * exists.
	 */
	private boolean isViewReady(final ViewingSectionModel viewingSection, final XmlStateManager manager)
	{
		return viewingSection != null && viewingSection.isStackingAllowed() && manager != null;
	}

	/**
	 * Acts only when the server reports exactly one identify seed point ("1") and a vessel is
	 * selected: the vessel is cleared on the server, the local seed points are dropped and the
	 * session's pending state is cleared.
	 */
	public void clearFirstSeedPoint()
	{
		final XmlStateManager manager = this.session.getStateManager();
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
				this.session.getVesselState().clearPending();
			}
		}
	}

	/**
	 * For the second seed point, the vessels are updated from the server and the session's pending
	 * state is cleared.
	 */
	public void clearSecondSeedPoint()
	{
		this.session.getActiveConnection().updateVessels();
		this.session.getVesselState().clearPending();
	}
}
