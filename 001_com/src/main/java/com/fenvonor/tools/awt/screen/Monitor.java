/*
 * Models one screen area of a possibly multi-monitor desktop: scaled bounds with optional unscaled
 * bounds, colour depth and palette type, the owning GraphicsDevice and a private list of EDID
 * records. Physical queries read the first EDID: its image size gives a diagonal rounded up to
 * whole inches, which with the pixel diagonal gives DPI, which in turn gives a UI scaling factor
 * snapped to quarter steps. DPI, diagonal and scaling factor are computed on first use and cached
 * in fields that use 0 or -1 as "not yet computed" markers. A pixel count fixed in the constructor
 * drives the megapixel tier tests, while neighbour, ordering and id helpers work on the scaled
 * bounds.
 */
package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.awt.screen.edid.Edid;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a monitor in a multi-monitor configuration. 
 * It contains the screen position, color depth and EDID information.
 */
public class Monitor implements ClipRegion, Comparable {

    /**
     * Read once when the class loads; each flag makes the "or higher" tier tests for its own tier
     * and all lower tiers report true, whatever the real pixel count.
     */
    private static final boolean FORCE_2MP = StringTool.isTrue(System.getProperty("force2MPDisplay", "false")); 
    private static final boolean FORCE_3MP = StringTool.isTrue(System.getProperty("force3MPDisplay", "false")); 
    private static final boolean FORCE_5MP = StringTool.isTrue(System.getProperty("force5MPDisplay", "false")); 
    /**
     * Shared by every monitor to order EDID records in getSerialNumbersOnly.
     */
    private static final GraphicsCardComparator cardComparator = new GraphicsCardComparator();
    
    public static final int TYPE_PSEUDO_GRAY = 67007026;
    public static final float IN2MM = 25.4f;

    /**
     * Negative, so it stays below any real percentage returned by
     * getPercentageOfIntersectionWithRectangle.
     */
    public static final double NO_INTERSECTION = -1;

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.monitor");
    
    /**
     * Bounds used by nearly all geometry queries; getScreenRect hands out copies of it.
     */
    private Rectangle scaledScreenRect;
    /**
     * Null until setUnscaledScreenRect is called; getUnscaledScreenRect then falls back to
     * scaledScreenRect.
     */
    private Rectangle unscaledScreenRect;
    /**
     * Null, or the sub-screen rectangles of a spanned desktop; only index 0 is ever read.
     */
    private Rectangle[] spannedScreenRects;
    
    private int colorDepth;
    private boolean isStaticGrayscale;
    private boolean isPseudoGrayscale;
    private String graphicsBoard;

    /**
     * position of the monitor in the multimonitor installation starting with index 1
     */
    protected Point matrixPosition;

    private ArrayList edids;
    
    /* GraphicsDevice the monitor belongs to */
    private GraphicsDevice gd;

    /**
     * 0 means not yet computed; getMonitorDPI fills it on its first call.
     */
    private double dpi = 0.0d;

    private static final double ICON_SIZE = 0.6d;
    
    /**
     * Uses the same 0 marker; without an EDID image size it stays 0 and is recomputed on every
     * call.
     */
    private double diagonalSizeInInch = 0.0d;
    
    /**
     * Any value of 0 or less makes getScalingFactor compute the factor again.
     */
    private float scalingFactor = -1;
    
    /**
     * Holds -1 until backupScalingFactor is first called.
     */
    private float oldScalingFactor = -1;
    
    private boolean spanned;
        
    /**
     * Fixed in the constructor; for spanned desktops it can differ from the width times height of
     * scaledScreenRect.
     */
    private int numberOfPixel;
    
    /**
     * Monitor to hold information about the gd if they are unknown.
     * @param screenRect the sceen rectangle
     * @param colorDepth the color depth
     * @param palette the palette in use
     * @param gd graphic device
     * @param spanned true if the monitor is a spanned screen
     */
	public Monitor(Rectangle screenRect, int colorDepth, int palette, GraphicsDevice gd, boolean spanned) {
		// Delegates with no spanned rectangles, an empty board name, no EDIDs and dualHead false,
		// so the pixel count is the full screen area.
		this(screenRect, null, colorDepth, palette, gd, spanned, "", Collections.EMPTY_LIST, false);
    }

