/*
 * Mouse listener for the item list that turns every press into a move drag through the shared
 * MenuTransferHandler, after selecting the pressed row.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer.MenuTransferHandler;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuEntry;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

class DragStartListener extends MouseAdapter {
    final ItemListPanel panel;
    final MenuTransferHandler handler;

    DragStartListener(ItemListPanel panel, MenuTransferHandler handler) {
        this.panel = panel;
        this.handler = handler;
    }

    // Selects the row under the cursor, then starts the drag
    @Override @SuppressWarnings("unchecked")
    public void mousePressed(MouseEvent event) {
        Point point = event.getPoint();
        if (event.getSource() instanceof JList) {
            JList<MenuEntry> source = (JList<MenuEntry>) event.getSource();
            // locationToIndex returns the nearest cell, so a press below the last row selects the
            // last row.
            source.setSelectedIndex(source.locationToIndex(point));
        }
        // The export runs for any source, not only a JList, and the source is cast to JComponent.
        handler.exportAsDrag((JComponent) event.getSource(), event, TransferHandler.MOVE);
    }
}
