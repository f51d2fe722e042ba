package com.fenvonor.dicomTk.imaging.render;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.util.DoubleRange;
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
 * Models one section of a DICOM image that is used for rendering.
 */
public class DisplayAreaState {

	/** This is a constant used to define the amount of zooming to do for individual zoom calls*/
    private static final double ZOOM_STEP = 0.075;

	/** Don't align.  Retain the old behavior after update. */
    public static final int ALIGN_NONE = 0;
    
	/** Align the new Displayed area to the left hand side of the image. */
    public static final int ALIGN_LEFT = 1; 
    
	/** Align the new Displayed area to the right hand side of the image. */
    public static final int ALIGN_RIGHT = 2;
    
	/** Align the new Displayed area to the top of the image. */
    public static final int ALIGN_TOP = 3;
    
	/** Align the new Displayed area to the bottom of the image. */
    public static final int ALIGN_BOTTOM = 4;
    
	/** Align the new Displayed area to the top left corner of the image. */
    public static final int ALIGN_TOP_LEFT = 5;
    
	/** Align the new Displayed area to the top right corner of the image. */
    public static final int ALIGN_TOP_RIGHT = 6;
    
	/** Align the new Displayed area to the bottom left corner of the image. */
    public static final int ALIGN_BOTTOM_LEFT = 7;
    
	/** Align the new Displayed area to the bottom right corner of the image. */
    public static final int ALIGN_BOTTOM_RIGHT = 8;

	/** This is the maximum zoom factor that area can go. */
    private static double MAX_ZOOM = 10;
    
	/** This is the minimum maximum zoom factor that area can go. */
    private static double MIN_MAX_ZOOM = 2;
    
	/** This is the maximum fit Zoom factor that might be used initially. Otherwise could do better than the fit zoom */
    private static double MAX_FIT_ZOOM = 1;
    
	/** This is the minimum zoom factor that area can go. */
    private static double MIN_ZOOM = .001;
    
	/** This is the percentage of the maximum fit zoom that we start at.   */
    private static double FIT_SCALE = .5;
    

	/**  The simple scale factor from the DisplayAreaState to the image. */
    private double zoom = 1.0;
    
	/**  The x, y coordinates of Top left hand corner of the DisplayAreaState in terms of the image . */
    protected Point2D.Double topLeft = new Point2D.Double(); 
    
	/**  The x, y coordinates of right hand corner of the DisplayAreaState in terms of the image . */
    private Point2D.Double bottomRight = new Point2D.Double(); 
    
	/**  The size of the display area in screen coordinates. */
    private Dimension screenSize = new Dimension(); 
    
	/**  The scale factor from the image X axis to the screen coordinates. */
    private double pixelRatioX = 1.0; 
    
	/**  The scale factor from the image Y axis to the screen coordinates. */
    private double pixelRatioY = 1.0;
    
	/**  Even though this is set by the image reference between it and the rendered image.
	 *   It is needed by the DisplayAreaState to determine true size zooming. 
	 */
    private double trueSizeZoom = Double.NaN;
    
	/**  Flag that is set to true when the Pixel Spacing and the DICOM elements that affect true size zoom calculations are present in the image.
	 *   Set based on the value of trueSizeZoom.
	 */
    private boolean trueSizeAvailable = false;
    
	/**  Set to true whenever the zoom calculation has changed in some way. */
    private boolean	repaintNeeded = true;

	/**  The Width of the image. */
    private int width;
    
	/**  The Height of the image. */
    private int height;

	/**  The Listener list for property change events. */
    private EventListenerList listenerList = null;

	/**  The Width offset edge of the image in the panel window. */
    private double edgeMargin = 5;
    
	/**  The ratio offset of the anchor point to the X border of the image. */
    private double anchorFractionX = 0.5;
    
	/**  The ratio offset of the anchor point to the Y border of the image. */
    private double anchorFractionY = 0.5;
    
	/**  The anchor point in the image.  */
    private Point2D.Double anchorPoint = new Point2D.Double(-1000, -1000);
    
	/**  The desired zoom factor.  */
    private double desiredZoom = -1;
    
	/**  The desired top left corner of the image.  */
    private Point2D.Double desiredTopLeft = null;
    
	/**  The desired bottom right corner of the image.  */
    private Point2D.Double desiredBottomRight = null;

	/**  The enumerated value of an alignment for the image. Can indicate an align to one of the limits of x/y axis or one of the corners.  */
    private int alignment = ALIGN_NONE;
    
	/**  This flag, when true, indicates that the alignment action should be performed on the next update to the screen.  */
    private boolean alignmentPending = false;
    
	/**  The default top left corner of the image. */
    private Point2D.Double defaultTopLeft;
    
	/**  The default bottom right corner of the image. */
    private Point2D.Double defaultBottomRight;

	/**  Flag indicating if the aspect of the image has been explicitly set. */
    private boolean preserveAspect = false;

    private static Logger logger = LoggerFactory.getInstance("jx.vb.displayareastate");

    /**
     * Used by clone, which sets every field itself.
     */
    private DisplayAreaState() {
    }

    /**
     * Creates a DisplayAreaState using the supplied parameters.
     * 
     * @param width V-width
     * @param height V-height
     * @param pixelRatioX V-pixelRatioX
     * @param pixelRatioY V-pixelRatioY
     */
    public DisplayAreaState(
        int width,
        int height,
        double pixelRatioX,
        double pixelRatioY) {
        this(width, height, pixelRatioX, pixelRatioY, Double.NaN);
    }
    
    /**
     * Creates a DisplayAreaState using the supplied parameters.
     * 
     * @param width V-width
     * @param height V-height
     * @param pixelRatioX V-pixelRatioX
     * @param pixelRatioY V-pixelRatioY
     * @param trueSizeZoom V-trueSizeZoom
     */
    public DisplayAreaState(
        int width,
        int height,
        double pixelRatioX,
        double pixelRatioY,
        double trueSizeZoom) {
        // The screen size starts equal to the image size, so with pixel ratios of 1 the first zoom
        // is 1.
        this.width = width;
        this.height = height;
        this.pixelRatioX = pixelRatioX;
        this.pixelRatioY = pixelRatioY;
        this.trueSizeZoom = trueSizeZoom;
        this.trueSizeAvailable = !Double.isNaN(trueSizeZoom);

        screenSize = new Dimension(width, height);
        topLeft = new Point2D.Double(0, 0);
        bottomRight = new Point2D.Double(width, height);

        defaultTopLeft = new Point2D.Double(0, 0);
        defaultBottomRight = new Point2D.Double(width, height);

    // These full-image corners make alignmentPending true. No event reaches anyone, because no
    // listener list exists yet.
    setBounds(
            topLeft,
            bottomRight,
            width,
            height,
            pixelRatioX,
            pixelRatioY);
    }

    /**
     * Return true if the defaultTopLeft and defaultBottomRight properties
     * cover the whole image.
     * 
     * @return true if the defaultTopLeft and defaultBottomRight properties
     *         cover the whole image.
     */
    public boolean isDefaultView() {
        // This is an exact comparison against the full image extent.
        if ((defaultTopLeft.x == 0)
            && (defaultTopLeft.y == 0)
            && (defaultBottomRight.x == width)
            && (defaultBottomRight.y == height))
            return true;
        else
            return false;
    }

