package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.swing.actions.ActionComponent;
import com.fenvonor.jiveX.tools.swing.actions.ButtonActionListener;
import com.fenvonor.jiveX.tools.swing.views.widgets.ActionConfigurator;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * This class is used to add the "Action" functionality to a JMenuItem. When the action is set (through setAction), a
 * property change listener is added which keeps the JMenuItem in sync with the action.
 * 
 */
@Deprecated
public class ActionMenuItem extends JMenuItem implements ActionComponent {

    // if non-null, the action configuring this component
    private Action action = null;

    private PropertyChangeListener actionPropertyListener;

    /**
     * The default constructor.
     * 
     */
    public ActionMenuItem() {
        // Null text and icon; setAction later supplies them from the action.
        this(null, null);
    }

    @Deprecated
    public ActionMenuItem(String nameItem) {
        this(nameItem, null);
    }

    @Deprecated
    public ActionMenuItem(String nameItem, Icon icon) {
        super(nameItem, icon);
    }

    public ActionMenuItem(Action a) {
        // Text and icon come from the action through configurePropertiesFromAction.
        this(null, null);
        setAction(a);
    }

    /**
     * Customized method: returns action currently connected to this <code>JMenuItem</code>
     * 
     * @see #setAction
     */
    @Override
    public Action getAction() {
        return action;
    }

    /**
     * Customized method: sets the action of this <code>JMenuItem</code>. For details see the method in <code>AbstractButton</code>.
     * 
     * @see #getAction
     */
    @Override
    public void setAction(Action newAction) {
        Action oldAction = getAction();

        // Equal actions are skipped. A null current action always reconfigures, including a
        // null-to-null call that fires the property change again.
        if (action == null || !action.equals(newAction)) {
            if (oldAction != null) {
                // Both links to the old action are removed before the new action is attached.
                listenerList.remove(ActionListener.class, oldAction);
                oldAction.removePropertyChangeListener(actionPropertyListener);
                actionPropertyListener = null;
            }
            action = newAction;
            // Runs with null too, so the configurator sees the cleared action.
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
            // Fired after the field is updated, so listeners see the new action from getAction.
            firePropertyChange("action", oldAction, action);//$NON-NLS-1$
            revalidate();
            repaint();
        }
    }

    /**
     * Customized method: <code>PropertyChangeListener</code> which checks the JMenuItem for changes in the <code>Action</code>.
     * 
     * @see #setAction
     * 
     */
    @Override
    protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
        return new ButtonActionListener(this, a);
    }

    /**
     * Customized method: returns a boolean on whether there is that listener on this <code>JMenuItem</code>.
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
     * Copies all relevant properties from <code>Action</code> <code>a</code> into this <code>JMenuItem</code> <code>Action</code>'s properties.
     */
    @Override
    protected void configurePropertiesFromAction(Action a) {
        ActionConfigurator.configure(this, a);
    }

}
