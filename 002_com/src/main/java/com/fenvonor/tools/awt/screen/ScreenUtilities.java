package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.awt.event.MousePositionHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Utility methods for locating components on the screen
 *
 */
public class ScreenUtilities {
	/**
	 * The alignment constants below are plain int codes. centerComponentForMultiMonitor also
	 * accepts -1, which centers on both axes.
	 */
	private static final Logger LOGGER = LoggerFactory.getInstance("jx.util.screen.utilities");

	public static final int CENTER = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;
	public static final int LEFTTOP = 5;
	public static final int RIGHTTOP = 6;
	public static final int LEFTBOTTOM = 7;
	public static final int RIGHTBOTTOM = 8;

	/**
	 * Will try to center a component on another component. This will not perform
	 * any <code>setSize()</code> calls.
	 *
	 * @param c
	 *            Component that will we be centered on another component.
	 * @param parent
	 *            The new parent component.
	 */
	public static void centerComponentOnParent(final Component c, final Component parent) {
		if (parent == null) {
			return;
		}
		// Only the parent's bounds are used. They stay in the parent's own coordinate space and
		// are never converted to screen coordinates.
		final Rectangle parentBounds = parent.getBounds();
		centerComponentOnParent(c, parentBounds);
	}

	/**
	 * Will try to center a component on another component. This will not perform
	 * any <code>setSize()</code> calls.
	 *
	 * @param c
	 *            Component that will we be centered on another component.
	 * @param parentBounds
	 *            bounds of parent component.
	 */
	public static void centerComponentOnParent(final Component c, final Rectangle parentBounds) {
		if (c == null || parentBounds == null) {
			return;
		}
		final Rectangle cBounds = c.getBounds();
		// Integer halves truncate. For a parent at x=100 with width 801 and a component of width
		// 200, x = 100 + 400 - 100 = 400. A component wider than the parent gets an x left of the
		// parent's edge.
		final Point screenPosition = new Point(parentBounds.x + (parentBounds.width / 2) - (cBounds.width / 2),
				parentBounds.y + (parentBounds.height / 2) - (cBounds.height / 2));
		c.setBounds(screenPosition.x, screenPosition.y, cBounds.width, cBounds.height);
	}

	/**
	 * centerComponent places components through this instance method, so overriding it changes
	 * that placement too.
	 */
	public void centerComponentOnParentBounds(final Component c, final Rectangle parentBounds) {
		centerComponentOnParent(c, parentBounds);
	}

	/**
	 * Will try to align a component on another component. This will not perform
	 * any <code>setSize()</code> calls.
	 *
	 * @param c
	 *            Component that will we be aligned on another component.
	 * @param parent
	 *            The new parent component.
	 * @param alignment
	 *            The alignment.
	 * @param xOffset
	 *            The new x offset.
	 * @param yOffset
	 *            The new y offset.
	 */
	public static void alignComponentOnParent(final Component c, final Component parent, final int alignment,
			final int xOffset, final int yOffset) {
		if (c == null || parent == null) {
			return;
		}
		final Rectangle componentBounds = c.getBounds();
		final Rectangle parentBounds = parent.getBounds();
		// If the mouse is over no monitor, the component keeps its current position.
		Point screenPosition = new Point(componentBounds.x, componentBounds.y);
		final Point mousePos = MousePositionHandler.getMousePosition();
		boolean monitorFound = false;
		Monitor[] monitors = ScreenProperties.getMonitors();
		for (int i = 0; !monitorFound && (i < monitors.length); i++) {
			if (monitors[i].contains(mousePos)) {
				monitorFound = true;
				final int parentX = parentBounds.x;
				final int parentY = parentBounds.y;
				switch (alignment) {
				case CENTER:
					screenPosition = new Point(parentX + (parentBounds.width / 2) - (componentBounds.width / 2),
							parentY + (parentBounds.height / 2) - (componentBounds.height / 2));
					break;
				case LEFT:
					screenPosition = new Point(parentX,
							parentY + (parentBounds.height / 2) - (componentBounds.height / 2));
					break;
				case RIGHT:
					screenPosition = new Point(parentX + parentBounds.width - componentBounds.width,
							parentY + (parentBounds.height / 2) - (componentBounds.height / 2));
					break;
				case TOP:
					screenPosition = new Point(parentX + (parentBounds.width / 2) - (componentBounds.width / 2),
							parentY);
					break;
				case BOTTOM:
					screenPosition = new Point(parentX + (parentBounds.width / 2) - (componentBounds.width / 2),
							parentY + parentBounds.height - componentBounds.height);
					break;
				case LEFTTOP:
					screenPosition = new Point(parentX, parentY);
					break;
				case RIGHTTOP:
					screenPosition = new Point(parentX + parentBounds.width - componentBounds.width, parentY);
					break;
				case LEFTBOTTOM:
					screenPosition = new Point(parentX, parentY + parentBounds.height - componentBounds.height);
					break;
				case RIGHTBOTTOM:
					screenPosition = new Point(parentX + parentBounds.width - componentBounds.width,
							parentY + parentBounds.height - componentBounds.height);
					break;
				// An unknown alignment code is treated like CENTER.
				default:
					screenPosition = new Point(parentX + parentBounds.width / 2 - componentBounds.width / 2,
							parentY + parentBounds.height / 2 - componentBounds.height / 2);
					break;
				}
				// A positive yOffset moves the component up, while a positive xOffset moves it
				// right.
				c.setBounds(screenPosition.x + xOffset, screenPosition.y - yOffset, componentBounds.width,
						componentBounds.height);
			}
		}
	}

