/*
 * Lazily created singleton that resolves a command into a ButtonSpec and then classifies it into a
 * ButtonKind for ButtonBuilder. Classification is a chain of early returns in this order: missing
 * resources, missing action, invisible action, text-only or non-toggle, SeriesMenuItem,
 * ResourceAction by resource key, and finally the standard kind. The three shortcut methods differ
 * only in the custom model and text-only flags they pass.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ButtonSpec.ButtonKind;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.SeriesMenuItem;
import com.fenvonor.tools.util.resource.ResourceKey;

import javax.swing.AbstractButton;

/**
 * Creator class for buttons in the context menu configurator.
 * Actions of type {@link SeriesMenuItem} get their own button kind.
 */
public class ButtonFactory {


    private static ButtonFactory instance;


    public static synchronized ButtonFactory getInstance() {
        if (instance == null) {            
            instance = new ButtonFactory();
        }
        return instance;
    }


    public AbstractButton createButton(final String command) {
        return createConfiguredButton(command, false, false);
    }


    /**
     * Passes textOnly as true, so a command with a visible action always gets one of the two text
     * kinds.
     */
    public AbstractButton createRightClickButton(String command) {
        return createConfiguredButton(command, false, true);
    }


    public AbstractButton createButtonWithFlag(final String command, final boolean customModel) {
        return createConfiguredButton(command, customModel, false);
    }


    public AbstractButton createConfiguredButton(final String command, final boolean customModel, final boolean textOnly) {
        final ButtonSpec spec = buildSpec(command, customModel, textOnly);

        if (spec.getResources() == null) {
            return buildButton(spec, ButtonKind.NO_MVA);
        }

        if (spec.getAction() == null) {
            return buildButton(spec, ButtonKind.NO_ACTION);
        }

        if (!spec.getAction().isVisible()) {
            return buildButton(spec, ButtonKind.ACTION_INVISIBLE);
        }

        // Toggle here means the spec has an icon. For instance, a visible ResourceAction with no
        // icon lands here and becomes TEXT_TOGGLEBUTTON, while other action types become
        // TEXT_BUTTON.
        if (spec.isTextOnly() || !spec.isToggle()) {
            return buildButton(spec, spec.getAction() instanceof ResourceAction ? ButtonKind.TEXT_TOGGLEBUTTON
                                                                                : ButtonKind.TEXT_BUTTON);
        }

        if (spec.getAction() instanceof SeriesMenuItem) {
            return buildButton(spec, ButtonKind.RIGHTCLICK_TOGGLEBUTTON);
        }

        if (spec.getAction() instanceof ResourceAction) {
            // Annotation, measurement and waveform registries get their own toggle kind; every
            // other ResourceAction registry gets the standard toggle.
            final String resourceKeyName = ResourceManager.getResourceKeyName(spec.getResources());
            if (resourceKeyName.equals(ResourceKey.VB_ANNOTATION.name())
                    || resourceKeyName.equals(ResourceKey.VB_MEASUREMENT.name())
                    || resourceKeyName.equals(ResourceKey.WAVEFORM.name())) {
                return buildButton(spec, ButtonKind.STANDARD_ANNOTATION_TOGGLEBUTTON);
            }
            return buildButton(spec, ButtonKind.STANDARD_TOGGLEBUTTON);
        }

        return buildButton(spec, ButtonKind.STANDARD);
    }


    /**
     * Package-private and non-static, so a subclass in this package can change how a spec and kind
     * become a button.
     */
    AbstractButton buildButton(final ButtonSpec spec, final ButtonKind buttonType) {
        return ButtonBuilder.build(spec, buttonType);
    }


    /**
     * The order matters: resources need the command, the action needs the resources, and the
     * toggle flag comes from hasIcon, which reads both.
     */
    private static ButtonSpec buildSpec(final String command, final boolean customModel, final boolean textOnly) {
        final ButtonSpec spec = new ButtonSpec();
        spec.setCommand(command);
        spec.resolveResources();
        spec.resolveAction();
        spec.setTextOnly(textOnly);
        spec.setToggle(spec.hasIcon());
        spec.setCustomModel(customModel);
        return spec;
    }
}
