/*
 * Keeps the selection of a set of VisusActions exclusive, like a radio group. Each added action
 * gets one shared listener, and when any action becomes selected that listener deselects every
 * other action in the set.
 */
package com.fenvonor.jiveX.tools.resources.actions;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;

public class ActionGroup {
	
	private Set<VisusAction> actions = new HashSet<VisusAction>();
	private boolean notifyLock;
	private PropertyChangeListener selectedListener = new SelectedListener();

	public void add(VisusAction action) {
		actions.add(action);
		action.addPropertyChangeListener(selectedListener);
	};

	public void remove(Action action) {
		actions.remove(action);
		action.removePropertyChangeListener(selectedListener);
	};

	public List<Action> getActions() {
		// A copy, so callers cannot change the group's set through the returned list.
		return new ArrayList<Action>(actions);
	}

	/**
	 * Deselect all currently selected Actions.
	 * This is an performance optimization.
	 */
	public void deselectAll() {
		for (VisusAction action : actions) {
			if (action.isSelected()) {
				// we can deselect only one
				action.setSelected(false);
				
				// Stopping at the first selected action relies on the listener keeping at most one
				// action selected.
				break;
			}
		}
	}

	private class SelectedListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			if (notifyLock) {
				return;
			}
			if (shouldBeSelected(evt)) {
				try {
					// Set while the listener deselects the other actions, so the events fired by
					// those setSelected calls return at once instead of recursing.
					notifyLock = true;
					for (VisusAction action : actions) {
						// unselect all other actions
						if (!action.equals(evt.getSource())) {
							action.setSelected(false);
						}
					}
				}
				finally {
					notifyLock = false;
				}
			}
		}

		/**
		 * Returns true, if the old value has changed to true, selected.
		 */
		private boolean shouldBeSelected(PropertyChangeEvent evt) {
			// Only a change of SELECTED_KEY to TRUE counts, so deselection events never trigger
			// the loop.
			return evt.getPropertyName().equals(VisusAction.SELECTED_KEY) && evt.getNewValue().equals(Boolean.TRUE);
		}
	}

	

}
