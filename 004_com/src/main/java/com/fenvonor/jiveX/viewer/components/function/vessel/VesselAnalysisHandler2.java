/*
 * Connects a remote vessel-analysis session to the local viewer by turning the session's callbacks
 * into viewport text, cursor changes, vessel-model state and dialogs. The constructor registers
 * this object as the session's preset, state, measurement, slice, image, report and refresh
 * listener. Data loading goes through started, progress and completed callbacks, and completion
 * checks the loaded study, series and image count before it marks data as loaded and fires a
 * "LOAD" property change. The fields traceInProgress, progressStartTime and savedCursor carry
 * state from progress callbacks to the completion, failure and cancel callbacks. Received frames
 * are packed into a DICOM object and sent on as a capture event.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.integration.AbstractImageView;
import com.fenvonor.integration.CompletionListener;
import com.fenvonor.integration.EnabledListener;
import com.fenvonor.integration.ErrorListener;
import com.fenvonor.integration.FrameListener;
import com.fenvonor.integration.ProcessStep;
import com.fenvonor.integration.Refreshable;
import com.fenvonor.integration.SessionStateCallback;
import com.fenvonor.integration.ViewerParameterSink;
import com.fenvonor.integration.VesselAnalysisViewer;
import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.integration.Volume3dView;
import com.fenvonor.integration.vessel.ToolMode;
import com.fenvonor.integration.vessel.ViewerCommand;
import com.fenvonor.integration.ViewerApi.ViewMode;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.tools.swing.ProgressDialogModel;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.model.event.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.events.EventUtils;
import com.fenvonor.jiveX.viewer.model.events.ViewerActionEvent;
import com.fenvonor.jiveX.viewer.model.vessel.ApplicationMode;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselInteractionState;
import com.fenvonor.jiveX.viewer.model.vessel.VesselList;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.rendering.info.ViewportInformationModel;
import com.fenvonor.rendering.label.CenterLabel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Cursor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import pureweb.client.SessionState;
import pureweb.xml.XmlStateManager;

/**
 * One object serves as every listener kind the session offers, so each session callback lands in
 * one of the methods below and shares the fields declared here.
 */
