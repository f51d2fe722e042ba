/*
 * Draws a circle annotation from a center point and a point on its edge, labels it with its
 * diameter in mm, µm or pixels, and can also draw a line and label for the distance from the
 * center to a mamilla point read from the series' mammo shutter module. paint is the main path: it
 * refreshes the clipped, outside-view and mamilla-distance state, maps both image points to
 * screen, and rebuilds the screen geometry and label text only when the view state differs from
 * the stored one; it then draws the circle, handles, labels and dashed leader lines. hitTest
 * records which label was hit and snapshots its offsets, and move and onDrag then apply drag
 * deltas to those offsets or move the circle. moveHandle and onPointsChanged rewrite the
 * four-element points array. Screen fields written in paint (anchor, bounds, diameterPx,
 * drawOrder, handleSize) are read by hit testing and moving, so paint must have run before these
 * calls give sensible results.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.xml.XMLSimpleEscaper;
import com.fenvonor.tools.util.resource.BundleResource;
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

import javax.vecmath.Vector2d;

/**
 * Diameter annotation.
 */
public class DiameterAnnotation extends AbstractTransformableObject implements PointPairListener {

	/**
	 * Only used to look up the "dicomcorrected" text shown in the two-line label.
	 */
	private ResourceInterface resources = new BundleResource( "com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" );
	
	/**
	 * Half-pixel dashed stroke, 2 units drawn then 7 skipped, used for leader lines from labels.
	 */
	private static final Stroke dashedStroke = new BasicStroke( 0.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0.0f,
			new float[] { 2f, 7f }, 0.0f );

	private final DecimalFormat lengthFormat = new DecimalFormat( "###0.0" );

	/**
	 * Screen position of the circle center, truncated to int in paint; handles, hit testing and
	 * the mamilla line read it.
	 */
	private int anchorX;
	private int anchorY;

	/**
	 * Screen top-left of the square that encloses the circle: center minus screen radius.
	 */
	private int boundsLeft;
	private int boundsTop;

	/**
	 * Screen diameter, computed as the doubled screen radius truncated to int.
	 */
	private int diameterPx;
	/**
	 * NaN until paint or updateDiameter first computes it; the unit follows formatLength's flags,
	 * so it may hold mm, µm or image pixels.
	 */
	private double diameterMm = Double.NaN;

	/**
	 * Twice the truncated image-space radius, so it is always even; a radius of 7.9 gives 14.
	 */
	private int distancePx = 0;

	private double correctedDiameterMm = Double.NaN;

	private String textPrefix = "";

	/**
	 * True when the last hitTest landed on the diameter label, which routes move to onDrag.
	 */
	private boolean textDragged = false;
	/**
	 * Offsets captured in hitTest; onDrag adds the total drag delta to them, so each drag event
	 * sets an absolute offset and deltas don't pile up.
	 */
	private double textStartOffsetX = 0;
	private double textStartOffsetY = 0;

	/**
	 * Image-unit offset added to the default 45-degree label position; placeLabel nudges it and it
	 * persists between paints.
	 */
	private double textOffsetX = 0;
	private double textOffsetY = 0;

	private boolean paintMamillaDistance = false;
	private TextLabel distanceLabel = null;
	/**
	 * Mamilla point in image coordinates, and the same point mapped to screen for drawing the
	 * line.
	 */
	private Point2D.Double mamillaPoint = null;
	private Point2D.Double mamillaEndPoint = null;
	/**
	 * Center-to-mamilla distance, NaN while no mamilla point is known.
	 */
	private double distance = 0;
	private boolean distanceLabelDragged;
	private double distanceLabelOffsetX = 0;
	private double distanceLabelOffsetY = 0;
	/**
	 * Distance label offsets captured in hitTest, used by onDrag the same way as the text start
	 * offsets.
	 */
	private double distanceLabelStashX = 0;
	private double distanceLabelStashY = 0;
	/**
	 * When set, the next paintLabel runs placeLabel once to push the label clear of the circle and
	 * view edges.
	 */
	private boolean labelDirty = false;

