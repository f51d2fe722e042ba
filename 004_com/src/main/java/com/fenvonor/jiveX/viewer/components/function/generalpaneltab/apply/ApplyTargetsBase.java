package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.apply;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.util.Iterator;
import java.util.Vector;

/**
 * Base class for all methods applied on multiple image states of a viewing section
 */
public abstract class ApplyTargetsBase {

    private FunctionHandler functionContext;

    /**
     * The viewport model to take specific settings from
     */
    private ImageViewportModel matrixFields;
    /**
     * The image viewer to be modified
     */
    private ImageViewerModel viewer;


    /**
     * Creates a new instance of ApplyTargetsBase with the given parameters
     */
    public ApplyTargetsBase(FunctionHandler functionContext, ImageViewportModel matrixFields) {
        // The viewer comes from the viewport's viewing section, so matrixFields must not be null.
        setFunctionContext(functionContext);
        setMatrixFields(matrixFields);
        setViewer(viewerOf(matrixFields));
    }


    /**
     * Returns all adjacent viewports omitting the current image state.
     *
     * @return Vector of all adjacent image states
     */
    public Vector<ImageState> getTargets() {
        return collectTargets(true);
    }


    /**
     * Collects all applyable viewports.
     *
     * @param omitCurrent If TRUE the current image will not be contained.
     * @return Vector of all target image states
     */
    public Vector<ImageState> collectTargets(boolean omitCurrent) {

        Vector<ImageState> targets = new Vector<>();
        // A matrix index of 9 returns an empty list without looking at any section.
        if (computeMatrixIndex(getMatrixFields()) == 9) {
            return targets;
        }

        //get all possible targets from all adjacent image viewports
        for (int i = 0; i < getViewer().getSectionCount(); i++) {
            //get viewingsection and check if current
            ViewingSectionModel currentSection = getViewer().getSection(i);
            // The viewport's own section is skipped here. Its images can only come in through the
            // series lookup below.
            if (currentSection == matrixFields.getViewingSection()) {
                continue; //do not add current viewingsection viewports to per-section-applyable images!
            }
            addMatchingImages(targets, currentSection);
        }

        //get DICOM image from viewport
        DicomImage imageInfo = getMatrixFields().getDicomInformation();
        // Time points are added after the section matches, so the same image state can appear more
        // than once in the list.
        addSeriesImages(targets, imageInfo);

        if (omitCurrent) {
            removeCurrent(targets);
        }

        return targets;
    }


    protected int computeMatrixIndex(ImageViewportModel viewportModel) {
        return getFunctionContext().getMatrixIndex(viewportModel);
    }


    protected ImageViewerModel viewerOf(ImageViewportModel matrixImageFields) {
        return matrixImageFields.getViewingSection().getImageViewer();
    }


    /**
     * Vector.remove drops only the first equal entry.
     */
    protected void removeCurrent(Vector<ImageState> targets) {
        targets.remove(getMatrixFields().getImageState());
    }


    protected void refreshViews() {
        // Null sections are skipped.
        for (int i = 0; i < getViewer().getSectionCount(); i++) {
            ViewingSectionModel currentSection = getViewer().getSection(i);
            if (null != currentSection) {
                currentSection.refreshViewports();
            }
        }
    }


    /**
     * When the image's series is tracked, every image of every time point is added. Each time
     * point must be an ImageCollection, or the cast throws.
     */
    private void addSeriesImages(Vector<ImageState> targets, DicomImage imageInfo) {
        //check if this image is an image of an applyable series
        //get and return images
        if (isSeriesSelected(imageInfo)) {
            Iterator iterator = TimeSeriesManager.getInstance().findTimeSeries(imageInfo).iterator();
            while (iterator.hasNext()) {
                for (DicomImage imageInfo2 : (ImageCollection) iterator.next()) {
                    targets.add(imageInfo2.getImageState());
                }
            }
        }
    }


    private boolean isSeriesSelected(DicomImage imageInfo) {
        return TimeSeriesManager.getInstance().isTracked(imageInfo);
    }


    /**
     * Only images from the same series as the viewport's image are kept.
     */
    private void addMatchingImages(Vector<ImageState> targets, ViewingSectionModel currentSection) {
        for (ImageState viewInfo : getCompatibleImages(currentSection)) {
            if (TimeSeriesManager.getInstance().isSameSeries(getMatrixFields().getDicomInformation(), viewInfo.getSeries())) {
                targets.add(viewInfo);
            }
        }
    }


    /**
     * Whether images are applicable is judged from each section's first unblocked viewport.
     */
    protected Vector<ImageState> getCompatibleImages(ViewingSectionModel currentSection) {
        return getFunctionContext().getImageStates(currentSection.getFirstUnblockedViewport());
    }


    protected ImageViewportModel getMatrixFields() {
        return matrixFields;
    }


    protected void setMatrixFields(ImageViewportModel matrixFields) {
        this.matrixFields = matrixFields;
    }


    protected ImageViewerModel getViewer() {
        return viewer;
    }


    protected void setViewer(ImageViewerModel viewer) {
        this.viewer = viewer;
    }


    protected FunctionHandler getFunctionContext() {
        return functionContext;
    }


    protected void setFunctionContext(FunctionHandler functionContext) {
        this.functionContext = functionContext;
    }
}
