/*
 * A one-shot popup listener. When the watched popup starts to close, it calls changed(false) on
 * the owning SidebarAutoHideListener, which restarts the hide timer and clears suppression, and
 * then the listener detaches itself.
 */
package com.fenvonor.jiveX.viewer.components.sidebar;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PopupCloseListener implements PopupMenuListener {

	private final SidebarAutoHideListener owner;

	private JPopupMenu menu;

	PopupCloseListener(SidebarAutoHideListener owner, JPopupMenu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	/*
	 * Event method for popupMenuEvents.
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
	 */
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent evt) { }
	
	/*
	 * Event method for popupCloseListener events
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
	 */
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {  
		this.owner.changed(false);
		
		// Removal keeps this instance one-shot; SidebarAutoHideListener adds a new one for each
		// popup it detects, and without this each instance would stay attached and call
		// changed(false) on every later close.
		this.menu.removePopupMenuListener(this);
	}
	
	/*
	 * Event method.
	 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
	 */
	@Override
	public void popupMenuCanceled(PopupMenuEvent e) { }
}
