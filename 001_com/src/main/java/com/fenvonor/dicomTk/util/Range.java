/*
 * Holds a lower and an upper double with value equality, and converts them to and from a string
 * key of the form base_lower_upper.
 */
package com.fenvonor.dicomTk.util;

import java.util.Objects;

public class Range
{
private double lower = 0;
private double upper = 0;

public Range()
	{
	
	}

public Range(double lower, double upper)
	{
	this.lower = lower;
	this.upper = upper;
	}

/**
 * A null source leaves both bounds at 0.
 */
public Range(Range range)
	{
	if (range != null)
		{
		lower = range.lower;
		upper = range.upper;
		}
	}

public int hashCode()
	{
	return Objects.hash(lower, upper);
	}

public boolean equals(Object obj)
	{
	if (this == obj)
		return true;
	if (obj == null)
		return false;
	if (getClass() != obj.getClass())
		return false;
	Range other = (Range)obj;
	// Objects.equals on boxed doubles uses Double.equals, so NaN equals NaN while 0.0 and -0.0
	// differ.
	if (!Objects.equals(lower, other.lower))
		return false;
	if (!Objects.equals(upper, other.upper))
		return false;
	return true;
	}

public double getLower()
	{
	return lower;
	}

public void setLower(double lower)
	{
	this.lower = lower;
	}

public double getUpper()
	{
	return upper;
	}

public void setUpper(double upper)
	{
	this.upper = upper;
	}

public String toString()
	{
	return "lower: "+lower+", upper: "+upper;
	}

public static final Range parse(String key) throws IllegalArgumentException
	{
	if (key == null || key.length() < 3)
		throw new IllegalArgumentException("Invalid Data for String "+key);
	// Parses what toKey writes, e.g. "w_40.0_300.0" gives lower 40.0 and upper 300.0; a key with
	// fewer than two underscores throws, and text after the second underscore that is not one
	// number makes parseDouble throw NumberFormatException.
	int firstIndex = key.indexOf('_')+1;
	int secondIndex = key.indexOf('_', firstIndex);
	if (secondIndex == -1)
		throw new IllegalArgumentException("Invalid Data for String "+key);
	double lower = Double.parseDouble(key.substring(firstIndex, secondIndex));
	double upper = Double.parseDouble(key.substring(secondIndex+1,key.length()));
	return new Range(lower, upper);
	}

public final String toKey(String base)
	{
	return base+"_"+lower+"_"+upper;
	}

}
