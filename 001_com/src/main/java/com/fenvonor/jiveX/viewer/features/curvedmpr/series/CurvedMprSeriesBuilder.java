/*
 * Turns the first image of a source series into a single curved MPR image. The constructor stores
 * the source series, the request label used as series UID and the view mode. build then runs four
 * steps in order: copy identity and state from the reference, require the rows and columns tags,
 * attach a plane derived from the reference's image state, and copy the pixel format. The image is
 * created lazily through createModel, and createModel, createPlane and createSampler are hooks a
 * subclass can replace.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr.series;

import com.fenvonor.dicomTk.model.DicomInformation;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.jiveX.viewer.features.view.state.ViewData;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base implementation that builds a curved MPR image out of a source series
 *
 */
public class CurvedMprSeriesBuilder extends DicomParser {

    /** Source series of the curved MPR image */
    private ImageCollection series;

    /** Series instance UID of the derived series */
    private String seriesUid;

    private ViewModel.Mode viewType;


    /**
     * The cast at the end needs image to be non-null and a CurvedMprModel, as createModel yields;
     * a subclass whose createModel returns another type fails here with a ClassCastException.
     */
    public CurvedMprSeriesBuilder(ViewData request) throws LessMemoryException, InvalidDataException {
        super(request.getDicomObject(), new CodecInformation(), request.getOptions());

        setSeries(request.getImageCollection());
        seriesUid = request.getLabel();
        viewType = request.getMode();

        ((CurvedMprModel)image).setViewType(viewType);
    }

    @Override
    protected DicomImage ensureImage() {
        // Creates only on first use, so later calls return the same image and keep what earlier
        // steps wrote into it.
        if (image == null) {
            image = createModel();
        }

        return image;
    }

    @Override
    protected void initialize(DicomObject object, String options) {
        // The DicomObject and options are not read; initializing only makes sure the empty model
        // exists.
        ensureImage();
    }

    @Override
    public DicomImage build() {
        // copyAttributes must run first: it replaces image.dicomObject with a clone of the
        // reference's, so the pixel format copied last lands on that clone instead of being
        // overwritten by it.
        copyAttributes();
        requireGeometryTags();

        // Zoom, spacing and pixel format all come from index 0 of the source series; the other
        // images are not consulted.
        final DicomImage referenceImage = getSeries().getImage(0);

        attachPlaneModel(referenceImage);
        copyPixelFormat(referenceImage);

        return image;
    }

    /**
     * Copy pixel format from referenceImage
     * @param referenceImage
     */
    protected void copyPixelFormat(final DicomImage referenceImage) {
        try {

            // Photometric interpretation is set every time, while pixel representation is copied
            // only when the reference has one, leaving the clone's value otherwise.
            image.dicomObject.getImageModule().setPhotometricInterpretation(
                    referenceImage.dicomObject.getImageModule().getPhotometricInterpretation());

            Integer referencePixelRepresentation = referenceImage.dicomObject.getImageModule().getPixelRepresentation();
            try {
                if (referencePixelRepresentation != null) {
                    image.dicomObject.getImageModule().setPixelRepresentation(referencePixelRepresentation);
                }
            } catch (InvalidDataException e) {
                // rethrow returns the same exception, so the outer handler catches it and, like a
                // failing photometric copy, it is only logged as a warning; build still returns
                // the image.
                throw rethrow(e);
            }

        } catch (InvalidDataException e) {
            logger.warn(e);
        }
    }

