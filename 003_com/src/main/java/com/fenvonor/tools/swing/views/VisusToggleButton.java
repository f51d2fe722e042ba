package com.fenvonor.tools.swing.views;

import com.fenvonor.tools.swing.models.VisusButtonActionPropertyChangeListener;
import com.fenvonor.tools.swing.models.VisusViewsPropertyNames;
import com.fenvonor.tools.swing.views.util.ButtonConfigurator;
import com.fenvonor.tools.swing.views.util.VisusButtonItemListener;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * Toggle button with separated model and view section.
 *
 */
public class VisusToggleButton extends JToggleButton implements VisusViewsPropertyNames {

	/**
	 * The current action and the listener on it; the listener is kept so it can be detached again.
	 */
	protected Action action;
	protected PropertyChangeListener actionPropertyChangeListener;

	/**
	 * Constructor
	 */
	public VisusToggleButton() {
		this(null);
	}

	/**
	 * Constructor
	 *
	 * @param newAction Action
	 */
	public VisusToggleButton(Action newAction) {
		// Shared instance, added before setAction so it is registered when the action's properties
		// are applied.
		addItemListener(VisusButtonItemListener.getInstance());
		setAction(newAction);
	}

	/**
	 * Get performer.
	 *
	 * @return Action  performer.
	 */
	public Action getAction() {
		return action;
	}

	/**
	 * Set performer.
	 *
	 * @param newAction Action to be set
	 */
	public void setAction(Action newAction) {
		Action oldAction = getAction();
		// The same action again is ignored. Null replacing null still fires the event.
		if ((oldAction != null) && (oldAction.equals(newAction)))
			return;

		if (oldAction != null) {
			// Unlink the old action fully before the new one is attached.
			listenerList.remove(ActionListener.class, oldAction);
			oldAction.removePropertyChangeListener(actionPropertyChangeListener);
			actionPropertyChangeListener = null;
		}

		action = newAction;
		configurePropertiesFromAction(action);
		if (action != null) {
			// Avoids a second registration, which would run the action twice per click.
			addActionListenerIfNotAlreadyInList(action);
			actionPropertyChangeListener = createActionPropertyChangeListener(action);
			action.addPropertyChangeListener(actionPropertyChangeListener);
		}

		firePropertyChange("action", oldAction, action);
		revalidate();
		repaint();
	}

	/**
	 * Subclasses that want to handle <code>JComponent</code> properties
	 * differently than the <code>Action</code> the button is linked
	 * to should override this.
	 *
	 * @param newAction the <code>Action</code> the button is to be linked to
	 * @see Action
	 */
	protected PropertyChangeListener createActionPropertyChangeListener(Action newAction) {
		return new VisusButtonActionPropertyChangeListener(this, newAction);
	}

	/**
	 * Adds the listener unless it is already registered as action listener.
	 *
	 * @param listener listener to be added
	 */
	public void addActionListenerIfNotAlreadyInList(ActionListener listener) {
		Object[] listeners = listenerList.getListenerList();
		// Pairs of class and listener at even/odd indices; compared by reference.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class && listeners[i + 1] == listener) {
				return;
			}
		}
		addActionListener(listener);
	}

	/**
	 * Sets the <code>JComponent</code> properties which are taken
	 * from the given <code>Action</code>.
	 *
	 * @param newAction the <code>Action</code> the button is to be linked to
	 * @see Action
	 */
	protected void configurePropertiesFromAction(Action newAction) {
		ButtonConfigurator.configurePropertiesFromAction(this, newAction);
	}
}
