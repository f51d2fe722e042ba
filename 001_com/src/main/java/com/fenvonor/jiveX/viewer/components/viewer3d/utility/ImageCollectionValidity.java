package com.fenvonor.jiveX.viewer.components.viewer3d.utility;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.ImageCollectionProperties;
import com.fenvonor.jiveX.viewer.components.viewer3d.HomogeneousVector;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3d;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.vecmath.Vector3d;

/**
 * Checks whether the images of a collection form a volume (MPR, volume rendering, image
 * registration, current slice indicator) and computes the size and axes of that volume.
 *
 * The status set of {@link #isValidSeries(ImageCollection)} holds the failed checks
 * (NO_IMAGEPOSITION, NO_IMAGEORIENTATION, NO_FRAME_OF_REFERENCE, NOT_ENOUGH_IMAGES, SAME_POSITION,
 * MULTIFRAME), the properties found (EQUIDISTANT, PARALLEL, SHEARED) and the uses the collection is
 * valid for (VALIDMPR, VALIDVTK, VALIDREG, VALIDCSI), or INVALID.
 */
public final class ImageCollectionValidity implements ImageCollectionValidityConstants {

    private static Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d.utility");

    private ImageCollectionValidity() {
    }

    /**
     * Runs the checks on the collection and stores the status, the average slice distance, the
     * deviation of the slice distances (in percent of the average) and the report in its
     * properties.
     */
    public static HashSet<Integer> isValidSeries(ImageCollection collection) {
        HashSet<Integer> status = new HashSet<Integer>();
        int count = collection == null ? 0 : collection.size();
        if (count < 2) {
            status.add(NOT_ENOUGH_IMAGES);
        }

        ImagePlane[] planes = new ImagePlane[count];
        for (int i = 0; i < count; i++) {
            DicomImage image = collection.getImage(i);
            if (image.multiFrame) {
                status.add(MULTIFRAME);
            }
            ImagePlane plane = image.getImagePlane();
            planes[i] = plane;
            if (plane == null || plane.getAnchor() == null) {
                status.add(NO_IMAGEPOSITION);
            }
            if (plane == null || plane.getRowOrient() == null || plane.getColOrient() == null) {
                status.add(NO_IMAGEORIENTATION);
            }
            String frameOfReference = image.getFrameOfReference();
            if (frameOfReference == null || frameOfReference.trim().length() == 0) {
                status.add(NO_FRAME_OF_REFERENCE);
            }
        }

        boolean geometry = count > 0 && !status.contains(NO_IMAGEPOSITION) && !status.contains(NO_IMAGEORIENTATION);
        double average = Double.NaN;
        double deviation = 0.0;
        if (geometry) {
            double[] normal = planes[0].getNormalVector();
            boolean parallel = true;
            for (int i = 1; i < count; i++) {
                if (1.0 - Math.abs(dot(normal, planes[i].getNormalVector())) > MAXIMAL_PLANENORMAL_DEVIATION) {
                    parallel = false;
                }
            }
            if (parallel) {
                status.add(PARALLEL);
            }
            if (count > 1) {
                double[] distances = new double[count - 1];
                double sum = 0.0;
                for (int i = 1; i < count; i++) {
                    double[] offset = subtract(planes[i].getAnchor(), planes[i - 1].getAnchor());
                    double along = dot(offset, normal);
                    distances[i - 1] = Math.abs(along);
                    sum += distances[i - 1];
                    if (distances[i - 1] < MINIMAL_SLICE_DISTANCE) {
                        status.add(SAME_POSITION);
                    }
                    double[] inPlane = new double[] { offset[0] - along * normal[0], offset[1] - along * normal[1],
                            offset[2] - along * normal[2] };
                    if (Math.sqrt(dot(inPlane, inPlane)) > ImageCollectionProperties.MINIMAL_WARNING_DISTANCE) {
                        status.add(SHEARED);
                    }
                }
                average = sum / distances.length;
                double largest = 0.0;
                for (double d : distances) {
                    largest = Math.max(largest, Math.abs(d - average));
                }
                deviation = average > 0 ? largest / average * 100.0 : 0.0;
                if (average > MINIMAL_SLICE_DISTANCE && deviation <= MAXIMAL_SLICE_DEVIATION) {
                    status.add(EQUIDISTANT);
                }
            }
        }

        boolean located = count > 0 && geometry && !status.contains(NO_FRAME_OF_REFERENCE);
        boolean volume = located && !status.contains(NOT_ENOUGH_IMAGES) && !status.contains(SAME_POSITION)
                && !status.contains(MULTIFRAME) && status.contains(PARALLEL);
        if (located) {
            status.add(VALIDCSI);
        }
        if (volume) {
            status.add(VALIDMPR);
            status.add(VALIDREG);
            if (status.contains(EQUIDISTANT) && !status.contains(SHEARED)) {
                status.add(VALIDVTK);
            }
        }
        if (!located && !volume) {
            status.add(INVALID);
        }

        if (collection != null && collection.getImageCollectionProperties() != null) {
            ImageCollectionProperties properties = collection.getImageCollectionProperties();
            properties.setSeriesStatus(status);
            properties.setAverageSliceDistance(average);
            properties.setDistantDeviationFactor(deviation);
            properties.setSeriesStatusHtmlReport(createReportMsg(status, count > 0 ? collection.getImage(0).seriesDescription : null));
        }
        if (logger.debugIsEnabled()) {
            logger.debug("ImageCollectionValidity::isValidSeries() : " + count + " images, status " + status);
        }
        return status;
    }