	/**
	 * Constructor.
	 */
	public DiameterAnnotation() {
		super();
		setNameFrom( AnnotationType.DIAMETER );
		// With both flags false, move and moveHandle return early until a subclass or caller
		// changes them.
		editable = false;
		resizable = false;

		// Diameter label; registering this annotation as its listener lets the label map its
		// coordinates through it.
		boundObject = new TextLabel();
		boundObject.setEditable( false );
		boundObject.setSizeRelative( true );
		boundObject.setAlignment( "LEFT" );
		boundObject.setText( "0 mm" );
		boundObject.setListener( (CoordinateMapper) this );

		// The distance label is configured exactly like the diameter label.
		distanceLabel = new TextLabel();
		distanceLabel.setEditable( false );
		distanceLabel.setSizeRelative( true );
		distanceLabel.setAlignment( "LEFT" );
		distanceLabel.setText( "0 mm" );
		distanceLabel.setListener( (CoordinateMapper) this );

		lengthFormat.setMinimumIntegerDigits( 1 ); // Ensure that mm length is shown as 0.0 instead
													// of .0
	}

	/**
	 * Paint the diameter.
	 */
	@Override
	public void paint( Graphics g, Dimension imageSize, Point2D.Double referencePoint1,
			Point2D.Double referencePoint2, VisibleImageState displayInformation, boolean printMode ) {

		// Needs exactly center x, y and edge x, y; any other length draws nothing.
		if ( points.length != 4 )
			return;

		DicomImage dicomInformation = displayInformation.getModel().getSeries();
		if ( dicomInformation == null )
			throw new IllegalArgumentException( "DicomInformation could not be null!!" );

		Graphics2D g2 = (Graphics2D) g;

		applyModel( dicomInformation );

		PixelDataState pixelState = displayInformation.getViewport();

		// The image size is kept in these two fields so move can rebuild the Dimension later
		// without a paint argument.
		drawOrder = imageSize.width;
		handleSize = imageSize.height;
		updateClipped( pixelState );
		updateOutsideView( pixelState );
		// Runs before the cache check so the mamilla distance stays current even when the circle
		// geometry is reused.
		updateMeasurement( imageSize, referencePoint1, referencePoint2, displayInformation );

		Point2D.Double startPoint = getStartPoint();
		Point2D.Double endPoint = getEndPoint();

		// convert the points from image pixel size to screen pixel size
		GeometryUtil.mapPoint( startPoint, pixelState, imageSize, displayInformation.getLayout(),
				relativeDisplay );
		// mapPoint changes the points in place; getStartPoint and getEndPoint return new objects,
		// so the points array stays in image coordinates.
		GeometryUtil.mapPoint( endPoint, pixelState, imageSize, displayInformation.getLayout(), relativeDisplay );

		// Screen radius, used for the circle size and the leader line length.
		double distPx = GeometryUtils.distance( startPoint, endPoint );

		// skip recalculation if the view state is unchanged
		if ( !( this.imageSize.equals( imageSize ) && this.referencePoint1.equals( referencePoint1 )
				&& this.referencePoint2.equals( referencePoint2 ) && imageRotation == pixelState.getOrientationAngle()
				&& imageFlipped == pixelState.isFlipped() ) ) {

			// Example: a screen radius of 20.6 gives diameterPx 41 and boundsLeft of center x
			// minus 20.6, truncated.
			diameterPx = (int) ( 2.0 * distPx );

			distancePx = 2 * (int) GeometryUtils.distance( getStartPoint(), getEndPoint() );

			// top-left corner of the enclosing rectangle
			boundsLeft = (int) ( startPoint.x - distPx );
			boundsTop = (int) ( startPoint.y - distPx );

			anchorX = (int) startPoint.x;
			anchorY = (int) startPoint.y;

			Point2D.Double endPointMm = getEndPoint();

			// Image-space radius, also passed to paintLabel as the distance for placing the label.
			double corrected = GeometryUtils.distance( getStartPoint(), endPointMm );

			diameterMm = 2.0 * corrected;
			correctedDiameterMm = diameterMm;
			
			// Unless clipped, each axis delta is scaled by its zoom; deltas (30, 40) at zoom 0.1
			// give (3, 4), radius 5 and diameter 10.
			if ( !isClipped() ) {

				double deltaX = getEndPoint().getX() - getStartPoint().getX();
				double deltaY = getEndPoint().getY() - getStartPoint().getY();

				double deltaXMm = pixelState.scaleByZoomX( deltaX );
				double deltaYMm = pixelState.scaleByZoomY( deltaY );

				double distanceMm = Math.sqrt( deltaXMm * deltaXMm + deltaYMm * deltaYMm );
				diameterMm = 2 * distanceMm;
				correctedDiameterMm = diameterMm;
				}

			// Must follow the diameter calculation, since it scales the finished values by 1000
			// for µm.
			convertToMicrons();

			// For images that are not digital X-ray, the shown diameter is not corrected.
			if ( !isDigitalXray( displayInformation ) ) {

				correctedDiameterMm = diameterMm;
				}

			// The label text and position are refreshed only inside this block, so unchanged views
			// keep the previous label.
			paintLabel( imageSize, displayInformation, g2, pixelState, corrected );
			}

		// draw the circle
		g.drawOval( boundsLeft, boundsTop, diameterPx, diameterPx );

		// define the corner points of the enclosing rectangle
		screenX = new int[] { boundsLeft, boundsLeft + diameterPx, boundsLeft + diameterPx, boundsLeft };
		screenY = new int[] { boundsTop, boundsTop, boundsTop + diameterPx, boundsTop + diameterPx };

		// The mamilla line is drawn before handles and labels so they end up on top of it.
		paintMamillaLine( g, imageSize, referencePoint1, referencePoint2, displayInformation, printMode );

		storeState( imageSize, referencePoint1, referencePoint2, pixelState );
		paintHandles( g );

		boundObject.setSelected( selected );
		boundObject.draw( g, imageSize, referencePoint1, referencePoint2, displayInformation, printMode );

		// draw a line from the text label to the circle outline
		if ( ( distPx > 1 ) && ( startPoint != null ) ) {

			Point2D.Double lineTo = boundObject.getClosestHandle( startPoint );
			Vector2d vector = new Vector2d( startPoint.x - lineTo.x, startPoint.y - lineTo.y );
			vector.normalize();
			vector.scale( distPx );
			Point2D.Double lineFrom = new Point2D.Double( startPoint.x - vector.x, startPoint.y - vector.y );

			drawAttached( g2, boundObject, lineFrom );
			}
		}

