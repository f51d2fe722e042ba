/*
 * Keeps a cine playback context and an image viewport in step. The cine's frame and range models
 * are filled from the viewport's frame count (multi-frame image) or series size (stack), and cine
 * frame events move the viewport to the played frame or image. Every setter follows the same
 * order: detach listeners, swap the model, recompute ranges, reattach. The fields currentSeries,
 * imageCount, isMultiFrame and savedLoopFlag carry state between those range updates and the
 * start, stop and frame handlers. Picking a new editor handler in the connected viewport stops
 * playback, except for a CurveContextMenu handler.
 */
package com.fenvonor.jiveX.viewer.components.cine.view;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.general.data.conference.objects.FrameChangeToSend;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.annotation.MagniglassInteraction;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineEvent;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineListener;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineModel;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChange;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChangeAdapter;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChangeListener;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabCache;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.framecache.FrameCacheUpdater;
import com.fenvonor.jiveX.viewer.imageutil.ConsensusEventRouter;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.config.LoggedRunnable;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoundedRangeModel;
import javax.swing.SwingUtilities;

/**
 * Handles the connection of <code>CineContext</code>s to <code>ImageViewportModel</code>s
 */
public class CineViewportUpdater {

    private static Logger logger = LoggerFactory.getInstance("jx.vb.cine.viewportupdater");
    
    // -------------------------------------------------------------------------
    
    protected ImageViewportModel imageViewportModel;
    
    /**
     * Playback context whose frame, range and speed models are written here; null after release,
     * which makes most handlers return early.
     */
    protected CineContext cineModel;
    
    /**
     * Series that was last used to set the cine range model, compared by identity so that the
     * range is rebuilt only when the series object or its size changes.
     */
    protected ImageCollection currentSeries = null;
    
    /**
     * Caches image count within currently connected series / stack. If it differs
     * from actual image count, than corresponding range properties are updated.
     */
    protected int imageCount = -1;
    
    /**
     * Null while no playback is active; set in onCineStarted to whether the current image is
     * multi-frame, and cleared on stop or when start is refused.
     */
    protected Boolean savedLoopFlag = null;

    /**
     * Recomputed by every updateRanges call on a focused viewport; selects the frame path or the
     * image path in updateFrame and onCineStopped.
     */
    protected boolean isMultiFrame = false;
    protected MainAccessor imageViewport;
    /**
     * Rebuilt on every setImageViewport call, so it always wraps the current viewport, even a null
     * one.
     */
    protected FrameCacheUpdater frameRenderer;
    
    // -------------------------------------------------------------------------

    public CineViewportUpdater(CineContext cineModel, ImageViewportModel viewportModel, MainAccessor imageViewport) {
        // The order matters: setCineModel runs updateRanges while imageViewportModel is still
        // null, so the frame model is first zeroed. setViewportModel then computes the real range.
        this.setImageViewport(imageViewport);
        setCineModel(cineModel);
        setViewportModel(viewportModel);
    }
    
    // -------------------------------------------------------------------------
    
    public void release() {
        // Playback is stopped before the models are dropped so that no frame events reach a
        // half-released updater.
        if (cineModel != null) {

            // Clean up
            cineModel.stop();
        }
        detachListeners();
        setViewportModel((ImageViewportModel) null);
        setCineModel((CineContext) null);
        setImageViewport((MainAccessor) null);
    }
    
    // -------------------------------------------------------------------------
    
    public synchronized void setCineModel(CineContext newCineModel) {
        // Identity check, so passing the same context again neither drops nor duplicates its
        // listeners.
        if (newCineModel == cineModel) {
            return;
        }
        detachListeners();
        this.cineModel = newCineModel;
        updateRanges();
        attachListeners();
    }
    
    // -------------------------------------------------------------------------
    
    public synchronized void setViewportModel(ImageViewportModel newViewportModel) {
        // A repeat call is skipped only when both the viewport and its series are unchanged, so a
        // series swap inside the same viewport still recomputes the ranges.
        if (newViewportModel == imageViewportModel && newViewportModel != null && newViewportModel.getViewingSection().getImageCollection() == currentSeries) {
            return;
        }
        // While playing, the viewport switch is dropped, not deferred; onCineStopped applies the
        // active viewport afterwards.
        if (cineModel != null && cineModel.isRunning()) {
            logger.debug("setImageViewportModel() ignored:cine isRunning");
            return;
        }
        detachListeners();
        this.imageViewportModel = newViewportModel;
        updateRanges();
        attachListeners();
    }

