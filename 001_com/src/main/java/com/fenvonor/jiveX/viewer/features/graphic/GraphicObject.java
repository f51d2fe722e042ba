/*
 * Holds one SCOORD content item as a generated UID, a concept code, a graphic type and coordinates
 * widened from float to double, plus an optional source UID and frame. Bounds and centre come from
 * GraphicBounds on first request and are then cached. A separate anchor can be set for later
 * conversion.
 */
package com.fenvonor.jiveX.viewer.features.graphic;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.SpatialCoordinatesMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.tools.util.Pair;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class GraphicObject {

	private final String			uid;
	private final DicomCode			code;
	private final double[]			points;
	private final String			type;
	private final String			sourceUid;
	private final String			sourceFrame;

	private Pair<Point2D.Double, Rectangle2D.Double>	cachedBounds	= null;
	private Point2D.Double									anchor			= null;

	public GraphicObject(SRContentNode contentItem) {
		this(contentItem, null, null);
	}

	public GraphicObject(SRContentNode contentItem, String sourceUid, String sourceFrame) {
		// A fresh UID is generated on each construction, so two objects built from the same
		// content item never share one. The code is null when the item has no concept name
		// sequence.
		this.uid = UidGenerator.newUid();
		this.code = contentItem.getConceptNameSequence() != null ? contentItem.getConceptNameSequence().getDicomCode() : null;

		float[] floatPoints = readGraphicData(contentItem).getGraphicData();
		this.points = new double[floatPoints.length];
		for (int i = 0; i < floatPoints.length; i++)
			this.points[i] = floatPoints[i];

		this.type = readGraphicData(contentItem).getGraphicType();
		this.sourceUid = sourceUid;
		this.sourceFrame = sourceFrame;
	}

	public String getUid() {
		return uid;
	}

	public DicomCode getCode() {
		return code;
	}

	public double[] getPoints() {
		return points;
	}

	public String getType() {
		return type;
	}

	public String getSourceUid() {
		return sourceUid;
	}

	public String getSourceFrame() {
		return sourceFrame;
	}

	/**
	 * Only the source UID is checked, so the source frame may still be null.
	 */
	public boolean hasSource() {
		return this.getSourceUid() != null;
	}

	public Point2D.Double getCenter() {
		this.computeBounds();
		return this.cachedBounds.getFirst();
	}

	public Rectangle2D.Double getBounds() {
		this.computeBounds();
		return this.cachedBounds.getSecond();
	}

	/**
	 * Bounds are computed once. getPoints hands out the internal array, so changes made to it
	 * after the first getCenter or getBounds are not reflected in the cache.
	 */
	private void computeBounds() {
		if (this.cachedBounds == null) {
			this.cachedBounds = new GraphicBounds().boundsOf(this);
		}
	}

	/**
	 * This anchor is independent of the computed centre and is null until set. When set,
	 * PStateConverter uses it to replace the first point of a sourced polyline.
	 */
	public Point2D.Double getAnchor() {
		return anchor;
	}

	public void setAnchor(Point2D.Double anchor) {
		this.anchor = anchor;
	}

	private static SpatialCoordinatesMacro readGraphicData(SRContentNode contentItem) {
		return contentItem.getDocumentContentMacroTable().getSpatialCoordinatesMacro();
	}
}
