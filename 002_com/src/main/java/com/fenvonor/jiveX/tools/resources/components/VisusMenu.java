/*
 * A menu that adds itself to a static list while its popup is visible, so any caller can ask
 * whether such a menu is open.
 */
package com.fenvonor.jiveX.tools.resources.components;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * extent menu that can control a menu status for all components
 * 
 */
public class VisusMenu extends JMenu implements PopupMenuListener {

	/**
	 * Shared by all instances. A menu is added when its popup becomes visible and removed when it
	 * hides or is cancelled, and the contains checks keep each menu in the list at most once.
	 */
	private static Vector<VisusMenu> menus = new Vector<VisusMenu>();

	public VisusMenu(VisusAction aa) {
		super(aa);
		// If the action has no name, the action command key becomes the component name.
		if (aa != null
				&& aa.getName() == null)
			setName(aa.getActionCommandKey());
		this.getPopupMenu().addPopupMenuListener(this);
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		if (menus.contains(this))
			menus.remove(this);
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		if (menus.contains(this))
			menus.remove(this);
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		if (!menus.contains(this))
			menus.add(this);
	}

	/**
	 * Returns the shared list itself.
	 */
	public static Vector<VisusMenu> getVisusMenu() {
		return menus;
	}

	public static boolean isVisusMenuShowing() {
		return (menus.size() > 0);
	}
}// / Class
