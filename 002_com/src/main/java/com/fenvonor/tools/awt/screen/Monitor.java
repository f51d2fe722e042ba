package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.awt.screen.edid.EDID;
import com.fenvonor.tools.awt.screen.edid.EDIDComparator;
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

public class Monitor implements ScreenConstants, Comparable {

    // this is a way to force a MP display action without running under special hardware.
    private static final boolean FORCE_2MP = StringTool.isTrue(System.getProperty("force2MPDisplay", "false"));
    private static final boolean FORCE_3MP = StringTool.isTrue(System.getProperty("force3MPDisplay", "false"));
    private static final boolean FORCE_5MP = StringTool.isTrue(System.getProperty("force5MPDisplay", "false"));
    
    private static final EDIDComparator comp = new EDIDComparator();
    
    /**
     * Palette type of a pseudo grayscale monitor.
     */
    public static final int TYPE_PSEUDO_GRAY = 67007026;

    public static final float IN2MM = 25.4f;
    public static final double NO_INTERSECTION = -1;

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.monitor");
    
    private Rectangle scaledScreenRect;
    private Rectangle unscaledScreenRect;

    private Rectangle[] spannedScreenRects;

    private int colorDepth;
    
    private boolean isStaticGrayscale;

    private boolean isPseudoGrayscale;
    
    /**
     * the graphics board product name
     */
    private String graphicsBoard;

    protected Point matrixPosition;
    
    private int numberOfPixel;

    private GraphicsDevice gd;

    /**
     * flag indicating that this monitor is parent for a spanned screen
     */
    private boolean spanned;
    
    private ArrayList edids;
    
    /**
     * 0 marks the dpi and the diagonal as not yet calculated.
     */
    private double dpi = 0d;
    
    private static final double ICON_SIZE = 0.6;

    private double diagonalSizeInInch = 0d;
    
    /**
     * The value -1 marks both factors as not yet set.
     */
    private float scalingFactor = -1f;
    private float oldScalingFactor = -1f;
    
    /**
     * A monitor definition based on the screen rectangle and pixel depth.
     * 
     * @param screenRect rectangle spanning the monitor in the virtual screen space
     * @param depth pixel depth
     * @param grayscalePalette indicated if this is a grayscale monitor
     * @param gd
     * @param spanned flag indicating that this monitor is parent for a spanned screen
     */
    public Monitor(final Rectangle screenRect, final int depth, final int grayscalePalette,
                   final GraphicsDevice gd, final boolean spanned) {
        this(screenRect, null, depth, grayscalePalette, gd, spanned, "", Collections.EMPTY_LIST, false);
    }
    
    /**
     * A monitor definition based on the screen rectangle, pixel depth and graphics board.
     * 
     * @param screenRect rectangle spanning the monitor in the virtual screen space
     * @param depth pixel depth
     * @param grayscalePalette indicated if this is a grayscale monitor
     * @param gd
     * @param isSpanned flag indicating that this monitor is parent for a spanned screen
     * @param graphicsBoard the graphics board product name
     */
    public Monitor(final Rectangle screenRect, final int depth, final int grayscalePalette,
                   final GraphicsDevice gd, final boolean isSpanned,  final String graphicsBoard) {
        this(screenRect, null, depth, grayscalePalette, gd, isSpanned, graphicsBoard, Collections.EMPTY_LIST, false);
    }
    
    /**
     * A monitor definition based on the screen rectangle, pixel depth and EDIDs.
     * 
     * @param screenRect rectangle spanning the monitor in the virtual screen space
     * @param depth pixel depth
     * @param grayscalePalette indicated if this is a grayscale monitor
     * @param gd
     * @param isSpanned flag indicating that this monitor is parent for a spanned screen
     * @param graphicsBoard the graphics board product name
     * @param edids EDID information of this monitor
     */
    public Monitor(final Rectangle screenRect, final int depth, final int grayscalePalette,
                   final GraphicsDevice gd, final boolean isSpanned, final String graphicsBoard, final Collection edids) {
        this(screenRect, null, depth, grayscalePalette, gd, isSpanned, graphicsBoard, edids, false);
    }
    
