package com.fenvonor.jiveX.tools.swing.setsystemproperties;

import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.IgnoreCaseComparator;
import com.fenvonor.tools.util.property.WritableProperties;
import com.fenvonor.tools.util.properties.PropertyProvider;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * <p/>
 * Simple, standalone frame to display the system properties.
 * <p/>
 */
public class SystemPropertiesFrame
    extends VisusJFrame
    implements PropertyChangeListener
{
    private ResourceInterface   resources;
    private PropertiesPanel     propertiesPanel;
    private PropertyProvider    properties;

    /**
     * Create the frame, located in the center of the screen.
     */
    public SystemPropertiesFrame(ResourceInterface resources)
    {
        this(null, null, resources);
    }

    /**
     * Create the frame. The initial location of this frame is relative to the specified parent
     * component. If this parameter is null, the frame is located in the center of the screen.
     * 
     * @param parent Parent frame or null, if the center of the screen is used.
     * @param properties Property source, or null to show the system properties.
     * @param resources Resources used for the texts.
     */
    public SystemPropertiesFrame(JComponent parent, PropertyProvider properties,
        ResourceInterface resources)
    {
        ComponentNamer.setWindowName(this, "SystemProperties");
        // Both fields must be set before buildUi, which reads them.
        this.resources = resources;
        this.properties = properties;
        buildUi();

        // Runs after pack in buildUi, so placement uses the final size; a null parent centers the
        // frame on the screen.
        setLocationRelativeTo(parent);
        setHasUIScalingAdapter(true);
    }

    public SystemPropertiesFrame(PropertyProvider properties, ResourceInterface resources)
    {
        this(null, properties, resources);
    }

    public SystemPropertiesFrame(JComponent parent, ResourceInterface resources)
    {
        this(parent, null, resources);
    }

    /**
     * Create the ui components.
     */
    private void buildUi()
    {
        String tmp = localize("props", "System Properties");
        if (tmp == null)
            tmp = "System Properties";
        setTitle(tmp);

        JPanel contentPanel = new JPanel(new CezanneBorderLayout());

        JPanel buttons = new JPanel(new CezanneFlowLayout());
        CloseAction closeAction = new CloseAction();
        JButton closeButton = createCloseButton(closeAction);
        JButton copyButton = createCopyButton();
        buttons.add(createNewPropertyButton());
        buttons.add(copyButton);
        buttons.add(closeButton);

        propertiesPanel = new PropertiesPanel(properties, resources);
        // The frame writes changed values back itself; see propertyChange.
        propertiesPanel.addListener(this);
        contentPanel.add(propertiesPanel, "Center");
        contentPanel.add(buttons, "South");

        // Escape anywhere inside the content panel hides the frame, like the Close button.
        contentPanel.registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
            0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // The close box goes through CloseAction as well, so the frame is only hidden, not
        // disposed, and can be shown again.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseAdapter(this, closeAction));
        getContentPane().add(contentPanel);
        pack();
    }

    /**
     * Create button to close dialog.
     */
    public JButton createCloseButton(CloseAction action)
    {
        JButton button = new JButton(action);
        button.setText(localize("CMD_CLOSE", "Close"));
        ComponentNamer.setButtonName(button, "CLOSE");

        return button;
    }

    /**
     * Create button to copy properties to the clipboard.
     */
    public JButton createCopyButton()
    {
        JButton button = new JButton(new CopyAction());
        button.setText(localize("CMD_COPY", "Copy to clipboard"));
        ComponentNamer.setButtonName(button, "CLIPBOARD");

        return button;
    }

    /**
     * Create button to start the dialog to create a new system property.
     */
    private JButton createNewPropertyButton()
    {
        JButton button = new JButton(new NewPropertyAction(this));
        button.setText(localize("CMD_NEW_PROPERTY", "Add new"));
        ComponentNamer.setButtonName(button, "NEW");

        return button;
    }

    /**
     * Null resources or a missing key fall back to the given default text.
     */
    private String localize(String key, String dflt)
    {
        String tmp = null;
        if (resources != null)
            tmp = resources.getResourceString(key);
        if (tmp == null)
            tmp = dflt;
        return tmp;
    }

    /**
     * Refresh table contents, so that all properties are displayed that are available at this
     * moment.
     */
    public void refresh()
    {
        propertiesPanel.refresh();
    }

    /**
     * The given listener takes over from this frame: the frame no longer applies edits itself, and
     * removing the listener later does not bring it back.
     */
    public void addPropertiesListener(PropertyChangeListener listener)
    {
        propertiesPanel.addListener(listener);
        propertiesPanel.removeListener(this);
    }

    public boolean removePropertiesListener(PropertyChangeListener listener)
    {
        return propertiesPanel.removeListener(listener);
    }

    /**
     * Copies every property to the system clipboard as one "key=value" line, sorted with
     * IgnoreCaseComparator like the table; reads system properties when no provider is set.
     */
    class CopyAction
        extends ActionBase
    {
        CopyAction()
        {
            super("CMD_COPY");
        }

        public void actionPerformed(ActionEvent e)
        {
            // create a copy of all properties and copy the entire list to the
            // clipboard
            StringBuffer buffer = new StringBuffer();
            ArrayList<String> keys = null;
            if (properties != null)
                keys = new ArrayList<String>(properties.getPropertyKeys());
            else
                keys = new ArrayList(System.getProperties().keySet());
            Collections.sort(keys, new IgnoreCaseComparator());
            for (String key : keys)
            {
                buffer.append(key).append("=");
                if (properties != null)
                    buffer.append(properties.getProperty(key));
                else
                    buffer.append(System.getProperty(key));
                buffer.append("\n");
            }
            // No clipboard owner is registered, so losing ownership is not reported.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                new StringSelection(buffer.toString()), null);
        }
    }

    /**
     * Asks for a name, then for a value prefilled with the current one; listeners hear only of a
     * confirmed value that differs.
     */
    class NewPropertyAction
        extends ActionBase
    {
        private SystemPropertiesFrame   frame;

        NewPropertyAction(SystemPropertiesFrame frame)
        {
            super("CMD_NEW_PROPERTY");
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent e)
        {
            // display dialog, where user enters the new tag of the property
            String name;
            NewPropertyDialog dialog = new NewPropertyDialog(frame, Dialog.ModalityType.DOCUMENT_MODAL);
            dialog.setTitle(localize("CMD_NEW_PROPERTY", "Add new"));
            dialog.setMessage(localize("props_enterNewPropertyName", "Enter new property name"));
            // The dialog is modal, so this call returns only after it is closed.
            dialog.setVisible(true);

            // Continues only when getResult2 returns 1 and StringTool.isDefined accepts the name.
            if (dialog.getResult2() == 1)
            {
                name = dialog.getValue();
                if (StringTool.isDefined(name))
                {
                    String value = "";
                    // Null for a name that does not exist yet, so the event's old value may be
                    // null.
                    if (properties != null)
                        value = properties.getProperty(name);
                    else
                        value = System.getProperty(name);

                    // display dialog where user enters the new value of this
                    // property
                    NewPropertyDialog valueDialog = new NewPropertyDialog(frame,
                        Dialog.ModalityType.DOCUMENT_MODAL);
                    valueDialog.setTitle(localize("CMD_NEW_PROPERTY", "Add new"));
                    valueDialog.setMessage(localize("props_enterNewValue", "Enter new value"));
                    valueDialog.setInitialValue(value);
                    valueDialog.setVisible(true);
                    if (valueDialog.getResult2() == 1)
                    {
                        String newValue = valueDialog.getValue();
                        if (newValue != null)
                        {
                            // An unchanged value fires no event. The event's source is this
                            // action, and listeners run before the refresh so the table shows what
                            // they applied.
                            if (!newValue.equals(value))
                            {
                                // notify listeners
                                propertiesPanel.notifyListeners(new PropertyChangeEvent(this, name,
                                    value, newValue));
                                propertiesPanel.refresh();
                            }
                        }
                    }
                    // Both dialogs are disposed whichever way they were closed.
                    valueDialog.dispose();
                }
            }
            dialog.dispose();
        }
    }

    class CloseAction
        extends ActionBase
    {
        CloseAction()
        {
            super("CMD_CLOSE");
        }

        public void actionPerformed(ActionEvent e)
        {
            // Hides only; the frame keeps its state for the next setVisible(true).
            SystemPropertiesFrame.this.setVisible(false);
        }
    }

    /*
     * Apply the change to the persistent properties if they are used, otherwise to the
     * system properties.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // A provider that is not WritableProperties, null included, leads to System.setProperty.
        // The String cast holds for events from this package, which carry String values.
        if (properties instanceof WritableProperties)
            ((WritableProperties) properties).setProperty(evt.getPropertyName(), (String) evt
                .getNewValue());
        else
            System.setProperty(evt.getPropertyName(), (String) evt.getNewValue());
    }
}
