/*
 * Holds one report annotation as a mutable, serializable value: setters fill it and the
 * IReportAnnotation getters read it back. Three boolean properties (mamilla distance, filled,
 * locked) have no fields of their own. They live as bits 1, 2 and 3 of annotationFlags, so
 * setAnnotationFlags replaces all three at once, while each boolean setter changes only its own
 * bit. The annotation data array is copied on the way in and on the way out. The text offset is
 * kept as an x/y array and converted to and from Point2D.Double.
 */
package com.fenvonor.jiveX.features.reporting.model.impl;

import com.fenvonor.jiveX.database.dbms.JiveDataID;
import com.fenvonor.dicomTk.sr.breastimaging.IReportAnnotation;
import com.fenvonor.dicomTk.sr.breastimaging.IReportFinding;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Implements {@link IReportAnnotation}.
 * 
 */
public class ReportAnnotation implements IReportAnnotation, Serializable {
	private static final long serialVersionUID = -3850568868434L;

	private JiveDataID id;
	private JiveDataID jivePresentationStateDataID;
	private String annotationLayer;
	private String annotationType;
	/**
	 * Bit 1 is mamilla distance, bit 2 is filled and bit 3 is locked; any other bits keep whatever
	 * setAnnotationFlags stored. Starting from 0, setLocked(true) gives 8 and then
	 * setAnnotationFilled(true) gives 12.
	 */
	private int annotationFlags = 0;
	private double measuredValue = 0.0;
	/**
	 * Null means no data; getAnnotationData then returns an empty array rather than null.
	 */
	private double[] annotationData;
	private String referencedSOPClassUID;
	private String referencedSOPInstanceUID;
	private String prefix;
	private IReportFinding finding;
	private IReportAnnotation parent;
	private String distanceLayer;
	private String orbitLayer;
	private String projectionLineLayer;
	private String annotationUnits;
	private String laterality;
	/**
	 * Stays null until setTextOffset is called; getTextOffset reports that case as the origin.
	 */
	private double[] textOffset;
	private boolean dicomTextOffset = false;
	private String viewPosition;

	/**
	 * Constructor
	 */
	public ReportAnnotation() {
		super();
	}

	/**
	 * Overwrites every bit, including the filled, locked and mamilla-distance bits set by the
	 * boolean setters.
	 */
	public void setAnnotationFlags(int flags) {
		this.annotationFlags = flags;
	}

	public void setAnnotationLayer(String layer) {
		this.annotationLayer = layer;
	}

	public void setAnnotationType(String type) {
		this.annotationType = type;
	}

	public void setID(JiveDataID id) {
		this.id = id;
	}

	public void setJivePresentationStateDataID(JiveDataID psID) {
		this.jivePresentationStateDataID = psID;
	}

	public void setMeasuredValue(double value) {
		this.measuredValue = value;
	}

	public void setReferencedSOPClassUID(String uid) {
		this.referencedSOPClassUID = uid;
	}

	public void setReferencedSOPInstanceUID(String uid) {
		this.referencedSOPInstanceUID = uid;
	}

	@Override
	public String getViewPosition() {
		return this.viewPosition;
	}

	public void setViewPosition(String viewPosition) {
		this.viewPosition = viewPosition;
	}

	@Override
	public void setAnnotationFilled(boolean filled) {
		if (filled) {
			// Only bit 2 changes, so flags 1 become 1 | 4 = 5 and bit 1 stays set.
			annotationFlags = setBit(annotationFlags, 2);
		} else {
			// Flags 5 become 5 & ~4 = 1, leaving the other bits as they were.
			annotationFlags = clearBit(annotationFlags, 2);
		}
	}

	@Override
	public void setLocked(boolean locked) {
		if (locked) {
			annotationFlags = setBit(annotationFlags, 3);
		} else {
			annotationFlags = clearBit(annotationFlags, 3);
		}

	}

	@Override
	public void setMamillaDistance(boolean mamillaDistance) {
		if (mamillaDistance) {
			annotationFlags = setBit(annotationFlags, 1);
		} else {
			annotationFlags = clearBit(annotationFlags, 1);
		}

	}

	@Override
	public double[] getAnnotationData() {
		// Callers never receive null, so they can take the length without checking.
		if (this.annotationData == null) {
			return new double[0];
		}

		// Returns a fresh copy, so a caller writing into the result cannot alter the stored data.
		double[] a = new double[this.annotationData.length];

		for (int i = 0; i < a.length; i++) {
			a[i] = this.annotationData[i];
		}

		return a;
	}

