package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * A JScrollPane which scrolls by mouse wheel while the according scrollbar is
 * visible and within its range. Otherwise the wheel-scrolling is performed by
 * the next parent scroll pane, if that is a WheelScrollPane. With shift held,
 * scrolling is horizontal, otherwise vertical.
 * 
 */
public class WheelScrollPane extends JScrollPane
{

    /**
     * This is the fraction of the whole scroll range moved per wheel notch. For a range of 0 to
     * 1000, one notch moves 110.
     */
    private double wheelStep = 0.11;

    private MouseWheelListener wheelListener = new MouseWheelListener()
    {

        @Override
        public void mouseWheelMoved(final MouseWheelEvent evt)
        {
            scrollByWheel(evt);
        }

    };

    /**
     * Creates an empty WheelScrollPane with no viewport view. By Default, the
     * WheelScrollPane shows scroll bars if necessary.
     */
    public WheelScrollPane()
    {
        initWheel();
    }

    /**
     * Creates an empty WheelScrollPane with no viewport view. The scroll pane's
     * scrollbar policies are specified by two parameters.
     * 
     * @param vsbPolicy
     *            an integer that specifies the vertical scrollbar policy
     * @param hsbPolicy
     *            an integer that specifies the horizontal scrollbar policy
     * @see #setVerticalScrollBarPolicy
     * @see #setHorizontalScrollBarPolicy
     */
    public WheelScrollPane(final int vsbPolicy, final int hsbPolicy)
    {
        super(vsbPolicy, hsbPolicy);
        initWheel();
    }

    /**
     * Creates a WheelScrollPane that displays the view component in a viewport
     * whose view position can be controlled with a pair of scrollbars. The
     * scrollbar policies specify when the scrollbars are displayed, For
     * example, if vsbPolicy is VERTICAL_SCROLLBAR_AS_NEEDED then the vertical
     * scrollbar only appears if the view doesn't fit vertically. The available
     * policy settings are listed at setVerticalScrollBarPolicy(int) and
     * setHorizontalScrollBarPolicy(int).
     * 
     * @param view
     *            the component to display in the scrollpanes viewport
     * @param vsbPolicy
     *            an integer that specifies the vertical scrollbar policy
     * @param hsbPolicy
     *            an integer that specifies the horizontal scrollbar policy
     * @see JViewport
     * @see #setVerticalScrollBarPolicy
     * @see #setHorizontalScrollBarPolicy
     */
    public WheelScrollPane(final Component view, final int vsbPolicy,
            final int hsbPolicy)
    {
        super(view, vsbPolicy, hsbPolicy);
        initWheel();
    }

    /**
     * Creates a WheelScrollPane that displays the contents of the specified
     * component, where both horizontal and vertical scrollbars appear whenever
     * the component's contents are larger than the view.
     * 
     * @param view
     *            the component to display in the scrollpanes viewport
     * @see JViewport
     */
    public WheelScrollPane(final Component view)
    {
        super(view);
        initWheel();
    }

    /**
     * Replaces the default wheel handling by the own wheel listener.
     */
    private void initWheel()
    {
        // The built-in wheel scrolling and every registered wheel listener, including those
        // installed by the superclass constructor, are removed, so only wheelListener reacts.
        setWheelScrollingEnabled(false);

        MouseWheelListener[] l = getListeners(MouseWheelListener.class);
        for (MouseWheelListener ml : l)
        {
            removeMouseWheelListener(ml);
        }

        addMouseWheelListener(wheelListener);
    }

    /**
     * Scrolls this component, depending on the current mouse wheel movement.
     * 
     * @param evt
     *            The mouseWheelEvent triggering the scrolling.
     */
    protected void scrollByWheel(final MouseWheelEvent evt)
    {
        // first determine, whether vertical or horizontal scrolling is
        // required:
        JScrollBar bar;
        // This requires an exact match: shift combined with any other modifier scrolls vertically.
        if (evt.getModifiers() == MouseWheelEvent.SHIFT_MASK)
        { // horizontal
            bar = getHorizontalScrollBar();
        }
        else
        { // vertical
            bar = getVerticalScrollBar();
        }
        // if there is no scrollbar, nothing can be done
        if (bar != null)
        {
            int current = bar.getValue();
            int max = bar.getMaximum();
            int min = bar.getMinimum();
            int end = max - bar.getVisibleAmount();
            // The cast truncates toward zero. A negative rotation scrolls toward the minimum.
            int delta = (int) ((max - min) * wheelStep * evt.getWheelRotation());
            int target;
            if (current + delta < min && current > min) // will not scroll below the minimum
            {
                target = min;
            }
            else if (current + delta > end && current < end) // will not scroll beyond the end
            {
                target = end;
            }
            else
            {
                target = delta + current;
            }

            // The test uses the bar's maximum minus extent. The value passed on is
            // current + delta, which the bar's model keeps within its range.
            if (min <= target && target <= end && bar.isVisible())
            { // target in range and currently
              // scrolling
                bar.setValue(current + delta);
            }
            else
            {
                // Either the bar is not visible at all, or it is already at the
                // end of the scrolling range in the wheel's direction. In both cases the next parent
                // scroll pane shall do the scrolling:

                JScrollPane ancestor = SwingTool.getParentScrollPane(getParent());

                // The same event is handed up, so delegation climbs through nested
                // WheelScrollPanes until one can scroll or none is left.
                if (ancestor != null && ancestor instanceof WheelScrollPane)
                {
                    ((WheelScrollPane) ancestor).scrollByWheel(evt);
                }

            }
        }

    }
}
