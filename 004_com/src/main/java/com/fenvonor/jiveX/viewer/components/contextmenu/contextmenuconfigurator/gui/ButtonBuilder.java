/*
 * Turns a resolved ButtonSpec and a chosen ButtonKind into a Swing button for the context menu
 * configurator. The build method passes the kind to one private builder. That builder either
 * delegates to the spec's resource registry or assembles a plain JButton with an icon or a label.
 * The result is then post-processed in a fixed order: it gets a NoOpButtonModel unless the spec
 * asks for a custom model, unconfigured buttons are disabled with a tooltip, and buttons whose
 * action reports no valid license are disabled with a different tooltip. The class holds no state
 * and cannot be instantiated.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.LicenseCheckedAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.NoOpButtonModel;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * Helper to build the buttons of the context menu configurator depending on their type.
 */
public class ButtonBuilder {

    /**
     * Tooltip resource key for buttons of specs marked not configured, read from the
     * VB_CONTEXT_MENU bundle.
     */
    private static final String NOT_CONFIGURED_KEY = "TOOLTIP_FEATURE_NOT_CONFIGURED";


    private ButtonBuilder() {
    }


    public static AbstractButton build(final ButtonSpec spec, final ButtonSpec.ButtonKind buttonType) {
        AbstractButton button;
        switch (buttonType) {
        case NO_MVA:
            button = buildNoMva(spec);
            break;

        case NO_ACTION:
            button = buildNoAction(spec); 
            break;

        case ACTION_INVISIBLE:
            button = buildInvisibleAction(spec);
            break;

        case TEXT_BUTTON:
            button = buildTextButton(spec);
            break;

        case TEXT_TOGGLEBUTTON:
            button = buildTextToggle(spec);
            break;

        case STANDARD_TOGGLEBUTTON:
            button= buildStandardToggle(spec);
            break;
            
        case STANDARD_ANNOTATION_TOGGLEBUTTON:
            button = buildStandardAnnotationToggle(spec);
            break;

        case RIGHTCLICK_TOGGLEBUTTON:
            button = buildRightClickToggle(spec);
            break;

        case STANDARD:
            button = buildStandard(spec);
            break;
            
        default:
            button = new JButton();
        }

        // Without a custom model the button gets a NoOpButtonModel, which ignores arming and
        // pressing, so clicking it in the configurator never shows a pressed state.
        if (!spec.isCustomModel()) {
            button.setModel(new NoOpButtonModel());            
        }

        // Runs before the license check. When a button is both unconfigured and unlicensed, both
        // steps disable it and the license tooltip, set last, is the one that stays.
        if (!spec.isConfigured()) {
            applyNotConfiguredTooltip(button);            
        }
        
        applyLicenseState(spec, button);
        
        return button;
    }


    /**
     * Uses the same test as ButtonFactory's text kinds: text when the spec is text-only or not a
     * toggle, otherwise the action's own icon.
     */
    private static AbstractButton buildInvisibleAction(final ButtonSpec spec) {
        AbstractButton button;
        if (spec.isTextOnly() || !spec.isToggle()) {
            button = buildActionText(spec);
        } else {
            button = buildActionIcon(spec);
        }
        return button;
    }


    private static AbstractButton buildRightClickToggle(final ButtonSpec spec) {
        return spec.getResources().createGroupToggle(spec.getCommand());
    }


    private static AbstractButton buildStandardToggle(final ButtonSpec spec) {
        return spec.getResources().createToggleButton(spec.getCommand());
    }


    private static AbstractButton buildStandard(final ButtonSpec spec) {
        return spec.getResources().createButton(spec.getCommand());
    }


    private static AbstractButton buildStandardAnnotationToggle(final ButtonSpec spec) {
        return spec.getResources().createAnnotationToggle(spec.getCommand());
    }


    private static AbstractButton buildTextButton(final ButtonSpec spec) {
        return spec.getResources().createPlainButton(spec.getCommand());
    }


    private static AbstractButton buildTextToggle(final ButtonSpec spec) {
        return spec.getResources().createSelectableToggle(spec.getCommand());
    }


    /**
     * Used when the command has no resource registry. The key name the menu config holds for the
     * command is compared case-insensitively with every ResourceKey name, and the matching key's
     * bundle supplies the icon for the command. For example, a key name "vb_annotation" would pick
     * ResourceKey.VB_ANNOTATION.
     */
    private static AbstractButton buildNoMva(final ButtonSpec spec) {
        final AbstractButton button = new JButton();
        final String keyName = ContextMenuRegistry.getInstance().getMenuConfig().getKeyName(spec.getCommand());
        for (final ResourceKey resourceKey : ResourceKey.values()) {
            if (resourceKey.name().equalsIgnoreCase(keyName)) {
                button.setIcon(ResourceRegistry.getBundle(resourceKey).getIcon(spec.getCommand()));
            }
        }
        // Covers both cases: no matching key, or a bundle without an icon for the command. Either
        // way the button shows at least the CMD_EMPTY icon.
        if (button.getIcon() == null) {
            button.setIcon(ResourceRegistry.getBundle(ResourceKey.JIVEX_CLIENT).getIcon("CMD_EMPTY"));
        }
        return button;
    }
    

    private static AbstractButton buildNoAction(final ButtonSpec spec) {
        final AbstractButton button = new JButton();
        button.setIcon(spec.getResources().getResourceManager().getIcon(spec.getCommand()));
        return button;
    }
    

    private static AbstractButton buildActionIcon(final ButtonSpec spec) {
        final AbstractButton button = new JButton();
        button.setIcon(spec.getAction().getIcon());
        return button;
    }
    

    private static AbstractButton buildActionText(final ButtonSpec spec) {
        final AbstractButton button = new JButton();
        button.setText(spec.getResources().getResourceManager().getName(spec.getCommand()));
        return button;
    }


    /**
     * Modify the created button so that it indicates a feature that is not configured.
     */
    private static void applyNotConfiguredTooltip(AbstractButton button) {
        disableButton(button);
        button.setToolTipText(ResourceRegistry.getBundle(ResourceKey.VB_CONTEXT_MENU).getResourceString(NOT_CONFIGURED_KEY));
    }


    private static void applyNoLicenseTooltip(AbstractButton button) {
        disableButton(button);
        button.setToolTipText(ResourceManager.getBundle(ResourceKey.VB_CONTEXT_MENU).getResourceString("TOOLTIP_NO_VALID_LICENSE"));
    }


    /**
     * Replaces the model even when the spec asked for a custom model, so a disabled button also
     * drops any model kept in build.
     */
    private static void disableButton(final AbstractButton button) {
        button.setModel(new NoOpButtonModel());
        button.setEnabled(false);
        button.setFocusable(false);
    }


    /**
     * Modify the created button so that it indicates if the feature is currently unlicensed.
     */
    private static void applyLicenseState(final ButtonSpec spec, final AbstractButton button) {
        // Only LicenseCheckedAction actions are checked. The hide/show context menu command is
        // exempt and stays enabled even when its action is unlicensed.
        if ( (spec.getAction() != null) && (spec.getAction() instanceof LicenseCheckedAction) && !isHideShowMenu(spec)) {
            final LicenseCheckedAction licensedAction = (LicenseCheckedAction) spec.getAction();
            if (!licensedAction.isLicensed()) {
                applyNoLicenseTooltip(button);
            }
        }
    }

    private static boolean isHideShowMenu(final ButtonSpec spec) {
        return spec.getCommand().equals("CMD_HIDESHOWCONTEXTMENU");
    }
}
