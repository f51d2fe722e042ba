package com.fenvonor.tools.awt.idle;

/**
 * Event object passed to an idle listener indicating an idle period has
 * occurred.
 */
public class IdleEvent {

	/** The value of <code>getTime()</code> is in milliseconds elapsed */
	long time;

	/** Name registered with the listener */
	String name;

	/** <code>getSource()</code> always returns the
	    instance of <code>IdleHandler</code> */
	Object source;

	/** Create an idle event. */
	public IdleEvent(Object source, long time, String name) {
		// IdleHandler passes itself as the source.
		this.source = source;
		this.time = time;
		// A null name becomes an empty string, so getName() never returns null.
		this.name = (name == null) ? "" : name;
	}

	/**
	 * Returns the number of milliseconds that elapsed during this idle
	 * period.
	 *
	 * @return	idle time so far
	 */
	public long getTime() {
		// This is always a multiple of the handler's delay, since the timer adds one whole sleep
		// interval per wake.
		return time;
	}
	
	/**
	 * Returns the EventSource that fired the event.
	 */
	public Object getSource() {
		return source;
	}
	
	/**
	 * Returns the name from the registered listener.
	 *
	 * @return name specified with <code>addListener()</code> 
	 */
	public String getName() {
		return name;
	}

}