	/**
	 * Monitor to hold information about the gd if they are unknown.
	 * @param screenRect the sceen rectangle
	 * @param colorDepth the color depth
	 * @param palette the palette in use
	 * @param gd graphic device
	 * @param spanned true if the monitor is a spanned screen
	 * @param graphicsBoard name of graphic board (eg. "NVIDIA 1234")
	 */
    public Monitor(Rectangle screenRect, int colorDepth, int palette, GraphicsDevice gd, boolean spanned, String graphicsBoard) {
        this(screenRect, null, colorDepth, palette, gd, spanned, graphicsBoard, Collections.EMPTY_LIST, false);
    }

    public Monitor(Rectangle screenRect, int colorDepth, int palette, GraphicsDevice gd, boolean spanned, String graphicsBoard, Collection edids) {
        this(screenRect, null, colorDepth, palette, gd, spanned, graphicsBoard, edids, false);
    }

    /**
     * Both screenRect and edids are dereferenced here, so neither may be null.
     */
    public Monitor(Rectangle screenRect, Rectangle[] spannedScreenRects, int colorDepth, int palette, GraphicsDevice gd, boolean spanned, String graphicsBoard, Collection edids, boolean dualHead) {
        this.gd = gd;
        this.scaledScreenRect = screenRect;
		this.colorDepth = colorDepth;
		this.graphicsBoard = graphicsBoard;
        isPseudoGrayscale = (palette == TYPE_PSEUDO_GRAY);
        isStaticGrayscale = (palette == 6);
        // Default grid position until the protected field is changed by a subclass or code in the
        // same package.
        matrixPosition = new Point(1, 1);
        this.spanned = spanned;
        // Copies the EDIDs into a list owned by this monitor, so the in-place sort in
        // getSerialNumbersOnly never reorders the caller's collection.
        this.edids = new ArrayList(edids.size());
        this.edids.addAll(edids);
        this.spannedScreenRects = spannedScreenRects;
        this.numberOfPixel = screenRect.width * screenRect.height;
        // With spanned rectangles the full-area count is replaced: a dual-head desktop of exactly
        // two rectangles gets a capped tier value, and any other spanned layout counts only the
        // first rectangle.
        if((spannedScreenRects != null) && (spannedScreenRects.length > 0)){
            // Example: a dual-head 3840x1640 desktop has 6297600 pixels, which is at least
            // 6291456, so the count becomes 5242880 and the 5MP tier applies.
            if(dualHead 
                    && spannedScreenRects.length == 2
                    && numberOfPixel >= 6291456
                    ){
                this.numberOfPixel = 5242880;
            }else if(dualHead 
                    && spannedScreenRects.length == 2
                    && numberOfPixel >= 3981312
                    ){
                    this.numberOfPixel = 3145728;
            }else{
                // Example: a span that is not dual-head, with a first rectangle of 1920x1080,
                // counts 2073600 pixels.
                this.numberOfPixel = (spannedScreenRects[0].width * spannedScreenRects[0].height);
            }
        }
    }

    /**
     * Gives a List of all EDIDs assigned to the monitor
     * @return the EDIDs for the monitor
     */
    public final List getEDIDs() {
        // Returns the internal list itself, not a copy, so callers see the reordering done by
        // getSerialNumbersOnly.
        return this.edids;
    }
    