    /**
     * An HTML report of the failed checks of a status set, headed by the description.
     */
    public static String createReportMsg(HashSet<Integer> status, String description) {
        StringBuilder report = new StringBuilder("<html>");
        if (description != null) {
            report.append("<b>").append(description).append("</b><br>");
        }
        if (status.contains(NO_IMAGEPOSITION)) {
            report.append(getMessage(MSG_TAG_NOT_PRESENT)).append(" (0020,0032)<br>");
        }
        if (status.contains(NO_IMAGEORIENTATION)) {
            report.append(getMessage(MSG_TAG_NOT_PRESENT)).append(" (0020,0037)<br>");
        }
        if (status.contains(NO_FRAME_OF_REFERENCE)) {
            report.append(getMessage(MSG_TAG_NOT_PRESENT)).append(" (0020,0052)<br>");
        }
        if (status.contains(NOT_ENOUGH_IMAGES)) {
            report.append(getMessage(MSG_NOT_ENOUGH_IMAGES)).append("<br>");
        }
        if (status.contains(WRONG_MODALITY)) {
            report.append(getMessage(MSG_WRONG_MODALITY)).append("<br>");
        }
        if (status.contains(MULTIFRAME)) {
            report.append(getMessage(MSG_MULTIFRAME)).append("<br>");
        }
        if (status.contains(SAME_POSITION)) {
            report.append(getMessage(MSG_SAME_POSITION)).append("<br>");
        }
        if (status.contains(SHEARED)) {
            report.append(getMessage(MSG_SHEARED)).append("<br>");
        }
        if (!status.contains(PARALLEL)) {
            report.append(getMessage(MSG_NOT_PARALLEL)).append("<br>");
        }
        if (!status.contains(EQUIDISTANT)) {
            report.append(getMessage(MSG_NOT_EQUDISTANT)).append("<br>");
        }
        return report.append("</html>").toString();
    }

