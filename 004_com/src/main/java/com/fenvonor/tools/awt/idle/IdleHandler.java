package com.fenvonor.tools.awt.idle;

import com.fenvonor.tools.awt.event.AwtEventListener;
import com.fenvonor.tools.awt.event.AwtEventDispatcher;
import com.fenvonor.tools.lang.NamedThread;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Fires IdleEvents at user specified intervals for each listener.
 */
public class IdleHandler implements AwtEventListener {

	/** Default amount of idle time in ms before an idle event fires */
	public static final long DEFAULT_DELAY = 500;

	private class Registration {
		// Idle time in milliseconds before the listener is notified
		long time;
		IdleListener listener;
		// True once it's fired already, cleared by reset()
		boolean fired;

		String key;

		public Registration(IdleListener listener, long time, String key) {
			this.time = time;
			this.listener = listener;
			this.fired = false;
			this.key = key;
		}
	}

	private class IdleTimer extends NamedThread {
		public boolean stopped = false;

		// Index of the next registration to check
		private int index = 0;

		// Simple accumulation of delay times
		private long elapsed;

		public IdleTimer() {
			super("IdleHandler.IdleTimer");
			start();
		}

		@Override
		public void run() {
			elapsed = 0;
			Registration reg;
			IdleEvent event;

			while (!stopped) {

				try {
					sleep(delay);
				} catch (InterruptedException ie) {
				}

				synchronized (lock) {
					if (registrations == null || registrations.size() <= 0) {
						// Elapsed time does not grow while nothing is registered.
						continue;
					}
	
					elapsed += delay;
					reg = (Registration) registrations.get(index);
					// Registrations are kept in time order, so firing stops at the first one not
					// yet due. One fires only once elapsed strictly exceeds its time: with a 500
					// ms delay, a 1000 ms listener fires at 1500.
					while (reg.time < elapsed && !reg.fired) {
						event = new IdleEvent(lock, elapsed, reg.key);
						// The listener runs on the timer thread while the handler's monitor is
						// held, so other handler calls wait until it returns.
						reg.listener.onIdle(event);
						reg.fired = true;
		
						// Move on to the next registered idle listener
						if (++index >= registrations.size()) {
							// The index stays on the last registration, and its fired flag keeps
							// it from firing again on later wakes.
							index--;
							break;
						}
						reg = (Registration) registrations.get(index);
					}
				}
			}
		}

		/**
		 * Resets the idle timer, usually called when a mouse or keyboard event
		 * occurs by <code>IdleHandler</code>.
		 *
		 * @see IdleHandler#resetIdle()
		 */
		public void reset() {
			// Reset registration fire flags so they fire again.
			synchronized (lock) {
				// Only need to zero the accumulated delay
				elapsed = 0;
				if (registrations != null) {
					for (int i = 0; i < registrations.size(); i++) {
						((Registration) registrations.get(i)).fired = false;
					}
				}
				index = 0;
			}
		}

		/**
		 * Adjusts index when a listener is added or removed, since the
		 * registration vector is kept sorted by time order.
		 */
		public synchronized void adjustIndex(int adjReg, boolean add,
				Registration reg) {

			synchronized (lock) {
				if (add) {
					// A registration whose time has already passed fires at once, on the thread
					// that added it.
					if (reg.time < elapsed) {
						IdleEvent event = new IdleEvent(lock, elapsed, reg.key);
						reg.listener.onIdle(event);
						reg.fired = true;
					}
					// Adding an entry before the next one to check shifts that entry right by one;
					// an entry added there already fired is passed over.
					if (index > adjReg || (reg.fired && index == adjReg
							&& index < registrations.size() - 1)) {
						index++;
					}
				} else
				// remove
				{
					if (index > adjReg) {
						index--;
					}
					// The index is now past the end of the registrations
					if (registrations != null && index > 0 && index == registrations.size()) {
						index--;
					}
				}
			}

		}
	}

