package com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.swing.contextmenu.ContextMenuCreator;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Serializable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Basic HyperPort context menu provider.<BR>
 * 
 */
public abstract class HPSelectionContextMenuProvider extends ContextMenuCreator
		implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/** The logger. */
	private static final Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.features.criteria.gui");
	/** Property name for identifying the menu context. */
	public static final String MENU_CONTEXT_NAME = "MenuContextName";

	/**
	 * Returns the <b>JMenu</b> for this context to show a popup menu.<BR>
	 *
	 * @return The JMenu for the GUI which is used for a popup menu.
	 */
	public JPopupMenu createPopUpMenu() {
		// Null when the configuration could not be turned into a menu, so callers must handle a
		// missing popup.
		JMenu menu = createContextMenu();
		/* return menu or null */
		return (menu != null) ? menu.getPopupMenu() : null;
	}

	/**
	 * This method should provide the right menu configuration for the caller,
	 * which is returned then by this method.<BR>
	 * 
	 * @return ConfigurationElement of the context menu.
	 */
	protected abstract ConfigurationElement getMenuConfiguration();

	/**
	 * Returns the <b>JMenu</b> for this context to build the menubar.<BR>
	 *
	 * @return The JMenu for the GUI which is used for creating the menubar.
	 */
	public JMenu createContextMenu() {
		ConfigurationElement config = getMenuConfiguration();

		// create the menu and set context name
		JMenu menu;
		try {
			menu = createMenu(config);
			// Every item, including those in submenus, gets this provider's context name, so an
			// action can tell which menu it was fired from.
			adjustMenuContext(menu, getMenuContext());

			return menu;
		} catch (ConfigurationException e) {
			// The configuration error is only logged here, and the caller receives null instead of
			// an exception.
			logger.error("", e);
		}

		return null;
	}

	/**
	 * Returns the name of the menu context.<BR>
	 * This name must be unique for the given menu. Menu items of this menu
	 * will have the client property value of {@link #MENU_CONTEXT_NAME}
	 * set to the unique identifier for this menu.
	 *
	 * @return The menu context name.
	 */
	protected String getMenuContext() {
		// Defaults to the runtime class name, so each subclass gets its own context without
		// overriding this. Two instances of the same class share it.
		return this.getClass().getName();
	}

	/**
	 * Iterates recursively through the menu and adds the name of the
	 * menu context to each menu item. So it is possible to identify
	 * the menu of actual action.
	 */
	private void adjustMenuContext(JMenu menu, String menuContext) {

		// A null or empty menu is left unchanged.
		if ((menu != null) && (menu.getItemCount() > 0)) {
			// iterate through elements
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				// JMenu.getItem returns null for entries that are not menu items, such as
				// separators.
				if (item != null) {
					item.putClientProperty(MENU_CONTEXT_NAME, menuContext);
				}

				// recursion
				if (item instanceof JMenu) {
					// Submenus are processed at any depth with the same context name.
					adjustMenuContext((JMenu) item, menuContext);
				}
			}
		}
	}

}
