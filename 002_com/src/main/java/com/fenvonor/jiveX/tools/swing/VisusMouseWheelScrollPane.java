/*
 * Replaces Swing's built-in wheel scrolling with a listener that moves one scroll bar by a fixed
 * fraction of its whole range per wheel notch. Every constructor calls initListener, which turns
 * off default wheel scrolling, removes every wheel listener already registered on the pane and
 * adds its own. When the chosen bar is hidden or already at the edge it would move towards, the
 * event is passed to an enclosing pane of the same type.
 */
package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class VisusMouseWheelScrollPane extends JScrollPane
{
	private double scrollAmountModifier = 0.11;
	private MouseWheelListener mouseWheelListener = new MouseWheelListener()
	{
		@Override
		public void mouseWheelMoved(MouseWheelEvent e)
		{
			updateScrollBarPositions(e);
		}
	};

	public VisusMouseWheelScrollPane()
	{
		initListener();
	}

	public VisusMouseWheelScrollPane(int vsbPolicy, int hsbPolicy)
	{
		super(vsbPolicy, hsbPolicy);
		initListener();
	}

	public VisusMouseWheelScrollPane(Component view)
	{
		super(view);
		initListener();
	}

	public VisusMouseWheelScrollPane(Component view, int vsbPolicy,
			int hsbPolicy)
	{
		super(view, vsbPolicy, hsbPolicy);
		initListener();
	}

	private void initListener()
	{
		setWheelScrollingEnabled(false);

		MouseWheelListener[] listeners = getListeners(MouseWheelListener.class);

		for (MouseWheelListener mouseWheelListener : listeners)
		{
			removeMouseWheelListener(mouseWheelListener);
		}

		addMouseWheelListener(this.mouseWheelListener);
	}

	protected void updateScrollBarPositions(MouseWheelEvent e)
	{
		JScrollBar scrollBar;

		// Only an event whose modifiers are exactly SHIFT_MASK scrolls horizontally; Shift
		// together with any other modifier falls through to the vertical bar.
		if (e.getModifiers() == InputEvent.SHIFT_MASK)
		{
			scrollBar = getHorizontalScrollBar();
		}
		else
		{
			scrollBar = getVerticalScrollBar();
		}

		if (scrollBar != null)
		{
			int old = scrollBar.getValue();
			int max = scrollBar.getMaximum();
			int min = scrollBar.getMinimum();
			int end = max - scrollBar.getVisibleAmount();
			// The step is a fraction of the full range, not of the visible part: range 0..1000,
			// modifier 0.11 and rotation 1 give 110, and rotation -2 gives -220.
			int scrollAmout = (int) ((max - min) * scrollAmountModifier * e
					.getWheelRotation());
			// Value is only used for the range test below: a step that would overshoot from inside
			// the range is clamped to min or end, so it still counts as in range. A step from a
			// bar already at that edge stays out of range and goes to the parent.
			int value = (old + scrollAmout < min && old > min) ? min
					: (old + scrollAmout > end && old < end) ? end : old + scrollAmout;

			if (min <= value && value <= end && scrollBar.isVisible())
			{
				scrollBar.setValue(old + scrollAmout);
			}
			else
			{
				// Nested panes hand unused wheel movement outward until one of them can scroll.
				JScrollPane parent = SwingTool.getParentScrollPane(getParent());

				if (parent != null && parent instanceof VisusMouseWheelScrollPane)
				{
					((VisusMouseWheelScrollPane) parent).updateScrollBarPositions(e);
				}
			}
		}
	}
}
