package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.awt.screen.edid.EdidRecord;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.color.ColorSpace;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Monitor class
 * </p>
 * <p>
 * The different modes / aspects of monitors are:
 * <ul>
 * <li>pixel dimensions and coordinates (PI)
 * <li>dimensions and coordinates at 100% scaling (UI)
 * </ul>
 * to keep things consistent, always start to think in the UI world and only when you need it switch to the PI world
 * with <code>#getUnscaledScreenRect()</code>
 * </p>
 * 
 */
public class Monitor implements ScreenDataSource, Comparable {

    /** Force 2 mega pixel mode */
    private static final boolean FORCE_2MP = StringTool.isTrue(System.getProperty("force2MPDisplay", "false"));

    /** Force 3 mega pixel mode */
    private static final boolean FORCE_3MP = StringTool.isTrue(System.getProperty("force3MPDisplay", "false"));

    /** Force 5 mega pixel mode */
    private static final boolean FORCE_5MP = StringTool.isTrue(System.getProperty("force5MPDisplay", "false"));

    /**
     * Comparator for EDIDs
     */
    private static final EdidComparator comp = new EdidComparator();

    /** The <CODE>TYPE_PSEUDO_GRAY</CODE> type for an indexed color model. */
    public static final int TYPE_PSEUDO_GRAY = 67007026;

    /** The Constant IN2MM. */
    public static final float IN2MM = 25.4f;

    /** The NO_INTERSECTION. */
    public static final double NO_INTERSECTION = -1D;

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getInstance("jx.monitor");

    /** The screen rect. */
    private Rectangle scaledScreenRect;

    /** The unscaled screen rect. */
    private Rectangle unscaledScreenRect;

    /** A list of screen rects, when using spanned mode */
    private Rectangle[] spannedScreenRects;

    /** The color depth. */
    private int colorDepth;

    /** The is static grayscale. */
    private boolean isStaticGrayscale;

    /** The is pseudo grayscale. */
    private boolean isPseudoGrayscale;

    /** The graphics board. */
    private String graphicsBoard;

    /** The matrix position. */
    protected Point matrixPosition;

    /** The number of pixel. */
    private int numberOfPixel;

    /** The gd. */
    private GraphicsDevice gd;

    /** The spanned. */
    private boolean spanned;

    /** The edids. */
    private ArrayList edids;

    /**
     * Dots per Inch
     */
    private double dpi = 0;

    /**
     * icon size on the monitor
     */
    private double iconSize = 0;

    /**
     * The monitors diagonal size in inch
     */
    private double diagonalSizeInInch = 0;

    /**
     * The scaling factor for this monitor, depends on icon size and pixel size
     */
    private float scalingFactor = -1;

    /**
     * Backup written by backupScalingFactor. It stays -1 until then, and reverting to -1 makes
     * getScalingFactor recompute the factor.
     */
    private float oldScalingFactor = -1;

    /**
     * Instantiates a new monitor.
     * 
     * @param rect
     *            the rect
     * @param colorDepth
     *            the color depth
     * @param palerteType
     *            the palerte type
     * @param device
     *            the device
     * @param spanned
     *            the spanned
     */
    public Monitor(Rectangle rect, int colorDepth, int palerteType, GraphicsDevice device, boolean spanned) {
        // Delegates with no spanned parts, an empty board name and no EDIDs, so every EDID getter
        // of this monitor returns its fallback value.
        this(rect, null, colorDepth, palerteType, device, spanned, "", Collections.EMPTY_LIST, false);
    }

    /**
     * Instantiates a new monitor.
     * 
     * @param rect
     *            the rect
     * @param colorDepth
     *            the color depth
     * @param palerteType
     *            the palerte type
     * @param device
     *            the device
     * @param spanned
     *            the spanned
     * @param graphicsBoard
     *            the graphics board
     */
    public Monitor(Rectangle rect, int colorDepth, int palerteType, GraphicsDevice device, boolean spanned,
            String graphicsBoard) {
        this(rect, null, colorDepth, palerteType, device, spanned, graphicsBoard, Collections.EMPTY_LIST, false);
    }

    /**
     * Instantiates a new monitor.
     * 
     * @param rect
     *            the rect
     * @param colorDepth
     *            the color depth
     * @param palerteType
     *            the palerte type
     * @param device
     *            the device
     * @param spanned
     *            the spanned
     * @param graphicsBoard
     *            the graphics board
     * @param edids
     *            the edids
     */
    public Monitor(Rectangle rect, int colorDepth, int palerteType, GraphicsDevice device, boolean spanned,
            String graphicsBoard, Collection edids) {
        this(rect, null, colorDepth, palerteType, device, spanned, graphicsBoard, edids, false);
    }

