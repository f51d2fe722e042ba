/*
 * Routes drags from the thumbnail tree into image viewports and keeps the tree's selection in step
 * with viewport hover and visibility events. Drops arrive through dropOnViewport,
 * dropOnFocusedViewport or dropCollectionAt; the first two build an ImageCollection from the
 * dragged Series and most paths end in applyDropCollection, which runs a fixed pipeline: curved
 * MPR hand-off, collection update, time-series selection, position sync, volume rendering, focus
 * and repaint. The saved* fields hold one viewing section's state, captured in dropOnViewport and
 * written back when volume rendering fails to start. propertyChange sends hover and image-list
 * events into the ThumbnailTreeSelection.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationState;
import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeries;
import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.function.volumeRendering.VolumeRenderingActions;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenCaptureSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailHoverEvent;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailImagesEvent;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeSelection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.curvedmpr2.CurvedMprController;
import com.fenvonor.jiveX.viewer.model.registry.ObjectRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BoundedRangeModel;

/**
 * Is responsible for UI-control for thumbnailTree
 */

public class ThumbnailTreeListener implements NamedPropertyListener {
    
    /**
     * Shared by every instance; debug output goes through logDebug or a direct log.debug call.
     */
    protected static Logger log = LoggerFactory.getInstance("jx.vb.thumbnailtree");
    /**
     * Gives access to the viewer, from which the main accessor, auto-insert flag and curved MPR
     * controller are reached.
     */
    protected ThumbnailTreeModel treeModel;
    /**
     * Selection model that propertyChange updates from hover and image-list events.
     */
    protected ThumbnailTreeSelection interactionModel;
    /**
     * Snapshot of a section's collection, taken by saveViewportState and used by
     * restoreViewportState; null after reset.
     */
    protected ImageCollection savedImage;
    /**
     * Snapshot of the section's matrix dimension, restored through the matrix selection model.
     */
    protected MatrixDim savedDim;
    /**
     * Snapshot of the section's range model value (the scroll position); 0 after reset.
     */
    protected int savedValue;
    /**
     * Snapshot of the section's annotation list, passed back to setAnnotations on restore.
     */
    protected List savedImages;
    
    /**
     * Both models are required; the exception message shows which argument was present, e.g.
     * "treeModel-true treeInteractionModel-false" when only the selection is null.
     */
    public ThumbnailTreeListener(ThumbnailTreeModel treeModel,ThumbnailTreeSelection thumbnailTreeInteraction) {
        if (treeModel == null || thumbnailTreeInteraction == null) {
            throw new IllegalArgumentException("The model arguments are invalid: treeModel-" + (treeModel != null) + " treeInteractionModel-" + (thumbnailTreeInteraction != null));
        }
        this.treeModel = treeModel;
        interactionModel = thumbnailTreeInteraction;
        
    }

    /**
     * Resolved on each call through the tree model's viewer, not cached.
     */
    protected MainAccessor getViewer() {
        return treeModel.getViewer().getMainAccessor();
    }
    
    /**
     * Clears the snapshot so a later restore without a fresh save writes nulls and 0 back into the
     * section.
     */
    public void reset() {
        savedImage = null;
        savedDim = null;
        savedValue = 0;
        savedImages = null;
    }
    
    /**
     * Used while a screen capture is recording: dropping a series toggles it as the generator's
     * pending series. Returns false for a negative index, a null series, an image that is missing
     * or not available, or when no recording is running.
     */
    public boolean dropCollectionAt(final int startIndex, final Series series) {
        if (startIndex <= -1 || series == null) {
            return false;
        }
        final DicomImage dicomImage = series.getImage(startIndex);
        if (dicomImage == null || !dicomImage.isAvailable()) {
            return false;
        }
        if (!ScreenCaptureSeriesGenerator.getInstance().isRecording()) {
            return false;
        }
        final ImageCollection activeSeries = ScreenCaptureSeriesGenerator.getInstance().getPendingSeries();
        // Dropping the series that is already pending clears it; any other series replaces the
        // pending one.
        if (activeSeries != null && activeSeries.matchesSeries(series)) {
            ScreenCaptureSeriesGenerator.getInstance().setPendingSeries((ImageCollection) null);
        } else {
            ScreenCaptureSeriesGenerator.getInstance().setPendingSeries(new ImageCollection(series));
        }
        return true;
    }