    /**
     * Before snapping, the result works out to DPI / 101.6, because pixel size is 25.4 / DPI, edge
     * length is 2.4 times that, and 0.6 / edgeLength equals 0.25 / pixelSizeMM. Example: 163 DPI
     * gives 0.1558 mm per pixel, an edge of 0.374 and a raw factor of 1.604, which snaps to 1.50.
     * At 96 DPI the raw factor is 0.945, which snaps to 1.00.
     */
    private float calculateLocalScalingFactor() {
        //pixelSizeMM contains the size of one pixel in mm for the real monitor resolution (and this is not affected by the OS)
        double pixelSizeMM = IN2MM / this.getMonitorDPI();
        
        //edgeLength contains the edge length of the reference icon shrunk by the factor ICON_SIZE
        double edgeLength = ICON_SIZE * 40d * (pixelSizeMM / 10.0d);
        	
        if(LOGGER.debugIsEnabled() && edgeLength <= 0) {
            LOGGER.debug("Pixel size for monitor " + this.toString() + " is " + edgeLength + ". Setting scaling factor to 1!");
        }
        
        LOGGER.debug("pixelSizeMM:" + pixelSizeMM);
        LOGGER.debug("edgeLength:" + edgeLength);
        LOGGER.debug("monitorDPI" + getMonitorDPI());
        
        // Without an EDID size the diagonal in inches is 0, so the double division makes DPI
        // infinite and pixel size 0; this guard and the next one then both give 1.0.
        float scalingFactor = (edgeLength <= 0.00d )?1.0f:(float) (0.6d / edgeLength);

        //implausibly small pixel size: no scaling
        if(pixelSizeMM < 0.05d)
            scalingFactor = 1.0f;
        
        // When this system property is set, the monitor's x position sets the factor before
        // snapping: x = 1920 gives 1.92, which snaps to 2.00, and a negative x snaps to 1.00.
        if(Boolean.getBoolean("jx.vb.useScalingTestingMode")) {
        	// testing mode: derive the factor from the monitor position
        	scalingFactor = this.getX() / 1000.0f;
        	if(scalingFactor > 2.0f)
        		scalingFactor = 2.0f;
        	
        }
        
        // Snapping also runs in test mode, so every result is a multiple of 0.25 from 1.00 to
        // 4.00.
        scalingFactor = this.adjustScalingFactor(scalingFactor);
        
        LOGGER.debug("Local scaling factor for monitor " + this.toString() + ": " + scalingFactor);
        return scalingFactor;
    }

	/**
	 *  Adjust the scaling factor to the intervall range which is determined by the min/max values
	 */
	private float adjustScalingFactor(float scalingFactor) {
		// Each bound sits near the midpoint between two quarter steps, so a raw factor moves to
		// the nearest step. Example: 1.40 lies in (1.37, 1.63] and becomes 1.50, and anything at
		// or below 1.13, negatives included, becomes 1.00.
		final double LOW_RANGE  = 1.13d; 
		final double MID_RANGE1 = 1.37d; 
		final double MID_RANGE2 = 1.63d;
		final double MID_RANGE3 = 1.88d;
		final double MID_RANGE4 = 2.13d;
		final double HIGH_RANGE = 2.37d;
		final double MID_RANGE_HIGH1 = 2.63d;
		final double MID_RANGE_HIGH2 = 2.88d;
		final double MID_RANGE_HIGH3 = 3.13d;
		final double MID_RANGE_XX1 = 3.37d;
		final double MID_RANGE_XX2 = 3.63d;
		final double MID_RANGE_XX3 = 3.88d;
		
		if(scalingFactor <= LOW_RANGE)
			scalingFactor = 1.00f;
		else if(scalingFactor > LOW_RANGE && scalingFactor <= MID_RANGE1)
			scalingFactor = 1.25f;
		else if(scalingFactor > MID_RANGE1 && scalingFactor <= MID_RANGE2)
			scalingFactor = 1.50f;
		else if(scalingFactor > MID_RANGE2 && scalingFactor <= MID_RANGE3)
			scalingFactor = 1.75f;
		else if(scalingFactor > MID_RANGE3 && scalingFactor <= MID_RANGE4)
			scalingFactor = 2.00f;
		else if(scalingFactor > MID_RANGE4 && scalingFactor <= HIGH_RANGE)
			scalingFactor = 2.25f;
		else if(scalingFactor > HIGH_RANGE && scalingFactor <= MID_RANGE_HIGH1)
			scalingFactor = 2.50f;
		else if(scalingFactor > MID_RANGE_HIGH1 && scalingFactor <= MID_RANGE_HIGH2)
			scalingFactor = 2.75f;
		else if(scalingFactor > MID_RANGE_HIGH2 && scalingFactor <= MID_RANGE_HIGH3)
			scalingFactor = 3.00f;
		else if(scalingFactor > MID_RANGE_HIGH3 && scalingFactor <= MID_RANGE_XX1)
			scalingFactor = 3.25f;
		else if(scalingFactor > MID_RANGE_HIGH3 && scalingFactor <= MID_RANGE_XX2)
			scalingFactor = 3.50f;
		else if(scalingFactor > MID_RANGE_XX2 && scalingFactor <= MID_RANGE_XX3)
			scalingFactor = 3.75f;
		else if(scalingFactor > MID_RANGE_XX3)
			scalingFactor = 4.00f;
		
		// Every value above 3.88 maps to 4.00, the upper limit.
		return scalingFactor;
	}
    
