package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.swing.actions.ActionComponent;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.ButtonActionListener;
import com.fenvonor.jiveX.tools.swing.views.widgets.ActionConfigurator;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.config.LoggedRunnable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Draw popup menu correct on (horizontal) 2-monitor setups.
 * 
 */
public class ScreenAwareMenu extends JMenu implements PopupMenuListener, ActionComponent {

    private static Logger log = LoggerFactory.getInstance("jx.swing.jmenu"); //$NON-NLS-1$

    /**
     * Dimension of primary screen in pixels.
     */
    public static Rectangle screenBounds = null;

    /**
     * Pop-ups are <code>Rectangle</code>s on a <code>Vector</code>
     */
    public static Vector popupRegions = new Vector();

    /**
     * Screen bounds of the currently shown popup of this <code>JMenu</code>
     */
    private Rectangle popupBounds = null;

    // if non-null, the action configuring this component
    private Action action = null;

    private PropertyChangeListener actionPropertyListener;

    private boolean popupFlag;

    /**
     * Shared by all instances. When false, getPopupMenuOrigin keeps the Swing default origin and
     * only records the popup region.
     */
    private static boolean multiMonitor = false;

    public static synchronized void setMultiMonitor(boolean multiMonitor) {
        ScreenAwareMenu.multiMonitor = multiMonitor;
    }

    public static synchronized boolean getMultiMonitor() {
        return multiMonitor;
    }

    /**
     * Creates a menu with the given text.
     * 
     */
    @Deprecated
    public ScreenAwareMenu(String n) {
        // The second argument is the tear-off flag, set to false.
        super(n, false);
        // make popup menu show up immediately
        setDelay(0);
    }

    public ScreenAwareMenu(BaseAction ba) {
        // Empty text, because setAction then configures the label from the action.
        this(""); //$NON-NLS-1$
        setAction(ba);
    }

    /**
     * Try to construct the name from the jmenu name
     */
    @Override
    public JPopupMenu getPopupMenu() {
        JPopupMenu popupMenu = super.getPopupMenu();
        // A menu without a name passes the literal string "null" to the naming helper.
        ComponentNames.namePopupMenu(popupMenu, getName() == null ? "null" : getName()); //$NON-NLS-1$
        return popupMenu;
    }

    /**
     * If set to <code>true</code> and the <code>ScreenAwareMenu</code> is
     * showing, the <code>JMenu</code> will be draw as a pop-up.
     * 
     * @param b
     *            Whether the <code>ScreenAwareMenu</code> is visible
     */
    @Override
    public void setPopupMenuVisible(boolean b) {
        // Only acts on a real change, so repeated calls neither show the popup again nor add the
        // listener twice.
        if (b != isPopupMenuVisible()) {
            if ((b == true) && isShowing()) {
                // Computed before showing; this call also records popupBounds and adds it to
                // popupRegions.
                Point p = getPopupMenuOrigin();
                getPopupMenu().requestFocus();
                getPopupMenu().updateUI();
                getPopupMenu().show(this, p.x, p.y);
                // Added on every show and removed in popupMenuWillBecomeInvisible, so at most one
                // registration is active per showing.
                getPopupMenu().addPopupMenuListener(this);
            } else {
                // Also reached when b is true but the menu is not showing, so the popup is hidden
                // and its region cleared.
                getPopupMenu().setVisible(false);
                clearPopupBounds();
            }
        }
    }

