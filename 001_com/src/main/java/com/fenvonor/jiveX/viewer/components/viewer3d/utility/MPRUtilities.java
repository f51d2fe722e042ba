package com.fenvonor.jiveX.viewer.components.viewer3d.utility;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imageplane.ImagePlaneModule;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.util.anatomicalPlane.AnatomicalPlaneDetector;
import com.fenvonor.jiveX.viewer.components.viewer3d.DecubitusReformatter;
import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.HomogeneousVector;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprRenderState;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.ShortDecubitusReformatter;
import com.fenvonor.jiveX.viewer.components.viewer3d.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3d;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.VolumeDecoderFacade;
import com.fenvonor.jiveX.viewer.components.viewer3d.VolumeConfiguration;
import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.InvalidOrientationException;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

/**
 * Static helpers of the MPR: finds the render state behind an MPR image or collection, reads the
 * geometry (pixel spacing, orientation) of a series and keeps the DICOM geometry of rendered MPR
 * images in step with their render state.
 *
 * Orientation codes of {@link #getSeriesOrientation(DicomObject)}: 5 transversal, 6 sagittal,
 * 7 coronal, 0 without orientation.
 */
public final class MPRUtilities {

    private static Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d.utility");

    public static final int ORIENTATION_UNKNOWN = 0;
    public static final int ORIENTATION_TRANSVERSAL = 5;
    public static final int ORIENTATION_SAGITTAL = 6;
    public static final int ORIENTATION_CORONAL = 7;

    /** Axis codes of the reformatter: transverse (XY), coronal (XZ), sagittal (YZ). */
    private static final int AXES_XY = 512;
    private static final int AXES_XZ = 1024;
    private static final int AXES_YZ = 1536;

    /** Largest deviation of a direction cosine from the decubitus axes. */
    private static final double DECUBITUS_TOLERANCE = 1e-3;

    private MPRUtilities() {
    }

    // ---------------------------------------------------------------- render states

    /**
     * The image state of a rendered MPR image (its pixel data is an MprRenderState), or null for
     * any other image.
     */
    public static DynamicImageState getDynamicImageState(DicomImage image) {
        if (image == null) {
            return null;
        }
        ImageState state = image.getImageState();
        PixelDataState pixelDataState = state == null ? null : state.getPixelDataState();
        PixelData data = pixelDataState == null ? null : pixelDataState.peekPixelData();
        return data instanceof MprRenderState ? ((MprRenderState) data).getSettings() : null;
    }

    public static Volume3dRendererState getVolumeRenderState(DicomImage image) {
        DynamicImageState state = getDynamicImageState(image);
        return state == null ? null : state.getRenderState();
    }

    /**
     * The render state of the first image of the collection.
     */
    public static Volume3dRendererState getVolumeRenderState(ImageCollection collection) {
        return getVolumeRenderState(firstImage(collection));
    }

    public static boolean isVolumeRenderState(DicomImage image) {
        return getVolumeRenderState(image) != null;
    }

    public static boolean isVolumeRenderState(ImageCollection collection) {
        return getVolumeRenderState(collection) != null;
    }

    public static boolean isObliqueRenderState(DicomImage image) {
        return getVolumeRenderState(image) instanceof ObliqueRendererState;
    }

    public static boolean isObliqueRenderState(ImageCollection collection) {
        return getVolumeRenderState(collection) instanceof ObliqueRendererState;
    }

    public static ObliqueRendererState getObliqueRendererState(DicomImage image) {
        Volume3dRendererState state = getVolumeRenderState(image);
        return state instanceof ObliqueRendererState ? (ObliqueRendererState) state : null;
    }

    public static ObliqueRendererState getObliqueRendererState(ImageCollection collection) {
        return getObliqueRendererState(firstImage(collection));
    }

    /**
     * The series an MPR image was rendered from; for any other image its own series.
     */
    public static Series getOriginalSeries(DicomImage image) {
        if (image == null) {
            return null;
        }
        Volume3dRendererState state = getVolumeRenderState(image);
        if (state != null && state.getSeries() != null) {
            return state.getSeries();
        }
        DicomInformation info = image.getImageStateModel() == null ? null : image.getImageStateModel().getDicomInformation();
        return info == null ? null : info.getSeries();
    }

