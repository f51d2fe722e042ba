/*
 * Builds the CAAS context submenu as a small configuration tree: a CMD_MENU_CAAS parent item
 * holding the LVA and QCA command items, which the inherited createMenu turns into a Swing menu.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.menus;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuBuilder;
import com.fenvonor.tools.config.main.ConfigurationException;

import javax.swing.JMenu;

public class CaasMenu extends ContextMenuBuilder implements MenuProvider {

	/**
	 * @see com.fenvonor.jiveX.viewer.components.contextmenu.menus.MenuProvider#getMenu()
	 */
	@Override
	public JMenu getMenu() throws ConfigurationException {
    	ConfigurationElement menue = new ConfigurationElement("MENU");
    	// Only the closeSubmenu flag is set on the parent, the same flags the other fixed menus
    	// use.
    	ConfigurationElement rootElement = buildItemElement("CMD_MENU_CAAS", false, false, true, false);
    	rootElement.addChild(buildItemElement("CMD_CAAS_LVA", false, false, false, false));
    	rootElement.addChild(buildItemElement("CMD_CAAS_QCA", false, false, false, false));
		// The MENU element is the container handed to createMenu.
		menue.addChild(rootElement);
		return createMenu(menue);
	}

}
