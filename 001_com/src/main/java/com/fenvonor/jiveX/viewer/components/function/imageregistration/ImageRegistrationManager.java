/*
 * Runs manual image registration between two displayed series. addRegistrationPoint hands the
 * clicked point to PostImageRegistration. Once a valid fixed and moving selection exists, it loads
 * any incomplete pixel data after a memory request, then starts a background RegistrationThread.
 * The thread builds a SpatialRegistrationIOD; back on the Swing event thread, the browser stores
 * and opens it, an oblique reconstruction may start, and the sections are scrolled into alignment.
 * The manager is an Observable: close() notifies observers, which cancels running threads, and
 * stopRegistration resets the handler, cursor and start action. Other methods draw crosshair
 * markers at landmark positions, scroll sections to them and align viewports for a stored
 * registration.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.CrosshairMarker;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.ScaleBar;
import com.fenvonor.dicomTk.registration2.SpatialRegistrationModule;
import com.fenvonor.dicomTk.registration.RegistrationFailedException;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.ImageRegistrationMouseHandler;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.ImagePlaneAligner;
import com.fenvonor.jiveX.viewer.components.function.MprActions;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.PostImageRegistration;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationDisplayMode;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.view.EditRegistrationDialog;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.view.RegistrationConfigDialog;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewer3d.SliceState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.framecache.SeriesLoadThread;
import com.fenvonor.jiveX.viewer.model.cache.SeriesCache;
import com.fenvonor.rendering.information.ViewportInformationModel;
import com.fenvonor.rendering.annotation.style.CenterAnnotation;
import com.fenvonor.rendering.annotation.style.TitledAnnotation;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

/**
 * Holds the shared PostImageRegistration handler and the registration browser for one viewer;
 * running RegistrationThreads subscribe as observers so that close() can cancel them.
 */
public class ImageRegistrationManager extends Observable {
    
    private final static Logger LOG = LoggerFactory.getInstance("jx.client.manualImageRegistration");
    
    private final static String UPDATE_ERROR_PREFIX = "Error while updating component tree UI: ";
    
    private final static IconResourceManager RESOURCES = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
    
    /**
     * Main accessor taken from viewerPanel in the constructor; supplies the image list, viewport
     * and function panels.
     */
    private MainAccessor viewer;
    
    private ModelAccessor viewerPanel;
    
    private FunctionPanelManager functionManager;
    
    /**
     * Keeps the fixed and moving views, the click positions and the registration result between
     * addRegistrationPoint, the thread and stopRegistration; reset() clears it at the end of every
     * run.
     */
    private PostImageRegistration handler; 
    
    /**
     * Shared browser instance from RegistrationBrowser.getInstance(); registrations are looked up
     * by transformation comment, frame of reference UID or series UID, as each call site passes.
     */
    private RegistrationBrowser browser;
    
    private ResourceActionRegistry commands;
    
    private CursorChangeListener cursorManager;
    
    private AnnotationEditor modeManager;
    
    /**
     * Runs handler.register() off the event thread and hands the finished registration back to the
     * event thread; it must be added as an observer before start() so a later close() can cancel
     * it.
     */
    private final class RegistrationThread extends Thread implements Observer {
        
        private final boolean oblique;
        
        /**
         * Volatile because update() sets it on the event thread while run() reads it on the worker
         * thread; it is checked between the expensive steps so a cancelled run stops early.
         */
        private volatile boolean cancelled = false;
        
        private RegistrationThread(boolean oblique) {
            this.oblique = oblique;
        }
        
        /**
         * Any outcome ends in the finally block, which queues stopRegistration on the event thread
         * after the finishRegistration task queued on success, so the result is applied before the
         * handler is reset.
         */
        @Override
        public void run() {
            try {
                if (cancelled) return;
                // The comment of the fixed series' first image identifies an earlier registration
                // of the same image pair in the browser.
                String registrationComment = REGUtilities.getTransformationComment(handler.getFixedImage().getImage(0).dicomObject);
                // remove the flags of a previous registration of these images
                if (browser.hasRegistration(registrationComment)) {
                    // Clears the flags of that earlier registration across the whole DICOM data
                    // model, so the new result does not mix with the old one.
                    REGUtilities.clearRegistrationFlags(viewerPanel.getMainAccessor().getImageList().getDicomDataModel());
                }
                if (cancelled) return;
                // do the manual positional registration
                double[] resultParameters = handler.register();
                // The localized label becomes part of the created registration object and
                // identifies it as a manual registration.
                String label = commands.getString("LABEL_MANUAL_REG");
                // Combines the solved parameters, both views, the metric value, the fixed click
                // point and the current author into one registration object; this object is final
                // so the event-thread lambda can capture it.
                final SpatialRegistrationIOD registration = PostImageRegistration.createRegistration(resultParameters, handler.getMovingView(), handler.getFixedView(), handler.getRegistrationResult().getMetricValue(), label, handler.getFixedPosition().getClickPoint(), viewerPanel.getAuthor());
                // setup and finish the registration in EDT
                SwingUtilities.invokeLater(() -> finishRegistration(registration));
            } catch (RegistrationFailedException ex) {
                // Failures after cancellation are not logged, because the user ended the run and
                // the handler may already be reset.
                if (!cancelled) {
                    String msg = "Image Registration failed" + ex.getMessage();
                    logRegistrationFailure(msg, ex);
                }
            } catch (RuntimeException ex) {
                if (!cancelled) {
                    String msg = "ITK Postregistration failed! " + ex.getMessage();
                    logRegistrationFailure(msg, ex);
                }
            } catch (OutOfMemoryError ex) {
                // Unlike the other two handlers, this one runs even after cancellation and clears
                // the old registration flags again.
                logOutOfMemory(ex);
            } finally {
                // Runs on the event thread so the handler reset and the observer removal do not
                // race with UI code; deleteObserver here acts on the enclosing manager.
                SwingUtilities.invokeLater(() -> {
                    stopRegistration();
                    deleteObserver(this);
                });
            }
            
        }

