/*
 * Decides which kind of button a command id needs and hands the decision to ButtonBuilder.
 * createConfiguredButton first resolves a ButtonSpec, then walks a fixed order of tests. Those
 * tests check for a missing registry, then a missing action, then an invisible action, then a
 * popup companion, then the icon-or-text split by action class. Each test that matches picks one
 * ButtonSpec.ButtonType, so the first match wins. The three public shortcuts differ only in the
 * two flags they pass.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.SeriesMenuAction;
import com.fenvonor.tools.util.resource.ResourcePath;

import javax.swing.AbstractButton;

public class ButtonFactory {

    /**
     * Created lazily on first getInstance call; the synchronized accessor keeps concurrent first
     * calls from creating two instances.
     */
    private static ButtonFactory instance;

    public static synchronized ButtonFactory getInstance() {
        if (instance == null) {
            instance = new ButtonFactory();
        }
        return instance;
    }

    /**
     * Overall flow:
     * 1. create command bundle, if action is available on command
     * 2. create action, if corresponding action in ResourceBundle is found (and is visible)
     * 3. create one of the different buttons, depending on the action itself
     *
     * @param command command ID
     * @return a corresponding button to the specified command
     */
    public AbstractButton createButton(String command) {
        return createConfiguredButton(command, false, false);
    }

    /**
     * Passing true as rightClickNeeded forces the text branches further down, so this yields a
     * TEXT_BUTTON or a TEXT_TOGGLEBUTTON even when an icon exists.
     */
    public AbstractButton createInteractiveButton(String command) {
        return createConfiguredButton(command, false, true);
    }

    public AbstractButton createPopupButton(String command, boolean interactive) {
        // The only public entry that can set inactiveModel, and therefore the only one that can
        // reach the popup branch.
        return createConfiguredButton(command, interactive, false);
    }

    public AbstractButton createConfiguredButton(String command, boolean inactiveModel, boolean rightClickNeeded) {
        ButtonSpec descriptor = createDescriptor(command, inactiveModel, rightClickNeeded);

        // Each of these three early returns meets a spec whose configured flag is already false,
        // so ButtonBuilder disables the button.
        if (descriptor.getResources() == null) {
            return buildButton(descriptor, ButtonSpec.ButtonType.NO_MVA);
        }
        if (descriptor.getAction() == null) {
            return buildButton(descriptor, ButtonSpec.ButtonType.NO_ACTION);
        }
        if (!descriptor.getAction().isVisible()) {
            return buildButton(descriptor, ButtonSpec.ButtonType.ACTION_INVISIBLE);
        }
        // By this point resources and a visible action are known to exist. The popup branch needs
        // both the "_POPUP" action and inactiveModel true.
        if (hasPopupFor(inactiveModel, descriptor)) {
            return buildLeftClickButton(descriptor);
        }
        // toggle is true when an icon exists. Example: a CheckAction from the registry named
        // VB_MEASUREMENT, with an icon and no right-click, becomes
        // STANDARD_ANNOTATION_TOGGLEBUTTON. The same action from another registry becomes
        // STANDARD_TOGGLEBUTTON.
        if (!descriptor.isRightClick() && descriptor.isToggle()) {
            if (descriptor.getAction() instanceof SeriesMenuAction) {
                return buildButton(descriptor, ButtonSpec.ButtonType.RIGHTCLICK_TOGGLEBUTTON);
            } else if (descriptor.getAction() instanceof CheckAction) {
                String resourceName = ResourceManager.nameOf(descriptor.getResources());
                if (resourceName.equals(ResourcePath.VB_ANNOTATION.name())
                        || resourceName.equals(ResourcePath.VB_MEASUREMENT.name())
                        || resourceName.equals(ResourcePath.WAVEFORM.name())) {
                    return buildButton(descriptor, ButtonSpec.ButtonType.STANDARD_ANNOTATION_TOGGLEBUTTON);
                }
                return buildButton(descriptor, ButtonSpec.ButtonType.STANDARD_TOGGLEBUTTON);
            }
            return buildButton(descriptor, ButtonSpec.ButtonType.STANDARD);
        }
        // Reached for right-click requests or commands without any icon; the action class then
        // only chooses a toggle or a plain text button.
        if (descriptor.getAction() instanceof CheckAction) {
            return buildButton(descriptor, ButtonSpec.ButtonType.TEXT_TOGGLEBUTTON);
        }
        return buildButton(descriptor, ButtonSpec.ButtonType.TEXT_BUTTON);
    }

    private AbstractButton buildLeftClickButton(ButtonSpec descriptor) {
        if (descriptor.getAction() instanceof CheckAction) {
            return buildButton(descriptor, ButtonSpec.ButtonType.LEFTCLICK_POPUPTOGGLEBUTTON);
        }
        return buildButton(descriptor, ButtonSpec.ButtonType.LEFTCLICK_POPUPBUTTON);
    }

    private boolean hasPopupFor(boolean inactiveModel, ButtonSpec descriptor) {
        return descriptor.getResources().containsAction(descriptor.getCommandId() + "_POPUP") && inactiveModel;
    }

    /**
     * Every branch builds through this one method; it is package-visible and non-static, so a
     * subclass in this package can replace it.
     */
    AbstractButton buildButton(ButtonSpec descriptor, ButtonSpec.ButtonType type) {
        return ButtonBuilder.createButton(descriptor, type);
    }

    /**
     * The order matters: resolveAction reads the resources that resolveResources set, and isValid
     * needs both before toggle can be derived.
     */
    private static ButtonSpec createDescriptor(String command, boolean inactiveModel, boolean rightClickNeeded) {
        ButtonSpec descriptor = new ButtonSpec();
        descriptor.setCommandId(command);
        descriptor.resolveResources();
        descriptor.resolveAction();
        descriptor.setRightClick(rightClickNeeded);
        descriptor.setToggle(descriptor.isValid());
        descriptor.setInactiveModel(inactiveModel);
        return descriptor;
    }

}
