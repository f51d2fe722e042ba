/*
 * A measurement overlay made of two lines, a pivot point, four handle lines, an arc line, two arc
 * handle lines and five distance labels, all placed relative to the first line. The inherited
 * points array holds both lines, and draw copies it into the per-line arrays. While the shape is
 * not completed, or while the second line has zero length, the second line is mirrored
 * perpendicular to the first. After that, layoutHandles places the other parts once and each draw
 * refreshes the labels. hitTest sets hit flags that drag and move read, so it must run first;
 * getState and restoreState exchange 38 doubles.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Composite measurement shape: two lines, a pivot point, four handles, an arc and two arc handles,
 * each with distance labels. points holds the two lines, first then second.
 */
public class ShapeGraphic extends GraphicObject2
{	   
    /**
     * Bundle consulted in updateMeasurements for the word inserted into a label when the two
     * computed distances differ.
     */
    private ResourceInterface resources = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

	
	/**
	 * Code that getHandleAt returns for the pivot point and that dragHandle checks before any
	 * range test. It lies above the 0-35 range used by the other parts.
	 */
	private static final int POINT_HIT_CODE = 100;
	/**
	 * Floor for the arc length in dragHandle codes 8-11, compared against getLength, which
	 * measures in coordinates scaled by the viewport zoom. For example, an arc dragged to 95 gets
	 * a wanted length of 100.
	 */
	public static final double MIN_SHAFT_LENGTH = 100.0;
	public static final double MIN_HANDLE_LENGTH = 75.0;
	/**
	 * Shortest length a handle or arc handle may be dragged to in dragHandle. A drag that ends
	 * shorter restores the coordinates held before that drag. Uses the same units as getLength.
	 */
	public static final double MIN_LABEL_LENGTH = 75.0;

	private PolylineAnnotation firstLine = null;
	private PolylineAnnotation secondLine = null;
	private PointAnnotation pivotPoint = null;
	private TextAnnotation pivotLabel = null;
	/**
	 * Four handle lines. As laid out by layoutHandles, 0 and 1 sit on one side of the first line
	 * at its start and end, and 2 and 3 sit on the other side.
	 */
	private PolylineAnnotation handles[] = null;
	/**
	 * Labels for the gap between handles 0 and 2 and the gap between handles 1 and 3. The arc
	 * labels show each arc handle's distance from the second line.
	 */
	private TextAnnotation[] handleLabels = null;
	private PolylineAnnotation arc = null;
	private PolylineAnnotation arcHandles[] = null;
	private TextAnnotation[] arcLabels = null;

	/**
	 * Coordinate arrays (x1, y1, x2, y2) handed to the two lines with setPoints. draw and
	 * restoreState fill them from points, and the drag code copies them back into points, which
	 * keeps the two in step.
	 */
	private double[] firstLineCoords;
	private double[] secondLineCoords;

	/**
	 * Screen-space bounding box of the whole shape, rebuilt by draw only when handles are visible
	 * and the shape is unmodified.
	 */
	private int minX;
	private int minY;
	private int maxX;
	private int maxY;

	/**
	 * Set by every hitTest and read by drag and move. They keep their values until the next
	 * hitTest, so a drag acts on whatever the last hit test found.
	 */
	private boolean firstLineHit = false;
	private boolean secondLineHit = false;
	private boolean pivotHit = false;
	private boolean handleHits[];
	private boolean arcHit = false;
	private boolean arcHandleHits[];

	/**
	 * Viewport captured by draw. Every geometry helper scales by its zoom, so those helpers rely
	 * on draw having run at least once; before that this field is null.
	 */
	private PixelDataState displayTransform;
	/**
	 * 38-value buffer filled by getState. After restoreState it is the caller's own array.
	 */
	private double[] stateArray;
	
	/**
	 * Builds every part with zero-filled coordinate arrays, so the arc starts with both ends
	 * equal. That zero-length arc is what later makes updateMeasurements run layoutHandles.
	 */
	public ShapeGraphic() 
	{
		setLabel("CHIROPRACTOR");
		selectable = false;
		movable = false;
        enabled = true;

		firstLineCoords = new double[4];
		secondLineCoords = new double[4];
		handleHits = new boolean[4];
		arcHandleHits = new boolean[2];

		firstLine = new PolylineAnnotation();
		firstLine.setSelected(false);
		firstLine.setDisplayable(true);
		firstLine.setPoints(firstLineCoords);
		secondLine = new PolylineAnnotation();
		secondLine.setSelected(false);
		secondLine.setDisplayable(true);
		secondLine.setPoints(secondLineCoords);
		pivotPoint = new PointAnnotation();
		pivotPoint.setDisplayable(true);
		pivotPoint.setPoints(new double[2]);
		pivotLabel = createLabel();

		handles = new PolylineAnnotation[4];
		for (int i = 0; i < 4; i++)
		{
			handles[i] = new PolylineAnnotation();
			handles[i].setSelected(false);
			handles[i].setDisplayable(true);
			handles[i].setPoints(new double[4]);
			handleHits[i] = false;
		}
		// Together with pivotLabel these make five labels, which getHandles returns in a fixed
		// order.
		handleLabels = new TextAnnotation[2];
		arcLabels = new TextAnnotation[2];
		for (int i = 0; i < 2; i++)
		{
			handleLabels[i] = createLabel();
			arcLabels[i] = createLabel();
		}

		arc = new PolylineAnnotation();
		arc.setSelected(false);
		arc.setDisplayable(true);
		arc.setPoints(new double[4]);
		arcHandles = new PolylineAnnotation[2];
		for (int i = 0; i < 2; i++)
		{
			arcHandles[i] = new PolylineAnnotation();
			arcHandles[i].setSelected(false);
			arcHandles[i].setDisplayable(true);
			arcHandles[i].setPoints(new double[4]);
			arcHandleHits[i] = false;
		}
	}


	/**
	 * Makes a left-aligned image-space label without a leader. Its placeholder text stays until
	 * updateMeasurements runs with a zoomed viewport.
	 */
	private TextAnnotation createLabel()
	{
		TextAnnotation lab = new TextAnnotation();
		lab.setLeaderVisible(false);
		lab.setImageSpace(true);
		lab.setAlignment("LEFT");
		lab.setText("0 mm");
		return lab;
	}


	/**
	 * Replaces each geometric part with a clone and hands it a new copy of its coordinate array,
	 * so edits made after reset work on new arrays. firstLineCoords and secondLineCoords are
	 * cloned and re-attached, so they remain the arrays that draw writes into. Labels are only
	 * cloned; updateMeasurements sets their text and position again.
	 */
	@Override
	public void reset()
	{
		super.reset();
		firstLine = (PolylineAnnotation) firstLine.clone();
		firstLineCoords = firstLineCoords.clone();
		firstLine.setPoints(firstLineCoords);
		secondLine = (PolylineAnnotation) secondLine.clone();
		secondLineCoords = secondLineCoords.clone();
		secondLine.setPoints(secondLineCoords);
		pivotPoint = (PointAnnotation) pivotPoint.clone();
		pivotPoint.setPoints(pivotPoint.getPoints().clone());
		PolylineAnnotation[] temp = new PolylineAnnotation[4];
		for (int i = 0; i < 4; i++)
		{
			temp[i] = (PolylineAnnotation) handles[i].clone();
			temp[i].setPoints(handles[i].getPoints().clone());
			handles[i] = temp[i];
		}
		arc = (PolylineAnnotation) arc.clone();
		arc.setPoints(arc.getPoints().clone());
		PolylineAnnotation[] temp2 = new PolylineAnnotation[2];
		for (int i = 0; i < 2; i++)
		{
			temp2[i] = (PolylineAnnotation) arcHandles[i].clone();
			temp2[i].setPoints(arcHandles[i].getPoints().clone());
			arcHandles[i] = temp2[i];
		}
		pivotLabel = (TextAnnotation) pivotLabel.clone();
		TextAnnotation[] temp3 = new TextAnnotation[2];
		TextAnnotation[] temp4 = new TextAnnotation[2];
		for (int i = 0; i < 2; i++)
		{
			temp3[i] = (TextAnnotation) handleLabels[i].clone();
			temp4[i] = (TextAnnotation) arcLabels[i].clone();
		}
		handleLabels = temp3;
		arcLabels = temp4;
	}
			

