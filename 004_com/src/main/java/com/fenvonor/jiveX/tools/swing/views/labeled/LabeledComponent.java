package com.fenvonor.jiveX.tools.swing.views.labeled;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.input.InputField;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Purpose:<br>
 *          Panel combining a label with an input component. The enabled state
 *          follows the enabled state of the action with the same key.<br>
 */
public class LabeledComponent extends JPanel implements PropertyChangeListener {
    //<editor-fold defaultstate="collapsed" desc="defs">

    private JLabel label;
    private JTextField textField;
    private String key;
    private JComponent component;
    private BaseAction action;

    //</editor-fold>

    /**
     * @param actionKey the action key
     */
    public LabeledComponent(ResourceActionRegistry registry, BaseAction action, String actionKey, JLabel label, JComponent component) {
        // The label and the input component come from the registry when null; the action may be
        // null, in which case the panel does not follow any action.
        super();

        this.key = actionKey;
        this.component = component;

        if(label == null) {
            this.label = registry.createLabel(actionKey);
        } else {
            this.label = label;
        }

        // Without a component, a registry text field for the key is both the editor and the
        // laid-out component. For a spinner the editor must be a JSpinner.DefaultEditor (number,
        // date or list), or the cast throws.
        if(component == null) {
            this.textField = registry.createTextField(actionKey);
            this.component = this.textField;

        } else if(component instanceof JSpinner) {
            // For spinners and input fields, textField is the inner editor, so styling and the
            // label target reach the editable part while the wrapper is what gets laid out.
            this.textField = ((JSpinner.DefaultEditor)((JSpinner)component).getEditor()).getTextField();

        } else if(component instanceof InputField) {
            this.textField = (JTextField) ((InputField) component).getJComponent();

        } else if(component instanceof JTextField) {
            this.textField = (JTextField) component;

        }
        // Events are still filtered by key in propertyChange, so a listener on an action with
        // another key changes nothing.
        this.action = action;
        if(action != null) action.addPropertyChangeListener(this);
        initLayout();
    }

    /**
     * Style and label target go to textField, while layout uses component; the label sits before
     * the centered component.
     */
    private void initLayout() {
        VisusLafControl.get().setStyle(label, ":visuslaf:VisusInputField");
        label.setLabelFor(textField);

        if(textField != null) VisusLafControl.get().setStyle(textField, ":visuslaf:VisusInputField");

        this.setLayout(new CezanneBorderLayout());
        this.add(label, "Before");
        this.add(component, "Center");
    }

    /**
     * Returns the label.
     * @return JLabel .
     */
    public JLabel getLabel() {
        return label;
    }

    /**
     * Returns the textField.
     * @return JTextField .
     */
    public JTextField getTextField2() {
        return textField;
    }

    /**
     * Enables or disables the component.
     * @param bool - An indicator, enabled or not.
     */
    public void setEnabled(boolean bool) {
        // textField and component can be the same object; both are set so that a wrapper and its
        // inner editor stay in step.
        super.setEnabled(bool);
        label.setEnabled(bool);
        if(textField != null) textField.setEnabled(bool);
        component.setEnabled(bool);
    }

    /**
     * Invoked when a bound property is changed.
     * @param evt
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "enabled" changes from an BaseAction whose key equals this panel's key are applied;
        // the new value must be a Boolean.
        if(evt.getPropertyName().equals("enabled") && evt.getSource() instanceof BaseAction
            && ((BaseAction)evt.getSource()).getActionCommandKey().equals(this.key)) {
            setEnabled(((Boolean)evt.getNewValue()).booleanValue());
        }
    }

    /**
     * Hook for subclasses, which extend it and call super.
     */
    public void dispose() {
        if(action != null) action.removePropertyChangeListener(this);
    }
}
