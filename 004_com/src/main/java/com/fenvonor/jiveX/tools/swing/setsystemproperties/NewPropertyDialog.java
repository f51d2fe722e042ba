/*
 * Modal OK/Cancel dialog that holds one message label and one text field in a single grid row. A
 * caller sets the message and an optional initial text, shows the dialog, and then reads the typed
 * text with getValue. The label and field are created lazily, so setters and the content panel
 * share the same instances.
 */
package com.fenvonor.jiveX.tools.swing.setsystemproperties;

import com.fenvonor.jiveX.tools.swing.dialogs.OkCancelDialog;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.swing.GridBagUtil;

import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p/>
 * Dialog, that is used to input a new system property tag or value.
 * <p/>
 */
public class NewPropertyDialog
    extends OkCancelDialog
{
    private static final long serialVersionUID = 1L;

    private JLabel          label;
    private JTextField      textField;

    /**
     * Create the dialog.
     */
    public NewPropertyDialog(Window owner, Dialog.ModalityType modalityType)
    {
        super(owner, modalityType);

        // Gives the window the name "NewPropertyDialog", which the component naming helper
        // attaches.
        ComponentNamer.setWindowName(this, "NewPropertyDialog");
        initLayout();
    }

    @Override
    protected JPanel createContentPanel()
    {
        JPanel tmp = new JPanel(new CezanneGridBagLayout());
        // The label sits in column 0 and the text field in column 1 of row 0.
        tmp.add(getLabel(), GridBagUtil.createConstraints(0, 0));
        tmp.add(getTextField(), GridBagUtil.createConstraints(1, 0));

        return tmp;
    }

    private JLabel getLabel()
    {
        if (label == null)
        {
            // A single space gives the label a text height before any message is set.
            label = new JLabel(" ");
            ComponentNamer.setLabelName(label, "TEXT");
        }
        return label;
    }

    private JTextField getTextField()
    {
        if (textField == null)
        {
            // Sized for 30 columns.
            textField = new JTextField(30);
            ComponentNamer.setTextComponentName(textField, "TEXT");
        }
        return textField;
    }

    /**
     * Replaces the label's placeholder text.
     */
    public final void setMessage(String message)
    {
        getLabel().setText(message);
    }

    /**
     * Set initial content of the text field.
     */
    public final void setInitialValue(String value)
    {
        getTextField().setText(value);
    }

    /**
     * Return the value in the text field.
     */
    public final String getValue()
    {
        // Returns the text as typed, which may be empty, whatever button closed the dialog.
        return getTextField().getText();
    }
}