	@Override
	public void draw(Graphics g, Dimension containerSize, Point2D.Double zoomFactor, Point2D.Double dpOffset, VisibleImageState oada, boolean isSelected) 
	{
		// Series image, used only to decide whether the first handle label shows its icon.
		DicomImage dicomImage = oada.getModel().getSeries();
		// Nothing is drawn until both lines have their eight points.
		if (points.length != 8)
		{
			return;
		}
		// Stored for the helpers called below and for later drag and dragHandle calls.
		displayTransform = oada.getViewport();
		// Splits points into the two line arrays: values 0-3 go to the first line, 4-7 to the
		// second.
		for (int i = 0; i < 4; i++)
		{
			firstLineCoords[i] = points[i];
			secondLineCoords[i] = points[i + 4];
		}
		
        // flag the first handle label for frame calibration or uncorrected imager pixel spacing
        if (dicomImage != null && dicomImage.getDicomObject() != null)
        {
            boolean frameLevelCalibration = false;
            // Frame-level calibration counts only for multi-frame series.
            if (dicomImage.multiFrame)
            {
                frameLevelCalibration = dicomImage.isCalibrated();
            }
            boolean imagerPixelSpacingUsedWithoutMagnificationFactor = dicomImage.getDicomObject().getImageModule().isImagerPixelSpacingUsedWithoutMagnificationFactor();
    	    // This method only switches the icon on, never off, and only while the graphic is
    	    // enabled.
    	    if (enabled && (frameLevelCalibration || imagerPixelSpacingUsedWithoutMagnificationFactor))
            {
    	        handleLabels[0].setIconVisible(true);
            }
        }

        storeState(containerSize, zoomFactor, dpOffset, displayTransform);

		if (handlesVisible && !isModified())
		{
			// Sentinels far outside any screen position, so the first endpoint replaces them.
			minX = 100000;
			minY = 100000;
			maxX = -100000;
			maxY = -100000;
			Color oldColor = g.getColor();
			g.setColor(Color.white);
			// Visits the four endpoints (i = 0, 2, 4, 6). Each is mapped through the viewport into
			// image space, then through the layout to screen pixels.
			for (int i = 0; i < 8; i += 2)
			{
				double dcsX = points[i];
				double dcsY = points[i + 1];
				Point2D.Double pt = displayTransform.screenToImage(dcsX, dcsY);
				Point2D.Double wnd = oada.getLayout().imageToScreen(displayTransform, pt);
				int k = (int) wnd.x;
				int j = (int) wnd.y;
				// Squares mark both ends of the first line and the start of the second. The second
				// line's end (i = 6) only widens the box, and getHandleAt offers no code for it.
				if (i < 6)
				{
	            	// Fills a 5-pixel square: a point at x = 40 covers pixels 37 to 41.
	            	g.fillRect(k - 3, j - 3, 5, 5);
				}
				if (k < minX)
				{
					minX = k;
				}
				if (j < minY)
				{
					minY = j;
				}
				if (k > maxX)
				{
					maxX = k;
				}
				if (j > maxY)
				{
					maxY = j;
				}
			}
			// Widens the box with the screen coordinates the handle parts already hold. A part
			// whose getXs is null is skipped.
			for (int J = 0; J < 4; J++)
			{
				int[] xPts = handles[J].getXs();
				int[] yPts = handles[J].getYs();
				if (xPts != null)
				{
					for (int i = 0; i < xPts.length; i++)
					{
						if (xPts[i] < minX)
						{
							minX = xPts[i];
						}
						if (yPts[i] < minY)
						{
							minY = yPts[i];
						}
						if (xPts[i] > maxX)
						{
							maxX = xPts[i];
						}
						if (yPts[i] > maxY)
						{
							maxY = yPts[i];
						}
					}
				}
			}
			int[] xPts = arc.getXs();
			int[] yPts = arc.getYs();
			if (xPts != null)
			{
				for (int i = 0; i < xPts.length; i++)
				{
					if (xPts[i] < minX)
					{
						minX = xPts[i];
					}
					if (yPts[i] < minY)
					{
						minY = yPts[i];
					}
					if (xPts[i] > maxX)
					{
						maxX = xPts[i];
					}
					if (yPts[i] > maxY)
					{
						maxY = yPts[i];
					}
				}
			}
			for (int J = 0; J < 2; J++)
			{
				xPts = arcHandles[J].getXs();
				yPts = arcHandles[J].getYs();
				if (xPts != null)
				{
					for (int i = 0; i < xPts.length; i++)
					{
						if (xPts[i] < minX)
						{
							minX = xPts[i];
						}
						if (yPts[i] < minY)
						{
							minY = yPts[i];
						}
						if (xPts[i] > maxX)
						{
							maxX = xPts[i];
						}
						if (yPts[i] > maxY)
						{
							maxY = yPts[i];
						}
					}
				}
			}
			// The box gets a one-pixel margin: minX 10 and maxX 50 draw from 9 with a width of 42.
			int maxWidth = maxX - minX;
			int maxLength = maxY - minY;
			g.setColor(Color.gray);
			g.drawRect(minX - 1, minY - 1, maxWidth + 2, maxLength + 2);
			g.setColor(oldColor);
		}

		firstLine.setPoints(firstLineCoords);
		secondLine.setPoints(secondLineCoords);
		// Measurements and dependent parts appear only once the shape is completed and the second
		// line has length. A second line whose two ends coincide counts as still being placed.
		boolean movingSecondLine = completed;
		if (points[4] == points[6] && points[5] == points[7])
		{
			movingSecondLine = false;
		}
		// antiZoom is the layout zoom. It turns the labels' pixel offsets into coordinate offsets.
		updateMeasurements(movingSecondLine, oada.getLayout().getZoom(), oada);
		firstLine.draw(g, containerSize, zoomFactor, dpOffset, oada, isSelected);
		secondLine.draw(g, containerSize, zoomFactor, dpOffset, oada, isSelected);
		// While the second line is still being placed, only the two lines are drawn.
		if (movingSecondLine)
		{
			pivotPoint.setSelected(handlesVisible);
			pivotPoint.draw(g, containerSize, zoomFactor, dpOffset, oada, isSelected);
			pivotLabel.draw(g, containerSize, zoomFactor, dpOffset, oada, isSelected);
			for (int i = 0; i < 4; i++)
			{
				handles[i].draw(g, containerSize, zoomFactor, dpOffset, oada, isSelected);
			}
			arc.draw(g, containerSize, zoomFactor, dpOffset, oada, isSelected);
			for (int i = 0; i < 2; i++)
			{
				arcHandles[i].draw(g, containerSize, zoomFactor, dpOffset, oada, isSelected);
			}
			for (int i = 0; i < 2; i++)
			{
				handleLabels[i].draw(g, containerSize, zoomFactor, dpOffset, oada, isSelected);
				arcLabels[i].draw(g, containerSize, zoomFactor, dpOffset, oada, isSelected);
			}
		}

		// Markers are drawn after the parts, so they sit on top.
		if (handlesVisible && !isModified())
		{
			firstLine.drawHandles(g);
			// Only the second line's start gets a marker, matching the single second-line code (4)
			// in getHandleAt.
			drawPoints(g, new int[] { secondLine.getXs()[0] }, new int[] { secondLine.getYs()[0] });
			for (int i = 0; i < 4; i++)
			{
				// Handles 0 and 2 show their end (index 1), and handles 1 and 3 show their start.
				// With layoutHandles' placement, these are the ends away from the perpendiculars
				// through the first line's endpoints.
				boolean reverse = (i == 0 || i == 2);
				drawPoints(g, new int[] { handles[i].getXs()[reverse ? 1 : 0] }, new int[] { handles[i].getYs()[reverse ? 1 : 0] });
			}
			arc.drawHandles(g);
			for (int i = 0; i < 2; i++)
			{
				arcHandles[i].drawHandles(g);
			}
		}		
	}
	