    /**
     * Return the allowed zoom range for the current screen size.
     * 
     * @return the allowed zoom range.
     * 
     */
    public DoubleRange getZoomRange() {

        // Without a screen size, a fixed range from .01 to MAX_ZOOM is returned.
        if (screenSize == null)
            return new DoubleRange(.01, MAX_ZOOM);

        // These fit zooms use the image size alone. Pixel ratios and the current bounds play no
        // part.
        double firstZoom = (double) screenSize.width / width;
        double secondZoom = (double) screenSize.height / height;

        double min = firstZoom < secondZoom ? firstZoom : secondZoom;
        // The minimum is FIT_SCALE of the fit zoom, capped at MAX_FIT_ZOOM. The maximum is the fit
        // zoom times MAX_ZOOM, held between MIN_MAX_ZOOM and MAX_ZOOM.
        min *= FIT_SCALE;
        if (min > MAX_FIT_ZOOM)
            min = MAX_FIT_ZOOM;

        double max =
            (firstZoom < secondZoom ? firstZoom : secondZoom) * MAX_ZOOM;

        if (max < MIN_MAX_ZOOM) max = MIN_MAX_ZOOM;
        else if (max > MAX_ZOOM) max = MAX_ZOOM;
        // Adding .5 before rounding pushes both ends upward. Example: screen 800x600, image
        // 512x512: the fit zoom is 1.171875, the minimum 0.5859 comes out as 0.59, and the maximum
        // 11.72 is capped to 10 and then returned as 11.
        return new DoubleRange(Math.round(min * 100 + .5) / 100.0, Math.round(max + .5));
    }

    /**
     * Getter for the simple scale factor from the DisplayAreaState to the image.
     * @return The value of the scale factor
     */
    public double getZoom() {
        return this.zoom;
    }

    /**
     * Returns a String representation of the class.
     * @return returns a String representation of the class.
     */
    @Override
    public String toString() {
        return "DisplayAreaState \n"
            + "    zoom:"
            + zoom
            + ", screenSize: "
            + screenSize
            + "\n"
            + "    imgTLHC: "
            + topLeft
            + ", imageBRHC: "
            + bottomRight
            + "\n"
            + "    desiredTLHC: "
            + desiredTopLeft
            + ", desiredBRHC: "
            + desiredBottomRight
            + "\n"
            + "    desiredZoomValue: "
            + desiredZoom
            + "\n"
            + "    defaultTLHC: "
            + defaultTopLeft
            + ", defaultBRHC: "
            + defaultBottomRight
            + "\n"
            + "    width: "
            + width
            + ", height: "
            + height
            + "\n"
            + "    pixelRatioX: "
            + pixelRatioX
            + ", pixelRatioY: "
            + pixelRatioY
            + "\n"
            + "    alignment="
            + alignment
            + ", hashCode: "
            +  hashCode();
    }
    
	/**  Copy from the other zoom state */
    public void copyFrom(DisplayAreaState as) {
        zoom = as.zoom;

        this.topLeft = (Point2D.Double) as.topLeft.clone();
        this.bottomRight = (Point2D.Double) as.bottomRight.clone();
        this.screenSize = (Dimension) as.screenSize.clone();
        this.anchorPoint = (Point2D.Double) as.anchorPoint.clone();

        this.trueSizeZoom = as.trueSizeZoom;
        this.trueSizeAvailable = as.trueSizeAvailable;
        this.width = as.width;
        this.height = as.height;
        this.edgeMargin = as.edgeMargin;
        this.alignment = as.alignment;
        this.alignmentPending = as.alignmentPending;
        this.preserveAspect = as.preserveAspect;
    }

    /**
     * Return a deep copy of the zoom state
     */
    @Override
    public Object clone() {
        DisplayAreaState as = new DisplayAreaState();
        as.zoom = this.zoom;

        as.topLeft = (Point2D.Double) topLeft.clone();
        as.bottomRight = (Point2D.Double) bottomRight.clone();
        as.screenSize = (Dimension) screenSize.clone();
        as.anchorPoint = (Point2D.Double) anchorPoint.clone();

        as.pixelRatioX = pixelRatioX;
        as.pixelRatioY = pixelRatioY;
        as.trueSizeZoom = trueSizeZoom;
        as.trueSizeAvailable = trueSizeAvailable;
        as.width = width;
        as.height = height;
        as.edgeMargin = edgeMargin;
        as.desiredZoom = desiredZoom;
        as.desiredTopLeft = desiredTopLeft == null ? null : (Point2D.Double) desiredTopLeft.clone();
        as.desiredBottomRight = desiredBottomRight == null ? null : (Point2D.Double) desiredBottomRight.clone();
        as.defaultTopLeft = (Point2D.Double) defaultTopLeft.clone();
        as.defaultBottomRight = (Point2D.Double) defaultBottomRight.clone();
        as.alignment = alignment;
        as.alignmentPending = alignmentPending;
        as.preserveAspect = preserveAspect;

        return as;
    }

    /**
     * Setter for the coordinates and parameters of the DisplayAreaState object.
     * 
     * @param topLeft 
     * @param bottomRight 
     * @param width 
     * @param height 
     * @param pixelRatioX 
     * @param pixelRatioY 
     */
    public void setBounds(
        Point2D.Double topLeft,
        Point2D.Double bottomRight,
        int width,
        int height,
        double pixelRatioX,
        double pixelRatioY) {

        applyBounds(topLeft, bottomRight, width, height, pixelRatioX, pixelRatioY,
                true);
    }
    
