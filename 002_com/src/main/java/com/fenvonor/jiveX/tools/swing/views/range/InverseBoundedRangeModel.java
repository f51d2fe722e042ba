package com.fenvonor.jiveX.tools.swing.views.range;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeListener;

/**
 * Utility class which wraps a BoundedRangeModel and inverts the value. This is often required when using a JScrollBar
 * or a JSlider in a vertical position, because upper values correspond to small scrollbar values.
 */
public class InverseBoundedRangeModel implements BoundedRangeModel
{

    /**
     * Wrapped model; everything but getValue and setValue is passed through unchanged, so range,
     * extent and listeners all belong to it.
     */
    BoundedRangeModel model;

    public InverseBoundedRangeModel( BoundedRangeModel _model )
    // -----------------------------------------------------------------
    {
        super();
        model = _model;
    }

    @Override
    public int getValue()
    // -----------------------------------------------------------------
    {
        // Mirrors the value inside [min, max - extent]: min 0, max 100, extent 0, wrapped value 30 gives 70.
        return calcInvert( getMaximum() - getExtent(), getMinimum(), model.getValue() );
    }

    @Override
    public void setValue( int x )
    // -----------------------------------------------------------------
    {
        // The same mirror maps back, e.g. setValue(70) with min 0, max 100 stores 30.
        model.setValue( calcInvert( getMaximum() - getExtent(), getMinimum(), x ) );
    }

    /**
     * The mirror is its own inverse: min 10, max 50 maps 20 to 40 and 40 back to 20. Callers pass
     * max - extent as max, so a wrapped value in [min, max - extent] is seen in that same
     * range.
     */
    private static int calcInvert( int max, int min, int val )
    // -----------------------------------------------------------------
    {
        return ( max + min ) - val;
    }

    @Override
    public void addChangeListener( ChangeListener x )
    // -----------------------------------------------------------------
    {
        model.addChangeListener( x );
    }

    @Override
    public int getExtent()
    // -----------------------------------------------------------------
    {
        return model.getExtent();
    }

    @Override
    public int getMaximum()
    // -----------------------------------------------------------------
    {
        return model.getMaximum();
    }

    @Override
    public int getMinimum()
    // -----------------------------------------------------------------
    {
        return model.getMinimum();
    }

    @Override
    public boolean getValueIsAdjusting()
    // -----------------------------------------------------------------
    {
        return model.getValueIsAdjusting();
    }

    @Override
    public void removeChangeListener( ChangeListener x )
    // -----------------------------------------------------------------
    {
        model.removeChangeListener( x );
    }

    @Override
    public void setExtent( int newExtent )
    // -----------------------------------------------------------------
    {
        model.setExtent( newExtent );
    }

    @Override
    public void setMaximum( int newMaximum )
    // -----------------------------------------------------------------
    {
        model.setMaximum( newMaximum );
    }

    @Override
    public void setMinimum( int newMinimum )
    // -----------------------------------------------------------------
    {
        model.setMinimum( newMinimum );
    }

    @Override
    public void setRangeProperties( int value, int extent, int min, int max, boolean adjusting )
    // -----------------------------------------------------------------
    {
        model.setRangeProperties( calcInvert( max - extent, min, value ), extent, min, max, adjusting );
    }

    @Override
    public void setValueIsAdjusting( boolean b )
    // -----------------------------------------------------------------
    {
        model.setValueIsAdjusting( b );
    }

}
