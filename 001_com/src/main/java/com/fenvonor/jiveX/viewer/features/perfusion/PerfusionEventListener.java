/*
 * Keeps perfusion curve state and on-image perfusion graphics in step with viewer,
 * time-navigation, focus and thumbnail-hover events. propertyChange picks a handler by the event's
 * runtime class. Each handler then does one or more of three things: drops tracked curve states
 * through PerfusionHelper, strips perfusion graphics from image states, or tells the
 * PerfusionWindowManager singleton to refresh, clear its selection or hide. The viewer accessor is
 * shared state supplied through setViewer. Handlers that walk the image view or image list return
 * early while it is empty, but the field has no initial value, so setViewer must have run before
 * events arrive.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events.JointAnnotationRemovedEvent;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeNavigationEvent;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeries;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesCollection;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ImageHoverEvent;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class PerfusionEventListener implements NamedPropertyListener {

    private static final Logger LOG = LoggerFactory.getInstance("jx.viewer.features.perfusion");

    /**
     * Set by PerfusionWindowManager.setViewer; every isPresent check below assumes that call has
     * already happened.
     */
    private Optional<MainAccessor> viewer;

    /**
     * Only perfusion ROI graphics carry a curve, so any other removed graphic is ignored. For a
     * perfusion ROI, the curve behind it is dropped and the window is redrawn.
     */
    private void handleAnnotationRemoved(Object source) {
        if (source instanceof PerfusionRoiGraphic) {
            PerfusionRoiGraphic perfusionRoiGraphic = (PerfusionRoiGraphic) source;
            applyState(perfusionRoiGraphic.getRoi());
        }
    }

    /**
     * Removal comes before refresh so the redraw no longer includes the dropped curve.
     */
    private void applyState(PerfusionCurveInfo trackState) {

        PerfusionHelper.removeState(trackState);
        PerfusionWindowManager.getInstance().refresh();
    }

    /**
     * Event classes are tested in this order, and an event of any other class is ignored. Each
     * handler then filters further by the event's own type.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt instanceof ViewerBeanEvent) {
            onViewerEvent(evt);
        } else if (evt instanceof TimeNavigationEvent) {
            onFunctionEvent(evt);
        } else if (evt instanceof FocusChangeEvent) {
            onFocusEvent(evt);
        } else if (evt instanceof ImageHoverEvent) {
            onTreeEvent(evt);
        }
    }

    private void onViewerEvent(PropertyChangeEvent evt) {
        ViewerBeanEvent evt2 = (ViewerBeanEvent) evt;

        // A removed annotation graphic arrives as the event source. Either reset type clears all
        // perfusion state and hides the window.
        if (evt2.getType() == ViewerBeanEvent.EventType.ANNOTATION_GRAPHIC_OBJECT_REMOVED) {

            handleAnnotationRemoved(evt2.getSource());

        } else if (ViewerBeanEvent.EventType.VB_RESET == evt2.getType() || ViewerBeanEvent.EventType.RESET == evt2.getType()) {

            resetPerfusion();
        }
    }

    private void onFunctionEvent(PropertyChangeEvent evt) {
        TimeNavigationEvent evt2 = (TimeNavigationEvent) evt;
        TimeNavigationEvent.EventType eventType = evt2.getType();

        // SERIES_REMOVED carries the series UID as its source, while RESET carries the reset
        // TimeSeries as its return value. A change in the number of time points is passed to
        // PerfusionHelper together with the viewer.
        if (TimeNavigationEvent.EventType.SERIES_REMOVED == eventType) {

            handleSeriesRemoved(evt2.getSource());

        } else if (TimeNavigationEvent.EventType.NUMBER_OF_TIME_POINTS_CHANGED == eventType) {

            PerfusionHelper.handleFunctionDeleted(evt2, viewer);

        } else if (TimeNavigationEvent.EventType.RESET == eventType) {

            TimeSeries coll = (TimeSeries) evt2.getReturnValue();
            handleSeriesReset(coll);
        }
    }

    private void onFocusEvent(PropertyChangeEvent evt) {
        FocusChangeEvent evt2 = (FocusChangeEvent) evt;

        // Only losing focus matters; gaining focus leaves the current curve selection in place.
        if (FocusChangeEvent.FocusChangeEventType.FOCUS_LOST.equals(evt2.getType())) {
            PerfusionWindowManager.getInstance().resetAndRefresh();
        }
    }

    private void onTreeEvent(PropertyChangeEvent evt) {
        ImageHoverEvent evt2 = (ImageHoverEvent) evt;

        if (ImageHoverEvent.ImageHoverType.IMAGE_CHANGED == evt2.getType()) {

            DicomImage firstImg = evt2.getImage();
            DicomImage secondImg = evt2.getOtherImage();

            // The selection survives only when hovering moves between two images that the
            // time-series manager reports as the same series, and a missing image on either side
            // counts as a mismatch. For example, moving from one frame of series A to another
            // frame of A keeps the curves, while moving onto series B clears them.
            if (firstImg == null || secondImg == null || !imagesMatch(firstImg, secondImg)) {
                PerfusionWindowManager.getInstance().resetAndRefresh();
            }
        }
    }

    private boolean imagesMatch(DicomImage firstImg, DicomImage secondImg) {
        TimeSeriesManager functionCtrl = getFunctionController();
        return functionCtrl.isSameSeries(firstImg, secondImg);
    }

    /**
     * Package-private instance method, so overriding it changes which manager imagesMatch
     * consults.
     */
    TimeSeriesManager getFunctionController() {
        return TimeSeriesManager.getInstance();
    }

    /**
     * Drops all curve states first, then clears the window's selection and redraws it, then hides
     * it.
     */
    private void resetPerfusion() {
        PerfusionHelper.clearStates();
        PerfusionWindowManager.getInstance().resetAndRefresh();
        PerfusionWindowManager.getInstance().hide(); //close
    }

    /**
     * Works in two passes over images. The first pass covers the images of the reset series. The
     * second covers every image of every series the TimeSeriesManager currently holds, so images
     * of the reset series can be visited again. Afterwards the reset series' stored states are
     * forgotten and the whole perfusion view is reset and hidden.
     */
    private void handleSeriesReset(TimeSeries time) {

        for (TimeSeriesCollection coll : time) {

            // For each image, three things are removed in order: perfusion graphics in the open
            // thumbnails, the curve the image is tracked under, then graphics in the image list's
            // presentation states.
            coll.asList().forEach(img -> {
                removeGraphicsForImage(img);
                removeImageFromTrack(img);
                refreshImageAnnotations(img);
            });
        }

        //also remove all containers in the time series collections:
        TimeSeriesManager controller = TimeSeriesManager.getInstance();
        controller.getTimeSeries().values().stream()
                .flatMap(ts -> ts.stream())
                .flatMap(collection -> collection.asList().stream())
                .forEach(img -> {
                    removeGraphicsForImage(img);
                    removeImageFromTrack(img);
                    refreshImageAnnotations(img);
                });

        forgetSeries(time.getUid());
        resetPerfusion();
    }

    /**
     * Gathers every presentation state the image list's state manager holds, plus the one matching
     * this image's series UID, frame index and SOP instance UID. Perfusion graphics are then
     * stripped from each node's internal orientation object.
     */
    private void refreshImageAnnotations(DicomImage img) {

        if (!viewer.isPresent()) {
            return;
        }

        ImageList list = viewer.get().getImageList();
        int count = list.getStateManager().getStateCount();
        List<PresentationNode> nodes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            nodes.add(list.getStateManager().getState(i));
        }

        PresentationNode nodeOfViewer = list.getStateManager().findState(img.seriesInstanceUid, img.getFrameIndex(), img.getSopInstanceUid());
        if (nodeOfViewer != null) {
            nodes.add(nodeOfViewer);
        }

        for (PresentationNode node : nodes) {
            PerfusionHelper.removePerfusionGraphics(node.getInternalOrientation());
        }
    }

    /**
     * A thumbnail is cleared only when its layout has a state manager, that manager has a state
     * for this image, and that state holds a perfusion object; all other thumbnails are skipped.
     */
    private void removeGraphicsForImage(DicomImage img) {

        if (!viewer.isPresent()) {
            return;
        }

        // Each section of the current image view holds the image states of its images.
        viewer.get().getCurrentImageView().getThumbnails().stream()
                .map(ivp -> ivp.getLayoutModel().getImageStateModelManager())
                .filter(Objects::nonNull)
                .map(roiGraph -> roiGraph.getState(img))
                .filter(Objects::nonNull)
                .filter(roiGrph -> PerfusionHelper.containsPerfusionObject(roiGrph))
                .forEach(roiGrph -> {
                    PerfusionHelper.clearPerfusionGraphics(roiGrph);
                });
    }

    /**
     * Uses the track state recorded on the image itself to find the curve to drop.
     */
    private void removeImageFromTrack(DicomImage img) {
        PerfusionHelper.removeState(img.getTrackState());
    }

    private void forgetSeries(String uid) {
        PerfusionHelper.removeStatesOfStudy(uid);
    }

    /**
     * With a non-String source nothing is removed, but the window is still refreshed. With a UID,
     * its curve states are dropped first. Then every panel in the current view whose model still
     * holds perfusion state gets its joint annotations announced as removed.
     */
    private void handleSeriesRemoved(Object source) {
        if (source instanceof String) {
            String uid = (String) source;
            PerfusionHelper.removeStatesOfStudy(uid);

            if (viewer.isPresent()) {
                // Panels are collected into a list first, which keeps the selection separate from
                // the event dispatching that follows.
                List<ImageViewport> matching = viewer.get().getCurrentImageView().getThumbnails().stream()
                        .flatMap(ivp -> Arrays.stream(ivp.getPanels()))
                        .filter(cv -> PerfusionHelper.hasPerfusionState(cv.getModel()))
                        .collect(Collectors.toList());

                for (ImageViewport ivp : matching) {
                    removeSeriesAnnotations(uid, ivp);
                }
            }
        }
        PerfusionWindowManager.getInstance().refresh();
    }

    private void removeSeriesAnnotations(String uid, ImageViewport ivp) {
        ImageState imgState = ivp.getModel().getImageState();
        DicomImage img = ivp.getImage();

        removeAnnotationsFromDialog(uid, img, imgState);
    }

    /**
     * Runs in two passes. The first picks the annotation sets holding at least one perfusion ROI
     * of this series. The second dispatches one JointAnnotationRemovedEvent per picked set,
     * listing the joint annotation IDs of that set's matching ROIs only. A set with one matching
     * ROI among other graphics therefore fires with a one-element list, and a set with no match
     * fires nothing.
     */
    private void removeAnnotationsFromDialog(String uid, DicomImage img, ImageState imageState) {
        List<AnnotationSet> annotationSets = imageState.getInternalState().getAnnotations();
        List<AnnotationSet> matchingSets = new ArrayList<>();
        for (AnnotationSet set : annotationSets) {
            long count = set.getGraphics().stream()
                    .filter(a -> !extractSeriesName(a, uid).trim().isEmpty())
                    .count();

            if (count > 0) {
                matchingSets.add(set);
            }
        }

        for (AnnotationSet s : matchingSets) {
            LOG.debug("PerfusionEventListener.updateDialogAndSharedContainerForRemovedSeries(): Removed perfusion graphic annotation " + s);
            List<String> removedPerfusions = new ArrayList<>();

            for (AbstractGraphicObject a : s.getGraphics()) {
                String seriesName = extractSeriesName(a, uid);

                if (!seriesName.trim().isEmpty()) {
                    removedPerfusions.add(seriesName);
                }
            }

            JointAnnotationRemovedEvent evt2 = new JointAnnotationRemovedEvent(this, removedPerfusions, img);
            EventRegistry.dispatch(evt2);
        }
    }

    /**
     * Returns the joint annotation ID only for a perfusion ROI whose curve's container ID equals
     * the UID; anything else yields an empty string. Callers trim the result, so a blank ID also
     * counts as no match.
     */
    private String extractSeriesName(AbstractGraphicObject obj, String uid) {
        if (obj instanceof PerfusionRoiGraphic) {
            PerfusionRoiGraphic roiGraphic = (PerfusionRoiGraphic) obj;
            if (uid.equals(roiGraphic.getRoi().getContainerId())) {
                return roiGraphic.getJoinedAnnotationId();
            }
        }
        return "";
    }

    @Override
    public String getName() {
        return "PerfusionEventListener";
    }

    public void setViewer(Optional<MainAccessor> viewer) {
        this.viewer = viewer;
    }

    boolean hasViewer() {
        return viewer.isPresent();
    }
}
