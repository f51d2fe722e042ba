/*
 * Mouse listener that, on a press, starts a move drag of its MenuItemPanel through the panel's
 * transfer handler; it does nothing when the panel has no handler.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.TransferHandler;

/**
 * Starts a move drag of the panel when its button is pressed.
 */
class DragStarter extends MouseAdapter {
    /**
     * Drag source panel, fixed at construction.
     */
    final MenuItemPanel menuItemPanel;


    DragStarter(final MenuItemPanel menuItemPanel) {
        super();
        this.menuItemPanel = menuItemPanel;
    }


    @Override
    public void mousePressed(final MouseEvent e) {
        if (menuItemPanel.getTransferHandler() != null) {
            menuItemPanel.getTransferHandler().exportAsDrag(menuItemPanel, e, TransferHandler.MOVE);            
        }
    }    
}