	/**
	 * Will try to center a component. This will not perform any
	 * <code>setSize()</code> calls.
	 *
	 * @param c
	 *            Component that will we be centered on another component.
	 *
	 * @return <p>
	 *         <code>true</code> if a monitor was found for the component c
	 *         and it has been centered
	 *         </p>
	 *         <p>
	 *         <code>false</code> otherwise
	 *         </p>
	 */
	public static boolean centerComponentForMultiMonitor(final Component c) {
		return centerComponentForMultiMonitor(c, -1, 0, 0);
	}

	/**
	 * Will try to center a component. This will not perform any
	 * <code>setSize()</code> calls.
	 *
	 * @param c
	 *            Component that will we be centered on another component.
	 * @param alignment
	 *            the alignment, <code>-1</code> centers on both axes
	 * @param xPixelOffset
	 *            +/- 0-....
	 * @param yPixelOffset
	 *            +/- 0-....
	 *
	 * @return <p>
	 *         <code>true</code> if a monitor was found for the component c
	 *         and it has been centered
	 *         </p>
	 *         <p>
	 *         <code>false</code> otherwise
	 *         </p>
	 */
	public static boolean centerComponentForMultiMonitor(final Component c, final int alignment,
			final int xPixelOffset, final int yPixelOffset) {
		if (c == null) {
			return false;
		}
		// Component.getBounds returns a new Rectangle, so editing rect does not move c until
		// setBounds is called.
		final Rectangle rect = c.getBounds();
		if (rect == null) {
			return false;
		}
		// These sizes are used only by the fallback below, which centers relative to the origin
		// (0,0).
		final int width = ScreenProperties.getCurrentScreenWidth();
		final int height = ScreenProperties.getCurrentScreenHeight();
		final Point mousePos = MousePositionHandler.getMousePosition();
		boolean monitorFound = false;
		Monitor[] monitors = ScreenProperties.getMonitors();
		// Only the first monitor containing the mouse is used. Alignment codes not handled below
		// leave rect unchanged, but it is still applied.
		for (int i = 0; !monitorFound && (i < monitors.length); i++) {
			if (monitors[i].contains(mousePos)) {
				monitorFound = true;
				// Now lets center the window on the x axis
				if (alignment == CENTER || alignment == -1) {
					rect.x = monitors[i].getX() + ((monitors[i].getWidth() - rect.width) / 2) + xPixelOffset;
				}
				// Now lets center the window on the y axis
				if (alignment == LEFT || alignment == -1) {
					rect.y = monitors[i].getY() + ((monitors[i].getHeight() - rect.height) / 2) + yPixelOffset;
				}
				// Lets bottom center the jframe
				if (alignment == BOTTOM) {
					rect.x = monitors[i].getX() + ((monitors[i].getWidth() - rect.width) / 2) + xPixelOffset;
					rect.y = monitors[i].getY() + monitors[i].getHeight() - rect.height + yPixelOffset;
				}
				// lets get bottom center
				if (alignment == LEFTTOP) {
					rect.x = monitors[i].getX() + ((monitors[i].getWidth() - rect.width) / 2) + xPixelOffset;
					rect.y = monitors[i].getY() + (monitors[i].getHeight() - rect.height) + yPixelOffset;
				}
			}
		}
		c.setBounds(rect);
		// The fallback sets bounds a second time. The method still returns false here, even though
		// c may have been moved.
		if (!monitorFound) {
			// Now lets center the window on the x axis of the current screen
			if (alignment == CENTER || alignment == -1) {
				rect.x = width / 2 - rect.width / 2;
			}
			// Now lets center the window on the y axis of the current screen
			if (alignment == LEFT || alignment == -1) {
				rect.y = height / 2 - rect.height / 2;
			}
			c.setBounds(rect);
		}
		return monitorFound;
	}

