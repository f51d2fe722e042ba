/*
 * Draws a polyline whose label shows a value and unit set from outside, not one computed from the
 * geometry. The label is rebuilt on each update through berechnen and placed at the standard text
 * position, turned from screen into image coordinates. Drags move only the label, and only after
 * it was hit; the polyline points stay fixed.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.NumberTool;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

public class AnnotatedPolylineGraphicObject extends PolylineDistanceGraphicObject {

	private String measurementValue;

	private String referencedGeometryUID;

	/**
	 * Creates a new <code>AnnotatedPolylineGraphicObject</code> instance.
	 */
	public AnnotatedPolylineGraphicObject() {
		setNonPersistent(true);
	} // constructor

	/**
	 * The image is not used, so getClipboardText can pass null. The result is "value unit", e.g.
	 * "12.5 mm", or the value alone when no unit is defined, and an empty string when no value is
	 * defined, even if a unit is set.
	 */
	@Override
	public String berechnen(final DicomImage dimg) {
		if (StringTool.isDefined(this.measurementValue)) {
			if (StringTool.isDefined(this.measurementUnit)) {
				return this.measurementValue + " " + this.measurementUnit;
			} else {
				return this.measurementValue;
			}
		}
		return "";
	} // berechnen

	@Override
	public String getClipboardText() {
		return berechnen(null);
	} // getClipboardText

	public String getMeasurementValue() {
		return this.measurementValue;
	}

	public void setMeasurementValue(final String measurementValue) {
		// A numeric string is parsed and reformatted with the matching decimal format, so the
		// label's digits follow that format. Any other text, e.g. "abc", is stored unchanged.
		if (isValueNumeric(measurementValue)) {
			final double doubleValue = Double.parseDouble(measurementValue);
			this.measurementValue = getMatchingDecimalFormat().format(doubleValue);
		} else {
			this.measurementValue = measurementValue;
		}
	}

	public String getMeasurementUnit() {
		return this.measurementUnit;
	}

	public void setMeasurementUnit(final String measurementUnit) {
		this.measurementUnit = measurementUnit;
	}

	private static boolean isValueNumeric(final String value) {
		return NumberTool.isIntNumber(value) || NumberTool.isDoubleNumber(value) || NumberTool.isFloatNumber(value);
	}

	/**
	 * Equality and hash code come from the superclass alone, so the value, unit and referenced UID
	 * play no part in them.
	 */
	@Override
	public boolean equals(final Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean isMoveable() {
		return true;
	}

	@Override
	public void move(final Point startPosition, final Point currentPosition, final DisplayAreaState zoomValues,
			final PixelDataState pixelDataState) {
		// A drag that did not hit the label leaves graphicData unchanged.
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

		// only the label can be moved
		if (this.textHit) {
			moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
		}
	} // move

	@Override
	public void moveParts(final Point startPosition, final Point currentPosition, final DisplayAreaState zoomValues,
			final PixelDataState pixelDataState) {
		// The guard is repeated so that a direct call to moveParts cannot move the polyline
		// either.
		if (this.textHit) {
			super.moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
		}
	}

	@Override
	protected void updateDistanceLabel(final DicomImage dimg, final Graphics2D g2d,
			final Dimension panelSize, final boolean isPrinting) {
		// Update the label text and place it at the standard text position

		final String textcontent = berechnen(dimg);
		this.text.setText(textcontent);
		this.text.getFontHeight(g2d, panelSize, dimg.getZoomValues().getZoom(), dimg, isPrinting);
		final Dimension textDimension = this.text.getTextDimension();
		// The text size is measured first because the standard position depends on it.
		final Point2D.Double mid = getStandardTextposition(textDimension);
		final PixelDataState pixelDataState = dimg.getPixelDataState();

		// mid is currently in screen coords... get its associated image coords ...
		final Point2D.Double p = transformScreenToImage(dimg, mid, pixelDataState);
		GraphicObjectUtilities.setTextAccessoryParameters(this.text, p.x, p.y, textcontent);
	} // updateDistanceLabel

	public String getReferencedGeometryUID() {
		return this.referencedGeometryUID;
	}

	public void setReferencedGeometryUID(final String referencedGeometryUID) {
		this.referencedGeometryUID = referencedGeometryUID;
	}

} // class AnnotatedPolylineGraphicObject
