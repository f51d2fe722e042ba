/*
 * Builds the reconstruction context submenu: a CMD_MENU_RECON parent item with five command items
 * below it (3D, MPR, MIP, vessel analysis and restore live), turned into a Swing menu by the
 * inherited createMenu.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.menus;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuBuilder;
import com.fenvonor.tools.config.main.ConfigurationException;

import javax.swing.JMenu;

public class ReconMenu extends ContextMenuBuilder implements MenuProvider{

	@Override
	public JMenu getMenu() throws ConfigurationException {
    	ConfigurationElement menue = new ConfigurationElement("MENU");

		// Only the closeSubmenu flag is set on the parent, the same flags the other fixed menus
		// use.
		ConfigurationElement rootElement = buildItemElement("CMD_MENU_RECON", false, false, true, false);
		// Children are added in this order, from CMD_RECON_3D through CMD_RECON_RESTORE_LIVE, each
		// with all flags false.
		rootElement.addChild(buildItemElement("CMD_RECON_3D", false, false, false, false));
		rootElement.addChild(buildItemElement("CMD_RECON_MPR", false, false, false, false));
		rootElement.addChild(buildItemElement("CMD_RECON_MIP", false, false, false, false));
		rootElement.addChild(buildItemElement("CMD_VOXAR_VESSELMETRIX", false, false, false, false));
		rootElement.addChild(buildItemElement("CMD_RECON_RESTORE_LIVE", false, false, false, false));
    	menue.addChild(rootElement);
    	return createMenu(menue);
    }
	
}
