/*
 * Button group that lays out its slot buttons with a CezanneFlowLayout, set in addButtons before
 * the superclass adds buttons, so every rebuild sets the layout again.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuSlotMap;

import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

public class FlowButtonPanel extends ButtonPanel {

    public FlowButtonPanel(MenuPanel menuPanel, MenuSlotMap slots) {
        super(menuPanel, slots);
    }

    @Override
    public void addButtons() {
        setLayout(new CezanneFlowLayout(3, 0, 0));
        super.addButtons();
    }
}
