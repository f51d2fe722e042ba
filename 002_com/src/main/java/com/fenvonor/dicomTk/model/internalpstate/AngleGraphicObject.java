package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * This class performs the paint, hit and move functions for an angle measurement object.<br>
 * <br>
 * The second point of the graphic data is the vertex of the angle. An arc around the
 * vertex marks the measured angle, and the angle label is placed on the bisector of
 * the angle. The label can be moved by dragging it; double clicking switches between
 * inner and outer angle.
 */
public class AngleGraphicObject extends GraphicObjectTransformable {

	// Screen coordinates of the polyline points
	private int[] xpoints = null;
	private int[] ypoints = null;

	// Text-Hit
	private boolean textHit = false;

	private double oldTextOffsetX = 0.0;
	private double oldTextOffsetY = 0.0;
	private double textOffsetX = 0.0;

	private double textOffsetY = 0.0;

	// Point on the bisector of the angle (image coordinates), anchor for the label line
	private double halberWinkelkreisX = 0.0;
	private double halberWinkelkreisY = 0.0;

	/**
	 * Interruptor for outer or inner angle measurement.
	 */
	private boolean showOuterAngle = false;

	/**
	 * Angle of the vertex to the peak.
	 */
	private double angle1 = 0.0;

	/**
	 * Angle of the vertex to the peak.
	 */
	private double angle2 = 0.0;

	/**
	 * Diameter of the circle inscribed in the angle measurement. Measured in image
	 * coordinates.
	 */
	private double dicomDiameter = 0.0;

	/**
	 * The painted arc2D. This is used only for hit testing.
	 */
	private Arc2D arcAngleObject = null;

	/**
	 * Determines if the angle label (the value annotation) is shown.
	 */
	private boolean isPaintAngleLabel = true;

	/**
	 * Creates a new <code>AngleGraphicObject</code> instance.
	 */
	public AngleGraphicObject() {
		setGraphicType(GraphicObjectType.ANGLE);
		this.canFilled = false;
		this.canDisplayRelative = false;

		// Text-Objekt als Messobjekt enthalten
		this.text = new TextObject();
		// The label position is kept in image coordinates; berechnen sets it anew on every paint.
		this.text.setTextImageRelative(true);

		this.text.setAnchorPointVisible(false);
		this.text.setTextJustification("LEFT");
		// Placeholder until the first paint, when berechnen replaces it with the measured value.
		this.text.setText("0 deg");
		this.text.setFirstStateIsRotated();
		this.text.setMeasurementObject(this);
	} // constructor

