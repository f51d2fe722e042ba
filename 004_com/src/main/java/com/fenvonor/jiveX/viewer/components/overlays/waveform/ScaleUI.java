/*
 * Lays out and paints a horizontal row of index ticks for a TimeSeriesIndexOverlay, and maps
 * pointer positions back to indices. paint first calls layout, which stores the scale width, item
 * width, track height, margin and arrow width in fields. The drawing methods, indexAt and
 * getDensity all read those fields, so their answers reflect the most recent layout.
 * getSelectedIndex serves as the item count and getHoverIndex as the highlighted item. When each
 * item gets at least one pixel, every tick is drawn; otherwise a condensed scale with two arrows
 * shows only the first, last and highlighted ticks and keeps the arrow rectangles for
 * getArrowBounds.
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

public class ScaleUI extends ComponentUI
{
    /**
     * Read once when the class loads; Boolean.getBoolean is true only when the system property
     * equals "true", ignoring case.
     */
    private static       boolean debugOverlays  = Boolean.getBoolean( "jx.debugOverlays" );

    private static final int     MIN_ARROW_WIDTH     = 15;
    private static final double  CONDENSED_RATIO     = 3d / 4;
    /**
     * Marks layout fields as not yet computed; they keep this value until the first layout.
     */
    private static final int     NONE                = -1;

    private              int     scaleWidth          = NONE;
    /**
     * Pixels per tick; zero or less selects the condensed scale.
     */
    private              int     itemWidth           = NONE;
    private              int     trackHeight         = NONE;
    private              int     leftMargin          = NONE;
    /**
     * Only meaningful for the condensed scale; layout sets it to -1 otherwise.
     */
    private              int     arrowWidth          = NONE;

    /**
     * Set only when the condensed scale is painted and reset to null when the full scale is
     * painted, so it is also null before the first paint.
     */
    private              Rectangle leftArrowBounds    = null;
    private              Rectangle rightArrowBounds   = null;

    /**
     * The values are negative so that indexAt can return them alongside valid indices, which are
     * zero or more.
     */
    public enum HitZone
    {
        UNDEFINED( -1 ),
        ARROW_LEFT( -2 ),
        ARROW_RIGHT( -3 );

        private int value;

        HitZone( int b )
        {
            this.value = b;
        }

        public int getValue()
        {
            return value;
        }
    }

    public enum DensityMode
    {
        NORMAL,
        REDUCED,
        CONDENSED
    }


    @Override
    public void paint( Graphics g, JComponent c )
    {
        final OverlayStyle config = ( (TimeSeriesIndexOverlay) c ).getConfig();
        layout( c, config );
        // Full scale: one tick per item, each itemWidth pixels wide.
        if ( itemWidth > 0 )
        {
            drawBaseline( g, c, config );
            // Ticks cover indices 0 through getSelectedIndex() - 1.
            for ( int i = 0; i < config.getSelectedIndex(); i++ )
            {
                drawTick( g, c, i, config );
            }
            this.leftArrowBounds = null;
            this.rightArrowBounds = null;
        }
        else
        {
            // Condensed scale with arrows.
            drawScale( g, config );
        }

        if ( debugOverlays )
            drawDebugBounds( g, c, config );
    }

    private void drawDebugBounds( final Graphics g, final JComponent c, final OverlayStyle config )
    {
        final Graphics2D g2d = (Graphics2D) g;
        final Color defaultColor = g2d.getColor();
        final Stroke defaultStroke = g2d.getStroke();

        //draw hit area
        g.setColor( Color.green );
        // Green shows the horizontal extent used for hits, red the area below the track, and blue
        // the component bounds.
        g.drawRect( leftMargin, 0, scaleWidth, c.getHeight() );

        //draw UI area
        g.setColor( Color.red );
        int uiTop = c.getHeight() - config.getZOrder();
        g.drawRect( leftMargin, uiTop, scaleWidth, c.getHeight() - uiTop );

        //draw bounds
        g.setColor( Color.blue.brighter() );
        g.drawRect( 0, 0, c.getWidth(), c.getHeight() );

        // Restoring the color and stroke keeps later painting on this Graphics unaffected.
        g2d.setColor( defaultColor );
        g2d.setStroke( defaultStroke );
    }

    /**
     * Computes the layout of the marker scale. The width of the scale is '{@code scaleWidth}',
     * the width of one marker is '{@code itemWidth}'.
     */
    public void layout( final JComponent c, final OverlayStyle config )
    {
        // getSelectedIndex is the number of items to lay out.
        final int maxIndex = config.getSelectedIndex();

        // compute track height
        this.trackHeight = c.getHeight() - config.getZOrder();
        // trackHeight is the height minus getZOrder, reduced by the fraction given by getOpacity.
        // Example: height 60, z-order 10 and opacity 0.2 give 50, then 50 - 10 = 40.
        int maxHeight = (int) ( config.getOpacity() * trackHeight );
        trackHeight -= maxHeight;

        // compute maximum width
        final int maxWidth = (int) ( maxIndex * (int) config.getHoverStroke().getLineWidth() * config.getScale() );

        // The wanted width is the count times the truncated hover-stroke width times getScale,
        // capped at the component width. Example: 20 items, stroke 4 and scale 1.5 give 120; on a
        // 300-pixel component scaleWidth is 120 and itemWidth is 6.
        this.scaleWidth = Math.min( c.getWidth(), maxWidth );

        // With zero items the wanted width and scaleWidth are zero, 0.0 / 0 is NaN, and the int
        // cast turns it into 0, so the condensed branch is taken instead of an exception being
        // thrown.
        this.itemWidth = (int) java.lang.Math.floor( ( (double) this.scaleWidth ) / maxIndex );

        if ( itemWidth > 0 )
        {
            // Rounds the width down to a whole number of items so that the ticks fill it exactly.
            this.scaleWidth = maxIndex * itemWidth;
            this.arrowWidth = -1;
        }
        else
        {
            // Condensed: uses three quarters of the width and reserves a tenth of it, but at least
            // 15 pixels, for each arrow. Example: 400 items, stroke 1 and scale 0.5 on a 300-pixel
            // component give itemWidth 0, scaleWidth 225, arrowWidth 22 and leftMargin 37.
            this.scaleWidth = (int) java.lang.Math.floor( CONDENSED_RATIO * c.getWidth() );
            this.arrowWidth = Math.max( scaleWidth / 10, MIN_ARROW_WIDTH );
        }

        // Centres the scale; integer division puts any odd pixel on the right.
        this.leftMargin = ( c.getWidth() - this.scaleWidth ) / 2;
    }

    /**
     * Draws the baseline between markers.
     */
    private void drawBaseline( final Graphics g, final JComponent c, final OverlayStyle config )
    {
        final Graphics2D g2d = (Graphics2D) g;
        final Color defaultColor = g2d.getColor();
        final Stroke defaultStroke = g2d.getStroke();

        // The baseline only appears in narrow mode, running from the centre of the first item to
        // the centre of the last.
        if ( isNarrow( c, config ) )
        {
            g2d.setColor( config.getFocusColor() );
            g2d.setStroke( config.getFocusStroke() );

            final int x = leftMargin + itemWidth / 2;
            final int y = trackHeight / 2;
            final int x2 = scaleWidth - itemWidth / 2 + leftMargin;

            g2d.drawLine( x, y, x2, y );
        }

        g2d.setColor( defaultColor );
        g2d.setStroke( defaultStroke );
    }

    /**
     * Draws a marker onto the baseline.
     */
    private void drawTick( final Graphics g, final JComponent c, final int index, final OverlayStyle config )
    {
        // x is the item's left edge, cx its centre, and cy the middle of the track.
        final int x = leftMargin + index * this.itemWidth;
        final int y = 0;
        final int cx = x + itemWidth / 2;
        final int cy = y + trackHeight / 2;

        final Graphics2D g2d = (Graphics2D) g;
        final Color defaultColor = g2d.getColor();
        final Stroke defaultStroke = g2d.getStroke();

        g2d.setRenderingHints( TextRenderer.qualityHints );

        if ( debugOverlays )
        {
            g2d.setColor( Color.DARK_GRAY );
            g2d.drawRect( x, y, itemWidth - 1, trackHeight );
        }

        float alpha;
        float offset;
        final boolean narrow = isNarrow( c, config );

        // The highlighted index is checked first, so a highlighted first or last tick uses the
        // selected style.
        if ( index == config.getHoverIndex() )
        {
            g2d.setColor( config.getSelectedColor() );
            g2d.setStroke( config.getSelectedStroke() );
            alpha = config.getSelectedAlpha();
            offset = config.getOffsetY();
        }
        else if ( index == 0 || index == config.getSelectedIndex() - 1 )
        {
            // First and last ticks use the normal color and stroke, but take their length from
            // getHoverAlpha and their start from getOffsetX.
            g2d.setColor( config.getNormalColor() );
            g2d.setStroke( config.getNormalStroke() );
            alpha = config.getHoverAlpha();
            offset = config.getOffsetX();
        }
        else
        {
            // Interior ticks use the hover color and stroke, with getNormalAlpha as the length and
            // getLineWidth as the start.
            g2d.setColor( config.getHoverColor() );
            g2d.setStroke( config.getHoverStroke() );
            alpha = config.getNormalAlpha();
            offset = config.getLineWidth();

            // In narrow mode interior ticks are hidden except every tenth one, for example indices
            // 9 and 19.
            if ( narrow )
                alpha = ( index + 1 ) % 10 == 0 ? alpha : 0;
        }

        // A length fraction of zero or less skips drawing, which is how hidden ticks disappear.
        if ( alpha > 0 )
            drawTickLine( index, config, x, new Point( cx, cy ), g2d, narrow, new Point2D.Float( alpha, offset ) );

        g2d.setColor( defaultColor );
        g2d.setStroke( defaultStroke );
    }

    /**
     * alphaOffset carries two floats: x is the tick length and y the start, both as fractions of
     * trackHeight. ox is the item's left edge and is used only for the debug label.
     */
    private void drawTickLine( final int index, final OverlayStyle config, final int ox, final Point center, final Graphics2D g2d, final boolean narrow, final Point2D.Float alphaOffset )
    {
        final float alpha = alphaOffset.x;
        final float offset = alphaOffset.y;

        final int x = center.x;
        final int y = center.y;

        final Pair<Integer, Integer> lineStartAndLength = computeTickSpan( y, narrow, alpha, offset );
        int startY = lineStartAndLength.getFirst();
        int lineSize = lineStartAndLength.getSecond();
        int endY = startY + lineSize;

        g2d.drawLine( x, startY, x, endY );

        if ( debugOverlays && index == config.getHoverIndex() )
        {
            g2d.setColor( Color.MAGENTA );
            g2d.drawString( Integer.toString( index ), ox + itemWidth / 4, y + trackHeight / 4 );
        }
    }

    /**
     * The length is trackHeight * alpha. The start is trackHeight * offset, or, when narrow, the
     * length centred on y. Example: trackHeight 40, alpha 0.5 and y 20 give a length of 20 running
     * from 10 to 30.
     */
    private Pair<Integer, Integer> computeTickSpan( final int y, final boolean narrow, final float alpha, final float offset )
    {
        final int lineSize = (int) ( trackHeight * alpha );
        int lineStart = (int) ( trackHeight * offset );

        if ( narrow )
            lineStart = y - lineSize / 2;

        return new Pair<Integer, Integer>( lineStart, lineSize );
    }

    private void drawScale( final Graphics g, final OverlayStyle config )
    {
        Graphics2D g2d = (Graphics2D) g;
        final Color defaultColor = g2d.getColor();
        final Stroke defaultStroke = g2d.getStroke();
        g2d.setRenderingHints( TextRenderer.qualityHints );

        //draw base line
        g2d.setColor( config.getFocusColor() );
        g2d.setStroke( config.getFocusStroke() );
        // The baseline runs between the arrows; in the condensed layout example it spans x 59 to
        // 240.
        final int startX = leftMargin + arrowWidth;
        final int y = trackHeight / 2;
        final int endX = startX + scaleWidth - 2 * arrowWidth;
        g2d.drawLine( startX, y, endX, y );

        // The arrows get the same vertical span as a centred end tick.
        final Pair<Integer, Integer> tickSpan = computeTickSpan( trackHeight / 2, true, config.getHoverAlpha(), config.getOffsetX() );
        int tickYStart = tickSpan.getFirst();
        int tickHeight = tickSpan.getSecond();

        //draw left arrow
        int x = leftMargin;
        drawArrow( true, g2d, config, x, tickYStart, arrowWidth, tickHeight );
        // Stored so that getArrowBounds can report where the arrows of this paint are.
        leftArrowBounds = new Rectangle( x, tickYStart, arrowWidth, tickHeight );

        //draw right arrow
        x = leftMargin + scaleWidth - arrowWidth;
        drawArrow( false, g2d, config, x, tickYStart, arrowWidth, tickHeight );
        rightArrowBounds = new Rectangle( x, tickYStart, arrowWidth, tickHeight );

        //set line properties
        g2d.setColor( config.getNormalColor() );
        g2d.setStroke( config.getNormalStroke() );

        //draw first tick
        int selected = 0;
        int tickX = startX;
        drawTickLine( selected, config, tickX, new Point( tickX, y ), g2d, true, new Point2D.Float( config.getHoverAlpha(), config.getOffsetX() ) );

        //draw last tick
        selected = config.getSelectedIndex() - 1;
        // The last tick sits at the right end of the track, the same position the ratio below
        // gives for index getSelectedIndex().
        tickX = startX + scaleWidth - 2 * arrowWidth;
        drawTickLine( selected, config, tickX, new Point( tickX, y ), g2d, true, new Point2D.Float( config.getHoverAlpha(), config.getOffsetX() ) );

        //draw selected tick
        selected = config.getHoverIndex();

        // The highlighted tick is placed proportionally: with 400 items and index 100 the ratio is
        // 0.25, 0.25 * 181 rounds to 45, and x = 45 + 37 + 22 = 104.
        double ratio = (double) selected / config.getSelectedIndex();
        tickX = (int) Math.round( ratio * ( scaleWidth - 2 * arrowWidth ) ) + leftMargin + arrowWidth;

        final float alpha = config.getSelectedAlpha();
        final float offset = config.getOffsetY();

        g2d.setColor( config.getSelectedColor() );
        g2d.setStroke( config.getSelectedStroke() );

        drawTickLine( selected, config, tickX, new Point( tickX, y ), g2d, true, new Point2D.Float( alpha, offset ) );

        //reset style
        g2d.setColor( defaultColor );
        g2d.setStroke( defaultStroke );
    }

    /**
     * Draws an open chevron inside the given box, inset 3 pixels from its sides. It runs from the
     * top to the vertical middle and back to the bottom, pointing left for the left arrow and
     * right otherwise.
     */
    private void drawArrow( final boolean left, Graphics2D g2d, final OverlayStyle config, final int x, final int y, final int width, final int height )
    {
        final Color defaultColor = g2d.getColor();
        final Stroke defaultStroke = g2d.getStroke();

        //draw arrow
        final int ex = x + width;
        final int ey = y + height;
        final int strokeLength = 3;
        final int startX1 = left ? ex - strokeLength : x + strokeLength;
        final int startY1 = y;
        final int endX = left ? x + strokeLength : ex - strokeLength;
        final int endY = y + height / 2;
        final int startX2 = startX1;
        final int startY2 = ey;

        g2d.setColor( config.getHighlightColor() );
        g2d.setStroke( config.getHighlightStroke() );
        g2d.drawPolyline( new int[]{startX1, endX, startX2}, new int[]{startY1, endY, startY2}, 3 );

        g2d.setColor( defaultColor );
        g2d.setStroke( defaultStroke );
    }

    /**
     * The scale is narrow if the component is narrower than the full width of all ticks.
     */
    private static boolean isNarrow( final JComponent c, final OverlayStyle config )
    {
        // The scale is narrow when the component is narrower than the count times the truncated
        // hover-stroke width times getFocusAlpha.
        final int lineWidth = (int) config.getHoverStroke().getLineWidth();
        final int fullScaleWidth = (int) ( lineWidth * config.getSelectedIndex() * config.getFocusAlpha() );
        return c.getWidth() < fullScaleWidth;
    }

    /**
     * Returns hit index or {@link com.fenvonor.jiveX.viewer.components.overlays.waveform.ScaleUI.HitZone}
     */
    public int indexAt( final TimeSeriesIndexOverlay overlay, final Point point, final boolean skipBounds )
    {
        // Relies on the layout fields from the last paint.
        OverlayStyle config = overlay.getConfig();

        // With no items nothing can be hit.
        if ( config.getSelectedIndex() <= 0 )
            return HitZone.UNDEFINED.value;

        int maxY = overlay.getHeight() - config.getZOrder();

        // skipBounds widens the vertical test by maxY above and below the area, so pointers
        // outside it still count.
        int markerHeight = skipBounds ? maxY : 0;

        // Horizontally the hit area runs from leftMargin up to the mirrored margin on the right.
        if ( ( point.x < leftMargin || point.x >= overlay.getWidth() - leftMargin ) ||
             ( point.y < -markerHeight || point.y >= maxY + markerHeight ) )
            return HitZone.UNDEFINED.value;

        int hitIndex;
        if ( itemWidth > 0 )
        {
            // Full scale uses plain division: with leftMargin 90 and itemWidth 6, x = 101 gives
            // index 1.
            hitIndex = ( point.x - leftMargin ) / itemWidth;

            if ( hitIndex < config.getSelectedIndex() )
                return hitIndex;
        }
        else if ( isInsideTrack( overlay, point ) )
        {
            //subtract margins from point.x; divide by scale width
            double ratio = (double) ( point.x - leftMargin - arrowWidth ) / ( scaleWidth - 2 * arrowWidth );
            //scale to selected index
            hitIndex = (int) Math.round( ratio * config.getSelectedIndex() );

            // The ratio above maps the track position back to an index the same way the
            // highlighted tick is drawn. In the condensed example, x = 104 gives 45 / 181 * 400 ≈
            // 99.4, which rounds to 99.
            if ( hitIndex < config.getSelectedIndex() && hitIndex >= 0 )
                return hitIndex;
        }
        else
        {
            // Outside the track but inside the horizontal hit area, only the arrows remain.
            if ( ( point.x >= leftMargin ) && ( point.x < leftMargin + arrowWidth ) )
                return HitZone.ARROW_LEFT.value;

            if ( ( point.x >= overlay.getWidth() - leftMargin - arrowWidth ) && ( point.x < overlay.getWidth() - leftMargin ) )
                return HitZone.ARROW_RIGHT.value;
        }

        // Also reached when a full-scale index falls past the last item or a condensed one rounds
        // out of range.
        return HitZone.UNDEFINED.value;
    }

    /**
     * Test whether hit is inside track of scale. A hit outside the track is considered a click on an arrow.
     */
    private boolean isInsideTrack( final TimeSeriesIndexOverlay overlay, final Point point )
    {
        // The track excludes arrowWidth pixels at each end of the hit area.
        return point.x >= ( leftMargin + arrowWidth ) && point.x < overlay.getWidth() - leftMargin - arrowWidth;
    }

    public DensityMode getDensity( final JComponent c, final OverlayStyle config )
    {
        // Uses itemWidth from the last layout: CONDENSED when items have no whole pixel, REDUCED
        // when the full scale is also narrow.
        if ( itemWidth > 0 )
        {
            if ( isNarrow( c, config ) )
                return DensityMode.REDUCED;

            return DensityMode.NORMAL;
        }

        return DensityMode.CONDENSED;
    }

    /**
     * Return the bounds of the arrow in the requested direction.
     *
     * @param isLeft true for the left arrow, false for the right arrow
     */
    public Rectangle getArrowBounds( final boolean isLeft )
    {
        // Null unless the most recent paint drew the condensed scale.
        return isLeft ? leftArrowBounds : rightArrowBounds;
    }
}
