/*
 * Menu panel variant with two grid button groups, for model indices 4 and 3, placed side by side
 * in a one-row, two-column grid at the top of the border layout. createButtonPanels builds each
 * group with a new MenuSlotMap for its index and passes that same map to the shared
 * ConfiguratorModel.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuSlotMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.TransferPanel;

import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class GridMenuPanel extends MenuPanel {

    public GridMenuPanel(TransferPanel view, ConfiguratorModel state) {
        super(view, state);
    }


    @Override
    protected void initLayout() {
        super.initLayout();

        JPanel content = new JPanel(new CezanneGridLayout(1, 2));
        setOpaque(false);

        // The groups register with the model and transfer handler while being built, which needs
        // this panel's model and view already set by the MenuPanel constructor.
        List<ButtonPanel> buttons = createButtonPanels(this);
        setButtonPanels(buttons);

        // Position 0, the group for index 4, fills the left column; position 1, for index 3, the
        // right.
        content.add(buttons.get(0));
        content.add(buttons.get(1));
        add(content, "North");
    }

    @Override
    public List<ButtonPanel> createButtonPanels(MenuPanel menuPanel) {
        ButtonPanel leftGroup;
        ButtonPanel rightGroup;
        List<ButtonPanel> buttonPanels = new ArrayList<>();
        leftGroup = new GridButtonPanel(menuPanel, new MenuSlotMap(this.getButtonIndices()[0]));
        rightGroup = new GridButtonPanel(menuPanel, new MenuSlotMap(this.getButtonIndices()[1]));
        buttonPanels.add(leftGroup);
        buttonPanels.add(rightGroup);

        // Registers each group's own slot map under its index, so edits made through the buttons
        // are held in the object the model stores.
        this.getState().putItem(getButtonIndices()[0], leftGroup.getConfig());
        this.getState().putItem(getButtonIndices()[1], rightGroup.getConfig());
        return buttonPanels;
    }

    @Override
    protected int[] getButtonIndices() {
        return new int[] {
            4,
            3
        };
    }
}