    /**
     * Pixel diagonal of the scaled bounds divided by the rounded-up diagonal in inches, cached
     * after the first call. Example: 1920x1080 has a diagonal of about 2202.9 pixels, which over
     * 24 inches is about 91.8 DPI.
     */
    public final double getMonitorDPI() {
        if(this.dpi == 0.00d) {    //only calculate when not already done
            double monitorHeightSquared = this.getHeight() * this.getHeight();
            double monitorWidthSquared = this.getWidth() * this.getWidth();
            double diagonalMonitorSizeInPixel = Math.sqrt(monitorHeightSquared + monitorWidthSquared);

            LOGGER.debug("monitorHeightSquared: " + monitorHeightSquared);
            LOGGER.debug("monitorWidthSquared: " + monitorWidthSquared);
            LOGGER.debug("diagonalMonitorSizeInPixel: " + diagonalMonitorSizeInPixel);
            
            this.dpi = diagonalMonitorSizeInPixel / this.getDiagonalMonitorSizeInch();
        }
        
        return this.dpi;
    }

    /**
     * Takes the first EDID's image size in millimetres, oriented by isLandscapeFormat, and rounds
     * the diagonal up. Example: 531 x 299 mm gives about 609.4 mm, or 23.99 inches, which ceil
     * turns into 24.
     */
    public final double getDiagonalMonitorSizeInch() {
        if(this.diagonalSizeInInch == 0.0d) {
	        double imageWidthSquared = this.getHorizontalImageSizeMM() * this.getHorizontalImageSizeMM();
	        double imageHeightSquared = this.getVerticalImageSizeMM() * this.getVerticalImageSizeMM();
	        
	        double diagonalImageSizeInMM = Math.sqrt(imageHeightSquared + imageWidthSquared);

            diagonalSizeInInch = Math.ceil(diagonalImageSizeInMM / IN2MM);
	        
	        LOGGER.debug("Calculated imageHeightSquared: " + imageHeightSquared);
	        LOGGER.debug("Calculated imageWidthSquared: " + imageWidthSquared);
	        LOGGER.debug("Calculated diagonalImageSizeInMM: " + diagonalImageSizeInMM);
        }
        LOGGER.debug("Calculated diagonalSizeInInch: " + diagonalSizeInInch);
        
        return this.diagonalSizeInInch;
    }

    /**
     *
     * @return GraphicsDevice the monitor belongs to
     */
    public GraphicsDevice getGraphicsDevice() {
        return gd;
    }

    /**
	 * @return the graphic board identification for this display (eg. "NVIDIA 1234")
	 */
    public String getGraphicsBoard() {
		return this.graphicsBoard;
	}

    /**
     * This getter and the other EDID getters read only the first record, which can change after
     * getSerialNumbersOnly sorts the list; without EDIDs they return null, except getGamma, which
     * returns -1.
     */
    public String getVESAID(){
        if(!this.edids.isEmpty()) {
            Edid edid = (Edid)this.edids.get(0);
            return edid.getVesaMonitorId();
        }
        return null;
    }

    public String getPNPID(){
        if(!this.edids.isEmpty()) {
            Edid edid = (Edid)this.edids.get(0);
            return edid.getPlugAndPlayId();
    }
        return null;
    }

    public double getGamma(){
        if(!this.edids.isEmpty()) {
            Edid edid = (Edid)edids.get(0);
            return edid.getGamma();
    }
        return -1;
    }

