/*
 * Builds and maintains a composite measurement annotation made of two base lines (line1, line2), a
 * dependent point, four lines4, one line5 and two lines6, each a separate sub-object, plus five
 * distance texts. graphicData holds only the 8 coordinates of line1 and line2. paintAnnotation
 * copies them into data1 and data2, and berechnen then either keeps line2 bisected by line1 during
 * creation, or lays out the dependent parts and writes millimetre distances into the texts. Hit
 * tests store per-part flags that move and moveParts read afterwards, and resize decodes a flat
 * handle index to the part being dragged and reapplies the geometric constraints.
 * getChiroGraphicData and setChiroGraphicData flatten all parts into one 38-value array, which
 * isModified keeps current.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for Chiropractor graphic. <br>
 * This graphic type is composed out of 9 lines, a point and 5 distance texts. Lines 1 and 2 are independent, the
 * other lines are not.
 */
public class ChiropractorGraphicObject extends GraphicObjectTransformableHierarchical {

	/**
	 * Supplies the localized label placed between the two millimetre values when a corrected
	 * spacing is shown; only the key dicomcorrected is read from it.
	 */
	private ResourceInterface lang = new ResourceBundleResourceImpl(
			"com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

	/** Used point index for the point play role of point 3. */
	private static final int INDEX_POINT3 = 100;

	/** Minimum Line length of Line 5 in pixel. */
	public static final double MIN_PIXELLENGTH_LINE5 = 100.0;

	/** Minimum Line length of Lines 4 in pixel. */
	public static final double MIN_PIXELLENGTH_LINES4 = 75.0;

	/** Minimum Line length of Lines 6 in pixel. */
	public static final double MIN_PIXELLENGTH_LINES6 = 75.0;

	/** Line 1 of this Chiropractor graphic. */
	private PolylineGraphicObject	line1			= null;

	/** Line 2 of this Chiropractor graphic. */
	private PolylineGraphicObject	line2			= null;

	/** Point 3 of this Chiropractor graphic. */
	private PointGraphicObject		point3			= null;

	/** Text of point 3 of this Chiropractor graphic. */
	private TextObject				point3txt		= null;

	/** Lines 4 of this Chiropractor graphic. */
	private PolylineGraphicObject[]	lines4			= null;

	/** Texts of lines 4 of this Chiropractor graphic. */
	private TextObject[]			lines4txt		= null;

	/** Line 5 of this Chiropractor graphic. */
	private PolylineGraphicObject	line5			= null;

	/** Lines 6 of this Chiropractor graphic. */
	private PolylineGraphicObject[]	lines6			= null;

	/** By composition additional text objects for lines 6. */
	private TextObject[]			lines6txt		= null;

	/** Array reference for graphic data of line 1 of this Chiropractor graphic. */
	private double[]				data1;

	/** Array reference for graphic data of line 2 of this Chiropractor graphic. */
	private double[]				data2;

	/** Is set to true when a hit on line 1 is detected. */
	private boolean					line1Hit		= false;

	/** Is set to true when a hit on line 2 is detected. */
	private boolean					line2Hit		= false;

	/** Is set to true when a hit on point 3 is detected. */
	private boolean					point3Hit		= false;

	/** Is set to true when a hit on line 4 is detected. */
	private boolean[]				line4Hit;

	/** Is set to true when a hit on line 5 is detected. */
	private boolean					line5Hit		= false;

	/** Is set to true when a hit on line 6 is detected. */
	private boolean[]				line6Hit;

	/** Pixel data state of the image this graphic was last painted on. */
	private PixelDataState			pixelDataState;

	/** The combined graphic data (38 values) of this Chiropractor graphic. */
	private double[]				chiroGraphicData;

	/** Bounds of the selection outline in screen coordinates. */
	private int						tlX;
	/**
	 * tlX, tlY, brX and brY are reset to sentinels on every selected paint and then widened to
	 * enclose all handle and line screen points; they only hold meaningful bounds during and after
	 * that paint.
	 */
	private int						tlY;
	private int						brX;
	private int						brY;

	/**
	 * Constructor of Chiropractor graphic. Chiropractor is constructed from 2 lines, 1 point, 4 lines 4, 1 line 5 and
	 * 2 lines 6, together with 5 texts. Creates the attached composed graphic objects.
	 */
	public ChiropractorGraphicObject() {
		// The whole graphic is marked as neither fillable nor display relative, while each
		// sub-object created below is set image relative.
		setGraphicType(GraphicObjectType.CHIROPRACTOR);
		canFilled = false;
		canDisplayRelative = false;
		// data1 and data2 are the arrays bound to line1 and line2; paintAnnotation and
		// setChiroGraphicData refill them from graphicData[0..3] and [4..7], and several move and
		// resize paths copy them back the other way.
		data1 = new double[4];
		data2 = new double[4];
		// One hit flag per lines4 and lines6 entry, refreshed by every pointHitsAnnotation call.
		line4Hit = new boolean[4];
		line6Hit = new boolean[2];

		line1 = new PolylineGraphicObject();
		line1.setFilled(false);
		line1.setImageRelative(true);
		line1.setGraphicData(data1);

		line2 = new PolylineGraphicObject();
		line2.setFilled(false);
		line2.setImageRelative(true);
		line2.setGraphicData(data2);

		// point3 holds a single x,y pair; initOtherLines positions it and getChiroGraphicData
		// stores it at indexes 8 and 9.
		point3 = new PointGraphicObject();
		point3.setImageRelative(true);
		point3.setGraphicData(new double[2]);
		point3txt = createTextObject();

		// Lines4 form two pairs: entries 0 and 2 are anchored near line1's start and extend along
		// line1's direction, entries 1 and 3 are anchored near line1's end and extend back towards
		// its start.
		lines4 = new PolylineGraphicObject[4];
		for (int i = 0; i < 4; i++) {
			lines4[i] = new PolylineGraphicObject();
			lines4[i].setFilled(false);
			lines4[i].setImageRelative(true);
			lines4[i].setGraphicData(new double[4]);
			line4Hit[i] = false;
		}

		// lines4txt[0] shows the lines4[0]–lines4[2] distance, lines4txt[1] the
		// lines4[1]–lines4[3] distance, and lines6txt[0] and [1] the distance from each lines6
		// start to line2.
		lines4txt = new TextObject[2];
		lines6txt = new TextObject[2];
		for (int i = 0; i < 2; i++) {
			lines4txt[i] = createTextObject();
			lines6txt[i] = createTextObject();
		}

		line5 = new PolylineGraphicObject();
		line5.setFilled(false);
		line5.setImageRelative(true);
		// Every dependent line starts as four zeros, so its length is zero; berechnen treats a
		// zero-length line5 as the sign that initOtherLines has not yet laid out the dependent
		// parts.
		line5.setGraphicData(new double[4]);
		lines6 = new PolylineGraphicObject[2];
		for (int i = 0; i < 2; i++) {
			lines6[i] = new PolylineGraphicObject();
			lines6[i].setFilled(false);
			lines6[i].setImageRelative(true);
			lines6[i].setGraphicData(new double[4]);
			line6Hit[i] = false;
		}

		setNonTransformable();
	}

	/**
	 * Create a TextObject for the linked lines of the Chiropractor graphic.
	 * 
	 * @return TextObject for the linked lines of the Chiropractor graphic.
	 */
	private TextObject createTextObject() {
		// The anchor is hidden and the text is placed in image coordinates, matching the
		// image-space positions berechnen passes to setTextAccessoryParameters.
		TextObject to = new TextObject();
		to.setAnchorPointVisible(false);
		to.setTextImageRelative(true);
		to.setTextJustification("LEFT");
		// The placeholder stays visible when the image has no pixel spacing, because berechnen
		// returns before any text is set in that case.
		to.setText("0 mm");
		return to;
	}

	/**
	 * Performs special necessary tasks after a clone operation has been done. This is necessary, because the clone
	 * operation only does a shallow copy. ChiropractorGraphicObject is the composition of composite objects which
	 * therefore have to be cloned separately.
	 */
	@Override
	protected void doSpecialCloneJobs() {
		// The superclass copies its own state first; the composed parts are then replaced by
		// clones, so the copy and this object no longer share sub-objects.
		super.doSpecialCloneJobs();
		// clone the graphicData-Array of wrapped super-class objects 
		line1 = (PolylineGraphicObject) line1.clone();
		// data1 is cloned and bound to the cloned line1, so paintAnnotation's writes into data1
		// reach the clone's own line1 and not the original's.
		data1 = data1.clone();
		line1.setGraphicData(data1);
		line2 = (PolylineGraphicObject) line2.clone();
		data2 = data2.clone();
		line2.setGraphicData(data2);
		point3 = (PointGraphicObject) point3.clone();
		point3.setGraphicData(point3.getGraphicData().clone());
		// New arrays are built for lines4 and lines6 because after a shallow clone the array
		// fields still refer to the original's array objects.
		PolylineGraphicObject[] lines4tmp = new PolylineGraphicObject[4];
		for (int i = 0; i < 4; i++) {
			lines4tmp[i] = (PolylineGraphicObject) lines4[i].clone();
			lines4tmp[i].setGraphicData(lines4[i].getGraphicData().clone());
		}
		lines4 = lines4tmp;
		line5 = (PolylineGraphicObject) line5.clone();
		line5.setGraphicData(line5.getGraphicData().clone());
		PolylineGraphicObject[] lines6tmp = new PolylineGraphicObject[2];
		for (int i = 0; i < 2; i++) {
			lines6tmp[i] = (PolylineGraphicObject) lines6[i].clone();
			lines6tmp[i].setGraphicData(lines6[i].getGraphicData().clone());
		}
		lines6 = lines6tmp;
		// The hit flags are copied too, so hit tests on the clone don't change the flags of the
		// original.
		line4Hit = line4Hit.clone();
		line6Hit = line6Hit.clone();
		// chiroGraphicData can still be null if neither getChiroGraphicData nor
		// setChiroGraphicData has run on this object.
		if (chiroGraphicData != null) {
			chiroGraphicData = chiroGraphicData.clone();
		}
		// The texts are cloned, but their contents are recomputed by berechnen on the next
		// complete paint anyway.
		point3txt = (TextObject) point3txt.clone();
		TextObject[] lines4txttmp = new TextObject[2];
		TextObject[] lines6txttmp = new TextObject[2];
		for (int i = 0; i < 2; i++) {
			lines4txttmp[i] = (TextObject) lines4txt[i].clone();
			lines6txttmp[i] = (TextObject) lines6txt[i].clone();
		}
		lines4txt = lines4txttmp;
		lines6txt = lines6txttmp;
	}

	/**
	 * Draws the Chiropractor graphic onto the Graphics object of this panel using color and Chiropractor vernier
	 * information from this annotation.
	 * 
	 * @param g the Graphics object to draw in
	 * @param panelSize size of the panel to draw, returned by jPanel.getSize()
	 * @param imgTLHC starting point, its offsets are from the top left of the image space based image, nonnegative
	 * @param imgBRHC ending point, its offsets are from the top left of the image based image, nonnegative
	 * @param dimg the image
	 * @param isPrinting true if we are currently printing, false if we are drawing onto 'screen' (JPanel)
	 */
	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			DicomImage dimg, boolean isPrinting) {
		DicomInformation dicomInformation = dimg.getImageStateModel().getDicomInformation();
		// Only an 8-value graphicData (two lines of two x,y points each) can be drawn; any other
		// length paints nothing at all.
		if (graphicData.length != 8) {
			return;
		}
		// Stored in the field because the berechnen helpers, getAngleLine and getSizeOfLine read
		// the pixel ratio and spacing from it rather than from a parameter.
		pixelDataState = dimg.getPixelDataState();
		// graphicData is the source for line1 and line2 on every paint: indexes 0..3 go to data1
		// and 4..7 to data2.
		for (int i = 0; i < 4; i++) {
			data1[i] = graphicData[i];
			data2[i] = graphicData[i + 4];
		}
		perhapsDrawWarnIcon(dicomInformation, lines4txt[0]);
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
		// Draw Outline for selection
		if (isSelected && !isCurrentlyChanging()) {
			// Sentinels: with screen coordinates inside ±100000, the first point compared replaces
			// each bound.
			tlX = 100000;
			tlY = 100000;
			brX = -100000;
			brY = -100000;
			Color oldCol = g.getColor();
			g.setColor(Color.white);

			// The base-line points draw small white markers and widen the box; the dependent lines
			// widen it only.
			paintAnnotationUpdateBoundsMain(g, dimg);
			for (int i = 0; i < 4; i++) {
				paintAnnotationUpdateBoundsLine(lines4[i]);
			}
			paintAnnotationUpdateBoundsLine(line5);
			for (int i = 0; i < 2; i++) {
				paintAnnotationUpdateBoundsLine(lines6[i]);
			}
			// drawRect grows the box by one pixel on each side. Example: tlX 10 and brX 50 give x
			// 9 and width 42, covering 9..51.
			int durchmesser1 = brX - tlX;
			int durchmesser2 = brY - tlY;
			g.setColor(Color.gray);
			g.drawRect(tlX - 1, tlY - 1, durchmesser1 + 2, durchmesser2 + 2);
			g.setColor(oldCol);
		}
		line1.setGraphicData(data1);
		line2.setGraphicData(data2);
		// completeDrawn chooses between creation mode (only line1 and line2, with line2 kept
		// bisected) and the full graphic. A line2 whose start equals its end, e.g.
		// (40,30)-(40,30), counts as incomplete even after creation has finished.
		boolean completeDrawn = isCreationFinished();
		if (graphicData[4] == graphicData[6] && graphicData[5] == graphicData[7]) {
			completeDrawn = false;
		}
		// The zoom is only used to scale the text offsets in berechnen.
		double zoomfactor = dimg.getZoomValues().getZoom();
		// berechnen may rewrite graphicData[6..7] and lay out the dependent lines, so it runs
		// before anything is drawn.
		berechnen(completeDrawn, zoomfactor, dimg);
		paintAnnotationDrawWholeThing(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting, completeDrawn);
		paintAnnotationDrawSelectionBoundsAndHandles(g);
	}

