package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.tools.awt.VisusUIConstants;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Darkmode Version of the VisusScrollBar
 */
public class VisusDarkTrackScrollBar extends JScrollBar
{
    /**
     * Maximum size of this scrollbar.
     */
    private int maximumSize = 16;
    private boolean showNavigationButtons;
    private String scrollBarIndexName;

    public VisusDarkTrackScrollBar(int orientation, int value, int extent, int min, int max, boolean showNavigationButtons, String vcmId)
    {
        this(orientation, value, extent, min, max, showNavigationButtons);
        this.scrollBarIndexName = vcmId;
        // recreate the UI so its buttons get the index name
        updateUI();
    }

    /**
     * @see javax.swing.JScrollBar#JScrollBar(int, int, int, int, int)
     */
    public VisusDarkTrackScrollBar(int orientation, int value, int extent, int min, int max, boolean showNavigationButtons)
    {
        super(orientation, value, extent, min, max);
        this.showNavigationButtons = showNavigationButtons;
        setBorder(null);
        // JScrollBar's constructor already ran updateUI while showNavigationButtons was still
        // false, so the UI is installed again with the real flag. scrollBarIndexName is still null
        // at this point.
        setUI(new VisusDarkTrackScrollBarUI(showNavigationButtons, scrollBarIndexName));
        //the Component should fill gaps with black, so make background black.
        setBackground(Color.black);
    }

    /**
     * Sets the maximum size of this scrollbar.
     * @param max the maximum size of this scrollbar
     */
    public void setMaximumSize(int max)
    {
        // Unscaled thickness in pixels; adjustSize multiplies it by the current look-and-feel
        // scale.
        maximumSize=max;
    }

    /**
     * SetUI for this component.
     * @param ui doesnt matter, is set in komponent itself
     */
    public void setUI(JPanel ui)
    {
        setBorder(null);
        super.setUI(new VisusDarkTrackScrollBarUI(showNavigationButtons, scrollBarIndexName));
    }

     /**
     * Update the UI.
     */
    public void updateUI()
    {
        super.setUI(new VisusDarkTrackScrollBarUI(showNavigationButtons, scrollBarIndexName));
    }

    // Size Related Functions

    /**
     * Maximum Size with the scrollbar's thickness adjusted
     * @return the max size of the scrollbar
     */
    public Dimension getMaximumSize()
    {
        // Only the thickness is replaced; the length along the scroll direction stays as the
        // superclass computed it.
        return (adjustSize(super.getMaximumSize()));
    }
    /**
     * Minimum Size with the scrollbar's thickness adjusted
     * @return the min size of the scrollbar
     */
    public Dimension getMinimumSize()
    {
        return adjustSize(super.getMinimumSize());
    }
    /**
     * Preferred Size with the scrollbar's thickness adjusted
     * @return the preferred size of the scrollbar
     */
    public Dimension getPreferredSize()
    {
        return adjustSize(super.getPreferredSize());
    }

    /**
     * Adjust size of the given dimension variable.
     * @param d the dimension to adjust
     * @return the adjusted dimension
     */
    private Dimension adjustSize(Dimension d)
    {
        float  localScale = VisusLafControl.get().getCumulatedScale(getRootPane(), 0);
        // Example: 16 at scale 1.25 gives 20 pixels; the cast truncates, so 16 at 1.3 also gives
        // 20, not 20.8.
        int maxSize = (int)(maximumSize*localScale);

        int o = getOrientation();
        // The Dimension from the superclass is changed in place and returned.
        if(o == VERTICAL) d.width = maxSize;
        else              d.height = maxSize;
        return d;
    }

    // ----------------------------------------------------------------------------------------------------------------
    /**
     * Visus custom -- Visus style BasicScrollBarUI implementation.
     */
    private static class VisusDarkTrackScrollBarUI extends BasicScrollBarUI
    {
        /**
         * Visus custom -- Size of the slider border.
         */
        private static final int THUMB_BORDER_SIZE  = 2;

        /**
         * Visus custom -- Size of the slider.
         */
        private static final int THUMB_SIZE         = 8;

        /**
         * Visus custom -- Minimum size of the slider.
         */
        private static final int THUMB_MINSIZE         = 32;
        
        /**
         * Visus custom -- Size of the track.
         */
        private static final int TRACK_SIZE         = 3;

        /**
         * Visus custom -- Slider background color.
         */
        private static final Color THUMB_COLOR          = VisusUIConstants.SCROLLBAR_BACKGROUND.darker();
        private static final Color THUMB_ROLLOVER_COLOR = VisusUIConstants.SCROLLBAR_BACKGROUND;

