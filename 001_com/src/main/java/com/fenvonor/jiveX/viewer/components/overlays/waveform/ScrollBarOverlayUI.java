/*
 * Paints a horizontal index track for a TimeSeriesIndexOverlay and maps points back to tick
 * indices. paint first calls updateLayout, which sets the track height, width, left margin,
 * per-tick width and arrow width from the component size and the OverlayStyle. When each tick gets
 * at least one pixel, one tick is drawn per index; otherwise a condensed line is drawn with two
 * arrows, two end ticks and a marker for the selected index. indexAt, getDensity and
 * getArrowBounds read the fields left by the last layout and paint, so their answers match what
 * was last painted.
 */
package com.fenvonor.jiveX.viewer.components.overlays.waveform;

import com.fenvonor.jiveX.viewer.components.overlays.OverlayStyle;
import com.fenvonor.jiveX.viewer.components.overlays.TimeSeriesIndexOverlay;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.Pair;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class ScrollBarOverlayUI extends ComponentUI {

    /**
     * Values are negative so indexAt can return them in the same int as a tick index, which is
     * never below zero.
     */
    public enum HitZone {

        /**
         * UNDEFINED is -1, ARROW_LEFT is -2 and ARROW_RIGHT is -3.
         */
        UNDEFINED(-1), ARROW_LEFT(-2), ARROW_RIGHT(-3);

        private int value;

        private HitZone(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };

    /**
     * Returned by getDensity: NORMAL and REDUCED both use per-tick layout, while CONDENSED means
     * the arrow layout.
     */
    public enum Density {
        NORMAL, REDUCED, CONDENSED
    }

    // Decorations
    //
    private static boolean debug = Boolean.getBoolean("jx.debugOverlays");

    // Width of track
    // in pixels
    //
    private int trackWidth = -1;

    // Width of ticks
    // in pixels
    //
    private int itemWidth = -1;

    // Height of track
    // in pixels
    //
    private int trackHeight = -1;

    // Left margin
    //
    private int leftMargin = -1;

    /**
     * Holds NO_INDEX (-1) in per-tick layout; in condensed layout it is a tenth of the track
     * width, but never less than MIN_TICK_SPACING.
     */
    private int arrowWidth = -1;

    // Just some underivable safe value
    //
    private static final int NO_INDEX = -1;

    // Minimum arrow width in pixels
    //
    private static final int MIN_TICK_SPACING = 15;

    // Fraction of the component width used by the track when condensed
    //
    private static final double WIDTH_RATIO = 0.75;

    /**
     * Both are set by drawTrack for the condensed layout and cleared after a per-tick paint, so
     * getArrowBounds returns null until a condensed paint happens.
     */
    private Rectangle leftArrowBounds = null;

    private Rectangle rightArrowBounds = null;

    @Override
    public void paint(Graphics graphics, JComponent component) {

        // Caste to actual overlay object
        //
        TimeSeriesIndexOverlay overlay = (TimeSeriesIndexOverlay) component;

        // Get current style
        //
        OverlayStyle style = overlay.getStyle();

        // Compute layout
        //
        updateLayout(component, style);

        // A positive itemWidth from updateLayout means every tick index has its own slot.
        if (itemWidth > 0) {

            // Assume to have space for all the ticks...
            //
            drawHighlight(graphics, component, style);

            // Redraw axis
            //
            for (int i = 0; i < style.getIndex(); ++i) {
                // style.getIndex() is the tick count, so indices run from 0 to count - 1.
                drawItem(graphics, component, i, style);
            }

            // Annulate any previous reference
            //
            leftArrowBounds = rightArrowBounds = null;

        } else {

            // ...or not
            //
            drawTrack(graphics, style);
        }

        // Decorations
        //
        if (debug) {
            // The debug flag comes from the jx.debugOverlays system property, read once when the
            // class loads.
            drawDebugOverlay(graphics, component, style);
        }
    }

    private void drawDebugOverlay(Graphics graphics, JComponent component,
            OverlayStyle style) {

        Graphics2D g2 = (Graphics2D) graphics;
        // Save original colors
        //
        Color originalColor = g2.getColor();
        Stroke originalStroke = g2.getStroke();

        {
            // Bounding rectangles
            //
            graphics.setColor(Color.green);

            // Green box: the track's horizontal extent over the full component height.
            graphics.drawRect(leftMargin, 0, trackWidth, component.getHeight());

            graphics.setColor(Color.red);

            // Text label fixed height
            //
            int yPosition = component.getHeight() - style.getZOrder();
            // Red box: the band of height getZOrder() at the bottom, which updateLayout removes
            // from the track height.
            graphics.drawRect(leftMargin, yPosition, trackWidth,
                    component.getHeight() - yPosition);
            graphics.setColor(Color.blue.brighter());

            graphics.drawRect(0, 0,
                    component.getWidth(), component.getHeight());
        }

        // Setup back ;-)
        //
        g2.setColor(originalColor);
        g2.setStroke(originalStroke);
    }

    public void updateLayout(JComponent component, OverlayStyle style) {

        // style.getIndex() is used as the number of ticks throughout the layout.
        int numberOfTicks = style.getIndex();

        {
            // Set up track height
            //
            trackHeight = component.getHeight() - style.getZOrder();
            // The bottom band of height getZOrder() is removed, then a getSensitivity() fraction
            // more; for example, height 60, band 20 and sensitivity 0.25 give 40 - 10 = 30.
            int inset = (int) (style.getSensitivity() * trackHeight);
            // Needed space is the hover stroke width (truncated) times tick count times handle
            // size. The track is capped at the component width and itemWidth is floor(track /
            // ticks): stroke 2, 10 ticks and handle 3 need 60 pixels, so a 40-pixel component
            // gives itemWidth 4. With zero ticks, 0.0 / 0 is NaN, which casts to 0, so the
            // condensed layout is chosen.
            trackHeight -= inset;

            // Assume that enough space is available
            //
            int requiredSpace = (int) ((int) style
                    .getHoverStroke().getLineWidth()
                    * numberOfTicks
                    * style.getHandleSize());

            // Set up track width
            //
            trackWidth = Math.min(component.getWidth(), requiredSpace);

            // Calculate width of tick
            //
            itemWidth = (int) Math.floor((double) trackWidth / numberOfTicks);
        }

        // Do we really have space for all the ticks?
        //
        if (itemWidth > 0) {

            // Set up track width
            //
            trackWidth = numberOfTicks * itemWidth;

            // Per-tick layout snaps the track to ticks * itemWidth with no arrows. Condensed
            // layout uses 75% of the width, with arrows a tenth of that but at least 15: width 400
            // gives track 300 and arrows 30, width 100 gives 75 and 15. leftMargin then centres
            // the track, for example (400 - 300) / 2 = 50.
            arrowWidth = NO_INDEX;

        } else {

            // Overflow!
            //
            trackWidth = (int) Math
                    .floor(WIDTH_RATIO * component.getWidth());

            // Overflow!
            //
            arrowWidth = Math.max(trackWidth / 10, MIN_TICK_SPACING);
        }

        // Center left x
        //
        leftMargin = (component.getWidth() - trackWidth) / 2;
    }

    private void drawHighlight(Graphics graphics, JComponent component,
            OverlayStyle style) {

        Graphics2D g2 = (Graphics2D) graphics;

        // Save original colors
        //
        Color originalColor = g2.getColor();
        Stroke originalStroke = g2.getStroke();

        // The guide line is drawn only when isOverflowing holds, which is the REDUCED case,
        // running from the centre of the first slot to the centre of the last.
        if (isOverflowing(component, style)) {

            g2.setColor(style.getDragColor());
            g2.setStroke(style.getDragStroke());

            int horizontalTrackCorrection = itemWidth / 2;
            int x = leftMargin + horizontalTrackCorrection;

            int vertical = trackHeight / 2;
            g2.drawLine(x, vertical, trackWidth - horizontalTrackCorrection
                    + leftMargin, vertical);
        }

        // Setup back ;-)
        //
        g2.setColor(originalColor);
        g2.setStroke(originalStroke);
    }

    private void drawItem(Graphics graphics, JComponent component, int index,
            OverlayStyle style) {

        // Tick slots are itemWidth wide starting at leftMargin, and each tick is drawn at its slot
        // centre.
        int x = index * itemWidth + leftMargin;
        int y = 0;

        int centerX = x + itemWidth / 2;
        int centerY = y + trackHeight / 2;

        {
            Graphics2D g2 = (Graphics2D) graphics;

            // Save original colors
            //
            Color originalColor = g2.getColor();
            Stroke originalStroke = g2.getStroke();

            {
                g2.setRenderingHints(TextRenderer.qualityHints);

                if (debug) {
                    // Bounding rectangle
                    //
                    g2.setColor(Color.darkGray);
                    g2.drawRect(x, y, itemWidth - 1, trackHeight);
                }

                // A width ratio still 0 after the branches below means this tick is skipped.
                float widthRatio = 0f, offsetRatio = 0f;

                boolean isOverflowing = isOverflowing(component, style);

                // The selected index is tested first, so the selected style wins even when the
                // selection is the first or last tick.
                if (index == style.getSubIndex()) {

                    // Highlight selection
                    //
                    g2.setColor(style.getSelectedColor());
                    g2.setStroke(style.getSelectedStroke());

                    widthRatio = style.getStepWidth();
                    offsetRatio = style.getOpacity();

                } else {
                    // The two end ticks use the normal style with the max width; interior ticks
                    // use the hover style.
                    if (index == 0 || index == style.getIndex() - 1) {
                        g2.setColor(style.getNormalColor());
                        g2.setStroke(style.getNormalStroke());

                        widthRatio = style.getMaxWidth();
                        offsetRatio = style.getOffset();

                    } else {

                        g2.setColor(style.getHoverColor());
                        g2.setStroke(style.getHoverStroke());

                        widthRatio = style.getMinWidth();
                        offsetRatio = style.getThickness();

                        // When crowded, only every tenth interior tick (indices 9, 19, 29, ...)
                        // keeps its length; the others get 0 and are not drawn.
                        if (isOverflowing) {

                            // Overdrive when crowded
                            //
                            widthRatio = (index + 1) % 10 == 0 ? widthRatio
                                    : 0.0f;
                        }
                    }
                }

                if (widthRatio > 0) {
                    // Render item
                    //
                    drawTick(index, style, x,
                            new Point(centerX, centerY), g2, isOverflowing,
                            new Point2D.Float(widthRatio, offsetRatio));
                }
            }

            // Setup back ;-)
            //
            g2.setColor(originalColor);
            g2.setStroke(originalStroke);
        }

    }

    /**
     * Draws item centered around point.
     * 
     * @param factors
     *            First is the height relative to trackHeight, second is the
     *            offset relative to trackHeight.
     */
    private void drawTick(int index, OverlayStyle style, int x,
            Point pointCentered, Graphics2D g2, boolean isOverflowing,
            Point2D.Float factors) {

        // In pixels
        //
        int vertical = computeSpan((int) pointCentered.getY(), isOverflowing,
                factors.x, factors.y).getFirst();

        // Both ends come from the same computeSpan inputs, and the tick is a vertical line from
        // the span start down by its length at the slot centre.
        int length = computeSpan((int) pointCentered.getY(), isOverflowing,
                factors.x, factors.y).getSecond();

        g2.drawLine((int) pointCentered.getX(), vertical,
                (int) pointCentered.getX(), vertical + length);

        if (debug) {
            // The debug label is drawn only for the selected index.
            if (index == style.getSubIndex()) {
                g2.setColor(Color.MAGENTA);
                g2.drawString(Integer.toString(index), x + itemWidth / 4,
                        (int) pointCentered.getY() + trackHeight / 4);
            }
        }
    }

    private Pair<Integer, Integer> computeSpan(int centerY,
            boolean isOverflowing, float heightRatio, float offsetRatio) {
        // Both values are fractions of trackHeight. When overflowing, the offset is ignored and
        // the span is centred: trackHeight 40 and ratio 0.5 give length 20, and centre 20 gives a
        // span from 10 to 30. Otherwise the offset is measured from the top of the track.
        int height = (int) (heightRatio * trackHeight);
        int offset = (int) (offsetRatio * trackHeight);
        int length;
        if (isOverflowing) {
            length = height;
            offset = centerY - length / 2;
        } else {
            length = height;
        }
        return new Pair<Integer, Integer>(offset, length);
    }

    private void drawTrack(Graphics graphics, OverlayStyle style) {

        Graphics2D g2 = (Graphics2D) graphics;

        // Save original colors
        //
        Color originalColor = g2.getColor();
        Stroke originalStroke = g2.getStroke();

        {
            // Visual improvement
            //
            g2.setRenderingHints(TextRenderer.qualityHints);

            // Draw whole track as *dinamic*
            //
            g2.setColor(style.getDragColor());
            g2.setStroke(style.getDragStroke());

            // The main line runs between the inner edges of the two arrows.
            int x1 = leftMargin + arrowWidth;
            int y = trackHeight / 2;
            int x2 = trackWidth - arrowWidth + leftMargin;
            g2.drawLine(x1, y, x2, y);

            int vertical = trackHeight / 2;
            {

                // Both arrows take the end-tick height, centred vertically because overflowing is
                // passed as true.
                Pair<Integer, Integer> span = computeSpan(vertical, true,
                        style.getMaxWidth(), style.getOffset());

                x1 = leftMargin;
                int offset = span.getFirst();
                int width = arrowWidth;
                int height = span.getSecond();

                drawArrow(true, g2, style, x1, offset, width, height);
                // Stored so callers can hit-test the arrows through getArrowBounds.
                leftArrowBounds = new Rectangle(x1, offset, width, height);
            }

            {
                Pair<Integer, Integer> span = computeSpan(vertical, true,
                        style.getMaxWidth(), style.getOffset());

                // The right arrow occupies the last arrowWidth pixels of the track.
                x1 = trackWidth - arrowWidth + leftMargin;
                int offset = span.getFirst();
                int width = arrowWidth;
                int height = span.getSecond();

                drawArrow(false, g2, style, x1, offset, width, height);
                rightArrowBounds = new Rectangle(x1, offset, width, height);

            }

            // Draw extremities
            //
            g2.setColor(style.getNormalColor());
            g2.setStroke(style.getNormalStroke());
            {
                // Base line is actually shifted
                //
                x1 = leftMargin + arrowWidth;
                // The end ticks sit at the inner arrow edges, which are also the ends of the main
                // line, not the track ends.
                Point pointCentered = new Point(x1, vertical);

                boolean isOverflowing = true;

                Point2D.Float factors = new Point2D.Float(
                        style.getMaxWidth(),
                        style.getOffset());

                // Draw tick
                //
                drawTick(0, style, x1, pointCentered, g2, isOverflowing,
                        factors);
            }

            {
                x1 = trackWidth - arrowWidth + leftMargin;
                Point pointCentered = new Point(x1,
                        vertical);

                boolean isOverflowing = true;

                Point2D.Float factors = new Point2D.Float(
                        style.getMaxWidth(),
                        style.getOffset());

                // Draw tick
                //
                drawTick(style.getIndex() - 1, style, x1, pointCentered, g2,
                        isOverflowing, factors);
            }

            // Draw selected item
            //
            int subIndex = style.getSubIndex();
            // The marker sits at subIndex / count along the inner span. For example, track 300,
            // arrows 30 and 10 ticks put index 5 at 240 * 0.5 = 120 past the left inner edge, and
            // the last index at 216, short of the right end tick at 240.
            double itemRatio = (double) subIndex / style.getIndex();
            int x = (int) Math.round((trackWidth - 2 * arrowWidth) * itemRatio)
                    +
                    leftMargin + arrowWidth;

            {
                // Weight factors
                //
                float heightRatio = style.getStepWidth();
                float offsetRatio = style.getOpacity();

                // Highlight selection
                //
                g2.setColor(style.getSelectedColor());
                g2.setStroke(style.getSelectedStroke());

                boolean isOverflowing = true;

                Point2D.Float factors = new Point2D.Float(heightRatio, offsetRatio);

                // Draw tick
                //
                drawTick(subIndex, style, x, new Point(x, vertical), g2, isOverflowing, factors);
            }
        }

        // Setup back ;-)
        //
        g2.setColor(originalColor);
        g2.setStroke(originalStroke);
    }

    private void drawArrow(boolean leftSide, Graphics2D g2, OverlayStyle style,
            int x, int y, int width, int height) {

        // Save original colors
        //
        Color originalColor = g2.getColor();
        Stroke originalStroke = g2.getStroke();

        {
            int x2 = x + width;
            int y2 = y + height;

            int PAD = 3;
            // The chevron tip is at the outer side: for the left arrow the arms start at the right
            // minus PAD and the tip is at the left plus PAD, and the right arrow is mirrored.
            int x1 = leftSide ? x2 - PAD : x + PAD;

            x2 = leftSide ? x + PAD : x2 - PAD;
            int y1 = y;
            int y3 = y + height / 2;
            
            // y2 is reused as the tip's mid-height, so lastY keeps the bottom for the lower arm.
            int lastY = y2; 
            y2 = y3;
            int y4 = lastY;
            
            g2.setColor(style.getFocusColor());
            g2.setStroke(style.getFocusStroke());

            g2.drawPolyline(new int[] { x1, x2, x1 }, new int[] { y1, y2, y4 }, 3);
        }

        // Setup back ;-)
        //
        g2.setColor(originalColor);
        g2.setStroke(originalStroke);
    }

    private static boolean isOverflowing(JComponent component, OverlayStyle style) {

        // Overflow!
        //
        int horizontalTrackCorrection = (int) ((int) style
                .getHoverStroke().getLineWidth()
                * style.getIndex()
                * style.getShadowOffset());

        // This test uses getShadowOffset() and the whole component width, unlike the layout's
        // handle size; for example, stroke 2, 50 ticks and shadow offset 4 need 400, so a
        // 300-pixel component counts as overflowing.
        boolean isOverflowing = component.getWidth() < horizontalTrackCorrection;
        return isOverflowing;
    }

    /**
     * Returns the tick index at the given point, or one of the
     * {@link HitZone} values if no tick is hit.
     */
    public int indexAt(TimeSeriesIndexOverlay overlay, Point point, boolean fuzy) {

        OverlayStyle style = overlay.getStyle();

        // With no ticks there is nothing to hit, and the layout fields may not describe a usable
        // track.
        if (style.getIndex() <= 0) {
            return HitZone.UNDEFINED.value;
        }

        // Interval may exceed it's own range or not
        //
        int upperLimit = overlay.getHeight() - style.getZOrder();
        // The point must lie between the margins and inside the track band. In fuzzy mode the band
        // grows by its own height above and below: with an upper limit of 40, y may run from -40
        // to 79.
        int space = fuzy ? upperLimit : 0;

        // Is it inside margin?
        //
        if (!(point.x >= leftMargin && point.x < overlay.getWidth() - leftMargin &&
                point.y >= -space && point.y < upperLimit + space)) {
            return HitZone.UNDEFINED.value;
        }

        // Is it any of drawn ticks?
        //
        if (itemWidth > 0) {

            // Simple...
            //
            int item = (point.x - leftMargin) / itemWidth;
            // Slot from integer division: leftMargin 50, itemWidth 6 and x 65 give 2. The check
            // rejects the spare pixel column past the last slot that appears when the leftover
            // width is odd.
            if (item < style.getIndex()) {
                return item;
            }

        } else {

            // Inside track area?
            //
            if (isInsideTrack(overlay, point)) {

                // The position is scaled over the inner span and rounded. With leftMargin 50,
                // arrows 30, track 300 and 10 ticks, x 200 gives 120 / 240 * 10 = 5, while x 319
                // rounds to 10, which the bound check below rejects.
                int item = (int) Math.round(
                        (double) (point.x - leftMargin - arrowWidth) /
                        (trackWidth - 2 * arrowWidth) *
                                style.getIndex());

                if (item < style.getIndex() && item >= 0) {
                    return item;
                }

            } else {

                // Points outside the inner track but inside the margins fall on the arrows.
                if (point.x >= leftMargin && point.x < leftMargin + arrowWidth) {
                    return HitZone.ARROW_LEFT.value;
                } else if (point.x >= overlay.getWidth() - leftMargin - arrowWidth
                        && point.x < overlay.getWidth() - leftMargin) {
                    return HitZone.ARROW_RIGHT.value;
                }

            }
        }
        return HitZone.UNDEFINED.value;

    }

    private boolean isInsideTrack(TimeSeriesIndexOverlay overlay, Point point) {
        // The right edge comes from the component width and leftMargin, mirroring the left edge.
        return (point.x >= (leftMargin + arrowWidth) && point.x < (overlay
                .getWidth() - leftMargin - arrowWidth));
    }

    /**
     * Returns how densely the ticks are laid out.
     */
    public Density getDensity(JComponent component, OverlayStyle style) {
        // Per-tick layout is REDUCED when the overflow test holds and NORMAL otherwise; the arrow
        // layout is always CONDENSED.
        if (itemWidth > 0) {
            if (isOverflowing(component, style)) {
                return Density.REDUCED;
            }
            return Density.NORMAL;
        }
        return Density.CONDENSED;
    }

    /**
     * Returns the last painted arrow bounding box, or null if the track was
     * not painted in condensed form.
     */
    public Rectangle getArrowBounds(boolean left) {
        return (left ? leftArrowBounds : rightArrowBounds);
    }
}