	/**
	 * While placing, it only enforces the perpendicular second line. Afterwards it lays out the
	 * dependents if the arc has zero length, then writes five labels. Each label is the distance
	 * from a point to its foot on a line, in the viewport's scale and, where the modality allows,
	 * also in the model's pixel-data scale.
	 */
	private synchronized void updateMeasurements(boolean movingSecondLine, double antiZoom, VisibleImageState oada)
	{
		if (!movingSecondLine)
		{
			adjustSecondLine();
			return;
		}

		// An arc whose two ends coincide, as the constructor leaves it, triggers layoutHandles.
		// Once laid out the arc has length and layout is skipped.
		if (arc.getPoints()[0] == arc.getPoints()[2] && 
			arc.getPoints()[1] == arc.getPoints()[3])
		{
			layoutHandles();
		}

		// Without zoom in the viewport, no distances are computed and the labels keep their last
		// text.
		if (!displayTransform.hasZoom())
		{
			return;
		}
		
		// One decimal with at least one integer digit: 12.345 gives "12.3" and 0.42 gives "0.4".
		DecimalFormat format = new DecimalFormat("###0.0");
		format.setMinimumIntegerDigits(1);

		// xpd/ypd from the viewport give distance, and xpp/ypp from the model's pixel-data state
		// give iPPDistance. When they differ, the label shows iPPDistance first, then distance in
		// parentheses after a localized word. For example, delta (10, 0) with xpp 0.25 and xpd 0.2
		// gives "2.5 mm" and, on the next line, "(word: 2.0 mm)".
		PixelDataState ppImageInfo = oada.getModel().getPixelDataState();
		double xpp = ppImageInfo.getZoomX();
		double ypp = ppImageInfo.getZoomY();
		double xpd = displayTransform.getZoomX();
		double ypd = displayTransform.getZoomY();
		
		// Pivot label: the distance from the pivot point to its foot on the second line.
		Point2D.Double ppPt = new Point2D.Double(pivotPoint.getPoints()[0], pivotPoint.getPoints()[1]);
		Point2D.Double dpPt = projectPoint(ppPt, secondLine, true);
		double deltaX = ppPt.x - dpPt.x;
		double deltaY = ppPt.y - dpPt.y;
		double scaledX = deltaX * xpd;
		double scaledY = deltaY * ypd;
		double distance = Math.sqrt(scaledX * scaledX + scaledY * scaledY);
		
		scaledX = deltaX * xpp;
		scaledY = deltaY * ypp;
		double iPPDistance = Math.sqrt(scaledX * scaledX + scaledY * scaledY);
		// Without modality support both values are equal, so the label holds a single value.
		if (! supportsModality(oada))
		{
			iPPDistance = distance;
		}
		String dim1 = "";
		if (iPPDistance != distance)
		{
			dim1 += format.format(iPPDistance) + " mm";
			dim1 += "\n(" + resources.getResourceString("dicomcorrected") + ": ";
		}
		dim1 += format.format(distance) + " mm";
		if (iPPDistance != distance)
		{
			dim1 += ")";
		}
		
		// Handle label 0: the distance from handle 0's start to its foot on the line through
		// handle 2, which is the gap across the first line at its start.
		dpPt = computeAnchorPoint(handles[0], handles[2], true, true);
		ppPt = new Point2D.Double(handles[0].getPoints()[0], handles[0].getPoints()[1]);
		deltaX = ppPt.x - dpPt.x;
		deltaY = ppPt.y - dpPt.y;
		scaledX = deltaX * xpd;
		scaledY = deltaY * ypd;
		distance = Math.sqrt(scaledX * scaledX + scaledY * scaledY);
		
		scaledX = deltaX * xpp;
		scaledY = deltaY * ypp;
		iPPDistance = Math.sqrt(scaledX * scaledX + scaledY * scaledY);
		if (! supportsModality(oada))
		{
			iPPDistance = distance;
		}
		String dim2 = "";
		if (iPPDistance != distance)
		{
			dim2 += format.format(iPPDistance) + " mm";
			dim2 += "\n(" + resources.getResourceString("dicomcorrected") + ": ";
		}
		dim2 += format.format(distance) + " mm";
		if (iPPDistance != distance)
		{
			dim2 += ")";
		}
		
		// Handle label 1: the same gap, between handles 1 and 3 at the first line's end.
		dpPt = computeAnchorPoint(handles[1], handles[3], true, true);
		ppPt = new Point2D.Double(handles[1].getPoints()[0], handles[1].getPoints()[1]);
		deltaX = ppPt.x - dpPt.x;
		deltaY = ppPt.y - dpPt.y;
		scaledX = deltaX * xpd;
		scaledY = deltaY * ypd;
		distance = Math.sqrt(scaledX * scaledX + scaledY * scaledY);
		
		scaledX = deltaX * xpp;
		scaledY = deltaY * ypp;
		iPPDistance = Math.sqrt(scaledX * scaledX + scaledY * scaledY);
		if (! supportsModality(oada))
		{
			iPPDistance = distance;
		}
		String dim3 = "";
		if (iPPDistance != distance)
		{
			dim3 += format.format(iPPDistance) + " mm";
			dim3 += "\n(" + resources.getResourceString("dicomcorrected") + ": ";
		}
		dim3 += format.format(distance) + " mm";
		if (iPPDistance != distance)
		{
			dim3 += ")";
		}
		
		// Arc labels: the distance from each arc handle's start to its foot on the second line.
		dpPt = computeAnchorPoint(arcHandles[0], secondLine, true, true);
		ppPt = new Point2D.Double(arcHandles[0].getPoints()[0], arcHandles[0].getPoints()[1]);
		deltaX = ppPt.x - dpPt.x;
		deltaY = ppPt.y - dpPt.y;
		scaledX = deltaX * xpd;
		scaledY = deltaY * ypd;
		distance = Math.sqrt(scaledX * scaledX + scaledY * scaledY);
		
		scaledX = deltaX * xpp;
		scaledY = deltaY * ypp;
		iPPDistance = Math.sqrt(scaledX * scaledX + scaledY * scaledY);
		if (! supportsModality(oada))
		{
			iPPDistance = distance;
		}
		String dim4 = "";
		if (iPPDistance != distance)
		{
			dim4 += format.format(iPPDistance) + " mm";
			dim4 += "\n(" + resources.getResourceString("dicomcorrected") + ": ";
		}
		dim4 += format.format(distance) + " mm";
		if (iPPDistance != distance)
		{
			dim4 += ")";
		}
		
		dpPt = computeAnchorPoint(arcHandles[1], secondLine, true, true);
		ppPt = new Point2D.Double(arcHandles[1].getPoints()[0], arcHandles[1].getPoints()[1]);
		deltaX = ppPt.x - dpPt.x;
		deltaY = ppPt.y - dpPt.y;
		scaledX = deltaX * xpd;
		scaledY = deltaY * ypd;
		distance = Math.sqrt(scaledX * scaledX + scaledY * scaledY);
		
		scaledX = deltaX * xpp;
		scaledY = deltaY * ypp;
		iPPDistance = Math.sqrt(scaledX * scaledX + scaledY * scaledY);
		if (! supportsModality(oada))
		{
			iPPDistance = distance;
		}
		String dim5 = "";
		if (iPPDistance != distance)
		{
			dim5 += format.format(iPPDistance) + " mm";
			dim5 += "\n(" + resources.getResourceString("dicomcorrected") + ": ";
		}
		dim5 += format.format(distance) + " mm";
		if (iPPDistance != distance)
		{
			dim5 += ")";
		}
		
		// Offsets are fixed pixel amounts divided by the zoom. At zoom 2 the pivot label sits 5
		// units along x and -2 along y from the pivot. The other labels sit by the ends of handles
		// 2 and 3 and of the arc handles, not by the points they measure.
		positionText(pivotLabel, pivotPoint.getPoints()[0] + 10.0 / antiZoom, 
								 pivotPoint.getPoints()[1] - 4.0 / antiZoom, 
								 dim1);
		positionText(handleLabels[0], handles[2].getPoints()[2] + 6.0 / antiZoom, 
									  handles[2].getPoints()[3] - 4.0 / antiZoom, 
									  dim2);
		positionText(handleLabels[1], handles[3].getPoints()[2] + 6.0 / antiZoom, 
								      handles[3].getPoints()[3] - 4.0 / antiZoom, 
								 	  dim3);
		positionText(arcLabels[0], arcHandles[0].getPoints()[2] + 6.0 / antiZoom, 
								 	  arcHandles[0].getPoints()[3] - 4.0 / antiZoom, 
								      dim4);
		positionText(arcLabels[1], arcHandles[1].getPoints()[2] + 6.0 / antiZoom, 
								 	  arcHandles[1].getPoints()[3] - 4.0 / antiZoom, 
								      dim5);
	}

	
	/**
	 * Direction of the first line from start to end, with each axis scaled by the viewport zoom so
	 * it matches the scaled space the projection helpers use.
	 */
	private double getFirstLineAngle()
	{
		double x2 = firstLine.getPoints()[0] * displayTransform.getZoomX();
		double y2 = firstLine.getPoints()[1] * displayTransform.getZoomY();
		double x1 = firstLine.getPoints()[2] * displayTransform.getZoomX();
		double y1 = firstLine.getPoints()[3] * displayTransform.getZoomY();
		return polarAngle(x1 - x2, y1 - y2);
	}


