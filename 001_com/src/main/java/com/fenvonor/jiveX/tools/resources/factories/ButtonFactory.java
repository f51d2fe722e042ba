/*
 * Builds Swing buttons for actions by choosing the concrete button class from a ComponentStyle and
 * then applying the shared resource setup from AbstractButtonFactory. createButton holds the
 * single switch over styles; each typed create method fixes one style and casts the result, and
 * createComponent maps a style back onto those typed methods. The extra argument carries a second
 * Action for popup styles or a list of strings for multifunction styles and is otherwise ignored.
 * Styles with no matching case yield null rather than an exception.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.resources.ActionManager;
import com.fenvonor.jiveX.tools.resources.components.ActionButton;
import com.fenvonor.jiveX.tools.resources.components.ActionPopupToggleButton;
import com.fenvonor.jiveX.tools.resources.components.ActionToggleButton;
import com.fenvonor.jiveX.tools.resources.components.PopupActionToggleButton;
import com.fenvonor.jiveX.tools.resources.components.PopupMenuButton;
import com.fenvonor.jiveX.tools.resources.components.PopupToggleButton;
import com.fenvonor.jiveX.tools.resources.components.RegisteredActionButton;
import com.fenvonor.jiveX.tools.resources.components.TranslatingToggleButton;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.custom.CustomButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton;

/**
 * Factory for creating {@link AbstractButton}s using the given style
 */
public class ButtonFactory extends AbstractButtonFactory {
	
	/**
	 * Helper used for the JIDE multifunction style and the static-icons multifunction style; each
	 * factory creates its own.
	 */
	CustomButtonFactory multiFunctionFactory;
	
	public ButtonFactory(ActionManager resources) {
		super(resources);
		this.multiFunctionFactory = new CustomButtonFactory();
	}

