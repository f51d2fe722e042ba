package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.persistance.RootElementPersistanceHelper;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuType;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The context menus in the user's settings: the default context menu configuration (the resource the configurator
 * reads its default commands from) is read into the ContextMenuRegistry and kept as its saved state, then the user's
 * own menus and favorites bar, as the configurator last committed them, are read over it. The configurator's commit
 * writes the registry's favorites bar and menus back in the form ContextMenuConfigParser reads.
 */
public class ContextMenuSettings extends RootElementPersistanceHelper {

	/** the file of the user's context menus (without the .xml the helper adds) */
	private static final String FILE_NAME = "contextmenu";

	/** the default configuration, the same resource ConfigurationListModel reads */
	private static final String DEFAULT_RESOURCE = "com/fenvonor/jiveX/viewer/components/contextmenu/contextmenuconfigurator/gui/resources/defaultContextMenu.xml";

	private static final String ROOT_TAG = "ContextMenuConfiguration";

	private static boolean loaded = false;

	/**
	 * Fills the registry once: the default configuration (its action groups and menus, then saved as the state the
	 * configurator's default button restores), then the user's menus.
	 */
	public static synchronized void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		ContextMenuSettings settings = new ContextMenuSettings();
		ContextMenuRegistry registry = ContextMenuRegistry.getInstance();
		try {
			RootElement defaults = settings.getDefault();
			if (defaults != null) {
				ContextMenuConfigParser.loadActionGroups(defaults.getChild(ContextMenuConstants.availableFavoriteActionsTag));
				ContextMenuConfigParser.loadContextMenus(defaults.getChild(ContextMenuConstants.favoritesTag));
			}
			registry.saveState();
			File userFile = settings.createFile(FILE_NAME, false);
			if (userFile != null) {
				RootElement user = settings.read(FILE_NAME);
				ContextMenuConfigParser.loadContextMenus(user.getChild(ContextMenuConstants.favoritesTag));
			}
		} catch (ConfigurationException e) {
			settings.getLogger().error("Reading the context menu configuration failed: " + e, e);
		}
	}

	/**
	 * Writes the registry's favorites bar (command and position) and its menus (command and suffix per row) into the
	 * user's settings.
	 */
	public static void save() {
		ContextMenuRegistry registry = ContextMenuRegistry.getInstance();
		RootElement root = new RootElement();
		root.setName(ROOT_TAG);
		ConfigurationElement favorites = new ConfigurationElement(ContextMenuConstants.favoritesTag);
		root.addChild(favorites);

		ConfigurationElement bar = new ConfigurationElement(ContextMenuConstants.favoriteBarTag);
		favorites.addChild(bar);
		if (registry.getFactory() != null) {
			for (Map.Entry<String, String> entry : registry.getFactory().getEntries().entrySet()) {
				ConfigurationElement action = new ConfigurationElement(ContextMenuConstants.actionTag);
				action.addAttribute(ContextMenuConstants.cmdNameAttribute, entry.getKey());
				action.addAttribute(ContextMenuConstants.positionAttribute, entry.getValue());
				bar.addChild(action);
			}
		}

		for (ContextMenuType type : ContextMenuType.values()) {
			ActionEntries entries = registry.getMenu(type);
			if (entries == null) {
				continue;
			}
			ConfigurationElement menu = new ConfigurationElement(ContextMenuConstants.contextMenuTag);
			menu.addAttribute(ContextMenuConstants.nameAttribute, type.toString());
			List<ActionEntries.Row2> rows = entries.getRows();
			for (ActionEntries.Row2 row : rows) {
				ConfigurationElement action = new ConfigurationElement(ContextMenuConstants.actionTag);
				action.addAttribute(ContextMenuConstants.cmdNameAttribute, row.getAction());
				action.addAttribute(ContextMenuConstants.suffixAttribute, row.getAlias());
				menu.addChild(action);
			}
			favorites.addChild(menu);
		}
		new ContextMenuSettings().store(root, FILE_NAME);
	}

	@Override
	protected String getLoggerSuffix() {
		return "ContextMenu";
	}

	@Override
	protected File getStorageFolder() {
		return getStorageFolderJiveX();
	}

	/**
	 * @return the default context menu configuration, null if the resource cannot be read
	 */
	@Override
	protected RootElement getDefault() {
		InputStream in = ContextMenuSettings.class.getClassLoader().getResourceAsStream(DEFAULT_RESOURCE);
		if (in == null) {
			getLogger().warn("No default context menu configuration: " + DEFAULT_RESOURCE);
			return null;
		}
		try {
			return new RootElement(in);
		} catch (ConfigurationException e) {
			getLogger().error("Reading the default context menu configuration failed: " + e, e);
			return null;
		}
	}
}
