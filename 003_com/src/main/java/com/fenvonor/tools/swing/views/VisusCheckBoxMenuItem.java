package com.fenvonor.tools.swing.views;

import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.VisusCheckBoxItemChangeListener;
import com.fenvonor.tools.swing.models.VisusViewsPropertyNames;
import com.fenvonor.tools.swing.views.util.ButtonConfigurator;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * JX swing check box menu element for GUI that can be separated from all user function
 * specific settings. The check mark follows the selected state of its VisusAction and
 * the other way round.
 */
public class VisusCheckBoxMenuItem extends JCheckBoxMenuItem implements VisusViewsPropertyNames {

	/**
	 * performer
	 */
	private Action action = null;
	/**
	 * Kept so this exact listener can be removed from the old action.
	 */
	private PropertyChangeListener actionPropertyChangeListener;

	/**
	 * Shared ItemListener that keeps the selected state of a
	 * <code>VisusAction</code> in line with the item state.
	 */
	private static ItemListener itemListener = null;

	/**
	 * Creates menu item with specified Action.
	 *
	 * @param newAction the <code>Action</code> for the <code>AbstractButton</code>, or <code>null</code>
	 */
	public VisusCheckBoxMenuItem(VisusAction newAction) {
		registerItemStateListener();
		setAction(newAction);
	}

	/**
	 * @return	the <code>Action</code> for this item, or <code>null</code>
	 */
	public Action getAction() {
		return action;
	}

	/**
	 * Sets the <code>Action</code> of this item, and sets properties on this item that are taken
	 * from <code>newAction</code>.
	 *
	 * @param newAction the <code>Action</code> for the item, or <code>null</code>
	 */
	public void setAction(VisusAction newAction) {
		Action oldAction = getAction();

		// Take no action if action is already in effect
		if (oldAction != null && oldAction.equals(newAction)) return;

		if (oldAction != null) {
			listenerList.remove(ActionListener.class, oldAction);
			oldAction.removePropertyChangeListener(actionPropertyChangeListener);
			actionPropertyChangeListener = null;
		}
		action = newAction;
		configurePropertiesFromAction(action);
		if (action != null) {
			// Don't add if it is already a listener
			if (!isListener(ActionListener.class, action)) {
				addActionListener(action);
			}
			// Reverse linkage:
			actionPropertyChangeListener = createActionPropertyChangeListener(action);
			action.addPropertyChangeListener(actionPropertyChangeListener);
		}
		firePropertyChange("action", oldAction, action);
		revalidate();
		repaint();
	}

	/**
	 * The listener keeps the check mark in line with the action's selected state.
	 */
	protected PropertyChangeListener createActionPropertyChangeListener(Action newAction) {
		return new VisusCheckBoxItemChangeListener(this, newAction);
	}

	/**
	 * Checks if specified action is already in listener list
	 */
	private boolean isListener(Class listenerClass, ActionListener listener) {
		boolean isListener = false;
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]== listenerClass && listeners[i+1]== listener) {
				isListener = true;
			}
		}
		return isListener;
	}

	protected void configurePropertiesFromAction(Action action) {
		ButtonConfigurator.configurePropertiesFromAction(this, action);
		if (action instanceof VisusAction) {
			setSelected(((VisusAction) action).isSelected());
		}
	}

	/**
	 * Returns the single <code>ItemListener</code>, which passes the item state on to the
	 * selected state of a <code>VisusAction</code>.
	 */
	private static ItemListener getItemListener() {
		if (itemListener == null) {
			itemListener = new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					Action action = ((AbstractButton)e.getSource()).getAction();
					if (action instanceof VisusAction) {
						VisusAction vaction = (VisusAction) action;
						boolean selected = e.getStateChange() == ItemEvent.SELECTED;
						// Sets the action only when it differs, so a change the action feeds back
						// to the item ends here instead of looping.
						if (vaction.isSelected() != selected) {
							vaction.setSelected(selected);
						}
					}
				}
			};
		}
		return itemListener;
	}

	/**
	 * Called by every constructor.
	 */
	private void registerItemStateListener() {
		addItemListener(getItemListener());
	}
}
