package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.aa.ActionBagBinding;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * actionMap and inputMap may contain extra or irrelevant actions and their keystrokes and the outcome of a get or a
 * call may be undefined the actionMap is keyed on ActionCommandKey
 *
 * @see ActionMap
 */
@Deprecated
public class ActionKeyStrokeBinder {
	/** A log handle for this class */
	private static final Logger logger = LoggerFactory.getInstance("jx.gui.keystroke");

	private ActionBag actionBag;

	/** the component */
	private JComponent component;

	/** JComponent condition used to get the component's input map */
	private int condition = JComponent.WHEN_IN_FOCUSED_WINDOW;

	/** model listener */
	ActionBagListener actionListener = null;

	/** model listener */
	PropertyChangeListener propertyListener = null;

	/** model monitor */
	private ActionBagBinding actionBagHandler = null;

	/** removes the component and the action bag */
	public void clear() {
		setComponent(null);
		setActionBag(null);
	}

	/**
	 * returns the action_bag
	 *
	 * @return the action_bag
	 */
	public ActionBag getActionBag() {
		return actionBag;
	}

	/**
	 * sets action_bag; any existing binding will be removed
	 *
	 * @param binding
	 */
	public void setActionBag(final ActionBag binding) {
		// Old bindings are removed while the old bag is still set, because unbindAll iterates it.
		if (actionBag == binding)
			return;
		if (actionBag != null) {
			detachBinding();
			unbindAll();
		}
		actionBag = binding;
		if (actionBag != null) {
			bindAll();
			attachBinding();
		}
	}

	/** attaches the binding for model changes if component and action bag are set. */
	private void attachBinding() {
		JComponent component = getComponent();
		ActionBag ab = getActionBag();
		if (component == null || ab == null)
			return;
		// Needs both a component and a bag; otherwise bag changes are not tracked.
		actionBagHandler = new ActionBagBinding(component, ab, getActionListener());
		ab.addListener(actionBagHandler);
	}

	/** detaches the binding for model changes. Safe to call multiple times. */
	private void detachBinding() {
		ActionBag ab = getActionBag();
		if (ab == null || actionBagHandler == null)
			return;
		ab.removeListener(actionBagHandler);
		actionBagHandler = null;
	}

	/**
	 * adds/removes keystrokes and action to component
	 *
	 * @return the binding
	 */
	private ActionBagListener getActionListener() {
		if (actionListener == null) {
			actionListener = new ActionBagListener() {
				/** {@inheritDoc} */
				public void actionAdded(final ActionBagEvent event) {
					// Events arriving after clear are ignored.
					if (component == null || actionBag == null)
						return;
					InputMap inputMap = component.getInputMap(condition);
					ActionMap actionMap = component.getActionMap();
					bindAction(inputMap, actionMap, event.getAction());
				}

				/** {@inheritDoc} */
				public void actionRemoved(final ActionBagEvent event) {
					if (component == null || actionBag == null)
						return;
					InputMap inputMap = component.getInputMap(condition);
					ActionMap actionMap = component.getActionMap();
					unbindAction(inputMap, actionMap, event.getAction());
				}
			};
		}
		return actionListener;
	}

	/** bind actions to inputs */
	private void bindAll() {
		if (component == null || actionBag == null)
			return;
		InputMap inputMap = component.getInputMap(condition);
		ActionMap actionMap = component.getActionMap();
		Iterator am = actionBag.actionIterator();
		while (am.hasNext()) {
			bindAction(inputMap, actionMap, (BaseAction) am.next());
		}
	}

	/**
	 * connects input to action if enabled and inputMap then registers a listener to the action for cleanup
	 *
	 * @param inputMap
	 * @param actionMap
	 * @param action
	 */
	private void bindAction(final InputMap inputMap, final ActionMap actionMap, final BaseAction action) {
		// Only enabled actions with both an accelerator and a command key are mapped. Listeners
		// are added regardless, so a later enable or accelerator change can map them.
		KeyStroke accel = action.getAcceleratorKey();
		String actionId = action.getActionCommandKey();
		if (accel != null && actionId != null && action.isEnabled()) {
			// The action map is keyed by command key, and the action's selected state at bind time
			// is passed along.
			actionMap.put(actionId, new ActionProxy(action, action.isSelected()));
			inputMap.put(accel, actionId);
		}
		// One shared listener instance for both keys, so unbindAction can remove exactly it.
		action.addPropertyChangeListenerForKey(BaseAction.ACCELERATOR_KEY, getPropertyListener());
		action.addPropertyChangeListenerForKey("enabled", getPropertyListener());
	}

	/** unbind inputs from actions */
	private void unbindAll() {
		if (component == null || actionBag == null)
			return;
		InputMap inputMap = component.getInputMap(condition);
		ActionMap actionMap = component.getActionMap();
		Iterator am = actionBag.actionIterator();
		while (am.hasNext()) {
			unbindAction(inputMap, actionMap, (BaseAction) am.next());
		}
	}

