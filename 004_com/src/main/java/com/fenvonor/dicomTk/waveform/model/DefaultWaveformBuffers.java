/*
 * Holds the buffers and bounds of one curve behind the CurveStyle interface. The five primitive
 * arrays (xs, ys, levels, weights, indices) are copied on every set and every get, so callers
 * never share them; the four Double arrays, the two Points and the floats are stored and returned
 * as given. Size getters report array lengths, and clone assembles a new instance through the same
 * setters, so it follows the copying rules below.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Point;

/**
 * container for waveform buffer metadata
 *
 */
public class DefaultWaveformBuffers implements CurveStyle, WaveformResourceKeys, Waveform, Cloneable
{
    /**
	 * <code>LOGGER</code> - a static reference to the logging framework
	 */
	private static Logger LOGGER = LoggerFactory.getInstance("jx.gui.waveform");

	/**
	 * x-values of the representative data
	 */
	private float[] xs = null;
	
	/**
	 * y-values of the representative data
	 */
	private float[] ys = null;
	
	/**
	 * level values of the representative data
	 */
	private int[] level = null;
	
	/**
	 * weight values of the representative data
	 */
	private float[] weight = null;
	
	/**
	 * <code>indices</code> - the set of indices, or index offsets
	 */
	private int[] indices = null;
	
	/**
	 * <code>scaleX</code> - the minimum value
	 */
	private float scaleX;
	
	/**
	 * <code>scaleY</code> - the minimum range
	 */
	private float scaleY;
	
	/**
	 * <code>offsetX</code> - the maximum value
	 */
	private float offsetX;
	
	/**
	 * <code>offsetY</code> - the maximum range
	 */
	private float offsetY;
	
	/**
	 * <code>origin</code> - the first point
	 */
	private Point origin = new Point();
	
	/**
	 * <code>position</code> - the last point
	 */
	private Point position = new Point();
	
    /**
     * <code>frameStart</code> - the x-values
     */
    private Double[] frameStart;

    /**
     * <code>frameEnd</code> - the y-values
     */
    private Double[] frameEnd;
    
    /**
     * <code>visible</code> - if <code>true</code>, then the curve is considered closed
     */
    private boolean visible = false;
    
    /**
	 * <code>minFrame</code> - the z-values
	 */
	private Double[] minFrame;

	/**
	 * <code>maxFrame</code> - the times
	 */
	private Double[] maxFrame;

	/**
	 * Requires xs to be set first: xs starts null and setXs ignores null, so without a prior
	 * non-null setXs this throws NullPointerException.
	 */
	public int getWidth()
	{
		return xs.length;
	}
	
	public int getHeight()
	{
		// number of indices, otherwise number of x-values, otherwise 0
		return (indices != null) ? indices.length : (frameStart != null) ? frameStart.length : 0;
	}

    /**
     * Like getWidth, needs a prior non-null setYs; getStride and getPadding likewise need
     * setLevels and setWeights.
     */
    @Override
    public int getDepth()
    {
        return ys.length;
    }

    @Override
    public int getStride()
    {
        return level.length;
    }

    @Override
    public int getPadding()
    {
        return weight.length;
    }

	@Override
	public Double[] getXValues()
	{
		return frameStart;
	}

	@Override
	public Double[] getYValues()
	{
		return frameEnd;
	}

	/**
	 * The float getters and setters do not pair by name: setMinValue feeds getMinValue,
	 * setMaxValue feeds getMinRange, setMinRange feeds getMaxValue and setMaxRange feeds
	 * getMaxRange. For example setMaxValue(5f) makes getMinRange() return 5.
	 */
	@Override
	public float getMinValue()
	{
		return scaleX;
	}

	@Override
	public float getMinRange()
	{
		return scaleY;
	}

	@Override
	public boolean isClosed()
	{
		return visible;
	}

	/**
	 * Returns the stored Point itself, so moving it changes this object; setFirstPoint and
	 * setLastPoint likewise keep the caller's instance, and may store null.
	 */
	@Override
	public Point getFirstPoint()
	{
		return origin;
	}

	@Override
	public Point getLastPoint()
	{
		return position;
	}

    /**
     * Each call returns a new array, e.g. xs of length 4 yields a fresh 4-element copy whose edits
     * never reach the buffer; returns null while unset.
     */
    @Override
    public float[] getXs()
    {
        if (xs != null)
        {
            float[] copy = new float[xs.length];
            System.arraycopy(xs, 0, copy, 0, xs.length);
            return copy;
        }
        return null;
    }

    @Override
	public int[] getIndices()
	{
		if (indices != null)
		{
			int[] copy = new int[indices.length];
			System.arraycopy(indices, 0, copy, 0, indices.length);
			return copy;
		}
		return null;
	}

    @Override
    public float[] getYs()
    {
        if (ys != null)
        {
            float[] copy = new float[ys.length];
            System.arraycopy(ys, 0, copy, 0, ys.length);
            return copy;
        }
        return null;
    }
    
    @Override
    public int[] getLevels()
    {
        if (level != null)
        {
            int[] copy = new int[level.length];
            System.arraycopy(level, 0, copy, 0, level.length);
            return copy;
        }
        return null;
    }
    
