package com.fenvonor.jiveX.viewer.components.tree.mouse;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.events.CursorEvent;

import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Provides access to other relevant GUI components of jiveX from the language
 * of tree nodes and swing components inside trees.
 */
public class TreeComponentLocator {
	// -------------------------------------------------------------------------

	public boolean isOverTree(MouseEvent e) {
		// contains() uses the component's own coordinates, which match the event point because the
		// event belongs to that component.
		return (e != null) && (e.getComponent() instanceof JTree)
				&& e.getComponent().contains(e.getPoint());
	}

	public JTree getTree(MouseEvent e) {
		return ((e != null) && (e.getComponent() instanceof JTree)) ? (JTree) e
				.getComponent() : null;
	}

	public TreePath getTreePath(MouseEvent e) {
		return ((e != null) && (e.getComponent() instanceof JTree)) ? ((JTree) e
				.getComponent()).getPathForLocation(e.getX(), e.getY()) : null;
	}

	/**
	 * -1 for a null event or a non-tree source. It is also -1 when the tree has no row at the
	 * point.
	 */
	public int getRow(MouseEvent e) {
		return ((e != null) && (e.getComponent() instanceof JTree)) ? ((JTree) e
				.getComponent()).getRowForLocation(e.getX(), e.getY()) : -1;
	}

	/**
	 * Finds the first parent component of the given component, that is, or
	 * extends <code>JViewport</code> class.
	 *
	 * @param component
	 *            component to start the search from
	 * @return first viewport parent object or <code>null</code>
	 */
	public JViewport findViewport(Component component) {
		Container parent = SwingUtilities.getAncestorOfClass(JViewport.class,
				component);
		return ((parent != null) && (parent instanceof JViewport)) ? (JViewport) parent
				: null;
	}

	/**
	 * <p>
	 * Detects the image viewport under the given mouse cursor position. If no
	 * viewport was found at this event's position, the method returns
	 * <code>null</code>.
	 * </p>
	 * <p>
	 * This method only considers the window under the mouse.
	 * </p>
	 *
	 * @param e
	 *            mouse event
	 * @return image viewport detected for the given event
	 */
	public ImageViewport findSeriesPanel(MouseEvent e) {
		if (e == null) {
			return null;
		}

		// determine the window under the mouse cursor
		ImageViewport panel = null;
		// The window is chosen by the current pointer position, not by the event source. During a
		// drag, events keep going to the pressed component while the pointer is over another
		// window.
		Window w = findWindowUnderMouse();

		if (w == null) {
			return null;
		}

		// The event's screen location is turned into window coordinates, as getDeepestComponentAt
		// expects.
		Point p = e.getLocationOnScreen();
		SwingUtilities.convertPointFromScreen(p, w);
		panel = findSeriesPanelAt(w, p);

		return panel;
	}

	private ImageViewport findSeriesPanelAt(Window w, Point p) {
		// Walks up from the deepest component to the nearest enclosing ImageViewport, which may be
		// the component itself.
		for (Component c = SwingUtilities.getDeepestComponentAt(w, p.x, p.y); c != null; c = c
				.getParent()) {
			if (c instanceof ImageViewport) {
				return (ImageViewport) c;
			}
		}

		return null;
	}

	/**
	 * <p>
	 * Detects the jiveX viewer in the window under the mouse cursor, looking
	 * at the window's center. If no viewer was found, the method returns
	 * <code>null</code>.
	 * </p>
	 *
	 * @return image viewer in the window under the mouse
	 */
	public ImageViewerPanel findImageViewer() {
		Window w = findWindowUnderMouse();

		if (w == null) {
			return null;
		}

		return findImageViewerIn(w);
	}

	private ImageViewerPanel findImageViewerIn(Window w) {
		// The window's center is probed. For an 1200x800 window that is (600, 400), so the viewer
		// must cover that point.
		Point p = new Point(w.getWidth() / 2, w.getHeight() / 2);

		for (Component c = SwingUtilities.getDeepestComponentAt(w, p.x, p.y); c != null; c = c
				.getParent()) {
			if (c instanceof ImageViewerPanel) {
				return (ImageViewerPanel) c;
			}
		}

		return null;
	}

	/**
	 * Sets a specific cursor on all windows of this application and sends a
	 * cursor event.
	 *
	 * @param cursor
	 *            new cursor to be set on windows
	 */
	public void setCursorOnAllWindows(Cursor cursor) {
		Window[] windows = Window.getWindows();

		for (Window w : windows) {
			w.setCursor(cursor);
		}

		// The event is sent after all windows have the cursor, so listeners can apply the same
		// cursor to other targets.
		EventRegistry.dispatch(new CursorEvent(CursorEvent.CursorEventType.SET_CURSOR, cursor));
	}

	/**
	 * Returns the window containing the current mouse position or
	 * <code>null</code>, if not existing.
	 *
	 * @return window object at current mouse position, <code>null</code> if not
	 *         existing
	 */
	private Window findWindowUnderMouse() {
		Window[] config = Window.getWindows();

		for (Window w : config) {
			// With true, child components count as well. With overlapping windows, the first match
			// in getWindows order wins.
			if (w.getMousePosition(true) != null) {
				return w;
			}
		}

		return null;
	}

    /**
	 * Determine scale of component from its parent frame.
	 *
	 * @param component
	 * @return multiplicative factor that is induced by the LAF, <code>1</code>
	 *         if the component has no frame
	 */
	public float getScale(Component component) {
		JFrame frame = SwingComponentUtils.getParentFrame(component);
		// 1.0 when the component has no parent frame; otherwise the LAF's cumulated scale of the
		// frame's root pane.
		return frame != null ? VisusLafControl.get().getCumulatedScale(frame.getRootPane(),0) : 1.0f;
	}
}
