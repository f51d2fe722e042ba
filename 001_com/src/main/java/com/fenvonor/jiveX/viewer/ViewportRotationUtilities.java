/*
 * Decides whether displayed DICOM images count as rotated, and applies in-plane rotations to the
 * image states of a viewing section. The query methods read each image's ImageState transform from
 * a section's state table and treat anything other than the identity matrix as rotated. isRotated
 * instead screens an image against flip, annotation, modification, modality and license
 * conditions. rotateViewport and setViewportRotation run the same steps: isValidViewport checks
 * the inputs, collectTransforms picks the states, createRotationMatrix builds the rotation, and
 * the viewport is then told to refresh. A static flag set by disableRotationDetection makes
 * isRotated return false from then on.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.OCTInformation;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.TransformableGraphic;
import com.fenvonor.dicomTk.model.imageanalysis.PointTransforms;
import com.fenvonor.dicomTk.model.imageanalysis.XmlWriterUtil;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.imageio.processing.interpolation.bilinear.ImagePlaneGeometry;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.model.ViewerImageSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.vecmath.Matrix4d;

/**
 * Manipulation of image viewport:
 * - Rotation
 * - Checking of image rotation
 */

public class ViewportRotationUtilities {

    /**
     * Process-wide switch read by isRotated; once disableRotationDetection sets it, every later
     * isRotated call returns false, because it forces isModified to true. No shown code sets it
     * back.
     */
    private static boolean rotationDetectionDisabled = false;

    private static final String LOGGER_NAME = "jx.viewer.viewportRotationUtilities";

    /**
     * Private so the class is only used through its static methods.
     */
    private ViewportRotationUtilities() {
    }


    static Logger logger = LoggerFactory.getInstance(LOGGER_NAME);

    //Message parts
    final static String rotationDetectionFailedMessage = "Detection whether image is rotated was not possible, because {}. " + System.lineSeparator() + "Image was classified as not rotated per default";
    /**
     * Detail texts passed as the second argument to logger.warn, where they fill the {}
     * placeholder of the failure templates; some end with a SOP instance UID appended at the call
     * site.
     */
    final static String missingDicomInfoMessage = "required method parameter Dicom Information was null";
    final static String visibleStateMissingMessage = "visible image state model could not be obtained for dicom inforatmion with SOP instance UID ";
    final static String transformMissingMessage = "transformation of visible image state model could not be obtained for dicom inforatmion with SOP instance UID ";
    final static String sectionRotationFailedMessage = "Detection whether image is rotated within viewing section was not possible, because {}. " + System.lineSeparator() + "Images in viewing section were classified as not rotated per default";
    final static String missingSectionModelMessage = "required method parameter viewing section model was null";
    final static String missingImageCollectionMessage = "image collection obtained from viewing sectino was null";

    /**
     * @return true if the license is a workstation license and the image has a transform, is not flipped,
     * has no annotations, is not modified and has a modality supported for rotation checking, false otherwise
     */
    public static boolean isRotated(DicomImage dicom) {

        // A missing image or a null transform ends the check early, before any other property of
        // the image is read.
        if (dicom == null || dicom.getTransform() == null) {
            return false;
        }

        //Is image flipped?
        boolean isFlipped = dicom.getPixelDataState().isFlipped();

        //Has image visual annotations?
        boolean hasAnnotations = dicom.hasOverlays() || dicom.hasPolylines() || dicom.hasPoints();

        //Has image annotations?
        hasAnnotations = hasAnnotations || dicom.hasText() || dicom.hasShapes() || dicom.hasRegions();

        //Is image modified?
        boolean isModified = dicom.locked;
        // Each flag is OR-ed in, so any one of these conditions alone marks the image as modified.
        isModified = isModified || dicom.scouted;
        isModified = isModified || dicom.anonymized;
        isModified = isModified || dicom.hasKeyImages();
        isModified = isModified || dicom.isTransfromed();
        isModified = isModified || dicom.isProcessed();
        isModified = isModified || dicom instanceof CurvedMprModel;
        isModified = isModified || dicom.getImageStateModel().getDicomInformation() instanceof OCTInformation;
        isModified = isModified || dicom.isDerived();
        isModified = isModified || dicom.isReconstructed();
        isModified = isModified || rotationDetectionDisabled;

        //Is modality supported for rotation checking?
        boolean unsupportedModality;

        // Modality codes in this list make the image unsupported; any other code, including one
        // not listed, falls to the default and is treated as supported.
        switch (dicom.modality) {
            case "PR":
            case "KO":
            case "SR":
            case "MG":
            case "AU":
            case "ECG":
            case "HD":
            case "DOC":
            case "SC":
            case "REG":
            case "RESP":
            case "SEG":
            case "OT":
            case "PLAN":
            case "RTRECORD":
            case "RTPLAN":
            case "RTSTRUCT":
            case "FID":
                unsupportedModality = true;
                break;
            default:
                unsupportedModality = false;
        }

        // True only if some license tier is active and none of the four blocking conditions holds.
        // For example, an unflipped, unannotated, unmodified image with a supported modality
        // returns true without its transform being compared to the identity.
        return LicenseManager.getInstance().isAnyLicenseTier() && (isFlipped || hasAnnotations || isModified || unsupportedModality) == false;

    }