    /**
     * A monitor definition based on the screen rectangle, pixel depth and EDIDs.
     * 
     * @param screenRect rectangle spanning the monitor in the virtual screen space
     * @param spannedScreenRects all screen rectangles spanned from this monitor in the virtual screen space
     * @param depth pixel depth
     * @param grayscalePalette indicated if this is a grayscale monitor
     * @param gd
     * @param spanned flag indicating that this monitor is parent for a spanned screen
     * @param graphicsBoard the graphics board product name
     * @param edids EDID information of this monitor
     * @param isPivot
     */
    public Monitor(final Rectangle screenRect, final Rectangle[] spannedScreenRects, final int depth, final int grayscalePalette,
                   final GraphicsDevice gd, final boolean spanned, final String graphicsBoard, final Collection edids, final boolean isPivot) {
        this.gd = gd;
        this.scaledScreenRect = screenRect;
        this.colorDepth = depth;
        this.graphicsBoard = graphicsBoard;
        
        this.isPseudoGrayscale = (grayscalePalette == TYPE_PSEUDO_GRAY);
        // Pseudo and static grayscale are mutually exclusive because each tests a different
        // palette value.
        this.isStaticGrayscale = (grayscalePalette == 6);
        this.matrixPosition = new Point(1, 1);
                
        this.spanned = spanned;
        
        // The EDID collection is copied into a list owned by this monitor. A null collection
        // throws here, so callers without EDIDs pass an empty list.
        this.edids = new ArrayList(edids.size());
        this.edids.addAll(edids);
        
        this.spannedScreenRects = spannedScreenRects;
                
        // This is provisional; the block below replaces it whenever spanned rectangles are given.
        this.numberOfPixel = screenRect.width * screenRect.height;
        
        if (spannedScreenRects != null && spannedScreenRects.length > 0) {
            // for splitted screen used the first part of them ...
            if (isPivot && (spannedScreenRects.length == 2) && numberOfPixel >= 6291456) {
                // ... and if this could be a 4MP display in Portrait mode, set the number of pixel for a 2x2MP
            	this.numberOfPixel = 5242880;
            } else if (isPivot && (spannedScreenRects.length == 2) && numberOfPixel >= 3981312) {
                // ... and if this could be a 2x2MP display in Portrait mode, set the number of pixel for a 2*1.5 MP
            	this.numberOfPixel = 3145728;
            } else {
            	// Outside the two pivot cases, the megapixel checks see only the first part. For
            	// example, a 3840x1200 rect split into two 1920x1200 parts counts as 2304000
            	// pixels, not 4608000.
            	this.numberOfPixel = spannedScreenRects[0].width * spannedScreenRects[0].height;	
            }
        }
    }
    
    public final List getEDIDs() {
        return this.edids;
    }
    
    /**
     * Calculates the scaling factor for the rule of three.<br>
     * The physical edge length (in cm) of a 24 pixel icon on this monitor is compared
     * with the ideal icon edge length of 0.6 cm.
     * 
     * @return the scaling factor
     */
    private float calculateLocalScalingFactor() {
    	// Worked example: a 1920x1080 screen with a 527x296 mm EDID image gives a 24 inch diagonal
    	// and about 91.8 dpi. A pixel is then 0.277 mm, a 24 pixel icon is 0.664 cm, and 0.6 /
    	// 0.664 = 0.90, which rounds to 1.0. The same diagonal at 3840x2160 gives 0.332 cm, a
    	// factor of 1.81 and a rounded 1.75.
    	double pixelSizeMM = (IN2MM / getMonitorDPI());
    	double edgeLength = 24 * (pixelSizeMM / 10);
    	
        if (LOGGER.debugIsEnabled() && (edgeLength <= 0)) {
            LOGGER.debug("Pixel size for monitor " + toString() + " is " + edgeLength + ". Setting scaling factor to 1!");
        }
        LOGGER.debug("pixelSizeMM:" + pixelSizeMM);
        LOGGER.debug("edgeLength:" + edgeLength);
        LOGGER.debug("monitorDPI" + getMonitorDPI());
        
    	// Without an EDID the diagonal is 0 inch, the dpi becomes infinite and the pixel size
    	// becomes 0. That lands here and gives factor 1.
    	float factor = edgeLength <= 0 ? 1 : (float) (ICON_SIZE / edgeLength);

    	// very small pixels keep the unscaled factor
    	if (pixelSizeMM < 0.05) {
    		factor = 1;
    	}
		// The testing mode replaces the physical factor, including the small pixel rule, with the
		// monitor x position divided by 1000, capped at 2. For example, x = 1500 gives 1.5. It is
		// still rounded below, so a negative or small x ends at 1.0.
		if (Boolean.getBoolean("jx.vb.useScalingTestingMode")) {
			factor = (getX() / 1000f);
			if (factor > 2) {
				factor = 2f;
			}
		}
		// adjust the values to a step of 25%
    	factor = adjustScalingFactor(factor);
        
        LOGGER.debug("Local scaling factor for monitor " + toString() + ": " + factor);
        
        return factor;
    }
    
