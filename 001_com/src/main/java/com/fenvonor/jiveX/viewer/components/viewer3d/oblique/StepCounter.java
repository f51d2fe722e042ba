package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

/**
 * Counts steps up to a given limit; once the limit is reached, next() always
 * returns Integer.MAX_VALUE
 */
public class StepCounter
{
	private int	count;
	private int	limit;
	private int	step;

	/**
	 * Constructor: preset the step (which default is otherwise 1)
	 * 
	 * @param aStep
	 *          value gets added each time a step is counted
	 */
	public StepCounter(int aStep)
	{
		setStep(aStep);
		// With the limit at Integer.MAX_VALUE, next() returns the plain count until the count
		// reaches that value.
		setLimit(Integer.MAX_VALUE);
		reset();
	}

	/**
	 * Default constructor
	 */
	public StepCounter()
	{
		setStep(1);
		setLimit(Integer.MAX_VALUE);
		reset();
	}

	/**
	 * Reset the counter
	 */
	synchronized public void reset()
	{
		// Only the count is cleared; step and limit keep their values.
		count = 0;
	}

	/**
	 * Set maximum counter value
	 * 
	 * @param newLimit
	 *          counter value from which on next() returns Integer.MAX_VALUE
	 */
	synchronized public void setLimit(int newLimit)
	{
		limit = newLimit;
	}

	/**
	 * Set step size (how many steps are counted in one step)
	 */
	synchronized public void setStep(int aStep)
	{
		step = aStep;
	}

	/**
	 * @return current count, or Integer.MAX_VALUE once the limit is reached
	 */
	synchronized public int next()
	{
		// The limit is checked against the count before the step is added. With step 2 and limit
		// 5, next() returns 0, 2, 4, and then Integer.MAX_VALUE from then on.
		int ret = (count >= limit) ? Integer.MAX_VALUE : count;

		count += step;

		return ret;
	}
}
