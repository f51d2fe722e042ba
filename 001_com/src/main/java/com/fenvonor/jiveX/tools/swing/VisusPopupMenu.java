package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.messages.ComponentToggleEvent;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This popup menu can be used whenever you want a popup menu. It is displayed
 * at the correct position on the screen that the menu user requested even when
 * the user selects an item at the edge of the desktop.
 * 
 */
public class VisusPopupMenu extends JPopupMenu implements PopupMenuListener,
        ItemCallback
{

    /**
     * This var contains all popup menus that are currently open. This is
     * necessary in order to find out, whether any popups are currently open.
     */
    private static Vector<VisusPopupMenu> openMenus = new Vector<VisusPopupMenu>();

    /**
     * Specifies, whether the position of popups is adjusted to the screen.
     */
    private static boolean popupsEnabled = true;

    /**
     * Specifies, whether the position of popups is adjusted to the screen.
     * 
     * @param enabled
     *            the new value of the flag.
     */
    public static synchronized void setPopupsEnabled(final boolean enabled)
    {
        // adjustToScreen reads this flag on every show. While it is false, popups open exactly at
        // the requested point.
        VisusPopupMenu.popupsEnabled = enabled;
    }

    /**
     * Retrieves, whether the position of popups is adjusted to the screen.
     * 
     * @return the current value of the flag.
     */
    public static synchronized boolean isPopupsEnabled()
    {
        return popupsEnabled;
    }

    /**
     * Creates an new popup menu.
     */
    public VisusPopupMenu()
    {
        this("");
    }

    /**
     * Creates an new popup menu with the specified title.
     * 
     * @param text
     *            the name of the popup menu. For empty titles - which apply to
     *            most popups - use the empty string.
     */
    public VisusPopupMenu(final String text)
    {
        super(text);

        // Every instance gets the same component name, whatever its title.
        ComponentNames.nameComponent(this, "VisusJPopupMenu");
    }

    /**
     * Overrides the show method from JPopupMenu in order to be able to display
     * the popup at the correct position on the screen that the menu user
     * requested even when the user selects an item at the edge of the desktop.
     * Does nothing if this popup menu is already visible or the component is
     * not visible.
     * 
     * @param component
     *            the component under which the mouse was clicked to open up the
     *            menu
     * @param unadjustedX
     *            the x position relative to the component, where the menu should
     *            be displayed
     * @param unadjustedY
     *            the y position relative to the component, where the menu should
     *            be displayed
     */
    @Override
    public void show(final Component component, final int unadjustedX,
            final int unadjustedY)
    {
        // A second show while the menu is open, or on a hidden invoker, is ignored.
        if (!isVisible() && component.isVisible())
        {

            requestFocus();

            // The menu listens to itself only while it is open. popupMenuWillBecomeInvisible
            // removes the listener again, so repeated shows do not register it twice.
            addPopupMenuListener(this);
            // first convert the point relative to the component that the mouse
            // was clicked on
            Point openingPoint = new Point(unadjustedX, unadjustedY);
            // Monitor and taskbar bounds are in screen coordinates, so the point is adjusted there
            // and converted back for super.show.
            SwingUtilities.convertPointToScreen(openingPoint, component);
            // Calculate the dimensions and position of the menu on the screen
            Point adjustedPopupPoint = adjustToScreen(this, openingPoint);
            // Convert adjusted point to the component that the event occured on
            SwingUtilities.convertPointFromScreen(adjustedPopupPoint,
                    component);
            super.show(component, adjustedPopupPoint.x, adjustedPopupPoint.y);

        }
    }

    /**
     * {@inheritDoc}
     * 
     * Notifies that the popup menu was closed when it gets hidden.
     */
    @Override
    public void setVisible(final boolean visible)
    {
        // Every call with false dispatches a close event, even if the menu was already hidden.
        super.setVisible(visible);
        if (!visible)
        {
            accept(this);
        }
    }

    /**
     * Adjusts the desired unadjusted point so that the entire popup menu stays
     * within a single monitor.
     * 
     * @param component
     *            popup to be adjusted
     * @param unadjustedPoint
     *            Unadjusted point to be used
     * @return Adjusted point for popup
     */
    private Point adjustToScreen(final JPopupMenu component,
            final Point unadjustedPoint)
    {
        // This point will be altered as we adjust it to the nearest monitor
        Point adjustedPoint = new Point(unadjustedPoint);
        // This is the dimension of the current popupmenu
        Dimension menusize = getSize();
        // This is the maximum size that this popup might be
        Dimension maximumMenuSize = getMaximumSize();
        // This is the dimension that the popup would have after we repaint it
        Dimension popupsize = component.getPreferredSize();
        // These are the bounds that the popup would have if we displayed it at
        // the unadjustedPoint
        //
        int unadjustedPopupX = adjustedPoint.x + popupsize.width;
        // These hold the right and bottom edges of the popup at its preferred size, because the
        // menu is not laid out yet. For example, point (1800, 900) with a 200 by 150 popup gives
        // edges 2000 and 1050.
        int unadjustedPopupY = adjustedPoint.y + popupsize.height;

        // While adjustment is disabled, the point is returned unchanged.
        if (popupsEnabled)
        {
            // Now we have to find the monitor that the popup should be
            // displayed on:

            // Set to 1 once the monitor has been found:
            int foundNoMonitor = 0;
            // All available monitors:
            Monitor[] monitors = ScreenProperties.getMonitors();

            // we will iterate through the screens until we found a monitor that
            // contains the orignal point upon which this popup is to be
            // displayed

            for (int i = 0; foundNoMonitor == 0 && i < monitors.length; i++)
            {
                Monitor monitor = monitors[i];
                // The first monitor containing the point wins. If no monitor contains it, the
                // point is returned unchanged.
                if (monitor.contains(unadjustedPoint))
                {
                    // we found the monitor that will be used to display this
                    // popup

                    // lets get the rectangle representing the part of the
                    // screen that can be rendered by the computer
                    foundNoMonitor = 1;
                    Rectangle bounds = monitor.getScreenRect();
                    // check whether the popup will appear outside bounds on the
                    // right side.
                    if (unadjustedPopupX > bounds.x + bounds.width)
                    {
                        // With a monitor at 0, 0, 1920 by 1080, the right edge 2000 exceeds 1920,
                        // so x becomes 1720 and the right edge 1920.
                        adjustedPoint.x = bounds.x + bounds.width - popupsize.width;
                        unadjustedPopupX = adjustedPoint.x + popupsize.width;
                    }
                    // check whether the popup will appear outside bounds on the
                    // bottom.
                    if (unadjustedPopupY > bounds.y + bounds.height)
                    {
                        adjustedPoint.y = bounds.y + bounds.height - popupsize.height;
                        unadjustedPopupY = adjustedPoint.y + popupsize.height;
                    }
                    // check whether the menu will appear outside the bounds
                    // bounds on the left
                    if (adjustedPoint.x < bounds.x)
                    {
                        adjustedPoint.x = bounds.x;
                    }
                    // check that the menu will not appear outside the bounds on
                    // the upper side
                    if (adjustedPoint.y < bounds.y)
                    {
                        adjustedPoint.y = bounds.y;
                    }
                    /*
                     * Now we have to check that the popup will not reach into
                     * the taskbar, where it cannot be clicked
                     */
                    Rectangle taskbar = ScreenProperties.getTaskbarBounds();
                    // Without a taskbar, the monitor bounds are the only limit.
                    if (taskbar != null)
                    { // there is a taskbar
                      // does the popup intersect with the taskbar?
                      // initalize rectangle representing the bounds of the pop
                      // up
                        Rectangle popupbounds = new Rectangle(adjustedPoint,
                                popupsize);
                        if (popupbounds.intersects(taskbar))
                        {
                            Rectangle intersection = popupbounds.intersection(taskbar);
                            // Each edge test uses the coordinates left by the previous one, so the
                            // order (bottom, right, top, left) decides which direction wins. For a
                            // taskbar from y 1040 overlapping a popup whose bottom is at 1050, the
                            // overlap is 10, so the popup moves up by 11.
                            if (taskbar.intersectsLine(adjustedPoint.x,
                                    unadjustedPopupY, unadjustedPopupX,
                                    unadjustedPopupY))
                            {
                                // adjust popupbounds upwards:
                                adjustedPoint.y = adjustedPoint.y
                                        - intersection.height - 1;
                                unadjustedPopupY = adjustedPoint.y
                                        + popupsize.height;
                            }
                            // A taskbar crossing the right edge pushes the popup left by the
                            // overlap width plus one.
                            if (taskbar.intersectsLine(unadjustedPopupX,
                                    adjustedPoint.y, unadjustedPopupX,
                                    unadjustedPopupY))
                            {
                                // adjust popupbounds to the left
                                adjustedPoint.x = adjustedPoint.x
                                        - intersection.width - 1;
                                unadjustedPopupX = adjustedPoint.x
                                        + popupsize.width;
                            }
                            // A taskbar crossing the top edge pushes the popup down by the overlap
                            // height plus one.
                            if (taskbar.intersectsLine(adjustedPoint.x,
                                    adjustedPoint.y, unadjustedPopupX,
                                    adjustedPoint.y))
                            {
                                // adjust popupbounds downwards
                                adjustedPoint.y = adjustedPoint.y
                                        + intersection.height + 1;
                                unadjustedPopupY = adjustedPoint.y
                                        + popupsize.height;
                            }
                            // A taskbar crossing the left edge pushes the popup right by the
                            // overlap width plus one.
                            if (taskbar.intersectsLine(adjustedPoint.x,
                                    adjustedPoint.y, adjustedPoint.x,
                                    unadjustedPopupY))
                            {
                                // adjust popupbounds to the right
                                adjustedPoint.x = adjustedPoint.x
                                        + intersection.width + 1;
                                unadjustedPopupX = adjustedPoint.x
                                        + popupsize.width;
                            }
                        }
                    }

                }
            }
        }
        return adjustedPoint;
    }

    /**
     * Removes this menu from the open menus.
     * 
     * @param event
     *            a <code>PopupMenuEvent</code>
     */
    @Override
    public void popupMenuCanceled(final PopupMenuEvent event)
    {
        // A cancelled popup is also dropped from the list.
        if (openMenus.contains(this))
        {
            openMenus.remove(this);
        }
    }

    /**
     * This method makes sure that each object is just being removed once from
     * openMenus.
     * 
     * @param event
     *            a <code>PopupMenuEvent</code>
     */
    @Override
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent event)
    {
        removePopupMenuListener(this);
        if (openMenus.contains(this))
        {
            openMenus.remove(this);
        }

    }

    /**
     * This method is used to track all popupmenus that are open. Whenever a
     * popup becomes visible it is added to openMenus.
     * 
     * @param event
     *            a <code>PopupMenuEvent</code>
     */
    @Override
    public void popupMenuWillBecomeVisible(final PopupMenuEvent event)
    {
        if (!openMenus.contains(this))
        {
            // The contains check keeps each menu at most once in the shared list.
            openMenus.add(this);
        }
    }

    /**
     * This method can be used in order to find out, whether there are popups
     * open currently.
     * 
     * @return <code>true</code>, if at least one popup menu is still open,
     *         <code>false</code>, if all currently opened menus were closed.
     */
    public static boolean hasOpenMenus()
    {

        return openMenus.size() > 0;
    }

    /**
     * This method returns the list of currently open menus.
     * 
     * @return a <code>Vector</code> (never <code>null</code>) of opened popup
     *         menus.
     */
    public static Vector<VisusPopupMenu> getOpenMenus()
    {
        // This is the live shared list, not a copy. Changing it changes what hasOpenMenus reports.
        return openMenus;
    }

    /**
     * only notify that a popup menu is closed
     * 
     * @param param
     *            is NOT used and may be 'null'
     */
    @Override
    public void accept(final Object param)
    {
        // The parameter is ignored. Every call announces a deactivated popup close.
        EventRegistry.dispatch(new ComponentToggleEvent(
                ComponentController.ComponentControlEventType.POPUP_CLOSED,
                ComponentController.ActivationState.DEACTIVATE));
    }

}
