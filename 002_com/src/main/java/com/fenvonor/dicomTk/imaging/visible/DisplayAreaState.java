package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.util.Range;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.EventListenerList;

/**
 * Defines the current state of the display area. The state defines all
 * properties which belong to the zoom, scroll, display size, screenSize...<br>
 */
public class DisplayAreaState {

	// default zoom speed
	private final static double ZOOM_SPEED_DEFAULT = 0.075;

	// some alignment identifiers
	public final static int CENTER = 0;
	/**
	 * imageAlignment is compared against these values; any other value moves nothing.
	 */
	public final static int LEFT = 1;
	public final static int RIGHT = 2;
	public final static int TOP = 3;
	public final static int BOTTOM = 4;
	public final static int LEFTTOP = 5;
	public final static int RIGHTTOP = 6;
	public final static int LEFTBOTTOM = 7;
	public final static int RIGHTBOTTOM = 8;

	// the zoom ranges
	private static double MAXIMUM_ZOOM_MAX = 10;
	private static double MAXIMUM_ZOOM_MIN = 2;
	private static double MINIMUM_ZOOM_MAX = 1;
	private static double MINIMUM_ZOOM_MIN = 0.001;
	/**
	 * Lets the minimum zoom show the image at half the size that would just fit the screen.
	 */
	private static double MINIMUM_ZOOM_REL_TO_DISPLAY = 0.5;

	// zoom value (take care with changing this one, a change will cause side
	// effects...)
	private double zoom = 1;
	/**
	 * Represents the current visible top left display point of the image (in
	 * image coordinates)
	 */
	protected Point2D.Double imgTLHC = new Point2D.Double();
	/**
	 * Represents the current visible bottom right point in image coordinates)
	 */
	private Point2D.Double imgBRHC = new Point2D.Double();
	/** The current size of the screen for drawing the image */
	private Dimension screenSize = new Dimension();
	/** The ratio between x and y of one tile of the image. */
	private double pixelRatioX = 1;
	private double pixelRatioY = 1;
	/**
	 * The factor to take care of the true size zoom factor which describes the
	 * pixelning of the screen. This value is set to <code>Double.NaN</code> if
	 * no true size is available.
	 */
	private double trueSizeZoomFactor = Double.NaN;
	/**
	 * Flag for true size available. <code>true</code> means that a
	 * <code>trueSizeZoomFactor</code> was set, otherwise <code>false</code>.
	 * This flag doesn't say that the true size zoom factor is valid in any
	 * other case!
	 */
	private boolean trueSizeAvailable = false;

	// if this flag is set, something had changed and must be recalculated
	private boolean recalculate = true;

	/** The width of the original image */
	private int width;
	/** The height of original image */
	private int height;

	private EventListenerList listenerList = null;

	/**
	 * Defines the minimum space (in image coordinates) which has to remain
	 * visible between the visible area and the image borders.
	 */
	private double minSpace = 5;

	/**
	 * Defines the relation in x-direction (between 0 and 1, 0 means nothing
	 * interesting to be visible at left side and 1 means at the right side)
	 * where the x component of the last zoom point was located
	 */
	private double relationX = 0.5;
	/**
	 * Defines the relation in y-direction (between 0 and 1, 0 means nothing
	 * interesting to be visible at top side and 1 means at the bottom side)
	 * where the y component of the last zoom point was located
	 */
	private double relationY = 0.5;

	/** Last recorded zoom point */
	private Point2D.Double lastZoomPoint = new Point2D.Double(-1000, -1000);

	/**
	 * As long as this attribute is <code>!= -1.0</code>, the image shall be
	 * fitted to screenSize with this factor.
	 */
	private double desiredZoomValue = -1;
	/**
	 * As long as the <code>desiredTLHC</code> or <code>desiredBRHC</code> don't
	 * equal <code>null</code> respectively these attributes constitute a
	 * certain global image section which shall be visible.
	 */
	private Point2D.Double desiredTLHC = null;
	private Point2D.Double desiredBRHC = null;

	/**
	 * Defines the alignment mode of the image, if there are some blank gaps at
	 * least in one direction, the image shall be aligned in the corresponding
	 * direction. Take a look at the constants defined above.
	 */
	private int imageAlignment = CENTER;

	/**
	 * If this flag is <code>true</code> an align will be issued once; one call
	 * resets it again to <code>false</code>.
	 */
	private boolean doAlign = false;

	/**
	 * Defines the display section which shall be visible by default. The
	 * defaults are set to <code>(0,0)</code> for <code>defaultTLHC</code> and
	 * <code>(width, height)</code> for <code>defaultBRHC</code>.
	 */
	private Point2D.Double defaultTLHC, defaultBRHC;

	/**
	 * If this is set, the height of the desired display section is recalculated
	 * from its width and the aspect ratio of the screen when the desired values
	 * are applied.
	 */
	private boolean isWaveformLeadAlignment = false;

	private static Logger logger = LoggerFactory
			.getInstance("jx.vb.displayareastate");

	/**
	 * Used by <code>clone()</code> only.
	 */
	private DisplayAreaState() {

	}

	/**
	 * @param width
	 *            The width of the original image, also used as initial screen
	 *            width.
	 * @param height
	 *            The height of the original image, also used as initial screen
	 *            height.
	 */
	public DisplayAreaState(int width, int height, double pixelRatioX,
			double pixelRatioY) {

		// NaN marks that no true size factor is available.
		this(width, height, pixelRatioX, pixelRatioY, Double.NaN);
	}

	/**
	 * @param width
	 *            The width of the original image, also used as initial screen
	 *            width.
	 * @param height
	 *            The height of the original image, also used as initial screen
	 *            height.
	 */
	public DisplayAreaState(int width, int height, double pixelRatioX,
			double pixelRatioY, double trueSizeZoomFactor) {

		this.width = width;
		this.height = height;
		this.pixelRatioX = pixelRatioX;
		this.pixelRatioY = pixelRatioY;
		this.trueSizeZoomFactor = trueSizeZoomFactor;
		this.trueSizeAvailable = !Double.isNaN(trueSizeZoomFactor);
		// The screen starts at the image size, so with pixel ratios 1 the initial area is the
		// whole image at zoom 1; being a full-image request it also arms the alignment.
		this.screenSize = new Dimension(width, height);
		imgTLHC = new Point2D.Double(0, 0);
		imgBRHC = new Point2D.Double(width, height);

		// Initialization on initial values...
		defaultTLHC = new Point2D.Double(0, 0);
		defaultBRHC = new Point2D.Double(width, height);

		// intelligent initialization:
		calculateVisibleImageArea(imgTLHC, imgBRHC, width, height, pixelRatioX,
				pixelRatioY);
	}

	public boolean isDefaultValue() {
		// Exact comparison against the current width and height, so after setWidth or setHeight
		// the old defaults no longer count as default.
		return defaultTLHC.x == 0 && defaultTLHC.y == 0
				&& defaultBRHC.x == width && defaultBRHC.y == height;
	}

	/**
	 * This method returns the entire allowed zoom range for this display state.
	 * <p>
	 * If the <code>screenSize</code> equals <code>null</code>, the minimum is
	 * set to <code>0.01</code> and the maximum is set to
	 * <code>MAXIMUM_ZOOM_MAX</code>.
	 * </p>
	 * 
	 * @return The computed entire allowed zoom range.
	 */
	public Range getRange() {

		// Without a screen size the range falls back to fixed limits.
		if (null == screenSize) {
			return new Range(0.01, MAXIMUM_ZOOM_MAX);
		}

		// Zoom that would fit the whole image in each direction; the pixel ratio is not taken into
		// account here.
		double xzoom = (double) screenSize.width / (double) this.width;
		double yzoom = (double) screenSize.height / (double) this.height;

		// Example: image 512x512 on a 1024x768 screen gives xzoom 2 and yzoom 1.5, so a minimum of
		// 0.75 and a maximum of 15, clamped to 10 below.
		double minimum = (xzoom < yzoom) ? xzoom * MINIMUM_ZOOM_REL_TO_DISPLAY
				: yzoom * MINIMUM_ZOOM_REL_TO_DISPLAY;

		// Capping the minimum at MINIMUM_ZOOM_MAX keeps 1:1 inside the range even for a screen
		// much larger than the image.
		if (minimum > MINIMUM_ZOOM_MAX) {
			minimum = MINIMUM_ZOOM_MAX;
		}

		double maximum = (xzoom < yzoom) ? xzoom * MAXIMUM_ZOOM_MAX : yzoom
				* MAXIMUM_ZOOM_MAX;

		if (maximum < MAXIMUM_ZOOM_MIN) {
			maximum = MAXIMUM_ZOOM_MIN;
		} else if (maximum > MAXIMUM_ZOOM_MAX) {
			maximum = MAXIMUM_ZOOM_MAX;
		}

		// Adding 0.5 before Math.round makes both limits round up: in the example above 0.75 gives
		// 0.76 and 10 gives 11, so the returned maximum can exceed MAXIMUM_ZOOM_MAX by one.
		return new Range(
				(double) Math.round((minimum * 100 + 0.5)) / (double) 100,
				(double) Math.round((maximum + 0.5)));
	}

