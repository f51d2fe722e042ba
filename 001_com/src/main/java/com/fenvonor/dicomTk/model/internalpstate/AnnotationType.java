/*
 * Lists the annotation kinds. Each has a dimension count, a countable flag, the type string it has
 * in DICOM, and an optional factory that creates the matching graphic object. fromDicomType and
 * matchesDicomType map between stored type strings and constants, and createAnnotation builds a
 * new graphic for a constant through its factory.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.waveform.annotation.AmplitudeMeasure;
import com.fenvonor.dicomTk.waveform.annotation.DistanceAmplitudeMeasure;
import com.fenvonor.dicomTk.waveform.annotation.HeartRateWaveform;
import com.fenvonor.dicomTk.waveform.annotation.TimeRangeMeasure;
import com.fenvonor.dicomTk.waveform.annotation.WaveformMultipleAnnotation;
import com.fenvonor.dicomTk.waveform.annotation.WaveformStSegmentAnnotation;

/**
 * Enumeration of Annotation Types.  These are the base types used to create
 * instances of real Annotation objects
 *
 */
public enum AnnotationType {
  /**
   * Several entries share one DICOM type: LINE and GE_DISTANCE_TYPE both use "LINE", while
   * POLYLINE, POLYLINE_CLOSED and BOX all use "POLYLINE".
   */
  TEXT(0, false, "TEXT", null),
  POINT(1, false, "POINT", CenterHandle::new),
  MAMILLADISTANCE(1, true, "MAMILA_DISTANCE", LengthMeasure::new),
  CIRCLE(2, false, "CIRCLE", CircleAnnotation::new),
  CIRCLECENTER(2, false, "CIRCLECENTER", CircleCenterAnnotation::new),
  DISTANCE(2, true, "DISTANCE", LineAnnotation::new),
  DISTANCECHARRIERE(2, true, "DISTANCE_CH", ChDistanceAnnotation::new),
  ORBIT(2, true, "ORBIT_TYPE", DiameterMeasure::new),
  DIAMETER(2, true, "DIAMETER", DiameterAnnotation::new),
  ARROW(2, false, "ARROW", ArrowAnnotation::new),
  LINE(2, false, "LINE", PolyShape::new),
  GE_DISTANCE_TYPE(2, true, "LINE", LineAnnotation::new),
  CIRCLESTATISTICS(2, true, "CIRCLESTATISTICS", CircleStatisticsRoi::new),
  POLYLINE(2, false, "POLYLINE", PolyShape::new),
  POLYLINEDISTANCE(2, true, "POLYLINEDISTANCE", PolylineDistanceAnnotation::new),
  POLYLINE_CLOSED(3, false, "POLYLINE", PolyShape::new),
  INTERPOLATED(2, false, "INTERPOLATED", InterpolatedCurve::new),
  INTERPOLATED_CLOSED(3, false, "INTERPOLATED", InterpolatedCurve::new),
  ANGLE(3, true, "ANGLE", AngleAnnotation2::new),
  CIRCLE3POINTS(3, false, "CIRCLE3POINTS", CircleAnnotation2::new),
  POLYSTATISTICS(3, true, "POLYSTATISTICS", PolyStatisticsRoi::new),
  ELLIPSE(4, false, "ELLIPSE", EllipseAnnotation::new),
  PLUMBLINE(4, true, "PLUMBLINE", ArmShape::new),
  OPENANGLE(4, true, "OPENANGLE", AngleAnnotation::new),
  COBBANGLE(4, true, "COBBANGLE", CobbAngle::new),
  PARALLEL(4, true, "PARALLEL", ParallelDistanceAnnotation::new),
  LINERELATION(4, true, "LINERELATION", LineRelation::new),
  CHIROPRACTOR(4, true, "CHIROPRACTOR", PointSetGraphic::new),
  STATISTICS(5, true, "STATISTICS", StatisticsRoi::new),
  BOX(5, false, "POLYLINE", PolyShape::new),
  THREEANGLE(6, true, "THREEANGLE", ThreeAngleGraphic::new),
  FOURPOINTSANGLE(8, true, "FOURPOINTSANGLE", FourPointAngle::new),
  WAVEFORM_LOCAL_TIMERANGE(2, true, "WAVEFORM_LOCAL_TIMERANGE", TimeRangeMeasure::new),
  WAVEFORM_AMPLITUDE(2, true, "WAVEFORM_AMPLITUDE", AmplitudeMeasure::new),
  WAVEFORM_GLOBAL_TIMERANGE(2, true, "WAVEFORM_GLOBAL_TIMERANGE", HeartRateWaveform::new),
  WAVEFORM_DISTANCE_AMPLITUDE(2, true, "WAVEFORM_DISTANCE_AMPLITUDE", DistanceAmplitudeMeasure::new),
  WAVEFORM_ST_SEGMENT(4, true, "WAVEFORM_ST_SEGMENT", WaveformStSegmentAnnotation::new),
  WAVEFORMMULTIPLE(5, true, "WAVEFORMMULTIPLE", WaveformMultipleAnnotation::new),
  WAVEFORM_OTHER(5, true, "WAVEFORM_OTHER", null), // no factory
  SPINELABELLING(0, true, "SPINELABELLING", null),
  LANDMARK(0, true, "LANDMARK_TYPE", null),
  CURVEDMPRLINE(0, true, "CURVEDMPRLINE", null),
  PERFUSION(0, true, "PERFUSION", null),
  REGION_OF_INTEREST(1, true, "unknown", ScaleBar::new),
  LATERAL_PELVIC_TILT(2, true, "LATERAL_PELVIC_TILT", null),
  GONIOMETRY(19, true, "GONIOMETRY", null), // no factory
  ;

