/*
 * Shows popup menus at a location adjusted to stay inside the monitor under the requested point
 * and off the taskbar. It keeps a shared static list of the VisusJPopupMenu instances that are
 * currently visible, and sends a POPUP_CLOSED event whenever a menu is hidden. show converts the
 * point to screen coordinates, shifts it, converts it back and registers the menu as its own
 * PopupMenuListener. The listener callbacks add the menu to the list before it appears, and remove
 * it when it becomes invisible or is cancelled. A static flag turns the screen adjustment off for
 * all menus.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.event.ComponentControllingEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.event.events.ComponentControllingEvent;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.swing.guitest.GuiTestID;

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
 * 
 * <p>
 * <b>Description</b>: Popup menu that keeps itself inside the screen and away from the taskbar,
 * tracks the currently showing popup menus and sends an event when it is closed.
 * </p>
 */
public class VisusJPopupMenu
        extends JPopupMenu
        implements PopupMenuListener, PopupClosingNotifier {

    // ============== Declarations =================================================

    private static Vector<VisusJPopupMenu> popupMenus = new Vector<VisusJPopupMenu>();

    /**
     * Shared by all instances; when false, show uses the requested point as given.
     */
    private static boolean screenBorderCheck = true;

    // ============== Static Methods ===============================================
    
    public static synchronized void setScreenborderCheck(boolean doCheck) {
        screenBorderCheck = doCheck;
    }
    
    public static synchronized boolean isScreenborderCheck() {
        return screenBorderCheck;
    }
    
    // ============== Ojbect Methods ===============================================


    public VisusJPopupMenu() {
        this("");
    }

    public VisusJPopupMenu(String label) {
        super(label);
        GuiTestID.setJPopupMenuID(this, "VisusJPopupMenu");
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.JPopupMenu#show(java.awt.Component, int, int)
     */
    public void show(Component invoker, int x, int y) {
        // A menu that is already visible is not shown again, so the listener added below is
        // registered once per showing and removes itself when the menu hides.
        if(!isVisible() && invoker.isVisible()) {
            
            requestFocus();
    
            this.addPopupMenuListener(this);
    
            Point p = new Point(x,y);
            // The monitor checks work in screen coordinates, so the invoker-relative point is
            // converted, adjusted, and converted back before super.show.
            SwingUtilities.convertPointToScreen(p, invoker);
    
            Point newPt = getScreenAdjustedPopupMenuOrigin(this,p);
    
            SwingUtilities.convertPointFromScreen(newPt,invoker);
            super.show(invoker, newPt.x, newPt.y);
        }
    }

    
    /*
     * (non-Javadoc)
     * @see java.awt.Component#setVisible(boolean)
     */
    public void setVisible(boolean b) {
        super.setVisible(b);
        // Every hide sends the close event; showing sends nothing.
        if(!b)
            notifyPopupClosing(this);
    }

    private Point getScreenAdjustedPopupMenuOrigin(JPopupMenu popup, Point p) {
        Point newPt = new Point(p);

        this.getSize();
        this.getMaximumSize();
        Dimension popupSize = popup.getPreferredSize();

        int popupRight = newPt.x + popupSize.width;
        int popupBottom = newPt.y + popupSize.height;

        // When the check is off, or no monitor contains p, the point is returned unchanged.
        if (screenBorderCheck) {
            boolean monitorFound = false;
            Monitor[] monitors = ScreenProperties.getMonitors();
            // Only the first monitor that contains the requested point is used.
            for (int i = 0; !monitorFound && i < monitors.length; i++) {
                if (monitors[i].contains(p)) {
                    monitorFound = true;

                    Rectangle rect = monitors[i].getScreenRect();
                    // Example: on a monitor spanning x 0 to 1920, a point at x=1800 with width 200
                    // gives right=2000, which is past the edge, so x becomes 1720 and right
                    // becomes 1920.
                    if (popupRight > rect.x + rect.width) {
                        newPt.x = (rect.x + rect.width) - popupSize.width;
                        popupRight = newPt.x + popupSize.width;
                    }

                    if (popupBottom > rect.y + rect.height) {
                        newPt.y = (rect.y + rect.height) - popupSize.height;
                        popupBottom = newPt.y + popupSize.height;
                    }

                    // These run after the right and bottom shifts. A menu wider or taller than the
                    // monitor is therefore aligned to the left or top edge and overflows on the
                    // right or bottom. Example: width 2500 on 1920 gives x=-580, which is then
                    // clamped to 0.
                    if (newPt.x < rect.x) {
                        newPt.x = rect.x;
                    }

                    if (newPt.y < rect.y) {
                        newPt.y = rect.y;
                    }

                    // Finally, if the application is using a taskbar, let's just do a simple
                    // check to see if the popup menu overlaps with the taskbar, and if it
                    // does, move it out of the way....
                    Rectangle taskBarRect = ScreenProperties
                            .getTaskbarBounds();
                    if (taskBarRect != null) {
                        Rectangle popupRect = new Rectangle(newPt, popupSize);

                        if (popupRect.intersects(taskBarRect)) {
                            Rectangle intersection = popupRect
                                    .intersection(taskBarRect);

                            // The popup edges are tested against the taskbar in the order bottom,
                            // right, top, left. Each move is the intersection size plus one pixel,
                            // computed once before any move, and it updates the matching far edge
                            // for the later tests. Example: taskbar y 1040 to 1080 and popup y 950
                            // to 1060 give an intersection height of 20. The bottom edge at 1060
                            // lies in the taskbar, so y becomes 929 and the bottom becomes 1039.
                            if (taskBarRect.intersectsLine(newPt.x,
                                    popupBottom, popupRight, popupBottom)) {
                                newPt.y -= intersection.height + 1;
                                popupBottom = newPt.y + popupSize.height;
                            }

                            if (taskBarRect.intersectsLine(popupRight,
                                    newPt.y, popupRight, popupBottom)) {
                                newPt.x -= intersection.width + 1;
                                popupRight = newPt.x + popupSize.width;
                            }

                            if (taskBarRect.intersectsLine(newPt.x, newPt.y,
                                    popupRight, newPt.y)) {
                                newPt.y += intersection.height + 1;
                                popupBottom = newPt.y + popupSize.height;
                            }

                            if (taskBarRect.intersectsLine(newPt.x, newPt.y,
                                    newPt.x, popupBottom)) {
                                newPt.x += intersection.width + 1;
                                popupRight = newPt.x + popupSize.width;
                            }
                        }
                    }
                }
            }
        }

        return newPt;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
     */
    public void popupMenuCanceled(PopupMenuEvent e) {
        if (popupMenus.contains(this))
            popupMenus.remove(this);
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // Removing itself undoes the registration made in show, so the next show adds it exactly
        // once.
        this.removePopupMenuListener(this);
        if (popupMenus.contains(this)) {
            popupMenus.remove(this);
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        if (!popupMenus.contains(this))
            popupMenus.add(this);
    }

    /**
     * Test if any popup menu instance is currently showing.
     * 
     * @return true if popup showing, false otherwise.
     * @see                     JPopupMenu 
     * @see                     VisusJPopupMenu
     */
    public static boolean isPopupMenuShowing() {
        // True while any menu is between becoming visible and becoming invisible or being
        // cancelled.
        return popupMenus.size() > 0; 
    }

    public static Vector<VisusJPopupMenu> getPopupMenus() {
        // Returns the shared Vector itself. Changing it changes what isPopupMenuShowing reports
        // for every caller.
        return popupMenus;
    }
    
    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.swing.PopupClosingNotifier#notifyPopupClosing(java.lang.Object)
     */
    public void notifyPopupClosing(Object source) {
        // The event carries POPUP_CLOSED and DEACTIVATE but no reference to this menu or to the
        // source.
        RVEventManagerAccess.sendEvent(
                new ComponentControllingEvent(ComponentControllingEventListener.ComponentControllingEventType.POPUP_CLOSED, ComponentControllingEventListener.TOGGLE_STATUS.DEACTIVATE));
    }

}