	public double getZoom() {
		return this.zoom;
	}

	@Override
	public String toString() {
		return "DisplayAreaState \n" + "    zoom:" + this.zoom
				+ ", screenSize: " + this.screenSize + "\n" + "    imgTLHC: "
				+ this.imgTLHC + ", imageBRHC: " + this.imgBRHC + "\n"
				+ "    desiredTLHC: " + this.desiredTLHC + ", desiredBRHC: "
				+ this.desiredBRHC + "\n" + "    desiredZoomValue: "
				+ this.desiredZoomValue + "\n" + "    defaultTLHC: "
				+ this.defaultTLHC + ", defaultBRHC: " + this.defaultBRHC
				+ "\n" + "    width: " + this.width + ", height: "
				+ this.height + "\n" + "    pixelRatioX: " + this.pixelRatioX
				+ ", pixelRatioY: " + this.pixelRatioY + "\n" + "    alignment="
				+ this.imageAlignment + ", hashCode: " + hashCode();
	}

	/**
	 * Copies the values of the given <code>DisplayAreaState</code> to our state.
	 * 
	 * @param displayAreaState
	 *            The values of the giving state.
	 */
	public void copyValues(DisplayAreaState displayAreaState) {
		 // Only the fields listed are taken over, the points as copies; pixel ratios, desired and
		 // default values and listeners of this state stay as they are.
		 zoom = displayAreaState.zoom;
		 imgTLHC = (Point2D.Double) displayAreaState.imgTLHC.clone();
		 imgBRHC = (Point2D.Double) displayAreaState.imgBRHC.clone();
		 screenSize = (Dimension) displayAreaState.screenSize.clone();
		 lastZoomPoint = (Point2D.Double) displayAreaState.lastZoomPoint
		 .clone();
		 trueSizeZoomFactor = displayAreaState.trueSizeZoomFactor;
		 trueSizeAvailable = displayAreaState.trueSizeAvailable;
		 width = displayAreaState.width;
		 height = displayAreaState.height;
		 minSpace = displayAreaState.minSpace;
		 imageAlignment = displayAreaState.imageAlignment;
		 doAlign = displayAreaState.doAlign;
		 isWaveformLeadAlignment = displayAreaState.isWaveformLeadAlignment;
	}

	/**
	 * Overrides the clone operation to return the correct object.
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {

		// The clone starts with no listener list, so listeners of this state are not notified of
		// its changes.
		DisplayAreaState returnValue = new DisplayAreaState();

		returnValue.zoom = zoom;
		returnValue.imgTLHC = (Point2D.Double) imgTLHC.clone();
		returnValue.imgBRHC = (Point2D.Double) imgBRHC.clone();
		returnValue.screenSize = (Dimension) screenSize.clone();
		returnValue.lastZoomPoint = (Point2D.Double) lastZoomPoint.clone();
		returnValue.pixelRatioX = pixelRatioX;
		returnValue.pixelRatioY = pixelRatioY;
		returnValue.trueSizeZoomFactor = trueSizeZoomFactor;
		returnValue.trueSizeAvailable = trueSizeAvailable;
		returnValue.width = width;
		returnValue.height = height;
		returnValue.minSpace = minSpace;
		returnValue.desiredZoomValue = desiredZoomValue;
		returnValue.desiredTLHC = (desiredTLHC == null) ? null
				: (Point2D.Double) desiredTLHC.clone();
		returnValue.desiredBRHC = (desiredBRHC == null) ? null
				: (Point2D.Double) desiredBRHC.clone();
		returnValue.defaultTLHC = (Point2D.Double) defaultTLHC.clone();
		returnValue.defaultBRHC = (Point2D.Double) defaultBRHC.clone();
		returnValue.imageAlignment = imageAlignment;
		returnValue.doAlign = doAlign;
		returnValue.isWaveformLeadAlignment = isWaveformLeadAlignment;

		return returnValue;
	}

	/**
	 * This method calculates the visible image area and presets the attributes
	 * <code>imgTLHC</code> and <code>imgBRHC</code>. If the new given top left
	 * hand corner and bottom right hand corner parameters differ from the
	 * actual those values are copied into the attributes. A property change
	 * event is issued, once one of the four points is changed. NOTE: Even if
	 * the top left corner equals the top left corner and the bottom right corner
	 * equals the bottom right corner IT DOESN'T MEAN THAT THE parameters of the
	 * visible image area have not changed. Used to alignment...
	 * <p>
	 * Do not pass the parameter as reference, pass a clone!
	 * </p>
	 * 
	 * @param TLHC
	 *            Top left hand corner of visible image area.
	 * @param BRHC
	 *            Bottom right hand corner of visible image area.
	 * @param newWidth
	 *            The width of the original image.
	 * @param newHeight
	 *            The height of the original image.
	 */
	public void calculateVisibleImageArea(Point2D.Double TLHC,
			Point2D.Double BRHC, int newWidth, int newHeight,
			double newPixelRatioX, double newPixelRatioY) {

		calculateVisibleImageArea(TLHC, BRHC, newWidth, newHeight,
				newPixelRatioX, newPixelRatioY, true);
	}

