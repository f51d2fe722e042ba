package com.fenvonor.jiveX.viewer.curvedmpr;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.internalpstate.GraphicLayer;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationController;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;

/**
 * Facade for {@link ImageViewerModel}, supplies state check methods for current main accessor.
 */
public class CurvedMprStateChecker {

    /**Current singleton instance of curved MPR state checker object.*/
    private static CurvedMprStateChecker instance = null;

    /**Current backend viewer component instance.*/
    private ModelAccessor viewerComponent = null;

    /**
     * Private constructor, no instantiation from outside.
     */
    private CurvedMprStateChecker() {
        super();
    }

    /**
     * Get curved MPR checker instance.
     * 
     * @return test if instance exist. Create if necessary
     */
    public static CurvedMprStateChecker getInstance() {
        // setViewerComponent must be called before any check that reads the image viewer,
        // otherwise getCurrentImageViewer throws a NullPointerException.
        if (instance == null) {
            instance = new CurvedMprStateChecker();
        }
        return instance;
    }

    /**
     * Determines and returns state of curved MPR editing.
     * 
     * @return <code>true</code> if the current handler of the image viewer is the cMPR editor, <code>false</code>
     *         otherwise.
     */
    public boolean isCurvedMprActive() {
        final boolean ret;
        final AnnotationController handler = getCurrentImageViewer().getAnnotationController().getActiveController();
        // Without a current handler, the editor counts as inactive.
        if (handler.getCurrentHandler() != null) {
            ret = handler.getCurrentHandler() instanceof CurvedMPREditorHandler;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns current image viewer setting in main viewer component.
     * 
     * @return current image viewer
     */
    protected ImageViewerModel getCurrentImageViewer() {
        return this.viewerComponent.getWorkspaceModel().getImageViewer();
    }

    /**
     * Checks all viewing sections of the current image viewer for cMPR images.
     * 
     * @return {@code true} if at least a single viewport shows a cMPR image.
     */
    public boolean hasCurvedNavigationPoints() {
        // True if any viewport of any viewing section shows a cMPR image.
        boolean curved = false;
        // Iterate over all viewing sections to find a cMPR image.
        for (final ViewingSectionModel imageViewerModel : getCurrentImageViewer().getViewingSections()) {
            for (final ImageViewportModel imageViewportModel : imageViewerModel.getViewportModels()) {
                if (isCurvedNavigationCurve(imageViewportModel)) {
                    curved = true;
                }
            }
        }
        return curved;
    }

    /**
     * Determine whether given model displays a cMPR image.
     * 
     * @param imageViewportModel
     *            the model to test
     * @return {@code true} if model displays an image that is a cMPR image, {@code false} otherwise.
     */
    protected boolean isCurvedNavigationCurve(final ImageViewportModel imageViewportModel) {
        // Assure meaningful state.
        if (!imageViewportModel.hasDisplayedImage() || imageViewportModel.getDicomInformation() == null) {
            // A viewport without a displayed image or image information never counts as cMPR.
            return false;
        }

        if (imageViewportModel.getDicomInformation() instanceof CurvedMprImage) {
            return true;
        }
        return false;
    }

    /**
     * Determines if there are curve points, thus cMPR exists.
     * 
     * @return {@code false} if there are no curve points, {@code true} otherwise.
     */
    public boolean hasCurveModels() {
        // Only the point store is consulted, not the viewers.
        return !PointStore.getPoints().isEmpty();
    }

    /**
     * Determines whether cMPR is in use.
     * 
     * @return {@code true} if cMPR is in use, {@code false} otherwise.
     */
    public boolean isCurvedMprInUse() {
        // Unlike isAnyCurvedMprEnabled, shown cMPR images alone do not count here.
        return isCurvedMprActive() || hasCurveModels();
    }

    /**
     * Determines if any cMPR is enabled.
     * 
     * @return {@code true} if any cMPR is enabled, {@code false} otherwise.
     */
    public boolean isAnyCurvedMprEnabled() {
        return isCurvedMprActive() || hasCurvedNavigationPoints() || hasCurveModels();
    }

    /**
     * Determines if cMPR is active for the given imageViewportModel, either by way of the cMPR editor being active or
     * the imageViewportModel displaying a cMPR image.
     * 
     * @param imageViewportModel
     *            series model to test
     * 
     * @return {@code true} if cMPR is active, {@code false} otherwise
     */
    public boolean isCurvedNavigationActive(final ImageViewportModel imageViewportModel) {
        return isCurvedNavigationCurve(imageViewportModel) || isCurvedMprActive();
    }

    /**
     * Determines whether current set of viewers makes up a CURVED MPR.
     * 
     * @return {@code true} if a CURVED MPR is active, {@code false} otherwise
     */
    public boolean hasCurvedVisualization() {
        // Equivalent to the plain disjunction of both checks.
        return (hasCurvedNavigationPoints() || isCurvedMprActive()) ? true : false;
    }

    /**
     * Determines if a viewing section with a selected focused viewport has a curved auto insert series.
     * 
     * @return <code>true</code> if such a viewing section exists and <code>false</code> if not.
     */
    public boolean hasCurvedImageSlices() {
        // Returns at the first viewing section whose focused viewport is selected and whose
        // auto-insert series is curved.
        for (int k = 0, n = getCurrentImageViewer().getPanelCount(); k < n; ++k) {
            final ViewingSectionModel viewingSectionModel = getCurrentImageViewer().getViewingSectionModel(k);
            if (viewingSectionModel.isFocusedViewportSelected()
                    && viewingSectionModel.getImageCollectionAutoInsert().getSeries().isCurved()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns if the series of the given model contains a curve graphic state.
     * 
     * @param imageViewportModel
     *            the series model to test
     * @return {@code true} if given imageViewportModel contains a state, {@code false} otherwise.
     */
    public boolean containsCurveState(final ImageViewportModel imageViewportModel) {
        if (imageViewportModel == null || !imageViewportModel.hasDisplayedImage()) {
            return false;
        }

        // Scans every primitive of every graphic layer of every image in the series and stops at
        // the first curve state.
        final Series series = imageViewportModel.getDicomInformation().getImageStateModel().getDicomInformation().getSeries();
        for (final DicomImage singleImage : series) {

            for (final GraphicLayer graphic : singleImage.getRenderState().getContainer().getGraphics()) {

                for (int j = 0; j < graphic.getPrimitiveCount(); j++) {

                    final GraphicObject2 primitive = graphic.getPrimitive(j);

                    if (primitive != null && primitive instanceof CurvedMPRLineGraphicObject) {
                        // this primitive is the state
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks the model of the first viewing section with a selected focused viewport for a curve state.
     * 
     * @return if the current imageViewportModel contains a curve state
     */
    public boolean isCurrentSeriesCurved() {

        final ImageViewerModel imageViewer = getCurrentImageViewer();
        if (imageViewer.getViewingSections() == null) {
            return false;
        }
        // Is any of the new imageViewportModels focused?
        for (int k = 0; k < getCurrentImageViewer().getPanelCount(); ++k) {
            final ViewingSectionModel viewingSectionModel = getCurrentImageViewer().getViewingSectionModel(k);
            if (viewingSectionModel.isFocusedViewportSelected()) {
                // Only the first section with a selected focused viewport is checked; later
                // sections are not looked at.
                return containsCurveState(viewingSectionModel.getFocusedViewportModel());
            }
        }
        return false;
    }

    /**
     * Setter for current viewer component backend.
     * 
     * @param vbc
     *            new viewer component backend
     */
    public void setViewerComponent(final ModelAccessor vbc) {
        this.viewerComponent = vbc;
    }

}
