package com.fenvonor.jiveX.viewer.components.tree.dragdrop;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import com.fenvonor.jiveX.viewer.components.tree.hittest.MouseEventFilter;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeProbe;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeResolver;

/**
 * A <code>TreeMouseHandler</code> implementation that scrolls a ThumbnailTree's viewport
 * while the right mouse button is pressed and the mouse is dragged.
 */
public class ScrollDragHandler extends TreeMouseHandler {

	/**
	 * Defines the scroll directions, supported by this handler.
	 */
	public static enum ScrollMode {
		/** No scrolling */
		SCROLL_NONE,

		/** Scroll along x-axis */
		SCROLL_HORIZONTAL,

		/** Scroll along y-axis */
		SCROLL_VERTICAL,

		/** Scroll along x- and y-axis */
		SCROLL_BOTH;
	}


	/* The current scroll mode */
	private ScrollMode scrollMode = ScrollMode.SCROLL_NONE;

	/* Starting point when dragging the mouse with pressed button */
	private Point dragOrigin = null;


	/**
	 * Constructor. Will set default scroll mode <code>ScrollMode.SCROLL_BOTH</code>.
	 *
	 * @param filter A mouse event type filter
	 * @param nodeResolver A resolver implementation of tree node objects, based on a mouse event
	 * @param nodeProbe A strategy implementation for resolving tree node components and their bounds
	 * @param targetHelper An interface for retrieving ThumbNailTree components and/or meta data for internal
	 *        uses of the current set of <code>TreeMouseHandler</code> implementations.
	 */
	public ScrollDragHandler(MouseEventFilter filter,
									 NodeResolver nodeResolver,
									 NodeProbe nodeProbe,
									 MouseTargetHelper targetHelper) {
		// Without an explicit mode the handler scrolls along both axes.
		this(filter, nodeResolver, nodeProbe, targetHelper, ScrollMode.SCROLL_BOTH);

	}


	/**
	 * Constructor.
	 *
	 * @param filter A mouse event type filter
	 * @param nodeResolver A resolver implementation of tree node objects, based on a mouse event
	 * @param nodeProbe A strategy implementation for resolving tree node components and their bounds
	 * @param targetHelper An interface for retrieving ThumbNailTree components and/or meta data for internal
	 *        uses of the current set of <code>TreeMouseHandler</code> implementations.
	 * @param mode The initial scroll mode
	 */
	public ScrollDragHandler(MouseEventFilter filter,
									 NodeResolver nodeResolver,
									 NodeProbe nodeProbe,
									 MouseTargetHelper targetHelper,
									 ScrollMode mode) {
		super(filter, nodeResolver, nodeProbe, targetHelper);
		// A null mode is ignored, which leaves the field at SCROLL_NONE, so that handler would
		// never scroll.
		setScrollMode(mode);
	}


	@Override
	public void reset() {
		super.reset();
		this.dragOrigin = null;
	}


	@Override
	public void release() {
		super.release();
		// reset only clears the drag origin, so it may run after the collaborators are nulled;
		// afterwards no drag is in progress.
		reset();
	}


	/**
	 * Returns the current scroll mode of this instance.
	 * @return The current scroll mode
	 */
	public ScrollMode getScrollMode() {
		return this.scrollMode;
	}


	/**
	 * Sets the scroll mode of this instance. <code>mode</code> will be ignored, if it's null,
	 * and the current value will not be changed!
	 *
	 * @param mode A ScrollMode enum constant.
	 */
	public void setScrollMode(ScrollMode mode) {
		// A null argument keeps the current mode instead of clearing it.
		this.scrollMode = (Objects.nonNull(mode)) ? mode : this.scrollMode;
	}


	@Override
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			// The origin is set only on a right press and is not updated while dragging, so every
			// drag event measures its delta from the press point.
			dragOrigin = e.getPoint();
		}
	}


	@Override
	public void mouseReleased(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			dragOrigin = null;
		}
	}


	@Override
	public void mouseDragged(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			// isRightMouseButton also checks the modifier mask, so it still matches during drags,
			// where the event reports no pressed button.
			dragScroll(e.getComponent(), dragOrigin, e.getPoint());
		}
	}


	/**
	 * Scrolls the passed in <code>component</code>'s viewport from <code>origin</code> to
	 * <code>current</code>.
	 *
	 * @param component The component having the viewport to scroll
	 * @param origin The starting point for scrolling
	 * @param current The end point for scrolling.
	 */
	protected void dragScroll(Component component, Point origin, Point current) {
		// No scroll happens without a preceding right press (origin null) or when the source is
		// not a JComponent.
		if (!canScroll(component, origin, current)) {
			return;
		}

		JViewport viewport = targetHelper.findViewport(component);
		if (viewport == null) {
			return;
		}

		// calculate delta between starting and current point
		int dx = (origin.x - current.x);
		// Origin minus current makes the content follow the pointer: pressing at x=100 and
		// dragging to x=70 gives dx=30, moving the view 30 px right.
		int dy = (origin.y - current.y);

		scrollView((JComponent)component, viewport, dx, dy);
	}


	/**
	 * Tests, if <code>component</code> can be scrolled.
	 *
	 * @param component The component having the viewport to scroll
	 * @param origin The starting point for scrolling
	 * @param current The end point for scrolling.
	 * @return <code>true</code> if <code>component</code> can be scrolled, <code>false</code>
	 * otherwise.
	 */
	private boolean canScroll(Component component, Point origin, Point current) {
		return ((component instanceof JComponent) && (origin != null) && (current != null));
	}


	/**
	 * Scrolls the passed in component along the scroll direction,configured at this handler.
	 * Note, that the scroll mode may be changed via calls to <code>setScrollMode(ScrollMode)</code>
	 * at anytime before this event handler is called!
	 *
	 * @param component The component having the viewport to scroll
	 * @param viewport The viewport to scroll
	 * @param dx The delta along the x-axis, at which to scroll
	 * @param dy The delta along the y-axis, at which to scroll
	 */
	private void scrollView(JComponent component, JViewport viewport, int dx, int dy) {
		// get current view of the viewport (for scrolling behaviour)
		Rectangle viewRect = viewport.getViewRect();
		// Without a view rectangle there is nothing to move.
		if (viewRect == null) {
			return;
		}

		// calculate new intended view position
		switch (scrollMode) {
			// SCROLL_NONE returns before scrollRectToVisible, so no scroll request is issued at
			// all.
			case SCROLL_NONE: return;
			case SCROLL_VERTICAL: viewRect.y += dy; break;
			case SCROLL_HORIZONTAL: viewRect.x += dx; break;
			case SCROLL_BOTH: viewRect.x += dx; viewRect.y += dy; break;
		}

		// scroll the moved view rectangle into view
		component.scrollRectToVisible(viewRect);
	}
}
