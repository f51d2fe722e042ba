/*
 * Holds the editable state of the user-defined context menu as two parallel lists of ConfigItems:
 * items, which the dialog edits, and savedItems, the last committed state. On construction, the
 * available commands are read from a default XML resource on the classpath and turned into label
 * or separator items. The entries already stored for DICOM_USER_DEFINED are then marked visible.
 * buildConfiguration turns the visible items into a MenuActionList, commit copies the edited list
 * into the saved one, and resetToUserDefined restores visibility from the registry's saved items.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuType;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuConfigParser;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.MenuActionList;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.MenuActionList.MenuEntry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderers.SeparatorItemRenderer;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

public class ContextMenuConfigModel extends DefaultListModel {

    private static final Logger log = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model");

    /**
     * Built in parallel with savedItems from separate instances, so edits to one list leave the
     * other untouched until commit.
     */
    private List<ConfigItem> items = new ArrayList<ConfigItem>();
    private List<ConfigItem> savedItems = new ArrayList<ConfigItem>();


    public ContextMenuConfigModel() {
        initItems();
        loadUserDefined();
    }


    private void initItems() {
        final List<String> defaultCommands = readDefaultCommands();
        for (final String command : defaultCommands) {
            // A command with its own resource registry becomes a selectable label. CMD_CUSTOM
            // becomes a named separator item, and every other command becomes a plain separator
            // renderer.
            if (ResourceManager.getRegistry(command) != null) {
                items.add(new LabelItem(command, false));
                savedItems.add(new LabelItem(command, false));
            } else if ("CMD_CUSTOM".equals(command)) {
                items.add(new SeparatorItem("CMD_CUSTOM"));
                savedItems.add(new SeparatorItem("CMD_CUSTOM"));
            } else {
                items.add(new SeparatorItemRenderer());                
                savedItems.add(new SeparatorItemRenderer());                                
            }
        }
    }


    private void loadUserDefined() {
        // The first element of each stored entry is taken as its command.
        final List<MenuEntry> userDefined = ContextMenuRegistry.getInstance().getItems(ContextMenuType.DICOM_USER_DEFINED);

        for (final MenuEntry entry : userDefined) {
            final String command = entry.get(0);
            selectByCommand(command, items);
            selectByCommand(command, savedItems);
        }
    }

    
    /**
     * Only the first unlocked item with that key is shown, and then the first locked item after it
     * is shown too. A command with no matching item changes nothing.
     */
    private void selectByCommand(final String command, final List<ConfigItem> items) {
        int i = 0;    
        for (final ConfigItem item : items) {
            
            if (!item.isLocked() && item.getKey().equals(command)) {
                item.setVisible(true);
                selectNextLocked(i, items);
                break;
            }
            i++;
        }
    }
    

    private List<String> readDefaultCommands() {
        List<String> defaultCommands = new ArrayList<String>();

        final ClassLoader loader = ContextMenuConfigModel.class.getClassLoader();
        // If the resource is missing, or reading or parsing fails, the failure is only logged and
        // an empty list is returned, so the model starts with no items.
        final InputStream defaultContextMenu = loader.getResourceAsStream("com/fenvonor/jiveX/viewer/components/contextmenu/contextmenuconfigurator/gui/resources/defaultContextMenu.xml");
        if (defaultContextMenu != null) {
            try {
                final byte[] byteArray = FileAccess.getByteArray(defaultContextMenu);
                // Decodes the bytes with the platform default charset.
                final String content = new String(byteArray);
                final RootElement root = RootElement.parseXMLString(content);
                MenuActionList commandList = ContextMenuConfigParser.parseAvailableActions(root);
                defaultCommands = commandNames(commandList);
            } catch (IOException e) {
                log.error("Could not read default configuration for contextmenu in ContextMenuConfiguratorDialog", e);
            } catch (ConfigurationException e) {
                log.error("Could not read default configuration for contextmenu in ContextMenuConfiguratorDialog", e);
            }
        }
        return defaultCommands;
    }


    private List<String> commandNames(final MenuActionList commandList) {
        final List<String> commandNamesList = new ArrayList<String>();

        for (final MenuEntry entry : commandList.getEntries()) {
            commandNamesList.add(entry.getCommand());
        }
        return commandNamesList;
    }


    public List<ConfigItem> getItems() {
        return items;
    }


    public MenuActionList buildConfiguration() {
        final MenuActionList menuActionList = new MenuActionList();        
        for (final ConfigItem item : items) {
            if (item.isVisible()) {
                menuActionList.addCommand(item.getKey());
            }
        }
        // The order matters: the trailing separator is removed first, then each run of separators
        // is cut to its first entry. Example: A, SEP, SEP, B, SEP becomes A, SEP, SEP, B and then
        // A, SEP, B.
        final ArrayList<MenuEntry> menuEntries = menuActionList.getEntries();
        removeTrailingSeparator(menuEntries);
        removeOrphanSeparators(menuEntries);
        return menuActionList;
    }


    private void removeOrphanSeparators(final ArrayList<MenuEntry> menuEntries) {
        final List<MenuEntry> orphans = new ArrayList<MenuEntry>();
        boolean previousWasSeparator = false;
        
        if (!menuEntries.isEmpty()) {
            for (final MenuEntry entry : menuEntries) {
                // Separators are matched case-insensitively here. Orphans are collected and
                // removed after the loop, because removing from the list during the for-each would
                // throw ConcurrentModificationException.
                if (entry.get(0).equalsIgnoreCase(".SEPARATOR")) {
                    if (previousWasSeparator) {
                        orphans.add(entry);
                    } else {
                        previousWasSeparator = true;                                                    
                    }               
                } else {
                    previousWasSeparator = false;
                }
            }
        }
        
        if (!orphans.isEmpty()) {
            for (final MenuEntry orphan : orphans) {
                menuEntries.remove(orphan);
            }
        }
    }


    private void removeTrailingSeparator(final ArrayList<MenuEntry> menuEntries) {
        if (!menuEntries.isEmpty()) {
            final int size = menuEntries.size();
            final MenuEntry last = menuEntries.get(size - 1);
            if (last.get(0).equals(".SEPARATOR")) {
                menuEntries.remove(size - 1);                
            }
        }
    }


    /**
     * Unlike buildConfiguration, this does not trim separators.
     */
    public MenuActionList buildSavedConfiguration() {
        final MenuActionList menuActionList = new MenuActionList();
        for (final ConfigItem item : savedItems) {
            if (item.isVisible()) {
                menuActionList.addCommand(item.getKey());
            }
        }
        return menuActionList;
    }


    /**
     * Copy all items from <code>items</code> to <code>savedItems</code>.
     */
    public void commit() {
        // After commit, savedItems holds the same objects as items, so later visibility changes
        // made through items also show in savedItems.
        savedItems.clear();
        for (final ConfigItem item : items) {
            savedItems.add(item);
        }        
    }


    private void selectNextLocked(final int index, final List<ConfigItem> items) {
        for (int j = index+1; j < items.size(); j++) {
            final ConfigItem nextItem = items.get(j);
            if (nextItem.isLocked()) {
                nextItem.setVisible(true);
                break;
            }
        }
    }


    /**
     * Hides every unlocked item first and leaves locked items as they are. It then reselects the
     * saved commands, which also shows the locked item following each one.
     */
    public void resetToUserDefined() {
        final List<MenuEntry> userDefined = ContextMenuRegistry.getInstance().getSavedItems(ContextMenuType.DICOM_USER_DEFINED);
        for (final ConfigItem item : items) {
            if (!item.isLocked()) {
                item.setVisible(false);
            }
        }

        for (final MenuEntry menuEntry : userDefined) {
            final String command = menuEntry.get(0);
            selectByCommand(command, items);
        }
    }
}