        /**
         * Visus custom -- Slider foreground color.
         */
        private static final Color THUMB_OUTLINE_COLOR          = VisusUIConstants.COMPONENT_FOREGROUND_NORMAL;
        private static final Color THUMB_OUTLINE_ROLLOVER_COLOR = VisusUIConstants.COMPONENT_FOREGROUND_FOCUS;

        /**
         * Visus custom -- Scroll track background color.
         */
        private static final Color TRACK_COLOR = VisusUIConstants.FRAME_BACKGROUND_NORMAL;
        private boolean showNavigationButtons;
        private String scrollBarIndexName;

        /**
         * Constructor
         */
        public VisusDarkTrackScrollBarUI(boolean showNavigationButtons, String vcmIdentifier)
        {
            this.showNavigationButtons = showNavigationButtons;
            this.scrollBarIndexName = vcmIdentifier;
        }

        /**
         * Without navigation buttons an invisible button is still returned, because
         * BasicScrollBarUI lays out and wires both buttons.
         */
        protected JButton createDecreaseButton(int orientation)
        {
            if (this.showNavigationButtons)
                return createButton(orientation);
            else
                return new InvisibleVisusDarkTrackScrollBarButton();
        }

        protected JButton createIncreaseButton(int orientation)
        {
            if (this.showNavigationButtons)
                return createButton(orientation);
            else
                return new InvisibleVisusDarkTrackScrollBarButton();
        }

        /**
         * orientation is NORTH, SOUTH, EAST or WEST; any other value leaves the button without an
         * icon and gives an empty direction suffix for the test ID.
         */
        private JButton createButton(int orientation)
        {
            Resources resources = BasicResourceManager.getResources(ModelViewAccessGroups.SWING_GENERAL_RESOURCES);

            JButton bt = new JButton();
            Icon icon = null;
            String btOrientation = "";
            if (orientation == NORTH)
            {
                icon = resources.getSmallIcon("SCROLLBAR_UP");
                btOrientation = "up";
            }
            else if (orientation == SOUTH)
            {
                icon = resources.getSmallIcon("SCROLLBAR_DOWN");
                btOrientation = "down";
            }
            else if (orientation == EAST)
            {
                icon = resources.getSmallIcon("SCROLLBAR_RIGHT");
                btOrientation = "right";
            }
            else if (orientation == WEST)
            {
                icon = resources.getSmallIcon("SCROLLBAR_LEFT");
                btOrientation = "left";
            }

            GuiTestID.setComponentID(bt, this.scrollBarIndexName, btOrientation);

            bt.setIcon(icon);
            bt.setBackground(Color.black);
            bt.setForeground(Color.black);
            // Opaque with a black background, the button shows a black square behind the icon; no
            // content fill, border or focus ring is painted.
            bt.setOpaque(true);
            bt.setFocusable(false);
            bt.setContentAreaFilled(false);
            bt.setFocusPainted(false);
            bt.setBorderPainted(false);
            bt.setBorder(null);
            return bt;
        }

        /**
         * Paints the scrollbar's track.
         *
         * @param g           Graphics2D object to work on.
         * @param c           Component to be drawn.
         * @param trackBounds Bounds of the track.
         */
        protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds)
        {
            // the original purpose of the overwritten method is to repaint the whole component, not only the track itself.
            g.setColor(Color.BLACK);
            // Clears the whole track area to black before drawing the narrower groove on top.
            g.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
            int orientation = scrollbar.getOrientation();
            // Worked example for a vertical 16 x 100 track at 0,0: x starts at 3, width is 16/3 -
            // 4 = 1, raised to 3, and height is 100 - 4 = 96.
            int x = trackBounds.x + ((orientation == JScrollBar.VERTICAL) ? 1 : 0) + THUMB_BORDER_SIZE;
            int y = trackBounds.y + ((orientation == JScrollBar.VERTICAL) ? 0 : 1) + THUMB_BORDER_SIZE;
            int width = trackBounds.width / ((orientation == JScrollBar.VERTICAL) ? TRACK_SIZE : 1) - (2 * THUMB_BORDER_SIZE);
            width = Math.max(width, TRACK_SIZE);
            int height = trackBounds.height / ((orientation == JScrollBar.VERTICAL) ? 1 : TRACK_SIZE) - (2 * THUMB_BORDER_SIZE);
            height = Math.max(height, TRACK_SIZE);
            int arc = TRACK_SIZE;
            // The arc equals the groove's short side, so both ends are fully rounded.
            arc = (orientation == JScrollBar.VERTICAL) ? width : height;
            // Centring for the same example: x becomes 3 + (16 - 3)/2 - 2 = 7 and y becomes 2 +
            // (100 - 96)/2 - 2 = 2.
            x += (trackBounds.width - width) / 2 - THUMB_BORDER_SIZE;
            y += (trackBounds.height - height) / 2 - THUMB_BORDER_SIZE;

            // Draws on a copy so the antialiasing hint and colour do not leak into the caller's
            // Graphics; dispose releases the copy.
            Graphics2D graphics2D = (Graphics2D) g.create();
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics2D.setColor(TRACK_COLOR);
            graphics2D.fillRoundRect(x, y, width, height, arc, arc);

            graphics2D.dispose();
        }

