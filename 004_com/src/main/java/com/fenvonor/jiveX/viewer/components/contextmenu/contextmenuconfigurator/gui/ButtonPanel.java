/*
 * Builds the dialog's row of four command buttons, each created from a command key in the
 * context-menu configurator action registry, so their labels and behaviour come from that registry
 * rather than from this class. The buttons sit in a nested flow panel inside this panel.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel {
    public ButtonPanel() {
        buildButtons();
    }

    private void buildButtons() {
        ResourceActionRegistry resources = ResourceManager.getActionRegistry(ResourceKey.CONTEXT_MENU_CONFIGURATOR);
        setLayout(new CezanneFlowLayout(4));
        JButton okButton = resources.createPlainButton("CMD_CONTEXT_MENU_CONFIGURATOR_OK");
        JButton cancelButton = resources.createPlainButton("CMD_CONTEXT_MENU_CONFIGURATOR_CANCEL");
        JButton defaultButton = resources.createPlainButton("CMD_CONTEXT_MENU_CONFIGURATOR_DEFAULT");
        JButton applyButton = resources.createPlainButton("CMD_CONTEXT_MENU_CONFIGURATOR_APPLY");
        JPanel buttonPanel = new JPanel(new CezanneFlowLayout(4));
        // Display order comes from these add calls, not from creation order: default, apply, OK,
        // cancel.
        buttonPanel.add(defaultButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel);
    }
}
