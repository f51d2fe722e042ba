/*
 * Exposes a configurator element's Swing component and its integer position.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import javax.swing.JComponent;

public interface ConfigItem {
    JComponent getComponent();
    int getPosition();
}
