package com.fenvonor.tools.awt.event;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;

/**
 * This class provides a method to get the <b>current</b> mouse position. On
 * Windows a native module is tried first; otherwise, or if it fails, the
 * position is taken from "MouseInfo.getPointerInfo()".
 */
public class MousePositionHandler
{
	private static Logger logger = LoggerFactory
			.getInstance("jx.util.mouse.poshandler");

	private static boolean libraryLoaded = false;

	static
	{
		if (OSVersion.isWindows())
		{
			// Only tried on Windows. Elsewhere libraryLoaded stays false and the native method is
			// never called.
			libraryLoaded = LibLoader.loadLibrary("VisusClient");
			if (!libraryLoaded)
			{
				logger.error("failed to load VisusClient");
			}
		}
	}

	/**
	 * calls a native method to get the pointer position as Point object
	 * 
	 * @return the current mouse pointer position
	 */
	private native Point getWindowsMousePosition();

	private static boolean noMouseWarningLogged = false;
	private static boolean noNativeMouseCoordLogged = false;
	public static final int INVALID_MOUSECOORD_VALUE = -99999;
	/**
	 * The same Point object is returned to every caller and overwritten on each call. It holds
	 * -99999 until a position is first read.
	 */
	static Point mousePosition = new Point(INVALID_MOUSECOORD_VALUE, INVALID_MOUSECOORD_VALUE);

	/**
	 * Needed only because the native method is an instance method.
	 */
	private static final MousePositionHandler theInstance = new MousePositionHandler();

	/**
	 * @return the current global pointer device position
	 */
	public static Point getMousePosition()
	{
		// only used if the native library could be loaded on windows
		if (libraryLoaded)
		{
			try
			{
				Point p = theInstance.getWindowsMousePosition();
				// A null point, or a coordinate at or below -99999, falls through to MouseInfo.
				if (isValidMousePosition(p))
				{
					mousePosition.x = p.x;
					mousePosition.y = p.y;
					return mousePosition;
				}

				// handle nonmouse warning once per session
				if (!noNativeMouseCoordLogged)
				{
					logger
							.warn("could not detect pointer device (mouse) position using native library.");
					noNativeMouseCoordLogged = true;
				}
			}
			catch (Throwable e)
			{
				if (e instanceof ThreadDeath)
				{
					throw (ThreadDeath)e;
				}
				// unknown error
				logger.error("getMousePosition() failed in native Windows Library: " + e, e);
			}
		}

		// When this returns null, the last stored position, or the invalid marker, is returned
		// unchanged.
		PointerInfo pointerInfo = MouseInfo.getPointerInfo();
		if (pointerInfo != null)
		{
			Point p = pointerInfo.getLocation();
			mousePosition.x = p.x;
			mousePosition.y = p.y;
		}
		else
		{
			// Warns only once per session.
			if (!noMouseWarningLogged)
			{
				noMouseWarningLogged = true;
				Exception e = new RuntimeException("no pointer device (mouse) detected");
				e.fillInStackTrace();
				logger.warn(e);
			}
		}
		return mousePosition;
	}

	private static boolean isValidMousePosition(Point p)
	{
		return (p != null && p.x > INVALID_MOUSECOORD_VALUE && p.y > INVALID_MOUSECOORD_VALUE);
	}
}