	/**
	 * This method calculates the visible image area and presets the attributes
	 * <code>imgTLHC</code> and <code>imgBRHC</code>. If the new given top left
	 * hand corner and bottom right hand corner parameters differ from the
	 * actual those values are copied into the attributes. A property change
	 * event is issued, once one of the four points is changed. NOTE: Even if
	 * the top left corner equals the top left corner and the bottom right corner
	 * equals the bottom right corner IT DOESN'T MEAN THAT THE parameters of the
	 * visible image area have not changed. Used to alignment... <br>
	 * Do not pass the parameter as reference, pass a clone!
	 * 
	 * @param TLHC
	 *            Top left hand corner of visible image area.
	 * @param BRHC
	 *            Bottom right hand corner of visible image area.
	 * @param newWidth
	 *            The width of the original image.
	 * @param newHeight
	 *            The height of the original image.
	 * @param allowFireEvent
	 *            Indicates if events shall be dispatched. <code>true</code>
	 *            means events are dispatched, otherwise not.
	 */
	public void calculateVisibleImageArea(Point2D.Double TLHC,
			Point2D.Double BRHC, int newWidth, int newHeight,
			double newPixelRatioX, double newPixelRatioY, boolean allowFireEvent) {

		// The span of the requested area is kept so the minSpace clamps below can move the area
		// without resizing it.
		double diffX = BRHC.x - TLHC.x;
		double diffY = BRHC.y - TLHC.y;

		// Requesting exactly the whole image (0,0)-(newWidth,newHeight) arms the one-shot
		// alignment, so fitting the full image honours imageAlignment even if doAlign() was not
		// called.
		if ((TLHC.x == 0.0) && (TLHC.y == 0.0) && (BRHC.x == newWidth)
				&& (BRHC.y == newHeight)) {

			doAlign = true;
		}

		// Ensure that the image stays in view...
		if (TLHC.x > newWidth - minSpace) {
			// The area is shifted, not shrunk, until at least minSpace image units of the image
			// remain inside it; e.g. with newWidth 100 and minSpace 5, a TLHC.x of 120 becomes 95
			// and BRHC.x keeps its distance to it.
			TLHC.x = newWidth - minSpace;
			BRHC.x = TLHC.x + diffX;
		}

		// Same rule on the left: the right edge of the area may not fall below minSpace.
		if (BRHC.x < minSpace) {
			BRHC.x = minSpace;
			TLHC.x = BRHC.x - diffX;
		}

		// Vertical counterparts of the two horizontal clamps, applied before the zoom is derived.
		if (TLHC.y > newHeight - minSpace) {
			TLHC.y = newHeight - minSpace;
			BRHC.y = TLHC.y + diffY;
		}

		if (BRHC.y < minSpace) {
			BRHC.y = minSpace;
			TLHC.y = BRHC.y - diffY;
		}

		// calculate zoom factor
		double zoomX, zoomY, zoomfactor;

		// Please note:
		//
		// If the image, e.g. is smaller than the available screen area in X direction,
		// then the zoom factor is > 1:
		//
		// zoomX = screenSize.width / (BRHC.x - TLHC.x);
		// (zoomX > 1)

		zoomX = screenSize.width / ((BRHC.x - TLHC.x) * newPixelRatioX);
		// Zoom is screen pixels per image unit after the pixel ratio; a zero-wide or zero-high
		// area divides by zero here and gives an infinite or NaN zoom.
		zoomY = screenSize.height / ((BRHC.y - TLHC.y) * newPixelRatioY);

		// The smaller factor wins so the whole requested area fits on the screen; the other axis
		// then shows more of the image than was requested.
		zoomfactor = (zoomX < zoomY) ? zoomX : zoomY;

		boolean xZoom = true;
		// On a tie the x axis is recalculated, where the difference below is zero and nothing
		// moves.
		if (zoomY == zoomfactor) {
			xZoom = false;
		}
		double diff;

		// enforce image with valid values...
		if (!xZoom) {
			// recalculate x...
			diff = screenSize.width
					- (Math.abs(BRHC.x - TLHC.x) * newPixelRatioX * zoomfactor);

			if (diff != 0.0) {
				// The unused screen pixels are turned back into image units and split evenly on
				// both sides, so the requested area stays centred. Example: screen 400x300, area
				// 0..100 in both axes, ratios 1: zoomX 4, zoomY 3, zoom 3; diff = 400 - 300 = 100
				// pixels, /(3*2) = 16.67, giving x from -16.67 to 116.67, which is 133.33 units *
				// 3 = 400 pixels.
				diff /= (zoomfactor * 2.0 * newPixelRatioX);
				BRHC.x += diff;
				TLHC.x -= diff;
			}
		} else {
			// recalculate y...
			diff = screenSize.height
					- (Math.abs(BRHC.y - TLHC.y) * newPixelRatioY * zoomfactor);

			if (diff != 0.0) {
				diff /= (zoomfactor * 2.0 * newPixelRatioY);
				BRHC.y += diff;
				TLHC.y -= diff;
			}
		}

		// Exact double comparisons: any change, however tiny, sets recalculate, and only
		// setRecalculate can clear it again.
		if (zoomfactor != zoom) {
			zoom = zoomfactor;
			// something has changed...
			recalculate = true;
		}

		// When they differ, the passed point objects themselves become the stored corners, and the
		// alignment below shifts them in place; a caller keeping a reference to them sees these
		// changes, hence passing clones.
		if (!TLHC.equals(imgTLHC)) {
			imgTLHC = TLHC;
			// something has changed...
			recalculate = true;
		}

		if (!BRHC.equals(imgBRHC)) {
			imgBRHC = BRHC;
			// something has changed...
			recalculate = true;
		}

		if (width != newWidth) {
			width = newWidth;
			// something has changed...
			recalculate = true;
		}

		if (height != newHeight) {
			height = newHeight;
			// something has changed...
			recalculate = true;
		}

		if (pixelRatioY != newPixelRatioY) {
			pixelRatioY = newPixelRatioY;
			// something has changed...
			recalculate = true;
		}

		if (pixelRatioX != newPixelRatioX) {
			pixelRatioX = newPixelRatioX;
			// something has changed...
			recalculate = true;
		}

		// Runs after any pending doAlign(): the area is moved so the image touches the chosen edge
		// or edges. With CENTER the symmetric gaps from above remain and doAlign stays set; a
		// value matching no constant moves nothing but clears doAlign.
		if (doAlign && imageAlignment != CENTER) {
			double marginLeftX, marginRightX, marginTopY, marginBottomY;

			// Margins are the gaps between visible area and image edges in image units; negative
			// values mean the area extends past the image there.
			marginLeftX = imgTLHC.x;
			marginRightX = width - imgBRHC.x;

			marginTopY = imgTLHC.y;
			marginBottomY = height - imgBRHC.y;

			if (imageAlignment == RIGHT) {
				// Example: width 100 with x from -16.67 to 116.67 gives marginRightX -16.67; the
				// area becomes -33.33 to 100, so the image is flush with the right screen edge and
				// the whole gap is on the left. Span and zoom are unchanged.
				imgTLHC.x += marginRightX;
				imgBRHC.x += marginRightX;
			} else if (imageAlignment == LEFT) {
				imgTLHC.x -= marginLeftX;
				imgBRHC.x -= marginLeftX;
			} else if (imageAlignment == TOP) {
				imgTLHC.y -= marginTopY;
				imgBRHC.y -= marginTopY;
			} else if (imageAlignment == BOTTOM) {
				imgTLHC.y += marginBottomY;
				imgBRHC.y += marginBottomY;
			} else if (imageAlignment == LEFTTOP) {
				imgTLHC.x -= marginLeftX;
				imgBRHC.x -= marginLeftX;
				imgTLHC.y -= marginTopY;
				imgBRHC.y -= marginTopY;
			} else if (imageAlignment == RIGHTTOP) {
				imgTLHC.x += marginRightX;
				imgBRHC.x += marginRightX;
				imgTLHC.y -= marginTopY;
				imgBRHC.y -= marginTopY;
			} else if (imageAlignment == LEFTBOTTOM) {
				imgTLHC.x -= marginLeftX;
				imgBRHC.x -= marginLeftX;
				imgTLHC.y += marginBottomY;
				imgBRHC.y += marginBottomY;
			} else if (imageAlignment == RIGHTBOTTOM) {
				imgTLHC.x += marginRightX;
				imgBRHC.x += marginRightX;
				imgTLHC.y += marginBottomY;
				imgBRHC.y += marginBottomY;
			}
			doAlign = false;
		}

		// The alignment shift alone does not set recalculate, while a recalculate left set by an
		// earlier call also fires here. The FALSE/TRUE values carry no data; listeners have to
		// read the state.
		if (recalculate && allowFireEvent) {
			// issue an event to signal documents change...
			PropertyChangeEvent event = new PropertyChangeEvent(this,
					"displayArea_Value", Boolean.FALSE, Boolean.TRUE);
			firePropertyChange(event);
		}
	}

	/**
	 * Determines the new zoom factor by using the current screen size, pixel
	 * ratio and the given region of the image.
	 * 
	 * @param TLHC
	 *            Top left corner of the displayed region.
	 * @param BRHC
	 *            Bottom right corner of the displayed region.
	 * @return New zoom factor.
	 */
	public double calculateZoomFactor(Point2D.Double TLHC, Point2D.Double BRHC) {

		double zoomX, zoomY, zoomfactor;

		zoomX = screenSize.width / ((BRHC.x - TLHC.x) * pixelRatioX);
		zoomY = screenSize.height / ((BRHC.y - TLHC.y) * pixelRatioY);

		zoomfactor = (zoomX < zoomY) ? zoomX : zoomY;

		return zoomfactor;
	}

	/**
	 * This method returns the right bottom hand corner taking care that the
	 * brhc position does not exceed the current image dimension.
	 */
	public Point2D.Double createEndPointInImage() {
		Point2D.Double endPointInImage = new Point2D.Double();
		// Clipped to the image size; the unclipped corner stays in imgBRHC.
		endPointInImage.x = (imgBRHC.x < width) ? imgBRHC.x : width;
		endPointInImage.y = (imgBRHC.y < height) ? imgBRHC.y : height;

		return endPointInImage;
	}

	/**
	 * This method returns the left top hand corner taking care that the tlhc
	 * position does not lie below zero.
	 */
	public Point2D.Double createStartPointInImage() {
		Point2D.Double startPointInImage = new Point2D.Double();
		// Clipped at 0; a negative imgTLHC shows up as the screen offset instead.
		startPointInImage.x = (imgTLHC.x > 0) ? imgTLHC.x : 0;
		startPointInImage.y = (imgTLHC.y > 0) ? imgTLHC.y : 0;

		return startPointInImage;
	}

	/**
	 * This method returns the offset between screen and image...
	 */
	public Point2D.Double createScreenOffset() {
		return createScreenOffset(false);
	}

	/**
	 * This method returns the offset between screen and image...
	 * 
	 * @param isUnclipped
	 */
	public Point2D.Double createScreenOffset(boolean isUnclipped) {
		Point2D.Double screenOffset = new Point2D.Double();
		// A gap left of the image (negative TLHC.x) gives a positive offset in screen pixels, e.g.
		// TLHC.x -16.67 at zoom 3 gives 50. With isUnclipped a positive TLHC.x gives a negative
		// offset, the image starting off screen; otherwise it is 0.
		if (imgTLHC.x >= 0) {
			screenOffset.x = (isUnclipped) ? -imgTLHC.x * zoom * pixelRatioX
					: 0;
		} else {
			screenOffset.x = -imgTLHC.x * zoom * pixelRatioX;
		}
		if (imgTLHC.y >= 0) {
			screenOffset.y = (isUnclipped) ? -imgTLHC.y * zoom * pixelRatioY
					: 0;
		} else {
			screenOffset.y = -imgTLHC.y * zoom * pixelRatioY;
		}

		return screenOffset;
	}

