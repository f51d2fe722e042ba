/*
 * Callback that a glass pane tool implements: enter and exit notices, drag points and mouse
 * handling.
 */
package com.fenvonor.jiveX.viewer.components.interact;

import java.awt.Point;
import java.awt.event.MouseEvent;

public interface GlassPaneCallback {

    void onEnter();
    void onExit();

    Point getStartPoint();
    Point getCurrentPoint();
    Point getEndPoint();

    boolean handleMouse(MouseEvent e);
}