    /**
     * Looks at the viewport's whole viewing section rather than only the image on screen, so one
     * rotated image anywhere in the section makes this true.
     */
    public static boolean isViewportRotated(ImageViewport viewport) {

        if (viewport == null || viewport.hasImage() == false) {
            return false;
        }

        ViewingSectionModel vsm = viewport.getModel().getViewingSection();
        ImageCollection images = vsm.getImageCollection();
        ImageStateTable table = vsm.getImageStateModelManager();

        return hasNonIdentityTransform(images, table);
    }

    public static boolean hasNonIdentityTransform(ImageCollection images, ImageStateTable table) {

        // A null or empty collection counts as not rotated.
        if (images == null || images.hasImages() == false) {
            return false;
        }

        for (DicomImage image : images.asList()) {

            // Images without a state in the table are skipped, so they never count as rotated.
            ImageState state = table.getState(image);

            if (state != null) {
                // Returns on the first non-identity transform found; the remaining images are not
                // checked.
                if (!InterpolationUtils.isIdentity(state.getTransform())) {
                    return true;
                }

            }
        }

        return false;

    }


    /**
     * Rotate the images in the currently visible viewport by an angle given in degrees
     * does nothing if the viewport is locked or empty
     *
     * @param angle angle in degrees, e.g., "90" for 90°
     */
    public static void rotateViewport(ImageViewerModel model, int index, float angle) {

        // Only section viewport 0 is ever rotated, which is why isValidViewport checks just that
        // viewport.
        if (!isValidViewport(model, index)) {
            return;
        }

        ViewingSectionModel section = model.getSection(index);
        ImageViewportModel viewport = section.getViewportModel(0);
        if (!viewport.hasImageState() || viewport.isLocked()) {
            return;
        }

        int numVisImages = viewport.getViewingSection().getImageCollection().getApplyFunctionsTo();
        // Only an apply-to value of exactly 10 takes the per-image path in collectTransforms; any other
        // capacity rotates only the viewport's current state.
        boolean is2DSequence = numVisImages == 10;

        // The returned states are the live objects from the viewport or state table, so changing
        // their transforms below updates the display model directly.
        Vector<ImageState> states = collectTransforms(section, viewport, is2DSequence);

        Matrix4d rotationMatrix = createRotationMatrix(angle);

        for (ImageState state : states) {
            // The clone is taken before setTransform, so the multiplication below reads the old
            // values.
            Matrix4d transformOld = (Matrix4d) state.getTransform().clone();
            Matrix4d originalTransform = new Matrix4d(transformOld);  // make a deep copy

            Matrix4d transformNew = new Matrix4d();
            // The rotation is multiplied on the left, so it comes after the existing transform and
            // the angles add up: a state already at 90 degrees rotated by 90 ends at 180.
            transformNew.mul(rotationMatrix, transformOld);
            state.setTransform(transformNew);

            //apply the new transform to all annotations
            PointTransforms.applyTransform(state, originalTransform);
        }

        // notify viewport model to actually repaint the viewport
        viewport.firePropertyOrientation();

        viewport.updateOverlay();

        viewport.resetCineLoop();
    }

    /**
     * Unlike rotateViewport, this replaces each state's transform with a pure rotation, so any
     * earlier rotation is dropped rather than added to. An angle of 0 resets the states to the
     * identity, after which hasNonIdentityTransform reports them as not rotated.
     */
    public static void setViewportRotation(ImageViewerModel model, int index, float angle) {

        if (!isValidViewport(model, index)) {
            return;
        }

        ViewingSectionModel section = model.getSection(index);
        ImageViewportModel viewport = section.getViewportModel(0);
        if (!viewport.hasImageState() || viewport.isLocked()) {
            return;
        }

        int numVisImages = viewport.getViewingSection().getImageCollection().getApplyFunctionsTo();
        boolean is2DSequence = numVisImages == 10;

        Vector<ImageState> states = collectTransforms(section, viewport, is2DSequence);

        Matrix4d transform = createRotationMatrix(angle);

        for (ImageState state : states) {
            // The copy must be made before setTransform replaces the transform, because it is the
            // only record of the old one passed on to the annotations.
            Matrix4d originalTransform = new Matrix4d(state.getTransform());  // make a deep copy
            state.setTransform(transform);

            //apply the new transform to all annotations
            PointTransforms.applyTransform(state, originalTransform);
        }

        // notify viewport model to actually repaint the viewport
        viewport.firePropertyOrientation();

        viewport.updateOverlay();

        viewport.resetCineLoop();
    }