	/**
	 * Sets the text offset.
	 * 
	 * @param pt
	 *            the {@link Point2D.Double} object to map
	 *            {@link #textOffset} to
	 */
	public void setTextOffset(Point2D.Double pt) {
		// A null point is stored as (0, 0), the same value the getter reports for an unset offset.
		if (pt == null) {
			this.textOffset = new double[] { 0, 0 };
		} else {
			this.textOffset = new double[] { pt.x, pt.y };
		}
	}

	/**
	 * Checks if text offset is from DICOM image.
	 * 
	 * @return {@code true} if text offset is from DICOM image.
	 */
	@Override
	public boolean isDicomTextOffset() {
		return this.dicomTextOffset;
	}

	/**
	 * Sets the flag if the text offset is from a DICOM image.
	 * 
	 * @param dicomTextOffset
	 *            {@code true} to set that text offset is from a DICOM image
	 */
	public void setDicomTextOffset(boolean dicomTextOffset) {
		this.dicomTextOffset = dicomTextOffset;
	}

	@Override
	public Point2D.Double getTextOffset() {
		// Falls back to a new point at the origin when no usable x/y pair is stored.
		if (this.textOffset == null || this.textOffset.length < 2)
			return new Point2D.Double();
		else
			return new Point2D.Double(this.textOffset[0], this.textOffset[1]);
	}

	@Override
	public String getLaterality() {
		return this.laterality;
	}

	public void setLaterality(String laterality) {
		this.laterality = laterality;
	}

	public void setAnnotationUnits(String annotationUnits) {
		this.annotationUnits = annotationUnits;
	}

	public void setAnnotationData(double[] data) {
		if (data == null) {
			this.annotationData = null;
		} else {
			// Copies element by element, so later changes to the caller's array do not reach this
			// annotation.
			this.annotationData = new double[data.length];

			for (int i = 0; i < data.length; i++) {
				this.annotationData[i] = data[i];
			}
		}
	}

	public void setFinding(IReportFinding currentFinding) {
		this.finding = currentFinding;
	}

	@Override
	public IReportFinding getFinding() {
		return this.finding;
	}

	@Override
	public IReportAnnotation getParentAnnotation() {
		return this.parent;
	}

	public void setParentAnnotation(IReportAnnotation parent) {
		this.parent = parent;
	}

	@Override
	public int getAnnotationFlags() {
		return annotationFlags;
	}

	@Override
	public String getAnnotationLayer() {
		return annotationLayer;
	}

	@Override
	public String getAnnotationType() {
		return annotationType;
	}

	@Override
	public void setDistanceLayer(String string) {
		this.distanceLayer = string;
	}

	@Override
	public void setOrbitLayer(String string) {
		this.orbitLayer = string;
	}

	@Override
	public void setProjectionLineLayer(String string) {
		this.projectionLineLayer = string;
	}

	@Override
	public String getDistanceLayer() {
		return this.distanceLayer;
	}

	@Override
	public String getOrbitLayer() {
		return this.orbitLayer;
	}

	@Override
	public String getProjectionLineLayer() {
		return this.projectionLineLayer;
	}

	@Override
	public String getAnnotationUnits() {
		return annotationUnits;
	}

	@Override
	public JiveDataID getID() {
		return id;
	}

	@Override
	public JiveDataID getJivePresentationStateDataID() {
		return jivePresentationStateDataID;
	}

	@Override
	public double getMeasuredValue() {
		return measuredValue;
	}

	@Override
	public String getReferencedSOPClassUID() {
		return referencedSOPClassUID;
	}

	@Override
	public String getReferencedSOPInstanceUID() {
		return referencedSOPInstanceUID;
	}

	@Override
	public String getTextPrefix() {
		return prefix;
	}

	public void setTextPrefix(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public boolean isMamillaDistance() {
		// Reads bit 1, the same bit that setMamillaDistance sets and clears.
		return testBit(this.annotationFlags, 1);
	}

	@Override
	public boolean isAnnotationFilled() {
		return testBit(this.annotationFlags, 2);
	}

	@Override
	public boolean isLocked() {
		return testBit(this.annotationFlags, 3);
	}

	@Override
	public String toString() {
		return "{Annotation: id=" + getID() + ", type=" + this.getAnnotationType() + ", layer="
				+ this.getAnnotationLayer()
				+ "}";
	}

	//
	// Utilities
	//

	private static boolean testBit(int n, int bit) {
		// Masks a single bit. With n = 12 and bit 3, 12 & 8 = 8, which is non-zero, so the result
		// is true.
		return (n & (1 << bit)) != 0;
	}

	/**
	 * Turns one bit on without touching the others. With n = 4 and bit 3, 4 | 8 = 12.
	 */
	private static int setBit(int n, int bit) {
		return n | (1 << bit);
	}

	/**
	 * Turns one bit off. With n = 12 and bit 3, 12 & ~8 = 4.
	 */
	private static int clearBit(int n, int bit) {
		return n & ~(1 << bit);
	}

}
