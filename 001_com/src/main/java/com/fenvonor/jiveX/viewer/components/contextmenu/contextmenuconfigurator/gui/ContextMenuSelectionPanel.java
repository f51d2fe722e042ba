/*
 * Builds the upper part of the configurator: a favorites checkbox above two side-by-side lists,
 * favorites and available actions, both bound to one ConfiguratorController. The checkbox starts
 * from a FavoriteState, and that same object is handed to the model, so both read one state. The
 * panel listens to the model and to the available list's transfer handler. It repaints when
 * favorites change and rereads the checkbox when the standard settings are applied.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorController;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.FavoriteState;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer.ContextMenuTransferHandler;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ContextMenuSelectionPanel extends JPanel implements PropertyChangeListener {
	private ResourceActionRegistry resources;
	private ConfiguratorController configModel;
	private JCheckBox favoritesCheckBox;
	private FavoriteState favoritesSetting;
	private ConfiguratorPanel availableList;
	private AvailableFavoritesPanel favoritesList;
	/**
	 * Spacing in pixels. The grid's horizontal gap uses half of it: 10 / 2 = 5.
	 */
	private static int gap = 10;
	private ConfigDialog dialog;

	public ContextMenuSelectionPanel(ConfiguratorController configModel, ConfigDialog dialog) {
		this.configModel = configModel;
		resources = ResourceManager.getRegistry(ResourcePath.CONTEXT_MENU_CONFIGURATOR);
		this.dialog = dialog;
		buildLayout();
	}

	private void buildLayout() {
		setLayout(new CezanneBoxLayout(this, 1));
		// The favorites flag is the negation of the menu-enabled flag, matching how commitChanges
		// writes it back.
		favoritesSetting = new FavoriteState(!ContextMenuController.getInstance().isMenuEnabled());
		JPanel favoritesPanel = new JPanel(new CezanneFlowLayout(3, gap, 5));
		favoritesCheckBox = resources.createCheckBox("CMD_CONTEXT_MENU_CONFIGURATOR_CHECKBOX_FAVORITES");
		favoritesCheckBox.setSelected(favoritesSetting.isFavorite());
		configModel.setFavorites(favoritesSetting);
		favoritesPanel.add(favoritesCheckBox);
		JPanel listPanel = new JPanel(new CezanneBorderLayout());
		JPanel gridPanel = new JPanel(new CezanneGridLayout(1, 2, gap / 2, 0));

		favoritesList = new AvailableFavoritesPanel(configModel, dialog);
		availableList = new ConfiguratorPanel(configModel, dialog);
		// The cast requires the available list to install a ContextMenuTransferHandler. Its change
		// events then arrive in propertyChange.
		ContextMenuTransferHandler transferHandler = (ContextMenuTransferHandler) availableList.getTransferHandler();
		transferHandler.addChangeListener(this);
		gridPanel.add(favoritesList);
		gridPanel.add(availableList);

		listPanel.add(Box.createHorizontalStrut(gap), "West");
		listPanel.add(gridPanel, "Center");
		listPanel.add(Box.createHorizontalStrut(gap), "East");
		add(favoritesPanel, "North");
		add(listPanel, "Center");
		configModel.addListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("FAVORITES_CHANGED")) {
			repaint();
		}
		else if (event.getPropertyName().equals("PROPERTY_APPLY_STANDARD")) {
			favoritesCheckBox.setSelected(favoritesSetting.isFavorite());
		}
	}

	/**
	 * Called from applyChanges to clear the available list's transfer state and detach the
	 * favorites list's search listener.
	 */
	public void refreshLists() {
		availableList.resetTransferState();
		favoritesList.removeSearchListener();
	}
}