    @Override
    public float[] getWeights()
    {
        if (weight != null)
        {
            float[] copy = new float[weight.length];
            System.arraycopy(weight, 0, copy, 0, weight.length);
            return copy;
        }
        return null;
    }

	@Override
	public void setClosed(boolean closed)
	{
		this.visible = closed;
	}

	/**
	 * The Double arrays are kept by reference, unlike the primitive arrays, so later writes by the
	 * caller into them show up here.
	 */
	@Override
	public void setXValues(Double[] frameStart)
	{
		this.frameStart = frameStart;
	}

	@Override
	public void setYValues(Double[] frameEnd)
	{
		this.frameEnd = frameEnd;
	}

	@Override
	public void setMinValue(float shapeY)
	{
		this.scaleX = shapeY;
	}

	@Override
	public void setMaxValue(float shapeX)
	{
		this.scaleY = shapeX;
	}

	@Override
	public void setFirstPoint(Point firstPoint)
	{
		this.origin = firstPoint;
	}

	@Override
	public void setLastPoint(Point lastPoint)
	{
		this.position = lastPoint;
	}

    /**
     * A null argument is ignored and the old array stays, so once set, xs cannot be reset to null;
     * the same holds for setIndices, setYs, setLevels and setWeights.
     */
    @Override
    public void setXs(float[] xs)
    {
        if (xs != null)
        {
            float[] copy = new float[xs.length];
            System.arraycopy(xs, 0, copy, 0, xs.length);
            this.xs = copy;
        }
    }

	@Override
	public void setIndices(int[] indices)
	{
		if (indices != null)
		{
			int[] copy = new int[indices.length];
			System.arraycopy(indices, 0, copy, 0, indices.length);
			this.indices = copy;
		}
	}
	
    @Override
    public void setYs(float[] ys)
    {
        if (ys != null)
        {
            float[] copy = new float[ys.length];
            System.arraycopy(ys, 0, copy, 0, ys.length);
            this.ys = copy;
        }
    }
    
    @Override
    public void setLevels(int[] level)
    {
        if (level != null)
        {
            int[] copy = new int[level.length];
            System.arraycopy(level, 0, copy, 0, level.length);
            this.level = copy;
        }
    }
    
    @Override
    public void setWeights(float[] weight)
    {
        if (weight != null)
        {
            float[] copy = new float[weight.length];
            System.arraycopy(weight, 0, copy, 0, weight.length);
            this.weight = copy;
        }
    }

    @Override
    public Double[] getZValues()
    {
        return minFrame;
    }

    @Override
    public Double[] getTimes()
    {
        return maxFrame;
    }

    @Override
    public float getMaxValue()
    {
        return offsetX;
    }

    @Override
    public float getMaxRange()
    {
        return offsetY;
    }

    @Override
    public void setZValues(Double[] minFrame)
    {
        this.minFrame = minFrame;
    }

    @Override
    public void setTimes(Double[] maxFrame)
    {
        this.maxFrame = maxFrame;
    }

    @Override
    public void setMinRange(float maxShapeX)
    {
        this.offsetX = maxShapeX;
    }

    @Override
    public void setMaxRange(float maxShapeY)
    {
        this.offsetY = maxShapeY;
    }

    /**
     * Builds the copy through setters rather than from super.clone(), whose result is discarded.
     * Primitive arrays end up independent, the x and y value arrays and the Points are cloned, and
     * z values and times are shared with the original. On CloneNotSupportedException it logs and
     * returns null.
     */
    @Override
    public CurveStyle clone()
    {
        try
        {
            super.clone();
            CurveStyle copy = new DefaultWaveformBuffers();
            copy.setXs(getXs());
            copy.setClosed(visible);
            // If origin is null the copy keeps its own default new Point() at 0,0 rather than
            // null; the same holds for position below.
            if (origin != null)
            {
                copy.setFirstPoint((Point) origin.clone());
            }
            copy.setLevels(getLevels());
            copy.setWeights(getWeights());
            if (position != null)
            {
                copy.setLastPoint((Point) position.clone());
            }
            // setMaxValue writes scaleY, so passing scaleY here makes the copy's getMinRange match
            // the original's.
            copy.setMaxValue(scaleY);
            copy.setMinValue(scaleX);
            copy.setIndices(getIndices());
            copy.setYs(getYs());
            if (getXValues() != null)
            {
                copy.setXValues(getXValues().clone());
            }
            if (getYValues() != null)
            {
                copy.setYValues(getYValues().clone());
            }
            // setMinRange writes offsetX, so the copy's getMaxValue equals this object's offsetX.
            copy.setMaxRange(offsetY);
            copy.setMinRange(offsetX);
            // Z values and times are passed by reference, so the copy and the original share these
            // arrays.
            copy.setZValues(getZValues());
            copy.setTimes(getTimes());
            return copy;
        }
        catch (CloneNotSupportedException cnse)
        {
            LOGGER.error("Cloning of data model class not supported.", cnse);
        }
        return null;
    }
}
