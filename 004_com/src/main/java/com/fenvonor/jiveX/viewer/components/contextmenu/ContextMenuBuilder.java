package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.contextmenu.ContextMenuCreator;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Creates context menus.
 * 
 */
public class ContextMenuBuilder extends ContextMenuCreator {

	/**
	 * Builds the menu in two passes: first every usable item keyed by action name, then the menu
	 * structure from those items.
	 */
	@Override
	public JMenu createMenu(final ConfigurationElement menuElement) throws ConfigurationException {

		// The guard means the XML string is only built when debug output is actually on.
		if (getLogger().debugIsEnabled()) {
			getLogger().debug("Create JMenu from configuration: " + RootElement.getXMLString(menuElement, false));
		}

		// Collect menu items.
		final Map<String, JMenuItem> menuItems = collectMenuItems(menuElement);

		// Build the menu.
		return buildMenu(menuItems, menuElement);
	}

	/**
	 * Collect the menu items of the given configuration.
	 * 
	 * @param menuElement
	 *            XML menu configuration.
	 * @return Map with menu item name and its menu item.
	 * @throws ConfigurationException
	 *             Thrown if element is {@code null}.
	 */
	@Override
	public Map<String, JMenuItem> collectMenuItems(final ConfigurationElement menuElement) throws ConfigurationException {
		// Any ConfigurationException, including the null check below, is rethrown unchanged.
		try {
			final Map<String, JMenuItem> menu = new HashMap<String, JMenuItem>();

			if (menuElement == null) {
				throw new ConfigurationException("Menu configuration cannot be null!");
			}

			// Viewer actions are looked up in the application hosts registry. This is used only
			// when the framework has no action of that name.
			final ResourceActionRegistry appReg = ResourceManager.getRegistry(ResourceKey.APPLICATION_HOSTS);

			// Iterate over all menu configuration elements.
			for (final ConfigurationElement menuItem : menuElement.getAllChildren()) {
				// A child only becomes an item if its action is known to the framework, is flagged
				// CFG_IS_CUSTOM, or is known to the viewer. Others are dropped silently, but their
				// children are still walked.
				final String actionName = menuItem.getStringValue("actionName");

				// Skip separators.
				if (menuItem.getBooleanValue("isSeparator", false)) {
					// The continue also skips the child recursion below, so nothing nested under a
					// separator is collected.
					continue;
					// Either framework action.
				} else if (ResourceManager.getAction(actionName) != null || menuItem.getBooleanValue("CFG_IS_CUSTOM", false)) {
					addMenuItem(menu, menuItem, actionName);
				} else if (appReg.getAction(actionName) != null) {
					// or a viewer action.
					addMenuItem(menu, menuItem, actionName);
				}

				// Process children.
				if (!menuItem.isLeaf()) {
					// Nested items are flattened into one map. On a duplicate action name, the
					// entry found deeper replaces the earlier one.
					menu.putAll(collectMenuItems(menuItem));
				}
			}
			return menu;
		} catch (final ConfigurationException ex) {
			throw passThrough(ex);
		}
	}

	private static ConfigurationException passThrough(final ConfigurationException ex) {
		return ex;
	}
}
