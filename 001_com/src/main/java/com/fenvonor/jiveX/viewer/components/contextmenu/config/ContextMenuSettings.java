package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.persistance.RootElementPersistanceHelper;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuType;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.io.directories.ApplicationDirUser;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The context menus in the user's settings (the .jivex folder in the user's home): the ContextMenuRegistry holds the
 * bundled default menus, kept as its saved state (what the configurator's standard button restores), and the user's own
 * menus and favorites bar, as the configurator last committed them, are read over them when a viewer opens. The
 * configurator's commit writes the registry's favorites bar and menus back in the form ContextMenuConfigParser reads.
 */
public class ContextMenuSettings extends RootElementPersistanceHelper {

	/** the file of the user's context menus (without the .xml the helper adds) */
	private static final String FILE_NAME = "contextmenu";

	private static final String ROOT_TAG = "ContextMenuConfiguration";

	/**
	 * Reads the user's menus over the registry's default menus.
	 */
	public static synchronized void load() {
		ContextMenuSettings settings = new ContextMenuSettings();
		ContextMenuRegistry registry = ContextMenuRegistry.getInstance();
		if (registry.getSavedFactory() == null) {
			registry.saveState();
		}
		if (settings.createFile(FILE_NAME, false) == null) {
			return;
		}
		try {
			ContextMenuConfigParser.loadContextMenus(settings.read(FILE_NAME).getChild(ContextMenuConstants.favoritesTag));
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
		return new File(System.getProperty(ApplicationDirUser.PROP_USER_HOME), ApplicationDirUser.DIRECTORY_JIVEX);
	}

	@Override
	protected RootElement getDefault() {
		return null;
	}
}
