package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.util.PresentationStateXMLUtilities;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Optional;

import javax.vecmath.Vector2d;

/**
 * DiameterGraphicObject manages a graphic object of this type.
 */

public class DiameterGraphicObject extends GraphicObjectTransformable implements
		ResizableFromSide, PSAnnotationObjectProjectibleInterface {

	private ResourceInterface lang = new ResourceBundleResourceImpl(
			"com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

	final private static String TXT_MAMILADISTANCE = "TXT_MAMILADISTANCE";

	/**
	 * Dashed line, 0.5 wide: 2 units drawn, 7 skipped.
	 */
	final private static Stroke auxLineStroke = new BasicStroke(0.5f,
			BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0.f, new float[] {
					2f, 7f }, 0.f);
	private final DecimalFormat mydf = new DecimalFormat("###0.0");

	/**
	 * The center.
	 */
	private int centerX, centerY;

	/**
	 * The transformed diameter.
	 */
	private int transformedDiameter;

	/**
	 * The diameter in millimeters. This takes into account whether the image is
	 * measured in pixels (false) or pixel spacing (true).
	 */
	private double diameterMillimeter = Double.NaN;

	/**
	 * The diameter in dicom pixels.
	 */
	private int diameterDicomPixel = 0;

	/** The alternative (corrected) diameter distance. */
	private double altdiameterDistance = Double.NaN;

	/**
	 * The textPrefix.
	 */
	private String textPrefix = "";

	/**
	 * The textHit, oldTextOffsetX/Y, textOffsetX/Y: The text plays a special
	 * role here; the determination as to whether the mouse cursor touches a
	 * point is determined both for the text as well as for the diameter.
	 * Correspondingly, I also need the old text positions, in order to be able
	 * to move the text.
	 */
	private boolean textHit = false;
	private double oldTextOffsetX = 0;
	private double oldTextOffsetY = 0;
	private double textOffsetX = 0;
	private double textOffsetY = 0;

	/** The field that determines if the MD should be painted or not. */
	private boolean paintMamilaDistance = false;

	/** stands for the text with mamilaDistance */
	private TextObject mamilaText = null;

	/** the mamila point */
	private Point2D.Double mamilaPoint = null;

	/** transformed mamilaPoint */
	private Point2D.Double mamilaPointTransformed = null;

	/** The distance from the diameter center to the mamila point. */
	private double mamilaDistance = 0.;

	/** Whether the mouse hits the mamila distance text. */
	private boolean mamillaTextHit;

	/** The stored text offsets. */
	private double mamillaTextX = 0;
	private double mamillaTextY = 0;

	/** The mamila text offsets at the start of a move. */
	private double oldMamillaTextX = 0;
	private double oldMamillaTextY = 0;

	private boolean correctTextPosition = false;

	/**
	 * Creates a new <code>DiameterGraphicObject</code> instance.
	 */
	public DiameterGraphicObject() {
		setGraphicType(GraphicObjectType.DIAMETER);
		canFilled = false;
		canDisplayRelative = false;

		text = new TextObject();
		text.setAnchorPointVisible(false);
		text.setTextImageRelative(true);
		text.setTextJustification("LEFT"); // don't touch - left always!
		text.setText("0 mm");
		text.setMeasurementObject(this);

		mamilaText = new TextObject();
		mamilaText.setAnchorPointVisible(false);
		mamilaText.setTextImageRelative(true);
		mamilaText.setTextJustification("LEFT"); // don't touch - left always!
		mamilaText.setText("0 mm");
		mamilaText.setMeasurementObject(this);

		mydf.setMinimumIntegerDigits(1);
	}

	/**
	 * Description copied from the interface
	 * {@link com.fenvonor.dicomTk.model.internalpstate.PSAnnotationObjectInterface}
	 * <p/>
	 * Paints the diameter object.
	 *
	 * @param g
	 *            the graphics component on which to paint the diameter object.
	 * @param imgTLHC
	 *            the top left-hand corner of the image.
	 * @param imgBRHC
	 *            the bottom-right hand corner of the image.
	 * @param dimg
	 *            the DicomImage is needed that I have the zoom and pan
	 *            settings.
	 */
	@Override
	public void paintAnnotation(final Graphics g, Dimension panelSize,
			Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			final DicomImage dimg, boolean isPrinting) {

		// Paints nothing unless graphicData holds exactly four values: center x, center y, orbit
		// x, orbit y.
		if (graphicData.length != 4 /* Com, orbit point */) {
			return;
		}

		final DicomInformation dicomInformation = dimg.getImageStateModel()
				.getDicomInformation();
		if (dicomInformation == null) {
			throw new IllegalArgumentException(
					"DicomInformation could not be null!!");
		}

		final Graphics2D g2 = (Graphics2D) g;
		perhapsDrawWarnIcon(dicomInformation);

		// Retrieve the necessary parameters.
		final PixelDataState pixelDataState = dimg.getPixelDataState();
		screenSizeX = panelSize.width;
		screenSizeY = panelSize.height;

		setPixelDistance(pixelDataState);
		setMicrometerUnit(pixelDataState);
		calculateMamilaDistance(panelSize, imgTLHC, imgBRHC, dimg);

		// Calculate the current size, because it could have changed through the
		// pan or zoom operations.
		double transRadius = 0.;
		// Stays null on paints that skip the recompute, so the anchor line at the end is drawn
		// only on recomputing paints.
		Point2D.Double transCenter = null;
		// The screen geometry is recomputed only when the panel size, the image corners, the
		// rotation or the flip changed since the last paint; otherwise the cached screen values
		// below are reused. storeOldValues must therefore stay after this test and after
		// calculateMamilaDistance, which uses the same test.
		final boolean shouldInitialize = !oldPanelSize.equals(panelSize)
				|| !oldImgTLHC.equals(imgTLHC) || !oldImgBRHC.equals(imgBRHC)
				|| oldRotation != pixelDataState.getRotation()
				|| oldHFlip != pixelDataState.isFlipped();

		if (shouldInitialize) {
			transCenter = getCenterPoint();
			final Point2D.Double transOrbit = getOrbitPoint();

			// the screen point
			GraphicObjectUtilities.transformPointToScreen(transCenter,
					pixelDataState, panelSize, dimg.getZoomValues(),
					imageRelative);
			GraphicObjectUtilities.transformPointToScreen(transOrbit,
					pixelDataState, panelSize, dimg.getZoomValues(),
					imageRelative);

			// calculate the transformed radius
			transRadius = GeometryTool.calculateRadius(transCenter, transOrbit);
			// Truncated to whole screen pixels; a screen radius of 12.7 gives 25.
			transformedDiameter = (int) (2 * transRadius);

			// The diameter distance in dicom pixels.
			final int radiusDicomPixel = (int) GeometryTool.calculateRadius(
					getCenterPoint(), getOrbitPoint());
			// The radius is truncated before doubling, so this is always even; a radius of 10.6
			// gives 20.
			diameterDicomPixel = 2 * radiusDicomPixel;

			// Set the upper left respectively the center coordinates.
			upperleftX = (int) (transCenter.x - transRadius);
			upperleftY = (int) (transCenter.y - transRadius);
			centerX = (int) transCenter.x;
			centerY = (int) transCenter.y;

			final Point2D.Double dicomOrbit = getOrbitPoint();
			final double dicomRadius = GeometryTool.calculateRadius(
					getCenterPoint(), dicomOrbit);

			// Starts in image units; when the distance is not measured in pixels, it is replaced
			// below by the unrotated distances from the pixel data state.
			diameterMillimeter = 2 * dicomRadius;
			altdiameterDistance = diameterMillimeter;

			// Special for pixels.
			if (!isPixelDist) {
				double dx = getOrbitPoint().getX() - getCenterPoint().getX();
				double dy = getOrbitPoint().getY() - getCenterPoint().getY();

				dx = pixelDataState.getUnrotatedDistanceX(dx);
				dy = pixelDataState.getUnrotatedDistanceY(dy);

				diameterMillimeter = 2 * Math.sqrt(dx * dx + dy * dy);
				altdiameterDistance = diameterMillimeter;
			}

			// Must run after the value above is final and before the text is formatted, so that
			// both values carry the micrometer factor of 1000.
			paintAnnotationHandleMicrometerUnits();

			// Calculate the alt distance.
			if (!shouldAddCorrectedPixelSpacing(dimg)) {
				altdiameterDistance = diameterMillimeter;
			}
			updateTextObject(panelSize, dimg, g2, pixelDataState, dicomRadius);

		} // /if should initialize

		// Do the paint.
		g.drawOval(upperleftX, upperleftY, transformedDiameter,
				transformedDiameter);

		// Corners of the bounding square, clockwise from the top left.
		combinedxpoints = new int[] { upperleftX, upperleftX
				+ transformedDiameter, upperleftX + transformedDiameter,
				upperleftX };
		combinedypoints = new int[] { upperleftY, upperleftY,
				upperleftY + transformedDiameter, upperleftY
						+ transformedDiameter };

		// Do the Mamila paint
		paintAnnotationHandleMamilaPaintDistance(g, panelSize, imgTLHC,
				imgBRHC, dimg, isPrinting);

		// General painting stuff.
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
		paintSelectionOutline(g);
		text.setSelected(isSelected);
		text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);

		// Skips tiny circles, where the direction from the center to the text edge cannot be
		// scaled to the rim.
		if (transRadius > 1.0 && transCenter != null) {
			final Point2D.Double edgePoint = text.getNearestEdgePoint(transCenter);

			final Vector2d vec = new Vector2d(transCenter.x - edgePoint.x,
					transCenter.y - edgePoint.y);

			vec.normalize();
			vec.scale(transRadius);

			paintAuxillaryAnchorLine(g2, text, new Point2D.Double(
					transCenter.x - vec.x, transCenter.y - vec.y));
		}

	} // / closing bracket paintAnnotation

	/**
	 * Paint annotation handle Mamila stuff.
	 *
	 * @param g
	 *            the g
	 * @param panelSize
	 *            the panel size
	 * @param imgTLHC
	 *            the img tlhc
	 * @param imgBRHC
	 *            the img brhc
	 * @param dimg
	 *            the dimg
	 * @param isPrinting
	 *            the is printing
	 */
	private void paintAnnotationHandleMamilaPaintDistance(final Graphics g,
			Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			final DicomImage dimg, boolean isPrinting) {
		if (paintMamilaDistance && mamilaPoint != null && isCreationFinished()) {
			paintMamilaDistance(g, panelSize, imgTLHC, imgBRHC, dimg,
					isPrinting);
		}
	} // / close paintAnnotationHandleMamilaPaintDistance

	/**
	 * Paint annotation handle micrometer units.
	 */
	private void paintAnnotationHandleMicrometerUnits() {
		if (isMicrometerUnit) {
			diameterMillimeter *= 1000;
			altdiameterDistance *= 1000;
		}
	} // / close paintAnnotationHandleMicrometerUnits

	/**
	 * Calculates all the parameters for the associated text object.
	 * 
	 * @param panelSize
	 *            the panelSize
	 * @param dimg
	 *            the dicom image.
	 * @param g2
	 *            the g2D
	 * @param pixelDataState
	 *            the pixelDataState
	 * @param dicomRadius
	 *            the radius of the diameter.
	 */
	private void updateTextObject(Dimension panelSize, final DicomImage dimg,
			final Graphics2D g2, final PixelDataState pixelDataState,
			final double dicomRadius) {
		// The text is placed at 45 degrees, south-east of the center, 5 units beyond the rim. With
		// a radius of 20 and a pixel ratio of 1, it sits at center + 25 * 0.7071, about 17.7, on
		// each axis.
		final double angleSouthEast = Math.PI / 4; /* 0.78539816 */

		// formatTextContent overwrites clipboardText, so each result is captured right after its
		// call.
		String textContent = formatTextContent(diameterMillimeter);
		final String normalCBT = clipboardText;
		final String alttextContent = formatTextContent(altdiameterDistance);
		final String alternateCBT = clipboardText;

		// Alt distance handle
		if (diameterMillimeter != altdiameterDistance) {
			textContent = alttextContent + "\n(" + lang.getResourceString("dicomcorrected") + ": " + textContent + ")";
			clipboardText = alternateCBT + "\n(" + lang.getResourceString("dicomcorrected") + ": " + normalCBT + ")";
		}
		text.setText(textContent);
		text.updateTextWidth(g2.getFontMetrics());

		// Calculate the center of the text line outside the diameter rectangle.
		final double prX = pixelDataState.getPixelRatioX();
		final double prY = pixelDataState.getPixelRatioY();
		// Dividing by the pixel ratios keeps the 45 degree offset in step with non-square pixels.
		double midX = getCenterPoint().getX()
				+ ((((dicomRadius + 5.0) / prX) * Math.cos(angleSouthEast)));
		double midY = getCenterPoint().getY()
				+ ((((dicomRadius + 5.0) / prY) * Math.sin(angleSouthEast)));

		// Here we correct our text offset, once after it was requested via
		// setCorrectTextPosition().
		if (correctTextPosition) {
			correctTextOffset(panelSize, dimg, g2, pixelDataState, textPrefix
					+ textContent, dicomRadius, midX, midY);
			correctTextPosition = false;
		}

		// Added after the correction, because the correction itself adjusts textOffsetX/Y.
		midX += textOffsetX;
		midY += textOffsetY;

		GraphicObjectUtilities.setTextAccessoryParameters(text, midX, midY,
				textPrefix + textContent);
	} // / close updateTextObject

	/**
	 * Correct text offset.
	 * 
	 * @param panelSize
	 *            the panelSize
	 * @param dimg
	 *            the dicom image.
	 * @param g2
	 *            the g2D
	 * @param pixelDataState
	 *            the pixelDataState.
	 * @param textContent
	 *            the the text
	 * @param dicomRadius
	 *            the radius of the diameter.
	 */
	private void correctTextOffset(Dimension panelSize, final DicomImage dimg,
			final Graphics2D g2, final PixelDataState pixelDataState,
			String textContent, final double dicomRadius, double midX,
			double midY) {
		// Shifts the text offset in steps of 1 until the text clears the circle, then keeps it
		// inside the panel. midX/midY are the position before the offset.
		final Point2D.Double dicomCenter = getCenterPoint();
		Rectangle textBounds = g2.getFontMetrics()
				.getStringBounds(textContent, g2).getBounds();
		textBounds = pixelDataState.retransformRect(textBounds);

		Point2D.Double textPos = new Point2D.Double(midX + textOffsetX, midY
				+ textOffsetY);

		// Chooses the biggest line length.
		final int lineBreak = textContent.indexOf('\n');
		if (lineBreak >= 0) {
			final String firstLine = textContent.substring(0, lineBreak);
			final String secondLine = textContent.substring(lineBreak + 1);
			String longestString;

			if (firstLine.length() > secondLine.length()) {
				longestString = firstLine;
			} else {
				longestString = secondLine;
			}
			textBounds = g2.getFontMetrics()
					.getStringBounds(longestString, g2).getBounds();
			textBounds = pixelDataState.retransformRect(textBounds);
		}

		// 1. correct for diameter (avoids overlapping)
		while (dicomCenter.x - dicomRadius - textBounds.width < textPos.x) {
			textOffsetX -= 1.0;
			textPos = new Point2D.Double(midX + textOffsetX, midY + textOffsetY);
		} /* while min x */

		// Moves up until the text sits 8 text heights above the circle's top.
		while (dicomCenter.y - dicomRadius - 8 * textBounds.height < textPos.y) {
			textOffsetY -= 1.0;
			textPos = new Point2D.Double(midX + textOffsetX, midY + textOffsetY);
		} /* while min y */

		// 2. Correct at the window size. (The view)
		Point2D.Double screenTextPos = dimg.getZoomValues()
				.convertImageToScreen(pixelDataState, textPos);
		// Later steps may undo earlier ones; staying inside the panel wins over clearing the
		// circle.
		while (screenTextPos.x + textBounds.width > panelSize.width) { /* max x */
			textOffsetX -= 1.0;
			textPos = new Point2D.Double(midX + textOffsetX, midY + textOffsetY);
			screenTextPos = dimg.getZoomValues().convertImageToScreen(
					pixelDataState, textPos);
		} /* while */

		while (screenTextPos.x < 0) { /* min x */
			textOffsetX += 1.0;
			textPos = new Point2D.Double(midX + textOffsetX, midY + textOffsetY);
			screenTextPos = dimg.getZoomValues().convertImageToScreen(
					pixelDataState, textPos);
		} /* while */

		// Equivalent to screen y below 0.
		while (screenTextPos.y + textBounds.height < textBounds.height) { /* min y */
			textOffsetY += 1.0;
			textPos = new Point2D.Double(midX + textOffsetX, midY + textOffsetY);
			screenTextPos = dimg.getZoomValues().convertImageToScreen(
					pixelDataState, textPos);
		} /* while */

	} // / close correctTextOffset

	/**
	 * Paints the selection outline.
	 */
	private void paintSelectionOutline(final Graphics g) {
		// Unchangeable objects never get an outline or handles.
		if (isUnchangeable()) {
			return;
		}

		final Color oldCol = g.getColor();
		g.setColor(Color.gray);

		if (isSelected && !isCurrentlyChanging()) {
			g.drawRect(upperleftX - 1, upperleftY - 1, transformedDiameter + 2,
					transformedDiameter + 2);

			g.setColor(Color.black);
			// Four handles at the top, bottom, left and right midpoints: a black 7x7 square with a
			// white 5x5 inside. Their order matches the indices 1 to 4 from pointHitsResizePoint.
			g
					.fillRect(centerX - 3, upperleftY - 3, 7, 7);
			g.fillRect(centerX - 3, upperleftY + transformedDiameter - 3, 7, 7);
			g.fillRect(upperleftX - 3, centerY - 3, 7, 7);
			g.fillRect(upperleftX + transformedDiameter - 3, centerY - 3, 7, 7);
			g.setColor(Color.white);
			g.fillRect(centerX - 2, upperleftY - 2, 5, 5);
			g.fillRect(centerX - 2, upperleftY + transformedDiameter - 2, 5, 5);
			g.fillRect(upperleftX - 2, centerY - 2, 5, 5);
			g.fillRect(upperleftX + transformedDiameter - 2, centerY - 2, 5, 5);
		}

		if (isSelected || !creationFinished) {
			final Stroke strk = ((Graphics2D) g).getStroke();
			((Graphics2D) g).setStroke(new BasicStroke());
			g.setColor(Color.black);
			g.fillRect(centerX - 3, centerY - 3, 7, 7);
			g.setColor(Color.white);
			g.fillRect(centerX - 2, centerY - 2, 5, 5);
			g.setColor(Color.black);
			g.drawLine(centerX, centerY, centerX, centerY);
			((Graphics2D) g).setStroke(strk);
		}

		g.setColor(oldCol);
	}

	/**
	 * Paints the auxillary line for better understanding, if the text is
	 * further than 30 pixels away from the anchor point.
	 * 
	 * @param g
	 *            The graphics component.
	 * @param text
	 *            The associated textobject to get it's nearest edge point.
	 * @param auxAnchorPoint
	 *            Auxillay Anchor point.
	 */
	@Override
	protected void paintAuxillaryAnchorLine(Graphics g, final TextObject text,
			final Point2D.Double auxAnchorPoint) {
		if (SHOW_AUX_LINES4MEASUREMENTS) {
			final Graphics2D g2 = (Graphics2D) g;
			final Point2D.Double nearest = text.getNearestEdgePoint(auxAnchorPoint);
			final double d = GraphicObjectUtilities.getDistance(auxAnchorPoint,
					nearest);

			// Drawn only when the text is more than 30 screen pixels from its anchor.
			if (d > 30.0) {
				final Stroke oldStroke = g2.getStroke();
				g2.setStroke(auxLineStroke);
				g2.drawLine((int) nearest.x, (int) nearest.y, (int) auxAnchorPoint.x,
						(int) auxAnchorPoint.y);
				g2.setStroke(oldStroke);
			}
		}
	}

	/**
	 * Formats the measured value with its unit and sets the clipboard text.
	 */
	private String formatTextContent(final double measuredValue) {

		final Double d = measuredValue;
		final DecimalFormat mydecimalformat = new DecimalFormat("###0.0");
		mydecimalformat.setMinimumIntegerDigits(1);
		String textcontent;

		// Set the clipboard
		clipboardText = "";
		// Pixel units win over micrometers, which win over millimeters; the clipboard text is only
		// filled for millimeters and stays empty otherwise.
		if (isPixelDist) {
			textcontent = mydecimalformat.format(d) + " pixel";
		} else if (isMicrometerUnit) {
			textcontent = mydecimalformat.format(d) + "\u00b5m";
		} else { // mm
			textcontent = mydecimalformat.format(d) + " mm";
			clipboardText = getFormattedMillimeterDistance(d);
		}

		return textcontent;
	}

	/**
	 * The orbit point lies on the circle; together with the center point it
	 * defines the radius.
	 *
	 * @return the <i>orbit </i> point.
	 * @see #getCenterPoint ()
	 */
	private Point2D.Double getOrbitPoint() {
		return new Point2D.Double(graphicData[2], graphicData[3]);
	}

	/**
	 * Get the center point of the diameter.
	 *
	 * @return the <i>center </i> point.
	 * @see #getOrbitPoint ()
	 */
	private Point2D.Double getCenterPoint() {
		return new Point2D.Double(graphicData[0], graphicData[1]);
	}

	private void calculateMamilaDistance(Dimension panelSize,
			Point2D.Double imgTLHC, Point2D.Double imgBRHC, final DicomImage dimg) {
		final PixelDataState pixelDataState = dimg.getPixelDataState();
		final MammoShutterModule mammoShutterModule = dimg.getImageStateModel()
				.getDicomInformation().getMammoShutterModule();

		setPixelDistance(pixelDataState);
		setMicrometerUnit(pixelDataState);

		if (mammoShutterModule != null) {
			// While the object is movable and changeable, the point from the shutter module
			// overrides any point set earlier; otherwise it is taken only when none is set.
			if ((!isUnchangeable() && isMoveable()) || mamilaPoint == null) {
				mamilaPoint = mammoShutterModule.getMamillaPosition();
			}
		}

		if (mamilaPoint == null) {
			// NaN marks "no mamila point"; getMamilaDistance passes it on, since Math.abs keeps
			// NaN.
			mamilaDistance = Double.NaN;
			return;
		}

		// Set the mamila point transformed
		if (!oldPanelSize.equals(panelSize) || !oldImgTLHC.equals(imgTLHC)
				|| !oldImgBRHC.equals(imgBRHC)
				|| oldRotation != pixelDataState.getRotation()
				|| oldHFlip != pixelDataState.isFlipped()) {

			// A copy, so that the screen transform leaves mamilaPoint in image coordinates.
			mamilaPointTransformed = new Point2D.Double(mamilaPoint.x,
					mamilaPoint.y);

			GraphicObjectUtilities.transformPointToScreen(
					mamilaPointTransformed, pixelDataState, panelSize, dimg
							.getZoomValues(), imageRelative);
		} /* if screen dimension */

		final Point2D.Double dicomCenter = getCenterPoint();

		// Get the difference
		double dx = dicomCenter.x - mamilaPoint.x;
		double dy = dicomCenter.y - mamilaPoint.y;

		dx = pixelDataState.getUnrotatedDistanceX(dx);
		dy = pixelDataState.getUnrotatedDistanceY(dy);

		// Calculate the distance
		double dist = Math.sqrt(dx * dx + dy * dy);

		if (isMicrometerUnit) {
			// The constant is added after unit scaling, so it is not multiplied by 1000; 4.0 mm is
			// stored as 4.005555.
			dist = dist * 1000 + 0.005555;
		} else {
			dist += 0.005555;
		}

		this.mamilaDistance = dist;
	} // /close calculateMammilaDistance

	/**
	 * Paints the Mamila Distance from the Mamillar Position to the Diameter.
	 * <p/>
	 * From the last center point to the MD.
	 *
	 * @param g
	 *            the graphics component
	 * @param panelSize
	 *            the panelSize
	 * @param imgTLHC
	 *            the top left hand corner of the image.
	 * @param imgBRHC
	 *            the bottom right hand corner of the image.
	 */
	private void paintMamilaDistance(final Graphics g, Dimension panelSize,
			Point2D.Double imgTLHC, Point2D.Double imgBRHC, final DicomImage dimg,
			boolean isPrinting) {
		// The transformed point is set only on a paint that detected a change, so it is null until
		// then.
		if (mamilaPointTransformed == null) {
			return;
		}

		// Paint the line to the MamilaPoint.
		final Graphics2D g2 = (Graphics2D) g;
		final Color oldColor = g2.getColor();
		g2.setColor(oldColor.darker());
		g2.drawLine(centerX, centerY, (int) mamilaPointTransformed.x,
				(int) mamilaPointTransformed.y);
		g2.setColor(oldColor);

		// Get the diameter clipboard text
		formatTextContent(diameterMillimeter);
		final String diameterClipboardText = clipboardText;

		// Print and set the Text description to the point
		String textcontent = formatTextContent(mamilaDistance);
		clipboardText = diameterClipboardText + " "
				+ lang.getResourceString(TXT_MAMILADISTANCE) + " "
				+ clipboardText;

		// Calculate the center of the text line outside the rect.
		final Point2D.Double dicomCenter = getCenterPoint();

		// The text anchor is the midpoint between the center and the mamila point, in image
		// coordinates, plus the user's drag offset.
		final double midX = dicomCenter.x + (mamilaPoint.x - dicomCenter.x)
				/ 2.0;
		final double midY = dicomCenter.y + (mamilaPoint.y - dicomCenter.y)
				/ 2.0;

		GraphicObjectUtilities.setTextAccessoryParameters(mamilaText,
				(int) (midX + mamillaTextX), (int) (midY + mamillaTextY),
				textcontent);

		mamilaText.setSelected(isSelected);
		mamilaText.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg,
				isPrinting);

		final Point2D.Double anchorPoint = new Point2D.Double(midX, midY);
		GraphicObjectUtilities.transformPointToScreen(anchorPoint, dimg
				.getPixelDataState(), panelSize, dimg.getZoomValues(),
				imageRelative);
		paintAuxillaryAnchorLine(g2, mamilaText, anchorPoint);

	} // /close paintMammilaDistance


	/**
	 * Returns the absolute mamila distance.
	 */
	public double getMamilaDistance() {
		return Math.abs(mamilaDistance);
	}

	/**
	 * Take over clone, but take clone of textobject, too.
	 */
	@Override
	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();
		// The text object is cloned so that the clone does not share it with the original.
		text = (TextObject) text.clone();
		mamilaText = (TextObject) mamilaText.clone();
	}

	/**
	 * Inherits called method from the interface
	 * "PSAnnotationObjectInterface". This method return true, if the passed
	 * point can be found of the circle object itself or of the textObject.
	 *
	 * @param absPointx
	 *            X-coordinate of the mouse pointer.
	 * @param absPointy
	 *            Y-coordinate of the mouse pointer.
	 * @return true if the coordinates are inside the text box or inside the
	 *         diameter object.
	 */
	public boolean pointHitsAnnotation(final double absPointx, final double absPointy) {
		// Besides the hit test, this records which text was hit and the offsets at that moment.
		// move and moveParts rely on both, so it must run before a drag.
		clearArrayClone();

		textHit = text.pointHitsAnnotation(absPointx, absPointy);
		mamillaTextHit = mamilaText.pointHitsAnnotation(absPointx, absPointy);
		oldTextOffsetX = textOffsetX;
		oldTextOffsetY = textOffsetY;

		final double diffX = absPointx - centerX;
		final double diffY = absPointy - centerY;
		oldMamillaTextX = mamillaTextX;
		oldMamillaTextY = mamillaTextY;
		final double distance = Math.sqrt(diffX * diffX + diffY * diffY);

		// A hit anywhere strictly inside the circle, in screen coordinates.
		if (distance < (transformedDiameter / 2.0)) {
			return true;
		} else {
			return (textHit || mamillaTextHit);
		}
	}

	/**
	 * Returns the index of the hit resize handle, or -1 if none is hit.
	 */
	public int pointHitsResizePoint(final double absPointx, final double absPointy) {
		clearArrayClone();
		// Handles are tested in the order top, bottom, left, right, with a tolerance under 7
		// pixels. On small circles they overlap, and the first match wins.
		if ((Math.abs(centerX - absPointx) < 7.0)
				&& (Math.abs(upperleftY - absPointy) < 7.0)) {
			return 1;
		}
		if ((Math.abs(centerX - absPointx) < 7.0)
				&& (Math.abs((upperleftY + transformedDiameter) - absPointy) < 7.0)) {
			return 2;
		}
		if ((Math.abs(upperleftX - absPointx) < 7.0)
				&& (Math.abs(centerY - absPointy) < 7.0)) {
			return 3;
		}
		if ((Math.abs((upperleftX + transformedDiameter) - absPointx) < 7.0)
				&& (Math.abs(centerY - absPointy) < 7.0)) {
			return 4;
		}
		return -1;
	}

	/**
	 * Inherited method from the interface <code>PSAnnotationObjectInterface</code>
	 */
	public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {

		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

		// Dragging the diameter text takes precedence over the mamila text, which takes precedence
		// over moving the whole object.
		if (textHit) {
			moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
		} else if (mamillaTextHit) {
			moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
		} else if (isMoveable()) {
			if (!isUnchangeable()) {
				// use move of superclass
				move(startPosition, currentPosition, new Dimension(screenSizeX, screenSizeY), zoomValues, 0, 1, pixelDataState);
				text.move(startPosition, currentPosition, zoomValues, pixelDataState);
			}
		}
	}

	/**
	 * moves the parts of the circle, which are active/hitted
	 * for detail description see {@link GraphicObject#moveParts(Point,Point,DisplayAreaState,PixelDataState)}:
	 */
	public void moveParts(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		final Point2D.Double offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);

		if (textHit) {
			// The new offset is the value saved at hit time plus the total mouse offset, so
			// repeated calls during one drag do not add up.
			textOffsetX = oldTextOffsetX + offset.x;
			textOffsetY = oldTextOffsetY + offset.y;
		} else if (mamillaTextHit) {
			mamillaTextX = oldMamillaTextX + offset.x;
			mamillaTextY = oldMamillaTextY + offset.y;
		} else if (isMoveable() && !isUnchangeable()) {
			move(startPosition, currentPosition, zoomValues, pixelDataState);
		}
		isModified();
	}

	/**
	 * Inherited method from the abstract class <code>GraphicObject</code>.
	 */
	public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		if (isUnchangeable()) {
			return;
		}

		if (!isResizable()) {
			return;
		}

		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
		//the current point is transformed, to get relation to non-rotated
		current = pixelDataState.retransformPoint(current);
		// Only the orbit point follows the cursor; the center stays, so the radius becomes the
		// center-to-cursor distance. pointIdx is not used.
		graphicData[2] = current.x;
		graphicData[3] = current.y;
	}

	public void resizeFromSide(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {

		if (isUnchangeable()) {
			return;
		}
		if (!isResizable()) {
			return;
		}
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
		//the current point is transformed, to get relation to non-rotated
		current = pixelDataState.retransformPoint(current);
		graphicData[2] = current.x;
		graphicData[3] = current.y;
		Point2D.Double start = zoomValues.convertScreenToImage(pixelDataState, startPosition);
		//the start point is transformed, to get relation to non-rotated
		start = pixelDataState.retransformPoint(start);
		// The center moves by half the mouse travel from the saved data; dragging from x=100 to
		// x=110 shifts the center by 5.
		final double dx = (current.x - start.x) / 2.0;
		final double dy = (current.y - start.y) / 2.0;
		graphicData[0] = graphicDataSave[0] + dx;
		graphicData[1] = graphicDataSave[1] + dy;
	}

	@Override
	public Optional<Point2D.Double> getProjectionSourcePointOnImage() {
		return Optional.of (getCenterPoint ());
	}

	@Override
	public Optional<Point> getProjectionSourcePointOnScreen(
			final ImageStateModel imageStateModel) {
		return getProjectionSourcePointOnImage ().map (pointOnImage ->
				GraphicObjectUtilities.transformPointToScreenRounded (pointOnImage, imageStateModel, imageRelative));
	}

	public TextObject getCompositeTextObject() {
		return text;
	}

	// Get methods
	public double getDiameterMillimeter() {
		return diameterMillimeter;
	}

	public int getTransformedDiameter() {
		return transformedDiameter;
	}

	public double getDiameterDicomPixel() {
		return diameterDicomPixel;
	}

	/**
	 * There is a single text offset (see getNumberOfTextOffsets), so index is not used.
	 */
	public Point2D.Double getTextOffset(final int index) {
		return new Point2D.Double(textOffsetX, textOffsetY);
	}

	public Point2D.Double getMamilaTextOffset() {
		return new Point2D.Double(mamillaTextX, mamillaTextY);
	}

	public void setTextOffset(final int index, final Point2D.Double p) {
		textOffsetX = p.x;
		textOffsetY = p.y;
	}

	public String getTextPrefix() {
		return textPrefix;
	}

	public void setTextPrefix(final String textPrefix) {
		if (!isUnchangeable()) {
			this.textPrefix = textPrefix;
			// A new prefix changes the text width, so the text is placed again on the next
			// recompute.
			setCorrectTextPosition();
		}
	}

	public void setPaintMamilaDistance(boolean paint) {
		if (!isUnchangeable()) {
			paintMamilaDistance = paint;
		}
	}

	public boolean isPaintMamilaDistance() {
		return paintMamilaDistance;
	}

	public Point2D.Double getMamilaPoint() {
		return mamilaPoint;
	}

	public void setMamilaPoint(Point2D.Double mamilaPoint) {
		if (!isUnchangeable()) {
			this.mamilaPoint = mamilaPoint;
		}
	}

	public void setCorrectTextPosition() {
		this.correctTextPosition = true;
	}

	/**
	 * Calculates and set the diameter
	 */
	public void calculateAndSetDiameter(PixelDataState pdt) {
		double dicomRadius = GeometryTool.calculateRadius(getCenterPoint(),
				getOrbitPoint());
		diameterMillimeter = 2 * dicomRadius;
		if (!this.isPixelDist) {
			// Scales with the X pixel spacing alone, after taking the full diameter in image
			// units.
			diameterMillimeter *= pdt.getPixelSpacingX();
		}
	}

	/**
	 * Inherited method from the abstract class
	 * <code>GraphicObject</code>.
	 */
	public int getNumberOfTextOffsets() {
		return 1;
	}

	@Override
	public boolean hasXMLAnnotationUnitInformation() {
		return true;
	}

	@Override
	public boolean hasXMLAnnotationFilledInformation() {
		return true;
	}

	@Override
	public String getClipboardText() {
		return clipboardText;
	}

	@Override
	public void appendUniqueXMLAttributesToBuffer(final StringBuilder buffer) {
		buffer.append(" textPrefix=\"");
		final String prefix = getTextPrefix();
		// The prefix is passed through the XML text transform before it goes into the attribute
		// value.
		buffer.append(PresentationStateXMLUtilities.transformStringTextToXML(prefix));
		buffer.append("\"");
		// paintMamillaDistance
		buffer.append(" paintMamillaDistance=\"");
		buffer.append(isPaintMamilaDistance());
		buffer.append("\"");
	}
}
