package com.fenvonor.jiveX.tools.swing.contextmenu;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ActionRegistryManager;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.RegistryNames;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * <p>This utility class is used to create JPopupMenus from
 * ModelViewAccess configuration.</p>
 * 
 * @see JPopupMenu
 * @see JMenuItem
 *
 */
public class ContextMenuCreator {

    private static final Logger logger = 
        LoggerFactory.getInstance("VisusContextMenuCreator");

    /**
     * <p>The tag for a menu item element.</p>
     */
    public static final String MENU_ITEM_TAG = "MenuItem";
    
    /**
     * <p>The attribute used to indicate if a menu is a separator.</p>
     */
    public static final String SEPARATOR_ATTR = "isSeparator";

    /**
     * <p>The attribute used to indicate if a menu is a hook menu.</p>
     */
    public static final String HOOK_MENU_ITEM_ATTR = "isHookMenuItem";

    /**
     * <p>The attribute used to indicate if a menu is a menu.</p>
     */
    public static final String MENU_ATTR = "isMenu";

    /**
     * <p>The attribute used to indicate the action name of a menu.</p>
     */
    public static final String ACTION_NAME_ATTR = "actionName";

    /**
     * <p>The attribute used to indicate if the icon of a menu item should 
     * be removed.</p>
     */
    public static final String REMOVE_ICON_ATTR = "removeIcon";
    
    /**
     * <p>The value used to define a separator, which helps to group
     * menu items.</p>
     */
    public static final String SEPARATOR_VALUE = "Separator";

    /**
     * <p>The attribute used to mark custom actions.</p>
     */
    public static final String CUSTOM_FLAG_ATTR = "CFG_IS_CUSTOM";
   
    
    /**
     * <p>Convenience method for creating normal menu items whose icons are removed.</p>
     * 
     * @param actionName The name of the action.
     * 
     * @return The configuration element created.
     */
    public ConfigurationElement createMenuItem(String actionName) {
        return buildItemElement(actionName, false, false, false, true);
    }

    /**
     * <p>Convenience method for creating normal menu items whose icons are kept.</p>
     * 
     * @param actionName The name of the action.
     * 
     * @return The configuration element created.
     */
    public ConfigurationElement createItemKeepIcon(String actionName) {
        return buildItemElement(actionName, false, false, false, false);
    }


    /**
     * <p>Convenience method for creating sub menu items.</p>
     * 
     * @param actionName The name of the action.
     * 
     * @return The configuration element created.
     */
    public ConfigurationElement createSubMenuItem(String actionName) {
        return buildItemElement(actionName, false, false, true, false);
    }


    /**
     * <p>Convenience method for creating hook menu items.</p>
     * 
     * @param name of the hook menu item
     * @param isSubjectHookMenu Is a hook menu item?
     * @return the new created configuration element for the hook menu
     */
    public ConfigurationElement createHookMenuItem (String name, 
    		boolean isSubjectHookMenu) {
        return buildItemElement(name, isSubjectHookMenu, false, false, true);
    }


    /**
     * <p>Convenience method for creating separators.</p>
     * 
     * @return The configuration element created.
     */
    public ConfigurationElement createSeparator() {
        // A separator carries SEPARATOR_VALUE as its action name. Readers detect separators by
        // SEPARATOR_ATTR alone, so the name is never looked up.
        return buildItemElement(SEPARATOR_VALUE, false, true, false, true);
    }

    /**
     * <p>This method constructs a ModelViewAccess configuration element from 
     * the given arguments.</p>
     * 
     * @param actionName The name of the action.
     * @param hookMenuItem Is a hook menu item?
     * @param separator Is a separator?
     * @param menu Is a menu?
     * @param removeIcon Should the icon be removed?
     * 
     * @return The configuration element created.
     */
    public ConfigurationElement buildItemElement(String actionName, 
            boolean hookMenuItem, boolean separator, boolean menu, 
            boolean removeIcon) {
        // Flag attributes are written only when true, and every reader defaults a missing flag to
        // false. The remove-icon attribute is always written because readers default it to true.
        ConfigurationElement element = 
            new ConfigurationElement(MENU_ITEM_TAG);
        element.addAttribute(ACTION_NAME_ATTR, actionName);
        element.addAttribute(REMOVE_ICON_ATTR, String.valueOf(removeIcon));

        
        if (menu) {
            element.addAttribute(MENU_ATTR, String.valueOf(menu));
        }
        if (hookMenuItem) {
            element.addAttribute(HOOK_MENU_ITEM_ATTR, 
                    String.valueOf(hookMenuItem));
        }
        if (separator) {
            element.addAttribute(SEPARATOR_ATTR, String.valueOf(separator));
        }
        return element;
    }