	/**
	 * Will relocate a popup dialog to a location related to a given component.
	 *
	 * @param component
	 *            Popup dialog to be relocated.
	 * @param parent
	 *            Component used to get new location for popup dialog.
	 */
	public static final void centerComponentOnParentForMultiMonitor(final Component component,
			final Component parent) {
		if ((component == null) || (parent == null)) {
			return;
		}

		final Monitor[] monitors = ScreenProperties.getMonitors();
		Rectangle bounds = parent.getBounds();

		Window parentWindow = SwingUtilities.getWindowAncestor(parent);
		if (parentWindow != null) {
			// Use the bounds of the parent's window to find the monitor it is
			// located on.
			bounds = parentWindow.getBounds();
		}

		// With zero or one monitor, the component is centered on the parent's window, or on the
		// parent itself if it has none.
		if ((monitors != null) && (monitors.length > 1)) {
			// Probe a point slightly inside the parent's top left corner
			final Point loc = bounds.getLocation();
			// The probe sits 100 pixels inside the top-left corner. If it lands on no monitor, for
			// example because the window is smaller than that, the window bounds are kept.
			loc.x += 100;
			loc.y += 100;
			Monitor parentFirstMonitor = null;
			for (int i = 0; i < monitors.length; i++) {
				if (monitors[i].contains(loc)) {
					parentFirstMonitor = monitors[i];
					break;
				}
			}
			if (parentFirstMonitor != null) {
				// From here on, the component is centered on the whole monitor, not on the parent.
				bounds = parentFirstMonitor.getScreenRect();
			}
		}

		centerComponentOnParent(component, bounds);
	}

	/**
	 * Will determine the monitors showing the parent and center the component on
	 * the one at the mouse position, if any.
	 *
	 * @param component
	 *            to be centered
	 * @param parent
	 *            the component whose monitors are used to place the component
	 */
	public void centerComponentOnParentMonitorAtMousePosition(final Component component,
			final Component parent) {
		if (component == null) {
			return;
		}

		List<Monitor> monitors = null;
		if (parent == null) {
			monitors = getScreenProperties().getAllMonitorsSortedByLocation();
		} else {
			// If no monitor is reported for the parent, all monitors are used in location order.
			monitors = getScreenProperties().getAllMonitorsShowingComponent(parent, 30);
			if (monitors == null || monitors.isEmpty()) {
				LOGGER.debug("Could not detect monitor showing the component " + parent);
				monitors = getScreenProperties().getAllMonitorsSortedByLocation();
			}
		}
		centerComponent(component, monitors);
	}

	/**
	 * Center the component at one of the given monitors.<br>
	 * If the monitor at the mouse position is in the given list, the component
	 * is centered on it, otherwise on the first monitor of the list.
	 * 
	 * @param component
	 *            to be centered
	 * @param monitors
	 *            list of Monitor elements, at least with size 1 to place the
	 *            given component
	 */
	protected void centerComponent(final Component component, final List<Monitor> monitors) {

		Monitor monitorAtMousePosition = null;
		// Any failure here, such as a HeadlessException from MouseInfo, falls back to the first
		// listed monitor.
		try {
			monitorAtMousePosition = getScreenProperties().getMonitorAtScreenPoint(MouseInfo.getPointerInfo().getLocation());
		} catch (final Exception e) {
			LOGGER.warn("Error getting Monitor at MousePosition");
			monitorAtMousePosition = monitors.isEmpty() ? null : monitors.get(0);
		}

		// Membership is tested with List.contains, that is, with Monitor.equals. A monitor at the
		// mouse that is not in the list is ignored.
		if (monitors.contains(monitorAtMousePosition)) {
			centerComponentOnParentBounds(component, monitorAtMousePosition.getScreenRect());
		} else if (!monitors.isEmpty()) {
			centerComponentOnParentBounds(component, monitors.get(0).getScreenRect());
		}
	}

	/**
	 * Gets the specified component's parent frame if possible
	 *
	 * @param c
	 *            Component.
	 * @return Frame Frame parent of component.
	 */
	public static Frame getParentFrame(final Component c) {
		if (c == null) {
			return null;
		}

		// The search starts at c's parent, so c itself is never returned even if it is a Frame.
		// The result is null if no Frame ancestor is found.
		Container parent = c.getParent();

		while (!(parent instanceof Frame)) {
			if (parent == null) {
				break;
			}
			// A popup menu's parent is not its control.
			if (parent instanceof JPopupMenu) {
				final Component invoker = ((JPopupMenu) parent).getInvoker();
				if (invoker != null) {
					parent = invoker.getParent();
				} else {
					parent = parent.getParent();
				}
			} else {
				parent = parent.getParent();
			}
		}

		return (Frame) parent;
	}

	/**
	 * Each call builds a new ScreenProperties. Subclasses can override this to supply another
	 * instance.
	 */
	protected ScreenProperties getScreenProperties() {
		return new ScreenProperties();
	}

}
