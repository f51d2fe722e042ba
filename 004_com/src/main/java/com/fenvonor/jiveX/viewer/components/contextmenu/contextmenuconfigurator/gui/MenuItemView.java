/*
 * Supplies a component to display together with its index.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import javax.swing.JComponent;

public interface MenuItemView {
    
    JComponent getView();
    
    int getIndex();
}
