/*
 * Builds the Tomtec context submenu from a one-level configuration tree: a CMD_MENU_TOMTEC parent
 * item holding a single start command, which the inherited createMenu converts into a Swing menu.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.menus;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuBuilder;
import com.fenvonor.tools.config.main.ConfigurationException;

import javax.swing.JMenu;

public class TomtecMenu extends ContextMenuBuilder implements MenuProvider {

	/**
	 * @see com.fenvonor.jiveX.viewer.components.contextmenu.menus.MenuProvider#getMenu()
	 */
	@Override
	public JMenu getMenu() throws ConfigurationException {
    	ConfigurationElement menue = new ConfigurationElement("MENU");
		// Only the closeSubmenu flag is set on the parent; the child is a plain item.
		ConfigurationElement rootElement = buildItemElement("CMD_MENU_TOMTEC", false, false, true, false);
		rootElement.addChild(buildItemElement("CMD_TOMTEC_START", false, false, false, false));
    	menue.addChild(rootElement);
    	return createMenu(menue);
	}

}