    protected void copyAttributes() {
        final DicomImage referenceImage = getSeries().getImage(0);

        // The image's DICOM information (which its UID, slice and data set fields below are part of)
        // is a copy of the reference's, marked as a curved MPR, held by the image's own state model.
        DicomInformation info = referenceImage.getImageStateModel().getDicomInformation().createCopy();
        // Current and original state model both point at the image's own model, so the copied
        // information refers to the new image rather than the reference.
        info.setCurrentImageStateModel(image.getImageStateModel());
        info.setOriginalImageStateModel(image.getImageStateModel());
        info.setCMPR(true);
        image.getImageStateModel().setDicomInformation(info);
        image.getImageStateModel().setDicomImage(image);
        image.setFrameNumber(referenceImage.getFrameNumber());
        image.sliceNumber = referenceImage.sliceNumber;
        // The series UID is the label from the request, and each build draws a fresh SOP instance
        // UID, so two builds from one reference give distinct instances; the label set next is
        // replaced later in buildSeries.
        image.seriesInstanceUid = getSeriesUid();
        image.setImageLabel(referenceImage.seriesInstanceUid);
        image.sopInstanceUid = UidGenerator.generateUid();
        image.sliceThickness = referenceImage.sliceThickness;
        // dataset and dicomObject hold the same clone, so a change made through one is seen
        // through the other.
        image.dataset = image.dicomObject = (DicomObject)referenceImage.dicomObject.clone();
        image.imageIndex = referenceImage.imageIndex;
        image.setPixelState(referenceImage.getPixelState());
        image.dicomObject.getImageModule().removeVisusNoPixelFlag();
        image.setWindowState(referenceImage.getWindowState());
        image.sliceLocation = referenceImage.sliceLocation;
        image.setTransformState(referenceImage.getTransformState());
    }

    /**
     * Returns the series Uid
     * @return seriesUid
     */
    protected String getSeriesUid() {
        return seriesUid;
    }

    /**
     * Request the excact GeometryTags
     */
    protected void requireGeometryTags() {
        List<DicomTag> requiredTags = new ArrayList<DicomTag>();
        requiredTags.add(BaseDicomTagNames.TAG_rows);
        requiredTags.add(BaseDicomTagNames.TAG_columns);
        // Only rows and columns are required; the list is copied into a Vector for
        // setRequiredTags.
        image.setRequiredTags(new Vector<DicomTag>(requiredTags));
    }

    /**
     * Creates an image state (plane) from the reference image and attaches it as image state
     * @param referenceImage
     */
    protected void attachPlaneModel(DicomImage referenceImage) {
        final ImageState plane = createPlane(referenceImage);
        // The plane starts from the reference's image state, so its internal state is reset and
        // its render mode switched to CURVED_MPR before it is tied to the new image.
        plane.getInternalState().reset();
        plane.setRenderMode(ImageState.RenderMode.CURVED_MPR);
        plane.setSeries(image);

        configurePlane(referenceImage, plane);

        // The image receives the plane only after configurePlane has set its sampler and pixel
        // ratio.
        image.setImageState(plane);
    }

    /**
     * Configures the plane according to the reference image
     * @param referenceImage
     * @param plane
     */
    protected void configurePlane(DicomImage referenceImage, ImageState plane) {
        double referenceZoomX = referenceImage.getImageState().getPixelDataState().getZoomX();
        double referenceZoomY = referenceImage.getImageState().getPixelDataState().getZoomY();

        final PixelDataState sampler = createSampler(referenceImage);
        sampler.setZoom(referenceZoomX, referenceZoomY);

        double spacingX = referenceImage.getImageState().getDisplayArea().getPixelRatioX();
        double spacingY = referenceImage.getImageState().getDisplayArea().getPixelRatioY();
        // The same spacing goes to the sampler and to the plane's display area so they agree; for
        // ratios 0.5 and 1.0 both receive (0.5, 1.0).
        sampler.setPixelAspect(spacingX, spacingY);
        plane.getDisplayArea().setPixelRatio(spacingX, spacingY);

        plane.setPixelDataState(sampler);
    }

    /**
     * Creates and returns the curved MPR image
     * @return
     */
    protected CurvedMprModel createModel() {
        return new CurvedMprModel(viewType);
    }

    protected ImageState createPlane(DicomImage referenceImage) {
        return new ImageState(referenceImage.getImageState());
    }

    protected PixelDataState createSampler(DicomImage referenceImage) {
        return new PixelDataState(referenceImage.getImageState().getPixelDataState());
    }

    /**
     * Returns the source series
     * @return
     */
    protected ImageCollection getSeries() {
        return series;
    }

    /**
     * Sets the source series
     * @param series
     */
    protected void setSeries(ImageCollection series) {
        this.series = series;
    }

    private static InvalidDataException rethrow(InvalidDataException e) {
        return e;
    }
}