    /**
     * When the bounds are not landscape (portrait or square), the EDID width and height are
     * swapped so the value matches the current screen orientation; returns 0 without an EDID.
     */
    public int getHorizontalImageSizeMM(){
        if(!this.edids.isEmpty()) {
            if(this.isLandscapeFormat()){
                Edid edid = (Edid)this.edids.get(0);
                LOGGER.debug("HorizontalImageSize (Horizontal Monitor): " + edid.getImageWidth());
                return edid.getImageWidth();
            } else {
                Edid edid = (Edid)this.edids.get(0);
                LOGGER.debug("HorizontalImageSize (Vertical Monitor): " + edid.getImageHeight());
                return edid.getImageHeight();
            }
        }
        return 0;
    }

    public int getVerticalImageSizeMM(){
        if(!this.edids.isEmpty()) {
            if(this.isLandscapeFormat()){
                Edid edid = (Edid)this.edids.get(0);
                LOGGER.debug("VerticalImageSize (Horizontal Monitor): " + edid.getImageHeight());
                return edid.getImageHeight();
            } else {
                Edid edid = (Edid)this.edids.get(0);
                LOGGER.debug("VerticalImageSize (Vertical Monitor): " + edid.getImageWidth());
                return edid.getImageWidth();
            }
        }
        return 0;
    }

    /**
     * Millimetres per pixel; with no EDID the numerator is 0, and a width of 0 makes the double
     * division give NaN or infinity.
     */
    public double getHorizontalPixelSizeMM(){
        return (double)this.getHorizontalImageSizeMM() / (double)this.getWidth();
    }

    public double getVerticalPixelSizeMM(){
        return (double)this.getVerticalImageSizeMM() / (double)this.getHeight();
    }
    
    public String getSerialNumber(){
        if(!this.edids.isEmpty()) {
            Edid edid = (Edid)this.edids.get(0);
            return edid.getMonitorSerialNumber();
    }
        return null;
    }

    public String getName(){
        if(!this.edids.isEmpty()) {
            Edid edid = (Edid)this.edids.get(0);
            return edid.getMonitorName();
    }
        return null;
    }

    /**
     * Example: x 1920, y 0 and size 1280x1024 give "780:0:500:400". Negative coordinates print as
     * eight-digit two's-complement hex, so -1 becomes "FFFFFFFF".
     */
    public String getBoundsAsHexValue() {
        StringBuffer sb = new StringBuffer(20);
        
        sb.append(Integer.toHexString(this.getX()).toUpperCase());
        sb.append(":");
        sb.append(Integer.toHexString(this.getY()).toUpperCase());
        sb.append(":");
        sb.append(Integer.toHexString(this.getWidth()).toUpperCase());
        sb.append(":");
        sb.append(Integer.toHexString(this.getHeight()).toUpperCase());
                        
        return sb.toString();
    }

    /**
     * Uses the same x:y:width:height layout in decimal; getMonitorID also falls back to this
     * string.
     */
    public String getBoundsAsString() {
        StringBuffer sb = new StringBuffer(20);
        
        sb.append(Integer.toString(this.getX()));
        sb.append(":");
        sb.append(Integer.toString(this.getY()));
        sb.append(":");
        sb.append(Integer.toString(this.getWidth()));
        sb.append(":");
        sb.append(Integer.toString(this.getHeight()));
                        
        return sb.toString();
    }

    /**
     * True only when the constructor set neither grayscale palette flag.
     */
    public boolean isColor() {
        return (!this.isStaticGrayscale() && !this.isPseudoGrayscale());
    }
    
    public boolean isSpannedScreen(){
        return this.spanned;
    }

    public boolean isStaticGrayscale() {
        return isStaticGrayscale;
    }

    public boolean isPseudoGrayscale() {
        return isPseudoGrayscale;
    }

    public int getColorDepth() {
        return colorDepth;
    }

    public Rectangle getScreenRect() {
    	// copy 
        return new Rectangle(this.scaledScreenRect);
    }
    
    /**
     * Returns the stored Point itself, so a caller that changes it also moves this monitor in the
     * grid.
     */
    public Point getMatrixPosition() {
        return matrixPosition;
    }

    public int getWidth() {
        return scaledScreenRect.width;
    }

    public int getHeight() {
        return scaledScreenRect.height;
    }
    
    /**
     * For a spanned screen this reports only the first sub-screen's size, not the whole span.
     */
    public int getDividedWidth() {
    	if(spannedScreenRects != null) {
    		return spannedScreenRects[0].width;
    	}
        return scaledScreenRect.width;
    }

