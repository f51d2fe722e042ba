package com.fenvonor.tools.swing.models;

import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Base of the listeners that copy property changes of an action onto a component. The
 * component is held weakly, so a listener left on a long-lived action does not keep a
 * discarded component alive: {@link #getTarget()} then returns null.
 */
public abstract class VisusAbstractActionPropertyChangeListener implements PropertyChangeListener {

	private final WeakReference<JComponent> target;

	private final Action action;

	public VisusAbstractActionPropertyChangeListener(JComponent component, Action action) {
		target = new WeakReference<JComponent>(component);
		this.action = action;
	}

	/**
	 * @return the component, or null once it has been garbage collected
	 */
	public JComponent getTarget() {
		return target.get();
	}

	public Action getAction() {
		return action;
	}
}