    /**
     * Rounds to a 0.25 step in the range 1.0 to 4.0, with cutoffs near the midpoints. For example,
     * 1.40 gives 1.5 and 1.12 gives 1.0. Every value up to 1.13, including factors below 1,
     * becomes 1.0, so this never shrinks the display.
     */
    private float adjustScalingFactor(final float factor) {
        float adjustedFactor = factor;

        if ( factor <= 1.13) {
            adjustedFactor = 1.0f;
        } else if (factor > 1.13 && factor <= 1.37) {
            adjustedFactor = 1.25f;
        } else if (factor > 1.37 && factor <= 1.63) {
            adjustedFactor = 1.5f;
        } else if (factor > 1.63 && factor <= 1.88) {
            adjustedFactor = 1.75f;
        } else if (factor > 1.88 && factor <= 2.13) {
            adjustedFactor = 2.0f;
        } else if (factor > 2.13 && factor <= 2.37) {
            adjustedFactor = 2.25f;
        } else if (factor > 2.37 && factor <= 2.63) {
            adjustedFactor = 2.5f;
        } else if (factor > 2.63 && factor <= 2.88) {
            adjustedFactor = 2.75f;
        } else if (factor > 2.88 && factor <= 3.13) {
            adjustedFactor = 3.0f;
        } else if (factor > 3.13 && factor <= 3.37) {
            adjustedFactor = 3.25f;
        } else if (factor > 3.13 && factor <= 3.63) {
            adjustedFactor = 3.5f;
        } else if (factor > 3.63 && factor <= 3.88) {
            adjustedFactor = 3.75f;
        } else if (factor > 3.88){
            adjustedFactor = 4f;
        }
        
        return adjustedFactor;
    }
    
    /**
     * Calculates the DPI (dots per inch) value for a given monitor. The value is used for e.g. scaling the label offset.
     * <p>
     * 1 inch == 25.4 mm == 2.54 cm
     * <p>
     * The calculation is
     * <p>
     * <code>diagonalMonitorPixels / diagonalMonitorSizeInInch</code>
     * 
     * @return the DPI (dots per inch) value for the given monitor
     */
    public final double getMonitorDPI() {
        // The result is cached on the first call and computed from the scaled rect. An infinite
        // result, which happens without an EDID, is cached as well, because only 0 triggers a
        // recalculation.
        if (this.dpi == 0d) {
            double monitorHeightSquared = getHeight() * getHeight();
            double monitorWidthSquared = getWidth() * getWidth();
            
            double diagonalMonitorSizeInPixel =Math.sqrt(monitorHeightSquared + monitorWidthSquared);
            
            LOGGER.debug("monitorHeightSquared: " + monitorHeightSquared);
            LOGGER.debug("monitorWidthSquared: " + monitorWidthSquared);
            LOGGER.debug("diagonalMonitorSizeInPixel: " + diagonalMonitorSizeInPixel);
            
            double diagonalSizeInInch = getDiagonalMonitorSizeInch();
            this.dpi = diagonalMonitorSizeInPixel / diagonalSizeInInch; 
        }
        
        return this.dpi;
    }
    
    /**
     * Calculates the diagonal monitor size from the EDID image size.
     * 
     * @return the diagonal size in inch, rounded up
     */
    public final double getDiagonalMonitorSizeInch() {
        // The diagonal is rounded up to whole inches, so a 23.8 inch panel is treated as 24.
        // Because only a non-zero value is cached, a monitor without an EDID recalculates 0 on
        // every call.
        if (this.diagonalSizeInInch == 0d) {
            double imageWidthSquared = getHorizontalImageSizeMM() * getHorizontalImageSizeMM();
            double imageHeightSquared = getVerticalImageSizeMM() * getVerticalImageSizeMM();

            double diagonalImageSizeInMM = Math.sqrt(imageHeightSquared + imageWidthSquared);
            this.diagonalSizeInInch = Math.ceil(diagonalImageSizeInMM / IN2MM);
            
            LOGGER.debug("Calculated imageHeightSquared: " + imageHeightSquared);
            LOGGER.debug("Calculated imageWidthSquared: " + imageWidthSquared);
            LOGGER.debug("Calculated diagonalImageSizeInMM: " + diagonalImageSizeInMM);
        }
        LOGGER.debug("Calculated diagonalSizeInInch: " + this.diagonalSizeInInch);
        
        return this.diagonalSizeInInch;
    }
    