    /**
     * Builds a rotation about the z axis, leaving z and the translation column as the identity.
     * For 90 degrees: rad is pi/2, sin is 1 and cos is nearly 0, so m01 is -1 and m10 is 1, and
     * the point (1,0) maps to (0,1).
     */
    private static Matrix4d createRotationMatrix(float angle) {
        double rad = (angle * Math.PI) / 180;
        double sinAngle = Math.sin(rad);
        double cosAngle = Math.cos(rad);

        Matrix4d matrix = new Matrix4d();
        matrix.setIdentity();

        matrix.m00 = cosAngle;
        matrix.m01 = -sinAngle;
        matrix.m10 = sinAngle;
        matrix.m11 = cosAngle;

        return matrix;
    }

    /**
     * With is2DSequence false the result holds exactly one entry, the viewport's own state. With
     * it true, it holds one state per image in the section that has a state, in collection order,
     * and may be empty.
     */
    static Vector<ImageState> collectTransforms(ViewingSectionModel section, ImageViewportModel viewport, boolean is2DSequence) {
        Vector<ImageState> states = new Vector<>();

        if (!is2DSequence) {
            states.add(viewport.getImageState());
        } else {

            ImageCollection images = section.getImageCollection();
            for (DicomImage image : images.asList()) {
                ImageState state = section.getImageStateModelManager().getState(image);
                if (state != null) {
                    states.add(state);
                }
            }
        }
        return states;
    }

    /**
     * Builds one multi-line text with an entry for every section and logs it as a single warning,
     * so the output stays in one block.
     */
    public static void dumpRotations(ImageViewerModel image_viewer_model, Logger logger) {

        String logtext = "Dumping image state model rotations and orientations...";
        ViewingSectionModel vsm;
        ImageState state;
        DecimalFormat df = new DecimalFormat("##0.0");
        double angleRad;
        String angleStr;
        // A section without a viewport showing an image is listed as EMPTY, so section numbers
        // stay continuous in the output.
        for (int i = 0; i < image_viewer_model.getSectionCount(); i++) {
            vsm = image_viewer_model.getSection(i);
            logtext += "\n\tVS " + i + ":";
            if (vsm.hasViewportWithImage()) {
                state = vsm.getFirstViewportModelWithImage().getImageState();
                angleRad = ImagePlaneGeometry.getRotationAngle(state.getTransform());
                // The angle is formatted to one decimal with at least one integer digit, so a
                // value of 90 prints as 90.0° and 0 prints as 0.0°.
                angleStr = df.format(angleRad) + "\u00B0";
                logtext += "\n\t\tVP: angle=" + angleStr + ", orientation=" + state.getOrientation();

            }
            else
                logtext += "\n\t\tVP: EMPTY";
        }
        logger.warn("ViewportRotationUtilities.dumpCurrentImageViewerRotations()\n" + logtext);
    }

    /**
     * Reads the transform of the viewport's current image state, so the viewport needs a model
     * with an image state before this is called.
     */
    public static boolean needsRotationCorrection(AbstractGraphicObject polyline, ImageViewport viewport) {
        boolean hasNonIdentityTransfrom = !InterpolationUtils.isIdentity(viewport.getModel().getImageState().getTransform()) ;
        // A transformable, unfrozen graphic keeps its initial points (XmlWriterUtil writes those),
        // so only other graphics need the correction.
        boolean polylineHasPoints = XmlWriterUtil.isSpecialAnnotation(polyline);
        // True only when the viewport's transform is non-identity and the graphic is no such
        // transformable graphic.
        return hasNonIdentityTransfrom && !polylineHasPoints;
    }
    
