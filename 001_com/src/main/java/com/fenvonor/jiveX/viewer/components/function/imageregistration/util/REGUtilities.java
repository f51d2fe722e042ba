package com.fenvonor.jiveX.viewer.components.function.imageregistration.util;

import InsightToolkit.itkPointD3;
import InsightToolkit.itkVectorD3;
import InsightToolkit.vnl_matrix_fixedD_3_3;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.registration2.SpatialRegistrationModule;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.internalpstate.ScaleBar;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.registration.FrameOfReferenceModule;
import com.fenvonor.dicomTk.registration.RegistrationFailedException;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.imageio.BufferedImageHelper;
import com.fenvonor.imageio.jpeg2.JpegDecoder;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.registry.ViewerRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.itk.simple.VectorDouble;
import org.itk.simple.VersorRigid3DTransform;

public class REGUtilities {

    private static Logger log = LoggerFactory.getInstance("jx.dicomtk.util.REGUtilities");

    private REGUtilities() {
    }

    /**
     * Returns the frame of reference transformation matrix of a DICOM data set,
     * read from the matrixRegistrationSequence.
     *
     * @param dicomObject DICOM data set
     * @return the transformation matrix
     */
    public static double[] getTransformationMatrix(DicomObject dicomObject) throws InvalidDataException {
        int nrOfMatrices = dicomObject.getNrOfItems(DicomTagNames.TAG_matrixRegistrationSequence);

        // The first sequence item that holds a matrix wins. An empty sequence or no matrix in any
        // item gives null.
        for (int iMatrixNr = 0; iMatrixNr < nrOfMatrices; iMatrixNr++) {
            DicomModule dicomModule = dicomObject.getDicomModuleFromSequence(DicomTagNames.TAG_matrixRegistrationSequence, iMatrixNr);
            try {
                DicomElement dicomElement = dicomModule.getDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrix);
                if (dicomElement != null) {
                    // Values are returned as stored in the element, with no check on their count.
                    return ((DecimalStringElement) dicomElement).getDoubles();
                }
            } catch (InvalidDataException ide) {
                throw ide;
            }
        }
        return null;
    }

    public static String formatVector(Object vector) {
        String string = "(";
        if (vector instanceof itkPointD3) {
            string += ((itkPointD3) vector).GetVnlVector().get(0L) + ", ";
            string += ((itkPointD3) vector).GetVnlVector().get(1L) + ", ";
            string += ((itkPointD3) vector).GetVnlVector().get(2L) + ") ";
        } else if (vector instanceof itkVectorD3) {
            string += ((itkVectorD3) vector).GetVnlVector().get(0L) + ", ";
            string += ((itkVectorD3) vector).GetVnlVector().get(1L) + ", ";
            string += ((itkVectorD3) vector).GetVnlVector().get(2L) + ") ";
        } else if (vector instanceof VectorDouble) {
            string += ((VectorDouble) vector).get(0) + ", ";
            string += ((VectorDouble) vector).get(1) + ", ";
            string += ((VectorDouble) vector).get(2) + ") ";
        } else {
            // Unsupported types give an empty string rather than "()".
            return "";
        }
        return string;
    }

    public static String formatMatrix4(double[] matrix) {
        StringBuilder string = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            string.append("[");
            for (int j = 0; j < 4; j++) {
                try {
                    // Row-major order is expected, with entry (i, j) at i * 4 + j, so the array
                    // needs at least 16 values.
                    string.append(Double.toString(matrix[i * 4 + j]));
                    if (j < 3) {
                        string.append(",");
                    }
                } catch (NullPointerException e) {
                    throw e;
                }
            }
            string.append("]" + System.lineSeparator());
        }
        return string.toString();
    }

    public static String formatMatrix3(vnl_matrix_fixedD_3_3 insight_matrix) {
        StringBuilder string = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            string.append("[");
            for (int j = 0; j < 3; j++) {
                try {
                    // Entries are read as (row, column).
                    string.append(Double.toString(insight_matrix.get(i, j)));

                    if (j < 2) {
                        string.append(",");
                    }
                } catch (NullPointerException e) {
                    throw e;
                }
            }
            string.append("]" + System.lineSeparator());
        }
        return string.toString();
    }

    /**
     * Converts a rigid transform into a row-major 4x4 homogeneous matrix.
     */
    public static double[] toMatrix4(VersorRigid3DTransform vrt) {
        // Transforming the origin gives the full offset of the rigid transform, including any
        // shift from its rotation centre, so it can be used directly as the translation column.
        VectorDouble offset = vrt.transformPoint(new VectorDouble(3, 0.0));

        double[] imgTrans = new double[16];

        // Matrix values 0-8 are taken row by row, so each row gets three rotation entries followed
        // by one offset component. For example, an identity rotation with offset (5, 0, 0) gives
        // imgTrans[3] = 5.
        imgTrans[0] = vrt.getMatrix().get(0);
        imgTrans[1] = vrt.getMatrix().get(1);
        imgTrans[2] = vrt.getMatrix().get(2);
        imgTrans[3] = offset.get(0);

        imgTrans[4] = vrt.getMatrix().get(3);
        imgTrans[5] = vrt.getMatrix().get(4);
        imgTrans[6] = vrt.getMatrix().get(5);
        imgTrans[7] = offset.get(1);

        imgTrans[8] = vrt.getMatrix().get(6);
        imgTrans[9] = vrt.getMatrix().get(7);
        imgTrans[10] = vrt.getMatrix().get(8);
        imgTrans[11] = offset.get(2);

        // The bottom row stays 0 0 0 1 so the 16 values form a homogeneous affine matrix for
        // Matrix4d(double[]).
        imgTrans[12] = 0;
        imgTrans[13] = 0;
        imgTrans[14] = 0;

        imgTrans[15] = 1;

        return imgTrans;
    }

    /**
     * Returns the frame of reference transformation comment of a DICOM data
     * set, read from the matrixRegistrationSequence.
     *
     * @param dicomObject DICOM data set
     * @return the transformation comment
     */
    public static String getTransformationComment(DicomObject dicomObject) {
        int nrOfMatrices = dicomObject.getNrOfItems(DicomTagNames.TAG_matrixRegistrationSequence);
        // Like the matrix lookup, the first item with a comment wins, otherwise null.
        for (int iMatrixNr = 0; iMatrixNr < nrOfMatrices; iMatrixNr++) {
            DicomModule dicomModule = dicomObject.getDicomModuleFromSequence(DicomTagNames.TAG_matrixRegistrationSequence, iMatrixNr);
            DicomElement dicomElement = dicomModule.getDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationComment);
            if (dicomElement != null) {
                return dicomModule.getString(DicomTagNames.TAG_frameOfReferenceTransformationComment);
            }
        }
        return null;
    }

    /**
     * Applies a transformation matrix to all images of a series.
     *
     * @param series the series affected
     * @param transformation the affine transformation to be applied
     * @param frameUID the new frame of reference
     */
    public static void applyTransformToSeries(ImageCollection series, double[] transformation, String frameUID) {
        try {
            // apply to actively displayed MPR series
            if (series.first().isRegisteredImage() && series.first().pixelState.isModified() == false) {
                VolumeRenderState mprState = ViewerRegistry.getInstance().getModel3(series.first().getFrameOfReferenceUID());

                DicomImage mprImage = mprState.getSeries().getImage(0);

                // calculate display plane
                VolumeRenderingSupport.withImagePlane3d(mprImage, mprState.getRotation(), mprState.getViewportSize());
                series.first().setImagePlane(mprImage.getImagePlane());
            }

            // can't apply registration if no plane parameters found
            if (series.first().getImagePlane() == null) {
                return;
            }

            DicomImage image = series.getImage(0);

            // Obliqueness is read once from the first image. The MPR coordinate system is reset
            // before the images are transformed and updated with the same matrix afterwards.
            if (image.getImageStateModel().getDicomInformation().isMPR()) {
                MPRUtilities.resetMPRCoordinateSystem(series);
            }

            for (int i = 0; i < series.size(); i++) {
                applyTransformToImage(series.getImage(i), transformation, frameUID);
            }

            if (image.getImageStateModel().getDicomInformation().isMPR()) {
                MPRUtilities.modifyMPRCoordinateSystem(series, transformation);
            }

        } catch (NullPointerException ex) {
            throw ex;
        }
    }

    /**
     * Transforms an image.
     *
     * @param image DicomImage to be transformed
     * @param transformation affine transformation to be applied
     * @param frameUID the new frame of reference
     */
    public static void applyTransformToImage(DicomImage image, double[] transformation, String frameUID) {
        try {
            if (image.getImagePlane() == null) {
                return;
            }
            // This must run before the plane is read. Saving restores any earlier registration, so
            // the matrix is always applied to the original position and orientation.
            saveCoordinateSystem(image);
            // This expects at least 16 values in row-major order.
            Matrix4d rotation = new Matrix4d(transformation);
            Vector3d rowOrient = new Vector3d(image.getImagePlane().getRowOrient());
            Vector3d colOrient = new Vector3d(image.getImagePlane().getColOrient());
            Point3d anchor = new Point3d(image.getImagePlane().getAnchor());

            // With Matrix4d, Vector3d only gets the rotation part and Point3d also gets the
            // translation. So the orientation vectors are rotated and the anchor is rotated and
            // moved.
            rotation.transform(rowOrient);
            rotation.transform(colOrient);
            rotation.transform(anchor);

            try {
                DecimalStringElement position = new DecimalStringElement(DicomTagNames.TAG_imagePositionPatient);
                position.setCheckValuesEnabled(false);
                position.setDoubles(new double[]{anchor.x, anchor.y, anchor.z});

                DecimalStringElement orientation = new DecimalStringElement(DicomTagNames.TAG_imageOrientationPatient);
                orientation.setCheckValuesEnabled(false);
                // Row direction comes first, then column direction, giving six values in Image
                // Orientation (Patient) order.
                orientation.setDoubles(new double[]{rowOrient.x, rowOrient.y, rowOrient.z, colOrient.x, colOrient.y, colOrient.z});

                setImagePositionAndOrientation(image, orientation, position);
                image.getImageStateModel().getDicomInformation().setFrameOfReferenceUID(frameUID);

            } catch (InvalidDataException e) {
                throw e;
            }
        } catch (InvalidDataException ex) {
        }
    }

    /**
     * Restores the original coordinates of all images of a series and resets
     * the MPR coordinate system of a volume rendered series.
     *
     * @param series series affected
     * @param invert if true, the oblique renderer orientation is left unchanged
     */
    public static void refreshSeriesCoordinates(ImageCollection series, boolean invert) {
        // reset image data
        try {
            for (int i = 0; i < series.size(); i++) {
                restoreCoordinateSystem(series.getImage(i));
            }
            if (!MPRUtilities.isVolumeRenderState(series)) {
                return;
            }
            // With invert false, the oblique renderer orientation is rebuilt from the original
            // series' orientation.
            if (!invert) {
                Series model = MPRUtilities.getOriginalSeries(series);
                MPRUtilities.getObliqueRendererState(series)
                        .setOrientationMatrix(MPRUtilities.getSeriesOrientationAsMatrix(model.first().dicomObj));
            }

            MPRUtilities.resetMPRCoordinateSystem(series);
        } catch (NullPointerException ex) {
            throw ex;
        }
    }

    public static void refreshSeriesTree(ImageCollection series) {
        // reset image data and 3d View Transformation
        refreshSeriesCoordinates(series, false);
    }

    /**
     * Restores old coordinates of an image, known before a matrix
     * transformation was applied using applyTransformToSeries().
     *
     * @param image image affected
     */
    public static void restoreCoordinateSystem(DicomImage image) {
        // Reset old coordinates
        try {
            if (image.getImagePlane() == null) {
                return;
            }

            // Without a saved item this does nothing. The item is removed after restoring, so a
            // second call is also a no-op.
            if (image.dicomObject.existsDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem)) {
                // collect attributes
                DicomModule restoreModule = image.dicomObject.getDicomModuleFromSequence(DicomTagNames.TAG_visusRestoreCoordinateSystem);
                DecimalStringElement imgPosElem = (DecimalStringElement) restoreModule.getDicomElement(DicomTagNames.TAG_imagePositionPatient);
                DecimalStringElement imgOrntElem = (DecimalStringElement) restoreModule.getDicomElement(DicomTagNames.TAG_imageOrientationPatient);
                String frameUID = restoreModule.getValueAsString(DicomTagNames.TAG_frameOfReferenceUID);

                // write old attributes to image
                setImagePositionAndOrientation(image, imgOrntElem, imgPosElem);
                image.getImageStateModel().getDicomInformation().setFrameOfReferenceUID(frameUID);

                // remove coordinate reset item
                image.dicomObject.removeDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem);
            }

        } catch (NullPointerException ex) {
            throw ex;
        }
    }

    /**
     * Saves the current coordinate system (i.e. frame of reference UID, image
     * position, and image orientation) of an image to the image attribute
     * visusRestoreCoordinateSystem.
     *
     * @param image image, whose coordinate system will be saved
     */
    public static void saveCoordinateSystem(DicomImage image) {
        try {
            // An earlier saved item is restored first, so the item always holds the untransformed
            // coordinates. Applying a second registration then replaces the first rather than
            // composing with it.
            if (image.dicomObject.existsDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem)) {
                restoreCoordinateSystem(image);
            }
            // get 3D orientation from plane
            double[] rowOrient = image.getImagePlane().getRowOrient();
            double[] colOrient = image.getImagePlane().getColOrient();
            double[] orient = new double[6];
            orient[0] = rowOrient[0];
            orient[1] = rowOrient[1];
            orient[2] = rowOrient[2];
            orient[3] = colOrient[0];
            orient[4] = colOrient[1];
            orient[5] = colOrient[2];
            // get origin/position from plane
            double[] position = image.getImagePlane().getAnchor();
            // set plane of a new FoR module
            FrameOfReferenceModule module = new FrameOfReferenceModule();
            try {
                module.setFrameOfReferenceUID(image.getFrameOfReference());
                module.setImageOrientationPatient(orient);
                module.setImagePositionPatient(position);
                // add sequence item to DICOM object
                image.dicomObject.addSequenceItem(DicomTagNames.TAG_visusRestoreCoordinateSystem, module);
            } catch (InvalidDataException ex) {
                log.warn("Save Coordinatesystem failed!");
            }
        } catch (NullPointerException ex) {
            throw ex;
        }

    }

    /**
     * Returns the frame of reference UID saved in restoreCoordinateSystem or
     * the image's own frame of reference UID, depending on which is set.
     */
    public static String getFrameOfReferenceUID(DicomImage image) {
        String foRUID;
        // The saved UID wins, so an image that is already registered still reports its
        // pre-registration frame. Source-frame matching in applyRegistrationToStudy relies on
        // this.
        if (image.dicomObject.existsDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem)) {
            foRUID = image.dicomObject.getDicomModuleFromSequence(DicomTagNames.TAG_visusRestoreCoordinateSystem).getValueAsString(DicomTagNames.TAG_frameOfReferenceUID);
        } else {
            foRUID = image.getFrameOfReference();
        }

        return foRUID;
    }

    public static String getSeriesFrameOfReferenceUID(ImageCollection series) {
        // Only the first image decides the frame of reference of the whole series.
        return getFrameOfReferenceUID(series.getImage(0));
    }

    /**
     * Consumes a spatial registration object. All series that are in the
     * source frame of reference are transformed, series in the target frame of
     * reference are marked.
     *
     * @param studyModel current study tree
     * @param spatialRegistration the registration to apply
     * @param volumeTree passed on when refreshing matching series
     */
    public static void applyRegistrationToStudy(DicomDataModel studyModel,
            SpatialRegistrationIOD spatialRegistration, boolean volumeTree) {
        String sourceFrameUID = spatialRegistration.getSourceFrameUID();
        String targetFrameUID = spatialRegistration.getFrameOfReferenceUID();

        // Series in the source frame are restored before the matrix is looked up. They stay
        // restored even when no matrix is found and the method returns below.
        applyToMatchingSeries(sourceFrameUID, studyModel, volumeTree);
        double[] registrationMatrix = spatialRegistration.getTransformFor(sourceFrameUID);

        Enumeration studyEnum = studyModel.getAllOrderedSeries();

        if (registrationMatrix == null) {
            return;
        }

        while (studyEnum.hasMoreElements()) {
            Series series = (Series) studyEnum.nextElement();
            // This uses the saved (pre-registration) UID of the first image, so earlier
            // registrations do not hide a series from matching.
            String uid = getSeriesFrameOfReferenceUID(series);

            if (uid == null) {
                continue;
            }

            if (uid.equals(sourceFrameUID)) {
                // Transformed series move into the registration's own frame of reference, the same
                // UID treated as the target.
                applyTransformToSeries(series, registrationMatrix, spatialRegistration.getFrameOfReferenceUID());
            } else if (uid.equals(targetFrameUID)) {
                // mark target series for comparison
                series.setRegistrationMainSeries(true);
            }
        }
    }

    /**
     * Gives a series made from a registered series (an MPR of it) the registration of its frame of
     * reference, as applyRegistrationToStudy does for the series in the source frame: the active
     * registration's matrix is applied to its images. Without an active registration the series
     * stays as it is.
     *
     * @param series the new series
     */
    public static void applyRegistrationFlags(Series series) {
        String sourceFrameUID = getSeriesFrameOfReferenceUID(series);
        if (sourceFrameUID == null) {
            return;
        }
        SpatialRegistrationIOD registration = RegistrationBrowser.getInstance().getRegistration(sourceFrameUID);
        if (registration == null) {
            return;
        }
        double[] registrationMatrix = registration.getTransformFor(sourceFrameUID);
        if (registrationMatrix != null) {
            applyTransformToSeries(series, registrationMatrix, registration.getFrameOfReferenceUID());
        }
    }

    /**
     * A registration volume is cut out of the series' slices by their planes, so the series must
     * form a volume from which an MPR can be built.
     *
     * @param series the series to register
     * @throws RegistrationFailedException if the series forms no such volume
     */
    public static void validateSeries(Series series) throws RegistrationFailedException {
        if (!MPRUtilities.canReconstructMPR(series)) {
            throw new RegistrationFailedException("ERROR_REGISTRATION_FAILED");
        }
    }

    public static void clearRegistrationFlags(DicomDataModel studyModel) {
        Enumeration studyEnum = studyModel.getAllOrderedSeries();
        //Reset Volume Rendered Series
        while (studyEnum.hasMoreElements()) {
            Series series = (Series) studyEnum.nextElement();
            // Registered series are refreshed with the renderer orientation reset. They skip the
            // unmarking below.
            if (series.isRegisteredSeries()) {
                refreshSeriesTree(series);
                continue;
            }
            if (series.isRegistrationMainSeries()) {
                series.setRegistrationMainSeries(false);
            }
        }
    }

    /**
     * Refreshes the coordinates of the series in the given frame of reference
     * and unmarks all other series.
     *
     * @param sourceFrameUID frame of reference UID to match
     * @param studyModel study tree in which to search
     * @param volumeTree passed on when refreshing matching series
     */
    public static void applyToMatchingSeries(String sourceFrameUID,
            DicomDataModel studyModel, boolean volumeTree) {
        Enumeration studyEnum = studyModel.getAllOrderedSeries();
        while (studyEnum.hasMoreElements()) {
            Series series = (Series) studyEnum.nextElement();
            String uid = getSeriesFrameOfReferenceUID(series);
            // A series without a frame of reference UID is treated as non-matching and only
            // unmarked.
            if (uid == null || !uid.equals(sourceFrameUID)) {
                // don't apply to the wrong series
                series.setRegistrationMainSeries(false);
            } else {
                refreshSeriesCoordinates(series, volumeTree);
            }
        }
    }

    /**
     * Sets the image plane parameters of an image by means of the given patient
     * position and orientation elements.
     */
    public static void setImagePositionAndOrientation(DicomImage image,
            DecimalStringElement orientation, DecimalStringElement position) {
        double[] positionVal;
        double[] orientationVal;
        try {
            // Both values are read before anything is removed, so invalid input leaves the image
            // unchanged.
            positionVal = position.getDoubles();
            orientationVal = orientation.getDoubles();

            // correct coordinate system
            image.dicomObject.removeDicomElement(DicomTagNames.TAG_imagePositionPatient);
            image.dicomObject.removeDicomElement(DicomTagNames.TAG_imageOrientationPatient);
            image.dicomObject.getImagePlaneModule().setImageOrientation(orientationVal);
            image.dicomObject.getImagePlaneModule().setImagePosition(positionVal);

            // correct internal data
            image.getImagePlane().setImageOrientation(orientationVal);
            image.getImagePlane().setImagePosition(positionVal);
        } catch (InvalidDataException e) {
            // problem in data
        }
    }

    /**
     * Tests if two images are in the same frame of reference.
     *
     * @param image1 first image to be tested
     * @param image2 second image to be tested
     * @return true if both are in same frame of reference, false if not
     */
    public static boolean hasSameFrameOfReference(DicomImage image1, DicomImage image2) {
        try {
            // The null checks use each image's current UID, but the comparison below uses the
            // saved UID where one exists.
            if (image1.getFrameOfReference() == null) {
                return false;
            }
            if (image2.getFrameOfReference() == null) {
                return false;
            }

            String uid1 = getFrameOfReferenceUID(image1);
            String uid2 = getFrameOfReferenceUID(image2);

            if (uid1.equals(uid2)) {
                return true;
            } else {
                return false;
            }
        } catch (NullPointerException e) {
            throw e;
        }

    }

    /**
     * provides an icon for a registration object in the tree
     *
     */
    public static Image getRegistrationIcon(SpatialRegistrationModule sreg) {

        Vector icons = new Vector<>();
        ValueRepSQ sequence = sreg.getSequence(DicomTagNames.TAG_iconImageSequence);

        // fill a list with available icons
        for (int i = 0; i < sequence.getNumberOfDicomElementLists(); i++) {
            // A failing icon item is logged and skipped, so the remaining icons are still
            // combined.
            try {
                DicomElementList list = sequence.getDicomElementList(i);
                ImageModule modul = new ImageModule(list);
                icons.add(JpegDecoder.decode(modul.getPixelDataAsByteArray()));
            } catch (NoValidValueIndexException e) {
                log.warn("No ImageIcon found SpatialRegistrationModule::getPostRegistrationIcon()", e);
            } catch (NullPointerException e) {
                log.warn("Null Pointer Access while creating ImageIcon SpatialRegistrationModule::getPostRegistrationIcon()", e);
            }
        }

        // combine the icons to a combined overview icon and return
        return combineIcons(icons);
    }

    /**
     * Combines available imageIcons into a combined icon
     */
    private static Image combineIcons(Vector<BufferedImage> icons) {
        try {
            BufferedImage combined = null;
            // No decodable icons gives null instead of an empty image.
            if (icons.isEmpty()) {
                return null;
            }
            for (int i = 0; i < icons.size(); i++) {
                if (combined != null) {
                    BufferedImage temp = icons.get(i);
                    // wide icon: append below
                    if (temp.getHeight() * 2 < temp.getWidth()) {
                        // The new canvas takes the wider of the two widths and adds the icon's
                        // height.
                        BufferedImage tempBufferedImage = new BufferedImage(Math.max(combined.getWidth(), temp.getWidth()), combined.getHeight() + temp.getHeight(), BufferedImage.TYPE_INT_RGB);
                        Graphics g = tempBufferedImage.getGraphics();
                        g.drawImage(combined, 0, 0, null);
                        g.drawImage(temp, 0, combined.getHeight(), null);
                        temp = tempBufferedImage;
                        // otherwise: append to the right
                    } else {
                        BufferedImage tempBufferedImage = new BufferedImage(combined.getWidth() + temp.getWidth(), Math.max(combined.getHeight(), temp.getHeight()), BufferedImage.TYPE_INT_RGB);
                        Graphics g = tempBufferedImage.getGraphics();
                        g.drawImage(combined, 0, 0, null);
                        g.drawImage(temp, combined.getWidth(), 0, null);
                        temp = tempBufferedImage;
                    }

                    combined = temp;
                } else {
                    combined = icons.get(i);
                }
            }
            // scale image
            if (combined != null) {
                // The combined icon is scaled with size 128.
                return BufferedImageHelper.getScaledRectangleImage(128, combined, BufferedImageHelper.ScaleMode.ORIGINAL);
            }
            return null;
        } catch (NullPointerException e) {
            throw e;
        }
    }

    /**
     * Removes the scale bar annotations from all images of a viewing pane and
     * refreshes its viewports.
     *
     */
    public static void resetPresentationStates(ViewingSectionModel pane) {
        // A pane without images is neither changed nor refreshed.
        if (!pane.hasImages()) {
            return;
        }
        // get imagestate for all images and remove scale bar annotations
        for (DicomImage image : pane.getImageCollection().asList()) {
            ImageState state = pane.getImageStateModelManager().getState(image);
            try {
                // Images without a state or internal state are skipped. The viewports are still
                // refreshed once at the end.
                if (state == null || state.getInternalState() == null) {
                    continue;
                }
                state.getInternalState().removeGraphicsOfType(ScaleBar.class);
            } catch (NullPointerException ex) {
                throw ex;
            }
        }
        pane.refreshViewports();
    }

}
