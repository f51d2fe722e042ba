/*
 * Builds the resolution context submenu: a CMD_MENU_RESOLUTION parent item with two command items,
 * CMD_RESOLUTION_MD and CMD_RESOLUTION_MD_CS, converted into a Swing menu by the inherited
 * createMenu.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.menus;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuBuilder;
import com.fenvonor.tools.config.main.ConfigurationException;

import javax.swing.JMenu;

public class ResolutionMenu extends ContextMenuBuilder implements MenuProvider {

	/**
	 * @see com.fenvonor.jiveX.viewer.components.contextmenu.menus.MenuProvider#getMenu()
	 */
	@Override
	public JMenu getMenu() throws ConfigurationException {
    	ConfigurationElement menue = new ConfigurationElement("MENU");
		// Only the closeSubmenu flag is set on the parent; both children are plain items.
		ConfigurationElement rootElement = buildItemElement("CMD_MENU_RESOLUTION", false, false, true, false);
		rootElement.addChild(buildItemElement("CMD_RESOLUTION_MD", false, false, false, false));
		rootElement.addChild(buildItemElement("CMD_RESOLUTION_MD_CS", false, false, false, false));
    	menue.addChild(rootElement);
    	return createMenu(menue);
	}

}
