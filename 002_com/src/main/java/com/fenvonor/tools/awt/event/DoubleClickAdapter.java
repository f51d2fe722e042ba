/*
 * Turns mouse press, release and click events into one single-click or double-click callback,
 * using a Swing timer that waits for a second click. On a first click, mouseClicked starts the
 * timer and stores the event. When the timer fires, or a click with count two or more arrives,
 * clickWaiterTimedOut delivers the stored event and clears it. mouseReleased also counts a press
 * and release less than ten pixels apart as a click. The wait length is set once per class load,
 * from the Windows registry when it can be read.
 */
package com.fenvonor.tools.awt.event;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.stacktracememo.StackTraceMemo;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

public abstract class DoubleClickAdapter extends MouseAdapter implements
		DoubleClickListener
{
	private static Logger logger = LoggerFactory
			.getInstance("jx.gui.mouseadapter");

	/**
	 * Wait in milliseconds for a second click; it is shared by every instance and is changed only
	 * by the static block below.
	 */
	private static int globalDoubleClickSpeed = DEFAULT_DOUBLE_CLICK_SPEED;

	static
	{
		if (OSVersion.isWindows())
		{
			try
			{
				// native registry access may throw an Error, not only an Exception
				globalDoubleClickSpeed = getWindowsDoubleClickSpeed();
			}
			catch (Throwable t)
			{
				// ThreadDeath is rethrown so that stopping a thread is not swallowed here.
				if (t instanceof ThreadDeath)
				{
					throw (ThreadDeath)t;
				}
				if (StackTraceMemo.methodAlreadyVisited() == false)
				{
					logger.error("failed:" + t, t);
				}
			}
		}
	}

	private Timer doubleClickTimer = null;
	private ActionListener TimerActionListener = null;
	private MouseEvent fireDelayedEvent = null;
	private Point mouseEventStart = null;
	private double mouseEventDistance = -1;
	private final static double MOUSE_CLICK_DISTANCE_TOLERANCE_VALUE = 10.0d;

	public DoubleClickAdapter()
	{
		TimerActionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clickWaiterTimedOut();
			}
		};
		doubleClickTimer = new Timer(globalDoubleClickSpeed,
				TimerActionListener);
	}

	/**
	 * If the current user's key is missing, HKEY_USERS is tried; if neither key opens, the default
	 * of 500 is kept. A value that is not a number makes parseInt throw, which the static block
	 * catches. The finally block closes the key even then.
	 */
	private static int getWindowsDoubleClickSpeed() throws Exception,
			UnsatisfiedLinkError
	{
		int dcs = DEFAULT_DOUBLE_CLICK_SPEED;
		RegistryKey regKey = Registry.HKEY_CURRENT_USER.openSubKey(
				"Control Panel\\Mouse", 1);
		try
		{
			if (regKey == null)
			{
				regKey = Registry.HKEY_USERS.openSubKey("Control Panel\\Mouse",
						1);
			}
			if (regKey != null)
			{
				String dcsStr = regKey.getStringValue("DoubleClickSpeed");
				dcs = Integer.parseInt(dcsStr);
			}
		}
		finally
		{
			if (regKey != null)
			{
				regKey.closeKeyFinalize();
			}
		}
		return dcs;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		mouseEventStart = e.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Press (0,0) and release (3,4) give a distance of 5, which counts as a click. With no
		// recorded press, the distance is Double.MAX_VALUE and no click is counted.
		mouseEventDistance = distanceBetweenPoints(mouseEventStart, e.getPoint());
		mouseEventStart = null;
		if ((mouseEventDistance > 0)
				&& (mouseEventDistance < MOUSE_CLICK_DISTANCE_TOLERANCE_VALUE))
		{
			mouseClicked(e);
		}
	}

	private double distanceBetweenPoints(Point a, Point b)
	{
		if ((a != null) && (b != null))
		{
			double dx = (a.x - b.x);
			double dy = (a.y - b.y);
			return Math.sqrt((dx * dx) + (dy * dy));
		}
		return Double.MAX_VALUE;
	}

	public double getMouseEventsDistance()
	{
		return mouseEventDistance;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() < 2)
		{
			if (!doubleClickTimer.isRunning())
			{
				doubleClickTimer.start();
				setMouseClick(e);
			}
			else
			{
				// The copy carries a click count of 2, so the running timer later delivers it as a
				// double click.
				MouseEvent me = new MouseEvent((Component)e.getSource(), e.getID(),
						e.getWhen(), e.getModifiers(), e.getX(), e.getY(), 2,
						e.isPopupTrigger());
				setMouseClick(me);
				e.consume();
			}
		}
		else
		{
			setMouseClick(e);
			// Delivers the event at once instead of waiting for the timer.
			clickWaiterTimedOut();
		}
	}

	private void setMouseClick(MouseEvent e)
	{
		fireDelayedEvent = e;
	}

	private void clickWaiterTimedOut()
	{
		// The timer is stopped first, so the next click starts a fresh wait.
		doubleClickTimer.stop();
		if (fireDelayedEvent != null)
		{
			if (fireDelayedEvent.getClickCount() < 2)
			{
				mouseSingleClick(fireDelayedEvent);
			}
			else
			{
				mouseDoubleClick(fireDelayedEvent);
			}
			fireDelayedEvent = null;
		}
	}

	@Override
	public abstract void mouseDoubleClick(MouseEvent e);

	@Override
	public void mouseSingleClick(MouseEvent e)
	{
		// empty default implementation
	}
}
