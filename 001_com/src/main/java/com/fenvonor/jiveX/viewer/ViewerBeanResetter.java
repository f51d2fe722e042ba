/*
 * Clears the viewer's loaded studies, caches, selections and dialogs. resetViewerBean runs the
 * high-priority pass, which wraps each step in its own try and gathers every failure as a
 * suppressed exception on one ViewerBeanResetException thrown at the end. If that pass fails it is
 * retried once without the volatile capture, and a second failure propagates before the
 * low-priority pass runs. The low-priority pass runs its steps in one try, so the first failure
 * skips the rest; that failure is logged and dropped. All methods lock this object, and the three
 * references are fixed at construction.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.curvedmpr.CurveState;
import com.fenvonor.dicomTk.memory.MemoryHandlerRegistry;
import com.fenvonor.dicomTk.memory.MemoryManagerFactory;
import com.fenvonor.dicomTk.imaging.render.VisibleImageState;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationTool;
import com.fenvonor.jiveX.viewer.components.annotation.ViewEvent;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.overlays.OverlayStateCache;
import com.fenvonor.jiveX.viewer.components.statusline.StatusLineModel;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabCache;
import com.fenvonor.jiveX.viewer.dnd.ViewingSectionLoadWorker;
import com.fenvonor.jiveX.viewer.errorhandling.DataLoadVerifier;
import com.fenvonor.jiveX.viewer.errorhandling.ErrorDialogHandler;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.event.ClientCommandEvent;
import com.fenvonor.jiveX.viewer.model.event.RequestSender;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;

import java.util.List;
import java.util.Objects;

/**
 * Internal helper that carries out the two-stage (high/low priority) reset of the
 * {@link ViewerBean}.
 */
class ViewerBeanResetter {

    /**
     * Messages of the exceptions built by the two passes; the high-priority one carries the step
     * failures as suppressed exceptions.
     */
    private static final String HIGH_PRIORITY_FAILURE_MESSAGE = "High-Priority ViewerBean Reset failed";
    private static final String LOW_PRIORITY_FAILURE_MESSAGE = "Low-Priority ViewerBean Reset failed";

    private ViewerBean viewerBean = null;
    private MainAccessor mainAccessor = null;
    private ModelAccessor modelAccessor = null;

    public ViewerBeanResetter(ViewerBean viewerBean) {
        // Each reference is checked with requireNonNull, so a bean without a main accessor or
        // viewer context fails here with NullPointerException rather than midway through a reset.
        this.viewerBean = Objects.requireNonNull(viewerBean, "ViewerBean reference for ViewerBeanResetter is null");
        this.mainAccessor = Objects.requireNonNull(viewerBean.mainAccessor, "MainAccessor reference for ViewerBeanResetter is null");
        this.modelAccessor = Objects.requireNonNull(viewerBean.mainAccessor.getViewerContext(),
                "ModelAccessor reference for ViewerBeanResetter is null");
    }

    /**
     * full=true additionally lets a volatile capture be created, clears the verifier's loaded data
     * and refreshes the input handler; full=false skips only those three.
     */
    public synchronized void resetViewerBean(boolean full) throws ViewerBeanResetException {
        try {
            resetHighPriority(full, false);
        } catch (ViewerBeanResetException e) {
            ViewerBean.LOGGER.warn("High-priority VB Reset failed on 1st attempt", e);
            // The retry skips recreateVolatileCapture so a capture is not created twice; if it
            // throws again the exception leaves this method and the low-priority pass never runs,
            // and the success warning below is logged only when it does not throw.
            resetHighPriority(full, true);
            ViewerBean.LOGGER.warn("High-priority VB Reset succeeded on 2nd attempt");
        }

        try {
            resetLowPriority(full);
        } catch (ViewerBeanResetException e) {
            // Low-priority failures are logged and swallowed; that pass is not retried.
            ViewerBean.LOGGER.warn("Low-priority VB Reset failed on 1st attempt", e);
        }
    }

    private synchronized void resetHighPriority(boolean full, boolean skipVolatileCapture) throws ViewerBeanResetException {
        // Throwable is caught per step, so even an Error in one step does not stop the later ones;
        // all failures are attached here.
        ViewerBeanResetException ex = new ViewerBeanResetException(HIGH_PRIORITY_FAILURE_MESSAGE);

        try {
            abortInsertImageRunners();
        } catch (Throwable t) {
            ex.addSuppressed(t);
        }

        try {
            resetRenderState();
        } catch (Throwable t) {
            ex.addSuppressed(t);
        }

        if (!skipVolatileCapture) {
            try {
                recreateVolatileCapture(full);
            } catch (Throwable t) {
                ex.addSuppressed(t);
            }
        }
        try {
            resetMainModel();
        } catch (Throwable t) {
            ex.addSuppressed(t);
        }

        try {
            clearImageWorkspace();
        } catch (Throwable t) {
            ex.addSuppressed(t);
        }

        try {
            clearFrameCache();
        } catch (Throwable t) {
            ex.addSuppressed(t);
        }

        try {
            clearImageWorkspaceState();
        } catch (Throwable t) {
            ex.addSuppressed(t);
        }

        // Thrown only when at least one step failed; otherwise the prepared exception is
        // discarded.
        if (ex.getSuppressed().length > 0) {
            throw ex;
        }
    }