    /**
     * <p>This method constructs a JPopupMenu from a ModelViewAccess 
     * configuration element.</p>
     * 
     * @param element The ModelViewAccess configuration element.
     * 
     * @return The created popup menu.
     * 
     * @throws ConfigurationException If element is null.
     * 
     * @see JPopupMenu
     */
    public JPopupMenu createPopupMenu(ConfigurationElement element) 
            throws ConfigurationException {
        // The popup is taken from a JMenu. Callers get that menu's popup, not the JMenu itself.
        JMenu menu = createMenu(element);
        JPopupMenu popupMenu = null;
        if (menu != null) {
            popupMenu = menu.getPopupMenu();
        } else {
            throw new ConfigurationException(
                    "Could not create popup menu.");
        }
        return popupMenu;
    }

    /**
     * <p>This method constructs a JMenu from a ModelViewAccess 
     * configuration element.</p>
     * 
     * @param element The ModelViewAccess configuration element.
     * 
     * @return The created menu.
     * 
     * @throws ConfigurationException If element is null.
     * 
     * @see JMenu
     */
    public JMenu createMenu(ConfigurationElement element) 
            throws ConfigurationException {
        
    	if (logger.debugIsEnabled()) {
            String xmlString = RootElement.getXMLString(element, false); 
            logger.debug("Create JMenu from configuration: " + xmlString);
    	}
        // Every item must be created before the tree is assembled, because addMenuItems throws for
        // any action name missing from the map.
        Map<String, JMenuItem> menuItemMap = collectMenuItems(element);
        return buildMenu(menuItemMap, element);
    }

    /**
     * <p>This method creates menu items for a JComponent, using values defined
     * in a given menu item configuration.</p>
     * 
     * This method is called recursively.
     * 
     * @param parentComponent The parent component.
     * @param menuItemMap A map of components, where the keys are action names.
     * @param menuElement The menu item configuration element.
     * 
     * @throws ConfigurationException If any of the antecedents are violated.
     */
    protected void addMenuItems(JComponent parentComponent, 
            Map<String, JMenuItem> menuItemMap, ConfigurationElement menuElement)
            throws ConfigurationException { 

        if (parentComponent == null) 
            throw new ConfigurationException("Parent component cannot be null!");
        else if (menuElement == null)
            throw new ConfigurationException("Menu configuration cannot be null!");
        else if (menuItemMap == null) 
            throw new ConfigurationException("Menu items cannot be null!");

        // The component is reassigned on every pass. Each child is either a new JSeparator or an
        // instance taken from the map.
        List<ConfigurationElement> children = menuElement.getAllChildren();
        JComponent component = null;
        String actionName = null;

        for (ConfigurationElement element : children) {
            actionName = element.getStringValue(ACTION_NAME_ATTR);
            boolean isSeparator = element.getBooleanValue(
                    SEPARATOR_ATTR, false);
            if (isSeparator) {
                component = new JSeparator();
            } else {
                if (menuItemMap.containsKey(actionName)) {
                    component = menuItemMap.get(actionName);
                    if (component != null && component.getParent() != null) {
                        Map<String, JMenuItem> fresh = new HashMap<String, JMenuItem>();
                        addMenuItem(fresh, element, actionName);
                        component = fresh.get(actionName);
                    }
                } else {
                    // An item whose registry could not be resolved is missing from the map,
                    // so it fails here.
                    throw new ConfigurationException("No component found for action '" 
                            + actionName + "' in " + element.getPathToRoot());
                }
            }
            if (component != null) {
                // Nested children are attached to the component before the component is attached
                // to its parent. This recursion works for any depth.
                if (!element.isLeaf()) {
                    addMenuItems(component, menuItemMap, element);
                }
                parentComponent.add(component);
            }
        }
    }

    /**
     * <p>This method retrieves available menu items for a given menu item 
     * configuration.</p>
     * 
     * @param element The menu item configuration element.
     * 
     * @return Map<Action name, Component> with all components defined in 
     * the menu item configuration.
     * @throws ConfigurationException If any of the antecedents are violated
     * or if the action is unknown to the {@link ActionRegistryManager} class. 
     */
    public Map<String, JMenuItem> collectMenuItems(ConfigurationElement element)
            throws ConfigurationException {
        
        if (element == null) {
            throw new ConfigurationException(
                    "Menu configuration cannot be null!");
        }

        // An element with no children is rejected. Recursion below only happens for non-leaf
        // elements, so nested calls never hit this check.
        if (element.getAllChildren().isEmpty()) {
            throw new ConfigurationException(
                    "List of ModelViewAccess cannot be empty!");
        }
        
        Map<String, JMenuItem> menuItemMap = new HashMap<String, JMenuItem>();
        
        for (ConfigurationElement menuItem : element.getAllChildren()) {
            String actionName = menuItem.getStringValue(ACTION_NAME_ATTR);

            boolean isSeparator = menuItem.getBooleanValue(SEPARATOR_ATTR, false);
            if (!isSeparator) {
            	// An item is accepted only when addMenuItem resolves a registry for it
            	// by its own rules and puts the item into the map.
            	addMenuItem(menuItemMap, menuItem, actionName);
                if (!menuItemMap.containsKey(actionName)) {
                    throw new ConfigurationException("Unknown action '" 
                            + actionName + "' in " + menuItem.getPathToRoot());
                }
            }
            
            if (!menuItem.isLeaf()) {
                Map<String, JMenuItem> subMap = collectMenuItems(menuItem);
                // putAll overwrites, so an action name that occurs at several levels keeps the
                // item created last.
                menuItemMap.putAll(subMap);
            }
        }
        return menuItemMap;
    }