	/**
	 * Draws the handles of line 1, line 2, lines 4, line 5 and lines 6 when selected.
	 * 
	 * @param g Graphics
	 */
	private void paintAnnotationDrawSelectionBoundsAndHandles(Graphics g) {
		// Handles appear only under the same condition as the outline: selected and not currently
		// changing.
		if (isSelected && !isCurrentlyChanging()) {
			line1.drawPoints(g);

			// Only line2's start gets a handle, because its end is always derived by calcLine2;
			// pointHitsResizePoint likewise accepts only handle 0 of line2.
			int[] xpoints = new int[] { line2.getXPoints()[0] };
			int[] ypoints = new int[] { line2.getYPoints()[0] };
			drawPointsRect(g, xpoints, ypoints);

			for (int i = 0; i < 4; i++) {
				// Each lines4 entry shows a handle on its free end only: point 1 for entries 0 and
				// 2, point 0 for entries 1 and 3, the same ends pointHitsResizePoint leaves
				// enabled.
				boolean rightDots = (i == 0 || i == 2) ? true : false;
				xpoints = new int[] { lines4[i].getXPoints()[rightDots ? 1 : 0] };
				ypoints = new int[] { lines4[i].getYPoints()[rightDots ? 1 : 0] };
				drawPointsRect(g, xpoints, ypoints);
			}

			line5.drawPoints(g);
			for (int i = 0; i < 2; i++) {
				lines6[i].drawPoints(g);
			}
		}
	}

	/**
	 * Draw data of painted chiropractor graphic.
	 * 
	 * @param g Graphics
	 * @param panelSize Dimension of panel
	 * @param imgTLHC Top left hand corner position
	 * @param imgBRHC Bottom right hand corner position
	 * @param dimg DicomImage
	 * @param isPrinting boolean
	 * @param completeDrawn boolean
	 */
	private void paintAnnotationDrawWholeThing(Graphics g, Dimension panelSize, Point2D.Double imgTLHC,
			Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting, boolean completeDrawn) {
		line1.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		line2.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		// The dependent parts and all texts are drawn only when complete, so during creation only
		// the two base lines are visible.
		if (completeDrawn) {
			point3.setSelected(isSelected);
			point3.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
			point3txt.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
			for (int i = 0; i < 4; i++) {
				lines4[i].paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
			}
			line5.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
			for (int i = 0; i < 2; i++) {
				lines6[i].paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
			}

			for (int i = 0; i < 2; i++) {
				lines4txt[i].paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
				lines6txt[i].paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
			}
		}
	}

	/**
	 * Update min max values of dimension of Chiropractor.
	 * 
	 * @param g Graphics
	 * @param dimg DicomImage
	 */
	private void paintAnnotationUpdateBoundsMain(Graphics g, DicomImage dimg) {
		// Walks the four points in graphicData (line1 start, line1 end, line2 start, line2 end) in
		// steps of two, mapping each to screen coordinates through pixelDataState and then the
		// zoom values.
		for (int n = 0; n < 8; n += 2) {
			double x = graphicData[n];
			double y = graphicData[n + 1];
			Point2D.Double p = pixelDataState.transformPoint(x, y);
			p = dimg.getZoomValues().convertImageToScreen(pixelDataState, p);
			int xpoints = (int) p.x;
			int ypoints = (int) p.y;
			// n of 0, 2 and 4 get a 5x5 marker offset by -3, spanning x-3..x+1; line2's end at n =
			// 6 only widens the bounds, matching the single line2 handle.
			if (n < 6) {
				g.fillRect(xpoints - 3, ypoints - 3, 5, 5);
			}

			if (xpoints < tlX) {
				tlX = xpoints;
			}
			if (ypoints < tlY) {
				tlY = ypoints;
			}
			if (xpoints > brX) {
				brX = xpoints;
			}
			if (ypoints > brY) {
				brY = ypoints;
			}
		}
	}

	/**
	 * Update min max values of dimension of line.
	 * 
	 * @param line PolylineGraphicObject
	 */
	private void paintAnnotationUpdateBoundsLine(PolylineGraphicObject line) {
		// Uses the line's screen points; a null x array leaves the bounds unchanged, and the y
		// array is read with the same length.
		int[] xpoints = line.getXPoints();
		int[] ypoints = line.getYPoints();
		if (xpoints != null) {
			for (int n = 0; n < xpoints.length; n++) {
				if (xpoints[n] < tlX) {
					tlX = xpoints[n];
				}
				if (ypoints[n] < tlY) {
					tlY = ypoints[n];
				}
				if (xpoints[n] > brX) {
					brX = xpoints[n];
				}
				if (ypoints[n] > brY) {
					brY = ypoints[n];
				}
			}
		}
	}

	/**
	 * @return List collection of transformable Sub Objects of this graphic.
	 */
	@Override
	protected ArrayList<PSAnnotationObjectTransformableInterface> getAdditionalTransformableObjects() {
		// Order is line1, line2, point3, lines4[0..3], line5, lines6[0..1]; the text objects are
		// not included.
		ArrayList<PSAnnotationObjectTransformableInterface> list = new ArrayList<PSAnnotationObjectTransformableInterface>();
		list.add(line1);
		list.add(line2);
		list.add(point3);
		for (PolylineGraphicObject line : lines4) {
			list.add(line);
		}
		list.add(line5);
		for (PolylineGraphicObject line : lines6) {
			list.add(line);
		}
		return list;
	}