        /**
         * Paints the scrollbar's thumb.
         *
         * @param g           Graphics2D object to work on.
         * @param c           Component to be drawn.
         * @param thumbBounds Bounds of the thumb.
         */
        protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds)
        {
            Color thumbColor = isThumbRollover() ? THUMB_ROLLOVER_COLOR : THUMB_COLOR;
            Color outlineColor = isThumbRollover() ? THUMB_OUTLINE_ROLLOVER_COLOR : THUMB_OUTLINE_COLOR;

            int orientation = scrollbar.getOrientation();
            int x = thumbBounds.x + THUMB_BORDER_SIZE;
            int y = thumbBounds.y + THUMB_BORDER_SIZE;
            int twiceBorderSize = (2 * THUMB_BORDER_SIZE);
            int width = thumbBounds.width - twiceBorderSize;
            // Example: a vertical thumb 16 wide and 50 long is drawn at x + 2, y + 2 as 12 x 46
            // with arc 12, giving round ends.
            width = Math.max(width, THUMB_SIZE);
            int height = thumbBounds.height - twiceBorderSize;
            height = Math.max(height, THUMB_SIZE);
            int arc = THUMB_SIZE;
            arc = (orientation == JScrollBar.VERTICAL) ? (thumbBounds.width - twiceBorderSize) : (thumbBounds.height - twiceBorderSize);

            Graphics2D graphics2D = (Graphics2D) g.create();
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            graphics2D.setColor(VisusUIConstants.getDimmedColor(thumbColor));
            graphics2D.fillRoundRect(x, y, width, height, arc, arc);

            graphics2D.setColor(VisusUIConstants.getDimmedColor(outlineColor));
            graphics2D.drawRoundRect(x, y, width, height, arc, arc);

            graphics2D.dispose();
        }

        /**
         * Adapted from {@link BasicScrollBarUI#layoutVScrollbar(JScrollBar)}.
         *
         * @param sb the scrollbar to lay out
         */
        protected void layoutVScrollbar( JScrollBar sb )
        {
            // Only the vertical layout is replaced; horizontal bars keep the BasicScrollBarUI
            // layout. Both buttons sit together at the bottom, the decrement button directly above
            // the increment button, and the track runs from the top down to them.
            Dimension sbSize = sb.getSize();
            Insets sbInsets = sb.getInsets();


            /*
             * Width and left edge of the buttons and thumb.
             */
            final int itemW = sbSize.width - (sbInsets.left + sbInsets.right);
            final int itemX = sbInsets.left;

            /* Nominal locations of the buttons, assuming their preferred
             * size will fit.
             */
            boolean squareButtons = UIManager.getBoolean( "ScrollBar.squareButtons" );
            int incrButtonH = squareButtons ? itemW : incrButton.getPreferredSize().height;
            int decrButtonH = squareButtons ? itemW : decrButton.getPreferredSize().height;

            int incrButtonY = sbSize.height - (sbInsets.bottom + incrButtonH);
            int decrButtonY = incrButtonY - decrButtonH;

            /* The thumb must fit within the visible part of the scrollbar
             * (the part that isn't occupied by the insets and the buttons).
             */
            final int sbInsetsH = sbInsets.top + sbInsets.bottom;
            final int sbButtonsH = decrButtonH + incrButtonH;
            final int gaps = decrGap + incrGap;
            final float trackH = sbSize.height - (sbInsetsH + sbButtonsH) - gaps;

            /* Compute the height and origin of the thumb.   The case
             * where the thumb is at the bottom edge is handled specially, to
             * avoid numerical problems in computing thumbY.  Enforce the thumbs
             * min/max dimensions.  If the thumb doesn't fit in the track
             * (trackH) we'll hide it later.
             */
            final float min = sb.getMinimum();
            final float extent = sb.getVisibleAmount();
            final int maximum = sb.getMaximum();
            final float range = maximum - min;
            final float value = sb.getValue();

            // The decrement button is disabled at the minimum or when the range is empty.
            if ( (value <= min) || (range == 0) )
            {
                decrButton.setEnabled( false );
            } else
            {
                decrButton.setEnabled( true );
            }

            // The increment button is disabled once value plus extent reaches the maximum, or when
            // the range is empty.
            if ( ((value + extent) >= maximum) || (range == 0) )
            {
                incrButton.setEnabled( false );
            } else
            {
                incrButton.setEnabled( true );
            }

            // Example: track 200, extent 10 and range 100 give 200 * 0.1 = 20, which the next step
            // raises to 32.
            int thumbH = (range <= 0)
                    ? getMaximumThumbSize().height : (int)(trackH * (extent / range));
            /*
             * enlarge the thumb to at least THUMB_MINSIZE.
             */
            if(thumbH<THUMB_MINSIZE)
              thumbH = THUMB_MINSIZE;
            // The UI's minimum and maximum thumb sizes are applied after THUMB_MINSIZE, the
            // maximum last.
            thumbH = Math.max( thumbH, getMinimumThumbSize().height );
            thumbH = Math.min( thumbH, getMaximumThumbSize().height );

            int thumbY = sbSize.height - incrGap - thumbH;
            if ( value < (maximum - sb.getVisibleAmount()) )
            {
                float thumbRange = trackH - thumbH;
                // Example: track 200, thumb 32, min 0, range 100, extent 10 and value 45 give 168
                // * 45/90 = 84; adding 0.5 rounds to the nearest pixel.
                thumbY = (int)(0.5f + (thumbRange * ((value - min) / (range - extent))));
            }

            /*
             * If there isn't enough room for both buttons, each button gets
             * half of the available height and the increment button is put
             * at the bottom edge.
             */
            int sbAvailButtonH = sbSize.height - sbInsetsH;
            // When the bar is too short for both buttons, each gets half the space inside the
            // insets.
            if ( sbAvailButtonH < sbButtonsH )
            {
                incrButtonH = decrButtonH = sbAvailButtonH / 2;
                incrButtonY = sbSize.height - (sbInsets.bottom + incrButtonH);
                decrButtonY = incrButtonY - decrButtonH;
            }


            decrButton.setBounds( itemX, decrButtonY, itemW, decrButtonH );
            incrButton.setBounds( itemX, incrButtonY, itemW, incrButtonH );

            /* Update the trackRect field.
             */
            final int itrackY = 0;
            final int itrackH = decrButtonY;
            // trackRect spans from the top edge to the decrement button.
            trackRect.setBounds( itemX, itrackY, itemW, itrackH );

            /* If the thumb isn't going to fit, zero it's bounds.  Otherwise
             * make sure it fits between the buttons.  Note that setting the
             * thumbs bounds will cause a repaint.
             */
            if ( thumbH >= (int)trackH )
            {
                if ( UIManager.getBoolean( "ScrollBar.alwaysShowThumb" ) )
                {
                    setThumbBounds( itemX, itrackY, itemW, itrackH );
                } else
                {
                    setThumbBounds( 0, 0, 0, 0 );
                }
            } else
            {
                // Keeps the thumb from reaching into the button pair at the bottom.
                if ( (thumbY + thumbH) > (sbSize.height - incrButtonH - decrButtonH) )
                {
                    thumbY = sbSize.height - incrButtonH - decrButtonH - incrGap - thumbH;
                }
                if ( thumbY < 0 )
                {
                    thumbY = incrButtonY + incrButtonH + 1;
                }
                setThumbBounds( itemX, thumbY, itemW, thumbH );
            }

        }

        /**
         * Visus custom -- Invisible Visus scrollbar button implementation.
         */
        private static class InvisibleVisusDarkTrackScrollBarButton extends JButton
        {
            /**
             * Constructor
             */
            private InvisibleVisusDarkTrackScrollBarButton()
            {
                setOpaque(false);
                setFocusable(false);
                setFocusPainted(false);
                setBorderPainted(false);
                setBorder(CezanneBorderFactory.createEmptyBorder());
            }
        }
    }
}
