package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuType;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Helperclass to parse the Context Menu XML configuration files.
 */
public class ContextMenuConfigParser {

    private static final Logger logger = LoggerFactory.getInstance("jx.contextMenuConfigurationParser");

    /**
     * Private empty constructor, prevents instanciation.
     */
    private ContextMenuConfigParser() {
        // Also throws if the constructor is invoked reflectively.
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Loads the Action Groups and Action defintions from the configuration
     * elements
     *
     * @param elementGroups Configuration Element storing the group Values
     *
     * @throws ConfigurationException Thrown if the Configuration does not exist
     */
    public static void loadActionGroups(ConfigurationElement elementGroups) throws ConfigurationException {

        // Reuses the registered map, so groups from several configurations add up. Because
        // addAction keeps the first group, earlier loads take precedence.
        ActionGroupMap actionGroupMap = ContextMenuRegistry.getInstance().getBuilder();
        // If the Builder doesnt exist yet, create a new one
        if (actionGroupMap == null) {
            actionGroupMap = new ActionGroupMap();
        }

        // With a null element nothing is registered, and a freshly created map is discarded.
        if (elementGroups != null) {
            for (ConfigurationElement element : elementGroups.getAllChildren()) {
                try {
                    // Only Group children that carry a name attribute are read. All other children
                    // are skipped.
                    if ((element.getName().equals(ContextMenuConstants.groupTag)) && (element.checkForAttribute(ContextMenuConstants.nameAttribute))) {
                        for (ConfigurationElement action : element.getAllChildren()) {
                            // Action children without a cmdname attribute are skipped.
                            if (action.checkForAttribute(ContextMenuConstants.cmdNameAttribute)) {
                                actionGroupMap.addAction(element.getStringValue(ContextMenuConstants.nameAttribute), CommandAliases.resolveAlias(action.getStringValue(ContextMenuConstants.cmdNameAttribute)));
                            }
                        }
                    }
                } catch (ConfigurationException ex) {
                    // Leaves the loop at the first failure. Additions already made to a map taken
                    // from the registry remain, but a newly created map is not registered.
                    throw ex;
                }
            }

            // Add the newly created ActionGroupMap to the ContextMenuRegistry
            ContextMenuRegistry.getInstance().setBuilder(actionGroupMap);
        }
    }

    /**
     * Loads and returns the Context Menu definitions for each menu from a
     * configuration XML File
     *
     * @param elementFavoritesBar The Configuration elements holding the menu
     * definitions
     *
     * @throws ConfigurationException Thrown if the Configuration does not exist
     */
    public static void loadContextMenus(ConfigurationElement elementFavoritesBar) throws ConfigurationException {

        SortedStringMap favoritesMap = new SortedStringMap();
        // Must already be registered by loadActionGroups before any cmdgroup attribute is read,
        // because addAction is called on it.
        ActionGroupMap actionGroupMap = ContextMenuRegistry.getInstance().getBuilder();

        if (elementFavoritesBar != null) {

            // Declared outside both loops. An action that lacks an attribute reuses the previous
            // action's value, even across FavoriteBar and ContextMenu elements.
            String cmdname = "";
            String position = "";
            String suffix = "";

            for (ConfigurationElement element : elementFavoritesBar.getAllChildren()) {
                // evaluate the Favorites Bar
                if (element.getName().equals(ContextMenuConstants.favoriteBarTag)) {
                    for (ConfigurationElement action : element.getAllChildren()) {
                        if (action.checkForAttribute(ContextMenuConstants.cmdNameAttribute)) {
                            cmdname = action.getStringValue(ContextMenuConstants.cmdNameAttribute);

                            // Look for a eventual alias for the command here
                            cmdname = stripPrefixes(cmdname);
                            cmdname = CommandAliases.resolveAlias(cmdname);
                        }

                        if (action.checkForAttribute(ContextMenuConstants.suffixAttribute)) {
                            suffix = action.getStringValue(ContextMenuConstants.suffixAttribute);
                        }

                        if (action.checkForAttribute(ContextMenuConstants.positionAttribute)) {
                            position = action.getStringValue(ContextMenuConstants.positionAttribute);
                        }

                        // a group for this button can be defined in the XML as well
                        if (action.checkForAttribute(ContextMenuConstants.cmdGroupAttribute)) {
                            String group = action.getStringValue(ContextMenuConstants.cmdGroupAttribute);
                            if (cmdname != null && group != null) {
                                actionGroupMap.addAction(group, cmdname);
                            }
                        }

                        // now save the command with his position into the favorites map
                        favoritesMap.putEntry(cmdname, position);
                        // Registers the same map object after every action, so the registry always
                        // holds everything collected so far.
                        ContextMenuRegistry.getInstance().setFactory(favoritesMap);
                    }
                }

                if (element.getName().equals(ContextMenuConstants.contextMenuTag)) {
                    ActionEntries newActionEntries = new ActionEntries();

                    // Unlike favorite bar entries, context menu entries get no prefix stripping or
                    // alias resolution.
                    for (ConfigurationElement action : element.getAllChildren()) {
                        if (action.checkForAttribute(ContextMenuConstants.cmdNameAttribute)) {
                            cmdname = action.getStringValue(ContextMenuConstants.cmdNameAttribute);
                        }

                        if (action.checkForAttribute(ContextMenuConstants.suffixAttribute)) {
                            suffix = action.getStringValue(ContextMenuConstants.suffixAttribute);
                        }

                        // Here collect all the entries for the particular context menu
                        newActionEntries.addRow(cmdname, suffix);
                    }

                    // Save the ActionEntries in the ContextMenuRegistry storing all actions entries
                    ContextMenuType type = ContextMenuType.DICOM_USER_DEFINED;
                    if (element.getAttribute(ContextMenuConstants.nameAttribute) != null) {
                        type = ContextMenuType.fromName(element.getStringValue(ContextMenuConstants.nameAttribute));
                    }

                    ContextMenuRegistry.getInstance().putMenu(type, newActionEntries);
                }
            }
        }
    }

    /**
     * Example: "ab:CMD_X" becomes "CMD_X"; every prefix up to and including the last ':' is
     * removed.
     */
    private static String stripPrefixes(String name) {
        String result = new String(name);
        // removes the text up to and including the first ':', once per ':'
        while (result.contains(":")) {
            result = result.substring(result.indexOf(':') + 1);
        }
        return result;
    }

    /**
     * Parses the Configuration in the Definition Tab and returns the list of
     * FavActions
     *
     * @param elementAvailableActions The Action Configuration Elements
     *
     * @return List of Favorites Actions
     */
    public static ActionEntries parseFavoriteActions(ConfigurationElement elementAvailableActions) {

        ActionEntries favActions = new ActionEntries();

        if (elementAvailableActions != null) {
            String cmdname = "";
            // Kept between elements, so an action without a suffix inherits the previous one.
            String suffix = "";

            for (ConfigurationElement element : elementAvailableActions.getAllChildren()) {
                // It can either be an action or a group
                if (element.checkForAttribute(ContextMenuConstants.cmdNameAttribute)) {

                    try {
                        cmdname = element.getStringValue(ContextMenuConstants.cmdNameAttribute);

                        if (element.checkForAttribute(ContextMenuConstants.suffixAttribute)) {
                            suffix = element.getStringValue(ContextMenuConstants.suffixAttribute);
                        }
                        favActions.addRow(cmdname, suffix);
                    } catch (ConfigurationException confEx) {
                        // A failing entry is logged and skipped, and parsing continues with the
                        // next child.
                        logger.error("Could not add context menu action definition: action = " + cmdname + ", alias = " + suffix);
                    }
                }

            }
        }

        return favActions;
    }
}