	/**
	 * removes action/input mappings from the actionMap and inputMap and removes property listeners from action
	 *
	 * @param inputMap
	 * @param actionMap
	 * @param action
	 */
	private void unbindAction(final InputMap inputMap, final ActionMap actionMap, final BaseAction action) {
		// Listeners are removed first so no callback re-adds a mapping during unbinding.
		action.removePropertyChangeListenerForKey(BaseAction.ACCELERATOR_KEY, getPropertyListener());
		action.removePropertyChangeListenerForKey("enabled", getPropertyListener());
		KeyStroke keyStroke = action.getAcceleratorKey();
		// Removal uses the current accelerator; without one, nothing is removed from either map.
		if (keyStroke != null) {
			inputMap.remove(keyStroke);
			actionMap.remove(action.getActionCommandKey());
		}
	}

	/** @return the component */
	public JComponent getComponent() {
		return component;
	}

	/** @param component the component to set */
	public void setComponent(final JComponent component) {
		if (this.component == component)
			return;
		// Unbinding reads the field, so it runs before the component is replaced.
		detachBinding();
		unbindAll();
		this.component = component;
		bindAll();
		attachBinding();
	}

	/**
	 * get condition
	 *
	 * @see JComponent#getInputMap(int)
	 */
	public int getCondition() {
		return condition;
	}

	/**
	 * set condition, rebinding as necessary
	 *
	 * @see JComponent#getInputMap(int)
	 */
	public void setCondition(final int condition) {
		if (this.condition == condition)
			return;
		// The bag listener reads condition each time it fires, so only the maps need rebuilding.
		unbindAll();
		this.condition = condition;
		bindAll();
	}

	/**
	 * @return a listener instance for property changes that simply install/remove actions
	 */
	private PropertyChangeListener getPropertyListener() {
		if (propertyListener == null) {
			propertyListener = new PropertyChangeListener() {
				/**
				 * Dispatches accelerator and enabled changes of an action.
				 */
				public void propertyChange(final PropertyChangeEvent event) {
					// Changes arriving while no component is set are ignored.
					if (component == null)
						return;
					String property = event.getPropertyName();
					if (BaseAction.ACCELERATOR_KEY.equals(property)) {
						onAcceleratorKeyChanged(event);
					} else if ("enabled".equals(property)) {
						onEnabledChanged(event);
					} else {
						logger.warn("unhandled property:" + property);
					}
				}

				/**
				 * remove the old keystroke binding unless it is null, install the new one unless it is null
				 *
				 * @param event
				 */
				void onAcceleratorKeyChanged(final PropertyChangeEvent event) {
					InputMap kb = component.getInputMap(condition);
					ActionMap am = component.getActionMap();
					BaseAction action = (BaseAction) event.getSource();
					// Disabled actions are not remapped here; onEnabledChanged installs them with
					// their current accelerator later.
					if (!action.isEnabled())
						return;
					// The old and new values may arrive as KeyStroke or String.
					KeyStroke oldKeyStroke = toKeyStroke(event.getOldValue());
					String actionId = action.getActionCommandKey();
					if (oldKeyStroke != null) {
						kb.remove(oldKeyStroke);
						am.remove(actionId);
					}
					KeyStroke newKeyStroke = toKeyStroke(event.getNewValue());
					if (newKeyStroke != null) {
						am.put(actionId, new ActionProxy(action, action.isSelected()));
						kb.put(newKeyStroke, actionId);
					}
				}

				/**
				 * install/remove action based on enabled property
				 *
				 * @param event
				 */
				void onEnabledChanged(final PropertyChangeEvent event) {
					BaseAction action = (BaseAction) event.getSource();
					KeyStroke keyStroke = action.getAcceleratorKey();
					String actionId = action.getActionCommandKey();
					if (keyStroke == null || actionId == null) {
						return;
					}
					InputMap inputMap = component.getInputMap(condition);
					ActionMap actionMap = component.getActionMap();
					// The new value is unboxed as a Boolean.
					if ((Boolean) event.getNewValue()) {
						actionMap.put(actionId, new ActionProxy(action, action.isSelected()));
						inputMap.put(keyStroke, actionId);
					} else {
						inputMap.remove(keyStroke);
						actionMap.remove(actionId);
					}
				}

				// Accepts a KeyStroke or its string form. Other types are logged and give null.
				private KeyStroke toKeyStroke(final Object key) {
					if (key instanceof KeyStroke)
						return (KeyStroke) key;
					if (key instanceof String)
						return KeyStroke.getKeyStroke((String) key);
					if (key != null)
						logger.error("unsupported class for getKeyStroke:" + key.getClass());
					return null;
				}
			};
		}
		return propertyListener;
	}
}
