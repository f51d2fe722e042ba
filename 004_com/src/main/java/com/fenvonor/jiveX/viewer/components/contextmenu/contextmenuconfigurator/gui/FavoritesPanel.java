/*
 * Lays out the favorites checkbox above a two-column grid holding the searchable item list and the
 * transfer panel. The checkbox starts from a FavoriteState built from the inverse of
 * ContextMenuManager's enabled flag, and that same state object is handed to the model. The panel
 * listens to both the model and the transfer panel's handler. It repaints on favorite changes and
 * re-syncs the checkbox when standard settings are applied.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.FavoriteState;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer.MenuTransferHandler;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class FavoritesPanel extends JPanel implements PropertyChangeListener {
    private ResourceActionRegistry resources;
    private ConfiguratorModel configuration;
    private JCheckBox favoritesCheckBox;
    private FavoriteState favoritesFilter;
    private TransferPanel transferPanel;
    private ItemListPanel itemListPanel;
    private static int spacing = 10;
    private ConfiguratorFrame frame;

    public FavoritesPanel(ConfiguratorModel configuration, ConfiguratorFrame frame) {
        this.configuration = configuration;
        resources = ResourceManager.getActionRegistry(ResourceKey.CONTEXT_MENU_CONFIGURATOR);
        this.frame = frame;
        buildLayout();
    }

    private void buildLayout() {
        setLayout(new CezanneBoxLayout(this, 1));
        // A disabled manager means favorites-only, which matches applyConfiguration disabling it
        // when the favorite flag is set.
        favoritesFilter = new FavoriteState(!ContextMenuManager.getInstance().isEnabled());
        JPanel panel = new JPanel(new CezanneFlowLayout(3, spacing, 5));
        favoritesCheckBox = resources.createCheckBox("CMD_CONTEXT_MENU_CONFIGURATOR_CHECKBOX_FAVORITES");
        favoritesCheckBox.setSelected(favoritesFilter.isFavorite());
        configuration.setFavoriteState(favoritesFilter);
        panel.add(favoritesCheckBox);
        JPanel panel1 = new JPanel(new CezanneBorderLayout());
        // One row and two columns, with a horizontal gap of spacing / 2 = 5.
        JPanel panel2 = new JPanel(new CezanneGridLayout(1, 2, spacing / 2, 0));
        itemListPanel = new ItemListPanel(configuration, frame);
        transferPanel = new TransferPanel(configuration, frame);
        ((MenuTransferHandler) transferPanel.getTransferHandler()).addChangeListener(this);
        panel2.add(itemListPanel);
        panel2.add(transferPanel);
        panel1.add(Box.createHorizontalStrut(spacing), "West");
        panel1.add(panel2, "Center");
        panel1.add(Box.createHorizontalStrut(spacing), "East");
        add(panel, "North");
        add(panel1, "Center");
        configuration.addChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Property names other than these two are ignored.
        if (event.getPropertyName().equals("FAVORITES_CHANGED")) {
            repaint();
        } else if (event.getPropertyName().equals("PROPERTY_APPLY_STANDARD")) {
            // Reads the same FavoriteState instance that was given to the model, so the checkbox
            // shows that object's current value.
            favoritesCheckBox.setSelected(favoritesFilter.isFavorite());
        }
    }

    public void releaseListeners() {
        // Counterpart to the listener setup; the model's own listeners are removed by
        // ConfiguratorPanel.cleanup.
        transferPanel.resetTransferHandler();
        itemListPanel.detachFilterListener();
    }
}
