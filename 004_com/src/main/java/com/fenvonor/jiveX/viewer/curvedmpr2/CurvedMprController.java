/*
 * Starts curved MPR in a viewing section by choosing a reference viewport, setting up an MprView,
 * reducing the section to one scroll-free viewport without overlays, and launching a background
 * InitThread. That thread waits on the MprView monitor until it reports loaded. It then reads the
 * curved series from the image collection cache under the SharedInstance lock, using a flavor
 * chosen by the curve mode, and hands a copy plus a CurvedMprView to the Swing event thread. Each
 * InitThread observes the controller, so notifyChanged flags any running initialization as
 * cancelled. The remaining public methods swap mouse handlers between curve editing and the
 * context menu and reset cutlines and cached series.
 */
package com.fenvonor.jiveX.viewer.curvedmpr2;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationController;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.ViewerMouseTool;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.jiveX.viewer.curvedmpr.CutlineActionManager;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMPRLineGraphicObject;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprStateChecker;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CrossSectionProvider;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.curvedmpr.series.StraightenedProvider;
import com.fenvonor.jiveX.viewer.curvedmpr.series.StretchedProvider;
import com.fenvonor.jiveX.viewer.curvedmpr3.CurvedMprView;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageCollectionCache;
import com.fenvonor.jiveX.viewer.mpr.view.MprView;
import com.fenvonor.jiveX.viewer.mpr.view.MprView.CurveMode;
import com.fenvonor.jiveX.viewer.mpr.view.SharedInstance;
import com.fenvonor.jiveX.viewer.events.FunctionPanelEvent;
import com.fenvonor.jiveX.viewer.ui.events.functionpanel.FunctionPanelNotifier;
import com.fenvonor.jiveX.viewer.viewingsection.ViewingSectionEvent;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

/**
 * Is responsible for activation and deactivation of curved MPR and
 * provides functions for user interaction with MPR (e.g. notifyChanged).
 * 
 */
public class CurvedMprController extends Observable {
    /**
     * Used by InitThread to log interrupted waits and empty curved collections.
     */
    static final Logger logger = LoggerFactory.getInstance("jx.vb.curvedMPR");

    private ModelAccessor viewer;
    /**
     * The MprView of the latest start; it is replaced on every start and also serves as the
     * monitor InitThread waits on.
     */
    private MprView curvedTool;

    /**
     * The providers are registered each time a controller is constructed.
     */
    public CurvedMprController(ModelAccessor mainFrame) {
        setViewer(mainFrame);
        addCollectionListeners(mainFrame);
    }

    /**
     * Registers the three providers with the cache that InitThread later queries by series
     * instance UID and flavor.
     */
    protected void addCollectionListeners(ModelAccessor mainFrame) {
        ImageCollectionCache cache = mainFrame.getMainAccessor()
                .getImageList().getImageCollectionCache();
        cache.registerProducer(new StretchedProvider());
        cache.registerProducer(new StraightenedProvider());
        cache.registerProducer(new CrossSectionProvider());
    }

    /**
     * A null tool makes setCurvedTool build a new MprView from the reference viewport's image; no
     * callback runs afterwards.
     */
    public void startCurvedMpr(CurveMode curveID, ViewingSectionModel view) {
        startCurvedMprTool(curveID, (MprView)null, view, null);
    }

    public void startCurvedMprWithCallback(CurveMode curveID,
            ViewingSectionModel viewer, Runnable runnable) {
        startCurvedMprTool(curveID, null, viewer, runnable);
    }

