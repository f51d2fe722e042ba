/*
 * Registers the viewer's context menu commands as actions in the registry for
 * ResourcePath.VB_CONTEXT_MENU. One shared instance is created on first request and fetches that
 * registry once. registerActions adds plain BaseActions identified only by command key. It also
 * adds three CheckActions that change ContextMenuController state and then call handleAction.
 * handleAction refreshes the menu in a way that depends on what kind of component fired the event.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.favoritebar.ContextMenuToggle;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

public class ContextMenuActions {

	
	/**
	 * Stays null until the first getInstance call; after that, every call returns this same
	 * object.
	 */
	static ContextMenuActions instance = null;
	
	/**
	 * Resolved once in the constructor and used both for adding actions and for the tooltip
	 * strings.
	 */
	private ResourceActionRegistry menuHost;
	
	public static ContextMenuActions getInstance() {
		if (instance == null) {
			instance = new ContextMenuActions();
		}
		return instance;
		
	}
	
	private ContextMenuActions() {
		menuHost = ResourceManager.getRegistry(ResourcePath.VB_CONTEXT_MENU);
	}
	
	public void registerActions() {
		menuHost.addAction( new BaseAction("CMD_DISPLAY_SERIES"));
		menuHost.addAction( new BaseAction("CMD_KEYIMAGES"));
		menuHost.addAction( new BaseAction("CMD_HP_LIST"));
		menuHost.addAction( new BaseAction("CMD_SINGLE_SERIES_MODE"));
		menuHost.addAction( new BaseAction("CMD_SERIESMATRIX"));
		menuHost.addAction( new BaseAction("CMD_SERIES_SORTING"));
		menuHost.addAction( new BaseAction("CMD_FILTERANNOTATIONSBYCREATOR_MENU"));
		menuHost.addAction( new BaseAction("CMD_SERIESSEPARATION"));
		menuHost.addAction( new BaseAction("CMD_WINDOWPRESETS"));
		menuHost.addAction( new BaseAction("CMD_FULLSCREEN_OPTIONS"));
		menuHost.addAction( new BaseAction("CMD_LOCK_ACTION"));
		menuHost.addAction( new BaseAction("CMD_VRT_CLIPPING_ACTIONS"));
		menuHost.addAction( new BaseAction("CMD_VRT_PRESETS"));
		menuHost.addAction( new BaseAction("CMD_SHOW_PRIOR"));
		
		menuHost.addAction( new BaseAction("CMD_CONTEXTMENUMAIN"));
		// The maximized variant sets state 0 and the user-defined variant sets state 1, each
		// before handleAction, so any refresh already sees the new state.
		menuHost.addAction( new CheckAction("CMD_CONTEXTMENUMAXIMIZED") {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				getMenuState().setState(0);
				handleAction(arg0);
			}
		});
		menuHost.addAction( new CheckAction("CMD_CONTEXTMENUUSERDEFINED"){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				getMenuState().setState(1);
				handleAction(arg0);
			}	
		});	
		
		menuHost.addAction(new CheckAction("CMD_HIDESHOWCONTEXTMENU") {
			@Override
			public void actionPerformed(ActionEvent e) {
				ContextMenuController menu = getMenuState();
				// Visibility is flipped from the controller's current value, not from the check
				// state of the action.
				menu.setContextMenuVisible(!menu.isContextMenuVisible());
				handleAction(e);
			}
			
			// After the superclass stores the value, a selected state hides ContextMenuToggle and
			// uses the TTOFF tooltip string; an unselected state only switches to the TTON string.
			@Override
			public void setSelected3(boolean arg0) {
				super.setSelected3(arg0);
				if (isSelected3()) {
					ContextMenuToggle.hide();
					setShortDescription(menuHost.getResourceManager().getResourceString("CMD_HIDESHOWCONTEXTMENU.TTOFF"));
				} else {
					setShortDescription(menuHost.getResourceManager().getResourceString("CMD_HIDESHOWCONTEXTMENU.TTON"));
				}
			}
		});
	}
	
	/**
	 * A toggle button source only refreshes the menu. A menu item first sets suppression and then
	 * refreshes, but only when its parent is a ViewerCommandMenu. Any other source does nothing. A
	 * menu item whose parent is not a JPopupMenu makes the cast throw ClassCastException.
	 */
	private void handleAction(ActionEvent e) {
		// get button from source
		if (e.getSource() instanceof JToggleButton) {
			getMenuState().refreshMenu();			
			
		} else if (e.getSource() instanceof JMenuItem) {
			JPopupMenu parent = (JPopupMenu)((JComponent)e.getSource()).getParent();
			if (parent instanceof ViewerCommandMenu) {
				getMenuState().setSuppressed(true);
				getMenuState().refreshMenu();
			}
		}
	}
	
	/**
	 * Each call fetches ContextMenuController.getInstance() again rather than keeping a reference.
	 */
	ContextMenuController getMenuState() {
		return ContextMenuController.getInstance();
	}
	
}
