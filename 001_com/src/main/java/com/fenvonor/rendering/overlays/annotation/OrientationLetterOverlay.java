/*
 * Picks the patient orientation letters to paint at the image edges. It tries four sources in a
 * fixed order: the DICOM image plane, a 3D volume orientation matrix, the image-state transform,
 * and finally the stored orientation codes adjusted for rotation and flip. Each source is read
 * from the shared overlay properties under a string key, and the letters are computed on every
 * call rather than cached. Two further checks report whether mammography painting is enabled in
 * the global and series render settings.
 */
package com.fenvonor.rendering.overlays.annotation;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.imageio.processing.interpolation.bilinear.ImagePlaneGeometry;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.settings.RenderSettings;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * stores information to paint orientation letter
 *
 */
public class OrientationLetterOverlay extends OverlayBase {

    /**
     * constructor
     *
     * @param overlayModel the overlay model
     */
    public OrientationLetterOverlay(OverlayProperties overlayModel) {

        super(overlayModel);
    }

    /**
     * The first matching branch wins. Enabled DICOM info beats visible DICOM info, which beats a
     * non-identity image-state transform. When none of these holds, the plain rotation and flip of
     * the displayed image are applied to the patient orientation codes.
     */
    public String[] getOrientationLetters() {

        DicomImage dicom = getOverlayModel().getDicomImage("DICOMINFORMATION");
        if (isDicomInfoEnabled()) {
            return getLettersFromDicomInfo();
        } else if (isDicomInfoVisible()) {
            return getLettersFromVolumeOrientation();
        } else if (!InterpolationUtils
                .isIdentity(getOverlayModel().getModel("IMAGESTATEMODEL").getTransform())) {
            return getLettersFromImageState();
        } else {
            VisibleImageState imaging = getOverlayModel().getImaging("DICOMIMAGE");
            // use orientation from rotation-model
            int rotation = imaging.getModel().getOrientation().getRotation();
            boolean isFlipped = imaging.getModel().getOrientation().isFlipped();
            String[] result =
                    PatientOrientationUtilities.getRotatedOrFlippedOrientationString(dicom.getPatientOrientationCodes(), rotation, isFlipped);

            // Boolean.getBoolean is true only when the system property exists and equals "true"
            // ignoring case, so the posterior letter is blanked only for filtered DICOM info with
            // that property set.
            if (isDicomInfoFiltered() && Boolean.getBoolean("jx.vb.suppressPosteriorLetterOnMammos")) {
                int index = findPosteriorIndex(result);
                if (index >= 0) {
                    // Only the first "P" is cleared, and it is replaced with an empty string so
                    // the array keeps its length and letter positions.
                    result[index] = "";
                }
            }

            return result;

        }

    }

    /**
     * Returns the index of the first element equal to "P", or -1 if there is none; null elements
     * are skipped without error because the literal is the receiver of equals.
     */
    private int findPosteriorIndex(String[] result) {
        int posteriorIndex = -1;
        for (int i = 0; i < result.length; i++) {
            if ("P".equals(result[i])) {
                posteriorIndex = i;
                break;
            }
        }
        return posteriorIndex;
    }

    /**
     * gets image orientation for current image state
     *
     * @return the orientation letters
     */
    private String[] getLettersFromImageState() {
        DicomImage dicom = getOverlayModel().getDicomImage("DICOMINFORMATION");

        // use orientation from Image state
        ImageState state = getOverlayModel().getModel("IMAGESTATEMODEL");
        int rotation = state.getOrientation().getRotation();
        boolean isFlipped = state.getOrientation().isFlipped();

        // With a full image plane, the letters come from the plane's row and column vectors after
        // the image-state transform. Without one, only the stored codes are available, so the
        // rotation angle is taken from the transform and combined with the state's rotation and
        // flip.
        if (dicom.getImagePlane() != null) {
            // use the transformed plane
            ImagePlane transformedPlane = ImagePlaneGeometry.getTransformedPlane(state, state.getTransform());
            return PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(
                    new Vector3d(transformedPlane.getRowOrient()),
                    new Vector3d(transformedPlane.getColOrient()));
        }
        // only row/col-orientation available
        else {
            // angle between x-axis and rotated axis has to be computed
            double rotationAngle = ImagePlaneGeometry.getRotationAngle(state.getTransform());
            return PatientOrientationUtilities.getFreelyRotatedOrFlippedOrientationString(dicom.getPatientOrientationCodes(), rotationAngle,
                    rotation, isFlipped);
        }
    }

    /**
     * Compute the overlay letters from the 3d-matrix.
     *
     * @return the orientation letters
     */
    private String[] getLettersFromVolumeOrientation() {
        Matrix3d matrix = getOverlayModel().getMatrix("VOLUMEORIENTATION");
        // With no matrix, six null elements are returned, so callers receive an array rather than
        // null.
        if (matrix == null) {
            return new String[6];
        }

        // The first matrix row is used as the row direction and the second row as the column
        // direction; the third row is not read.
        return PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(
                new Vector3d(new double[]{matrix.getM00(), matrix.getM01(), matrix.getM02()}),
                new Vector3d(new double[]{matrix.getM10(), matrix.getM11(), matrix.getM12()}));
    }

    /**
     * get orientation codes
     *
     * @return the orientation letters
     */
    private String[] getLettersFromDicomInfo() {
        DicomImage dicom = getOverlayModel().getDicomImage("DICOMINFORMATION");

        // The DICOM information must carry an image plane on this path, because it is dereferenced
        // without a check.
        return PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(
                new Vector3d(dicom.getImagePlane().getRowOrient()),
                new Vector3d(dicom.getImagePlane().getColOrient()));
    }

    /**
     * checks if given overlay is painted in the global settings
     *
     * @return true if painted
     */
    public boolean isMammoGlobalPaintEnabled() {
        OverlayProperties overlayModel = getOverlayModel();
        // Both conditions are needed: global painting must be enabled and series settings must
        // exist and report mammography painting; either failing gives false.
        if (overlayModel.getPaintProperties("GLOBAL_PAINT_PROPERTIES").isEnabled()) {
            RenderSettings renderSettings =
                    overlayModel.getRenderingComponent("SERIESPAINTPROPERTIES");
            return renderSettings != null ? renderSettings.isMammoPainted() : false;
        } else {
            return false;
        }
    }

    /**
     * checks if image is painted in series settings
     *
     * @return true if painted
     */
    public boolean isSeriesPainted() {
        OverlayProperties overlayModel = getOverlayModel();
        RenderSettings renderSettings =
                overlayModel.getRenderingComponent("SERIESPAINTPROPERTIES");
        return renderSettings != null ? renderSettings.isShadowed() : false;
    }

}
