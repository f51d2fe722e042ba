/*
 * Turns report annotations into presentation-state graphic objects. createGraphicObject picks a
 * graphic class from the annotation's type string, reshapes the coordinate array for the
 * mamilla-distance and diameter cases, then copies the shared display settings (text offset, fill,
 * units, lock) onto the object and marks its creation finished. createDistanceGraphicObject builds
 * a separate distance object from a diameter's first end point and its mamilla point. Neither
 * method keeps state between calls.
 */
package com.fenvonor.dicomTk.sr.breastimaging;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationCreationException;
import com.fenvonor.dicomTk.model.internalpstate.DiameterGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.DistanceGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectTransformable;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectType;
import com.fenvonor.dicomTk.model.internalpstate.MamilaDistanceGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.PsAnnotationObject;

import java.awt.geom.Point2D;

/**
 * Class for creating presentation state graphic objects from report annotations.
 */
public class BreastImagingGraphicLib {
  public static final String MAMILLA_POSITION_LAYER = "MamillaPosition";
  public static final String MAMMO_CENTROID_LAYER = "MammoCentroid";
  public static final String PROJECTION_LINE_LAYER = "ProjectionLine";


  /**
   * Returns null when the type string matches none of the three branches; in that case no data or
   * settings are applied.
   */
  public static PsAnnotationObject createGraphicObject(IReportAnnotation annotation) {
    GraphicObject graObject = null;
    String graType = annotation.getAnnotationType();
    // Starts as the annotation's full coordinate array; only the diameter branch may replace it
    // with a shorter one.
    double[] data = annotation.getAnnotationData();
    // A mamilla-distance object gets point 0 fixed and is not moveable as a whole; it is tied to
    // the parent annotation's layer only when a parent exists.
    if (GraphicObjectType.MAMILLADISTANCE.equalsType(graType)) {
      graObject = new MamilaDistanceGraphicObject();

      graObject.addFixedPoint(0);
      graObject.setMoveable(false);
      if (annotation.getParentAnnotation() != null)
        graObject.setReferencedLayerName(annotation.getParentAnnotation().getAnnotationLayer());
    }
    else if (GraphicObjectType.DIAMETER.equalsType(graType)) {
      DiameterGraphicObject diameter = new DiameterGraphicObject();
      // The prefix gets a trailing space to separate it from the text that follows; a null or
      // empty prefix leaves the object's own prefix untouched.
      if (annotation.getTextPrefix() != null && annotation.getTextPrefix().length() > 0) {
        diameter.setTextPrefix(annotation.getTextPrefix() + " ");
        diameter.setCorrectTextPosition();
      }
      // six values: the diameter end points followed by the mamilla point
      if (annotation.getAnnotationData().length == 6) {
        data = new double[4];
        for (int i = 0; i < data.length; i++) {
          data[i] = annotation.getAnnotationData()[i];
        }
        diameter.setMamilaPoint(new Point2D.Double(annotation.getAnnotationData()[4], annotation.getAnnotationData()[5]));
        diameter.setPaintMamilaDistance(true);
      }
      else if (annotation.getAnnotationData().length == 4) {
        data = annotation.getAnnotationData();
      }
      graObject = diameter;
    }
    else if (GraphicObjectType.CIRCLE.equalsType(graType)
             || GraphicObjectType.PARALLEL.equalsType(graType)
             || GraphicObjectType.DISTANCE.equalsType(graType)
             || GraphicObjectType.POLYLINEDISTANCE.equalsType(graType)
             || GraphicObjectType.ANGLE.equalsType(graType)
             || GraphicObjectType.POINT.equalsType(graType)
             || GraphicObjectType.ARROW.equalsType(graType)
             || GraphicObjectType.POLYLINE.equalsType(graType)) {
      // All the remaining supported types are built by the type's own factory, with no extra setup
      // here.
      graObject = GraphicObjectType.fromDicomType(graType).createGraphicObject();
    }

    // Shared settings are applied to every created object, with setCreationFinished called only
    // after data and flags have been set.
    if (graObject != null) {
      if (graObject instanceof GraphicObjectTransformable) {
        ((GraphicObjectTransformable) graObject).setNonTransformable();
      }
      graObject.setGraphicData(data);
      // ReportAnnotation never returns null here, because it falls back to (0, 0).
      if (annotation.getTextOffset() != null) {
        graObject.setTextOffset(1, annotation.getTextOffset());
      }
      graObject.setDICOMCoordinatesTextOffset(annotation.isDicomTextOffset());
      graObject.setFilled(annotation.isAnnotationFilled());
      // Image-relative only when the units are exactly "pixelRelative"; null or any other units
      // give pixel-absolute false.
      graObject.setImageRelative("pixelRelative".equals(annotation.getAnnotationUnits()));
      // Locked annotations become unchangeable graphics.
      graObject.setUnchangeable(annotation.isLocked());
      graObject.setCreationFinished();
    }

    return graObject;
  }


  /**
   * Generates a distance graphic object that corresponds to the diameter graphic object provided as argument.
   * The coordinates are taken from the diameter graphic object and the mamilla point. The text prefix is not set.
   * @param diameter the diameter graphic object with a defined mamilla point
   * @return DistanceGraphicObject
   * @throws AnnotationCreationException if the diameter or its mamilla point is undefined
   */
  public static DistanceGraphicObject createDistanceGraphicObject(DiameterGraphicObject diameter) throws AnnotationCreationException {
    if (diameter != null && diameter.getMamilaPoint() != null) {
      DistanceGraphicObject distance= new DistanceGraphicObject();
      // Example: diameter data [10, 20, 30, 40] with mamilla point (5, 6) gives distance data [10,
      // 20, 5, 6]; the second diameter end point is not used.
      double[] data = new double[4];
      Point2D.Double mamilaPoint = diameter.getMamilaPoint();
      data[0] = diameter.getGraphicData()[0];
      data[1] = diameter.getGraphicData()[1];
      data[2] = mamilaPoint.x;
      data[3] = mamilaPoint.y;
      distance.setGraphicData(data);
      distance.setTextOffset(1, diameter.getMamilaTextOffset());
      distance.setDICOMCoordinatesTextOffset(diameter.isDICOMCoordinatesTextOffset());
      distance.setCreationFinished();
      return distance;
    } else {
      // A null diameter also ends here, with the same message.
      throw new AnnotationCreationException("The mamilla point is undefined in the distance annotation.");
    }
  }

}
