package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.actionbag.aa.ActionBagBinding;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * ActionKeyBinder binds the action to the appropriate {@link BaseAction#getAcceleratorKey() AcceleratorKey} used by an Action.
 * It listens to the accelerator and enabled properties of the actions in an ActionBag to update the key bindings.
 * ActionKeyBinder is a controller to the {@link javax.swing.ActionMap ActionMap} and {@link javax.swing.InputMap InputMap} of a component.
 */
@Deprecated
public class ActionKeyBinder {
    /**
     * The logging instance for this class.
     */
    static final Logger logger = LoggerFactory.getInstance("jx.gui.keystroke");

    /**
     * the ActionBag with the Actions to register.
     */
    ActionBag actionBag;

    /**
     * the Component to register with.
     */
    JComponent component;

    /**
     * the condition when to fire the actions: recommended:
     * {@link JComponent JComponent.WHEN_IN_FOCUSED_WINDOW}
     */
    int inputMapCondition = JComponent.WHEN_IN_FOCUSED_WINDOW;

    /**
     * the bindingListener, attached to the ActionBag listening to actionbag changes
     */
    ActionBagListener bindingListener = null;

    /**
     * the property listener used to update the Bindings on property changes
     */
    PropertyChangeListener propertyListener = null;

    /**
     * the listener binding to the associated ActionBag.
     */
    private ActionBagBinding actionBinding = null;

    /**
     * The component is cleared first, so unbindAll still sees the bag and removes its keys from
     * the component.
     */
    public void clear() {
        setComponent((JComponent) null);
        setActionBag((ActionBag) null);
    }

    public ActionKeyBinder() {
    }

    public ActionBag getActionBag() {
        return actionBag;
    }

    public void setActionBag(ActionBag actionBag0) {
        if (actionBag == actionBag0) return;
        // Both steps need the old bag, so they run before the field is replaced; bag events stop
        // before the keys are unbound.
        if (actionBag != null) {
            removeBinding();
            unbindAll();
        }
        actionBag = actionBag0;
        if (actionBag != null) {
            // Without a component, bindAll and installBinding return early; setComponent completes
            // the binding later.
            bindAll();
            installBinding();
        }
    }

    private void installBinding() {
        JComponent component = getComponent();
        ActionBag bag = getActionBag();
        if (component != null && bag != null) {
            // A new wrapper is created for each install, around the shared binding listener.
            actionBinding = new ActionBagBinding(component, bag, getBindingListener());
            bag.addActionBagListener(actionBinding);
        }
    }

    private void removeBinding() {
        ActionBag bag = getActionBag();
        if (bag != null) {
            if (actionBinding != null) {
                bag.removeActionBagListener(actionBinding);
                actionBinding = null;
            }
        }
    }

    private ActionBagListener getBindingListener() {
        if (bindingListener == null) {
            bindingListener = new ActionBagBindingListener(this);
        }
        return bindingListener;
    }

    /**
     * register all actions in the action bag to the referenced component.
     */
    private void bindAll() {
        if (component == null || actionBag == null) {
            return;
        }

        // register all registered keystrokes
        InputMap iMap = component.getInputMap(inputMapCondition);
        ActionMap aMap = component.getActionMap();

        Iterator i = actionBag.actionIterator();
        while (i.hasNext()) {
            BaseAction actn = (BaseAction) i.next();
            bindAction(iMap, aMap, actn);
        }
    }

    /**
     * bind an action id to a component, using the given keystroke, if neither is null and the action
     * is enabled, and listen to the accelerator and enabled properties of the action.
     *
     * @param inputMap where to bind the keystroke
     * @param actionMap where to bind the action
     * @param actn     the action to bind.
     */
    final void bindAction(InputMap inputMap, ActionMap actionMap, BaseAction actn) {
        KeyStroke keystroke = actn.getAcceleratorKey();
        String actnId = actn.getActionCommandKey();
        // Only actions with an accelerator, an id and enabled state enter the maps. The property
        // listeners are added to every action, so a later accelerator or enabled change can still
        // bind it.
        if (keystroke != null && actnId != null && actn.isEnabled()) {
            // The ActionMap is keyed by action id, and the InputMap maps the keystroke to that id.
            actionMap.put(actnId, new ActionProxy(actn, actn.isState()));
            inputMap.put(keystroke, actnId);
        }
        actn.addPropertyChangeListenerForKey("AcceleratorKey", getPropertyListener());
        actn.addPropertyChangeListenerForKey("enabled", getPropertyListener());
    }

    /**
     * delete all registered keystrokes (Action id's) from the component.
     */
    private void unbindAll() {
        if (component == null || actionBag == null) {
            return;
        }

        InputMap iMap = component.getInputMap(inputMapCondition);
        ActionMap aMap = component.getActionMap();

        Iterator i = actionBag.actionIterator();

        while (i.hasNext()) {
            BaseAction actn = (BaseAction) i.next();
            unbindAction(iMap, aMap, actn);
        }
    }

    /**
     * This does trivial things like remove the key stroke from
     * the registry and unregister the action entry.
     *
     * @param iMap InputMap
     * @param aMap ActionMap
     * @param actn the BaseAction instance to unregister.
     */
    final void unbindAction(InputMap iMap, ActionMap aMap, BaseAction actn) {
        // Lookups use the current accelerator; an action without one leaves both maps untouched.
        actn.removePropertyChangeListenerForKey("AcceleratorKey", getPropertyListener());
        actn.removePropertyChangeListenerForKey("enabled", getPropertyListener());
        KeyStroke keystroke = actn.getAcceleratorKey();
        // get the keystroke and
        // delete it from the registration
        if (keystroke != null) {
            iMap.remove(keystroke);
            aMap.remove(actn.getActionCommandKey());
        }
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * Set the referenced JComponent, if is differs from the current component.
     *
     * @param component0 the component to set, or null if cleaned up
     */
    public void setComponent(JComponent component0) {
        if (component == component0) {
            return;
        }
        // The old component is unbound before the switch. With a null component, bindAll and
        // installBinding do nothing.
        removeBinding();
        unbindAll();
        component = component0;
        bindAll();
        installBinding();
    }

    public int getInputMapCondition() {
        return inputMapCondition;
    }

    public void setInputMapCondition(int inputMapCondition0) {
        if (inputMapCondition == inputMapCondition0) {
            return;
        }
        // unbindAll must run before the change, because it reads the input map of the current
        // condition. Bag listeners read the condition at event time, so they are not reinstalled.
        unbindAll();
        inputMapCondition = inputMapCondition0;
        bindAll();
    }

    /**
     * A single shared instance lets removePropertyChangeListener match the one that was added.
     */
    private PropertyChangeListener getPropertyListener() {
        if (propertyListener == null) {
            propertyListener = new AcceleratorPropertyListener(this);
        }
        return propertyListener;
    }


}