    /**
     * Instantiates a monitor, which has a spanned or divided screen rect
     * 
     * @param rect
     *            the rect
     * @param spannedScreenRects
     *            a list of rects, if the screen is spanned you can get the rect here
     * @param colorDepth
     *            the color depth
     * @param palerteType
     *            the palerte type
     * @param device
     *            the device
     * @param spanned
     *            the spanned
     * @param graphicsBoard
     *            the graphics board
     * @param edids
     *            the edids
     * @param dualSpan
     *            is the monitor a spanned dual monitor configuration
     */
    public Monitor(Rectangle rect, Rectangle[] spannedScreenRects, int colorDepth, int palerteType,
        GraphicsDevice device, boolean spanned, String graphicsBoard, Collection edids, boolean dualSpan) {
        this.gd = device;
        this.scaledScreenRect = rect;
        this.colorDepth = colorDepth;
        this.graphicsBoard = graphicsBoard;
        // Only these two palette types are recognised; any other value leaves both flags false and
        // isColor() true.
        this.isPseudoGrayscale = (palerteType == TYPE_PSEUDO_GRAY);
        this.isStaticGrayscale = (palerteType == ColorSpace.TYPE_GRAY);
        // Every monitor starts at matrix position (1,1); the field is protected so it can be
        // placed elsewhere from the package or a subclass.
        this.matrixPosition = new Point(1, 1);
        this.spanned = spanned;
        // edids must not be null. Its elements are copied into a new list, so later changes to the
        // caller's collection do not reach this monitor.
        this.edids = new ArrayList(edids.size());
        this.edids.addAll(edids);
        this.spannedScreenRects = spannedScreenRects;
        // Pixel count from the scaled rect, e.g. 1920x1080 gives 2073600; all megapixel checks
        // read this value.
        this.numberOfPixel = rect.width * rect.height;

        // For spanned screens the count is replaced. A two-part dual span at or above the upper
        // threshold is pinned to 2560*2048 = 5242880, the 5 MP bound. At or above 2048*1944 =
        // 3981312, the 4 MP bound, it is pinned to 2048*1536 = 3145728, the 3 MP bound. Any other
        // split counts only its first part.
        if (spannedScreenRects != null && spannedScreenRects.length > 0) {
            // a large dual span counts with the pixel count of a fixed mega pixel class
            if (dualSpan && spannedScreenRects.length == 2 && numberOfPixel >= 6291456) {
                numberOfPixel = 5242880;
            }
            else if (dualSpan && spannedScreenRects.length == 2 && numberOfPixel >= 3981312) {
                numberOfPixel = 3145728;
            }
            else {
                numberOfPixel = spannedScreenRects[0].width * spannedScreenRects[0].height;
            }
        }
    }

	/**
	 * Gets the edids.
	 * 
	 * @return the edi ds
	 */
	public final List getEDIDs() {
		// Returns the internal list itself, not a copy. getSerialNumbersOnly sorts it in place,
		// which changes the record the single-value getters read at index 0.
		return this.edids;
	}

