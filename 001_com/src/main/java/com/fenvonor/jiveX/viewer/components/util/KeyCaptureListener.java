/*
 * Turns key presses in a JTextField into a text description of the pressed key stroke, and reports
 * Enter and Escape to the registered ConfirmCancelListeners. keyPressed handles Escape, Enter and
 * Backspace and otherwise writes describeKeyStroke's result into the field. keyReleased clears the
 * field when the last described key was a bare modifier. keyPressed and keyReleased cast the event
 * source to JTextField, so the listener must be attached to one.
 */
package com.fenvonor.jiveX.viewer.components.util;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class KeyCaptureListener implements KeyListener {

    /**
     * Key code of the last stroke passed to describeKeyStroke; keyReleased reads it to decide
     * whether to clear the field.
     */
    private int lastKeyCode = 0;
    /**
     * When set, describeKeyStroke leaves Shift, Ctrl and Alt out of the description.
     */
    private boolean ignoreModifiers = false;

    protected ArrayList<ConfirmCancelListener> listeners = new ArrayList<>();

    public void addConfirmCancelListener(ConfirmCancelListener l) {
        listeners.add(l);
    }

    public void removeConfirmCancelListener(ConfirmCancelListener l) {
        listeners.remove(l);
    }

    private void fireConfirm() {
        listeners.forEach(ConfirmCancelListener::onConfirm);
    }

    private void fireCancel() {
        listeners.forEach(ConfirmCancelListener::onCancel);
    }

    @Override
    public void keyPressed(KeyEvent event) {
        JTextField source = (JTextField) event.getSource();

        // Escape is matched either by key code or by key character, since both carry the same
        // value 27.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE || event.getKeyChar() == KeyEvent.VK_ESCAPE) {
            fireCancel();
        } else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            fireConfirm();
        } else if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            // Backspace clears the captured stroke instead of being described.
            source.setText("");
        } else {
            // Consumed so the field's own key handling does not add the character after the
            // description is written.
            event.consume();
            source.setText(describeKeyStroke(event));
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
        event.consume();
        JTextField source = (JTextField) event.getSource();
        // Uses the last described key, not the released one: pressing Shift alone shows "shift
        // ..." and releasing it clears the field, while Ctrl+S shows "ctrl S" and that text stays
        // when Ctrl is released.
        switch (lastKeyCode) {
            case KeyEvent.VK_SHIFT:
                source.setText("");
                break;
            case KeyEvent.VK_ALT:
                source.setText("");
                break;
            case KeyEvent.VK_ALT_GRAPH:
                source.setText("");
                break;
            case KeyEvent.VK_CONTROL:
                source.setText("");
                break;
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyChar() == KeyEvent.VK_ESCAPE) {
            // Cancel is already fired from keyPressed.
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            fireConfirm();
        } else {
            e.consume();
        }
    }

    /**
     * @return the ignoreModifiers
     */
    public boolean isIgnoreModifiers() {
        return ignoreModifiers;
    }

    /**
     * @param ignoreModifiers
     *            the ignoreModifiers to set
     */
    public void setIgnoreModifiers(boolean ignoreModifiers) {
        this.ignoreModifiers = ignoreModifiers;
    }

    private String describeKeyStroke(KeyEvent e) {
        String modifierCode = "";

        lastKeyCode = e.getKeyCode();

        int modifiers = e.getModifiersEx();

        if (ignoreModifiers) {
            modifiers = 0;
            // Clearing the event's modifiers as well makes KeyStroke.getKeyStrokeForEvent below
            // produce a stroke without a modifier prefix.
            e.setModifiers(0);
        }

        if ((modifiers & KeyEvent.SHIFT_DOWN_MASK) != 0) {
            modifierCode += "shift ";
        }
        if ((modifiers & KeyEvent.CTRL_DOWN_MASK) != 0) {
            modifierCode += "ctrl ";
        }
        if ((modifiers & KeyEvent.ALT_DOWN_MASK) != 0) {
            modifierCode += "alt ";
        }

        /*
         * Ignore Shift/Ctrl/Alt modifier keys
         */
        if (lastKeyCode >= 16 && lastKeyCode <= 18) {
            // Codes 16 to 18 are Shift, Ctrl and Alt; a bare modifier yields its prefix plus
            // "...", so Ctrl alone gives "ctrl ...".
            modifierCode += "...";
            return modifierCode;
        }
        /* Dead keys */
        if (lastKeyCode >= 128 && lastKeyCode <= 143) {
            // Codes 128 to 143 are the dead keys, which are shown as pending in the same way.
            modifierCode += "...";
            return modifierCode;
        }

        if (lastKeyCode != 0) {
            /* must be a real key, not just a modifier,
             * this is what we capture
             */
            KeyStroke k = KeyStroke.getKeyStrokeForEvent(e);
            // KeyStroke.toString gives, for example, "ctrl pressed S", and removing "pressed "
            // leaves "ctrl S".
            String key = k.toString();
            /* strip "pressed" from output */
            key = key.replace("pressed ", "");
            return key;
        } else {
            // For an undefined key code of 0, the result is the modifier prefix plus "..." if any
            // modifier is held, otherwise an empty string.
            modifierCode += (modifierCode.length() == 0 ? "" : "...");
            return modifierCode;
        }
    }

}