    private synchronized void resetLowPriority(boolean full) throws ViewerBeanResetException {
        // Unlike the high-priority pass, one try covers every step: a throw in, say,
        // resetModelViews leaves the presentation, playback, annotation and static cache resets
        // undone.
        try {
            sendResetNotifications();

            resetDragAndDrop();

            resetErrorHandling(full);
            resetErrorState();

            // The decoding error counter and the request ID list start again from empty.
            viewerBean.setCountImageDecodingErrors(0);

            viewerBean.getRequestIDList().clear();

            resetModelViews();

            resetPresentationState();

            resetPlayback(full);

            resetModelAccessorSettings();

            resetModelAndComponents();

            resetAnnotations();

            resetImageViewerModel();

            resetStaticCaches();

        } catch (Throwable e) {
            throw new ViewerBeanResetException(LOW_PRIORITY_FAILURE_MESSAGE, e);
        }
    }

    private synchronized void resetDragAndDrop() {
        ViewingSectionLoadWorker.cancelAll();
    }

    private synchronized void abortInsertImageRunners() {
        // Set before the runners are cancelled, and never cleared in this class.
        viewerBean.isResetting = true;
        List<ViewerBean.InsertImageRunner> insertImageRunnerList = viewerBean.getInsertImageRunnerList();
        // Each runner is cancelled first, then the list is emptied.
        for (int i = 0; i < insertImageRunnerList.size(); i++) {
            insertImageRunnerList.get(i).cancel();
        }
        insertImageRunnerList.clear();
    }

    private synchronized void recreateVolatileCapture(boolean full) {
        StatusLineModel statusLine = viewerBean.getImageViewerModel().getStatusLineModel();
        // Loading means images are expected and not all have arrived: expected 10 with 4 present
        // gives true, while expected 0 gives false whatever the count.
        boolean loading = (statusLine.getExpectedImages() > 0 && statusLine.getNumberOfImages() < statusLine.getExpectedImages());

        // A capture is made only on a full reset of an ExtendedViewerBean that is not loading,
        // when captures are kept and a volatile key exists; a failed creation is only logged, and
        // the selected UID is cleared either way.
        if (full && viewerBean instanceof ExtendedViewerBean) {
            ExtendedViewerBean extBean = (ExtendedViewerBean) viewerBean;
            if (!loading && CaptureManager.getInstance().isKeepCaptures()) {
                if (extBean.getVolatileCaptureKey() != null) {
                    try {
                        extBean.createCapture();
                    } catch (Exception e) {
                        ViewerBean.CAPTLOGGER.warn("Creation of a volatile capture failed! " + e, e);
                    }
                    CaptureManager.getInstance().clearSelectedUID();
                }
            }
        }
        // cleared in any case
        CaptureManager.getInstance().getPreservedStudyIDs().clear();
    }

    private synchronized void resetMainModel() {
        mainAccessor.getImageList().refresh();
    }

    private synchronized void clearImageWorkspace() {
        // the structured reports go with their studies (a report shown again is read anew), their findings taken off
        // while the images are still there
        mainAccessor.getImageList().getSrViewerList().clear();
        // the fusion models go with the series they were made of
        mainAccessor.getImageList().getFusionRegistry().clear();
        mainAccessor.getImageList().getFlavorCache().removeAllStudies();
        // the thumbnail selection goes with the removed images, before the cleared viewports report them
        modelAccessor.getWorkspaceModel().getThumbnailTreeController().clearSelectedItems();
        // the trees hear that the studies went before the workspace reset scrolls them back over the rows they held
        EventRegistry.dispatch(new ImageListEvent(ImageListEvent.ImageListEventType.REMOVE_ALL));
    }

    private synchronized void clearFrameCache() {
        viewerBean.getFrameCacheInterface().reset();
    }

    private synchronized void resetErrorHandling(boolean full) {
        if (full) {
            DataLoadVerifier.getInstance().clearLoadedData();
        }
        DataLoadVerifier.getInstance().reset();
    }

    private synchronized void resetErrorState() {
        ErrorDialogHandler.getInstance().clearErrors(); //clear error dialog handling
        ErrorDialogHandler.getInstance().hideDialog();
        ErrorDialogHandler.getInstance().setHangDetected(false);
    }

    private synchronized void clearImageWorkspaceState() {
        viewerBean.imageWorkspace.resetWorkspace();
        // Cleared again after resetWorkspace so the cache is empty once the refresh has run.
        mainAccessor.getImageList().getFlavorCache().removeAllStudies();
        viewerBean.imageWorkspace.relayoutImages();
        // The cast picks the Double overload of setZoomFactor for the null argument.
        viewerBean.imageWorkspace.getWorkspaceModel().setZoomFactor((Double) null);
    }