    /**
     * <p>This method checks, if only submenu items are available to add
     * for a given menu item configuration.</p>
     * 
     * @param menuModel The menu item configuration.
     * 
     * @return <code>true</code> if exactly one child is defined, 
     * and if this child is a menu. 
     */
    protected static boolean isSubmenuOnly(ConfigurationElement menuModel) {
        boolean isSingleSubmenu = false;
        try {
            // getChildAt may throw. In that case the error is logged and false is returned, so the
            // menu is built without unwrapping.
            if (menuModel != null && menuModel.getChildCount() == 1
                    && menuModel.getChildAt(0).getBooleanValue(MENU_ATTR, false)) {
                isSingleSubmenu = true;
            } 
        } catch (ConfigurationException ce) {
            // An error in a child is logged silently.
            logger.error("Could not determine if is submenu only.", ce);
        }
        return isSingleSubmenu;
    }

    
    /*
     **************************************************
     * 					Misc
     **************************************************
     */

    protected static Logger getLogger() {
        return logger;
    }
    
    /**
     * <p>This is a helper method for building menus.</p>
     * 
     * @param menuItemMap All menu items for a given menu configuration.
     * @param menuModel The menu configuration.
     * 
     * @return The menu created.
     * 
     * @throws ConfigurationException If creating the menu fails.
     */
    protected JMenu buildMenu(Map<String, JMenuItem> menuItemMap, 
            ConfigurationElement menuModel) throws ConfigurationException {
        // The untitled JMenu is only a wrapper, and its popup holds the top-level entries.
        JMenu menu = new JMenu("");
        addMenuItems(menu, menuItemMap, menuModel);
        // A configuration with a single submenu child returns that submenu itself, avoiding an
        // extra untitled level. The cast relies on the registry having produced a JMenu for that
        // child.
        if (isSubmenuOnly(menuModel)) {
            menu = (JMenu) menu.getItem(0);
        }
        return menu;
    }


    /**
     * This is a helper method for {@link #collectMenuItems(ConfigurationElement) collectMenuItems}.
     * 
     * @param menuItemMap All menu items for a given menu configuration.
     * @param menuItem The menu item configuration.
     * @param actionName The name of the action.
     * 
     * @throws ConfigurationException If reading the menu item configuration fails.
     */
    protected void addMenuItem(Map<String, JMenuItem> menuItemMap, 
            ConfigurationElement menuItem, String actionName) 
    throws ConfigurationException {
        boolean isCustom = menuItem.getBooleanValue(CUSTOM_FLAG_ATTR, false);
        ResourceActionRegistry registry = null;
        // The custom flag selects the custom-actions registry regardless of the action name.
        if (isCustom) {
            registry = ActionRegistryManager.getRegistryByName(RegistryNames.CUSTOM_ACTIONS);
        } else {
            registry = ActionRegistryManager.findRegistry(actionName);
            // If no registry is found by name, the application-hosts registry is used, but only
            // when it declares the action.
            if (registry == null 
                    && ActionRegistryManager.getRegistryByName(RegistryNames.APPLICATION_HOSTS)
            .hasAction(actionName)) {
                registry = ActionRegistryManager.getRegistryByName(RegistryNames.APPLICATION_HOSTS);
            }
        }
        // A skipped item is never put into the map, so collectMenuItems throws for it.
        if (registry == null) {
            // No registry available: the item is skipped.
            return;
        }
        
        JMenuItem comp = null;
        
        boolean isMenu = menuItem.getBooleanValue(MENU_ATTR, false);
        if (isMenu) {
            comp = registry.createMenu(actionName);
            
            // A missing attribute means the icon is removed. Keeping it requires an explicit
            // "false", as createItemKeepIcon writes.
            boolean removeIcon = menuItem.getBooleanValue(REMOVE_ICON_ATTR, true);
            if (removeIcon) {
                comp.setIcon(null);
            }
        } else {
            comp = registry.createMenuItem(actionName);
        
            boolean removeIcon = menuItem.getBooleanValue(REMOVE_ICON_ATTR, true);
            if (removeIcon) {
                comp.setIcon(null);
            }
        }

        // A second item with the same action name replaces the first one in the map.
        menuItemMap.put(actionName, comp);
    }

}
