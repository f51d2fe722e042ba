package com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton;

import com.jidesoft.swing.JideToggleSplitButton;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;

/**
 * Model for toggle buttons, extended to avoid different actions from being active concurrently.
 *
 */
public class ToggleMultiFunctionButtonModel extends JideToggleSplitButton.ToggleSplitButtonModel {

	@Override
	public void setButtonSelected(boolean b) {
		ButtonGroup group = getGroup();
		if (group != null) {
			// The group has the last word. ButtonGroup ignores a request to deselect its selected
			// member, so b may come back true.
			group.setSelected(this, b);
			b = group.isSelected(this);
		}
		// No events are fired when the state does not change.
		if (isButtonSelected() == b) {
			return;
		}
		// 0x40 is the button-selected bit of the split button state mask
		if (b) {
			stateMask |= 0x40;
		} else {
			stateMask &= ~0x40;
		}
		sendFireStateChanged();
		sendFireItemStateChanged();
	}

	@Override
	public void setPressed(boolean b) {
		if (isPressed() == b || !isEnabled()) {
			return;
		}
		// Releasing while armed toggles the selection before PRESSED is cleared, so the action
		// listeners already see the new selection.
		if (!b && isArmed()) {
			setButtonSelected(!isButtonSelected());
		}
		if (b) {
			stateMask |= PRESSED;
		} else {
			stateMask &= ~PRESSED;
		}
		sendFireStateChanged();
		if (!isPressed() && isArmed()) {
			// Modifiers come from the event being dispatched; for any other event they stay 0.
			int modifiers = 0;
			AWTEvent currentEvent = getCurrentAWTEvent();
			if (currentEvent instanceof InputEvent) {
				modifiers = ((InputEvent) currentEvent).getModifiers();
			} else if (currentEvent instanceof ActionEvent) {
				modifiers = ((ActionEvent) currentEvent).getModifiers();
			}
			sendFireActionPerformed(modifiers);
		}
	}

	/**
	 * Gets the current awt event.
	 *
	 * @return the current awt event
	 */
	protected AWTEvent getCurrentAWTEvent() {
		return EventQueue.getCurrentEvent();
	}

	/**
	 * Send fire item state changed.
	 */
	protected void sendFireItemStateChanged() {
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_FIRST, this, (isButtonSelected()) ? ItemEvent.SELECTED
				: ItemEvent.DESELECTED));
	}

	/**
	 * Send fire state changed.
	 */
	protected void sendFireStateChanged() {
		fireStateChanged();
	}

	/**
	 * Send fire action performed.
	 *
	 * @param modifiers
	 *            the modifiers
	 */
	protected void sendFireActionPerformed(int modifiers) {
		fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(),
				EventQueue.getMostRecentEventTime(), modifiers));
	}
}