	/**
	 * Paint the Mamilla line.
	 * 
	 * @param g the Graphics
	 * @param imageSize the image size
	 * @param referencePoint1 first point to paint
	 * @param referencePoint2 last point to paint
	 * @param displayInformation the display information
	 * @param printMode whether to use normal or print render mode
	 */
	private void paintMamillaLine(Graphics g, Dimension imageSize, Point2D.Double referencePoint1,
			Point2D.Double referencePoint2, VisibleImageState displayInformation, boolean printMode) {

		// The distance is drawn only when enabled, a mamilla point exists and the annotation
		// reports itself modified.
		if ( !paintMamillaDistance )
			return;
		if ( mamillaPoint == null )
			return;
		if ( !isModified() )
			return;

		paintDistanceLabel( g, imageSize, referencePoint1, referencePoint2, displayInformation,
				printMode );
	}

	/**
	 * Convert the Image Units to Micrometres.
	 */
	private void convertToMicrons() {
		// In outside-view mode the values are shown in µm, so both are multiplied by 1000.
		if ( isOutsideView() ) {
			diameterMm *= 1000.0;
			correctedDiameterMm *= 1000.0;
		}
	}

	/**
	 * Paint the Label.
	 * 
	 * @param imageSize the image size
	 * @param displayInformation the display information
	 * @param g2 Graphics2D
	 * @param pixelState the pixel data state
	 * @param distPx distance in pixels
	 */
	private void paintLabel( Dimension imageSize, VisibleImageState displayInformation,
			Graphics2D g2, PixelDataState pixelState, double distPx ) {
		// The label's default anchor lies on the 45-degree diagonal below-right of the center.
		final double phi = Math.PI / 4;
		String textToPaint = formatLength( diameterMm );
		String corrected = formatLength( correctedDiameterMm );

		// When the two values differ, the corrected value comes first and the raw value follows in
		// parentheses on a second line.
		if ( diameterMm != correctedDiameterMm ) {
			textToPaint = corrected + "\n(" + resources.getResourceString("dicomcorrected") + ": " + textToPaint + ")";
		}

		boundObject.setText( textToPaint );
		boundObject.measureLines( g2.getFontMetrics() );

		double pixSizeX = pixelState.getSpacingX();
		double pixSizeY = pixelState.getSpacingY();
		double freeSpace = 5;
		// Example: radius 20, 5 units of free space and spacing 0.5 give 25 / 0.5 · cos 45° ≈ 35.4
		// added to the center x.
		double diameterXOuter = getStartPoint().getX() + ( distPx + freeSpace ) / pixSizeX
				* Math.cos( phi );
		double diameterYOuter = getStartPoint().getY() + ( distPx + freeSpace ) / pixSizeY
				* Math.sin( phi );

		// The offsets are pushed clear only once per dirty mark; after that, user drags and stored
		// offsets are kept as they are.
		if ( labelDirty ) {
			placeLabel( imageSize, displayInformation, g2, pixelState, textPrefix + textToPaint, distPx, diameterXOuter,
					diameterYOuter );
			labelDirty = false;
		}

		final Point2D.Double positionText = new Point2D.Double( diameterXOuter + textOffsetX,
				diameterYOuter + textOffsetY );
		GeometryUtil.setTextAt( boundObject, positionText.x, positionText.y, textPrefix + textToPaint );
	}

