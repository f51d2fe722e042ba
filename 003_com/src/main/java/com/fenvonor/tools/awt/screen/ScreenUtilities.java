package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.awt.event.MousePositionHandler;
import com.fenvonor.tools.swing.SwingTool;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Utility methods for the calculation of graphical components
 *
 */
public class ScreenUtilities
{
	/** align c on center */
	public static final int CENTER = 0;

	/** align c on left */
	public static final int LEFT = 1;

	/** align c on right */
	public static final int RIGHT = 2;

	/** align c on top */
	public static final int TOP = 3;

	/** align c on bottom */
	public static final int BOTTOM = 4;

	/** align c on left top */
	public static final int LEFTTOP = 5;

	/** align c on right top */
	public static final int RIGHTTOP = 6;

	/** align c on left bottom */
	public static final int LEFTBOTTOM = 7;

	/** align c on right bottom */
	public static final int RIGHTBOTTOM = 8;

	/**
	 * Centers a given comp (eg Dialog) on the bounds of a reference component,
	 * keeping the current comp size
	 * 
	 * @param c   the component to be centered
	 * @param ref the reference component
	 */
	public static void centerComponentOnParent(Component c, Component ref)
	{
		if (null == ref)
		{
			return;
		}
		centerComponentOnParent(c, ref.getBounds());
	}

	/**
	 * Centers a given comp (eg Dialog) on the given parent bounds, keeping the
	 * current comp size
	 * 
	 * @param c         the component to be centered
	 * @param parentRec the bounds of the parent component to refere to
	 */
	public static void centerComponentOnParent(Component c, Rectangle parentRec)
	{
		if ((c == null) || (parentRec == null))
		{
			return;
		}
		//Store the bounds of the comp
		Rectangle cBounds = c.getBounds();
		//Calculate position of the component alignments
		Point p = new Point(parentRec.x + (parentRec.width / 2) - (cBounds.width / 2), parentRec.y + (parentRec.height / 2) - (cBounds.height / 2));
		//Put comp to calculated position with original size
		c.setBounds(p.x, p.y, cBounds.width, cBounds.height);
	}

	/**
	 * Aligns a given comp (eg Dialog) relative to a reference component on the
	 * monitor where the mouse currently is, keeping the current comp size
	 * 
	 * @param c    the component to be aligned
	 * @param ref  the reference component
	 * @param type the alignment constant (CENTER, LEFT, ...)
	 * @param xo   x offset added to the calculated position
	 * @param yo   y offset subtracted from the calculated position
	 */
	public static void alignComponentOnParent(Component c, Component ref, int type, int xo, int yo)
	{
		if ((c == null) || (ref == null))
		{
			return;
		} //if
		//get the Rectangle of the component
		Rectangle cBounds = c.getBounds();
		//get the Rectangle of the parent
		Rectangle refBounds = ref.getBounds();
		//default screen position of the component is its old position
		Point p = new Point(cBounds.x, cBounds.y);

		Point mousePos = MousePositionHandler.getMousePosition();
		boolean found = false;

		//get the Monitor array
		Monitor[] monitors = ScreenProperties.getMonitors();

		for (int counter = 0; !found && counter < monitors.length; counter++)
		{
			// check if the mouse of the parent component is on a monitor
			if (monitors[counter].contains(mousePos))
			{
				// monitor found
				found = true;

				int monitorX = refBounds.x;
				int monitorY = refBounds.y;

				//Calculate position of the component alignments
				switch (type)
				{
				case CENTER:
					p = new Point(monitorX + (refBounds.width / 2) - (cBounds.width / 2), monitorY + (refBounds.height / 2) - (cBounds.height / 2));
					break;
				case LEFT:
					p = new Point(monitorX, monitorY + (refBounds.height / 2) - (cBounds.height / 2));
					break;
				case RIGHT:
					p = new Point(monitorX + (refBounds.width) - (cBounds.width), monitorY + (refBounds.height / 2) - (cBounds.height / 2));
					break;
				case TOP:
					p = new Point(monitorX + (refBounds.width / 2) - (cBounds.width / 2), monitorY);
					break;
				case BOTTOM:
					p = new Point(monitorX + (refBounds.width / 2) - (cBounds.width / 2), monitorY + (refBounds.height) - (cBounds.height));
					break;
				case LEFTTOP:
					p = new Point(monitorX, monitorY);
					break;
				case RIGHTTOP:
					p = new Point(monitorX + (refBounds.width) - (cBounds.width), monitorY);
					break;
				case LEFTBOTTOM:
					p = new Point(monitorX, monitorY + (refBounds.height) - (cBounds.height));
					break;
				case RIGHTBOTTOM:
					p = new Point(monitorX + (refBounds.width) - (cBounds.width), monitorY + (refBounds.height) - (cBounds.height));
					break;
				default:
					p = new Point(monitorX + (refBounds.width / 2) - (cBounds.width / 2), monitorY + (refBounds.height / 2) - (cBounds.height / 2));
				} //switch
				//Put comp to calculated position with original size and invoked
				//offsets
				c.setBounds(p.x + xo, p.y - yo, cBounds.width, cBounds.height);
			} //if
		} //for counter
	} //static void alignComponentOnParent

