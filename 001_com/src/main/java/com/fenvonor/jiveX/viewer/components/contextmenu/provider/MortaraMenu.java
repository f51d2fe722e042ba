/*
 * Builds a fixed context menu: a submenu element CMD_MENU_MORTARA holding the single command
 * CMD_MORTARA_START, turned into a JMenu by the inherited createMenu(ConfigurationElement).
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.provider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuFactory;
import com.fenvonor.tools.config.main.ConfigurationException;

import javax.swing.JMenu;

/**
 * Sonderlocke für das MORTARA Plugin.
 */
public class MortaraMenu extends ContextMenuFactory implements MenuProvider {

	@Override
	public JMenu createMenu() throws ConfigurationException {
		ConfigurationElement cfg = new ConfigurationElement("MENU");
		
		// Only the isMenuEntry flag is true here, so this element is the submenu and its child is
		// a plain command.
		ConfigurationElement entry = createElement("CMD_MENU_MORTARA", false, false, true, false);
		entry.addChild(createElement("CMD_MORTARA_START", false, false, false, false));
		cfg.addChild(entry);

		return createMenu(cfg);
	}

}
