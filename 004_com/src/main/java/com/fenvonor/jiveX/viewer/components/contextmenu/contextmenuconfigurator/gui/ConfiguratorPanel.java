/*
 * Owns the ConfiguratorModel shared by the dialog's panels and pushes its contents into the
 * ContextMenuRegistry and ContextMenuManager. applyConfiguration writes the active settings, the
 * active menu and a mode value. cleanup runs when the frame is disposed and calls saveSettings,
 * which writes the default settings and the default menu instead. In both paths the manager is
 * enabled exactly when the relevant favorite flag is false. The frame reference is dropped after
 * closeFrame, so later closeFrame calls do nothing.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuType;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.CommandMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.MenuActionList;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.actions.ContextMenuConfiguratorActions;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import javax.swing.JPanel;

public class ConfiguratorPanel extends JPanel {
    private FavoritesPanel favoritesPanel;
    private ConfiguratorFrame frame;
    private ConfiguratorModel configuration;

    public ConfiguratorPanel(ConfiguratorFrame frame) {
        this.frame = frame;
        configuration = new ConfiguratorModel();
        installBinder();
        buildLayout();
    }

    private void installBinder() {
        // The actions object is not kept; only its constructor runs, with this panel as its
        // argument.
        new ContextMenuConfiguratorActions(this);
    }

    private void buildLayout() {
        setLayout(new CezanneBorderLayout(20, 20));
        favoritesPanel = new FavoritesPanel(configuration, frame);
        add(favoritesPanel, "Center");
        add(new ButtonPanel(), "South");
    }

    private CommandMap getFavoriteDescriptor() {
        return configuration.collectActiveSettings();
    }

    private CommandMap getDefaultDescriptor() {
        return configuration.collectDefaultSettings();
    }

    private void clearConfiguration() {
        configuration.refreshItems();
    }

    private void prepareFavorites() {
        configuration.saveFavoriteState();
    }

    public void loadConfiguration() {
        configuration.restoreDefaults();
    }

    public void closeFrame() {
        // frame is cleared after disposing, so a second call does not dispose again; dispose in
        // turn calls cleanup on this panel.
        if (frame != null) {
            frame.dispose();
            frame = null;
        }
    }

    private void saveSettings() {
        ContextMenuRegistry registry = ContextMenuRegistry.getInstance();
        registry.setMenuFactory(getDefaultDescriptor());
        boolean favoritesChecked = isFavoritesChecked();
        // Favorites checked disables the manager; unchecked enables it.
        ContextMenuManager.getInstance().setEnabled(!favoritesChecked);
        MenuActionList menuActions = getUserDefinition();
        // The list stored under DICOM_USER_DEFINED comes from the model's getDefaultMenu.
        registry.putMenu(ContextMenuType.DICOM_USER_DEFINED, menuActions);
    }

    private boolean isFavoritesOnly() {
        return configuration.isFavorite();
    }

    private boolean isFavoritesChecked() {
        return configuration.isSavedFavorite();
    }

    public void setFavoritesChecked(boolean checked) {
        configuration.setFavorite(checked);
    }

    private MenuActionList getDefaultDefinition() {
        return configuration.getActiveMenu();
    }

    private MenuActionList getUserDefinition() {
        return configuration.getDefaultMenu();
    }

    private void clearFavorites() {
        configuration.reloadProfile();
    }

    public void cleanup() {
        // Settings are written before the listeners are removed.
        saveSettings();
        if (configuration != null) {
            configuration.removeChangeListeners();
        }
        if (favoritesPanel != null) {
            favoritesPanel.releaseListeners();
        }
    }

    public void applyConfiguration() {
        ContextMenuRegistry registry = ContextMenuRegistry.getInstance();
        CommandMap favoriteDescriptor = getFavoriteDescriptor();
        registry.setMenuFactory(favoriteDescriptor);
        clearConfiguration();
        // The favorite flag is read after refreshItems and before saveFavoriteState, and
        // getActiveMenu is read after saveFavoriteState.
        boolean favoritesOnly = isFavoritesOnly();
        ContextMenuManager.getInstance().setEnabled(!favoritesOnly);
        prepareFavorites();
        MenuActionList menuActions = getDefaultDefinition();
        registry.putMenu(ContextMenuType.DICOM_USER_DEFINED, menuActions);
        clearFavorites();
        // Mode is the int sum of the two hash codes and wraps on overflow; hashes 5 and 7 give
        // mode 12.
        ContextMenuManager.getInstance().setMode(favoriteDescriptor.hashCode() + menuActions.hashCode());
    }
}
