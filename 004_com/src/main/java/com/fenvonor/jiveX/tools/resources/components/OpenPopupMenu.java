package com.fenvonor.jiveX.tools.resources.components;

import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

/**
 * This is a Swing JMenu based PopupMenu that allows to keep track of open menus.
 */
@SuppressWarnings("serial")
public class OpenPopupMenu extends JMenu implements PopupMenuListener
{
    /**
     * Shared by all instances. Each menu appears at most once and only while its popup is showing.
     */
    private static Vector<OpenPopupMenu> openMenus = new Vector<OpenPopupMenu>();
   
    public OpenPopupMenu(BaseAction theAction) {
        super(theAction);
        if (theAction != null) {
            // Without an action name, the action command key becomes the component name.
            if (theAction.getName() == null) {
                setName(theAction.getActionCommandKey());
            }               
        }
        // The menu listens to its own popup so the shared list follows it.
        getPopupMenu().addPopupMenuListener(this);
    }

    /*
     * manage open PopupMenus
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent theEvent) {
        // The contains check keeps out duplicates if the popup is reported visible twice.
        if (!openMenus.contains(this))
            openMenus.add(this);
    }
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent theEvent) {
        if (openMenus.contains(this))
            openMenus.remove(this);
    }
    @Override
    public void popupMenuCanceled(PopupMenuEvent theEvent) {
        if (openMenus.contains(this))
            openMenus.remove(this);
    }

    /** Returns the menus whose popup is currently open. */
    public static Vector<OpenPopupMenu> getOpenMenus() {
        // Returns the shared list itself, so changes made by callers affect hasOpenMenus.
        return openMenus;
    }

    /** Returns whether any menu popup is currently open. */
    public static boolean hasOpenMenus() {
        return (openMenus.size() > 0);
    }
    
}