	/**
	 * This method creates the rectangle in image coordinates of the visible
	 * part of the image, clipped to the image dimension.
	 */
	public Rectangle2D.Double createImageRectangle2D() {
		Point2D.Double startPointInImage = createStartPointInImage();
		Point2D.Double endPointInImage = createEndPointInImage();
		return new Rectangle2D.Double(startPointInImage.x, startPointInImage.y,
				endPointInImage.x - startPointInImage.x, endPointInImage.y
						- startPointInImage.y);
	}

	/**
	 * This method creates the rectangle on screen/image to defining the area to
	 * draw there...
	 * 
	 * @param isUnclipped
	 */
	public Rectangle createDestinationRectangle(boolean isUnclipped) {
		Point2D.Double createScreenOffset = createScreenOffset(isUnclipped);
		Point2D.Double startPointInImage = createStartPointInImage();
		Point2D.Double endPointInImage = createEndPointInImage();

		// ensure width and height lie within the range of the display
		int arrayWidth = (int) ((endPointInImage.x - startPointInImage.x)
				* zoom * pixelRatioX);
		if (arrayWidth > screenSize.width) {
			arrayWidth = screenSize.width;
		} else if (arrayWidth < 0) {
			arrayWidth = 0;
		}

		int arrayHeight = (int) ((endPointInImage.y - startPointInImage.y)
				* zoom * pixelRatioY);
		if (arrayHeight > screenSize.height) {
			arrayHeight = screenSize.height;
		} else if (arrayHeight < 0) {
			arrayHeight = 0;
		}

		return new Rectangle((int) createScreenOffset.x,
				(int) createScreenOffset.y, arrayWidth, arrayHeight);
	}

	/**
	 * This method returns the number of pixels of the original image which
	 * fall onto one screen pixel in x direction, i.e.
	 * <code>1 / (zoom * pixelRatioX)</code>.
	 */
	public float getZoomX() {
		// Example: zoom 2 and ratio 1 give 0.5 image pixels per screen pixel; zoom 0 gives
		// infinity.
		return (float) (1.0 / (zoom * pixelRatioX));
	}

	/**
	 * @see getZoomX comment above (there is no difference between x and y
	 *      treatment)
	 */
	public float getZoomY() {
		return (float) (1.0 / (zoom * pixelRatioY));
	}

	/**
	 * Method returns the current top left hand corner positon in image
	 * coordinates.
	 * 
	 * @return The top left hand corner.
	 */
	public Point2D.Double getImgTLHC() {
		// Returns the stored object; changing it moves the visible area without recalculation or
		// event.
		return this.imgTLHC;
	}

	/**
	 * Method returns the current top left hand corner positon in image
	 * coordinates as an awt Point.
	 * <p>
	 * It copies the values of the image top left hand corner to an awt Point.
	 * There fore the <code>imgTLHC</code> attribut should be set.
	 * </p>
	 */
	public Point getImgTLHCAsPoint() {
		// The cast truncates toward zero, so -16.67 becomes -16.
		return new Point((int) imgTLHC.x, (int) imgTLHC.y);
	}

	/**
	 * Method returns the current bottom right hand corner positon in image
	 * coordinates.
	 * 
	 * @return The bottom right hand corner.
	 */
	public Point2D.Double getImgBRHC() {
		return this.imgBRHC;
	}

	/**
	 * Method returns the current bottom right hand corner positon in image
	 * coordinates as an awt Point.
	 * <p>
	 * It copies the values of the image bottom right hand corner to an awt
	 * Point. There fore the <code>imgBRHC</code> attribut should be set.
	 * </p>
	 */
	public Point getImgBRHCAsPoint() {
		return new Point((int) imgBRHC.x, (int) imgBRHC.y);
	}

	/**
	 * Returns the current screenSize.
	 * 
	 * @return The screenSize.
	 */
	public Dimension getScreenSize() {
		return screenSize;
	}

	/**
	 * Sets the givin dimension values as the current screenSize. If
	 * <code>newScreenSize</code> is <code>null</code>: the method returns
	 * immediately.
	 * 
	 * @param newScreenSize
	 *            defines the new screenSize.
	 */
	public void setScreenSize(Dimension newScreenSize) {
		setScreenSize(newScreenSize, true);
	}

	/**
	 * Sets the givin dimension values as the current screenSize. If
	 * <code>newScreenSize</code> is <code>null</code>: the method returns
	 * immediately.
	 * 
	 * @param newScreenSize
	 *            The new screenSize.
	 * @param allowFireEvent
	 *            <code>true</code> indicates that events shall be fired
	 *            otherwise not.
	 */
	public void setScreenSize(Dimension newScreenSize, boolean allowFireEvent) {

		// A null argument or an equal size does nothing, so repeated resize notifications with the
		// same size do not reset the view.
		if ((null != screenSize) && (null != newScreenSize)
				&& !screenSize.equals(newScreenSize)) {
			screenSize = newScreenSize;

			// essential: activate align result
			doAlign();
			// A new screen size always returns to the default section, aligned, so zoom and scroll
			// set before are discarded. The clones keep the default points from becoming the
			// stored corners.
			calculateVisibleImageArea((Point2D.Double) defaultTLHC.clone(),
					(Point2D.Double) defaultBRHC.clone(), width, height,
					pixelRatioX, pixelRatioY, allowFireEvent);

			// Zoom is negative only with a negative screen size, span or pixel ratio; set1To1()
			// then dispatches events even when allowFireEvent is false.
			if (this.zoom < 0) {
				set1To1();
			}
		}
	}

	public void setDisplay(Point2D.Double ztlhc, Point2D.Double zbrhc) {
		setDisplay(ztlhc, zbrhc, true);
	}

	/**
	 * This method calls <code>calculateVisibleImageArea</code> with the cloned
	 * parameters!
	 * 
	 * @param ztlhc
	 *            Top left hand corner of the area to display.
	 * @param zbrhc
	 *            Bottom right hand corner of the area to display.
	 */
	public void setDisplay(Point2D.Double ztlhc, Point2D.Double zbrhc,
			boolean allowFireEvent) {

		// Cloning keeps the caller's points from becoming the stored corners, which are later
		// changed in place.
		Point2D.Double zoominTLHC = (Point2D.Double) ztlhc.clone();
		Point2D.Double zoominBRHC = (Point2D.Double) zbrhc.clone();

		// Corners given in either order are swapped per axis, so a drag rectangle from any
		// direction gives TLHC <= BRHC.
		if (zoominTLHC.x > zoominBRHC.x) {
			double temp = zoominTLHC.x;
			zoominTLHC.x = zoominBRHC.x;
			zoominBRHC.x = temp;
		}

		if (zoominTLHC.y > zoominBRHC.y) {
			double temp = zoominTLHC.y;
			zoominTLHC.y = zoominBRHC.y;
			zoominBRHC.y = temp;
		}

		calculateVisibleImageArea(zoominTLHC, zoominBRHC, width, height,
				pixelRatioX, pixelRatioY, allowFireEvent);
	}

	/**
	 * Returns the pixel ratio in x-direction.
	 * 
	 * @return The pixel ratio in x-direction.
	 */
	public double getPixelRatioX() {
		return pixelRatioX;
	}

	/**
	 * Returns the pixel ratio in y-direction.
	 * 
	 * @return The pixel ratio in y-direction.
	 */
	public double getPixelRatioY() {
		return pixelRatioY;
	}

	/**
	 * Sets the given pixel ratio values as the current. <b>Attention:</b> The
	 * method does not emit a recalculation event etc. An image must be set to
	 * get corrected values!
	 * 
	 * @param x
	 *            The pixel ratio of the x-direction.
	 * @param y
	 *            The pixel ratio of the y-direction.
	 */
	public void setPixelRatio(double x, double y) {
		// Zoom and corners are not recomputed and no event is fired until the next
		// calculateVisibleImageArea call.
		pixelRatioX = x;
		pixelRatioY = y;
	}