    /**
     * Unlike setViewportModel, this has no equality or running check and dereferences both models,
     * so neither newViewportModel nor cineModel may be null.
     */
    public void attachViewportModel(ImageViewportModel newViewportModel) {
        detachListeners();
        this.imageViewportModel = newViewportModel;
        updateRanges();
        // Frame rate sources in order: viewport image state, cine initial value,
        // DICOM frame rate, default
        int frameRate = (int) newViewportModel.getImageState().getSlicePosition();
        // The slice position is truncated to int; a value of 0 (for example 0.4) falls through to
        // the cine initial value, then the DICOM default rate, then
        // ViewerConstants.DEFAULT_FRAME_RATE.
        if (frameRate == 0) {
            if (cineModel.getInitialValue() != 0) {
                frameRate = (int) cineModel.getInitialValue();
            } else {
                frameRate = (int) newViewportModel.getDicomInformation().getImageStateModel().getDicomInformation().defaultFrameRate;
                if (frameRate == 0) {
                    frameRate = ViewerConstants.DEFAULT_FRAME_RATE;
                }
            }
        }
        cineModel.getSpeedModel().setValue(frameRate);
        attachListeners();
    }

    /**
     * Unfocused viewports leave the cine ranges untouched, so only the focused viewport drives the
     * shared frame slider.
     */
    private synchronized void updateRanges() {
        if (cineModel == null) {
            return;
        }
        if (imageViewportModel != null) {
            if (!imageViewportModel.isFocused()) {
                return;
            }
            DicomImage imageInformation = imageViewportModel.getDicomInformation();
            isMultiFrame = imageInformation != null && imageInformation.multiFrame;
            if (isMultiFrame) {
                setMultiFrameRange(imageViewportModel);
            } else {
                setSingleSeriesRange(imageViewportModel);
            }
        } else {
            // With no viewport, the frame model is collapsed to an empty 0..0 range.
            cineModel.getFrameModel().setRangeProperties(0, 0, 0, 0, false);
        }
    }

    // -------------------------------------------------------------------------

    private void setMultiFrameRange(ImageViewportModel imageViewportModel) {
        BoundedRangeModel rangeModel = cineModel.getFrameModel();
        DicomImage imageInformation = imageViewportModel.getDicomInformation();
        int frameCount = imageInformation == null ? 0 : imageInformation.frameCount;
        if (frameCount > 0) {
            ImageState imageState = imageViewportModel.getImageState();
            if (imageState == null) {
                return;
            }
            PixelDataState pixelDataState = imageState.getPixelDataState();
            if (pixelDataState == null) {
                return;
            }
            // The pixel state's frame index is 0-based and the slider is 1-based. With frameCount
            // 10, current frame 4 gives value 5, -1 clamps to 1, and 12 clamps to 10.
            int value = Math.min(Math.max(pixelDataState.getCurrentFrame() + 1, 1), frameCount);
            rangeModel.setRangeProperties(value/*value*/, 0 /*extent*/, 1 /*min*/, frameCount /*max*/, false /*!adjusting*/);

            rangeModel = cineModel.getRangeModel();
            // The playable range always spans every frame, 1..frameCount, whatever frame is shown.
            rangeModel.setRangeProperties(1 /*value*/, 0 /*extent*/, 1 /*min*/, frameCount /*max*/, true /*adjusting*/);
        } else {
            cineModel.getFrameModel().setRangeProperties(0 /*value*/, 0 /*extent*/, 0 /*min*/, 0 /*max*/, false /*!adjusting*/);
        }
    }
    
    // -------------------------------------------------------------------------
    
