package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Optional;

/**
 * A graphic object consisting of a single point, drawn as a small filled circle.
 */
public class PointGraphicObject extends GraphicObjectTransformable implements
		PSAnnotationObjectProjectibleInterface
{
	/** The point in screen coordinates that is drawn. */
	private Point point;
	
	/** When we say here we have a mamilla point, the class alters some functionalities 
	 *  of its instances: not persistent, not removeable, not displayable relative 
	 *  to image.
	 */
	private boolean isMamillaPoint = false;
	

	/**
	 * The No-arg constructor.
	 */
	public PointGraphicObject()
	{
		setGraphicType(GraphicObjectType.POINT);
		point = new Point(0, 0);
	}


	/** 
	 * Paints the point and, if selected, its resize markers. The screen position is only
	 * recalculated when panel size, image area, rotation or flip have changed.
	 */
	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize,
			Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting)
	{
		// Nothing is drawn unless graphicData holds exactly one x/y pair.
		if (graphicData.length != 2) return;

		PixelDataState pixelDataState = dimg.getPixelDataState();
		// The screen point is recomputed only when panel size, image corners, rotation or flip
		// differ from the last paint; otherwise the cached point is drawn as it is.
		if (!oldPanelSize.equals(panelSize) || 
			!oldImgTLHC.equals(imgTLHC) ||
			!oldImgBRHC.equals(imgBRHC) || 
			oldRotation != pixelDataState.getRotation() || 
			oldHFlip != pixelDataState.isFlipped()) {
			Point2D.Double p = new Point2D.Double();
			p.x = graphicData[0];
			p.y = graphicData[1];
			p = GraphicObjectUtilities.transformPointToScreen(p, pixelDataState, panelSize, 
					                              dimg.getZoomValues(), imageRelative);	
			// The casts truncate, so 12.9 becomes 12.
			point.x = (int) p.x;
			point.y = (int) p.y;
		}
		
		// A 6x6 oval from point-3 to point+3, centred on the point.
		g.fillOval(point.x-3, point.y-3, 6, 6);
		// Stored after painting, so the next paint compares against the values used for this one.
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
		
		// Standard ResizePoints painten, falls Annot selektiert, aber keine bewegt wird
		if (isSelected && !isCurrentlyChanging()) {
			Color oldCol = g.getColor();

			g.setColor(Color.gray);
			g.drawRect(point.x-5, point.y-5, 10, 10);

			// Four 7x7 squares. For point.x 100 they cover 92..98 and 102..108, leaving a gap over
			// the point.
			g.setColor(Color.black);
			g.fillRect(point.x-8, point.y-8, 7, 7);
			g.fillRect(point.x+2, point.y-8, 7, 7);
			g.fillRect(point.x-8, point.y+2, 7, 7);
			g.fillRect(point.x+2, point.y+2, 7, 7);

			// White 5x5 squares inside the black ones leave a one-pixel black border.
			g.setColor(Color.white);
			g.fillRect(point.x-7, point.y-7, 5, 5);
			g.fillRect(point.x+3, point.y-7, 5, 5);
			g.fillRect(point.x-7, point.y+3, 5, 5);
			g.fillRect(point.x+3, point.y+3, 5, 5);

			// Restores the caller's colour, which the markers changed.
			g.setColor(oldCol);
		}
	}//paintAnnotation

	
	/**
	 * Reads graphicData in whatever unit it currently holds; the result is never empty.
	 */
	@Override
	public Optional<Point2D.Double> getProjectionSourcePointOnImage() {
		Point2D.Double pointOnImage = new Point2D.Double();
		pointOnImage.x = graphicData[0];
		pointOnImage.y = graphicData[1];
		return Optional.of(pointOnImage);
	} //getProjectionSourcePointOnImage
	

	@Override
	public Optional<Point> getProjectionSourcePointOnScreen(
				  ImageStateModel imageStateModel) {
		// Maps the stored point through the given image state rather than the cached screen point.
		return  getProjectionSourcePointOnImage().map(pointOnImage ->
				GraphicObjectUtilities.transformPointToScreenRounded(
					  pointOnImage, imageStateModel, imageRelative));
	}//getProjectionSourcePointOnScreen
	
	
	@Override
	protected void doSpecialCloneJobs()
	{
		super.doSpecialCloneJobs();
		// A new Point so the clone and the original don't share one mutable screen position.
		point = new Point(point.x, point.y); // clone correctly
	}//doSpecialCloneJobs


	/**
	 * The only way to hit this object is hitting its internal point directly.
	 */
	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy)
	{
		clearArrayClone();
		// The target is only 6 pixels wide, so the tolerance grows by 5. With toleranz 3 the bound
		// is 8, and integer positions from point.x-7 to point.x+7 hit.
		int moreToleranz = toleranz + 5; // ist ja nur ein kl. Punkt
		return (absPointx > point.x-moreToleranz &&
                absPointx < point.x+moreToleranz &&
                absPointy > point.y-moreToleranz &&
                absPointy < point.y+moreToleranz);
	}//pointHitsAnnotation


	/**
	 * Checks whether the point itself is hit, which is the only resize point.
	 * @param absPointx The x coordinate of the mouse event for which resizing is to be checked
	 * @param absPointy The y coordinate of the mouse event for which resizing is to be checked
	 * @return the index of the point being resized, -1 if none
	 */
	@Override
	public int pointHitsResizePoint(double absPointx, double absPointy)
	{
		// Unchangeable objects offer no resize point.
		if (unchangeable) return -1;
		// The point itself is the only resize point, index 0.
		return pointHitsAnnotation(absPointx, absPointy) ? 0 : -1;
	}//pointHitsResizePoint


	/**
	 * Moves this instance from the start position to the current position.
	 * @param startPosition mouse position where the move started
	 * @param currentPosition current mouse position
	 */
	@Override
	public void move(Point startPosition, Point currentPosition, 
			DisplayAreaState zoomValues, PixelDataState pixelDataState)
	{
		moveAndResize(startPosition, currentPosition, zoomValues, pixelDataState);
	}//move


	/**
	 * Resizing a point is the same as moving it.
	 * @param pointIdx Index of vertex of delivered graphicData array to start resizing at
	 * @param startPosition mouse position where the resize started
	 * @param currentPosition current mouse position
	 */
	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition,
			DisplayAreaState zoomValues, PixelDataState pixelDataState)
	{
		moveAndResize(startPosition, currentPosition, zoomValues, pixelDataState);
	}//resize


	/**
	 * Same operation for moving and resizing this instance.
	 * @param startPosition mouse position where the operation started
	 * @param currentPosition current mouse position
	 */
	private void moveAndResize(Point startPosition, Point currentPosition, 
			DisplayAreaState zoomValues, PixelDataState pixelDataState)
	{
		// Unchangeable objects ignore both move and resize.
		if (unchangeable) return;
		// The item that is moved might not yet be cloned: make that happen!
		// We send the mouse pressed positions now.
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y); 
		
		// Moves the coordinate pair at indices 0 and 1, using the panel size from the last paint.
		move(startPosition, currentPosition, 
				new Dimension(oldPanelSize.width, oldPanelSize.height), 
				zoomValues, 0, 1, pixelDataState);
	}//moveAndResize


	/**
	 * PointGraphicObjects must implement this method and store their point, too, in image relative
	 * coordinates. Reason: we also want to draw points (especially the mamilla) in image relative
	 * coords.
	 */
	@Override
	public void swapAnnotationUnit(Dimension panelSize, DicomImage dimg, boolean imgRel)
	{
		// Converts the cached screen point back to image coordinates, the reverse of the transform
		// used in paint.
		if (imgRel) { // make image relative coordinates from pixel coords
			PixelDataState pixelDataState = dimg.getPixelDataState();
			imageRelative = true;
			Point2D.Double p = dimg.getZoomValues().convertScreenToImage(pixelDataState, point);
			p = pixelDataState.retransformPoint(p);
			graphicData[0] = p.x;
			graphicData[1] = p.y;			
		}
		else { // make pixel coordinates from image relative coords
			// Stores fractions of the panel size: point (200,150) in an 800x600 panel gives 0.25,
			// 0.25. A zero width or height gives an infinite or NaN value.
			imageRelative = false;
			// Hmm... Wo fuehrt das denn hin?
			// Total getto, use at your own risk!!!
			double xrel = (double) point.x/panelSize.width;
			double yrel = (double) point.y/panelSize.height;
			graphicData[0] = xrel;
			graphicData[1] = yrel;
		}
	}//swapAnnotationUnit
	
	
	/**
	 * Sets whether or not this instance represents a the mamilla coordinate. If it does, some
	 * base properties are altered for that instance.
	 * @param isMamillaPoint true if this instance represents the presentation state mamilla
	 * 		      point, false otherwise
	 */
	public void setMamillaPoint(boolean isMamillaPoint) {
		// Each of the three properties follows the flag, so clearing it restores all of them.
		this.isMamillaPoint = isMamillaPoint;
		setNonPersistent(isMamillaPoint);
		setRemoveable(!isMamillaPoint);
		setCanDisplayRelative(!isMamillaPoint);
	}
	
	
	/**
	 * @return true if this is the mamilla point, false otherwise
	 */
	public boolean isMamillaPoint() {
		return isMamillaPoint;
	}
	

	@Override
	public boolean hasXMLAnnotationUnitInformation() {
		return true;
	}//hasXMLAnnotationUnitInformation
	
	
	@Override
	public boolean hasXMLAnnotationFilledInformation() {
		return false;
	}//hasXMLAnnotationFilledInformation
	

	/**
	 * Returns the live Point; changes made by the caller move the drawn point until it is next
	 * recomputed.
	 */
	Point getPoint() {
		return point;
	}//getPoint
	
}//class PointGraphicObject