	/**
	 * This method is similar to <code>setScreenSizeToImageDim()</code> however
	 * takes into account a resizing of the screenSize.
	 * 
	 * @param xMax
	 *            New size in x is meant in defining area for imaging
	 * @param yMax
	 *            New size in y is meant in defining area for imaging
	 */
	public void setScreenSizeToImageDim(int xMax, int yMax) {
		imgTLHC = new Point2D.Double(0, 0);
		imgBRHC = new Point2D.Double(width, height);

		int helpWidth = width;
		int helpHeight = height;
		// With unequal pixel ratios the larger-ratio direction is stretched in screen pixels so
		// the image keeps its proportions; e.g. ratios 2 and 1 with width 100 give helpWidth 200.
		if (pixelRatioX != pixelRatioY) {
			double diffX = 0;
			double diffY = 0;
			if (pixelRatioX > pixelRatioY) {
				helpWidth = (int) (width * (pixelRatioX / pixelRatioY));

				// The crop is halved and converted back to image units: with xMax 150,
				// (200-150)/(2*2) = 12.5, so x runs 12.5..87.5, and 75 units * 2 = 150 pixels.
				diffX = (helpWidth - xMax)
						/ (2.0 * (pixelRatioX / pixelRatioY));
				diffY = (helpHeight - yMax) / 2.0;
			} else {
				helpHeight = (int) (height * (pixelRatioY / pixelRatioX));

				diffX = (helpWidth - xMax) / 2.0;
				diffY = (helpHeight - yMax)
						/ (2.0 * (pixelRatioY / pixelRatioX));
			}

			// 0, or a value not below the stretched size, means no cropping in that direction.
			if ((xMax > 0) && (xMax < helpWidth)) {
				helpWidth = xMax;

				imgTLHC.x = imgTLHC.x + diffX;
				imgBRHC.x = imgBRHC.x - diffX;
			}

			if ((yMax > 0) && (yMax < helpHeight)) {
				helpHeight = yMax;

				imgTLHC.y = imgTLHC.y + diffY;
				imgBRHC.y = imgBRHC.y - diffY;
			}
		} else {
			if ((xMax > 0) && (xMax < helpWidth)) {
				// Square pixels: e.g. width 512 and xMax 400 crop 56 on each side, so x runs
				// 56..456.
				double diff = (helpWidth - xMax) / 2.0;
				helpWidth = xMax;

				imgTLHC.x = imgTLHC.x + diff;
				imgBRHC.x = imgBRHC.x - diff;
			}

			if ((yMax > 0) && (yMax < helpHeight)) {
				double diff = (helpHeight - yMax) / 2.0;
				helpHeight = yMax;

				imgTLHC.y = imgTLHC.y + diff;
				imgBRHC.y = imgBRHC.y - diff;
			}
		}

		// The screen then matches the shown part, so with both pixel ratios 1 the following
		// calculation yields zoom 1.
		screenSize = new Dimension(helpWidth, helpHeight);
		calculateVisibleImageArea(imgTLHC, imgBRHC, width, height, pixelRatioX,
				pixelRatioY);
	}

	/**
	 * This method constitutes the size of the <code>screenSize</code> as the
	 * size of the image, and with the setting <code>displayAreaState.pixelRatio
	 * = (x,x)</code> meaning <b>quadrate</b></br> there should then be a 1:1
	 * representation on the screen!
	 */
	public void setScreenSizeToImageDim() {
		setScreenSizeToImageDim(0, 0);
	}

	/**
	 * Returns the flag recalculate which indicates whether manipulations take
	 * afect in the <code>DisplayAreaState</code>.
	 * 
	 * @return recalculate The flag recalculate.
	 */
	public boolean isRecalculate() {
		return recalculate;
	}

	/**
	 * Sets the flag recalculate to the given value.
	 * 
	 * @param recalculate
	 *            The new value for the flag recalculate.
	 */
	public void setRecalculate(boolean recalculate) {
		this.recalculate = recalculate;
	}

	/**
	 * This method calculate a new point in image coordinates for the given point
	 * in screen coordinates, by taking care of the zoom factor.
	 * 
	 * @param pixelDataState
	 *            The current PixelDataState which provides the pixel ratio.
	 * @param p
	 *            The point in screen coordinates.
	 * @return The new calculated point in image coordinates.
	 */
	public Point2D.Double convertScreenToImage(PixelDataState pixelDataState,
			Point2D.Double p) {
		return convertScreenToImage(pixelDataState, p.x, p.y);
	}

	/**
	 * This method calculate a new point in image coordinates for the given point
	 * in screen coordinates, by taking care of the zoom factor.
	 * 
	 * @param pixelDataState
	 *            The current PixelDataState which provides the pixel ratio.
	 * @param p
	 *            The point in screen coordinates.
	 * @return The new calculated point in image coordinates.
	 */
	public Point2D.Double convertScreenToImage(PixelDataState pixelDataState,
			Point p) {
		return convertScreenToImage(pixelDataState, p.x, p.y);
	}

	/**
	 * This method calculate a new point in image coordinates for the given point
	 * in screen coordinates, by taking care of the zoom factor.
	 * 
	 * @param pixelDataState
	 *            The current PixelDataState which provides the pixel ratio.
	 * @param px
	 *            The x-coordinate of the screen point.
	 * @param py
	 *            The y-coordinate of the screen point.
	 * @return The new calculated point in image coordinates.
	 */
	public Point2D.Double convertScreenToImage(PixelDataState pixelDataState,
			double px, double py) {
		// The pixel ratio comes from pixelDataState, not from pixelRatioX/Y of this state.
		// Example: screen x 100, ratio 1, zoom 2, TLHC.x 25 gives image x 75.
		double par_x = pixelDataState.getCurrentPixelRatioX();
		double par_y = pixelDataState.getCurrentPixelRatioY();

		double x = ((px / par_x) / zoom) + imgTLHC.x;
		double y = ((py / par_y) / zoom) + imgTLHC.y;

		return new Point2D.Double(x, y);
	}

	/**
	 * This method calculate a new point in screen coordinates for the given
	 * point in image coordinates, by taking care of the zoom factor.
	 * 
	 * @param pixelDataState
	 *            The current PixelDataState which provides the pixel ratio.
	 * @param p
	 *            The point in image coordinates.
	 * @return The new calculated point in screen coordinates.
	 */
	public Point2D.Double convertImageToScreen(PixelDataState pixelDataState,
			Point2D.Double p) {
		return convertImageToScreen(pixelDataState, p.x, p.y);
	}

	/**
	 * This method calculate a new point in screen coordinates for the given
	 * point in image coordinates, by taking care of the zoom factor.
	 * 
	 * @param pixelDataState
	 *            The current PixelDataState which provides the pixel ratio.
	 * @param px
	 *            The x-coordinate of the image point.
	 * @param py
	 *            The y-coordinate of the image point.
	 * @return The new calculated point in screen coordinates.
	 */
	public Point2D.Double convertImageToScreen(PixelDataState pixelDataState,
			double px, double py) {
		double par_x = pixelDataState.getCurrentPixelRatioX();
		double par_y = pixelDataState.getCurrentPixelRatioY();

		// Inverse of convertScreenToImage for the same pixelDataState: image x 75 gives (75-25)*2
		// = 100.
		return new Point2D.Double(((px - imgTLHC.x) * par_x) * zoom, ((py -
				imgTLHC.y) * par_y) * zoom);
	}

	/**
	 * Method fits the image to the screen by calling the <code>doAlign()</code>
	 * method and displaying the default section.
	 */
	public void fitToScreen() {
		fitToScreen(true);
	}

	/**
	 * Method fits the image to the screen by calling the <code>doAlign()</code>
	 * method and displaying the default section.
	 */
	public void fitToScreen(boolean allowFireEvent) {

		// doAlign() comes first so the one-shot alignment applies to this display call.
		doAlign();
		setDisplay(defaultTLHC, defaultBRHC, allowFireEvent);
	}

	/**
	 * Method fits the image 1 by 1 onto the screen by calling the
	 * <code>doAlign()</code> method.
	 */
	public void set1To1() {
		// The corners are reset to the default section first because setZoom() keeps the current
		// centre; the result is the default section's centre shown at zoom 1.
		imgTLHC = (Point2D.Double) defaultTLHC.clone();
		imgBRHC = (Point2D.Double) defaultBRHC.clone();

		doAlign();
		setZoom(1.0);
	}

	/**
	 * Method sets the image in true size factor onto the screen by calling the
	 * <code>doAlign()</code> method.
	 */
	public void setTrueSize() {
		// Without a factor the view is left untouched; only a warning is logged.
		if (!trueSizeAvailable) {
			logger.warn("true size calibration is not available!");
			return;
		}

		// As in set1To1(), the default section fixes the centre around which the true size factor
		// is applied.
		imgTLHC = (Point2D.Double) defaultTLHC.clone();
		imgBRHC = (Point2D.Double) defaultBRHC.clone();

		doAlign();
		setZoom(trueSizeZoomFactor);
	}

