package com.fenvonor.tools.counter;

/**
 * This class represents a single counter instance with all the
 * data it needs for operation.
 *
 */
public class Counter {

	private String id;
	private long min, max, increment, value;

	/**
	 * Creates a new counter with the given id. Minimum, maximum,
	 * increment and value all start at 0 and are expected to be
	 * set afterwards.
	 *
	 * @param id The counter's unique identifier
	 */
	public Counter(final String id) {
		// id may be null here, unlike in the five-argument constructor.
		this.id = id;
	}

	/**
	 * Creates a new counter, using the supplied settings.
	 *
	 * @param id The counter's unique identifier
	 * @param min The minimum value of the counter
	 * @param max The maximum value of the counter
	 * @param increment The increment of the counter
	 * @param value The initial value of the counter
	 */
	public Counter(final String id, final long min, final long max, final long increment, final long value) {
		if (id != null) {
			this.id = id;
		} else {
			throw new IllegalArgumentException("id mustn't be null");
		}
		this.min = min;
		this.max = max;
		this.increment = increment;
		this.value = value;
	}

	/**
	 * Returns the current value of the counter.
	 *
	 * @return The current value of the counter
	 */
	public long getValue() {
		return value;
	}

	/**
	 * Set the current value of the counter.
	 *
	 * @param value the new value the counter should have from now on.
	 * No further check whatsoever are done on the argument, so use it
	 * only if you know exactly what you're doing.
	 */
	void setValue(long value) {
		this.value = value;
	}

	/**
	 * Advances the counter to its next value. If the
	 * maximum/minimum value was reached, it returns to
	 * the minimum/maximum value (thus counting in
	 * a "circular" fashion).
	 *
	 * @return The counter's advanced value
	 */
	public long advance() {
		// Wraps on leaving [min, max]. With min 0, max 10 and increment 1, value 10 advances to 0;
		// with increment -1, value 0 advances to 10. If the sum overflows, e.g. Long.MAX_VALUE +
		// 1, it turns negative, and the second check sends it to min.
		this.value += increment;
		// maximum reached?
		if (this.value > max) {
			if (increment > 0) {
				// return to minimum value
				value = min;
			} else {
				value = max;
			}
		}
		// minimum reached?
		if (value < min) {
			if (increment < 0) {
				// return to maximum value
				value = max;
			} else {
				value = min;
			}
		}
		return value;
	}

	/**
	 * Returns the Counter's Id
	 *
	 * @return The counter's unique id
	 */
	public String getId() {
		return id;
	}

  /**
	 * Sets the Counter's Id
	 */
  public void setId(String id) {
	this.id = id;
  }

	public long getMin() {
		return this.min;
	}

  public void setMin(long min) {
	this.min = min;
  }

	public long getMax() {
		return this.max;
	}

  public void setMax(long max) {
	this.max = max;
  }

	public long getIncrement() {
		return this.increment;
	}

  public void setIncrement(long increment) {
	this.increment = increment;
  }

	public boolean equals(Object obj) {
		if (!(obj instanceof Counter)) return false;
		// Equality depends only on id; min, max, increment and value are ignored.
		if (!((Counter)obj).getId().equals(this.id)) return false;
		return true;
	}

	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public String toString() {
		// For example, id "a", min 0, value 5 and max 10 give "Counter_a[0<5<10]".
		return ("Counter_"+id+"["+min+"<"+value+"<"+max+"]");
	}
}
