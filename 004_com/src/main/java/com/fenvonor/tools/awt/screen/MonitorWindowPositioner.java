package com.fenvonor.tools.awt.screen;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Places windows and dialogs on the monitors of a multi monitor desktop: centered on their owner,
 * aligned to a parent, or centered on the monitor the owner (or else the mouse) is on. A window is
 * always kept inside the usable area (without task bars) of that monitor. Windows placed here are
 * remembered (weakly) until they are released.
 */
public class MonitorWindowPositioner {

	// The alignments of positionDialogRelative, the same codes as ScreenUtilities.
	public static final int CENTER = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;
	public static final int LEFTTOP = 5;
	public static final int RIGHTTOP = 6;
	public static final int LEFTBOTTOM = 7;
	public static final int RIGHTBOTTOM = 8;

	private static final Map<Window, Boolean> positioned = Collections.synchronizedMap(new WeakHashMap<Window, Boolean>());

	private static final Map<Window, WindowAdapter> registered = Collections.synchronizedMap(new WeakHashMap<Window, WindowAdapter>());

	/**
	 * Centers the window on its owner if the owner is showing, else on the monitor the mouse is on.
	 */
	public static void position(final Window window) {
		if (window == null) {
			return;
		}
		position(window, window.getOwner());
	}

	/**
	 * Centers the window on the given owner if it is showing, else on the monitor the mouse is on.
	 */
	public static void position(final Window window, final Component owner) {
		if (window == null) {
			return;
		}
		new MonitorWindowPositioner().findPosition(window, owner);
	}

	public static void positionWindow(final Window window) {
		position(window);
	}

	public static void positionDialog(final Window dialog) {
		position(dialog);
	}

	/**
	 * Centers the window on the monitor its owner is on (or the mouse, without an owner), not on
	 * the owner itself.
	 */
	public static void positionOnMonitor(final Window window) {
		if (window == null) {
			return;
		}
		final Rectangle area = getUsableBounds(findMonitor(window.getOwner()));
		place(window, centerIn(window.getBounds(), area), area);
	}

	public static void positionRelativeTo(final Window window, final Component parent) {
		position(window, parent);
	}

	/**
	 * Aligns the window to the parent's bounds (see the alignment constants); a positive xOffset
	 * moves it right, a positive yOffset moves it up.
	 */
	public static void positionDialogRelative(final Window window, final Component parent, final int alignment,
			final int xOffset, final int yOffset) {
		if (window == null) {
			return;
		}
		if (parent == null || !parent.isShowing()) {
			position(window);
			return;
		}
		final Rectangle w = window.getBounds();
		final Rectangle p = new Rectangle(parent.getLocationOnScreen(), parent.getSize());
		final Point location;
		switch (alignment) {
		case LEFT:
			location = new Point(p.x, p.y + (p.height - w.height) / 2);
			break;
		case RIGHT:
			location = new Point(p.x + p.width - w.width, p.y + (p.height - w.height) / 2);
			break;
		case TOP:
			location = new Point(p.x + (p.width - w.width) / 2, p.y);
			break;
		case BOTTOM:
			location = new Point(p.x + (p.width - w.width) / 2, p.y + p.height - w.height);
			break;
		case LEFTTOP:
			location = new Point(p.x, p.y);
			break;
		case RIGHTTOP:
			location = new Point(p.x + p.width - w.width, p.y);
			break;
		case LEFTBOTTOM:
			location = new Point(p.x, p.y + p.height - w.height);
			break;
		case RIGHTBOTTOM:
			location = new Point(p.x + p.width - w.width, p.y + p.height - w.height);
			break;
		default:
			location = new Point(p.x + (p.width - w.width) / 2, p.y + (p.height - w.height) / 2);
			break;
		}
		location.translate(xOffset, -yOffset);
		place(window, location, getUsableBounds(findMonitor(parent)));
	}

	/**
	 * Positions the window each time it is opened, until it is released.
	 */
	public static void register(final Window window) {
		if (window == null || registered.containsKey(window)) {
			return;
		}
		final WindowAdapter adapter = new WindowAdapter() {
			@Override
			public void windowOpened(final WindowEvent e) {
				position(window);
			}
		};
		registered.put(window, adapter);
		window.addWindowListener(adapter);
	}