	/**
	 * This method moves the visible area of the image depending on the given
	 * move values.
	 * <p>
	 * The given values are screen distances; they are converted into image
	 * coordinates by removing the pixel ratio and the zoom factor, so that
	 * the image moves by the same amount as the mouse did on screen.
	 * </p>
	 * 
	 * @param dX
	 *            Move value in x-direction in screen pixels.
	 * @param dY
	 *            Move value in y-direction in screen pixels.
	 */
	public void move(double dX, double dY) {

		// Screen distance to image units, e.g. dX 20 at zoom 2 and ratio 1 moves 10 image units;
		// with zoom 0 the values are used unscaled.
		if (zoom != 0) {
			dX = (dX / pixelRatioX / zoom);
			dY = (dY / pixelRatioY / zoom);
		}

		// The area moves opposite to the drag, so the image follows the mouse.
		setDisplay(
				new Point2D.Double(imgTLHC.x - dX, imgTLHC.y - dY),
				new Point2D.Double(imgBRHC.x - dX, imgBRHC.y - dY));
	}

	/**
	 * <code>zoomPoint()</code> is a call to <code>zoomPoint(boolean
	 * zoomIn, Point2D.Double point, double zoomSpeed)</code> with the default
	 * zoom speed. Of <code>dX</code> and <code>dY</code> the one with the
	 * bigger absolute value is used (<code>dX</code> if they are equal);
	 * <code>zoomIn</code> is <code>false</code> if this value is bigger than
	 * zero, otherwise <code>true</code>.
	 * 
	 * @param dX
	 *            The x check value.
	 * @param dY
	 *            The y check value.
	 * @param zoomPoint
	 *            The center point, where the zoom shall be created. The
	 *            parameter must be in original image coordinates!
	 */
	public void zoomPoint(double dX, double dY, Point2D.Double zoomPoint) {
		double value = dX;
		// The dominant axis decides and a tie uses dX; a positive value zooms out, zero or
		// negative zooms in.
		if (Math.abs(dX) < Math.abs(dY)) {
			value = dY;
		}

		boolean zoomIn = true;
		if (value > 0) {
			zoomIn = false;
		}

		zoomPoint(zoomIn, zoomPoint, ZOOM_SPEED_DEFAULT);
	}

	/**
	 * This method allows to zoom into a point lying on the image with a given
	 * zoom speed.
	 * 
	 * @param zoomIn
	 *            If <code>true</code> the image is zoomed into depending on the
	 *            <code>zoomSpeed</code>, otherwise the image is zoomed out
	 *            depending on the <code>zoomSpeed</code> factor.
	 * @param zoomPoint
	 *            The center point, where the zoom shall be created. The
	 *            parameter must be in original image coordinates!
	 * @param zoomSpeed
	 *            The speed of the zoom which is used for calculating the next
	 *            zoom factor, between 0.0 and 1.0.
	 */
	public void zoomPoint(boolean zoomIn, Point2D.Double zoomPoint,
			double zoomSpeed) {

		double newZoom = calculateNewZoom(zoomIn, zoomSpeed);
		setZoom(newZoom, zoomPoint);
	}

	/**
	 * This method calculates a new zoom value depending on the current zoom
	 * value and the given zoom speed factor. The current zoom value is either
	 * increased or decreased. The new calculated zoom is the next target zoom.
	 * 
	 * @param zoomIn
	 *            If <code>true</code> the image is zoomed into depending on the
	 *            <code>zoomSpeed</code>, otherwise the image is zoomed out
	 *            depending on the <code>zoomSpeed</code> factor.
	 * @param zoomSpeed
	 *            The speed of the zoom which is used for calculating the next
	 *            zoom factor, between 0.0 and 1.0.
	 * @return The calculated new zoom value.
	 */
	public double calculateNewZoom(boolean zoomIn, double zoomSpeed) {

		// Steps are relative: zoom 2 with speed 0.075 gives 1.85 out or 2.15 in, and in then out
		// lands at 1.98875, not back at 2. Speed 1 when zooming out gives 0, which setZoom raises
		// to its lower limit.
		if (zoomIn == false) {
			return zoom - zoom * zoomSpeed;
		} else {
			return zoom + zoom * zoomSpeed;
		}
	}

	/**
	 * Sets the zoom factor for magnification of the image center point. Values
	 * below <code>MINIMUM_ZOOM_MIN</code> are raised to it.
	 * 
	 * @param newZoom
	 *            defines the next zoom value for the image
	 */
	public void setZoom(double newZoom) {
		setZoom(newZoom, true);
	}

	/**
	 * Sets the zoom factor for magnification of the image center point. Values
	 * below <code>MINIMUM_ZOOM_MIN</code> are raised to it.
	 * 
	 * @param newZoom
	 *            The next zoom value for the image.
	 * @param allowFireEvent
	 *            Indicates if events shall be dispatched. <code>true</code>
	 *            means events are dispatched, otherwise not.
	 */
	public void setZoom(double newZoom, boolean allowFireEvent) {
		// Only the floor MINIMUM_ZOOM_MIN applies here; the getRange() limits are used only by the
		// zoom-at-point variant.
		if (newZoom < MINIMUM_ZOOM_MIN) {
			newZoom = MINIMUM_ZOOM_MIN;
		}

		// The new area is centred on the current one. Example: screen 400x300, ratios 1, zoom 2,
		// centre (50,50) gives half spans 100 and 75, so (-50,-25) to (150,125).
		Point2D.Double center = getCenter();

		// get current display area size
		double diffX = screenSize.width / (pixelRatioX * newZoom) / 2;
		double diffY = screenSize.height / (pixelRatioY * newZoom) / 2;

		// sets new display size
		Point2D.Double imgTLHC = new Point2D.Double(center.x - diffX, center.y
				- diffY);
		Point2D.Double imgBRHC = new Point2D.Double(center.x + diffX, center.y
				+ diffY);

		setDisplay(imgTLHC, imgBRHC, allowFireEvent);
	}

	/**
	 * Sets the zoom factor for magnification of the given point position. The
	 * zoom is limited to the minimum of <code>getRange()</code> and four times
	 * its maximum.
	 * <p>
	 * The change of the visible area is distributed to both sides according to
	 * the relative position of the zoom point, so that this point keeps its
	 * position on the screen.
	 * </p>
	 * 
	 * @param newZoom
	 *            The next zoom value for the image.
	 * @param point
	 *            The point of the image which shall be magnified.
	 */
	public void setZoom(double newZoom, Point2D.Double point) {
		setZoom(newZoom, point, true);
	}

	/**
	 * Sets the zoom factor for magnification of the given point position. The
	 * zoom is limited to the minimum of <code>getRange()</code> and four times
	 * its maximum.
	 * <p>
	 * The change of the visible area is distributed to both sides according to
	 * the relative position of the zoom point, so that this point keeps its
	 * position on the screen.
	 * </p>
	 * 
	 * @param newZoom
	 *            The next zoom value for the image.
	 * @param point
	 *            The point of the image which shall be magnified.
	 * @param allowFireEvent
	 *            Indicates if events shall be dispatched. <code>true</code>
	 *            means events are dispatched, otherwise not.
	 */
	public void setZoom(double newZoom, Point2D.Double point,
			boolean allowFireEvent) {

		// The limits come from getRange(), not from MINIMUM_ZOOM_MIN, and the upper limit is four
		// times the range maximum, e.g. 44 for a range maximum of 11.
		Range zoomRange = this.getRange();

		if (newZoom < zoomRange.getLower()) {
			newZoom = zoomRange.getLower();
		}

		if (newZoom > 4.0 * zoomRange.getUpper()) {
			// restrict to a reasonable maximum...
			newZoom = 4.0 * zoomRange.getUpper();
		}

		// Visible span in image units before and after; the difference is negative when zooming
		// in, since fewer image units fit on the screen.
		double visibleImagePointsX = screenSize.width / newZoom / pixelRatioX;
		double visibleImagePointsY = screenSize.height / newZoom / pixelRatioY;
		double oldVisibleImagePointsX = screenSize.width / zoom / pixelRatioX;
		double oldVisibleImagePointsY = screenSize.height / zoom / pixelRatioY;

		double diffX = visibleImagePointsX - oldVisibleImagePointsX;
		double diffY = visibleImagePointsY - oldVisibleImagePointsY;

		// The fraction is recomputed only for a new point; repeated zooms at the same point reuse
		// it. The initial (-1000,-1000) makes the first call record a fraction for any other
		// point.
		if (!point.equals(lastZoomPoint)) {
			// record changes in case of new point
			relationX = (point.x - imgTLHC.x) / (imgBRHC.x - imgTLHC.x);
			relationY = (point.y - imgTLHC.y) / (imgBRHC.y - imgTLHC.y);

			// Keeps the caller's object, so later changes to it by the caller affect this
			// comparison.
			lastZoomPoint = point;
		}

		// Example: area 0..200, screen 400, zoom 2, point x 50 gives relationX 0.25; zooming to 4
		// gives diffX -100, so the area becomes 25..125 and the point stays at screen x 100
		// ((50-0)*2 before, (50-25)*4 after).
		Point2D.Double newImgTLHC = new Point2D.Double(imgTLHC.x - relationX
				* diffX, imgTLHC.y - relationY * diffY);

		Point2D.Double newImgBRHC = new Point2D.Double(imgBRHC.x + (1
				- relationX) * diffX, imgBRHC.y + (1 - relationY) * diffY);

		setDisplay(newImgTLHC, newImgBRHC, allowFireEvent);
	}