    /**
     * Returns the location offset of the popup menu, considering the monitors
     * and the taskbar when multi monitor mode is on.
     * 
     * @return the offset of the popup menu relative to this menu
     */
    @SuppressWarnings({ "null" })
    @Override
    protected Point getPopupMenuOrigin() {
        // Size may be zero before the first show, so the preferred size is used in that case.
        Dimension dim = getPopupMenu().getSize();
        Container parent = this.getParent();
        int x = 0;
        int y = 0;
        Point p = super.getPopupMenuOrigin();
        // Also updates the static screenBounds field; this local copy shadows it.
        Rectangle screenBounds = computeScreenBounds();
        Dimension menuSize = this.getSize();
        Rectangle taskrect = ScreenProperties.getTaskbarBounds();
        if (dim.width == 0) {
            dim = getPopupMenu().getPreferredSize();
        }
        Point onScreen = getLocationOnScreen();
        // Inside another popup this is a submenu and opens sideways; otherwise it opens below or
        // above.
        boolean isPopup = (parent instanceof JPopupMenu);
        boolean found = false;
        if (multiMonitor) {
            Monitor[] monitors = ScreenProperties.getMonitors();
            Rectangle monitorSize;
            // Stops at the first monitor that contains the menu's top-left corner.
            for (int i = 0; !found && i < monitors.length; i++) {
                if (monitors[i].contains(onScreen)) {
                    found = true;
                    monitorSize = monitors[i].getScreenRect();
                    Monitor mr = null;
                    // mr ends as the last monitor right of this one; it is used only as a non-null
                    // check.
                    for (int j = 0; j < monitors.length; j++) {
                        if (monitors[j].isRightOf(monitors[i])) {
                            mr = monitors[j];
                        }
                    }
                    if (isPopup) {
                        boolean skip = false, skipy = false;
                        // The menu ends on this monitor but the popup would cross its right edge,
                        // so it opens to the left. Example: monitor 0..1920, menu at x 1700 width
                        // 150, popup width 200: 1850 < 1920 and 2050 > 1920, so x = -200.
                        if ((skip = (onScreen.x + menuSize.width < monitorSize.x + monitorSize.width)
                                && (onScreen.x + menuSize.width + dim.width > monitorSize.x
                                                                            + monitorSize.width))) {
                            x = 0 - dim.width;
                        }
                        // The popup would pass the monitor bottom, so its bottom is aligned with
                        // the menu's bottom.
                        if ((skipy = (onScreen.y < monitorSize.y + monitorSize.height)
                                && (onScreen.y + dim.height > monitorSize.y + monitorSize.height))) {
                            y = menuSize.height - dim.height;
                        }
                        if (!skip) {
                            // Opens right of the menu if it fits, otherwise left.
                            if ((onScreen.x + menuSize.width + dim.width) < (monitorSize.x + monitorSize.width)) {
                                x = menuSize.width;
                            } else {
                                x = 0 - dim.width;
                            }
                        }
                        if (!skipy) {
                            // Top aligned with the menu item if the item ends above the monitor
                            // bottom.
                            if ((onScreen.y + menuSize.height) < (monitorSize.y + monitorSize.height)) {
                                y = 0;
                            } else {
                                y = menuSize.height - dim.height;
                            }
                        }
                    } else {
                        // Left-aligned with the menu if the popup fits, otherwise right-aligned
                        // with the menu's right edge.
                        if (onScreen.x + dim.width < monitorSize.x + monitorSize.width) {
                            x = 0;
                        } else {
                            x = menuSize.width - dim.width;
                        }
                        if (onScreen.x + menuSize.width >= monitorSize.x + monitorSize.width
                                && mr != null
                                && onScreen.x < monitorSize.x + monitorSize.width) {
                            // part of the menu on this monitor and part reaching into the right one
                            int widthOnMonitor = monitorSize.x + monitorSize.width - onScreen.x;
                            int widthBeyond = onScreen.x + menuSize.width - (monitorSize.x + monitorSize.width);
                            // More of the menu lies on the right monitor, so the popup starts at
                            // the monitor boundary. Otherwise the popup's right edge is put on
                            // that boundary. Example: edge 1920, menu at 1880 width 100: 40 < 60,
                            // so x = 40.
                            if (widthOnMonitor < widthBeyond) {
                                x = widthOnMonitor;
                            } else {
                                x = menuSize.width - dim.width - widthBeyond;
                            }
                        }
                        // Below the menu if it fits on the monitor, otherwise above it.
                        if ((onScreen.y + menuSize.height + dim.height) < (monitorSize.y
                                                                           + monitorSize.height)) {
                            y = menuSize.height;
                        } else {
                            y = 0 - dim.height;
                        }
                    }
                }// end found
            }// end monitor loop
            // No monitor contains the menu, so x stays 0 and y is tested against the primary
            // screen minus the taskbar.
            if (!found) {
                if ((onScreen.y + menuSize.height + dim.height) < (screenBounds.y + screenBounds.height)) {
                    y = menuSize.height;
                } else {
                    y = 0 - dim.height;
                }
            }
            if (taskrect != null) {
                // This rectangle is only used for the taskbar intersection test.
                int x0 = isPopup ? onScreen.x + menuSize.width : onScreen.x;
                int y0 = onScreen.y;
                int width = dim.width;
                int height = dim.height;
                Rectangle menuRect = new Rectangle(x0, y0, width, height);
                if (menuRect.intersects(taskrect)) {
                    // Double division: a taskbar taller than wide moves the popup horizontally,
                    // otherwise vertically. A zero height gives infinity and takes the vertical
                    // branch. This overrides the x or y chosen above.
                    if (taskrect.getWidth() / taskrect.getHeight() < 1) {
                        x = isPopup ? 0 - dim.width : menuSize.width - dim.width;
                    } else {
                        y = isPopup ? menuSize.height - dim.height : 0 - dim.height;
                    }
                }
            }
            // In multi-monitor mode the Swing default origin is replaced entirely.
            p = new Point(x, y);
        }// end multimode
        Point retPoint2 = new Point(p); // (x, y) is offset from popup menu parent to menu, convert to screen
        // coordinates
        SwingUtilities.convertPointToScreen(retPoint2, this);
        popupBounds = new Rectangle(retPoint2.x, retPoint2.y, dim.width, dim.height);
        // The region list is static and shared, so other components can clip these popups out.
        addPopupRegion(popupBounds);
        return p;
    }

