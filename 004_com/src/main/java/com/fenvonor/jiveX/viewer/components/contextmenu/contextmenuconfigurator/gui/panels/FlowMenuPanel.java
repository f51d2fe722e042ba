/*
 * Menu panel variant with two flow-laid button groups, for model indices 2 and 1, stacked in a
 * two-row grid inside a flow panel at the top of the border layout. createButtonPanels builds both
 * groups, each with a new MenuSlotMap for its index, and hands those same maps to the shared
 * ConfiguratorModel under that index.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuSlotMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.TransferPanel;

import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class FlowMenuPanel extends MenuPanel {

    public FlowMenuPanel(TransferPanel view, ConfiguratorModel state) {
        super(view, state);
    }


    @Override
    protected void initLayout() {
        // Sets the border layout first, so the "North" constraint below has a border layout to
        // apply to.
        super.initLayout();

        setOpaque(false);

        List<ButtonPanel> buttons = createButtonPanels(this);
        setButtonPanels(buttons);

        // The horizontal gap comes from getHorizontalGap, 65 unless a subclass overrides it.
        JPanel content = new JPanel(new CezanneFlowLayout(3, getHorizontalGap(), 0));
        JPanel gridLayoutPanel = new JPanel(new CezanneGridLayout(2, 1));
        // List position 0 is the group for index 2 and fills the first row; position 1, for index
        // 1, fills the second.
        gridLayoutPanel.add(buttons.get(0));
        gridLayoutPanel.add(buttons.get(1));
        content.add(gridLayoutPanel);
        add(content, "North");
    }

    @Override
    public List<ButtonPanel> createButtonPanels(MenuPanel menuPanel) {
        ButtonPanel leftGroup;
        ButtonPanel rightGroup;
        List<ButtonPanel> buttonPanels = new ArrayList<>();
        leftGroup = new FlowButtonPanel(menuPanel, new MenuSlotMap(this.getButtonIndices()[0]));
        rightGroup = new FlowButtonPanel(menuPanel, new MenuSlotMap(this.getButtonIndices()[1]));
        buttonPanels.add(leftGroup);
        buttonPanels.add(rightGroup);

        // The model receives the same MenuSlotMap instance each group edits, so a setSlot from a
        // drop changes the object the model holds. getState works here because MenuPanel stores
        // the model before calling initLayout.
        this.getState().putItem(getButtonIndices()[0], leftGroup.getConfig());
        this.getState().putItem(getButtonIndices()[1], rightGroup.getConfig());
        return buttonPanels;
    }

    @Override
    protected int[] getButtonIndices() {
        return new int[] {
            2,
            1
        };
    }


}