    /**
     * The series the images of the collection were rendered from; for a collection of original
     * images the collection itself when it is a series, else the series of its first image.
     */
    public static Series getOriginalSeries(ImageCollection collection) {
        Volume3dRendererState state = getVolumeRenderState(collection);
        if (state != null && state.getSeries() != null) {
            return state.getSeries();
        }
        if (collection instanceof Series) {
            return (Series) collection;
        }
        return getOriginalSeries(firstImage(collection));
    }

    // ---------------------------------------------------------------- geometry of a series

    /**
     * Pixel spacing of the collection: x and y from the first image, z the distance of the first
     * two slices along the image normal (the slice spacing of the first image for a single image).
     */
    public static double[] getPixelSpacing(ImageCollection collection) {
        DicomImage first = firstImage(collection);
        double[] spacing = getPixelSpacing(first);
        if (first != null && collection.size() > 1) {
            ImagePlane p0 = first.getImagePlane();
            ImagePlane p1 = collection.getImage(1).getImagePlane();
            if (p0 != null && p1 != null) {
                double distance = Math.abs(distanceAlongNormal(p0, p1));
                if (distance > ImageCollectionValidityConstants.MINIMAL_SLICE_DISTANCE) {
                    spacing[2] = distance;
                }
            }
        }
        return spacing;
    }

    /**
     * Pixel spacing of the image: x and y from its plane, z its slice spacing.
     */
    public static double[] getPixelSpacing(DicomImage image) {
        double[] spacing = new double[] { 1.0, 1.0, 1.0 };
        if (image == null) {
            return spacing;
        }
        ImagePlane plane = image.getImagePlane();
        if (plane != null) {
            spacing[0] = plane.getPixelSpacingX();
            spacing[1] = plane.getPixelSpacingY();
        }
        double sliceSpacing = image.getSliceSpacing();
        if (sliceSpacing > 0) {
            spacing[2] = sliceSpacing;
        }
        return spacing;
    }

    /**
     * Orientation code of the image plane: the principal axis of the normal decides (z
     * transversal, x sagittal, y coronal).
     */
    public static int getSeriesOrientation(DicomObject dicomObject) {
        double[] normal = getNormal(dicomObject);
        return normal == null ? ORIENTATION_UNKNOWN : orientationOfNormal(normal);
    }

    public static int getSeriesOrientation(DicomImage image) {
        if (image == null) {
            return ORIENTATION_UNKNOWN;
        }
        ImagePlane plane = image.getImagePlane();
        if (plane != null) {
            return orientationOfNormal(plane.getNormalVector());
        }
        return getSeriesOrientation(image.dicomObject);
    }

    public static int getSeriesOrientation(ImageCollection collection) {
        return getSeriesOrientation(firstImage(collection));
    }

    /**
     * The orientation of the image plane as a matrix with the row direction, the column direction
     * and the normal as columns (identity without orientation).
     */
    public static Matrix3d getSeriesOrientationAsMatrix(DicomObject dicomObject) {
        Matrix3d matrix = new Matrix3d();
        matrix.setIdentity();
        double[] orientation = getOrientation(dicomObject);
        if (orientation == null) {
            return matrix;
        }
        Vector3d row = new Vector3d(orientation[0], orientation[1], orientation[2]);
        Vector3d col = new Vector3d(orientation[3], orientation[4], orientation[5]);
        row.normalize();
        col.normalize();
        Vector3d normal = new Vector3d();
        normal.cross(row, col);
        matrix.setColumn(0, row);
        matrix.setColumn(1, col);
        matrix.setColumn(2, normal);
        return matrix;
    }

    /**
     * The 4x4 orientation transform of the image as 16 values: elements 0-2 hold the row
     * direction, 4-6 the column direction, 8-10 the normal, 15 is 1 and the rest 0.
     */
    public static double[] getInitialOrientationTransformationMatrix(DicomImage image) {
        double[] m = new double[16];
        m[0] = 1.0;
        m[5] = 1.0;
        m[10] = 1.0;
        m[15] = 1.0;
        ImagePlane plane = image == null ? null : image.getImagePlane();
        if (plane == null) {
            return m;
        }
        double[] row = plane.getRowOrient();
        double[] col = plane.getColOrient();
        double[] normal = plane.getNormalVector();
        for (int i = 0; i < 3; i++) {
            m[i] = row[i];
            m[4 + i] = col[i];
            m[8 + i] = normal[i];
        }
        return m;
    }