    public int getDividedHeight() {
    	if(spannedScreenRects != null) {
    		return spannedScreenRects[0].height;
    	}
    	return scaledScreenRect.height;
    }

    public int getX() {
        return scaledScreenRect.x;
    }

    public int getY() {
        return scaledScreenRect.y;
    }
    
    /**
     * Mixes the id with x and y, so monitors with equal serials at different positions get
     * different hash inputs.
     */
    public int getMonitorHash(){
        return (getMonitorID()+ "__" + getX() + "__" + getY()).hashCode();
    }

    /**
     * Compares scaled bounds; a null argument gives false.
     */
    public boolean hasSameScreenRectAs(final Monitor ptm) {
        if (ptm != null) {
            return this.scaledScreenRect.equals(ptm.getScreenRect());
        } else {
            return false;
        }
    }

    public boolean contains(Point p) {
        return scaledScreenRect.contains(p);
    }

    public boolean contains(int x, int y) {
        return scaledScreenRect.contains(x, y);
    }

    /**
     * Square bounds count as neither landscape nor portrait.
     */
    public boolean isLandscapeFormat(){
        return this.scaledScreenRect.width > this.scaledScreenRect.height;
    }

    public boolean isPortraitFormat(){
        return this.scaledScreenRect.width < this.scaledScreenRect.height;
    }

    /**
     * True when this monitor's bottom edge meets the other's top edge and the other's left x lies
     * in this horizontal span, where Rectangle.contains excludes the right edge. Example: this
     * monitor at 0,0 sized 1920x1080 is above another at 0,1080.
     */
    public boolean isAbove(final Monitor another) {
        return ((this.scaledScreenRect.y + this.scaledScreenRect.height) == another.getY()) && this.contains(another.getX(), this.scaledScreenRect.y);
    }

    /**
     * Here the other's bottom edge must meet this top edge, with the same left-x check.
     */
    public boolean isBelow(final Monitor another) {
        return ((this.scaledScreenRect.y - another.getHeight()) == another.getY()) && this.contains(another.getX(), this.scaledScreenRect.y);
    }

    /**
     * The other's right edge must meet this left edge, and its top y must lie in this vertical
     * span.
     */
    public boolean isRightOf(final Monitor another) {
        return ((this.scaledScreenRect.x - another.getWidth()) == another.getX()) && this.contains(this.scaledScreenRect.x, another.getY());
    }

    /**
     * This right edge must meet the other's left edge, with the same top-y check.
     */
    public boolean isLeftOf(final Monitor another) {
        return ((this.scaledScreenRect.x + this.scaledScreenRect.width) == another.getX()) && this.contains(this.scaledScreenRect.x, another.getY());
    }

    /**
     * Because NO_INTERSECTION is -1, a null or empty rectangle gives false for any percent of 0 or
     * more.
     */
    public boolean coversGivenPercentOrMore(Rectangle rect, double percent) {
        return (getPercentageOfIntersectionWithRectangle(rect) >= percent);
    }

    /**
     * Calculates the covered window-dialog portion. The computation is based on
     * unscaled coordinates only. If the value returned is &gt;= 0 then the value
     * is the covered portion given in percent.
     * The value returned is -1 if no percentage could be calculated.
     *
     * @param rect the rectangle to evaluate the intersection
     * @return the percentage of intersection
     */
    public double getPercentageOfIntersectionWithRectangle(final Rectangle rect) {
        if (rect == null) {
            return NO_INTERSECTION;
        }
        if ((rect.width == 0) || (rect.height == 0)) {
            return NO_INTERSECTION;
        }
        // Uses the unscaled bounds when they are set. Rectangle.intersection gives a negative
        // width or height for disjoint rectangles; clamping both to 0 makes the result 0 rather
        // than a negative percentage.
        Rectangle tempWinRect = this.getUnscaledScreenRect().intersection(rect);
        if ((tempWinRect.width < 0) || (tempWinRect.height < 0)) {
            tempWinRect.width = 0;
            tempWinRect.height = 0;
        }
        // Example: a monitor at 0,0 sized 1920x1080 and a rect at 1820,0 sized 200x100 overlap in
        // 100x100, so 10000 / 20000 * 100 = 50.
        return ((tempWinRect.width * tempWinRect.height) / (double)(rect.width * rect.height)) * 100;
    }