	private void placeLabel( Dimension imageSize, VisibleImageState displayInformation, Graphics2D g2,
			PixelDataState pixelState, String textToPaint, double distPx,
			double diameterXOuter, double diameterYOuter ) {
		Point2D.Double positionCircle = getStartPoint();
		// The text extent is taken from the font metrics and converted into pixel-data units by
		// the viewport.
		Rectangle bounds = pixelState.toPixelBounds( g2.getFontMetrics().getStringBounds( textToPaint, g2 )
				.getBounds() );
		Point2D.Double positionText = new Point2D.Double( diameterXOuter + textOffsetX, diameterYOuter
				+ textOffsetY );

		// decrease width of bounding box in case of multiline text
		int index = textToPaint.indexOf( '\n' );
		if ( index >= 0 ) {
			String firstLine = textToPaint.substring( 0, index );
			String secondLine = textToPaint.substring( index + 1 );
			String longestLine = firstLine.length() > secondLine.length() ? firstLine : secondLine;
			bounds = pixelState.toPixelBounds( g2.getFontMetrics().getStringBounds( longestLine, g2 ).getBounds() );
		}

		// don't overlap circle
		while ( ( positionCircle.x - distPx - bounds.width ) < positionText.x ) {
			textOffsetX--;
			positionText = new Point2D.Double( diameterXOuter + textOffsetX, diameterYOuter
					+ textOffsetY );
		}

		// Then moves it up until it is at least eight label heights above the circle's top edge.
		while ( ( positionCircle.y - distPx - 8 * bounds.height ) < positionText.y ) {
			textOffsetY--;
			positionText = new Point2D.Double( diameterXOuter + textOffsetX, diameterYOuter
					+ textOffsetY );
		}

		// don't go outside of display area
		Point2D.Double testPoint = displayInformation.getLayout().imageToScreen( pixelState, positionText );

		// Pulls the label left while its right edge passes the image width, then pushes it right
		// while its left edge is negative.
		while ( ( testPoint.x + bounds.width ) > imageSize.width ) {
			// Displacement or shifting by one pixel to the left
			textOffsetX--;
			positionText = new Point2D.Double( diameterXOuter + textOffsetX, diameterYOuter
					+ textOffsetY );
			testPoint = displayInformation.getLayout().imageToScreen( pixelState, positionText );
		}

		while ( testPoint.x < 0 ) {
			textOffsetX++;
			positionText = new Point2D.Double( diameterXOuter + textOffsetX, diameterYOuter
					+ textOffsetY );
			testPoint = displayInformation.getLayout().imageToScreen( pixelState, positionText );
		}

		// This holds only while the screen y is negative, so the label is moved down until its top
		// is at 0 or below.
		while ( ( testPoint.y + bounds.height ) < bounds.height ) {
			textOffsetY++;
			positionText = new Point2D.Double( diameterXOuter + textOffsetX, diameterYOuter
					+ textOffsetY );
			testPoint = displayInformation.getLayout().imageToScreen( pixelState, positionText );
		}
	}