    /**
     * Setter for the coordinates and parameters of the DisplayAreaState object.
     * 
     * @param topLeft The upper left hand corner
     * @param bottomRight  The lower right hand corner      
     * @param width The overall image width
     * @param height The overall image height
     * @param pixelRatioX The Pixel ratio in the x direction
     * @param pixelRatioY The Pixel ratio in the y direction
     * @param fire Fire a property change Event. 
     */
    public void applyBounds(
        Point2D.Double topLeft,
        Point2D.Double bottomRight,
        int width,
        int height,
        double pixelRatioX,
        double pixelRatioY,
        boolean fire) {
        // The spans are read before any clamping, so each clamp below slides the area along its
        // axis without changing its size. With width 512 and edgeMargin 5, an area from x=600 to
        // x=700 becomes 507 to 607, which keeps at least edgeMargin image pixels on screen. The
        // full-image test that sets alignmentPending looks at the corners as passed in, before
        // clamping and widening.
        double horizDelta = bottomRight.x - topLeft.x;
        double vertDelta = bottomRight.y - topLeft.y;

        // enable alignment only when the entire image is visible
        if (topLeft.x == 0
            && topLeft.y == 0
            && bottomRight.x == width
            && bottomRight.y == height)
            alignmentPending = true;

        // clamp image within DisplayAreaState

        if (topLeft.x > width - edgeMargin) {
            topLeft.x = width - edgeMargin;
            bottomRight.x = topLeft.x + horizDelta;
        }
        if (bottomRight.x < edgeMargin) {
            bottomRight.x = edgeMargin;
            topLeft.x = bottomRight.x - horizDelta;
        }

        if (topLeft.y > height - edgeMargin) {
            topLeft.y = height - edgeMargin;
            bottomRight.y = topLeft.y + vertDelta;
        }
        if (bottomRight.y < edgeMargin) {
            bottomRight.y = edgeMargin;
            topLeft.y = bottomRight.y - vertDelta;
        }

        // Each quotient is screen pixels per image pixel along one axis. The smaller one wins so
        // the whole requested area fits on both axes. Example: screen 800x600, area 0..512 on both
        // axes, pixel ratios 1: firstZoom is 1.5625, secondZoom is 1.171875, and the zoom becomes
        // 1.171875.
        double firstZoom =
            (double) (screenSize.width)
                / ((bottomRight.x - topLeft.x) * pixelRatioX);
        double secondZoom =
            (double) (screenSize.height)
                / ((bottomRight.y - topLeft.y) * pixelRatioY);
        boolean tty = false;
        double preZoom = (firstZoom < secondZoom ? firstZoom : secondZoom);
        // tty is true when the vertical axis limits the zoom, and also on a tie. The other axis
        // then takes the spare screen space.
        if (secondZoom == preZoom)
            tty = true;

        // widen the axis that has spare screen space
        if (tty) {
            // Spare screen pixels are split evenly and converted back to image units on each side.
            // In the example above, 800 - 512 * 1.171875 = 200 spare pixels, and 200 / (1.171875 *
            // 2) ≈ 85.33, so x runs from about -85.33 to 597.33 and the image sits centered. After
            // this step, span times zoom times pixel ratio equals the screen size on both axes.
            double horizOffset =
                (double) screenSize.width
                    - ((Math.abs(bottomRight.x - topLeft.x))
                        * pixelRatioX
                        * preZoom);
            if (horizOffset != 0) {
                double deltaX2 = horizOffset / (preZoom * 2 * pixelRatioX);
                bottomRight.x = bottomRight.x + deltaX2;
                topLeft.x = topLeft.x - deltaX2;
            }

        } else {
            // This is the same widening for the vertical axis, used when the horizontal axis
            // limits the zoom.
            double v_offset =
                ((double) screenSize.height)
                    - (Math.abs(bottomRight.y - topLeft.y) * pixelRatioY * preZoom);
            if (v_offset != 0) {
                double deltaY = v_offset / (preZoom * 2 * pixelRatioY);
                bottomRight.y = bottomRight.y + deltaY;
                topLeft.y = topLeft.y - deltaY;
            }
        }

        // Each field is replaced only when it differs, and any change sets repaintNeeded. Nothing
        // in this method clears the flag; it stays true until setRepaintNeeded(false).
        if (preZoom != this.zoom) {
            this.zoom = preZoom;
            repaintNeeded = true;
        }

        // The passed point objects become the stored state, and the alignment below shifts them in
        // place. Callers must hand in points they no longer use. setNormalizedBoundsNotify passes
        // clones.
        if (!topLeft.equals(this.topLeft)) {
            this.topLeft = topLeft;
            repaintNeeded = true;
        }
        if (!bottomRight.equals(this.bottomRight)) {
            this.bottomRight = bottomRight;
            repaintNeeded = true;
        }
        if (this.width != width) {
            this.width = width;
            repaintNeeded = true;
        }
        if (this.height != height) {
            this.height = height;
            repaintNeeded = true;
        }
        if (this.pixelRatioY != pixelRatioY) {
            this.pixelRatioY = pixelRatioY;
            repaintNeeded = true;
        }
        if (this.pixelRatioX != pixelRatioX) {
            this.pixelRatioX = pixelRatioX;
            repaintNeeded = true;
        }

        // Alignment runs after widening. Each gap is the distance from an area edge to the
        // matching image edge, and shifting by it puts that image edge flush with the screen edge.
        // Continuing the example with ALIGN_LEFT, leftGap is -85.33, so x becomes 0..682.67 and
        // all spare space moves to the right. Left and right are handled by the first chain; top,
        // bottom and the four corners by the second.
        if (alignmentPending && alignment != ALIGN_NONE) {
            double leftGap = this.topLeft.x;
            double rightGap = width - this.bottomRight.x;
            double upGap = this.topLeft.y;
            double downGap = height - this.bottomRight.y;
            //horizontal
            if (alignment == ALIGN_RIGHT) {
                this.topLeft.x += rightGap;
                this.bottomRight.x += rightGap;
            } else if (alignment == ALIGN_LEFT) {
                this.topLeft.x -= leftGap;
                this.bottomRight.x -= leftGap;
            }
            //vertical
            if (alignment == ALIGN_TOP) {
                this.topLeft.y -= upGap;
                this.bottomRight.y -= upGap;
            } else if (alignment == ALIGN_BOTTOM) {
                this.topLeft.y += downGap;
                this.bottomRight.y += downGap;
            }
            //diagonal
            else if (alignment == ALIGN_TOP_LEFT) {
                this.topLeft.x -= leftGap;
                this.bottomRight.x -= leftGap;
                this.topLeft.y -= upGap;
                this.bottomRight.y -= upGap;
            } else if (alignment == ALIGN_TOP_RIGHT) {
                this.topLeft.x += rightGap;
                this.bottomRight.x += rightGap;
                this.topLeft.y -= upGap;
                this.bottomRight.y -= upGap;
            } else if (alignment == ALIGN_BOTTOM_LEFT) {
                this.topLeft.x -= leftGap;
                this.bottomRight.x -= leftGap;
                this.topLeft.y += downGap;
                this.bottomRight.y += downGap;
            } else if (alignment == ALIGN_BOTTOM_RIGHT) {
                this.topLeft.x += rightGap;
                this.bottomRight.x += rightGap;
                this.topLeft.y += downGap;
                this.bottomRight.y += downGap;
            }

            // With the flag cleared, later pans and zooms are not pulled back to the aligned edge.
            // That changes only when markAlignmentPending or a full-image update sets the flag
            // again.
            alignmentPending = false;
        }

        // repaintNeeded may still be true from an earlier call that did not fire, so an event can
        // follow a call that changed nothing here. firePropertyChange hands this event straight to
        // every listener.
        if (repaintNeeded)
            if (fire)
                firePropertyChange(
                    new PropertyChangeEvent(
                        this,
                        "displayArea_Value",
                        Boolean.FALSE,
                        Boolean.TRUE));
    }

    /**
     * Compute the simple scale factor from the DisplayAreaState to the image.
     * 
     * @param topLeft This is the upper left hand corner of the image
     * @param bottomRight This is the lower right hand corner of the image 
     * @return The Scale Factor. 
     */
    public double computeZoomForBounds(
        Point2D.Double topLeft,
        Point2D.Double bottomRight) {

        double firstZoom =
            ((double) screenSize.width / ((bottomRight.x - topLeft.x) * pixelRatioX));
        double secondZoom =
            ((double) screenSize.height
                / ((bottomRight.y - topLeft.y) * pixelRatioY));
        return (firstZoom < secondZoom ? firstZoom : secondZoom);
    }


     /**
	  * This method is the bottom right corner for which the image is
	  * visible in the overall area defined.
	  * 
	  * @return the Bottom Right Corner relative to the image being visible.
	  */
    public Point2D.Double getVisibleBottomRight() {
        Point2D.Double p = new Point2D.Double();
        // The area is clamped to the image extent. A new point is returned, so changing it leaves
        // the state alone.
        p.x = bottomRight.x < width ? bottomRight.x : width;
        p.y = bottomRight.y < height ? bottomRight.y : height;
        return p;
    }

