/*
 * Collects everything ButtonFactory needs to know about one command before a button type is
 * picked. It holds the command id, the registry that owns the command, that registry's action for
 * it, and flags for right-click, toggle, inactive model and configured. The resolve methods must
 * run in order, resources before action, because resolveAction reads the resolved registry.
 * configured starts true and is only ever cleared, so any failed lookup leaves the spec
 * unconfigured.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.tools.util.resource.ResourcePath;

public class ButtonSpec {
    private ResourceActionRegistry resources;
    private String commandId;
    private BaseAction action;
    private boolean rightClick;
    private boolean toggle;
    private boolean inactiveModel;
    private boolean configured = true;

    public static enum ButtonType {
        NO_MVA, NO_ACTION, ACTION_INVISIBLE, TEXT_BUTTON, TEXT_TOGGLEBUTTON, RIGHTCLICK_TOGGLEBUTTON,
        STANDARD_TOGGLEBUTTON, STANDARD_ANNOTATION_TOGGLEBUTTON, STANDARD, LEFTCLICK_POPUPBUTTON,
        LEFTCLICK_POPUPTOGGLEBUTTON
    }

    /**
     * Example: with a registry and an action, a command whose resource manager has no icon but
     * whose action has a large icon is valid. Without either the registry or the action, the
     * result is false.
     */
    public boolean isValid() {
        if (getResources() != null && getAction() != null) {
            boolean icon = getResources().getResourceManager().getIcon(getCommandId()) != null;
            boolean largeIcon = getAction().getSwingLargeIcon() != null;
            return icon || largeIcon;
        }
        return false;
    }

    public ResourceActionRegistry getResources() {
        return resources;
    }

    /**
     * A null command id leaves resources null without clearing configured here; resolveAction then
     * clears it.
     */
    public void resolveResources() {
        if (commandId == null) {
            return;
        }
        this.resources = ContextMenuRegistry.getInstance().getBuilder().getResourceForAction(commandId);
        // Only this one command falls back to the VB_CONTEXT_MENU registry when the context-menu
        // builder knows no registry for it.
        if (this.resources == null && "CMD_HIDESHOWCONTEXTMENU".equals(commandId)) {
            this.resources = ResourceManager.getRegistry(ResourcePath.VB_CONTEXT_MENU);
        }
        if (this.resources == null) {
            setConfigured(false);
        }
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public BaseAction getAction() {
        return action;
    }

    public void resolveAction() {
        if (commandId != null && resources != null) {
            this.action = resources.getAction(commandId);
            // An action that exists but is invisible is kept in the field while the spec is marked
            // unconfigured; ButtonFactory then builds an ACTION_INVISIBLE placeholder for it.
            if (action == null || !action.isVisible()) {
                setConfigured(false);
            }
        } else {
            setConfigured(false);
        }
    }

    public boolean isRightClick() {
        return rightClick;
    }

    public void setRightClick(boolean rightClick) {
        this.rightClick = rightClick;
    }

    public boolean isToggle() {
        return toggle;
    }

    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    public boolean isInactiveModel() {
        return inactiveModel;
    }

    public void setInactiveModel(boolean inactiveModel) {
        this.inactiveModel = inactiveModel;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }
}