    public GraphicsDevice getGraphicsDevice () {
        return this.gd;
    }
    
    /**
     * @return the graphicsBoard
     */
    public String getGraphicsBoard() {
        return this.graphicsBoard;
    }
    
    public String getVESAID () {
        if (edids.isEmpty()) 
        {
            return null;
        }
        
        return ((EDID)this.edids.get(0)).getVesaMonitorID();
    }
    
    public String getPNPID () {
        if (edids.isEmpty())
        {
            return null;
        }
        
        return ((EDID)this.edids.get(0)).getPnpID();
    }
    
    public double getGamma () {
        if (edids.isEmpty())
        {
            return -1;
        }
        
        return ((EDID)this.edids.get(0)).getDisplayGamma();
    }
    
    public int getHorizontalImageSizeMM () {
        if (edids.isEmpty())
        {
            return 0;
        }
        
        // EDID sizes are swapped for any rect that is not wider than tall, so the returned size
        // follows the current screen orientation. A square rect takes this swapped branch too.
        if (isLandscapeFormat()) {
            LOGGER.debug("HorizontalImageSize (Horizontal Monitor): " + ((EDID)this.edids.get(0)).getHorizontalImageSizeMM());
            return ((EDID)this.edids.get(0)).getHorizontalImageSizeMM();
        } else {
            LOGGER.debug("HorizontalImageSize (Vertical Monitor): " + ((EDID)this.edids.get(0)).getVerticalImageSizeMM());
            return ((EDID)this.edids.get(0)).getVerticalImageSizeMM();
        }
    }
   
    /**
     * This mirrors getHorizontalImageSizeMM, and both must use the same orientation test, or the
     * diagonal would mix two axes.
     */
    public int getVerticalImageSizeMM () {
        if (edids.isEmpty())
        {
            return 0;
        }
        
        if (isLandscapeFormat()) {
            LOGGER.debug("VerticalImageSize (Horizontal Monitor): " + ((EDID)this.edids.get(0)).getVerticalImageSizeMM());
            return ((EDID)this.edids.get(0)).getVerticalImageSizeMM();
        } else {
            LOGGER.debug("VerticalImageSize (Vertical Monitor): " + ((EDID)this.edids.get(0)).getHorizontalImageSizeMM());
            return ((EDID)this.edids.get(0)).getHorizontalImageSizeMM();
       }
    }

    
    public double getHorizontalPixelSizeMM() {
        return ((double)getHorizontalImageSizeMM() / getWidth());
    }

    public double getVerticalPixelSizeMM() {
        return ((double)getVerticalImageSizeMM() / getHeight());
    }
    
    public String getSerialNumber () {
        if (edids.isEmpty())
        {
            return null;
        }
        
        return ((EDID)this.edids.get(0)).getMonitorSerialNumber();
    }
    
    public String getName () {
        if (edids.isEmpty())
        {
            return null;
        }
        
        return ((EDID)this.edids.get(0)).getMonitorName();
    }
    
    /**
     * Return the monitor's bounds in hex values.
     * @return bounds in hex values separated by ':'
     */
    public String getBoundsAsHexValue() {
        StringBuffer sb = new StringBuffer(20);
        // Negative coordinates appear as 8 digit two's complement values, for example -1 as
        // FFFFFFFF.
        sb.append(Integer.toHexString(getX()).toUpperCase()); 
        sb.append(":");
        sb.append(Integer.toHexString(getY()).toUpperCase()); 
        sb.append(":");
        sb.append(Integer.toHexString(getWidth()).toUpperCase());
        sb.append(":");
        sb.append(Integer.toHexString(getHeight()).toUpperCase());
        
        return sb.toString();
    }

    /**
     * Return the monitor's bounds.
     * @return bounds as integer string separated by ':'
     */
    public String getBoundsAsString() {
        StringBuffer sb = new StringBuffer(20);
        sb.append(Integer.toString(getX())); 
        sb.append(":");
        sb.append(Integer.toString(getY())); 
        sb.append(":");
        sb.append(Integer.toString(getWidth()));
        sb.append(":");
        sb.append(Integer.toString(getHeight()));
        
        return sb.toString();
    }
    
