/*
 * Builds drawable graphic objects from stored report annotations and derives a distance line from
 * a diameter annotation. createGraphicObject chooses the object from the annotation's type string:
 * a length measure for mamilla distance, a diameter annotation that may take a mamilla point from
 * extra data values, or a factory-made object for the other listed types. Any other type returns
 * null. It then copies points, text offset, filled, locked and relative-display settings from the
 * report onto the object and marks it modified. createDistanceGraphicObject turns a diameter
 * annotation's mamilla point into a separate line object.
 */
package com.fenvonor.dicomTk.sr.breastimaging;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationCreationException;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AbstractTransformableObject;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.DiameterAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.LengthMeasure;
import com.fenvonor.dicomTk.model.internalpstate.LineAnnotation;

import java.awt.geom.Point2D;

/**
 * Creates graphic objects for breast imaging report annotations.
 */
public class BreastImagingGraphicLib {

    public static final String MAMILLA_POSITION_LAYER = "MamillaPosition";

    public static final String MAMMO_CENTROID_LAYER = "MammoCentroid";

    public static final String PROJECTION_LINE_LAYER = "ProjectionLine";



    /**
     * Returns null for unmatched types, so callers must check the result. getAnnotationData is
     * read several times; ReportAnnotation hands back a fresh copy each time, so local changes
     * never reach the report.
     */
    public static Annotation createGraphicObject(IReportAnnotation report) {
        AbstractGraphicObject go = null;
        String annotationType = report.getAnnotationType();
        double[] pointData = report.getAnnotationData();

        if (AnnotationType.MAMILLADISTANCE.matchesDicomType(annotationType)) {
            LengthMeasure lm = new LengthMeasure();
            lm.addSelectedHandle(0);
            lm.setFlag(false);
            go = lm;
            // The parent's layer becomes the measure's second name; without a parent, that name is
            // left as the new object's default.
            if (report.getParentAnnotation() != null) {
                go.setName2(report.getParentAnnotation().getAnnotationLayer());
            }
        } else if (AnnotationType.DIAMETER.matchesDicomType(annotationType)) {
            DiameterAnnotation da = new DiameterAnnotation();
            // A null or empty prefix keeps the default; otherwise one space is appended, so R1 is
            // stored as 'R1 '.
            if ((report.getTextPrefix() != null) && (report.getTextPrefix().length() > 0)) {
                da.setTextPrefix(report.getTextPrefix() + " ");
                da.markLabelDirty();
            }
            // check if there is mamilla point under the data
            if (report.getAnnotationData().length == 6) {
                pointData = new double[4];
                for (int i = 0; i < pointData.length; i++) {
                    pointData[i] = report.getAnnotationData()[i];
                }
                da.setMamillaPoint(new Point2D.Double(
                        report.getAnnotationData()[4],
                        report.getAnnotationData()[5]));
                da.setPaintMamillaDistance(true);
            } else if (report.getAnnotationData().length == 4) {
                pointData = report.getAnnotationData();
            }
            go = da;
        } else if (AnnotationType.CIRCLE.matchesDicomType(annotationType)
                || AnnotationType.PARALLEL.matchesDicomType(annotationType)
                || AnnotationType.DISTANCE.matchesDicomType(annotationType)
                || AnnotationType.POLYLINEDISTANCE.matchesDicomType(annotationType)
                || AnnotationType.ANGLE.matchesDicomType(annotationType)
                || AnnotationType.POINT.matchesDicomType(annotationType)
                || AnnotationType.ARROW.matchesDicomType(annotationType)
                || AnnotationType.POLYLINE.matchesDicomType(annotationType)) {
            go = AnnotationType.fromDicomType(annotationType).createAnnotation();

        }
        // unknown types yield null
        if (go != null) {
            if (go instanceof AbstractTransformableObject) {
                AbstractTransformableObject ato = (AbstractTransformableObject) go;
                ato.dispose();
            }
            go.setPoints2(pointData);
            // With ReportAnnotation the offset is never null and is (0,0) when unset, so point 1
            // is always overwritten after setPoints2.
            if (report.getTextOffset() != null) {
                go.setPoint(1, report.getTextOffset());
            }
            go.setAnnotated(report.isDicomTextOffset());
            go.setFilled(report.isAnnotationFilled());
            // Only the exact string pixelRelative enables relative display; null, or the same word
            // in a different case, gives false.
            go.setRelativeDisplay("pixelRelative".equals(report.getAnnotationUnits()));
            go.setLocked(report.isLocked());
            go.markModified();
        }
        return go;
    }

    /**
     * Throws when the annotation or its mamilla point is null. The line runs from the first
     * coordinate pair of the diameter's points to the mamilla point: points starting 10,20 with
     * mamilla point (5,6) give {10,20,5,6}. A points array shorter than two values fails with an
     * index error.
     */
    public static LineAnnotation createDistanceGraphicObject(DiameterAnnotation diameterAnnotation) throws AnnotationCreationException {
        // check data availability
        if (diameterAnnotation == null || diameterAnnotation.getMamillaPoint() == null) {
            throw new AnnotationCreationException("The mamilla point is undefined in the distance annotation.");
        }
        LineAnnotation linear = new LineAnnotation();
        double[] dataPoints = new double[4];
        Point2D.Double mamillaPoint = diameterAnnotation.getMamillaPoint();
        dataPoints[0] = diameterAnnotation.getPoints2()[0];
        dataPoints[1] = diameterAnnotation.getPoints2()[1];
        dataPoints[2] = mamillaPoint.x;
        dataPoints[3] = mamillaPoint.y;
        linear.setPoints2(dataPoints);
        linear.setPoint(1, diameterAnnotation.getDistanceLabelOffset());
        linear.setAnnotated(diameterAnnotation.isAnnotated());
        linear.markModified();
        return linear;
    }
}
