/*
 * Holds one handle's range: a base value divided by a scale gives the step ratio, start and end
 * extend the range, and zoom turns them into screen units. Every start or end change goes through
 * setRange, which sums them into the span, marks the state modified and recomputes the step count.
 */
package com.fenvonor.jiveX.viewer.components.cutline;

import java.awt.Dimension;
import java.awt.Point;

public class HandleState
{

    private Dimension mSize = new Dimension(150, 150);

    private Point mLocation = new Point(150, 150);

    /**
     * Value and scale both start at -1, so getRatio returns 1 until either is set.
     */
    private float mValue = -1;

    private float mScale = -1;

    /**
     * -1 marks the span as unset, and getSpan then falls back to 19 ratios.
     */
    private float mSpan = -1;

    private float mStart = -1;

    private float mEnd = -1;

    private int mCount = -1;

    private int mIndex = 0;

    private boolean mSelected = false;

    private boolean mModified = false;

    private boolean mVisible = false;

    private boolean mFlag = false;

    /**
     * Zoom starts at 0, so every scaled getter returns 0 until setZoom is called.
     */
    private float mZoom = 0;

    private double mAngle = 0;
    public HandleState(int index)
    {

        this.mIndex = index;
    }

    public void setValue(float value)
    {
        this.mValue = value;
    }

    public float getValue()
    {
        return mValue;
    }

    public float getRatio()
    {
        return mValue / mScale;
    }

    public float getScaledValue()
    {
        return getRatio() * mZoom;
    }

    public boolean isSelected()
    {
        return this.mSelected;
    }

    public void setSelected(boolean selected)
    {
        this.mSelected = selected;
    }

    public int getCount()
    {
        return mCount;
    }

    public void setCount(int count)
    {
        this.mCount = count;
    }

    public float getSpan()
    {
        return mSpan != -1 ? mSpan : getRatio() * 19;
    }

    public float getScaledSpan()
    {
        return mZoom * (mSpan != -1 ? mSpan : getRatio() * 19);
    }

    /**
     * updateCount overwrites the count argument; e.g. value 2 with scale 1 gives ratio 2, and
     * reset(10, 2) sets start and end to 10, span 20 and count round(20/2)+1 = 11.
     */
    public void reset(int count, float value)
    {
        this.setCount(count);
        this.setValue(value);
        float ratio = count * getRatio();
        this.setRange(ratio / 2.0f, ratio / 2.0f);
    }

    private void setRange(float start, float end)
    {
        if (!this.isModified())
        {
            this.mModified = true;
        }
        this.mSpan = start + end;
        mStart = start;
        mEnd = end;
        updateCount();
    }

    public void setStart(float start)
    {
        this.setRange(start, mEnd);
    }

    public void setEnd(float end)
    {
        this.setRange(mStart, end);
    }

    public void setScale(float scale)
    {
        this.mScale = scale;
    }

    /**
     * Size and location are returned as the stored objects, so callers that change them change
     * this state.
     */
    public Dimension getSize()
    {
        return this.mSize;
    }

    public Point getLocation()
    {
        return this.mLocation;
    }

    public boolean isModified()
    {
        return this.mModified;
    }

    public boolean isVisible()
    {
        return this.mVisible;
    }

    public void setVisible(boolean visible)
    {
        this.mVisible = visible;
    }

    /**
     * At exactly 360 degrees the flag's meaning is inverted; at any other angle it is returned as
     * set.
     */
    public boolean isFull()
    {
        if (Math.toDegrees(mAngle) == 360)
        {
            return mFlag == false;
        }
        else
        {
            return this.mFlag;
        }

    }

    public void setFlag(boolean full)
    {
        this.mFlag = full;
    }

    public int getIndex()
    {
        return mIndex;
    }

    public float getStart()
    {
        return mStart;
    }

    public float getEnd()
    {
        return mEnd;
    }

    public float getScaledStart()
    {
        return getStart() * mZoom;
    }

    public float getScaledEnd()
    {
        return getEnd() * mZoom;
    }

    /**
     * The count is the number of ratio steps in the span plus one.
     */
    public void updateCount()
    {
        mCount = Math.round(getSpan() / (getRatio())) + 1;
    }

    public float getZoom()
    {
        return mZoom;
    }

    public void setZoom(float zoom)
    {
        this.mZoom = zoom;
    }

    public void setAngle(double rad)
    {
        this.mAngle = rad;
    }

}
