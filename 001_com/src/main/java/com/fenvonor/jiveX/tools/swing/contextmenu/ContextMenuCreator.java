/*
 * Describes context menu entries as configuration elements and turns such a configuration tree
 * into Swing menus. Building runs in two passes: createItemMap walks the tree and creates one menu
 * item per action name from a resource registry, then addMenuItems walks it again and places those
 * items, separators and nested submenus under their parents. createSubmenu gathers everything
 * under an untitled root menu and returns the lone submenu instead when it is the only child;
 * createPopupMenu hands out the popup of that result. Unknown or missing entries raise
 * ConfigurationException.
 */
package com.fenvonor.jiveX.tools.swing.contextmenu;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class ContextMenuCreator {

	private static final Logger logger = LoggerFactory.getInstance("VisusContextMenuCreator");

	public static final String MENU_ITEM_ELEMENT = "MenuItem";
	public static final String IS_SEPARATOR = "isSeparator";
	public static final String IS_HOOK_MENU_ITEM = "isHookMenuItem";
	public static final String IS_MENU = "isMenu";
	public static final String ACTION_NAME = "actionName";
	public static final String REMOVE_ICON = "removeIcon";
	public static final String SEPARATOR_NAME = "Separator";

	public static final String CUSTOM_FLAG_KEY = "CFG_IS_CUSTOM";

	public ConfigurationElement createActionElement(String action) {
		return createElement(action, false, false, false, true);
	}

	public ConfigurationElement createActionElementKeepIcon(String action) {
		return createElement(action, false, false, false, false);
	}

	public ConfigurationElement createMenuElement(String menuName) {
		return createElement(menuName, false, false, true, false);
	}

	public ConfigurationElement createHookElement(String hookName, boolean showHook) {
		return createElement(hookName, showHook, false, false, true);
	}

	public ConfigurationElement createSeparatorElement() {
		return createElement(SEPARATOR_NAME, false, true, false, true);
	}

	public ConfigurationElement createElement(String name, boolean isHook, boolean isSeparator, boolean isMenu,
			boolean removeIcon) {
		// REMOVE_ICON is always written, the other flags only when true, so readers fall back to
		// false for them. For example createSeparatorElement yields actionName Separator,
		// removeIcon true and isSeparator true.
		ConfigurationElement result = new ConfigurationElement(MENU_ITEM_ELEMENT);
		result.addAttribute(ACTION_NAME, name);
		result.addAttribute(REMOVE_ICON, String.valueOf(removeIcon));
		if(isMenu) {
			result.addAttribute(IS_MENU, String.valueOf(isMenu));
		}
		if (isHook) {
			result.addAttribute(IS_HOOK_MENU_ITEM, String.valueOf(isHook));
		}
		if (isSeparator) {
			result.addAttribute(IS_SEPARATOR, String.valueOf(isSeparator));
		}
		return result;
	}

	public JPopupMenu createPopupMenu(ConfigurationElement menuConfig) throws ConfigurationException {
		JPopupMenu result = null;

		JMenu menu = createMenu(menuConfig);
		if (menu != null) {
			result = menu.getPopupMenu();
		} else {
			throw new ConfigurationException("Could not create popup menu.");
		}

		return result;
	}

	public JMenu createMenu(ConfigurationElement menuConfig) throws ConfigurationException {
		// The XML string is built only when debug logging is on, sparing the serialization
		// otherwise.
		if (logger.debugIsEnabled()) {
			String config = RootElement.getXMLString(menuConfig, false);
			logger.debug("Create JMenu from configuration: " + config);
		}
		return createSubmenu(createItemMap(menuConfig), menuConfig);
	}

	protected void addMenuItems(JComponent parentComponent, Map<String, JMenuItem> components, ConfigurationElement config) throws ConfigurationException {
		if (parentComponent == null) {
			throw new ConfigurationException("Parent component cannot be null!");
		}
		if (config == null) {
			throw new ConfigurationException("Menu configuration cannot be null!");
		}
		if (components == null) {
			throw new ConfigurationException("Menu items cannot be null!");
		}

		for (ConfigurationElement current : config.getAllChildren()) {
			String name = current.getStringValue(ACTION_NAME);
			JComponent component = null;

			// Separators get a new JSeparator every time; any other name must be in the map or the
			// build fails.
			if (current.getBooleanValue(IS_SEPARATOR, false)) {
				component = new JSeparator();
			} else if (components.containsKey(name)) {
				component = components.get(name);
				// A Swing component has one parent and adding it elsewhere moves it, so an action
				// placed a second time gets a freshly created item instead.
				if (component != null && component.getParent() != null) {
					Map<String, JMenuItem> fresh = new HashMap<>();
					addMenuItem(fresh, current, name);
					component = fresh.get(name);
				}
			} else {
				throw new ConfigurationException("No component found for action '" + name + "' in " + current.getPathToRoot());
			}

			// Null appears when no registry could supply the fresh item; such entries are left
			// out.
			if (component != null) {
				// Children go into the item itself, which for nested entries is the JMenu made by
				// addMenuItem.
				if (!current.isLeaf()) {
					addMenuItems(component, components, current);
				}
				parentComponent.add(component);
			}
		}
	}

	public Map<String, JMenuItem> createItemMap(ConfigurationElement config) throws ConfigurationException {
		if (config == null) {
			throw new ConfigurationException("Menu configuration cannot be null!");
		}
		// An empty top-level configuration is rejected.
		if (config.getAllChildren().isEmpty()) {
			throw new ConfigurationException("List of ModelViewAccess cannot be empty!");
		}

		Map<String, JMenuItem> result = new HashMap<>();
		for (ConfigurationElement current : config.getAllChildren()) {
			String name = current.getStringValue(ACTION_NAME);

			if (current.getBooleanValue(IS_SEPARATOR, false)) {
				// nothing to do
			} else if (ResourceManager.findAction(name) != null) {
				addMenuItem(result, current, name);
			} else {
				throw new ConfigurationException("Unknown action '" + name + "' in " + current.getPathToRoot());
			}

			if (!current.isLeaf()) {
				// Nested maps are merged in, so one map serves the whole tree and a name used at
				// several depths keeps the last created item.
				result.putAll(createItemMap(current));
			}
		}

		return result;
	}

	protected static boolean isSubmenuOnly(ConfigurationElement currentConfig) {
		try {
			if (currentConfig != null) {
				// True only for exactly one child flagged isMenu; read errors are logged and
				// treated as false.
				if(currentConfig.getChildCount() == 1) {
					return currentConfig.getChildAt(0).getBooleanValue(IS_MENU, false);
				}
			}
		} catch (ConfigurationException e) {
			logger.error("Could not determine if is submenu only.", e);
		}
		
		return false;
	}

	protected static Logger getLogger() {
		return logger;
	}

	protected JMenu createSubmenu(Map<String, JMenuItem> mappedActions, ConfigurationElement currentConfig) throws ConfigurationException {
		JMenu root = new JMenu("");

		addMenuItems(root, mappedActions, currentConfig);

		if (isSubmenuOnly(currentConfig)) {
			// The lone submenu is returned in place of the untitled wrapper.
			return (JMenu) root.getItem(0);
		}

		return root;
	}

	protected void addMenuItem(Map<String, JMenuItem> mappedActions, ConfigurationElement currentConfig, String name) throws ConfigurationException {
		ResourceActionRegistry menuAccess = null;
		// Registry choice: custom actions when flagged custom, else the bundle found by name, else
		// the application hosts registry if it knows the action; with none, nothing is added.
		if(currentConfig.getBooleanValue(CUSTOM_FLAG_KEY, false)) {
			menuAccess = ResourceManager.getRegistry(ResourcePath.CUSTOM_ACTIONS);
		} 
		else {
			menuAccess = ResourceManager.findBundle(name);
			if(menuAccess == null) {
				if(ResourceManager.getRegistry(ResourcePath.APPLICATION_HOSTS).hasAction(name)) {
					menuAccess = ResourceManager.getRegistry(ResourcePath.APPLICATION_HOSTS);
				}
			}
		}
		if(menuAccess == null) {
			return;
		}
		JMenuItem item;
		// Icons are removed unless removeIcon is explicitly false, since a missing attribute reads
		// as true.
		if(currentConfig.getBooleanValue(IS_MENU, false)) {
			item = menuAccess.createMenu(name);
			if(currentConfig.getBooleanValue(REMOVE_ICON, true)) {
				item.setIcon(null);
			}
		}
		else {
			item = menuAccess.createMenuItem(name);
			if(currentConfig.getBooleanValue(REMOVE_ICON, true)) {
				item.setIcon(null);
			}
		}
		// A later entry with the same name replaces this one in the map.
		mappedActions.put(name, item);
	}

}
