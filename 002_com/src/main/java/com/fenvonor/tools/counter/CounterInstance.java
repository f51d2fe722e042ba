package com.fenvonor.tools.counter;

/**
 * A single counter instance with configuration.
 * 
 */
public class CounterInstance {

	private String id;
	private long min;
	private long max;
	private long increment;
	private long value;

	/**
	 * Constructor.
	 * 
	 * @param id unique counter id
	 */
	public CounterInstance(String id) {
		// Leaves min, max, increment and value at 0 and does not check id for null.
		this.id = id; 
	}
	
	/**
	 * Constructor.
	 * 
	 * @param id unique counter id
	 * @param min lowest possible value
	 * @param max highest possible value
	 * @param increment default increment
	 * @param value initial value
	 */
	public CounterInstance(String id, long min, long max, long increment, long value) {
		if (id == null) {
			throw new IllegalArgumentException("id mustn't be null");
		}
		this.id = id; 
		this.min = min; 
		this.max = max; 
		this.increment = increment; 
		this.value = value; 
	}
	
	/**
	 * Retrieves current value of counter
	 * 
	 * @return current value
	 */
	public long getCurrentValue() {
		return value;
	}
	
	/**
	 * Sets current value of counter 
	 * 
	 * @param value
	 */
	void setValue(long value) {
		this.value = value;
	}
	
	/**
	 * Calculates and retrieves next value of counter.
	 * 
	 * @return next value
	 */
	public long getNextValue() {
	    // Leaving the range on the side the increment moves toward wraps to the other end. Leaving
	    // it on the other side clamps to the nearer end. Example with min 1 and max 3: increment 1
	    // turns 3 into 1, and increment -1 turns 1 into 3. With max Long.MAX_VALUE and increment
	    // 1, value MAX_VALUE overflows to Long.MIN_VALUE and is then set to min.
	    this.value += this.increment;
		if (this.value > this.max) {
		    if (this.increment > 0) {
		        this.value = this.min;
		    }
		    else {
		    	this.value = this.max;
		    }
		} 
		if (this.value < this.min) {
		    if (this.increment < 0) {
		       this.value = this.max;
		    }
		    else {
		    	this.value = this.min;
		    }
		} 
		return this.value;
	}

	/**
	 * Retrieves counter id.
	 * 
	 * @return id
	 */
	public String getID() {
		return id;
	}

	/**
	 * Sets counter id.
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Retrieves lowest possible value.
	 * 
	 * @return lowest possible value
	 */
	public long getMinValue() {
		return min;
	}

	/**
	 * Sets lowest possible value.
	 * 
	 * @param min lowest possible value
	 */
	public void setMinValue(long min) {
		this.min = min;
	}

	/**
	 * Retrieves highest possible value.
	 * 
	 * @return highest possible value
	 */
	public long getMaxValue() {
		return max;
	}

	/**
	 * Sets highest possible value.
	 * 
	 * @param max highest possible value
	 */
	public void setMaxValue(long max) {
		this.max = max;
	}

	/**
	 * Retrieves default increment.
	 * 
	 * @return default increment
	 */
	public long getIncrement() {
		return increment;
	}

	/**
	 * Sets default increment.
	 * 
	 * @param increment default increment
	 */
	public void setIncrement(long increment) {
		this.increment = increment;
	}
	
	@Override
    public boolean equals(Object o) {
		// Equality uses the id only.
		return (o instanceof CounterInstance && ((CounterInstance)o).getID().equals(id));
	}

	@Override
    public String toString() {
		// Example: "Counter_a[0<5<10]" for id a, min 0, value 5, max 10.
		return "Counter_"+this.id+"["+this.min+"<"+this.value+"<"+this.max+"]";
	}

}
