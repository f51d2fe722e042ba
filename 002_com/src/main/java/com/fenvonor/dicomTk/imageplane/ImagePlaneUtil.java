package com.fenvonor.dicomTk.imageplane;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.macro.PixelMeasuresMacro;
import com.fenvonor.dicomTk.macro.PlaneOrientationPatientMacro;
import com.fenvonor.dicomTk.macro.PlanePositionPatientMacro;

/**
 * Utility class creating ImagePlane objects.
 */
public class ImagePlaneUtil {
    /**
     * Holds only static factory methods and is never instantiated.
     */
    private ImagePlaneUtil() {
    }

    /**
     * Creates an image plane according to the parameters.
     * See ImagePlane for more information about image plane implementation.
     * @param imagePlaneModule The image plane module
     * @param pixelDataState The pixel data state
     * @return The created image plane
     * @throws InvalidDataException
     */
    public static ImagePlane createImagePlane(ImagePlaneModule imagePlaneModule,
                                              PixelDataState pixelDataState) throws InvalidDataException {
        // Extent in mm is pixel count times spacing: width uses column spacing (X) and height uses
        // row spacing (Y). For 512 x 256 pixels with spacing "0.5\0.8", width = 512 * 0.8 = 409.6
        // and height = 256 * 0.5 = 128. Missing pixel spacing throws InvalidDataException.
        return new ImagePlane(
                pixelDataState.getImageWidth() * imagePlaneModule.getPixelSpacingX(),
                pixelDataState.getImageHeight() * imagePlaneModule.getPixelSpacingY(),
                imagePlaneModule.getImagePosition(),
                imagePlaneModule.getImageOrientationPatientRow(),
                imagePlaneModule.getImageOrientationPatientCol(),
                imagePlaneModule.getPixelSpacingX(),
                imagePlaneModule.getPixelSpacingY(),
                imagePlaneModule.getFrameOfReferenceUID());
    }

    /**
     * Creates an image plane described in the given DicomObject
     * according to the parameters.
     * @param dcm The dicom object containing information about the image plane
     * @return The created image plane
     * @throws InvalidDataException
     */
    public static ImagePlane createImagePlane(DicomObject dcm) throws InvalidDataException {

        ImageModule image = dcm.getImageModule();
        ImagePlaneModule imagePlaneModule = dcm.getImagePlaneModule();

        // Same computation as above, with ImageModule columns as the width and rows as the height.
        return new ImagePlane(
                image.getColumnsAsInt() * imagePlaneModule.getPixelSpacingX(),
                image.getRowsAsInt() * imagePlaneModule.getPixelSpacingY(),
                imagePlaneModule.getImagePosition(),
                imagePlaneModule.getImageOrientationPatientRow(),
                imagePlaneModule.getImageOrientationPatientCol(),
                imagePlaneModule.getPixelSpacingX(),
                imagePlaneModule.getPixelSpacingY(),
                imagePlaneModule.getFrameOfReferenceUID());
    }

    /**
     * This method tries to find a DICOM module inside of the given DICOM object.
     * This method also checks inside a possible sequence.
     * @param dcm The DICOM object to be searched
     * @param dcmTag The DICOM Tag to be searched for
     * @param frame Index of frame starting at 0
     * @return The found DICOM module
     */
    private static DicomModule findDicomModuleInSequenceOrObject(DicomObject dcm, DicomTag dcmTag, int frame) {
        // Check per frame functional groups
        DicomModule perFrameFunctionalGroupsSQ =
                dcm.getDicomModuleFromSequence(DicomTagNames.TAG_perFrameFunctionalGroupsSequence, frame);
        // Precedence: the per-frame group item for this frame, then shared group item 0, then dcm
        // itself. The first one holding the requested macro sequence wins.
        if (perFrameFunctionalGroupsSQ != null) {
            DicomModule macroModule =
                    perFrameFunctionalGroupsSQ.getDicomModuleFromSequence(dcmTag);
            if (macroModule != null) {
                return macroModule;
            }
        }

        // Check shared functional groups
        DicomModule sharedFunctionalGroupsSQ =
                dcm.getDicomModuleFromSequence(DicomTagNames.TAG_sharedFunctionalGroupsSequence, 0);
        if (sharedFunctionalGroupsSQ != null) {
            DicomModule macroModule =
                    sharedFunctionalGroupsSQ.getDicomModuleFromSequence(dcmTag);
            if (macroModule != null) {
                return macroModule;
            }
        }

        // Falls back to the top level so attributes stored outside functional groups are still
        // read. dcm is returned even when it lacks the tag, so the result is never null.
        return dcm;
    }

