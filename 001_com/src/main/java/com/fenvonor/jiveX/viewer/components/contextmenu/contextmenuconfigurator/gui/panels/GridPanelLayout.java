/*
 * Fills the base panel with four grid-style group panels for ids 8, 6, 4 and 3, placed in a
 * one-by-four grid at the top. All building happens in initLayout, which runs during construction
 * of the base class.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorController;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuGroupPositions;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ConfiguratorPanel;

import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

public class GridPanelLayout extends ButtonPanelBase {

    public GridPanelLayout(ConfiguratorPanel owner, ConfiguratorController context) {
        super(owner, context);
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        setOpaque(false);

        // buildItems registers each group model in the controller. The list is stored, so getItems
        // returns the same panels shown here.
        List<AbstractButtonPanel> items = buildItems(this);

        setItems(items);

        JPanel buttonsPanel = new JPanel(new CezanneGridLayout(1, 4));
        for (int i = 0; i < 4; i++) {
            buttonsPanel.add(items.get(i));
        }


        add(buttonsPanel, BorderLayout.NORTH);
    }

    @Override
    protected AbstractButtonPanel createItem(ButtonPanelBase panel, int i) {
        // Item i gets a fresh model for the id at the same index, matching buildItems'
        // registration.
        return new GridButtonPanel(panel, new MenuGroupPositions(getButtonIds()[i]));
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{8, 6, 4, 3};

    }
}
