/*
 * Rewrites right-button mouse events as left-button events and returns all other events unchanged.
 */
package com.fenvonor.jiveX.tools;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class MouseEvents {

  public static MouseEvent rightToLeftClick(MouseEvent me){
    if ((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
      // Turn a right button event into a left button event
      Point p = me.getLocationOnScreen();
      // Source, ID, time, position, click count and popup flag carry over; only the modifiers and
      // the button change.
      return new MouseEvent((Component)me.getSource(), me.getID(), me.getWhen(),
          1024, me.getX(), me.getY(), (int) p.getX(), (int) p.getY(), me.getClickCount(), me.isPopupTrigger(), 
          MouseEvent.BUTTON1);
    }
    return me;
  }

}
