/*
 * Holds the display state of one image: pixel status such as window, VOI LUT and inversion; the
 * pixel data state; the display area; orientation, shutters, annotations, filters, overlay,
 * transformation and presentation labels. Listeners added here receive PropertyChangeEvents for
 * orientation, pixel status, display area and filter module changes. setOrientation moves the
 * visible corner points through any flip and rotation, pushes the new orientation into the pixel
 * data state and recomputes the display area. applyDelayedOperation copies window, VOI LUT,
 * orientation, filters and display area from another model onto this one. After destroy, methods
 * that use the display area or pixel data state fail.
 */
package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.VOILUTObject;
import com.fenvonor.dicomTk.imaging.pixel.DicomImageGeometry;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageStateRenderingMode;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.ShutterModule;
import com.fenvonor.dicomTk.model.util.AnnotationUtils;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.suv.SUVCalculationState;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.vecmath.Matrix4d;

/**
 * This is a top level Object.
 * <p/>
 * It is 'primary key'like for other objects like <code>DicomImage</code>,
 * <code>DicomImagePixelState</code>, or <code>PixelDataState</code>.
 * <p/>
 * Therefore, it got the role of Model Object for MVC.
 */
public class ImageStateModel implements ImageStateModelTransformable {

    /**
     * Selects how the image is rendered; new models start at PIXEL_IMAGE, and the copy constructor
     * does not carry it over.
     */
    public enum ImageRenderingType {
        PIXEL_IMAGE, VTK_VOLUME_RENDERING, CSI_VOLUME_RENDERUNG, PDF, CURVED_MPR
    }

    /**
     * Created lazily by addPropertyChangeListener; while it is null, firePropertyChange returns
     * without doing anything.
     */
    private EventListenerList listenerList = null;

    /**
     * setOrientation compares against this and replaces it only after firing its event, so
     * listeners that call getOrientation during the event still see the old value.
     */
    private Orientation orientation = Orientation.getDefault();

    private ImageFilterModule imageFilterModule = new ImageFilterModule();

    private DicomImagePixelStatus dicomImagePixelStatus;

    /**
     * Built lazily by getDicomImage and not copied by the copy constructor.
     */
    private DicomImage dicomImage;

    /**
     * Display area (zoom and pan) state, first sized from the pixel data state's current width,
     * height, pixel ratios and true-size zoom factor; destroy sets it to null.
     */
    private DisplayAreaState zoomValues;

    private PixelDataState pixelDataState;

    private ShutterModule shutterModule;
    private AnnotationModule annotationModule;
    private String presentationCreator;
    private String presentationLabel;
    private String presentationDescription;
    /**
     * Starts at 1 and is copied by the copy constructor; nothing else in this class reads it.
     */
    private int tomosynthesisSlab = 1;
    /**
     * setOrientation hands this matrix to AnnotationUtils.startRotatingAnnotations; the copy
     * constructor clones it.
     */
    private Matrix4d transformation = new Matrix4d();
    /**
     * When non-null, orientation and display area changes are forwarded to the overlay's own image
     * state model.
     */
    private ImageOverlayState imageOverlayState = null;
    private SUVCalculationState suvCalculationState = new SUVCalculationState();

    // For scout images: construct a reference to the standalone image state
    private ScoutReference scoutReference;

    private DicomInformation dicomInformation;

    // Default ImageType
    private ImageRenderingType imageRenderingType = ImageRenderingType.PIXEL_IMAGE;

    // allows as ImageModel and WaveformModel panels to be displayed, coupled and manipulated in one widget
    private IWaveformPanelPresentationModel waveformPanelPresentationModel;

    /**
     * Starts true, so all annotations are rendered; annotationLayerList holds the layer names
     * added through addAnnotationLayerToRender.
     */
    private boolean renderAllAnnotations = true;

    private List annotationLayerList = new ArrayList();

    /**
     * Reset to 0 by destroy.
     */
    private double currentFrameRate = 0.0d;

    /**
     * Set by disableDelayedOperationForOrientation and never cleared; when this model is the
     * source of applyDelayedOperation, its orientation is not copied.
     */
    private boolean disableDelayedOperationForOrientation = false;
    /**
     * Boolean.getBoolean is true only when the system property "jx.vb.disableHQZoom" equals
     * "true", ignoring case; it is read once per instance and picks COMPATIBLE as the starting
     * rendering mode, otherwise CONTINUOUS.
     */
    private final boolean isDisableContinuousRenderingMode = Boolean.getBoolean("jx.vb.disableHQZoom");
    private VisibleImageStateRenderingMode renderingMode = isDisableContinuousRenderingMode ? VisibleImageStateRenderingMode.COMPATIBLE
            : VisibleImageStateRenderingMode.CONTINUOUS;

