/*
 * Builds ImagePlane geometry objects from DICOM data: from a parsed plane module plus pixel state,
 * from a whole DICOM object, from one frame of a multi-frame object, from raw values, or by
 * copying another plane. Every builder ends in the same eight-argument ImagePlane constructor:
 * width, height, anchor, row direction, column direction, the two spacings and the frame of
 * reference UID. The frame path resolves spacing, orientation and position separately through
 * findFunctionalGroupModule. That helper prefers the frame's own functional group, then the shared
 * group, then the object's top level.
 */
package com.fenvonor.dicomTk.imageplane;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.modules.ImageOrientationModule;
import com.fenvonor.dicomTk.modules.ImagePositionModule;
import com.fenvonor.dicomTk.modules.SliceGeometryModule;

/**
 * Factory class for Creating ImagePlane objects from different sources.
 */
public class ImagePlaneFactory {

    /**
     * Private, so the class only offers its static builders.
     */
    private ImagePlaneFactory() {
    }

    /**
     * Each extent is a pixel count from the pixel state multiplied by one of the module's spacing
     * values; the remaining arguments come straight from the module.
     */
    public static ImagePlane createFromModules(ImagePlaneModule imagePlaneModule, PixelDataState pixelState)
                            throws InvalidDataException {
        return new ImagePlane(
                        pixelState.getHeight() * imagePlaneModule.getPixelSpacingX(),
                        pixelState.getWidth() * imagePlaneModule.getPixelSpacingY(),
                        imagePlaneModule.getImagePosition(),
                        imagePlaneModule.getImageOrientationPatientRow(),
                        imagePlaneModule.getImageOrientationPatientCol(),
                        imagePlaneModule.getPixelSpacingX(),
                        imagePlaneModule.getPixelSpacingY(),
                        imagePlaneModule.getFrameOfReferenceUID());
    }

    /**
     * The image module gives the pixel counts and the plane module gives spacing and geometry.
     * Spacing "0.5\0.7" gives X = 0.7 (value index 1), so 512 columns give a width of 358.4; Y =
     * 0.5, so 256 rows give a height of 128.
     */
    public static ImagePlane createFromDicomObject(DicomObject currentFile) throws InvalidDataException {
        ImageModule im = currentFile.getImageModule();
        ImagePlaneModule ipm = currentFile.getImagePlaneModule();
        return new ImagePlane(
                        im.getColumnsAsInt() * ipm.getPixelSpacingX(),
                        im.getRowsAsInt() * ipm.getPixelSpacingY(),
                        ipm.getImagePosition(),
                        ipm.getImageOrientationPatientRow(),
                        ipm.getImageOrientationPatientCol(),
                        ipm.getPixelSpacingX(),
                        ipm.getPixelSpacingY(),
                        ipm.getFrameOfReferenceUID());
    }

    /**
     * Returns the first module that holds the requested sequence. The item of the per-frame
     * sequence at currentFrame comes first, then item 0 of the shared sequence. If neither holds
     * it, the object itself is returned, so readers fall back to its top-level attributes.
     */
    private static DicomModule findFunctionalGroupModule(DicomObject dicomObject, DicomTag dicomObjectTagName, int currentFrame) {
        DicomModule fgm = dicomObject.getDicomModuleFromSequence(DicomTagNames.TAG_perFrameFunctionalGroupsSequence, currentFrame);
        if (fgm != null) {
            DicomModule measureModule = fgm.getDicomModuleFromSequence(dicomObjectTagName);
            if (measureModule != null) {
                return measureModule;
            }
        }
        // Reached only when the frame's own group is absent or lacks the sequence, so per-frame
        // values override shared ones.
        fgm = dicomObject.getDicomModuleFromSequence(DicomTagNames.TAG_sharedFunctionalGroupsSequence, 0);
        if (fgm != null) {
            DicomModule measureModule = fgm.getDicomModuleFromSequence(dicomObjectTagName);
            if (measureModule != null) {
                return measureModule;
            }
        }
        return dicomObject;
    }

