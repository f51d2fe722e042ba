/*
 * Builds combo boxes bound to a BaseAction, then names each one and sets its tool tip from the
 * action's command key. The public create methods all use the COMBOBOX_TEXT style and pass through
 * buildComboBox or buildVectorComboBox. Each builder calls applyResources only after a box has
 * actually been constructed. createComponent is the generic ComponentFactory entry point and picks
 * a builder from the runtime type of its option argument.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import com.fenvonor.jiveX.tools.resources.ActionManager;
import com.fenvonor.jiveX.tools.resources.factories.ComponentFactory.ComponentContext;
import com.fenvonor.jiveX.tools.resources.factories.ComponentFactory.ComponentStyle;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.jiveX.tools.swing.combo.ItemLabelProvider;
import com.fenvonor.tools.ui.naming.ComponentNames;

public class ComboBoxFactory implements ComponentFactory {
    /**
     * Supplies the resource manager that goes into each ComponentContext. It is read on every
     * build.
     */
    private ActionManager resources;

    public ComboBoxFactory(ActionManager resources) {
        super();
        this.resources = resources;
    }

    public AutoSizeComboBox createComboBox(BaseAction action, ItemLabelProvider labelProvider) {
        return createComboBoxWithFlag(action, labelProvider, false);
    }

    /**
     * useButton is passed unchanged to the AutoSizeComboBox constructor; createComboBox always
     * passes false.
     */
    public AutoSizeComboBox createComboBoxWithFlag(BaseAction action, ItemLabelProvider labelProvider, boolean useButton) {
        return buildComboBox(action, ComponentStyle.COMBOBOX_TEXT, labelProvider, useButton);
    }

    public JComboBox createVectorComboBox(BaseAction action, Vector itemProvider) {
        return buildVectorComboBox(action, ComponentStyle.COMBOBOX_TEXT, itemProvider);
    }

    private AutoSizeComboBox buildComboBox(BaseAction action, ComponentStyle componentStyle, ItemLabelProvider labelProvider, boolean useButton) {
        AutoSizeComboBox result = null;
        // Only COMBOBOX_TEXT produces a box; any other style returns null and skips
        // applyResources.
        switch (componentStyle) {
            case COMBOBOX_TEXT:
                result = new AutoSizeComboBox(labelProvider, useButton, action);
                break;
            default:
                result = null;
                break;
        }
        if (result != null) {
            // The context's name and action both come from action, so action must be non-null
            // here.
            applyResources(result, componentStyle, new ComponentContext(action.getActionCommandKey(), action, resources.getResourceManager()));
        }
        return result;
    }

    private JComboBox buildVectorComboBox(BaseAction action, ComponentStyle componentStyle, Vector itemProvider) {
        JComboBox result = null;
        switch (componentStyle) {
            case COMBOBOX_TEXT:
                // The Vector becomes the item list, and the action is attached afterwards with
                // setAction, whereas AutoSizeComboBox takes the action in its constructor.
                result = new JComboBox(itemProvider);
                result.setAction(action);
                break;
            default:
                result = null;
                break;
        }
        if (result != null) {
            applyResources(result, componentStyle, new ComponentContext(action.getActionCommandKey(), action, resources.getResourceManager()));
        }
        return result;
    }

    @Override
    public void applyResources(Component component, ComponentStyle componentStyle, ComponentContext context) {
        // Components that are not combo boxes are returned from unchanged.
        if (!(component instanceof JComboBox)) {
            return;
        }
        // Naming and the tool tip both use context.action's command key and ignore context.name,
        // so this needs a context built with an action.
        JComboBox combobox = (JComboBox)component;

        // component name
        ComponentNames.nameComboBox(combobox, context.action.getActionCommandKey());
        // tool tip
        ToolTips.setToolTip(combobox, context.action.getActionCommandKey(), context.action, context.resource);
    }

    @Override
    public JComponent createComponent(String commandKey, BaseAction action, ComponentStyle componentStyle, Object option) {
        // ItemLabelProvider is tested before Vector. Any other option, including null, yields an
        // empty JComboBox with no name or tool tip. commandKey and componentStyle are never
        // consulted.
        if (option instanceof ItemLabelProvider) {
            return createComboBox(action, (ItemLabelProvider)option);
        }
        if (option instanceof Vector) {
            return createVectorComboBox(action, (Vector)option);
        }
        return new JComboBox();
    }

}