	/**
	 * Same as getFirstLineAngle, but for the arc, from its start to its end.
	 */
	private double getArcAngle()
	{
		double x2 = arc.getPoints()[0] * displayTransform.getZoomX();
		double y2 = arc.getPoints()[1] * displayTransform.getZoomY();
		double x1 = arc.getPoints()[2] * displayTransform.getZoomX();
		double y1 = arc.getPoints()[3] * displayTransform.getZoomY();
		return polarAngle(x1 - x2, y1 - y2);
	}

		
	/**
	 * Foot of point on line. withDCSSpace true reads the line's current coordinates; false reads
	 * its savedPoints, which the drag code uses as the position before the current gesture.
	 */
	private Point2D.Double projectPoint(Point2D.Double point, PolylineAnnotation line, boolean withDCSSpace)
	{
	    double x1 = withDCSSpace ? line.getPoints()[0] : line.savedPoints[0];
	    double y1 = withDCSSpace ? line.getPoints()[1] : line.savedPoints[1];
	    double x2 = withDCSSpace ? line.getPoints()[2] : line.savedPoints[2];
	    double y2 = withDCSSpace ? line.getPoints()[3] : line.savedPoints[3];
		return rotatePoint(point.x, point.y, x1, y1, x2, y2);
	}
	
	
	// projects one end of pointLine onto line
	private Point2D.Double computeAnchorPoint(PolylineAnnotation pointLine, PolylineAnnotation line, boolean firstEnd, boolean withDCSSpace)
	{
	    // withDCSSpace picks current or saved coordinates for both lines alike. firstEnd picks
	    // values 0-1 or 2-3 of pointLine.
	    double x1 = withDCSSpace ? line.getPoints()[0] : line.savedPoints[0];
        double y1 = withDCSSpace ? line.getPoints()[1] : line.savedPoints[1];
        double x2 = withDCSSpace ? line.getPoints()[2] : line.savedPoints[2];
        double y2 = withDCSSpace ? line.getPoints()[3] : line.savedPoints[3];
        int offset = firstEnd ? 0 : 2;
        double x = withDCSSpace ? pointLine.getPoints()[offset + 0] : pointLine.savedPoints[offset + 0];
        double y = withDCSSpace ? pointLine.getPoints()[offset + 1] : pointLine.savedPoints[offset + 1];
		return rotatePoint(x, y, x1, y1, x2, y2);
	}
	
	
	/**
	 * Scales the line and point by the viewport zoom, takes GeometryUtils.projectOntoLine in that
	 * space, then divides back. With zoom (0.5, 0.25), the point (8, 8) is projected as (4, 2),
	 * and the result's x is doubled and y quadrupled.
	 */
	private Point2D.Double rotatePoint(double px, double py, double x1, double y1, double x2, double y2)
	{
        double xScale = displayTransform.getZoomX();
        double yScale = displayTransform.getZoomY();
        x1 *= xScale;
        y1 *= yScale;
        x2 *= xScale;
        y2 *= yScale;
        px *= xScale;
        py *= yScale;
        double[] result = GeometryUtils.projectOntoLine(x1, y1, x2, y2, px, py);
        double outputX = result[0] / xScale;
        double outputY = result[1] / yScale;
		return new Point2D.Double(outputX, outputY);
	}
	
	
	/**
	 * Length in zoom-scaled units: (0, 0)-(30, 40) is 50 at zoom 1 and 25 at zoom 0.5 on both
	 * axes. The MIN_ limits are compared against this value.
	 */
	private double getLength(PolylineAnnotation line, boolean withDCSSpace)
	{
        double x1 = withDCSSpace ? line.getPoints()[0] : line.savedPoints[0];
        double y1 = withDCSSpace ? line.getPoints()[1] : line.savedPoints[1];
        double x2 = withDCSSpace ? line.getPoints()[2] : line.savedPoints[2];
        double y2 = withDCSSpace ? line.getPoints()[3] : line.savedPoints[3];
	    x1 *= displayTransform.getZoomX();
		y1 *= displayTransform.getZoomY();
		x2 *= displayTransform.getZoomX();
		y2 *= displayTransform.getZoomY();
		double deltaX = x2 - x1;
		double deltaY = y2 - y1;
		return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
	}


	/**
	 * Foot of the second line's start on the first line, from current or saved coordinates.
	 */
	private Point2D.Double getMidPoint(boolean withDCSSpace)
	{
		return computeAnchorPoint(secondLine, firstLine, true, withDCSSpace);
	}
	

	/**
	 * Mirrors the second line's start across its foot on the first line, so the second line is
	 * perpendicular to the first and halved by it. For example, a horizontal first line at y=5 and
	 * a start at (10,0) give a foot at (10,5) and an end at (10,10). The end is copied into
	 * points so the saved state matches. Returns the foot.
	 */
	private Point2D.Double adjustSecondLine()
	{
		Point2D.Double midPoint = getMidPoint(true);
		double deltaX = midPoint.x - secondLine.getPoints()[0];
		double deltaY = midPoint.y - secondLine.getPoints()[1];
		deltaX *= 2.0;
		deltaY *= 2.0;
		secondLine.getPoints()[2] = secondLine.getPoints()[0] + deltaX;
		secondLine.getPoints()[3] = secondLine.getPoints()[1] + deltaY;
		// Also written into points, because every draw refills secondLineCoords from points and
		// would otherwise bring back the old end.
		points[6] = secondLine.getPoints()[2];
		points[7] = secondLine.getPoints()[3];
		return midPoint;
	}
	

