/*
 * Fills the base panel with four flow-style group panels for ids 7, 5, 2 and 1, stacked in a
 * one-column grid. The stack is wrapped in a leading flow panel with a horizontal gap of getGap(),
 * which is 65, and placed at the top.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorController;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuGroupPositions;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ConfiguratorPanel;

import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;

public class ListButtonPanelBase extends ButtonPanelBase{

    public ListButtonPanelBase(ConfiguratorPanel owner, ConfiguratorController context) {
        super(owner, context);
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        setOpaque(false);

        List<AbstractButtonPanel> items = buildItems(this);
        // Add items
        setItems(items);

        // The row count follows the item count, so every built item gets its own row in a single
        // column.
        JPanel listPanel = new JPanel(new CezanneGridLayout(items.size(), 1));

        for (int i = 0; i < items.size(); i++) {
            listPanel.add(items.get(i));
        }


        JPanel alignPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEADING, getGap(), 0));
        alignPanel.add(listPanel);
        add(alignPanel, BorderLayout.NORTH);

    }

    @Override
    protected AbstractButtonPanel createItem(ButtonPanelBase panel, int i) {
        // Same index pairing as buildItems: item i gets a fresh model for getButtonIds()[i].
        return new FlowButtonPanel(panel, new MenuGroupPositions(getButtonIds()[i]));
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{7, 5, 2, 1};
    }
}
