package com.fenvonor.tools.counter;

/**
 * <p>
 * This class represents a single counter instance. Such a counter has a specific id,
 * minimum and maximum values, a current value and an increment value.
 * </p><p>
 * Every call of {@link #nextValue()} adds the increment to the current value. If the
 * result exceeds the maximum, the value is set to the minimum (positive increment) or
 * to the maximum (otherwise). If the result falls below the minimum, the value is set
 * to the minimum (non-negative increment) or to the maximum (negative increment).
 * </p><p>
 * An example: A counter instance has min = 10, max = 20, inc = 3 and value = 10.
 * Then the sequence will be 13, 16, 19, 10, 13, ...
 * </p>
 */
public class Counter
{

    private String id;
    private long min;
    private long max;
    private long inc;
    private long value;

    /**
     * Constructor
     * @param id
     */
    public Counter(String id)
    {
        this.id=id;
    }

    /**
     * Constructor
     * @param id
     */
    public Counter(String id, long min, long max, long inc, long value)
    {
        if (id == null)
        {
            throw new IllegalArgumentException("id mustn't be null");
        }
        this.id=id;
        this.min=min;
        this.max=max;
        this.inc=inc;
        this.value=value;
    }

    public long getValue()
    {
        return value;
    }

    /**
     * Package-private, so only package code can set a value without stepping through nextValue.
     */
    void setValue(long value)
    {
        this.value=value;
    }

    /**
     * Wraps instead of clamping. With min 0, max 5, inc -2 and value 1, the next value is 5. Long
     * overflow also wraps: at Long.MAX_VALUE with inc 1 the sum turns negative, falls below min 0
     * and resets to min.
     */
    public long nextValue()
    {
        value=value + inc;
        if (value > max)
        {
            if (inc > 0) value=min;
            else value=max;
        }

        if (value < min)
        {
            if (inc >= 0) value=min;
            else value=max;
        }

        return value;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id=id;
    }

    public long getMin()
    {
        return min;
    }

    public void setMin(long min)
    {
        this.min=min;
    }

    public long getMax()
    {
        return max;
    }

    public void setMax(long max)
    {
        this.max=max;
    }

    public long getInc()
    {
        return inc;
    }

    public void setInc(long inc)
    {
        this.inc=inc;
    }

    /**
     * Equality depends on the id alone; the range and current value are ignored.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Counter))
        {
            return false;
        }
        else
        {
            if (!((Counter) o).getId().equals(id))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString()
    {
        StringBuffer ret=new StringBuffer();
        ret.append("Counter_");
        ret.append(id);
        ret.append("[");
        ret.append(min);
        ret.append("<");
        ret.append(value);
        ret.append("<");
        ret.append(max);
        ret.append("]");
        return ret.toString();
    }

}