	/**
	 * Draw the anchors.
	 * 
	 * @param g the Graphics
	 */
	private void paintHandles(Graphics g) {

		// Locked annotations show no handles at all.
		if ( isLocked() )
			return;

		Color oldColor = g.getColor();
		g.setColor( Color.gray );
		// Each edge handle is a 7×7 black square filled with a 5×5 white one, so it appears as
		// white with a one-pixel black border.
		if ( selected && !isFixed() ) {
			g.drawRect( boundsLeft - 1, boundsTop - 1, diameterPx + 2, diameterPx + 2 );

			g.setColor( Color.black );
			/* top and bottom anchors */
			g.fillRect( anchorX - 3, boundsTop - 3, 7, 7 );
			g.fillRect( anchorX - 3, boundsTop + diameterPx - 3, 7, 7 );
			/* left and right anchors */
			g.fillRect( boundsLeft - 3, anchorY - 3, 7, 7 );
			g.fillRect( boundsLeft + diameterPx - 3, anchorY - 3, 7, 7 );

			g.setColor( Color.white );
			/* top and bottom anchors */
			g.fillRect( anchorX - 2, boundsTop - 2, 5, 5 );
			g.fillRect( anchorX - 2, boundsTop + diameterPx - 2, 5, 5 );
			/* left and right anchors */
			g.fillRect( boundsLeft - 2, anchorY - 2, 5, 5 );
			g.fillRect( boundsLeft + diameterPx - 2, anchorY - 2, 5, 5 );
			}

		// The center handle is drawn with a default solid stroke, and the caller's stroke is
		// restored afterward.
		if ( selected || !modified ) {
			Stroke currentStroke = ( (Graphics2D) g ).getStroke();

			Stroke solidStroke = new BasicStroke();
			( (Graphics2D) g ).setStroke( solidStroke );

			g.setColor( Color.black );
			g.fillRect( anchorX - 3, anchorY - 3, 7, 7 );
			g.setColor( Color.white );
			g.fillRect( anchorX - 2, anchorY - 2, 5, 5 );

			g.setColor( Color.black );
			// A zero-length line marks the exact center pixel inside the white square.
			g.drawLine( anchorX, anchorY, anchorX, anchorY );

			( (Graphics2D) g ).setStroke( currentStroke );
			}

		g.setColor( oldColor );
	}

	/**
	 * Draw a dashed line from the text box to the drawable object.
	 * 
	 * @param g2 Graphics2D
	 * @param label the TextLabel
	 * @param distanceCenterStart start point (center of the Drawable)
	 */
	@Override
	protected void drawAttached( Graphics g2, TextLabel label, Point2D.Double distanceCenterStart ) {

		// Leader lines depend on the inherited showAuxLines flag.
		if ( !showAuxLines )
			return;

		Graphics2D g = (Graphics2D) g2;
		Point2D.Double distanceTextFrame = label.getClosestHandle( distanceCenterStart );
		// Labels within 30 units of their target get no leader line.
		if ( GeometryUtil.distance( distanceCenterStart, distanceTextFrame ) > 30 ) {
			Stroke orig = g.getStroke();
			g.setStroke( dashedStroke );

			g.drawLine( (int) distanceTextFrame.x, (int) distanceTextFrame.y, (int) distanceCenterStart.x,
					(int) distanceCenterStart.y );
			g.setStroke( orig );
			}
	}

	/**
	 * Clipped wins over outside-view, so a clipped value is shown in pixels whatever the other
	 * flag is; 0.46 becomes "0.5 mm" normally, "0.5µm" outside view, "0.5 pixel" when clipped.
	 */
	private String formatLength( double distanceMm ) {
		String distanceFormatted;
		Double distanceToFormat = distanceMm;
		DecimalFormat lengthFormat = new DecimalFormat( "###0.0" );
		lengthFormat.setMinimumIntegerDigits( 1 ); // Force digits left of decimal point

		if ( isClipped() ) {

			distanceFormatted = lengthFormat.format( distanceToFormat ) + " pixel";
			}
		else
			if ( isOutsideView() ) {

				distanceFormatted = lengthFormat.format( distanceToFormat ) + "\u00B5m";
				}
			else {

				distanceFormatted = lengthFormat.format( distanceToFormat ) + " mm";
				}

		return distanceFormatted;
	}

	private Point2D.Double getEndPoint() {
		// A new point each call, so callers can change it without touching the points array.
		Point2D.Double end = new Point2D.Double( points[2], points[3] );
		return end;
	}

	private Point2D.Double getStartPoint() {
		Point2D.Double start = new Point2D.Double( points[0], points[1] );
		return start;
	}