    /**
     * Calculates the local scaling factor.
     * 
     * @return the scaling factor
     */
    private float calculateLocalScalingFactor() {

        double monitorIconSize = getMonitorIconSize();

        double horizontalPixelSizeMM = getHorizontalPixelSizeMM();

        // Reference icon size for this pixel pitch: a 0.25 mm pixel gives 0.25 / 10 * 24 = 0.6, so
        // a monitor of 22 inch or less (icon size 0.60) gets a ratio of 1.0.
        double vvdef = horizontalPixelSizeMM / 10D * 24D;

        if (LOGGER.debugIsEnabled() && vvdef <= 0D) {
            LOGGER.debug("Pixel size for monitor " + this.toString() + " is " + vvdef + ". Setting scaling factor to 1!");
        }

        // Ratio of the size-based icon size to the reference. For example, 27 inch with 0.15 mm
        // pixels gives 0.65 / 0.36 = 1.81, snapped to 1.75 below.
        float vvret = (vvdef <= 0D) ? 1f : (float) (monitorIconSize / vvdef);

        // for missing or tiny pixel sizes use a scaling factor of 1.0f
        if (horizontalPixelSizeMM < 0.05D) {
            vvret = 1f;
        }

        // testing mode: derive the scaling factor from the x position of the monitor
        if (Boolean.getBoolean("jx.vb.useScalingTestingMode")) {
            // The property is read on every call. A monitor at x=1500 yields 1.5, values are
            // capped at 2 before snapping, and a negative x ends as 1.0.
            vvret = getX() / 1000f;
            if (vvret > 2f) {
                vvret = 2f;
            }
        }

        // use only the standard factors in quarter steps
        if (vvret <= 1.13) {
            vvret = 1.f;
        }
        else if (vvret > 1.13 && vvret <= 1.37) {
            vvret = 1.25f;
        }
        else if (vvret > 1.37 && vvret <= 1.63) {
            vvret = 1.5f;
        }
        else if (vvret > 1.63 && vvret <= 1.88) {
            vvret = 1.75f;
        }
        else if (vvret > 1.88 && vvret <= 2.13) {
            vvret = 2.0f;
        }
        else if (vvret > 2.13 && vvret <= 2.37) {
            vvret = 2.25f;
        }
        else if (vvret > 2.37 && vvret <= 2.63) {
            vvret = 2.5f;
        }
        else if (vvret > 2.63 && vvret <= 2.88) {
            vvret = 2.75f;
        }
        else if (vvret > 2.88 && vvret <= 3.13) {
            vvret = 3.0f;
        }
        else if (vvret > 3.13 && vvret <= 3.37) {
            vvret = 3.25f;
        }
        else if (vvret > 3.13 && vvret <= 3.63) {
            vvret = 3.5f;
        }
        else if (vvret > 3.63 && vvret <= 3.88) {
            vvret = 3.75f;
        }
        else if (vvret > 3.88) {
            vvret = 4.0f;
        }

        if (LOGGER.debugIsEnabled()) {
            LOGGER.debug("Local scaling factor for monitor " + this.toString() + ": " + vvret);
        }
        return vvret;

    }

    /**
     * Calculates the dots per inch for this monitor with the given size
     * 
     * @return the dpi
     */
    public final double getMonitorDPI() {

        // Cached after the first call, with 0 meaning not yet computed. Uses scaled pixel sizes,
        // e.g. 2560x1440 on 27 inch gives sqrt(8627200) / 27 = 108.8. Without an EDID the diagonal
        // is 0, the double division yields Infinity, and that value stays cached.
        if (dpi == 0) {
            // sqrt((w1*w1)+(h2*h2)) / diagonal
            dpi = Math.sqrt((double) (getHeight() * getHeight()) + getWidth() * getWidth())
                / getDiagonalMonitorSizeInch();
        }
        return dpi;
    }

    /**
     * Calculates the diagonal monitor size
     * 
     * @return the diagonal monitor size in inch
     */
    public final double getDiagonalMonitorSizeInch() {
        // 0 doubles as "not computed", so without an EDID (sizes 0) this is recomputed on every
        // call. Example 597x336 mm: sqrt(469305) = 685.1 mm / 25.4 = 26.97, rounded up to 27. The
        // squares are taken in int before widening.
        if (diagonalSizeInInch == 0) {
            double vv = Math.sqrt((double) (getHorizontalImageSizeMM() * getHorizontalImageSizeMM())
                + getVerticalImageSizeMM() * getVerticalImageSizeMM())
                / IN2MM;

            diagonalSizeInInch = Math.ceil(vv);
        }
        return diagonalSizeInInch;
    }

    /**
     * Gets a monitors icon size by the monitors physical size.
     * 
     * @return the monitor icon size
     */
    public final double getMonitorIconSize() {
        // Buckets by diagonal: up to 22 inch gives 0.60, up to 27 gives 0.65, up to 30 gives 0.70,
        // and above that 1.00. A missing EDID gives a diagonal of 0 and so 0.60.
        if (iconSize == 0) {
            // make sure the diagonal size is calculated
            getDiagonalMonitorSizeInch();
            if (diagonalSizeInInch <= 22d) {
                iconSize = 0.60d;
            }
            else if (diagonalSizeInInch > 22d && diagonalSizeInInch <= 27d) {
                iconSize = 0.65d;
            }
            else if (diagonalSizeInInch > 27d && diagonalSizeInInch <= 30d) {
                iconSize = 0.70d;
            }
            else if (diagonalSizeInInch > 30d) {
                iconSize = 1.00d;
            }
        }
        return iconSize;
    }

    /**
     * Gets the graphics device.
     * 
     * @return the graphics device
     */
    public GraphicsDevice getGraphicsDevice() {
        return gd;
    }

