package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionGroupRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.CommandMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.MenuActionList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry which stores the definition of all context menus. These definitions
 * are used to create the menu items available for each context menu.
 * 
 */
public class ContextMenuRegistry {
	private static ContextMenuRegistry instance = null;

	/**
	 * Created lazily on first call. setInstance replaces it, and passing null makes the next call
	 * create a fresh registry.
	 */
	public static ContextMenuRegistry getInstance() {
		if (instance == null) {
			instance = new ContextMenuRegistry();
		}
		return instance;
	}

	public static void setInstance(final ContextMenuRegistry instance) {
		ContextMenuRegistry.instance = instance;
	}

	/**
	 * The registry from context menu type to menu action list.
	 */
	private Map<ContextMenuType, MenuActionList> menus = new HashMap<ContextMenuType, MenuActionList>();

	/**
	 * The registry with all menu actions to create menus that use the factory.
	 */
	private CommandMap menuFactory;

	/**
	 * Configuration of the groups of menu actions.
	 */
	private ActionGroupRegistry menuConfig;

	/**
	 * Backup.
	 */
	private Map<ContextMenuType, MenuActionList> savedMenus = new HashMap<ContextMenuType, MenuActionList>();

	/**
	 * Backup of factory.
	 */
	private CommandMap savedFactory;

	/**
	 * Constructor.
	 */
	public ContextMenuRegistry() {
		reset();
	}

	/**
	 * Resets the properties of this registry.
	 */
	public void reset() {
		// Only the live state is cleared. savedMenus and savedFactory are kept, so restore() still
		// works after a reset.
		menuFactory = new CommandMap();
		menuConfig = new ActionGroupRegistry();

		menus.clear();
	}

	/**
	 * Returns the configuration of the action groups.
	 * 
	 * @return Action group configuration.
	 */
	public ActionGroupRegistry getMenuConfig() {
		return menuConfig;
	}

	/**
	 * Sets the configuration of the action groups.
	 * 
	 * @param menuConfig
	 *            Action group configuration.
	 */
	public void setMenuConfig(final ActionGroupRegistry menuConfig) {
		this.menuConfig = menuConfig;
	}

	/**
	 * Returns the factory.
	 * 
	 * @return the factory
	 */
	public CommandMap getMenuFactory() {
		return menuFactory;
	}

	/**
	 * Sets the factory
	 * 
	 * @param factory
	 *            the factory to set
	 */
	public void setMenuFactory(final CommandMap factory) {
		menuFactory = factory;
	}

	/**
	 * Returns the menu structure of the given context menu type.
	 * 
	 * @param type
	 *            The menu type
	 * @return menu structure for the given type.
	 */
	public ArrayList<MenuActionList.MenuEntry> getItems(final ContextMenuType type) {
		// Throws NullPointerException if no menu was put for this type; getMenu returns null
		// instead.
		return menus.get(type).getEntries();
	}

	/**
	 * Returns the menu action list for the given context menu type.
	 * 
	 * @param type
	 *            The menu type
	 * @return the menu action list for the given type.
	 */
	public MenuActionList getMenu(final ContextMenuType type) {
		return menus.get(type);
	}

	/**
	 * Adds a context menu structure for the given menu type.
	 * 
	 * @param type
	 *            the context menu type
	 * @param menuList
	 *            the structure to add
	 */
	public void putMenu(final ContextMenuType type, final MenuActionList menuList) {
		menus.put(type, menuList);
	}

	/**
	 * Returns the groups of actions.
	 * 
	 * @return the groups of actions.
	 */
	public Map<String, List<String>> getMenuGroups() {
		return menuConfig.getGroupToActions();
	}

	/**
	 * Get menu saved items by type.
	 * 
	 * @param type
	 *            The menu type
	 * @return the saved menu structure for the given type.
	 */
	public List<MenuActionList.MenuEntry> getSavedItems(final ContextMenuType type) {
		// Throws NullPointerException if the last save() held no menu for this type, or save() was
		// never called.
		return savedMenus.get(type).getEntries();
	}

	/**
	 * Get saved factory.
	 * 
	 * @return the savedFactory
	 */
	public CommandMap getSavedFactory() {
		return savedFactory;
	}

	/**
	 * Saves the current settings of the registry. A saved snapshot can be
	 * restored by {@link #restore()}.
	 */
	public void save() {
		// The factory snapshot is taken through createSeparator on the current factory.
		savedFactory = menuFactory.createSeparator();

		// A new map is used, so types removed since the previous save do not linger in the
		// snapshot.
		savedMenus = new HashMap<ContextMenuType, MenuActionList>();

		for (final Map.Entry<ContextMenuType, MenuActionList> entry : menus.entrySet()) {
			final MenuActionList menu = entry.getValue();
			final ContextMenuType key = entry.getKey();
			// Each list is stored through copy(), so the snapshot is not the same object as the
			// live list.
			savedMenus.put(key, menu.copy());
		}
	}

	/**
	 * Restores a backup, i.e. a snapshot of the properties that was made by
	 * {@link #save()}
	 */
	public void restore() {
		// Requires a prior save(); savedFactory is null until then.
		menuFactory = savedFactory.createSeparator();

		// Only types present in the snapshot are overwritten. Types added to menus after save()
		// keep their current lists.
		for (final Map.Entry<ContextMenuType, MenuActionList> entry : savedMenus.entrySet()) {
			final MenuActionList menu = entry.getValue();
			final ContextMenuType key = entry.getKey();
			// Copying again on restore keeps the snapshot separate from the live list, so it can
			// be restored more than once.
			menus.put(key, menu.copy());
		}
	}
}