  /**
   * Dimension count given per constant; it is 0 for TEXT and several factory-less types, and up to
   * 19 for GONIOMETRY.
   */
  private int dimensions;
  private boolean countable;
  private String dicomType;
  private GraphicProvider factory;

  /**
   * The DICOM type must not be null, so every constant has one; this lets matchesDicomType and
   * fromDicomType call equals on it without a check.
   */
  AnnotationType(int dimensions, boolean countable, String dicomType, GraphicProvider factory) {
    if (dicomType == null) {
      throw new IllegalArgumentException("Parameter dicomType must not be null");
    }
    this.dimensions = dimensions;
    this.countable = countable;
    this.dicomType = dicomType;
    this.factory = factory;
  }

  /**
   * @return the number of dimensions for this type
   */
  public int getDimensions() {
    return dimensions;
  }

  public boolean isCountable() {
    return countable;
  }

  public String getDicomType() {
    return dicomType;
  }

  /**
   * Each call asks the factory for a new graphic. TEXT, WAVEFORM_OTHER, SPINELABELLING, LANDMARK,
   * CURVEDMPRLINE, PERFUSION, LATERAL_PELVIC_TILT and GONIOMETRY have a null factory, so this
   * throws NullPointerException for them.
   */
  public AbstractGraphicObject createAnnotation() {
    return factory.getGraphic();
  }

  /**
   * Returns false for null and otherwise compares exactly, case included; unlike fromDicomType, a
   * string shared by several constants matches each of them.
   */
  public boolean matchesDicomType(String dicomMeasurementTextTypeValue) {
    if (dicomMeasurementTextTypeValue == null) {
      return false;
    }
    return dicomType.equals(dicomMeasurementTextTypeValue);
  }

  /**
   * Scans constants in declaration order and returns the first whose DICOM type equals the
   * argument, so shared strings resolve to the earliest. "LINE" gives LINE, never
   * GE_DISTANCE_TYPE, and "POLYLINE" gives POLYLINE rather than POLYLINE_CLOSED or BOX. Returns
   * null for a null or unknown string, since equals(null) is false.
   */
  public static AnnotationType fromDicomType(String dicomMeasurementType) {
    for (AnnotationType annotationType : AnnotationType.values()) {
      if (annotationType.dicomType.equals(dicomMeasurementType)) {
        return annotationType;
      }
    }
    return null;
  }


}
