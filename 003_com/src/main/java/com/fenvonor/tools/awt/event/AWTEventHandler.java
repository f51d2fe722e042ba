package com.fenvonor.tools.awt.event;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.AWTEvent;
import java.awt.EventQueue;

import javax.swing.event.EventListenerList;

/**
 * AWTEventHandler intercepts ALL AWT events the system handles and passes
 * them to the registered listeners.
 */

public class AWTEventHandler extends EventQueue
{

	private static Logger logger = LoggerFactory.getInstance("jx.gui.awteventhandler");
	/**
	 * Registered event handler listeners.
	 */
	private static EventListenerList listenerList = null;  

	/**
	 * Singleton instance pushed onto the system event queue.
	 */
	private static AWTEventHandler theInstance = new AWTEventHandler(); 

	/**
	 * The listeners are served by the one queue of the program, AwtEventQueue:
	 * a second queue pushed on top of it would take every later event from it, and its processors
	 * (the KeyboardHandler among them) would see none.
	 */
	static 
	{
		AwtEventQueue.addEventProcessor(AWTEventHandler::fireEvent);
	}
	
	/**
	 * Listeners see each event before normal dispatch. If a listener throws, the event is not
	 * dispatched at all.
	 */
	protected void dispatchEvent(AWTEvent event) {
		try
		{
			fireEvent(event);
			super.dispatchEvent(event);
		}
		catch(Throwable t)
		{
			// ThreadDeath is rethrown so the thread can still stop. Everything else is logged and
			// swallowed to keep the queue alive.
			if (t instanceof ThreadDeath) 
			{
				throw (ThreadDeath) t;
			}
			logger.error("dispatchEvent(" + event + ") failed:" + t, t);
		}
	}

	public static synchronized void addEventListener(EventHandlerListener listener)
	{
		if (listenerList == null) listenerList = new EventListenerList();
		listenerList.add(EventHandlerListener.class, listener);
	}
  
	public static synchronized void removeEventListener(EventHandlerListener listener)
	{
		if (listenerList != null) listenerList.remove(EventHandlerListener.class, listener);
	}	

	private static void fireEvent(AWTEvent event)
	{
		if (listenerList == null) return;
		Object[] listeners = listenerList.getListenerList();
		// Entries come in (class, listener) pairs, walked from the end, so the most recently added
		// listener is called first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == EventHandlerListener.class) ((EventHandlerListener)listeners[i + 1]).processEvent(event);
		}
	}

} // AWTEventHandler
