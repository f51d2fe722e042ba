/*
 * Toggle split button model in which a completed mouse click flips the button's own selection
 * state and then fires an action event. setButtonSelected defers to a ButtonGroup when one is set,
 * stores the result in the state mask and fires a change event followed by an item event.
 * setPressed drives this on release. The fire methods and currentEvent() are protected hooks
 * around the inherited firing and the AWT event queue.
 */
package com.fenvonor.jiveX.tools.swing.custom.splitbutton;

import com.jidesoft.swing.JideToggleSplitButton;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;

/**
 * SelectableButtonModel == {@link ToggleSplitButtonModel}
 * button has several selection possible
 * and several events when toggle state changed
 */
public class SelectableButtonModel extends JideToggleSplitButton.ToggleSplitButtonModel {


    public void setButtonSelected(boolean b) {
        ButtonGroup group = getGroup();
        if (group != null) {
            // use the group model instead
            group.setSelected(this, b);
            // The group may refuse the change, so the value the group actually keeps replaces the
            // requested one.
            b = group.isSelected(this);
        }

        // Returning when nothing changed spares listeners repeated events, and it also ends the
        // echo between button and action in SelectableSplitButton.
        if (isButtonSelected() == b) {
            return;
        }

        // bit 0x40 holds the button selection state
        if (b) {
            stateMask |= 0x40;
        }
        else {
            stateMask &= ~0x40;
        }

        // Send ChangeEvent
        fireStateChanged2();

        // Send ItemEvent, overwrite selection event to make the selection change
        fireItemChanged();
    }

    @Override
    public void setPressed(boolean b) {
        // A disabled model ignores changes to its pressed state, and setting the same value again
        // does nothing.
        if ((isPressed() == b) || !isEnabled()) {
            return;
        }

        // Example: on a press and then a release while armed, the press only sets PRESSED; the
        // release flips selection from false to true, clears PRESSED and fires one action. A
        // release while not armed changes only PRESSED.
        if (!b && isArmed()) { // only fired by mouse, not keyboard
            setButtonSelected(!isButtonSelected());
        }

        if (b) {
            stateMask |= PRESSED;
        }
        else {
            stateMask &= ~PRESSED;
        }

        fireStateChanged2();

        if (!isPressed() && isArmed()) {
            // Modifiers come from the AWT event being dispatched when that is an input or action
            // event; otherwise the action is fired with no modifiers.
            int modifiers = 0;
            AWTEvent currentEvent = currentEvent();
            if (currentEvent instanceof InputEvent) {
                modifiers = ((InputEvent) currentEvent).getModifiers();
            }
            else if (currentEvent instanceof ActionEvent) {
                modifiers = ((ActionEvent) currentEvent).getModifiers();
            }
            fireAction(modifiers);
        }
    }

    protected AWTEvent currentEvent() {
        return EventQueue.getCurrentEvent();
    }

    protected void fireItemChanged() {
        // Reports SELECTED or DESELECTED from the state that was just stored, with the model
        // itself as the item.
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, isButtonSelected() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    protected void fireStateChanged2() {
        fireStateChanged();
    }

    protected void fireAction(int modifiers) {
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(), EventQueue.getMostRecentEventTime(), modifiers));
    }
}
