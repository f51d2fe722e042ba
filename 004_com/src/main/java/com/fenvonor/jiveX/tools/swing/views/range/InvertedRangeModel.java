/*
 * Wraps another BoundedRangeModel and mirrors its value within the minimum–maximum range, so the
 * value seen here rises as the delegate's value falls. The extent, bounds, adjusting flag and
 * listener registrations all pass straight through to the delegate, so listeners get the
 * delegate's own events.
 */
package com.fenvonor.jiveX.tools.swing.views.range;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeListener;

public class InvertedRangeModel implements BoundedRangeModel
{
	/** Delegated range model */
	BoundedRangeModel delegate;

	public InvertedRangeModel(BoundedRangeModel delegate)
	{
		this.delegate = delegate;
	}

	public int getValue()
	{
		return invert(getMaximum(), getMinimum(), delegate.getValue());
	}

	public void setValue(int newValue)
	{
		delegate.setValue(invert(getMaximum(), getMinimum(), newValue));
	}

	/**
	 * Reflects the value about the middle of the range: with min 0 and max 100, a value of 30
	 * becomes 70. Applying it twice returns the original value.
	 */
	private static int invert(int max, int min, int value)
	{
		return max + min - value;
	}

	public void addChangeListener(ChangeListener x)
	{
		delegate.addChangeListener(x);
	}

	public int getExtent()
	{
		return delegate.getExtent();
	}

	public int getMaximum()
	{
		return delegate.getMaximum();
	}

	public int getMinimum()
	{
		return delegate.getMinimum();
	}

	public boolean getValueIsAdjusting()
	{
		return delegate.getValueIsAdjusting();
	}

	public void removeChangeListener(ChangeListener x)
	{
		delegate.removeChangeListener(x);
	}

	public void setExtent(int newExtent)
	{
		delegate.setExtent(newExtent);
	}

	public void setMaximum(int newMaximum)
	{
		delegate.setMaximum(newMaximum);
	}

	public void setMinimum(int newMinimum)
	{
		delegate.setMinimum(newMinimum);
	}

	public void setRangeProperties(int value, int extent, int min, int max, boolean adjusting)
	{
		// Mirrors against the min and max passed in rather than the current bounds, because the
		// range is being replaced in the same call.
		delegate.setRangeProperties(invert(max, min, value), extent, min, max, adjusting);
	}

	public void setValueIsAdjusting(boolean b)
	{
		delegate.setValueIsAdjusting(b);
	}

}