	private void updateMeasurement( Dimension imageSize, Point2D.Double referencePoint1,
			Point2D.Double referencePoint2, VisibleImageState displayInformation ) {

		PixelDataState pixelState = displayInformation.getViewport();
		// Assumes the series is present; paint checks this before calling.
		MammoShutterModule mammoShutter = displayInformation.getModel().getSeries().getMammoShutterModule();
		updateClipped( pixelState );
		updateOutsideView( pixelState );

		if ( mammoShutter != null ) {
			// The stored point is refreshed from the mammo shutter only when the annotation is
			// visible and not blocked, or when no point is held yet.
			if ( ( !isLocked() && isEditable() ) || mamillaPoint == null )
				mamillaPoint = mammoShutter.getMamillaPosition();
			}

		// Without a mamilla point, getDistance reports NaN and no line is drawn.
		if ( mamillaPoint == null ) {
			// no Mamilla defined yet
			distance = Double.NaN;
			return;
			}

		// skip recalculation if the view state is unchanged
		if ( !( this.imageSize.equals( imageSize ) && this.referencePoint1.equals( referencePoint1 )
				&& this.referencePoint2.equals( referencePoint2 ) && imageRotation == pixelState.getOrientationAngle()
				&& imageFlipped == pixelState.isFlipped() ) ) {

			mamillaEndPoint = new Point2D.Double( mamillaPoint.x, mamillaPoint.y );

			// convert to screen pixel size
			GeometryUtil.mapPoint( mamillaEndPoint, pixelState, imageSize, displayInformation.getLayout(),
					relativeDisplay );
			}

		Point2D.Double startPoint = getStartPoint();
		// A fixed epsilon is added to every computed distance after any unit change.
		final double epsilon = 0.005555;

		// The distance is measured in image coordinates from the circle center and scaled by the
		// per-axis zoom, like the diameter.
		double deltaXMm = pixelState.scaleByZoomX( startPoint.x - mamillaPoint.x );
		double deltaYMm = pixelState.scaleByZoomY( startPoint.y - mamillaPoint.y );
		double distanceMm = Math.sqrt( deltaXMm * deltaXMm + deltaYMm * deltaYMm );

		// Adapt unit if the length unit is micrometers
		if ( isOutsideView() ) {

			distanceMm *= 1000.0;
			distanceMm += epsilon;
			}
		else {

			distanceMm += epsilon;
			}

		distance = distanceMm;
	}

	/**
	 * @param g2 Graphics2D
	 * @param imageSize the image size
	 * @param referencePoint1 first point to paint
	 * @param referencePoint2 last point to paint
	 * @param displayInformation the display information
	 * @param printMode whether to use normal or print render mode
	 */
	private void paintDistanceLabel( Graphics g2, Dimension imageSize, Point2D.Double referencePoint1,
			Point2D.Double referencePoint2, VisibleImageState displayInformation,
			boolean printMode ) {
		// Nothing is drawn until updateMeasurement has mapped the mamilla point to screen.
		if ( mamillaEndPoint == null )
			return;

		Graphics2D g = (Graphics2D) g2;

		Color oldColor = g.getColor();
		g.setColor( oldColor.darker() );
		g.drawLine( anchorX, anchorY, (int) mamillaEndPoint.x, (int) mamillaEndPoint.y );
		g.setColor( oldColor );

		final String labelToPaint = formatLength( distance );

		Point2D.Double startPoint = getStartPoint();
		// The label sits at the midpoint between center and mamilla point in image coordinates,
		// plus the user's drag offsets.
		double averageX = startPoint.x + ( mamillaPoint.x - startPoint.x ) / 2;
		double averageY = startPoint.y + ( mamillaPoint.y - startPoint.y ) / 2;

		// The position is truncated to whole units before it is given to the label.
		GeometryUtil.setTextAt( distanceLabel, (int) ( averageX + distanceLabelOffsetX ),
				(int) ( averageY + distanceLabelOffsetY ), labelToPaint );

		distanceLabel.setSelected( selected );

		distanceLabel.draw( g, imageSize, referencePoint1, referencePoint2, displayInformation, printMode );

		// The midpoint is mapped to screen so the leader line joins the label to the middle of the
		// drawn line.
		Point2D.Double startPointText = new Point2D.Double( averageX, averageY );
		GeometryUtil
				.mapPoint( startPointText, displayInformation.getViewport(), imageSize, displayInformation
						.getLayout(), relativeDisplay );
		drawAttached( g2, distanceLabel, startPointText );
	}

	/**
	 * @return the distance from the circle center to the mamilla point, or Double.NaN if no mamilla
	 *         point exists
	 */
	public double getDistance() {
		// NaN stays NaN under abs, so callers must check for it.
		return Math.abs( distance );
	}

