/*
 * Holds three int values, three float values and a long time offset behind the SampleStatistics
 * accessors. Start, end and count map to the int fields, min, max and mean map to the float
 * fields, and time maps to the offset. clone copies all seven values into a new instance through
 * those setters.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;

/**
 * Data structure for waveform measurements
 */

public class WaveformMeasurements implements SampleStatistics, com.fenvonor.dicomTk.waveform.Waveform, WaveformResourceKeys, Cloneable {


    private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

    private int           heartRate       = 0;
    private int           prInterval      = 0;
    private int           qrsDuration     = 0;
    private float         qtInterval      = 0f;
    private float         qtcInterval     = 0f;
    private float         pqrstAxis       = 0f;
    
    /**
     * This is 10000 unless the one-argument constructor gives another value; every other field
     * starts at zero.
     */
    private long          timeOffset      = 10000L;





    public WaveformMeasurements() {
        super();
    }


    public WaveformMeasurements(long skew) {
        super();
        this.timeOffset = skew;
    }



    /**
     * The time scale for the waveform
     */
    @Override
    public long getTime() {
        return this.timeOffset;
    }

    /**
     * The accessors do not follow the field names: start returns heartRate, end returns
     * prInterval, count returns qrsDuration, and min, max and mean return qtInterval, qtcInterval
     * and pqrstAxis.
     */
    @Override
    public int getStart() {
        return this.heartRate;
    }

    @Override
    public int getEnd() {
        return this.prInterval;
    }

    @Override
    public int getCount() {
     return this.qrsDuration;
    }

    @Override
    public float getMin() {
        return qtInterval;
    }

    @Override
    public float getMax() {
        return qtcInterval;
    }

    @Override
    public float getMean() {
        return pqrstAxis;
    }

    @Override
    public void setTime(long value) {
        this.timeOffset = value;
    }

    @Override
    public void setStart(int value) {
        this.heartRate = value;
    }

    @Override
    public void setEnd(int value) {
        this.prInterval = value;
    }

    @Override
    public void setCount(int value) {
        this.qrsDuration = value;
    }

    @Override
    public void setMin(float value) {
        this.qtInterval = value;
    }

    @Override
    public void setMax(float value) {
        this.qtcInterval = value;
    }

    @Override
    public void setMean(float value) {
        this.pqrstAxis = value;
    }

    /** See: {@link java.lang.Object#clone()} */
    @Override
    public Object clone() {
      try {
         super.clone();
         
         // The copy starts with the default offset of 10000, so the setTime call below is what
         // carries this instance's offset over.
         SampleStatistics model = new WaveformMeasurements();
         model.setStart( this.heartRate );
         model.setEnd( this.prInterval );
         model.setCount( this.qrsDuration );
         model.setMin( this.qtInterval );
         model.setMax( this.qtcInterval );
         model.setMean( this.pqrstAxis );
         model.setTime( this.timeOffset );
         
         return model;
         
      } catch (CloneNotSupportedException cnsex) {
         // The error is logged and null is returned, so a caller casting the result must allow for
         // null.
         logger.error( "Cloning of data model class not supported.", cnsex );
      }
      return null;
   }
}
