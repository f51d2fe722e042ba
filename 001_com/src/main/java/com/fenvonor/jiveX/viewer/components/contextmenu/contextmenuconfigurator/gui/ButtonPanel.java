/*
 * Lays out the dialog's Default, Apply, OK and Cancel buttons, left to right, in a
 * trailing-aligned row. Each button comes from the configurator's ResourceActionRegistry by
 * command id, which supplies its text and action. The buttons sit in a nested flow panel, so the
 * group stays together against the trailing edge.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel {
 
    public ButtonPanel(){

        buildUi();
    }



    private void buildUi() {

        ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.CONTEXT_MENU_CONFIGURATOR);
        setLayout(new CezanneFlowLayout(FlowLayout.TRAILING));

        JButton ok = actions.createPlainButton("CMD_CONTEXT_MENU_CONFIGURATOR_OK");
        JButton cancel = actions.createPlainButton("CMD_CONTEXT_MENU_CONFIGURATOR_CANCEL");
        JButton defaultButton = actions.createPlainButton("CMD_CONTEXT_MENU_CONFIGURATOR_DEFAULT");
        JButton apply = actions.createPlainButton("CMD_CONTEXT_MENU_CONFIGURATOR_APPLY");

        JPanel buttonsSubPanel = new JPanel(new CezanneFlowLayout(FlowLayout.TRAILING));
        buttonsSubPanel.add(defaultButton);
        buttonsSubPanel.add(apply);
        buttonsSubPanel.add(ok);
        buttonsSubPanel.add(cancel);
        add(buttonsSubPanel);
    }

}