    public boolean isColor () {
        return !isStaticGrayscale() && !isPseudoGrayscale();
    }

    public boolean isSpannedScreen() {
        return spanned;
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
        return new Rectangle(this.scaledScreenRect);
    }
    
    public Point getMatrixPosition() {
        return matrixPosition;
    }
    
    public int getWidth() {
        return this.scaledScreenRect.width;
    }
    
    public int getHeight() {
        return this.scaledScreenRect.height;
    }
    
    public int getDividedWidth() {
        if (this.spannedScreenRects != null) {
            return this.spannedScreenRects[0].width;
        }
        
        return this.scaledScreenRect.width;
    }

    public int getDividedHeight() {
        if (this.spannedScreenRects != null) {
            return this.spannedScreenRects[0].height;
        }
        
        return this.scaledScreenRect.height;
    }

    public int getX() {
        return this.scaledScreenRect.x;
    }
    
    public int getY() {
        return this.scaledScreenRect.y;
    }
    
    public int getMonitorHash() {
        // The position is hashed in as well, so two monitors with the same serials still differ
        // when placed at different places.
        return (getMonitorID() + "__" + getX() + "__" + getY()).hashCode();
    }
    
    public boolean hasSameScreenRectAs(final Monitor m) {
        if (m != null) {
            return this.scaledScreenRect.equals(m.getScreenRect());
        }
        return false;
    }
    
    public boolean contains(final Point p) {
        return this.scaledScreenRect.contains(p);
    }
    
    public boolean contains(final int x, final int y) {
        return this.scaledScreenRect.contains(x, y);
    }

    /**
     * Return a flag indicating that this screen is landscape format. That means the width of this screen
     * is greater than it's height.
     * @return <code>true</code> if this is a landscape monitor
     */
    public boolean isLandscapeFormat() {
        // A square screen is neither landscape nor portrait.
        return (this.scaledScreenRect.width > this.scaledScreenRect.height);
    }
    
    /**
     * Return a flag indicating that this screen is portrait format. That means the width of this screen
     * is less than it's height.
     * @return <code>true</code> if this is a portrait monitor
     */
    public boolean isPortraitFormat() {
        return (this.scaledScreenRect.width < this.scaledScreenRect.height);
    }

    public boolean isAbove(final Monitor m) {
        return this.scaledScreenRect.y + this.scaledScreenRect.height == m.getY() && 
               contains(m.getX(), this.scaledScreenRect.y);
    }

    public boolean isBelow(final Monitor m) {
        return this.scaledScreenRect.y - m.getHeight() == m.getY() && 
               contains(m.getX(), this.scaledScreenRect.y);
    }
    
    public boolean isRightOf(final Monitor m) {
        return this.scaledScreenRect.x - m.getWidth() == m.getX() && 
               contains(this.scaledScreenRect.x, m.getY());
    }

    public boolean isLeftOf(final Monitor m) {
        return this.scaledScreenRect.x + this.scaledScreenRect.width == m.getX() && 
               contains(this.scaledScreenRect.x, m.getY());
    }
    
    /**
     * Checks if the monitor screen fits to the given rectangle or at given percentage. Percentage
     * is calculated by the following formular: <br>
     * <br>
     * <code>monitor screen intersection area (monitor width * monitor height)</code><br>
     * which is calculated in relation to the given rectangle area (rectangle width * rectangle height).<br>
     * 
     * @param rect
     * @param percentCoverage percentage between 0 and 100
     * @return <code>true</code> if there is an intersection over given percentage; otherwise <code>false</code>
     */
    public boolean coversGivenPercentOrMore(final Rectangle rect, final double percentCoverage) {
        return getPercentageOfIntersectionWithRectangle(rect) >= percentCoverage;
    }
    