    /**
     * Size of the volume of the collection in voxels: columns, rows and number of images.
     */
    public static int[] calculateVolumeSize(ImageCollection collection) {
        int count = collection == null ? 0 : collection.size();
        ImagePlane plane = count == 0 ? null : collection.getImage(0).getImagePlane();
        if (plane == null || plane.getPixelSpacingX() <= 0 || plane.getPixelSpacingY() <= 0) {
            return new int[] { 0, 0, count };
        }
        return new int[] { (int) Math.round(plane.getWidth() / plane.getPixelSpacingX()),
                (int) Math.round(plane.getHeight() / plane.getPixelSpacingY()), count };
    }

    /**
     * The axes of the volume of the collection: the row direction scaled by the column spacing,
     * the column direction scaled by the row spacing and the mean step from slice to slice (the
     * normal scaled by the slice spacing for a single image); null without image geometry.
     */
    public static HomogeneousVector[] calculateVolumeOrientations(ImageCollection collection) {
        int count = collection == null ? 0 : collection.size();
        ImagePlane first = count == 0 ? null : collection.getImage(0).getImagePlane();
        if (first == null || first.getRowOrient() == null || first.getColOrient() == null || first.getAnchor() == null) {
            return null;
        }
        double[] row = scale(first.getRowOrient(), first.getPixelSpacingX());
        double[] col = scale(first.getColOrient(), first.getPixelSpacingY());
        double[] depth;
        ImagePlane last = collection.getImage(count - 1).getImagePlane();
        if (count > 1 && last != null && last.getAnchor() != null) {
            depth = scale(subtract(last.getAnchor(), first.getAnchor()), 1.0 / (count - 1));
        } else {
            depth = scale(first.getNormalVector(), MPRUtilities.getPixelSpacing(collection)[2]);
        }
        return new HomogeneousVector[] { new HomogeneousVector(row), new HomogeneousVector(col), new HomogeneousVector(depth) };
    }

    /**
     * The size in voxels a volume needs to hold the slices of a sheared collection: the volume
     * size widened along rows and columns by the in-plane shift of the last slice against the
     * first (in pixels, rounded up); an unsheared collection keeps its size. The volume is the
     * one the size is meant for; its cells are set from the result by the caller.
     */
    public static int[] calculateShearRange(ImageCollection collection, Volume3d volume, int[] volumeSize) {
        int[] range = volumeSize.clone();
        int count = collection == null ? 0 : collection.size();
        if (count < 2) {
            return range;
        }
        ImagePlane first = collection.getImage(0).getImagePlane();
        ImagePlane last = collection.getImage(count - 1).getImagePlane();
        if (first == null || last == null || first.getAnchor() == null || last.getAnchor() == null
                || first.getPixelSpacingX() <= 0 || first.getPixelSpacingY() <= 0) {
            return range;
        }
        double[] offset = subtract(last.getAnchor(), first.getAnchor());
        double alongRow = Math.abs(dot(offset, first.getRowOrient()));
        double alongCol = Math.abs(dot(offset, first.getColOrient()));
        range[0] += (int) Math.ceil(alongRow / first.getPixelSpacingX() - MINIMAL_SLICE_DISTANCE);
        range[1] += (int) Math.ceil(alongCol / first.getPixelSpacingY() - MINIMAL_SLICE_DISTANCE);
        return range;
    }

    /**
     * The mean step from slice to slice of the collection (the third axis of
     * {@link #calculateVolumeOrientations(ImageCollection)}); null without image geometry.
     */
    public static Vector3d calculateVolumeOrientationDepth(ImageCollection collection) {
        HomogeneousVector[] orientations = calculateVolumeOrientations(collection);
        return orientations == null ? null : orientations[2].toVector3d();
    }

    private static String getMessage(String key) {
        try {
            return ResourceBundle.getBundle(IMAGE_COLLECTION_VALIDITY_RESOURCE_BASENAME).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double[] subtract(double[] a, double[] b) {
        return new double[] { a[0] - b[0], a[1] - b[1], a[2] - b[2] };
    }

    private static double[] scale(double[] a, double factor) {
        return new double[] { a[0] * factor, a[1] * factor, a[2] * factor };
    }
}
