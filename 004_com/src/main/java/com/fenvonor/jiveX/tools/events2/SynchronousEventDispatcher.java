package com.fenvonor.jiveX.tools.events2;

/**
 * A {@link RVEventDispatcher} implementation that dispatches an event
 * synchronously in the calling thread using
 * PropertyChangeSupport#firePropertyChange(). Listeners that block will
 * block the caller until dispatching is finished.
 */
public class SynchronousEventDispatcher extends AbstractEventDispatcher {

	/**
	 * Runs the {@link EventTask}.
	 * 
	 * @see com.fenvonor.jiveX.tools.events2.AbstractEventDispatcher#dispatch(AbstractEventDispatcher.EventTask)
	 */
	@Override
	protected void dispatch(EventTask e) {

		// Listeners run on the caller's thread before postEvent returns; a listener exception
		// reaches the caller and skips later listeners.
		e.run();
	}
}
