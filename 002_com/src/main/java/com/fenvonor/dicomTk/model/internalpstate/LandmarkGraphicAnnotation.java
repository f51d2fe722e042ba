package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Represents a landmark on an image.
 * The landmark is represented by a cross sign which is automatically drawn.
 * Only the center point has to be specified in the graphic data.
 */
@SuppressWarnings("serial")
public class LandmarkGraphicAnnotation extends GraphicObjectNotTransformable {

	/**
	 * Stays 0 until setSizeInMM is called; at 0, all four arms collapse onto the center point.
	 */
	private double sizeInMM;
	
	private PolylineGraphicObject upperLineObject;
	private PolylineGraphicObject lowerLineObject;
	private PolylineGraphicObject leftLineObject;
	private PolylineGraphicObject rightLineObject;
	
	/**
	 * Creates a new landmark.
	 * 
	 * @param centerPoint
	 *            the center point of the cross (x, y)
	 */
	public LandmarkGraphicAnnotation(double[] centerPoint) {
		setGraphicType(GraphicObjectType.LANDMARK);

		resizable = false;
		canDisplayRelative = true;
		moveable = false;
		
		// The array is stored, not copied. Later changes to it move the cross only once the cross
		// is rebuilt.
		graphicData = centerPoint;
		
		unchangeable = true;
		
		setNonPersistent(true);
	}

	/**
	 * Moves the object.
	 * 
	 * @param startPosition
	 *            the start position
	 * @param currentPosition
	 *            the actual position
	 * @param zoomValues
	 *            the zoom values and center offset
	 */
	@Override
	public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		// landmarks cannot be moved
	}
	
	/**
	 * Paints the annotation
	 */
	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, 
			Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {
		if (graphicData == null || graphicData.length < 2) {
			return; 
		}
		// The arms are built lazily on the first paint and again after setSizeInMM.
		if (upperLineObject == null || lowerLineObject == null ||
				leftLineObject == null || rightLineObject == null) {
			createCross(dimg);
		}

		upperLineObject.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		lowerLineObject.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		leftLineObject.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		rightLineObject.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
	}
	
	/**
	 * Creates the cross to display landmark.
	 * It is specified using four polyline graphic objects.
	 * 
	 * @param dimg
	 *            the image providing the pixel spacing
	 */
	private void createCross(DicomImage dimg) {
		upperLineObject = new PolylineGraphicObject();
		lowerLineObject = new PolylineGraphicObject();
		leftLineObject = new PolylineGraphicObject();
		rightLineObject = new PolylineGraphicObject();
		
		// Each arm runs from size/8 to size/4 from the center, leaving a gap around it. For
		// example, 16 mm at 0.5 mm per pixel gives an arm from 4 to 8 pixels.
		double startToCenter = sizeInMM / 8;
		double endToCenter = sizeInMM / 4;
		
		// Converts millimetres to pixels per axis; a spacing of 0 gives infinite coordinates.
		double pixelSpacingX = dimg.getPixelDataState().getPixelSpacingX();
		double pixelSpacingY = dimg.getPixelDataState().getPixelSpacingY();
		
		double[] upperLine = new double[] { graphicData[0], 
				graphicData[1] + startToCenter / pixelSpacingY,
				graphicData[0], 
				graphicData[1] + endToCenter / pixelSpacingY};
		
		double[] lowerLine = new double[] { graphicData[0], 
				graphicData[1] - startToCenter / pixelSpacingY,
				graphicData[0], 
				graphicData[1] - endToCenter / pixelSpacingY};
		
		double[] leftLine = new double[] { graphicData[0] + startToCenter / pixelSpacingX, 
				graphicData[1], 
				graphicData[0] + endToCenter / pixelSpacingX, 
				graphicData[1]};
		
		double[] rightLine = new double[] { graphicData[0] - startToCenter / pixelSpacingX, 
				graphicData[1], 
				graphicData[0] - endToCenter / pixelSpacingX, 
				graphicData[1]};
		
		upperLineObject.setGraphicData(upperLine);
		lowerLineObject.setGraphicData(lowerLine);
		leftLineObject.setGraphicData(leftLine);
		rightLineObject.setGraphicData(rightLine);
	}
	
	/**
	 * Test if a point hits the annotation
	 * the point is always outside of landmark annotations
	 * 
	 * @param absPointx the x factor of point
	 * @param absPointy the y factor of point
	 * @return false
	 */
	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		return false;
	}

	
	/**
	 * Test if a point hits the annotations resize point
	 * a point is alway outside of landmark annotations
	 * 
	 * @param absPointx the x factor of point
	 * @param absPointy the y factor of point
	 * 
	 * @return -1
	 */
	@Override
	public int pointHitsResizePoint(double absPointx, double absPointy) {
		return -1;
	}

	/**
	 * Does nothing, landmarks cannot be resized.
	 * 
	 * @param pointIdx
	 * @param startPosition
	 * @param currentPosition
	 * @param zoomValues
	 * @param pixelDataState
	 */
	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition,
			DisplayAreaState zoomValues, PixelDataState pixelDataState) {
	}
	
	/**
	 * Sets the size of the landmark cross.
	 * 
	 * @param sizeInMM  the size of the cross in millimeter
	 */
	public void setSizeInMM(double sizeInMM) {
		// Dropping the arms forces a rebuild with the new size on the next paint.
		this.sizeInMM = sizeInMM;
		
		upperLineObject = null;
		lowerLineObject = null;
		leftLineObject = null;
		rightLineObject = null;
	}
	
}
