package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imageanalysis.XmlWriterUtil;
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
 * GraphicObject to draw a measured diameter with an optional
 * (mamilla) distance label.
 */
public class DiameterMeasurement extends GraphicObject2 {
	/**
	 * Java Bean Resources for property localization.
	 */
	private ResourceInterface resources = new BundleResource(
			"com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

	/**
	 * Half-unit-wide dashes: 2 units drawn, 7 units gap.
	 */
	private static final Stroke dashedStroke = new BasicStroke(0.5f,
			BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0.0f,
			new float[] { 2.0f, 7.0f }, 0.0f);

	private final DecimalFormat decimalFormat = new DecimalFormat("###0.0");

	/** top left corner of the circle's box in pixels */
	private int boxLeft;
	private int boxTop;
	/** center of circle in pixels */
	private int centerX;
	private int centerY;

	/** diameter of circle in pixels */
	private int diameterPixels;
	private final static String XMLTAG = "diameter";
	private double diameterValue = Double.NaN;

	/** distance between the two measure points and its double */
	private int pointDistance = 0;
	private int pointDistanceDoubled = 0;

	private double uncorrectedValue = Double.NaN;

	private String textPrefix = "";

	/** is the primary label hit */
	private boolean primaryLabelHit = false;
	private double lastLabelOffsetX = 0.0;
	private double lastLabelOffsetY = 0.0;
	private double labelOffsetX = 0.0;
	private double labelOffsetY = 0.0;

	/** show distance from mamilla? */
	private boolean paintMamillaDistance = false;
	private TextAnnotation lengthLabel = null;
	private Point2D.Double anchorPoint = null;
	private Point2D.Double labelAnchor = null;
	private double lengthValue = 0.0;
	private boolean lengthLabelHit;
	private double lengthLabelOffsetX = 0.0;
	private double lengthLabelOffsetY = 0.0;
	private double savedLengthOffsetX = 0.0;
	private double savedLengthOffsetY = 0.0;

	private boolean textDirty = false;

	/**
	 * Create a measured diameter.
	 */
	public DiameterMeasurement() {
		super();
		setName("DIAMETER");
		showMidpoints = false;
		handlesVisible = false;
		enabled = true;
		// Set meaningful defaults for text-anchor-owner
		linkedObject = new TextAnnotation();
		linkedObject.setSelected(false);
		linkedObject.setImageSpace(true);
		linkedObject.setAlignment("LEFT");
		linkedObject.setText("0 mm");

		lengthLabel = new TextAnnotation();
		lengthLabel.setSelected(false);
		lengthLabel.setImageSpace(true);
		lengthLabel.setAlignment("LEFT");
		lengthLabel.setText("0 mm");

		decimalFormat.setMinimumIntegerDigits(1);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation draws a circle according to the properties, the
	 * diameter label with a leader line and, if enabled, the distance to the
	 * mamilla. Handles are rendered according to {@link #drawHandles}.
	 */
	@Override
    public void paint(final Graphics graphics, final Dimension dimension,
			final Point2D.Double positionOffset, final Point2D.Double zoomCenter,
			final VisibleImageState imageState, final boolean relativeDisplay) {

		// Exactly four points are required: center x, y, then edge x, y. Anything else paints
		// nothing.
		if ((points.length != 4)) {
			return;
		}
		final DicomImage diminfo = imageState.getModel().getSeries();
		if (diminfo == null) {
			throw new IllegalArgumentException(
                    "DicomInformation could not be null!!");
		}

		final Graphics2D graphics2D = (Graphics2D) graphics;

		if ((diminfo.presentation != null)) {

            /*
             * flag to store if the Attribute VISIBLE of the layer is true or false.
             */
			boolean visible = false;

			//determine the visibility only if the image has frames
			if (diminfo.hasFrames()) {
				// Layer visibility is read only for images with frames. Otherwise only the
				// magnification flag can make the label visible.
				visible = diminfo.presentation.getLayer().getFrame(
						diminfo.getFrame()).isVisible();
			}

			final boolean corr = diminfo.getDicomObject().getImageModule()
					.isImagerPixelSpacingUsedWithoutMagnificationFactor();

			// The label is only switched on here, never hidden.
			if (enabled && (visible || corr)) {
				linkedObject.setVisible(true);
			}
		}

		final PixelDataState pixelData = imageState.getViewport();
		drawOrder = dimension.width;
		handleSize = dimension.height;
		updateOutOfBounds(pixelData);
		updateTooSmall(pixelData);
		updateMamillaDistance(dimension, positionOffset, zoomCenter, imageState);

		double pointDistancePixels = 0.0;
		Point2D.Double firstPoint = null;

		// Geometry, label text and box are recomputed only when the viewport size, position
		// offset, zoom center, rotation or flip differ from the last recorded state. On other
		// calls the cached box and diameter are drawn, firstPoint stays null and no leader line is
		// drawn.
		if ((!(imageSize.equals(dimension)))
				|| (!(referencePoint1.equals(positionOffset)))
				|| (!(referencePoint2.equals(zoomCenter)))
				|| (imageRotation != pixelData.getOrientationAngle())
				|| (imageFlipped != pixelData.isFlipped())) {

			if (this.relativeDisplay) {
				firstPoint = getFirstPoint();
				final Point2D.Double secondPoint = getSecondPoint();

				GeometryUtil.mapPoint(firstPoint, pixelData, dimension, imageState
						.getLayout(), this.relativeDisplay);
				GeometryUtil.mapPoint(secondPoint, pixelData, dimension, imageState
						.getLayout(), this.relativeDisplay);
				pointDistancePixels = GeometryUtils.distance3(firstPoint,
						secondPoint);

				// The first point is the center and the second lies on the edge, so the diameter
				// is twice their distance. Points (10,10) and (13,14) give distance 5,
				// diameterPixels 10 and a box starting at (5,5). The cast truncates.
				diameterPixels = (int) (2 * pointDistancePixels);
				pointDistance = (int) GeometryUtils.distance3(getFirstPoint(),
						getSecondPoint());
				pointDistanceDoubled = 2 * pointDistance;

				boxLeft = (int) (firstPoint.x - pointDistancePixels);
				boxTop = (int) (firstPoint.y - pointDistancePixels);
				centerX = (int) (firstPoint.x);
				centerY = (int) (firstPoint.y);
				final Point2D.Double secondEnd = getSecondPoint();

				final double pointDistanceMM = GeometryUtils.distance3(
						getFirstPoint(), secondEnd);

				diameterValue = 2 * pointDistanceMM;
				uncorrectedValue = diameterValue;

				// Outside pixel units the distance is rebuilt from per-axis scaled differences, so
				// unequal spacing per axis is respected. xDiff 3 and yDiff 4 at scale 0.5 give 1.5
				// and 2, a radius of 2.5 and a diameter of 5.
				if (!outOfBounds) {
					final double xDiff = getSecondPoint().getX()
							- getFirstPoint().getX();
					final double yDiff = getSecondPoint().getY()
							- getFirstPoint().getY();

					// in DICOM dimension
					final double xScaled = pixelData.scaleByZoomX(xDiff);
					final double yScaled = pixelData.scaleByZoomY(yDiff);

					diameterValue = 2 * Math.sqrt((xScaled * xScaled)
							+ (yScaled * yScaled));
					uncorrectedValue = diameterValue;
				}

				// Applied after the mm value is known: 1.2 mm becomes 1200 µm.
				if (tooSmall) {
					diameterValue *= 1000;
					uncorrectedValue *= 1000;
				}
				// When the original is not to be shown, both values are made equal, so the label
				// shows a single value.
				if (!isDigitalXray(imageState)) {
					uncorrectedValue = diameterValue;
				}

				updateLabelText(dimension, imageState, graphics2D, pixelData,
						getSecondPoint(), pointDistanceMM);
			}
		}

		graphics.drawOval(boxLeft, boxTop, diameterPixels, diameterPixels);

		if (paintMamillaDistance && anchorPoint != null && isVisible()) {
			paintLengthLabel(graphics, dimension, positionOffset, zoomCenter,
					imageState, relativeDisplay);
		}

		storeState(dimension, positionOffset, zoomCenter, pixelData);

		if (relativeDisplay && !isDragging()) {
			// paint handle points
			drawHandles(graphics);
		}

		linkedObject.setImageSpace(relativeDisplay);
		linkedObject.draw(graphics, dimension, positionOffset, zoomCenter,
				imageState, relativeDisplay);

		// leader line from the circle's edge to the label
		if (pointDistancePixels > 1 && firstPoint != null) {
            // Finds the point on the circle's edge facing the label. With center (0,0), label
            // anchor (10,0) and radius 5, the leader starts at (5,0).
            Point2D.Double outsidePoint = linkedObject.nearestHandle(firstPoint);
			final Vector2d angle = new Vector2d(firstPoint.x - outsidePoint.x,
					firstPoint.y - outsidePoint.y);

			angle.normalize();
			angle.scale(pointDistancePixels);
			outsidePoint = new Point2D.Double(firstPoint.x - angle.x,
					firstPoint.y - angle.y);
			drawGraphic(graphics2D, linkedObject, outsidePoint);
		}
	}

	/**
	 * Draw the diameter label based on the oval's info.
	 *
	 * @param dimension         view's dimension
	 * @param visibilityMap     image state providing the layout
	 * @param graphics2D        graphics handle
	 * @param pixelData         image coordinate mapping
	 * @param rightDownBoundary for figure appealing label placement
	 * @param textLength        distance between the two measure points
	 */
	private void updateLabelText(final Dimension dimension,
			final VisibleImageState visibilityMap, final Graphics2D graphics2D,
			final PixelDataState pixelData, final Point2D.Double rightDownBoundary,
			final double textLength) {

		// get Measurements string

		String text = formatLength(diameterValue);
		final String originalText = formatLength(uncorrectedValue);

		// Differing values produce two lines: the uncorrected value first, then the corrected one
		// in parentheses.
		if (diameterValue != uncorrectedValue) {
			text = originalText + "\n("
					+ resources.getResourceString("dicomcorrected") + ": "
					+ text + ")";
		}

		linkedObject.setText(text);
		linkedObject.measureLines(graphics2D.getFontMetrics());

		// set Label default position
		double labelX = rightDownBoundary.x - 7;
		// The default position is 7 units left of and 11 below the edge point, before offsets are
		// added.
		double labelY = rightDownBoundary.y + 11;

		// Automatic placement runs only after markTextDirty and rewrites labelOffsetX/Y. Otherwise
		// the stored or dragged offsets are reused unchanged.
		if (textDirty) {
			placeLabel(dimension, visibilityMap, graphics2D, pixelData, textPrefix
					+ text, textLength, getFirstPoint(), labelX, labelY);
			textDirty = false;
		}

		labelX += labelOffsetX;
		labelY += labelOffsetY;

		positionText(linkedObject, labelX, labelY, textPrefix + text);
	}

	/**
	 * Place label considering probable cutoff at maximized window.
	 *
	 * @param window        view's dimension
	 * @param imageInfo     image state providing the layout
	 * @param canvas        drawing canvas
	 * @param pixelData     image coordinate mapping
	 * @param text          to be shown
	 * @param textLength    distance between the two measure points
	 * @param boundPoint    reference point of the measurement
	 * @param initialWidth  default label x position
	 * @param defaultHeight default label y position
	 */
	private void placeLabel(final Dimension window, final VisibleImageState imageInfo,
			final Graphics2D canvas, final PixelDataState pixelData, final String text,
			final double textLength, final Point2D.Double boundPoint,
			final double initialWidth, final double defaultHeight) {
		Rectangle textBound = canvas.getFontMetrics().getStringBounds(text,
				canvas).getBounds();

		// Measured in font units, then mapped to display units so it compares with the label
		// position.
		textBound = pixelData.imageToScreenBounds(textBound);

		Point2D.Double extendedWidth = new Point2D.Double(initialWidth
				+ labelOffsetX, defaultHeight + labelOffsetY);

		// For two-line text the width is measured on the line with more characters, not on the
		// joined string.
		final int lineBreak = text.indexOf("\n");
		String maxLine = text;

		if (lineBreak >= 0) {
			String line1 = text;
			String line2 = text.substring(lineBreak + 1);
			line1 = text.substring(0, lineBreak);

			// select longest line
			if (line1.length() > line2.length()) {
				maxLine = line1;
			} else {
				maxLine = line2;
			}
			textBound = canvas.getFontMetrics().getStringBounds(maxLine, canvas)
					.getBounds();

			textBound = pixelData.imageToScreenBounds(textBound);
		}

		// Moves the label left one unit per pass until its x lies left of the reference point
		// minus textLength and the text width. A large overlap means many passes.
		while ((boundPoint.x - textLength) - textBound.width < extendedWidth.x) {
			labelOffsetX--;

			extendedWidth = new Point2D.Double(initialWidth + labelOffsetX,
					defaultHeight + labelOffsetY);
		}

		// Same one-unit stepping upward, keeping a clearance of eight text heights above the
		// reference point.
		while ((boundPoint.y - textLength) - (8 * textBound.height) < extendedWidth.y) {
			labelOffsetY--;

			extendedWidth = new Point2D.Double(initialWidth + labelOffsetX,
					defaultHeight + labelOffsetY);
		}

		Point2D.Double relativePoint = imageInfo.getLayout().screenToImage(
				pixelData, extendedWidth);

		while ((relativePoint.x + textBound.width) > window.width) {
			labelOffsetX--;
			extendedWidth = new Point2D.Double(initialWidth + labelOffsetX,
					defaultHeight + labelOffsetY);
			relativePoint = imageInfo.getLayout().screenToImage(pixelData,
					extendedWidth);
		}

		while (relativePoint.x < 0) {
			labelOffsetX++;
			extendedWidth = new Point2D.Double(initialWidth + labelOffsetX,
					defaultHeight + labelOffsetY);
			relativePoint = imageInfo.getLayout().screenToImage(pixelData,
					extendedWidth);
		}

		// Equivalent to relativePoint.y < 0: moves the label down until its top is inside the
		// view.
		while ((relativePoint.y + textBound.height) < textBound.height) {
			labelOffsetY++;
			extendedWidth = new Point2D.Double(initialWidth + labelOffsetX,
					defaultHeight + labelOffsetY);
			relativePoint = imageInfo.getLayout().screenToImage(pixelData,
					extendedWidth);
		}
	}

	/**
	 * Draws handles with a border and a fill defined by the gui settings.
	 *
	 * @param graphics the graphics object to draw with
	 */
	private void drawHandles(final Graphics graphics) {
		// Locked objects show no handles.
		if ((isLocked())) {
			return;
		} else {
			final Color original = graphics.getColor();

			graphics.setColor(Color.gray);
			graphics.drawRect(boxLeft - 1, boxTop - 1, diameterPixels + 2,
					diameterPixels + 2);

			graphics.setColor(Color.black);
			// Each handle is a black 7×7 square with a white 5×5 inset, leaving a one-pixel
			// border. They sit at the top, bottom, left and right midpoints of the box.
			graphics.fillRect(centerX - 3, boxTop - 3, 7, 7);
			graphics.fillRect(centerX - 3, boxTop + diameterPixels - 3, 7, 7);
			graphics.fillRect(boxLeft - 3, centerY - 3, 7, 7);
			graphics.fillRect(boxLeft + diameterPixels - 3, centerY - 3, 7, 7);
			graphics.setColor(Color.white);
			graphics.fillRect(centerX - 2, boxTop - 2, 5, 5);
			graphics.fillRect(centerX - 2, boxTop + diameterPixels - 2, 5, 5);
			graphics.fillRect(boxLeft - 2, centerY - 2, 5, 5);
			graphics.fillRect(boxLeft + diameterPixels - 2, centerY - 2, 5, 5);

			// The center handle is drawn with a default stroke. Stroke and color are restored so
			// later painting is unaffected.
			final Stroke originalStroke = ((Graphics2D) graphics).getStroke();

			((Graphics2D) graphics).setStroke(new BasicStroke());
			graphics.setColor(Color.black);
			graphics.fillRect(centerX - 3, centerY - 3, 7, 7);
			graphics.setColor(Color.white);
			graphics.fillRect(centerX - 2, centerY - 2, 5, 5);

			graphics.setColor(Color.black);
			graphics.drawLine(centerX, centerY, centerX, centerY);

			((Graphics2D) graphics).setStroke(originalStroke);
			graphics.setColor(original);
		}
	}

	/**
	 * Draws a line between the given location and this textLabels position.
	 *
	 * @param graphics         the graphic to draw to
	 * @param owner            the graphicObject to draw the line to
	 * @param lineStartPoint1  the start of the line, typically the center of the GO
	 */
	@Override
    protected void drawGraphic(final Graphics graphics,
                                  final TextAnnotation owner, final Point2D.Double lineStartPoint1) {
		if (showAuxLines) {

			final Graphics2D g2d = (Graphics2D) graphics;
			final Point2D.Double lineEndPoint2 = owner.nearestHandle(lineStartPoint1);

			// leader line larger than 30 Pixels
			if (distance(lineStartPoint1, lineEndPoint2) > 30.0) {
				final Stroke stroke = g2d.getStroke();
				g2d.setStroke(dashedStroke);

                g2d.drawLine((int) lineEndPoint2.x, (int) lineEndPoint2.y,
                        (int) lineStartPoint1.x, (int) lineStartPoint1.y);

				g2d.setStroke(stroke);
			}
		}
	}

	private String formatLength(final double length) {
		String text;
		final Double distance = new Double(length);
        // One decimal place and at least one integer digit, so 12.34 shows as "12.3" and 0.5 as
        // "0.5". The micrometer suffix has no leading space.
        final DecimalFormat decimalFormat1 = new DecimalFormat("###0.0");
        decimalFormat1.setMinimumIntegerDigits(1);
		if (outOfBounds) {
			text = decimalFormat1.format(distance) + " pixel";
		} else if (tooSmall) {
			// display micro meter value if available
			text = decimalFormat1.format(distance) + "\u00B5m";
		} else {
			text = decimalFormat1.format(distance) + " mm";
		}
		return text;
	}

	private Point2D.Double getSecondPoint() {
		return new Point2D.Double(points[2], points[3]);
	}

	private Point2D.Double getFirstPoint() {
		return new Point2D.Double(points[0], points[1]);
	}

	private void updateMamillaDistance(final Dimension dimension,
			final Point2D.Double positionOffset, final Point2D.Double zoomCenter,
			final VisibleImageState imageState) {
		final PixelDataState pixelData = imageState.getViewport();
		final MammoShutterModule shutter = imageState.getModel().getSeries().getMammoShutter();

		updateOutOfBounds(pixelData);
		updateTooSmall(pixelData);
		// while editable take the current mamilla position, otherwise keep a known one
		if (shutter != null) {
			// While unlocked and in edit mode the current mamilla position is taken from the
			// shutter. Otherwise a known anchor is kept, and the shutter is read only when none
			// exists yet.
			if ((!isLocked() && isEditable()) || anchorPoint == null) {
				anchorPoint = shutter.getMamillaPosition();
			}
		}

		// Without an anchor the distance is NaN, and getLength then returns NaN.
		if (anchorPoint == null) {
			lengthValue = Double.NaN;
			return;
		}

		// labelAnchor is a view-mapped copy, refreshed only when the view state changed, so
		// anchorPoint itself keeps image points.
		if ((!(imageSize.equals(dimension)))
				|| (!(referencePoint1.equals(positionOffset)))
				|| (!(referencePoint2.equals(zoomCenter)))
				|| (imageRotation != pixelData.getOrientationAngle())
				|| (imageFlipped != pixelData.isFlipped())) {
			labelAnchor = new Point2D.Double(anchorPoint.x, anchorPoint.y);
			GeometryUtil.mapPoint(labelAnchor, pixelData, dimension,
					imageState.getLayout(), relativeDisplay);
		}

		final Point2D.Double measureCenter = getFirstPoint();
		final double unscaledXDiff = measureCenter.x - anchorPoint.x;
		final double unscaledYDiff = measureCenter.y - anchorPoint.y;

		final PixelDataState imageInfo = imageState.getModel().getPixelDataState();
		final double imageXDiff = imageInfo.scaleByZoomX(unscaledXDiff);
		final double imageYDiff = imageInfo.scaleByZoomY(unscaledYDiff);
		final double viewportXDiff = pixelData.scaleByZoomX(unscaledXDiff);
		final double viewportYDiff = pixelData.scaleByZoomY(unscaledYDiff);

		final double viewportDistance = Math.sqrt(viewportXDiff * viewportXDiff
				+ viewportYDiff * viewportYDiff);
		final double imageDistance = Math.sqrt(imageXDiff * imageXDiff
				+ imageYDiff * imageYDiff);
        final double unit;
        double imageValue;
        // The same offset is added in both branches, after the ×1000 conversion for micrometers.
        if (tooSmall) {
			unit = viewportDistance * 1000 + 0.005555;
			imageValue = imageDistance * 1000 + 0.005555;
		} else {
			unit = viewportDistance + 0.005555;
			imageValue = imageDistance + 0.005555;
		}

		if (!isDigitalXray(imageState)) {
			imageValue = unit;
		}

		lengthValue = unit;
	}

	/**
	 * Draws the distance label of the measured diameter.
	 */
	private void paintLengthLabel(final Graphics graphics,
			final Dimension dimension, final Point2D.Double positionOffset,
			final Point2D.Double zoomCenter, final VisibleImageState imageState,
			final boolean relativeDisplay) {
		if (labelAnchor == null) {
			return;
		} else {
			final Graphics2D g2d = (Graphics2D) graphics;
			final Color original = g2d.getColor();

			g2d.setColor(original.darker());
			g2d.drawLine(centerX, centerY, (int) labelAnchor.x,
					(int) labelAnchor.y);
			g2d.setColor(original);
			
			final String text = formatLength(lengthValue);
			final Point2D.Double firstPoint = getFirstPoint();
			// The distance label sits at the midpoint between center and mamilla. Center (10,10)
			// and anchor (30,20) give (20,15), before the dragged offset is added and truncated to
			// int.
			double centerMammillaDistanceX = (anchorPoint.x - firstPoint.x) / 2;
			double centerMammillaDistanceY = (anchorPoint.y - firstPoint.y) / 2;

			centerMammillaDistanceX = firstPoint.x + centerMammillaDistanceX;
			centerMammillaDistanceY = firstPoint.y + centerMammillaDistanceY;

			positionText(lengthLabel, (int) (centerMammillaDistanceX + lengthLabelOffsetX), (int) (centerMammillaDistanceY + lengthLabelOffsetY), text);
			lengthLabel.setImageSpace(relativeDisplay);
			lengthLabel.paint(graphics, dimension, positionOffset, zoomCenter,
					imageState, relativeDisplay);

			final Point2D.Double reference = new Point2D.Double(
					centerMammillaDistanceX, centerMammillaDistanceY);
			// The midpoint is mapped to view points before the leader line is drawn from it.
			GeometryUtil.mapPoint(reference, imageState.getViewport(), dimension,
					imageState.getLayout(), this.relativeDisplay);
			drawGraphic(g2d, lengthLabel, reference);
		}
	}

	public double getLength() {
		return Math.abs(lengthValue);
	}

	@Override
    protected void copyState() {
		super.copyState();
		// The primary label is cloned so the copy does not share it with the original.
		linkedObject = (TextAnnotation) linkedObject.clone();
	}

	@Override
    public boolean hitTest(final double x, final double y) {
		clearCache();

		primaryLabelHit = linkedObject.hitTest(x, y);
		lengthLabelHit = lengthLabel.hitTest(x, y);
		// Offsets are saved at hit time so applyDrag can add the total drag delta to them instead
		// of compounding per event.
		lastLabelOffsetX = labelOffsetX;
		lastLabelOffsetY = labelOffsetY;

		final double dx = x - centerX;
		final double dy = y - centerY;

		savedLengthOffsetX = lengthLabelOffsetX;
		savedLengthOffsetY = lengthLabelOffsetY;

		// A point counts as inside only when strictly closer to the center than the radius, or
		// when either label is hit.
		return (Math.sqrt(dx * dx + dy * dy) < (diameterPixels / 2.0))
				|| primaryLabelHit || lengthLabelHit;
	}

	/**
	 * Returns the handle the ( x, y ) coordinate points to. Where 1 is the
	 * top handle, 2 the bottom, 3 the left and 4 the right handle of the
	 * displayed circle.
	 * <p/>
	 * Given point ( x, y ) and handles are expected to be in the relative
	 * points system.
	 * <p/>
	 * For this implementation, this method returns 1 to 4 handle no, or -1 when
	 * non of the handles were hit by the ( x, y ).
	 *
	 * @param x the x-coordinate to be tested for a handle hit
	 * @param y the y-coordinate to be tested for a handle hit
	 * @return the number of the handle to hit by the ( x, y ) coordinate; -1 if
	 *         no handle was hit
	 */
	@Override
    public int hitHandle(final double x, final double y) {
		clearCache();
		// Tolerance is under 7 units on each axis. Handles are tested top, bottom, left, right,
		// and the first match wins where they overlap.
		if ((Math.abs(centerX - x) < 7.0) && (Math.abs(boxTop - y) < 7.0)) {
			return 1;
		} else if ((Math.abs(centerX - x) < 7.0)
				&& (Math.abs(boxTop + diameterPixels - y) < 7.0)) {
			return 2;
		} else if ((Math.abs(boxLeft - x) < 7.0)
				&& (Math.abs(centerY - y) < 7.0)) {
			return 3;
		} else if ((Math.abs(boxLeft + diameterPixels - x) < 7.0)
				&& (Math.abs(centerY - y) < 7.0)) {
			return 4;
		} else {
			return -1;
		}
	}

	@Override
    public void move(final Point dragFrom, final Point dragTo,
			final DisplayAreaState dragContext, final PixelDataState imageInfo) {
		setAnchor(dragFrom.x, dragFrom.y);

		// Dragging a label changes only its offset. The shape itself moves only in edit mode and
		// while unlocked, and the primary label moves with it.
		if (primaryLabelHit) {
			drag(dragFrom, dragTo, dragContext, imageInfo);
		} else if (lengthLabelHit) {
			drag(dragFrom, dragTo, dragContext, imageInfo);
		} else {
			if ((!isEditable()) || (isLocked())) {
				return;
			}
            final Dimension dimension = new Dimension(drawOrder,
                    handleSize);

			applyDrag(dragFrom, dragTo, dimension, dragContext,
					0, 1, imageInfo);

			// move the label along
			linkedObject.dragTo(dragFrom, dragTo, dragContext, imageInfo);
		}
	}

	@Override
    public void drag(final Point dragFrom, final Point dragTo,
			final DisplayAreaState dragContext, final PixelDataState imageInfo) {
		final Point2D.Double delta = computeDelta(dragFrom, dragTo, dragContext,
				imageInfo);

		if (primaryLabelHit) {
			// The result is the offset at hit time plus the whole delta since the drag started.
			labelOffsetX = lastLabelOffsetX + delta.x;
			labelOffsetY = lastLabelOffsetY + delta.y;
		} else if (lengthLabelHit) {
			lengthLabelOffsetX = savedLengthOffsetX + delta.x;
			lengthLabelOffsetY = savedLengthOffsetY + delta.y;
		} else if (isEditable() && !(isLocked())) {
			move(dragFrom, dragTo, dragContext, imageInfo);
		}
		refresh();
	}

	@Override
    public void dragHandle(final int reference, final Point drag,
			final Point current, final DisplayAreaState dragContext,
			final PixelDataState imageInfo) {
		if (!(isLocked()) && isSelected()) {
			setAnchor(drag.x, drag.y);

			if (relativeDisplay) {
				final Point2D.Double point = imageInfo.imageToScreen(dragContext.screenToImagePoint(imageInfo, current));
				// Only the second point changes, so the center stays fixed and the drag sets the
				// radius. Outside image space it is stored as a fraction of the viewport size.
				points[2] = point.x;
				points[3] = point.y;
			} else {
				points[2] = ((double) current.x) / drawOrder;
				points[3] = ((double) current.y) / handleSize;
			}
		}
	}

	@Override
    public TextAnnotation getLinkedObject() {
		return linkedObject;
	}

	public double getDiameterValue() {
		return diameterValue;
	}

	public int getDiameterPixels() {
		return diameterPixels;
	}

	public double getPixelSpan() {
		// Built from the truncated int distance, so it can differ from diameterPixels. A distance
		// of 5.6 gives 10 here and 11 there.
		return pointDistanceDoubled;
	}

	@Override
    public Point2D.Double getPoint(final int labelId) {
		return new Point2D.Double(labelOffsetX, labelOffsetY);
	}

	public Point2D.Double getLengthLabelOffset() {
		return new Point2D.Double(lengthLabelOffsetX, lengthLabelOffsetY);
	}

	@Override
    public void setPoint(final int label, final Point2D.Double offset) {
		labelOffsetX = offset.x;
		labelOffsetY = offset.y;
	}

	@Override
    public String toString() {

		return XMLTAG;
	}

	public String getTextPrefix() {
		return textPrefix;
	}

	public void setTextPrefix(final String textPrefix) {
		// Ignored while locked. A new prefix triggers automatic label placement on the next
		// recompute.
		if (!isLocked()) {
			this.textPrefix = textPrefix;
			markTextDirty();
		}
	}

	public void setPaintMamillaDistance(final boolean paintMamilla) {
		// Ignored while locked.
		if (!isLocked()) {
			this.paintMamillaDistance = paintMamilla;
		}
	}

	public boolean isPaintMamillaDistance() {
		return paintMamillaDistance;
	}

	public Point2D.Double getAnchorPoint() {
		return anchorPoint;
	}

	public void setAnchorPoint(final Point2D.Double anchor) {
		// Ignored while locked. The given point is stored as passed.
		if (!(isLocked())) {
			anchorPoint = anchor;
		} else {
			// Ignore since object is locked against changes
		}
	}

	public void markTextDirty() {
		textDirty = true;
	}

	/**
	 * Helper to recalculate the diameter in mm or px for number changing.
	 *
	 * @param pixelData underlying image info
	 */
	public void recalcDiameter(final PixelDataState pixelData) {
		// Recomputes only diameterValue; the pixel box and the uncorrected value are left as they
		// are.
		final double pointDistanceMM = GeometryUtils.distance3(getFirstPoint(),
				getSecondPoint());

		diameterValue = 2 * pointDistanceMM;
		if (!outOfBounds) {
			diameterValue *= pixelData.getZoomX();
		}
	}

    public int getKind() {
		return 1;
	}

	@Override
    public boolean isMovable() {
		return true;
	}

	@Override
    public boolean isEditable() {
		return true;
	}

    public void writeAttributes(final StringBuffer template) {
		// textPrefix
		template.append(" textPrefix=\"");
		// The prefix is encoded for XML, and the flag is written as "true" or "false".
		template.append(XmlWriterUtil.xmlEscape(getTextPrefix()));
		template.append("\"");

		// paintMamillaDistance
		template.append(" paintMamillaDistance=\"");
		template.append(isPaintMamillaDistance());
		template.append("\"");
	}

}
