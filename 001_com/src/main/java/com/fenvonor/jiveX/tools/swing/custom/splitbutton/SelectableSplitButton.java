/*
 * JideSplitButton that keeps its own selection state and its Action's SELECTED_KEY value equal in
 * both directions. From action to button, configurePropertiesFromAction and actionPropertyChanged
 * copy SELECTED_KEY into the SelectableButtonModel. From button to action, the button listens to
 * its own item events and writes the new state back through syncActionSelection. The echo stops
 * because the model returns early when the state is unchanged and the write-back happens only when
 * the two differ.
 */
package com.fenvonor.jiveX.tools.swing.custom.splitbutton;

import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.SplitButtonModel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.accessibility.Accessible;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;

/**
 * SplitButton whose selection state is kept in sync with its action
 */
public class SelectableSplitButton extends JideSplitButton implements Accessible, ItemListener {

    public SelectableSplitButton() {
        this(null, null, false);
    }

    public SelectableSplitButton(Icon icon) {
        this(null, icon, false);
    }

    public SelectableSplitButton(Icon icon, boolean selected) {
        this(null, icon, selected);
    }

    public SelectableSplitButton(String text) {
        this(text, null, false);
    }

    public SelectableSplitButton(String text, boolean selected) {
        this(text, null, selected);
    }

    public SelectableSplitButton(Action action) {
        // Builds an unselected button first and then attaches the action, which also copies its
        // selected state.
        this();
        setAction(action);
    }
    
    public SelectableSplitButton(String text, Icon icon) {
        this(text, icon, false);
    }

    /**
     * All constructors that take no action end up here.
     */
    public SelectableSplitButton(String text, Icon icon, boolean selected) {
        // Create the model
        setModel(new SelectableButtonModel());
        // set the model to the selected state
        ((SplitButtonModel)model).setButtonSelected(selected);
        // initialize
        init(text, icon);
        // Registering as its own item listener is what carries user toggles over to the action's
        // SELECTED_KEY.
        addItemListener(this);
    }    

    @Override
    protected void configurePropertiesFromAction(Action a) {
        super.configurePropertiesFromAction(a);
        boolean selected = false;
        if (a != null) {
          // A missing SELECTED_KEY counts as not selected.
          selected = Boolean.TRUE.equals(a.getValue(Action.SELECTED_KEY));
        }
        if (selected != isButtonSelected()) {
            setButtonSelected(selected);
            // If the button is still selected after being told to deselect, a ButtonGroup kept it,
            // and clearing the group's selection turns it off.
            if (!selected && isButtonSelected() && (getModel() instanceof DefaultButtonModel)) {
                ButtonGroup group = ((DefaultButtonModel) getModel()).getGroup();
                if (group != null) {
                    group.clearSelection();
                }
            }
        }
    }    

    @Override
    protected void actionPropertyChanged(Action action, String propertyName) {
        // Notifications from an action that is no longer this button's action are ignored.
        if (getAction().equals(action)) {
            super.actionPropertyChanged(action, propertyName);

            if (Action.SELECTED_KEY.equals(propertyName)) {
                ((SelectableButtonModel)getModel()).setButtonSelected((Boolean)action.getValue(propertyName));
            }
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        syncActionSelection();
    }
     
    /***************************************************************************
     * Private-methods
     */
    private void syncActionSelection() {
        Action action = getAction();
        if (action != null) {
            // Actions that never set SELECTED_KEY are left untouched, so a plain action gains no
            // selection value just by being clicked.
            if (action.getValue(Action.SELECTED_KEY) != null) {
                boolean buttonSelected = isButtonSelected();
                // Writing only when the values differ keeps the resulting property change from
                // coming back with a value the model already holds.
                if (Boolean.TRUE.equals(action.getValue(Action.SELECTED_KEY)) != buttonSelected) {
                    action.putValue(Action.SELECTED_KEY, buttonSelected);
                }
            }
        }

    }
        
}