     /**
	  * This method is the top left hand corner for which the image is
	  * visible in the overall are defined.
	  * 
	  * @return the top left hand corner of the image being visible.
	  */
    public Point2D.Double getVisibleTopLeft() {
        Point2D.Double p = new Point2D.Double();
        // This is clamped at the image origin; a new point is returned.
        p.x = topLeft.x > 0 ? topLeft.x : 0;
        p.y = topLeft.y > 0 ? topLeft.y : 0;
        return p;
    }

    /**
     * Return the screen offset of the upper left corner of the Displayed area.
     */
    public Point2D.Double getOffset() {
        return computeOffset(false);
    }

    /**
     * Compute the offset of the upper left corner of the Displayed for 
     * X and Y.
     * 
     * @param scale Indicates whether the zoom and pixel ratios need to be applied.
     */
    public Point2D.Double computeOffset(boolean scale) {
        // A corner at or past the image origin puts the image at screen 0 unless scale is true. A
        // negative corner leaves a margin of -topLeft * zoom * ratio pixels before the image. In
        // the widening example, 85.33 * 1.171875 ≈ 100 pixels.
        Point2D.Double p = new Point2D.Double();
        if (topLeft.x >= 0)
            p.x = scale ? -(topLeft.x) * zoom * pixelRatioX : 0;
        else
            p.x = -(topLeft.x) * zoom * pixelRatioX;

        if (topLeft.y >= 0)
            p.y = scale ? -(topLeft.y) * zoom * pixelRatioY : 0;
        else
            p.y = -(topLeft.y) * zoom * pixelRatioY;

        return p;
    }

