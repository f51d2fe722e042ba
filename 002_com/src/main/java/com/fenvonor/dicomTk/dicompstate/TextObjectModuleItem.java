package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepFL;
import com.fenvonor.dicomTk.data.ValueRepST;

import java.awt.geom.Point2D;

/**
 * This class handles an item of GSPS text-object-module.
 */

public class TextObjectModuleItem extends DicomModule 
{
	/**
	 * constructor
	 * 
	 * @param sqItem
	 *            a new Dicom Module item
	 */
	public TextObjectModuleItem(DicomElementList sqItem)
	{
		// The accessors read and write the elements of this item list.
		super(sqItem);
	}

	/**
	 * constructor
	 */
	public TextObjectModuleItem()
	{
		super(new DicomElementList());
	}



	/**
	 * get the units of a bounding box
	 * 
	 * @return unit value, currently "PIXEL" or "DISPLAY"
	 */
	public String getBoundingBoxAnnotationUnits()
	{
		return getString(DicomTagNames.TAG_boundingBoxAnnotationUnits);
	}

	/**
	 * set the units of a bounding box
	 * 
	 * @param units
	 *            a string of the unit value, "PIXEL" or "DISPLAY"
	 * 
	 * @exception InvalidDataException
	 *                thrown, in case that the argument is not created properly
	 */
	public void setBoundingBoxAnnotationUnits(String units) throws InvalidDataException
	{
		// This method passes the string through without checking it against "PIXEL" or "DISPLAY".
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_boundingBoxAnnotationUnits, units));
	}

	/**
	 * get the units of an anchor point
	 * 
	 * @return unit value, currently "PIXEL" or "DISPLAY"
	 */
	public String getAnchorPointAnnotationUnits()
	{
		return getString(DicomTagNames.TAG_anchorPointAnnotationUnits);
	}

	/**
	 * set the units of an anchor point
	 * 
	 * @param units
	 *            a string of the unit value, "PIXEL" or "DISPLAY"
	 * 
	 * @exception InvalidDataException
	 *                thrown, in case that the argument is not created properly
	 */
	public void setAnchorPointAnnotationUnits(String units) throws InvalidDataException
	{
		// This method passes the unit string through without checking it.
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_anchorPointAnnotationUnits, units));
	}

	/**
	 * get the unformatted text value of the text object module
	 * 
	 * @return the unformatted text
	 */
	public String getUnformattedTetValue()
	{
		return getString(DicomTagNames.TAG_unformattedTextValue);
	}

	/**
	 * set the unformatted text value of the text object module
	 * 
	 * @param text
	 *            the unformatted text
	 * 
	 * @exception InvalidDataException
	 *                thrown, in case that the argument is not created properly
	 */
	public void setUnformattedTetValue(String text) throws InvalidDataException
	{
		insertDicomElement(new ValueRepST(DicomTagNames.TAG_unformattedTextValue, text));
	}

	/**
	 * does a element-tag-bounding-box topleft-hand-corner exist?
	 * 
	 * @return true, if object exists
	 */
	public boolean boundingBoxTLHC_exists()
	{
		// Check this before reading the corner, since the getters return 0.0 when it is absent,
		// the same as a real corner at the origin.
		return (existsDicomElement(DicomTagNames.TAG_boundingBoxTopLeftHandCorner));
	}

	/**
	 * returns the bounding-box x coordinate
	 * 
	 * @return the bounding box x coordinate
	 */
	public double getBoundingBoxTLHC_x()
	{
		// The corner is stored as two values, with x at index 0.
		return getValueAsDouble(DicomTagNames.TAG_boundingBoxTopLeftHandCorner, 0, 0.0);
	}

	/**
	 * returns the bounding-box y coordinate
	 * 
	 * @return the bounding box y coordinate
	 */
	public double getBoundingBoxTLHC_y()
	{
		// y is at index 1.
		return getValueAsDouble(DicomTagNames.TAG_boundingBoxTopLeftHandCorner, 1, 0.0);
	}

	/**
	 * sets a textObject-bounding-box top-left-hand-coordinates.
	 * 
	 * @param tlhc
	 *            point of the top left hand corner.
	 */
	public void setBoundingBoxTLHC(Point2D.Double tlhc)
	{
		// Coordinates are narrowed to float, so a double such as 0.1 is stored as the nearest
		// float, about 0.100000001.
		float[] points = new float[2];

		points[0] = (float) tlhc.x;
		points[1] = (float) tlhc.y;

		// Stored as one two-valued FL element, [x, y], matching the getters' indices 0 and 1.
		insertDicomElement(new ValueRepFL(DicomTagNames.TAG_boundingBoxTopLeftHandCorner, points));
	}

	/**
	 * does a element-tag-bounding-box bottom-right-hand-corner exist?
	 * 
	 * @return true, if object exists
	 */
	public boolean boundingBoxBRHC_exists()
	{
		// As with the top-left corner, the getters return 0.0 when this is absent.
		return (existsDicomElement(DicomTagNames.TAG_boundingBoxBottomRightHandCorner));
	}

	/**
	 * returns the bounding-box x coordinate
	 * 
	 * @return the bounding box x coordinate
	 */
	public double getBoundingBoxBRHC_x()
	{
		return getValueAsDouble(DicomTagNames.TAG_boundingBoxBottomRightHandCorner, 0, 0.0);
	}

	/**
	 * returns the bounding-box y coordinate
	 * 
	 * @return the bounding box y coordinate
	 */
	public double getBoundingBoxBRHC_y()
	{
		return getValueAsDouble(DicomTagNames.TAG_boundingBoxBottomRightHandCorner, 1, 0.0);
	}

	/**
	 * sets a textObject-bounding-box bottom-right-hand-coordinates.
	 * 
	 * @param brhc
	 *            point of the bottom right hand corner.
	 */
	public void setBoundingBoxBRHC(Point2D.Double brhc)
	{
		float[] points = new float[2];

		points[0] = (float) brhc.x;
		points[1] = (float) brhc.y;
		insertDicomElement(new ValueRepFL(DicomTagNames.TAG_boundingBoxBottomRightHandCorner, points));
	}

	/**
	 * get the justification text of a bounding box
	 * 
	 * @return a string of the text justification, currently "LEFT", "CENTER" or "RIGHT"
	 */
	public String getBoundingBoxTextHorizontalJustification()
	{
		return getString(DicomTagNames.TAG_boundingBoxTextHorizontalJustification);
	}

	/**
	 * set the text justification of the bounding box.
	 * 
	 * @param layout
	 *            a string of the text-justification, currently "LEFT", "CENTER" or "RIGHT"
	 * 
	 * @exception InvalidDataException
	 *                thrown, in case that the argument is not created properly
	 */
	public void setBoundingBoxTextHorizontalJustification(String layout)
			throws InvalidDataException
	{
		// This method passes the string through without checking it against "LEFT", "CENTER" or
		// "RIGHT".
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_boundingBoxTextHorizontalJustification, layout));
	}

	/**
	 * does a element-tag-anchor-point exist?
	 * 
	 * @return true, if object exists
	 */
	public boolean anchorPoint_exists()
	{
		// The anchor getters return 0.0 when the point is absent, so test this first.
		return (existsDicomElement(DicomTagNames.TAG_anchorPoint));
	}

	/**
	 * returns the anchor-point x-coordinate
	 * 
	 * @return the anchor point x-coordinate
	 */
	public double getAnchorPoint_x()
	{
		return getValueAsDouble(DicomTagNames.TAG_anchorPoint, 0, 0.0);
	}

	/**
	 * returns the anchor-point y-coordinate
	 * 
	 * @return the anchor point y-coordinate
	 */
	public double getAnchorPoint_y()
	{
		return getValueAsDouble(DicomTagNames.TAG_anchorPoint, 1, 0.0);
	}

	/**
	 * sets a textObject-bounding-box anchor-point.
	 * 
	 * @param anchorPt
	 *            point of the anchor point.
	 */
	public void setAnchorPoint(Point2D.Double anchorPt)
	{
		float[] points = new float[2];

		points[0] = (float) anchorPt.x;
		points[1] = (float) anchorPt.y;
		// Stored as [x, y] floats and read back by index 0 and 1.
		insertDicomElement(new ValueRepFL(DicomTagNames.TAG_anchorPoint, points));
	}

	/**
	 * get the visibility of the anchor-point
	 * 
	 * @return the visibility string, "Y" or "N"
	 */

	public String getAnchorPointVisibility()
	{
		// Returns the raw stored string, not a boolean. The setter writes only "Y" or "N".
		return getString(DicomTagNames.TAG_anchorPointVisibility);
	}

	/**
	 * set the visibility of the anchor-point
	 * 
	 * @param visible
	 *            value to set
	 * 
	 * @exception InvalidDataException
	 *                thrown, in case that the argument is not created properly
	 */
	public void setAnchorPointVisibility(boolean visible) throws InvalidDataException
	{
		// true maps to "Y" and false to "N".
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_anchorPointVisibility, visible ? "Y" : "N"));
	}

	/**
	 * returns the composite-graphic-annotation type - which should then be "TEXT"
	 * 
	 * @return a string of the annotation-type, currently "TEXT"
	 */
	public String getTextCompositeGraphicAnnotationType()
	{
		return getString(DicomTagNames.TAG_compositeGraphicAnnotationType);
	}

	/**
	 * set the composite-graphic-annotation type of the text-object.
	 * 
	 * @param ctype
	 *            a string of the annotation-type, currently "TEXT"
	 * 
	 * @exception InvalidDataException
	 *                thrown, in case that the argument is not created properly
	 */
	public void setGraphicCompositeGraphicAnnotationType(String ctype) throws InvalidDataException
	{
		// Writes the same tag that getTextCompositeGraphicAnnotationType reads. The string is
		// passed through without checking it against "TEXT".
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_compositeGraphicAnnotationType, ctype));
	}
}