	/**
	 * Checks whether entities of this Chiropractor graphic are valid and handles them according to their current status
	 * depending on creation. While the graphic is not completely drawn, only line 2 is recalculated. When line 5 has
	 * not been placed yet (start and end point in one coordinate), the dependent lines are initialized. Then the
	 * distances are calculated and the values set to the texts.
	 * 
	 * @param completeDrawn boolean
	 * @param zoomfactor double
	 * @param dimg DicomImage
	 */
	private synchronized void berechnen(boolean completeDrawn, double zoomfactor, DicomImage dimg) {
		// During creation only line2's end is recomputed from its start and line1, and no distance
		// text is set.
		if (!completeDrawn) {
			calcLine2();
			return;
		}
		// A zero-length line5 means the dependent parts are not placed yet. This is the case right
		// after construction, or after setChiroGraphicData with equal line5 ends, and the check
		// runs on every complete paint.
		if (line5.getGraphicData()[0] == line5.getGraphicData()[2]
				&& line5.getGraphicData()[1] == line5.getGraphicData()[3]) {
			initOtherLines();
		}
		// Without pixel spacing no millimetre value can be formed, so the texts keep their
		// previous contents, initially "0 mm".
		if (!pixelDataState.hasPixelSpacing()) {
			return;
		}

		// The pattern gives one decimal and at least one integer digit: 12.345 becomes 12.3 and
		// 0.04 becomes 0.0.
		DecimalFormat mydf = new DecimalFormat("###0.0");
		mydf.setMinimumIntegerDigits(1);
		// Each distance is computed twice, with the spacing from createAlternativePixelDataState
		// and with the spacing of pixelDataState; each helper decides whether both values appear.
		PixelDataState alternatePDS = createAlternativePixelDataState(dimg);
		double altpixelSpacingX = alternatePDS.getPixelSpacingX();
		double altpixelSpacingY = alternatePDS.getPixelSpacingY();
		double pixelSpacingX = pixelDataState.getPixelSpacingX();
		double pixelSpacingY = pixelDataState.getPixelSpacingY();

		String point3ToBaseline2 = berechnenPoint3ToBaseLine2(dimg, mydf, altpixelSpacingX, altpixelSpacingY,
				pixelSpacingX, pixelSpacingY);
		String line41Toline43 = berechnenLine41toLine43(dimg, mydf, altpixelSpacingX, altpixelSpacingY, pixelSpacingX,
				pixelSpacingY);
		String line42Toline44 = berechnenLine42toLine44(dimg, mydf, altpixelSpacingX, altpixelSpacingY, pixelSpacingX,
				pixelSpacingY);
		String line61ToBaseline2 = berechnenLinie61toBaseline2(dimg, mydf, altpixelSpacingX, altpixelSpacingY,
				pixelSpacingX, pixelSpacingY);
		String line62ToBaseline2 = berechnenLinie62toBaseline2(dimg, mydf, altpixelSpacingX, altpixelSpacingY,
				pixelSpacingX, pixelSpacingY);
		// Each label is placed to the right of and above an anchor: point3 for point3txt, and the
		// end point of lines4[2], lines4[3], lines6[0] and lines6[1] for the others. Dividing by
		// zoomfactor scales the offset with 1/zoom: at zoom 2, 10/2 = 5 image units.
		GraphicObjectUtilities.setTextAccessoryParameters(point3txt,
				point3.getGraphicData()[0] + (10 / zoomfactor),
				point3.getGraphicData()[1] - (4 / zoomfactor), point3ToBaseline2);
		GraphicObjectUtilities.setTextAccessoryParameters(lines4txt[0],
				lines4[2].getGraphicData()[2] + (6 / zoomfactor),
				lines4[2].getGraphicData()[3] - (4 / zoomfactor), line41Toline43);
		GraphicObjectUtilities.setTextAccessoryParameters(lines4txt[1],
				lines4[3].getGraphicData()[2] + (6 / zoomfactor),
				lines4[3].getGraphicData()[3] - (4 / zoomfactor), line42Toline44);
		GraphicObjectUtilities.setTextAccessoryParameters(lines6txt[0],
				lines6[0].getGraphicData()[2] + (6 / zoomfactor),
				lines6[0].getGraphicData()[3] - (4 / zoomfactor), line61ToBaseline2);
		GraphicObjectUtilities.setTextAccessoryParameters(lines6txt[1],
				lines6[1].getGraphicData()[2] + (6 / zoomfactor),
				lines6[1].getGraphicData()[3] - (4 / zoomfactor), line62ToBaseline2);
	}

	/**
	 * Distance in mm from the start of lines6[1] to its projection onto line2's current data. Each
	 * axis difference is multiplied by its own spacing before the square root, so non-square
	 * pixels are handled: dx 10 and dy 0 with spacing 0.5 give 5.0 mm. With a differing
	 * alternative value that shouldAddCorrectedPixelSpacing allows, the text becomes "alt mm", a
	 * line break, then the localized label with the primary value in brackets.
	 */
	private String berechnenLinie62toBaseline2(DicomImage dimg, DecimalFormat mydf, double altpixelSpacingX,
			double altpixelSpacingY, double pixelSpacingX, double pixelSpacingY) {
		Point2D.Double pt62toBaseline2 = getNearestPointOnLine(lines6[1], line2, true, true);
		double pt62x = lines6[1].getGraphicData()[0];
		double pt62y = lines6[1].getGraphicData()[1];
		double dpt62toBaseline2x = pt62x - pt62toBaseline2.x;
		double dpt62toBaseline2y = pt62y - pt62toBaseline2.y;
		dpt62toBaseline2x *= pixelSpacingX;
		dpt62toBaseline2y *= pixelSpacingY;
		double dpt62toBaseline2 = Math.sqrt(dpt62toBaseline2x * dpt62toBaseline2x
				+ dpt62toBaseline2y * dpt62toBaseline2y);
		dpt62toBaseline2x = (pt62x - pt62toBaseline2.x) * altpixelSpacingX;
		dpt62toBaseline2y = (pt62y - pt62toBaseline2.y) * altpixelSpacingY;
		double altdpt62toBaseline2 = Math.sqrt(dpt62toBaseline2x * dpt62toBaseline2x
				+ dpt62toBaseline2y * dpt62toBaseline2y);
		// When the corrected value is not wanted it is forced equal to the primary value, which
		// makes both conditions below false and leaves a single "x.x mm".
		if (!shouldAddCorrectedPixelSpacing(dimg)) {
			altdpt62toBaseline2 = dpt62toBaseline2;
		}
		String line62ToBaseline2 = "";
		// Example: alt 6.0 and primary 5.0 produce "6.0 mm", a line break, then "(" plus the label
		// plus ": 5.0 mm)". The values are compared as doubles, not as formatted strings.
		if (altdpt62toBaseline2 != dpt62toBaseline2) {
			line62ToBaseline2 += mydf.format(altdpt62toBaseline2) + " mm";
			line62ToBaseline2 += "\n(" + lang.getResourceString("dicomcorrected") + ": ";
		}
		line62ToBaseline2 += mydf.format(dpt62toBaseline2) + " mm";
		if (altdpt62toBaseline2 != dpt62toBaseline2) {
			line62ToBaseline2 += ")";
		}
		return line62ToBaseline2;
	}

	/**
	 * Same computation as berechnenLinie62toBaseline2, for the start of lines6[0]; the result
	 * becomes the text of lines6txt[0].
	 */
	private String berechnenLinie61toBaseline2(DicomImage dimg, DecimalFormat mydf, double altpixelSpacingX,
			double altpixelSpacingY, double pixelSpacingX, double pixelSpacingY) {
		Point2D.Double pt61toBaseline2 = getNearestPointOnLine(lines6[0], line2, true, true);
		double pt61x = lines6[0].getGraphicData()[0];
		double pt61y = lines6[0].getGraphicData()[1];
		double dpt61toBaseline2x = (pt61x - pt61toBaseline2.x);
		double dpt61toBaseline2y = (pt61y - pt61toBaseline2.y);
		dpt61toBaseline2x *= pixelSpacingX;
		dpt61toBaseline2y *= pixelSpacingY;
		double dpt61toBaseline2 = Math.sqrt(dpt61toBaseline2x * dpt61toBaseline2x
				+ dpt61toBaseline2y * dpt61toBaseline2y);
		dpt61toBaseline2x = (pt61x - pt61toBaseline2.x) * altpixelSpacingX;
		dpt61toBaseline2y = (pt61y - pt61toBaseline2.y) * altpixelSpacingY;
		double altdpt61toBaseline2 = Math.sqrt(dpt61toBaseline2x * dpt61toBaseline2x
				+ dpt61toBaseline2y * dpt61toBaseline2y);
		if (!shouldAddCorrectedPixelSpacing(dimg)) {
			altdpt61toBaseline2 = dpt61toBaseline2;
		}
		String line61ToBaseline2 = "";
		if (altdpt61toBaseline2 != dpt61toBaseline2) {
			line61ToBaseline2 += mydf.format(altdpt61toBaseline2) + " mm";
			line61ToBaseline2 += "\n(" + lang.getResourceString("dicomcorrected") + ": ";
		}
		line61ToBaseline2 += mydf.format(dpt61toBaseline2) + " mm";
		if (altdpt61toBaseline2 != dpt61toBaseline2) {
			line61ToBaseline2 += ")";
		}
		return line61ToBaseline2;
	}

