/*
 * Builds a fixed context menu: one submenu element CMD_MENU_CAAS holding the command elements
 * CMD_CAAS_LVA and CMD_CAAS_QCA, turned into a JMenu by the inherited
 * createMenu(ConfigurationElement).
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.provider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuFactory;
import com.fenvonor.tools.config.main.ConfigurationException;

import javax.swing.JMenu;

/**
 * Sonderlocke für das CaAS Plugin.
 */
public class CaasMenu extends ContextMenuFactory implements MenuProvider {

	@Override
	public JMenu createMenu() throws ConfigurationException {
		ConfigurationElement cfg = new ConfigurationElement("MENU");
		
		// Only the third flag, isMenuEntry in CustomMenu's signature, is true, marking this
		// element as a submenu.
		ConfigurationElement entry = createElement("CMD_MENU_CAAS", false, false, true, false);
		entry.addChild(createElement("CMD_CAAS_LVA", false, false, false, false));
		entry.addChild(createElement("CMD_CAAS_QCA", false, false, false, false));
		cfg.addChild(entry);
		
		return createMenu(cfg);
	}
}