	/**
	 * Creates a Button based on a configured {@link ComponentStyle} and given {@link Action}
	 * @param componentName the name of the component - used to retrieve String resources
	 * @param action The Action on which the button is based
	 * @param extra Depending on the Style either an additional Action or a List
	 * @param buttonStyle The {@link ComponentStyle ComponentStyle} defining the look of the button to be created
	 * @return the button
	 */
	public AbstractButton createButton(String componentName, BaseAction action, Object extra, ComponentStyle buttonStyle){
		AbstractButton button;
		
		// Switching on a null style throws NullPointerException. Cases grouped together share one
		// button class and differ only in how applyResources later treats icons and text; for
		// example TOGGLEBUTTON_SMALLICON_TEXT and TOGGLEBUTTON_ICON both yield an
		// ActionToggleButton.
		switch (buttonStyle) {
		case BUTTON_TEXT:
		case BUTTON_ICON:
		case BUTTON_ICON_TEXT:
		case BUTTON_SMALLICON:
			// The four plain button styles all use ActionButton.
			button = new ActionButton(action);
			break;
		case TOGGLEBUTTON_TEXT:
		case TOGGLEBUTTON_ICON:
		case TOGGLEBUTTON_ICON_TEXT:
		case TOGGLEBUTTON_SMALLICON_TEXT:
		case TOGGLEBUTTON_SMALLICON:
			button = new ActionToggleButton(action);
			break;
		case BORDERLESSBUTTON_ICON:
		case BORDERLESSBUTTON_SMALLICON:
			button = new CustomButton(action);
			break;
		// Right-click toggle and annotation styles share the same button class.
		case RIGHTCLICKTOGGLEBUTTON_ICON:	
		case ANNOTATIONBUTTON_ICON:
			button = new TranslatingToggleButton(action);
			break;
		case EVENT_CONTROLLABLE_BUTTON_ICON:
			// Every button of this style is tied to the TOGGLE_SERIES_GENERATOR control event
			// type.
			button = new RegisteredActionButton(action, ComponentController.ComponentControlEventType.TOGGLE_SERIES_GENERATOR); 
			break; 
		case POPUPBUTTON_LEFT_ICON:
    		// For the four popup styles extra must be an Action; any other type fails here with
    		// ClassCastException.
    		button = new PopupMenuButton(action, (Action)extra);
    		break;
		case ANNOTATION_POPUP_BUTTON_ICON:
    		button = new PopupToggleButton(action, (Action)extra);
    		break;
		case TOGGLEPOPUPBUTTON_LEFT_ICON:
    		button = new ActionPopupToggleButton(action, (Action)extra);
    		break;	
		case POPUPBUTTON_RIGHT_ICON:
    		button = new PopupActionToggleButton(action, (Action)extra);
    		break;
		case JIDE_MULTIFUNCTIONBUTTON: 
    		// Returns straight away, so applyResources is not called on this button in this
    		// method; the helper receives the name, action, list and ActionManager instead.
    		return multiFunctionFactory.createPopupButton(componentName, action, (List<String>)extra, resources);
		case MULTIFUNCTIONBUTTON_ICONS_TEXT:
			// The cast to List<String> is unchecked: a list with other element types passes here
			// and fails only when elements are read, while a non-list extra fails at once.
			button = new MultiFunctionButton(action, (List<String>)extra, resources, MultiFunctionButton.DisplayMode.ICONS_AND_TEXT);
			break;
		case MULTIFUNCTIONBUTTON_ICONS:
			button = new MultiFunctionButton(action, (List<String>)extra, resources, MultiFunctionButton.DisplayMode.ICONS_ONLY);
			break;
		case MULTIFUNCTIONBUTTON_CHECKBOXES:
			button = new MultiFunctionButton(action, (List<String>)extra, resources, MultiFunctionButton.DisplayMode.CHECKBOXES);
			break;
		case MULTIFUNCTIONBUTTON_ICONS_STATIC:
			// Unlike the JIDE style, this helper-built button still gets applyResources below.
			button = multiFunctionFactory.createMultiFunctionButton(action, (List<String>)extra, resources, MultiFunctionButton.DisplayMode.ICONS_ONLY_STATIC);
			break;
		case RADIOBUTTON:
			// No ButtonGroup is assigned here.
			button = new JRadioButton(action);
		break;
		// Styles without a case, such as the checkbox styles, return null without applying
		// resources.
		default:
			return null;
		}
		// Passing the same style that chose the class lets applyResources set icons and text to
		// match it.
		if (button!=null)
			applyResources(button, buttonStyle, new ComponentContext(componentName, action, resources.getResourceManager()));
		
		return button;
	}
	
	// Factory methods, typesafe
	
	
	public JButton createIconButton(String name, BaseAction action) {
		// Each typed method fixes one style and casts the result; a null result casts to null
		// without error, while a button of another class would throw ClassCastException.
		return (JButton) createButton(name, action, null, ComponentStyle.BUTTON_ICON);
	}

	/**
	 * convenience method - automatically add text
	 */
	public JButton createTextButton(String name, BaseAction action) {
		return (JButton) createButton(name, action, null, ComponentStyle.BUTTON_TEXT);
	}
	
	/**
	 * convenience method - automatically add text and setting an icon
	 */
	public JButton createIconTextButton(String name, BaseAction action) {
		return (JButton) createButton(name, action, null, ComponentStyle.BUTTON_ICON_TEXT);
	}

	public JToggleButton createToggleIconButton(String name, BaseAction action) {
		return (JToggleButton) createButton(name, action, null, ComponentStyle.TOGGLEBUTTON_ICON);
	}
	
	/**
	 * convenience method - automatically add text
	 */
	public JToggleButton createToggleTextButton(String name, BaseAction action) {
		return (JToggleButton) createButton(name, action, null, ComponentStyle.TOGGLEBUTTON_TEXT);
	}

	/**
	 * convenience method - automatically add text and icon
	 */
	public JToggleButton createToggleIconTextButton(String name, BaseAction action) {
		return (JToggleButton) createButton(name, action, null, ComponentStyle.TOGGLEBUTTON_ICON_TEXT);
	}
	
