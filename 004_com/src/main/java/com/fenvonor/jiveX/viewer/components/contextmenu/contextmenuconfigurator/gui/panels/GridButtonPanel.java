/*
 * Button group that stacks its slot buttons in a single-column CezanneGridLayout of buttonCount
 * rows, set in addButtons before the superclass adds buttons, so each rebuild sets the layout
 * again.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuSlotMap;

import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

public class GridButtonPanel extends ButtonPanel {

    public GridButtonPanel(MenuPanel menuPanel, MenuSlotMap slots) {
        super(menuPanel, slots);
    }

    @Override
    public void addButtons() {
        setLayout(new CezanneGridLayout(buttonCount, 1));
        super.addButtons();
    }
}