    /**
     * A locked reference viewport aborts before any state changes. Otherwise the steps run in
     * order: tool, layout, worker thread, and finally finishing a curve being drawn. The worker is
     * already started when stopPlayback runs.
     */
    public void startCurvedMprTool(CurveMode curveID, final MprView tool,
            ViewingSectionModel viewer, Runnable runnable) {

        final ImageViewportModel referenceTool = findReferenceTool(viewer);
        if (referenceTool.isLocked()) {
            return;
        }
        FunctionPanelNotifier.fire(FunctionPanelEvent.FunctionPanelEventType.STOP_MAGNIFYING_GLASS);

        // Must run before initCurvedThread, because the worker synchronizes on curvedTool and
        // reads its mode and series.
        setCurvedTool(curveID, tool, viewer, referenceTool);
        
        configureTool(viewer);

        initCurvedThread(viewer, runnable);

        stopPlayback();
    }

    protected void setCurvedTool(CurveMode curveID, MprView tool,
            ViewingSectionModel viewer, ImageViewportModel referenceTool) {
        if (tool != null) {
            this.curvedTool = tool;
        } else {
            this.curvedTool = createTool(viewer, referenceTool);
        }
        // The curve mode is dispatched to the tool whether it was supplied or freshly created.
        this.curvedTool.dispatch(curveID);
    }

    protected void stopPlayback() {
        AnnotationController control = getToolPanel();
        // Only a CurvedMPREditorHandler that is currently drawing is finished; any other handler
        // is left untouched.
        if (control.getCurrentHandler() instanceof CurvedMPREditorHandler) {
            final CurvedMPREditorHandler editor = (CurvedMPREditorHandler) control
                    .getCurrentHandler();
            if (editor.isDrawing()) {
                editor.finishEditing();
            }
        }
    }

    /**
     * Fallback chain, for example: with no active display model and no focused viewport, the
     * result is viewport 0 of the given section.
     */
    protected ImageViewportModel findReferenceTool(ViewingSectionModel viewer) {
        ViewingSectionModel tool = getSelectedTool();
        if (tool == null) {
            tool = viewer;
        }
        ImageViewportModel referenceTool = tool.getFocusedViewportModel();
        if (referenceTool == null) {
            referenceTool = viewer.getViewportModel(0);
        }
        return referenceTool;
    }

    protected void initCurvedThread(ViewingSectionModel viewer, Runnable callback) {
        // Viewport 0 is the target, matching the 1x1 matrix set by configureTool.
        ImageViewportModel tool = viewer.getViewportModel(0);
        InitThread initThread = new InitThread(tool, callback);
        // Registered before start, so a notifyChanged at any later point can cancel this thread.
        addObserver(initThread);
        initThread.start();
    }
    
    private static void configureTool(ViewingSectionModel viewer) {
        viewer.setMatrixDimension(1, 1);
        viewer.setScrollEnabled(false);
        viewer.setOverlaysVisible(false);
    }

    /**
     * series holds the copied curved collection, and curvedView is read later by the event-thread
     * task. cancelled is volatile because update sets it on the notifying thread while run polls
     * it.
     */
    private class InitThread extends Thread implements Observer {
        private final ImageViewportModel tool;
        private ImageCollection series;
        private Runnable callback = null;
        CurvedMprView curvedView = null;
        private volatile boolean cancelled = false;

        public InitThread(ImageViewportModel tool, Runnable callback) {
            super("InitCurvedMPRThread");
            this.tool = tool;
            this.callback = callback;
        }

