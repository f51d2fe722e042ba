/*
 * Scroll bar without arrow buttons whose thumb shows the integer value as shadowed text. The inner
 * UI makes the thumb wide enough for the longest bound, draws a rounded outline, and draws the
 * value at black, white and gray offsets. It repaints the whole bar on every model change so the
 * text follows the value.
 */
package com.fenvonor.jiveX.tools.swing.views.range;

import com.fenvonor.jiveX.tools.swing.util.EventThreadCheck;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Variation of JScrollBar, which shows the slider value inside the slider head in text form. This serves as replacement
 * for mouseover tooltips. This control does not yet automatically handle inverted usage of BoundedRangeModel, so when
 * used in a similar way as is used by JSlider, problems with upper and lower ranges will result.
 */

public class VisusNumberScrollBar extends JScrollBar
{

    public VisusNumberScrollBar( BoundedRangeModel brm )
    // -----------------------------------------------------------------
    {
        super();
        setModel( brm );
        setUI( new VisusScrollBarUI() );
    };

    /**
     * updateUI is empty, so neither JScrollBar's constructor nor a look-and-feel change installs
     * another UI; the custom UI from setUI stays.
     */
    @Override
    public void updateUI()
    // ---------------------------------------------------------------------
    {
    }

    // ---------------------------------------------------------------------
    class VisusScrollBarUI extends BasicScrollBarUI
    // ---------------------------------------------------------------------
    {

        @Override
        protected Dimension getMinimumThumbSize()
        {
            // Width is 14 pixels per digit of the larger absolute bound plus 22, and height is 22:
            // min -250 and max 100 give "250", 3 digits, so 64 by 22.
            int maxVal = Math.max( Math.abs( getMinimum() ), Math.abs( getMaximum() ) );
            return new Dimension( ( "" + maxVal ).length() * 14 + 22, 22 );
        }

        @Override
        protected void installComponents()
        // -----------------------------------------------------------------
        {
            // super.installComponents creates the arrow buttons, and they are removed right after,
            // so the bar has only a track and a thumb.
            super.installComponents();

            // We have to remove those two
            scrollbar.remove( incrButton );
            scrollbar.remove( decrButton );
        }

        @Override
        protected void paintThumb( Graphics g, JComponent c, Rectangle thumbBounds )
        {
            if ( !thumbBounds.isEmpty() && scrollbar.isEnabled() ) {
                EventThreadCheck.assertEventDispatchThread();
                int w = thumbBounds.width;
                int h = thumbBounds.height;
                FontMetrics fm = g.getFontMetrics();
                int y = thumbBounds.y + ( thumbBounds.height - fm.getMaxAscent() - fm.getMaxDescent() )
                    / 2 + fm.getMaxAscent();
                int x = thumbBounds.x + ( thumbBounds.width - fm.stringWidth( "" + scrollbar.getValue() ) )
                    / 2;
                // The outline is drawn in whatever colour the Graphics currently holds.
                g.drawRoundRect( thumbBounds.x, thumbBounds.y, w, h, 5, 5 );

                // The text is drawn at (-1,-1) in black, at (+1,+1) in white and at the centre in
                // gray. The last translate undoes the offset, so the Graphics origin is back where
                // it was for later painting.
                g.translate( x, y );
                g.translate( -1, -1 );
                g.setColor( Color.black );
                g.drawString( "" + scrollbar.getValue(), 0, 0 );
                g.translate( +2, +2 );
                g.setColor( Color.white );
                g.drawString( "" + scrollbar.getValue(), 0, 0 );
                g.translate( -1, -1 );
                g.setColor( Color.gray );
                g.drawString( "" + scrollbar.getValue(), 0, 0 );
                g.translate( -x, -y );
            }
        }

        @Override
        protected ModelListener createModelListener()
        // -----------------------------------------------------------------
        {
            return new ModelListener()
            // -----------------------------------------------------------------
            {
                @Override
                public void stateChanged( ChangeEvent e )
                // -----------------------------------------------------------------
                {
                    super.stateChanged( e );
                    // Repaints the whole bar after the default handling, so the value text is
                    // redrawn whenever the model changes.
                    scrollbar.repaint();
                }
            };
        }
    }
}
