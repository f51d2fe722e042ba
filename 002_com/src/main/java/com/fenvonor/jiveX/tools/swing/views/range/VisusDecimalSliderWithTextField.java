/*
 * A vertical scroll bar and a text field that both edit one BoundedRangeModel, with the field
 * showing the value times displayFactor. The scroll bar works on an InverseBoundedRangeModel
 * around the caller's model, so its ends are mirrored. A change listener on the caller's model
 * rewrites the field. Pressing Enter in the field parses the text, divides it by the factor and
 * sets the scroll bar. The field's document limits input to four characters of digits and at most
 * one decimal separator, shown in the selected locale's form.
 */
package com.fenvonor.jiveX.tools.swing.views.range;

import com.fenvonor.jiveX.tools.swing.views.VisusInvertedScrollBar;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BoundedRangeModel;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;
import javax.swing.text.PlainDocument;

/**
 * This component shows a slider and a text field on slider value. The expected model type is BoundedRangeModel, in a
 * similar way as is used by JSlider.
 * 
 */

public class VisusDecimalSliderWithTextField extends JPanel
{

    private double displayFactor = 1;
    private int fractionDigits = 1;
    private VisusInvertedScrollBar slider;
    private JFormattedTextField textfield;
    private DecimalFormat decimalFormat;

    public VisusDecimalSliderWithTextField( BoundedRangeModel _model, double _displayFactor, int _fractionDigits )
    // -----------------------------------------------------------------
    {
        super();
        // fractionDigits is only applied later by setFractionDigits, after the text field exists.
        displayFactor = _displayFactor;
        setLayout( new CezanneMigLayout() );
        slider = new VisusInvertedScrollBar( Adjustable.VERTICAL );
        slider.setModel( new InverseBoundedRangeModel( _model ) );
        Dimension minimumSize = slider.getMinimumSize();
        // Keeps the scroll bar's own minimum width and fixes its minimum and preferred height at
        // 150 pixels.
        slider.setMinimumSize( new Dimension( (int)minimumSize.getWidth(), 150 ) );
        slider.setPreferredSize( new Dimension( (int)minimumSize.getWidth(), 150 ) );
        add( slider, "center, wrap 0" );
        // decimalFormat is not yet assigned here. setFractionDigits on the next line builds it and
        // installs it as the field's formatter, which is why that call has to follow the field's
        // creation.
        textfield = new JFormattedTextField( decimalFormat );
        setFractionDigits( _fractionDigits );
        add( textfield, "pushx, growx, wrap" );

        //interconnect listeners:
        SliderListener sliderListener = new SliderListener();
        // The listener is on the caller's model, not on the inverse wrapper, so changes made by
        // other users of that model also reach the field.
        _model.addChangeListener( sliderListener );
        textfield.addActionListener( new TextFieldListener() );
        textfield.setDocument( new ExplicitAllowedCharsDocument( allowedChars, 4 ) );
        // Called once with no event to fill the field with the starting value.
        sliderListener.stateChanged( null );
    }

    public void setDisplayFactor( double _displayFactor )
    {
        // Only stores the factor; the field keeps its text until the next model change or Enter.
        displayFactor = _displayFactor;
    }

    public double getDisplayFactor()
    {
        return displayFactor;
    }

    public JScrollBar getScrollBar()
    // -----------------------------------------------------------------
    {
        return slider;
    }

    public void setFractionDigits( int _fractionDigits )
    {
        fractionDigits = _fractionDigits;
        // A new default DecimalFormat gets exactly the requested number of decimals and the
        // selected locale's decimal separator, such as ',' for a locale that writes 2,5.
        decimalFormat = new DecimalFormat();
        decimalFormat.setMinimumFractionDigits( fractionDigits );
        decimalFormat.setMaximumFractionDigits( fractionDigits );
        Locale selectedLocale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        NumberFormat f = NumberFormat.getInstance( selectedLocale );
        if ( f instanceof DecimalFormat ) {
            char decimalSeparator = ( (DecimalFormat)f ).getDecimalFormatSymbols().getDecimalSeparator();
            // getDecimalFormatSymbols() returns a copy, so the changed symbols must be set back
            DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
            symbols.setDecimalSeparator( decimalSeparator );
            decimalFormat.setDecimalFormatSymbols( symbols );
        }
        textfield.setFormatterFactory( new DefaultFormatterFactory( new NumberFormatter( decimalFormat ) ) );
    }

