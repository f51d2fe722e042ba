/*
 * Declares a drawable curve's geometry and data: size and layout numbers, coordinate and time
 * series as boxed Double arrays, primitive arrays for x, y, indices, levels and weights, value and
 * range bounds, end points and a closed flag.
 */
package com.fenvonor.dicomTk.waveform.model;

import java.awt.Point;

public interface CurveStyle  {

    public int getWidth();

    public int getHeight();

    public int getDepth();

    public int getStride();

    public int getPadding();

    public Double[] getXValues();

    public Double[] getYValues();

    public Double[] getZValues();

    public Double[] getTimes();

    public float getMinValue();

    public float getMaxValue();

    public float getMinRange();

    public float getMaxRange();

    public boolean isClosed();

    public Point getFirstPoint();

    public Point getLastPoint();

    public float[] getXs();

    public int[] getIndices();

    public float[] getYs();
    public int[] getLevels();

    public float[] getWeights();

    public void setClosed(boolean b);

    public void setXValues(Double[] a);

    public void setYValues(Double[] a);

    public void setZValues(Double[] a);

    public void setTimes(Double[] a);

    public void setMinValue(float value);

    public void setMaxValue(float value);

    public void setMinRange(float value);

    public void setMaxRange(float value);

    public void setFirstPoint(Point p);

    public void setLastPoint(Point p);

    public void setXs(float a[]);

    public void setIndices(int[] ms);

    public void setYs(float a[]);

    public void setLevels(int ms[]);

    public void setWeights(float a[]);

    /**
     * Returns CurveStyle rather than Object, so callers get a typed copy without a cast, and no
     * checked exception is declared.
     */
    public CurveStyle clone();

}