	private void layoutHandles()
	{
		// Orders the first line left to right. points is then refreshed from the per-line
		// arrays.
		if (firstLine.getPoints()[0] > firstLine.getPoints()[2])
		{
			double a = firstLine.getPoints()[2];
			firstLine.getPoints()[2] = firstLine.getPoints()[0];
			firstLine.getPoints()[0] = a;
			double b = firstLine.getPoints()[3];
			firstLine.getPoints()[3] = firstLine.getPoints()[1];
			firstLine.getPoints()[1] = b;
			for (int i = 0; i < 4; i++)
			{
				points[i] = firstLineCoords[i];
				points[i + 4] = secondLineCoords[i];
			}
		}
		// These scaled copies feed only the lengths and angle below. The new positions are built
		// on the unscaled coordinates.
		double fx1 = firstLine.getPoints()[0] * displayTransform.getZoomX();
		double fy1 = firstLine.getPoints()[1] * displayTransform.getZoomY();
		double fx2 = firstLine.getPoints()[2] * displayTransform.getZoomX();
		double fy2 = firstLine.getPoints()[3] * displayTransform.getZoomY();
		double sx1 = secondLine.getPoints()[0] * displayTransform.getZoomX();
		double sy1 = secondLine.getPoints()[1] * displayTransform.getZoomY();
		double sx2 = secondLine.getPoints()[2] * displayTransform.getZoomX();
		double sy2 = secondLine.getPoints()[3] * displayTransform.getZoomY();
		double deltaX = fx2 - fx1;
		double deltaY = fy2 - fy1;
		double firstLineLength = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		deltaX = sx2 - sx1;
		deltaY = sy2 - sy1;
		double secondLineLength = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		double firstLineAngle = polarAngle(fx2 - fx1, fy2 - fy1);
		// Direction of the second line: a quarter turn from the first line's.
		double secondLineAngle = firstLineAngle - (Math.PI / 2.0);
		Point2D.Double midPoint = getMidPoint(true);
		
		pivotPoint.getPoints()[0] = midPoint.x + 0.2 * secondLineLength * Math.cos(firstLineAngle - (1.25 * Math.PI));
		pivotPoint.getPoints()[1] = midPoint.y + 0.2 * secondLineLength * Math.sin(firstLineAngle - (1.25 * Math.PI));

		double x = firstLine.getPoints()[0] + 0.7 * secondLineLength * Math.cos(secondLineAngle);
		double y = firstLine.getPoints()[1] + 0.7 * secondLineLength * Math.sin(secondLineAngle);
		handles[0].getPoints()[0] = x;
		handles[0].getPoints()[1] = y;
		handles[0].getPoints()[2] = x + 0.25 * firstLineLength * Math.cos(firstLineAngle);
		handles[0].getPoints()[3] = y + 0.25 * firstLineLength * Math.sin(firstLineAngle);

		x = firstLine.getPoints()[2] + 0.7 * secondLineLength * Math.cos(secondLineAngle);
		y = firstLine.getPoints()[3] + 0.7 * secondLineLength * Math.sin(secondLineAngle);
		// Handle 1 mirrors handle 0. It ends at the offset point and starts a quarter of the first
		// line's length back toward the first line's start.
		handles[1].getPoints()[0] = x + 0.25 * firstLineLength * Math.cos(firstLineAngle - Math.PI);
		handles[1].getPoints()[1] = y + 0.25 * firstLineLength * Math.sin(firstLineAngle - Math.PI);
		handles[1].getPoints()[2] = x;
		handles[1].getPoints()[3] = y;

		x = firstLine.getPoints()[0] + (secondLineLength / 2.0) * Math.cos(secondLineAngle - Math.PI);
		y = firstLine.getPoints()[1] + (secondLineLength / 2.0) * Math.sin(secondLineAngle - Math.PI);
		handles[2].getPoints()[0] = x;
		handles[2].getPoints()[1] = y;
		handles[2].getPoints()[2] = x + 0.25 * firstLineLength * Math.cos(firstLineAngle);
		handles[2].getPoints()[3] = y + 0.25 * firstLineLength * Math.sin(firstLineAngle);

		x = firstLine.getPoints()[2] + (secondLineLength / 2.0) * Math.cos(secondLineAngle - Math.PI);
		y = firstLine.getPoints()[3] + (secondLineLength / 2.0) * Math.sin(secondLineAngle - Math.PI);
		handles[3].getPoints()[0] = x + 0.25 * firstLineLength * Math.cos(firstLineAngle - Math.PI);
		handles[3].getPoints()[1] = y + 0.25 * firstLineLength * Math.sin(firstLineAngle - Math.PI);
		handles[3].getPoints()[2] = x;
		handles[3].getPoints()[3] = y;

		// The arc runs parallel to the first line, centred on the second line's axis.
		double mx = midPoint.x + 0.6 * secondLineLength * Math.cos(secondLineAngle);
		double my = midPoint.y + 0.6 * secondLineLength * Math.sin(secondLineAngle);
		arc.getPoints()[0] = mx + 0.4 * firstLineLength * Math.cos(firstLineAngle - Math.PI);
		arc.getPoints()[1] = my + 0.4 * firstLineLength * Math.sin(firstLineAngle - Math.PI);
		arc.getPoints()[2] = mx + 0.4 * firstLineLength * Math.cos(firstLineAngle);
		arc.getPoints()[3] = my + 0.4 * firstLineLength * Math.sin(firstLineAngle);

		// The arc handle starts straddle the second line's start. Both handles run opposite to
		// secondLineAngle.
		double ax = secondLine.getPoints()[0] + 0.25 * firstLineLength * Math.cos(firstLineAngle - Math.PI);
		double ay = secondLine.getPoints()[1] + 0.25 * firstLineLength * Math.sin(firstLineAngle - Math.PI);
		arcHandles[0].getPoints()[0] = ax;
		arcHandles[0].getPoints()[1] = ay;
		arcHandles[0].getPoints()[2] = ax + 0.25 * secondLineLength * Math.cos(secondLineAngle - Math.PI);
		arcHandles[0].getPoints()[3] = ay + 0.25 * secondLineLength * Math.sin(secondLineAngle - Math.PI);

		ax = secondLine.getPoints()[0] + 0.25 * firstLineLength * Math.cos(firstLineAngle);
		ay = secondLine.getPoints()[1] + 0.25 * firstLineLength * Math.sin(firstLineAngle);
		arcHandles[1].getPoints()[0] = ax;
		arcHandles[1].getPoints()[1] = ay;
		arcHandles[1].getPoints()[2] = ax + 0.25 * secondLineLength * Math.cos(secondLineAngle - Math.PI);
		arcHandles[1].getPoints()[3] = ay + 0.25 * secondLineLength * Math.sin(secondLineAngle - Math.PI);
	
		// resetImageSize also refreshes stateArray through getState.
		resetImageSize();
	}
	
	@Override
	public void setSelected(boolean b) 
	{
		super.setSelected(b);
	}
	

	/**
	 * Resets the geometric parts but not the labels. It then calls getState only to refresh
	 * stateArray.
	 */
	@Override
	public void resetImageSize() 
	{
		super.resetImageSize();
		firstLine.resetImageSize();
		secondLine.resetImageSize();
		pivotPoint.resetImageSize();
		for (int i = 0; i < 4; i++)
		{
			handles[i].resetImageSize();
		}
		arc.resetImageSize();
		for (int i = 0; i < 2; i++)
		{
			arcHandles[i].resetImageSize();
		}
		getState();
	}
	

	@Override
	public boolean hitTest(double x, double y) 
	{
		// Every part is tested with no early exit, so all flags describe this point. Several may
		// be true at once; drag then picks one by its own priority.
		firstLineHit = firstLine.hitTest(x, y);
		secondLineHit = secondLine.hitTest(x, y);
		pivotHit = pivotPoint.hitTest(x, y);
		for (int i = 0; i < 4; i++)
		{
			handleHits[i] = handles[i].hitTest(x, y);
		}
		arcHit = arc.hitTest(x, y);
		for (int i = 0; i < 2; i++)
		{
			arcHandleHits[i] = arcHandles[i].hitTest(x, y);
		}
        // A hit on any single part counts as a hit on the shape.
        boolean result = (firstLineHit || pivotHit || secondLineHit || arcHit);
		for (int i = 0; i < 4; i++)
		{
			result = result || handleHits[i];
		}
		for (int i = 0; i < 2; i++)
		{
			result = result || arcHandleHits[i];
		}
		return result;
	}
	

