/*
 * Enum of annotation kinds. Each constant holds the number of points it requires, a measurement
 * flag, a DICOM type string and an optional factory for its GraphicObject. fromDicomType scans
 * values() in declaration order and returns the first constant whose string is equal. Several
 * constants share a string, e.g. "POLYLINE" for POLYLINE, POLYLINE_CLOSED and BOX, so a lookup
 * returns the one declared earliest. Constants declared with a null factory cannot create objects.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.waveform.internalpstate.WaveformAmplitudeGraphicObject;
import com.fenvonor.dicomTk.waveform.internalpstate.WaveformDistanceAmplitudeGraphicObject;
import com.fenvonor.dicomTk.waveform.internalpstate.WaveformGlobalTimeRangeGraphicObject;
import com.fenvonor.dicomTk.waveform.internalpstate.WaveformLocalTimeRangeGraphicObject;
import com.fenvonor.dicomTk.waveform.internalpstate.WaveformSTAmplitudeGraphicObject;
import com.fenvonor.dicomTk.waveform.internalpstate.WaveformSizeGraphicObject;

public enum GraphicObjectType {

	/**
	 * INVALID and TEXT have no factory, so calling createGraphicObject on them throws
	 * NullPointerException.
	 */
	INVALID(0, false, "", null), TEXT(0, false, "TEXT", null),

	// point based
	POINT(1, false, "POINT", PointGraphicObject::new), MAMILLADISTANCE(1, true, "MAMILA_DISTANCE",
			MamilaDistanceGraphicObject::new),

	// 2 point
	CIRCLE(2, false, "CIRCLE", CircleGraphicObject::new),
	CIRCLECENTER(2, false, "CIRCLECENTER", CircleCenterGraphicObject::new),
	DISTANCE(2, true, "DISTANCE", DistanceGraphicObject::new),
	DISTANCECHARRIERE(2, true, "DISTANCE_CH", DistanceCharriereGraphicObject::new),
	ORBIT(2, true, "ORBIT_TYPE", OrbitGraphicObject::new), DIAMETER(2, true, "DIAMETER", DiameterGraphicObject::new),
	ARROW(2, false, "ARROW", ArrowGraphicObject::new), LINE(2, false, "LINE", PolylineGraphicObject::new),
	/**
	 * GE_DISTANCE_TYPE shares "LINE" with LINE, which is declared earlier, so
	 * fromDicomType("LINE") returns LINE and never this constant.
	 */
	GE_DISTANCE_TYPE(2, true, "LINE", DistanceGraphicObject::new),
	CIRCLESTATISTICS(2, true, "CIRCLESTATISTICS", CircleStatisticsGraphicObject::new),
	POLYLINE(2, false, "POLYLINE", PolylineGraphicObject::new),
	POLYLINEDISTANCE(2, true, "POLYLINEDISTANCE", PolylineDistanceGraphicObject::new),

	/**
	 * Differs from POLYLINE only by requiring 3 points instead of 2, and fromDicomType("POLYLINE")
	 * gives POLYLINE, so this constant cannot be recovered from the string alone.
	 */
	POLYLINE_CLOSED(3, false, "POLYLINE", PolylineGraphicObject::new),

	INTERPOLATED(2, false, "INTERPOLATED", InterpolatedGraphicObject::new),
	/**
	 * Shares "INTERPOLATED" with INTERPOLATED, so a string lookup returns the 2-point constant.
	 */
	INTERPOLATED_CLOSED(3, false, "INTERPOLATED", InterpolatedGraphicObject::new),

	// 3 point
	ANGLE(3, true, "ANGLE", AngleGraphicObject::new),
	CIRCLE3POINTS(3, false, "CIRCLE3POINTS", Circle3PointsGraphicAnnotation::new),
	POLYSTATISTICS(3, true, "POLYSTATISTICS", PolylineStatisticsGraphicObject::new),

	// 4 point
	ELLIPSE(4, false, "ELLIPSE", EllipseGraphicObject::new), PLUMBLINE(4, true, "PLUMBLINE", PlumbLineGraphicObject::new),
	OPENANGLE(4, true, "OPENANGLE", OpenAngleGraphicObject::new),
	COBBANGLE(4, true, "COBBANGLE", CobbAngleGraphicObject::new),
	PARALLEL(4, true, "PARALLEL", ParallelLineGraphicObject::new),
	LINERELATION(4, true, "LINERELATION", LineRelationGraphicObject::new),
	CHIROPRACTOR(4, true, "CHIROPRACTOR", ChiropractorGraphicObject::new),

	// 5 point
	STATISTICS(5, true, "STATISTICS", StatisticsGraphicObject::new), BOX(5, false, "POLYLINE", PolylineGraphicObject::new),

	// 6 point
	THREEANGLE(6, true, "THREEANGLE", ThreeAngleGraphicObject::new),

	// 8 point
	FOURPOINTSANGLE(8, true, "FOURPOINTSANGLE", FourPointsAngleGraphicObject::new),

	// Waveform measurements
	WAVEFORM_LOCAL_TIMERANGE(2, true, "WAVEFORM_LOCAL_TIMERANGE", WaveformLocalTimeRangeGraphicObject::new),
	WAVEFORM_AMPLITUDE(2, true, "WAVEFORM_AMPLITUDE", WaveformAmplitudeGraphicObject::new),
	WAVEFORM_GLOBAL_TIMERANGE(2, true, "WAVEFORM_GLOBAL_TIMERANGE", WaveformGlobalTimeRangeGraphicObject::new),
	WAVEFORM_DISTANCE_AMPLITUDE(2, true, "WAVEFORM_DISTANCE_AMPLITUDE", WaveformDistanceAmplitudeGraphicObject::new),
	WAVEFORM_ST_SEGMENT(4, true, "WAVEFORM_ST_SEGMENT", WaveformSTAmplitudeGraphicObject::new),
	WAVEFORMMULTIPLE(5,true, "WAVEFORMMULTIPLE", WaveformSizeGraphicObject::new),
	/**
	 * WAVEFORM_OTHER has no factory, unlike the other waveform constants above.
	 */
	WAVEFORM_OTHER(5, true, "WAVEFORM_OTHER", null),

	// other
	SPINELABELLING(0, true, "SPINELABELLING", null), LANDMARK(0, true, "LANDMARK_TYPE", null),
	CURVEDMPRLINE(0, true, "CURVEDMPRLINE", null), PERFUSION(0, true, "PERFUSION", null),
	/**
	 * Uses "unknown" as its type string, so fromDicomType("unknown") returns this constant.
	 */
	REGION_OF_INTEREST(1, true, "unknown", RegionOfInterestGraphicAnnotation::new),
	/**
	 * GONIOMETRY requires 19 points and, like LATERAL_PELVIC_TILT, has no factory.
	 */
	LATERAL_PELVIC_TILT(2, true, "LATERAL_PELVIC_TILT", null), GONIOMETRY(19, true, "GONIOMETRY", null);

	private int numberOfPointsRequired = 0;
	private boolean isMeasurement = false;
	private String dicomType = null;
	private GraphicObjectCreator creator = null;

	private GraphicObjectType(int numberOfPointsRequired, boolean isMeasurement, String dicomType,
			GraphicObjectCreator creator) {
		// Rejects a null type string because equalsType and fromDicomType call dicomType.equals
		// without a null check. Every constant above passes a non-null string.
		if (dicomType == null) {
			throw new IllegalArgumentException("Parameter dicomType must not be null");
		}

		this.numberOfPointsRequired = numberOfPointsRequired;
		this.isMeasurement = isMeasurement;
		this.dicomType = dicomType;
		this.creator = creator;
	}

	public int getNumberOfPointsRequired() {
		return numberOfPointsRequired;
	}

	public boolean isMeasurement() {
		return isMeasurement;
	}

	public String getDicomType() {
		return dicomType;
	}

	/**
	 * Calls the factory without a null check, so constants such as SPINELABELLING or GONIOMETRY
	 * throw NullPointerException here.
	 */
	public GraphicObject createGraphicObject() {
		return creator.createGraphicObject();
	}

	/**
	 * A null argument gives false, and any other argument is compared exactly, with case counted.
	 */
	public boolean equalsType(String type) {
		if (type == null) {
			return false;
		}
		return dicomType.equals(type);
	}

	/**
	 * A null or unknown string returns null without throwing, because String.equals returns false
	 * for a null argument.
	 */
	public static GraphicObjectType fromDicomType(String dicomType) {
		for (GraphicObjectType type : GraphicObjectType.values()) {
			if (type.dicomType.equals(dicomType)) {
				return type;
			}
		}

		return null;
	}
}
