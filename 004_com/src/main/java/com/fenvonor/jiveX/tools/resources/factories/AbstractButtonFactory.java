/*
 * Shared setup for Swing buttons described by a ComponentSpec: configure copies visibility,
 * enabled and selected state from the action, picks icon and text according to the ComponentStyle,
 * then sets the name and tooltip and turns focus off. Text is looked up by the spec's text key in
 * the registry's resource manager, with the action's own name or description as fallbacks.
 * Subclasses create the concrete button and pass it through configure.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.util.resource.IconResourceManager;

public abstract class AbstractButtonFactory implements ComponentFactory {

    /**
     * Registry whose resource manager supplies button text here; subclasses also pass that manager
     * into each ComponentSpec they build.
     */
    protected ResourceActionRegistry resources;

    public AbstractButtonFactory(ResourceActionRegistry resources) {
        this.resources = resources;
    }

    @Override
    public void configure(Component component, ComponentStyle componentStyle, ComponentSpec componentSpec) {
        // Components that are not buttons are left untouched, so they get no name, tooltip or
        // focus change either.
        if (!(component instanceof AbstractButton)) {
            return;
        }
        AbstractButton button = (AbstractButton) component;
        if (componentSpec.action != null) {
            button.setVisible(componentSpec.action.isVisible());
            button.setEnabled(componentSpec.action.isEnabled());
            button.setSelected(componentSpec.action.isSelected());
            // An invisible action can still show its button when isAlwaysShown is true; this
            // overrides the visibility set a few lines above.
            if (!componentSpec.action.isVisible()) {
                button.setVisible(componentSpec.action.isAlwaysShown());
            }
        }

        // A null style, as passed by configureText, skips all icon and text handling and keeps
        // whatever the button's constructor set.
        if (componentStyle != null) {
            if (componentSpec.action != null && componentSpec.action.hasPressedIcon()) {
                button.setPressedIcon(componentSpec.action.getPressedIcon());
            }
            if (componentSpec.action != null && componentSpec.action.hasSelectedIcon()) {
                button.setSelectedIcon(componentSpec.action.getSelectedIcon());
            }

            // Small icon only when the style asks for it and an action exists; otherwise the full
            // icon if the style has one and an action exists, else the icon is cleared. For
            // example, a small-icon style with a null action ends up with no icon.
            if (!componentStyle.isSmallIcon() || componentSpec.action == null) {
                if (componentStyle.hasIcon() && componentSpec.action != null) {
                    button.setIcon(componentSpec.action.getIcon());
                } else {
                    button.setIcon(null);
                }
            } else {
                button.setIcon(componentSpec.action.getSmallIcon());
            }
            if (!componentStyle.hasText()) {
                button.setText(null);
            } else {
                setTextFromResources(button, componentSpec.text, componentSpec.action);
            }
        }

        ComponentNamer.setButtonName(button, componentSpec.text);

        ToolTips.setToolTip(button, componentSpec.text, componentSpec.action, componentSpec.resources);

        component.setFocusable(false);
    }

    public void configureWithIcon(AbstractButton button, String textKey, BaseAction action, IconResourceManager resources) {
        configure(button, ComponentStyle.BUTTON_ICON_TEXT, new ComponentSpec(textKey, action, resources));
    }

    public void configureText(AbstractButton button, String textKey, IconResourceManager resources) {
        configure(button, null, new ComponentSpec(textKey, null, resources));
    }

    /**
     * Tries the key as a name, then as a tooltip, then as a plain resource string, then the
     * action's NAME, then its SHORT_DESCRIPTION. Returns false only when no resource matches and
     * there is no action; configure ignores the result.
     */
    private boolean setTextFromResources(AbstractButton button, String str, Action action) {
        IconResourceManager rs = this.resources.getResourceManager();
        if (rs.hasName(str)) {
            button.setText(rs.getName(str));
        } else // simple text?
        if (rs.hasTooltip(str)) {
            button.setText(rs.getTooltip(str));
        } else // normal resource string?
        if (rs.getResourceString(str) != null) {
            button.setText(rs.getResourceString(str));
        } else if (action != null) {
            // anything from the action?
            if (action.getValue(Action.NAME) != null) {
                button.setText((String) action.getValue(Action.NAME));
            } else if (action.getValue(Action.SHORT_DESCRIPTION) != null) {
                // just as last resort[!]
                button.setText((String) action.getValue(Action.SHORT_DESCRIPTION));
            }
        } else {
            return false;
        }
        return true;
    }
}
