/*
 * Button group panel that lays its slots out in a grid of buttonCount by one cells, installing
 * that layout before every build, rebuilds included.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuGroupPositions;

import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

public class GridButtonPanel extends AbstractButtonPanel{

	public GridButtonPanel(ButtonPanelBase container, MenuGroupPositions model) {
		super(container, model);
	}

	@Override
	public void buildButtons() {
		setLayout(new CezanneGridLayout(buttonCount, 1));
		super.buildButtons();
	}
}
