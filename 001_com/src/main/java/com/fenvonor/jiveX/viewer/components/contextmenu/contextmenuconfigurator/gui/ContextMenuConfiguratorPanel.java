/*
 * Hosts the context-menu configurator inside ConfigDialog. The constructor creates a
 * ConfiguratorController, registers the dialog's commands through ConfiguratorActionBinder, and
 * lays out the selection panel above a button panel. Edits stay in the controller until
 * commitChanges or applyChanges copies the menus and the favorites flag into the shared
 * ContextMenuRegistry and ContextMenuController. The controller is created before the actions and
 * child panels because both use it.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuType;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.SortedStringMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuSettings;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorController;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.actions.ConfiguratorActionBinder;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import javax.swing.JPanel;

public class ContextMenuConfiguratorPanel extends JPanel {
	private ContextMenuSelectionPanel configPanel;
	private ConfigDialog dialog;
	private ConfiguratorController configModel;

	public ContextMenuConfiguratorPanel(ConfigDialog dialog) {
		this.dialog = dialog;
		configModel = new ConfiguratorController();
		bindActions();
		layoutComponents();
	}

	private void bindActions() {
		new ConfiguratorActionBinder(this);
	}

	private void layoutComponents() {
		setLayout(new CezanneBorderLayout(20, 20));
		// configModel is passed on so that the selection panel and its lists edit the same
		// controller this panel later commits from.
		configPanel = new ContextMenuSelectionPanel(configModel, dialog);
		add(configPanel, "Center");
		add(new ButtonPanel(), "South");
	}

	private SortedStringMap getCurrentMenu() {
		return configModel.getCurrentMenu();
	}

	private SortedStringMap getDefaultMenu() {
		return configModel.getDefaultMenu();
	}

	private void saveDefaults() {
		configModel.saveDefaults();
	}

	private void saveFavorites() {
		configModel.saveFavorites();
	}

	public void refresh() {
		configModel.resetToStandard();
	}

	/**
	 * Clearing dialog after dispose makes a second call do nothing, for example OK after the
	 * window has already closed.
	 */
	public void closeDialog() {
		if (dialog != null) {
			dialog.dispose();
			dialog = null;
		}
	}

	/**
	 * Publishes the controller's default menu and its saved favorite state, not the pending edits.
	 * applyChanges then detaches the controller's listeners and resets the list state.
	 */
	private void saveContextMenu() {
		ContextMenuRegistry ctxReg = ContextMenuRegistry.getInstance();
		ctxReg.setFactory(getDefaultMenu());
		boolean favoritesEnabled = isFavoritesShown();
		// When favorites are on, the regular menu is switched off, and the other way round.
		ContextMenuController.getInstance().setMenuEnabled(!favoritesEnabled);
		ActionEntries entries = getDefaultConfiguredMenu();
		ctxReg.putMenu(ContextMenuType.DICOM_USER_DEFINED, entries);
	}

	private boolean isFavoritesEnabled() {
		return configModel.isFavorite();
	}

	private boolean isFavoritesShown() {
		return configModel.isSavedFavorite();
	}

	public void setFavoritesEnabled(boolean enable) {
		configModel.setFavorite(enable);
	}

	private ActionEntries getConfiguredMenu() {
		return configModel.getConfiguredMenu();
	}

	private ActionEntries getDefaultConfiguredMenu() {
		return configModel.getDefaultConfiguredMenu();
	}

	private void commitController() {
		configModel.commitChanges();
	}

	public void applyChanges() {
		saveContextMenu();
		if (configModel != null)
			configModel.removeListeners();
		if (configPanel != null)
			configPanel.refreshLists();
	}

	/**
	 * The registry receives the current menu before the controller saves defaults and favorites.
	 * commitController runs only after the user-defined entries are registered.
	 */
	public void commitChanges() {
		ContextMenuRegistry ctxReg = ContextMenuRegistry.getInstance();
		SortedStringMap currentMenu = getCurrentMenu();
		ctxReg.setFactory(currentMenu);
		saveDefaults();
		boolean favoritesEnabled = isFavoritesEnabled();
		ContextMenuController.getInstance().setMenuEnabled(!favoritesEnabled);
		saveFavorites();
		// These entries also feed the stored hash below. It is a plain int sum that wraps on
		// overflow: for example, hash codes 7 and 5 give 12.
		ActionEntries entries = getConfiguredMenu();
		ctxReg.putMenu(ContextMenuType.DICOM_USER_DEFINED, entries);
		commitController();

		// store a combined hash of the new configuration
		ContextMenuController.getInstance().setLastIndex(currentMenu.hashCode() + entries.hashCode());
		// the committed menus are kept in the user's settings
		ContextMenuSettings.save();
	}
}
