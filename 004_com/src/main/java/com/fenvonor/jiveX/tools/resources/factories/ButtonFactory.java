/*
 * Builds the concrete Swing button for a ComponentStyle and runs it through the inherited
 * configure step. createButton holds the single mapping from style to button class; the typed
 * helpers each call it with a fixed style and cast the result, and create, the ComponentFactory
 * entry point, maps each style back to its helper. The untyped extra argument carries a popup
 * action for the popup styles and a list of status action names for the multi-function styles, and
 * is ignored otherwise. Styles not handled yield null.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import com.fenvonor.jiveX.tools.events.SeriesMatrixButtonListener.SeriesMatrixEventType;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.components.ActionButton;
import com.fenvonor.jiveX.tools.resources.components.ActionToggleButton;
import com.fenvonor.jiveX.tools.resources.components.DelayedPopupButton;
import com.fenvonor.jiveX.tools.resources.components.DelayedPopupToggleButton;
import com.fenvonor.jiveX.tools.resources.components.MouseFilteredToggleButton;
import com.fenvonor.jiveX.tools.resources.components.RVEventActionButton;
import com.fenvonor.jiveX.tools.resources.components.ToggleWithPopupButton;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.custom.FlatButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton2;

public class ButtonFactory extends AbstractButtonFactory {

    /**
     * Helper factory used for the JIDE multi-function button and the static-icons variant; one
     * instance per ButtonFactory.
     */
    ButtonFactory2 multiFunctionFactory = new ButtonFactory2();

    public ButtonFactory(ResourceActionRegistry resources) {
        super(resources);
    }

    /**
     * The extra argument is cast according to the style, so a value of the wrong type fails with
     * ClassCastException in the matching case. Unmatched styles leave button null and skip
     * configure; the JIDE case returns early with the helper's result.
     */
    public AbstractButton createButton(String textKey, BaseAction action, Object unknown, ComponentStyle componentStyle) {
        AbstractButton button = null;
        switch (componentStyle) {
            case BUTTON_TEXT:
            case BUTTON_ICON:
            case BUTTON_ICON_TEXT:
            // All four plain styles build the same ActionButton; whether it shows text, icon or
            // small icon is applied afterwards by configure, not by the class chosen.
            case BUTTON_SMALLICON: {
                button = new ActionButton(action);
                break;
            }
            case TOGGLEBUTTON_TEXT:
            case TOGGLEBUTTON_ICON:
            case TOGGLEBUTTON_ICON_TEXT:
            case TOGGLEBUTTON_SMALLICON_TEXT:
            // Same pattern for toggle buttons: one class, appearance set later by configure from
            // the style.
            case TOGGLEBUTTON_SMALLICON: {
                button = new ActionToggleButton(action);
                break;
            }
            case BORDERLESSBUTTON_ICON:
            case BORDERLESSBUTTON_SMALLICON: {
                button = new FlatButton(action);
                break;
            }
            case RIGHTCLICKTOGGLEBUTTON_ICON:
            // Annotation buttons and right-click toggle buttons share MouseFilteredToggleButton,
            // so createAnnotationButton and createRightClickToggleButton return the same kind of
            // button.
            case ANNOTATIONBUTTON_ICON: {
                button = new MouseFilteredToggleButton(action);
                break;
            }
            case EVENT_CONTROLLABLE_BUTTON_ICON: {
                // The event type is fixed here, so every button of this style is bound to
                // TOGGLE_SERIES_GENERATOR whatever action it carries.
                button = new RVEventActionButton(action, SeriesMatrixEventType.TOGGLE_SERIES_GENERATOR);
                break;
            }
            case POPUPBUTTON_LEFT_ICON: {
                // For the three popup styles the extra argument must be an Action; it is handed to
                // the button as its second action.
                button = new DelayedPopupButton(action, (Action) unknown);
                break;
            }
            case TOGGLEPOPUPBUTTON_LEFT_ICON: {
                button = new DelayedPopupToggleButton(action, (Action) unknown);
                break;
            }
            case POPUPBUTTON_RIGHT_ICON: {
                button = new ToggleWithPopupButton(action, (Action) unknown);
                break;
            }
            case JIDE_MULTIFUNCTIONBUTTON: {
                // Returns before the configure call below, so this factory's style-based icon,
                // text, name, tooltip and focus settings are not applied to this button here.
                return multiFunctionFactory.createButton(textKey, action, (List<String>) unknown, resources);
            }
            case MULTIFUNCTIONBUTTON_ICONS_TEXT: {
                // The three multi-function display modes share this constructor and differ only in
                // the DisplayMode passed; the list holds status action names.
                button = new MultiFunctionButton2(action, (List<String>) unknown, resources,
                        MultiFunctionButton2.DisplayMode.ICONS_AND_TEXT);
                break;
            }
            case MULTIFUNCTIONBUTTON_ICONS: {
                button = new MultiFunctionButton2(action, (List<String>) unknown, resources,
                        MultiFunctionButton2.DisplayMode.ICONS_ONLY);
                break;
            }
            case MULTIFUNCTIONBUTTON_CHECKBOXES: {
                button = new MultiFunctionButton2(action, (List<String>) unknown, resources,
                        MultiFunctionButton2.DisplayMode.CHECKBOXES);
                break;
            }
            case MULTIFUNCTIONBUTTON_ICONS_STATIC: {
                // The static mode is built by the helper factory instead of the constructor but,
                // unlike the JIDE case, still falls through to configure.
                button = multiFunctionFactory.createMultiFunctionButton(action, (List<String>) unknown, resources,
                        MultiFunctionButton2.DisplayMode.ICONS_ONLY_STATIC);
                break;
            }
            case RADIOBUTTON: {
                // Radio buttons use the plain Swing class with the action set directly.
                button = new JRadioButton(action);
                break;
            }
            default: {
                break;
            }
        }
        if (button != null) {
            // The spec carries the registry's resource manager, the same one setTextFromResources
            // reads from.
            configure(button, componentStyle, new ComponentSpec(textKey, action, resources.getResourceManager()));
        }
        return button;
    }

    /**
     * Passes no extra argument, which this style ignores; the cast requires the ActionButton built
     * for BUTTON_ICON to be a JButton.
     */
    public JButton createIconButton(String textKey, BaseAction action) {
        return (JButton) createButton(textKey, action, null, ComponentStyle.BUTTON_ICON);
    }

    public JButton createTextButton(String textKey, BaseAction action) {
        return (JButton) createButton(textKey, action, null, ComponentStyle.BUTTON_TEXT);
    }

    public JButton createIconTextButton(String textKey, BaseAction action) {
        return (JButton) createButton(textKey, action, null, ComponentStyle.BUTTON_ICON_TEXT);
    }

    /**
     * Toggle helpers cast to JToggleButton, which the ActionToggleButton built for every toggle
     * style must satisfy.
     */
    public JToggleButton createToggleIconButton(String textKey, BaseAction action) {
        return (JToggleButton) createButton(textKey, action, null, ComponentStyle.TOGGLEBUTTON_ICON);
    }

    public JToggleButton createToggleTextButton(String textKey, BaseAction action) {
        return (JToggleButton) createButton(textKey, action, null, ComponentStyle.TOGGLEBUTTON_TEXT);
    }

    public JToggleButton createToggleIconTextButton(String textKey, BaseAction action) {
        return (JToggleButton) createButton(textKey, action, null, ComponentStyle.TOGGLEBUTTON_ICON_TEXT);
    }

    public JToggleButton createToggleSmallIconTextButton(String textKey, BaseAction action) {
        return (JToggleButton) createButton(textKey, action, null, ComponentStyle.TOGGLEBUTTON_SMALLICON_TEXT);
    }

    public JToggleButton createToggleSmallIconButton(String textKey, BaseAction action) {
        return (JToggleButton) createButton(textKey, action, null, ComponentStyle.TOGGLEBUTTON_SMALLICON);
    }

    /**
     * Borderless styles build a FlatButton, returned here as a JButton.
     */
    public JButton createBorderlessButton(String textKey, BaseAction action) {
        return (JButton) createButton(textKey, action, null, ComponentStyle.BORDERLESSBUTTON_ICON);
    }

    /**
     * Same button class as createRightClickToggleButton; only the style constant handed to
     * configure differs.
     */
    public JToggleButton createAnnotationButton(String textKey, BaseAction action) {
        return (JToggleButton) createButton(textKey, action, null, ComponentStyle.ANNOTATIONBUTTON_ICON);
    }

    public JToggleButton createRightClickToggleButton(String textKey, BaseAction action) {
        return (JToggleButton) createButton(textKey, action, null, ComponentStyle.RIGHTCLICKTOGGLEBUTTON_ICON);
    }

    /**
     * Builds an RVEventActionButton tied to TOGGLE_SERIES_GENERATOR, configured with an icon
     * style.
     */
    public JButton createEventControllableButton(String textKey, BaseAction action) {
        return (JButton) createButton(textKey, action, null, ComponentStyle.EVENT_CONTROLLABLE_BUTTON_ICON);
    }

    /**
     * popupAction goes in as the extra argument and becomes the DelayedPopupButton's second
     * action.
     */
    public JButton createPopupButton(String key, BaseAction action, BaseAction popupAction) {

        return (JButton) createButton(key, action, popupAction, ComponentStyle.POPUPBUTTON_LEFT_ICON);

    }

    public JToggleButton createTogglePopupButton(String key, BaseAction action, BaseAction popupAction) {

        return (JToggleButton) createButton(key, action, popupAction, ComponentStyle.TOGGLEPOPUPBUTTON_LEFT_ICON);

    }

    /**
     * This style builds a ToggleWithPopupButton, hence the JToggleButton return type rather than
     * JButton.
     */
    public JToggleButton createPopupRightButton(String key, BaseAction action, BaseAction popupAction) {

        return (JToggleButton) createButton(key, action, popupAction, ComponentStyle.POPUPBUTTON_RIGHT_ICON);

    }

    public JButton createSmallIconButton(String textKey, BaseAction action) {
        return (JButton) createButton(textKey, action, null, ComponentStyle.BUTTON_SMALLICON);
    }

    public JButton createBorderlessSmallIconButton(String textKey, BaseAction action) {
        return (JButton) createButton(textKey, action, null, ComponentStyle.BORDERLESSBUTTON_SMALLICON);
    }

    /**
     * Returns AbstractButton rather than JButton because the JIDE helper's result is passed
     * through uncast; createButton also skips configure for it.
     */
    public AbstractButton createMultiFunctionButton(String textKey, BaseAction action, List<String> statusActionNames) {
        return createButton(textKey, action, statusActionNames, ComponentStyle.JIDE_MULTIFUNCTIONBUTTON);
    }

    public JButton createIconsTextMultiFunctionButton(String textKey, BaseAction action, List<String> statusActionNames) {
        return (JButton) createButton(textKey, action, statusActionNames, ComponentStyle.MULTIFUNCTIONBUTTON_ICONS_TEXT);
    }

    public JButton createIconsMultiFunctionButton(String textKey, BaseAction action, List<String> statusActionNames) {
        return (JButton) createButton(textKey, action, statusActionNames, ComponentStyle.MULTIFUNCTIONBUTTON_ICONS);
    }

    public JButton createCheckBoxesMultiFunctionButton(String textKey, BaseAction action, List<String> statusActionNames) {
        return (JButton) createButton(textKey, action, statusActionNames, ComponentStyle.MULTIFUNCTIONBUTTON_CHECKBOXES);
    }

    /**
     * Unlike the three siblings above, this style is built through the helper's
     * createMultiFunctionButton.
     */
    public JButton createStaticIconsMultiFunctionButton(String textKey, BaseAction action, List<String> statusActionNames) {
        return (JButton) createButton(textKey, action, statusActionNames, ComponentStyle.MULTIFUNCTIONBUTTON_ICONS_STATIC);
    }

    /**
     * Plain JRadioButton carrying the action, configured with the RADIOBUTTON style.
     */
    public JRadioButton createRadioButton(String textKey, BaseAction action) {
        return (JRadioButton) createButton(textKey, action, null, ComponentStyle.RADIOBUTTON);
    }

    @Override
    public JComponent create(String actionName, BaseAction action, ComponentStyle componentStyle, Object unknown) {
        AbstractButton button = null;
        switch (componentStyle) {
            case BUTTON_TEXT: {
                button = createTextButton(actionName, action);
                break;
            }
            case BUTTON_ICON: {
                button = createIconButton(actionName, action);
                break;
            }
            case BUTTON_ICON_TEXT: {
                button = createIconTextButton(actionName, action);
                break;
            }
            case BUTTON_SMALLICON: {
                button = createSmallIconButton(actionName, action);
                break;
            }
            case TOGGLEBUTTON_TEXT: {
                button = createToggleTextButton(actionName, action);
                break;
            }
            case TOGGLEBUTTON_ICON: {
                button = createToggleIconButton(actionName, action);
                break;
            }
            case TOGGLEBUTTON_ICON_TEXT: {
                button = createToggleIconTextButton(actionName, action);
                break;
            }
            case TOGGLEBUTTON_SMALLICON_TEXT: {
                button = createToggleSmallIconTextButton(actionName, action);
                break;
            }
            case TOGGLEBUTTON_SMALLICON: {
                button = createToggleSmallIconButton(actionName, action);
                break;
            }
            case BORDERLESSBUTTON_ICON: {
                button = createBorderlessButton(actionName, action);
                break;
            }
            case BORDERLESSBUTTON_SMALLICON: {
                button = createBorderlessSmallIconButton(actionName, action);
                break;
            }
            case ANNOTATIONBUTTON_ICON: {
                button = createAnnotationButton(actionName, action);
                break;
            }
            case POPUPBUTTON_LEFT_ICON: {
                // Here unknown must be an BaseAction; a plain Action that createButton would
                // accept fails at this cast.
                button = createPopupButton(actionName, action, (BaseAction) unknown);
                break;
            }
            case TOGGLEPOPUPBUTTON_LEFT_ICON: {
                // Like the case above, the extra argument must be a BaseAction for this and the
                // right-popup style.
                button = createTogglePopupButton(actionName, action, (BaseAction) unknown);
                break;
            }
            case POPUPBUTTON_RIGHT_ICON: {
                button = createPopupRightButton(actionName, action, (BaseAction) unknown);
                break;
            }
            case JIDE_MULTIFUNCTIONBUTTON: {
                // For every multi-function style the extra argument must be a List of action-name
                // strings; the generic cast is unchecked, so a list of another element type fails
                // only later, where its elements are read.
                button = createMultiFunctionButton(actionName, action, (List<String>) unknown);
                break;
            }
            case MULTIFUNCTIONBUTTON_ICONS_TEXT: {
                button = createIconsTextMultiFunctionButton(actionName, action, (List<String>) unknown);
                break;
            }
            case MULTIFUNCTIONBUTTON_ICONS: {
                button = createIconsMultiFunctionButton(actionName, action, (List<String>) unknown);
                break;
            }
            case MULTIFUNCTIONBUTTON_CHECKBOXES: {
                button = createCheckBoxesMultiFunctionButton(actionName, action, (List<String>) unknown);
                break;
            }
            case MULTIFUNCTIONBUTTON_ICONS_STATIC: {
                button = createStaticIconsMultiFunctionButton(actionName, action, (List<String>) unknown);
                break;
            }
            case RADIOBUTTON: {
                button = createRadioButton(actionName, action);
                break;
            }
            // Styles belonging to other factories, such as checkbox or menu item styles, land here
            // and yield null.
            default: {
                break;
            }
        }
        return button;
    }
}