	// Handle codes: 0-3 first line, 4 start of second line, 8-11 arc,
	// 12-27 handles (4 per handle), 28-35 arc handles (4 per handle), 100 pivot point
	@Override
	public int getHandleAt(double x, double y)
	{
	    // Parts are checked in this order and the first match wins, so handles win over the arc
	    // even though the arc codes are lower, and the pivot comes last. For example, handle 2
	    // reporting 1 gives 1 + 12 + 8 = 21, and arc handle 1 reporting 0 gives 32.
	    int result = firstLine.hitHandle(x, y);
		if (result != -1)
		{
			return result;
		}
		result = secondLine.hitHandle(x, y);
		// Only the second line's handle 0 counts. Any other result falls through to the later
		// parts.
		if (result == 0)
		{
			return result + 4;
		}
		for (int i = 0; i < 4; i++)
		{
			result = handles[i].hitHandle(x, y);
			// Handles 0 and 2 ignore a result of 0, and handles 1 and 3 ignore a result of 2, so
			// those ends are not offered.
			if (i == 0 || i == 2)
			{
				if (result == 0)
				{
					result = -1;
				}
			}
			if (i == 1 || i == 3)
			{
				if (result == 2)
				{
					result = -1;
				}
			}
			if (result != -1)
			{
				return result + 12 + (i * 4);
			}
		}
		result = arc.hitHandle(x, y);
		if (result != -1)
		{
			return result + 8;
		}
		for (int i = 0; i < 2; i++)
		{
			result = arcHandles[i].hitHandle(x, y);
			if (result != -1)
			{
				return result + 28 + (i * 4);
			}
		}
		result = pivotPoint.hitHandle(x, y);
		if (result != -1)
		{
			return POINT_HIT_CODE;
		}
		return -1;
	}


	/**
	 * The displayTransform parameter hides the field in this method. The arc branch scales with
	 * the parameter, while getLength, getFirstLineAngle and computeAnchorPoint use the viewport
	 * stored by draw. Priority order: handles, arc, arc handles, pivot, then the whole shape.
	 */
	@Override
	public void drag(Point origin, Point dragPoint, DisplayAreaState context, PixelDataState displayTransform) 
	{
		if (handleHits[0] || handleHits[1] || handleHits[2] || handleHits[3])
		{
			// The first flagged handle in index order is the one dragged.
			PolylineAnnotation line = handleHits[0] ? handles[0] : handleHits[1] ? handles[1] : handleHits[2] ? handles[2] : handles[3];
			line.setAnchor(origin.x, origin.y);
			line.drag(origin, dragPoint, context, displayTransform);
			// The handle keeps its length but is laid back parallel to the first line. It is
			// anchored where the first line's start (handles 0 and 2) or end (handles 1 and 3)
			// projects onto the handle's dragged line; handles 0 and 2 extend forward from that
			// anchor, while 1 and 3 end at it.
			double length = getLength(line, true);
			double angle = getFirstLineAngle();
			Point2D.Double point;
			boolean firstEnd = true;
			if (handleHits[0] || handleHits[2])
			{
				point = computeAnchorPoint(firstLine, line, true, true);
			}
			else
			{
				firstEnd = false;
				point = computeAnchorPoint(firstLine, line, false, true);
			}
			line.getPoints()[0] = point.x + (firstEnd ? 0.0 : length * Math.cos(angle - Math.PI));
			line.getPoints()[1] = point.y + (firstEnd ? 0.0 : length * Math.sin(angle - Math.PI));
			line.getPoints()[2] = point.x + (firstEnd ? length * Math.cos(angle) : 0.0);
			line.getPoints()[3] = point.y + (firstEnd ? length * Math.sin(angle) : 0.0);
		}
		else if (arcHit)
		{
			arc.setAnchor(origin.x, origin.y);
			arc.drag(origin, dragPoint, context, displayTransform);
			
			// Projects the second line's start onto the arc in zoom-scaled space, then unscales
			// it. The arc is recentred on that foot and keeps its own length and direction.
			double arcPivotDCS[] = GeometryUtils.projectOntoLine(arc.getPoints()[0] * displayTransform.getZoomX(), arc.getPoints()[1] * displayTransform.getZoomY(), 
									arc.getPoints()[2] * displayTransform.getZoomX(), arc.getPoints()[3] * displayTransform.getZoomY(), 
									secondLine.getPoints()[0] * displayTransform.getZoomX(), secondLine.getPoints()[1] * displayTransform.getZoomY());
			double x = arcPivotDCS[0] / displayTransform.getZoomX();
			double y = arcPivotDCS[1] / displayTransform.getZoomY();
			double arcLength = getLength(arc, true);
			double arcAngle = getArcAngle();
			
			arc.getPoints()[0] = x + 0.5 * arcLength * Math.cos(arcAngle - Math.PI);
			arc.getPoints()[1] = y + 0.5 * arcLength * Math.sin(arcAngle - Math.PI);
			arc.getPoints()[2] = x + 0.5 * arcLength * Math.cos(arcAngle);
			arc.getPoints()[3] = y + 0.5 * arcLength * Math.sin(arcAngle);
		}
		else if (arcHandleHits[0] || arcHandleHits[1])
		{
			// Arc handles move freely here; dragHandle is where their shape is kept.
			PolylineAnnotation line = arcHandleHits[0] ? arcHandles[0] : arcHandles[1];
			line.setAnchor(origin.x, origin.y);
			line.drag(origin, dragPoint, context, displayTransform);
		}
		else if (pivotHit)
		{
			pivotPoint.drag(origin, dragPoint, context, displayTransform);
		}
		else
		{
			// The whole shape moves. Labels are not dragged; updateMeasurements places them again
			// on a later draw. points is then refilled from the line arrays so the next draw does
			// not restore the old position.
			firstLine.drag(origin, dragPoint, context, displayTransform);
			secondLine.drag(origin, dragPoint, context, displayTransform);
			for (int i = 0; i < 4; i++)
			{
				handles[i].drag(origin, dragPoint, context, displayTransform);
			}
			arc.drag(origin, dragPoint, context, displayTransform);
			for (int i = 0; i < 2; i++)
			{
				arcHandles[i].drag(origin, dragPoint, context, displayTransform);
			}
			for (int i = 0; i < 4; i++)
			{
				points[i] = firstLineCoords[i];
				points[i + 4] = secondLineCoords[i];
			}
		}
		resetImageSize();
	}
	

