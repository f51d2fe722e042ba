/*
 * Slider whose model holds integers but whose thumb shows the value times displayFactor, formatted
 * with fractionDigits decimals in the locale chosen by LocaleSelector. The inner UI sizes the
 * thumb to the longer of the formatted minimum and maximum and paints the formatted current value
 * inside it. getDisplayValue and setDisplayValue use the same factor to convert between the shown
 * decimal and the stored integer.
 */
package com.fenvonor.jiveX.tools.swing.views.range;

import com.fenvonor.jiveX.tools.swing.util.EventThreadCheck;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

/**
 * Variation of JSlider, which shows the slider value inside the slider head in text form. This serves as replacement
 * for mouseover tooltips. In addition to the VisusNumberSlider superclass upon which this class is built, this version
 * supports display of decimal (default: one digit) instead of integer values.
 */
public class VisusDecimalSlider extends VisusNumberSlider
{

    /**
     * Scale from the model integer to the shown number: with 0.1, a model value of 25 is shown as
     * 2.5.
     */
    private double displayFactor = 1;
    private int fractionDigits = 1;

    public VisusDecimalSlider()
    // -----------------------------------------------------------------
    {
        super();
        // Installs the decimal-aware UI in place of the slider's current one.
        setUI( new VisusDecimalSliderUI( this ) );
    };

    public VisusDecimalSlider( BoundedRangeModel brm )
    // -----------------------------------------------------------------
    {
        super( brm );
        setUI( new VisusDecimalSliderUI( this ) );
    };

    public void setDisplayFactor( double _displayFactor )
    {
        // Only stores the factor; nothing here repaints or resizes the thumb.
        displayFactor = _displayFactor;
    }

    public double getDisplayFactor()
    {
        return displayFactor;
    }

    public void setFractionDigits( int _fractionDigits )
    {
        fractionDigits = _fractionDigits;
    }

    public int getFractionDigits()
    {
        return fractionDigits;
    }

    public double getDisplayValue()
    // -----------------------------------------------------------------
    {
        return getValue() * displayFactor;
    }

    public void setDisplayValue( double v )
    // -----------------------------------------------------------------
    {
        // Divides by the factor and rounds to the nearest integer: with factor 0.1, 2.46 gives
        // 24.6 and stores 25.
        setValue( (int)Math.round( v / displayFactor ) );
    }

    // ---------------------------------------------------------------------
    class VisusDecimalSliderUI extends VisusNumberSliderUI
    // ---------------------------------------------------------------------
    {

        public VisusDecimalSliderUI( JSlider _slider )
        {
            super( _slider );
        }

        @Override
        protected Dimension getThumbSize()
        {
            NumberFormat nf = NumberFormat.getNumberInstance( LocaleSelector.getLocaleSelector()
                .getSelectedLocale() );
            DecimalFormat df = (DecimalFormat)nf;
            df.setMinimumFractionDigits( fractionDigits );
            df.setMaximumFractionDigits( fractionDigits );

            // Width is 10 pixels per character of the longer formatted bound plus 8, and height is
            // a fixed 22. For example, min 0, max 1000, factor 0.1 and one digit give "100.0" in
            // an English locale: 5 characters, so 58 by 22.
            int lenMin = df.format( getMinimum() * displayFactor ).length();
            int lenMax = df.format( getMaximum() * displayFactor ).length();
            return new Dimension( Math.max( lenMin, lenMax ) * 10 + 8, 22 );
        }

        @Override
        public void paintThumb( Graphics g )
        {
            // A disabled slider or an empty thumb gets no thumb painted here.
            if ( !thumbRect.isEmpty() && slider.isEnabled() ) {
                EventThreadCheck.assertEventDispatchThread();
                checkUpdated();

                g.setFont( font );

                Rectangle r = new Rectangle( thumbRect );
                r.grow( -3, -3 );
                // After shrinking by 3, the box grows back by a third of the font size above 12. A
                // 12 point font keeps it 3 pixels inside the thumb, and an 18 point font grows it
                // by 2.
                int fontSize = ( g.getFont().getSize() - 12 ) / 3;
                r.grow( fontSize, fontSize );
                int w = r.width;
                int h = r.height;
                int x = r.x;
                int y = r.y;

                g.setColor( background );
                g.fillRoundRect( x, y, w, h, 5, 5 );

                g.setColor( slider.hasFocus() ? activeBorder : inactiveBorder );
                g.drawRoundRect( x, y, w, h, 5, 5 );
                g.setColor( foreground );
                NumberFormat nf = NumberFormat.getNumberInstance( LocaleSelector.getLocaleSelector()
                    .getSelectedLocale() );
                DecimalFormat df = (DecimalFormat)nf;
                df.setMinimumFractionDigits( fractionDigits );
                df.setMaximumFractionDigits( fractionDigits );
                String label = df.format( getValue() * displayFactor );
                FontMetrics fm = g.getFontMetrics();
                // Centres the text vertically from the font's maximum ascent and descent, and
                // horizontally from the label width.
                int yp = y + ( h - fm.getMaxAscent() - fm.getMaxDescent() ) / 2 + fm.getMaxAscent();
                int xp = x + ( w - fm.stringWidth( label ) ) / 2;

                g.drawString( label, xp, yp );
            }
        }
    }
}