    /**
     * Drops onto whichever viewport holds focus, using the shared dropIntoSection path; no state
     * snapshot is taken here, so a later restore uses whatever was last saved.
     */
    public boolean dropOnFocusedViewport(int startIndex, final Series series) {
        if (startIndex <= -1 || series == null) {
            return false;
        }
        final ImageViewportModel imageViewportModel = getViewer().getViewerContext().getFocusState().getFocusedModel();
        if (imageViewportModel == null) {
            logDebug("droptTarget=null: no focusedImageViewportModel");
            return false;
        }
        final ViewingSectionModel viewingSectionModel = imageViewportModel.getViewingSectionModel();
        int focusIndex = viewingSectionModel.getFocusIndex();
        // A section with no focus yet gets focus index 0 written back, so the lookup below and
        // later focus handling agree on the same viewport.
        if (focusIndex < 0) {
            focusIndex = 0;
            viewingSectionModel.setFocusIndex(focusIndex);
        }
        // The viewport is taken from the workspace panel's section at the model's section index,
        // picked by the focus index.
        return dropIntoSection(getViewer().getImageWorkspace().getPanel().getSectionAt(viewingSectionModel.getViewingSectionIndex()).getViewportModels()[focusIndex], viewingSectionModel,series, startIndex);
    }
    
    /**
     * Drops a series onto a chosen viewport. Unlinked drops load the whole collection through
     * applyDropCollection; linked drops either show the target image in that viewport alone or
     * swap two images of the same series inside the collection.
     */
    public boolean dropOnViewport(final ImageViewport imageViewport,final boolean linked,final Series series, final int startIndex) {
        if (imageViewport == null) {
            logDebug("draggedToViewPort() not processed - not dragged to viewport");
            return false;
        }
        final ImageViewportModel viewportModel = imageViewport.getViewportModel();
        final ViewingSectionModel viewingSectionModel = viewportModel.getViewingSectionModel();
        if (viewingSectionModel == null) {
            return false;
        }
        // Removes the drag highlight from the target before any work, even when the drop then
        // finds no usable viewport.
        viewportModel.fireHighlightingChanged(false);
        // Taken before any change so handleVolumeRendering can roll the section back.
        saveViewportState(viewingSectionModel);
        final int modelIndex = findDropIndex(viewportModel);
        // Every viewport is locked: the drop is swallowed and still reported as handled.
        if (modelIndex == -1) {
            return true;
        }
        // Offsets the collection so the viewport at modelIndex shows the dragged image, e.g. image
        // 10 dropped on viewport 3 gives position 7.
        int realIndex = startIndex - modelIndex;
        final ImageCollection imageCollection = new ImageCollection(series);
        imageCollection.setPosition(realIndex);
        boolean linked2 = linked;
        // With a single viewport linking has nothing to link to, so the drop is treated as
        // unlinked.
        if (viewingSectionModel.getDimension().getSize() == 1) {
            linked2 = false;
        }
        getViewer().getImageWorkspace().updateLayout();
        if (!linked2) {
            logDebug("setImageCollection " + imageCollection.getSeriesUid());
            return applyDropCollection(imageViewport, imageCollection, startIndex);
        }
        applyCollection(viewingSectionModel, imageCollection);
        final DicomImage realTarget = imageCollection.getImage(startIndex);
        final DicomImage dicomImage = viewportModel.getDicomInformation();
        // Swapping only happens when every shown image belongs to one series and the target shares
        // a series with the viewport's current image; otherwise the target is simply shown in this
        // viewport.
        if (!allSameSeries(viewingSectionModel) || dicomImage == null || !realTarget.sharesSeriesWith(dicomImage)) {
            viewportModel.setDicomInformation2(imageCollection.getImage(startIndex), imageCollection.getImage(startIndex).getImageState());
            // Holder mode 9 is set the same way on both single-image paths.
            viewportModel.getDicomInformation().seriesHolder.setHolderMode(9);
            return true;
        }
        // Position of the viewport's current image in the dragged series, the other half of the
        // swap.
        final int currentIndex = series.indexOf(dicomImage);
        reorder: {
        // The labeled block lets the swap fall through to the final display step; dropping an
        // image onto itself returns before changing anything.
        if (currentIndex != startIndex) {
            final Vector<DicomImage> images = imageCollection.getImages();
            final DicomImage dicomImage2 = imageCollection.getImage(currentIndex);
            // Both images are taken out and reinserted at each other's positions. Example:
            // [A,B,C,D] with start 1 and current 3 gives [A,C], then add(1,D) gives [A,D,C] and
            // add(3,B) gives [A,D,C,B]; the else branch yields the same order when the indices are
            // reversed.
            images.remove(realTarget);
            images.remove(dicomImage2);
            if (currentIndex > startIndex) {
                images.add(startIndex, dicomImage2);
                images.add(currentIndex, realTarget);
            } else {
                images.add(currentIndex, realTarget);
                images.add(startIndex, dicomImage2);
            }
            // Refreshes the study's series holder before the reordered images are pushed into it.
            final Study model = findSeriesModel(realTarget);
            rebuildCollection(series, viewportModel, realTarget, images, model);
            break reorder;
        }
        return true;
    }
        viewportModel.setDicomInformation2(realTarget, realTarget.getImageState());
        viewportModel.getDicomInformation().seriesHolder.setHolderMode(9);
        return true;
    }
    