    protected void setSingleSeriesRange(ImageViewportModel imageViewportModel) {
        BoundedRangeModel rangeModel = cineModel.getFrameModel();
        ImageCollection imageCollection = imageViewportModel.getViewingSection().getImageCollection(); 
        if (imageCollection == null) {
            rangeModel.setRangeProperties(0 /*value*/, 0 /*extent*/, 0 /*min*/, 0 /*max*/, false /*!adjusting*/);
            return;
        }
        int count = imageCollection.size();
        if (count > 0 && imageViewportModel.hasImageState()) {
            // A MIXED collection gets zeroed frame and range models, which leaves nothing to step
            // through.
            boolean isDefined = imageCollection.getCollectionType() != ImageCollection.ContentType.MIXED;
            // An index of -1 becomes 0 and then clamps to 1; with count 8, index 7 becomes 8.
            int value = imageCollection.indexOfImage(imageViewportModel.getDicomInformation()) + 1;
            value = Math.min(Math.max(value, 1), count);
            if (isDefined) {
                rangeModel.setRangeProperties(value/*value*/, 0 /*extent*/, 1 /*min*/, count /*max*/, false /*!adjusting*/);
            } else {
                rangeModel.setRangeProperties(0/*value*/, 0 /*extent*/, 0 /*min*/, 0 /*max*/, false /*!adjusting*/);
            }
            // The range model is rebuilt only when the series object or its size differs from the
            // cached pair. It uses the frame range of the first image, so later images do not
            // affect it.
            if (imageCollection != this.currentSeries || this.imageCount != imageCollection.size()) {
                int min = imageCollection.getImage(0).frameRange.getMinimum();
                int max = imageCollection.getImage(0).frameRange.getMaximum();
                rangeModel = cineModel.getRangeModel();
                if (isDefined) {
                    rangeModel.setRangeProperties(min/*value*/, 0 /*extent*/, min /*min*/, max /*max*/, false /*!adjusting*/);
                } else {
                    rangeModel.setRangeProperties(0/*value*/, 0 /*extent*/, 0/*min*/, 0 /*max*/, false /*!adjusting*/);
                }
                this.currentSeries = imageCollection;
                this.imageCount = imageCollection.size();
            }
        } else {
            // An empty collection, or a viewport without image state, zeroes only the frame model;
            // the range model and the cached series stay as they were.
            rangeModel.setRangeProperties(0 /*value*/, 0 /*extent*/, 0 /*min*/, 0 /*max*/, false /*!adjusting*/);
        }
    }
    
    // -------------------------------------------------------------------------
    
    private synchronized void attachListeners() {
        if (imageViewportModel == null || cineModel == null) {
            return;
        }
        // Once a series has been connected, both listeners are removed before being added again,
        // so repeated attach calls do not register them twice.
        if (imageViewportModel.getViewingSection() != null && currentSeries != null) {
            detachListeners();
        }
        cineModel.addCineListener(getCineListener());
        imageViewportModel.addChangeListener(modelChangeListener);
    }

    private synchronized void detachListeners() {
        if (imageViewportModel == null || cineModel == null) {
            return;
        }
        imageViewportModel.removeChangeListener(modelChangeListener);
        cineModel.removeCineListener(getCineListener());
    }
    
    // -------------------------------------------------------------------------

    public void setImageViewport(MainAccessor imageViewport) {
        MainAccessor oldViewport = this.imageViewport;
        if (oldViewport == imageViewport) { 
            return;
        }
        if (oldViewport != null) {
            oldViewport.removePropertyChangeListener(viewportManagerListener);
            // A synthetic event with a null new value makes viewportManagerListener unhook
            // editorHandlerListener from the old viewport's editor.
            viewportManagerListener.propertyChange(new PropertyChangeEvent(oldViewport, "imageViewportEditorManager", oldViewport.getViewport(), null));
        }
        this.imageViewport = imageViewport;
        if (imageViewport != null) {
            imageViewport.addPropertyChangeListener(viewportManagerListener);
            // The synthetic event hooks editorHandlerListener onto the new viewport's current
            // editor without waiting for a real property change.
            viewportManagerListener.propertyChange(new PropertyChangeEvent(imageViewport, "imageViewportEditorManager", null, imageViewport.getViewport()));
        }
        this.frameRenderer = new FrameCacheUpdater(this.imageViewport, TomoSlabCache.getInstance());
    }

    protected CineListener getCineListener() {
        return cineListener;
    }
    
