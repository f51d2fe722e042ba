package com.fenvonor.jiveX.tools.swing.appearance;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Keeps track of the open dialogs so that a change of the look and feel reaches them too (the
 * frames are updated by the look and feel control, dialogs without a showing owner would keep
 * their old UI). Tracked windows are held weakly.
 */
public final class DialogTracker
{
	private static final Map<Window, Boolean> windows = Collections.synchronizedMap(new WeakHashMap<Window, Boolean>());

	private static boolean installed = false;

	private DialogTracker()
	{
	}

	/**
	 * Adds the window to the tracked windows.
	 */
	public static void track(Window window)
	{
		if (window != null)
		{
			windows.put(window, Boolean.TRUE);
		}
	}

	/**
	 * Tracks every dialog that opens from now on, and resets the look and feel of the tracked
	 * windows whenever the look and feel changes. Calling it again does nothing.
	 */
	public static synchronized void install()
	{
		if (installed)
		{
			return;
		}
		installed = true;
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener()
		{
			@Override
			public void eventDispatched(AWTEvent event)
			{
				if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof Dialog)
				{
					track((Window) event.getSource());
				}
			}
		}, AWTEvent.WINDOW_EVENT_MASK);
		UIManager.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				if ("lookAndFeel".equals(evt.getPropertyName()))
				{
					SwingUtilities.invokeLater(new ResetLafTask());
				}
			}
		});
	}

	/**
	 * Gives all tracked windows that still exist the UI of the current look and feel.
	 */
	public static void resetLaf()
	{
		List<Window> current;
		synchronized (windows)
		{
			current = new ArrayList<Window>(windows.keySet());
		}
		for (Window window : current)
		{
			if (window.isDisplayable())
			{
				SwingUtilities.updateComponentTreeUI(window);
			}
		}
	}
}
