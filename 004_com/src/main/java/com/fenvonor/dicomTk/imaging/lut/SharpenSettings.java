/*
 * Holds a list of luminance values and a radius, 1.5 by default, that GsdfLut reads to build
 * tables, and notifies registered SettingsListener objects after each setter runs. Listener
 * registration is synchronized, and the listener list is created on the first add. fireChanged
 * runs on the caller's thread outside that lock. equals and hashCode compare the radius and the
 * values element by element.
 */
package com.fenvonor.dicomTk.imaging.lut;

import javax.swing.event.EventListenerList;

/**************************************************************************************/

public class SharpenSettings 
{
    private double[] values = null;
    private double radius = 1.5;
    private EventListenerList listeners = null;

    /**************************************************/

    public synchronized void addChangeListener (SettingsListener listener)
    {
        if (listeners == null)
           listeners = new EventListenerList();
        listeners.add (SettingsListener.class, listener);
    }

    public synchronized void removeChangeListener (SettingsListener listener)
    {
       listeners.remove (SettingsListener.class, listener);
    }

    private void fireChanged()
    {
        if (listeners == null) 
           return;

        // Guaranteed to return a non-null array
        Object[] l = listeners.getListenerList();

        // Notify all listeners
        for (int i = l.length - 2; i >= 0; i -= 2) 
        {
            // getListenerList holds class and listener pairs, so stepping back by two visits each
            // listener, the last added first.
            if (l[i] == SettingsListener.class ) 
            {
                ( (SettingsListener) l[i + 1]).onSettingsChanged();
            }
        }
    }

    /**************************************************/

    public SharpenSettings()
    {
    }


    public double[] getValues()
    {
        return this.values;
    }


    public void setValues (double[] inValue)
    {
        // Stores the caller's array itself, so later edits to that array change these settings
        // without firing a notification.
        this.values = inValue;
        this.fireChanged();
    }


    public double getRadius()
    {
        return this.radius;
    }


    public void setRadius (double inValue)
    {
        this.radius = inValue;
        this.fireChanged();
    }


    /**
     * Fields compare with !=, so a NaN never matches.
     */
    @Override
    public boolean equals (Object obj)
    {
        if (this == obj)
           return true;
        if (obj instanceof SharpenSettings) 
        {
            SharpenSettings tips = (SharpenSettings)obj;
            if (this.radius != tips.radius) 
                return false;

            // check values
            if (this.values == null || tips.values == null)
                return this.values == tips.values;
            if (this.values.length != tips.values.length)
                return false;
            for (int i = 0; i < this.values.length; i++)
            {
                if (this.values[i] != tips.values[i])
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode ()
    {
        // Adding 0.0 maps -0.0 to 0.0, which equals() treats as the same value.
        long bits = Double.doubleToLongBits (radius + 0.0);
        // Folds the 64-bit pattern into 32 bits, then combines the values in order with the factor
        // 31.
        int result = (int) (bits ^ (bits >>> 32));
        if (values != null)
        {
            for (double v : values)
            {
                bits = Double.doubleToLongBits (v + 0.0);
                result = 31 * result + (int) (bits ^ (bits >>> 32));
            }
        }
        return result;
    }
}