	/**
	 * Distance from the start of lines4[1] to its projection onto the line through lines4[3]'s
	 * points, in mm with both spacings, formatted as in the lines6 helpers; the result labels
	 * lines4txt[1].
	 */
	private String berechnenLine42toLine44(DicomImage dimg, DecimalFormat mydf, double altpixelSpacingX,
			double altpixelSpacingY, double pixelSpacingX, double pixelSpacingY) {
		Point2D.Double pt42to44 = getNearestPointOnLine(lines4[1], lines4[3], true, true);
		double pt42x = lines4[1].getGraphicData()[0];
		double pt42y = lines4[1].getGraphicData()[1];
		double dpt42to44x = pt42x - pt42to44.x;
		double dpt42to44y = pt42y - pt42to44.y;
		dpt42to44x *= pixelSpacingX;
		dpt42to44y *= pixelSpacingY;
		double dpt42to44 = Math.sqrt(dpt42to44x * dpt42to44x + dpt42to44y * dpt42to44y);
		dpt42to44x = (pt42x - pt42to44.x) * altpixelSpacingX;
		dpt42to44y = (pt42y - pt42to44.y) * altpixelSpacingY;
		double altdpt42to44 = Math.sqrt(dpt42to44x * dpt42to44x + dpt42to44y * dpt42to44y);
		if (!shouldAddCorrectedPixelSpacing(dimg)) {
			altdpt42to44 = dpt42to44;
		}
		String line42Toline44 = "";
		if (altdpt42to44 != dpt42to44) {
			line42Toline44 += mydf.format(altdpt42to44) + " mm";
			line42Toline44 += "\n(" + lang.getResourceString("dicomcorrected") + ": ";
		}
		line42Toline44 += mydf.format(dpt42to44) + " mm";
		if (altdpt42to44 != dpt42to44) {
			line42Toline44 += ")";
		}
		return line42Toline44;
	}

	/**
	 * Distance from the start of lines4[0] to its projection onto the line through lines4[2]'s
	 * points, same conversion and format; the result labels lines4txt[0].
	 */
	private String berechnenLine41toLine43(DicomImage dimg, DecimalFormat mydf, double altpixelSpacingX,
			double altpixelSpacingY, double pixelSpacingX, double pixelSpacingY) {
		Point2D.Double pt41to43 = getNearestPointOnLine(lines4[0], lines4[2], true, true);
		double pt41x = lines4[0].getGraphicData()[0];
		double pt41y = lines4[0].getGraphicData()[1];
		double dpt41to43x = pt41x - pt41to43.x;
		double dpt41to43y = pt41y - pt41to43.y;
		dpt41to43x *= pixelSpacingX;
		dpt41to43y *= pixelSpacingY;
		double dpt41to43 = Math.sqrt(dpt41to43x * dpt41to43x + dpt41to43y * dpt41to43y);
		dpt41to43x = (pt41x - pt41to43.x) * altpixelSpacingX;
		dpt41to43y = (pt41y - pt41to43.y) * altpixelSpacingY;
		double altdpt41to43 = Math.sqrt(dpt41to43x * dpt41to43x + dpt41to43y * dpt41to43y);
		if (!shouldAddCorrectedPixelSpacing(dimg)) {
			altdpt41to43 = dpt41to43;
		}
		String line41Toline43 = "";
		if (altdpt41to43 != dpt41to43) {
			line41Toline43 += mydf.format(altdpt41to43) + " mm";
			line41Toline43 += "\n(" + lang.getResourceString("dicomcorrected") + ": ";
		}
		line41Toline43 += mydf.format(dpt41to43) + " mm";
		if (altdpt41to43 != dpt41to43) {
			line41Toline43 += ")";
		}
		return line41Toline43;
	}

	/**
	 * Distance from point3 to its projection on line2, shown by point3txt; it uses the Point2D
	 * overload because point3 is not a polyline.
	 */
	private String berechnenPoint3ToBaseLine2(DicomImage dimg, DecimalFormat mydf, double altpixelSpacingX,
			double altpixelSpacingY, double pixelSpacingX, double pixelSpacingY) {
		Point2D.Double pt3 = new Point2D.Double(point3.getGraphicData()[0], point3.getGraphicData()[1]);
		Point2D.Double pt3to2 = getNearestPointOnLine(pt3, line2, true);
		double dpt3to2x = pt3.x - pt3to2.x;
		double dpt3to2y = pt3.y - pt3to2.y;
		dpt3to2x *= pixelSpacingX;
		dpt3to2y *= pixelSpacingY;
		double dpt3to2 = Math.sqrt(dpt3to2x * dpt3to2x + dpt3to2y * dpt3to2y);
		dpt3to2x = (pt3.x - pt3to2.x) * altpixelSpacingX;
		dpt3to2y = (pt3.y - pt3to2.y) * altpixelSpacingY;
		double altdpt3to2 = Math.sqrt(dpt3to2x * dpt3to2x + dpt3to2y * dpt3to2y);
		if (!shouldAddCorrectedPixelSpacing(dimg)) {
			altdpt3to2 = dpt3to2;
		}
		String point3ToBaseline2 = "";
		if (altdpt3to2 != dpt3to2) {
			point3ToBaseline2 += mydf.format(altdpt3to2) + " mm";
			point3ToBaseline2 += "\n(" + lang.getResourceString("dicomcorrected") + ": ";
		}
		point3ToBaseline2 += mydf.format(dpt3to2) + " mm";
		if (altdpt3to2 != dpt3to2) {
			point3ToBaseline2 += ")";
		}
		return point3ToBaseline2;
	}

	/**
	 * Direction of a line from start to end, taken after scaling x and y by the pixel ratio;
	 * callers feed the result to Math.cos and Math.sin, so it is in radians.
	 */
	private double getAngleLine(PolylineGraphicObject line) {
		double x11 = line.getGraphicData()[0] * pixelDataState.getPixelRatioX();
		double y11 = line.getGraphicData()[1] * pixelDataState.getPixelRatioY();
		double x12 = line.getGraphicData()[2] * pixelDataState.getPixelRatioX();
		double y12 = line.getGraphicData()[3] * pixelDataState.getPixelRatioY();
		double dx1 = x12 - x11;
		double dy1 = y12 - y11;
		return GraphicObjectUtilities.calculateAngle(dx1, dy1);
	}

	/**
	 * With useCurrentGraphicData false the line's graphicDataSave is read instead of its current
	 * data, so the same geometry can be computed for the saved state and the current state.
	 */
	private Point2D.Double getNearestPointOnLine(Point2D.Double point, PolylineGraphicObject line,
			boolean useCurrentGraphicData) {
		double x1 = useCurrentGraphicData ? line.getGraphicData()[0] : line.graphicDataSave[0];
		double y1 = useCurrentGraphicData ? line.getGraphicData()[1] : line.graphicDataSave[1];
		double x2 = useCurrentGraphicData ? line.getGraphicData()[2] : line.graphicDataSave[2];
		double y2 = useCurrentGraphicData ? line.getGraphicData()[3] : line.graphicDataSave[3];
		return getNearestPointOnLine(point.x, point.y, x1, y1, x2, y2);
	}

	/**
	 * The start (usePoint0 true) or end (index 2) of point is projected onto the line through
	 * line's two points; both come from the same data set, current or saved.
	 */
	private Point2D.Double getNearestPointOnLine(PolylineGraphicObject point, PolylineGraphicObject line,
			boolean usePoint0, boolean useCurrentGraphicData) {
		double x1 = useCurrentGraphicData ? line.getGraphicData()[0] : line.graphicDataSave[0];
		double y1 = useCurrentGraphicData ? line.getGraphicData()[1] : line.graphicDataSave[1];
		double x2 = useCurrentGraphicData ? line.getGraphicData()[2] : line.graphicDataSave[2];
		double y2 = useCurrentGraphicData ? line.getGraphicData()[3] : line.graphicDataSave[3];
		int idx = usePoint0 ? 0 : 2;
		double px = useCurrentGraphicData ? point.getGraphicData()[idx + 0] : point.graphicDataSave[idx + 0];
		double py = useCurrentGraphicData ? point.getGraphicData()[idx + 1] : point.graphicDataSave[idx + 1];
		return getNearestPointOnLine(px, py, x1, y1, x2, y2);
	}

	/**
	 * Works in pixel-ratio-scaled space and scales back afterwards, so projections respect
	 * non-square pixels. Example: ratios x 2 and y 1 turn (10,5) into (20,5) before projecting,
	 * and a result of (20,0) comes back as (10,0).
	 */
	private Point2D.Double getNearestPointOnLine(double px, double py, double x1, double y1, double x2, double y2) {
		double prX = pixelDataState.getPixelRatioX();
		double prY = pixelDataState.getPixelRatioY();
		x1 *= prX;
		y1 *= prY;
		x2 *= prX;
		y2 *= prY;
		px *= prX;
		py *= prY;
		double[] projectionPointToLine = GeometryTool.getProjectionPointToLine(x1, y1, x2, y2, px, py);
		double x4 = projectionPointToLine[0] / prX;
		double y4 = projectionPointToLine[1] / prY;
		return new Point2D.Double(x4, y4);
	}

	/**
	 * Returns the length in pixel-ratio-scaled units, not in mm; the MIN_PIXELLENGTH constants are
	 * compared against this value. Example: (0,0)-(30,40) with ratios of 1 gives 50.
	 */
	private double getSizeOfLine(PolylineGraphicObject line, boolean useCurrentGraphicData) {
		double x51 = useCurrentGraphicData ? line.getGraphicData()[0] : line.graphicDataSave[0];
		double y51 = useCurrentGraphicData ? line.getGraphicData()[1] : line.graphicDataSave[1];
		double x52 = useCurrentGraphicData ? line.getGraphicData()[2] : line.graphicDataSave[2];
		double y52 = useCurrentGraphicData ? line.getGraphicData()[3] : line.graphicDataSave[3];
		x51 *= pixelDataState.getPixelRatioX();
		y51 *= pixelDataState.getPixelRatioY();
		x52 *= pixelDataState.getPixelRatioX();
		y52 *= pixelDataState.getPixelRatioY();
		double dx5 = x52 - x51;
		double dy5 = y52 - y51;
		return Math.sqrt(dx5 * dx5 + dy5 * dy5);
	}

	/**
	 * Point on line1 nearest to line2's start; calcLine2 makes it line2's midpoint, and the
	 * dependent layout is measured from it.
	 */
	private Point2D.Double getBaseLineCrossing(boolean useCurrentGraphicData) {
		return getNearestPointOnLine(line2, line1, true, useCurrentGraphicData);
	}