	@Override
	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();
		// Screen caches are dropped so the clone recomputes them on its first paint, and the label
		// is cloned so original and clone do not share one text object.
		this.xpoints = null;
		this.ypoints = null;
		this.text = (TextObject) this.text.clone();
	} // specialCloneJobs

	/**
	 * Paint the outline of an angle measurement object. The angle measurement is
	 * indicated by an arc at the vertex of the first two points. The angle label
	 * (<i>text</i>) is positioned at the outer end of a line bisecting the angle
	 * between the three points.
	 *
	 * @param g
	 *            Graphics for the image to paint
	 * @param panelSize
	 *            Size of the (only visible!) part of the unscaled image
	 * @param imgTLHC
	 *            Top left corner of the unrotated image in real (unscaled) image
	 *            coordinates (i.e., the upper left corner is usually not (0.0,0.0)
	 *            Java2D coordinates, <i>if</i> the image is scrolled down)
	 * @param imgBRHC
	 *            Bottom right corner
	 * @param dimg
	 *            Scaled image
	 * @param isPrinting
	 *            ...to inform the annotation subsystem about what it is supposed to
	 *            render
	 */
	@Override
	public void paintAnnotation(final Graphics g, final Dimension panelSize, final Point2D.Double imgTLHC,
			final Point2D.Double imgBRHC, final DicomImage dimg, final boolean isPrinting) {
		final DicomInformation dicomInformation = dimg.getImageStateModel().getDicomInformation();

		// graphicData holds x,y pairs, so six values are three points: first arm end, vertex,
		// second arm end.
		if (this.graphicData.length > 6) {
			return; // angle measurements with more than three points are not supported
		}

		final PixelDataState pixelDataState = dimg.getPixelDataState();

		this.screenSizeX = panelSize.width;
		this.screenSizeY = panelSize.height;

		final int l = this.graphicData.length;
		// The screen arrays are reused between paints and reallocated only when the number of
		// points changes.
		if ((this.xpoints == null) || (this.xpoints.length != (l / 2))) {
			this.xpoints = new int[l / 2];
			this.ypoints = new int[l / 2];
		}

		// Screen points are recalculated only when the display parameters changed
		if ((this.oldRotation != pixelDataState.getRotation()) || (this.oldHFlip != pixelDataState.isFlipped())
				|| !this.oldPanelSize.equals(panelSize) || !this.oldImgTLHC.equals(imgTLHC)
				|| !this.oldImgBRHC.equals(imgBRHC)) {
			// at least one item has changed
			final int[] corners = calculateEdgePoints(this.xpoints, this.ypoints, dimg.getZoomValues(), pixelDataState);
			this.upperleftX = corners[0];
			this.upperleftY = corners[1];
			this.lowerrightX = corners[2];
			this.lowerrightY = corners[3];
		} // if

		if (l == 4) { // Line to measure Angle
			g.drawLine(this.xpoints[0], this.ypoints[0], this.xpoints[1], this.ypoints[1]);
		} else {
			g.drawPolyline(this.xpoints, this.ypoints, this.xpoints.length);
		} // else

		// Must follow the recalculation above so the next paint compares against the parameters
		// just used.
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);

		this.text.setSelected(this.isSelected);

		if (this.isSelected && !isCurrentlyChanging()) {
			drawSelectionRect(g, this.upperleftX, this.upperleftY, this.lowerrightX, this.lowerrightY);
			drawHandles(g, this.xpoints, this.ypoints); // node handles at each endpoint and center
		} // if

		perhapsDrawWarnIcon(dicomInformation);

		// Copies, not aliases, so later changes to xpoints do not alter the combined points.
		this.combinedxpoints = this.xpoints.clone();
		this.combinedypoints = this.ypoints.clone();

		// Arc and label need all three points; an angle still being created has fewer.
		if (l == 6) {
			paintCircularCurveAndText(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting, pixelDataState);
		} // if
	} // paint

	private void paintCircularCurveAndText(final Graphics g, final Dimension panelSize, final Point2D.Double imgTLHC,
			final Point2D.Double imgBRHC, final DicomImage dimg, final boolean isPrinting,
			final PixelDataState pixelDataState) {
		// berechnen is synchronized on the same object; holding the lock across the whole method
		// keeps label text, arc angles, diameter and bisector point from one calculation together
		// while painting.
		synchronized (this) {
			final double zoomfactor = dimg.getZoomValues().getZoom();

			// Runs before berechnen, which measures the label text.
			this.text.getFontHeight((Graphics2D) g, panelSize, dimg.getZoomValues().getZoom(), dimg, isPrinting);

			berechnen(pixelDataState, zoomfactor, (Graphics2D) g);

			// Nothing here when the first and third point coincide; the anchor line below is still
			// painted.
			if ((this.graphicData[0] != this.graphicData[4]) || (this.graphicData[1] != this.graphicData[5])) {
				// Kurve zeichnen, nur falls der Winkel gueltig ist:
				if (this.isPaintAngleLabel) {
					this.text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
				}
				// In order to display the arc thinner than everything else
				// ---
				final Graphics2D g2 = (Graphics2D) g;
				// Saved and restored below so the halved width applies only to the arc.
				final Stroke curStroke = g2.getStroke();
				// Only a BasicStroke width can be copied and halved; any other stroke draws the
				// arc unchanged.
				if (curStroke instanceof BasicStroke) {
					final BasicStroke curBasicStroke = (BasicStroke) curStroke;
					// Make all arcs in the graphic display overlay a thinner
					// than other stroke width
					final Stroke lineStroke = new BasicStroke((float) (curBasicStroke.getLineWidth() / 2.0),
							curBasicStroke.getEndCap(), curBasicStroke.getLineJoin());
					g2.setStroke(lineStroke);
				} // if

				if (SHOW_ANGLECURVES4MEASUREMENTS) {
					// Paint the angle curve only if this decoration is enabled
					paintAngleArcSegment(dimg.getPixelDataState(), zoomfactor, (Graphics2D) g);
				} // if

				g2.setStroke(curStroke);
			} // if

			if (isCreationFinished()) {
				// Also transform the bisectional data point on the angle!
				final Point2D.Double winkellinienmitte = new Point2D.Double(this.halberWinkelkreisX, this.halberWinkelkreisY);
				GraphicObjectUtilities.transformPointToScreen(winkellinienmitte, dimg.getPixelDataState(), panelSize,
						dimg.getZoomValues(), this.imageRelative);

				if (this.isPaintAngleLabel) {
					paintAuxillaryAnchorLine(g, this.text, winkellinienmitte);
				}
			} // if
		} // synchronized(this)
	} // paintCircularCurveAndText

	private void paintAngleArcSegment(final PixelDataState pixelDataState, final double zoomfactor, final Graphics2D g2d) {
		// dicomDiameter is used as the arc radius, hence the factor 2; e.g. 10 image units at zoom
		// 2 and pixel ratio 1 give a 40 pixel box centred on the vertex.
		final double screenDiameter = 2 * this.dicomDiameter * zoomfactor * pixelDataState.getPixelRatioX();
		// 2nd underlying measurement data item is the vertex coordinate
		final double arcTLHCx = this.xpoints[1] - screenDiameter / 2; // assuming pixel ratio X =
		// ratio Y
		final double arcTLHCy = this.ypoints[1] - screenDiameter / 2;
		// angle1 and angle2 are in radians; the arc needs degrees.
		final double w1 = this.angle1 * 180 / Math.PI;
		final double w2 = this.angle2 * 180 / Math.PI;

		// Negative differences are wrapped by one turn; e.g. w1 = 30, w2 = 300 gives diff1 = 90
		// and diff2 = 270.
		double diff1 = w1 - w2; // angle between 1st and 2nd arm of vertex
		if (diff1 < 0) {
			diff1 += 360;
		}

		double diff2 = w2 - w1; // angle between 2nd and 1st arm of vertex. Note: this is NOT (360 - diff1)!
		if (diff2 < 0) {
			diff2 += 360;
		}

		double startAngle;
		double arcAngle;
		// The outer angle sweeps the side larger than 180 degrees, the inner the smaller one; the
		// negative arcAngle sweeps clockwise from startAngle.
		if (this.showOuterAngle) {
			if (diff1 > 180) {
				startAngle = 360 - w2; // Awt angles are counted counterclockwise, but angles of vertex are not!
				arcAngle = -diff1;
			} else {
				startAngle = 360 - w1;
				arcAngle = -diff2;
			}
		} else {
			if (diff1 < 180) {
				startAngle = 360 - w2; // Awt angles are counted counterclockwise, but angles of vertex are not!
				arcAngle = -diff1;
			} else {
				startAngle = 360 - w1;
				arcAngle = -diff2;
			}
		}
		this.arcAngleObject = new Arc2D.Double(arcTLHCx, arcTLHCy, screenDiameter, screenDiameter, startAngle,
				arcAngle, Arc2D.OPEN);
		g2d.draw(this.arcAngleObject);
		// Switched to PIE after drawing so contains() in pointHitsAnnotation covers the whole
		// sector down to the vertex, not only the open curve.
		this.arcAngleObject.setArcType(Arc2D.PIE);
	} // paintAngleArcSegment

	/**
	 * Berechnet den Winkel in Grad, setzt den Beschriftungstext und positioniert die
	 * Beschriftung auf der Winkelhalbierenden. Merkt sich ausserdem die Werte fuer das
	 * Zeichnen des Kreisbogens.
	 *
	 * @param pixelDataState
	 * 			Pixel data state
	 * @param zoomfactor
	 * 			zoom fraction
	 * @param g2d
	 *            graphics used to measure the label text
	 */
	private synchronized void berechnen(final PixelDataState pixelDataState, final double zoomfactor, final Graphics2D g2d) {
		final DecimalFormat mydf;
		final String praefixgrad;
		final Double wi;

		// Arm 1 points from the first point to the vertex (values 0,1 to 2,3); arm 2 points from
		// the vertex to the third point (4,5).
		double dx1 = this.graphicData[2] - this.graphicData[0];
		double dy1 = this.graphicData[3] - this.graphicData[1];
		double dx3 = this.graphicData[4] - this.graphicData[2];
		double dy3 = this.graphicData[5] - this.graphicData[3];

		// Pixel ratio must be taken into account, otherwise angle is not
		// reproducible on different media!
		final double prX = pixelDataState.getPixelRatioX();
		final double prY = pixelDataState.getPixelRatioY();
		// With ratios 1 and 2, a 45 degree pixel diagonal is measured as about 63.4 degrees.
		dx1 *= prX;
		dx3 *= prX;
		dy1 *= prY;
		dy3 *= prY;

		double t1 = GraphicObjectUtilities.calculateAngle(dx1, dy1);
		double t2 = GraphicObjectUtilities.calculateAngle(dx3, dy3);

		double wi2 = GraphicObjectUtilities.translateAngle(t1, t2);
		if (this.showOuterAngle) {
			// translateAngle yields degrees here; e.g. an inner angle of 60 gives an outer angle
			// of 300.
			wi2 = 360 - wi2;
		}
		wi = wi2;

		mydf = new DecimalFormat();
		// Always exactly one decimal, e.g. 45 becomes "45.0 deg"; DecimalFormat uses the default
		// locale, so the separator may be a comma.
		mydf.setMaximumFractionDigits(1);
		mydf.setMinimumFractionDigits(1);
		praefixgrad = " deg";

		final String textString = mydf.format(wi) + praefixgrad;
		this.text.setText(textString);
		// The text width must be current before getTextDimension is read for positioning.
		this.text.updateTextWidth(g2d.getFontMetrics(g2d.getFont()));
		final Dimension textDimension = this.text.getTextDimension();

		final double halfWidth = textDimension.width / 2;
		final double halfHeight = textDimension.height / 2;
		// Half the label diagonal, from screen pixels to image units: a 40 x 30 label gives 25
		// pixels, 12.5 at zoom 2.
		final double halfDiagLength = Math.sqrt((halfWidth * halfWidth) + (halfHeight * halfHeight)) / zoomfactor;

		// Drehung um 180 Grad, wieder zurueckdrehen, da sonst Schnitt an der
		// Spiegelachse des Vertex
		t1 -= Math.PI;
		if (t1 < 0) {
			t1 += 2 * Math.PI;
		}

		// The plain mean is the bisector only while the two directions are at most PI apart;
		// adjustAngle handles the other case.
		double t12 = (t1 + t2) / 2.0;

		// Wurde die Bildhaelfte vertauscht?
		t12 = adjustAngle(t1, t2, t12);

		// Stored after the flip; paintAngleArcSegment reads these.
		this.angle1 = t1;
		this.angle2 = t2;
		// The outer angle's label sits on the opposite half of the bisector.
		if (this.showOuterAngle) {
			t12 += Math.PI;
		}

		// Arm lengths in image units without pixel ratio, each scaled by 0.15: arms of 100 and 200
		// give 15 and 30, so angleSize is 22.5.
		final double angleSize1 = Math.sqrt((this.graphicData[0] - this.graphicData[2])
				* (this.graphicData[0] - this.graphicData[2])
				+ (this.graphicData[1] - this.graphicData[3]) * (this.graphicData[1] - this.graphicData[3])) * 0.15;
		final double angleSize2 = Math.sqrt((this.graphicData[4] - this.graphicData[2])
				* (this.graphicData[4] - this.graphicData[2])
				+ (this.graphicData[5] - this.graphicData[3]) * (this.graphicData[5] - this.graphicData[3])) * 0.15;
		// angle size is the average length of angle arms, scaled 15 percent
		// for display
		final double angleSize = (angleSize1 + angleSize2) / 2.0;

		// ... and the diameter is the same. Remember this for later when
		// painting the arc segment
		this.dicomDiameter = angleSize;

		// Anchor of the label line: on the bisector at angleSize from the vertex, i.e. on the arc;
		// dividing by the pixel ratio returns each axis to image units.
		this.halberWinkelkreisX = this.graphicData[2] + ((angleSize / prX) * Math.cos(t12));
		this.halberWinkelkreisY = this.graphicData[3] + ((angleSize / prY) * Math.sin(t12));

		// Rand um 20 % gegen zu enges Schreiben, sonst nicht lesbar
		double tpx = this.graphicData[2] + ((((1.2 * angleSize) + halfDiagLength) / prX) * Math.cos(t12));
		double tpy = this.graphicData[3] + ((((1.2 * angleSize) + halfDiagLength) / prY) * Math.sin(t12));

		// Adjust the text position according to changes by the user through
		// drag and move
		final double[] centerTextOffset = pixelDataState.retransformVector(halfWidth, halfHeight);
		tpx += this.textOffsetX - centerTextOffset[0] / prX / zoomfactor;
		tpy += this.textOffsetY - centerTextOffset[1] / prY / zoomfactor;

		GraphicObjectUtilities.setTextAccessoryParameters(this.text, tpx, tpy, textString);
	} // berechnen

	/**
	 * Ueberprueft, ob <code>t1-PI</code> nicht groesser als <code>t2</code> ist und
	 * umgekehrt. Wenn ja, muss noch <code>PI</code> hinzuaddiert werden, um die halbe
	 * Strecke zu erhalten.
	 *
	 * @param t1
	 *            Winkel 1
	 * @param t2
	 *            Winkel 2
	 * @param t12
	 *            Winkel fuer die Summe von 0,5*(t1-PI)+0,5*t2
	 * @return Winkel
	 */
	private double adjustAngle(final double t1, final double t2, double t12) {
		// e.g. t1 = 350 and t2 = 10 degrees (in radians) average to 180, pointing away from the
		// angle; adding PI gives 360, i.e. 0, the real bisector.
		if (((t1 - Math.PI) > t2) || ((t2 - Math.PI) > t1)) {
			t12 += Math.PI;
		} // if

		return t12;
	} // adjustAngle

	@Override
	public boolean pointHitsAnnotation(final double absPointx, final double absPointy) {
		clearArrayClone(); // necessary...

		// xpoints is null until the first paint; nothing can be hit before.
		if (this.xpoints == null) {
			return false;
		} // if

		// Records whether the label was hit and snapshots the offsets; move and moveParts rely on
		// both, so a drag must begin with this call.
		this.textHit = this.text.pointHitsAnnotation(absPointx, absPointy);

		this.oldTextOffsetX = this.textOffsetX;
		this.oldTextOffsetY = this.textOffsetY;

		// arcAngleObject exists only after an arc has been painted.
		final boolean arcHit = (this.arcAngleObject != null) && this.arcAngleObject.contains(absPointx, absPointy);

		return (edgePointHit(absPointx, absPointy, this.xpoints, this.ypoints) >= 0)
				|| GraphicObjectUtilities.lineHit(absPointx, absPointy, this.xpoints, this.ypoints, this.toleranz)
				|| this.textHit || arcHit;
	} // pointHitsAnnotation

	/**
	 * Liefert den Index des Eckpunkts, der von (absPointx/absPointy) getroffen wird.
	 * Bei fehlendem Treffer liefert die Methode (-1)
	 *
	 * @param absPointx
	 *            Absoluter Punkt X
	 * @param absPointy
	 *            Absoluter Punkt Y
	 * @return Index des getroffenen Punkts, oder -1 wenn kein Punkt getroffen wurde
	 */
	@Override
	public int pointHitsResizePoint(final double absPointx, final double absPointy) {
		clearArrayClone(); // necessary...

		if (this.xpoints == null) {
			return -1;
		}

		return edgePointHit(absPointx, absPointy, this.xpoints, this.ypoints);
	} // pointHitsResizePoint

	/**
	 * Moves the whole angle together with its label, or only the label if the label
	 * was hit.
	 *
	 * @param startPosition
	 *            Anfangsposition des Drags
	 * @param currentPosition
	 *            gewuenschte Zielposition
	 * @param zoomValues
	 *            current zoom fraction, decides how much the mouse is allowed to
	 *            move, based on new fraction
	 * @param pixelDataState
	 *            The pixel data state object
	 */
	@Override
	public void move(final Point startPosition, final Point currentPosition, final DisplayAreaState zoomValues,
			final PixelDataState pixelDataState) {
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

		// A drag that started on the label moves only the label offset.
		if (this.textHit) {
			moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
			return;
		} // if

		// Shifts every coordinate of graphicData, then the label object; the text offsets stay, so
		// the label keeps its place relative to the angle.
		move(startPosition, currentPosition, new Dimension(this.screenSizeX, this.screenSizeY), zoomValues, 0,
				this.graphicData.length, pixelDataState);

		this.text.move(startPosition, currentPosition, zoomValues, pixelDataState);
	} // move

	/**
	 * Moves the label offset if the label was hit, otherwise the whole object.
	 *
	 * @param startPosition
	 *            Anfangsposition des Drags
	 * @param currentPosition
	 *            gewuenschte Zielposition
	 * @param zoomValues
	 *            current zoom fraction
	 * @param pixelDataState
	 *            The pixel data state object to use from this image
	 */
	@Override
	public void moveParts(final Point startPosition, final Point currentPosition, final DisplayAreaState zoomValues,
			final PixelDataState pixelDataState) {
		if (this.textHit) {
			Point2D.Double offset;
			offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);

			// The offset is added to the snapshot taken at hit time, so each drag event sets the
			// position instead of accumulating.
			this.textOffsetX = this.oldTextOffsetX + offset.x;
			this.textOffsetY = this.oldTextOffsetY + offset.y;
		} else {
			// move calls back here only when textHit is set, so the two methods cannot recurse.
			move(startPosition, currentPosition, zoomValues, pixelDataState);
			// moves vertice and/or peak and recalculates angle and
			// textposition but not the text offsets!
		} // else

		isModified();
	} // moveParts

	/**
	 * Compute one single new resize point for <code>GraphicObject</code> given the
	 * mouse resize point <code>(startPosition, currentPosition)</code> and the point
	 * <code>(pointIdx,pointIdx+1)</code> to be resituated.
	 *
	 * @param pointIdx
	 *            Index of resize point
	 * @param startPosition
	 *            Start of mouse resize
	 * @param currentPosition
	 *            End of mouse resize
	 * @param zoomValues
	 *            current zoom fraction, decides how much the mouse is allowed to
	 *            move, based on new fraction
	 * @param pixelDataState
	 *            The pixel data state object
	 */
	@Override
	public void resize(final int pointIdx, final Point startPosition, final Point currentPosition, final DisplayAreaState zoomValues,
			final PixelDataState pixelDataState) {
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

		Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
		current = pixelDataState.retransformPoint(current);
		// pointIdx addresses the x value and pointIdx + 1 the y value; the mouse point is
		// converted to image coordinates and passed back through retransformPoint.
		this.graphicData[pointIdx] = current.x;
		this.graphicData[pointIdx + 1] = current.y;
	} // resize

	/**
	 * Someone wants to know where the label for this object is located.
	 *
	 * @param index
	 *            Irrelevant
	 * @return The actual text location
	 */
	@Override
	public Point2D.Double getTextOffset(final int index) {
		return new Point2D.Double(this.textOffsetX, this.textOffsetY);
	}

	/**
	 * Someone wants to set the location of the text for this object.
	 *
	 * @param p
	 *            Offset
	 * @param index
	 *            Irrelevant
	 */
	@Override
	public void setTextOffset(final int index, final Point2D.Double p) {
		this.textOffsetX = p.x;
		this.textOffsetY = p.y;
	}

	/**
	 * Utility function to let sub-classes to query the number of instances of text
	 * offsets the sub-class will deal with.
	 *
	 * @return The number of text offsets for this subclass. Will always be one.
	 */
	@Override
	public int getNumberOfTextOffsets() {
		return 1;
	}

	/**
	 * Returns if the outer or inner angle is shown.
	 *
	 * @return Outer angle
	 */
	public boolean isShowOuterAngle() {
		return this.showOuterAngle;
	}

	/**
	 * Sets whether the outer or inner angle is shown.
	 *
	 * @param showOuterAngle
	 *            Outer angle
	 */
	public void setShowOuterAngle(final boolean showOuterAngle) {
		this.showOuterAngle = showOuterAngle;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void appendUniqueXMLAttributesToBuffer(final StringBuilder buffer) {
		// Written only for the outer angle; a missing attribute means inner angle.
		if (this.showOuterAngle) {
			buffer.append(" showOuterAngle=\"");
			buffer.append("" + this.showOuterAngle);
			buffer.append("\"");
		}
	}

	@Override
	public String getClipboardText() {
		// e.g. "45.0 deg" is copied as "45.0°".
		return getCompositeTextObject().getText().replace(" deg", "°");
	} // getClipboardText

	/**
	 * Set the angle label to be visible or not.
	 *
	 * @param isPaintAngleLabel
	 *            new visibility status of the angle label
	 */
	public void setPaintAngleLabel(final boolean isPaintAngleLabel) {
		this.isPaintAngleLabel = isPaintAngleLabel;
	} // setPaintAngleLabel

	/**
	 * Double clicking on an angle measurement graphic object flips whether the inner or
	 * the outer angle is indicated.
	 *
	 * @param mouseEvent
	 *            The triggering mouse event
	 */
	@Override
	public void handleDoubleClick(final MouseEvent mouseEvent) {
		// Label and arc follow on the next paint, since berechnen reads the flag.
		setShowOuterAngle(!isShowOuterAngle());
	} // handleDoubleClick

} // class AngleGraphicObject