    /**
     * Checks the level first so the message string is only passed on when debug output is enabled.
     */
    protected void logDebug(final String message) {
        if (log.debugIsEnabled()) {
            log.debug(message);
        }
    }
    
    /**
     * Skipped while the section's focused viewport is selected, so that selection keeps its
     * current collection and image states.
     */
    protected void applyCollection(final ViewingSectionModel viewingSectionModel, final ImageCollection imageCollection) {
        if (!viewingSectionModel.isFocusedViewportSelected()) {
            viewingSectionModel.setCollection(imageCollection);
            viewingSectionModel.getImageStateModelManager().apply(imageCollection);
        }
    }
    
    /**
     * An unlocked viewport keeps its own index. A locked one makes the search start again at
     * viewport 0 for the first unlocked slot, e.g. with viewports 0 and 1 locked the result is 2;
     * -1 means all are locked.
     */
    protected int findDropIndex(final ImageViewportModel imageViewportModel) {
        int result = imageViewportModel.getIndex();
        if (imageViewportModel.isLocked()) {
            result = 0;
            final ViewingSectionModel viewingSectionModel = imageViewportModel.getViewingSectionModel();
            final int imageViewportModelCount = viewingSectionModel.getViewportCount();
            while (result < imageViewportModelCount && viewingSectionModel.getViewportModel(result).isLocked()) {
                ++result;
            }
            if (result == imageViewportModelCount) {
                return -1;
            }
        }
        return result;
    }
    
    /**
     * Looks the study up by the image's study UID and refreshes the holder of the image's series
     * before handing the study back.
     */
    protected Study findSeriesModel(final DicomImage dicomImage) {
        final DicomDataModel dicomDataModel = getViewer().getImageList().getDataModel();
        final Study study = dicomDataModel.getStudy(dicomDataModel.findStudyIndex(dicomImage.studyUid));
        study.getSeriesHolder(study.getSeriesByUid(dicomImage.seriesUid)).refresh();
        return study;
    }
    