	/**
	 * end = start + 2*(cross - start), so cross becomes line2's midpoint. Example: start (40,30)
	 * and cross (40,0) give dx 0, dy -60 and end (40,-30). graphicData[6..7] are written as well,
	 * so the stored data matches the drawn line.
	 */
	private Point2D.Double calcLine2() {
		Point2D.Double cross = getBaseLineCrossing(true);
		double dx = 2 * (cross.x - line2.getGraphicData()[0]);
		double dy = 2 * (cross.y - line2.getGraphicData()[1]);
		line2.getGraphicData()[2] = line2.getGraphicData()[0] + dx;
		line2.getGraphicData()[3] = line2.getGraphicData()[1] + dy;
		graphicData[6] = line2.getGraphicData()[2];
		graphicData[7] = line2.getGraphicData()[3];
		return cross;
	}

	/**
	 * Lays out point3, lines4, line5 and lines6 from line1 and line2 alone. laenge1 and laenge2
	 * are the ratio-scaled lengths of line1 and line2, t1 is line1's direction and t2 = t1 - π/2
	 * is perpendicular to it.
	 */
	private void initOtherLines() {
		// line1 is flipped so that its start has the smaller x, and graphicData is then refilled
		// from data1 and data2. Which end counts as the start matters, because lines4[0] and [2]
		// hang off line1's start and lines4[1] and [3] off its end.
		if (line1.getGraphicData()[0] > line1.getGraphicData()[2]) {
			double tmp = line1.getGraphicData()[2];
			line1.getGraphicData()[2] = line1.getGraphicData()[0];
			line1.getGraphicData()[0] = tmp;
			tmp = line1.getGraphicData()[3];
			line1.getGraphicData()[3] = line1.getGraphicData()[1];
			line1.getGraphicData()[1] = tmp;
			for (int i = 0; i < 4; i++) {
				graphicData[i] = data1[i];
				graphicData[i + 4] = data2[i];
			}
		}
		double x11 = line1.getGraphicData()[0] * pixelDataState.getPixelRatioX();
		double y11 = line1.getGraphicData()[1] * pixelDataState.getPixelRatioY();
		double x12 = line1.getGraphicData()[2] * pixelDataState.getPixelRatioX();
		double y12 = line1.getGraphicData()[3] * pixelDataState.getPixelRatioY();
		double x21 = line2.getGraphicData()[0] * pixelDataState.getPixelRatioX();
		double y21 = line2.getGraphicData()[1] * pixelDataState.getPixelRatioY();
		double x22 = line2.getGraphicData()[2] * pixelDataState.getPixelRatioX();
		double y22 = line2.getGraphicData()[3] * pixelDataState.getPixelRatioY();
		double dx1 = x12 - x11;
		double dy1 = y12 - y11;
		double laenge1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
		double dx2 = x22 - x21;
		double dy2 = y22 - y21;
		double laenge2 = Math.sqrt(dx2 * dx2 + dy2 * dy2);
		double t1 = GraphicObjectUtilities.calculateAngle(dx1, dy1);
		double t2 = t1 - Math.PI / 2;
		Point2D.Double cross = getBaseLineCrossing(true);
		// point3 is placed 0.2*laenge2 from the crossing, at angle t1 - 5π/4. Example: laenge2 100
		// puts it 20 units away.
		point3.getGraphicData()[0] = (cross.x + 0.2 * laenge2 * Math.cos(t1 - Math.PI * 5 / 4));
		point3.getGraphicData()[1] = (cross.y + 0.2 * laenge2 * Math.sin(t1 - Math.PI * 5 / 4));
		// lines4[0] starts 0.7*laenge2 from line1's start along t2 and runs 0.25*laenge1 along t1;
		// laenge1 200 and laenge2 100 give an offset of 70 and a length of 50. lines4[1] mirrors
		// it at line1's end, running along t1 - π so that its end is the anchored point.
		double lines4TlhcX = line1.getGraphicData()[0] + 0.7 * laenge2 * Math.cos(t2);
		double lines4TlhcY = line1.getGraphicData()[1] + 0.7 * laenge2 * Math.sin(t2);
		lines4[0].getGraphicData()[0] = lines4TlhcX;
		lines4[0].getGraphicData()[1] = lines4TlhcY;
		lines4[0].getGraphicData()[2] = lines4TlhcX + 0.25 * laenge1 * Math.cos(t1);
		lines4[0].getGraphicData()[3] = lines4TlhcY + 0.25 * laenge1 * Math.sin(t1);
		double lines4TrhcX = line1.getGraphicData()[2] + 0.7 * laenge2 * Math.cos(t2);
		double lines4TrhcY = line1.getGraphicData()[3] + 0.7 * laenge2 * Math.sin(t2);
		lines4[1].getGraphicData()[0] = lines4TrhcX + 0.25 * laenge1 * Math.cos(t1 - Math.PI);
		lines4[1].getGraphicData()[1] = lines4TrhcY + 0.25 * laenge1 * Math.sin(t1 - Math.PI);
		lines4[1].getGraphicData()[2] = lines4TrhcX;
		lines4[1].getGraphicData()[3] = lines4TrhcY;
		// lines4[2] and [3] repeat this layout on the other side of line1 (t2 - π) at laenge2/2,
		// which is 50 in the example.
		double lines4BlhcX = line1.getGraphicData()[0] + laenge2 / 2 * Math.cos(t2 - Math.PI);
		double lines4BlhcY = line1.getGraphicData()[1] + laenge2 / 2 * Math.sin(t2 - Math.PI);
		lines4[2].getGraphicData()[0] = lines4BlhcX;
		lines4[2].getGraphicData()[1] = lines4BlhcY;
		lines4[2].getGraphicData()[2] = lines4BlhcX + 0.25 * laenge1 * Math.cos(t1);
		lines4[2].getGraphicData()[3] = lines4BlhcY + 0.25 * laenge1 * Math.sin(t1);
		double lines4BrhcX = line1.getGraphicData()[2] + laenge2 / 2 * Math.cos(t2 - Math.PI);
		double lines4BrhcY = line1.getGraphicData()[3] + laenge2 / 2 * Math.sin(t2 - Math.PI);
		lines4[3].getGraphicData()[0] = lines4BrhcX + 0.25 * laenge1 * Math.cos(t1 - Math.PI);
		lines4[3].getGraphicData()[1] = lines4BrhcY + 0.25 * laenge1 * Math.sin(t1 - Math.PI);
		lines4[3].getGraphicData()[2] = lines4BrhcX;
		lines4[3].getGraphicData()[3] = lines4BrhcY;
		// line5 is centred 0.6*laenge2 from the crossing along t2 and extends 0.4*laenge1 each way
		// parallel to line1; with laenge1 200 it is 160 long, above MIN_PIXELLENGTH_LINE5.
		double midpt5x = cross.x + 0.6 * laenge2 * Math.cos(t2);
		double midpt5y = cross.y + 0.6 * laenge2 * Math.sin(t2);
		line5.getGraphicData()[0] = midpt5x + 0.4 * laenge1 * Math.cos(t1 - Math.PI);
		line5.getGraphicData()[1] = midpt5y + 0.4 * laenge1 * Math.sin(t1 - Math.PI);
		line5.getGraphicData()[2] = midpt5x + 0.4 * laenge1 * Math.cos(t1);
		line5.getGraphicData()[3] = midpt5y + 0.4 * laenge1 * Math.sin(t1);
		// lines6 start 0.25*laenge1 on either side of line2's start along line1's direction and
		// run 0.25*laenge2 along t2 - π, which is 50 and 25 in the example.
		double lines6TlhcX = line2.getGraphicData()[0] + 0.25 * laenge1 * Math.cos(t1 - Math.PI);
		double lines6TlhcY = line2.getGraphicData()[1] + 0.25 * laenge1 * Math.sin(t1 - Math.PI);
		lines6[0].getGraphicData()[0] = lines6TlhcX;
		lines6[0].getGraphicData()[1] = lines6TlhcY;
		lines6[0].getGraphicData()[2] = lines6TlhcX + 0.25 * laenge2 * Math.cos(t2 - Math.PI);
		lines6[0].getGraphicData()[3] = lines6TlhcY + 0.25 * laenge2 * Math.sin(t2 - Math.PI);
		double lines6TrhcX = line2.getGraphicData()[0] + 0.25 * laenge1 * Math.cos(t1);
		double lines6TrhcY = line2.getGraphicData()[1] + 0.25 * laenge1 * Math.sin(t1);
		lines6[1].getGraphicData()[0] = lines6TrhcX;
		lines6[1].getGraphicData()[1] = lines6TrhcY;
		lines6[1].getGraphicData()[2] = lines6TrhcX + 0.25 * laenge2 * Math.cos(t2 - Math.PI);
		lines6[1].getGraphicData()[3] = lines6TrhcY + 0.25 * laenge2 * Math.sin(t2 - Math.PI);
		// Propagates the new layout to the sub-objects and rebuilds chiroGraphicData.
		isModified();
	}

	/**
	 * Marks this object and all composed objects as modified and updates the combined graphic data.
	 */
	@Override
	public void isModified() {
		// Each part's own isModified runs, then getChiroGraphicData copies all current coordinates
		// into chiroGraphicData, so the flat array follows every move and resize that ends here.
		super.isModified();
		line1.isModified();
		line2.isModified();
		point3.isModified();
		for (int i = 0; i < 4; i++) {
			lines4[i].isModified();
		}
		line5.isModified();
		for (int i = 0; i < 2; i++) {
			lines6[i].isModified();
		}
		getChiroGraphicData();
	}

