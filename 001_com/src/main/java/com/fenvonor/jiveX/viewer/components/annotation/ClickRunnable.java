/*
 * A Runnable that replays one stored mouse click on a curve context menu when run, for example
 * after being queued for later execution.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import java.awt.event.MouseEvent;

class ClickRunnable implements Runnable {

    final MouseEvent mouseEvent;
    final CurveContextMenu curveContextMenu;

    ClickRunnable(CurveContextMenu curveContextMenu, MouseEvent mouseEvent) {
        this.curveContextMenu = curveContextMenu;
        this.mouseEvent = mouseEvent;
    }

    @Override
    public void run() {
        curveContextMenu.mouseClicked(this.mouseEvent);
    }
}
