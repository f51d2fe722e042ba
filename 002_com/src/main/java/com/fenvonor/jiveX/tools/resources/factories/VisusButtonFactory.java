/*
 * Builds and configures Swing buttons from a resource key, a VisusAction and a
 * ComponentConfiguration. createButton picks the concrete button class from the configuration. For
 * kinds that need it, the third argument is used as a popup action or as a list of command keys;
 * the button then goes through the inherited configureComponent with the ModelViewAccess
 * resources. Each newX method fixes one configuration and casts the result to the expected Swing
 * type. createComponent maps a configuration back to those methods, so a new kind has to be added
 * to both switches to be reachable from createComponent.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.event.ComponentControllingEventListener;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.components.EventControllableButton;
import com.fenvonor.jiveX.tools.resources.components.RightClickToggleButton;
import com.fenvonor.jiveX.tools.resources.components.VisusButton;
import com.fenvonor.jiveX.tools.resources.components.VisusLeftClickPopUpButton;
import com.fenvonor.jiveX.tools.resources.components.VisusLeftClickPopUpRightClickToggleButton;
import com.fenvonor.jiveX.tools.resources.components.VisusLeftClickPopUpToggleButton;
import com.fenvonor.jiveX.tools.resources.components.VisusRightClickToggleButton;
import com.fenvonor.jiveX.tools.resources.components.VisusToggleButton;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.custom.VisusBorderlessJButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.VisusMultiFunctionButton;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class VisusButtonFactory extends VisusAbstractButtonFactory {

	/**
	 * Package-private helper created with each factory. It builds the JIDE multi-function button
	 * and the static matrix button.
	 */
	VisusMultiFunctionButtonFactory multiFunctionButtonFactory = new VisusMultiFunctionButtonFactory();

	public VisusButtonFactory(ModelViewAccess modelViewAccess) {
		super(modelViewAccess);
	}

	/**
	 * Creates icon + icontext/icon/text Buttons
	 */
	public AbstractButton createButton(String resourceKey, VisusAction action, Object objects, VisusComponentFactory.ComponentConfiguration config) {
		AbstractButton button = null;
		// A null config throws NullPointerException here, because switching over a null enum does
		// so.
		switch (config) {
			// These four layouts share one class. How icon and text differ is decided only by the
			// config later passed to configureComponent.
			case BUTTON_TEXT:
			case BUTTON_ICON:
			case BUTTON_ICON_TEXT:
			case BUTTON_SMALLICON:
					button = new VisusButton(action);
				break;
			// All five toggle layouts share VisusToggleButton. Small icon versus regular icon, and
			// text, are again left to the config.
			case TOGGLEBUTTON_TEXT:
			case TOGGLEBUTTON_ICON:
			case TOGGLEBUTTON_ICON_TEXT:
			case TOGGLEBUTTON_SMALLICON_TEXT:
			case TOGGLEBUTTON_SMALLICON:
					button = new VisusToggleButton(action);
				break;
			case BORDERLESSBUTTON_ICON:
			case BORDERLESSBUTTON_SMALLICON:
				button = new VisusBorderlessJButton(action);
				break;
			// Right-click toggle buttons and annotation buttons get the same class here and differ
			// only by their config.
			case RIGHTCLICKTOGGLEBUTTON_ICON:
			case ANNOTATIONBUTTON_ICON:
				button = new RightClickToggleButton(action);
				break;
			case EVENT_CONTROLLABLE_BUTTON_ICON:
				// The controlling event type is fixed to TOGGLE_SERIES_GENERATOR for every button
				// of this kind.
				button = new EventControllableButton(action, ComponentControllingEventListener.ComponentControllingEventType.TOGGLE_SERIES_GENERATOR);
				break;
			// For the four popup kinds, objects must be an Action or the cast throws
			// ClassCastException; a null passes the cast.
			case POPUPBUTTON_LEFT_ICON:
					button = new VisusLeftClickPopUpButton(action, (Action) objects);
				break;
			case ANNOTATION_POPUP_BUTTON_ICON:
					button = new VisusLeftClickPopUpRightClickToggleButton(action, (Action) objects);
				break;
			case TOGGLEPOPUPBUTTON_LEFT_ICON:
					button = new VisusLeftClickPopUpToggleButton(action, (Action) objects);
				break;
			case POPUPBUTTON_RIGHT_ICON:
					button = new VisusRightClickToggleButton(action, (Action) objects);
				break;
			// Returns at once, so unlike every other kind this button is not passed to
			// configureComponent here. The raw List is handed on without checking its element
			// type.
			case JIDE_MULTIFUNCTIONBUTTON:
				return multiFunctionButtonFactory.createAnnotationOrMeasurementButton(resourceKey, action, (List) objects, modelViewAccess);
			// objects must be a List. The unchecked cast does not verify that its elements are
			// Strings.
			case MULTIFUNCTIONBUTTON_ICONS_TEXT:
					button = new VisusMultiFunctionButton(action, (List<String>) objects, modelViewAccess, VisusMultiFunctionButton.ButtonMode.ICONS_AND_TEXT);
				break;
			case MULTIFUNCTIONBUTTON_ICONS:
					button = new VisusMultiFunctionButton(action, (List<String>) objects, modelViewAccess, VisusMultiFunctionButton.ButtonMode.ICONS_ONLY);
				break;
			case MULTIFUNCTIONBUTTON_CHECKBOXES:
					button = new VisusMultiFunctionButton(action, (List<String>) objects, modelViewAccess, VisusMultiFunctionButton.ButtonMode.CHECKBOXES);
				break;
			// Built by the helper factory rather than a constructor, but unlike the JIDE kind it
			// still goes through configureComponent below.
			case MULTIFUNCTIONBUTTON_ICONS_STATIC:
				button = multiFunctionButtonFactory.createMatrixButton(action, (List<String>) objects, modelViewAccess, VisusMultiFunctionButton.ButtonMode.ICONS_ONLY_STATIC);
				break;
			case RADIOBUTTON:
					button = new JRadioButton(action);
				break;
			// Any other configuration falls through with button still null, so nothing is
			// configured and null is returned.
			default:
				break;
		}
		// Text and tooltip both read from modelViewAccess resources here, since the same resource
		// interface is wrapped into ComponentFactoryResources.
		if (button != null) {
			configureComponent(button, config, new ComponentFactoryResources(resourceKey, action, modelViewAccess.getResourceInterface()));
		}
		return button;
	}

	/**
	 * Each newX method passes one fixed configuration to createButton and casts the result. If the
	 * class chosen in createButton changes, these casts can throw ClassCastException; a null
	 * result passes the cast.
	 */
	public JButton newButton(String resourceKey, VisusAction action) {
		return (JButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.BUTTON_ICON);
	}

	public JButton newTextButton(String resourceKey, VisusAction action) {
		return (JButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.BUTTON_TEXT);
	}

	public JButton newIconTextButton(String resourceKey, VisusAction action) {
		return (JButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.BUTTON_ICON_TEXT);
	}

	public JToggleButton newToggleButton(String resourceKey, VisusAction action) {
		return (JToggleButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.TOGGLEBUTTON_ICON);
	}

	public JToggleButton newTextToggleButton(String resourceKey, VisusAction action) {
		return (JToggleButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.TOGGLEBUTTON_TEXT);
	}

	public JToggleButton newIconTextToggleButton(String resourceKey, VisusAction action) {
		return (JToggleButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.TOGGLEBUTTON_ICON_TEXT);
	}

	public JToggleButton newSmallIconTextToggleButton(String resourceKey, VisusAction action) {
		return (JToggleButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.TOGGLEBUTTON_SMALLICON_TEXT);
	}

	public JToggleButton newSmallToggleButton(String resourceKey, VisusAction action) {
		return (JToggleButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.TOGGLEBUTTON_SMALLICON);
	}

	public JButton newBorderlessIconButton(String resourceKey, VisusAction action) {
		return (JButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.BORDERLESSBUTTON_ICON);
	}

	/**
	 * Uses ANNOTATIONBUTTON_ICON, which createButton builds with the same class as
	 * newRightClickToggleButton; only the config differs.
	 */
	public JToggleButton newAnnotationToggleButton(String resourceKey, VisusAction action) {
		return (JToggleButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.ANNOTATIONBUTTON_ICON);
	}

	/**
	 * Reachable only through this method, since createComponent has no case for
	 * RIGHTCLICKTOGGLEBUTTON_ICON.
	 */
	public JToggleButton newRightClickToggleButton(String resourceKey, VisusAction action) {
		return (JToggleButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.RIGHTCLICKTOGGLEBUTTON_ICON);
	}

	/**
	 * Reachable only through this method, since createComponent has no case for
	 * EVENT_CONTROLLABLE_BUTTON_ICON.
	 */
	public JButton newEventControllableButton(String resourceKey, VisusAction action) {
		return (JButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.EVENT_CONTROLLABLE_BUTTON_ICON);
	}

	/**
	 * The popup action travels as createButton's objects argument and is cast back to Action
	 * there.
	 */
	public JButton newVisusLeftClickPopUpButton(String resourceKey, VisusAction action, VisusAction popupAction) {
		return (JButton) createButton(resourceKey, action, popupAction, VisusComponentFactory.ComponentConfiguration.POPUPBUTTON_LEFT_ICON);
	}

	/**
	 * Reachable only through this method, since createComponent has no case for
	 * ANNOTATION_POPUP_BUTTON_ICON.
	 */
	public JToggleButton newVisusLeftClickPopUpAnnotationButton(String resourceKey, VisusAction action, VisusAction popupAction) {
		return (JToggleButton) createButton(resourceKey, action, popupAction, VisusComponentFactory.ComponentConfiguration.ANNOTATION_POPUP_BUTTON_ICON);
	}

	public JToggleButton newVisusLeftClickPopUpToggleButton(String resourceKey, VisusAction action, VisusAction popupAction) {
		return (JToggleButton) createButton(resourceKey, action, popupAction, VisusComponentFactory.ComponentConfiguration.TOGGLEPOPUPBUTTON_LEFT_ICON);
	}

	public JToggleButton newVisusRightClickToggleButton(String resourceKey, VisusAction action, VisusAction popupAction) {
		return (JToggleButton) createButton(resourceKey, action, popupAction, VisusComponentFactory.ComponentConfiguration.POPUPBUTTON_RIGHT_ICON);
	}

	public JButton newSmallButton(String resourceKey, VisusAction action) {
		return (JButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.BUTTON_SMALLICON);
	}

	public JButton newBorderlessSmallIconButton(String resourceKey, VisusAction action) {
		return (JButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.BORDERLESSBUTTON_SMALLICON);
	}

	/**
	 * buttonType is passed on as the resource key. The result is returned uncast because the
	 * helper factory's button skips configureComponent.
	 */
	public AbstractButton newJideMultiFunctionButton(String buttonType, VisusAction initialAction, List<String> actionList) {
		return createButton(buttonType, initialAction, actionList, VisusComponentFactory.ComponentConfiguration.JIDE_MULTIFUNCTIONBUTTON);
	}

	/**
	 * commandKeys goes through createButton as objects. The three constructor-built multi-function
	 * kinds differ only in ButtonMode: ICONS_AND_TEXT here, ICONS_ONLY and CHECKBOXES below.
	 */
	public JButton newVisusMultiFunctionButton(String resourceKey, VisusAction action, List<String> commandKeys) {
		return (JButton) createButton(resourceKey, action, commandKeys, VisusComponentFactory.ComponentConfiguration.MULTIFUNCTIONBUTTON_ICONS_TEXT);
	}

	public JButton newVisusMultiFunctionButtonOnlyIcons(String resourceKey, VisusAction action, List<String> commandKeys) {
		return (JButton) createButton(resourceKey, action, commandKeys, VisusComponentFactory.ComponentConfiguration.MULTIFUNCTIONBUTTON_ICONS);
	}

	public JButton newVisusMultiFunctionButtonWithCheckboxes(String resourceKey, VisusAction action, List<String> commandKeys) {
		return (JButton) createButton(resourceKey, action, commandKeys, VisusComponentFactory.ComponentConfiguration.MULTIFUNCTIONBUTTON_CHECKBOXES);
	}

	/**
	 * Built by multiFunctionButtonFactory.createMatrixButton in ICONS_ONLY_STATIC mode.
	 */
	public JButton newVisusMultiFunctionButtonOnlyIconsStatic(String resourceKey, VisusAction action, List<String> commandKeys) {
		return (JButton) createButton(resourceKey, action, commandKeys, VisusComponentFactory.ComponentConfiguration.MULTIFUNCTIONBUTTON_ICONS_STATIC);
	}

	/**
	 * A plain JRadioButton bound to the action, then configured like the other kinds.
	 */
	public JRadioButton newRadioButton(String resourceKey, VisusAction action) {
		return (JRadioButton) createButton(resourceKey, action, null, VisusComponentFactory.ComponentConfiguration.RADIOBUTTON);
	}

	@Override
	public JComponent createComponent(String resourceKey, VisusAction action, ComponentConfiguration configuration, Object factoryResources) {
		JComponent component = null;
		// A null configuration throws NullPointerException. Kinds without a case, such as
		// RIGHTCLICKTOGGLEBUTTON_ICON, EVENT_CONTROLLABLE_BUTTON_ICON and
		// ANNOTATION_POPUP_BUTTON_ICON, give null.
		switch (configuration) {
			case BUTTON_TEXT:
				// For example, BUTTON_TEXT goes to newTextButton, which calls createButton with
				// BUTTON_TEXT, builds a VisusButton, configures it and returns it as a JButton.
				component = newTextButton(resourceKey, action);
				break;
			case BUTTON_ICON:
				component = newButton(resourceKey, action);
				break;
			case BUTTON_ICON_TEXT:
				component = newIconTextButton(resourceKey, action);
				break;
			case BUTTON_SMALLICON:
				component = newSmallButton(resourceKey, action);
				break;
			case TOGGLEBUTTON_TEXT:
				component = newTextToggleButton(resourceKey, action);
				break;
			case TOGGLEBUTTON_ICON:
				component = newToggleButton(resourceKey, action);
				break;
			case TOGGLEBUTTON_ICON_TEXT:
				component = newIconTextToggleButton(resourceKey, action);
				break;
			case TOGGLEBUTTON_SMALLICON_TEXT:
				component = newSmallIconTextToggleButton(resourceKey, action);
				break;
			case TOGGLEBUTTON_SMALLICON:
				component = newSmallToggleButton(resourceKey, action);
				break;
			case BORDERLESSBUTTON_ICON:
				component = newBorderlessIconButton(resourceKey, action);
				break;
			case BORDERLESSBUTTON_SMALLICON:
				component = newBorderlessSmallIconButton(resourceKey, action);
				break;
			case ANNOTATIONBUTTON_ICON:
				component = newAnnotationToggleButton(resourceKey, action);
				break;
			case POPUPBUTTON_LEFT_ICON:
				// An extra argument that is not a VisusAction makes this cast throw
				// ClassCastException; null passes.
				component = newVisusLeftClickPopUpButton(resourceKey, action, (VisusAction) factoryResources);
				break;
			case TOGGLEPOPUPBUTTON_LEFT_ICON:
				component = newVisusLeftClickPopUpToggleButton(resourceKey, action, (VisusAction) factoryResources);
				break;
			case POPUPBUTTON_RIGHT_ICON:
				component = newVisusRightClickToggleButton(resourceKey, action, (VisusAction) factoryResources);
				break;
			case JIDE_MULTIFUNCTIONBUTTON:
				// The raw List cast checks only that the extra argument is a List, not its element
				// type.
				component = newJideMultiFunctionButton(resourceKey, action, (List) factoryResources);
				break;
			case MULTIFUNCTIONBUTTON_ICONS_TEXT:
				component = newVisusMultiFunctionButton(resourceKey, action, (List<String>) factoryResources);
				break;
			case MULTIFUNCTIONBUTTON_ICONS:
				component = newVisusMultiFunctionButtonOnlyIcons(resourceKey, action, (List<String>) factoryResources);
				break;
			case MULTIFUNCTIONBUTTON_CHECKBOXES:
				component = newVisusMultiFunctionButtonWithCheckboxes(resourceKey, action, (List<String>) factoryResources);
				break;
			case MULTIFUNCTIONBUTTON_ICONS_STATIC:
				component = newVisusMultiFunctionButtonOnlyIconsStatic(resourceKey, action, (List<String>) factoryResources);
				break;
			case RADIOBUTTON:
				component = newRadioButton(resourceKey, action);
				break;
			default:
				break;
		}
		return component;
	}
}