    /**
     * Builds a fresh Series with the same study and UID from the reordered images, adding each
     * image once since indexOf skips repeats. An empty vector makes firstElement throw.
     */
    protected void rebuildCollection(final Series series, final ImageViewportModel imageViewportModel, final DicomImage dicomImage, final Vector<DicomImage> vector, final Study study) {
        final Series series2 = new Series(series.getStudy(), series.getSeriesUid());
        series2.initWith(vector.firstElement());
        for (final DicomImage dicomImage2 : vector) {
            if (series2.indexOf(dicomImage2) == -1) {
                series2.addImage(dicomImage2);
            }
        }
        // Every image is also added to the study's holder for the target's series and pointed at
        // that holder.
        for (final DicomImage dicomImage3 : vector) {
            study.getSeriesHolder(study.getSeriesByUid(dicomImage.seriesUid)).addImage(dicomImage3);
            dicomImage3.seriesHolder = study.getSeriesHolder(study.getSeriesByUid(dicomImage.seriesUid));
        }
        ViewingSectionModel viewingSectionModel = imageViewportModel.getViewingSectionModel();
        BoundedRangeModel rangeModel = viewingSectionModel.getRangeModel();
        // The range properties are read before reset and written back after setSeries, keeping the
        // scroll position the user had; they are set on the range model reference read before
        // reset.
        final int value = rangeModel.getValue();
        final int extent = rangeModel.getExtent();
        final int minimum = rangeModel.getMinimum();
        final int maximum = rangeModel.getMaximum();
        final boolean valueIsAdjusting = rangeModel.getValueIsAdjusting();
        viewingSectionModel.reset();
        viewingSectionModel.setSeries(series2);
        rangeModel.setRangeProperties(value, extent, minimum, maximum, valueIsAdjusting);
    }
    
    /**
     * Viewports without an image are skipped; a section where none shows an image counts as one
     * series.
     */
    protected boolean allSameSeries(final ViewingSectionModel viewingSectionModel) {
        String volumeUid = null;
        boolean b = true;
        for (int i = 0; i < viewingSectionModel.getViewportCount(); ++i) {
            final DicomImage dicomInformation = viewingSectionModel.getViewportModel(i).getDicomInformation();
            if (dicomInformation != null) {
                if (volumeUid == null) {
                    volumeUid = dicomInformation.seriesUid;
                } else if (!volumeUid.equals(dicomInformation.seriesUid)) {
                    b = false;
                }
            }
        }
        return b;
    }
    
    /**
     * Leaves only the given viewport highlighted: others in its section and every viewport of the
     * other sections are un-highlighted. The viewport itself must be non-null.
     */
    public void clearDragState(final ImageViewport imageViewport) {
        final ImageViewportModel viewportModel = imageViewport.getViewportModel();
        if (viewportModel != null) {
            viewportModel.fireHighlightingChanged(true);
            final ViewingSectionModel viewingSectionModel = viewportModel.getViewingSectionModel();
            
            /*
             Remove highlighting from all but current viewport
             */
            for (int i = 0; i < viewingSectionModel.getViewportCount(); ++i) {
                if (viewportModel != viewingSectionModel.getViewportModel(i)) {
                    viewingSectionModel.getViewportModel(i).fireHighlightingChanged(false);
                }
            }
            for (final ViewingSectionModel viewingSectionModel2 : viewingSectionModel.getImageViewer().getViewingSections()) {
                if (viewingSectionModel2 != viewingSectionModel) {
                    for (int j = 0; j < viewingSectionModel2.getViewportCount(); ++j) {
                        viewingSectionModel2.getViewportModel(j).fireHighlightingChanged(false);
                    }
                }
            }
            
        }
    }
    
    /**
     * The linker receives the two images in the reverse of the parameter order.
     */
    public void linkImages(final DicomImage dicomImage, final DicomImage dicomImage2) {
        getViewer().getImageList().getLinker().link(dicomImage2, dicomImage);
    }
    
    /**
     * Order matters: the collection is applied before the time-series selection and position sync
     * read it, and volume rendering runs before focus and repaint. Returns false when the drop
     * repeats the shown volume or volume rendering could not start.
     */
    protected boolean applyDropCollection(final ImageViewport viewport, final ImageCollection collection, final int startIndex) {
        final ImageViewportModel viewportModel = viewport.getViewportModel();
        final ViewingSectionModel viewingSectionModel = viewportModel.getViewingSectionModel();
        // When the viewer's auto-insert flag is set, the section is unlinked before the new
        // collection goes in.
        if (isLinked()) {
            viewingSectionModel.setLinked(false);
        }
        if (isSameVolume(viewingSectionModel, collection)) {
            return false;
        }
        // Curved MPR images are handed to the curved MPR controller and skip the rest of the
        // pipeline.
        if (handleRenderedImage(viewingSectionModel, collection.getFirst())) {
            return true;
        }
        viewingSectionModel.updateCollection(collection);
        selectFunctionForSeries(viewingSectionModel);
        syncSectionPosition(collection, viewingSectionModel);
        if (handleVolumeRendering(viewport, viewingSectionModel, collection)) {
            return false;
        }
        updateAnnotationTab();
        showImageAt(viewportModel, viewingSectionModel, collection, startIndex);
        repaintViewer();
        updateAnnotationPanel(viewportModel);
        return true;
    }
    