	@Override
	protected void copyState() {
		super.copyState();
		// After the superclass copies its state, the diameter label is replaced by its clone; the
		// distance label is left as it is.
		boundObject = (TextLabel) boundObject.clone();
	}
	
	/**
	 * Also snapshots both label offsets as drag start values, so every hit test starts a new drag.
	 */
	@Override
	public boolean hitTest(final double x, final double y) {
		clearCache();
		textDragged = boundObject.hitTest( x, y );
		distanceLabelDragged = distanceLabel.hitTest( x, y );
		textStartOffsetX = textOffsetX;
		textStartOffsetY = textOffsetY;
		final double deltaX = x - anchorX;
		final double deltaY = y - anchorY;
		distanceLabelStashX = distanceLabelOffsetX;
		distanceLabelStashY = distanceLabelOffsetY;
		// Example: diameterPx 40, anchor (100,100), point (115,110): the distance is about 18.0,
		// below 20, so it counts as a hit.
		return Math.sqrt( deltaX * deltaX + deltaY * deltaY ) < diameterPx / 2.0
				|| textDragged || distanceLabelDragged;
	}

	/**
	 * Handles 1 to 4 are top, bottom, left and right, each matched within 7 units on both axes;
	 * the first match wins and -1 means none. The center handle is never returned.
	 */
	@Override
	public int getHandleAt(double x, double y)
	{
		clearCache();
		if(Math.abs( anchorX - x ) < 7 && Math.abs( boundsTop - y ) < 7)
			return 1;
		if(Math.abs( anchorX - x ) < 7 && Math.abs( boundsTop + diameterPx - y ) < 7)
			return 2;
		if(Math.abs( boundsLeft - x ) < 7 && Math.abs( anchorY - y ) < 7)
			return 3;
		if(Math.abs( boundsLeft + diameterPx - x ) < 7 && Math.abs( anchorY - y ) < 7)
			return 4;
		else
			return -1;
	}

	@Override
	public void move( Point from, Point to, DisplayAreaState displayArea, PixelDataState pixelState )
	{
		// Label drags go to onDrag before the editable and locked checks, so labels stay movable
		// when the circle is not.
		updateCache( from.x, from.y );
		if ( textDragged || distanceLabelDragged ) {
			onDrag( from, to, displayArea, pixelState );
			return;
			}

		if ( !isEditable() || isLocked() )
			return;

		// Uses the image size stored by the last paint and moves point pairs 0 and 1, then shifts
		// the diameter label by the same drag.
		moveBy( from, to, new Dimension( drawOrder, handleSize ), displayArea, 0, 1, pixelState );
		boundObject.move( from, to, displayArea, pixelState );
	}

	/**
	 * Sets the dragged label's offsets to its start offsets plus the total drag delta; with no
	 * label dragged it falls back to moving the whole circle.
	 */
	public void onDrag( Point from, Point to, DisplayAreaState displayArea, PixelDataState pixelState ) {
		Point2D.Double delta = computeDelta( from, to, displayArea, pixelState );

		if ( textDragged ) {
			textOffsetX = textStartOffsetX + delta.x;
			textOffsetY = textStartOffsetY + delta.y;
			}
		else
			if ( distanceLabelDragged ) {
				distanceLabelOffsetX = distanceLabelStashX + delta.x;
				distanceLabelOffsetY = distanceLabelStashY + delta.y;
				}
			else
				if ( isEditable() && !isLocked() ) {
					move( from, to, displayArea, pixelState );
					}

		// The cached size is cleared so the next paint recalculates.
		clearSize();
		return;
	}

	/**
	 * Rewrites only the edge point, so the center stays fixed and the radius follows the pointer.
	 */
	@Override
	public void moveHandle( int handle, Point where, Point to, DisplayAreaState displayArea, PixelDataState pixelState ) {
		if ( isLocked() )
			return;
		if ( !isResizable() )
			return;
		updateCache( where.x, where.y );
		// Converts the screen point to image space, then applies the viewport's imageToScreen, and
		// stores the result.
		Point2D.Double imagePoint = displayArea.screenToImagePoint( pixelState, to );
		imagePoint = pixelState.imageToScreen( imagePoint );
		points[2] = imagePoint.x;
		points[3] = imagePoint.y;
		return;
	}

