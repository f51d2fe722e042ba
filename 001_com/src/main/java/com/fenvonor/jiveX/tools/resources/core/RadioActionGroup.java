package com.fenvonor.jiveX.tools.resources.core;

import com.fenvonor.jiveX.tools.swing.actions.ActionKeys;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps at most one of its actions selected: selecting one deselects all the others (the
 * BaseAction counterpart of resources.actions.ActionGroup).
 */
public class RadioActionGroup {

	private final Set<BaseAction> actions = new LinkedHashSet<BaseAction>();
	/**
	 * Set while the others are being deselected, so the change events they fire are ignored.
	 */
	private boolean notifyLock;
	private final PropertyChangeListener selectedListener = new SelectedListener();

	public void addAction(BaseAction action) {
		if (actions.add(action)) {
			action.addPropertyChangeListener(selectedListener);
		}
	}

	/**
	 * Deselects the selected action, so that no action of the group stays selected.
	 */
	public void clearSelection() {
		for (BaseAction action : actions) {
			if (action.isSelected()) {
				action.setSelected(false);
			}
		}
	}

	private class SelectedListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			if (notifyLock || !ActionKeys.SWING_SELECTED_KEY.equals(evt.getPropertyName())
					|| !Boolean.TRUE.equals(evt.getNewValue())) {
				return;
			}
			try {
				notifyLock = true;
				for (BaseAction action : actions) {
					if (action != evt.getSource()) {
						action.setSelected(false);
					}
				}
			} finally {
				notifyLock = false;
			}
		}
	}
}
