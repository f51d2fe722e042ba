package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.swing.actions.ActionComponent;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.ButtonActionListener;
import com.fenvonor.jiveX.tools.swing.views.widgets.ActionConfigurator;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;

/**
 * A <code>JRadioButtonMenuItem</code> that is attached to an action
 * 
 */
public class ActionRadioButtonMenuItem extends JRadioButtonMenuItem implements ActionComponent {

    /**
     * The shared item listener
     */
    private static ItemListener itemListener = null;

    // if non-null, the action configuring this component
    private Action action = null;

    private PropertyChangeListener actionPropertyListener;

    /**
     * The default constructor.
     */
    public ActionRadioButtonMenuItem() {
        // Every constructor installs the one shared item listener, which links selection to the
        // action.
        installItemListener();
    }

    /**
     * Constructor.
     */
    @Deprecated
    public ActionRadioButtonMenuItem(String nameItem) {
        super(nameItem);
        installItemListener();
    }

    /**
     * assignAction stores the action in this class's own field, which getAction returns. setAction
     * is not overridden here.
     */
    public ActionRadioButtonMenuItem(BaseAction a) {
        installItemListener();
        assignAction(a);
    }

    /**
     * Customized method: returns action currently connected to this <code>JRadioButtonMenuItem</code>
     * 
     * @see #setAction
     */
    @Override
    public Action getAction() {
        return action;
    }

    /**
     * Assigns the action to the button using shared item listener to link the action with the selection state.
     * 
     * For details see the same method in <code>AbstractButton</code>.
     * 
     * @see #getAction
     */
    public void assignAction(BaseAction newAction) {
        Action oldAction = getAction();

        // Equal actions are skipped. With no current action it always runs.
        if (oldAction == null || !oldAction.equals(newAction)) {
            if (oldAction != null) {
                // The old action is unlinked in both directions before the new one is attached.
                listenerList.remove(ActionListener.class, oldAction);
                oldAction.removePropertyChangeListener(actionPropertyListener);
                actionPropertyListener = null;
            }
            action = newAction;
            configurePropertiesFromAction(action);
            if (action != null) {
                // Don't add if it is already a listener
                if (!hasActionListener(ActionListener.class, action)) {
                    addActionListener(action);
                }
                // Reverse linkage:
                actionPropertyListener = createActionPropertyChangeListener(action);
                action.addPropertyChangeListener(actionPropertyListener);
            }
            firePropertyChange("action", oldAction, action);//$NON-NLS-1$
            revalidate();
            repaint();
        }
    }

    /**
     * Customized method: <code>PropertyChangeListener</code> which checks the <code>JRadioButtonMenuItem</code> for changes in the <code>Action</code>.
     * 
     * @see #setAction
     * 
     */
    @Override
    protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
        return new ButtonActionListener(this, a);
    }

    /*
     * Customized method: returns a boolean on whether there is that listener on this <code>JRadioButtonMenuItem</code>.
     * 
     * @see #setAction
     */
    private boolean hasActionListener(Class<ActionListener> listener, ActionListener a) {
        boolean found = false;
        // Get the list of listeners
        Object[] listeners = listenerList.getListenerList();
        // The list holds pairs of listener class and listener instance
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == listener) {
                if (listeners[i + 1] == a) {
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Copies all relevant properties from <code>Action</code> <code>a</code> into this <code>JRadioButtonMenuItem</code> <code>Action</code>'s properties.
     */
    @Override
    protected void configurePropertiesFromAction(Action a) {
        ActionConfigurator.configure(this, a);
    }

    /**
     * Returns a single instance, creates an if necessary.
     * 
     * @see java.awt.event.ItemListener
     */
    private static ItemListener getSharedItemListener() {
        // Created lazily once and shared by all instances.
        if (itemListener == null) {
            itemListener = new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // The source is the menu item, so this returns the action set through
                    // assignAction.
                    Action a = ((AbstractButton) e.getSource()).getAction();
                    // Only BaseAction carries selection state; other actions are ignored.
                    if (a instanceof BaseAction) {
                        int state = e.getStateChange();
                        BaseAction action = (BaseAction) a;
                        if (state == ItemEvent.SELECTED) {
                            // Writes only when the state differs, so an unchanged selection never
                            // calls setSelected3.
                            if (!action.isSelected3()) {
                                action.setSelected3(true);
                            }
                        } else if (state == ItemEvent.DESELECTED) {
                            if (action.isSelected3()) {
                                action.setSelected3(false);
                            }
                        }
                    }
                }
            };
        }
        return itemListener;
    }

    /**
     * Adds the shared listener to the receiver.
     * 
     * @see java.awt.event.ItemListener
     */
    private void installItemListener() {
        // Called once per constructor, so each item holds one registration.
        addItemListener(getSharedItemListener());
    }

}
