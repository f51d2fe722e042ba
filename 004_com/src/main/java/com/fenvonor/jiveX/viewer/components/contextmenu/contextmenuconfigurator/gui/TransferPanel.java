/*
 * Places the flow menu panel on top, with the grid menu panel to the left of the context-menu
 * table below it. The two menu panels receive this panel and the shared model. It also supplies
 * one lazily created MenuTransferHandler through its getTransferHandler override.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels.FlowMenuPanel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels.GridMenuPanel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer.MenuTransferHandler;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import javax.swing.JPanel;
import javax.swing.TransferHandler;

public class TransferPanel extends JPanel {
    private MenuTransferHandler transferHandler;
    private ConfiguratorModel configuration;
    private ConfiguratorFrame frame;

    public TransferPanel(ConfiguratorModel configuration, ConfiguratorFrame frame) {
        this.configuration = configuration;
        this.frame = frame;
        buildLayout();
    }

    private void buildLayout() {
        int gap = 5;
        setLayout(new CezanneBorderLayout(gap, gap));
        // The inner panel has a horizontal gap of 5 and no vertical gap.
        JPanel panel = new JPanel(new CezanneBorderLayout(gap, 0));
        FlowMenuPanel flowMenuPanel = new FlowMenuPanel(this, configuration);
        GridMenuPanel gridMenuPanel = new GridMenuPanel(this, configuration);
        ContextMenuTablePanel tablePanel = new ContextMenuTablePanel(configuration, frame);
        panel.add(gridMenuPanel, "West");
        panel.add(tablePanel, "Center");
        add(flowMenuPanel, "North");
        add(panel, "Center");
    }

    @Override
    public TransferHandler getTransferHandler() {
        // Created on the first call, such as FavoritesPanel's, and reused afterwards.
        if (transferHandler == null) {
            transferHandler = new MenuTransferHandler();
        }
        return transferHandler;
    }

    public void resetTransferHandler() {
        // If no call ever created the handler, there is nothing to reset.
        if (transferHandler != null) {
            transferHandler.reset();
        }
    }
}
