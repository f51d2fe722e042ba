/*
 * Wraps a BaseAction so that its accelerator stays quiet while the focused component should handle
 * the key itself, and otherwise either toggles the action's selected state or forwards the event
 * to it. actionPerformed finds the window of the event source, asks that window for its focus
 * owner, and compares the action's accelerator with that owner. Ctrl+C over a JTable suppresses
 * the action. Over an editable, enabled text component, plain letters, Tab, Space and keys bound
 * in the component's keymap also suppress it. A disabled action is skipped even when the key is
 * allowed.
 */
package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

class FocusAwareAction extends AbstractAction {

  private BaseAction action;

  /**
   * When true, an allowed event flips the wrapped action's selected state through setSelected3
   * instead of calling its actionPerformed.
   */
  private boolean toggle;

  FocusAwareAction(BaseAction action, boolean toggle) {
    // The action command key becomes this action's name, the value AbstractAction keeps under
    // NAME.
    super(action.getActionCommandKey());
    this.action = action;
    this.toggle = toggle;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    boolean invoke = true;
    Object source = e.getSource();
    if (source instanceof JComponent) {
      Window win = SwingUtilities.getWindowAncestor((JComponent)source);
      if (win != null) {
        // win is null for popup menus that are not
        // attached to a component
        Component focused = win.getFocusOwner();
        KeyStroke accelKey = action.getAcceleratorKey();
        if (accelKey != null) {
          int modifiers = accelKey.getModifiers();
          boolean hasCtrl = (modifiers & KeyEvent.CTRL_DOWN_MASK) != 0;
          // True when any of Ctrl, Meta or Alt is part of the accelerator; Shift alone does not
          // count, so a Shift+letter accelerator is still treated as plain typing.
          boolean hasOtherModifiers = (modifiers & (KeyEvent.CTRL_DOWN_MASK | KeyEvent.META_DOWN_MASK | KeyEvent.ALT_DOWN_MASK))  != 0;
          if (accelKey.getKeyCode() == KeyEvent.VK_C
              && hasCtrl 
              && focused instanceof JTable) {
            // this is a special case of turning off the action - CTL-C when
            // JTable has the focus
            invoke = false;
          } else 
          if (focused instanceof JTextComponent) {
            JTextComponent text = (JTextComponent)focused;
            if (text.isEditable() && text.isEnabled()) {
              String accel = accelKey.toString();
              int pos = accel.lastIndexOf(' ');
              // KeyStroke.toString ends with the key name after the last space, and a
              // one-character tail means a printable key; for "pressed A" pos is 7 and the length
              // is 9, so 9 - 1 - 7 = 1 and the letter is left to the text.
              if (accel.length() - 1 - pos == 1 && !hasOtherModifiers) {
                // it is a letter without modifiers - don't invoke it
                invoke = false;
              } else {
                // check if it is valid accelerator in the text component keymap
                Keymap kmap = text.getKeymap();
                // The text component's own binding for the same key takes precedence; the
                // Tab/Space check below still runs, but it can only leave invoke false.
                if (kmap != null && kmap.getAction(accelKey) != null) {
                  invoke = false;
                }
                 if (!hasOtherModifiers) {
                   // tab and space
                   int keyCode = accelKey.getKeyCode();
                   if (keyCode == KeyEvent.VK_TAB
                      || keyCode == KeyEvent.VK_SPACE) {
                    invoke = false;
                   }
                 }
              }
            }
          }
        }
      }
    }
    if (invoke) {
      if (toggle) {
        // Even an allowed event does nothing while the wrapped action is disabled.
        if (action.isEnabled()) {
          action.setSelected3(! action.isSelected3());
        }
      } else {
        if (action.isEnabled()) {
          // invoke the action
          action.actionPerformed(e);
        }
      }
    }
  }
}