	/**
	 * convenience method - automatically add text and small icon
	 */
	public JToggleButton createToggleSmallIconTextButton(String name, BaseAction action) {
		return (JToggleButton) createButton(name, action, null, ComponentStyle.TOGGLEBUTTON_SMALLICON_TEXT);
	}

	public JToggleButton createToggleSmallIconButton(String name, BaseAction action) {
		return (JToggleButton) createButton(name, action, null, ComponentStyle.TOGGLEBUTTON_SMALLICON);
	}
	

	public JButton createBorderlessIconButton(String name, BaseAction action) {
		return (JButton) createButton(name, action, null, ComponentStyle.BORDERLESSBUTTON_ICON);
	}
	
	/**
	 * Annotation and right-click toggle buttons share TranslatingToggleButton and differ only in
	 * the style given to applyResources.
	 */
	public JToggleButton createAnnotationButton(String name, BaseAction action) {
		return (JToggleButton) createButton(name, action, null, ComponentStyle.ANNOTATIONBUTTON_ICON);
	}

	public JToggleButton createRightClickToggleButton(String name, BaseAction action) {
		return (JToggleButton) createButton(name, action, null, ComponentStyle.RIGHTCLICKTOGGLEBUTTON_ICON);
	}
	
	public JButton createEventControllableButton(String name, BaseAction action) {
		return (JButton) createButton(name, action, null, ComponentStyle.EVENT_CONTROLLABLE_BUTTON_ICON);
	}
	
	
	/**
	 * The second action travels as extra and goes to the popup button's constructor along with the
	 * main action.
	 */
	public JButton createPopupButton(String name, BaseAction action, BaseAction extra) {
		return (JButton) createButton(name, action, extra, ComponentStyle.POPUPBUTTON_LEFT_ICON);
	}
	
	public JToggleButton createAnnotationPopupButton(String name, BaseAction action, BaseAction extra) {
		return (JToggleButton) createButton(name, action, extra, ComponentStyle.ANNOTATION_POPUP_BUTTON_ICON);
	}

	public JToggleButton createTogglePopupButton(String name, BaseAction action, BaseAction extra) {
		return (JToggleButton) createButton(name, action, extra, ComponentStyle.TOGGLEPOPUPBUTTON_LEFT_ICON);
	}
	
	public JToggleButton createRightPopupButton(String name, BaseAction action, BaseAction extra) {
		return (JToggleButton) createButton(name, action, extra, ComponentStyle.POPUPBUTTON_RIGHT_ICON);
	}
	
	public JButton createSmallIconButton(String name, BaseAction action) {
		return (JButton) createButton(name, action, null, ComponentStyle.BUTTON_SMALLICON);
	}

	public JButton createBorderlessSmallIconButton(String name, BaseAction action) {
		return (JButton) createButton(name, action, null, ComponentStyle.BORDERLESSBUTTON_SMALLICON);
	}

	/**
	 * The helper builds this style's button, so it is typed only as AbstractButton.
	 */
	public AbstractButton createMultiFunctionButton(String name, BaseAction action, List<String> extra) {
		return (AbstractButton) createButton(name, action, extra, ComponentStyle.JIDE_MULTIFUNCTIONBUTTON);
	}

	public JButton createMultiFunctionIconsTextButton(String name, BaseAction action, List<String> extra) {
		return (JButton) createButton(name, action, extra, ComponentStyle.MULTIFUNCTIONBUTTON_ICONS_TEXT);
	}

	public JButton createMultiFunctionIconsButton(String name, BaseAction action, List<String> extra) {
		return (JButton) createButton(name, action, extra, ComponentStyle.MULTIFUNCTIONBUTTON_ICONS);
	}