    /**
     * Called on the event thread.
     */
    public void onCineStopped() {
        if (imageViewport == null || cineModel == null) {
            savedLoopFlag = null;
            return;
        }
        if (imageViewportModel != null) {
            ViewingSectionModel viewingSectionModel = imageViewportModel.getViewingSection();
            // The scroll model is only synchronised for a single-cell matrix. For multi-frame
            // playback, the scroll index is the position of the displayed image in its collection.
            if (viewingSectionModel.getMatrixSelection().getModel().getSize() == 1) {
                int foundIndex;
                if (isMultiFrame) {
                    DicomImage imageInformation = viewingSectionModel.getImage(0).getDicomInformation();
                    foundIndex = viewingSectionModel.getImageCollection().indexOfImage(imageInformation);
                } else {
                    // Frame values are 1-based and scroll values 0-based, so frame 5 scrolls to
                    // index 4.
                    foundIndex = cineModel.getFrameModel().getValue() - 1;
                }
                viewingSectionModel.getScrollModel().setValue(foundIndex);
            }
        }

        FunctionPanelManager funcManager = imageViewport.getViewerFunctions();
        if (funcManager != null) {
            // Picks up the active viewport that was ignored during playback. The active viewport
            // may be null.
            setViewportModel(funcManager.getViewerBean().getViewer().getActiveViewportModel());

            // Read after setViewportModel, so it refers to the viewport just picked up, which may
            // be null.
            ImageState imageState = imageViewportModel == null ? null : imageViewportModel.getImageState();
            if (imageState != null) {
                imageState.getPixelView().reset();
            }
            if (logger.debugIsEnabled()) {
                logger.debug("cineStopped() viewportModel reseted");
            }
        }
        ImageViewerModel viewerModel = imageViewportModel == null ? null : imageViewportModel.getViewingSection().getImageViewer();
        if (viewerModel != null && !viewerModel.isClosed()) {
            int sectionCount = viewerModel.getSectionCount();
            for (int i = 0; i < sectionCount; i++) {
                viewerModel.getSection(i).deprecatedNoop();
            }
        }
        ImageList imageList = imageViewport.getImageList(); 
        // The viewport's image list is handed back to the cine, then whichever panel exists is
        // repainted, the primary one first.
        cineModel.setImageList(imageList);
        if (imageList.getPrimaryPanel() != null) {
            imageList.getPrimaryPanel().repaint();
        } else {
            imageList.getSecondaryPanel().repaint();
        }
        savedLoopFlag = null;
    }
    
    // -------------------------------------------------------------------------
    
    public void onCineStarted() {
        if (cineModel == null || !cineModel.isRunning()) {
            return;
        }
        if (imageViewportModel != null) {
            // A locked viewport refuses playback by stopping the cine at once.
            if (imageViewportModel.isLocked()) {
                cineModel.stop();
            } else {
                DicomImage imageInformation = imageViewportModel.getDicomInformation();
                savedLoopFlag = imageInformation != null && imageInformation.multiFrame;
                boolean multiSeries = false;
                ImageCollection collection = imageViewportModel.getViewingSection().getImageCollection();
                int size = collection.size();
                for (int i = 0; i < size; i++) {
                    multiSeries |= collection.getImage(i).multiFrame;
                }
                // Playback continues only if the current image is multi-frame or no image in the
                // collection is multi-frame. A single-frame image inside a series that holds
                // multi-frame images stops the cine.
                if (!((imageInformation != null && imageInformation.multiFrame) || !multiSeries)) {
                    cineModel.stop();
                    savedLoopFlag = null;
                    return;
                }
                logger.debug("cineStarted");
            }
        }
    }
    
    public void onCineFrameChanged(CineEvent event) {
        try {
            CineModel cineModel = event.getCine();
            // Events whose own viewer is locked are dropped.
            boolean isLocked = cineModel.viewer != null && cineModel.viewer.isLocked();
            if (this.cineModel == null || isLocked) {
                return;
            }
            // Frame values are 1-based, so frame 1 maps to image index 0.
            int currentImageIndex = cineModel.frameRange.getValue() - 1;
            // While this context is not running and the event model's timer is absent or running,
            // the connected viewport is updated. During playback, only events from a model other
            // than the active one update, exclusively on that model's own viewer.
            if (!this.cineModel.isRunning() && (cineModel.playbackTimer == null || cineModel.playbackTimer.isRunning())) {
                updateFrame(cineModel, currentImageIndex, false);
            } else if (cineModel != this.cineModel.getActiveModel()) {
                updateFrame(cineModel, currentImageIndex, true);
            }
            if (logger.debugIsEnabled()) {
                logger.debug("cineFrameChanged() currentImageIndex=" + currentImageIndex);
            }   
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            logger.error("cineFrameChanged failed:" + t, t);
        }
    }
    