	/**
	 * Centers a component on the given current screen so that in a multimonitor
	 * environment you decide, which monitor the component shall be centered on.
	 * This method assumes that you want the component to be centered to the screen
	 * where currently also the mouse pointer
	 *
	 * @param c comp which shall be centered
	 * @return success
	 * @see #centerComponentForMultiMonitor(Component,int, int, int)
	 */
	public static boolean centerComponentForMultiMonitor(final Component c)
	{
		return centerComponentForMultiMonitor(c, -1, 0, 0);
	}

	/**
	 * Centers a component on the given current screen so that in a multimonitor
	 * environment you decide, which monitor the component shall be centered on. The
	 * monitor on which the component will be centered on is the moitor whhere the
	 * mouse is currently hovering (MousePositionHandler is tracking position)
	 *
	 * @param c           component which shall be centered on monitor where the
	 *                    mouse is
	 * @param align       y:top/bottom/center/both (currently only CENTER or BOTH
	 *                    edit me if you need another alignment)
	 * @param xPixelOffSet eventual x offset of location (+ for offset to the right,
	 *                    - for offset to the left )
	 * @param yPixelOffSet eventual y offset of location (+ for offset under center
	 *                    align, - for offset above align)
	 *
	 * @return true if the monitor under the mouse has been found, else false
	 */
	public static boolean centerComponentForMultiMonitor(final Component c, int align, final int xPixelOffSet,
		final int yPixelOffSet)
	{
		if (c == null)
		{
			return false;
		} //if
		Rectangle rect = c.getBounds();
		if (rect == null)
		{
			return (false);
		}

		int pw, ph;

		pw = ScreenProperties.getCurrentScreenWidth();
		ph = ScreenProperties.getCurrentScreenHeight();

		boolean found = false;

		Point mousePos = MousePositionHandler.getMousePosition();

		//get the Monitor array
		Monitor[] monitors = ScreenProperties.getMonitors();

		for (int counter = 0; !found && counter < monitors.length; counter++)
		{
			// check if the mouse of the parent component is on a monitor
			if (monitors[counter].contains(mousePos))
			{
				// monitor found
				found = true;
				if (align == 0 || align == -1) // we also want cen centered
				{
					rect.x = monitors[counter].getX() + (monitors[counter].getWidth() - rect.width) / 2 + xPixelOffSet;
				}
				if (align == 1 || align == -1) // we also want cen centered
				{
					rect.y = monitors[counter].getY() + (monitors[counter].getHeight() - rect.height) / 2 + yPixelOffSet;
				}
				if (align == 1) // y:TOP
				{
					rect.x = monitors[counter].getX() + (monitors[counter].getWidth() - rect.width) / 2 + xPixelOffSet;
					rect.y = monitors[counter].getY() + yPixelOffSet;
				} //if
				if (align == 5) //y:BOTTOM
				{
					rect.x = monitors[counter].getX() + (monitors[counter].getWidth() - rect.width) / 2 + xPixelOffSet;
					rect.y = monitors[counter].getY() + (monitors[counter].getHeight() - rect.height) + yPixelOffSet;
				} //if
			} //if
		} //for counter

		c.setBounds(rect);

		if (!found)
		{
			if (align == 0 || align == -1) // we also want cen centered
			{
				rect.x = pw / 2 - rect.width / 2;
			} //if
			if (align == 1 || align == -1) // we also want cen centered
			{
				rect.y = ph / 2 - rect.height / 2;
			} //if
			c.setBounds(rect);
		} //if
		return found;
	}

	/**
	 * Centers the component on the parent. The parent frame of the parent must be known
	 * for this operation
	 * 
	 * @param component the component that shall be centered on the parent
	 * @param parent2   the parent gui component
	 */
	public final static void centerComponentOnParentForMultiMonitor(Component component, Component parent2)
	{
		if (component == null || parent2 == null)
		{
			return;
		}

		Monitor[] monitors = ScreenProperties.getMonitors();
		Rectangle refBounds = parent2.getBounds();

		Frame parent = SwingTool.getParentFrame(parent2);
		if (parent != null)
		{
			refBounds = parent.getBounds();
		}

		if (monitors != null && monitors.length > 1)
		{
			// better get the monitor the main frame is on!
			Point loc = refBounds.getLocation();
			loc.x = loc.x + 100;
			loc.y = loc.y + 100;

			Monitor parentMonitor = null;

			for (int i = 0; i < monitors.length; i++)
			{
				if (monitors[i].contains(loc))
				{
					parentMonitor = monitors[i];
					break;
				} //if
			} //for i
			if (parentMonitor != null)
			{
				refBounds = parentMonitor.getScreenRect();
			} //if
		} //if

		centerComponentOnParent(component, refBounds);

	}
}
