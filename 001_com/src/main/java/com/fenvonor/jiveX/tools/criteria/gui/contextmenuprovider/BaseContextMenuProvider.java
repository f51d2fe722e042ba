/*
 * Builds a Swing context menu from a configuration element that each subclass supplies, then tags
 * every menu item with a context name. createMenu asks the subclass for the element and passes it
 * to the inherited createMenu(ConfigurationElement). It then walks the resulting menu tree and
 * stores the provider name as a client property on each item. getPopupMenu wraps this and returns
 * the menu's popup. A ConfigurationException is logged and leads to a null menu and a null popup.
 */
package com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.swing.contextmenu.ContextMenuCreator;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Serializable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class BaseContextMenuProvider
		extends ContextMenuCreator 
		implements Serializable {

	private static final long serialVersionUID = 1L;
	///////////////////////////////////Constants	
	private static final Logger LOGGER = LoggerFactory.getInstance("com.fenvonor.jiveX.features.criteria.gui");
	
	/** Konstante fuer den Namen des Context-Menues */
	public static final String MENU_CONTEXT_NAME_KEY = "MenuContextName";
	
	//////////////////////////////////// abstract methods
	protected abstract ConfigurationElement createConfigurationElement();
	
	//////////////////////////////////// methods
		/**
	 * Erstellt das Kontext-Menue mit allen noetigen Eintraegen 
	 * @return Das Kontext-Menue
	 */
	public JPopupMenu getPopupMenu() {
		JPopupMenu popupMenu = null;
		JMenu contextMenu = this.createMenu();
		if(contextMenu != null){
			// Returns the JMenu's own popup, so it holds the same items that createMenu built and
			// tagged.
			popupMenu = contextMenu.getPopupMenu();
		}
		return popupMenu;
	}


	public JMenu createMenu() {
		//set the ConfigurationElement
		ConfigurationElement configElement = createConfigurationElement();
		JMenu menu = null;
		try {
			menu = createMenu(configElement);
			// Reached only if building the menu did not throw, so a failed build leaves nothing
			// tagged.
			this.applyContextName(menu, this.getProviderName());
		} catch (ConfigurationException e) {
			LOGGER.error("", e);
		}
		return menu;
	}
	
	/**
	 * Gibt den Namen fuer den Provider zurueck
	 * @return Der Name des Providers
	 */
	protected String getProviderName(){
		// Defaults to the fully qualified class name, so each subclass gets its own context name
		// unless it overrides this.
		return this.getClass().getName();
	}
	
	private void applyContextName(JMenu baseMenu, String contextName){
		if(baseMenu != null){
			if(baseMenu.getItemCount() > 0){
				JMenuItem currentMenuItem;
				for (int i = 0; i < baseMenu.getItemCount(); i++) {
					currentMenuItem = baseMenu.getItem(i);
					// JMenu.getItem returns null for entries that are not JMenuItems, such as
					// separators, so those entries are skipped.
					if(currentMenuItem != null){
						currentMenuItem.putClientProperty(MENU_CONTEXT_NAME_KEY, contextName);
					}
					if(currentMenuItem instanceof JMenu){
						// Recurses into submenus, so items at every nesting depth receive the same
						// context name.
						applyContextName( (JMenu) currentMenuItem, contextName);
					}
				}
			}
		}
	}
}