    /**
     * Aligns the collection to a page of unblocked viewports, e.g. start 7 with 3 unblocked
     * viewports gives position 6. A section with no unblocked viewports returns true without
     * dropping, which also avoids dividing by zero.
     */
    protected boolean dropIntoSection(final ImageViewport imageViewport, final ViewingSectionModel viewingSectionModel, final Series series, final int startIndex) {
        if (viewingSectionModel == null) {
            log.debug("series not set:viewingSectionModel=null");
            return false;
        }
        final ImageCollection imageCollection = new ImageCollection(series);
        final int unblockedViewportCount = viewingSectionModel.getUnblockedViewportCount();
        if (unblockedViewportCount == 0) {
            return true;
        }
        imageCollection.setPosition(startIndex / unblockedViewportCount * unblockedViewportCount);
        getViewer().getImageWorkspace().updateLayout();
        return applyDropCollection(imageViewport, imageCollection, startIndex);
    }
    
    /**
     * Only single-viewport sections are changed: when the shown image belongs to a tracked time
     * series, the section's selected image is set to the time-point entry found at that image's
     * own index.
     */
    protected void selectFunctionForSeries(final ViewingSectionModel viewingSectionModel) {
        final List imageViewportModels = viewingSectionModel.getViewportModels();
        if (imageViewportModels.size() == 1) {
            final DicomImage dicomInformation = ((ImageViewportModel) imageViewportModels.get(0)).getDicomInformation();
            final TimeSeriesManager timeSeriesManager = TimeSeriesManager.getInstance();
            if (timeSeriesManager.isTracked(dicomInformation)) {
                final TimeSeries timePoints = timeSeriesManager.getTimePoints(dicomInformation);
                viewingSectionModel.setSelectedImage(timePoints.get(timePoints.indexOf(dicomInformation)));
            }
        }
    }
    
    /**
     * Writes back the last snapshot; the collection goes in after the dimension and before the
     * range value, which then sets the scroll position in the restored collection.
     */
    protected void restoreViewportState(final ViewingSectionModel viewingSectionModel) {
        viewingSectionModel.getMatrixSelectionModel().setDimension(savedDim);
        viewingSectionModel.updateCollection(savedImage);
        viewingSectionModel.getRangeModel().setValue(savedValue);
        viewingSectionModel.setAnnotations(savedImages);
    }
    
    protected void saveViewportState(final ViewingSectionModel viewingSectionModel) {
        savedImage = viewingSectionModel.getCollection();
        savedDim = viewingSectionModel.getDimension();
        savedValue = viewingSectionModel.getRangeModel().getValue();
        savedImages = viewingSectionModel.getAnnotations();
    }
    
    /**
     * Only for series whose first image has a shared position. The first other section showing the
     * same series supplies its scroll value; with none, the section scrolls to its collection's
     * revision value.
     */
    protected void syncSectionPosition(final ImageCollection imageCollection, final ViewingSectionModel viewingSectionModel) {
        int n = -1;
        if (imageCollection.getFirst().hasSharedPosition()) {
            final ImageViewerModel imageViewer = getViewer().getCurrentImageView().getImageViewer();
            for (int viewingSectionCount = imageViewer.getViewingSectionCount(), i = 0; i < viewingSectionCount; ++i) {
                final ViewingSectionModel viewingSection = imageViewer.getViewingSection(i);
                if (!viewingSection.equals(viewingSectionModel) && viewingSection.getCollection().isSameSeries(imageCollection)) {
                    n = viewingSection.getRangeModel().getValue();
                    break;
                }
            }
            if (n != -1) {
                viewingSectionModel.getRangeModel().setValue(n);
            } else {
                viewingSectionModel.getRangeModel().setValue(viewingSectionModel.getCollection().getRevision());
            }
        }
    }
    
