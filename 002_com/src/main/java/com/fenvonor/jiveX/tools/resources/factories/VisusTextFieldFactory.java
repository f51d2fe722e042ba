/*
 * Builds JTextFields tied to a resource key. createTextField makes a field only for the TEXTFIELD
 * configuration and attaches the optional action. It then calls configureComponent, which sets the
 * GUI test ID and stores the key as a client property. configureComponent also sets the tooltip
 * from the resource interface reached through modelViewAccess. The static updateResources later
 * reads that property back to refresh the tooltip from another Resources instance.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class VisusTextFieldFactory implements VisusComponentFactory
{
    /**
     * Client property name under which configureComponent stores the resource key; updateResources
     * finds configured fields only through it.
     */
    private static final String RESOURCE_KEY = "JTextFieldFactory.RESOURCE_KEY";
    
    private ModelViewAccess modelViewAccess;

    public VisusTextFieldFactory(ModelViewAccess modelViewAccess)
    {
        this.modelViewAccess = modelViewAccess;
    }

    private  JTextField createTextField(final String resourceKey, ComponentConfiguration config, Action action)
    {
        JTextField textField = null;
        // Only TEXTFIELD creates a field; any other configuration leaves textField null, so the
        // method skips configuration and returns null.
        switch (config)
        {
        case TEXTFIELD:
                textField = new JTextField();
            if (action != null)
            {
                textField.setAction(action);
            }
            break;
        }

        if (textField != null)
        {
            ComponentFactoryResources factoryResources = new ComponentFactoryResources(resourceKey, null, modelViewAccess.getResourceInterface());
            configureComponent(textField, config, factoryResources);
        }
        return textField;
    }

    public JTextField newTextField(final String resourceKey)
    {
        JTextField component = createTextField(resourceKey, ComponentConfiguration.TEXTFIELD, null);
        return component;
    }

    public JTextField newTextField(final String resourceKey, final Action action)
    {
        JTextField component = createTextField(resourceKey, ComponentConfiguration.TEXTFIELD, action);
        return component;
    }

    public static void updateResources(final JTextField textField, Resources resources)
    {
        // A field that never went through configureComponent has no such property and is left
        // unchanged.
        String resourceKey = (String) textField.getClientProperty(RESOURCE_KEY);
        if (resourceKey != null)
        {
            JComponentFactory.updateTooltip(textField, resourceKey, resources);
        }
    }
    
    // Implementation of VisusComponentFactory

    @Override
    public void configureComponent(Component component, ComponentConfiguration configuration, ComponentFactoryResources factoryResources)
    {
        // Components that are not JTextFields are ignored without error.
        if (!(component instanceof JTextField)) return;
        
        JTextField textField = (JTextField)component;
        GuiTestID.setJTextComponentID(textField, factoryResources.resourceKey);
        textField.putClientProperty(RESOURCE_KEY, factoryResources.resourceKey);
        JComponentFactory.updateTooltip(textField, factoryResources.resourceKey, factoryResources.resources);
    }

    @Override
    public JComponent createComponent(String resourceKey, VisusAction action, ComponentConfiguration configuration, Object factoryResources)
    {
        // The action, configuration and factoryResources arguments are not used; the result is
        // always a TEXTFIELD without an action.
        return newTextField(resourceKey);
    }
}