    /**
     * Width and height of the visible part of the image, in image pixels.
     */
    public Point2D.Double getExtent() {
        Point2D.Double topLeft = this.getVisibleTopLeft();
        Point2D.Double bottomRight = this.getVisibleBottomRight();
        return new Point2D.Double(bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
    }

    /**
     * Return the part of the displayed image that can be displayed.
     */
    public Rectangle2D.Double getVisibleRectangle2D() {
        Point2D.Double topLeft = this.getVisibleTopLeft();
        Point2D.Double bottomRight = this.getVisibleBottomRight();
        return new Rectangle2D.Double(
            topLeft.x,
            topLeft.y,
            bottomRight.x - topLeft.x,
            bottomRight.y - topLeft.y);
    }
    
    /**
     * Return the part of the displayed image that can be displayed.
     * 
     * @return the part of the displayed image that can be displayed
     * 
     */
    public Rectangle getViewRectangle(boolean clampTopLeftToOrigin) {
        Point2D.Double offset = computeOffset(clampTopLeftToOrigin);
        Point2D.Double topLeft             = getVisibleTopLeft(); 
        Point2D.Double bottomRight = getVisibleBottomRight();

        // This is the visible image span in screen pixels, truncated by the cast and kept between
        // 0 and the screen size.
        int w = (int)((bottomRight.x - topLeft.x) * zoom * pixelRatioX);
        if(w > screenSize.width)
            w = screenSize.width;
        else if(w < 0)
            w = 0;
        int h = (int)((bottomRight.y - topLeft.y) * zoom * pixelRatioY);
        if(h > screenSize.height)
            h = screenSize.height;
        else if(h < 0)
            h = 0;
        return new Rectangle(              (int)offset.x, 
                                           (int)offset.y,
                                           w,
                                           h);
    }    
    
     /**
      * Return size of pixels in View coordinates for X dimension.
      * @return The size of one side of the pixel in the view coordinates.
      */
    public float getPixelSizeX() {
        return (float) (1 / (zoom * pixelRatioX));
    }

    /**
     * Return size of pixels in View coordinates for Y dimension.
     * @return The size of one side of the pixel in the view coordinates.
     */
    public float getPixelSizeY() {
        return (float) (1 / (zoom * pixelRatioY));
    }

    /**
     * Return the topLeft POJO.
     * @return the topLeft POJO.
     */
    public Point2D.Double getTopLeft() {
        // The stored object is returned. Changing it alters the state without applyBounds or an
        // event.
        return topLeft;
    }
    
     /**
      * Return the topLeft Point property.
      * @return the topLeft Point POJO.
      */
    public Point getTopLeftPoint() {
        return new Point((int)topLeft.x,(int)topLeft.y);
    }

    /**
     * Return the bottomRight POJO.
     * @return the bottomRight POJO.
     */
    public Point2D.Double getBottomRight() {
        // The stored object is returned. Changing it alters the state without applyBounds or an
        // event.
        return bottomRight;
    }

    /**
     * Return the bottomRight Point property.
     * @return the bottomRight Point POJO.
     */
    
    public Point getBottomRightPoint() {
        return new Point((int)bottomRight.x, (int)bottomRight.y);
    }

    /**
     * Getter for the Screen size property.
     * @return screenSize property.
     */
    public Dimension getScreenSize() {
        // The stored Dimension is returned. Changing it bypasses updateScreenSize.
        return screenSize;
    }

    /**
     * Set the screenSize property.
     * @param screenSize This is the zoom screen size.
     */
    public void setScreenSize(Dimension screenSize) {
        updateScreenSize(screenSize, true);
    }
    
    /**
     * Set the screen size and notify of change.
     * @param screenSize Set the zoom screen size.
     * @param fire Notify the property change change listeners of screen size change
     */
    public void updateScreenSize(Dimension screenSize, boolean fire) {
        // Nothing happens, and no event fires, when either size is null or the size is unchanged.
        if (this.screenSize != null
            && screenSize != null
            && !this.screenSize.equals(screenSize)) {
            this.screenSize = screenSize;
            // The area resets to clones of the default bounds, so the current pan and zoom are
            // dropped and the defaults themselves are not altered.
            markAlignmentPending();
            applyBounds(
                (Point2D.Double)defaultTopLeft.clone(),
                (Point2D.Double)defaultBottomRight.clone(), 
                width,
                height,
                pixelRatioX,
                pixelRatioY,
                fire);
            // A negative zoom from the recomputation falls back to zoomToOne.
            if (zoom < 0)
                zoomToOne();
        }
    }

    /**
     * Set the normalized bounds and fire the change event.
     * 
     * @param topLeft The DisplayAreaState top left corner.
     * @param bottomRight The DisplayAreaState bottom right corner.
     */
    public void setNormalizedBounds(
        Point2D.Double topLeft,
        Point2D.Double bottomRight) {
        setNormalizedBoundsNotify(topLeft, bottomRight, true);
    }

    /**
     * Wrapper for the setter normalized bounds specifying if the event needs to be fired as well.
     * 
     * @param topLeft
     * @param bottomRight
     * @param fire
     */
    public void setNormalizedBoundsNotify(
        Point2D.Double topLeft,
        Point2D.Double bottomRight, 
        boolean fire) {
        // The clones keep the caller's points from being stored and shifted by applyBounds.
        Point2D.Double tl = (Point2D.Double) topLeft.clone();
        Point2D.Double br = (Point2D.Double) bottomRight.clone();
        // Corners may be given in either order; they are swapped so topLeft holds the smaller
        // coordinates.
        if (tl.x > br.x) {
            double c = tl.x;
            tl.x = br.x;
            br.x = c;
        }
        if (tl.y > br.y) {
            double c = tl.y;
            tl.y = br.y;
            br.y = c;
        }
        applyBounds(tl, br, width, height, pixelRatioX, pixelRatioY, fire);
    }

    /**
     * Return pixel size of X dimension.
     * @return pixel size of X dimension.
     */
    public double getPixelRatioX() {
        return pixelRatioX;
    }

    /**
     * Return pixel size of Y dimension.
     * @return pixel size of Y dimension.
     */
    public double getPixelRatioY() {
        return pixelRatioY;
    }

    /**
     * Set the pixel ratios of the X and Y dimensions.
     * @param pixelRatioX
     * @param pixelRatioY
     */
    public void setPixelRatio(double pixelRatioX, double pixelRatioY) {
        // The bounds are not recomputed and no event fires; the new ratios take effect on the next
        // applyBounds.
        this.pixelRatioX = pixelRatioX;
        this.pixelRatioY = pixelRatioY;
    }

    /**
     * This method crops the existing DisplayAreaState to the size specified.
     * 
     * @param width Cropping width of the Displayed image.
     * @param height Cropping height of the Displayed image.
     */
    public void cropToSize(int width, int height) {

        // Bounds restart from the full image, so successive crops do not add up. A width or height
        // of 0 (as in resetCrop), or one not smaller than the span, leaves that axis uncropped.
        topLeft = new Point2D.Double(0, 0);
        bottomRight = new Point2D.Double(this.width, this.height);

        int cropWidth = this.width;
        int cropHeight = this.height;
        if (pixelRatioX != pixelRatioY) {

            double initialWidthValue = 0;
            double initialHeightValue = 0;

            // When pixel ratios differ, the axis with the larger ratio is measured in scaled
            // units. Example: pixelRatioX 2, pixelRatioY 1, image width 512, crop width 400:
            // cropWidth becomes 1024, and each side is inset by (1024 - 400) / (2 * 2) = 156 image
            // pixels.
            if (pixelRatioX > pixelRatioY) {
                cropWidth = (int) (this.width * (pixelRatioX / pixelRatioY));
                initialWidthValue =
                    ((double) (cropWidth) - width)
                        / (2.0 * (pixelRatioX / pixelRatioY));
                initialHeightValue = (cropHeight - height) / (double) 2;
            } else { // (pixelRatioY > pixelRatioX)
                cropHeight = (int) (this.height * (pixelRatioY / pixelRatioX));
                initialWidthValue = (cropWidth - width) / (double) 2;
                initialHeightValue =
                    ((double) (cropHeight) - height)
                        / (2.0 * (pixelRatioY / pixelRatioX));
            }

            if (width > 0 && width < cropWidth) {
                cropWidth = width;

                topLeft.x += initialWidthValue;
                bottomRight.x -= initialWidthValue;

            }
            if (height > 0 && height < cropHeight) {
                cropHeight = height;

                topLeft.y += initialHeightValue;
                bottomRight.y -= initialHeightValue;

            }

        } else {
            // Example: image 512x512 cropped to 400x300 gives an inset of 56 on x and 106 on y, an
            // area of 400 by 300 image pixels.
            if (width > 0 && width < cropWidth) {
                double initialWidthValue = (cropWidth - width) / 2.0;
                cropWidth = width;

                topLeft.x += initialWidthValue;
                bottomRight.x -= initialWidthValue;
            }
            if (height > 0 && height < cropHeight) {
                double initialHeightValue = (cropHeight - height) / 2.0;
                cropHeight = height;

                topLeft.y += initialHeightValue;
                bottomRight.y -= initialHeightValue;
            }

        }

        // The screen size becomes the crop size, so with equal ratios setBounds computes zoom 1
        // for the cropped area.
        this.screenSize = new Dimension(cropWidth, cropHeight);
        this.setBounds(
            topLeft,
            bottomRight,
            this.width,
            this.height,
            pixelRatioX,
            pixelRatioY);
    }

    /**
     * This method resets the crop of the image.
     */
    public void resetCrop() {
        cropToSize(0, 0);

    }

    /**
     * Return true if a repaint should be triggered after updates.
     */
    public boolean getRepaintNeeded() {
        return repaintNeeded;
    }

    /**
     * Request/prevent a repaint after updates.
     */
    public void setRepaintNeeded(boolean b) {
        repaintNeeded = b;
    }

    /**
     * Maps a screen coordinate point to the coordinate of the related point in the image. 
     * The point may lie outside the viewable area.
     * 
     * @param pixelState The object representing the state of the displayed pixels.
     * @param screenPixel the screen coordinate point designating a point on the screen
     * @return The coordinate of the related point in the image. 
     */
    public Point2D.Double screenToImage(
        PixelDataState pixelState,
        Point2D.Double screenPixel) {
        return screenToImageXY(pixelState, screenPixel.x, screenPixel.y);
    }

    /**
     * Maps a screen coordinate point to the coordinate of the related point in the image. 
     * The point may lie outside the viewable area.
     * 
     * @param pixelState The object representing the state of the displayed pixels.
     * @param screenPixel the screen coordinate point designating a point on the screen
     * @return The coordinate of the related point in the image. 
     */
    public Point2D.Double screenToImagePoint(
        PixelDataState pixelState,
        Point screenPixel) {
        return screenToImageXY(pixelState, screenPixel.x, screenPixel.y);
    }

    /**
     * Maps a screen coordinate point to the coordinate of the related point in the image. 
     * The point may lie outside the viewable area.
     * 
     * @param pixelState The object representing the state of the displayed pixels
     * @param xScreenPos the x coordinate point designating a point on the screen.
     * @param yScreenPos the y coordinate point designating a point on the screen.
     * @return The coordinate of the related point in the image. 
     */
    public Point2D.Double screenToImageXY(
        PixelDataState pixelState,
        double xScreenPos,
        double yScreenPos) {
        //
        // NOTE: this does not take into account image scaling factors.
        //
        double viewSpacingX = pixelState.getViewSpacingX();
        double viewSpacingY = pixelState.getViewSpacingY();

        // This is the inverse of imageToScreenXY, using the view spacing from pixelState rather
        // than the pixel ratios. Example: spacing 1, zoom 2, topLeft.x 100: screen x 50 maps to
        // image x 125.
        double retX = (xScreenPos / viewSpacingX) / zoom + topLeft.x;
        double retY = (yScreenPos / viewSpacingY) / zoom + topLeft.y;

        return new Point2D.Double(retX, retY);
    }

    /**
     * Maps a coordinate point in the image to the coordinate of the corresponding point on the screen. 
     * 
     * @param pixelState The object representing the state of the displayed pixels.
     * @param imagePixel the coordinate point on the image that needs to be converted to a point on the screen.
     * @return The coordinate of the point on the screen, returned as a POJO. 
     */
    public Point2D.Double imageToScreen(
        PixelDataState pixelState,
        Point2D.Double imagePixel) {
        return imageToScreenXY(pixelState, imagePixel.x, imagePixel.y);
    }

    /**
     * Maps a coordinate point in the image to the coordinate of the corresponding point on the screen. 
     * 
     * @param pixelState The object representing the state of the displayed pixels.
     * @param xImagePos the x coordinate point designating a point on the image.
     * @param yImagePos the y coordinate point designating a point on the image.
     * @return The coordinate of the point on the screen, returned as a POJO. 
     */
    public Point2D.Double imageToScreenXY(
        PixelDataState pixelState,
        double xImagePos,
        double yImagePos) {
        //
        // NOTE: this does not take into account image scaling factors.
        //
        double viewSpacingX = pixelState.getViewSpacingX();
        double viewSpacingY = pixelState.getViewSpacingY();

        // Example: spacing 1, zoom 2, topLeft.x 100: image x 125 maps to screen x 50.
        double retX = (xImagePos - topLeft.x) * viewSpacingX * zoom;
        double retY = (yImagePos - topLeft.y) * viewSpacingY * zoom;

        return new Point2D.Double(retX, retY);
    }

    /**
     * Reset the displayed area to the default bounds.
     */
    public void resetToDefault() {
        resetToDefaultNotify(true);
    }

    /**
     * Reset the displayed area to the default bounds and fire an event if requested.
     * @param fire Fire a property change event if true.
     */
    public void resetToDefaultNotify(boolean fire) {
        markAlignmentPending();
        setNormalizedBoundsNotify(defaultTopLeft, defaultBottomRight, fire);
    }

    /**
     * Method called when a zoom to 1 to 1 is performed.
     *
     */
    public void zoomToOne() {
        // The area restarts from the default corners so the zoom centers on the default center.
        // These assignments skip applyBounds; zoomTo recomputes everything.
        topLeft = (Point2D.Double) this.defaultTopLeft.clone();
        bottomRight = (Point2D.Double) this.defaultBottomRight.clone();
        markAlignmentPending();
        zoomTo(1.0);
    }

    /**
     * Perform zoom to the unit of the true size
     */
    public void zoomToTrueSize() {

        // Without a true-size zoom (NaN), a warning is logged and the view stays unchanged.
        if (!trueSizeAvailable) {
            logger.warn("true size calibration is not available!");
            return;
        }

        topLeft = (Point2D.Double) this.defaultTopLeft.clone();
        bottomRight = (Point2D.Double) this.defaultBottomRight.clone();
        markAlignmentPending();
        zoomTo(trueSizeZoom);

        return;
    }

    /**
     *  Shift the DisplayAreaState a certain amount in deltaX and deltaY.
     * 
     * @param deltaX The amount in the x axis to pan.
     * @param deltaY The amount in the y axis to pan.
     */
    public void panBy(double deltaX, double deltaY) {
        // The screen delta is turned into image units. At zoom 2 and ratio 1, 100 screen pixels is
        // 50 image pixels. Subtracting moves the area the opposite way, so the content follows the
        // drag. With zoom 0 the delta is used unscaled.
        if (zoom != 0) {
            deltaX = ((deltaX / pixelRatioX) / zoom);
            deltaY = ((deltaY / pixelRatioY) / zoom);
        }

        // Going through normalization means edge clamping applies, and alignment too if it is
        // pending.
        setNormalizedBounds(
            new Point2D.Double(topLeft.x - deltaX, topLeft.y - deltaY),
            new Point2D.Double(bottomRight.x - deltaX, bottomRight.y - deltaY));
    }
    

        
	/**
     * Zoom based on the sign of the greater of dx or dy.
	 * The anchor point is the same that a user would pass to zoomStep. 
	 * 
	 * @param dx The amount in the x axis to zoom.
	 * @param dy The amount in the y axis to zoom.
	 * @param anchor This is the anchor point to which the image could be zoomed around.
	 */
    public void zoomByDelta(double dx, double dy, Point2D.Double anchor) {
        // The delta with the larger magnitude decides; on a tie, dx is used.
        double d = dx;
        if(Math.abs(dx) < Math.abs(dy))
            d = dy;
        
        // A positive delta zooms out; zero or a negative delta zooms in.
        boolean zoomin = true;
        if(d > 0)
            zoomin = false;
        
        this.zoomStep(zoomin, anchor, ZOOM_STEP);
		
	}
    
	/**
	 * Zoom the screen image in or out a certain amount specified by a step value.
	 * 
	 * @param zoomin If true zoom the image in, if false zoom out the image.
	 * @param anchor This is the anchor point to which the image could be zoomed around.
	 * @param step This is the amount to step the zoom up or down.
	 */
    public void zoomStep(boolean zoomin, Point2D.Double anchor, double step) {
        double newZoom = computeZoomStep(zoomin, step);
        zoomAt(newZoom, anchor);
    }


	/**
	 * Compute the zoom value after stepping in or out by a step factor.
	 * 
	 * @param zoomin Increase the zoom by the step factor, if true and decrease the zoom by the step factor, if false.
	 * @param step The step factor. 
	 * @return the new zoom value.
	 */
    public double computeZoomStep(boolean zoomin, double step) {
        // Steps are multiplicative, so a step in followed by a step out does not return exactly: 1
        // * 1.075 * 0.925 = 0.994375.
        if (!zoomin)
            return zoom - (zoom * step);
        else
            return zoom + (zoom * step);
    }

	/**
	 * Zoom to a specific zoom value.
	 * 
	 * @param value The value to zoom to 
	 */
    public void zoomTo(double value) {
        zoomToNotify(value, true);
    }

     /**
 	  * Zoom to a specific zoom value, fire event after zoom is completed.
 	  * 
 	  * @param value is the value to zoom to
 	  * @param fire fire the event after zooming.
 	  */
    public void zoomToNotify(double value, boolean fire) {
        // Only MIN_ZOOM is enforced here; the zoom range is not.
        if (value < MIN_ZOOM)
            value = MIN_ZOOM;

        Point2D.Double point = getCenter();
        // These are half-spans in image units around the current center. Example: screen width
        // 800, ratio 1, value 2 gives ±200. Both quotients in applyBounds then come out as value,
        // so the stored zoom becomes value.
        double deltaX = (screenSize.width / (pixelRatioX * value)) / 2;
        double deltaY = (screenSize.height / (pixelRatioY * value)) / 2;

        setNormalizedBoundsNotify(
            new Point2D.Double(point.x - deltaX, point.y - deltaY),
            new Point2D.Double(point.x + deltaX, point.y + deltaY),
            fire);

    }

	 /**
      * Zoom to a particular location on the image.  
      * 
      * @param value This value is the magnification that the image is being zoomed to.
      * @param anchor This is the anchor point to which the image could be zoomed around.
      *
      */
    public void zoomAt(double value, Point2D.Double anchor) {
        zoomAtNotify(value, anchor, true);
    }

    
    
 	 /**
      * Zoom to a particular location on the image.  
      * 
      * @param value This value is the magnification that the image is being zoomed to.
      * @param anchor This is the anchor point to which the image could be zoomed around.
      * @param fire Fire a property changed event on completion, if true
      *
      */
    public void zoomAtNotify(double value, Point2D.Double anchor, boolean fire) {
        // The value is held between the range minimum and four times its maximum; with the range
        // from the example that is 0.59 to 44. zoomToNotify applies only MIN_ZOOM, not this range.
        DoubleRange range = getZoomRange();
        if (value < range.getMinimum())
            value = range.getMinimum();
        if (value > 4 * range.getMaximum())
            value = 4 * range.getMaximum();

        // Old and new spans come from the screen size, not the stored corners. After applyBounds
        // has widened the area, both agree with bottomRight - topLeft on each axis.
        double newWidth = screenSize.width / value / pixelRatioX;
        double newHeight = screenSize.height / value / pixelRatioY;

        double oldWidth = screenSize.width / zoom / pixelRatioX;
        double oldHeight = screenSize.height / zoom / pixelRatioY;

        double deltaWidth = newWidth - oldWidth;
        double deltaHeight = newHeight - oldHeight;

        // The anchor's fractional place in the area is recomputed only when a different anchor is
        // passed. Repeated steps at the same anchor reuse the stored fractions. Until a first
        // different anchor arrives, the fractions are 0.5.
        if (!anchor.equals(anchorPoint)) {
            anchorFractionX =
                (anchor.x - topLeft.x) / (bottomRight.x - topLeft.x);
            anchorFractionY =
                (anchor.y - topLeft.y) / (bottomRight.y - topLeft.y);
            anchorPoint = anchor;
        }

        // Growth or shrinkage is split by the fraction, so the anchor keeps its relative place.
        // Example: screen width 800, ratio 1, zoom going from 1 to 2: the span goes from 800 to
        // 400, a delta of -400. With fraction 0.25 the left edge moves right by 100 and the right
        // edge moves left by 300.
        setNormalizedBoundsNotify(
            new Point2D.Double(
                topLeft.x - anchorFractionX * deltaWidth,
                topLeft.y - anchorFractionY * deltaHeight),
            new Point2D.Double(
                bottomRight.x + (1 - anchorFractionX) * deltaWidth,
                bottomRight.y + (1 - anchorFractionY) * deltaHeight),
                fire);
    }
    
	/**
	 * Zoom to the given magnification with the displayed area centered
	 * on the given point of the image.
	 * 
	 * @param value This value is the magnification that the image is being zoomed to.
	 * @param newCenter This is the new center point of the displayed area.
	 */
    public final void zoomCenteredAt(double value, Point2D.Double newCenter) {

        double newWidth = screenSize.width / value / pixelRatioX;
        double newHeight = screenSize.height / value / pixelRatioY;

        double chW = newWidth / 2;
        double chH = newHeight / 2;

        setNormalizedBounds(
            new Point2D.Double(newCenter.x - chW, newCenter.y - chH),
            new Point2D.Double(newCenter.x + chW, newCenter.y + chH));
    }

    /**
     * Return the center point of the image.
     * 
     * @return the center point of the image
     */
    public Point2D.Double getCenter() {

        double x = (topLeft.x + bottomRight.x) / 2;
        double y = (topLeft.y + bottomRight.y) / 2;

        return new Point2D.Double(x, y);
    }

    // bound property support
    
     /**
      * Add a Property Changed Listener.
      * 
      * @param listener The actual Property Changed Listener.
      */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)    {
        if (listenerList == null )
            listenerList = new EventListenerList();
            
        listenerList.add (PropertyChangeListener.class, listener);
    }

