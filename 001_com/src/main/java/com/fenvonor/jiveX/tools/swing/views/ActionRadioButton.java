package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.swing.actions.ActionComponent;
import com.fenvonor.jiveX.tools.swing.actions.ButtonActionListener;
import com.fenvonor.jiveX.tools.swing.views.widgets.ActionConfigurator;
import com.fenvonor.jiveX.tools.swing.views.widgets.CheckBoxStateListener;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JRadioButton;

/*** 
 * A radio button connected to an action
 */
public class ActionRadioButton extends JRadioButton implements ActionComponent {

    /*** 
     * Action configurating this component if non null.
     */
    protected Action action;

    /*** 
     * Holds the Action listener used
     */
    protected PropertyChangeListener actionPropertyListener;

    /*** 
     * Constructs the default button
     */
    public ActionRadioButton() {
        // Goes through the action constructor so that the item listener is installed even without
        // an action.
        this(null);
    }

    /*** 
     * Constructs a button linked to the given action
     * @param action 
     */
    public ActionRadioButton(Action action) {
        // Installed before setAction, so the shared state listener is present when the action
        // configures the button.
        addItemListener(CheckBoxStateListener.getInstance());
        setAction(action);
    }

    /***
     * Customized method: returns action currently connected to this
     * <code>JRadioButton</code>
     * 
     * @see #setAction
     */
    @Override
	public Action getAction() {
        return action;
    }

    /**
     * Customized method: sets the action of this <code>JRadioButton</code>.
     * For details see the method in <code>AbstractButton</code>.
     * 
     * @see #getAction
     */
    @Override
	public void setAction(Action newAction) {
        Action oldAction = getAction();

        // Equal actions are skipped. With no current action it always runs, even for null.
        if ((oldAction == null) || (!oldAction.equals(newAction))) {
            if (oldAction != null) {
                // Old action unlinked as listener and as property source before the new one is
                // linked.
                listenerList.remove(ActionListener.class, oldAction);
                oldAction.removePropertyChangeListener(actionPropertyListener);
                actionPropertyListener = null;
            }
            action = newAction;
            // Also called with null.
            configurePropertiesFromAction(action);
            if (action != null) {

                // Reverse linkage:
                addActionListenerOnce(action);
                actionPropertyListener = createActionPropertyChangeListener(action);
                action.addPropertyChangeListener(actionPropertyListener);
            }
            firePropertyChange("action", oldAction, action); //$NON-NLS-1$
            revalidate();
            repaint();
        }
    }

    /**
     * Customized method: <code>PropertyChangeListener</code> which checks the
     * <code>JRadioButton</code> for changes in the <code>Action</code>.
     * 
     * @see #setAction
     * 
     */
    @Override
	protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
        return new ButtonActionListener(this, a);
    }

    /****************************************************************************
     * Adds the listener to the button unless it is already registered
     * @param l
     *            the listener to be added
     ***************************************************************************/
    public void addActionListenerOnce(ActionListener l) {
        // Get the list of listeners
        Object[] listeners = listenerList.getListenerList();
        // The list holds pairs of listener class and listener instance
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Identity match on the exact ActionListener class and instance; the pairs alternate
            // class and instance.
            if ((listeners[i] == ActionListener.class) && (listeners[i + 1] == l)) {
                return;
            }
        }
        addActionListener(l);
    }

    /**
     * Copies all relevant properties from <code>Action</code> <code>a</code>
     * into this <code>JRadioButton</code> <code>Action</code>'s properties.
     */
    @Override
	protected void configurePropertiesFromAction(Action a) {
        ActionConfigurator.configure(this, a);
    }

}