	/**
	 * Sets the edge point to `to` and moves the center by half the drag from `from`; example:
	 * previous center (50,50), from (60,50), to (80,50) gives edge (80,50) and center (60,50),
	 * radius 20.
	 */
	@Override
	public void onPointsChanged( Point from, Point to, DisplayAreaState displayArea, PixelDataState pixelState ) {
		if ( isLocked() )
			return;
		if ( !isResizable() )
			return;
		updateCache( from.x, from.y );
		Point2D.Double imagePoint = displayArea.screenToImagePoint( pixelState, to );
		imagePoint = pixelState.imageToScreen( imagePoint );
		points[2] = imagePoint.x;
		points[3] = imagePoint.y;
		imagePoint = displayArea.screenToImagePoint( pixelState, from );
		imagePoint = pixelState.imageToScreen( imagePoint );
		double deltaX = ( points[2] - imagePoint.x ) / 2;
		double deltaY = ( points[3] - imagePoint.y ) / 2;
		points[0] = previousPoints[0] + deltaX;
		points[1] = previousPoints[1] + deltaY;
		return;
	}

	/**
	 * @return the boundObject
	 */
	@Override
	public TextLabel getBoundObject() {
		return boundObject;
	}

	/**
	 * @return the diameter in mm
	 */
	public double getDiameterMm() {
		return diameterMm;
	}

	/**
	 * @return the diameter in pixels
	 */
	public int getDiameterPx() {
		return diameterPx;
	}

	/**
	 * @return the distance in pixels
	 */
	public double getDistancePx() {
		return distancePx;
	}

	@Override
	public int getHandleCount() {
		// Exposes a single point, the diameter label's offset.
		return 1;
	}

	@Override
	public Point2D.Double getPoint( int index ) {
		// The index is ignored; the same offset is returned for any value.
		return new Point2D.Double( textOffsetX, textOffsetY );
	}

	/**
	 * @return the distanceLabelOffset
	 */
	public Point2D.Double getMamillaPoint() {
		// Returns the distance label's drag offsets as a new point, not the mamilla position.
		return new Point2D.Double( distanceLabelOffsetX, distanceLabelOffsetY );
	}

	@Override
	public boolean isDrawable() {
		return true;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public void setPoint( int index, Point2D.Double value ) {
		// Sets the label offset whatever the index.
		textOffsetX = value.x;
		textOffsetY = value.y;
	}

	/**
	 * @return the textPrefix
	 */
	public String getTextPrefix() {
		return textPrefix;
	}

	/**
	 * @param textPrefix the textPrefix to set
	 */
	public void setTextPrefix( String textPrefix ) {
		if ( isLocked() )
			return;
		this.textPrefix = textPrefix;
		// Marks the label dirty so the next paint places it again with the new text width.
		markLabelDirty();
	}

	public void setPaintMamillaDistance( boolean paintMamillaDistance ) {
		if ( isLocked() )
			return;
		this.paintMamillaDistance = paintMamillaDistance;
	}

	public boolean isPaintMamillaDistance() {
		return paintMamillaDistance;
	}

	public Point2D.Double getMamillaPointValue() {
		return mamillaPoint;
	}

	public void setMamillaPoint( Point2D.Double mamillaPoint ) {
		if ( isLocked() )
			return;
		this.mamillaPoint = mamillaPoint;
	}

	/**
	 * Mark the label object as dirty so it gets repainted
	 */
	public void markLabelDirty() {
		labelDirty = true;
	}

	/**
	 * Recomputes only diameterMm: twice the image-space radius, times the viewport's x zoom unless
	 * clipped; endpoints 10 apart with zoom 0.2 give 4.
	 */
	public void updateDiameter( PixelDataState pixelState ) {
		double distPx = GeometryUtils.distance( getStartPoint(), getEndPoint() );
		diameterMm = 2.0 * distPx;
		if ( !isClipped() ) {
			diameterMm *= pixelState.getZoomX();
			}
	}

	@Override
	public void appendTo( StringBuilder buffer ) {
		// Writes the prefix and the mamilla flag as XML attributes, each preceded by a space; the
		// prefix is escaped and the flag is written as true or false.
		buffer.append( " textPrefix=\"" );
		buffer.append( XMLSimpleEscaper.escape( getTextPrefix() ) );
		buffer.append( "\"" );
		buffer.append( " paintMamillaDistance=\"" );
		buffer.append( isPaintMamillaDistance() );
		buffer.append( "\"" );
	}
}