public class VesselAnalysisHandler2 implements EnabledListener, CompletionListener, SessionStateCallback,
		ErrorListener, FrameListener, ViewerParameterSink, VesselViewPaths, VesselConstants, Refreshable {

	private static Logger viewerLogger = LoggerFactory.getInstance("jx.vb.vesselAnalysis.vesselViewerHandler");
	private static Logger seedpointLogger = LoggerFactory.getInstance("jx.vb.vesselAnalysis.seedpointProperties");
	protected Logger connectionLogger = LoggerFactory.getInstance("jx.vb.vesselAnalysis.connection");

	private VisusVesselAnalysisViewer session;
	protected ModelAccessor viewerContext = null;
	JFrame frame;
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private ResourceInterface resources;
	/**
	 * Zero means centerline timing has not started; onLoadStarted resets it, the first centerline
	 * progress update stores the start time, and later updates log the elapsed milliseconds from
	 * it.
	 */
	private long progressStartTime = 0;
	protected VesselAnalysisManager viewerModel;
	/**
	 * Set during centerline progress and cleared by load progress; while true, onLoadCompleted
	 * returns before validation, so a trace finishing is not treated as a new data load.
	 */
	private boolean traceInProgress;
	/**
	 * Cursor captured on the first progress update of a task; completion, failure, cancel and
	 * alert callbacks restore it and set it back to null so the next task captures afresh.
	 */
	private Cursor savedCursor = null;
	protected VesselModel analysisState;

	/**
	 * Replaced with a new handler on each successful load completion; cleared after resetting its
	 * timeout when the session is disabled.
	 */
	protected VesselTimeoutHandler activeTask;

	/**
	 * The context's main accessor chain must already hold the panel model with its vessel model,
	 * because analysisState is read here. The seven listener registrations are what route session
	 * events into this handler.
	 */
	public VesselAnalysisHandler2(final ModelAccessor viewerContext, final VisusVesselAnalysisViewer session) {
		super();
		this.viewerContext = viewerContext;
		viewerModel = VesselAnalysisManager.getInstance();
		analysisState = viewerContext.getMainAccessor().getViewerFunctions().getPanelModel().getVesselModel();
		this.session = session;

		this.resources = new BundleResource(
				"com.fenvonor.jiveX.viewer.components.function.vessel.resources.VesselApplicationResources");

		session.addPresetListener(this);
		session.addStateListener(this);
		session.addMeasurementListener(this);
		session.addSliceListener(this);
		session.addImageListener(this);
		session.addReportListener(this);
		session.addRefreshListener(this);
	}

	/**
	 * Listeners registered for "LOAD" get "STARTED", "PROGRESS" or "COMPLETED" as the new value;
	 * the old value is always null, so PropertyChangeSupport fires on every call, not only on
	 * change.
	 */
	public void addPropertyChangeListener(final String property, final PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(property, listener);
	}

	/**
	 * Resets the handler for a new load: shows the loading label, marks data as not loaded and
	 * refreshes the vessel state and every view before announcing STARTED.
	 */
	public void onLoadStarted() {
		if (viewerLogger.debugIsEnabled()) {
			viewerLogger.debug("onLoadStarted()");
		}

		session.applyLabelToViews(new CenterLabel(resources.getResourceString("MSG_LOAD_IMAGES"), false, true));

		analysisState.setDataLoaded(false);

		viewerModel.getVesselState().refresh();

		// Zeroing here makes the first centerline update after a reload start a new timing run
		// instead of logging time measured across loads.
		progressStartTime = 0;

		for (AbstractImageView view : session.getVessels()) {
			view.refresh();
		}

		// The parent frame is fetched once and kept; onLoadAlert uses it as the owner of its
		// dialog.
		if (frame == null) {
			/*
			 * get original main frame.
			 */
			frame = viewerContext.getMainAccessor().getImageWorkspace().getViewerBean().getParentFrame();
		}

		changeSupport.firePropertyChange("LOAD", null, "STARTED");
	}

	/**
	 * Clearing traceInProgress lets a later onLoadCompleted run its full validation path.
	 */
	public void onLoadProgress(final String title, final double percentProgress, final boolean cancellable) {
		if (viewerLogger.debugIsEnabled()) {
			viewerLogger.debug("onLoadProgress() " + title + " - " + percentProgress + " - " + cancellable);
		}

		traceInProgress = false;

		viewerContext
				.getMainAccessor()
				.getImageWorkspace()
				.onCursorChanged(CursorFactory.getWaitCursor());

		// A null title skips the viewport update, but the PROGRESS event still fires below.
		if (title != null) {
			for (AbstractImageView view : session.getVessels()) {
				ViewportInformationModel info = view.getRenderingMode().getModel();
				info.setTextColor(ViewportInformationModel.DEFAULT_TEXT_COLOR);
				// Only these two exact titles change the text. "Processing Data" writes the
				// loading message only when it is not already shown, so repeated progress ticks
				// don't reset the throbber and text each time.
				if (title.equals("Preparing data...")) {
					info.setInformationText(resources.getResourceString("MSG_PROCESS_IMAGES"));
					info.setShowThrobber(true);
				} else if (title.equals("Processing Data")) {
					if (!info.getInformationText().equals(resources.getResourceString("MSG_LOAD_IMAGES"))) {
						info.setInformationText(resources.getResourceString("MSG_LOAD_IMAGES"));
						info.setShowThrobber(true);
					}
				}
				view.refresh();
			}
		}

		changeSupport.firePropertyChange("LOAD", null, "PROGRESS");
	}

	/**
	 * Reached from the session, from setFlag on DATASELECT, and from refresh(), so it must
	 * tolerate being run more than once.
	 */
	public void onLoadCompleted() {
		if (viewerLogger.debugIsEnabled()) {
			viewerLogger.debug("onLoadCompleted()");
		}

		viewerContext
				.getMainAccessor()
				.getImageWorkspace()
				.onCursorChanged(CursorFactory.getDefaultCursor());

		XmlStateManager stateManager = session.getFramework().getState().getStateManager();
		// disable metadata display
		stateManager.setValue("/VesselFinderView/MetadataDisplay", 0);

		for (AbstractImageView view : session.getVessels()) {
			view.onLoaded();

			// 3D views stop rendering and get the default zoom limits and render quality 1 before
			// the info overlay is made visible on all views.
			if (view instanceof Volume3dView) {
				view.setRenderingEnabled(false);
				(view).setZoomLimits(Volume3dView.defaultZoomLimits);
				(view).setRenderQuality(1);
			}

			ViewportInformationModel info = view.getRenderingMode().getModel();
			info.setHidden(false);
			info.setAlwaysVisible(true);
			view.setAnnotationsVisible(false);
			view.refresh();
		}

		// The task name is read from the shared session state after the views are prepared, so the
		// view setup above happens even on the early-return paths.
		String taskName = stateManager.getValue("/Tasks/Task/Name");

		// nothing more to do after centerline tracing
		if (!"Identifying Vessel".equals(taskName) && !traceInProgress) {

			String activeStudyInstanceUID = stateManager.getValue("/SelectedVolume/StudyUID");
			String activeSeriesInstanceUID = stateManager.getValue("/SelectedVolume/SeriesUID");
			String activeDepth = stateManager.getValue("/SelectedVolume/Depth");

			// The session's anatomy name must equal the loaded study UID; on mismatch the user is
			// told, overlays are cleared, fullscreen close is scheduled and state saved, and data
			// stays marked as not loaded.
			if (!session.getAnatomyName().equals(activeStudyInstanceUID)) {
				viewerModel.showWrongStudyUid();
				session.clearPaneOverlays();
				viewerModel.getVesselController().scheduleFullscreenClose();
				try {
					session.saveState();
				} catch (IOException e) {
					connectionLogger.error(e, e);
				}
				connectionLogger.error("Wrong StudyInstanceUID! Expected StudyInstanceUID: "
						+ session.getAnatomyName());
				connectionLogger.error("StudyInstanceUID of loaded Data: " + activeStudyInstanceUID);
				return; // exit loading
			}

			// The same handling as the study check, applied to the session's seed name and the
			// loaded series UID.
			if (!session.getSeedName().equals(activeSeriesInstanceUID)) {
				viewerModel.showWrongSeriesUid();
				session.clearPaneOverlays();
				viewerModel.getVesselController().scheduleFullscreenClose();
				try {
					session.saveState();
				} catch (IOException e) {
					connectionLogger.error(e, e);
				}
				connectionLogger.error("Wrong SeriesInstanceUID! Expected SeriesInstanceUID: " + session.getSeedName());
				connectionLogger.error("SeriesInstanceUID of loaded Data: " + activeSeriesInstanceUID);
				return; // exit loading
			}

			// Depth must parse as an integer. For example, a selected index of 120 with Depth
			// "118" opens the wrong-count dialog and logs both numbers before asking the user.
			if (session.getSelectedIndex() != Integer.parseInt(activeDepth)) {
				int answer =
						viewerModel
								.showWrongImageCount(activeDepth, session.getSelectedIndex());

				connectionLogger.error("Load request included " + session.getSelectedIndex()
						+ " images, but only " + activeDepth + " were loaded!");
				// An answer of 0 continues with the mismatched data; any other answer shuts the
				// analysis down the same way as a UID mismatch.
				if (answer == 0) { // YES
					connectionLogger.error("User requested to continue vessel analysis anyway");
				} else { // NO
					session.clearPaneOverlays();
					viewerModel.getVesselController().scheduleFullscreenClose();
					try {
						session.saveState();
					} catch (IOException e) {
						connectionLogger.error(e, e);
					}
					connectionLogger.error("Vessel analysis terminated");
					return; // exit loading
				}
			}

		} else {
			return;
		}

		// disable command filtering for state changes
		stateManager.setValue("/ClientCommandFiltering", false);
		// interactive image quality after the image is loaded
		stateManager.setValue("/PureWeb/InteractiveQuality", 60);

		// Reached only when every check passed or the user chose to continue, so only then is data
		// marked as loaded and the finder tab selected.
		analysisState.setDataLoaded(true);
		analysisState.setSelectedVesselTab(ApplicationMode.FINDER);

		// Each completed load starts a fresh timeout handler after resetting the previous one's
		// timeout.
		resetActiveTask();
		changeSupport.firePropertyChange("LOAD", null, "COMPLETED");

		if (connectionLogger.debugIsEnabled()) {
			connectionLogger.debug("Loading image data complete");
		}

		ViewingSectionModel selectedSection =
				viewerContext
						.getWorkspaceModel()
						.getActiveDisplayModel();
		// With no active display model, the first section of the active image viewer takes focus;
		// either way viewport 0 is focused.
		if (selectedSection == null) {
			viewerContext
					.getWorkspaceModel()
					.getActiveImageViewer()
					.getSection(0).focusViewport(0);
		} else {
			viewerContext
					.getWorkspaceModel()
					.getActiveDisplayModel()
					.focusViewport(0);
		}

		// load and set bookmark if available already in this stage
		boolean bookmarkAvailable = viewerModel.getVesselController().loadBookmark(session);
		// A stored bookmark takes precedence; only without one is the crosshair placed on the
		// axial pane from the saved vessel point's three coordinates, and then only if that point
		// exists.
		if (!bookmarkAvailable) {
			// no bookmark: set crosshair using the stored vessel point
			double[] vesselPoint = analysisState.getVesselPoint();
			if (vesselPoint != null) {
				VesselAnalysisViewer viewer = (VesselAnalysisViewer) viewerModel.getActiveConnection();
				viewer.getVessel("/VesselFinderView/AxialPane").setCrosshair(vesselPoint[0], vesselPoint[1], vesselPoint[2]);
			}
		}
	}

	/**
	 * Acts only while the client is connected and the analysis is active; setting it inactive
	 * first means a repeated failure does not show the error dialog again.
	 */
	public void onLoadFailed(final String errorMsg) {
		if (viewerLogger.debugIsEnabled()) {
			viewerLogger.debug("onLoadFailed() " + errorMsg);
		}

		if (session.getFramework().getWebClient().isConnected() && analysisState.isActive()) {
			analysisState.setActive(false);
			viewerModel.showConnectionError(resources.getResourceString("csiImagesLoadFailed"));
			viewerModel.getVesselController().scheduleFullscreenClose();
			try {
				session.saveState();
			} catch (IOException e) {
				viewerLogger.error(e, e);
			}
		}

		// The default cursor is restored whether or not the error was reported.
		viewerContext
				.getMainAccessor()
				.getImageWorkspace()
				.onCursorChanged(CursorFactory.getDefaultCursor());
	}

	/**
	 * Shows a fixed message owned by the frame captured in onLoadStarted and schedules closing;
	 * the id and message are only logged.
	 */
	public void onLoadAlert(final String id, final String message) {
		if (viewerLogger.debugIsEnabled()) {
			viewerLogger.debug("onLoadAlert() title: " + id + " - message: " + message);
		}

		JOptionPane.showMessageDialog(frame, "Load failed");
		viewerModel.getVesselController().scheduleFullscreenClose();

		viewerContext
				.getMainAccessor()
				.getImageWorkspace()
				.onCursorChanged(CursorFactory.getDefaultCursor());

	}

	/**
	 * Copies the enabled flag into the vessel model. On disable it stops the timeout, dispatches a
	 * license release of type 128 and schedules closing the fullscreen view.
	 */
	@Override
	public void onEnabledChanged(final boolean enabled) {
		analysisState.setActive(enabled);
		if (!enabled) {

			if (connectionLogger.debugIsEnabled()) {
				connectionLogger.debug("Vessel analysis connection closed!");
			}

			if (activeTask != null) {
				activeTask.resetTimeout();
				activeTask = null;
			}

			final ViewerActionEvent event = createCommand(ViewerActionEvent.ViewerAction.RELEASEFLOATINGLICENSE);
			event.setFloatingLicenseType(128);
			EventRegistry.dispatch(event);

			/*
			 * close application when connection was closed.
			 */
			viewerModel.getVesselController().scheduleFullscreenClose();
		}
		// Print and export are enabled when the session is disabled and disabled while it is
		// enabled, but only when the workspace has a printer.
		if (viewerContext.getWorkspaceModel() != null) {
			if (viewerContext.getWorkspaceModel().getPrinter() != null) {
				viewerContext.getWorkspaceModel().getPrinter().refresh();
				final ViewerActionEvent printActionEvent = createCommand(ViewerActionEvent.ViewerAction.SETPRINTACTIONENABLED);
				printActionEvent.setEnable(!enabled);
				EventRegistry.dispatch(printActionEvent);
				final ViewerActionEvent exportActionEvent = createCommand(ViewerActionEvent.ViewerAction.SETEXPORTACTIONENABLED);
				exportActionEvent.setEnable(!enabled);
				EventRegistry.dispatch(exportActionEvent);
			}
		}
	}

	/**
	 * Every viewer action event in this class is built here.
	 */
	ViewerActionEvent createCommand(final ViewerActionEvent.ViewerAction action) {
		return new ViewerActionEvent(action);
	}

	/**
	 * Runs once the remote application state is ready: it queues the mouse-button switch with
	 * window/level on the left, selects the navigate tool, hides annotations, and sets the reduced
	 * view mode, a zoom equal to getMaxSeeds and an opacity of 0.5.
	 */
	@Override
	public void onCompleted() {
		if (viewerLogger.debugIsEnabled()) {
			viewerLogger.debug("onAppStateInitialized()");
		}
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("WindowLevelOnLeft", 1);
		session.getFramework().getWebClient().queueCommand(ViewerCommand.SwitchMouseButtons.name(), parameters);

		viewerContext
				.getMainAccessor()
				.getViewerFunctions()
				.getPanelModel()
				.getVesselModel()
				.setCurrentTool(ToolMode.Navigate.toString());

		for (AbstractImageView view : session.getVessels()) {
			view.setAnnotationsVisible(false);
		}

		// set reduced view mode
		session.setViewMode(ViewMode.Reduced);
		// set zoom level
		session.setZoom(session.getMaxSeeds());
		session.setOpacity(0.5);
	}

	/**
	 * Branches on the state's name. "Active" resets the panes only while the analysis runs,
	 * "Inactive" shows a timeout label, and "Terminated" clears the views, schedules the close and
	 * asks the user.
	 */
	@Override
	public void accept(final SessionState sessionState) {
		if (viewerLogger.debugIsEnabled()) {
			viewerLogger.debug("onSessionStateChanged() " + sessionState.toString());
		}

		if ("Active" == sessionState.name()) {
			if (analysisState.isRunning()) {
				session.resetPanes();
			}

		} else if ("Inactive" == sessionState.name()) {
			String message = resources.getResourceString("MSG_VESSEL_SERVER_TIMEOUT");
			session.applyLabelToViews(new CenterLabel(message));

		} else if ("Terminated" == sessionState.name()) {
			for (AbstractImageView view : session.getVessels()) {
				view.clear();
			}

			viewerModel.getVesselController().scheduleFullscreenClose();

			// display information to user
			int retval =
					VisusOptionPane.showOptionDialog(viewerModel.getViewerPanel().getMainAccessor().getImageWorkspace()
							.getViewerBean().getParentFrame(),
							resources.getResourceString("MSG_VESSEL_APPLICATION_TIMEOUT_CONFIRM"), "",
							0, 3, true);
			// A dialog result of 0 closes the vessel controller's session; any other result leaves
			// it open.
			if (retval == 0) {
				analysisState.getVesselController().getSession().close();
			}
		}
	}

	/**
	 * Errors are only logged; no state is changed and no dialog is shown.
	 */
	@Override
	public void onError(final Throwable error) {
		viewerLogger.error("onError() exception: " + error.toString());
	}

	/**
	 * Frames are used only when the bookmark manager has a bookmark object for this session. The
	 * frame bytes are stored in that object as an OB element under the bookmark tag and sent as a
	 * single-image capture.
	 */
	@Override
	public void onFrame(final int number, final byte[] frameData) {
		final VesselBookmarkManager factory = viewerModel.getVesselController();
		DicomObject obj = factory.getBookmarkObject(session);
		if (obj != null) {
			// The progress dialog opens with no delay or threshold and does not close itself, so
			// the capture's monitor controls its lifetime.
			ProgressDialogModel progressDialog = new ProgressDialogModel(viewerContext.getMainAccessor().getImageWorkspace(),
					"", "", "init", 0, 0, true);
			progressDialog.setMaximum(0);
			progressDialog.setOpenDelay(0);
			progressDialog.setOpenThreshold(0);
			progressDialog.setAutoClose(false);

			VesselAnalysisManager model = VesselAnalysisManager.getInstance();
			String source = viewerContext.getSeriesUid();
			// The connection name falls back to the manager's series UID when the context has none
			// defined.
			if (!StringTool.isDefined(source)) {
				source = model.seriesUid;
			}
			DicomObject element = factory.getBookmarkObject(session);
			element.insertDicomElement(new ValueRepOB(DicomTagNames.TAG_visusCSIBookmark, frameData));
			// If setting the SOP class UID is rejected, the capture still goes ahead with the
			// previous class UID.
			try {
				element.getSOPCommonModule().setSOPClassUID("1.2.276.0.50.1.39");
			} catch (InvalidDataException e) {
				// SOP class UID stays unchanged
			}
			DicomImage image = new DicomImage();
			image.dicomObject = element;

			String remoteServer =
					viewerContext
							.getWorkspaceModel()
							.getActiveElement()
							.getDicomInformation()
							.remoteLocation;
			// A remote location is copied to the image only when the active element defines one;
			// otherwise the image carries none.
			if (StringTool.isDefined(remoteServer)) {
				image.remoteLocation = remoteServer;
				viewerLogger.debug("upload message to server " + remoteServer);
			}
			final CaptureEvent cEvent = new CaptureEvent(CaptureEvent.CaptureEventType.DICOMOBJECT);
			cEvent.sendImmediately();
			cEvent.setDicomInformation(image); // single image only!
			cEvent.setConnectionName(source);
			cEvent.setProgressMonitor(progressDialog);
			cEvent.setGenerateSeriesNumber(true);
			EventUtils.sendEventBoolean(cEvent, false);

		}
	}

	/**
	 * Both helpers return the main accessor's image workspace, so setNumeric's cast to
	 * WorkspaceView holds whichever branch is taken.
	 */
	CursorChangeListener getProgressTarget() {
		ModelAccessor viewerContext = viewerModel.getViewerPanel();
		if (viewerContext.isReadyForDisplay()) {
			return getFrameTarget(viewerContext);
		} else {
			return getWorkspaceTarget(viewerContext);
		}
	}

	WorkspaceView getWorkspaceTarget(final ModelAccessor context) {
		return context.getMainAccessor().getImageWorkspace();
	}

	CursorChangeListener getFrameTarget(final ModelAccessor context) {
		return context
				.getMainAccessor()
				.getImageWorkspace();
	}

	/**
	 * Resets the old handler's timeout before replacing it, so at most one handler held by this
	 * object has an active timeout.
	 */
	public void resetActiveTask() {
		if (activeTask != null) {
			activeTask.resetTimeout();
		}
		activeTask = new VesselTimeoutHandler();
	}

	/**
	 * Task-start callback. DATALOAD begins a load; DATASELECT switches the info text to the
	 * processing message only for the "Preparing data..." message.
	 */
	@Override
	public void setString(ProcessStep step, final String title,
			final String message) {
		if (viewerLogger.debugIsEnabled()) {
			viewerLogger.debug("onTaskStarted()  title: " + title + " - message: " + message);
		}
		switch (step) {
			case DATALOAD:
				onLoadStarted();
				break;

			case DATASELECT:
				for(AbstractImageView view : session.getVessels()){
					final ViewportInformationModel info = view.getRenderingMode().getModel();
					info.setTextColor(ViewportInformationModel.DEFAULT_TEXT_COLOR);
					if (message.equals("Preparing data...")) {
						info.setInformationText(resources.getResourceString("MSG_PROCESS_IMAGES"));
					}
					view.refresh();
				}
				break;

			default: // unknown or new id
				break;
		}
	}

	/**
	 * Task-progress callback. The current cursor is saved only if none is held, so the cursor from
	 * before the task, not the wait cursor, is what later gets restored.
	 */
	@Override
	public void setNumeric(ProcessStep step, String id, String message, double percentProgress,
		boolean isCancellable) {
		if (viewerLogger.debugIsEnabled()) {
			viewerLogger.debug("onTaskProgress() title: " + id + " - message: " + message
					+ (percentProgress > 0 ? " - percentProgress: " + percentProgress : ""));
		}
		CursorChangeListener workspaceListener = getProgressTarget();
		if (savedCursor == null) {
			savedCursor = ((WorkspaceView) workspaceListener).getCurrentCursor();
		}
		List<AbstractImageView> views = session.getVessels();
		// Reset on each call so the timing below is handled once per update, even though the loop
		// visits every view.
		boolean oneTime = false;
		switch (step) {

			// Load progress also sets the wait cursor on the progress target, alongside the image
			// workspace cursor set in onLoadProgress.
			case DATALOAD: // Load Data

				onLoadProgress(message, percentProgress, isCancellable);
				workspaceListener.onCursorChanged(CursorFactory.getWaitCursor());
				break;

			// The message must contain "traced"; the status shown is the text before it, e.g.
			// "Vessel 2 traced 40%" gives "Vessel 2 ".
			case CENTERLINE_EXTEND: // Extend Vessel

				for(AbstractImageView view : views) {
					final ViewportInformationModel info = view.getRenderingMode().getModel();
					info.setTextColor(ViewportInformationModel.DEFAULT_TEXT_COLOR);
					info.setInformationText(resources.getResourceString("MSG_PROCESS_VESSEL"));
					info.setPosition("POSITION_BOTTOM");
					info.setHidden(true);
					traceInProgress = true;
					String statusText = message.substring(0, message.indexOf("traced"));
					if (seedpointLogger.infoIsEnabled() && !oneTime) { // timing is logged once per update
						// The first update only records the start time. An update 350 ms later
						// appends " [350 ms]" to the status and logs it, but only when seedpoint
						// info logging is on.
						if (progressStartTime == 0) {
							progressStartTime = System.currentTimeMillis();
						} else {
							long delta = (System.currentTimeMillis() - progressStartTime);
							statusText += " [" + delta + " ms]";
							seedpointLogger.info(statusText);
						}
						oneTime = true;
					}
					info.setStatusText(statusText);
					view.refresh();
				}
				break;

			// Same handling as the extend step, for vessel identification.
			case CENTERLINE_IDENTIFY: // Identify Vessel

				for(AbstractImageView view : views) {
					final ViewportInformationModel info = view.getRenderingMode().getModel();
					info.setTextColor(ViewportInformationModel.DEFAULT_TEXT_COLOR);
					info.setInformationText(resources.getResourceString("MSG_PROCESS_VESSEL"));
					info.setPosition("POSITION_BOTTOM");
					info.setHidden(true);
					traceInProgress = true;
					String statusText = message.substring(0, message.indexOf("traced"));
					if (seedpointLogger.infoIsEnabled() && !oneTime) { // timing is logged once per update
						if (progressStartTime == 0) {
							progressStartTime = System.currentTimeMillis();
						} else {
							long delta = (System.currentTimeMillis() - progressStartTime);
							statusText += " [" + delta + " ms]";
							seedpointLogger.info(statusText);
						}
						oneTime = true;
					}
					info.setStatusText(statusText);
					view.refresh();
				}
				break;

			default: // unknown or new id
				break;
		}

	}

	/**
	 * Task-completion callback. A finished DATALOAD shows the processing text through
	 * onLoadProgress at 100%, and a finished DATASELECT runs the full load completion.
	 */
	@Override
	public void setFlag(ProcessStep step, final String id, final String messageData) {
		if (viewerLogger.debugIsEnabled()) {
			viewerLogger.debug("onTaskCompleted() title: " + id + " - message: " + messageData);
		}
		CursorChangeListener workspaceListener = getProgressTarget();
		switch (step) {
			case DATALOAD: // Load Data

				onLoadProgress("Preparing data...", 100, false);
				break;

			case DATASELECT: // Data Selection

				onLoadCompleted();
				break;

			case CENTERLINE_EXTEND: // Extend Vessel

				/*
				 * show instruction to select seed point of selected vessel
				 */
				String sEst = resources.getResourceString("MSG_VESSEL_SEGM_SELECT_EXT_SEED");
				String vesselName = analysisState.getVesselHolder().getSelectedName();
				// With a selected vessel name, each "{$vesselname}" in the instruction becomes
				// that name and the tool enters ExtendInit; without a name the label and tool
				// state are left as they were.
				if (StringTool.isDefined(vesselName)) {
					sEst = StringTool.replaceAllString(sEst, "{$vesselname}", vesselName);
					session.showVesselFinderLabel(sEst);
					analysisState.setCurrentToolState(VesselInteractionState.ExtendInit);
				}
				// Marking a refresh pending before refreshing the vessel state makes it pick up
				// the new tool state; the saved cursor is then restored and cleared.
				analysisState.setRefreshPending(true);
				viewerModel.getVesselState().refresh();
				workspaceListener.onCursorChanged(savedCursor);
				savedCursor = null;
				break;

			case CENTERLINE_IDENTIFY: // Identify Vessel

				// A failed reconnect is logged and does not stop the tool from returning to
				// IdentifyInit.
				try {
					analysisState.getVesselController().getSession().reconnect();
				} catch (Exception e) {
					connectionLogger.error("reconnect failed", e);
				}

				analysisState.setCurrentToolState(VesselInteractionState.IdentifyInit);
				analysisState.setRefreshPending(true);
				viewerModel.getVesselState().refresh();
				workspaceListener.onCursorChanged(savedCursor);
				savedCursor = null;
				break;

			default: // unknown or new id
				break;
		}
	}

	/**
	 * Task-failure callback. The saved cursor is restored first for every step, then the step
	 * decides the tool state and the failure message.
	 */
	@Override
	public void setChoice(ProcessStep step, final String id, final String messageData) {
		if (viewerLogger.debugIsEnabled()) {
			viewerLogger.debug("onTaskFailed() title: " + id + " - message: " + messageData);
		}
		getProgressTarget().onCursorChanged(savedCursor);
		savedCursor = null;

		String sEss = resources.getResourceString("MSG_VESSEL_SEGM_SELECT_FIRST_SEED");
		String vesselName = analysisState.getVesselHolder().getSelectedName();
		String message2 = resources.getResourceString("MSG_VESSEL_SEGM_FAILED");

		switch (step) {

			case DATALOAD: // Load Data
				onLoadFailed(messageData);
				break;

			case CENTERLINE_EXTEND: // Extend Vessel

				// The first-seed instruction is shown only when a vessel is selected; the tool
				// state and failure message are set either way.
				if (StringTool.isDefined(vesselName)) {
					sEss = StringTool.replaceAllString(sEss, "{$vesselname}", vesselName);
					session.showVesselFinderLabel(sEss);
				}
				analysisState.setCurrentToolState(VesselInteractionState.ExtendInit);
				session.showVesselFinderPreset(message2);
				viewerModel.getVesselState().refresh();
				break;

			case CENTERLINE_IDENTIFY: // Identify Vessel

				if (StringTool.isDefined(vesselName)) {
					sEss = StringTool.replaceAllString(sEss, "{$vesselname}", vesselName);
					session.showVesselFinderLabel(sEss);
				}
				analysisState.setCurrentToolState(VesselInteractionState.IdentifyInit);
				session.showVesselFinderPreset(message2);
				viewerModel.getVesselState().refresh();
				break;

			default: // unknown or new id
				break;
		}
	}

	/**
	 * Task-cancel callback. The interaction state steps back one stage, for example
	 * IdentifySecondPointSet becomes IdentifyFirstPointSet and IdentifyInit or ExtendInit becomes
	 * None; any other state is left unchanged and produces no cancel message.
	 */
	@Override
	public void setColor(ProcessStep step, final String id, final String messageData) {
		if (viewerLogger.debugIsEnabled()) {
			viewerLogger.debug("onTaskCancelled() title: " + id + " - message: " + messageData);
		}

		VesselInteractionState state = analysisState.getCurrentToolState();

		boolean notifyUser = false;

		String sEns = resources.getResourceString("MSG_VESSEL_SEGM_SELECT_FIRST_SEED");
		switch (state) {
			case IdentifyInit:
				notifyUser = true;
				analysisState.setCurrentToolState(VesselInteractionState.None);
				break;
			case IdentifyFirstPointSet:
				notifyUser = true;
				analysisState.setCurrentToolState(VesselInteractionState.IdentifyInit);
				break;
			case IdentifySecondPointSet:
				notifyUser = true;
				analysisState.setCurrentToolState(VesselInteractionState.IdentifyFirstPointSet);
				break;
			case ExtendInit:
				notifyUser = true;
				analysisState.setCurrentToolState(VesselInteractionState.None);
				break;
			case ExtendPointSet:
				notifyUser = true;
				analysisState.setCurrentToolState(VesselInteractionState.ExtendInit);
				// Cancelling an extend point uses the extension-seed instruction instead of the
				// first-seed one.
				sEns = resources.getResourceString("MSG_VESSEL_SEGM_SELECT_EXT_SEED");
				break;
			default:
				break;
		}

		analysisState.setRefreshPending(true);
		VesselList model = analysisState.getVesselHolder();
		// With no selection, the last row is selected, e.g. 5 rows select index 4; an empty list
		// stays unselected.
		if (!model.hasSelection()) {
			// without a selection, select the last vessel
			if (model.getRowCount() > 0) {
				int last = model.getRowCount() - 1;
				model.getSelectionModel().setSelectionInterval(last, last);
			}
		}

		String vesselName = model.getSelectedName();

		CursorChangeListener workspaceListener = getProgressTarget();
		// A selected name shows the instruction and restores the saved cursor; otherwise the
		// overlays are cleared and the default cursor is set, and the saved cursor is dropped in
		// both cases.
		if (StringTool.isDefined(vesselName)) {
			sEns = StringTool.replaceAllString(sEns, "{$vesselname}", vesselName);
			session.showVesselFinderLabel(sEns);
			workspaceListener.onCursorChanged(savedCursor);
			savedCursor = null;
		} else {
			session.clearPaneOverlays();
			workspaceListener.onCursorChanged(CursorFactory.getDefaultCursor());
			savedCursor = null;
		}
		if (notifyUser) {
			String message2 = resources.getResourceString("MSG_VESSEL_SEGM_CANCELLED");
			session.showVesselFinderPreset(message2);
		}
	}

	/**
	 * Alert callback. Only the "DataLoad" id opens the load-failed dialog, but every alert resets
	 * the tool state to None and restores the saved cursor.
	 */
	@Override
	public void setPresetValue(final String id, final String messageData) {
		if (viewerLogger.debugIsEnabled()) {
			viewerLogger.debug("onTaskAlert() id:  title: " + id + " - message: " + messageData);
		}

		if ("DataLoad".equals(id)) {
			onLoadAlert(id, messageData);
		}
		analysisState.setCurrentToolState(VesselInteractionState.None);
		getProgressTarget().onCursorChanged(savedCursor);
		savedCursor = null;
	}

	/**
	 * Refreshing runs the whole load-completion path again, including the UID and image-count
	 * checks and the "LOAD" COMPLETED event.
	 */
	@Override
	public void refresh() {
		onLoadCompleted();
	}


}
