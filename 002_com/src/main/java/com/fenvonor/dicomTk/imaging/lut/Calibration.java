/*
 * Holds display calibration settings (an array of monitor luminances and an ambient light level,
 * 1.5 by default) and tells registered CalibrationListeners whenever either setter runs. Listeners
 * are kept in a Swing EventListenerList that is created on the first registration. Equality and
 * hashing are value based, so two instances with the same ambient light and element-wise equal
 * luminance arrays are interchangeable as keys.
 */
package com.fenvonor.dicomTk.imaging.lut;

import javax.swing.event.EventListenerList;

public class Calibration
{
    /**
     * Null until set; equals treats two null arrays as equal and a null against a non-null array
     * as different.
     */
    private double[] monitorLuminances = null;
    
    private double ambientLight = 1.5;
    
    /**
     * Created lazily on the first listener registration, so removal and firing must tolerate null.
     */
    private EventListenerList listenerList = null;
    
    public Calibration()
    {
    }

    /**
     * Synchronized together with removal so the lazy creation of the list cannot race with another
     * registration.
     */
    public synchronized void addCalibrationListener(final CalibrationListener l) 
    {
        if (listenerList == null ) 
        {
            listenerList = new EventListenerList();
        }
        listenerList.add(CalibrationListener.class, l);
    }
    
    public synchronized void removeCalibrationListener(final CalibrationListener l) 
    {
        if (listenerList == null) return;
        listenerList.remove(CalibrationListener.class, l);
    }
    
    /**
     * Called by both setters after the field is assigned, so listeners already see the new value
     * when they query this object.
     */
    private void fireCalibrationIsModified() 
    {
        if (listenerList == null) return;
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores flat (class, listener) pairs, so the loop steps by two from the
        // last pair and notifies the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) 
        {
            if (listeners[i] == CalibrationListener.class) 
            {
                ((CalibrationListener)listeners[i+1]).calibrationIsModified();
            }
        }
    }
    
    public double[] getMonitorLuminances()
    {
        // Returns the stored array itself; changing its elements in place fires no
        // calibrationIsModified event.
        return this.monitorLuminances;
    }
    
    public void setMonitorLuminances(final double[] monitorLuminances)
    {
        // Listeners are notified even when the new array is the same as the old one.
        this.monitorLuminances = monitorLuminances;
        fireCalibrationIsModified();
    }

    public double getAmbientLight()
    {
        return this.ambientLight;
    }
    
    public void setAmbientLight(final double ambientLight)
    {
        this.ambientLight = ambientLight;
        fireCalibrationIsModified();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj instanceof Calibration castedObj)
        {
            if (this.ambientLight != castedObj.ambientLight)
            {
                return false;
            }
            // Reached only after the ambient light matched; if either array is null, the objects
            // are equal only when both are null.
            if (this.monitorLuminances == null || castedObj.monitorLuminances == null)
            {
                return this.monitorLuminances == castedObj.monitorLuminances;
            }
            if (this.monitorLuminances.length != castedObj.monitorLuminances.length)
            {
                return false;
            }
            for (int i=0; i<this.monitorLuminances.length; i++)
            {
                if (this.monitorLuminances[i] != castedObj.monitorLuminances[i])
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Mapping -0.0 to 0.0 keeps hashCode consistent with equals, which compares doubles with
        // != and therefore treats 0.0 and -0.0 as equal.
        int result = Double.hashCode(this.ambientLight == 0.0 ? 0.0 : this.ambientLight);
        if (this.monitorLuminances != null)
        {
            for (double d : this.monitorLuminances)
            {
                result = 31 * result + Double.hashCode(d == 0.0 ? 0.0 : d);
            }
        }
        return result;
    }
}