	public JButton createMultiFunctionCheckboxesButton(String name, BaseAction action, List<String> extra) {
		return (JButton) createButton(name, action, extra, ComponentStyle.MULTIFUNCTIONBUTTON_CHECKBOXES);
	}
	
	public JButton createMultiFunctionStaticIconsButton(String name, BaseAction action, List<String> extra) {
		return (JButton) createButton(name, action, extra, ComponentStyle.MULTIFUNCTIONBUTTON_ICONS_STATIC);
	}

	public JRadioButton createRadioButton(String componentName, BaseAction action) {
		return (JRadioButton)createButton(componentName, action, null, ComponentStyle.RADIOBUTTON);
	}
	
	/**
	 * Unlike createButton, this switch lists only some styles: RIGHTCLICKTOGGLEBUTTON_ICON,
	 * EVENT_CONTROLLABLE_BUTTON_ICON, ANNOTATION_POPUP_BUTTON_ICON and every other unlisted style
	 * leave button null.
	 */
	@Override
	public JComponent createComponent(String name, BaseAction action,
			ComponentStyle style, Object extra) {
		AbstractButton button = null;
		switch (style) {
		case BUTTON_TEXT: 
			button = createTextButton(name, action);
			break;
		case BUTTON_ICON:
			button = createIconButton(name, action);
			break;
		case BUTTON_ICON_TEXT:
			button = createIconTextButton(name, action);
			break;
		case BUTTON_SMALLICON: 
			button = createSmallIconButton(name, action);
			break;
		case TOGGLEBUTTON_TEXT:
			button = createToggleTextButton(name, action);
			break;
		case TOGGLEBUTTON_ICON:
			button = createToggleIconButton(name, action);
			break;
		case TOGGLEBUTTON_ICON_TEXT: 
			button = createToggleIconTextButton(name, action);
			break;
		case TOGGLEBUTTON_SMALLICON_TEXT: 
			button = createToggleSmallIconTextButton(name, action);
			break;
		case TOGGLEBUTTON_SMALLICON:
			button = createToggleSmallIconButton(name, action);
			break;
		case BORDERLESSBUTTON_ICON:
			button = createBorderlessIconButton(name, action);
			break;
		case BORDERLESSBUTTON_SMALLICON:
			button = createBorderlessSmallIconButton(name, action);
			break;
		case ANNOTATIONBUTTON_ICON:
			button = createAnnotationButton(name, action);
			break;
		case POPUPBUTTON_LEFT_ICON: 
			// Popup styles here cast extra to BaseAction, narrower than the Action accepted by
			// createButton, so a plain Action fails with ClassCastException at this point.
			button = createPopupButton(name, action, (BaseAction)extra);
			break;
		case TOGGLEPOPUPBUTTON_LEFT_ICON: 
			button = createTogglePopupButton(name, action, (BaseAction)extra);
			break;
		case POPUPBUTTON_RIGHT_ICON: 
			button = createRightPopupButton(name, action, (BaseAction)extra);
			break;
		case JIDE_MULTIFUNCTIONBUTTON:
			// The unchecked list cast only passes extra along; element types are checked when the
			// button reads them.
			button = createMultiFunctionButton(name, action, (List<String>)extra);
			break;
		case MULTIFUNCTIONBUTTON_ICONS_TEXT:
			button = createMultiFunctionIconsTextButton(name, action, (List<String>)extra);
			break;
		case MULTIFUNCTIONBUTTON_ICONS:
			button = createMultiFunctionIconsButton(name, action, (List<String>)extra);
			break;
		case MULTIFUNCTIONBUTTON_CHECKBOXES:
			button = createMultiFunctionCheckboxesButton(name, action, (List<String>)extra);
			break;
		case MULTIFUNCTIONBUTTON_ICONS_STATIC:
			button = createMultiFunctionStaticIconsButton(name, action, (List<String>)extra);
			break;
		case RADIOBUTTON:
			button = createRadioButton(name, action);
			break;
		}
		// Null when the style matched no case or createButton returned null.
		return button;
	}



}