    /**
     * A new collection of the same images, ordered by their position along the image normal of
     * the first image (lowest first).
     */
    public static ImageCollection getOrderedImageCollection(ImageCollection collection) {
        ImageCollection ordered = new ImageCollection();
        if (collection == null || collection.size() == 0) {
            return ordered;
        }
        final ImagePlane reference = collection.getImage(0).getImagePlane();
        List<DicomInformation> elements = new ArrayList<DicomInformation>(collection.getList());
        if (reference != null) {
            elements.sort(Comparator.comparingDouble(
                    (DicomInformation element) -> element.getImagePlane() == null ? 0.0
                            : distanceAlongNormal(reference, element.getImagePlane())));
        }
        for (DicomInformation element : elements) {
            ordered.addImageNoSort(element);
        }
        return ordered;
    }

    /**
     * The decubitus position of a transverse-like collection (patient lying on the side), or null
     * when the images are not in one of the four decubitus orientations.
     *
     * @throws InvalidOrientationException if the first image has no usable orientation
     */
    public static DecubitusOrientation getDecubitusOrUndeterminablePosition(ImageCollection collection)
            throws InvalidOrientationException {
        DicomImage first = firstImage(collection);
        double[] orientation = first == null ? null : getOrientation(first.dicomObject);
        if (orientation == null) {
            throw new InvalidOrientationException("no image orientation in the first image of the collection");
        }
        String position = first.dicomObject.getString(BaseDicomTagNames.TAG_patientPosition, null);
        if (position != null) {
            for (DecubitusOrientation d : DecubitusOrientation.values()) {
                if (d.name().equalsIgnoreCase(position.trim())) {
                    return d;
                }
            }
        }
        for (DecubitusOrientation d : DecubitusOrientation.values()) {
            if (isClose(d.getRowValues(), orientation, 0) && isClose(d.getColumnValues(), orientation, 3)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Checks the orientation of the collection and reformats a decubitus series into the
     * transverse orientation; any other collection is returned as it is.
     */
    public static ImageCollection checkAndReformatImageCollection(ImageCollection collection)
            throws InvalidOrientationException, CommonDicomException {
        HomogeneousVector[] orientations = ImageCollectionValidity.calculateVolumeOrientations(collection);
        if (orientations == null) {
            throw new InvalidOrientationException("no volume orientation for the collection");
        }
        int axes;
        switch (new VolumeConfiguration(orientations).getImageSense()) {
        case 8:
            axes = AXES_XY;
            break;
        case 16:
            axes = AXES_XZ;
            break;
        case 24:
            axes = AXES_YZ;
            break;
        default:
            throw new InvalidOrientationException("undeterminable image sense of the collection");
        }
        int[] volumeSize = ImageCollectionValidity.calculateVolumeSize(collection);
        if (isShortPixelData(firstImage(collection))) {
            return ShortDecubitusReformatter.reformatCollection(collection, axes, volumeSize, orientations);
        }
        return DecubitusReformatter.reformatCollection(collection, axes, volumeSize, orientations);
    }

    /**
     * Corrects the gantry tilt of a sheared collection (parallel slices whose positions do not lie
     * along the slice normal): each slice is resampled, shifted within its plane by its offset from
     * the first slice across the normal, into a new image whose position lies on the normal through
     * the first slice. The pixel data of the given images (shared with their series) is not
     * changed. Slices without plane geometry or with pixel data other than single-frame byte,
     * short or int data are taken over as they are; when no image can be created the collection is
     * returned unchanged.
     */
    public static ImageCollection correctGantryTilt(ImageCollection collection) {
        if (collection == null || collection.size() < 2) {
            return collection;
        }
        ImagePlane reference = collection.getImage(0).getImagePlane();
        if (reference == null || reference.getAnchor() == null) {
            return collection;
        }
        double[] origin = reference.getAnchor();
        double[] row = reference.getRowOrient();
        double[] col = reference.getColOrient();
        double[] normal = reference.getNormalVector();
        double[] dirCos = { row[0], row[1], row[2], col[0], col[1], col[2] };
        ImageCollection corrected = new ImageCollection();
        try {
            for (int i = 0; i < collection.size(); i++) {
                DicomImage image = collection.getImage(i);
                ImagePlane plane = image.getImagePlane();
                ImageState state = image.getImageState();
                PixelDataState pds = state == null ? null : state.getPixelDataState();
                PixelData source = pds == null ? null : pds.getPixelData();
                if (plane == null || plane.getAnchor() == null || source == null
                        || plane.getPixelSpacingX() <= 0 || plane.getPixelSpacingY() <= 0) {
                    corrected.addImageNoSort(image.getImageStateModel().getDicomInformation());
                    continue;
                }
                double[] offset = plane.getAnchor();
                double[] d = { offset[0] - origin[0], offset[1] - origin[1], offset[2] - origin[2] };
                // shift of the slice within its plane, in pixels along the rows and columns
                double shiftX = (d[0] * row[0] + d[1] * row[1] + d[2] * row[2]) / plane.getPixelSpacingX();
                double shiftY = (d[0] * col[0] + d[1] * col[1] + d[2] * col[2]) / plane.getPixelSpacingY();
                double along = d[0] * normal[0] + d[1] * normal[1] + d[2] * normal[2];
                double[] position = { origin[0] + along * normal[0], origin[1] + along * normal[1],
                        origin[2] + along * normal[2] };
                // columns and rows (the state keeps the rows as its width)
                int columns = pds.getHeight();
                int rows = pds.getWidth();
                PixelRange range = state.getDicomImage().getPixelRange();
                int padding = range == null ? 0 : range.getSmallest();
                boolean signed = image.dicomObject.getImageModule().isPixelRepresentationSigned();
                PixelData shifted = shiftPixels(source, columns, rows, -shiftX, -shiftY, padding, signed);
                if (shifted == null) {
                    corrected.addImageNoSort(image.getImageStateModel().getDicomInformation());
                    continue;
                }
                Float thickness = image.dicomObject.getImagePlaneModule().getSliceThickness();
                DicomObject object = (DicomObject) image.dicomObject.clone();
                VolumeDecoderFacade decoder = new VolumeDecoderFacade(object,
                        range == null ? 0 : range.getSmallest(), range == null ? 0 : range.getLargest(),
                        (float) plane.getPixelSpacingX(), (float) plane.getPixelSpacingY(),
                        thickness == null ? 0f : thickness.floatValue(),
                        columns, rows, 1, position, dirCos,
                        image.dicomObject.getImageModule().getImageNumber(), shifted);
                corrected.addImageNoSort(decoder.getDicomImage().getImageStateModel().getDicomInformation());
            }
        } catch (Exception e) {
            logger.error("MPRUtilities::correctGantryTilt() : tilt not corrected: " + e, e);
            return collection;
        }
        return corrected;
    }

    /**
     * The pixels of a single-frame image moved by (shiftX, shiftY) pixels: the new pixel (x, y) is
     * the old one at (x + shiftX, y + shiftY), grey values interpolated linearly, colour values
     * taken from the nearest pixel; pixels from outside the image take the padding value (black
     * for colour). Null for other pixel data.
     */
    private static PixelData shiftPixels(PixelData source, int columns, int rows, double shiftX, double shiftY,
            int padding, boolean signed) {
        if (source instanceof ShortSingleFramePixelData) {
            short[] in = ((ShortSingleFramePixelData) source).getShortData();
            short[] out = new short[columns * rows];
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < columns; x++) {
                    out[y * columns + x] = (short) Math.round(sample(in, columns, rows, x + shiftX, y + shiftY, padding, 0xffff, signed));
                }
            }
            return new ShortSingleFramePixelData(out);
        } else if (source instanceof ByteSingleFramePixelData) {
            byte[] in = ((ByteSingleFramePixelData) source).getBytes();
            byte[] out = new byte[columns * rows];
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < columns; x++) {
                    out[y * columns + x] = (byte) Math.round(sample(in, columns, rows, x + shiftX, y + shiftY, padding, 0xff, false));
                }
            }
            return new ByteSingleFramePixelData(out);
        } else if (source instanceof IntSingleFramePixelData) {
            int[] in = ((IntSingleFramePixelData) source).getIntData();
            int[] out = new int[columns * rows];
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < columns; x++) {
                    int sx = (int) Math.round(x + shiftX);
                    int sy = (int) Math.round(y + shiftY);
                    out[y * columns + x] = sx < 0 || sy < 0 || sx >= columns || sy >= rows ? 0 : in[sy * columns + sx];
                }
            }
            return new IntSingleFramePixelData(out);
        }
        return null;
    }

    /**
     * The grey value at (fx, fy), linear between the four pixels around it; the padding value for
     * pixels outside the image. Short samples of signed images keep their sign; byte samples are
     * read unsigned.
     */
    private static double sample(Object pixels, int columns, int rows, double fx, double fy, int padding, int mask,
            boolean signed) {
        int x0 = (int) Math.floor(fx);
        int y0 = (int) Math.floor(fy);
        double ax = fx - x0;
        double ay = fy - y0;
        double top = (1 - ax) * value(pixels, columns, rows, x0, y0, padding, mask, signed)
                + ax * value(pixels, columns, rows, x0 + 1, y0, padding, mask, signed);
        double bottom = (1 - ax) * value(pixels, columns, rows, x0, y0 + 1, padding, mask, signed)
                + ax * value(pixels, columns, rows, x0 + 1, y0 + 1, padding, mask, signed);
        return (1 - ay) * top + ay * bottom;
    }

    private static int value(Object pixels, int columns, int rows, int x, int y, int padding, int mask,
            boolean signed) {
        if (x < 0 || y < 0 || x >= columns || y >= rows) {
            return padding;
        }
        int index = y * columns + x;
        if (pixels instanceof short[]) {
            short v = ((short[]) pixels)[index];
            return signed ? v : v & mask;
        }
        return ((byte[]) pixels)[index] & mask;
    }

    /**
     * True if an MPR can be built from the collection.
     */
    public static boolean canReconstructMPR(ImageCollection collection) {
        return collection != null && collection.size() > 0
                && ImageCollectionValidity.isValidSeries(collection).contains(ImageCollectionValidityConstants.VALIDMPR);
    }

    // ---------------------------------------------------------------- MPR orientation

    /**
     * Stores the initial orientation of the render state of the image (transversal, coronal or
     * sagittal) in its DICOM information, and turns an oblique plane into that orientation, as the
     * reset of the oblique plane does (coronal 16, sagittal 24, transversal 8).
     */
    public static void setInitialMPROrientation(DicomInformation info) {
        if (info == null || info.getOriginalImageStateModel() == null) {
            return;
        }
        Volume3dRendererState state = getVolumeRenderState(info.getOriginalImageStateModel().getDicomImage());
        if (state != null) {
            info.initialObliqueOrientation = state.getInitialOrientation();
            if (state instanceof ObliqueRendererState) {
                switch (state.getInitialOrientation()) {
                case AnatomicalPlaneDetector.INITIAL_ORIENTATION_CORONAL:
                    ((ObliqueRendererState) state).rotateBy(ViewerConstants.CORONAL_ORIENTATION);
                    break;
                case AnatomicalPlaneDetector.INITIAL_ORIENTATION_SAGITTAL:
                    ((ObliqueRendererState) state).rotateBy(ViewerConstants.SAGITTAL_ORIENTATION);
                    break;
                case AnatomicalPlaneDetector.INITIAL_ORIENTATION_TRANSVERSAL:
                    ((ObliqueRendererState) state).rotateBy(ViewerConstants.IDENTITY_ORIENTATION);
                    break;
                default:
                    break;
                }
            }
        }
    }

    public static void setInitialMPROrientation(DicomImage image) {
        if (image != null && image.getImageStateModel() != null) {
            setInitialMPROrientation(image.getImageStateModel().getDicomInformation());
        }
    }

    /**
     * Turns the oblique MPR of the collection into the plane of the reference image: the rotation
     * of the reference plane about its center.
     */
    public static void alignObliqueImageOrientation(DicomImage reference, ImageCollection target) {
        alignObliqueImageOrientation(reference, getObliqueRendererState(target));
    }

    public static void alignObliqueImageOrientation(DicomImage reference, DicomImage target) {
        alignObliqueImageOrientation(reference, getObliqueRendererState(target));
    }

    private static void alignObliqueImageOrientation(DicomImage reference, ObliqueRendererState state) {
        ImagePlane plane = reference == null ? null : reference.getImagePlane();
        if (state == null || plane == null) {
            return;
        }
        state.setCenterAndRotation(new Vector3d(plane.getCenter()), plane.getOrientationMatrix());
    }

    /**
     * Moves the images of the series that the state renders to the positions of the current image
     * spacing and marks them for rendering. The series holds as many of the state's images as the
     * spacing places across the volume (its diagonal extent in image spacings, as the default
     * positions count them).
     */
    public static void changeImageDistance(ObliqueRendererState state, ImageCollection series) {
        if (state == null || series == null) {
            return;
        }
        if (series instanceof Series) {
            int count = Math.round(state.getVolume().getDiagonalExtent2() / state.getImageSpacing());
            for (int i = series.size() - 1; i >= 0; i--) {
                DynamicImageState image = getDynamicImageState(series.getImage(i));
                if (image != null && image.getRenderState() == state && image.getImageNumber() > count) {
                    ((Series) series).removeDicomImage(series.getElement(i));
                }
            }
            List<DicomImage> held = series.asList();
            for (int i = 0; i < count && state.getImage(i) != null; i++) {
                if (!held.contains(state.getImage(i))) {
                    series.insertSorted(state.getImage(i));
                }
            }
        }
        for (int i = 0; i < series.size(); i++) {
            DynamicImageState image = getDynamicImageState(series.getImage(i));
            if (image != null && image.getRenderState() == state) {
                updateImagePosition(image);
                image.notifyChanged();
            }
        }
    }

    /**
     * Puts the volume of the oblique MPR of the series back into its original orientation.
     */
    public static void resetMPRCoordinateSystem(ImageCollection series) {
        ObliqueRendererState state = getObliqueRendererState(series);
        if (state == null || state.getVolume() == null) {
            return;
        }
        state.getVolume().resetOrientation();
        state.updateOrientation();
    }

    /**
     * Applies an affine transformation (16 values, row by row) to the volume of the oblique MPR of
     * the series.
     */
    public static void modifyMPRCoordinateSystem(ImageCollection series, double[] transformation) {
        ObliqueRendererState state = getObliqueRendererState(series);
        if (state == null || state.getVolume() == null || transformation == null) {
            return;
        }
        Volume3d volume = state.getVolume();
        volume.applyTransform(new Matrix4d(transformation));
        state.updateOrientation();
    }

    // ---------------------------------------------------------------- DICOM geometry of MPR images

    /**
     * Writes the render orientation into the DICOM orientation of every rendered image of the
     * series.
     */
    public static void recalculateImageOrientation(ImageCollection series) {
        if (series == null) {
            return;
        }
        for (int i = 0; i < series.size(); i++) {
            DynamicImageState state = getDynamicImageState(series.getImage(i));
            if (state != null) {
                updateDicomImageOrientation(state);
            }
        }
    }

    /**
     * Sets the image position of the state from its render state: the default position of the image
     * at the current spacing, turned with the oblique plane about its rotation center (the render
     * matrix).
     */
    public static void updateImagePosition(DynamicImageState state) {
        if (state != null) {
            state.initImagePosition2();
            if (state.getRenderState() instanceof ObliqueRendererState) {
                HomogeneousVector position = state.getImagePosition();
                position.transform(((ObliqueRendererState) state.getRenderState()).getRenderMatrix());
                state.setImagePosition2(position);
            }
        }
    }

    /**
     * Writes the row and column direction of the render state into the DICOM object and the image
     * plane of the image.
     */
    public static void updateDicomImageOrientation(DynamicImageState state) throws IllegalArgumentException {
        DicomObject dicomObject = state.getDicomObject();
        DicomImage image = state.getImageModel();
        Volume3dRendererState renderState = state.getRenderState();
        if (dicomObject == null || image == null || renderState == null
                || renderState.getRenderOrientationRow() == null || renderState.getRenderOrientationCol() == null) {
            return;
        }
        Vector3d row = new Vector3d(renderState.getRenderOrientationRow());
        Vector3d col = new Vector3d(renderState.getRenderOrientationCol());
        row.normalize();
        col.normalize();
        double[] rowArray = new double[] { row.x, row.y, row.z };
        double[] colArray = new double[] { col.x, col.y, col.z };
        try {
            dicomObject.insertDicomElement(new DecimalStringElement(BaseDicomTagNames.TAG_imageOrientationPatient,
                    new double[] { row.x, row.y, row.z, col.x, col.y, col.z }));
            if (image.getImagePlane() != null) {
                image.getImagePlane().setImageOrientation(rowArray, colArray);
            }
        } catch (InvalidDataException e) {
            throw new IllegalArgumentException("MPRUtilities::updateDicomImageOrientation() : unable to set new image orientation: " + e, e);
        }
    }

    /**
     * Puts the pixel data of the images of the series back into the default orientation (no
     * rotation, no flip); with invalidate the images are marked for repainting.
     */
    public static void resetTargetOrientationInPixelDataStateOf(ImageCollection series, boolean invalidate) {
        if (series == null) {
            return;
        }
        for (int i = 0; i < series.size(); i++) {
            DicomImage image = series.getImage(i);
            ImageState state = image == null ? null : image.getImageState();
            if (state == null || state.getPixelDataState() == null) {
                continue;
            }
            state.getPixelDataState().setOrientation(Orientation.getDefault());
            if (invalidate) {
                image.setInvalid();
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static DicomImage firstImage(ImageCollection collection) {
        return collection == null || collection.size() == 0 ? null : collection.getImage(0);
    }

    /** Distance of the anchor of b from the plane a, along the normal of a. */
    static double distanceAlongNormal(ImagePlane a, ImagePlane b) {
        double[] n = a.getNormalVector();
        double[] pa = a.getAnchor();
        double[] pb = b.getAnchor();
        return (pb[0] - pa[0]) * n[0] + (pb[1] - pa[1]) * n[1] + (pb[2] - pa[2]) * n[2];
    }

    private static int orientationOfNormal(double[] normal) {
        double x = Math.abs(normal[0]);
        double y = Math.abs(normal[1]);
        double z = Math.abs(normal[2]);
        if (x == 0 && y == 0 && z == 0) {
            return ORIENTATION_UNKNOWN;
        }
        if (z >= x && z >= y) {
            return ORIENTATION_TRANSVERSAL;
        }
        return x >= y ? ORIENTATION_SAGITTAL : ORIENTATION_CORONAL;
    }

    /** The six direction cosines of the image, or null. */
    private static double[] getOrientation(DicomObject dicomObject) {
        if (dicomObject == null) {
            return null;
        }
        try {
            ImagePlaneModule module = dicomObject.getImagePlaneModule();
            if (module == null || !module.hasImageOrientation()) {
                return null;
            }
            double[] orientation = module.getImageOrientation();
            return orientation != null && orientation.length >= 6 ? orientation : null;
        } catch (InvalidDataException e) {
            logger.warn("MPRUtilities::getOrientation() : invalid image orientation: " + e);
            return null;
        }
    }

    private static double[] getNormal(DicomObject dicomObject) {
        double[] o = getOrientation(dicomObject);
        if (o == null) {
            return null;
        }
        return new double[] { o[1] * o[5] - o[2] * o[4], o[2] * o[3] - o[0] * o[5], o[0] * o[4] - o[1] * o[3] };
    }

    private static boolean isClose(double[] expected, double[] values, int offset) {
        for (int i = 0; i < 3; i++) {
            if (Math.abs(expected[i] - values[offset + i]) > DECUBITUS_TOLERANCE) {
                return false;
            }
        }
        return true;
    }

    private static boolean isShortPixelData(DicomImage image) {
        ImageState state = image == null ? null : image.getImageState();
        PixelDataState pixelDataState = state == null ? null : state.getPixelDataState();
        return pixelDataState != null && pixelDataState.peekPixelData() instanceof ShortSingleFramePixelData;
    }
}