	/**
	 * Returns true if the given point hits any of the lines or the point of this Chiropractor graphic. The hit state
	 * of each part is remembered for following move operations.
	 * 
	 * @param absPointx the point x value with origin at 0,0 = top-left of panel
	 * @param absPointy the point y value with origin at 0,0 = top-left of panel
	 * @return true if point hits a part of this graphic
	 */
	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		// Every part is tested without short-circuiting, so each flag reflects this point; move
		// and moveParts read the flags later, and several can be true at once where parts overlap.
		line1Hit = line1.pointHitsAnnotation(absPointx, absPointy);
		line2Hit = line2.pointHitsAnnotation(absPointx, absPointy);
		point3Hit = point3.pointHitsAnnotation(absPointx, absPointy);

		for (int i = 0; i < 4; i++) {
			line4Hit[i] = lines4[i].pointHitsAnnotation(absPointx, absPointy);
		}

		line5Hit = line5.pointHitsAnnotation(absPointx, absPointy);

		for (int i = 0; i < 2; i++) {
			line6Hit[i] = lines6[i].pointHitsAnnotation(absPointx, absPointy);
		}
		boolean res = line1Hit || point3Hit || line2Hit || line5Hit;
		for (int i = 0; i < 4; i++) {
			res = res || line4Hit[i];
		}
		for (int i = 0; i < 2; i++) {
			res = res || line6Hit[i];
		}
		return res;
	}

	/**
	 * Returns the index of the resize point at the given location. If it doesn't hit any point returns -1. The points'
	 * indices of the lines of this Chiropractor range from 0 to 35, point 3 has the index 100. <br>
	 * Point 3 is only checked after all lines.
	 * 
	 * @param absPointx x position
	 * @param absPointy y position
	 * @return the index of the hit polygon point or -1 if no point was hit
	 */
	@Override
	public int pointHitsResizePoint(double absPointx, double absPointy) {
		// Index scheme: 0–3 line1, 4 line2's start (other line2 hits are ignored), 8–11 line5,
		// 12–27 lines4 (12 + 4*i + point), 28–35 lines6 (28 + 4*i + point), 100 point3. The order
		// of the checks decides which handle wins where handles overlap.
		int p1 = 0;
		p1 = line1.pointHitsResizePoint(absPointx, absPointy);
		if (p1 != -1) {
			return p1;
		}
		int p2 = line2.pointHitsResizePoint(absPointx, absPointy);
		if (p2 == 0) {
			return p2 + 4;
		}
		for (int i = 0; i < 4; i++) {
			int p4 = lines4[i].pointHitsResizePoint(absPointx, absPointy);
			// Anchored ends are not draggable: point 0 of entries 0 and 2 and point 2 of entries 1
			// and 3 count as misses. Example: a hit on point 0 of lines4[1] returns 0 + 12 + 4 =
			// 16, which resize decodes back to lines4[1], point 0.
			p4 = (i == 0 || i == 2) && p4 == 0 ? -1 : p4;
			p4 = (i == 1 || i == 3) && p4 == 2 ? -1 : p4;
			if (p4 != -1) {
				return p4 + 12 + i * 4;
			}
		}
		int p5 = line5.pointHitsResizePoint(absPointx, absPointy);
		if (p5 != -1) {
			return p5 + 8;
		}
		for (int i = 0; i < 2; i++) {
			int p6 = lines6[i].pointHitsResizePoint(absPointx, absPointy);
			if (p6 != -1) {
				return p6 + 28 + i * 4;
			}
		}
		// point3 is checked last, so any line handle covering it wins.
		int p3 = point3.pointHitsResizePoint(absPointx, absPointy);
		if (p3 != -1) {
			return INDEX_POINT3;
		}
		return -1;
	}

	/**
	 * Only one group moves, chosen from the flags of the last pointHitsAnnotation in this
	 * priority: lines4, line5, lines6, point3, otherwise the whole graphic. isModified afterwards
	 * rebuilds chiroGraphicData.
	 */
	@Override
	public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		if (line4Hit[0] || line4Hit[1] || line4Hit[2] || line4Hit[3]) {
			moveHandleLine4hit(startPosition, currentPosition, zoomValues, pixelDataState);
		} else if (line5Hit) {
			moveHandleLine5hit(startPosition, currentPosition, zoomValues, pixelDataState);
		} else if (line6Hit[0] || line6Hit[1]) {
			moveHandleLine6hit(startPosition, currentPosition, zoomValues, pixelDataState);
		} else if (point3Hit) {
			point3.move(startPosition, currentPosition, zoomValues, pixelDataState);
		} else {
			moveHandleLineElse(startPosition, currentPosition, zoomValues, pixelDataState);
		}
		isModified();
	}

	/**
	 * Moves every part by the same drag, then copies data1 and data2 into graphicData so the
	 * stored base lines follow the move.
	 */
	private void moveHandleLineElse(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		line1.move(startPosition, currentPosition, zoomValues, pixelDataState);
		line2.move(startPosition, currentPosition, zoomValues, pixelDataState);
		point3.move(startPosition, currentPosition, zoomValues, pixelDataState);
		for (int i = 0; i < 4; i++) {
			lines4[i].move(startPosition, currentPosition, zoomValues, pixelDataState);
		}
		line5.move(startPosition, currentPosition, zoomValues, pixelDataState);
		for (int i = 0; i < 2; i++) {
			lines6[i].move(startPosition, currentPosition, zoomValues, pixelDataState);
		}
		for (int i = 0; i < 4; i++) {
			graphicData[i] = data1[i];
			graphicData[i + 4] = data2[i];
		}
	}

	/**
	 * lines6[0] wins when both lines6 flags are set; the chosen line moves freely, with no
	 * constraint reapplied afterwards.
	 */
	private void moveHandleLine6hit(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		PolylineGraphicObject line = null;
		if (line6Hit[0]) {
			line = lines6[0];
		} else {
			line = lines6[1];
		}
		line.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		line.move(startPosition, currentPosition, zoomValues, pixelDataState);
	}

	/**
	 * After the drag, line5 is recentred: line2's start is projected onto the moved line5 in
	 * ratio-scaled space, and line5 is rebuilt around that point with its length and angle
	 * unchanged. Example: a length of 160 puts each end 80 from the projected point.
	 */
	private void moveHandleLine5hit(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		line5.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		line5.move(startPosition, currentPosition, zoomValues, pixelDataState);

		double x1 = line5.getGraphicData()[0];
		double y1 = line5.getGraphicData()[1];
		double x2 = line5.getGraphicData()[2];
		double y2 = line5.getGraphicData()[3];
		double px = line2.getGraphicData()[0];
		double py = line2.getGraphicData()[1];
		x1 *= pixelDataState.getPixelRatioX();
		y1 *= pixelDataState.getPixelRatioY();
		x2 *= pixelDataState.getPixelRatioX();
		y2 *= pixelDataState.getPixelRatioY();
		px *= pixelDataState.getPixelRatioX();
		py *= pixelDataState.getPixelRatioY();
		double[] projectionPointToLine = GeometryTool.getProjectionPointToLine(x1, y1, x2, y2, px, py);
		double x4 = projectionPointToLine[0] / pixelDataState.getPixelRatioX();
		double y4 = projectionPointToLine[1] / pixelDataState.getPixelRatioY();

		double laenge5 = getSizeOfLine(line5, true);
		double t5 = getAngleLine(line5);

		line5.getGraphicData()[0] = (x4 + 0.5 * laenge5 * Math.cos(t5 - Math.PI));
		line5.getGraphicData()[1] = (y4 + 0.5 * laenge5 * Math.sin(t5 - Math.PI));
		line5.getGraphicData()[2] = (x4 + 0.5 * laenge5 * Math.cos(t5));
		line5.getGraphicData()[3] = (y4 + 0.5 * laenge5 * Math.sin(t5));
	}

	/**
	 * The hit line first moves with the drag and then snaps back. For entries 1 and 3 (reverse),
	 * line1's end is projected onto it and becomes the line's end; for 0 and 2, line1's start is
	 * projected and becomes its start. The other end lies laenge along line1's direction, so the
	 * line stays parallel to line1 with its length kept, and only its offset changes.
	 */
	private void moveHandleLine4hit(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		PolylineGraphicObject line = null;
		if (line4Hit[0]) {
			line = lines4[0];
		} else if (line4Hit[1]) {
			line = lines4[1];
		} else if (line4Hit[2]) {
			line = lines4[2];
		} else {
			line = lines4[3];
		}
		line.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		line.move(startPosition, currentPosition, zoomValues, pixelDataState);
		double laenge = getSizeOfLine(line, true);
		double t1 = getAngleLine(line1);
		Point2D.Double lines4Point = null;
		boolean reverse = false;
		if (!line4Hit[0] && !line4Hit[2]) {
			lines4Point = getNearestPointOnLine(line1, line, false, true);
			reverse = true;
		} else {
			lines4Point = getNearestPointOnLine(line1, line, true, true);
		}
		line.getGraphicData()[0] = (lines4Point.x + (reverse ? laenge * Math.cos(t1 - Math.PI) : 0));
		line.getGraphicData()[1] = (lines4Point.y + (reverse ? laenge * Math.sin(t1 - Math.PI) : 0));
		line.getGraphicData()[2] = (lines4Point.x + (reverse ? 0 : laenge * Math.cos(t1)));
		line.getGraphicData()[3] = (lines4Point.y + (reverse ? 0 : laenge * Math.sin(t1)));
	}

	/**
	 * A line1 or line2 hit moves only that line, anything else goes through move; in every case
	 * graphicData is refreshed from data1 and data2 afterwards.
	 */
	@Override
	public void moveParts(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		if (line1Hit) {
			line1.move(startPosition, currentPosition, zoomValues, pixelDataState);
		} else if (line2Hit) {
			line2.move(startPosition, currentPosition, zoomValues, pixelDataState);
		} else {
			move(startPosition, currentPosition, zoomValues, pixelDataState);
		}
		for (int i = 0; i < 4; i++) {
			graphicData[i] = data1[i];
			graphicData[i + 4] = data2[i];
		}
		isModified();
	}

	/**
	 * Dispatches on the index from pointHitsResizePoint: point3, line1 (0–3), line2 (4–7), line5
	 * (8–11), lines4 (12–27) and lines6 (28–35) each take their own path. Only line1, line2 and
	 * indexes outside every range reach the shared tail that rebuilds line2 and repositions
	 * lines4, line5 and lines6.
	 */
	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		if (pointIdx == INDEX_POINT3) {
			// point3 is moved rather than resized, and no constraint is reapplied to it.
			point3.move(startPosition, currentPosition, zoomValues, pixelDataState);
			return;
		}

		if (pointIdx >= 0) {
			if (pointIdx < 4) {
				// The tail reads line2's graphicDataSave through getBaseLineCrossing(false), so
				// line2 is prepared alongside the line being resized; the next branch does the
				// same for line1.
				line2.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
				line1.resize(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);
			} else if (pointIdx < 8) {
				line1.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
				line2.resize(pointIdx - 4, startPosition, currentPosition, zoomValues, pixelDataState);
			} else if (pointIdx < 12) {
				resizePointIndexLessThat12(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);
				return;
			} else if (pointIdx < 28) {
				// Decodes 12 + 4*i + p: index 22 gives tmp 10, whichLine 2 and pointIdx 2.
				int tmp = pointIdx - 12;
				int whichLine = tmp / 4;
				pointIdx = tmp - whichLine * 4;
				PolylineGraphicObject line = lines4[whichLine];
				line.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
				// A copy is kept so that a drag below MIN_PIXELLENGTH_LINES4 (75) can be undone:
				// ending at length 60 restores the copy and leaves the line as it was before this
				// step.
				double[] save = line.getGraphicData().clone();
				line.resize(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);
				double len4after = getSizeOfLine(line, true);
				if (len4after < MIN_PIXELLENGTH_LINES4) {
					line.setGraphicData(save);
					isModified();
					return;
				}
				resizePointIndexLessThat28(pointIdx, line, len4after);
				return;
			} else if (pointIdx < 36) {
				// Same decoding for lines6: index 34 gives tmp 6, whichLine 1 and pointIdx 2.
				int tmp = pointIdx - 28;
				int whichLine = tmp / 4;
				pointIdx = tmp - whichLine * 4;
				PolylineGraphicObject line = lines6[whichLine];
				line.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
				// line2 is prepared as well, because resizePointIndexLessThat36 projects onto
				// line2's saved data.
				line2.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
				double[] save = line.getGraphicData().clone();
				line.resize(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);
				double len6after = getSizeOfLine(line, true);
				if (len6after < MIN_PIXELLENGTH_LINES6) {
					line.setGraphicData(save);
					isModified();
					return;
				}
				resizePointIndexLessThat36(pointIdx, whichLine, line);
				return;
			}
		}

		// Tail for base-line drags: calcLine2 bisects line2 again and returns the new crossing,
		// oldCross is the same crossing computed from saved data, and the two are used to carry
		// line5 along.
		Point2D.Double cross = calcLine2();
		Point2D.Double oldCross = getBaseLineCrossing(false);
		double t1 = getAngleLine(line1);
		double t2 = t1 - Math.PI / 2;
		resizeUpdateLine2(startPosition, t1, t2);
		resizeUpdateLine5(startPosition, cross, oldCross, t2);
		isModified();
	}

	/**
	 * @param pointIdx int
	 * @param whichLine int
	 * @param line PolylineGraphicObject
	 */
	private void resizePointIndexLessThat36(int pointIdx, int whichLine, PolylineGraphicObject line) {
		// Dragging the start (0) measures its current distance to line2, then places the end that
		// far from the foot of the saved end on the saved line2, along t1 - π for lines6[0] and t1
		// for lines6[1]. Dragging the end does the reverse for the start.
		double t1 = getAngleLine(line1);
		if (pointIdx == 0) {
			Point2D.Double nearest1 = getNearestPointOnLine(line, line2, true, true);
			Point2D.Double nearest2 = getNearestPointOnLine(line, line2, false, false);
			double dx1 = line.getGraphicData()[0] - nearest1.x;
			double dy1 = line.getGraphicData()[1] - nearest1.y;
			double distanz1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
			line.getGraphicData()[2] = nearest2.x + distanz1 * Math.cos(t1 + (whichLine == 0 ? -Math.PI : 0));
			line.getGraphicData()[3] = nearest2.y + distanz1 * Math.sin(t1 + (whichLine == 0 ? -Math.PI : 0));
		} else {
			Point2D.Double nearest1 = getNearestPointOnLine(line, line2, true, false);
			Point2D.Double nearest2 = getNearestPointOnLine(line, line2, false, true);
			double dx2 = line.getGraphicData()[2] - nearest2.x;
			double dy2 = line.getGraphicData()[3] - nearest2.y;
			double distanz2 = Math.sqrt(dx2 * dx2 + dy2 * dy2);
			line.getGraphicData()[0] = nearest1.x + distanz2 * Math.cos(t1 + (whichLine == 0 ? -Math.PI : 0));
			line.getGraphicData()[1] = nearest1.y + distanz2 * Math.sin(t1 + (whichLine == 0 ? -Math.PI : 0));
		}
		isModified();
	}

	/**
	 * @param pointIdx int
	 * @param line PolylineGraphicObject
	 * @param len4after double
	 */
	private void resizePointIndexLessThat28(int pointIdx, PolylineGraphicObject line, double len4after) {
		// Rebuilds the dragged lines4 line along line1's direction with its new length, then moves
		// the anchored end onto the projection of line1's end (point 0 dragged, entries 1 and 3)
		// or line1's start (otherwise). The first pair of writes sets the direction, so the
		// projection lands on a line parallel to line1.
		double t1 = getAngleLine(line1);
		if (pointIdx == 0) {
			line.getGraphicData()[2] = line.getGraphicData()[0] + len4after * Math.cos(t1);
			line.getGraphicData()[3] = line.getGraphicData()[1] + len4after * Math.sin(t1);
			Point2D.Double nearest = getNearestPointOnLine(line1, line, false, true);
			line.getGraphicData()[2] = nearest.x;
			line.getGraphicData()[3] = nearest.y;
		} else {
			line.getGraphicData()[0] = line.getGraphicData()[2] + len4after * Math.cos(t1 - Math.PI);
			line.getGraphicData()[1] = line.getGraphicData()[3] + len4after * Math.sin(t1 - Math.PI);
			Point2D.Double nearest = getNearestPointOnLine(line1, line, true, true);
			line.getGraphicData()[0] = nearest.x;
			line.getGraphicData()[1] = nearest.y;
		}
		isModified();
	}

	/**
	 * @param startPosition Point
	 * @param t1 double
	 * @param t2 double
	 */
	private void resizeUpdateLine2(Point startPosition, double t1, double t2) {

		// Repositions all four lines4 after a base-line change. Each keeps its saved distance from
		// its line1 end (start for entries 0 and 2, end for 1 and 3) and its saved length, and is
		// placed along t2 (entries 0 and 1) or t2 - π (entries 2 and 3) from the current line1
		// end, parallel to line1. Example: a saved distance of 70 keeps lines4[0] 70 away after
		// line1 rotates.
		for (int i = 0; i < 4; i++) {
			PolylineGraphicObject line = lines4[i];
			line.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
			double laenge = getSizeOfLine(line, false);
			Point2D.Double lines4Point = new Point2D.Double();
			double distanz = 0;
			boolean reverse = false;
			if (i == 0 || i == 2) {
				double dx2to4 = line.graphicDataSave[0] - line1.graphicDataSave[0];
				double dy2to4 = line.graphicDataSave[1] - line1.graphicDataSave[1];
				distanz = Math.sqrt(dx2to4 * dx2to4 + dy2to4 * dy2to4);
			} else {
				double dx2to4 = line.graphicDataSave[2] - line1.graphicDataSave[2];
				double dy2to4 = line.graphicDataSave[3] - line1.graphicDataSave[3];
				distanz = Math.sqrt(dx2to4 * dx2to4 + dy2to4 * dy2to4);
				reverse = true;
			}
			if (i == 0) {
				lines4Point.x = line1.getGraphicData()[0] + distanz * Math.cos(t2);
				lines4Point.y = line1.getGraphicData()[1] + distanz * Math.sin(t2);
			} else if (i == 1) {
				lines4Point.x = line1.getGraphicData()[2] + distanz * Math.cos(t2);
				lines4Point.y = line1.getGraphicData()[3] + distanz * Math.sin(t2);
			} else if (i == 2) {
				lines4Point.x = line1.getGraphicData()[0] + distanz * Math.cos(t2 - Math.PI);
				lines4Point.y = line1.getGraphicData()[1] + distanz * Math.sin(t2 - Math.PI);
			} else if (i == 3) {
				lines4Point.x = line1.getGraphicData()[2] + distanz * Math.cos(t2 - Math.PI);
				lines4Point.y = line1.getGraphicData()[3] + distanz * Math.sin(t2 - Math.PI);
			}
			line.getGraphicData()[0] = (lines4Point.x + (reverse ? laenge * Math.cos(t1 - Math.PI) : 0));
			line.getGraphicData()[1] = (lines4Point.y + (reverse ? laenge * Math.sin(t1 - Math.PI) : 0));
			line.getGraphicData()[2] = (lines4Point.x + (reverse ? 0 : laenge * Math.cos(t1)));
			line.getGraphicData()[3] = (lines4Point.y + (reverse ? 0 : laenge * Math.sin(t1)));
		}
	}

	/**
	 * @param startPosition Point
	 * @param cross Point2D.Double
	 * @param oldCross Point2D.Double
	 * @param t2 double
	 */
	private void resizeUpdateLine5(Point startPosition, Point2D.Double cross, Point2D.Double oldCross, double t2) {
		// line5 keeps its saved distance from the crossing and its saved length and is recentred
		// on the new crossing along t2, parallel to line1; lines6 keep their start and saved
		// length but turn to t2 - π. graphicData is then refreshed from data1 and data2.
		line5.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		// t5 is taken from line1, not from line5, which keeps line5 parallel to line1 after line1
		// rotates.
		double t5 = getAngleLine(line1);
		double midpt5x = (line5.graphicDataSave[0] + line5.graphicDataSave[2]) / 2; // later assigned
		double midpt5y = (line5.graphicDataSave[1] + line5.graphicDataSave[3]) / 2; // later assigned
		double dxm5 = oldCross.x - midpt5x;
		double dym5 = oldCross.y - midpt5y;
		double distCrossToMid5 = Math.sqrt(dxm5 * dxm5 + dym5 * dym5);
		double laenge5 = getSizeOfLine(line5, false);
		midpt5x = (cross.x + distCrossToMid5 * Math.cos(t2));
		midpt5y = (cross.y + distCrossToMid5 * Math.sin(t2));
		line5.getGraphicData()[0] = (midpt5x + 0.5 * laenge5 * Math.cos(t5 - Math.PI));
		line5.getGraphicData()[1] = (midpt5y + 0.5 * laenge5 * Math.sin(t5 - Math.PI));
		line5.getGraphicData()[2] = (midpt5x + 0.5 * laenge5 * Math.cos(t5));
		line5.getGraphicData()[3] = (midpt5y + 0.5 * laenge5 * Math.sin(t5));
		for (int i = 0; i < 2; i++) {
			PolylineGraphicObject line = lines6[i];
			line.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
			double laenge6 = getSizeOfLine(line, false);
			line.getGraphicData()[2] = (line.getGraphicData()[0] + laenge6 * Math.cos(t2 - Math.PI));
			line.getGraphicData()[3] = (line.getGraphicData()[1] + laenge6 * Math.sin(t2 - Math.PI));
		}
		for (int i = 0; i < 4; i++) {
			graphicData[i] = data1[i];
			graphicData[i + 4] = data2[i];
		}
	}

	/**
	 * Resize start point/end point of line 5. Line 5 is changed symmetrically, kept parallel to line 1 and not
	 * shorter than the minimum length.
	 * @param pointIdx int
	 * @param startPosition Point
	 * @param currentPosition Point
	 * @param zoomValues DisplayAreaState
	 * @param pixelDataState PixelDataState
	 */
	private void resizePointIndexLessThat12(int pointIdx, Point startPosition, Point currentPosition,
			DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		line5.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		// len5before comes from the saved data and len5after from the data after line5.resize,
		// both in ratio-scaled units.
		double len5before = getSizeOfLine(line5, false);
		line5.resize(pointIdx - 8, startPosition, currentPosition, zoomValues, pixelDataState);
		double len5after = getSizeOfLine(line5, true);
		double diff = len5after - len5before;
		// The length changes by twice the drag, because the recentring in move() below spreads the
		// change over both ends. Example: 200 before and 230 after the drag gives 260, i.e. 30
		// more on each side once centred. newLength is compared with the minimum.
		double newLength = len5before + 2 * diff;
		// Clamp example: 120 before and 100 after give 120 - 40 = 80, which is raised to
		// MIN_PIXELLENGTH_LINE5 (100).
		if (newLength < MIN_PIXELLENGTH_LINE5) {
			newLength = MIN_PIXELLENGTH_LINE5;
		}
		double t1 = getAngleLine(line1);
		// The opposite end is placed newLength from the dragged end along line1's direction, so
		// line5 stays parallel to line1 whatever direction the drag took.
		if (pointIdx - 8 == 0) {
			line5.getGraphicData()[2] = (line5.getGraphicData()[0] + newLength * Math.cos(t1));
			line5.getGraphicData()[3] = (line5.getGraphicData()[1] + newLength * Math.sin(t1));
		} else {
			line5.getGraphicData()[0] = (line5.getGraphicData()[2] + newLength * Math.cos(t1 - Math.PI));
			line5.getGraphicData()[1] = (line5.getGraphicData()[3] + newLength * Math.sin(t1 - Math.PI));
		}
		// The same point is passed as both start and current position, so move() runs its hit-flag
		// handler with no distance between the two positions.
		Point p = new Point(startPosition.x + 1, startPosition.y + 1);
		move(p, p, zoomValues, pixelDataState);
		isModified();
	}

	/**
	 * @return 38 doubles: 8 of line 1 and line 2, 2 of point 3, 4*4 of lines 4, 4 of line 5 and 2*4 of lines 6.
	 */
	public double[] getChiroGraphicData() {
		// Returns a new empty array when graphicData is null. Otherwise the same chiroGraphicData
		// array comes back on each call, allocated once and overwritten every time, so callers
		// holding it see later changes.
		if (graphicData == null) {
			return new double[0];
		} else if (chiroGraphicData == null) {
			chiroGraphicData = new double[38];
		}
		// Layout: 0–7 graphicData, 8–9 point3, 10–25 lines4 (10 + 4*i + j), 26–29 line5, 30–37
		// lines6 (30 + 4*i + j). Example: the y of lines4[2]'s start is at 10 + 8 + 1 = 19.
		for (int i = 0; i < 8; i++) {
			chiroGraphicData[i] = graphicData[i];
		}
		chiroGraphicData[8] = point3.getGraphicData()[0];
		chiroGraphicData[9] = point3.getGraphicData()[1];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				chiroGraphicData[10 + 4 * i + j] = lines4[i].getGraphicData()[j];
			}
		}
		chiroGraphicData[26] = line5.getGraphicData()[0];
		chiroGraphicData[27] = line5.getGraphicData()[1];
		chiroGraphicData[28] = line5.getGraphicData()[2];
		chiroGraphicData[29] = line5.getGraphicData()[3];
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 4; j++) {
				chiroGraphicData[30 + 4 * i + j] = lines6[i].getGraphicData()[j];
			}
		}
		return chiroGraphicData;
	}

	/**
	 * Set the graphicData; arrays of at least 38 values are taken as the combined Chiropractor data.
	 * @param graphicData double[]
	 */
	@Override
	public void setGraphicData(double[] graphicData) {
		// Arrays shorter than 38, such as the 8-value base lines, go to the superclass. Arrays of
		// 38 or more go to setChiroGraphicData, which rejects anything but exactly 38, so 40
		// values throw IllegalArgumentException.
		if (graphicData == null) {
			super.setGraphicData(null);
		} else if (graphicData.length < 38) {
			super.setGraphicData(graphicData);
		} else {
			setChiroGraphicData(graphicData);
		}
	}

	/**
	 * @param chiroGraphicData must be 38 doubles in length
	 */
	public void setChiroGraphicData(double[] chiroGraphicData) {
		if (chiroGraphicData.length != 38) {
			throw new IllegalArgumentException("Array for ChiropractorGraphicObject must contain exactly 38 items");
		}
		// The passed array itself is kept, so later getChiroGraphicData calls write into the
		// caller's array.
		this.chiroGraphicData = chiroGraphicData;
		// graphicData is reallocated only if it is missing or has another length; an existing
		// 8-value array is overwritten in place.
		if (graphicData == null || graphicData.length != 8) {
			graphicData = new double[8];
		}
		for (int i = 0; i < 8; i++) {
			graphicData[i] = chiroGraphicData[i];
		}
		for (int i = 0; i < 4; i++) {
			data1[i] = graphicData[i];
			data2[i] = graphicData[i + 4];
		}
		point3.getGraphicData()[0] = chiroGraphicData[8];
		point3.getGraphicData()[1] = chiroGraphicData[9];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				lines4[i].getGraphicData()[j] = chiroGraphicData[10 + 4 * i + j];
			}
		}
		line5.getGraphicData()[0] = chiroGraphicData[26];
		line5.getGraphicData()[1] = chiroGraphicData[27];
		line5.getGraphicData()[2] = chiroGraphicData[28];
		line5.getGraphicData()[3] = chiroGraphicData[29];
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 4; j++) {
				lines6[i].getGraphicData()[j] = chiroGraphicData[30 + 4 * i + j];
			}
		}
		// Marks creation as finished so paintAnnotation draws every part; a line5 with equal ends
		// in the data still triggers initOtherLines on the next paint.
		setCreationFinished();
	}

	/**
	 * @return Line 1 of this Chiropractor graphic
	 */
	public PolylineGraphicObject getLineObject1() {
		// Returns the live sub-object, not a copy, so changes to it alter this graphic.
		return line1;
	}

	/**
	 * @return Line 2 of this Chiropractor graphic
	 */
	public PolylineGraphicObject getLineObject2() {
		return line2;
	}

	/**
	 * @return Point 3 of this Chiropractor graphic
	 */
	public PointGraphicObject getPointObject3() {
		return point3;
	}

	/**
	 * @return Lines 4 of this Chiropractor graphic
	 */
	public PolylineGraphicObject[] getLineObjects4() {
		// The array itself is returned, so replacing an entry replaces a part of this graphic.
		return lines4;
	}

	/**
	 * @return Line 5 of this Chiropractor graphic
	 */
	public PolylineGraphicObject getLineObject5() {
		return line5;
	}

	/**
	 * @return Lines 6 of this Chiropractor graphic
	 */
	public PolylineGraphicObject[] getLineObjects6() {
		return lines6;
	}

	/**
	 * Always true, because the five distance texts are part of this graphic.
	 */
	@Override
	public boolean hasText() {
		return true;
	}

	/**
	 * Builds a new list on each call, with point3txt, lines4txt[0..1] and lines6txt[0..1] in that
	 * order; the text objects in it are the live ones.
	 */
	@Override
	public List<TextObject> getCompositeTextObjects() {
		ArrayList<TextObject> textArray = new ArrayList<TextObject>();
		textArray.add(point3txt);
		textArray.add(lines4txt[0]);
		textArray.add(lines4txt[1]);
		textArray.add(lines6txt[0]);
		textArray.add(lines6txt[1]);
		return textArray;
	}

}
