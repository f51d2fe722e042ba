/*
 * Shows modal error dialogs for template editing. Each dialog takes its message from the resource
 * registry by key and has an empty title. The component passed to setParent positions the dialogs;
 * until then the parent is null, and JOptionPane falls back to a default frame. The server-exists
 * warning adds the template's name and localized visibility, each on its own line after the
 * message.
 */
package com.fenvonor.jiveX.viewer.components.annotation.template.dialog;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.components.template.model.Template;
import com.fenvonor.jiveX.viewer.components.template.model.TemplateVisibility;

import java.awt.Component;

import javax.swing.JOptionPane;

public class TemplateWarningDialogs {

    private ResourceActionRegistry resources;
    /**
     * The dialog owner; it can change between calls, and null is accepted.
     */
    private Component parent;

    public TemplateWarningDialogs(ResourceActionRegistry resources) {
        this.resources = resources;
    }

    public void setParent(Component parent) {
        this.parent = parent;
    }

    public void showExistsOnServerWarning(Template template) {
        String msg = resources
                .getText("TEXT_ANNOTATION_TEMPLATE_EDITING_TEMPLATE_ALREADY_EXISTS_ON_SERVER_WARNING");
        StringBuilder sb = new StringBuilder(msg);
        // System.lineSeparator separates the message, name and visibility lines.
        sb.append(System.lineSeparator());
        sb.append(resources.getText("TEXT_ANNOTATION_TEMPLATE_NAME_HEADER") + ": " + template.getName());
        sb.append(System.lineSeparator());
        sb.append(resources.getText("TEXT_ANNOTATION_TEMPLATE_VISIBILITY_HEADER") + ": "
                + visibilityText(template.getVisibility()));
        JOptionPane.showMessageDialog(parent, sb.toString(), "", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Maps the three known visibilities to localized labels. A null visibility makes the enum
     * switch throw NullPointerException.
     */
    private String visibilityText(TemplateVisibility visibility) {
        switch (visibility) {
        case USER:
            return resources.getText("TEXT_ANNOTATION_TEMPLATE_VISIBILITY_USER");
        case GROUP:
            return resources.getText("TEXT_ANNOTATION_TEMPLATE_VISIBILITY_GROUP");
        case ALL:
            return resources.getText("TEXT_ANNOTATION_TEMPLATE_VISIBILITY_ALL");
        // Any value not listed above falls back to "n.a." and is shown without localization.
        default:
            return "n.a.";
        }
    }

    public void showMissingParameterWarning() {
        String msg = resources
                .getText("TEXT_ANNOTATION_TEMPLATE_EDITING_PARAMETER_MISSING_WARNING");
        JOptionPane.showMessageDialog(parent, msg, "", JOptionPane.ERROR_MESSAGE);
    }

    public void showAlreadyExistsWarning() {
        String msg = resources
                .getText("TEXT_ANNOTATION_TEMPLATE_EDITING_TEMPLATE_ALREADY_EXISTS_WARNING");
        JOptionPane.showMessageDialog(parent, msg, "", JOptionPane.ERROR_MESSAGE);
    }

    public void showNotChangedWarning() {
        String msg = resources
                .getText("TEXT_ANNOTATION_TEMPLATE_EDITING_TEMPLATE_WAS_NOT_CHANGED_WARNING");
        JOptionPane.showMessageDialog(parent, msg, "", JOptionPane.ERROR_MESSAGE);
    }

}