    /**
     * Return the intersection of the given rectangle and this monitor as
     * percentage.
     * @param rect rectangle to intersect
     * 
     * @return intersection of the given rectangle and this monitor as percentage
     */
    public double getPercentageOfIntersectionWithRectangle(final Rectangle rect) {
        // The -1 result lets callers tell an unusable rectangle from a real 0% overlap. With it,
        // coversGivenPercentOrMore is false for any non-negative percentage.
        if ((rect == null) || (rect.width == 0) || (rect.height == 0)) {
            return NO_INTERSECTION;
        }
            
        //the unscaled pixel rect
        Rectangle screenRect = getUnscaledScreenRect();
        
        // Rectangle.intersection yields a negative width or height when the rectangles do not
        // overlap. The clamp below keeps two negatives from multiplying into a positive area.
        Rectangle intersection = screenRect.intersection(rect);
        
        if (intersection.width < 0 || intersection.height < 0) {
            intersection.width = 0;
            intersection.height = 0;
        }
        
        double intersectionArea = (intersection.width * intersection.height);  
        double totalArea = (rect.width * rect.height);
        // The result is relative to the given rectangle, not to the monitor. For example, a
        // 200x100 rect with 100x100 on this screen gives 50.0. This measures against the unscaled
        // rect, while the other geometry uses the scaled one.
        double percentIntersect = (intersectionArea / totalArea) * 100;
        
        return percentIntersect;
    }
    
    public boolean isSameSizeAs(final Monitor m) {
        return (this.scaledScreenRect.width == m.getWidth()) && 
               (this.scaledScreenRect.height == m.getHeight()); 
    }
        
    public boolean hasEDID() {
        return !this.edids.isEmpty();
    }
    
    public boolean is1dot3MegaPixelOrHigher() {
        // The force flags are read once when the class loads. Each flag also turns on all lower
        // "OrHigher" checks. The exact-range checks and the 8MP checks ignore them, and
        // is4MegaPixelOrHigher is forced only by force5MPDisplay.
        return ((numberOfPixel >= 1310720) || FORCE_2MP || FORCE_3MP || FORCE_5MP);
    }
    
    public boolean is2MegaPixelOrHigher() {
        return ((numberOfPixel >= 1920000) || FORCE_2MP || FORCE_3MP || FORCE_5MP);
    }
    
    public boolean is3MegaPixelOrHigher() {
        return ((numberOfPixel >= 3145728) || FORCE_3MP || FORCE_5MP);
    }

    public boolean is4MegaPixelOrHigher() {
        return ((numberOfPixel >= 3981312) || FORCE_5MP);
    }

    public boolean is5MegaPixelOrHigher() {
        return ((numberOfPixel >= 5242880) || FORCE_5MP);
    }
    
    public boolean is8MegaPixelOrHigher() {
        return (numberOfPixel >= 8192000);
    }
    
    public boolean is2MegaPixel() {
        return ((numberOfPixel >= 1920000) && 
                (numberOfPixel < 3145728));
    }
    
    public boolean is3MegaPixel() {
        return ((numberOfPixel >= 3145728) && 
                (numberOfPixel < 3981312));
    }
    
    public boolean is4MegaPixel() {
        return ((numberOfPixel >= 3981312) && 
                (numberOfPixel < 5242880));
    }
    
    public boolean is5MegaPixel() {
        return ((numberOfPixel >= 5242880) && 
                (numberOfPixel < 8192000));
    }
    
    public boolean is8MegaPixel() {
        // numberOfPixel is an int, so this upper bound excludes only Integer.MAX_VALUE itself.
        return ((numberOfPixel >= 8192000) && 
                (numberOfPixel < Integer.MAX_VALUE));
    }
    
    @Override
    public String toString() {
        StringBuffer info = new StringBuffer(2048);
        
        info.append("Monitor [").append(matrixPosition.x).append(",");
        info.append(matrixPosition.y).append("], position ");

        info.append(scaledScreenRect.x).append(", ").append(scaledScreenRect.y).append(" ");
        info.append("resolution ").append(scaledScreenRect.width).append("x");
        info.append(scaledScreenRect.height).append(" (=").append(numberOfPixel);
        info.append(" pixels), ");
        
        info.append(colorDepth).append(" bpp, ");
        info.append("static grayscale palette=").append(isStaticGrayscale).append(", ");
        info.append("pseudo grayscale palette=").append(isPseudoGrayscale).append(", ");
        info.append("graphicsBoard=").append(graphicsBoard).append(", ");
        info.append("containsEDID=").append(!edids.isEmpty());
            
        return info.append("]").toString();
    }
    
    /**
     * Serial numbers, joined with '/', are preferred over position. Without them the ID is
     * "x:y:w:h", so it changes when the monitor moves or is resized.
     */
    public String getMonitorID() {
        String srn = getSerialNumbersOnly();

        if (srn == null) {
            srn = getBoundsAsString();
        }
        
        return srn;
    }
    
