package com.fenvonor.jiveX.tools.swing.repaint;

import com.fenvonor.tools.awt.event.DoubleClickAdapter;
import com.fenvonor.tools.awt.event.MouseButtonTracker;
import com.fenvonor.tools.awt.screen.ScreenHelper;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The splitter-drag handler implements the functional part of the
 * drag-to-other-screen feature.
 */
public abstract class SplitterDragHandler extends ShowingStateListener {

	private JComponent splitter;

	/**
	 * The divider handled.
	 */
	protected Component divider;

	/**
	 * Drag-mouse-listener used.
	 */
	protected DoubleClickAdapter dragListener = createDragListener();

	public SplitterDragHandler(JComponent t) {
		super(t, true);
		this.splitter = t;
		setWatchedComponent(t);
	}

	/**
	 * Bind the drag-hander components to the event-dispatch-mechanism!
	 */
	protected abstract void attachDividerListener();

	/**
	 * Set given divider location
	 * 
	 * @param location
	 *            position to set the divider
	 */
	protected abstract void moveDividerTo(int location);

	/**
	 * Return the active divider-position
	 * 
	 * @return divider position
	 */
	protected abstract int getDividerLocation();

	/**
	 * Return the right pane of draggable component
	 * 
	 * @return component
	 */
	protected abstract Component getRightComponent();

	/**
	 * Return the left pane of draggable component
	 * 
	 * @return component
	 */
	protected abstract Component getLeftComponent();

	/**
	 * Size of the divider in the horizontal axis
	 * 
	 * @return integer size
	 */
	protected abstract int getDividerSize();
	
	
	/**
	 * This is the mechanism for listening if the view
	 * state changes, more concrete: if the split-pane 
	 * is displayed. 
	 */
	@Override
	public void onShowingChanged(boolean state, JComponent component) {
		if (state)
			attachDividerListener();
		else 
			detachDividerListener();
	}
	
	/**
	 * Removes the divide drag listener (if any) from the active
	 * underlying splitter component.
	 */
	void detachDividerListener() {

		// Nothing is removed when attach found no divider.
		if (divider != null)
			// remove mouse listening:
			MouseButtonTracker.removeMouseListener(dragListener);

	}

	
	
	/**
	 * Creates the mouse listener that reacts on double clicks.
	 * 
	 * @return drag-listener
 	 */
	protected DoubleClickAdapter createDragListener() { 
		return new DoubleClickAdapter() {
			@Override
			public void onDoubleClick(MouseEvent e) {
				snapDivider(e); 
			}
		};
	}

	/**
	 * The split-pane offers a dragable divider. This method offers a special
	 * capability - if the divider component is double clicked it will be moved
	 * to the nearest screen if available.
	 * 
	 * @param e
	 *            mouse event - e.g. to examine location.
	 * 
	 */	
	void snapDivider(MouseEvent e) {
		// Only for multi-monitor-mode:
		if (divider == null || !createScreenHelper().hasMultipleMonitors())
			return;

		final int dividerLocation = getDividerLocation();
		final int dividerSize = getDividerSize();

		Dimension dim = splitter.getSize();
		Component comp1 = getLeftComponent();
		Component comp2 = getRightComponent();

		Point cursPos = toScreenPoint(e);
		final Point dividerPos = getDividerScreenPoint(dividerLocation);

		// The hit area is the divider's screen x at the splitter's top, divider width by full
		// splitter height. Double clicks outside it are ignored.
		Rectangle dividerRect = new Rectangle(dividerPos.x, dividerPos.y, dividerSize, dim.height);

		// Handle only on double click on divider
		if (!dividerRect.contains(cursPos)) {
			return;
		}

		// Divider position minus screen position. Needs to be relative to the
		// screen
		int dx = dividerPos.x;

		// The target is the monitor under the cursor, not the one holding the splitter.
		final Rectangle targetMonitor = getMonitorBounds(cursPos);

		// dx becomes the signed distance to the nearer edge of that monitor: positive from the
		// left edge in its left half, negative to the right edge in its right half. For a monitor
		// at x 1920 with width 1920, a divider at 2000 gives 80 and one at 3800 gives -40.
		if (dx < targetMonitor.x + targetMonitor.width / 2) {
			dx = dx - targetMonitor.x;
		} else {
			dx = dx - (targetMonitor.x + targetMonitor.width);
		}

		// Check size of adjoining components
		if (dx > 0) {
			// Snapping stops when the pane that would shrink is not wider than the distance. The
			// right pane may equal it, the left may not.
			if (comp1 != null && comp1.getBounds().width <= Math.abs(dx)) {
				return;
			}
		} else {
			if (comp2 != null && comp2.getBounds().width < Math.abs(dx)) {
				return;
			}
		}

		// Set new divider position

		dx = dividerLocation - dx - dividerSize / 2;
		// The new location centres the divider on the monitor edge; for example, location 500, dx
		// 80 and size 10 give 415. Results of zero or less are not applied.
		if (dx > 0)
			moveDividerTo(dx);

	}

	protected ScreenHelper createScreenHelper() {
		return new ScreenHelper();
	}

	protected Rectangle getMonitorBounds(Point cursor) {
		return ScreenProperties.getMonitorAtScreenPosition(cursor.x, cursor.y).getScreenRect();
	}

	protected Point getDividerScreenPoint(int dividerLocation) {
		Point dividerPos = new Point(dividerLocation, 0);
		SwingUtilities.convertPointToScreen(dividerPos, splitter);
		return dividerPos;
	}

	/**
	 * Convenience method: Get the screen-point for a component as point from a mouse event.
	 * 
	 * @param e
	 *            mouse event
	 * @return point on screen
	 */
	protected Point toScreenPoint(MouseEvent e) {
		// The point is converted from the event's own component, which need not be the splitter.
		Point cursorPos = e.getPoint();
		SwingUtilities.convertPointToScreen(cursorPos, e.getComponent());
		return cursorPos;
	}

	protected void setSplitter(JComponent splitter) {
		this.splitter = splitter;
	}

	protected void setDivider(Component divider) {
		this.divider = divider;
	}

	protected DoubleClickAdapter getDragListener() {
		return dragListener;
	}

}