     /**
      * Remove a Property Changed Listener.
      * @param listener The Event Listener to remove from the list
      * 
      */
    public synchronized void removePropertyChangeListener(
        PropertyChangeListener listener) {
        if (listenerList != null) {
            listenerList.remove(PropertyChangeListener.class, listener);
        }
    }


     /**
      * Fires a property change event to all registered listeners.
      * 
      * @param event The event that is to be fired.
      */
    private synchronized void firePropertyChange(PropertyChangeEvent event) {
        if (listenerList == null)
            return;

        Object[] listeners = listenerList.getListenerList();
        // EventListenerList holds type/listener pairs. Walking from the end calls the most
        // recently added listener first. Listeners run while this object's lock is held.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PropertyChangeListener.class)
                ((PropertyChangeListener) listeners[i + 1])
                    .propertyChange(event);
        }
    }

     /**
      * Sets the width offset edge of the image in the panel window.
      * 
      * @param Margin This is the margin value.
      */
    public void setEdgeMargin(double Margin) {
        // This takes effect on the next applyBounds, where it limits how far the area may slide
        // past the image.
        this.edgeMargin = Margin;
    }

    /**
     * Sets indicated zoom.  Later to be applied to DisplayAreaState.
     * 
     * @param desiredZoom Later to be applied to DisplayAreaState.
     */
    public void setDesiredZoom(double desiredZoom) {
        this.desiredZoom = desiredZoom;
    }

    /**
     * Sets the coordinates of the Desired bounds of image. Later to be applied to DisplayAreaState.
     * 
     * @param desiredTopLeft Top left desired bounds
     * @param desiredBottomRight Bottom right desired bounds
     */
    public void setDesiredBounds(
        Point2D.Double desiredTopLeft,
        Point2D.Double desiredBottomRight) {
        this.desiredTopLeft = desiredTopLeft;
        this.desiredBottomRight = desiredBottomRight;
    }

    /**
    * Return whether there are desired TLHC and/or desired ZoomFactor values 
    * @return whether there are desired TLHC and/or desired ZoomFactor values.
    */
    public boolean hasDesiredView() {
        // -1 marks that no desired zoom is set; desired bounds need both corners.
        return (desiredTopLeft != null && desiredBottomRight != null)
            || desiredZoom != -1;
    }

    /**
     * Return desired Zoom value.
     * 
     * @return the desired Zoom value.
     */
    public double getDesiredZoom() {
        return desiredZoom;
    }

    /**
     * Return the desired top left coordinates if they have been set.
     * null indicated the location has not been set.
     * 
     * @return the desired top left coordinates if they have been set
     */
    public Point2D.Double getDesiredTopLeft() {
        return desiredTopLeft;
    }

    /**
     * Return the desired bottom right coordinates if they have been set.
     * null indicated the location has not been set.
     * 
     * @return the desired bottom right coordinates if they have been set
     */
    public Point2D.Double getDesiredBottomRight() {
        return desiredBottomRight;
    }

    /**
     * Getter for alignment attribute.
     * 
     * @return the alignment attribute.
     */
    public int getAlignment() {
        return this.alignment;
    }

    /**
     * Setter for the alignment attribute.
     * 
     * @param i The value of the alignment being set..
     */
    public void setAlignment(int i) {
        this.alignment = i;
    }

    /**
     * Set the value for alignment Pending to true. Allows the 
     * updates to be applied to the image. 
     * 
     */
    public void markAlignmentPending() {
        this.alignmentPending = true;
    }

    /**
     * Setter for the attributes of the default section of displayable 
     * image.
     * 
     * @param topLeft This is the top left corner of the default displayable area of the image.
     * @param bottomRight This is the bottom right corner of the default displayable area of the image.
     */
    public void setDefaultBounds(
        Point2D.Double topLeft,
        Point2D.Double bottomRight) {
        // The points are stored as given. Reset paths clone them before use.
        this.defaultTopLeft = topLeft;
        this.defaultBottomRight = bottomRight;
    }

    /**
     * Getter for the attribute representing the top left corner of the default displayable area of the image.
     * 
     * @return The point value representing the top left corner of the default displayable area of the image.
     */
    public Point2D.Double getDefaultTopLeft() {
        return defaultTopLeft;
    }

    /**
     * Getter for the attribute representing the bottom right corner of the default displayable area of the image.
     * 
     * @return The point value representing the bottom right corner of the default displayable area of the image.
     */
    public Point2D.Double getDefaultBottomRight() {
        return defaultBottomRight;
    }

    /**
     * Reset the default bounds to cover the whole image.
     *
     */
    public void resetDefaultBounds() {
        defaultTopLeft = new Point2D.Double(0, 0);
        defaultBottomRight = new Point2D.Double(width, height);

    }

    /**
     * Getter for the measurement value relative to the true size.
     * @return the measurement value relative to the true size.
     */
    public final double getTrueSizeZoom() {
        return trueSizeZoom;
    }

    /**
     * Setter for the measurement value relative to the true size.
     * 
     * @param trueSizeZoom The measurement value relative to the true size.
     */
    public void setTrueSizeZoom(double trueSizeZoom) {
        this.trueSizeZoom = trueSizeZoom;
        // The flag follows trueSizeZoom: any value but NaN makes true size available.
        this.trueSizeAvailable = !Double.isNaN(trueSizeZoom);
    }

    /**
     * Return true if a true size zoom is available for the series at this time.
     * 
     * @return whether a true size zoom is available for the series at this time
     */
    public final boolean isTrueSizeAvailable() {
        return trueSizeAvailable;
    }

    /**
     * Width property Getter for the actual image 
     * @return width property 
     */
    public int getWidth() {
        return width;
    }

    /**
     * Height property Getter for the actual image 
     * @return height property 
     *     
     */
    public int getHeight() {
        return height;
    }

   /**  Width property Setter for the actual image 
     * 
     * @param width This is the actual width of the image  
     */
    public void setWidth(int width) {
        // Only the field changes. The default bounds and current bounds keep their old extent
        // until resetDefaultBounds or applyBounds.
        this.width = width;
    }

   /**  Height property Setter for the actual image 
    * 
    * @param height This is the actual height of the image  
    */
    public void setHeight(int height) {
        this.height = height;
    }
    
     /**
      * Applies the desired zoom or/and crop values specified by the 
      * desiredTopLeft, desiredBottomRight, and desiredZoom properties..
      */
    public void applyDesiredView() {
        if (desiredTopLeft != null && desiredBottomRight != null) {
       
            // The desired bottom edge is rewritten to the screen's aspect. With screen 800x600 and
            // a desired width of 400, the height becomes 300. The flag is cleared, so this happens
            // once.
            if (getPreserveAspect()) {
                double desiredWidth = (desiredBottomRight.x - desiredTopLeft.x);
                double desiredRatio = ((double) screenSize.height) / screenSize.width;
                desiredBottomRight.y = desiredTopLeft.y + (desiredRatio * desiredWidth);
                setPreserveAspect(false);
            }
            markAlignmentPending();
            // No event fires here. The corners are cleared afterwards, so each desired view is
            // applied only once.
            setNormalizedBoundsNotify(desiredTopLeft, desiredBottomRight,false);
            desiredTopLeft = null;
            desiredBottomRight = null;
        }
        // The zoom is applied after the bounds, centered on the area just set.
        if (desiredZoom != -1) {
            markAlignmentPending();
            zoomToNotify(desiredZoom,false);
            desiredZoom = -1;
        }

    }

	/**
	 *  Set true to instruct that the screen dimensions should
	 *  override the image dimensions when setting crop.
	 *  It will not actually reset it with change here.  Just indicate its value to be used.
	 */    
    public boolean getPreserveAspect() {
        return preserveAspect;
    }

    /**
     * Just indicate use of the value.
     * @param flag Flag indicates image aspect is to be applied
     */
    public void setPreserveAspect(boolean flag) {
        preserveAspect = flag;
    }

     /**
      * Checks to see if the objects being compared are equal.
      * @return True if the objects are equal
      * @param obj the reference object with which to compare.
      */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DisplayAreaState))
            return false;
        DisplayAreaState ref = (DisplayAreaState) obj;

        if (ref.zoom != zoom)
            return false;
        // Corners within 0.01 on each axis count as equal; zoom and the pixel ratios must match
        // exactly.
        if (!topLeft.equals(ref.topLeft)) {
            double deltaX = Math.abs(topLeft.getX() - ref.topLeft.getX());
            double deltaY = Math.abs(topLeft.getY() - ref.topLeft.getY());
            if ((deltaX > 0.01) || (deltaY > 0.01))
                return false;
        }
        if (!bottomRight.equals(ref.bottomRight)) {
            double deltaX = Math.abs(bottomRight.getX() - ref.bottomRight.getX());
            double deltaY = Math.abs(bottomRight.getY() - ref.bottomRight.getY());
            if ((deltaX > 0.01) || (deltaY > 0.01))
                return false;
        }
        if (!screenSize.equals(ref.screenSize))
            return false;
        if (pixelRatioX != ref.pixelRatioX)
            return false;
        if (pixelRatioY != ref.pixelRatioY)
            return false;
        if (trueSizeAvailable) {
            if (!ref.isTrueSizeAvailable())
                return false;
            if (trueSizeZoom != ref.trueSizeZoom)
                return false;
        }
        if (trueSizeAvailable != ref.trueSizeAvailable)
            return false;
        if (width != ref.width)
            return false;
        if (height != ref.height)
            return false;
        if (edgeMargin != ref.edgeMargin)
            return false;
        if (desiredZoom != ref.desiredZoom)
            return false;
        if (desiredTopLeft != null && ref.desiredTopLeft != null
            && !desiredTopLeft.equals(ref.desiredTopLeft)) {
            double deltaX = Math.abs(desiredTopLeft.getX() - ref.desiredTopLeft.getX());
            double deltaY = Math.abs(desiredTopLeft.getY() - ref.desiredTopLeft.getY());
            if ((deltaX > 0.01) || (deltaY > 0.01))
                return false;
        }
        if (desiredBottomRight != null && ref.desiredBottomRight != null
            && !desiredBottomRight.equals(ref.desiredBottomRight)) {
            double deltaX = Math.abs(desiredBottomRight.getX() - ref.desiredBottomRight.getX());
            double deltaY = Math.abs(desiredBottomRight.getY() - ref.desiredBottomRight.getY());
            if ((deltaX > 0.01) || (deltaY > 0.01))
                return false;
        }
        if (!defaultTopLeft.equals(ref.defaultTopLeft)) {
            double deltaX = Math.abs(defaultTopLeft.getX() - ref.defaultTopLeft.getX());
            double deltaY = Math.abs(defaultTopLeft.getY() - ref.defaultTopLeft.getY());
            if ((deltaX > 0.01) || (deltaY > 0.01))
                return false;
        }
        if (!defaultBottomRight.equals(ref.defaultBottomRight)) {
            double deltaX = Math.abs(defaultBottomRight.getX() - ref.defaultBottomRight.getX());
            double deltaY = Math.abs(defaultBottomRight.getY() - ref.defaultBottomRight.getY());
            if ((deltaX > 0.01) || (deltaY > 0.01))
                return false;
        }
        if (alignment != ref.alignment)
            return false;
        if (alignmentPending != ref.alignmentPending)
            return false;
        if (preserveAspect != ref.preserveAspect)
            return false;

        return true;
    }


    /**
     * True when there is an image area to zoom and a screen it is shown on: both the image size
     * and the screen size are known.
     */
    public boolean isZoomable() {
        return width > 0 && height > 0 && screenSize != null && screenSize.width > 0 && screenSize.height > 0;
    }
}
