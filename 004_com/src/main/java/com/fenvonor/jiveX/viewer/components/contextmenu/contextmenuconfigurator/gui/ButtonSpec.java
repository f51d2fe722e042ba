/*
 * Mutable holder for what ButtonFactory needs to pick and build a button for one command: the
 * resource registry, the action, and the text-only, toggle, custom model and configured flags. It
 * is filled by calling setCommand, resolveResources and resolveAction in that order, since each
 * step reads what the previous one stored. The configured flag starts true and is cleared only by
 * the resolve steps.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.tools.util.resource.ResourceKey;

/**
 * Resolved data used by {@link ButtonFactory} to create buttons.
 */
public class ButtonSpec  {

    /**
     * Button kinds chosen by ButtonFactory and handled one by one in ButtonBuilder.build.
     */
    public enum ButtonKind {
        NO_MVA,
        NO_ACTION,
        ACTION_INVISIBLE,
        TEXT_BUTTON,
        TEXT_TOGGLEBUTTON,
        RIGHTCLICK_TOGGLEBUTTON,
        STANDARD_TOGGLEBUTTON,
        STANDARD_ANNOTATION_TOGGLEBUTTON,
        STANDARD,
    }

    
    private ResourceActionRegistry resources;
    private String command;
    private ActionBase action;
    private boolean textOnly;
    private boolean toggle;
    private boolean customModel;

    private boolean configured = true;

    
    /**
     * False when resources or the action is missing. Otherwise true if either the resource manager
     * or the action has an icon for the command.
     */
    public boolean hasIcon() {
        if (getResources() == null || getAction() == null) {
            return false;
        }
        final boolean hasResourceIcon = getResources().getResourceManager().getIcon(getCommand()) != null;
        final boolean hasActionIcon = getAction().getIcon() != null;
        return hasResourceIcon || hasActionIcon;
    }


    public ResourceActionRegistry getResources() {
        return resources;
    }


    /**
     * Resolve the resources of this menu configuration item via the {@link ContextMenuRegistry}.
     * Marks the item as not configured if no resources are found.
     */
    public void resolveResources() {
        if (command == null) {
            return;
        }

        // If the menu config knows no registry for the hide/show context menu command, that
        // command falls back to the VB_CONTEXT_MENU registry.
        resources = ContextMenuRegistry.getInstance().getMenuConfig().getResourceRegistry(command);
        if (resources == null) {
            if ("CMD_HIDESHOWCONTEXTMENU".equals(command)) {
                resources = ResourceManager.getRegistryForKey(ResourceKey.VB_CONTEXT_MENU);
            }
        }
        if (resources == null) {
            setConfigured(false);
        }
    }
    
    
    public String getCommand() {
        return command;
    }


    public void setCommand(final String command) {
        this.command = command;
    }


    public ActionBase getAction() {
        return action;
    }


    /**
     * Resolve the action of this menu configuration item.
     * Marks the item as not configured if there is no visible action.
     */
    public void resolveAction() {
        // A null command leaves resolveResources without effect, so this is where such a spec is
        // marked not configured.
        if (command == null || resources == null) {
            setConfigured(false);
            return;
        }
        action = resources.getAction(command);
        // An invisible action is still stored, so ButtonFactory can build an ACTION_INVISIBLE
        // button for it, but the button is shown as not configured.
        if (action == null || !action.isVisible()) {
            setConfigured(false);
        }
    }


    public boolean isTextOnly() {
        return textOnly;
    }


    public void setTextOnly(final boolean textOnly) {
        this.textOnly = textOnly;
    }


    public boolean isToggle() {
        return toggle;
    }


    public void setToggle(final boolean toggle) {
        this.toggle = toggle;
    }


    public boolean isCustomModel() {
        return customModel;
    }


    public void setCustomModel(final boolean customModel) {
        this.customModel = customModel;
    }


    public boolean isConfigured() {
        return configured;
    }


    public void setConfigured(final boolean configured) {
        this.configured = configured;
    }
}
