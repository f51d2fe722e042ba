package com.fenvonor.jiveX.viewer.components.contextmenu.provider;

import com.fenvonor.tools.config.main.ConfigurationException;

import javax.swing.JMenu;

/**
 * Liefert immer ein Context Menu zurück.
 * Entweder ein vordefiniertes Konfigurations Menü.
 * Oder ein injiziertes Menü.
 */
public interface MenuProvider {

	/**
	 * Liefert ein Context Menu.
	 *
	 * @return JMenu Kontextmenü
	 * @throws ConfigurationException
	 */
	public JMenu createMenu() throws ConfigurationException;

}
