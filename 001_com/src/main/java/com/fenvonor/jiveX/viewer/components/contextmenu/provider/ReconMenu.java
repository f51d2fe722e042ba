/*
 * Builds a fixed context menu: a submenu element CMD_MENU_RECON holding five command elements,
 * turned into a JMenu by the inherited createMenu(ConfigurationElement).
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.provider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuFactory;
import com.fenvonor.tools.config.main.ConfigurationException;

import javax.swing.JMenu;

/**
 * Sonderlocke für das RECON Plugin.
 */
public class ReconMenu extends ContextMenuFactory implements MenuProvider {

	@Override
	public JMenu createMenu() throws ConfigurationException {
		ConfigurationElement cfg = new ConfigurationElement("MENU");
		
		// Only the isMenuEntry flag is true for the parent; each child passes all flags false,
		// making it a plain command.
		ConfigurationElement entry = createElement("CMD_MENU_RECON", false, false, true, false);
		// The children are added in this order, which is the order they hold under the submenu
		// element.
		entry.addChild(createElement("CMD_RECON_3D", false, false, false, false));
		entry.addChild(createElement("CMD_RECON_MPR", false, false, false, false));
		entry.addChild(createElement("CMD_RECON_MIP", false, false, false, false));
		entry.addChild(createElement("CMD_VOXAR_VESSELMETRIX", false, false, false, false));
		entry.addChild(createElement("CMD_RECON_RESTORE_LIVE", false, false, false, false));
		cfg.addChild(entry);
		
		return createMenu(cfg);
	}
}