    public int getFractionDigits()
    {
        return fractionDigits;
    }

    // ---------------------------------------------------------------------
    class SliderListener implements ChangeListener
    // ---------------------------------------------------------------------
    {
        // from ChangeListener
        @Override
        public void stateChanged( ChangeEvent e )
        // -----------------------------------------------------------------
        {
            int value = slider.getInvertedValue();
            // setText goes through ExplicitAllowedCharsDocument, so the formatted text passes the
            // same character filter as typed input.
            textfield.setText( decimalFormat.format( value * displayFactor ) );
        }
    }

    // ---------------------------------------------------------------------
    class TextFieldListener implements ActionListener
    // ---------------------------------------------------------------------
    {
        // From ActionListener
        @Override
        public void actionPerformed( ActionEvent e )
        // -----------------------------------------------------------------
        {
            String text = textfield.getText();
            try {
                // Double.parseDouble only accepts '.', so "2,5" is turned into "2.5" first.
                text = text.replace( ',', '.' );
                double number = Double.parseDouble( text );
                // Rounded to the nearest step: 2.49 with factor 0.1 gives 24.9, stored as 25.
                slider.setInvertedValue( (int)Math.round( number / displayFactor ) );
            } catch ( NumberFormatException ex ) {
                // reset display
                int value = slider.getInvertedValue();
                // Text that still fails to parse, such as an empty field or a lone ".", is
                // replaced by the scroll bar's current value.
                textfield.setText( decimalFormat.format( value * displayFactor ) );
            }
        }
    }

    private final static String allowedChars = "0123456789,.";

    // --------------------------------------------------------------------
    class ExplicitAllowedCharsDocument extends PlainDocument
    // --------------------------------------------------------------------
    {

        private String allowed;
        /**
         * The default is overwritten by the constructor's argument, which is 4 for this panel.
         */
        private int maxSize = 99999;

        public ExplicitAllowedCharsDocument( String _allowed, int _maxSize )
        // -----------------------------------------------------------------
        {
            super();
            maxSize = _maxSize;
            allowed = _allowed;
        }

        @Override
        public void insertString( int offs, String text, AttributeSet attributes )
            throws BadLocationException
        // -----------------------------------------------------------------
        {
            if ( text == null ) {
                return; // we do not want NULL strings!
            }
            // Commas become dots so that one check counts every kind of separator.
            text = text.replace( ',', '.' );
            char[] chars = text.toCharArray();
            boolean isOk = true;
            // A single disallowed character rejects the whole insertion: pasting "1a" inserts
            // nothing.
            for ( int i = 0; i < chars.length; i++ ) {
                if ( allowed.indexOf( chars[i] ) < 0 ) {
                    isOk = false;
                }
            }
            int dotCount = 0;
            // the stored text holds the locale's decimal separator, which may be ','
            if ( getText( 0, getLength() ).replace( ',', '.' ).indexOf( '.' ) >= 0 ) {
                dotCount++;
            }
            for ( int i = 0; i < chars.length; i++ ) {
                if ( chars[i] == '.' ) {
                    dotCount++;
                }
            }
            // A separator already in the field plus one being inserted rejects the insertion:
            // typing "." into "2,5" does nothing.
            if ( dotCount > 1 ) {
                isOk = false;
            }
            // Only the current length is compared with maxSize, not the length after inserting.
            if ( isOk && getLength() < maxSize ) {
                text = new String( chars );
                Locale selectedLocale = LocaleSelector.getLocaleSelector().getSelectedLocale();
                NumberFormat f = NumberFormat.getInstance( selectedLocale );
                if ( f instanceof DecimalFormat ) {
                    char decimalSeparator = ( (DecimalFormat)f ).getDecimalFormatSymbols().getDecimalSeparator();
                    // Dots go back to the locale's decimal separator, so the stored text matches
                    // what decimalFormat produces.
                    text = text.replace( '.', decimalSeparator );
                }
                super.insertString( offs, text, attributes );
            }

        }
    }
}