    /**
     * Gets the graphics board.
     * 
     * @return the graphics board
     */
    public String getGraphicsBoard() {
        return graphicsBoard;
    }

    /**
     * Gets the vESA id.
     * 
     * @return the vESA id
     */
    public String getVESAID() {
        // The single-value EDID getters read only the first record; with no EDID they return null,
        // -1 or 0.
        if (!edids.isEmpty()) {
            return ((EdidRecord) edids.get(0)).getVesaId();
        }
        return null;
    }

    /**
     * Gets the pNP id.
     * 
     * @return the pNP id
     */
    public String getPNPID() {
        if (!edids.isEmpty()) {
            return ((EdidRecord) edids.get(0)).getPnpId();
        }
        return null;
    }

    /**
     * Gets the gamma.
     * 
     * @return the gamma
     */
    public double getGamma() {
        if (!edids.isEmpty()) {
            return ((EdidRecord) edids.get(0)).getGamma();
        }
        return -1;
    }

    /**
     * Gets the horizontal image size mm.
     * 
     * @return the horizontal image size mm
     */
    public int getHorizontalImageSizeMM() {
        if (!edids.isEmpty()) {
            return ((EdidRecord) edids.get(0)).getHorizontalImageSizeMM();
        }
        return 0;
    }

    /**
     * Gets the vertical image size mm.
     * 
     * @return the vertical image size mm
     */
    public int getVerticalImageSizeMM() {
        if (!edids.isEmpty()) {
            return ((EdidRecord) edids.get(0)).getVerticalImageSizeMM();
        }
        return 0;
    }

    /**
     * Gets the horizontal pixel size mm.
     * 
     * @return the horizontal pixel size mm
     */
    public double getHorizontalPixelSizeMM() {
        if (!edids.isEmpty()) {
            // Millimetres per scaled pixel, e.g. 597 mm over 2560 pixels = 0.233 mm.
            return ((EdidRecord) edids.get(0)).getHorizontalImageSizeMM() / (double) getWidth();
        }
        return 0d;
    }

    /**
     * Gets the vertical pixel size mm.
     * 
     * @return the vertical pixel size mm
     */
    public double getVerticalPixelSizeMM() {
        if (!edids.isEmpty()) {
            return ((EdidRecord) edids.get(0)).getVerticalImageSizeMM() / (double) getHeight();
        }
        return 0d;
    }