    /**
     * Nothing happens when the viewport shows no image or its image hides annotations; otherwise
     * the current function panel is refreshed only if active.
     */
    protected void updateAnnotationPanel(final ImageViewportModel imageViewportModel) {
        final FunctionHost2 functionController = getViewer().getViewerFunctions().getFunctionController();
        if (!imageViewportModel.hasDisplayedImage() || !imageViewportModel.getDicomInformation().showAnnotations) {
            return;
        }
        if (functionController.getCurrentPanel().isActive()) {
            functionController.getCurrentPanel().refresh();
        }
    }
    
    /**
     * Returns true only for a volumetric series whose rendering could not start on a non-null
     * viewport; the snapshot is then restored and the caller stops. A null viewport or a started
     * rendering lets the pipeline continue.
     */
    protected boolean handleVolumeRendering(final ImageViewport imageViewport, final ViewingSectionModel viewingSectionModel, final ImageCollection imageCollection) {
        if (imageCollection.getFirst().volumetric) {
            final VolumeRenderingActions renderingFunction = getRenderingFunction();
            if (imageViewport == null || renderingFunction.startRendering(imageViewport.getViewportModel(), imageCollection)) {
                return false;
            }
            restoreViewportState(viewingSectionModel);
            return true;
        }
        return false;
    }
    
    protected VolumeRenderingActions getRenderingFunction() {
        return getViewer().getViewerFunctions().getFunctionController().getFunctions().getVolumeRenderingActions();
    }
    
    /**
     * Focuses the viewport showing the image at index, then turns off navigation on the section's
     * image viewer.
     */
    protected void showImageAt(final ImageViewportModel imageViewportModel, final ViewingSectionModel viewingSectionModel, final ImageCollection imageCollection, final int index) {
        focusImage(viewingSectionModel, imageCollection.getImage(index));
        imageViewportModel.getViewingSectionModel().getImageViewer().setNavigationEnabled(false);
    }
    
    /**
     * Cine-loop viewports are never chosen; the first other viewport showing the image gains
     * focus. If none matches, focus falls back to index 0.
     */
    protected void focusImage(final ViewingSectionModel viewingSectionModel, final DicomImage dicomImage) {
        final List imageViewportModels = viewingSectionModel.getViewportModels();
        for (int i = 0; i < imageViewportModels.size(); ++i) {
            final ImageViewportModel imageViewportModel = (ImageViewportModel) imageViewportModels.get(i);
            if (!imageViewportModel.getCineLoop()) {
                final DicomImage dicomInformation = imageViewportModel.getDicomInformation();
                if (dicomInformation != null && dicomInformation.equals(dicomImage)) {
                    logDebug("focus imagevp#" + i);
                    imageViewportModel.gainFocus();
                    return;
                }
            }
        }
        viewingSectionModel.setFocusIndex(0);
    }
    
