package com.fenvonor.jiveX.tools.swing.util;

import com.fenvonor.tools.awt.event.DoubleClickAdapter;
import com.fenvonor.tools.awt.event.MouseClickHandler;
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
 * Moves a split pane divider to the nearest monitor edge on double click. Subclasses supply the
 * divider and pane access and register the listener.
 */
public abstract class DividerDoubleClickListener extends ShownAdapter {

	private JComponent splitPane;
	protected Component splitPaneDivider;
	/**
	 * Created during field initialization, before any subclass constructor body runs, so an
	 * override of createDoubleClickAdapter cannot rely on subclass fields.
	 */
	protected DoubleClickAdapter splitMouseListener = createDoubleClickAdapter();

	public DividerDoubleClickListener(JComponent splitPane) {
		super(splitPane, true);
		this.splitPane = splitPane;
		setComponent(splitPane);
	}
	
	protected abstract void registerMouseListener();
	protected abstract void setDividerLocation(int newDividerLocation);
	protected abstract int getDividerLocation();
	protected abstract Component getRightComponent();
	protected abstract Component getLeftComponent();
	protected abstract int getDividerSize();

	@Override
	public void showingChanged(boolean showing, JComponent component) {
		if (showing) {
			registerMouseListener();
		} else {
			unregisterMouseListener();
		}
	}

	void unregisterMouseListener() {
		if (splitPaneDivider != null) {
			MouseClickHandler.removeMouseClickListener(splitMouseListener);
		}
	}

	protected DoubleClickAdapter createDoubleClickAdapter() {
		return new DoubleClickAdapter() {
			@Override
			public void onDoubleClick(MouseEvent e) {
				checkDividerDoubleClicked(e);
			}
		};
	}

	/**
	 * Checks if the user double clicked at the splitter on a multi monitor
	 * system. In this case the divider is moved to the nearest edge of the
	 * monitor where the click happened, unless this would hide a component.
	 * 
	 * @param e
	 *            The double click event.
	 */
	void checkDividerDoubleClicked(MouseEvent e) {
		if (splitPaneDivider == null) {
			return;
		}
		
		// On a single monitor a double click never moves the divider.
		if (!getScreenHelper().hasMultipleMonitors()) {
			return;
		}

		int dividerLocation = getDividerLocation();
		int dividerSize = getDividerSize();
		Dimension size = splitPane.getSize();
		Component leftComponent = getLeftComponent();
		Component rightComponent = getRightComponent();

		Point mousePoint = getScreenCoordinatesMouseClick(e);
		Point dividerPoint = getScreenCoordinatesDivider(dividerLocation);

		// The hit area starts at the divider location and spans the full pane height, which
		// assumes the divider position is measured along x.
		Rectangle dividerBoundaries = new Rectangle(dividerPoint.x,
				dividerPoint.y, dividerSize, size.height);

		// The listener is added through the static MouseClickHandler without a target component,
		// so clicks are filtered here by screen position.
		if (!dividerBoundaries.contains(mousePoint)) {
			return;
		}

		// New location of the divider is the nearest edge of the monitor containing the click
		int dividerX = dividerPoint.x;
		int diffX;

		Rectangle monitor = getMonitorBoundaries(mousePoint);
		if (dividerX < monitor.x + monitor.width / 2) {
			// Divider in the left half of this monitor -> move it to the left edge of the monitor
			diffX = dividerX - monitor.x;
		} else {
			// Divider in the right half of this monitor -> move it to the right edge of the monitor
			diffX = dividerX - (monitor.x + monitor.width);
		}

		if (diffX > 0) {
			// Move to the left
			if (leftComponent != null
					&& leftComponent.getBounds().width <= Math.abs(diffX)) {
				// Moving the splitter would hide the left
				// component -> ignore the double click event
				return;
			}
		} else {
			// Move to the right
			if (rightComponent != null
					&& rightComponent.getBounds().width < Math.abs(diffX)) {
				// Moving the splitter would hide the right
				// component -> ignore the double click event
				return;
			}
		}

		// Example: monitor at x 1920, width 1920; the divider is at screen x 2000, left of 2880,
		// so diffX is 80. With location 500 and size 6 the new location is 500 - 80 - 3 = 417. In
		// the right half diffX is negative and the location grows.
		int newDividerLocation = dividerLocation - diffX - dividerSize / 2;
		// A result of zero or less leaves the divider where it is.
		if (newDividerLocation > 0) {
			setDividerLocation(newDividerLocation);
		}
	}

	protected ScreenHelper getScreenHelper() {
		return new ScreenHelper();
	}

	protected Rectangle getMonitorBoundaries(Point mousePoint) {
		return ScreenProperties.getMonitorAtScreenPosition(mousePoint.x,
				mousePoint.y).getScreenRect();
	}

	protected Point getScreenCoordinatesDivider(int dividerLocation) {
		Point p = new Point(dividerLocation, 0);
		SwingUtilities.convertPointToScreen(p, splitPane);
		return p;
	}

	protected Point getScreenCoordinatesMouseClick(MouseEvent e) {
		Point p = e.getPoint();
		SwingUtilities.convertPointToScreen(p, e.getComponent());
		return p;
	}

	protected void setSplitPane(JComponent splitPane) {
		this.splitPane = splitPane;
	}

	protected void setSplitPaneDivider(Component splitPaneDivider) {
		this.splitPaneDivider = splitPaneDivider;
	}

	protected DoubleClickAdapter getDoubleClickAdapter() {
		return splitMouseListener;
	}

}
