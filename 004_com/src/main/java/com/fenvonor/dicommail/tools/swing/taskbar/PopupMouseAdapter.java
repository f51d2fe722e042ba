/*
 * Forwards popup-trigger presses and releases on the taskbar's progress bar to
 * TaskbarPanel.showPopup; both events are checked because platforms differ on which one triggers.
 */
package com.fenvonor.dicommail.tools.swing.taskbar;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter {
    final TaskbarPanel panel;

    PopupMouseAdapter(TaskbarPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
        if (arg0.isPopupTrigger()) {
            panel.showPopup();
        }
    }

    @Override
    public void mousePressed(MouseEvent arg0) {
        if (arg0.isPopupTrigger()) {
            panel.showPopup();
        }
    }
}
