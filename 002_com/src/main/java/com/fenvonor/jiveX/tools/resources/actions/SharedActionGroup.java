/*
 * Makes a set of buttons share one Action. A newly added button takes the action of a button
 * already in the group, and when any member's "action" property changes, the listener passes the
 * new action to every button.
 */
package com.fenvonor.jiveX.tools.resources.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;

public class SharedActionGroup {
	
	private Set<AbstractButton> buttons = new HashSet<AbstractButton>();
	private boolean notifyLock;
	private PropertyChangeListener actionListener = new ActionChangedListener();
	
	public void add(AbstractButton b) {
		if (!buttons.isEmpty()) {
			// Done before the button joins the set and gets the listener, so this adoption is not
			// propagated to the group.
			b.setAction(buttons.iterator().next().getAction());
		}
		buttons.add(b);
		b.addPropertyChangeListener("action", actionListener);
	}
	
	public void remove(AbstractButton button) {
		buttons.remove(button);
		button.removePropertyChangeListener("action", actionListener);
	}

	public Action getCurrentAction() {
		if (!buttons.isEmpty()) {
			// All members share the same action, so any one of them is enough; an empty group
			// gives null.
			return buttons.iterator().next().getAction();
		}
		return null;
	}
	
	private final class ActionChangedListener implements PropertyChangeListener {
		
			public void propertyChange(PropertyChangeEvent evt) {
				if (notifyLock) {
					return;
				}
				try {
					// Stops the "action" events fired by the setAction calls below from
					// re-entering this listener.
					notifyLock = true;
					// A change to null is not passed on, since null is not an instance of Action.
					if (evt.getNewValue() instanceof Action) {
						Action newAction = (Action) evt.getNewValue();
						for (AbstractButton button : buttons) {
							button.setAction(newAction);
						}
					}
				}
				finally {
					notifyLock = false;
				}
			}
	}
}
