/*
 * Plain JPanel subclass; its constructor only calls the JPanel constructor.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import javax.swing.JPanel;

public class ConfiguratorPanel extends JPanel {
    
    
    /**
     * Constructor.
     */
    public ConfiguratorPanel() {
        super();
    }
}
