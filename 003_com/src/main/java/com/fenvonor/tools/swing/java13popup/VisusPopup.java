/*
 * Declares a popup's contract: show it for an owner, hide it, query visibility and size, place and
 * size it on screen, and set, remove or pack its content component.
 */
package com.fenvonor.tools.swing.java13popup;

import java.awt.Component;
import java.awt.Rectangle;

public interface VisusPopup {
    void show(Component owner);
    boolean isShowing();
    void hide();
    Rectangle getBoundsOnScreen();
    void setLocationOnScreen(int x, int y);
    void setSize(int itemWidth, int height);
    int getWidth();
    int getHeight();
    void setComponent(Component usedComponent);
    void removeComponent();
    void pack();
}