    public boolean isSameSizeAs(final Monitor another) {
        return (this.scaledScreenRect.width == another.getWidth()) && (this.scaledScreenRect.height == another.getHeight());
    }
    
    public boolean hasEDID(){
        return !this.edids.isEmpty();
    }
    
    /**
     * Each "or higher" test passes when the count reaches its bound or when a force flag for that
     * tier or a higher one is set; the 8MP test has no flag.
     */
    public boolean is1dot3MegaPixelOrHigher(){
        return (this.numberOfPixel >= 1310720
            || FORCE_2MP
                 || FORCE_3MP
                 || FORCE_5MP
            );
    }

    public boolean is2MegaPixelOrHigher(){
        return (this.numberOfPixel >= 1920000 /*2MP*/
            || FORCE_2MP
                 || FORCE_3MP
                 || FORCE_5MP
                 );
    }

    public boolean is3MegaPixelOrHigher(){
        return (this.numberOfPixel >= 3145728 /*3MP*/ 
                    || FORCE_3MP
                    || FORCE_5MP);
    }
    
    public boolean is4MegaPixelOrHigher(){
        return (this.numberOfPixel >= 3981312 /*4MP*/
                    || FORCE_5MP
                    );
    }

    public boolean is5MegaPixelOrHigher(){
        return (this.numberOfPixel >= 5242880 /*5MP*/
                  || FORCE_5MP
                 );
    }
    
    public boolean is8MegaPixelOrHigher(){
        return (this.numberOfPixel >= 8192000 /*8MP*/
                 );
    }
    
    /**
     * The exact-tier tests ignore the force flags and use half-open ranges, so a count falls in at
     * most one tier and a count below 1920000 in none.
     */
    public boolean is2MegaPixel(){
        return (this.numberOfPixel >= 1920000 && this.numberOfPixel < 3145728 /*3MP*/);
    }

    public boolean is3MegaPixel(){
        return (this.numberOfPixel >= 3145728 && this.numberOfPixel < 3981312 /*4MP*/);
    }
    
    public boolean is4MegaPixel(){
        return (this.numberOfPixel >= 3981312 && this.numberOfPixel < 5242880 /*5MP*/
               );
    }

    public boolean is5MegaPixel(){
        return (this.numberOfPixel >= 5242880 && this.numberOfPixel < 8192000
                );
    }
    
    public boolean is8MegaPixel(){
        return (this.numberOfPixel >= 8192000 && this.numberOfPixel < Integer.MAX_VALUE);
    }
    
    /**
     * Prints numberOfPixel, which for spanned screens can differ from the resolution shown just
     * before it.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(2048);
        sb.append("Monitor [").append(matrixPosition.x).append(",");
        sb.append(matrixPosition.y).append("], position ");
        sb.append(scaledScreenRect.x).append(", ").append(scaledScreenRect.y).append(" ");
        sb.append("resolution ").append(scaledScreenRect.width).append("x");
        sb.append(scaledScreenRect.height).append(" (=").append(this.numberOfPixel).append(" pixels), ");
        sb.append(colorDepth).append(" bpp, ");
        sb.append("static grayscale palette=").append(isStaticGrayscale);
        sb.append(", pseudo grayscale palette=").append(isPseudoGrayscale);
        sb.append(", graphicsBoard=").append(graphicsBoard).append(", ");
        sb.append("containsEDID=").append(!edids.isEmpty()).append("]");
        return sb.toString();
    }
    
    /**
     * Without any usable EDID serial the id is the bounds string, so the id of such a monitor
     * changes when it moves.
     */
    public String getMonitorID(){
    	String id = this.getSerialNumbersOnly();
    	if (null==id) {
    		id = this.getBoundsAsString();
    	}
        return id;
    }

