/*
 * Builds Swing menus from a configuration element tree. createMenu logs the configuration when
 * debug is enabled, collects menu items by action name through createItemMap, and passes that map
 * and the same configuration to createSubmenu. createItemMap walks every child, skips separators,
 * and adds an item when the action is known or marked custom. It then recurses into non-leaf
 * children and merges their maps into one flat map.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.contextmenu.ContextMenuCreator;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ContextMenuFactory extends ContextMenuCreator {

	@Override
	public JMenu createMenu ( final ConfigurationElement cfg ) throws ConfigurationException {

		// The guard keeps the XML string from being built when debug logging is off.
		if (getLogger().debugIsEnabled()) {

			getLogger().debug (
					"Create JMenu from configuration: " + RootElement
							.getXMLString(cfg, false));
		}
		final Map<String, JMenuItem> itemMap = createItemMap(cfg);
		return createSubmenu(itemMap, cfg);
	}

	@Override
	public Map<String, JMenuItem> createItemMap(final ConfigurationElement cfg) throws ConfigurationException {

		if (cfg == null) {

			throw new ConfigurationException("Menu configuration cannot "
					+ "be null!");
		}

		final Map<String, JMenuItem> itemMap = new HashMap<String, JMenuItem>();

		final ResourceActionRegistry cache = ResourceManager.getRegistry(ResourcePath.APPLICATION_HOSTS);

		for (final ConfigurationElement element : cfg.getAllChildren()) {

			// The name is read before the separator check, so it is read for separators as well.
			final String name = element.getStringValue("actionName");

			// separators are skipped, including their children
			if (element.getBooleanValue("isSeparator", false)) {
				continue;
			}

			// An item is added if the global lookup, the CFG_IS_CUSTOM flag or the
			// APPLICATION_HOSTS registry accepts it, checked in that order. An element that none
			// of them accepts gets no item, but its children are still visited.
			if (ResourceManager.findAction(name) != null) {
				addMenuItem(itemMap, element, name);

			} else if (element.getBooleanValue("CFG_IS_CUSTOM", false)) {
				addMenuItem(itemMap, element, name);

			} else if (cache.getAction(name) != null) {
				addMenuItem(itemMap, element, name);
			}

			//check child-elements too
			if (!element.isLeaf()) {
				// putAll lets keys from a nested level replace equal keys already collected at
				// this level.
				itemMap.putAll(createItemMap(element));
			}
		}

		return itemMap;
	}
}
