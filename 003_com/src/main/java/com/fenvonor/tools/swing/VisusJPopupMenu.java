/*
 * Positions a popup so it stays on the monitor that holds the requested screen point and off the
 * taskbar. The resulting screen rectangle goes into static fields so validateMenuRegion can cut it
 * out of a graphics clip. Because those fields are static, one rectangle is tracked across all
 * instances, and the last popup positioned overwrites it. Hiding clears it in two ways: through
 * setVisible(false), and through a listener that show adds. That listener removes itself after one
 * use and also resets nested VisusMenu and VisusJPopupMenu children.
 */
package com.fenvonor.tools.swing;

import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.swing.views.VisusMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class VisusJPopupMenu extends JPopupMenu {

	private static Point currentPopupPoint = null;
	private static Dimension currentPopupDimension = null;
	private static Rectangle subtractRect = null;
	/**
	 * Global switch for every instance; when false the requested point is used unchanged but still
	 * recorded.
	 */
	private static boolean screenBorderCheck = true;
	private boolean smallFontSizeCheckEnabled = false;

	public static synchronized void setScreenborderCheck(boolean doCheck) {
		screenBorderCheck = doCheck;
	}

	public static synchronized boolean isScreenborderCheck() {
		return screenBorderCheck;
	}

	public void setSmallFontSizeCheckEnabled(boolean enabled) {
		smallFontSizeCheckEnabled = enabled;
	}

	private PopupMenuListener popupMenuListener = new PopupMenuListener() {
		public void popupMenuCanceled(PopupMenuEvent e) {
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			resetScreenRect();
			// Removes itself so each show leaves at most one copy of this listener attached.
			removePopupMenuListener(this);
			popupMenuWillBecomeInvisibleChilds(VisusJPopupMenu.this);
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		}

		private void popupMenuWillBecomeInvisibleChilds(Container c) {
			Component[] childs = c.getComponents();
			for (int i = 0; i < childs.length; i++) {
				if (childs[i] instanceof VisusMenu) {
					((VisusMenu) childs[i]).resetScreenRect();
				}
				if (childs[i] instanceof VisusJPopupMenu) {
					((VisusJPopupMenu) childs[i]).resetScreenRect();
				}

				// Recurses into every child container, so nested menus at any depth are reset.
				if (childs[i] instanceof Container) {
					popupMenuWillBecomeInvisibleChilds((Container) childs[i]);
				}
			}
		}
	};

	public VisusJPopupMenu() {
		this("");
	}

	public VisusJPopupMenu(String title) {
		super(title);
		GuiTestID.setJPopupMenuID(this, "VisusJPopupMenu");
	}

	private void resetScreenRect() {
		currentPopupPoint = null;
		currentPopupDimension = null;
	}

	public void show(Component invoker, int x, int y) {
		// Does nothing when the popup is already showing or the invoker is hidden.
		if (isVisible() || !invoker.isVisible()) {
			return;
		}

		this.requestFocus();
		addPopupMenuListener(popupMenuListener);
		final Point p = new Point(x, y);
		// The origin is adjusted in screen coordinates, then converted back because super.show
		// expects invoker coordinates.
		SwingUtilities.convertPointToScreen(p, invoker);
		final Point newPt = getPopupMenuOrigin(this, p);
		SwingUtilities.convertPointFromScreen(newPt, invoker);
		
		// The font shrink needs both the instance flag and the jx.rv.forceSmallFontSize property;
		// it passes the negated UI font size modifier and the invoker's font size.
		if (smallFontSizeCheckEnabled && Boolean.getBoolean("jx.rv.forceSmallFontSize")) {
			int fsm = FontUtil.getUIFontSizeModifier();
			int minSize = invoker.getFont().getSize();
			SwingTool.modifyComponentFontAndIconSize(this, -fsm, minSize, false, false);
		}
		super.show(invoker, newPt.x, newPt.y);
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		// Hiding clears the recorded rectangle so validateMenuRegion stops cutting it out of
		// clips.
		if (!b) {
			currentPopupPoint = null;
			currentPopupDimension = null;

			Component c = getInvoker();

			if (c instanceof JComponent) {
				// repaint the topmost JComponent above the invoker
				Container parent = ((JComponent) c).getParent();
				while (parent instanceof JComponent) {
					c = parent;
					parent = c.getParent();
				}

				JComponent jc = (JComponent) c;
				// paintImmediately redraws at once rather than queuing a repaint.
				jc.paintImmediately(0, 0, jc.getWidth(), jc.getHeight());
			}
		}
	}

	/**
	 * Moves the popup so that it stays on the monitor of the given screen point
	 * and does not overlap the taskbar.
	 */
	private Point getPopupMenuOrigin(JPopupMenu popup, Point p) {
		Point newPt = new Point(p);

		Dimension size = this.getSize();

		Dimension maxSize = this.getMaximumSize();


		// Placement uses the popup's preferred size.
		Dimension popupSize = popup.getPreferredSize();


		int popupRight = newPt.x + popupSize.width;
		int popupBottom = newPt.y + popupSize.height;

		if (screenBorderCheck) {

			boolean monitorFound = false;

			Monitor monitors[] = ScreenProperties.getMonitors();

			// Only the first monitor containing p is used; if none contains it, the point is kept.
			for (int i = 0; !monitorFound && (i < monitors.length); i++) {

				if (monitors[i].contains(p)) {
					monitorFound = true;

					Rectangle rect = monitors[i].getScreenRect();

					// Right and bottom overflow are fixed first, then left and top clamps win: on
					// a monitor spanning x 0..1920, x=1800 and width 200 give right 2000, so x
					// becomes 1720.
					if (popupRight > rect.x + rect.width) {
						newPt.x = rect.x + rect.width - popupSize.width;
						popupRight = newPt.x + popupSize.width;
					}
					if (popupBottom > rect.y + rect.height) {
						newPt.y = rect.y + rect.height - popupSize.height;
						popupBottom = newPt.y + popupSize.height;
					}
					if (newPt.x < rect.x) {
						newPt.x = rect.x;
					}
					if (newPt.y < rect.y) {
						newPt.y = rect.y;
					}

					Rectangle taskBarRect = ScreenProperties.getTaskbarBounds();

					if (taskBarRect != null) {
						Rectangle popupRect = new Rectangle(newPt, popupSize);

						if (popupRect.intersects(taskBarRect)) {

							Rectangle intersection = popupRect.intersection(taskBarRect);

							// Each edge that crosses the taskbar moves the popup away by the
							// overlap plus one pixel: bottom edge up, right edge left, top edge
							// down, left edge right.
							if (taskBarRect.intersectsLine(newPt.x, popupBottom, popupRight, popupBottom)) {
								newPt.y -= intersection.height + 1;
								popupBottom = newPt.y + popupSize.height;
							}

							if (taskBarRect.intersectsLine(popupRight, newPt.y, popupRight, popupBottom)) {
								newPt.x -= intersection.width + 1;
								popupRight = newPt.x + popupSize.width;
							}

							if (taskBarRect.intersectsLine(newPt.x, newPt.y, popupRight, newPt.y)) {
								newPt.y += intersection.height + 1;
								popupBottom = newPt.y + popupSize.height;
							}

							if (taskBarRect.intersectsLine(newPt.x, newPt.y, newPt.x, popupBottom)) {
								newPt.x += intersection.width + 1;
								popupRight = newPt.x + popupSize.width;
							}
						}
					}
				}
			}
		}
		// Stored even when no monitor matched or the border check is off.
		currentPopupPoint = new Point(newPt);
		currentPopupDimension = new Dimension(popupSize);
		return newPt;
	}

	/**
	 * Removes the area of the currently shown popup from the clip of the given
	 * graphics.
	 */
	static void validateMenuRegion(Graphics g, Component c) {
		// No-op until a popup has been positioned, or when any argument or the clip is null.
		if (currentPopupPoint != null && c != null && g != null && g.getClip() != null) {
			// One static rectangle is reused for every call.
			if (subtractRect == null) {
				subtractRect = new Rectangle();
			}
			Area area = new Area(g.getClip());
			Point p = new Point(currentPopupPoint);
			// The stored origin is in screen coordinates and must be made relative to c before the
			// subtraction.
			SwingUtilities.convertPointFromScreen(p, c);

			subtractRect.setBounds(p.x, p.y, currentPopupDimension.width,
					currentPopupDimension.height);

			area.subtract(new Area(subtractRect));
			g.setClip(area);
		}
	}
}
