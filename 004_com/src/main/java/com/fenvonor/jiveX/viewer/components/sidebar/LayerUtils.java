/*
 * Static helpers for the sidebar's layered panes. They add a component to a JLayeredPane at a
 * given depth unless a child with the same hash code is already there, and they build a text
 * description of a pane's children. Debug output goes through debugPrint and is printed only when
 * DEBUG_LAYERS is set.
 */
package com.fenvonor.jiveX.viewer.components.sidebar;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * Utility class for static functions to support the
 * layer management of the side bar.
 */
public class LayerUtils
{
	/**
	 * With this flag false, debugPrint prints nothing, but dumpLayer still builds the full
	 * description, because it is an argument evaluated before the flag is checked.
	 */
	public static final boolean DEBUG_LAYERS = false;
	public static final boolean DEBUG_VERBOSE = false;
	public static final boolean DEBUG_ENABLED=true;
	
	private static final Logger LOGGER  = LoggerFactory.getInstance("jx.vb.sidebar");

	public static void logMessage(String message, Class<?> dummy)
	{
		// Logging is disabled.
	}
	
	
	/**
	 * Writes straight to standard output; the DEBUG_LAYERS flag does not gate this method.
	 */
	public static void printLine(String msg)
	{
		System.out.println(msg);
	}

	private static void debugPrint(String msg)
	{
		if (DEBUG_LAYERS)
		{
			printLine(msg);
		}
	}

	/**
	 * Returns null for a null pane. Otherwise it returns a header line followed by one line per
	 * child, for example "btn @<hash> with z = 100 (visible = true)" for a visible child named btn
	 * at depth 100. layerMap groups children by depth but is not part of the returned text.
	 */
	public static String describeLayer(JLayeredPane layer)
	{
		String info = "";
		try
		{
			if (layer == null) return null;
			info = "Layer name = " + layer.getName() + "(@" + layer.hashCode() + "):\n";
			HashMap layerMap = new HashMap();
			for (int i = 0; i < layer.getComponentCount(); ++i)
			{
				Component c = layer.getComponent(i);
				info += "" + c.getName() + " @" + c.hashCode() + " with z = " + layer.getLayer(c) + " (visible = " + c.isVisible() + ")\n";
				if (layerMap.get(layer.getLayer(c)) == null)
				{
					Vector v = new Vector();
					layerMap.put(layer.getLayer(c), v);
				}
				((Vector)layerMap.get(layer.getLayer(c))).add(c);
			}
		}
		catch (IllegalArgumentException ex)
		{
			throw unwrap(ex);
		}

		return info;
	}

	/**
	 * The description is framed by two lines of asterisks.
	 */
	public static void dumpLayer(JLayeredPane layer)
	{
		LayerUtils.debugPrint("*************************");
		LayerUtils.debugPrint(LayerUtils.describeLayer(layer));
		LayerUtils.debugPrint("*************************");
	}

	/**
	 * Children are matched by hashCode, not by reference or equals. A match returns early without
	 * adding anything; otherwise the component is added with zPos as its layer constraint, and the
	 * pane is revalidated and dumped.
	 */
	public static void addToLayer(JLayeredPane layer, JComponent c, Object zPos)
	{
		try
		{
			if (layer.getComponentCount() > 0)
			{
				Component[] cDraw = layer.getComponents();
				for (int i = 0; i < cDraw.length; i++)
				{
					if (cDraw[i].hashCode() == c.hashCode())
					{
						logMessage("\tComponent " + c.getName() + " is already in layers.", null);
						return;
					}
				}
			}
			layer.add(c, zPos);
			layer.revalidate();
			dumpLayer(layer);
		}
		catch (IllegalArgumentException ex)
		{
			// An IllegalArgumentException from add is passed to logMessage and is not rethrown to
			// the caller.
			logMessage("Failed to add component " + c.getName() + " to layers:\n" + ex.toString(), null);
		}
	}

	public static enum Side {
		EAST, WEST
	};

	/**
	 * Returns the same exception instance unchanged.
	 */
	private static IllegalArgumentException unwrap(IllegalArgumentException ex)
	{
		return ex;
	}
}
