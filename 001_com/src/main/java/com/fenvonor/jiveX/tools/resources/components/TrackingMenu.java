package com.fenvonor.jiveX.tools.resources.components;

import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

/**
 * JMenu that keeps track of the menus open in the application.
 * 
 */
public class TrackingMenu extends JMenu implements PopupMenuListener {

    /**
     * Shared by all instances. A menu is listed only while its popup is showing, and never twice.
     */
    private static Vector<TrackingMenu> openMenus = new Vector<TrackingMenu>();

    public TrackingMenu(BaseAction action) {
        super(action);

        // The action command key becomes the component name only when the action's getName()
        // returns null.
        if (action != null && action.getName() == null)
            this.setName(action.getActionCommandKey());

        // The menu listens to its own popup so it can add and remove itself.
        this.getPopupMenu().addPopupMenuListener(this);
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        if (!openMenus.contains(this)) {
            openMenus.add(this);
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        if (openMenus.contains(this)) {
            openMenus.remove(this);
        }
    }

    /**
     * Both hiding handlers check contains first, so receiving both cancel and invisible events is
     * harmless.
     */
    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        if (openMenus.contains(this)) {
            openMenus.remove(this);
        }
    }

    /**
     * Returns the live shared list; changing it changes what hasOpenMenus reports.
     */
    public static Vector<TrackingMenu> getOpenMenus() {
        return openMenus;
    }

    /**
     * returns the state of whether any menus are open
     * 
     * @return a boolean indicating whether any menus are open
     */
    public static boolean hasOpenMenus() {
        return (openMenus.size() > 0);
    }
}