    /**
     * Sorts the EDIDs with the shared comparator, so the joined id follows the comparator order
     * rather than the order they were supplied in. It then joins the qualifying serials with "/",
     * for example "A123/B456", and returns null when none qualifies.
     */
    public String getSerialNumbersOnly() {
    	if(hasEDID()){
	        List ediDs = getEDIDs();
	        // sorts the monitor's own EDID list in place
	        Collections.sort(ediDs, cardComparator);
    		if (!ediDs.isEmpty()) {
	        	StringBuffer id = new StringBuffer();
	        	Iterator i = ediDs.iterator();
	        	while (i.hasNext()) {
	    			Edid e = (Edid) i.next();
	    			String sn = e.getMonitorSerialNumber();
	    			// Skips null, empty and one-character serials.
	    			if(sn != null && sn.length() > 1){
	    				addValue(id, sn);
	    			}
	    		}
	        	if (id.length() > 0) {
	    			return id.toString();
	    		}
	        }
    	}
    	return null;
    }    
    
    /**
     * Adds the separator only when the buffer already holds text, so the first value has no
     * leading "/".
     */
    private static final StringBuffer addValue(StringBuffer collector, String value) {
		if (collector.length() > 0) {
			collector.append("/");
		}
		if (value != null) {
			collector.append(value);
		}
		return collector;
	}
    
	/**
	 * The argument must be a Monitor, or the cast fails. Ordering uses the left x only, so
	 * monitors that share an x compare as equal.
	 */
	public int compareTo(Object anotherMonitor) {
		Monitor deviceToCompare = (Monitor)anotherMonitor;
		int result = 0;
		if(this.getScreenRect().x < deviceToCompare.getScreenRect().x){
			result = -1;
		}
		else if(this.getScreenRect().x > deviceToCompare.getScreenRect().x){
			result = 1;
		}
		else{
			result = 0;
		}
		return result;
	}
	
	/**
	 * Returns the stored rectangle itself, unlike getScreenRect, which returns a copy.
	 */
	public Rectangle getUnscaledScreenRect() {
		if(unscaledScreenRect != null) {
			return unscaledScreenRect;
		}
		return this.scaledScreenRect;
	}


	public void setUnscaledScreenRect(Rectangle unscaledMonitorRect) {
		this.unscaledScreenRect = unscaledMonitorRect;
	}
	
	/**
	 * Recomputes whenever the stored value is 0 or less, so setScalingFactor with such a value
	 * triggers a fresh calculation on the next call.
	 */
	public float getScalingFactor() {
		if(this.scalingFactor <= 0) {
			this.scalingFactor = this.calculateLocalScalingFactor();
		}
		return this.scalingFactor;
	}
	
	public void setScalingFactor(float scaleFactor) {
		this.scalingFactor = scaleFactor;
	}
	
	/**
	 * When no backup was made, the old value is -1, so reverting stores -1 and the next
	 * getScalingFactor recomputes the factor; the return value tells whether anything changed.
	 */
	public boolean revertScalingFactor() {
		if(this.oldScalingFactor != this.scalingFactor) {
			setScalingFactor(this.oldScalingFactor);
			return true;
		} 
		return false;
	}
	
	public float getOldScalingFactor() {
		return this.oldScalingFactor;
	}
	
	/**
	 * Saves the raw field rather than the lazy result, so a call made before any getScalingFactor
	 * saves -1.
	 */
	public void backupScalingFactor() {
		this.oldScalingFactor = this.scalingFactor;
	}
	
	/**
	 * Returns the screen insets (e.g. of the taskbar) of this monitor's graphics device,
	 * or empty insets if they cannot be determined.
	 */
	public Insets getInsets() {
		// These empty insets are the result when the environment is headless, the device is null
		// or the headless property is set.
		Insets insets = new Insets(0, 0, 0, 0);

		if (GraphicsEnvironment.isHeadless()) {
			// pure graphics environments will cause an error when using the Toolkit
			return insets;
		}

		final GraphicsDevice gd = this.getGraphicsDevice();
		
		// Also checks the java.awt.headless system property, on top of the
		// GraphicsEnvironment.isHeadless check above.
		if ((gd != null) && !Boolean.getBoolean("java.awt.headless")) {
			final GraphicsConfiguration defaultConfiguration = gd.getDefaultConfiguration();
			
			if (Toolkit.getDefaultToolkit() != null) {
				insets = Toolkit.getDefaultToolkit().getScreenInsets(defaultConfiguration);
			}
		}
		return insets;
	}

}
