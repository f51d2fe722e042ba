/*
 * Captures, once at construction, a snapshot of display and feature flags for one image viewport.
 * When the viewport has an image state, the constructor fills the flags from the viewport and its
 * DICOM information; otherwise it sets only unavailable and the other flags stay false. The flags
 * are primitives copied at that moment, so they do not follow later viewport changes. The one
 * exception is enabled, which can be changed afterwards through setEnabled.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;

/**
 * Wraps the different states of a DicomImage and binds them to the corresponding elements of the ContextMenu
 */
public class ContextMenuItemState {

    /**
     * Kept as given, so getViewer returns the live viewport rather than a snapshot.
     */
    private ImageViewportModel viewer;
    /**
     * Starts as a fresh DicomImage so getImageModel has an object even when the viewport has no
     * image state; it is replaced by the viewport's own object otherwise.
     */
    private DicomImage imageModel = new DicomImage();

    // booleans for the state of the Menuentries
    private boolean readOnly;
    private boolean showTags;
    private boolean annotationFeature;
    private boolean showOverlay;
    private boolean showGrid;
    private boolean showRulers;
    private boolean showWindowLevel;
    private boolean showScale;
    private boolean showCrosshair;
    private boolean showPrior;
    private boolean showLabels;
    private boolean showOrientation;
    private boolean unavailable;
    private boolean syncEnabled;
    private boolean lockedAnnotation;
    /**
     * This is the only flag that defaults to true and the only one with a setter. The constructor
     * never touches it, so a state built for an unavailable viewport still reports enabled until
     * setEnabled(false) is called.
     */
    private boolean enabled = true;
    private boolean hasSeriesContext;
    private boolean hasFavorites;
    private boolean mpr;
    private boolean vrt;
    private boolean summarizedSeries;
    private boolean rotationSeries;
    private boolean fusion;
    private boolean fusionSeries;

    /**
     * vwr must not be null, since its hasImageState is called first; readOnly is stored in both
     * branches.
     */
    public ContextMenuItemState(ImageViewportModel vwr, boolean readOnly) {

        viewer = vwr;
        this.readOnly = readOnly;

        // Each flag below is read once here and is not refreshed later.
        if (vwr.hasImageState()) {
            imageModel = vwr.getDicomInformation();
            showTags = vwr.getDicomInformation().hasTags();
            showOverlay = vwr.getDicomInformation().overlay;
            showGrid = vwr.getDicomInformation().grid;
            showRulers = vwr.getDicomInformation().hasRulers();
            showWindowLevel = vwr.getDicomInformation().windowLevel;
            // Scale visibility comes from the viewer's ruler switch, not from the DICOM
            // information.
            showScale = vwr.getViewingSection().getImageViewer().isVisible();
            showCrosshair = vwr.getDicomInformation().crosshair;
            showPrior = vwr.getDicomInformation().prior;
            showLabels = vwr.isSuppressingEvents();
            showOrientation = vwr.getDicomInformation().orientation;
            annotationFeature = vwr.getDicomInformation() instanceof CurvedMprModel;
            syncEnabled = vwr.getDicomInformation().isSynced();
            lockedAnnotation = vwr.getDicomInformation().isAnnotationLocked();
            hasSeriesContext = vwr.getDicomInformation().getSeries().hasContext();
            hasFavorites = vwr.getDicomInformation().hasFavoriteState();
            // MPR and volume rendering flags of the image's DICOM information.
            mpr = vwr.getDicomInformation().getImageStateModel().getDicomInformation().isMPR();
            vrt = vwr.getDicomInformation().getImageStateModel().getDicomInformation().isVRT;
            summarizedSeries = vwr.getDicomInformation().getSeries().isSummarizedSeries();
            rotationSeries = vwr.getDicomInformation().getImageStateModel().getDicomInformation().isRotationSeries();
            fusion = vwr.getDicomInformation().getImageStateModel().getDicomInformation().isFusion();
            fusionSeries = vwr.getDicomInformation().getImageStateModel().getDicomInformation().isFusionReconstruction();
        } else {
            // Leaves all other flags false, which also makes isDicomSendEnabled return false.
            unavailable = true;
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isShowTags() {
        return showTags;
    }

    public boolean isShowOverlay() {
        return showOverlay;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public boolean isShowRulers() {
        return showRulers;
    }

    public boolean isShowWindowLevel() {
        return showWindowLevel;
    }

    public boolean isShowScale() {
        return showScale;
    }

    public boolean isShowCrosshair() {
        return showCrosshair;
    }

    public boolean isShowPrior() {
        return showPrior;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public boolean isShowOrientation() {
        return showOrientation;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    public boolean isAnnotationFeature() {
        return annotationFeature;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public boolean isLockedAnnotation() {
        return lockedAnnotation;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasSeriesContextFlag() {
        return hasSeriesContext;
    }

    public boolean hasFavoritesFlag() {
        return hasFavorites;
    }

    public boolean isMpr() {
        return mpr;
    }

    public boolean isVrt() {
        return vrt;
    }

    public boolean isSummarizedSeries() {
        return summarizedSeries;
    }

    public boolean isRotationSeries() {
        return rotationSeries;
    }

    public boolean isFusion() {
        return fusion;
    }

    public boolean isFusionSeries() {
        return fusionSeries;
    }

    /**
     * Whether the viewport offers the DICOM send menu: it shows an image, whose study, series and
     * image can be sent.
     */
    public boolean isDicomSendEnabled() {
        // True exactly when the constructor found an image state, since unavailable is set only in
        // the else branch.
        return !unavailable;
    }

    public ImageViewportModel getViewer() {
        return viewer;
    }

    public DicomImage getImageModel() {
        return imageModel;
    }

    /**
     * Changes only this flag; the captured snapshot flags stay as they were.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
