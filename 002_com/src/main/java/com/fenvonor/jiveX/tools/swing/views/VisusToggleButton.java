package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.swing.actions.VisusButtonActionPropertyChangeListener;
import com.fenvonor.jiveX.tools.swing.actions.VisusViewsPropertyNames;
import com.fenvonor.jiveX.tools.swing.views.util.ButtonConfigurator;
import com.fenvonor.jiveX.tools.swing.views.util.VisusButtonItemListener;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * <code>VisusToggleButton</code> is the implementation of Visus Toggle Button.
 */
@Deprecated
public class VisusToggleButton extends JToggleButton implements VisusViewsPropertyNames {

	/**
	 * This field, not the superclass state, backs getAction and setAction here.
	 */
	protected Action action;
    protected PropertyChangeListener actionPropertyChangeListener;

    public VisusToggleButton() {
        this(null);
    }

    /**
     * Create a toggle button where properties are taken from the <code>Action</code> supplied.
     */
    public VisusToggleButton(Action newAction) {
        super();

        addItemListener( VisusButtonItemListener.getInstance() );
        setAction(newAction);
    }

    /**
     * Returns the currently set <code>Action</code> for this <code>ActionEvent</code> source, or <code>null</code>
     * if no <code>Action</code> is set.
     * @return the <code>Action</code> for this VisusButton, or <code>null</code>
     * @see Action
     */
    public Action getAction() {
        return action;
    }

    public void setAction(Action newAction) {
    	Action oldAction = getAction();
        // Re-setting an equal action does nothing. A null old action always proceeds, so
        // setAction(null) from the constructor still configures properties and fires "action".
        if (oldAction!=null && oldAction.equals(newAction))
            return;

        if (oldAction != null) {
            listenerList.remove(ActionListener.class, oldAction);
            oldAction.removePropertyChangeListener(actionPropertyChangeListener);
            // Cleared so that a null new action leaves no listener tied to the old one.
            actionPropertyChangeListener = null;
        }
        action = newAction;
        configurePropertiesFromAction(action);
        // The property change listener instance is kept so the same object can be removed when the
        // action changes.
        if (action != null) {
            // Don't add if it is already a listener
            addActionListenerIfNotAlreadyInList(action);
            // Reverse linkage:
            actionPropertyChangeListener = createActionPropertyChangeListener(action);
            action.addPropertyChangeListener(actionPropertyChangeListener);
        }
        firePropertyChange("action", oldAction, action);
        revalidate();
        repaint();
    }

    /**
     * Creates the listener that keeps this button in sync with changes
     * of the specified <code>Action</code>.
     *
     * @param a the <code>Action</code> to listen to
     */
    protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
    	// Overridable hook. The returned listener is what setAction registers on and later removes
    	// from the action.
    	return new VisusButtonActionPropertyChangeListener(this, a);
    }

    /**
     * <p>Adds an <code>ActionListener</code> to the button,
     * if it is not already an <code>ActionListener</code>.
     *
     * @param listener  the <code>ActionListener</code> to be added
     */
    public void addActionListenerIfNotAlreadyInList(ActionListener listener) {
        // The list alternates listener class and listener instance, so it is walked in pairs from
        // the end. Duplicates are matched by identity, not equals.
        Object list[] = listenerList.getListenerList();
        for (int i = list.length - 2; i >= 0; i -= 2) {
            if (list[i] == ActionListener.class &&
                    list[i+1] == listener) {
                return;
            }
        }
        addActionListener(listener);
    }

    /*
     * Configure the button's properties based on the specified action
     * @param a - the base of the configuration (an action)
     */
    @Override
    protected void configurePropertiesFromAction(Action a) {
        ButtonConfigurator.configurePropertiesFromAction(this, a);
    }

}