    /**
     * The three lookups are independent, so one frame may take spacing from its own group and
     * orientation from the shared group. Frame of reference and pixel counts are always read from
     * the top level.
     */
    public static ImagePlane createFromFrame(DicomObject dicomObject
                                           , int frame
    ) throws InvalidDataException {
        String frameOfReferenceUID = dicomObject.getString(DicomTagNames.TAG_frameOfReferenceUID);
        int columns = dicomObject.getImageModule().getImageWidth();
        int rows    = dicomObject.getImageModule().getImageHeight();

        DicomModule dm = findFunctionalGroupModule(dicomObject, DicomTagNames.TAG_pixelMeasuresSequence, frame);
        SliceGeometryModule sliceGeometry = new SliceGeometryModule(dm);
        double [] pixelSpacing = sliceGeometry.getPixelSpacing();

        dm = findFunctionalGroupModule(dicomObject, DicomTagNames.TAG_planeOrientationSequence, frame);
        ImageOrientationModule orientationModule = new ImageOrientationModule(dm);
        double [] orientation = orientationModule.getImageOrientationPatient();

        dm = findFunctionalGroupModule(dicomObject, DicomTagNames.TAG_planePositionSequence, frame);
        ImagePositionModule positionModule = new ImagePositionModule(dm);
        double [] position = positionModule.getImagePositionPatient();

        // Spacing index 1 scales the columns and index 0 the rows. The first three orientation
        // values form the row direction and the next three the column direction. Position and
        // orientation are copied into fresh arrays; shorter arrays throw
        // ArrayIndexOutOfBoundsException, and any extra values are ignored.
        return new ImagePlane(columns * pixelSpacing[1],
                              rows    * pixelSpacing[0],
                              new double [] { position[0], position[1], position[2] },
                              new double [] { orientation[0], orientation[1], orientation[2] },
                              new double [] { orientation[3], orientation[4], orientation[5] },
                              pixelSpacing[1],
                              pixelSpacing[0],
                              frameOfReferenceUID
        );
    }

    /**
     * fills the ImagePlane structure with the needed data
     * 
     * @param width
     *     width of the imageplane
     * @param height
     *     height of the imageplane
     * @param anchor
     *     anchor of the imagePlane
     * @param rowOrient
     *     direction of the row orientation
     * @param colOrient
     *     direction of the column orientation
     * @param pixelSpacingX
     *     value of the PixelSpacing in mm
     * @param pixelSpacingY
     *     value of the PixelSpacing in mm
     * @param frameOfReferenceUID
     *     given frame of reference UID to physical connect object together in one
     *     coordinate system
     * @return a new build ImagePlane
     * @throws IllegalArgumentException
     *     if null pointers are set or data for the Anchor, rowOrientation and
     *     colOrientation is incomplete.
     */
    public static ImagePlane createFromValues(double width
                                              , double height
                                              , double[] anchor
                                              , double[] rowOrient
                                              , double[] colOrient
                                              , double pixelSpacingX
                                              , double pixelSpacingY
                                              , String frameOfReferenceUID
    ) throws IllegalArgumentException {
        // Passes the arguments to the constructor unchanged, with no conversion or defaults.
        return new ImagePlane(width,
                              height,
                              anchor,
                              rowOrient,
                              colOrient,
                              pixelSpacingX,
                              pixelSpacingY,
                              frameOfReferenceUID
        );
    }

    /**
     * copies existing ImagePlane
     * 
     * @param original
     *     original image plane
     * @return copy of this imagePlane
     */
     public static ImagePlane copyOf(ImagePlane original) {
        // Builds a new plane from the original's getter values, so the copy is a separate
        // ImagePlane instance.
        return new ImagePlane(original.getWidth(),
                              original.getHeight(),
                              original.getAnchor(),
                              original.getRowOrient(),
                              original.getColOrient(),
                              original.getPixelSpacingX(),
                              original.getPixelSpacingY(),
                              original.getFrameOfReferenceUID());
     }
}
