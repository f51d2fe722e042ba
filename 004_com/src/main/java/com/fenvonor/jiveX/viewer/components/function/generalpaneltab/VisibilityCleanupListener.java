/*
 * Detaches a ScrollSyncPanel from the adjustment events of both its scroll bars once the watched
 * component is hidden. After that, scrolling no longer reaches the panel.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilityCleanupListener extends ComponentAdapter {
    final ScrollSyncPanel panel;

    VisibilityCleanupListener(ScrollSyncPanel panel) {
        this.panel = panel;
    }

    @Override
    public void componentHidden(ComponentEvent event) {
        this.panel.horizontalScrollBar.removeAdjustmentListener(this.panel);
        this.panel.verticalScrollBar.removeAdjustmentListener(this.panel);
    }
}
