/*
 * Draws a multi-line text annotation over an image view, optionally with a leader line and arrow
 * from the text box to a pointed-at position, and lets the user hover over it, drag the box or
 * drag the point. The box corners (relLeft to relBottom) and the point (posX, posY) are stored
 * either in drawing coordinates that follow the image or as fractions of the display size, as
 * chosen by sizeRelative and positionRelative. Each draw recomputes display pixels from these
 * fields, lays out and measures the text, and caches the screen box, the leader ends, the view and
 * the view size. hitTest, getHandleAt, onDrag, getCorners, toDisplayCoords and the
 * update...FromView methods read those caches, so they reflect the most recent draw. A drag
 * measures each move from a snapshot taken at the drag's start point, so the start point must stay
 * the same for the whole drag.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Objects;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.vecmath.Matrix4d;

//Draws a text label with an optional leader line.
//Any newline character sequence causes line wrap.
public class TextLabel extends
        Annotation implements Cloneable, TransformableGraphic, InteractiveGraphic {
    /**
     * Shared by all labels; it logs a failed clone and a missing warning icon.
     */
    protected static Logger logger = LoggerFactory
            .getInstance("jx.dicom.pstate");
    
    /**
     * Caps the font size in computeFontSize for labels sized in display fractions; it is read once
     * when the class loads.
     */
    public static final double maxTextSize = FontSizer.getSmallFontSize();
    // how far apart in the y direction the lines are
    protected static final int lineSpacing = 12;
    /**
     * Gap in pixels that clampToBounds keeps between the text and the display edges.
     */
    protected static final int margin = 10;
    // how near in screen pixels a click must come to the box, the point or the leader line
    protected static int clickTolerance = 4;

    /**
     * Size of the anchor handle passed to paintAnchorPoint when drawHandles is set.
     */
    private int handleWidth = 5;
    private int handleHeight = 5;
    private boolean filled = false;

    /**
     * When true, drawLeaderLine adds an arrow head at the pointed-at point; setDrawHandles turns
     * it off.
     */
    private boolean autoPlace = true;
    private boolean drawHandles = false;
    /**
     * Chooses between a plain drawLine (false) and paintAuxillaryAnchorLine (true) for the leader.
     */
    private boolean drawLeader = false;

    private String text = null;
    
    /**
     * Box corners, in drawing coordinates when sizeRelative is true, else as fractions of the
     * display width and height. All four at zero means the box has not been placed, and the first
     * draw fills them in through initRelativeBox.
     */
    private double relLeft; 
    private double relTop;
    private double relRight;
    private double relBottom;
    
    /**
     * drawLines handles exactly "LEFT", "RIGHT" and "CENTER", compared case-sensitively; any other
     * value draws no text.
     */
    protected String alignment = "LEFT";
    
    /**
     * The point the leader line ends at, in drawing coordinates when positionRelative is true,
     * else as fractions of the display.
     */
    private double posX;
    private double posY;

    private boolean enabled = true;
    protected boolean sizeRelative = true;
    protected boolean positionRelative = true;

    /**
     * Parallel arrays built by setText; lineWidths holds pixel widths filled in by measureLines
     * and stays zero until then.
     */
    protected String[] lines = null;
    protected int[] lineWidths = null;
    
    /**
     * Display-pixel box written by draw; during a draw it holds intermediate values, and after it
     * the box that hit tests use.
     */
    protected double screenLeft;
    protected double screenTop;
    protected double screenRight;
    protected double screenBottom;

    // start and end of the leader line on screen
    protected double anchorX;
    protected double anchorY;
    /**
     * Display-pixel position of the point, computed from posX and posY by updatePosition on every
     * draw.
     */
    protected double pointX;
    protected double pointY;
    
    private boolean dragging = false;
    private boolean hovered = false;

    /**
     * Start point of the last drag snapshot; with these start values, any first drag whose start
     * is not exactly (-42, 42) takes a snapshot.
     */
    private double lastMouseX = -42.0;
    private double lastMouseY = 42.0;
    /**
     * Box and point as they were when the current drag began; moveBox, movePoint and clampedMove
     * add deltas to these, never to the live fields.
     */
    private double dragStartLeft;
    private double dragStartTop;
    private double dragStartRight;
    private double dragStartBottom;
    private double dragStartPosX;
    private double dragStartPosY;

    /**
     * Display size from the last draw; display-relative drags divide mouse movement by it.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Measured by layoutText: textWidth is the widest line in pixels, textHeight the line count
     * times the measured line height.
     */
    private int textHeight;
    private int textWidth;
    
    /**
     * Top-left of the warning icon as last drawn; hitTestBox uses it for the icon's click area.
     */
    protected double iconX;
    protected double iconY;
    
    /**
     * Set by setText and updateGeometry, cleared after layoutText has measured the lines.
     */
    private boolean needsMeasure = true; 
    
    /**
     * Set by lockSize; draw then skips the half-text offset and updateBounds leaves the box as it
     * is.
     */
    private boolean sizeLocked = false;
    /**
     * View of the last draw; copyDeep clears it, and getCorners, usesCalibratedUnits and
     * toDisplayCoords read it.
     */
    private VisibleImageState view = null;
    private Point2D.Double origin = null;
    
    private Point2D.Double pointer = null;
    
    /**
     * Zoom factor of the last draw; getCorners divides screen coordinates by it.
     */
    private double scale = 1;

    private boolean iconVisible = false;
    /**
     * Loaded once for all labels at the first lineSize seen; drawIcon then draws it at each draw's
     * current lineSize.
     */
    private static Image warnIcon = null;
    private boolean selected;
    /**
     * Stored and returned by the matrix accessors only; the label's own drawing does not read
     * them.
     */
    private Matrix4d transform;
    private Matrix4d inverseTransform;
    private double[] savedBounds;
    /**
     * Set by dispose; makes isFrozen return true.
     */
    private boolean closed = false;
    /**
     * When set and it accepts the display size, clampToBounds keeps the text inside the display.
     */
    private CoordinateMapper listener = null;
    /** offset of the text from the label's point, in pixels; set by the creator of the label */
    private int offsetX = 0;
    private int offsetY = 0;
    /** whether a frame is shown around the text; set by the creator of the label */
    private boolean frameVisible = false;
    /** the handle shape that marks the label's point; set by the creator of the label */
    private CoordinateMapper shape = null;
    
    public boolean isPositionRelative() {
        return positionRelative;
    }

    /**
     * After the shallow copy from clone, rebuilds the point objects and the line arrays so that
     * the copy and the original no longer share mutable state.
     */
    @Override
    protected void copyDeep() {
        super.copyDeep();
        // copy non-primitive, non-String fields
        if (pointer != null) {
            pointer = new Point2D.Double(pointer.x, pointer.y);
        }

        if (origin != null) {
            origin = new Point2D.Double(origin.x, origin.y);
        }

        // needs to be redone
        view = null;

        // lines and lineWidths are only set by setText; a label without text keeps them null.
        if (lines != null) {
            // The widths array needs its own copy because measureLines writes into it; the String
            // elements are immutable and can stay shared.
            lines = lines.clone();
            lineWidths = lineWidths.clone();
        }
    }

    /**
     * Combines the same fields that equals compares, so labels that are equal get equal hashes;
     * the cached screen state and the display flags are left out. 1231 and 1237 are the values
     * Boolean.hashCode gives for true and false.
     */
    @Override
	public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (positionRelative ? 1231 : 1237);
        result = prime * result + (enabled ? 1231 : 1237);
        long temp;
        temp = Double.doubleToLongBits(posX);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(posY);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(relRight);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(relBottom);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(relLeft);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(relTop);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        result = prime * result + (sizeRelative ? 1231 : 1237);
        result = prime * result + ((alignment == null) ? 0 : alignment.hashCode());
        return result;
    }

    /**
     * Two labels are equal when their stored layout, modes, text and alignment match; the drag
     * state, caches and drawing flags are ignored. The exact class must match, so a subclass
     * instance never equals a plain TextLabel.
     */
    @Override
	public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final TextLabel other = (TextLabel) obj;
        return (relLeft == other.relLeft && relTop == other.relTop &&
                relRight == other.relRight && relBottom == other.relBottom &&
                posX == other.posX && posY == other.posY &&
                enabled == other.enabled && sizeRelative == other.sizeRelative &&
                positionRelative == other.positionRelative &&
                java.util.Objects.equals(text, other.text) &&
                Objects.equals(alignment, other.alignment));
    }
    
    // moves the annotation a bit
    @Override
	public void nudge() {
        // Steps in drawing coordinates are 10 units; in display fractions they are 0.02, that is 2
        // % of the display, so a relLeft of 0.10 becomes 0.12.
        if (isSizeRelative()) {
            relLeft += 10.0;
            relTop += 10.0;
            relRight += 10.0;
            relBottom += 10.0;
        } else {
            relLeft += 0.02;
            relTop += 0.02;
            relRight += 0.02;
            relBottom += 0.02;
        }
        
        if (isPositionRelative()) {
            posX += 10.0;
            posY += 10.0;
        } else {
            posX += 0.02;
            posY += 0.02;
        }
    }

    public void setPositionRelative(boolean rel) {
        positionRelative = rel;
    }

    /**
     * A null mode leaves the setting unchanged; only a mode matching DISPLAY_RELATIVE switches the
     * point to display fractions.
     */
    public void setPositionMode(String mode) {
        if (mode == null) {
            return;
        } else if (PositionReference.DISPLAY_RELATIVE.matchesLabel(mode)) {
            positionRelative = false;
        } else {
            // assume anything else is fixed
            positionRelative = true;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Unlike setPositionMode, this compares with an exact equals against the label string of
     * DISPLAY_RELATIVE.
     */
    public void setSizeMode(String mode) {
        if (mode == null) {
            return;
        } else if (mode.equals(PositionReference.DISPLAY_RELATIVE.getLabel())) {
            sizeRelative = false;
        } else {
            // assume anything else is fixed
            sizeRelative = true;
        }
    }
    
    public boolean isSizeRelative() {
        return sizeRelative;
    }

    public void setSizeRelative(boolean bSizeRelative) {
        sizeRelative = bSizeRelative;
    }

    public String getText() {
        return text;
    }

    /**
     * The raw text is kept as given, including null, while the lines are built from "" in that
     * case, which gives one empty line. needsMeasure forces layoutText to fill in the widths at
     * the next draw.
     */
    public void setText(String s) {
        this.text = s;
        needsMeasure = true;
        if (s == null) {
            s = "";
        }
        String lineSep = null;
        // Only the first kind of separator found is used, tried in this order; with "\n" chosen, a
        // lone "\r" stays inside a line.
        if (s.indexOf("\n\r") >= 0) {
            lineSep = "\n\r";
        } else if (s.indexOf("\r\n") >= 0) {
            lineSep = "\r\n";
        } else if (s.indexOf('\n') >= 0) {
            lineSep = "\n";
        } else if (s.indexOf('\r') >= 0) {
            lineSep = "\r";
        }
        if (lineSep != null) {
            // StringTokenizer treats each separator character as a delimiter and drops empty
            // tokens, so blank lines vanish: "one\n\ntwo" gives two lines, and a text made only of
            // separators gives none.
            StringTokenizer st = new StringTokenizer(s, lineSep);
            // Counted before the loop so both arrays can be allocated at their final size.
            int n = st.countTokens();
            lines = new String[n];
            lineWidths = new int[n];
            int i = 0;
            while (st.hasMoreTokens()) {
                lines[i++] = st.nextToken();
            }
        } else {
            lines = new String[] { s };
            lineWidths = new int[1];
        }
    }

    public String getAlignment() {
        return alignment;
    }

    /**
     * Null resets the alignment to LEFT; other strings are stored unchecked.
     */
    public void setAlignment(String attribute) {
        if(attribute == null) {
            alignment = "LEFT";
        } else {
            alignment = attribute;
        }
    }

    public double getPosX() {
        return posX;
    }

    public void setPosX(double posX) {
        this.posX = posX;
    }

    public double getPosY() {
        return posY;
    }

    public void setPosY(double posY) {
        this.posY = posY;
    }

    public double getRelLeft() {
        return relLeft;
    }

    public void setRelLeft(double relLeft) {
        this.relLeft = relLeft;
    }

    public double getRelTop() {
        return relTop;
    }

    public void setRelTop(double relTop) {
        this.relTop = relTop;
    }

    public double getRelRight() {
        return relRight;
    }

    public void setRelRight(double relRight) {
        this.relRight = relRight;
    }

    public double getRelBottom() {
        return relBottom;
    }

    public void setRelBottom(double relBottom) {
        this.relBottom = relBottom;
    }

    /**
     * The width of the label's box, in the coordinates of its position.
     */
    public double getWidth() {
        return relRight - relLeft;
    }

    /**
     * Sets the width of the label's box; its left edge stays.
     */
    public void setWidth(double width) {
        this.relRight = relLeft + width;
    }

    /**
     * The height of the label's box, in the coordinates of its position.
     */
    public double getHeight() {
        return relBottom - relTop;
    }

    /**
     * Sets the height of the label's box; its top edge stays.
     */
    public void setHeight(double height) {
        this.relBottom = relTop + height;
    }

    /**
     * The copy is deactivated first, which through setActive also clears its hover and drag flags,
     * and is then detached from the original by copyDeep. On CloneNotSupportedException it logs
     * and returns null.
     */
    @Override
	public Object clone() {
        try {
            TextLabel copy = (TextLabel) super.clone();
            copy.setActive(false);
            copy.copyDeep();
            finishClone(copy);
            return copy;
        } catch (CloneNotSupportedException e) {
            logger.error(
                    "Exception occured " + e, e);
        }

        return null;
    }

    /**
     * Per-frame pipeline: lay out the text, map the box to display pixels, place the point, clamp,
     * draw the text, then the leader line and the hover box. The screen fields it leaves behind
     * are what the hit tests and drags read.
     */
    @Override
    public void draw(Graphics g, Dimension d, Point2D.Double origin,
            Point2D.Double pt, VisibleImageState view, boolean fullQuality) {
        Graphics2D g2 = (Graphics2D) g;
        
        // iconRotated comes from the series' rotated flag, and its negation becomes the default
        // value passed as drawLines' last argument.
        boolean iconRotated = false;
        boolean iconPossiblyInvisible = false;

        // save view for click-detection
        this.view = view;

        boolean antialiased = true;

        ImageState model = view.getModel();
        if (model.getSeries() != null) {
            iconRotated = model.getSeries().rotated;
        }
            
        iconPossiblyInvisible = !iconRotated;

        // Kept for getCorners, which converts the screen box back through this origin.
        this.origin = origin;
        this.pointer = pt;

        DisplayAreaState layout = view.getLayout();
        double zoomFactor = layout.getZoom();

        scale = zoomFactor;

        viewWidth = d.width;
        viewHeight = d.height;
        // Sets the font on g2 and measures when needed; the returned line height is size plus a
        // sixth of it.
        int lineSize = layoutText(g2, d, zoomFactor, view, fullQuality);
                
        PixelDataState imageState = view.getViewport();
        
        if (sizeRelative) {
            // draw on the image
            double ox = -origin.x;
            double oy = -origin.y;
            
            // Half the text size converted to drawing units: textWidth / (2 × zoom × view
            // spacing), so 120 pixels at zoom 2 and spacing 0.5 gives 60.
            double offsetX = 0;
            double offsetY = 0;
            
            if (!sizeLocked) {
                offsetX = textWidth / (2.0 * zoomFactor * imageState.getViewSpacingX());
                offsetY = textHeight / (2.0 * zoomFactor * imageState.getViewSpacingY());
            }

            // Only fills a box that is still all zero; a placed box is left as it is.
            initRelativeBox(view, ox, oy);
            
            screenLeft = relLeft;
            screenTop = relTop;
            screenRight = relRight;
            screenBottom = relBottom;
            
            // leave room for the icon left of the text
            if (hasIcon()) {
                // Moves the text half a line to the right to make room for the warning icon.
                screenLeft += lineSize / 2.0; 
            }
            
            // compute real bounds before offsetting
            updateBounds(screenLeft, screenTop, screenRight, screenBottom);
            
            // Shifts by the offset, converts drawing coordinates to image coordinates, removes the
            // same offset again and then maps the image coordinates to display pixels.
            screenLeft += offsetX;
            screenTop += offsetY;
            screenRight += offsetX;
            screenBottom += offsetY;

            Point2D.Double topLeftImage = imageState.screenToImage(screenLeft, screenTop);
            Point2D.Double bottomRightImage = imageState.screenToImage(screenRight, screenBottom);
            
            screenLeft = topLeftImage.x;
            screenTop = topLeftImage.y;
            screenRight = bottomRightImage.x;
            screenBottom = bottomRightImage.y;
            
            screenLeft -= offsetX;
            screenTop -= offsetY;
            screenRight -= offsetX;
            screenBottom -= offsetY;
            
            Point2D.Double screenTopLeft = layout.imageToScreenXY(imageState, screenLeft, screenTop);
            screenLeft = screenTopLeft.x;
            screenTop = screenTopLeft.y;
            Point2D.Double screenBottomRight = layout.imageToScreenXY(imageState, screenRight, screenBottom);
            screenRight = screenBottomRight.x;
            screenBottom = screenBottomRight.y;
        } else {
            // draw on screen
            double left = relLeft; 
            // Fractions are scaled by the display size, so a relLeft of 0.25 on an 800-pixel-wide
            // display gives 200.
            double top = relTop; 
            
            // coordinates are fractions of the display width and height
            screenLeft = left * d.width;
            screenTop = top * d.height;
            
            double right = relRight;
            double bottom = relBottom;
            
            screenRight = right * d.width;
            screenBottom = bottom * d.height;
        }
        
        // The point is placed after the box because the leader line needs both.
        updatePosition(d, view, layout);
                
        // Can replace the box with one exactly the size of the text.
        clampToBounds(d);

        // The wider of the measured text and the box; right and center alignment indent lines
        // against this width.
        int maxLen = textWidth;
        if (screenRight - screenLeft > textWidth)
            maxLen = (int) (screenRight - screenLeft);

        Color textColor = pickTextColor(g);	

        boolean aliasing = iconPossiblyInvisible;        

        // for rotated series, pick a gray that contrasts with the current color
        if (iconRotated) {
            // For rotated series the text turns dark gray when the current green is at least 170
            // in a non-colour view, or light gray when green and red are both at most 85 in a
            // colour view; for example, green 200 in a grayscale view gives (85, 85, 85).
            if (g.getColor().getGreen() >= 170 && !view.getConfig().isColor()) {
                textColor = new Color(85, 85, 85);
                aliasing = true;
            } else if (g.getColor().getGreen() <= 85 && g.getColor().getRed() <= 85
                    && view.getConfig().isColor()) {
                textColor = new Color(170, 170, 170);
                aliasing = true;
            }
        }
        // drawLines also moves screenLeft and screenRight to fit the drawn text.
        drawLines(g2, antialiased, lineSize, textWidth, maxLen, textColor, aliasing);
                 
        // The bottom is recomputed from the line count: a top of 100 with three lines of height 14
        // gives 100 + 12 + 28 = 140.
        screenBottom = screenTop + lineSpacing + lineSize * (lines.length - 1);

        // enabled also controls whether the leader can be hit or dragged.
        if (enabled) {
            drawLeaderLine(g, d, origin, pt, g2);
        }
        
        drawHoverBox(g, g2, lineSize);

        g2.setFont(null);
    }
    
    /**
     * Runs only with a listener that accepts this display size, and then shrinks the box to the
     * text size in addition to moving it.
     */
    protected void clampToBounds(Dimension d) {
        // make sure the bounds are within the viewport area
        if (listener == null || !listener.acceptsSize(d)) {
            return;
        }
        
        int adjustedLen = textWidth + margin;
        
        // Right overflow is checked first: on a 500-pixel display with textWidth 120 and
        // screenLeft 400, 400 + 130 > 500 moves screenLeft to 370.
        if (screenLeft + adjustedLen > d.width) {
            screenLeft = (double) d.width - adjustedLen;
        } else if (screenLeft < margin) {
            screenLeft = margin;
        }
        
        if (screenTop + textHeight + margin > d.height) {
            screenTop = (double) d.height - textHeight - margin;
        } else if (screenTop - margin < 0) {
            screenTop = margin;
        }
        
        screenRight = screenLeft + textWidth;
        screenBottom = screenTop + textHeight;
    }

    /**
     * Only a gray current colour (red = green = blue) is considered: levels of 100 or more give
     * black text, lower levels light gray; any other colour gives black.
     */
    private Color pickTextColor(Graphics g) {
        Color textColor = Color.black;
        
        if (g.getColor().getBlue() == g.getColor().getRed() && g.getColor().getRed() == g.getColor().getGreen()) {
            textColor = g.getColor().getBlue() >= 100 ?
                    Color.black : Color.lightGray;
        }

        return textColor;
    }
    
    /**
     * Image-relative points go from drawing to image coordinates and then to display pixels;
     * display-relative points are fractions times the display size, truncated to whole pixels.
     */
    protected void updatePosition(Dimension d, VisibleImageState v, DisplayAreaState displayArea) {
        if (positionRelative) {
            Point2D.Double imageCoords = v.getViewport().screenToImage(posX, posY);
            Point2D.Double screenCoords = displayArea.imageToScreen(v
                    .getViewport(), imageCoords);
            pointX = screenCoords.x;
            pointY = screenCoords.y;
        } else {
            pointX = (int) (posX * d.width);
            pointY = (int) (posY * d.height);
        }
    }

    /**
     * The arguments are the screen fields themselves, so the method only swaps a pair that is out
     * of order and otherwise leaves the box as it is.
     */
    private void updateBounds(double xMin, double yMin, double xMax, double yMax) {
        // a locked size keeps its bounds
        if (sizeLocked) {
            return;
        }
        
        // ensure bounds are correctly ordered
        if (xMin > xMax) {
            screenLeft = xMax;
            screenRight = xMin;
        }
        
        if (yMin > yMax) {
            screenTop = yMax;
            screenBottom = yMin;
        }
    }

    /**
     * A box placed exactly at all zeros counts as unplaced and is set up again.
     */
    private void initRelativeBox(VisibleImageState view, double origX, double origY) {
        // only initialise a box that has not been set yet
        boolean setRelative = relLeft == 0 
                && relTop == 0
                && relRight == 0
                && relBottom == 0;
        if (!setRelative) {
            return;
        }
            
        // With an image-relative point, the box's top-left starts at the point, kept at or above
        // zero on each axis.
        if (positionRelative) {
            relLeft = posX;
            clampRelLeft();
            relTop = posY;
            clampRelTop();
        } else {
            // offset text box by requested text location
            double posXOffset = posX;
            double posYOffset = posY;
            
            // Display fractions are scaled by the viewport's dimensions and shifted by the negated
            // origin passed in by draw.
            double left = posXOffset * view.getViewport().getHeight() + origX;
            double top = posYOffset * view.getViewport().getWidth() + origY;

            relLeft = left;
            clampRelLeft();
            relTop = top;
            clampRelTop();
        }
        
        // New boxes start 70 by 20 drawing units.
        relRight = relLeft + 70;
        relBottom = relTop + 20;
    }

    private void clampRelTop() {
        if (relTop < 0) {
            relTop = 0;
        }
    }

    private void clampRelLeft() {
        if (relLeft < 0) {
            relLeft = 0;
        }
    }

    /**
     * Draws box around text for action selection
     */
    private void drawHoverBox(Graphics g, Graphics2D g2, int lineSize) {
        Color oldColor;
        int preTab = 0;
        int preX = 0;
        int preY = 0;
        int tabWidth = 0;
        
        // Only an active, non-fixed label shows a hover box or handles.
        if (!active || isFixed()) {
            return;
        }
        
        // For lines taller than 20 pixels the top moves up by a third of the line height (30 gives
        // 10 pixels); this also changes the screenTop that the hit tests use.
        if (lineSize > 20) {
            // move the box up to account for growing font size
            screenTop -= lineSize / 3.0;
        }

        oldColor = g.getColor();
        g2.setColor(Color.gray);
        // The outline is one pixel larger on each side than the box.
        if (hovered) {
            // translated a little to account for line width
            preTab = 1;
            preX = (int) screenLeft - preTab;
            preY = (int) screenTop - preTab;
            tabWidth = ((int) screenRight - (int) screenLeft)
                    + preTab * 2;
            g2.drawRect(preX, preY, tabWidth, ((int) screenBottom
                    - (int) screenTop) + preTab * 2);
        }
        // Runs even when not hovered; drawHandles checks its own conditions.
        drawHandles(g2);
        g2.setColor(oldColor);		
    }

    /**
     * Only while the leader is being dragged: outlines the leader's bounding box, then marks the
     * point with a 7×7 black square that has a 5×5 white centre.
     */
    private void drawHandles(Graphics2D g2) {
        if (!dragging || !enabled)
            return;
        
        int left = (anchorX < pointX) ? (int) anchorX : (int) pointX;
        int top = (anchorY < pointY) ? (int) anchorY : (int) pointY;
        int right = (anchorX > pointX) ? (int) anchorX : (int) pointX;
        int bottom = (anchorY > pointY) ? (int) anchorY : (int) pointY;
        g2.drawRect(left - 1, top - 1, right - left + 2, bottom - top + 2);
        g2.setColor(Color.black);
        g2.fillRect((int) pointX - 3, (int) pointY - 3, 7, 7);
        g2.setColor(Color.white);
        g2.fillRect((int) pointX - 2, (int) pointY - 2, 5, 5);
    }
            
    private void drawLeaderLine(Graphics g, Dimension d, Point2D.Double origin, Point2D.Double pt,
            Graphics2D g2) {
        Point2D.Double borderPt = new Point2D.Double(0, 0);

        // Centre truncated to whole pixels; the exact comparisons below are between this integer
        // centre and the double point coordinates.
        int centerX = (int) ((screenLeft + screenRight) / 2);
        int centerY = (int) ((screenTop + screenBottom) / 2);

        // A point on the centre's row or column gets its leader from the midpoint of the facing
        // edge, any other point from the nearest corner; for a box (100,100)-(200,140) with centre
        // (150,120), the point (150,300) starts at (150,140) and (50,50) at (100,100).
        if ((pointX == centerX) || (pointY == centerY))
            computeLeaderEdge(centerX, centerY, borderPt);
        else
            computeLeaderStart(centerX, centerY, borderPt);
        
        anchorX = borderPt.x;
        anchorY = borderPt.y;

        // The arrow head sits at the pointed-at point, opening toward the box.
        if (autoPlace) {
            drawArrowHead(d, origin, pt, g2);
        }
        
        if (drawHandles) {
            DrawingUtilities.paintAnchorPoint(g, new Point2D.Double(pointX, pointY), handleWidth,
                    handleHeight, filled);
        }
        
        if (!drawLeader) {
            g2.drawLine((int) anchorX, (int) anchorY, (int) pointX, (int) pointY);
        } else {
            Point2D.Double p = new Point2D.Double(pointX, pointY);
            DrawingUtilities.paintAuxillaryAnchorLine(g, new Point2D.Double(anchorX, anchorY), p);
        }
    }

    /**
     * Chooses the box corner facing the point's quadrant around the centre; a point exactly level
     * with the centre counts as lower or right.
     */
    private void computeLeaderStart(int centerX, int centerY, Point2D.Double borderPt) {
        if ((pointX < centerX) && (pointY < centerY)) {
            // upper left
            borderPt.x = screenLeft;
            borderPt.y = screenTop;
        }
        else if (pointX < centerX) {
            // lower left
            borderPt.x = screenLeft;
            borderPt.y = screenBottom;
        }
        else if (pointY < centerY) {
            // upper right
            borderPt.x = screenRight;
            borderPt.y = screenTop;
        }
        else {
            // lower right
            borderPt.x = screenRight;
            borderPt.y = screenBottom;
        }
    }

    /**
     * Computes the angle of the vector from the point to the anchor. atan only covers -π/2 to π/2,
     * so π is added when the anchor lies left of the point, and vertical lines get π/2 or 3π/2.
     * Coincident points give 0. For an anchor at (110,100) and a point at (100,100) the angle is
     * 0, so both arms point right toward the anchor.
     */
    private void drawArrowHead(Dimension d, Point2D.Double origin,
            Point2D.Double pt, Graphics2D g2) {
        if (anchorX - pointX > 0.0) {
            double angle = Math.atan(((anchorY) - pointY)
                    / (anchorX - pointX));
            draw2(d, origin, pt, g2,  angle);
        } else if ((anchorX - pointX == 0.0) && (anchorY - pointY > 0.0)) {
            double angle = Math.PI / 2.0;
            draw2(d, origin, pt, g2,  angle);
        } else if (anchorX - pointX < 0.0) {
            double angle = Math.PI
                    + Math.atan(((anchorY) - pointY)
                            / (anchorX - pointX));
            draw2(d, origin, pt, g2,  angle);
        } else if ((anchorX - pointX == 0.0) && (anchorY - pointY) < 0.0) {
            double angle = Math.PI * 3.0 / 2.0;
            draw2(d, origin, pt, g2,  angle);
        } else {
            draw2(d, origin, pt, g2, 0.0);
        }
    }

    /**
     * Starts at the centre and moves to the top, bottom, left or right edge midpoint; a point
     * exactly on the centre keeps the centre.
     */
    private void computeLeaderEdge(int centerX, int centerY, Point2D.Double borderPt) {
        borderPt.x = centerX;
        borderPt.y = centerY;
        if (pointX == centerX && pointY < centerY) {
            borderPt.y = screenTop;
        }
        else if (pointX == centerX && pointY > centerY) {
            borderPt.y = screenBottom;
        }
        else if (pointX < centerX) {
            borderPt.x = screenLeft;
        }
        else if (pointX > centerX) {
            borderPt.x = screenRight;
        }
    }

    /**
     * Each arm is π/8 (22.5°) off the line's angle, 10 × step pixels long, and truncated to int;
     * at angle 0 and step 1 the left arm ends 9 right and 3 up of the point.
     */
    private void draw2(Dimension d, Point2D.Double origin,
            Point2D.Double pt, Graphics2D g2, double angle  ) {
        double leftAngle = angle - Math.PI / 8.0;
        double rightAngle = angle + Math.PI / 8.0;
        double step = StepCalculator.getStepCount(d, origin, pt);
        // arrow should be 10 pixels long
        double length = 10.0 * step;

        int deltaXL = (int) (length * Math.cos(leftAngle));
        int deltaYL = (int) (length * Math.sin(leftAngle));
        int deltaXR = (int) (length * Math.cos(rightAngle));
        int deltaYR = (int) (length * Math.sin(rightAngle));

        int endLX = deltaXL + (int) pointX;
        int endLY = deltaYL + (int) pointY;
        int endRX = deltaXR + (int) pointX;
        int endRY = deltaYR + (int) pointY;
        g2.drawLine((int) pointX, (int) pointY, endLX, endLY);
        g2.drawLine((int) pointX, (int) pointY, endRX, endRY);
    }

    /**
     * Line i is drawn with its baseline at top + lineSpacing + lineSize × i, so a top of 100 with
     * line height 14 puts lines at 112, 126 and 140. Each branch also resets the click box to
     * cover the drawn text.
     */
    protected void drawLines(Graphics2D g2, boolean antialiased,
            int lineSize, int maxWidth, int maxLen, Color textColor, boolean bAutosize) {

        drawWarningIcon(g2, lineSize);
        
        if (alignment.equals("LEFT")) {
            for (int i = 0; i < lines.length; i++) {
                TextRenderer.drawTextWithOptions(g2, textColor, g2.getColor(), lines[i],
                        (int) screenLeft, (int) screenTop + lineSpacing
                        + lineSize * i, antialiased, bAutosize);
            }
            // update clickbox
            screenRight = screenLeft + maxWidth;
        } else if (alignment.equals("RIGHT")) {
            // Right alignment indents each line by maxLen minus its width, so a 120-pixel line in
            // a 200-pixel box starts 80 pixels in; the click box then moves right to enclose the
            // widest line.
            for (int i = 0; i < lines.length; i++) {
                // treat lineWidth as offset
                int lineWidth = maxLen - lineWidths[i];
                TextRenderer.drawTextWithOptions(g2, textColor, g2.getColor(), lines[i],
                        (int) screenLeft + lineWidth, (int) screenTop
                                + lineSpacing + lineSize * i,
                        antialiased, bAutosize);
            }
            // update clickbox
            screenLeft = screenLeft + maxLen - maxWidth;
            screenRight = screenLeft + maxWidth;
            
        } else if (alignment.equals("CENTER")) {
            // Centre alignment indents by half the spare width, and the click box keeps the full
            // maxLen width.
            for (int i = 0; i < lines.length; i++) {
                // treat lineWidth as offset
                int lineWidth = (maxLen - lineWidths[i]) / 2;
                TextRenderer.drawTextWithOptions(g2, textColor, g2.getColor(), lines[i],
                        (int) screenLeft + lineWidth, (int) screenTop
                                + lineSpacing + lineSize * i,
                        antialiased, bAutosize);
            }
            // update clickbox
            screenRight = screenLeft + maxLen;
        }
    }

    /**
     * Places the icon 1.5 icon widths left of the text, with its top one line height above the
     * first baseline.
     */
    protected void drawWarningIcon(Graphics2D g2, int lineSize) {
        // draw the warning icon left of the text
        if (iconVisible) {
            if (warnIcon == null) {
                loadWarnIcon(lineSize);
            }
            
            iconX = screenLeft - warnIcon.getWidth(null) * 1.5;
            iconY = screenTop + lineSpacing - lineSize;
            drawIcon(g2, warnIcon, lineSize, iconX, iconY);
        }
    }
    
    private static void loadWarnIcon(int lineSize) {
        IconResourceManager resources = getResources();
        warnIcon = createIcon(lineSize, resources);
    }
    
    /**
     * Takes "warnsymbol_small" from the annotation bundle, falls back to the look-and-feel warning
     * icon when that has no image, and scales the result to a lineSize square.
     */
    protected static Image createIcon(int lineSize,
            IconResourceManager resources) {
        ImageIcon imageIcon = (ImageIcon) resources
                .getIcon("warnsymbol_small");
        Image result = imageIcon.getImage();
        if (result == null) {
            // check look and feel for icons
            result = ((ImageIcon) UIManager.getIcon(
                    "OptionPane.warningIcon")).getImage();
            logger.warn("Warning icon not found!");
        }
        result = result.getScaledInstance(lineSize, lineSize,
                Image.SCALE_DEFAULT);
        return result;
    }

    protected static IconResourceManager getResources() {
        return ResourceCache.getBundle(ResourcePath.VB_ANNOTATION);
    }
    
    /**
     * Determine font size and measure the text lines.
     * 
     * @param g2 graphics
     * @param d for drawing text
     * @param v view used to find letter size
     * @return line height
     */
    public int layoutText(Graphics2D g2, Dimension d, double zoomFactor, 
            VisibleImageState v, boolean antialiased) {
        // viewport coordinates
        Dimension viewportSize = d;
        if (v.hasGeometry()) {
            viewportSize = v.getViewSize();
        }
        double size = computeFontSize(viewportSize, antialiased);
        
        Font altSizeFont = FontSizer.getFont((int) size);
        
        boolean fontSizeChanged = !g2.getFont().equals(altSizeFont);
        if (fontSizeChanged) {
            if (antialiased) {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            g2.setFont(altSizeFont);
        }
        
        // Truncated: a size of 12 gives a line height of 14.
        int lineSize = (int) (size + size / 6);
        
        // re-measure the lines if the text or the font size has changed
        if (needsMeasure || fontSizeChanged) {
            // calculate length of each displayed line to allow for text-right
            FontMetrics fm = g2.getFontMetrics(g2.getFont());
            // Measures again only when the text or the font changed, which keeps lineWidths and
            // textWidth in step with the current font.
            measureLines(fm);

            Rectangle2D stringBounds = fm.getStringBounds("Q", g2);
            // Line height from the glyph "Q": for a bounds height of 15 at size 12 this gives 1 +
            // 15 − 2 = 14, and three lines give textHeight 42.
            int measuredLineSize = 1 + (int) stringBounds.getHeight() - (int) (size / 6);
            
            // account for line number in text field boundaries
            textHeight = lines.length * measuredLineSize;
             
            needsMeasure = false;
        }

        return lineSize;
    }
    
    /**
     * fullQuality selects the size variant with a maximum of 80. Image-relative sizes return
     * unchanged; display-relative ones are capped at maxTextSize, or at maxTextSize + 80 for full
     * quality, so with a cap of 10 a size of 16 becomes 10.
     */
    private double computeFontSize(Dimension dim, boolean fullQuality) {
        double size = 0;
        if (fullQuality) {
            size = FontSizer.getAltFontSizeWithMaximum(dim, 80);
        } else {
            size = FontSizer.getAltFontSize(dim);
        }

        // sizes relative to the image are not limited
        if (sizeRelative) {
            return size;
        }

        if (fullQuality) {
            size = FontSizer.getAltFontSizeWithMaximum(dim, 80);
        } else {
            size = FontSizer.getAltFontSize(dim);
        }

        // make sure the text isn't too big
        if (fullQuality) {
            if (size > maxTextSize + 80) {
                size = maxTextSize + 80;
            }
        } else if (size > maxTextSize) {
            size = maxTextSize;
        }
        return size;
    }

    /**
     * Needs lineWidths to be as long as lines, which setText guarantees; textWidth ends as the
     * widest line, or 0 when there are no lines.
     */
    public void measureLines(FontMetrics fm) {
        textWidth = 0;
        for (int i = 0; i < lines.length; i++) {
            int w;
            w = fm.stringWidth(lines[i]);
            lineWidths[i] = w;
            if (w > textWidth)
                textWidth = w;
        }
    }
    
    /**
     * Covers the icon and the gap up to the text, from iconX to screenLeft and from iconY to
     * screenBottom, each widened by the click tolerance; it never changes the hover or drag flags.
     */
    public boolean hitTestBox(double x, double y) {
        // checks the area of the warning icon left of the text
        if (!hasIcon()) {
            return false;
        }
        
        if (x > iconX - clickTolerance && x < screenLeft + clickTolerance) {
            if (y > iconY - clickTolerance && y < screenBottom + clickTolerance) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Resets both flags first. A hit on the box sets only hovered, so a drag moves only the box; a
     * hit on the leader sets hovered and dragging, so box and point move together. Bounds are
     * exclusive: with a tolerance of 4 and a left edge at 100, x = 97 hits and x = 96 misses.
     */
    @Override
	public boolean hitTest(double x, double y) {
        // Is this cursor near the text box?
        
        hovered = false;
        dragging = false;
        
        if (x > screenLeft - clickTolerance
                && x < screenRight + clickTolerance) {
            if (y > screenTop - clickTolerance
                    && y < screenBottom + clickTolerance) {
                hovered = true;
                return true;
            }
        }
        
        // Is this cursor near the leader line?
        if (enabled) {
            double dist = distanceToSegment(anchorX, anchorY, pointX, pointY, x, y);
            
            // distanceToSegment returns −1 for points outside the leader's widened bounding box,
            // which this rejects.
            if (!(dist > clickTolerance || dist < 0)) {
                hovered = true;
                dragging = true;
                return true;
            }
        }

        return false;
    }
    
    /**
     * The same leader test as hitTest, without clearing the flags first.
     */
    public boolean isNearLeader(double x, double y) {
        if (enabled) {
            double dist = distanceToSegment(anchorX, anchorY, pointX, pointY, x, y);
            
            if (!(dist > clickTolerance || dist < 0)) {
                hovered = true;
                dragging = true;
                return true;
            }
        }

        return false;
    }

    /**
     * The point is the only handle, id 1, hit within an exclusive square of ± the tolerance around
     * it; a disabled leader never has a handle.
     */
    @Override
    public int getHandleAt(double x, double y) {
        if (enabled) {
            if (x > pointX - clickTolerance
                    && x < pointX + clickTolerance) {
                if (y > pointY - clickTolerance
                        && y < pointY + clickTolerance) {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * oldloc is the drag's start and must stay the same for one drag, since every move is measured
     * from the snapshot taken there. The flags set by hitTest, startDrag or startHandleDrag decide
     * whether the box, the point or both move.
     */
    @Override
    public void onDrag(Point oldloc, Point newloc, DisplayAreaState displayState,
            PixelDataState viewports) {
        // remember where the drag started
        saveDragOrigin(oldloc);
        
        // move the box, the pointed-at point, or both
        if (hovered) {
           moveBox(oldloc, newloc, displayState, viewports);
        }

        if (dragging) {
           movePoint(oldloc, newloc, displayState, viewports);
        }
        
    }

    private void moveBox(Point oldloc, Point newloc,
            DisplayAreaState displayState, PixelDataState viewports) {
        double dragX, dragY; // drag values
        
        // Both mouse positions go through image coordinates into drawing coordinates, and their
        // difference is added to the snapshot, so the box follows the image under any zoom.
        if (sizeRelative) {
            // go from mouse position on screen 1. to image coordinates
            // 2. to drawing coordinates
            Point2D.Double imageCoordsIMG = displayState.screenToImagePoint(viewports, newloc);
            Point2D.Double drawCoordsIMG = viewports.imageToScreen(imageCoordsIMG);
            
            Point2D.Double imageCoordsOldIMG = displayState.screenToImagePoint(viewports, oldloc);
            Point2D.Double drawCoordsOldIMG = viewports.imageToScreen(imageCoordsOldIMG);
            
            // calculate the difference that we are moving the object by
            dragX = drawCoordsIMG.x - drawCoordsOldIMG.x;
            dragY = drawCoordsIMG.y - drawCoordsOldIMG.y;
            
            relLeft = dragStartLeft + dragX;
            relTop = dragStartTop + dragY;
            relRight = dragStartRight + dragX;
            relBottom = dragStartBottom + dragY;
        } else {
            double mouseDeltaX = newloc.x - oldloc.x;
            double mouseDeltaY = newloc.y - oldloc.y;
            
            // movement as a fraction of the view size
            double deltaX = mouseDeltaX / viewWidth;
            double deltaY = mouseDeltaY / viewHeight;
            
            double propLeft = dragStartLeft + deltaX;
            double propTop = dragStartTop + deltaY;
            double propRight = dragStartRight + deltaX;
            double propBottom = dragStartBottom + deltaY;
            
            // just stop when we hit the edge
            if (propLeft < 0) {
                deltaX -= propLeft;
            }
            
            // don't let it go all off the edge
            if (propRight > 1) {
                deltaX -= propRight - 1;
            }
            
            if (propTop < 0) {
                deltaY -= propTop;
            }
            
            if (propBottom > 1) {
                deltaY -= propBottom - 1;
            }
            
            relLeft = dragStartLeft + deltaX;
            relTop = dragStartTop + deltaY;
            relRight = dragStartRight + deltaX;
            relBottom = dragStartBottom + deltaY;
        }
    }
    
    /**
     * Moves the point like moveBox moves the box: through image coordinates when positionRelative,
     * else as a display fraction.
     */
    private void movePoint(Point oldloc, Point newloc, DisplayAreaState displayState,
            PixelDataState viewports) {
        // move the point the leader line points to
        if (positionRelative) {
            // go from mouse position on screen 1. to image coordinates
            // 2. to drawing coordinates
            Point2D.Double imageCoordsIMG = displayState.screenToImagePoint(viewports, newloc);
            Point2D.Double drawCoordsIMG = viewports.imageToScreen(imageCoordsIMG);
            
            Point2D.Double imageCoordsOldIMG = displayState.screenToImagePoint(viewports, oldloc);
            Point2D.Double drawCoordsOldIMG = viewports.imageToScreen(imageCoordsOldIMG);
            
            double deltaX = drawCoordsIMG.x - drawCoordsOldIMG.x;
            double deltaY = drawCoordsIMG.y - drawCoordsOldIMG.y;
            
            posX = dragStartPosX + deltaX;
            posY = dragStartPosY + deltaY;
        } else {
            clampedMove(oldloc, newloc);
        }
    }

    /**
     * Keeps the point inside 0..1 on each axis: starting at 0.9 with a delta of 0.2 gives 1.1,
     * trimmed to a delta of 0.1 and a posX of 1.0.
     */
    private void clampedMove(Point oldloc, Point newloc) {
        double mouseDeltaX = newloc.x - oldloc.x;
        double mouseDeltaY = newloc.y - oldloc.y;
        
        // movement as a fraction of the view size
        double deltaX = mouseDeltaX / viewWidth;
        double deltaY = mouseDeltaY / viewHeight;
        
        double propLeft = dragStartPosX + deltaX;
        double propTop = dragStartPosY + deltaY;
        
        // just stop when we hit the edge
        if (propLeft < 0 || propLeft > 1 || propTop < 0 || propTop > 1) {
            if (propLeft > 1) {
                deltaX -= propLeft - 1;
            }

            if (propTop > 1) {
                deltaY -= propTop - 1;
            }

            if (propLeft < 0) {
                deltaX -= propLeft;
            }

            if (propTop < 0) {
                deltaY -= propTop;
            }
        }
        
        posX = dragStartPosX + deltaX;
        posY = dragStartPosY + deltaY;
    }

    private void saveDragOrigin(Point newloc) {
        // A new snapshot is taken only when the start point differs from the previous one in x or
        // y. Later calls in the same drag return here, so every move is measured from the
        // same snapshot. If a new drag's start point repeats the last one exactly,
        // the old snapshot is reused.
        if (lastMouseX == newloc.x && lastMouseY == newloc.y) {
            return;
        }
        
        lastMouseX = newloc.x;
        lastMouseY = newloc.y;
        
        // snapshot of initial locations for offset movement
        dragStartLeft = relLeft;
        dragStartTop = relTop;
        dragStartRight = relRight;
        dragStartBottom = relBottom;
        
        dragStartPosX = posX;
        dragStartPosY = posY;
    }

    /**
     * Sets both flags, so the box and the point move together.
     */
    @Override
    public void startDrag(Point oldloc, Point newloc, DisplayAreaState displayState,
            PixelDataState viewports) {
        hovered = true;
        dragging = true;
        onDrag(oldloc, newloc, displayState, viewports);
    }

    /**
     * The handle id is ignored; only the point moves because hovered is cleared.
     */
    @Override
    public void startHandleDrag(int handle, Point oldloc, Point newloc, DisplayAreaState displayState,
            PixelDataState viewports) {
        dragging = true;
        hovered = false;
        onDrag(oldloc, newloc, displayState, viewports);
    }
    
    /**
     * Quotes the first line, cut to 13 characters plus "..." when it is longer than 16:
     * "Measurement result" becomes "Measurement r...".
     */
    @Override
	public String toString() {
        int leftChars = 16;
        String start;
        if (lines[0].length() <= leftChars)
            start = lines[0];
        else
            start = lines[0].substring(0, leftChars - 3) + "...";

        return "\"" + start + "\"";
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean bDragging) {
        dragging = bDragging;
    }

    public boolean isHovered() {
        return hovered;
    }

    public void setHovered(boolean bHovered) {
        hovered = bHovered;
    }
    
    /**
     * Turns the box cached by the last draw back into stored corners and switches the size mode:
     * through image coordinates into drawing coordinates, or as fractions of d, where a screenLeft
     * of 200 on 800 pixels gives 0.25.
     */
    public void updateFromView(Dimension d, VisibleImageState v, boolean imageSpace) {
        if (imageSpace) {
            sizeRelative = true;
            // convert screen coordinates to image coordinates
            PixelDataState imageState = v.getViewport();
            DisplayAreaState displayArea = v.getLayout();
            
            Point2D.Double topLeftImage = displayArea.screenToImageXY(imageState, screenLeft, screenTop);
            Point2D.Double imageTopLeft = imageState.imageToScreen(topLeftImage);
            Point2D.Double bottomRightImage = displayArea.screenToImageXY(imageState, screenRight, screenBottom);
            Point2D.Double imageBottomRight = imageState.imageToScreen(bottomRightImage);
            relLeft = imageTopLeft.x;
            relTop = imageTopLeft.y;
            relRight = imageBottomRight.x;
            relBottom = imageBottomRight.y;
        } else {
            sizeRelative = false;
            // normalize window coordinates to the (0,0) (1,1) range
            double left = screenLeft / d.width;
            double top = screenTop / d.height;
            double right = screenRight / d.width;
            double bottom = screenBottom / d.height;
            relLeft = left;
            relTop = top;
            relRight = right;
            relBottom = bottom;
        }
    }

    /**
     * The same conversion for the point, which also switches positionRelative.
     */
    public void updatePointFromView(Dimension d, VisibleImageState v, boolean imageSpace) {
        if (imageSpace) {
            positionRelative = true;

            // convert screen coordinates to image coordinates
            PixelDataState imageState = v.getViewport();
            DisplayAreaState displayArea = v.getLayout();

            Point2D.Double imageCoords = displayArea.screenToImageXY(imageState, pointX, pointY);
            Point2D.Double imageScreenCoords = imageState.imageToScreen(imageCoords);

            posX = imageScreenCoords.x;
            posY = imageScreenCoords.y;
        } else {
            positionRelative = false;
            
            // normalize window coordinates to the (0,0) (1,1) range
            posX = pointX / d.width;
            posY = pointY / d.height;
        }
    }

    /**
     * Returns −1 when the point lies outside the segment's bounding box widened by the click
     * tolerance, else the result of GeometryUtils.pointLineDistance for the segment ends and the
     * point.
     */
    private static double distanceToSegment(double pX1, double pY1, double pX2,
            double pY2, double pointX, double pointY) {
        double xMin = pX1 < pX2 ? pX1 : pX2;
        double yMin = pY1 < pY2 ? pY1 : pY2;
        double xMax = pX1 > pX2 ? pX1 : pX2;
        double yMax = pY1 > pY2 ? pY1 : pY2;

        // bounding box check
        if (pointX > xMin - clickTolerance
                && pointX < xMax + clickTolerance) {
            if (pointY > yMin - clickTolerance
                    && pointY < yMax + clickTolerance) {
            } else {
                return -1;
            }
        } else {
            return -1;
        }
        
        return GeometryUtils.pointLineDistance(pX1, pY1, pX2, pY2, pointX, pointY);
    }

    /**
     * Works only after a draw of an image-relative label. The screen box is divided by the zoom
     * and shifted by the origin, then mapped to image coordinates: a screenLeft of 100 at scale 2
     * with origin x 10 gives 60 before mapping. Otherwise it returns false and leaves the corners
     * untouched.
     */
    public boolean getCorners(Point2D.Double corner1, Point2D.Double corner2) {
        if (sizeRelative && origin != null) {
            // convert back to image pixels based on viewport current state
            double xMin = screenLeft / scale + origin.x;
            double yMin = screenTop / scale + origin.y;
            double xMax = screenRight / scale + origin.x;
            double yMax = screenBottom / scale + origin.y;
            Point2D.Double topLeft = view.getViewport().screenToImage(xMin, yMin);
            Point2D.Double bottomRight = view.getViewport().screenToImage(xMax, yMax);
            corner1.x = topLeft.x;
            corner1.y = topLeft.y;
            corner2.x = bottomRight.x;
            corner2.y = bottomRight.y;
            
            return true;
        } else {
            // fixed size or missing origin
            return false;
        }
    }

    public Dimension getTextSize() {
        return new Dimension(textWidth, textHeight);
    }

    public void lockSize() {
        sizeLocked = true;
    }

    Point2D.Double getTopLeft() {
        return new Point2D.Double(screenLeft, screenTop);
    }

    Point2D.Double getBottomRight() {
        return new Point2D.Double(screenRight, screenBottom);
    }
    
    Point2D.Double getAnchorPoint() {
        return new Point2D.Double(anchorX, anchorY);
    }
    
    Point2D.Double getPointLocation() {
        return new Point2D.Double(pointX, pointY);
    }

    /**
     * Activation sets both flags, so an active label shows its hover box and handles; deactivation
     * also ends any drag state.
     */
    @Override
	public void setActive(boolean bActive) {
        dragging = bActive;
        hovered = bActive;
        super.setActive(bActive);
    }
    
    /**
     * Zero before the first setText.
     */
    public int getLineCount() {
        if (lines == null) {
            return 0;
        }
        
        return lines.length;
    }

    public boolean hasIcon() {
        return isIconVisible();
    }
    
    public boolean isIconVisible() {
        return iconVisible;
    }
    
    public void setIconVisible(boolean visible) {
        iconVisible = visible;
    }
    
    protected static void drawIcon(Graphics g, Image icon, int lineSize, double x, double y) {
        if (icon == null)
            return;
        
        g.drawImage(icon, (int)x, (int)y, lineSize, lineSize, null, null);
    }

    /**
     * Candidates are the four corners and the midpoints of the top and bottom edges. Because the
     * comparison is strict, on equal distances the earlier candidate wins, with bottom-right
     * first.
     */
    public Point2D.Double getClosestHandle(Point2D.Double pt) {
        // default in top left corner
        Point2D.Double l = getTopLeft();
        ArrayList<Point2D.Double> handles =  new ArrayList<Point2D.Double>();
        handles.add(getBottomRight());
        handles.add(getTopLeft());
        handles.add(new Point2D.Double(screenRight, screenTop));
        handles.add(new Point2D.Double(screenLeft , screenBottom));
        handles.add(new Point2D.Double(screenLeft + (screenRight - screenLeft)/2, screenBottom));
        handles.add(new Point2D.Double(screenLeft + (screenRight - screenLeft)/2, screenTop));
        
        double smallestDist = Integer.MAX_VALUE;
        
        for (int i = 0; i < handles.size(); ++i) {
            double dist = distance(pt, handles.get(i));
            
            if (dist < smallestDist) {
                l = handles.get(i);
                smallestDist = dist;
            }
        }
        
        return l;
    }

    /**
     * Same candidates; the starting maximum below zero lets the first candidate win, and ties keep
     * the earlier one.
     */
    public Point2D.Double getFarthestHandle(Point2D.Double pt) {
        // default in top left corner
        Point2D.Double l = getTopLeft();
        ArrayList<Point2D.Double> handles =  new ArrayList<Point2D.Double>();
        handles.add(getBottomRight());
        
        handles.add(getTopLeft());
        handles.add(new Point2D.Double(screenRight, screenTop));
        handles.add(new Point2D.Double(screenLeft , screenBottom));
        handles.add(new Point2D.Double(screenLeft + (screenRight - screenLeft)/2, screenBottom));
        handles.add(new Point2D.Double(screenLeft + (screenRight - screenLeft)/2, screenTop));
        
        double maxDist = Integer.MIN_VALUE;
        
        for (int i = 0; i < handles.size(); ++i) {
            double dist = distance(pt, handles.get(i));
            
            if (dist > maxDist) {
                l = handles.get(i);
                maxDist = dist;
            }
        }
        
        return l;
    }
    
    /**
     * Euclidean distance; either argument being null throws IllegalArgumentException.
     */
    public static double distance( Point2D.Double  p, Point2D.Double q ) {
        
        if(p == null) {
            throw new IllegalArgumentException("Point 1 cant be null!");
        }
        
        if(q == null) {
            throw new IllegalArgumentException("Point 2 cant be null!");
        }
        
        double dx = p.x - q.x;
		double dy = p.y - q.y;
		return Math.sqrt( dx * dx + dy * dy );
	}
    
    @Override
	public Matrix4d getInitialMatrix() {
        return transform;
    }

    @Override
	public void setInitialMatrix(Matrix4d bounds) {
        transform = bounds;
    }
    
    @Override
	public double[] getInitialPoints() {
        return savedBounds;
    }

    @Override
	public void setInitialPoints(double[] bounds) {
        savedBounds = bounds;
    }
    
    /**
     * Clears only the saved points; the matrices stay.
     */
    @Override
	public void reset() {
        savedBounds = null;
    }

    @Override
	public boolean isSelected() {
        return selected;
    }

    @Override
	public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
	public Matrix4d getMatrix() {
        return inverseTransform;
    }

    @Override
	public void setMatrix(Matrix4d matrix) {
        inverseTransform = matrix;
    }

    @Override
	public void refresh() {
        // do nothing
    }

    /**
     * Order is posX, posY, relLeft, relTop, relRight, relBottom; setPoints reads the same order
     * and needs at least six entries.
     */
    @Override
	public double[] getPoints() {
        double[] bounds = {posX, posY, relLeft, relTop, relRight, relBottom};
        
        return bounds;
    }

    @Override
	public void setPoints(double[] pts) {
        posX = pts[0];
        posY = pts[1];
        
        relLeft = pts[2];
        relTop = pts[3];
        relRight = pts[4];
        relBottom = pts[5];
    }

    /**
     * Frozen when either the box or the point uses display fractions, or after dispose.
     */
    @Override
    public boolean isFrozen() {
        return !(positionRelative && sizeRelative) || closed;
    }

    public void setAutoPlace(boolean autoPlace) {
        this.autoPlace = autoPlace;
    }

    /**
     * Also turns off the arrow head.
     */
    public void setDrawHandles(boolean b) {
        drawHandles = b;
        autoPlace = false;
    }

    public void setHandleWidth(int w) {
        handleWidth = w;
    }

    public void setHandleHeight(int h) {
        handleHeight = h;
    }

    public int getHandleWidth() {
        return handleWidth;
    }

    public int getHandleHeight() {
        return handleHeight;
    }

    public void setDrawLeader(boolean b) {
        drawLeader = b;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean f) {
        filled = f;
    }

    @Override
    public String getLabel() {
        return getText();
    }

    @Override
    public void dispose() {
        closed = true;
    }

    public void setListener(CoordinateMapper listener) {
        this.listener = listener;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setFrameVisible(boolean frameVisible) {
        this.frameVisible = frameVisible;
    }

    public void setShape(CoordinateMapper shape) {
        this.shape = shape;
    }

    /**
     * Puts the display settings back to the values a new label starts with: left aligned, leader
     * line enabled, size and position in drawing coordinates, placed automatically, no handles, no
     * leader, not filled, no icon, 5x5 handles.
     */
    public void applyDefaults() {
        alignment = "LEFT";
        enabled = true;
        sizeRelative = true;
        positionRelative = true;
        autoPlace = true;
        drawHandles = false;
        drawLeader = false;
        filled = false;
        iconVisible = false;
        handleWidth = 5;
        handleHeight = 5;
    }

    /**
     * The label can no longer be moved.
     */
    public void disableMoving() {
        setMovable(false);
    }

    /**
     * A label uses calibrated units when the image it was last drawn on has a pixel spacing (its
     * pixel data has a zoom), so its position can be given in millimetres; false before the first
     * draw.
     */
    public boolean usesCalibratedUnits() {
        return view != null && view.getViewport().hasZoom();
    }

    /**
     * The offsets are the anchor point minus the corners of the text box.
     */
    public double getTopLeftOffsetX() {
        return posX - relLeft;
    }

    /**
     * Moves one box edge so its offset from the point matches: with posX 50, an offset of 20 puts
     * relLeft at 30.
     */
    public void setTopLeftOffsetX(double offset) {
        relLeft = posX - offset;
    }

    public double getTopLeftOffsetY() {
        return posY - relTop;
    }

    public void setTopLeftOffsetY(double offset) {
        relTop = posY - offset;
    }

    public double getBottomRightOffsetX() {
        return posX - relRight;
    }

    public void setBottomRightOffsetX(double offset) {
        relRight = posX - offset;
    }

    public double getBottomRightOffsetY() {
        return posY - relBottom;
    }

    public void setBottomRightOffsetY(double offset) {
        relBottom = posY - offset;
    }

    /**
     * Both delegate to onDrag, so the flags from the earlier hit test decide what moves and the
     * handle id is ignored.
     */
    @Override
    public void move(Point oldloc, Point newloc, DisplayAreaState displayState, PixelDataState viewports) {
        onDrag(oldloc, newloc, displayState, viewports);
    }

    @Override
    public void moveHandle(int id, Point oldloc, Point newloc, DisplayAreaState displayState, PixelDataState viewports) {
        onDrag(oldloc, newloc, displayState, viewports);
    }

    /**
     * Measures the lines again at the next draw, e.g. after the geometry was read.
     */
    public void updateGeometry() {
        needsMeasure = true;
    }

    /**
     * Maps a position given like posX/posY into display coordinates, with the view and view size
     * of the last draw, the way updatePosition places the label's own position.
     */
    public Point2D.Double toDisplayCoords(Point2D.Double position) {
        // Needs a prior draw: the image-relative branch reads the view, the other the cached view
        // size, truncating to whole pixels like updatePosition.
        if (positionRelative) {
            Point2D.Double imageCoords = view.getViewport().screenToImage(position.x, position.y);
            return view.getLayout().imageToScreen(view.getViewport(), imageCoords);
        }
        return new Point2D.Double((int) (position.x * viewWidth), (int) (position.y * viewHeight));
    }
}
