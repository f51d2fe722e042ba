package com.fenvonor.jiveX.tools.swing.split;

/** Counter that reports when a limit is reached. */
class LimitCounter {

	private final int maxCount;
	private int count;
	private int value;

	/** Constructor.
	 * 
	 * @param initialValue to be returned by getValue.
	 * @param maxCount increment until this is reached, and then return true.
	 */
	public LimitCounter(int initialValue, int maxCount) {
		// Never changed after construction.
		this.value = initialValue;
		this.maxCount = maxCount;
	}

	/** Increment count. */
	void increment() {
		count++;
	}

	/** Get the current value. */
	int getValue() {
		return value;
	}

	/** @return true if count has reached maxCount */
	boolean isLimitReached() {
		// Count starts at zero, so a maxCount of zero or less reports the limit at once.
		return  (count >= maxCount);
	}
}