	/**
	 * Sets the given zoom with the given point as the center of the visible
	 * area.
	 * 
	 * @param newZoom
	 *            The new zoom value.
	 * @param center
	 *            The point in image coordinates which becomes the center of
	 *            the visible area.
	 */
	public final void centerPointWithZoom(double newZoom, Point2D.Double center) {
		double visibleImagePointsX = screenSize.width / newZoom / pixelRatioX;
		double visibleImagePointsY = screenSize.height / newZoom / pixelRatioY;

		double halfX = visibleImagePointsX / 2;
		double halfY = visibleImagePointsY / 2;

		setDisplay(new Point2D.Double(center.x - halfX, center.y - halfY),
				new Point2D.Double(center.x + halfX, center.y + halfY));
	}

	/**
	 * Returns the center of the visible image area.
	 */
	public Point2D.Double getCenter() {
		double centerX = (this.imgTLHC.x + this.imgBRHC.x) / 2;
		double centerY = (this.imgTLHC.y + this.imgBRHC.y) / 2;

		return new Point2D.Double(centerX, centerY);
	}

	/**
	 * Adds given PropertyChangeListener to the ListenerList of the component
	 */
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener listener) {

		// The list is created lazily; firing with no listener returns at once.
		if (null == listenerList) {
			listenerList = new EventListenerList();
		}
		listenerList.add(PropertyChangeListener.class, listener);
	}

	/**
	 * Removes PropertyChangeListener from listenerList
	 */
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener listener) {

		if (null != listenerList) {
			listenerList.remove(PropertyChangeListener.class, listener);
		}
	}

	// This private method is to fire notification of changes to all registered
	// listeners
	private synchronized void firePropertyChange(PropertyChangeEvent event) {

		if (null == listenerList) {
			return;
		}

		Object[] listeners = listenerList.getListenerList();

		// EventListenerList stores class/listener pairs; stepping back by two visits them, the
		// last-added listener first, while this object's lock is held.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class) {
				((PropertyChangeListener) listeners[i + 1])
						.propertyChange(event);
			}
		}
	}

	/**
	 * Sets the value of min space to the given value.
	 * 
	 * @param minSpace
	 *            The new value of min space.
	 */
	public void setMinSpace(double minSpace) {
		// Takes effect with the next calculateVisibleImageArea call.
		this.minSpace = minSpace;
	}

	/**
	 * Sets the this attribute to the given value. As long as the desired zoom
	 * value does not equal <code>-1.0</code> fitting the displayed image to
	 * this zoom factor is in progress.
	 * 
	 * @param desiredZoomValue
	 *            the new desired zoom factor
	 */
	public void setDesiredZoomValue(double desiredZoomValue) {
		this.desiredZoomValue = desiredZoomValue;
	}

	/**
	 * Sets the given vector points to the corresponding properties signals the
	 * <code>desiredDisplay</code>. As long as these points do not equal
	 * <code>null</code> fitting the displayed image to these values is in
	 * progress.
	 * 
	 * @param desiredTLHC
	 *            the vector's desired top left hand corner
	 * @param desiredBRHC
	 *            the vector's desired bottom right hand corner
	 */
	public void setDesiredDisplay(Point2D.Double desiredTLHC,
			Point2D.Double desiredBRHC) {
		// Stored by reference; checkDesiredZoomValue may change desiredBRHC.y of the caller's
		// object.
		this.desiredTLHC = desiredTLHC;
		this.desiredBRHC = desiredBRHC;
	}

	/**
	 * Checks if the display area state value has a desired image section or a
	 * zoom factor. As long it has or <code>desiredZoomValue</code> do not equal
	 * <code>-1.0</code> there is a desired image section or a zoom.
	 * 
	 * @return <code>false</code> if values of <code>destiredTLHC</code>,
	 *         <code>desiredBRHC</code> equals <code>null</code> and
	 *         <code>desiredZoomValue</code> equals <code>-1.0</code>! In any
	 *         other case <code>true</code>.
	 */
	public boolean hasDesiredDisplay() {
		// -1 is the marker for no desired zoom and is compared exactly; a single null corner
		// counts as no desired section.
		return ((desiredTLHC != null) && (desiredBRHC != null))
				|| (desiredZoomValue != -1.0);
	}

	/**
	 * Returns the current desired zoom value.
	 * 
	 * @return The current desired zoom value.
	 */
	public double getDesiredZoomValue() {
		return desiredZoomValue;
	}

	/**
	 * Returns the current desired top left hand corner.
	 * 
	 * @return The current desired top left hand corner.
	 */
	public Point2D.Double getDesiredTLHC() {
		return desiredTLHC;
	}

	/**
	 * Returns the current desired bottom right hand corner
	 * 
	 * @return The current desired bottom right hand corner.
	 */
	public Point2D.Double getDesiredBRHC() {
		return desiredBRHC;
	}

	/**
	 * @return Returns alignment mode of the image.
	 */
	public int getImageAlignment() {
		return imageAlignment;
	}

	/**
	 * Sets alignment mode of the image.
	 * 
	 * @param imageAlignment
	 *            the alignment mode of the images.
	 */
	public void setImageAlignment(int imageAlignment) {
		this.imageAlignment = imageAlignment;
	}

	/**
	 * Method activates the attribute <code>doAlign</code> by setting it to
	 * <code>true</code>. Used once!
	 */
	public void doAlign() {
		this.doAlign = true;
	}

	/**
	 * Sets the default display values to the given coordinates. The default
	 * values correspond to the section of saved region of the image by
	 * default...
	 * 
	 * @param defaultTLHC
	 *            the top left hand corner of the default display
	 * @param defaultBRHC
	 *            the bottom right hand corner of the default display
	 */
	public void setDefaultDisplay(Point2D.Double defaultTLHC,
			Point2D.Double defaultBRHC) {
		// The caller's objects are stored and returned by the getters, so changes by either side
		// change the default section.
		this.defaultTLHC = defaultTLHC;
		this.defaultBRHC = defaultBRHC;
	}

	/**
	 * Returns the default top left hand corner of the display.
	 * 
	 * @return the default top left hand corner of the display.
	 */
	public Point2D.Double getDefaultTLHC() {
		return defaultTLHC;
	}

	/**
	 * Returns the default bottom right hand corner of the display.
	 * 
	 * @return the default bottom right hand corner of the display.
	 */
	public Point2D.Double getDefaultBRHC() {
		return defaultBRHC;
	}

	/**
	 * Resets the default display area. <code>defaultTLHC</code> is set to
	 * <code>(0,0)</code> and <code>defaultBRHC</code> is set to
	 * <code>(this.width, this.height)</code>.
	 */
	public void resetDefaultDisplay() {
		defaultTLHC = new Point2D.Double(0, 0);
		defaultBRHC = new Point2D.Double(width, height);
	}

	/**
	 * Method returns the recaled zoom factor to a true size.
	 * <p>
	 * The true size zoom factor defines the factor how much the original image
	 * has to be zoomed that on screen the pixels of the original image was
	 * 1:1 representet.
	 * </p>
	 * <p>
	 * <b>ATTENTION</b>: One unit (pixel) of the original image size can have
	 * different sizes on the screen. This depends on the screen resolution. For
	 * a screen with high resolution the pixel size is smaller than for screens
	 * with smaller resolution.
	 * </p>
	 */
	public final double getTrueSizeZoomFactor() {
		return trueSizeZoomFactor;
	}

	/**
	 * Sets the new true size zoom factor.
	 * <p>
	 * <b>ATTENTION</b>: Just set it if the old trueSizeZoomFactor is not valid
	 * any longer, e.g. the original image size has changed.
	 * </p>
	 * 
	 * @param trueSizeZoomFactor
	 *            The new true size zoom factor.
	 */
	public void setTrueSizeZoomFactor(double trueSizeZoomFactor) {
		this.trueSizeZoomFactor = trueSizeZoomFactor;
		// Only NaN marks the factor as unavailable; 0 or a negative value counts as available.
		this.trueSizeAvailable = !Double.isNaN(trueSizeZoomFactor);
	}

	/**
	 * This method returns a flag which indicates that a
	 * <code>trueSizeZoomFactor</code> is available.<br>
	 * If <code>false</code> is returned, no true size zoom factor is available
	 * and <code>setTrueSize()</code> cannot be used.
	 * 
	 * @return <code>true</code> if a truesize is available otherwise
	 *         <code>false</code>.
	 */
	public final boolean isTrueSizeAvailable() {
		return trueSizeAvailable;
	}

	/**
	 * Returns the current width of the original image.
	 * 
	 * @return The current width of the original image.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Returns the current height of the original image.
	 * 
	 * @return The current height of the original image.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Sets the given value as new value of the width.
	 * 
	 * @param width
	 *            The value of the width.
	 */
	public void setWidth(int width) {
		// Neither the default section nor the visible area follow the new width;
		// resetDefaultDisplay() picks it up.
		this.width = width;
	}

	/**
	 * Sets the given value as new value of the height.
	 * 
	 * @param height
	 *            The value of the height.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Applies the desired values: if a desired display section is set, it is
	 * displayed and reset to <code>null</code>; if a desired zoom value is set,
	 * it is applied and reset to <code>-1.0</code>. No events are fired.
	 */
	public void checkDesiredZoomValue() {

		// The section is applied before the zoom: if both are set, the zoom is applied around the
		// centre of the desired section.
		if ((desiredTLHC != null) && (desiredBRHC != null)) {

			if (isWaveformLeadAlignment()) {
				// The width of the desired section is kept; the height is
				// derived from the aspect ratio of the screen so that the
				// section fits the screen dimensions.
				double width = desiredBRHC.x - desiredTLHC.x;
				// Example: desired width 100 on an 800x400 screen gives ratio 0.5 and a height of
				// 50 from desiredTLHC.y. The caller's desiredBRHC object is modified, and the flag
				// clears after one use.
				double ratio = ((double) screenSize.height / (double) screenSize.width);
				desiredBRHC.y = width * ratio + desiredTLHC.y;
				setWaveformLeadAlignment(false);
			}

			doAlign();
			// never fire event on a list of actions to execute
			setDisplay(desiredTLHC, desiredBRHC, false);
			// reset desired values...
			desiredTLHC = null;
			desiredBRHC = null;

		}

		if (desiredZoomValue != -1.0) {
			doAlign();
			// never fire event on a list of actions to execute
			setZoom(desiredZoomValue, false);
			// Both desired values are consumed, so hasDesiredDisplay() is false afterwards.
			desiredZoomValue = -1;
		}

	}

	/**
	 * Returns whether the desired display height shall be derived from its
	 * width and the screen aspect ratio.
	 */
	public boolean isWaveformLeadAlignment() {
		return this.isWaveformLeadAlignment;
	}

	/**
	 * Sets whether the desired display height shall be derived from its width
	 * and the screen aspect ratio when the desired values are applied.
	 * 
	 * @param isWaveformLeadAlignment
	 */
	public void setWaveformLeadAlignment(boolean isWaveformLeadAlignment) {
		this.isWaveformLeadAlignment = isWaveformLeadAlignment;
	}

	/**
	 * Compares the given <code>DisplayAreaState</code> value to our state and
	 * returns if they are the same state. The comparation of some double values
	 * are not precise, so some tolerance values must be used.
	 * 
	 * @param obj
	 *            The object to compare.
	 * @return <code>true</code> if both are the same state, otherwise
	 *         <code>false</code>.
	 */
	@Override
	public boolean equals(Object obj) {
		// Listeners, relationX/Y and lastZoomPoint take no part in the comparison; zoom, pixel
		// ratios and minSpace are compared exactly.
		if (!(obj instanceof DisplayAreaState)) {
			return false;
		}
		DisplayAreaState otherDisplayAreaState = (DisplayAreaState) obj;

		if (otherDisplayAreaState.zoom != this.zoom) {
			return false;
		}

		// allow a small tolerance for floating point deviations
		if (!imgTLHC.equals(otherDisplayAreaState.imgTLHC)) {
			// Corners within 0.01 image units per coordinate count as equal, so this equality is
			// not transitive.
			double deltaX = Math.abs(imgTLHC.getX()
					- otherDisplayAreaState.imgTLHC.getX());
			double deltaY = Math.abs(imgTLHC.getY()
					- otherDisplayAreaState.imgTLHC.getY());
			// 0.01 means the value is check to 2 points after comma...
			if ((deltaX > 0.01) || (deltaY > 0.01)) {
				return false;
			}
		}

		// allow a small tolerance for floating point deviations
		if (!imgBRHC.equals(otherDisplayAreaState.imgBRHC)) {
			double deltaX = Math.abs(imgBRHC.getX()
					- otherDisplayAreaState.imgBRHC.getX());
			double deltaY = Math.abs(imgBRHC.getY()
					- otherDisplayAreaState.imgBRHC.getY());
			// 0.01 means the value is check to 2 points after comma...
			if ((deltaX > 0.01) || (deltaY > 0.01)) {
				return false;
			}
		}
		if (!screenSize.equals(otherDisplayAreaState.screenSize)) {
			return false;
		}
		if (pixelRatioX != otherDisplayAreaState.pixelRatioX) {
			return false;
		}
		if (pixelRatioY != otherDisplayAreaState.pixelRatioY) {
			return false;
		}
		// The factor is compared only when available, because NaN never equals NaN and would make
		// two states without a factor unequal.
		if (trueSizeAvailable) {
			if (!otherDisplayAreaState.isTrueSizeAvailable()) {
				return false;
			}

			if (trueSizeZoomFactor != otherDisplayAreaState.trueSizeZoomFactor) {
				return false;
			}
		}

		if (trueSizeAvailable != otherDisplayAreaState.trueSizeAvailable) {
			return false;
		}

		if (width != otherDisplayAreaState.width) {
			return false;
		}

		if (height != otherDisplayAreaState.height) {
			return false;
		}

		if (minSpace != otherDisplayAreaState.minSpace) {
			return false;
		}

		if (desiredZoomValue != otherDisplayAreaState.desiredZoomValue) {
			return false;
		}

		// allow a small tolerance for floating point deviations
		if ((desiredTLHC != null)
				&& (otherDisplayAreaState.desiredTLHC != null)
				&& !desiredTLHC.equals(otherDisplayAreaState.desiredTLHC)) {
			// A null desired corner on either side skips this check, so a null and a non-null
			// corner do not make states unequal.
			double deltaX = Math.abs(desiredTLHC.getX()
					- otherDisplayAreaState.desiredTLHC.getX());
			double deltaY = Math.abs(desiredTLHC.getY()
					- otherDisplayAreaState.desiredTLHC.getY());
			// 0.01 means the value is check to 2 points after comma...
			if ((deltaX > 0.01) || (deltaY > 0.01)) {
				return false;
			}
		}

		// allow a small tolerance for floating point deviations
		if ((desiredBRHC != null)
				&& (otherDisplayAreaState.desiredBRHC != null)
				&& !desiredBRHC.equals(otherDisplayAreaState.desiredBRHC)) {
			double deltaX = Math.abs(desiredBRHC.getX()
					- otherDisplayAreaState.desiredBRHC.getX());
			double deltaY = Math.abs(desiredBRHC.getY()
					- otherDisplayAreaState.desiredBRHC.getY());
			// 0.01 means the value is check to 2 points after comma...
			if ((deltaX > 0.01) || (deltaY > 0.01)) {
				return false;
			}
		}

		// allow a small tolerance for floating point deviations
		if (!defaultTLHC.equals(otherDisplayAreaState.defaultTLHC)) {
			double deltaX = Math.abs(defaultTLHC.getX()
					- otherDisplayAreaState.defaultTLHC.getX());
			double deltaY = Math.abs(defaultTLHC.getY()
					- otherDisplayAreaState.defaultTLHC.getY());
			// 0.01 means the value is check to 2 points after comma...
			if ((deltaX > 0.01) || (deltaY > 0.01)) {
				return false;
			}
		}

		// allow a small tolerance for floating point deviations
		if (!defaultBRHC.equals(otherDisplayAreaState.defaultBRHC)) {
			double deltaX = Math.abs(defaultBRHC.getX()
					- otherDisplayAreaState.defaultBRHC.getX());
			double deltaY = Math.abs(defaultBRHC.getY()
					- otherDisplayAreaState.defaultBRHC.getY());
			// 0.01 means the value is check to 2 points after comma...
			if ((deltaX > 0.01) || (deltaY > 0.01)) {
				return false;
			}
		}

		if (imageAlignment != otherDisplayAreaState.imageAlignment) {
			return false;
		}

		if (doAlign != otherDisplayAreaState.doAlign) {
			return false;
		}

		if (isWaveformLeadAlignment != otherDisplayAreaState.isWaveformLeadAlignment) {
			return false;
		}

		return true;
	}
}
