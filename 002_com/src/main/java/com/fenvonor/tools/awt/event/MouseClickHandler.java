package com.fenvonor.tools.awt.event;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.EventListenerList;

/**
 * Tracks button state from global mouse events and passes click, press and release on to
 * registered listeners. All state is static.
 */
public class MouseClickHandler
{
	private static EventListenerList listenerList = null;
	private static boolean leftMouseDown = false;
	private static boolean middleMouseDown = false;
	private static boolean rightMouseDown = false;

	/**
	 * These values equal MouseEvent.BUTTON1 to BUTTON3.
	 */
	private final static int BUTTON1 = 1; // Left Mousebutton
	private final static int BUTTON2 = 2; // Middle Mousebutton
	private final static int BUTTON3 = 3; // Right Mousebutton

	/**
	 * These values equal MouseEvent.MOUSE_CLICKED, MOUSE_PRESSED and MOUSE_RELEASED (500 to 502).
	 */
	private final static int MOUSE_CLICKED = 500;
	private final static int MOUSE_PRESSED = 501;
	private final static int MOUSE_RELEASED = 502;

	private EventHandlerListener eventHandlerListener = new EventHandlerListener()
	{
		@Override
		public void processEvent(AWTEvent event)
		{
			if (!(event instanceof MouseEvent))
			{
				return;
			}
			final MouseEvent mouseEvent = (MouseEvent)event;
			final int ID = mouseEvent.getID();

			// Moves, drags, enters and exits are ignored. A press with any other button number
			// still reaches listeners, but it sets no flag.
			if (ID == MOUSE_PRESSED)
			{
				int button = mouseEvent.getButton();
				if (button == BUTTON1)
				{
					leftMouseDown = true;
				}
				else if (button == BUTTON2)
				{
					middleMouseDown = true;
				}
				else if (button == BUTTON3)
				{
					rightMouseDown = true;
				}

				fireMouseEvent(mouseEvent);
			}
			else if (ID == MOUSE_RELEASED)
			{
				int button = mouseEvent.getButton();
				if (button == BUTTON1)
				{
					leftMouseDown = false;
				}
				else if (button == BUTTON2)
				{
					middleMouseDown = false;
				}
				else if (button == BUTTON3)
				{
					rightMouseDown = false;
				}

				fireMouseEvent(mouseEvent);
			}
			else if (ID == MOUSE_CLICKED)
			{
				fireMouseEvent(mouseEvent);
			}
		}
	};

	private static MouseClickHandler theInstance = new MouseClickHandler();
	static
	{
		// Needs theInstance, which is assigned on the line above.
		AWTEventHandler.addEventListener(theInstance.eventHandlerListener);
	}

	public static synchronized void addMouseClickListener(MouseListener listener)
	{
		if (listenerList == null)
		{
			listenerList = new EventListenerList();
		}
		listenerList.add(MouseListener.class, listener);
	}

	public static synchronized void removeMouseClickListener(MouseListener listener)
	{
		if (listenerList != null)
		{
			listenerList.remove(MouseListener.class, listener);
		}
	}

	private static void fireMouseEvent(MouseEvent event)
	{
		if (listenerList == null)
		{
			return;
		}
		// The array holds class/listener pairs, so the loop starts at length-2 and steps by 2.
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == MouseListener.class)
			{
				if (event.getID() == MOUSE_CLICKED)
				{
					((MouseListener)listeners[i + 1]).mouseClicked(event);
				}
				else if (event.getID() == MOUSE_PRESSED)
				{
					((MouseListener)listeners[i + 1]).mousePressed(event);
				}
				else if (event.getID() == MOUSE_RELEASED)
				{
					((MouseListener)listeners[i + 1]).mouseReleased(event);
				}
			}
		}
	}

	/**
	 * Determine if the left mouse button is pressed.
	 * 
	 * @return true: left mousebutton is pressed<br>
	 *         false: left mousebutton is not pressed
	 */
	public static final boolean isLeftButtonPressed()
	{
		return leftMouseDown;
	}

	/**
	 * Determine if the middle mouse button is pressed.
	 * 
	 * @return true: middle mousebutton is pressed<br>
	 *         false: middle mousebutton is not pressed
	 */
	public static final boolean isMiddleButtonPressed()
	{
		return middleMouseDown;
	}

	/**
	 * Determine if the right mouse button is pressed.
	 * 
	 * @return true: right mousebutton is pressed<br>
	 *         false: right mousebutton is not pressed
	 */
	public static final boolean isRightButtonPressed()
	{
		return rightMouseDown;
	}
}
