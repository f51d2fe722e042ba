/*
 * Holds a closed numeric interval as two public doubles and offers containment, overlap and
 * merging of such intervals. Constructors take each numeric type or a text form like "2.5-7", and
 * toString writes the same dash-separated form. union merges only overlapping ranges by way of
 * intersects, which builds on contains, and reports a gap with MissingIntersectionException. No
 * constructor checks that min is at most max, yet the containment checks assume it.
 */
package com.fenvonor.tools.number;

public class NumberRange
{

	public double min;
	public double max;

	//methods-------------------------------------------------------------------------

	//constructors
	public NumberRange(double lower, double upper)
	{
		min = lower;
		max = upper;
	}
	public NumberRange(float lower, float upper)
	{
		min = lower;
		max = upper;
	}
	public NumberRange(int lower, int upper)
	{
		min = lower;
		max = upper;
	}
	public NumberRange(long lower, long upper)
	{
		min = lower;
		max = upper;
	}
	/**
	 * A single number gives a zero-width range. Otherwise the text splits on '-' (a leading '-' is
	 * the sign of a bound), e.g. "2.5-7" →
	 * 2.5 to 7, and tokens after the second are ignored.
	 */
	public NumberRange(String lower_upper) throws NumberFormatException
	{
		// Searching from index 1 skips a leading minus sign, so "-3-5" splits at index 2 into -3
		// and 5.
		int sep = lower_upper.indexOf('-', 1);
		if( sep == -1 )
		{
			double d = Double.parseDouble(lower_upper);
			min = d;
			max = d; 
		}
		else 
		{
			String upper = lower_upper.substring(sep + 1);
			// The upper part may carry its own sign, e.g. "1--4" gives upper "-4" and max -4; a
			// later dash cuts off what follows.
			int end = upper.indexOf('-', 1);

			min = Double.parseDouble(lower_upper.substring(0, sep));
			max = Double.parseDouble(end == -1 ? upper : upper.substring(0, end));
		}
	}

	public boolean contains(NumberRange anOther)
	{
		if( anOther == null ) return false;
		// Both bounds are inclusive, so a range contains itself and any equal range.
		return min <= anOther.min && max >= anOther.max;
	}

	
	public boolean contains(double anOther)
	{
		return min <= anOther  && max >= anOther;
	}
	
	public boolean intersects(NumberRange anOther)
	{
		if( anOther == null ) return false;
		// The endpoint checks catch partial overlap and anOther lying inside this; the last
		// catches this lying inside anOther, e.g. [2,3] against [1,5].
		return contains(anOther.max) || contains(anOther.min) || anOther.contains(this);
	}
	
    public NumberRange union(NumberRange anOther) throws MissingIntersectionException
    {
		// A null partner returns this same instance unchanged.
		if( anOther == null ) return this;
		if( intersects(anOther)) 
		{
			return new NumberRange(Math.min(min,anOther.min),Math.max(max,anOther.max));
		}
		throw new MissingIntersectionException(); 
    }

    @Override
    public int hashCode()
    {
    	final int prime = 31;
    	int result = 1;

    	// Each bound's 64-bit pattern is folded into an int by XOR of its two halves, over the
    	// same fields that equals compares.
    	long temp = Double.doubleToLongBits(max);
    	result = prime * result + (int) (temp ^ (temp >>>32));
    	temp = Double.doubleToLongBits(min);
    	result = prime * result + (int) (temp ^ (temp >>>32));
    	return result;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof NumberRange))
        {
            return (false);
        }

        NumberRange n = (NumberRange) o;
        return n.min == min && n.max == max;
    }

	@Override
	public String toString()
	{
		String mi = null, ma = null;
		// A bound with no fractional part prints as a long, so 3.0 to 7.5 gives "3-7.5", which the
		// String constructor parses back.
		if( min % 1 == 0.0d)
		{
			mi = ""+(long)min;
		}
		else
		{
			mi = ""+ min;
		}
		
		if( max % 1 == 0.0d)
		{
			ma = ""+(long)max;
		}
		else
		{
			ma = ""+ max;
		}
		
		return mi +"-"+ ma;
	}
	
	
	
}