    /**
     * True only when the section already shows a volumetric series and the dropped series maps to
     * the same non-null rendering in the registry, so re-dropping a rendered volume is ignored.
     */
    protected boolean isSameVolume(final ViewingSectionModel viewingSectionModel, final ImageCollection imageCollection) {
        final ImageCollection collection = viewingSectionModel.getCollection();
        if (collection.size() != 0 && collection.getFirst().volumetric) {
            final VolumeRenderingModel rendering = getVolumeModel().getRendering(collection.getFirst().seriesUid);
            final VolumeRenderingModel rendering2 = getVolumeModel().getRendering(imageCollection.getFirst().seriesUid);
            if (rendering2 != null && rendering2.equals(rendering)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Reads the curved MPR mode from the image and starts that mode on the section.
     */
    protected boolean handleRenderedImage(final ViewingSectionModel viewingSectionModel, final DicomImage dicomImage) {
        if (dicomImage instanceof CurvedMprImage) {
            createRenderingHelper().startCurvedMpr(((CurvedMprImage) dicomImage).getMode(), viewingSectionModel);
            return true;
        }
        return false;
    }
    
    protected ObjectRegistry getVolumeModel() {
        return ObjectRegistry.getInstance();
    }
    
    /**
     * A new controller is made on every call; nothing is kept between drops.
     */
    protected CurvedMprController createRenderingHelper() {
        return new CurvedMprController(treeModel.getViewer());
    }
    
    /**
     * Returns the viewer's auto-insert flag, which applyDropCollection uses to decide whether to
     * unlink the section.
     */
    protected boolean isLinked() {
        return treeModel.getViewer().isAutoInsert();
    }
    
    /**
     * Only when the license manager reports the mammo-or-tomo case; the align flag is set back to
     * its current value, passing false as the second argument.
     */
    protected void updateAnnotationTab() {
        if (LicenseManager.getInstance().isMammoOrTomo()) {
            final AnnotationState annotationState = getViewer().getViewerFunctions().getFunctionController().getAnnotationState();
            annotationState.setAlign(annotationState.isAlign(), false);
        }
    }
    
    /**
     * Requests a repaint of the workspace panel with a zero delay.
     */
    protected void repaintViewer() {
        getViewer().getImageWorkspace().getPanel().repaint(0L);
    }
    
    /**
     * Dispatches on the event subclass; any other PropertyChangeEvent is ignored.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
        if (propertyChangeEvent instanceof ThumbnailHoverEvent) {
            this.handleImageEvent((ThumbnailHoverEvent) propertyChangeEvent);
        } else if (propertyChangeEvent instanceof ThumbnailImagesEvent) {
            this.handleImagesEvent((ThumbnailImagesEvent) propertyChangeEvent);
        }
    }
    
    /**
     * IMAGE_CHANGED maps the image pair onto the selection: only the related image adds it, only
     * the image removes it, both replace image with related, neither does nothing.
     */
    private void handleImageEvent(final ThumbnailHoverEvent thumbnailHoverEvent) {
        switch (thumbnailHoverEvent.getType()) {
            case IMAGE_CHANGED: {
                log.debug("ThumbnailTreeViewportEvent: IMAGE_CHANGED");
                final DicomImage image = thumbnailHoverEvent.getImage();
                final DicomImage relatedImage = thumbnailHoverEvent.getRelatedImage();
                final boolean b = image == null && relatedImage != null;
                final boolean b2 = image != null && relatedImage == null;
                final boolean b3 = image != null && relatedImage != null;
                if (b) {
                    interactionModel.addSelected(relatedImage);
                    return;
                }
                if (b2) {
                    interactionModel.removeSelected(image);
                    return;
                }
                if (b3) {
                    this.interactionModel.replaceSelected(image, relatedImage);
                }
                return;
            }
            case IMAGE_HOVERED: {
                log.debug("ThumbnailTreeViewportEvent: IMAGE_HOVERED");
                // Hovering makes the related image the sole selection; a null related image is
                // passed on as-is.
                interactionModel.setSelected(thumbnailHoverEvent.getRelatedImage());
                return;
            }
            case IMAGE_UNHOVERED: {
                log.debug("ThumbnailTreeViewportEvent: IMAGE_UNHOVERED");
                interactionModel.setSelected((DicomImage) null);
                return;
            }
            default: {
            }
        }
    }
    
    /**
     * CLEAR_ALL empties the selection; REMOVE_IMAGES drops just the listed images. Other types are
     * ignored.
     */
    private void handleImagesEvent(final ThumbnailImagesEvent thumbnailImagesEvent) {
        switch (thumbnailImagesEvent.getType()) {
            case CLEAR_ALL: {
                log.debug("ThumbnailTreeVisibilityEvent: CLEAR_ALL");
                interactionModel.clearSelected();
                return;
            }
            case REMOVE_IMAGES: {
                log.debug("ThumbnailTreeVisibilityEvent: REMOVE_IMAGES");
                interactionModel.removeAllSelected(thumbnailImagesEvent.getImages());
                return;
            }
            default: {
            }
        }
    }
    
    /**
     * Uses the runtime class, so a subclass reports its own simple name.
     */
    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }
}
