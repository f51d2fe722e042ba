/*
 * Button group panel that lays its slots out in a leading-aligned flow with no gaps. The layout is
 * set again before each build, so rebuilds keep it.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuGroupPositions;

import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.FlowLayout;

public class FlowButtonPanel extends AbstractButtonPanel{

    public FlowButtonPanel(ButtonPanelBase container, MenuGroupPositions model) {
        super(container, model);
    }

    @Override
    public void buildButtons() {
        setLayout(new CezanneFlowLayout(FlowLayout.LEADING, 0, 0));
        super.buildButtons();
    }
}
