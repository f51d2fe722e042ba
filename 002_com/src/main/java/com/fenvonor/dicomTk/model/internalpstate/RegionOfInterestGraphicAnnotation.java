/*
 * A fixed, non-interactive marker centred on the point graphicData[0], graphicData[1]. Around that
 * point it draws a square sizeInMM wide, four short tick lines and a label such as "20 mm" above
 * the square. Millimetres are converted to image pixels using the pixel spacing. The parts are
 * built as PolylineGraphicObjects and a TextObject during paint when they are missing, and
 * setSizeInMM clears them so they are rebuilt. Hit tests report no hit, and move and resize do
 * nothing, so the marker cannot be changed with the mouse.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

public class RegionOfInterestGraphicAnnotation extends GraphicObjectNotTransformable
{
	private int					sizeInMM;
	private double				sqrBoxData[]		= null;

	private PolylineGraphicObject sqrBox;

	private PolylineGraphicObject upperLineObject;
	private PolylineGraphicObject lowerLineObject;
	private PolylineGraphicObject leftLineObject;
	private PolylineGraphicObject rightLineObject;

	public RegionOfInterestGraphicAnnotation()
	{
		setGraphicType(GraphicObjectType.REGION_OF_INTEREST);

		// These flags, together with the empty move and resize methods, keep the marker fixed and
		// keep it out of persistence.
		resizable = false;
		canDisplayRelative = true;
		moveable = false;
		unchangeable = true;
		setNonPersistent(true);


		// text als Hauptobjekt generell noch nicht moeglich, daher extra
		text = new TextObject();
		text.setAnchorPointVisible(false);
		text.setTextImageRelative(true);
		text.setTextJustification("LEFT");
		text.setText("0 mm");
		text.setFirstStateIsRotated();

	}

	// resize and rotations not implemented
	@Override
	public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState)
	{
		// do nothing by intend.
	}

	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg,
			boolean isPrinting)
	{
		// At least one centre point is needed; without it nothing is drawn.
		if (graphicData == null || graphicData.length < 2)
			return;

		if (sqrBoxData == null)
			createSqrBox(dimg, g, panelSize, isPrinting);

		// The tick lines are rebuilt together if any one of them is missing, for example after
		// setSizeInMM.
		if (upperLineObject == null || lowerLineObject == null || leftLineObject == null || rightLineObject == null)
			createCross(dimg);

		sqrBox.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);

		upperLineObject.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		lowerLineObject.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		leftLineObject.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		rightLineObject.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);


		text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
	}


	private void createSqrBox(DicomImage dimg, Graphics g, Dimension panelSize, boolean isPrinting)
	{
		// use internal PolylineGraphicObject to draw square
		sqrBox = new PolylineGraphicObject();

		double pixelSpacingX = dimg.getPixelDataState().getPixelSpacingX();
		double pixelSpacingY = dimg.getPixelDataState().getPixelSpacingY();

		double halfSizeInMM = ((double) sizeInMM / 2.0d);
		// Millimetres are converted to image pixels separately for each axis, so the square stays
		// square in real-world size on images with non-square pixels. For example, a size of 20 mm
		// at 0.5 mm spacing gives a half side of 20 pixels.
		double offsetX = halfSizeInMM / pixelSpacingX;
		double offsetY = halfSizeInMM / pixelSpacingY;

		double upperleft[] = { graphicData[0] - offsetX, graphicData[1] - offsetY };
		double upperright[] = { graphicData[0] + offsetX, graphicData[1] - offsetY };
		double lowerleft[] = { graphicData[0] - offsetX, graphicData[1] + offsetY };
		double lowerright[] = { graphicData[0] + offsetX, graphicData[1] + offsetY };

		// Five points are given, with the first repeated at the end, so the polyline closes the
		// square.
		sqrBox.setGraphicData(new double[] { upperleft[0], upperleft[1], upperright[0], upperright[1], lowerright[0],
				lowerright[1], lowerleft[0], lowerleft[1], upperleft[0], upperleft[1] });


		// text nur ueber das Hauptobjekt selbst moeglich
		String textcontent;

		textcontent = sizeInMM + " mm";

		text.setText(textcontent);

		text.getFontHeight((Graphics2D) g, panelSize, dimg.getZoomValues().getZoom(), dimg, isPrinting);

		Graphics2D g2d = (Graphics2D) g;

		FontMetrics fontMetrics = g2d.getFontMetrics(g2d.getFont());

		text.updateTextWidth(fontMetrics);

		Dimension textDimension = text.getTextDimension();
		double zoomfactor = dimg.getZoomValues().getZoom();

		// The text size is in screen pixels, so dividing by the zoom gives image pixels. The label
		// is centred horizontally on the centre point and placed one text height above the top
		// edge; for example, a width of 40 at zoom 2 moves it 10 image pixels left.
		double textOffsetX = -textDimension.width / zoomfactor / 2;
		double textOffsetY = -textDimension.height / zoomfactor;

		GraphicObjectUtilities.setTextAccessoryParameters(text, graphicData[0] + textOffsetX, upperleft[1]
				+ textOffsetY, textcontent);
	}

	private void createCross(DicomImage dimg)
	{
		// use internal PolylineGraphicObjects to draw the cross lines
		upperLineObject = new PolylineGraphicObject();
		lowerLineObject = new PolylineGraphicObject();
		leftLineObject = new PolylineGraphicObject();
		rightLineObject = new PolylineGraphicObject();

		// Each tick runs from one eighth to one quarter of the size away from the centre. For 20
		// mm that is 2.5 to 5 mm, which at 0.5 mm spacing is 5 to 10 pixels.
		double startToCenter = ((double) sizeInMM / 8.0d);
		double endToCenter = ((double) sizeInMM / 4.0d);

		double pixelSpacingX = dimg.getPixelDataState().getPixelSpacingX();
		double pixelSpacingY = dimg.getPixelDataState().getPixelSpacingY();

		double upperLine[] = { graphicData[0], graphicData[1] + (startToCenter / pixelSpacingY), graphicData[0],
				graphicData[1] + (endToCenter / pixelSpacingY) };

		double lowerLine[] = { graphicData[0], graphicData[1] - (startToCenter / pixelSpacingY), graphicData[0],
				graphicData[1] - (endToCenter / pixelSpacingY) };

		double leftLine[] = { graphicData[0] + (startToCenter / pixelSpacingX), graphicData[1],
				graphicData[0] + (endToCenter / pixelSpacingX), graphicData[1] };

		double rightLine[] = { graphicData[0] - (startToCenter / pixelSpacingX), graphicData[1],
				graphicData[0] - (endToCenter / pixelSpacingX), graphicData[1] };

		upperLineObject.setGraphicData(upperLine);
		lowerLineObject.setGraphicData(lowerLine);
		leftLineObject.setGraphicData(leftLine);
		rightLineObject.setGraphicData(rightLine);
	}


	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy)
	{
		return false;
	}

	@Override
	public int pointHitsResizePoint(double absPointx, double absPointy)
	{
		return -1;
	}

	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState)
	{
		// do nothing by intend.
	}

	public void setSizeInMM(int sizeInMM)
	{
		// Clearing the cached parts makes the next paint rebuild the square, label and ticks at
		// the new size.
		this.sizeInMM = sizeInMM;
		// to trigger recalculation
		sqrBoxData = null;
		upperLineObject = null;
		lowerLineObject = null;
		leftLineObject = null;
		rightLineObject = null;
	}
}
