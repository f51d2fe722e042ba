/*
 * Runnable that, when run, passes the stored mouse event to the context menu's mouseClicked, so
 * the click can be handled later.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import java.awt.event.MouseEvent;

class ClickReplayTask implements Runnable {
    final MouseEvent mouseEvent;
    final CurveContextMenu tool;

    ClickReplayTask(CurveContextMenu tool, MouseEvent mouseEvent) {
        this.tool = tool;
        this.mouseEvent = mouseEvent;
    }

    public void run() {
        tool.mouseClicked(mouseEvent);
    }
}