    /**
     * Returns true if any annotation would be affected by a rotation: frozen transformable
     * graphics, all graphics that are not transformable, and frozen transformable texts. Unfrozen
     * transformable graphics and texts are never counted.
     */
    public static boolean hasRotationAnnotations(ImageViewport viewport) {

        if (viewport.hasImage() == false) {
            return false;
        }

        Series series = viewport.getImage().getImageStateModel().getDicomInformation().series;
        ViewerImageSettings stateTable = viewport.getModel().getViewingSection().getImageStateModelManager();
        ImageState state = viewport.getModel().getImageState();

        List<PresentationState> internalStates;
        // An apply-to value of 10 gathers the states of every image in the series that have
        // annotations; otherwise only the viewport's current state is inspected.
        if (10 == series.getApplyFunctionsTo()) {
            internalStates = series.asList().stream()
                    .map(stateTable::getState)
                    .filter(Objects::nonNull)
                    .map(ImageState::getInternalState)
                    .filter(PresentationState::hasAnnotations)
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            internalStates = new ArrayList<>();
            internalStates.add(state.getInternalState());
        }

        // Annotation sets with no graphics are dropped here, so texts in a set that has no
        // graphics are never counted below, even if frozen.
        List<AnnotationSet> annotations =
                internalStates.stream()
                        .map(PresentationState::getAnnotations)
                        .flatMap(Collection::stream)
                        .filter(Objects::nonNull)
                        .filter(ann -> ann.getGraphics().isEmpty() == false)
                        .collect(Collectors.toCollection(ArrayList::new));

        Long countTransformables = annotations.stream()
                .flatMap(a -> a.getGraphics().stream())
                .filter(g -> (g instanceof TransformableGraphic))
                .map(g -> (TransformableGraphic) g)
                .filter(TransformableGraphic::isFrozen)
                .count();

        Long countNonTransformables = annotations.stream()
                .flatMap(a -> a.getGraphics().stream())
                .filter(g -> !(g instanceof TransformableGraphic))
                .count();

        Long countLabels = annotations.stream()
                .flatMap(a -> a.getTexts().stream())
                .filter(t -> (t instanceof TransformableGraphic))
                .map(t -> (TransformableGraphic) t)
                .filter(TransformableGraphic::isFrozen)
                .count();

        // Example: one frozen transformable line, zero other graphics and zero frozen labels gives
        // a sum of 1, so the result is true.
        long sum = countTransformables + countNonTransformables + countLabels;

        return sum > 0;
    }

    /**
     * No matching enable method is shown, so the flag stays set for the rest of the process.
     */
    public static void disableRotationDetection() {
        rotationDetectionDisabled= true;
    }

    /**
     * @return true if viewing section contains at least one image state model item
     * with a non identity transformation, false otherwise.
     */
    public static boolean isSectionRotated(ViewingSectionModel vsm) {

        // Failures are logged and reported as false instead of thrown, so callers treat an unknown
        // state as not rotated.
        if (vsm == null) {
            logger.warn(sectionRotationFailedMessage, missingSectionModelMessage);
            return false;
        }

        ImageCollection imgs = vsm.getImageCollection();
        if (imgs == null) {
            logger.warn(sectionRotationFailedMessage, missingImageCollectionMessage);
            return false;
        }

        // hasImageTransform logs a warning for each image without a state or transform, so a large
        // section with missing states can log many warnings in a single call.
        for (DicomImage di : imgs.asList()) {

            if (hasImageTransform(di, vsm) == true) {
                return true;
            }

        }
        return false;
    }

    /**
     * @return true if transform within visible image state model for given dicom information is not the identity matrix,
     * false otherwise
     */
    public static boolean hasImageTransform(DicomImage dicom, ViewingSectionModel vsm) {

        // When both are null, the message names the missing image, since the image is checked
        // first.
        if (dicom == null || vsm == null) {

            String infoMissingMsg = dicom == null ? missingDicomInfoMessage : missingSectionModelMessage;
            logger.warn(rotationDetectionFailedMessage, infoMissingMsg);
            return false;
        }

        // A missing state table and a missing state for this image both give an empty Optional and
        // are logged with the same message.
        Optional<ImageState> imageStateModel = Optional.ofNullable(vsm.getImageStateModelManager())
                .map(x -> x.getState(dicom));
        if (imageStateModel.isPresent() == false) {
            logger.warn(rotationDetectionFailedMessage, visibleStateMissingMessage + dicom.getSopInstanceUid());
            return false;
        }

        Optional<Matrix4d> transform = Optional.ofNullable(imageStateModel.get().getTransform());
        if (transform.isPresent() == false) {
            logger.warn(rotationDetectionFailedMessage, transformMissingMessage + dicom.getSopInstanceUid());
            return false;
        }

        // The same identity test used by hasNonIdentityTransform, so both agree on what counts as
        // rotated.
        return !InterpolationUtils.isIdentity(transform.get());
    }

    /**
     * Checks the model, the section at the index and that section's viewport 0 in that order,
     * logging the first missing one and returning false.
     */
    private static boolean isValidViewport(ImageViewerModel model, int index) {
        if (model == null) {
            logger.warn("Invalid image viewer model " + model);
            return false;
        }

        ViewingSectionModel section = model.getSection(index);
        if (model.getSection(index) == null) {
            logger.warn(" viewing section model " + index);
            return false;
        }

        if (section.getViewportModel(0) == null) {
            logger.warn("image viewport model for index 0 is null!");
            return false;
        }
        return true;
    }

}
