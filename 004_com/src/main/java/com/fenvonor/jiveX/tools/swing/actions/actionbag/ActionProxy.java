package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 * a simple ActionProxy providing the features of a toggle action. Key strokes that the focused
 * table or text component handles itself are not forwarded to the action.
 */
class ActionProxy extends AbstractAction {
  private BaseAction action;
  private boolean toggle;

  ActionProxy(BaseAction action, boolean toggle) {
    // The proxy's name is the action id.
    super(action.getActionCommandKey());
    this.action = action;
    this.toggle = toggle;
  }

  /**
   * the implementation for the AbstractAction. If the action is of type toggle, the underlying action
   * is driven by flipping the state.
   *
   * @param event ActionEvent
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    // The action is suppressed when the focused table or text component should handle the
    // keystroke itself.
    boolean proceed = true;
    Object source = event.getSource();
    if (source instanceof JComponent) {
      Window window = SwingUtilities.getWindowAncestor((JComponent) source);
      if (window != null) {
        Component focusOwner = window.getFocusOwner();
        KeyStroke keyStr = action.getAcceleratorKey();
        if (keyStr != null) {
          int modifiers = keyStr.getModifiers();
          boolean ctrl = (modifiers & InputEvent.CTRL_DOWN_MASK) != 0;
          // numKeypad is true when alt, meta or ctrl is part of the accelerator.
          boolean numKeypad =
              (modifiers & (InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) != 0;
          if (keyStr.getKeyCode() == KeyEvent.VK_C && ctrl && focusOwner instanceof JTable) {
            // the JTable handles ctrl-C itself: ignore
            proceed = false;
          } else if (focusOwner instanceof JTextComponent) {
            JTextComponent textComp = (JTextComponent) focusOwner;
            if (textComp.isEditable() && textComp.isEnabled()) {
              String key = keyStr.toString();
              int keyIdx = key.lastIndexOf(' ');
              // A single character after the last space, e.g. "shift pressed A", without alt, meta
              // or ctrl, is treated as typing into an editable text field.
              if (((key.length() - 1 - keyIdx) == 1) && !numKeypad) {
                proceed = false;
              } else {
                Keymap km = textComp.getKeymap();
                // Keys bound in the text component's own keymap take precedence over the action.
                if (km != null && km.getAction(keyStr) != null) {
                  proceed = false;
                }
                if (!numKeypad) { // tab or space
                  int keyCode = keyStr.getKeyCode();
                  // Tab and space without alt, meta or ctrl are left to the text field.
                  if (keyCode == KeyEvent.VK_TAB || keyCode == KeyEvent.VK_SPACE) {
                    proceed = false;
                  }
                }
              }
            }
          }
        }
      }
    }
    if (proceed) {
      // Toggle actions flip their selected state; disabled actions are ignored in both modes.
      if (toggle) {
        if (action.isEnabled()) {
          action.setSelected(!action.isSelected());
        }
      } else {
        if (action.isEnabled()) {
          action.actionPerformed(event);
        }
      }
    }
  }
}
