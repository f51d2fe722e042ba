/*
 * Keeps a Swing component's InputMap and ActionMap in step with the accelerators of the actions
 * held in an ActionBag. Setting the bag or the component first unbinds every action from the old
 * pair, then binds every action of the new pair and installs a bag listener, wrapped in an
 * AutoRemoveActionBagListener, that binds actions added later and unbinds removed ones. Each
 * action also gets one shared property listener that rebinds its keystroke when its
 * "AcceleratorKey" or "enabled" property changes. Each binding maps the accelerator to the action
 * command key in the input map for focusCondition, and that key to a TextfieldFilterAction in the
 * action map.
 */
package com.fenvonor.tools.swing.models.actionbag;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.actionbag.autoremove.AutoRemoveActionBagListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class KeyStrokeAccelerator {

	/** logger KeyAccelerator */
	private static final Logger logger = LoggerFactory.getInstance("jx.gui.keystroke");

	private ActionBag actionBag;
	private JComponent component;

	/**
	 * Clearing the component first unbinds the keystrokes, the property listeners and the bag
	 * listener while the bag is still set; the following setActionBag(null) then finds no
	 * component and has nothing left to undo.
	 */
	public void destructor() {
		setComponent(null);
		setActionBag(null);
	};

	/**
	 * With the default WHEN_IN_FOCUSED_WINDOW, the accelerators fire whenever the component's
	 * window has focus, not only when the component itself does.
	 */
	private int focusCondition = JComponent.WHEN_IN_FOCUSED_WINDOW;

	/**
	 * @return Returns the actionBag.
	 */
	public ActionBag getActionBag() {
		return actionBag;
	}
	/**
	 * @param actionBag The actionBag to set.
	 */
	public void setActionBag(final ActionBag actionBag) {
		// Setting the same bag again is a no-op, so the actions are not unbound and bound again.
		if (this.actionBag == actionBag) {
			return;
		}
		// Both helpers read this.actionBag, so they must run before the field is overwritten, or
		// the old bag's bindings and listener would stay in place.
		if (this.actionBag != null) {
			removeAllListener();
			keyStrokesRemoveAll();
		}
		this.actionBag = actionBag;
		if (this.actionBag != null) {
			keyStrokesAddAll();
			addAllListener();
		}
	}

	/**
	 * Kept so that removeAllListener can remove exactly the wrapper that was registered.
	 */
	private AutoRemoveActionBagListener autoRemoveActionBagListener = null;
	private void addAllListener() {
		JComponent component = getComponent();
		ActionBag actionBag = getActionBag();
		// The listener is only installed once both a component and a bag are present.
		if (component != null && actionBag != null) {
			this.autoRemoveActionBagListener = new AutoRemoveActionBagListener(component, actionBag, getActionBagListener());
			actionBag.addActionBagListener(autoRemoveActionBagListener);
		}
	}
	private void removeAllListener() {
		ActionBag actionBag = getActionBag();
		if (actionBag != null &&  autoRemoveActionBagListener != null) {
			actionBag.removeActionBagListener(autoRemoveActionBagListener);
			autoRemoveActionBagListener = null;
		}
	}
	/**
	 * Created lazily once and reused, so each wrapper built in addAllListener forwards to the same
	 * instance.
	 */
	ActionBagListener actionBagListener = null;
	private ActionBagListener getActionBagListener() {
		if (actionBagListener == null) {
			actionBagListener = new ActionBagListener() {
				public void actionAdded(ActionBagEvent e) {
					// Events arriving while the component or bag is cleared are ignored.
					if (component == null || actionBag == null) {
						return;
					}
					// The input map is looked up at event time, so a focusCondition changed
					// earlier is respected.
					InputMap inputmap = component.getInputMap(focusCondition);
					ActionMap actionmap = component.getActionMap();
					keyStrokeAdd(inputmap, actionmap, e.getAction());
				}
				public void actionRemoved(ActionBagEvent e) {
					if (component == null || actionBag == null) {
						return;
					}
					InputMap inputmap = component.getInputMap(focusCondition);
					ActionMap actionmap = component.getActionMap();
					keyStrokeRemove(inputmap, actionmap, e.getAction());
				}
			};
		}
		return actionBagListener;
	}
	private void keyStrokesAddAll() {
		if (component == null || actionBag == null) {
			return;
		}
		InputMap inputmap = component.getInputMap(focusCondition);
		ActionMap actionmap = component.getActionMap();
		Iterator actions = actionBag.getActions();
		while (actions.hasNext()) {
			keyStrokeAdd(inputmap, actionmap, (VisusAction) actions.next());
		}
	}
	private void keyStrokeAdd(InputMap inputmap, ActionMap actionmap, VisusAction action) {
		KeyStroke key_stroke = action.getAccelerator();
		String action_command_key = action.getActionCommandKey();
		// Only enabled actions that have both an accelerator and a command key are bound now.
		if (key_stroke != null && action_command_key != null && action.isEnabled()) {
			// The action map gets a filtering wrapper rather than the action, so focus checks run
			// before the action does.
			actionmap.put(action_command_key, new TextfieldFilterAction(action, action.isStateAction()));
			inputmap.put(key_stroke, action_command_key);
		}
		// The listeners are added even when nothing was bound, so an action that gains an
		// accelerator or becomes enabled later is bound then. The lazy getter returns the same
		// instance each time, which keyStrokeRemove relies on to remove it.
		action.addPropertyChangeListener("AcceleratorKey", getAcceleratorPropertyListener());
		action.addPropertyChangeListener("enabled", getAcceleratorPropertyListener());
	}
	private void keyStrokesRemoveAll() {
		if (component == null || actionBag == null) {
			return;
		}
		InputMap inputmap = component.getInputMap(focusCondition);
		ActionMap actionmap = component.getActionMap();
		Iterator actions = actionBag.getActions();
		while (actions.hasNext()) {
			keyStrokeRemove(inputmap, actionmap, (VisusAction) actions.next());
		}
	}

	private void keyStrokeRemove(InputMap inputmap, ActionMap actionmap, VisusAction action) {
		// Listeners are detached first, so no rebinding can run on an action that is being
		// unbound.
		action.removePropertyChangeListener("AcceleratorKey", getAcceleratorPropertyListener());
		action.removePropertyChangeListener("enabled", getAcceleratorPropertyListener());

		KeyStroke accelerator = action.getAccelerator();
		// Unbinding uses the action's current accelerator and command key.
		if (accelerator != null) {
			inputmap.remove(accelerator);
			actionmap.remove(action.getActionCommandKey());
		}
	}

	/**
	 * @return Returns the component.
	 */
	public JComponent getComponent() {
		return component;
	}
	/**
	 * @param component The component to set.
	 */
	public void setComponent(JComponent component) {
		if (this.component == component) {
			return;
		}
		// No null checks are needed here because both helpers return early when the component or
		// bag is missing.
		removeAllListener();
		keyStrokesRemoveAll();
		this.component = component;
		keyStrokesAddAll();
		addAllListener();
	}

	/**
	 * @return Returns the focusCondition.
	 */
	public int getFocusCondition() {
		return focusCondition;
	}
	/**
	 * @param focusCondition The focusCondition to set. One of: <code>WHEN_IN_FOCUSED_WINDOW</code>,
	 * <code>WHEN_ANCESTOR_OF_FOCUSED_COMPONENT</code> or <code>WHEN_FOCUSED</code>,
	 */
	public void setFocusCondition(int focusCondition) {
		if (this.focusCondition == focusCondition) {
			return;
		}
		// Bindings are removed from the input map of the old condition before switching, then
		// added to the new one; the bag listener stays, since it reads focusCondition per event.
		keyStrokesRemoveAll();
		this.focusCondition = focusCondition;
		keyStrokesAddAll();
	}
	/**
	 * One listener shared by every action in the bag; the lazy getter returns this same instance
	 * to each caller.
	 */
	PropertyChangeListener pcl = null;
	private PropertyChangeListener getAcceleratorPropertyListener() {
		if (pcl == null) {
			pcl = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if (component == null) {
						return;
					}
					String property_name = evt.getPropertyName();
					if ("AcceleratorKey".equals(property_name)) {
						handleAcceleratorChanged(evt);
					}
					else if ("enabled".equals(property_name)) {
						handleEnabledChanged(evt);
					}
					else {
						logger.warn("unhandled property:" + property_name);
					}
				}
				void handleAcceleratorChanged(PropertyChangeEvent evt) {
					InputMap inputmap = component.getInputMap(focusCondition);
					ActionMap actionmap = component.getActionMap();
					VisusAction action = (VisusAction) evt.getSource();
					// A change on a disabled action is ignored; enabling it later binds the
					// accelerator then current.
					if (!action.isEnabled()) {
						return;
					}

					// The old value may be a KeyStroke or a string form; both are unbound before
					// the new one is bound under the same command key.
					KeyStroke old = getKeyStroke(evt.getOldValue());
					String action_command_key = action.getActionCommandKey();
					if (old != null) {
						inputmap.remove(old);
						actionmap.remove(action_command_key);
					}
					KeyStroke newKey = getKeyStroke(evt.getNewValue());
					if (newKey != null) {
						actionmap.put(action_command_key, new TextfieldFilterAction(action, action.isStateAction()));
						inputmap.put(newKey, action_command_key);
					}
				}
				void handleEnabledChanged(PropertyChangeEvent evt) {
					VisusAction action = (VisusAction) evt.getSource();
					KeyStroke key_stroke = action.getAccelerator();
					String action_command_key = action.getActionCommandKey();
					// Without both an accelerator and a command key, there is nothing to bind or
					// unbind.
					if (key_stroke == null || action_command_key == null) {
						return;
					}
					InputMap inputmap = component.getInputMap(focusCondition);
					ActionMap actionmap = component.getActionMap();
					// The new value of an "enabled" event is cast straight to Boolean.
					boolean enabled = ((Boolean) evt.getNewValue()).booleanValue();
					
					
					if (enabled) {
						actionmap.put(action_command_key, new TextfieldFilterAction(action, action.isStateAction()));
						inputmap.put(key_stroke, action_command_key);
					}
					else {
						inputmap.remove(key_stroke);
						actionmap.remove(action_command_key);
					}
				}

				// A KeyStroke is returned as is, and a String is parsed by KeyStroke.getKeyStroke;
				// any other non-null type is logged, and null is returned.
				private KeyStroke getKeyStroke(Object putObject) {
					if (putObject instanceof KeyStroke) {
						return (KeyStroke) putObject;
					}
					else if (putObject instanceof String) {
						return KeyStroke.getKeyStroke((String) putObject);
					}
					else if (putObject != null) {
						logger.error("unsupported class for getKeyStroke:" + putObject.getClass());
					}
					return null;
				}
			};
		}
		return pcl;
	}

}