    /***********************************************************************
     * Adds a popup region on the event dispatch thread
     **********************************************************************/
    private void addPopupRegion(final Rectangle rect) {
        // Deferred to the event dispatch thread; adds and removes run there in posting order.
        SwingUtilities.invokeLater(new LoggedRunnable(log) {
            @Override
            public void execute() {
                popupRegions.add(rect);
            }
        });
    }

    /***********************************************************************
     * Removes a popup region on the event dispatch thread
     **********************************************************************/
    private void removePopupRegion(final Rectangle rect) {
        SwingUtilities.invokeLater(new LoggedRunnable(log) {
            @Override
            public void execute() {
                // Vector.remove matches by Rectangle equality and drops the first equal entry.
                if (popupRegions.contains(rect)) {
                    popupRegions.remove(rect);
                }
            }
        });
    }

    /**
     * Compute screenbounds considering taskbar
     * 
     */
    public static Rectangle computeScreenBounds() {
        // On Windows only, the taskbar height is subtracted if it is smaller than the screen
        // height. The origin stays 0,0. Example: 1080 high with a 40 px taskbar gives 1040.
        Dimension dim = ScreenProperties.getCurrentResolution();
        Rectangle taskbar = ScreenProperties.getTaskbarBounds();
        // The "error" default means a missing os.name never counts as Windows.
        if (System.getProperty("os.name", "error").startsWith("Windows") && taskbar != null && taskbar.height < dim.height) //$NON-NLS-1$ //$NON-NLS-2$
        {
            dim.height -= taskbar.height;
        }
        screenBounds = new Rectangle(0, 0, dim.width, dim.height);
        return screenBounds;
    }