    private synchronized void sendResetNotifications() {
        // VB_RESET goes out before any client command or abort event.
        EventRegistry.dispatch(new ViewerBeanEvent(ViewerBeanEvent.EventType.VB_RESET));

        ClientCommandEvent cce = new ClientCommandEvent(ClientCommandEvent.ClientCommandType.CLEARCHANGECACHE);
        // Marked for immediate sending before it is fired with false; CLOSEDIALOGS and
        // SUSPENDG2DICTATION then go out by type alone.
        cce.sendImmediately();
        RequestSender.fireBooleanEvent(cce, false);
        RequestSender.send(ClientCommandEvent.ClientCommandType.CLOSEDIALOGS);
        RequestSender.send(ClientCommandEvent.ClientCommandType.SUSPENDG2DICTATION);

        if (modelAccessor.isSeriesLoaded()) {
            EventRegistry.dispatch(new ViewerBeanEvent(ViewerBeanEvent.EventType.CLOSE_FULLSCREEN));
        }

        // Two different ImageListEvent classes: the imported model one carries ABORT, and the
        // fully qualified thumbnail-tree one carries CLEAR_ALL.
        EventRegistry.dispatch(new ImageListEvent(ImageListEvent.ImageListEventType.ABORT));
        EventRegistry.dispatch(new com.fenvonor.jiveX.viewer.components.tree.thumbnail.ImageListEvent(
                com.fenvonor.jiveX.viewer.components.tree.thumbnail.ImageListEvent.ImageListType.CLEAR_ALL));
    }

    private synchronized void resetModelViews() {
        mainAccessor.getViewerFunctions().getTimelineController().getLayout().reset();
        mainAccessor.getViewerFunctions().getPanelModel().getCineContext().stop();
        mainAccessor.getViewerFunctions().getTimelineController().getSliderModel().reset();
    }

    private synchronized void resetPresentationState() {
        mainAccessor.getViewerFunctions().getTimelineController().getScrollController().reset();
    }

    private synchronized void resetRenderState() {
        // The scroll controller is only unlocked here in the high-priority pass; its reset comes
        // later, in resetPresentationState of the low-priority pass.
        mainAccessor.getViewerFunctions().getTimelineController().getScrollController().unlock();
        mainAccessor.getViewport().getSelection().clearSelection();
        // The null argument is passed as a ViewEvent.
        mainAccessor.getViewport().handleEvent((ViewEvent) null);
    }

    private synchronized void resetPlayback(boolean full) {
        if (full) {
            // Only a full reset refreshes the input handler; a partial one leaves it as it is.
            modelAccessor.getInputHandler().refresh();
        }
    }

    private synchronized void resetModelAccessorSettings() {
        modelAccessor.getWorkspaceLayout().reset();
    }

    private synchronized void resetModelAndComponents() {
        modelAccessor.clearCache();
        AnnotationTool.setActionEnabled(false);
    }

    private synchronized void resetAnnotations() {
        //reset selected hanging protocol
        mainAccessor.getHangingProtocol().setPrimaryProtocol(null);
        mainAccessor.getHangingProtocol().clearHistory();
    }

    private synchronized void resetImageViewerModel() {
        // Unlocks the image viewer model and clears the registration overlay; the thumbnail
        // selection is cleared a second time here, after the high-priority clear in
        // clearImageWorkspace.
        viewerBean.getImageViewerModel().setLocked(false);
        viewerBean.getImageViewerModel().getViewer().getViewerFunctions().getPanelModel().getRegistrationController().getOverlay().clear();
        modelAccessor.getWorkspaceModel().getThumbnailTreeController().clearSelectedItems();
        // Focus goes to the first viewport of the first section once the model is unlocked.
        resetFirstImageComponent();
    }

    /**
     * Runs last of the low-priority steps, so any earlier failure in that pass leaves these
     * process-wide caches as they were.
     */
    private synchronized void resetStaticCaches() {
        TimeSeriesManager.getInstance().clearAll();
        MemoryHandlerRegistry.getInstance().reset();
        MemoryManagerFactory.getMemoryManager().reset();
        CurveState.reset();
        // the slab volumes of the series shown before
        TomoSlabCache.getInstance().clear();
        ContextMenuController.getInstance().reset();
        OverlayStateCache.getInstance().reset();
        // Both static lock collections of VisibleImageState are emptied.
        VisibleImageState.firstLock.clear();
        VisibleImageState.secondLock.clear();
    }

    private synchronized void resetFirstImageComponent() {
        com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel viewingSectionModel = viewerBean
                .getImageViewerModel().getSection(0);
        // A missing section 0 or a missing viewport 0 leaves focus unchanged without error.
        if (viewingSectionModel != null) {
            com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel viewportModel = viewingSectionModel.getViewportModel(
                    0);
            if (viewportModel != null) {
                viewportModel.gainFocus();
            }
        }
    }

}