        /**
         * cancelled is checked between stages, so cancelling only skips stages not yet begun. A
         * Swing task that has already been queued still runs.
         */
        @Override
        public void run() {
            //keep thread alive while curvedTool is loading
            if(cancelled) {
                return;
            }
            // The loop rechecks isLoaded after every wakeup, so whatever marks the tool loaded
            // must call notify on this same MprView. An interrupt is only logged and the wait
            // continues.
            synchronized(CurvedMprController.this.curvedTool) {
                while (!CurvedMprController.this.curvedTool.isLoaded()) {
                    try {
                        CurvedMprController.this.curvedTool.wait();
                    } catch (InterruptedException e) {
                        logger.debug(e);
                    }
                }
            }
            if(cancelled) {
                return;
            }
            ToolBox2.refreshViewports(getViewer());

            if(cancelled) {
                return;
            }
            
            // cancelled is checked again inside the lock, because a cancellation may arrive while
            // the thread waits for the lock.
            synchronized(SharedInstance.getInstance()) {
                if(!cancelled) {
                    Series imageList = CurvedMprController.this.curvedTool.getSeries();
                    // Returning here leaves the thread registered as an observer until the next
                    // notifyChanged removes it.
                    if(imageList == null || !imageList.isValid()) {
                        return;
                    }
                    // fetch the curved series from the image cache
                    ImageCollectionCache cache = getViewer()
                            .getMainAccessor().getImageList()
                            .getImageCollectionCache();
                    CurveMode curveID = CurvedMprController.this.curvedTool.getMode();
                    ImageCollectionCache.Flavor format = null;
                    // Straightened and cross-section modes map to their own flavors; every other
                    // mode falls to the stretched flavor.
                    switch (curveID) {
                    case STRAIGHTENED:
                        format = ImageCollectionCache.Flavor.CURVED_MPR_STRAIGHTENED;
                        break;
                    case CROSS_SECTION:
                        format = ImageCollectionCache.Flavor.CURVED_MPR_CROSS_SECTION;
                        break;
                    default:
                        format = ImageCollectionCache.Flavor.CURVED_MPR_STRETCHED;
                    }
                    ImageCollection cachedCollection = cache.getCollection(
                            imageList.getSeriesInstanceUID(),
                            format);
                    //work on a copy of the cached collection
                    series = new ImageCollection(cachedCollection);
                }
            }
            if(cancelled) {
                return;
            }
            
            // An empty collection only logs, and the thread stays registered as an observer.
            if (series != null && series.size() > 0) {
                // The first image is cast to CurvedMprImage, so the cached collection must hold
                // curved images.
                final CurvedMprImage firstImage = (CurvedMprImage) series.getImage(0);

                CurvedMprController.this.curvedTool.setOverlay(series);
                curvedView = new CurvedMprView(CurvedMprController.this.curvedTool, tool, firstImage);

                //create thumbnail
                displayCurvedImage(series.getImage(0),
                        curvedView,
                        tool.getViewingSection().getViewportSize());
                
                if(cancelled) {
                    return;
                }
                
                // Viewport changes happen on the event thread, in this order: collection,
                // curvilinear renderer, zoom copied from the MprView, refresh, then the caller's
                // callback. The callback runs only when a non-empty collection was found.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (curvedView != null) {
                            tool.getViewingSection().setImageCollection(series);
                            tool.setCurvilinearRenderer(curvedView);
                            tool.getImageState().getViewState().setZoom(
                                    CurvedMprController.this.curvedTool.getZoom());
                            getViewer()
                                    .getMainAccessor().getViewerFunctions().refresh();
                            
                            if (callback != null){
                                callback.run();
                            }
                        }
                    }
                });
                
                if(cancelled) {
                    return;
                }
                // Unregisters once the UI task is queued, so later notifyChanged calls no longer
                // reach this finished thread.
                CurvedMprController.this.deleteObserver(this);
            } else {
                logger.debug("CurvedImageCollection is empty!");
            }
        }

        /**
         * Observable.notifyObservers iterates over a snapshot of its observers, so removing this
         * one during notification does not disturb the notification in progress.
         */
        public void update(Observable obs, Object arg) {
            cancelled = true;
            obs.deleteObserver(this);
        } 
    }

    /**
     * Acts only when the active viewport exists, is unlocked and shows a CurvedMprImage. It pushes
     * the curved cursor to the current handler's viewer utility, refreshes the volume renderer
     * model and fires an orientation change.
     */
    public void updateView() {
        ImageViewportModel currentViewport = getViewer().getWorkspaceModel().getActiveElement();
        if (currentViewport == null || currentViewport.isLocked()) {
            return;
        }
        if (currentViewport.getDicomInformation() instanceof CurvedMprImage) {
            CursorChangeListener ow = getOverlay();
            ow.onCursorChanged(getCursor());
            currentViewport.getVolumeRenderer().getModel().refresh();
            currentViewport.fireOrientationChanged();
        }
    }

    private void displayCurvedImage(DicomImage image, final CurvedMprView curved,
            final Dimension viewportSize) {
        // invokeLater runs tasks in queue order, so this thumbnail task runs before the collection
        // task that InitThread queues afterwards.
        SwingUtilities.invokeLater(new CurvedMprThumbnailTask(getViewer(),
                image, viewportSize, curved));
    }

    public void notifyChanged() {
        // Cutlines are suspended before observers are told, and setChanged is required because
        // Observable notifies only when its changed flag is set.
        getControlPanel().suspendCutlines();
        setChanged();
        notifyObservers();
    }

    public void resetView() {
        MainAccessor context = getContext();
        // Drops the displayed series from the cache before the frame rate, cutlines and handler
        // are reset.
        updateSeriesName(context);

        context.getViewerFunctions().getRenderOptions().getDisplay().getPreferences().setFrameRate(41);

        resetToolbar();

        AnnotationController panel = context.getViewport();
        ViewerMouseTool tool = panel.getCurrentHandler();
        // With no current handler nothing is stopped and no repaint happens. A
        // CurvedMPREditorHandler has its edit cancelled before the handler is stopped.
        if (tool != null) {
            if (tool instanceof CurvedMPREditorHandler) {
                CurvedMPREditorHandler editing = ((CurvedMPREditorHandler)tool);
                editing.cancelEditing();
            }
            panel.stopCurrentHandler();
            context.getCurrentImageView().repaint();
        }
    }

    /*
     * Removes the series of the image shown in the focused viewport
     * from the image collection cache.
     */
    protected void updateSeriesName(MainAccessor context) {
        // The cache key is chosen by kind: a curved image uses its name, an original-series image
        // uses its original series UID, a volume-series image uses the renderable series UID, and
        // any other image uses its name.
        ImageViewportModel tool = getCurrentTool(context);
        // With no active viewport, or no image shown, nothing is removed.
        if(tool != null && tool.hasDisplayedImage()) {
            String imageID = null;
            DicomImage image = tool.getDicomInformation();
            if (image instanceof CurvedMprImage) {
                imageID = image.getName();
            } else {
                if(image.isOriginalSeries()) {
                    imageID = getImageList(image).getSeriesInstanceUID();
                } else {
                    if(image.isVolumeSeries()){
                        imageID = getVolumeSeries(image).getSeriesInstanceUID();
                    } else {
                        imageID = image.getName();
                    }
                }
            }
            getImageCollectionCache(context).removeSeries(imageID);
        }
    }

    /**
     * When curved MPR is active or the current series is curved, a CurveContextMenu gets the curve from
     * the found viewport. It is activated only if a line was found. Otherwise an editor handler
     * replaces the current one. Cutlines are reset and a section event is sent in both cases.
     */
    public void switchMode() {
        AnnotationController panel = getToolPanel();
        ViewerMouseTool tool = panel.getCurrentHandler();
        // In the enabled branch, only a current CurveContextMenu is reconfigured; any other
        // handler is left as it is.
        if (isCurvedEnabled()) {
            if (tool instanceof CurveContextMenu) {
                CurveContextMenu control = (CurveContextMenu) tool;
                ImageViewport viewport = findCurvedViewport(getContext());
                CurvedMPRLineGraphicObject options = createCurvedOptions(viewport);
                if (options != null) {
                    control.setViewport(viewport);
                    control.setCurve( options );
                    control.activate();
                }
            }
        } else {
            // The new editor reuses the viewer utility of the current handler.
            CurvedMPREditorHandler mprTool = createCurvedControl(tool);
            panel.setHandler(mprTool);
        }
        resetToolbar();
        EventRegistry.dispatch(new ViewingSectionEvent());
    }

    private void resetToolbar() {
        // Cutlines are restored first and then hidden, so they keep their restored state but are
        // not shown.
        getControlPanel().restoreCutlines();
        getControlPanel().setCutlinesVisible(false);
    }

    /**
     * In curved mode the current handler must be a CurvedMPREditorHandler, or the cast fails. An
     * unfinished drawing is cancelled and a drawing in progress is completed. Then a CurveContextMenu
     * becomes the handler.
     */
    public void toggleAnimation()  {
        if (isCurvedMode()) {
            AnnotationController panel = getToolPanel();
            CurvedMPREditorHandler tool = (CurvedMPREditorHandler) panel.getCurrentHandler();
            // A drawing in progress is completed rather than discarded; otherwise the pending edit
            // is cancelled.
            if (!tool.isDrawing()) {
                tool.cancelEditing();
            } else {
                tool.completeEdit();
            }
            panel.setHandler( createCurvedPanel(panel) );
        }
    }
    
    protected MprView createTool(ViewingSectionModel viewer, ImageViewportModel referenceTool) {
        // The MprView is built from the image shown in the reference viewport.
        return new MprView(referenceTool.getDicomInformation(), viewer);
    }

    protected ViewingSectionModel getSelectedTool() {
        return getViewer().getWorkspaceModel().getActiveDisplayModel();
    }

    protected Cursor getCursor() {
        return CursorFactory.getCurvedCursor();
    }

    protected CutlineActionManager getControlPanel() {
        return CutlineActionManager.getInstance();
    }

    protected Series getVolumeSeries(DicomImage image) {
        return VolumeRenderingUtils.selectRenderableSeries(image);
    }

    protected ImageCollectionCache getImageCollectionCache(MainAccessor context) {
        return context.getImageList().getImageCollectionCache();
    }

    protected Series getImageList(DicomImage image) {
        return MPRUtilities.getOriginalSeries(image);
    }

    protected ImageViewportModel getCurrentTool(MainAccessor context) {
        return context.getViewerContext().getWorkspaceModel().getActiveElement();
    }

    protected CurveContextMenu createCurvedPanel(AnnotationController control) {
        return new CurveContextMenu(control.getFunctionContext(), control.getViewerUtil());
    }

    protected CurvedMPREditorHandler createCurvedControl(ViewerMouseTool tool) {
        return new CurvedMPREditorHandler(tool.getViewerUtil());
    }

    protected AnnotationController getToolPanel() {
        return getContext().getViewport();
    }

    protected CurvedMPRLineGraphicObject createCurvedOptions(ImageViewport viewPort) {
        return CurvedMprHandler.findPointForViewport(viewPort);
    }

    protected ImageViewport findCurvedViewport(MainAccessor id) {
        // Searches the current image view, passing 24 to the finder as its second argument.
        return CurvedMprHandler.findPointInViewport(id.getCurrentImageView(), 24);
    }

    protected boolean isCurvedMode() {
        return CurvedMprStateChecker.getInstance().isCurvedMprActive();
    }

    protected boolean isCurvedEnabled() {
        // Also true when curved MPR is inactive but the current series is curved; isCurvedMode
        // alone gates toggleAnimation.
        return isCurvedMode() || CurvedMprStateChecker.getInstance().isCurrentSeriesCurved();
    }

    protected MainAccessor getContext() {
        return getViewer().getMainAccessor();
    }

    protected CursorChangeListener getOverlay() {
        // The cursor listener is the viewer utility of the current mouse handler.
        return getViewer().getMainAccessor().getViewport().getCurrentHandler().getViewerUtil();
    }

    protected MprView getCurrentCurvedTool() {
        return curvedTool;
    }

    protected ModelAccessor getViewer() {
        return viewer;
    }

    protected void setViewer(ModelAccessor viewer) {
        this.viewer = viewer;
    }
}