	/**
	 * Forgets the window: it counts as not positioned and is no longer positioned when opened.
	 */
	public static void release(final Window window) {
		if (window == null) {
			return;
		}
		positioned.remove(window);
		final WindowAdapter adapter = registered.remove(window);
		if (adapter != null) {
			window.removeWindowListener(adapter);
		}
	}

	/**
	 * @return whether the window was placed by this class and not released since.
	 */
	public static boolean isPositioned(final Window window) {
		return window != null && positioned.containsKey(window);
	}

	/**
	 * @return whether the window lies completely on one of the monitors.
	 */
	public static boolean isOnScreen(final Window window) {
		if (window == null) {
			return false;
		}
		final Rectangle bounds = window.getBounds();
		for (final Rectangle screen : getScreenBounds()) {
			if (screen.contains(bounds)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the component itself if it is a frame, else its nearest frame ancestor, or null.
	 */
	public static Frame findFrame(final Component c) {
		for (Component p = c; p != null; p = p.getParent()) {
			if (p instanceof Frame) {
				return (Frame) p;
			}
			if (p instanceof Window) {
				final Window owner = ((Window) p).getOwner();
				if (owner != null) {
					return findFrame(owner);
				}
			}
		}
		return null;
	}

	/**
	 * Centers the window on the parent if it is showing, else on the monitor the mouse is on, and
	 * keeps it inside that monitor.
	 *
	 * @return the new location of the window
	 */
	public Point findPosition(final Window window, final Component parent) {
		final Rectangle area = getUsableBounds(findMonitor(parent));
		final Rectangle reference;
		if (parent != null && parent.isShowing()) {
			reference = new Rectangle(parent.getLocationOnScreen(), parent.getSize());
		} else {
			reference = area;
		}
		return place(window, centerIn(window.getBounds(), reference), area);
	}

	private static Point centerIn(final Rectangle bounds, final Rectangle reference) {
		return new Point(reference.x + (reference.width - bounds.width) / 2, reference.y + (reference.height - bounds.height) / 2);
	}

	/**
	 * Moves the location so the window lies inside the area (its top left corner wins if the
	 * window is larger than the area), sets it and marks the window as positioned.
	 */
	private static Point place(final Window window, final Point location, final Rectangle area) {
		final Rectangle bounds = window.getBounds();
		int x = Math.min(location.x, area.x + area.width - bounds.width);
		int y = Math.min(location.y, area.y + area.height - bounds.height);
		x = Math.max(x, area.x);
		y = Math.max(y, area.y);
		final Point result = new Point(x, y);
		window.setLocation(result);
		positioned.put(window, Boolean.TRUE);
		return result;
	}

	/**
	 * @return the monitor that shows the most of the component, else the one with the mouse,
	 *         else the default one; null if headless.
	 */
	private static GraphicsConfiguration findMonitor(final Component c) {
		if (GraphicsEnvironment.isHeadless()) {
			return null;
		}
		if (c != null && c.isShowing()) {
			final Rectangle bounds = new Rectangle(c.getLocationOnScreen(), c.getSize());
			GraphicsConfiguration best = null;
			long bestArea = -1;
			for (final GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
				final GraphicsConfiguration gc = device.getDefaultConfiguration();
				final Rectangle common = gc.getBounds().intersection(bounds);
				final long area = common.isEmpty() ? 0 : (long) common.width * common.height;
				if (area > bestArea) {
					bestArea = area;
					best = gc;
				}
			}
			if (bestArea > 0) {
				return best;
			}
		}
		final PointerInfo pointer = MouseInfo.getPointerInfo();
		if (pointer != null) {
			return pointer.getDevice().getDefaultConfiguration();
		}
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
	}

	private static Rectangle getUsableBounds(final GraphicsConfiguration gc) {
		if (gc == null) {
			return new Rectangle(0, 0, Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
		}
		final Rectangle bounds = gc.getBounds();
		final Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		return new Rectangle(bounds.x + insets.left, bounds.y + insets.top, bounds.width - insets.left - insets.right,
				bounds.height - insets.top - insets.bottom);
	}

	private static Rectangle[] getScreenBounds() {
		if (GraphicsEnvironment.isHeadless()) {
			return new Rectangle[0];
		}
		final GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		final Rectangle[] result = new Rectangle[devices.length];
		for (int i = 0; i < devices.length; i++) {
			result[i] = devices[i].getDefaultConfiguration().getBounds();
		}
		return result;
	}
}
