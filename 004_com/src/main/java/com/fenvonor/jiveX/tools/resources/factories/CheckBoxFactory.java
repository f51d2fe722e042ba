/*
 * Builds checkboxes from an action and passes them through the inherited configure step, with
 * text-only styles having their icon removed afterwards. create supports two styles and returns
 * null for any other. A tristate variant is built separately and is not reachable through create.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.TristateCheckBox;

public class CheckBoxFactory extends AbstractButtonFactory {

    public CheckBoxFactory(ResourceActionRegistry resources) {
        super(resources);
    }

    private AbstractButton createCheckBox(String textKey, BaseAction action, ComponentStyle componentStyle) {

        AbstractButton checkBox = null;
        switch (componentStyle) {
            case CHECKBOX_TEXT:
            case CHECKBOX_ICON_TEXT: {
                checkBox = new JCheckBox(action);
                break;
            }
            default: {
                break;
            }
        }
        if (checkBox != null) {
            configure(checkBox, componentStyle, new ComponentSpec(textKey, action, resources.getResourceManager()));
            // configure may have set the action's icon; for a text-only style it is cleared here
            // so the checkbox falls back to its look-and-feel check mark.
            if (componentStyle.hasText() && !componentStyle.hasIcon()) {
                checkBox.setIcon(null);
            }
        }
        return checkBox;
    }

    public JCheckBox createTextCheckBox(String textKey, BaseAction action) {
        return (JCheckBox) createCheckBox(textKey, action, ComponentStyle.CHECKBOX_TEXT);
    }

    public JCheckBox createIconTextCheckBox(String textKey, BaseAction action) {
        return (JCheckBox) createCheckBox(textKey, action, ComponentStyle.CHECKBOX_ICON_TEXT);
    }

    /**
     * Despite the name, the TristateCheckBox is configured with CHECKBOX_TEXT and its icon is then
     * cleared, exactly as for a text-only checkbox.
     */
    public TristateCheckBox createIconCheckBoxView(String textKey, BaseAction action) {
        TristateCheckBox checkBox = new TristateCheckBox(action);
        configure(checkBox, ComponentStyle.CHECKBOX_TEXT, new ComponentSpec(textKey, action, resources.getResourceManager()));
        checkBox.setIcon(null);
        return checkBox;
    }

    @Override
    public JComponent create(String actionName, BaseAction action, ComponentStyle componentStyle, Object unknown) {
        // No default branch: any other style drops out of the switch and returns null.
        switch (componentStyle) {
            case CHECKBOX_ICON_TEXT: {
                return createIconTextCheckBox(actionName, action);
            }
            case CHECKBOX_TEXT: {
                return createTextCheckBox(actionName, action);
            }
        }
        return null;
    }
}