    /**
     * Constructs a Image State Model.
     *
     * @param _dicomImagePixelStatus is the current <code>DicomImagePixelStatus</code>.
     * @param _pixelDataState        is the current <code>PixelDataState</code>.
     */
    public ImageStateModel(DicomImagePixelStatus _dicomImagePixelStatus, PixelDataState _pixelDataState) {
        // _pixelDataState must be non-null, because the display area is sized from it before it is
        // stored.
        dicomImagePixelStatus = _dicomImagePixelStatus;
        zoomValues = new DisplayAreaState(
                _pixelDataState.getCurrentImageWidth(),
                _pixelDataState.getCurrentImageHeight(),
                _pixelDataState.getCurrentPixelRatioX(),
                _pixelDataState.getCurrentPixelRatioY(),
                _pixelDataState.getTrueSizeZoomFactor());
        annotationModule = new AnnotationModule();
        shutterModule = new ShutterModule();
        pixelDataState = _pixelDataState;
        // A new Matrix4d is all zeros, so it has to be set to identity here so that annotation
        // rotation starts from no transformation.
        transformation.setIdentity();
    }

    /**
     * Constructs a Image State Model. Identical with another Image State Model.
     *
     * @param imageStateModel is an Image State Model.
     */
    public ImageStateModel(ImageStateModel imageStateModel) {
        // The pixel status is copied, but the same pixelDataState object is shared, so changes to
        // it through either model affect both.
        this(new DicomImagePixelStatus(imageStateModel.getDicomImagePixelStatus()), imageStateModel.pixelDataState);
        orientation = imageStateModel.getOrientation();
        shutterModule = (ShutterModule) imageStateModel.getShutterModule().clone();
        annotationModule = (AnnotationModule) imageStateModel.getAnnotationModule().clone();
        imageFilterModule = (ImageFilterModule) imageStateModel.getImageFilterModule().clone();
        // Replaces the display area built by this(...) with a clone of the source's display area.
        zoomValues = (DisplayAreaState) imageStateModel.zoomValues.clone();
        presentationCreator = imageStateModel.presentationCreator;
        presentationLabel = imageStateModel.presentationLabel;
        presentationDescription = imageStateModel.presentationDescription;
        scoutReference = imageStateModel.scoutReference;
        currentFrameRate = imageStateModel.currentFrameRate;
        dicomInformation = imageStateModel.dicomInformation;
        renderAllAnnotations = imageStateModel.renderAllAnnotations;
        // The layer list is shared, not copied, so adding or removing layers on the copy also
        // changes the source.
        annotationLayerList = imageStateModel.annotationLayerList;
        disableDelayedOperationForOrientation = imageStateModel.disableDelayedOperationForOrientation;
        tomosynthesisSlab = imageStateModel.tomosynthesisSlab;
        // The waveform model is cloned only when the source has one; otherwise it stays null.
        if (imageStateModel.getWaveformPanelPresentationModel() != null) {
            waveformPanelPresentationModel = (IWaveformPanelPresentationModel) imageStateModel
                    .getWaveformPanelPresentationModel().clone();
        }
        // Cloned so that later changes to either matrix do not affect the other.
        transformation = (Matrix4d) imageStateModel.getTransformation().clone();
        // The overlay state is rebuilt with this model as its owner instead of being shared.
        if (imageStateModel.imageOverlayState != null)
            imageOverlayState = new ImageOverlayState(imageStateModel.imageOverlayState, this);
        renderingMode = imageStateModel.getRenderingMode();
        // SUV state, scout reference and DICOM information are shared by reference with the
        // source.
        suvCalculationState = imageStateModel.suvCalculationState;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation newOrientation) {

        // When nothing changes, no event fires, but the overlay model is still given the current
        // orientation below.
        if (!orientation.equals(newOrientation)) { // only do this if orientation really changes
            Orientation old = orientation;

            // update zoom values
            Point2D.Double tlhc = (Point2D.Double) zoomValues.getImgTLHC().clone();
            // The corners are cloned so that the display area's own points are not changed until
            // calculateVisibleImageArea stores the result.
            Point2D.Double brhc = (Point2D.Double) zoomValues.getImgBRHC().clone();

            // checking for flip difference and flip zoom, if required.
            if (orientation.isFlipped() != newOrientation.isFlipped()) {
                // The flip is applied with the current image width and height, before the pixel
                // data state learns the new orientation.
                DicomImageGeometry.flipDisplay(pixelDataState.getCurrentImageWidth(), pixelDataState
                        .getCurrentImageHeight(), tlhc, brhc, 1);
            }

            // Keeps the old flip state and takes the new rotation, so the comparisons below
            // measure only the rotation still to be applied.
            Orientation current = Orientation.of(orientation.isFlipped(), newOrientation.getRotation());

            // Adjust rotation from current rotation state path to new rotation state path
            if (!orientation.equals(current)) {
                // The old orientation is one clockwise step past the target, so the corners are
                // rotated once with direction argument 0.
                if (orientation.equals(current.rotateClockwise())) {
                    DicomImageGeometry.rotateDisplay(pixelDataState.getCurrentImageWidth(), pixelDataState
                        .getCurrentImageHeight(), tlhc, brhc, pixelDataState.getCurrentPixelRatioX(),
                        pixelDataState.getCurrentPixelRatioY(), 0);
                } else if (orientation.equals(current.rotateCounterClockwise())) {
                    // The old orientation is one counterclockwise step from the target, so the
                    // corners are rotated once with direction argument 1.
                    DicomImageGeometry.rotateDisplay(pixelDataState.getCurrentImageWidth(), pixelDataState
                        .getCurrentImageHeight(), tlhc, brhc, pixelDataState.getCurrentPixelRatioX(),
                        pixelDataState.getCurrentPixelRatioY(), 1);
                } else {
                    // Any other rotation difference is done as two steps with argument 1.
                    DicomImageGeometry.rotateDisplay(pixelDataState.getCurrentImageWidth(), pixelDataState
                        .getCurrentImageHeight(), tlhc, brhc, pixelDataState.getCurrentPixelRatioX(),
                        pixelDataState.getCurrentPixelRatioY(), 1);
                    // The second step swaps width, height and pixel ratios, because the first step
                    // has already exchanged the display axes.
                    DicomImageGeometry.rotateDisplay(pixelDataState.getCurrentImageHeight(), pixelDataState
                        .getCurrentImageWidth(), tlhc, brhc, pixelDataState.getCurrentPixelRatioY(),
                        pixelDataState.getCurrentPixelRatioX(), 1);
                }
            }

            // set new orientation pixel state and behavior for display area
            pixelDataState.setOrientation(new Orientation(newOrientation)); // new Pixel State in ImageStateModel's
            // pixel data state!

            // recalcualte Visible Image Area and calculate default Display Area
            zoomValues.setRecalculate(true);
            // Called with the pixel data state's dimensions after its orientation was updated, so
            // the transformed corners are fitted to the new image axes.
            zoomValues.calculateVisibleImageArea(tlhc, brhc, pixelDataState.getCurrentImageWidth(), pixelDataState
                .getCurrentImageHeight(), pixelDataState.getCurrentPixelRatioX(), pixelDataState
                .getCurrentPixelRatioY());
            // Computed after the pixel data state changed, so the shutter box is in the new
            // orientation; when there is a box it becomes the default display area.
            Rectangle2D.Double boundingBox = shutterModule.getShutterBoundingBox(pixelDataState);

            if (boundingBox != null) {
                zoomValues.setDefaultDisplay(new Point2D.Double(boundingBox.x, boundingBox.y), new Point2D.Double(
                    boundingBox.x + boundingBox.width, boundingBox.y + boundingBox.height));
            } else { // reset default display area state
                // With no shutter, the default display area is reset.
                zoomValues.resetDefaultDisplay();
            }

            // Annotations are rotated before listeners are notified.
            AnnotationUtils.startRotatingAnnotations(this, getTransformation());

            PropertyChangeEvent event = new PropertyChangeEvent(this, ImageStateModelConstants.PROP_KEY_ORIENTATION,
                    old, newOrientation);
            // Fired before the orientation field changes; the event carries the old and new
            // values.
            firePropertyChange(event);

            // Stores a copy, so later changes to the caller's object do not alter this model.
            orientation = new Orientation(newOrientation); // new orientation values in ImageStateModel!
        }

        // set orientation values in overlayImageStateModel too!
        if (imageOverlayState != null) {
            // Uses this.orientation, so the overlay model gets the new value, or the unchanged one
            // when there was no change.
            imageOverlayState.getOverlayImageStateModel().setOrientation(orientation);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one listener list.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(PropertyChangeListener.class, listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listenerList != null) {
            listenerList.remove(PropertyChangeListener.class, listener);
        }
    }

    /**
     * Not synchronized, and it does not check whether old and new values are equal; each call
     * notifies every listener.
     */
    public void firePropertyChange(PropertyChangeEvent event) {
        if (listenerList == null) {
            return;
        }
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList returns pairs of class and listener, so the loop steps by 2 from the
        // end, and the most recently added listener is notified first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PropertyChangeListener.class) {
                ((PropertyChangeListener) listeners[i + 1]).propertyChange(event);
            }
        }
    }

    public DicomImagePixelStatus getDicomImagePixelStatus() {
        return dicomImagePixelStatus;
    }

    /**
     * Always fires, even when the same status object is set again.
     */
    public void setDicomImagePixelStatus(DicomImagePixelStatus _dicomImagePixelStatus) {
        DicomImagePixelStatus old = dicomImagePixelStatus;
        dicomImagePixelStatus = _dicomImagePixelStatus;
        PropertyChangeEvent event = new PropertyChangeEvent(this, ImageStateModelConstants.PROP_KEY_DICOMIMAGEPIXELSTATE,
                old, dicomImagePixelStatus);
        firePropertyChange(event);
    }

    public DicomImage getDicomImage() {
        // Created on first use with this model as its owner; after destroy, the next call builds a
        // new one.
        if (dicomImage == null) {
            dicomImage = new DicomImage(this);
        }
        return dicomImage;
    }

    /**
     * No event is fired.
     */
    public void setDicomImage(DicomImage _dicomImage) {
        dicomImage = _dicomImage;
    }

    public DisplayAreaState getZoomValues() {
        return zoomValues;
    }

    /**
     * The same DisplayAreaState object is passed to the overlay model, so both models share it
     * from then on.
     */
    public void setZoomValues(DisplayAreaState zoomValues) {
        DisplayAreaState old = this.zoomValues;
        this.zoomValues = zoomValues;
        PropertyChangeEvent event = new PropertyChangeEvent(this, ImageStateModelConstants.PROP_KEY_DISPLAYAREA, old,
                this.zoomValues);
        firePropertyChange(event);
        if (imageOverlayState != null) {
            imageOverlayState.getOverlayImageStateModel().setZoomValues(zoomValues);
        }

    }

    public PixelDataState getPixelDataState() {
        return pixelDataState;
    }

    /**
     * No event is fired, and the display area is not resized to the new pixel data.
     */
    public void setPixelDataState(PixelDataState _pixelDataState) {
        pixelDataState = _pixelDataState;
    }

    /**
     * Set all state objects to <code>null</code>
     */
    public void destroy() {
        // The pixel data state may be shared with copies made by the copy constructor, so
        // destroying it here also affects them.
        if (pixelDataState != null) {
            pixelDataState.destroy();
        }
        if (dicomImage != null) {
            dicomImage.destroy();
        }
        if (dicomImagePixelStatus != null) {
            dicomImagePixelStatus.destroy();
        }

        dicomInformation = null;
        zoomValues = null;
        pixelDataState = null;
        dicomImage = null;
        dicomImagePixelStatus = null;
        currentFrameRate = 0.0d;
    }

    /**
     * Delegates to the annotation module, which must not have been set to null.
     */
    public boolean hasAnnotation() {
        return annotationModule.hasAnnotation();
    }

    /**
     * A null source does nothing. Window and VOI LUT are copied only when the source has DICOM
     * information. Orientation and display area are copied only for images whose display area
     * alignment is 0.
     */
    public void applyDelayedOperation(ImageStateModel sourceImageStateModel) {
        if (sourceImageStateModel == null) {
            return;
        }

        if (sourceImageStateModel.getDicomInformation() != null) {
            // The source's current window is compared with the window of its original image state,
            // so that only user changes are carried over.
            DicomImagePixelStatus sourceDicomImagePixelStatus = sourceImageStateModel.getDicomImagePixelStatus();
            DicomWindow currentSourceDicomWindow = sourceDicomImagePixelStatus.getDicomWindow();
            DicomWindow originalSourceDicomWindow = sourceImageStateModel.getDicomInformation()
                    .getOriginalImageStateModel().getDicomImagePixelStatus().getDicomWindow();

            // copy Invert-flag
            this.dicomImagePixelStatus.setInverted(sourceDicomImagePixelStatus.isInverted());

            // VOI LUT
            applyDelayedOperationHandleVOILut(sourceImageStateModel, sourceDicomImagePixelStatus);

            // Windows marked with the "fromCapture" attribute are never copied.
            if (!currentSourceDicomWindow.hasAttribute("fromCapture")) { // do not copy captured windows
                // Method 0 (and method 3 below) takes the source window unchanged, but only when
                // it differs from the source's original window; other methods leave the window
                // alone.
                if (dicomImagePixelStatus.getWindowMethod() == 0) {
                    if (!originalSourceDicomWindow.equals(currentSourceDicomWindow)) {
                        dicomImagePixelStatus.setDicomWindow(currentSourceDicomWindow);
                    }
                } else if (dicomImagePixelStatus.getWindowMethod() == 1) {
                    // With no modality LUT the rescale slope counts as 1.
                    double sourceSlope = 1;
                    if (sourceDicomImagePixelStatus.getModalityLUT() != null) {
                        sourceSlope = sourceDicomImagePixelStatus.getModalityLUT().getRescaleSlope();
                    }
                    double slope = 1;
                    if (dicomImagePixelStatus.getModalityLUT() != null) {
                        slope = dicomImagePixelStatus.getModalityLUT().getRescaleSlope();
                    }
                    // Scales the source's window change into this image's value range. Example:
                    // both slopes 1, this range difference 4096 and source 2048 give a factor of
                    // 2; a source width change from 400 to 500 and a center change from 40 to 60
                    // add 200 to this width and 40 to this center.
                    double relativeFactor = (slope * dicomImagePixelStatus.getOptimizedPixelRangeDif())
                            / (sourceSlope * sourceDicomImagePixelStatus.getOptimizedPixelRangeDif());
                    double widthOffset = (currentSourceDicomWindow.getWidth() - originalSourceDicomWindow.getWidth())
                            * relativeFactor;
                    double centerOffset = (currentSourceDicomWindow.getCenter() - originalSourceDicomWindow.getCenter())
                            * relativeFactor;
                    // The current window object is changed in place and then set again.
                    DicomWindow dicomWindow = dicomImagePixelStatus.getDicomWindow();
                    dicomWindow.setCenter(dicomWindow.getCenter() + centerOffset);
                    dicomWindow.setWidth(dicomWindow.getWidth() + widthOffset);
                    dicomImagePixelStatus.setDicomWindow(dicomWindow);
                } else {
                    if (dicomImagePixelStatus.getWindowMethod() == 3) {
                        if (!originalSourceDicomWindow.equals(currentSourceDicomWindow)) {
                            dicomImagePixelStatus.setDicomWindow(currentSourceDicomWindow);
                        }
                    }
                }
            }
        }

        // perform also orientation interpolation (only for modalities, where it is possible to reorientate pixel data)
        boolean isImageWithOrientation = getZoomValues().getImageAlignment() != 0;
        if (!isImageWithOrientation) {
            if (!sourceImageStateModel.disableDelayedOperationForOrientation) {
                // A source at the default orientation does not reset this model's orientation.
                if (!sourceImageStateModel.getOrientation().equals(Orientation.getDefault())) {
                    setOrientation(sourceImageStateModel.getOrientation());
                }
            }
        }

        applyDelayedOperationHandleFilters(sourceImageStateModel);

        // perform display area interpolation
        zoomValues.setScreenSize(sourceImageStateModel.getZoomValues().getScreenSize());
        // The visible area is copied only when the raw image size and current pixel ratios match
        // exactly, because the corner points are in image coordinates.
        if ((pixelDataState.getImageWidth() == sourceImageStateModel.getPixelDataState().getImageWidth())
                && (pixelDataState.getImageHeight() == sourceImageStateModel.getPixelDataState().getImageHeight())
                && (pixelDataState.getCurrentPixelRatioX() == sourceImageStateModel.getPixelDataState()
                        .getCurrentPixelRatioX())
                && (pixelDataState.getCurrentPixelRatioY() == sourceImageStateModel.getPixelDataState()
                        .getCurrentPixelRatioY()) && !isImageWithOrientation) {
            // Cloned so that the source's corner points are not shared.
            Point2D.Double imgTLHC = (Point2D.Double) sourceImageStateModel.getZoomValues().getImgTLHC().clone();
            Point2D.Double imgBRHC = (Point2D.Double) sourceImageStateModel.getZoomValues().getImgBRHC().clone();
            zoomValues.calculateVisibleImageArea(imgTLHC, imgBRHC, pixelDataState.getCurrentImageWidth(),
                    pixelDataState.getCurrentImageHeight(), pixelDataState.getCurrentPixelRatioX(), pixelDataState
                            .getCurrentPixelRatioY());
        }
    }

    /**
     * Parameters missing at the source leave this model's parameters unchanged; the filter mode
     * and interpolation mode are always copied.
     */
    private void applyDelayedOperationHandleFilters(ImageStateModel sourceImageStateModel) {
        // CLAHE
        if (sourceImageStateModel.getImageFilterModule().getClaheParameters() != null) {
            imageFilterModule.setClaheParameters(sourceImageStateModel.getImageFilterModule().getClaheParameters());
        }

        // USM
        if (sourceImageStateModel.getImageFilterModule().getUnsharpMaskParameters() != null) {
            imageFilterModule.setUnsharpMaskParameters(sourceImageStateModel.getImageFilterModule()
                    .getUnsharpMaskParameters());
        }

        // Mode
        imageFilterModule.setFilterMode(sourceImageStateModel.getImageFilterModule().getFilterMode());
        imageFilterModule.setCurrentAndSelectedInterpolationModes(sourceImageStateModel.getImageFilterModule()
                .getInterpolationMode());
    }

    /**
     * Works only when the source's DICOM information has VOI LUTs, and it needs this model's DICOM
     * information when the source has an integrated LUT.
     */
    private void applyDelayedOperationHandleVOILut(ImageStateModel sourceImageStateModel,
            DicomImagePixelStatus sourceDicomImagePixelStatus) {
        if (sourceImageStateModel.getDicomInformation().voiluts != null) {
            VOILUTObject sourceVoi = sourceDicomImagePixelStatus.getVOILUTIntegrated();
            VOILUTObject voi = null;
            if (sourceVoi != null) {
                // Looks the LUT up by name in this model's own DICOM information, so the object
                // belongs to this image.
                voi = dicomInformation.getVOILUT(sourceVoi.lutName);
            }
            // A source without a LUT clears this model's LUT, because voi is null; a name this
            // image lacks leaves the LUT unchanged.
            if ((sourceVoi == null) || (voi != null)) {
                // Compared by identity, so the setter is skipped when the same object is already
                // set.
                if (dicomImagePixelStatus.getVOILUTIntegrated() != voi) {
                    dicomImagePixelStatus.setVOILUTIntegrated(voi);
                }
            }
        }
    }

    public ShutterModule getShutterModule() {
        return shutterModule;
    }

    public void setShutterModule(ShutterModule _shutterModule) {
        shutterModule = _shutterModule;
    }

    public AnnotationModule getAnnotationModule() {
        return annotationModule;
    }

    public void setAnnotationModule(AnnotationModule _annotationModule) {
        annotationModule = _annotationModule;
    }

    public String getPresentationCreator() {
        return presentationCreator;
    }

    public void setPresentationCreator(String _presentationCreator) {
        presentationCreator = _presentationCreator;
    }

    public String getPresentationLabel() {
        return presentationLabel;
    }

    public void setPresentationLabel(String _presentationLabel) {
        presentationLabel = _presentationLabel;
    }

    public String getPresentationDescription() {
        return presentationDescription;
    }

    public void setPresentationDescription(String _presentationDescription) {
        presentationDescription = _presentationDescription;
    }

    public ScoutReference getScoutReference() {
        return scoutReference;
    }

    public void setScoutReference(ScoutReference _scoutReference) {
        scoutReference = _scoutReference;
    }

    /**
     * Unlike setOrientation, this fires no event and does not rotate annotations.
     */
    public void resetOrientationValues() {
        orientation = Orientation.getDefault();
        pixelDataState.resetOrientationValues();
        int currW = pixelDataState.getImageWidth();
        int currH = pixelDataState.getImageHeight();
        double currPixRatX = pixelDataState.getPixelRatioX();
        double currPixRatY = pixelDataState.getPixelRatioY();
        // Uses the raw image width and height, because the pixel data state's orientation has just
        // been reset.
        zoomValues.setDefaultDisplay(new Point2D.Double(0, 0), new Point2D.Double(currW, currH));
        zoomValues.setPixelRatio(currPixRatX, currPixRatY);
        zoomValues.fitToScreen();

        // set orientation values in overlayImageStateModel too!
        if (imageOverlayState != null) {
            imageOverlayState.getOverlayImageStateModel().setOrientation(orientation);
        }
    }

    public void setRenderAllAnnotations(boolean renderAllAnnotations) {
        this.renderAllAnnotations = renderAllAnnotations;
    }

    /**
     * Names already present are not added again.
     */
    public void addAnnotationLayerToRender(String layerName) {
        if (!annotationLayerList.contains(layerName))
            annotationLayerList.add(layerName);
    }

    /**
     * The given list is stored as is, not copied.
     */
    public void setAnnotationRenderLayerList(List annotationLayerList) {
        this.annotationLayerList = annotationLayerList;
    }

    public void removeAnnotationLayerToRender(String layerName) {
        // Only removes the name; nothing else is updated.
        annotationLayerList.remove(layerName);
    }

    public List getAnnotationLayersToRender() {
        return annotationLayerList;
    }

    public boolean isRenderAllAnnotations() {
        return renderAllAnnotations;
    }

    /**
     * @param dinfo
     *            The dicomInformation to set.
     */
    public void setDicomInformation(DicomInformation dinfo) {
        this.dicomInformation = dinfo;
    }

    /**
     * @return Returns the dicomInformation.
     */
    public DicomInformation getDicomInformation() {
        return dicomInformation;
    }

    public double getCurrentFrameRate() {
        return currentFrameRate;
    }

    public void setCurrentFrameRate(double currentFrameRate) {
        this.currentFrameRate = currentFrameRate;
    }

    public void disableDelayedOperationForOrientation() {
        disableDelayedOperationForOrientation = true;
    }

    public ImageFilterModule getImageFilterModule() {
        return imageFilterModule;
    }

    public void setImageFilterModule(ImageFilterModule imageFilterModule) {
        this.imageFilterModule = imageFilterModule;
        // Gives the module a back reference before listeners are notified; the event's old value
        // is always null.
        this.imageFilterModule.setImageStateModel(this);
        PropertyChangeEvent event = new PropertyChangeEvent(this, ImageStateModelConstants.PROP_KEY_FILTER_MODE, null,
                imageFilterModule);
        firePropertyChange(event);
    }

    public ImageRenderingType getImageRenderingType() {
        return imageRenderingType;
    }

    public void setImageRenderingType(ImageRenderingType imageRenderingType) {
        this.imageRenderingType = imageRenderingType;
    }

    public IWaveformPanelPresentationModel getWaveformPanelPresentationModel() {
        return waveformPanelPresentationModel;
    }

    public void setWaveformPanelPresentationModel(IWaveformPanelPresentationModel wppModel) {
        this.waveformPanelPresentationModel = wppModel;
    }

    /**
     * @return Returns a <code>String</code>, as to better identify the image.
     */
    @Override
    public String toString() {
        return "ImageStateModel [pixelDataState=" + pixelDataState + "]";
    }

    public int getTomosynthesisSlab() {
        return tomosynthesisSlab;
    }

    public void setTomosynthesisSlab(int tomosynthesisSlab) {
        this.tomosynthesisSlab = tomosynthesisSlab;
    }

    @Override
    public void setTransformation(Matrix4d matrix) {
        transformation = matrix;
    }

    @Override
    public Matrix4d getTransformation() {
        return transformation;
    }

    public ImageOverlayState getImageOverlayState() {
        return imageOverlayState;
    }

    public void setImageOverlayState(ImageOverlayState imageOverlayState) {
        this.imageOverlayState = imageOverlayState;
    }

    public void switchRenderingMode() {
        // Toggles between the two modes; any value other than COMPATIBLE becomes COMPATIBLE.
        if (renderingMode == VisibleImageStateRenderingMode.COMPATIBLE) {
            renderingMode = VisibleImageStateRenderingMode.CONTINUOUS;
        } else {
            renderingMode = VisibleImageStateRenderingMode.COMPATIBLE;
        }
    }

    public VisibleImageStateRenderingMode getRenderingMode() {
        return renderingMode;
    }

    public SUVCalculationState getSUVCalculationState() {
        return suvCalculationState;
    }
}
