/*
 * Builds a panel with a label before an input component in the centre. It keeps a separate
 * text-field reference that the label points to and that is styled and enabled with the rest. The
 * text field is found according to the input type. The panel mirrors the action's enabled property
 * when the event's action command key equals resourceKey, and destroy detaches that listener.
 */
package com.fenvonor.jiveX.tools.swing.views.inputfield;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.input.fields.DateRangeField;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * <code>VisusInputField</code> is a panel with a label and an input component,
 * enabled and disabled together with its action.
 */
public class VisusInputField extends JPanel implements PropertyChangeListener {
    private JLabel label;
    private JTextField textField;
    private String resourceKey;
    private JComponent inputField;
    private VisusAction action;

    public VisusInputField( ModelViewAccess modelViewAccess,
                            VisusAction action,
                            String resourceKey,
                            JLabel label,
                            JComponent inputField)
    {
        this.resourceKey = resourceKey;
        this.inputField = inputField;
        this.action = action;
        if(label==null)
            this.label = modelViewAccess.createLabel(resourceKey);
        else
            this.label = label;
        // A null input gets a text field made from resourceKey, which then serves as both the text
        // field and the input component.
        if(inputField==null)
        {
            this.textField = modelViewAccess.createTextField(resourceKey);
            this.inputField = this.textField;
        }
        else if(inputField instanceof JSpinner)
        {
            JSpinner spinner = (JSpinner)inputField;
            // The spinner's editor must be a JSpinner.NumberEditor, otherwise this cast throws
            // ClassCastException.
            JSpinner.NumberEditor ne = (JSpinner.NumberEditor)spinner.getEditor();

            this.textField = ne.getTextField();
        }
        else if(inputField instanceof DateRangeField)
        {
            DateRangeField dateRangeField = (DateRangeField)inputField;
            // The first component of the date range must wrap a JTextField, otherwise this cast
            // throws ClassCastException.
            this.textField = (JTextField)dateRangeField.getFirst().getJComponent();
        }
        else if(inputField instanceof JTextField)
            this.textField = (JTextField)inputField;

        // For any other component type, textField stays null, which setEnabled tolerates.
        if(this.action!=null)
            action.addPropertyChangeListener(this);
        initGUI();
    }

    private void initGUI()
    {
        VisusLafControl.get().setStyle(this.label,":visuslaf:VisusInputField");
        this.label.setLabelFor(this.textField);
        VisusLafControl.get().setStyle(this.textField,":visuslaf:VisusInputField");
        this.setLayout(new CezanneBorderLayout());
        this.add(this.label, "Before");
        this.add(this.inputField, "Center");
    }

    public JLabel getLabel() {
        return this.label;
    }

    public JTextField getTextField() {
        return this.textField;
    }

    @Override
    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);
        this.label.setEnabled(enable);
        // When inputField is the text field itself, it is simply enabled twice.
        if(this.textField!=null)
            this.textField.setEnabled(enable);
        this.inputField.setEnabled(enable);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Example: the action whose command key equals resourceKey is disabled, so the event
        // carries the new value false, and the label, text field and input component are all
        // disabled.
        if(evt.getPropertyName().equals("enabled"))
        {
           if(evt.getSource() instanceof  VisusAction)
           {
               VisusAction eventAction = (VisusAction)evt.getSource();
               if(eventAction.getActionCommandKey().equals(this.resourceKey)) {
                   this.setEnabled((Boolean)evt.getNewValue());
               }
           }
        }
    }

    public void destroy()
    {
        if(this.action!=null)
            action.removePropertyChangeListener(this);
    }
}