	long delay;
	Vector registrations;
	IdleTimer timer;

	/**
	 * When single locking is needed, both the parent and its timer synchronize
	 * on this lock object
	 */
	IdleHandler lock;

	/** Create an idle handler with the default delay. */
	public IdleHandler() {
		this(DEFAULT_DELAY);
	}

	/** Create an idle handler with the specified delay. */
	public IdleHandler(long delay) {
		this.delay = delay;
		// The handler's synchronized methods and the timer's synchronized blocks share this one
		// monitor.
		lock = this;
		// The IdleTimer constructor starts the timer thread.
		timer = new IdleTimer();
		AwtEventDispatcher.register(this);
	}

	/** Deregisters and cleans up this idle handler instance. */
	public void dispose() {
		AwtEventDispatcher.unregister(this);
		timer.stopped = true;
		// The interrupt wakes the sleeping timer so it sees stopped without waiting out the delay.
		timer.interrupt();
		timer = null;
		synchronized (this) {
		if (registrations == null) {
			return;
		}
		for (int i = 0; i < registrations.size(); i++) {
			((Registration) registrations.get(i)).listener = null;
			Object o = null;
		}
		registrations.removeAllElements();
		registrations = null;
		}
	}

	/**
	 * Handles an AWT event and resets the idle timer if it's a keyboard or
	 * mouse event
	 */
	@Override
	public void processEvent(AWTEvent e) {
		// Only mouse and keyboard input count as activity.
		if (e instanceof MouseEvent || e instanceof KeyEvent) {
			resetIdle();
		}

	}

	/**
	 * Resets the idle handler's timer for all registrations and their times.
	 *
	 * @see IdleTimer#reset
	 */
	public void resetIdle() {
		timer.reset();
	}

	/**
	 * Stops the current timer thread and starts a new one;
	 * <code>resetIdle()</code> should be called for an ordinary reset.
	 */
	public synchronized void restart() {
		timer.stopped = true;
		timer.interrupt();

		// Clear the fired flags of all registrations
		if (registrations != null) {
			for (int i = 0; i < registrations.size(); i++) {
				((Registration) registrations.get(i)).fired = false;
			}
		}

		// The new thread starts with zero elapsed time and index 0.
		timer = new IdleTimer();
	}

	/**
	 * Adds an idle listener.
	 *
	 * @param listener
	 *            the listener to be notified
	 * @param elapsedTime
	 *            the amount of idle time before notification
	 * @param name
	 *            an arbitrary identifying string
	 */
	public synchronized void addListener(IdleListener listener,
			long elapsedTime, String name) {

		Registration reg = new Registration(listener, elapsedTime, name);
		if (registrations == null) {
			registrations = new Vector(1);
			registrations.add(reg);
			timer.adjustIndex(0, true, reg);
			return;
		}

		int index = 0;
		while (index < registrations.size()) {
			Registration registered = (Registration) registrations.get(index);
			// A registration with the same time, the same listener instance and an equal name is
			// ignored.
			if (registered.time == elapsedTime 
				&& registered.listener == listener
				&& (registered.key == null ? name == null : registered.key.equals(name))) {                              
				return;
			}

			if (elapsedTime < registered.time) {
				break;
			}
			index++;
		}

		// Keep registrations ordered by time
		if (index < registrations.size()) {
			registrations.add(index, reg);
		} else {
			registrations.add(reg);
		}

		timer.adjustIndex(index, true, reg);

	}

	/**
	 * Removes an idle listener.
	 *
	 * @param listener
	 *            the listener to be removed
	 */
	public synchronized void removeListener(IdleListener listener) {
		if (registrations == null) {
			return;
		}

		for (int i = 0; i < registrations.size(); i++) {
			Registration reg = (Registration) registrations.get(i);
			// The listener is matched by identity, and only its first registration is removed.
			if (reg.listener == listener) {
				registrations.remove(i);
				timer.adjustIndex(i, false, reg);
				return;
			}
		}
	}

}
