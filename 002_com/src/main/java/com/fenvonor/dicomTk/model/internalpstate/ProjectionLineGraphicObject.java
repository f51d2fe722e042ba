/*
 * Draws a projection line as two dashed parallel lines, one on each side of the source line,
 * spaced by a slab thickness in millimetres converted to screen pixels. The line comes from
 * graphicData, which holds exactly two points as x0, y0, x1, y1. paintAnnotation converts these to
 * screen points in xpoints and ypoints and refreshes them only when the panel, visible image area,
 * rotation or flip has changed since the last paint. Hit tests, resize and move all read those
 * screen arrays or graphicData, so nothing can be hit before the first paint. Once setUnchangable
 * has been called, hit tests report no hit and move and resize do nothing.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.util.PresentationStateStroke;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;

public class ProjectionLineGraphicObject extends GraphicObjectNotTransformable
{
	protected enum TriState
	{
		TRI_NO, TRI_YES, TRI_UNKNOWN
	};

	private int xpoints[] = null;
	private int ypoints[] = null;
	/**
	 * Lower right corner of the selection rectangle, paired with the inherited upperleftX and
	 * upperleftY.
	 */
	private int brX, brY;
	private boolean unchangable = false;
	/**
	 * Full slab thickness in millimetres; each drawn line sits half of it away from the source
	 * line.
	 */
	private int slabMM = 5;
	private GraphicObject sourceGraphicObject;

	public ProjectionLineGraphicObject(GraphicObject sourceGraphicObject)
	{
		this.sourceGraphicObject = sourceGraphicObject;
		
		setGraphicType(GraphicObjectType.POLYLINE);
		canFilled = false;
		canDisplayRelative = false;
		
	}

	public GraphicObject getSourceGraphicObject()
	{
		return sourceGraphicObject;
	}
	
	public void setSlabMM(int slabMM)
	{
		this.slabMM = slabMM;
	}
	
	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting)
	{
		// Exactly four values, meaning two points, are drawn; any other length paints nothing.
		int len = graphicData.length;

		if (len != 4)
			return;

		PixelDataState pixelDataState = dimg.getPixelDataState();

		screenSizeX = panelSize.width;
		screenSizeY = panelSize.height;

		// The arrays are reused between paints and are recreated only when missing, for example
		// after doSpecialCloneJobs has cleared them.
		if (xpoints == null || xpoints.length != len / 2)
		{
			xpoints = new int[len / 2];

			ypoints = new int[len / 2];
		}

		// recalculate the edge points only when the view has changed
		if (!oldPanelSize.equals(panelSize)
				|| !oldImgTLHC.equals(imgTLHC)
				|| !oldImgBRHC.equals(imgBRHC)
				|| (oldRotation) != pixelDataState.getRotation()
				|| (oldHFlip != pixelDataState.isFlipped()))
		{
			if (imageRelative)
			{
				// The point arrays are passed in to receive screen coordinates, and the returned
				// array gives the bounding corners in the order left, top, right, bottom.
				int[] corners = calculateEdgePoints(xpoints, ypoints, dimg.getZoomValues(), pixelDataState);

				upperleftX = corners[0];
				upperleftY = corners[1];
				brX = corners[2];
				brY = corners[3];
			}
		}

		Graphics2D g2 = (Graphics2D) g;

		int strokeSize = PresentationStateStroke.getStrokeSize(panelSize, imgTLHC, imgBRHC, isPrinting);

		// Dashed stroke with 5 pixels drawn and 15 pixels left out, with its width scaled to the
		// panel and print mode.
		Stroke stroke = new BasicStroke(strokeSize, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0.f,
				new float[] {5, 15}, 0.0f);

		Stroke oldStroke = g2.getStroke();

		g2.setStroke(stroke);

		// -----------------------------------------------------------------------------------------------------

		{
			Point2D.Double		d				= new Point2D.Double(xpoints[1] - xpoints[0], ypoints[1] - ypoints[0]);
			// Rotating the direction vector by 90 degrees gives a normal of the same length, which
			// is then scaled to the half slab width.
			Point2D.Double		offsetVec		= new Point2D.Double(-d.y, d.x);
			double				length			= Math.sqrt(offsetVec.x * offsetVec.x + offsetVec.y * offsetVec.y);
			
			double				pixelSpacingX	= pixelDataState.getPixelSpacingX();
			
			// A negative spacing is replaced by 200 divided by the current image width; for
			// example, a width of 400 gives 0.5.
			if (pixelSpacingX < 0)
				pixelSpacingX = 200d / (double)pixelDataState.getCurrentImageWidth();
			
			// half slab thickness in screen pixels
			double				ratio			= ((slabMM / (pixelSpacingX / dimg.getZoomValues().getZoom())) / 2.0);
			// Worked example: slabMM 5, spacing 0.5 and zoom 2 give a ratio of 5 / 0.25 / 2 = 10
			// pixels, so each line is offset 10 pixels along the normal. If both points coincide,
			// the length is 0, the offset becomes NaN, and the int cast turns it into 0.
			double				shift1			= ratio / length;

			offsetVec.x *= shift1;
			offsetVec.y *= shift1;
			
			int dx = (int)offsetVec.x;
			int dy = (int)offsetVec.y;
			
    		g2.drawLine(xpoints[0] - dx, ypoints[0] - dy, xpoints[1] - dx, ypoints[1] - dy);
    		g2.drawLine(xpoints[0] + dx, ypoints[0] + dy, xpoints[1] + dx, ypoints[1] + dy);
		}

		// -----------------------------------------------------------------------------------------------------

		g2.setStroke(oldStroke);

		// keep old screen and graphic object properties for later comparison
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);

		if (isSelected)
		{
			drawSelectionRect(g, upperleftX, upperleftY, brX, brY);

			drawHandles(g, xpoints, ypoints);
		}
	}

	public void setUnchangable()
	{
		unchangable = true;
	}

	public void drawPoints(Graphics g)
	{
		drawPointsRect(g, xpoints, ypoints);
	}

	@Override
	protected void doSpecialCloneJobs()
	{
		super.doSpecialCloneJobs();

		// recreated on next paint
		xpoints = null;
		ypoints = null;
	}

	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy)
	{
		if (unchangable)
			return false;

		// not painted yet
		if (xpoints == null)
		{
			return false;
		}

		// Cleared before hit testing so that a later drag starts from a fresh clone decision.
		clearArrayClone();

		if (edgePointHit(absPointx, absPointy, xpoints, ypoints) >= 0)
			return true;

		return GraphicObjectUtilities.lineHit(absPointx, absPointy, xpoints, ypoints, toleranz);
	}

	/**
	 * @return index of hit point in array
	 */
	@Override
	public int pointHitsResizePoint(double absPointx, double absPointy)
	{
		clearArrayClone();

		if (unchangable)
			return -1;

		// not painted yet
		if (xpoints == null)
		{
			return -1;
		}

		return edgePointHit(absPointx, absPointy, xpoints, ypoints);
	}


	@Override
	public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
					PixelDataState pixelDataState)
	{
		if (unchangable)
			return;

		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

		// Shifts the whole graphicData range from index 0 to its length, using the screen size
		// stored by the last paint.
		move(startPosition, currentPosition, new Dimension(screenSizeX, screenSizeY), zoomValues, 0, graphicData.length, pixelDataState);
	}


	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
					PixelDataState pixelDataState)
	{
		if (unchangable)
			return;

		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

		// The screen position is converted to image space, and retransformPoint then maps it back
		// through the pixel data state before it is stored. pointIdx must be the x index of a
		// point; the y value goes into pointIdx + 1.
		Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);

		current = pixelDataState.retransformPoint(current);

		graphicData[pointIdx] = current.x;

		graphicData[pointIdx + 1] = current.y;
	}


	@Override
	public void swapAnnotationUnit(Dimension panelSize, DicomImage dimg, boolean imgRel)
	{
	}

	/**
	 * Package-private access to the screen points from the last paint; the result is null before
	 * the first paint or after cloning.
	 */
	int[] getXPoints()
	{
		return xpoints;
	}

	int[] getYPoints()
	{
		return ypoints;
	}
}