    public String getSerialNumbersOnly() {
        if ((hasEDID() == true)) {
            List edids = getEDIDs();
            
            // This sorts the list held by this monitor, not a copy. After the first call, every
            // getter that reads edids.get(0) sees the first EDID in comparator order.
            Collections.sort(edids, comp);
            //if display has two edids, sort it
            
            if (!edids.isEmpty()) {
                StringBuffer sb = new StringBuffer();
                for (Iterator iterator = edids.iterator(); iterator.hasNext();) {
                    EDID info = (EDID)iterator.next();
                    
                    String srn = info.getMonitorSerialNumber();
                    // Serials of length 0 or 1 are skipped. If none remain, the result is null
                    // rather than an empty string.
                    if (srn != null && srn.length() > 1) {
                        addValue(sb, srn);
                    } 
                }
                
                if (sb.length() > 0) {
                    return sb.toString();
                }
            }
        }
        
        return null;
    }
    
    private static final StringBuffer addValue(final StringBuffer sb, final String value) {
        if (sb.length() > 0) {
            sb.append("/");
        }
        if (value != null) {
            sb.append(value);
        }
        return sb;
    }
    
    @Override
    public int compareTo(final Object o) {
        Monitor m = (Monitor)o;
        
        // Only x is compared. Monitors stacked in the same column compare as 0 and keep their
        // relative order in a stable sort.
        if (getScreenRect().x < m.getScreenRect().x) {
            return -1;
        } else if (getScreenRect().x > m.getScreenRect().x) {
            return 1;
        } 
                
        return 0;
    }
    
    /**
     * @return the unscaledScreenRect
     */
    public Rectangle getUnscaledScreenRect() {
        // The stored rectangle is returned itself, not a copy, unlike getScreenRect. Changes a
        // caller makes to it alter this monitor.
        if (this.unscaledScreenRect != null) {
            return this.unscaledScreenRect;
        }
        
        return scaledScreenRect;
    }

    /**
     * @param unscaledScreenRect the unscaledScreenRect to set
     */
    public void setUnscaledScreenRect(final Rectangle unscaledScreenRect) {
        this.unscaledScreenRect = unscaledScreenRect;
    }
    
    /**
     * Returns the calculated scaling factor for its own screen
     * @return the scaling factor for one monitor
     */
    public float getScalingFactor() {
        // The values -1 and 0 act as "not yet calculated", so setting a non-positive factor makes
        // the next call recalculate it.
        if (this.scalingFactor <= 0) {
            this.scalingFactor = calculateLocalScalingFactor();
        }
        return this.scalingFactor;
    }


    /**
     * Setter for the scaling factor.
     * @param scalingFactor the scaling factor for one monitor to set
     */
    public void setScalingFactor(final float scalingFactor) {
        this.scalingFactor = scalingFactor;
    }
    
    /**
     * Revert the scaling factor to the backuped one.
     * @return <code>true</code> if the scaling factor was changed
     */
    public boolean revertScalingFactor() {
        // oldScalingFactor starts at -1. Reverting before any backup therefore resets the factor
        // to -1, and the next getScalingFactor call recalculates it.
        if (this.oldScalingFactor != this.scalingFactor) {
            setScalingFactor(this.oldScalingFactor);
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns the backuped scaling factor.
     * @return the backuped scaling factor
     */
    public float getOldScalingFactor() {
        return this.oldScalingFactor;
    }
    
    /**
     * Sets the current scaling factor to be the one to back-up.
     */
    public void backupScalingFactor() {
        this.oldScalingFactor = this.scalingFactor;
    }
    
    /**
     * Get the screen insets for the default GraphicsConfiguration of this monitor's graphics device.
     * @return insets of this monitor
     */
    public Insets getInsets() {
        // Insets are read only with a real display and a device. In every other case, including a
        // missing toolkit, zero insets are returned so callers need no null check.
        if (((GraphicsEnvironment.isHeadless() == false) && (getGraphicsDevice() != null)) && (Boolean.getBoolean("java.awt.headless") == false)) {
            GraphicsConfiguration gc = getGraphicsDevice().getDefaultConfiguration();

            if (Toolkit.getDefaultToolkit() != null) {
                return Toolkit.getDefaultToolkit().getScreenInsets(gc);
            }
        }
        
        return new Insets(0, 0, 0, 0);
    }

}