    /**
     * Cut all <code>popupRegions</code> from <code>Graphics</code>
     * 
     */
    public static void clipOutPopupRegions(Graphics g, Component c) {
        // Subtracts every recorded popup from the clip so that c does not paint over open popups.
        // A null g, null c or null clip leaves the graphics unchanged.
        if (ScreenAwareMenu.popupRegions != null && !ScreenAwareMenu.popupRegions.isEmpty()) {
            if (c != null && g != null && g.getClip() != null) {
                Area clipArea = new Area(g.getClip());
                for (int i = 0; i < ScreenAwareMenu.popupRegions.size(); i++) {
                    // Copied so that converting to c's coordinates does not change the shared
                    // entries. Only the origin is converted; the size is kept.
                    Rectangle r = new Rectangle((Rectangle) ScreenAwareMenu.popupRegions.get(i));
                    Point toFinalize = new Point(r.x, r.y);
                    SwingUtilities.convertPointFromScreen(toFinalize, c);
                    r.x = toFinalize.x;
                    r.y = toFinalize.y;
                    Area a = new Area(r);
                    clipArea.subtract(a);
                }
                // The clip becomes a non-rectangular Area.
                g.setClip(clipArea);
            }
        }
    }

    /**
     * Customized method: returns action currently connected to this
     * <code>JMenuItem</code>
     * 
     * @see #setAction
     */
    @Override
    public Action getAction() {
        return action;
    }

    /*
     * Customized method: sets the action of this <code>JMenuItem</code>. For details see the method in
     * <code>AbstractButton</code>.
     * 
     * @see #getAction
     */
    @Override
    public void setAction(Action newAction) {
        Action oldAction = getAction();

        // The same action (by equals) is skipped. A null current action always reconfigures, even
        // when the new one is null.
        if (action == null || !action.equals(newAction)) {
            if (oldAction != null) {
                // The old action is unlinked in both directions before the new one is linked.
                listenerList.remove(ActionListener.class, oldAction);
                oldAction.removePropertyChangeListener(actionPropertyListener);
                actionPropertyListener = null;
            }
            action = newAction;
            // Also runs for null, letting the configurator reset the properties.
            configurePropertiesFromAction(action);
            if (action != null) {
                // Don't add if it is already a listener
                if (!hasActionListener(ActionListener.class, action)) {
                    addActionListener(action);
                }
                // Reverse linkage:
                actionPropertyListener = createActionPropertyChangeListener(action);
                action.addPropertyChangeListener(actionPropertyListener);
            }
            firePropertyChange("action", oldAction, action);//$NON-NLS-1$
            revalidate();
            repaint();
        }
    }

    /*
     * Customized method: <code>PropertyChangeListener</code> which checks the JMenuItem for changes in the
     * <code>Action</code>.
     * 
     * @see #setAction
     * 
     */
    @Override
    protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
        return new ButtonActionListener(this, a);
    }

    /*
     * Customized method: returns a boolean on whether there is that listener on this <code>JMenuItem</code>.
     * 
     * @see #setAction
     */
    private boolean hasActionListener(Class<ActionListener> listener, ActionListener a) {
        // Matches by identity only: the exact instance registered under exactly this class.
        boolean found = false;
        // Get the list of listeners
        Object[] listeners = listenerList.getListenerList();
        // The list holds pairs of listener class and listener instance
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == listener) {
                if (listeners[i + 1] == a) {
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Copies all relevant properties from <code>Action</code> <code>a</code> into this <code>JMenuItem</code>
     * <code>Action</code>'s properties.
     */
    @Override
    protected void configurePropertiesFromAction(Action a) {
        ActionConfigurator.configure(this, a);
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // Removed so that showing the popup again does not stack listeners.
        getPopupMenu().removePopupMenuListener(this);
        clearPopupBounds();
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    /**
     * Removes the region of the currently shown popup
     * 
     */
    public void clearPopupBounds() {
        // Removal of the region is deferred, but the field is cleared at once, so a second call
        // does nothing.
        if (popupBounds != null) {
            removePopupRegion(popupBounds);
        }
        popupBounds = null;
    }

    /**
     * Only stored here; nothing in this class reads it.
     */
    public void setPopupFlag(boolean flag) {
        this.popupFlag = flag;
    }

    public boolean getPopupFlag() {
        return popupFlag;
    }

}