    /**
     * Creates an image plane of the given frame in the given DicomObject
     * according to the parameters.
     * @param dcm The dicom object containing information about the image plane
     * @param frame Index of frame starting at 0
     * @return The created image plane
     * @throws InvalidDataException
     */
    public static ImagePlane createImagePlane(DicomObject dcm, int frame) throws InvalidDataException {
        // Read only from the top level, never from the functional groups.
        final String frameOfReference=dcm.getString(DicomTagNames.TAG_frameOfReferenceUID);

        int imageWidth = dcm.getImageModule().getImageWidth();
        int imageHeight = dcm.getImageModule().getImageHeight();

        DicomModule pixelMeasuresMacroModule = findDicomModuleInSequenceOrObject(dcm,
                DicomTagNames.TAG_pixelMeasuresSequence, frame);
        PixelMeasuresMacro pixelMeasuresMacro = new PixelMeasuresMacro(pixelMeasuresMacroModule);
        double[] pixelSpacing = pixelMeasuresMacro.getPixelSpacing();

        DicomModule planeOrientationMacroModule = findDicomModuleInSequenceOrObject(dcm,
                DicomTagNames.TAG_planeOrientationSequence, frame);
        PlaneOrientationPatientMacro planeOrientationMacro = new PlaneOrientationPatientMacro(planeOrientationMacroModule);
        double[] planeOrientationPatient = planeOrientationMacro.getImageOrientationPatient();

        DicomModule planePositionMacroModule = findDicomModuleInSequenceOrObject(dcm,
                DicomTagNames.TAG_planePositionSequence, frame);
        PlanePositionPatientMacro planePositionMacro = new PlanePositionPatientMacro(planePositionMacroModule);
        double[] planePositionPatient = planePositionMacro.getImagePositionPatient();

        // pixelSpacing[1] is the column spacing and goes with width; pixelSpacing[0] is the row
        // spacing and goes with height. Only the first three position values and six orientation
        // values are copied; fewer values throw ArrayIndexOutOfBoundsException.
        return new ImagePlane(
                imageWidth * pixelSpacing[1],
                imageHeight * pixelSpacing[0],
                new double[]{planePositionPatient[0], planePositionPatient[1], planePositionPatient[2]},
                new double[]{planeOrientationPatient[0], planeOrientationPatient[1], planeOrientationPatient[2]},
                new double[]{planeOrientationPatient[3], planeOrientationPatient[4], planeOrientationPatient[5]},
                pixelSpacing[1],
                pixelSpacing[0],
                frameOfReference);
    }


    /**
     * Creates an image plane according to the parameters.
     * See ImagePlane for more information about image plane implementation.
     * @param width The width of the image plane
     * @param height The height of the image plane
     * @param origin The origin (anchor) of the image plane
     * @param rowOrient The row orientation vector
     * @param colOrient The column orientation vector
     * @param pixelSpacingX The pixel spacing in x direction
     * @param pixelSpacingY The pixel spacing in y direction
     * @param frameOfReferenceUID The frame of reference UID
     * @return The created image plane
     */
    public static ImagePlane createImagePlane(double width, double height, double[] origin,
                                              double[] rowOrient, double[] colOrient,
                                              double pixelSpacingX, double pixelSpacingY,
                                              String frameOfReferenceUID) throws IllegalArgumentException {
        return new ImagePlane(width, height, origin, rowOrient, colOrient,
                pixelSpacingX, pixelSpacingY, frameOfReferenceUID);
    }

    /**
     * Creates an image plane according to the given image plane by copying
     * the given ImagePlane object.
     * @param imagePlane The image plane to create a copy from
     * @return The created image plane
     */
    public static ImagePlane createImagePlane(ImagePlane imagePlane) {
        return new ImagePlane(
                imagePlane.getWidth(),
                imagePlane.getHeight(),
                imagePlane.getAnchor(),
                imagePlane.getRowOrient(),
                imagePlane.getColOrient(),
                imagePlane.getPixelSpacingX(),
                imagePlane.getPixelSpacingY(),
                imagePlane.getFrameOfReferenceUID());
    }
}