    /**
     * Gets the serial number.
     * 
     * @return the serial number
     */
    public String getSerialNumber() {
        if (!edids.isEmpty()) {
            return ((EdidRecord) edids.get(0)).getSerialNumber();
        }
        return null;
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName() {
        if (!edids.isEmpty()) {
            return ((EdidRecord) edids.get(0)).getName();
        }
        return null;
    }

    /**
     * Gets the bounds as hex value, separated by ':'
     * 
     * @return the bounds as hex value
     */
    public String getBoundsAsHexValue() {
        StringBuffer out = new StringBuffer(20);

        // Bounds 0,0,1920,1080 give "0:0:780:438". A negative x shows its two's complement, such
        // as FFFFF880 for -1920.
        out.append(Integer.toHexString(getX()).toUpperCase());
        out.append(":");
        out.append(Integer.toHexString(getY()).toUpperCase());
        out.append(":");
        out.append(Integer.toHexString(getWidth()).toUpperCase());
        out.append(":");
        out.append(Integer.toHexString(getHeight()).toUpperCase());

        return out.toString();
    }

    /**
     * Gets the bounds as string, separated by ':'
     * 
     * @return the bounds as string
     */
    public String getBoundsAsString() {
        StringBuffer out = new StringBuffer(20);

        out.append(Integer.toString(getX()));
        out.append(":");
        out.append(Integer.toString(getY()));
        out.append(":");
        out.append(Integer.toString(getWidth()));
        out.append(":");
        out.append(Integer.toString(getHeight()));

        return out.toString();
    }

    /**
     * Checks if is colour
     * 
     * @return true, if is colour
     */
    public boolean isColor() {
        return (!isStaticGrayscale() && !isPseudoGrayscale());
    }

    /**
     * Checks if is spanned screen.
     * 
     * @return true, if is spanned screen
     */
    public boolean isSpannedScreen() {
        return spanned;
    }

    /**
     * Checks if is static grayscale.
     * 
     * @return true, if is static grayscale
     */
    public boolean isStaticGrayscale() {
        return isStaticGrayscale;
    }

    /**
     * Checks if is pseudo grayscale.
     * 
     * @return true, if is pseudo grayscale
     */
    public boolean isPseudoGrayscale() {
        return isPseudoGrayscale;
    }

    /**
     * Gets the color depth.
     * 
     * @return the color depth
     */
    public int getColorDepth() {
        return colorDepth;
    }

    /**
     * Gets the screen rect.
     * 
     * @return the screen rect
     */
    public Rectangle getScreenRect() {
        // A copy, so callers cannot move this monitor by editing the result.
        return new Rectangle(scaledScreenRect);
    }

    /**
     * Gets the matrix position.
     * 
     * @return the matrix position
     */
    public Point getMatrixPosition() {
        // Returns the stored Point; changes made by the caller alter this monitor's matrix
        // position.
        return matrixPosition;
    }

    /**
     * Gets the width.
     * 
     * @return the width
     */
    public int getWidth() {
        return scaledScreenRect.width;
    }

    /**
     * Gets the height.
     * 
     * @return the height
     */
    public int getHeight() {
        return scaledScreenRect.height;
    }

    /**
     * Gets the divided width. If there is a list of splitted screens this function uses (only the first element of)this
     * list to get the width of one screen part
     * 
     * @return the divided width
     */
    public int getDividedWidth() {
        // When not null, spannedScreenRects must hold at least one rect; only index 0 is used.
        if (spannedScreenRects != null) {
            return spannedScreenRects[0].width;
        }
        else {
            return scaledScreenRect.width;
        }
    }

    /**
     * Gets the divided height. If there is a list of splitted screens this function uses (only the first element of)
     * this list to get the height of one screen part
     * 
     * @return the divided height
     */
    public int getDividedHeight() {
        if (spannedScreenRects != null) {
            return spannedScreenRects[0].height;
        }
        else {
            return scaledScreenRect.height;
        }
    }

    /**
     * Gets the x.
     * 
     * @return the x
     */
    public int getX() {
        return scaledScreenRect.x;
    }

    /**
     * Gets the y.
     * 
     * @return the y
     */
    public int getY() {
        return scaledScreenRect.y;
    }

    /**
     * Gets the monitor hash. Delivers a unique identification for monitors based on the monitor ID and its position.
     * 
     * @return the monitor hash
     */
    public int getMonitorHash() {
        // String hash of the id and the scaled position, so the value changes when the monitor
        // moves, and distinct monitors can share a hash.
        return (getMonitorID() + "__" + getX() + "__" + getY()).hashCode();
    }

    /**
     * Checks for same screen rect as given monitor.
     * 
     * @param monitor
     *            the monitor to check with
     * @return true, if the two monitors have the same screen rectangle
     */
    public boolean hasSameScreenRectAs(Monitor monitor) {
        // Compares scaled rects; a null monitor yields false.
        return monitor != null ? (scaledScreenRect.equals(monitor.getScreenRect())) : false;
    }

    /**
     * Does this monitor contain the given point?
     * 
     * @param p
     *            the point to check with
     * @return true, if this monitor contains the given point
     */
    public boolean contains(Point p) {
        return scaledScreenRect.contains(p);
    }

    /**
     * Does this monitor contain the given point?
     * 
     * @param x
     *            the X position to check with
     * @param y
     *            the Y position to check with
     * @return true, if this monitor contains the given point
     */
    public boolean contains(int x, int y) {
        return scaledScreenRect.contains(x, y);
    }

    /**
     * Is this monitor in landscape format?
     * 
     * @return true, if is landscape format
     */
    public boolean isLandscapeFormat() {
        return scaledScreenRect.width > scaledScreenRect.height;
    }

    /**
     * Is this monitor in portrait format?
     * 
     * @return true, if is portrait format
     */
    public boolean isPortraitFormat() {
        return scaledScreenRect.width < scaledScreenRect.height;
    }

    /**
     * Is this monitor above the given one?
     * 
     * @param monitor
     *            the monitor to check with
     * @return true, if is above the given one
     */
    public boolean isAbove(Monitor monitor) {
        // Needs exact edge contact: this bottom edge equals the other's top, and the other's left
        // x lies inside this monitor's horizontal span.
        return (((scaledScreenRect.y + scaledScreenRect.height) == monitor.getY()) && (contains(monitor.getX(),
            scaledScreenRect.y)));
    }

    /**
     * Is this monitor below the given one?
     * 
     * @param monitor
     *            the monitor to check with
     * @return true, if is below the given one
     */
    public boolean isBelow(Monitor monitor) {
        return (((scaledScreenRect.y - monitor.getHeight()) == monitor.getY()) && (contains(monitor.getX(),
            scaledScreenRect.y)));
    }

    /**
     * Is this monitor on the right side of the given one?
     * 
     * @param monitor
     *            the monitor to check with
     * @return true, if is on the right side of the given one
     */
    public boolean isRightOf(Monitor monitor) {
        return (((scaledScreenRect.x - monitor.getWidth()) == monitor.getX()) && (contains(scaledScreenRect.x,
            monitor.getY())));
    }

    /**
     * Is this monitor on the left side of the given one?
     * 
     * @param monitor
     *            the monitor to check with
     * @return true, if is left of the given one
     */
    public boolean isLeftOf(Monitor monitor) {
        // Needs exact edge contact: this right edge equals the other's left, and the other's top y
        // lies inside this monitor's vertical span.
        return (((scaledScreenRect.x + scaledScreenRect.width) == monitor.getX()) && (contains(scaledScreenRect.x,
            monitor.getY())));
    }

    /**
     * Does this monitor overlap the rectangle by the given percentage or more?
     * 
     * @param r
     *            the rectangle to check with
     * @param percentage
     *            the percentage of intersection
     * @return true, if is the intersection above the given percentage
     */
    public boolean coversGivenPercentOrMore(Rectangle r, double percentage) {
        return (getPercentageOfIntersectionWithRectangle(r) >= percentage);
    }

    /**
     * Gets the percentage of intersection with rectangle.
     * 
     * @param r
     *            the rectangle to check with
     * @return percent of intersection with rectangle
     */
    public double getPercentageOfIntersectionWithRectangle(Rectangle r) {

    	// -1 marks a null or zero-area rectangle, distinct from a real 0 percent.
    	if (r == null) return NO_INTERSECTION;
        if (r.width == 0 || r.height == 0) return NO_INTERSECTION;
        
        // Measured against the unscaled rect, so r is expected in the same pixel coordinates.
        Rectangle uiRect = getUnscaledScreenRect();

        Rectangle i = uiRect.intersection(r);
        
        // Rectangle.intersection gives a negative width or height when there is no overlap;
        // clamping turns that into 0 percent.
        if (i.width < 0 || i.height < 0) {
            i.width = 0;
            i.height = 0;
        }
        
        // Share of r's area. For monitor 0,0,1920,1080 and r 1800,0,240,100: 120*100 / 24000 * 100
        // = 50.0.
        double vv = ((double) (i.width * i.height) / (double) (r.width * r.height) * 100d);
        return vv;

    }

    /**
     * Does this monitor has the same size as the given one?
     * 
     * @param monitor
     *            the monitor to check with
     * @return true, if is the given size of the given monitor
     */
    public boolean isSameSizeAs(Monitor monitor) {
        return (scaledScreenRect.width == monitor.getWidth() && scaledScreenRect.height == monitor.getHeight());
    }

    /**
     * Does this monitor has an EDID?
     * 
     * @return true, if EDID is present
     */
    public boolean hasEDID() {
        return !edids.isEmpty();
    }

    /**
     * Is this monitor 1,3 megapixel mode or higher? If the <code>-Dforce2MPDisplay=true</code> was set in the
     * commandline this method will return true no matter what the actual monitor display is
     * 
     * @return true, if is 1,3 megapixel or higher
     */
    public boolean is1dot3MegaPixelOrHigher() {
        // The force flags are read once from system properties at class load. force2MPDisplay
        // raises only the 1.3 and 2 MP checks, force3MPDisplay those up to 3 MP, and
        // force5MPDisplay those up to 5 MP. The exact-band checks ignore all three.
        return (numberOfPixel >= 1280 * 1024) || FORCE_2MP || FORCE_3MP || FORCE_5MP;
    }

    /**
     * Is this monitor 2 MP mode or higher? If the <code>-Dforce2MPDisplay=true</code> was set in the commandline this
     * method will return true no matter what the actual monitor display is
     * 
     * @return true, if this monitor has 2 mega pixels or higher
     */
    public boolean is2MegaPixelOrHigher() {
        // The bound is 1920*1000 = 1920000, so a 1920x1080 screen (2073600) qualifies.
        return numberOfPixel >= 1920 * 1000 || FORCE_2MP || FORCE_3MP || FORCE_5MP;
    }

    /**
     * Is this monitor 3 MP mode or higher? If the <code>-Dforce3MPDisplay=true</code> was set in the commandline this
     * method will return true no matter what the actual monitor display is
     * 
     * @return true, if this monitor has 3 mega pixels or higher
     */
    public boolean is3MegaPixelOrHigher() {
        return numberOfPixel >= 2048 * 1536 || FORCE_3MP || FORCE_5MP;
    }

    /**
     * Is this monitor 4 MP mode or higher? If the <code>-Dforce5MPDisplay=true</code> was set in the commandline this
     * method will return true no matter what the actual monitor display is
     * 
     * @return true, if this monitor has 4 mega pixels or higher
     */
    public boolean is4MegaPixelOrHigher() {
        return numberOfPixel >= 2048 * 1944 || FORCE_5MP;
    }

    /**
     * Is this monitor 5 MP mode or higher? If the <code>-Dforce5MPDisplay=true</code> was set in the commandline this
     * method will return true no matter what the actual monitor display is
     * 
     * @return true, if this monitor has 5 mega pixels or higher
     */
    public boolean is5MegaPixelOrHigher() {
        return numberOfPixel >= 2560 * 2048 || FORCE_5MP;
    }

    /**
     * Is this monitor 8 MP mode or higher?
     * 
     * @return true, if this monitor has 8 mega pixels or higher
     */
    public boolean is8MegaPixelOrHigher() {
        return numberOfPixel >= 3200 * 2560;
    }

    /**
     * Does this monitor has 2 MP?
     * 
     * @return true, if it has 2 mega pixels
     */
    public boolean is2MegaPixel() {
        // The bands are half-open and share the OrHigher thresholds, so a pixel count falls into
        // at most one of them.
        return ((numberOfPixel >= 1920 * 1000) && (numberOfPixel < 2048 * 1536));
    }

    /**
     * Does this monitor has 3 MP?
     * 
     * @return true, if it has 3 mega pixels
     */
    public boolean is3MegaPixel() {
        return ((numberOfPixel >= 2048 * 1536) && (numberOfPixel < 2048 * 1944));
    }

    /**
     * Does this monitor has 4 MP?
     * 
     * @return true, if it has 4 mega pixels
     */
    public boolean is4MegaPixel() {
        return ((numberOfPixel >= 2048 * 1944) && (numberOfPixel < 2560 * 2048));
    }

    /**
     * Does this monitor has 5 MP?
     * 
     * @return true, if it has 5 mega pixels
     */
    public boolean is5MegaPixel() {
        return ((numberOfPixel >= 2560 * 2048) && (numberOfPixel < 3200 * 2560));
    }

    /**
     * Is this monitor 8+ MP mode?
     * 
     * @return true, if this monitor has 8+ mega pixels
     */
    public boolean is8MegaPixel() {
        // Only Integer.MAX_VALUE itself is excluded compared with is8MegaPixelOrHigher.
        return ((numberOfPixel >= 3200 * 2560) && (numberOfPixel < Integer.MAX_VALUE));
    }

    /**
     * Returns a description of this monitor in one line
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer out = new StringBuffer(2048);
        out.append("Monitor [").append(matrixPosition.x).append(",");
        out.append(matrixPosition.y).append("], position ");
        out.append(scaledScreenRect.x).append(", ").append(scaledScreenRect.y).append(" ");
        out.append("resolution ").append(scaledScreenRect.width).append("x");
        out.append(scaledScreenRect.height).append(" (=").append(numberOfPixel);
        out.append(" pixels), ").append(colorDepth).append(" bpp, ");
        out.append("static grayscale palette=").append(isStaticGrayscale);
        out.append(", pseudo grayscale palette=").append(isPseudoGrayscale);
        out.append(", graphicsBoard=").append(graphicsBoard).append(", ");
        out.append("containsEDID=").append(!edids.isEmpty()).append("]");

        return out.toString();
    }

    /**
     * Delivers a unique identification for monitors. This will try to find some serial for the monitor, all together
     * separated by "/". In a worst case the bounds of the monitor are send as replacement.
     * 
     * @return a unique id of this monitor
     */
    public String getMonitorID() {
        // Falls back to the scaled bounds "x:y:w:h", which change when the monitor is moved or
        // rescaled.
        String out = getSerialNumbersOnly();
        if (out == null) {
            out = getBoundsAsString();
        }
        return (out);
    }

    /**
     * Get the serial numbers of all EDIDs of this monitor as one long string, separated by "/"
     * 
     * @return null, if no serial could be found
     */
    public String getSerialNumbersOnly() {
        if (hasEDID()) {
            List list = getEDIDs();
            // Sorts the monitor's own EDID list in place with EdidComparator, so the joined
            // serials come in that order and not in discovery order.
            Collections.sort(list, comp);
            if (!list.isEmpty()) {
                StringBuffer buf = new StringBuffer();
                for (Iterator itor = list.iterator(); itor.hasNext();) {
                    EdidRecord edid = (EdidRecord) itor.next();
                    String sn = edid.getSerialNumber();
                    // Serials of one character or less are skipped; if none remain the result is
                    // null.
                    if (sn != null && sn.length() > 1) {
                        addValue(buf, sn);
                    }
                }
                if (buf.length() > 0) {
                    return buf.toString();
                }
            }
        }
        return null;
    }

    /**
     * Adds the value to the buffer except in the case the value is null. Adds a slash separate values.
     * 
     * @param buf
     *            buffer
     * @param valueStr
     *            value
     * @return buffer
     */
    private static final StringBuffer addValue(StringBuffer buf, String valueStr) {
        // The slash is added whenever the buffer is not empty, even for a null value.
        if (buf.length() > 0) {
            buf.append("/");
        }
        if (valueStr != null) {
            buf.append(valueStr);
        }
        return buf;
    }

    /**
     * Method to be able to sort monitors by their x position. Monitors with the same x position are seen as equal.
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object o1) {
        final Monitor o2 = (Monitor) o1;
        // Only x is compared. Monitors stacked in one column compare as 0 and keep their order in
        // a stable sort such as Collections.sort.
        if (this.getScreenRect().x < o2.getScreenRect().x) {
            return -1;
        }
        else if (this.getScreenRect().x > o2.getScreenRect().x) {
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * GetUnscaledScreenRect.
     * 
     * @return the unscaled screen rect
     */
    public Rectangle getUnscaledScreenRect() {
        // use the unscaled screen rect if available else return the screen rect
        if (unscaledScreenRect != null) {
            // Returns the stored instance, not a copy as getScreenRect does.
            return unscaledScreenRect;
        }
        return scaledScreenRect;
    }

    /**
     * SetUnscaleedScreenRect, the correct monitor rect should only be visible in the representation of the screen
     * classes. The screenrect returned by Toolkit, GraphicsEnvironment, GraphicsDevice is always in the real rect space
     * of the monitor and has to be reflected by matching the scale.
     * 
     * @param unscaledScreenRect
     *            the new unscaled screen rect
     */
    public void setUnscaledScreenRect(Rectangle unscaledScreenRect) {
        this.unscaledScreenRect = unscaledScreenRect;
    }

    /**
     * Gets the scaling factor of this monitor
     * 
     * @return the scaling factor
     */
    public float getScalingFactor() {
        // Any value of 0 or below triggers a recalculation, so setScalingFactor(0) or a revert to
        // the initial -1 falls back to the computed factor.
        if (scalingFactor <= 0) {
            scalingFactor = calculateLocalScalingFactor();
        }
        return scalingFactor;
    }

    /**
     * Sets the scaling factor of this monitor
     * 
     * @param factor
     *            to set
     */
    public void setScalingFactor(float factor) {
        scalingFactor = factor;
    }

    /**
     * Reverts the scaling factor of this monitor
     * 
     * @return true, if there was a revert, else false
     */
    public boolean revertScalingFactor() {
        // If no backup was made, oldScalingFactor is -1, and reverting forces a recalculation on
        // the next get.
        if (oldScalingFactor != scalingFactor) {
            setScalingFactor(oldScalingFactor);
            return true;
        }
        return false;
    }

    /**
     * Get the old/current bakup scaling factor of this monitor
     * 
     * @return float backup scaling factor
     */
    public float getOldScalingFactor() {
        return oldScalingFactor;
    }

    /**
     * Make a backup of the current scaling factor
     */
    public void backupScalingFactor() {
        oldScalingFactor = scalingFactor;
    }

    /**
     * Gets the insets for this monitor
     * 
     * @return insets the insets for this monitor
     */
    public Insets getInsets() {
        // Headless mode or a missing device yields zero insets instead of asking the toolkit.
        if (!GraphicsEnvironment.isHeadless()) {
            if (getGraphicsDevice() != null && !(Boolean.getBoolean("java.awt.headless"))) {
                GraphicsConfiguration conf = getGraphicsDevice().getDefaultConfiguration();
                if (Toolkit.getDefaultToolkit() != null) {
                    return Toolkit.getDefaultToolkit().getScreenInsets(conf);
                }
            }
        }
        return new Insets(0, 0, 0, 0);

    }

} // end of class
