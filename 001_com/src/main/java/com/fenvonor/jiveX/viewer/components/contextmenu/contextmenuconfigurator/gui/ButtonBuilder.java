/*
 * Turns a resolved ButtonSpec and a ButtonType chosen by ButtonFactory into a Swing button.
 * createButton dispatches on the type to one creator, which either asks the spec's
 * ResourceActionRegistry for a button bound to the command or builds a bare JButton with only an
 * icon or a text. After that, one fixed order of post-processing runs: the model is swapped, then
 * the button is disabled if unconfigured, then the license check runs. The "Favorites" name is
 * pushed on NameStack only while a creator runs and the model and configured steps are applied.
 * All members are static, and the private constructor blocks instances.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.swing.actions.LicenseAware;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.NoHighlightButtonModel;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import javax.swing.AbstractButton;
import javax.swing.JButton;

public class ButtonBuilder {

    /**
     * Appended to a command id to form the id of its companion popup action; for example, "CMD_A"
     * gives "CMD_A_POPUP".
     */
    private static final String POPUP_SUFFIX = "_POPUP";

    private static final String TOOLTIP_KEY_NOT_CONFIGURED = "TOOLTIP_FEATURE_NOT_CONFIGURED";

    private ButtonBuilder() {

    }

    /**
     * An unknown type still yields a plain JButton named "DefaultButton", so the post-processing
     * below always has a non-null button.
     */
    public static AbstractButton createButton(ButtonSpec descriptor, ButtonSpec.ButtonType type) {
        AbstractButton button;
        NameStack.push("Favorites");
        switch (type) {
            case NO_MVA:
                button = createIconButton(descriptor);
                break;
            case NO_ACTION:
                button = createNoActionButton(descriptor);
                break;
            case ACTION_INVISIBLE:
                button = createPlaceholder(descriptor);
                break;
            case TEXT_BUTTON:
                button = createTextButton(descriptor);
                break;
            case TEXT_TOGGLEBUTTON:
                button = createTextToggleButton(descriptor);
                break;
            case RIGHTCLICK_TOGGLEBUTTON:
                button = createRightClickButton(descriptor);
                break;
            case STANDARD_TOGGLEBUTTON:
                button = createStandardToggleButton(descriptor);
                break;
            case STANDARD_ANNOTATION_TOGGLEBUTTON:
                button = createStandardAnnotationToggleButton(descriptor);
                break;
            case LEFTCLICK_POPUPBUTTON:
                button = createLeftClickPopupButton(descriptor);
                break;
            case LEFTCLICK_POPUPTOGGLEBUTTON:
                button = createLeftClickPopupToggleButton(descriptor);
                break;
            case STANDARD:
                button = createStandardButton(descriptor);
                break;
            default:
                button = new JButton();
                ComponentNames.nameButton(button, "DefaultButton");
                break;
        }
        // Only specs built with inactiveModel false get the NoHighlightButtonModel; with true, the
        // model from the creator is kept. That model is what a popup-capable button from the
        // registry comes with.
        if (!descriptor.isInactiveModel()) {
            button.setModel(new NoHighlightButtonModel());
        }
        // The NO_MVA, NO_ACTION and ACTION_INVISIBLE types only arise when ButtonSpec has already
        // cleared configured, so those buttons always end up disabled here.
        if (!descriptor.isConfigured()) {
            disableNotConfigured(button);
        }
        NameStack.popName();
        // Runs after the not-configured step, so a button that is both unconfigured and unlicensed
        // shows the license tooltip, which is set last.
        applyLicenseCheck(descriptor, button);
        return button;
    }

    /**
     * Used for ACTION_INVISIBLE. An icon-only dummy is possible only when the caller did not ask
     * for right-click and the action has a large icon; otherwise the button shows the command's
     * name from the resource manager.
     */
    private static AbstractButton createPlaceholder(ButtonSpec descriptor) {
        AbstractButton button;
        if (!descriptor.isRightClick() && descriptor.getAction().getSwingLargeIcon() != null) {
            button = createDummyButton(descriptor);
        } else {
            button = createDummyTextButton(descriptor);
        }
        return button;
    }

    private static AbstractButton createRightClickButton(ButtonSpec descriptor) {
        return descriptor.getResources().createToolToggle(descriptor.getCommandId());
    }

    /**
     * When the registry also holds the "_POPUP" action, the registry links both into one button.
     * Otherwise an icon-only dummy with the action's large icon is returned.
     */
    private static AbstractButton createLeftClickPopupButton(ButtonSpec descriptor) {
        AbstractButton mainButton;
        String popup = descriptor.getCommandId() + POPUP_SUFFIX;
        if (descriptor.getResources().containsAction(popup)) {
            mainButton = descriptor.getResources().createLinkedButton(descriptor.getCommandId(), popup);
        } else {
            mainButton = createDummyButton(descriptor);
        }
        return mainButton;
    }

    /**
     * Same as createLeftClickPopupButton, but asks the registry for a linked toggle, which
     * ButtonFactory chooses for CheckAction commands.
     */
    private static AbstractButton createLeftClickPopupToggleButton(ButtonSpec descriptor) {
        AbstractButton mainButton;
        String popup = descriptor.getCommandId() + POPUP_SUFFIX;
        if (descriptor.getResources().containsAction(popup)) {
            mainButton = descriptor.getResources().createLinkedToggle(descriptor.getCommandId(), popup);
        } else {
            mainButton = createDummyButton(descriptor);
        }
        return mainButton;
    }

    private static AbstractButton createStandardToggleButton(ButtonSpec descriptor) {
        return descriptor.getResources().createToggleButton(descriptor.getCommandId());
    }

    private static AbstractButton createStandardButton(ButtonSpec descriptor) {
        return descriptor.getResources().createButton(descriptor.getCommandId());
    }

    private static AbstractButton createStandardAnnotationToggleButton(ButtonSpec descriptor) {
        return descriptor.getResources().createGroupToggle(descriptor.getCommandId());
    }

    private static AbstractButton createTextButton(ButtonSpec descriptor) {
        return descriptor.getResources().createPlainButton(descriptor.getCommandId());
    }

    private static AbstractButton createTextToggleButton(ButtonSpec descriptor) {
        return descriptor.getResources().createCheckToggle(descriptor.getCommandId());
    }

    /**
     * Used when no ResourceActionRegistry was resolved. The icon is looked up by matching the registry's
     * resource name against ResourcePath names, ignoring case. A null name matches nothing, so the
     * "CMD_EMPTY" icon and the name "Empty" are used.
     */
    private static AbstractButton createIconButton(ButtonSpec descriptor) {
        AbstractButton b = new JButton();
        String resourceName = ContextMenuRegistry.getInstance().getBuilder().findGroup(descriptor.getCommandId());
        for (ResourcePath bundleName : ResourcePath.values()) {
            if (bundleName.name().equalsIgnoreCase(resourceName)) {
                b.setIcon(ResourceCache.getBundle(bundleName).getIcon(descriptor.getCommandId()));
                ComponentNames.nameButton(b, descriptor.getCommandId());
            }
        }
        // A null icon here also covers a matching bundle that has no icon for the command, because
        // getIcon's result is set either way.
        if (b.getIcon() == null) {
            b.setIcon(ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT).getIcon("CMD_EMPTY"));
            ComponentNames.nameButton(b, "Empty");
        }
        return b;
    }

    private static AbstractButton createNoActionButton(ButtonSpec descriptor) {
        AbstractButton b = new JButton();
        ComponentNames.nameButton(b, "WithoutAction");
        // The registry exists but has no action for the command, so only the icon is taken from
        // its resource manager, and the button has no action attached.
        b.setIcon(descriptor.getResources().getResourceManager().getIcon(descriptor.getCommandId()));
        return b;
    }

    private static AbstractButton createDummyButton(ButtonSpec descriptor) {
        AbstractButton b = new JButton();
        ComponentNames.nameButton(b, "Dummy");
        b.setIcon(descriptor.getAction().getSwingLargeIcon());
        return b;
    }

    private static AbstractButton createDummyTextButton(ButtonSpec descriptor) {
        AbstractButton b = new JButton();
        ComponentNames.nameButton(b, "DummyText");
        b.setText(descriptor.getResources().getResourceManager().getName(descriptor.getCommandId()));
        return b;
    }

    /**
     * Also reached for specs whose action exists but is not visible, since resolveAction treats
     * that as not configured.
     */
    private static void disableNotConfigured(AbstractButton button) {
        disableButton(button);
        button.setToolTipText((ResourceCache.getBundle(ResourcePath.VB_CONTEXT_MENU)).getResourceString(TOOLTIP_KEY_NOT_CONFIGURED));
    }

    private static void disableNoLicense(AbstractButton button) {
        disableButton(button);
        button.setToolTipText(
                com.fenvonor.jiveX.tools.resources.ResourceManager.getRegistry(ResourcePath.VB_CONTEXT_MENU, false)
                        .getText("TOOLTIP_NO_VALID_LICENSE"));
    }

    private static void disableButton(AbstractButton button) {
        // The new model is installed before setEnabled(false) because AbstractButton stores the
        // enabled state in its model; in the reverse order the fresh model would leave the button
        // enabled.
        button.setModel(new NoHighlightButtonModel());
        button.setEnabled(false);
        button.setFocusable(false);
    }

    private static void applyLicenseCheck(ButtonSpec descriptor, AbstractButton button) {
        // Only actions that implement LicenseAware are checked; any other action, and the
        // hide/show command, is never disabled for a missing license.
        if (descriptor.getAction() instanceof LicenseAware && !isHideShowCommand(descriptor)) {
            if (!((LicenseAware) descriptor.getAction()).isLicensed()) {
                disableNoLicense(button);
            }
        }
    }

    /**
     * Calls equals on the command id, so it expects a non-null id.
     */
    private static boolean isHideShowCommand(ButtonSpec descriptor) {
        return descriptor.getCommandId().equals("CMD_HIDESHOWCONTEXTMENU");
    }

}
