/*
 * Builds menu configuration trees in code from a list of MenuEntry objects. buildElements walks
 * each entry's action names as a path of nested submenu elements, reusing levels that already
 * exist and registering each name as an action with its icon, then places an element for the
 * entry's menu name at the deepest level. The root's children come back as a list, and buildMenu
 * turns one such element into a JMenu.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.provider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuFactory;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

/**
 * Sonderlocke für ein (oder mehrere) customisierte Menüs.
 */
public class CustomMenu extends ContextMenuFactory implements MenuProvider {

	private List<MenuEntry> menuEntries;

	public CustomMenu(List<MenuEntry> entries) {
		menuEntries = entries;
	}

	public List<ConfigurationElement> buildElements() {

		// simulated config
		ConfigurationElement cfg = new ConfigurationElement("MENU");
		for (MenuEntry menuEntry : menuEntries) {
			String[] actionNames = menuEntry.getActionNames();
			String[] iconNames = menuEntry.getResourceKeys();
			String entryName = menuEntry.getMenuName();

			// An entry without action names becomes a single submenu element on the top level,
			// named by its menu name.
			if (actionNames == null) {
				ConfigurationElement entry = createElement(entryName, false, false, true, false);
				cfg.addChild(entry);
				continue;
			}

			// parent descends one level per action name; for names A and B the menu element ends
			// up under A, then B.
			ConfigurationElement parent = cfg;
			int index = 0;
			for (String actionName : actionNames) {

				// create action
				BaseAction action = getOrCreateAction(actionName);

				// set icons
                if( action.getSwingLargeIcon() == null && iconNames != null &&
                    index < iconNames.length && StringTool.isDefined( iconNames[index] ) ) {

                	// Icons pair with action names by position, so iconNames[1] belongs to the
                	// second name; an action that already has a large icon keeps it, and a missing
                	// or undefined key leaves it unset.
                	action.setSwingLargeIcon( IconResourceManager.loadFileIcon(iconNames[index]) );
                }

				// move deeper to build sub menus
				index++;
				// On failure the exception is only logged and parent stays at the current level,
				// so the remaining names and the menu element nest there.
				try {
					parent = findOrCreateSubmenu(parent, actionName);

				} catch (ConfigurationException ce) {

					getLogger().debug( ce );
				}

			}
			ConfigurationElement actionElement = createMenuElement( menuEntry.getMenuName() );
			parent.addChild( actionElement );
		}

		return toTopLevelList( cfg );
	}

    /**
     * Returns the child of parent whose first actionName attribute equals actionName; if none
     * matches, a new submenu element is appended to parent and returned, so two paths both
     * starting with A share one A element.
     */
    private ConfigurationElement findOrCreateSubmenu( ConfigurationElement parent, String actionName
    		                                        ) throws ConfigurationException {

		ConfigurationElement result = parent;
        boolean contained = false;

        if( result.getAllChildren() != null && !result.getAllChildren().isEmpty() ) {

            for (ConfigurationElement child : result.getAllChildren() ) {

            	String currentName = child.getAttributeAsStringArray("actionName")[0];

                if( currentName.equals(actionName) ) {

                    result = child;
                    contained = true;
                    break;
                }
            }
        }

        if( !contained ) {

        	ConfigurationElement actionElement = createElement(actionName, false, false, true, false);
            result.addChild( actionElement );

            result = actionElement;
        }

        return result;
    }

    /**
     * Looks the name up in the CUSTOM_ACTIONS registry; if absent, creates an action using the
     * name as its description and this object for localization, and registers it so later lookups
     * of that name find it.
     */
    private BaseAction getOrCreateAction(String actionName) {
    	ResourceActionRegistry actionManager = ResourceManager.getRegistry (ResourcePath.CUSTOM_ACTIONS);

        BaseAction action = actionManager.getAction(actionName);

        if( action == null ) {

        	action = new BaseAction(actionName);
        	action.setShortDescription(actionName);
            action.setLocalizedBy(this);

            actionManager.registerAction( action );
        }

        return action;
    }

	/**
	 * Every element built through this override, including submenu levels created while walking
	 * paths, carries CFG_IS_CUSTOM set to true.
	 */
	@Override
	public ConfigurationElement createElement(String entryName, boolean isActionEntry, boolean isSendEntry, 
			                                                   boolean isMenuEntry, boolean isCloseEntry) {

		ConfigurationElement entry = super.createElement(entryName, isActionEntry, isSendEntry, isMenuEntry, isCloseEntry );
	    entry.addAttribute( "CFG_IS_CUSTOM", true );

		return entry;
	}

    /**
     * A root child with children is wrapped in a new Menu element, a childless one is added as it
     * is, and a null root yields an empty list.
     */
    private List<ConfigurationElement> toTopLevelList(ConfigurationElement cfg) {
    	List<ConfigurationElement> entries = new ArrayList<ConfigurationElement>();
    	// parse top level config
    	if (cfg != null) {
    		for (ConfigurationElement element : cfg.getAllChildren()) {
    			if (!element.getAllChildren().isEmpty()) {
    				// top level menu
        			ConfigurationElement menu = new ConfigurationElement("Menu");
        			menu.addChild(element);
        			entries.add(menu);
        		} else {
        			// top level action
        			entries.add(element);
        		}
        	}
    	}

    	return entries;
    }

	/**
	 * Returns an empty JMenu; the actual content comes from buildElements and buildMenu.
	 */
	@Override
	public JMenu createMenu() throws ConfigurationException {
		return new JMenu();
	}

	public JMenu buildMenu(ConfigurationElement cfg) throws ConfigurationException {
		return createMenu(cfg);
	}
}