	@Override
	public void move(Point origin, Point dragPoint, DisplayAreaState context, PixelDataState displayTransform) 
	{
		// A hit on a line body moves that line alone; anything else goes to drag.
		if (firstLineHit)
		{
			firstLine.drag(origin, dragPoint, context, displayTransform);
		}
		else if (secondLineHit)
		{
			secondLine.drag(origin, dragPoint, context, displayTransform);
		}
		else
		{
		    drag(origin, dragPoint, context, displayTransform);
		}
		// Refills points from the line arrays so the move survives draw's refill.
		for (int i = 0; i < 4; i++)
		{
			points[i] = firstLineCoords[i];
			points[i + 4] = secondLineCoords[i];
		}
		resetImageSize();
	}

	
	@Override
	public void dragHandle(int i, Point origin, Point dragPoint, DisplayAreaState context, PixelDataState displayTransform) 
	{
		// The pivot moves alone; its label follows on the next draw.
		if (i == POINT_HIT_CODE)
		{
			pivotPoint.drag(origin, dragPoint, context, displayTransform);
			return;
		}
		if (i < 0)
		{
			// negative codes only update the dependents below
		}
		else if (i < 4)
		{
			// The second line is anchored as well, since the dependents code below reads its
			// savedPoints through getMidPoint(false).
			secondLine.setAnchor(origin.x, origin.y);
			firstLine.dragHandle(i, origin, dragPoint, context, displayTransform);
		}
		else if (i < 8)
		{
			// Code 4 moves the second line's start. The first line is anchored for the same
			// reason.
			firstLine.setAnchor(origin.x, origin.y);
			secondLine.dragHandle(i - 4, origin, dragPoint, context, displayTransform);
		}
		else if (i < 12)
		{
			// i is at least 8, subtract 8
			arc.setAnchor(origin.x, origin.y);
			// oldLen comes from saved coordinates and newLen from current ones. The change is
			// doubled, so 100 grown to 110 asks for 120. A newLen under MIN_SHAFT_LENGTH asks for
			// 100 instead.
			double oldLen = getLength(arc, false);
			arc.dragHandle(i - 8, origin, dragPoint, context, displayTransform);
			double newLen = getLength(arc, true);
			double adjustedLen = oldLen + 2.0 * (newLen - oldLen);
			if (newLen < MIN_SHAFT_LENGTH)
			{
			    adjustedLen = MIN_SHAFT_LENGTH;
			}
			double angle = getFirstLineAngle();
			// For code 8 the end (values 2-3) is rebuilt from the start; otherwise the start is
			// rebuilt from the end. Either way, the arc lies along the first line's direction.
			if (i - 8 == 0)
			{
				arc.getPoints()[2] = arc.getPoints()[0] + adjustedLen * Math.cos(angle);
				arc.getPoints()[3] = arc.getPoints()[1] + adjustedLen * Math.sin(angle);
			}
			else
			{
				arc.getPoints()[0] = arc.getPoints()[2] + adjustedLen * Math.cos(angle - Math.PI);
				arc.getPoints()[1] = arc.getPoints()[3] + adjustedLen * Math.sin(angle - Math.PI);
			}
			// A drag whose origin and target are equal moves nothing. It reruns drag's re-seating
			// for whatever the last hitTest flagged, such as recentring the arc when arcHit is
			// set.
			Point dummy = new Point(origin.x + 1, origin.y + 1);
			drag(dummy, dummy, context, displayTransform);
			resetImageSize();
			return;
		}
		else if (i < 28)
		{
			// i is at least 12, subtract 12
			int index1 = (i - 12) / 4;
			// Splits the code into handle and end: code 21 gives handle 2, index 1.
			int index2 = i - 12 - (index1 * 4);
			PolylineAnnotation line = handles[index1];
			line.setAnchor(origin.x, origin.y);
			// This local copy, which hides the field points, restores the handle if it becomes too
			// short.
			double[] points = line.getPoints().clone();
			line.dragHandle(index2, origin, dragPoint, context, displayTransform);	
			double lineLength = getLength(line, true);
			if (lineLength < MIN_LABEL_LENGTH)
			{
				line.setPoints(points);
				resetImageSize();
				return;
			}
			double angle = getFirstLineAngle();
			// If the start was dragged, the end is laid along the first line's direction, then
			// moved onto the projection of the first line's end onto the handle's line. If the end
			// was dragged, the start is laid the opposite way and moved onto the projection of the
			// first line's start.
			if (index2 == 0)
			{
				line.getPoints()[2] = line.getPoints()[0] + lineLength * Math.cos(angle);
				line.getPoints()[3] = line.getPoints()[1] + lineLength * Math.sin(angle);
				Point2D.Double lower = computeAnchorPoint(firstLine, line, false, true);
				line.getPoints()[2] = lower.x;
				line.getPoints()[3] = lower.y;
			}
			else
			{
				line.getPoints()[0] = line.getPoints()[2] + lineLength * Math.cos(angle - Math.PI);
				line.getPoints()[1] = line.getPoints()[3] + lineLength * Math.sin(angle - Math.PI);
				Point2D.Double upper = computeAnchorPoint(firstLine, line, true, true);
				line.getPoints()[0] = upper.x;
				line.getPoints()[1] = upper.y;
			}
			resetImageSize();
			return;
		}
		else if (i < 36)
		{
			// i is at least 28, subtract 28
			int index1 = (i - 28) / 4;
			// Code 30 gives arc handle 0, index 2; code 32 gives arc handle 1, index 0.
			int index2 = i - 28 - (index1 * 4);
			PolylineAnnotation line = arcHandles[index1];
			line.setAnchor(origin.x, origin.y);
			// secondLine is anchored because some of the projections below read its savedPoints.
			secondLine.setAnchor(origin.x, origin.y);
			double points[] = line.getPoints().clone();
			line.dragHandle(index2, origin, dragPoint, context, displayTransform);	
			double lineLength = getLength(line, true);
			if (lineLength < MIN_LABEL_LENGTH)
			{
				line.setPoints(points);
				resetImageSize();
				return;
			}
			double angle = getFirstLineAngle();
			// If the start was moved, its distance from its foot on the second line is applied to
			// the end. The end is placed from the foot of its saved position, along the first
			// line's direction (opposite for arc handle 0), so the handle stays parallel to the
			// second line. If the end was moved, the roles are swapped.
			if (index2 == 0)
			{
				Point2D.Double upper = computeAnchorPoint(line, secondLine, true, true);
				Point2D.Double lower = computeAnchorPoint(line, secondLine, false, false);
				double deltaX = line.getPoints()[0] - upper.x;
				double deltaY = line.getPoints()[1] - upper.y;
				double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
				line.getPoints()[2] = lower.x + distance * Math.cos(angle + (index1 == 0 ? (-Math.PI) : 0));
				line.getPoints()[3] = lower.y + distance * Math.sin(angle + (index1 == 0 ? (-Math.PI) : 0));
			}
			else
			{
				Point2D.Double upper = computeAnchorPoint(line, secondLine, true, false);
				Point2D.Double lower = computeAnchorPoint(line, secondLine, false, true);
				double deltaX = line.getPoints()[2] - lower.x;
				double deltaY = line.getPoints()[3] - lower.y;
				double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
				line.getPoints()[0] = upper.x + distance * Math.cos(angle + (index1 == 0 ? (-Math.PI) : 0));
				line.getPoints()[1] = upper.y + distance * Math.sin(angle + (index1 == 0 ? (-Math.PI) : 0));
			}
			resetImageSize();
			return;
		}
		// a line was moved: realign the second line first
       	Point2D.Double pt = adjustSecondLine();

		// now move dependents
		Point2D.Double midPoint = getMidPoint(false);
		// midPoint is the second line's old foot, from saved coordinates, while pt from
		// adjustSecondLine is the new one. The arc below is moved by their relation.
		double firstLineAngle = getFirstLineAngle();
		double secondLineAngle = firstLineAngle - (Math.PI / 2.0);
		// Each handle keeps its saved length and its saved distance from the first line's matching
		// end: the start for handles 0 and 2, the end for 1 and 3. It is re-placed along the new
		// perpendicular (0 and 1 along secondLineAngle, 2 and 3 opposite), then laid along the
		// first line.
		for (int j = 0; j < 4; j++)
		{
			PolylineAnnotation line = handles[j];
			line.setAnchor(origin.x, origin.y);
			double length = getLength(line, false);
			boolean end = false;
			Point2D.Double anchor = new Point2D.Double();
			double distance = 0.0;
			if (j == 0 || j == 2)
			{
				distance = Math.sqrt((line.savedPoints[0] - firstLine.savedPoints[0]) *
									(line.savedPoints[0] - firstLine.savedPoints[0]) +
									(line.savedPoints[1] - firstLine.savedPoints[1]) *
									(line.savedPoints[1] - firstLine.savedPoints[1]));
			}
			else
			{
				end = true;
				distance = Math.sqrt((line.savedPoints[2] - firstLine.savedPoints[2]) *
									(line.savedPoints[2] - firstLine.savedPoints[2]) +
									(line.savedPoints[3] - firstLine.savedPoints[3]) *
									(line.savedPoints[3] - firstLine.savedPoints[3]));
			}
			if (j == 0)
			{
				anchor.x = firstLine.getPoints()[0] + distance * Math.cos(secondLineAngle);
				anchor.y = firstLine.getPoints()[1] + distance * Math.sin(secondLineAngle);
			}
			else if (j == 1)
			{
				anchor.x = firstLine.getPoints()[2] + distance * Math.cos(secondLineAngle);
				anchor.y = firstLine.getPoints()[3] + distance * Math.sin(secondLineAngle);
			}
			else if (j == 2)
			{
				anchor.x = firstLine.getPoints()[0] + distance * Math.cos(secondLineAngle - Math.PI);
				anchor.y = firstLine.getPoints()[1] + distance * Math.sin(secondLineAngle - Math.PI);
			}
			else if (j == 3)
			{
				anchor.x = firstLine.getPoints()[2] + distance * Math.cos(secondLineAngle - Math.PI);
				anchor.y = firstLine.getPoints()[3] + distance * Math.sin(secondLineAngle - Math.PI);
			}
			line.getPoints()[0] = anchor.x + (end ? length * Math.cos(firstLineAngle - Math.PI) : 0.0);
			line.getPoints()[1] = anchor.y + (end ? length * Math.sin(firstLineAngle - Math.PI) : 0.0);
			line.getPoints()[2] = anchor.x + (end ? 0.0 : length * Math.cos(firstLineAngle));
			line.getPoints()[3] = anchor.y + (end ? 0.0 : length * Math.sin(firstLineAngle));
		}

		arc.setAnchor(origin.x, origin.y);
		double angle = getFirstLineAngle();
		// The arc keeps its saved length and its saved distance from the old foot. An old foot
		// (50, 0) and old centre (50, 48) give 48, so the new centre is 48 from pt along
		// secondLineAngle.
		double oldX = (arc.savedPoints[0] + arc.savedPoints[2]) / 2.0;
		double oldY = (arc.savedPoints[1] + arc.savedPoints[3]) / 2.0;
		double deltaX = midPoint.x - oldX;
		double deltaY = midPoint.y - oldY;
		double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		double arcLength = getLength(arc, false);
		double x = pt.x + distance * Math.cos(secondLineAngle);
		double y = pt.y + distance * Math.sin(secondLineAngle);
		arc.getPoints()[0] = x + 0.5 * arcLength * Math.cos(angle - Math.PI);
		arc.getPoints()[1] = y + 0.5 * arcLength * Math.sin(angle - Math.PI);
		arc.getPoints()[2] = x + 0.5 * arcLength * Math.cos(angle);
		arc.getPoints()[3] = y + 0.5 * arcLength * Math.sin(angle);

		// Arc handles keep their start and saved length. The end is re-aimed opposite
		// secondLineAngle, so they stay parallel to the second line.
		for (int k = 0; k < 2; k++)
		{
			PolylineAnnotation line = arcHandles[k];
			line.setAnchor(origin.x, origin.y);
			double length = getLength(line, false);
			line.getPoints()[2] = line.getPoints()[0] + length * Math.cos(secondLineAngle - Math.PI);
			line.getPoints()[3] = line.getPoints()[1] + length * Math.sin(secondLineAngle - Math.PI);
		}
		
		// Refills points so draw's refill keeps the new geometry.
		for (int n = 0; n < 4; n++)
		{
			points[n] = firstLineCoords[n];
			points[n + 4] = secondLineCoords[n];
		}
		resetImageSize();
	}
	


