/*
 * Common contract for the fixed submenus, each of which builds and returns a Swing menu.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.menus;

import com.fenvonor.tools.config.main.ConfigurationException;

import javax.swing.JMenu;

public interface MenuProvider {

	JMenu getMenu() throws ConfigurationException;
	
}
