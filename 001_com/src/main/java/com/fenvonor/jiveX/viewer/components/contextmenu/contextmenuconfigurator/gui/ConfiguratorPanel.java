/*
 * Arranges the configurator's three editing areas and owns the transfer handler they share. The
 * favorites bar goes across the top; below it, the grid panel sits on the left and the
 * context-menu table fills the rest. The bar and the grid panel receive this panel and the
 * controller, while the table receives the controller and the dialog. The handler is created on
 * first request and reused afterwards, and resetTransferState clears its state only if it exists.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorController;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels.GridPanelLayout;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels.ListButtonPanelBase;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer.ContextMenuTransferHandler;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.TransferHandler;

public class ConfiguratorPanel extends JPanel {

    private ContextMenuTransferHandler transferHandler;
    private ConfiguratorController menuConfig;
    private ConfigDialog dialog;

    public ConfiguratorPanel(ConfiguratorController menuConfig, ConfigDialog dialog) {
        this.menuConfig = menuConfig;
        this.dialog = dialog;
        buildUi();
    }

    private void buildUi() {
        // Gaps in pixels; the inner menu panel uses only the horizontal gap, so the grid and the
        // table touch vertically.
        final int HSGAP = 5;
        final int VGAP = 5;

        setLayout(new CezanneBorderLayout(HSGAP, VGAP));

        JPanel menuPanel = new JPanel(new CezanneBorderLayout(HSGAP, 0));

        ListButtonPanelBase favoritesBar = new ListButtonPanelBase(this, menuConfig);
        GridPanelLayout configPanel = new GridPanelLayout(this, menuConfig);
        ContextMenuTablePanel contextMenuPanel = new ContextMenuTablePanel(menuConfig, dialog);

        ComponentNames.nameComponent(this, "FavoritesAndContextPanel");
        ComponentNames.nameComponent(favoritesBar, "horizontalFavorites");
        ComponentNames.nameComponent(configPanel, "verticalFavorites");

        menuPanel.add(configPanel, BorderLayout.WEST);
        menuPanel.add(contextMenuPanel, BorderLayout.CENTER);

        add(favoritesBar, BorderLayout.NORTH);
        add(menuPanel, BorderLayout.CENTER);
    }

    @Override
    public TransferHandler getTransferHandler() {
        // Lazy creation gives every caller the same instance, so drags between the bar, the grid
        // and the table run through one handler.
        if (transferHandler == null) {
            transferHandler = new ContextMenuTransferHandler();
        }
        return transferHandler;
    }

    public void resetTransferState() {
        // Before the first getTransferHandler call there is no handler and nothing to reset, so
        // this does nothing.
        if (transferHandler != null) {
            transferHandler.reset();
        }
    }
}