	/**
	 * The array is allocated once and reused, so each call, including those from resetImageSize,
	 * overwrites what was returned before. Copy it to keep a snapshot.
	 */
	public double[] getState()
	{
		if (stateArray == null)
		{
			stateArray = new double[38];
		}
		for (int i = 0; i < 8; i++)
		{
			stateArray[i] = points[i];
		}
		stateArray[8] = pivotPoint.getPoints()[0];
		stateArray[9] = pivotPoint.getPoints()[1];
		for (int j = 0; j < 4; j++)
		{
			for (int k = 0; k < 4; k++)
			{
				stateArray[10 + (j * 4) + k] = handles[j].getPoints()[k];
			}
		}
		stateArray[26] = arc.getPoints()[0];
		stateArray[27] = arc.getPoints()[1];
		stateArray[28] = arc.getPoints()[2];
		stateArray[29] = arc.getPoints()[3];
		for (int j = 0; j < 2; j++)
		{
			for (int k = 0; k < 4; k++)
			{
				stateArray[30 + (j * 4) + k] = arcHandles[j].getPoints()[k];
			}
		}
		return stateArray;
	}
		

	@Override
	public void setPoints(double[] stateArray)
	{
	       // A null array goes to the superclass unchanged.
	       if (stateArray == null)
	        {
	            super.setPoints((double[])null);
	            return;
	        }
	        // An array shorter than 38 is treated as plain points. A longer one reaches
	        // restoreState and is rejected there.
	        if (stateArray.length < 38)
	        {
	            super.setPoints(stateArray);
	            return;
	        }

		restoreState(stateArray);
	}
		

	/**
	 * Rebuilds every part from a 38-value array: 0-7 points (first line, then second line),
	 * 8-9 pivot, 10-25 the four handles (4 values each), 26-29 arc, 30-37 the two arc handles.
	 * Only exactly 38 values are accepted. The caller's array is kept as stateArray, so later
	 * getState calls write into it.
	 */
	public void restoreState(double[] stateArray)
	{
		if (stateArray.length != 38)
		{
			throw new IllegalArgumentException("Array for ChiropractorGraphicObject must contain exactly 38 items");
		}
		this.stateArray = stateArray;
		// draw does nothing unless points holds exactly 8 values, so points is replaced when its
		// length differs.
		if (points.length != 8)
		{
			points = new double[8];
		}
		for (int i = 0; i < 8; i++)
		{
			points[i] = stateArray[i];
		}
		// Fills the line arrays so both lines match the restored points before the next draw.
		for (int i = 0; i < 4; i++)
		{
			firstLineCoords[i] = points[i];
			secondLineCoords[i] = points[i + 4];
		}
		pivotPoint.getPoints()[0] = stateArray[8];
		pivotPoint.getPoints()[1] = stateArray[9];
		for (int j = 0; j < 4; j++)
		{
			for (int k = 0; k < 4; k++)
			{
				handles[j].getPoints()[k] = stateArray[10 + (j * 4) + k];
			}
		}
		arc.getPoints()[0] = stateArray[26];
		arc.getPoints()[1] = stateArray[27];
		arc.getPoints()[2] = stateArray[28];
		arc.getPoints()[3] = stateArray[29];
		for (int j = 0; j < 2; j++)
		{
			for (int k = 0; k < 4; k++)
			{
				arcHandles[j].getPoints()[k] = stateArray[30 + (j * 4) + k];
			}
		}
		// While the shape is modified, draw skips the bounding box and handle markers.
		// layoutHandles is rerun only if the restored arc has zero length.
		markModified();
	}


	public PolylineAnnotation getFirstLine() 
	{
		return firstLine;
	}


	public PolylineAnnotation getSecondLine() 
	{
		return secondLine;
	}


	public PointAnnotation getPivotPoint() 
	{
		return pivotPoint;
	}


	/**
	 * Returns the internal array, so changing its elements changes this shape.
	 */
	public PolylineAnnotation[] getHandles2() 
	{
		return handles;
	}
	

	public PolylineAnnotation getArc() 
	{
		return arc;
	}


	public PolylineAnnotation[] getArcHandles() 
	{
		return arcHandles;
	}


	@Override
	public boolean hasLinkedObject() 
	{
		return true;
	}


    @Override
    public TextAnnotation[] getHandles()
    {
        // Builds a new array on each call, in the order: pivot label, handle labels 0-1, arc
        // labels 0-1.
        TextAnnotation[] handleLabels2 = new TextAnnotation[5];
        handleLabels2[0] = pivotLabel;
        handleLabels2[1] = handleLabels[0];
        handleLabels2[2] = handleLabels[1];
        handleLabels2[3] = arcLabels[0];
        handleLabels2[4] = arcLabels[1];
        return handleLabels2;
    }
}
