package com.fenvonor.jiveX.tools;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class MouseClickConverter {
    /**
     * Creates a new event with left click modifiers from a given event with a
     * right click (BUTTON3_MASK). Other events are returned unchanged.
     * @param e Source event
     * @return leftClick event
     */
    public static MouseEvent convertRightToLeftClick(final MouseEvent e) {
        // Tests the BUTTON3_MASK bit, so any event with it set is rebuilt, even if other buttons
        // are down.
        if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
            final Point on_screen_clicked_loc = e.getLocationOnScreen();
            // Keeps id, time, position, click count and popup flag, but the modifiers become only
            // BUTTON1_DOWN_MASK, dropping Shift or Ctrl state.
            return new MouseEvent((Component) e.getSource(), e.getID(),
                e.getWhen(), MouseEvent.BUTTON1_DOWN_MASK, e.getX(), e.getY(),
                (int) on_screen_clicked_loc.getX(),
                (int) on_screen_clicked_loc.getY(), 
                e.getClickCount(), e.isPopupTrigger(), MouseEvent.BUTTON1);
        }
        return e;
    }
}
