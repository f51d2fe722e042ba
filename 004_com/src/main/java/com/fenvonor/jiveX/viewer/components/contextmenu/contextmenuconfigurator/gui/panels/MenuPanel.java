/*
 * Base for a panel that holds button groups editing a ConfiguratorModel. The constructor stores
 * the view and the model before calling initLayout, which subclasses extend to build their
 * ButtonPanels; those panels call getState and getTransferHandler while being built, so both
 * fields must be set first. Drag handling is passed through to the TransferPanel's handler.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.TransferPanel;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.TransferHandler;

public abstract class MenuPanel extends JPanel {

    /**
     * Replaced as a whole by setButtonPanels; addButtonPanel and removeButtonPanel act on
     * whichever list is current.
     */
    private List<ButtonPanel> buttonPanels = new ArrayList<>();

    private TransferPanel view;

    private ConfiguratorModel state;

    public MenuPanel(TransferPanel view, ConfiguratorModel state) {
        this.view = view;
        this.state = state;
        initLayout();
    }

    public abstract List<ButtonPanel> createButtonPanels(MenuPanel menuPanel);

    /**
     * Model indices for the groups; the shown subclasses return two, the first for the group added
     * first.
     */
    protected abstract int[] getButtonIndices();

    protected void initLayout() {
        setLayout(new CezanneBorderLayout());
    }

    public void setButtonPanels(List<ButtonPanel> buttonPanels) {
        this.buttonPanels = buttonPanels;
    }

    public List<ButtonPanel> getButtonPanels() {
        return buttonPanels;
    }

    public void addButtonPanel(ButtonPanel buttonPanel) {
        this.buttonPanels.add(buttonPanel);
    }

    public void removeButtonPanel(ButtonPanel buttonPanel) {
        this.buttonPanels.remove(buttonPanel);
    }

    @Override
    public TransferHandler getTransferHandler() {
        // Every group asks this panel for its handler, so all groups share the one handler owned
        // by the view.
        return view.getTransferHandler();
    }

    public ConfiguratorModel getState() {
        return state;
    }

    /**
     * Used by FlowMenuPanel as the horizontal gap of its outer flow layout.
     */
    protected int getHorizontalGap() {
        return 65;
    }


}