    /**
     * Shows the frame or image at the given index in the viewport.
     */
    private void updateFrame(CineModel cineModel, int currentImageIndex, boolean exclusive) {
        ImageViewportModel model = null;
        if (cineModel != null) {
            model = cineModel.viewer;
        }
        if (model == null) {
            model = imageViewportModel;
        }
        // A non-exclusive update always targets the connected viewport, even when the event came
        // from another viewer.
        if (!exclusive && !model.equals(imageViewportModel)) {
            // update displayed viewport
            model = imageViewportModel;
        }
        if (isMultiFrame) {
            PixelDataState pixelState = model.getImageState().getPixelDataState();
            if (exclusive) {
                // For an exclusive update, the pixel state is marked fresh before the frame is
                // set.
                pixelState.setFresh(true);
            }
            PixelDataState previousState = model.getImageState().getPixelDataState();
            ImageFrame image = model.getImageState().getDicomImage();
            boolean changedCursor = false;
            try {
                // Show a wait cursor while the frame is prepared
                if (previousState.getState() == 3) { 
                    if (imageViewportModel.getDicomInformation().isRestrictedCine() && !LicenseManager.getInstance().isLicensedMode()) {
                        return;
                    }
                    Cursor cursor = CursorFactory.getWaitCursor();
                    imageViewport.getImageWorkspace().setCursor(cursor);
                    imageViewport.getImageWorkspace().applyCursor(cursor);
                    changedCursor = true;
                }

                // The frame cache is prepared before setFrame. A FRAME_CHANGED event carrying the
                // index and slice count is then sent to the consensus router.
                frameRenderer.processImage(model.getDicomInformation(), previousState); 
                model.getDicomInformation().setFrame(currentImageIndex, image, previousState);
                ViewerBeanEvent viewerBeanEvent = new ViewerBeanEvent(ViewerBeanEvent.EventType.FRAME_CHANGED);
                viewerBeanEvent.setObjectToSend(new FrameChangeToSend(currentImageIndex,model.getDicomInformation().getSliceCount()));
                ConsensusEventRouter.dispatch(viewerBeanEvent);
            } catch (Exception e) {
                logger.error("Exception while setting frame. ", e);
                imageViewport.getImageWorkspace().clearCursor();
            } finally {
                if (changedCursor) {
                    // The default cursor is restored later on the event thread, after events
                    // already queued, rather than inside the frame update.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            Cursor cursor = CursorFactory.getDefaultCursor();
                            imageViewport.getImageWorkspace().setCursor(cursor);
                            imageViewport.getImageWorkspace().applyCursor(cursor);
                        }
                    });
                }
            }
            
            model.resetCineLoop();                
            
            if(exclusive && cineModel != null) {
                if (model.isFocused()) {   
                    // The active context's slider mirrors the other model's frame range only when
                    // that viewer is focused, and it is flagged as adjusting.
                    this.cineModel.getFrameModel().setRangeProperties(
                            cineModel.frameRange.getValue(), 0, cineModel.frameRange.getMinimum(), cineModel.frameRange.getMaximum(), true);
                }
            }
        } else {
            if (cineModel != null && cineModel.viewer != null && cineModel.series != null) {
                // Out-of-range indices are ignored silently, so a stale frame value larger than
                // the series does nothing.
                if (currentImageIndex >= 0 && currentImageIndex < cineModel.series.size()) {
                    DicomImage imageInformation = cineModel.series.getImage(currentImageIndex);
                    if (exclusive) {
                        // An exclusive update applies the stored image state of that image to the
                        // cine's own viewer; with no stored state, nothing changes.
                        ImageState state = cineModel.viewer.getViewingSection().getImageStateModelManager().getState(imageInformation);
                        if (state != null) {
                            cineModel.viewer.applyImageState(imageInformation, state);
                        }
                    } else {
                        ViewingSectionModel viewingSectionModel = model.getViewingSection();
                        if (viewingSectionModel != null) {
                            // In a single-cell matrix the image is changed by scrolling, and only
                            // when the scroll value differs. Otherwise the image is shown in the
                            // connected viewport.
                            if (viewingSectionModel.getMatrixSelection().getModel().getSize() == 1) {                                    
                                BoundedRangeModel rangeModel = viewingSectionModel.getScrollModel();
                                if (rangeModel.getValue() != currentImageIndex) {
                                    rangeModel.setValue(currentImageIndex);
                                }
                            } else {
                                viewingSectionModel.showImage(imageInformation, imageViewportModel);
                            }
                        }
                    }
                }
            }
        }
    }
    
    // -------------------------------------------------------------------------
    
    private CineListener cineListener = new CineListener() {

        // Any active magnifier session is ended first; onCineStarted then runs later on the event
        // thread.
        public void onStarted(CineEvent event) {
            if (imageViewportModel.getViewingSection().getViewerModel().getViewerContext().getActiveHandler() instanceof MagniglassInteraction) {
                MagniglassInteraction magnifer = (MagniglassInteraction)imageViewportModel.getViewingSection().getViewerModel().getViewerContext().getActiveHandler();
                magnifer.endSession();
            }
            EventQueue.invokeLater(new LoggedRunnable(logger) {

                public void execute() {
                    onCineStarted();
                }
            });
        }

        public void onStopped(CineEvent event) {
            Runnable r = new LoggedRunnable(logger) {

                @SuppressWarnings("synthetic-access")
                public void execute() {
                    onCineStopped();
                }
            };
            // Runs at once on the event thread, otherwise queued, so onCineStopped always runs on
            // the event thread as its contract requires.
            if (EventQueue.isDispatchThread()) {
                r.run();
            } else {
                EventQueue.invokeLater(r);
            }
        }

        public void onFrameChanged(CineEvent event) {
            onCineFrameChanged(event);
        }

        public void onSpeedChanged(CineEvent event) {
        }

    };
    
    // -------------------------------------------------------------------------
    
    private PropertyChangeListener editorHandlerListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent evt) {
            // Only editor handler changes matter; any new handler other than CurveContextMenu,
            // including null, stops playback.
            if (!"editorHandler".equals(evt.getPropertyName())) {
                return;
            }
            InteractiveTool newHandler = (InteractiveTool)evt.getNewValue();
            if (cineModel != null && !(newHandler instanceof CurveContextMenu)) {
                cineModel.stop();
            }
        }
    };
    
    // -------------------------------------------------------------------------
    
    private PropertyChangeListener viewportManagerListener = new PropertyChangeListener() {

        // Remembers the editor currently listened to, so editorHandlerListener can be moved from
        // the old editor to the new one.
        private AnnotationEditor manager = null;

        public void propertyChange(PropertyChangeEvent evt) {
            if (!evt.getPropertyName().equals("imageViewportEditorManager")) {
                return;
            }
            AnnotationEditor newManager = (AnnotationEditor)evt.getNewValue();
            // The same editor arriving twice is ignored, which avoids adding editorHandlerListener
            // a second time.
            if (newManager == manager) {
                return;
            }
            if (manager != null) {
                manager.removePropertyChangeListener(editorHandlerListener);
            }
            manager = newManager;
            if (manager != null) {
                manager.addPropertyChangeListener(editorHandlerListener);
            }
        }

    };
    
    // -------------------------------------------------------------------------

    private ViewportChangeListener modelChangeListener = new ViewportChangeAdapter() {

        public void onChangeStart(ViewportChange e) {
            handleChange(e);
        }

        public void onChangeEnd(ViewportChange e) {
            handleChange(e);
        }

        private void handleChange(ViewportChange e) {
            // Ranges are recomputed at both the start and the end of a viewport change, but only
            // when the displayed image object changes.
            if (e.getToImage() != e.getFromImage()) {

                // Image changed 
                updateRanges();
            }
        }
    };
    
    // -------------------------------------------------------------------------
    
}
