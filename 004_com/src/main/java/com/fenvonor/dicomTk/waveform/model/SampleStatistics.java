/*
 * Declares timing and value statistics over a sample range: a long time, start and end positions,
 * a count, and float minimum, maximum and mean, each with a setter.
 */
package com.fenvonor.dicomTk.waveform.model;

public interface SampleStatistics  {

    public long getTime();

    public int getStart();

    public int getEnd();

    public int getCount();

    public float getMin();

    public float getMax();

    public float getMean();

    public void setTime(long value);

    public void setStart(int value);

    public void setEnd(int value);

    public void setCount(int value);

    public void setMin(float value);

    public void setMax(float value);

    public void setMean(float value);

    public Object clone();

}