        /**
         * Called through close() when the manager notifies its observers; the thread then detaches
         * itself so that later notifications skip it.
         */
        @Override
        public void update(Observable o, Object arg) {
            cancelled = true;
            o.deleteObserver(this);
        }
        
        /**
         * Runs on the event thread. In oblique mode the registration is stored only when
         * setupObliqueView finds a last view and starts the reconstruction; otherwise the result
         * is dropped.
         */
        private void finishRegistration(SpatialRegistrationIOD registration) {
            if (cancelled) return;
            boolean obliqueReady = false;
            if (oblique) {
                obliqueReady = setupObliqueView();
            }
            if (!oblique || obliqueReady) {
                browser.addRegistration(registration);
                browser.openRegistration(registration);
                // A second check: opening the registration can trigger listeners that close the
                // tool, and alignment is then skipped.
                if (cancelled) return;
                alignRegisteredSections();
                if (LOG.debugIsEnabled()) {
                    LOG.debug("Postregistration finished!");
                }
            }
        }
        
    }
    
    /**
     * Pressing Escape disables the start action and then fires it with a null event, ending a
     * running manual registration through that action's own handler.
     */
    private KeyAdapter escapeListener = new KeyAdapter() {
        
        @Override
        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                commands.getAction("CMD_START_MANUAL_REG").setEnabled(false);
                commands.getAction("CMD_START_MANUAL_REG").actionPerformed(null);
            }
        }
    };
    
    /**
     * The argument named viewer is the ModelAccessor; the MainAccessor field of the same name is
     * taken from it, so the field order here is required.
     */
    public ImageRegistrationManager(ModelAccessor viewer, ResourceActionRegistry commands) {
        this.viewerPanel = viewer;
        this.commands = commands;
        this.viewer = viewer.getMainAccessor();
        this.handler = new PostImageRegistration(this.viewer);
        this.functionManager = this.viewer.getViewerFunctions();
        this.browser = RegistrationBrowser.getInstance();
        modeManager = this.viewer.getViewport();
        this.cursorManager = modeManager.getDisplaySettings();
    }
    
    /**
     * Installs the region tool on the viewport and the global Escape listener; deactivate, through
     * close(), removes the listener again.
     */
    public void activate() {
        viewer.getViewport().startRegionTool();
        KeyboardHandler.addKeyListener(escapeListener);
    }
    
    /**
     * close() runs first, which also cancels running registration threads; the mouse handler is
     * reset only when it is the active tool.
     */
    public void deactivate() {
        close();
        InteractiveTool handler = modeManager.getActiveHandler();
        if (handler instanceof ImageRegistrationMouseHandler) {
            ((ImageRegistrationMouseHandler)handler).reset();
        }
    }
    
    /**
     * Sets the panel visible.
     * 
     * @param visible
     *            true <=> the panel should be visible
     */
    public void setPanelVisible(boolean visible) {
        // The dialog is a per-viewer singleton, so its UI tree is refreshed before every show; a
        // failed refresh is logged and the dialog is still shown or hidden.
        EditRegistrationDialog panel = EditRegistrationDialog.getInstance(viewer);
        try {
            SwingTool.updateComponentTreeUI(panel);
        } catch (Exception exc) {
            LOG.error(UPDATE_ERROR_PREFIX + exc, exc);
        }
        // Pending edits are stopped before hiding, so a hidden dialog keeps no half-finished edit.
        if (!visible) {
            panel.stopEditing();
        }
        panel.setVisible(visible);
    }

    /**
     * Sets the panel visible.
     * 
     * @param visible
     *            true <=> the panel should be visible
     */
    public void setViewVisible(boolean visible) {
        // Same pattern as setPanelVisible for the configuration dialog, but without stopping edits
        // when it is hidden.
        RegistrationConfigDialog panel = RegistrationConfigDialog.getInstance(viewer);
        try {
            SwingTool.updateComponentTreeUI(panel);
        } catch (Exception exc) {
            LOG.error(UPDATE_ERROR_PREFIX + exc, exc);
        }
        panel.setVisible(visible);
    }
    
    /**
     * Removes the browser entry keyed by the frame of reference of the active display's series
     * and by the current author.
     */
    public void saveState() {
        // The frame of reference UID of the active display's collection and the current author
        // together select the entry to delete.
        String seriesUID = REGUtilities.getSeriesFrameOfReferenceUID(viewerPanel.getWorkspaceModel().getActiveDisplayModel().getImageCollection());
        String user = viewerPanel.getAuthor();
        browser.deleteRegistration(seriesUID, user);
    }
    
    /**
     * Closes the manual image registration.
     */
    public void close() {
        // Show alignment positions of slices of displayed series.
        if (commands.getAction("CMD_SHOW_LANDMARK_POSITION").isSelected()) {
            // Both landmark actions are queued with invokeLater, so they run after close() has
            // returned and after the notification below.
            showLandmarkPositions();
        }
        // Jump to alignment positions of slices of displayed series.
        if (commands.getAction("CMD_JUMPTO_LANDMARK_POSITION").isSelected()) {
            jumpToLandmarkPositions();
        }
        KeyboardHandler.removeKeyListener(escapeListener);
        // setChanged is required before notifyObservers; without it Observable notifies no one and
        // running registration threads would not be cancelled.
        setChanged();
        notifyObservers();
    }
    
    public PostImageRegistration getHandler() {
        return handler;
    }
    
    /**
     * Deferred to the event thread so that crosshairs are added after the current UI event has
     * finished.
     */
    public void showLandmarkPositions() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                updateRegistrations();
            }
        });
    }
    
    /** 
     * Add the graphic to both states.
     */
    private static void addGraphicToStates(DicomImage image, Annotation graphic) {
        // The marker is added to both the current and the base image state, so a later switch back
        // to the base state does not lose it.
        ImageState state = image.getImageState();
        ImageState manualState = image.getBaseState();
        PresentationState pstate = state.getInternalState();
        PresentationState manPstate = manualState.getInternalState();
        pstate.addGraphic(graphic, Palette.SELECTION_BACKGROUND, -1); 
        manPstate.addGraphic(graphic, Palette.SELECTION_BACKGROUND, -1); 
    }
    
    /**
     * Returns a crosshair at the registered landmark projected onto fixed's plane, or null when
     * there is no image position, no plane, or the projection's distance check gives no point.
     */
    private CrosshairMarker findCrosshair(String movingSeries, DicomImage fixed) {
        SpatialRegistrationIOD reg = browser.getRegistration(movingSeries);
        Point2D.Double cutpoint = null;
        // The frame of reference of the image has a registration.
        if (browser.hasRegistration(REGUtilities.getFrameOfReferenceUID(fixed))) {
            // The registration matrix is copied into a new Matrix4d before it is used to transform
            // the stored image position into the fixed frame.
            Matrix4d transformation = new Matrix4d(reg.getRegistrationMatrix());
            double[] position = reg.getImagePosition();
            if (position == null) {
                return null;
            }
            Point3d point = new Point3d(position);
            transformation.transform(point);
            ImagePlane plane = fixed.getImagePlane();
            if (plane != null) {
                cutpoint = plane.getProjectionWithDistanceCheck(new double[] { point.x, point.y, point.z });
            }
        } else {
            // Without a registration for the fixed frame of reference, the stored position is
            // projected as it is, with no transform.
            double[] position = reg.getImagePosition();
            if (position == null) {
                return null;
            }
            ImagePlane plane = fixed.getImagePlane();
            if (plane != null) {
                cutpoint = plane.getProjectionWithDistanceCheck(position);
            }
        }
        if (cutpoint == null) {
            return null;
        }
        // Only the in-plane x and y of the projected point are kept for the 2D marker.
        CrosshairMarker crosshair = new CrosshairMarker(new double[] { cutpoint.getX(), cutpoint.getY() });
        // The marker colour comes from the registration data, so crosshairs of different
        // registrations can be told apart.
        crosshair.setColor(reg.getRegistrationData().getMarkerColor());
        crosshair.initialize();
        return crosshair;
    }

    /**
     * Removes crosshair markers from every loaded image's own state and from each section's state
     * for that image in the first image viewer, then repaints once at the end.
     */
    public void alignSeries() {
        Enumeration images = java.util.Collections.enumeration(viewer.getImageList().getImageMap().values());
        while (images.hasMoreElements()) {
            DicomImage image = (DicomImage) images.nextElement();
            removeCrosshairs(image.getImageState());
            ImageViewerModel activeViewer = viewerPanel.getWorkspaceModel().getFirstImageViewer();
            for (int i = 0; i < activeViewer.getSectionCount(); i++) {
                removeCrosshairs(activeViewer.getSection(i).getImageStateModelManager().getState(image));
            }
            
        }
        ToolBox2.refreshViewports(viewerPanel);
    }
    
    /**
     * Does nothing for a missing state or missing internal presentation state; the same type-based
     * removal is called once for each layer count.
     */
    private static void removeCrosshairs(ImageState imgState) {
        if (imgState == null || imgState.getInternalState() == null) {
            return;
        }
        PresentationState state = imgState.getInternalState();
        int numLayers = state.getLayerCount();
        for (int i = 0; i < numLayers; i++) {
            state.removeGraphicsOfType(CrosshairMarker.class);
        }
    }
    
    /**
     * Scrolls every section of the first image viewer that shows images to its landmark slice,
     * matched by the series UID of the section's first image.
     */
    public void jumpToLandmarkPositions() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                ImageViewerModel activeViewer = viewerPanel.getWorkspaceModel().getFirstImageViewer();
                for (int i = 0; i < activeViewer.getSectionCount(); i++) {
                    ViewingSectionModel section = activeViewer.getSection(i);
                    // Empty sections are skipped so that first() is never called on an empty
                    // collection.
                    if (section.hasImages()) {
                        String seriesUID = section.getImageCollection().first().seriesUID;
                        if (seriesUID != null) {
                            updateSeriesIndex(seriesUID);
                        }
                     }
                }
            }
        });
    }
    
    /**
     * Returns the index of the image in fixed nearest to the registered landmark, or -1 when the
     * collection is null or empty, the validity check lacks the required entry, the browser has no
     * registration for the key, or the registration has no image position.
     */
    private int findLandmarkIndex(String movingStudy, ImageCollection fixed) {
        // Image does not exist or is empty.
        if (fixed == null || !fixed.hasImages()) {
            return -1;
        }
        HashSet<?> validOrientations = ImageCollectionValidity.isValidSeries(fixed);
        if (!validOrientations.contains(16777232)) {
            return -1;
        }
        if (browser.hasRegistration(movingStudy)) {
            SpatialRegistrationIOD reg = browser.getRegistration(movingStudy);
            Matrix4d transformation = new Matrix4d(reg.getRegistrationMatrix());
            double[] position = reg.getImagePosition();
            if (position == null) {
                return -1;
            }
            // The landmark is moved into the fixed frame by the registration matrix before the
            // nearest-slice search.
            Point3d point = new Point3d(position);
            transformation.transform(point);
            int index = ImagePlaneAligner.findNearestImageIndex(fixed, new double[] { point.x, point.y, point.z });
            if (LOG.debugIsEnabled()) {
                LOG.debug("Landmark Center Index with Point " + point.toString() + " is: " + index);
            }
            return index;
        }
        return -1;
    }
    
    /**
     * Scrolls each section whose first image matches seriesUID, either by series UID or by frame
     * of reference UID, to its landmark slice; a section stays put when no landmark index is
     * found.
     */
    private void updateSeriesIndex(String seriesUID) {
        WorkspaceModel workspace = viewerPanel.getWorkspaceModel();
        int sectionCount = workspace.getFirstImageViewer().getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            ViewingSectionModel section = workspace.getFirstImageViewer().getSection(i);
            if (section.hasImages()) {
                ImageCollection collection = section.getImageCollection();
                DicomImage image = collection.getImage(0);
                String curSeries = image.getSeriesUid();
                String curStudy = REGUtilities.getFrameOfReferenceUID(image);
                // A section with an undefined UID is skipped; later sections are still scrolled.
                if (!StringTool.isDefined(curSeries) || !StringTool.isDefined(curStudy)) {
                    continue;
                }
                // A section is kept when either UID matches; the same string is then used as the
                // browser key in findLandmarkIndex.
                if (!curSeries.equals(seriesUID) && !curStudy.equals(seriesUID)) {
                    continue;
                }
                int index = findLandmarkIndex(seriesUID, collection);
                if (index != -1) {
                    section.getScrollModel().setValue(index);
                }
            }
        }
        ToolBox2.refreshViewports(viewerPanel);
    }
    
    /**
     * Called with the user's click; once the handler has a valid pair it shows a wait cursor,
     * loads missing pixel data if needed, and then starts the background registration.
     */
    public void addRegistrationPoint(ImageViewportModel imageViewportModel, Point point, double value) {
        // A failed selection already calls stopRegistration inside setupHandler; the validity
        // check below then decides whether anything continues.
        setupHandler(imageViewportModel, point, value);
        if (handler.isValidSelection()) {
            cursorManager.onCursorChanged(CursorFactory.getWaitCursor());
            ArrayList<Series> seriesToLoad = new ArrayList<>();
            long requiredBytes = 0L;
            // Memory estimate: 2 bytes per pixel for each image. For example, 100 images of 512 by
            // 512 pixels need 100 × 512 × 512 × 2 = 52,428,800 bytes, that is 50 MB.
            Series fixedSeries = handler.getFixedImage().first().series;
            if (!fixedSeries.isSeriesPixelDataComplete()) {
                requiredBytes = (long) (requiredBytes + fixedSeries.getNumberOfDicomImages() * fixedSeries.getImage(0).getImagePlane().getWidth()
                        * fixedSeries.getImage(0).getImagePlane().getHeight() * 2.0);
                seriesToLoad.add(fixedSeries);
                // Series are registered with the MemoryManager before the memory check.
                MemoryManager.addKey(fixedSeries.getSeriesInstanceUID());
            }
            Series movingSeries = handler.getMovingImage().first().series;
            if (!movingSeries.isSeriesPixelDataComplete()) {
                requiredBytes = (long) (requiredBytes + movingSeries.getNumberOfDicomImages() * movingSeries.getImage(0).getImagePlane().getWidth()
                        * movingSeries.getImage(0).getImagePlane().getHeight() * 2.0);
                seriesToLoad.add(movingSeries);
                MemoryManager.addKey(movingSeries.getSeriesInstanceUID());
            }
            // The oblique option is read once here and captured, so toggling it during loading has
            // no effect on this run.
            final boolean createOblique = commands.getAction("CMD_IMAGE_REGISTRATION_OBLIQUE").isSelected();
            // When both series are already complete, the registration starts at once without a
            // memory request or loading overlay.
            if (seriesToLoad.isEmpty()) {
                runRegistration(createOblique);
                return;
            }
            // requestMemory takes megabytes, and the integer divisions round down.
            if (!MemoryManager.requestMemory(requiredBytes / 1024L / 1024L)) {
                // The out-of-memory notice is drawn in the clicked viewport on the event thread;
                // stopRegistration then ends the tool on the calling thread.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        imageViewportModel.getViewportRendering().applyStyle(
                                new TitledAnnotation(RESOURCES.getResourceString("mprnotenoughmemory")));
                    }
                });
                stopRegistration();
                return;
            }
            // Both views are marked as loading so their viewports show the loading state until
            // onLoaded clears it.
            for (ImageViewportModel viewport : handler.getMovingView().getViewportModels()) {
                viewport.setLoading(true);
            }
            for (ImageViewportModel viewport : handler.getFixedView().getViewportModels()) {
                viewport.setLoading(true);
            }
            // Starts the registration after the series have been loaded.
            Runnable onLoaded = new Runnable() {

                @Override
                public void run() {
                    for (ImageViewportModel viewport : handler.getMovingView().getViewportModels()) {
                        viewport.setLoading(false);
                    }
                    for (ImageViewportModel viewport : handler.getFixedView().getViewportModels()) {
                        viewport.setLoading(false);
                    }
                    runRegistration(createOblique);
                }
            };
            // The loading thread updates this centred annotation, which starts at 0%, while the
            // series load.
            String message = RESOURCES.getResourceString("MESSAGE_LOADING_IMAGES");
            com.fenvonor.rendering.annotation.style.Annotation progress = new CenterAnnotation(message, true, true);
            progress.description = "0%";
            // The moving view comes first and the fixed view second; the loading thread receives
            // the series and sections together with the completion callback.
            ViewingSectionModel[] sections = { handler.getMovingView(), handler.getFixedView() };
            Series[] series = seriesToLoad.toArray(new Series[seriesToLoad.size()]);
            new SeriesLoadThread(series, sections, onLoaded, false, progress).start();
        } else {
            // An invalid selection with a fixed view already chosen ends the tool; with no fixed
            // view yet, the method waits for the next click.
            if (handler.getFixedView() != null) {
                stopRegistration();
            }
        }
    }
    
    /**
     * The scale must be set before selectPlane, which records the view and click point; an
     * IllegalStateException from either call is logged at debug level and ends the registration.
     */
    private void setupHandler(ImageViewportModel viewport, Point point, double value) {
        try {
            handler.setScale(value);
            handler.selectPlane(viewport, point);
        } catch (IllegalStateException e) {
            if (LOG.debugIsEnabled()) {
                LOG.debug("Error in setup of imageRegistration Handler: " + e.getMessage(), e);
            }
            stopRegistration();
        }
    }
    
    /**
     * Starts the registration in a background thread.
     */
    void runRegistration(boolean oblique) {
        // The observer is added before start(), so a close() issued right after this call already
        // cancels the thread.
        RegistrationThread thread = new RegistrationThread(oblique);
        addObserver(thread);
        thread.start();
    }
    
    /**
     * Logs the error, then clears the flags of any earlier registration of the same fixed image,
     * as the thread does before registering.
     */
    private void logOutOfMemory(OutOfMemoryError e) {
        LOG.warn("out of memory" + e.getMessage(), e);
        String registrationComment = REGUtilities.getTransformationComment(handler.getFixedImage().getImage(0).dicomObject);
        // remove the flags of a previous registration of these images
        if (browser.hasRegistration(registrationComment)) {
            REGUtilities.clearRegistrationFlags(viewerPanel.getMainAccessor().getImageList().getDicomDataModel());
        }
    }
    
    /**
     * After a failure, an earlier registration of the same pair, if the browser still has one, is
     * applied again to the whole data model so the images return to that earlier result.
     */
    private void logRegistrationFailure(String message, Exception e) {
        LOG.warn(message, e);
        String registrationComment = REGUtilities.getTransformationComment(handler.getFixedImage().getImage(0).dicomObject);
        // check if there is another registration available for these two series
        if (browser.hasRegistration(registrationComment)) {
            SpatialRegistrationIOD oldRegistration = browser.getRegistration(registrationComment);
            // apply the old registration if it still exists
            REGUtilities.applyRegistrationToStudy(viewer.getImageList().getDicomDataModel(), oldRegistration, false);
        }
    }
    
    /**
     * Starts an oblique reconstruction of the last used view.
     */
    private boolean setupObliqueView() {
        // Returns false when no last view exists, so finishRegistration stores nothing; otherwise
        // it starts a reconstruction of the last view's series.
        MprActions mpr = functionManager.getPanelModel().getRotationHandler().getMprSettings();
        ViewingSectionModel movingSection = handler.getLastView();
        if (movingSection == null) {
            return false;
        }
        ImageCollection moving = movingSection.getImageCollection();
        // The other section of the pair is chosen: the moving view unless it is the last view, in
        // which case the fixed view is used.
        ViewingSectionModel fixedSection = handler.getMovingView();
        if (fixedSection == movingSection) {
            fixedSection = handler.getFixedView();
        }
        ImageCollection fixed = fixedSection.getImageCollection();
        Float thickness = fixed.first().dicomObj.getImagePlaneModule().getSliceThickness();
        // A missing or zero slice thickness falls back to the third pixel spacing value of the
        // fixed collection; the result becomes the slice state's low value.
        if (thickness == null || thickness == 0.0f) {
            thickness = (float) MPRUtilities.getPixelSpacing(fixed)[2];
        }
        Series movingSeries = moving.first().series;
        SliceState state = new SliceState(8, 2, movingSeries);
        state.visible = false;
        state.lowValue = thickness;
        mpr.startReconstruction(state, movingSection);
        return true;
    }

    /**
     * Align all series on one slice of a registrated series.
     * 
     * @param reg
     *            Postregistration
     */
    public void alignToRegistration(SpatialRegistrationIOD reg, boolean align) {
        // Registered frame of reference UID 2 names the moving side; alignViewports receives it as
        // the moving UID.
        SpatialRegistrationModule spatialModule = reg.getRegistrationData();
        String registrationSeriesUid = spatialModule.getRegisteredFrameOfReferenceUID2();
        // Try to get the point of the postregistration.
        double[] point = new double[] { 0.0, 0.0, 0.0 };
        // A missing post-registration point, or any exception reading it, is logged at debug level
        // and replaced by the origin (0, 0, 0), so alignment still proceeds.
        try {
            point = spatialModule.getPostRegistrationPointMainStudy();
            if (point == null) {
                throw new NullPointerException("No clickpoint could be retrieved from the Dicom registration module");
            }
        } catch (Exception e) {
            LOG.debug(e, e);
            point = new double[] { 0.0, 0.0, 0.0 };
        }
        // Only be able to align the series if the Sequence and series are ok.
        String seriesUid1 = reg.getFrameOfReferenceUID();
        // The first series instance UID of the referenced series sequence serves as the other side
        // of the pair.
        String seriesUid2 = spatialModule.getDicomModuleFromSequence(BaseDicomTagNames.TAG_referencedSeriesSequence).getDicomElement(
                BaseDicomTagNames.TAG_seriesInstanceUID).getValues()[0];
        if (seriesUid1 != null && registrationSeriesUid != null && seriesUid2 != null) {
            // When the registration's own frame of reference equals the registered one, the
            // referenced series UID is used as the fixed side instead, so fixed and moving differ.
            if (seriesUid1.equals(registrationSeriesUid)) {
                seriesUid1 = seriesUid2;
            }
            alignViewports(seriesUid1, registrationSeriesUid, point, align);
        }
    }

    /**
     * @param fixUid
     *            Series uid of fix series.
     * @param moveUid
     *            Series uid of the series which moves to align the slices.
     * @param align <code>true</code> <=> jump to the landmark positions first
     */
    public void alignViewports(String fixUid, String moveUid, double[] point, boolean align) {
        // Sections are matched by the frame of reference UID of their first image; if several
        // match, the last one in list order wins.
        ViewingSectionModel fixedSection = null;
        ViewingSectionModel movingSection = null;
        ViewingSectionModel section3d = null;
        List<ViewingSectionModel> allSections = viewerPanel.getWorkspaceModel().getFirstImageViewer().getSections();
        int orientation = 0;
        // Find the section of the fixed series and its orientation.
        for (int i = 0; i < allSections.size(); i++) {
            ViewingSectionModel s = allSections.get(i);
            // The section matching fixUid is stored in movingSection, and its orientation selects
            // the 3D series looked up below.
            if (s.hasImages() && s.getImageCollection().first().getFrameOfReferenceUID().equals(fixUid)) {
                movingSection = s;
                DicomImage orientationImage = s.getFirstViewportModelWithImage().getDicomInformation();
                orientation = MPRUtilities.getSeriesOrientation(orientationImage.dicomObject);
            }
        }
        String uid3D = null;
        boolean uid3DPresent = false;
        // A 3D series is looked up only when the cache reports a 3D viewer for the moving UID and
        // the orientation is one of the three handled cases.
        if (SeriesCache.getInstance().has3dViewer(moveUid)) {
            Series s3d = null;
            // Check if there is a 3D series for the current orientation.
            switch (orientation) {
            case 5:
                s3d = SeriesCache.getInstance().getSeries(moveUid, 16);
                break;
            case 6:
                s3d = SeriesCache.getInstance().getSeries(moveUid, 24);
                break;
            case 7:
                s3d = SeriesCache.getInstance().getSeries(moveUid, 8);
                break;
            default:
                // do nothing
                break;
            }
            if (s3d != null) {
                uid3D = s3d.getSeriesInstanceUID();
            }
        }
        // Find the sections of the moving series and of its 3D series.
        for (int i = 0; i < allSections.size(); i++) {
            ViewingSectionModel s = allSections.get(i);
            // The section matching moveUid is stored in fixedSection; the same pass also finds a
            // section showing the 3D series.
            if (s.hasImages() && s.getImageCollection().first().getFrameOfReferenceUID().equals(moveUid)) {
                fixedSection = s;
            }
            // A section showing the 3D series takes priority, and the reconstruction branch below
            // is then skipped.
            if (uid3D != null && s.hasImages()) {
                String uid = s.getImageCollection().first().getFrameOfReferenceUID();
                if (uid.equals(uid3D)) {
                    section3d = s;
                    uid3DPresent = true;
                }
            }
        }
        if (uid3DPresent) {
            alignSections(viewerPanel, movingSection, section3d, point);
        } else if (fixedSection != null && movingSection != null) {
            // The landmark jump is queued on the event thread, so it runs after the reconstruction
            // and alignment below have started.
            if (align) {
                jumpToLandmarkPositions();
            }
            ImageCollection fixed = fixedSection.getImageCollection();
            // Same slice thickness fallback as setupObliqueView: a null or zero thickness uses the
            // third pixel spacing value.
            Float thickness = fixed.first().dicomObj.getImagePlaneModule().getSliceThickness();
            if (thickness == null || thickness == 0.0f) {
                thickness = (float) MPRUtilities.getPixelSpacing(fixed)[2];
            }
            SliceState state = new SliceState(8, 1, fixed.first().series);
            state.visible = false;
            state.lowValue = thickness;
            MprActions mpr = functionManager.getPanelModel().getRotationHandler().getMprSettings();
            mpr.startReconstruction(state, fixedSection);

            // Scrolls fixedSection to the slice nearest the registration point shown in
            // movingSection.
            alignSections(viewerPanel, movingSection, fixedSection, point);
        }
    }
    
    /**
     * Resets the section's presentation states, then removes scale bars from its collection and,
     * for an oblique render state, also from the original series.
     */
    private static void removeSectionScaleBars(ViewingSectionModel section) {
        if (section == null || !section.hasImages()) {
            return;
        }
        REGUtilities.resetPresentationStates(section);
        ImageCollection collection = section.getImageCollection();
        if (MPRUtilities.isObliqueRenderState(collection)) {
            removeScaleBars(MPRUtilities.getOriginalSeries(collection));
        }
        removeScaleBars(collection);
    }

    /**
     * Remove scale bars of every image in the collection.
     */
    private static void removeScaleBars(ImageCollection images) {
        // Images whose state or internal presentation state is missing are skipped.
        for (int i = 0; i < images.size(); i++) {
            ImageState state = images.getImage(i).getImageState();
            if (state != null && state.getInternalState() != null) {
                state.getInternalState().removeGraphicsOfType(ScaleBar.class);
            }
        }
    }

    /**
     * Relies on removeSectionScaleBars to ignore a null or empty view.
     */
    private void removeScaleBarsAll() {
        removeSectionScaleBars(handler.getMovingView());
        removeSectionScaleBars(handler.getFixedView());
    }
    
    /**
     * Can run from the event thread or from addRegistrationPoint; cleanup and deactivate happen
     * only while the registration mouse handler is active, while the action, cursor and handler
     * are reset in every case.
     */
    public void stopRegistration() {
        InteractiveTool tool = modeManager.getActiveHandler();
        if (tool instanceof ImageRegistrationMouseHandler) {
            removeScaleBarsAll();
            deactivate();
        }
        // The start action is disabled and the handler reset even when the tool was not active, so
        // no half-set selection remains.
        commands.getAction("CMD_START_MANUAL_REG").setEnabled(false);
        cursorManager.onCursorChanged(CursorFactory.getEmptyCursor());
        handler.reset();
    }
    
    /**
     * Uses the same choice of views as setupObliqueView, then aligns only when both sections
     * report their data ready, with a null point meaning the screen origin.
     */
    private void alignRegisteredSections() {
        ViewingSectionModel section3D = handler.getMovingView();
        ViewingSectionModel lastSection = handler.getLastView();
        if (section3D == lastSection) {
            section3D = handler.getFixedView();
        }
        // When either section's data is not ready, nothing is aligned or repainted.
        if (section3D.isDataReady() && lastSection.isDataReady()) {
            alignSections(viewerPanel, section3D, lastSection, null);
        }
    }
    
    /**
     * Aligns the slices of all oblique series found in viewer panel.
     * 
     * @param viewerPanel panel to repaint
     * @param section3D 3D-section with an oblique activeviewport
     * @param fixedSection the not oblique section with the fixed image
     */
    public static void alignSections(ModelAccessor viewerPanel, ViewingSectionModel section3D, ViewingSectionModel fixedSection, double[] pt) {
        // The image shown in section3D is the reference, and the image shown in fixedSection is
        // realigned to it.
        DicomImage fixed = section3D.getFirstViewportModelWithImage().getDicomInformation();
        DicomImage moved = fixedSection.getFirstViewportModelWithImage().getDicomInformation();
        ImageCollection collection = fixedSection.getImageCollection();
        MPRUtilities.alignObliqueImageOrientation(fixed, moved);
        ImageState state3D = section3D.getFirstViewportModelWithImage().getImageState();
        PixelDataState state3DPixelData = state3D.getPixelDataState();
        // A null pt leaves the click point at (0, 0); fractional coordinates are cut off by the
        // int casts.
        Point clickPoint = new Point();
        if (pt != null) {
            clickPoint = new Point((int) pt[0], (int) pt[1]);
        }
        // The click is mapped from screen to image pixels and back to screen coordinates through
        // the pixel data state; an active zoom then scales both axes.
        Point2D.Double point = state3D.getDisplayArea().screenToImagePoint(state3DPixelData, clickPoint);
        point = state3D.getPixelDataState().imageToScreen(point.x, point.y);
        if (state3DPixelData.hasZoom()) {
            point.x *= state3DPixelData.getZoomX();
            point.y *= state3DPixelData.getZoomY();
        }
        // Get the clicked point in the 3D-view.
        ImagePlane imagePlane = fixed.getImagePlane();
        // The anchor is cloned because the three sums below overwrite the array.
        double[] fixedImagePoint = imagePlane.getCorrectedAnchor().clone();
        double[] rowOrient = imagePlane.getRowOrient();
        double[] colOrient = imagePlane.getColOrient();
        // Calculate the corresponding point in the moved-view.
        fixedImagePoint[0] = fixedImagePoint[0] + point.x * rowOrient[0] + point.y * colOrient[0];
        // Each axis adds x along the row direction and y along the column direction; for example,
        // anchor (10, 20, 30), point (4, 2), row (1, 0, 0) and column (0, 1, 0) give (14, 22, 30).
        fixedImagePoint[1] = fixedImagePoint[1] + point.x * rowOrient[1] + point.y * colOrient[1];
        fixedImagePoint[2] = fixedImagePoint[2] + point.x * rowOrient[2] + point.y * colOrient[2];
        // Get the corresponding image and set the scrollbar.
        int index = ImagePlaneAligner.findNearestImageIndex(collection, fixedImagePoint);
        if (LOG.debugIsEnabled()) {
            LOG.debug("Aligned ViewingSectionIndex with Point (" + fixedImagePoint[0] + "; " + fixedImagePoint[1]
                    + "; " + fixedImagePoint[2] + ") is: " + index);
        }
        // An index of -1 means no slice of the collection is near the point; a localized header
        // then says so instead of scrolling.
        if (index != -1) {
            fixedSection.getScrollModel().setValue(index);
        } else {
            TitledAnnotation header = new TitledAnnotation(RESOURCES.getResourceString("INFO_TEXT_NO_SLICE_FOUND"),
                    ViewportInformationModel.defaultBackground);
            fixedSection.applyAnnotation(header);
        }
        // Repainting runs in both branches so that either the new slice or the notice becomes
        // visible.
        ToolBox2.refreshViewports(viewerPanel);
    }
    
    public ModelAccessor getViewerPanel() {
        return viewerPanel;
    }
    
    public void showRegistrationIcon(String seriesName, String toolTip) {
        ImageViewerModel viewer = viewerPanel.getWorkspaceModel().getActiveImageViewer();
        // The series name and tooltip travel as the old and new values of the event; listeners
        // decide how to show them.
        viewer.firePropertyChange(new PropertyChangeEvent(viewer, "SHOW_REGISTRATION_ICON", seriesName, toolTip));
    }
    
    public void hideRegistrationIcon() {
        ImageViewerModel viewer = viewerPanel.getWorkspaceModel().getActiveImageViewer();
        viewer.firePropertyChange(new PropertyChangeEvent(viewer, "HIDE_REGISTRATION_ICON", null, null));
    }
    
    /**
     * The three show methods fire the same browser event and differ only in the display mode
     * value.
     */
    public void showMyRegistrations() {
        browser.fireEvent("PROPERTY_REGISTRATION_VISIBILITY_CHANGE", RegistrationDisplayMode.SHOW_MY_REGISTRATIONS);
    }
    
    public void showOtherRegistrations() {
        browser.fireEvent("PROPERTY_REGISTRATION_VISIBILITY_CHANGE", RegistrationDisplayMode.SHOW_OTHER_REGISTRATIONS);
    }
    
    public void showAllRegistrations() {
        browser.fireEvent("PROPERTY_REGISTRATION_VISIBILITY_CHANGE", RegistrationDisplayMode.SHOW_ALL_REGISTRATIONS);
    }
    
    /**
     * Adds crosshair markers for the landmark in every section of the first image viewer that has
     * a landmark slice; a repaint follows each section that has images.
     */
    private void updateRegistrations() {
        ImageViewerModel activeViewer = viewerPanel.getWorkspaceModel().getFirstImageViewer();
        for (int i = 0; i < activeViewer.getSectionCount(); i++) {
            ViewingSectionModel section = activeViewer.getSection(i);
            if (!section.hasImages()) {
                continue;
            }
            DicomImage image = section.getImageCollection().getImage(0);
            // Series and step values both come from the same image, so the equality check below
            // holds whenever the series UID is set.
            if (image.getSeriesUid() != null) {
                String curSeries = image.getSeriesUid();
                String stepSeries = image.getSeriesUid();
                String stepStudy = REGUtilities.getFrameOfReferenceUID(image);
                // Get index of current image of the same series
                if (stepSeries.equals(curSeries) || stepStudy.equals(curSeries)) {
                    ImageCollection collection = section.getImageCollection();
                    // The series UID is the browser key here; when no registration matches it, the
                    // index is -1 and no marker is added.
                    int index = findLandmarkIndex(curSeries, collection);
                    if (index != -1) {
                        DicomImage fixed = collection.getImage(index);
                        
                        ImageState image1State = section.getImageStateModelManager().getState(fixed);
                        
                        // The marker is added to the image's current and base states and then to
                        // this section's state for that slice.
                        CrosshairMarker crosshair = findCrosshair(curSeries, fixed);
                        if (crosshair != null) {
                            addGraphicToStates(fixed, crosshair);
                            PresentationState state = image1State.getInternalState();
                            state.addGraphic(crosshair, Palette.SELECTION_BACKGROUND, -1);
                            
                        }
                    }
                }
            }
            ToolBox2.refreshViewports(viewerPanel);
        }
    }
}
