/*
 * Shared button setup: applyResources copies visibility, enabled and selected state from the
 * context's action, picks icons and text by style, then names the button, sets its tooltip and
 * makes it non-focusable. The configure methods are shortcuts into it; a null style leaves icons
 * and text untouched. Text is looked up through the factory's ActionManager, the tooltip through
 * the context's resource.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;

import com.fenvonor.jiveX.tools.resources.ActionManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;

/**
 * Base class for factories providing generic configuration for buttons
 */
public abstract class AbstractButtonFactory implements ComponentFactory {
	
	protected ActionManager resources;

	public AbstractButtonFactory(ActionManager resources){
		this.resources = resources;
	}

	@Override
	public void applyResources(Component component, ComponentStyle style,  ComponentContext context) {
		// Other component types are left entirely unchanged, not even named or given a tooltip.
		if(!(component instanceof AbstractButton))
			return;
		
		var button = (AbstractButton)component;
		
		if (context.action != null) {
			button.setVisible(context.action.isVisible());
			button.setEnabled(context.action.isEnabled());
			button.setSelected(context.action.isSelected3());
			// A generally hidden action can still show its button when isVisibleInViewer is true,
			// overriding the visibility set just above.
			if (!context.action.isVisible())
				button.setVisible(context.action.isVisibleInViewer());
		}
		
		if (style != null) {
			if (context.action !=null && context.action.hasPressedIcon()) {
				button.setPressedIcon(context.action.getPressedIcon());
			}
			if (context.action !=null && context.action.hasSelectedIcon()) {
				button.setSelectedIcon(context.action.getSelectedIcon());
			}
			// The small icon wins when the style reports both kinds; without an action the icon is
			// cleared even if the style wants one.
			if (style.hasSmallIcon() && context.action !=null) {
				button.setIcon(context.action.getSmallIcon());
			} else if (style.hasIcon() && context.action !=null) {
				button.setIcon(context.action.getSwingLargeIcon());
			} else {
				button.setIcon(null);
			}
			if (! style.hasText()) {
				button.setText(null);
			} else {
				setButtonText(button, context.name, context.action);
			}
		}
		
		ComponentNames.nameButton(button, context.name);
		ToolTips.setToolTip(button, context.name, context.action, context.resource);
		component.setFocusable(false);
	}

	public void configure(AbstractButton button, String componentName, BaseAction action, IconResourceManager resource){
		applyResources(button, ComponentStyle.BUTTON_ICON_TEXT, new ComponentContext(componentName, action, resource));
	}
	
	/**
	 * Configures an {@link AbstractButton} - handles fetching and setting name and tooltip.
	 * 
	 * @param button the button to configure
	 * @param name the name used as key
	 * @param resource the source for fetching the resources from
	 */
	public void configure(AbstractButton button, String name, IconResourceManager resource){
		// With no style and no action only the name, tooltip and focusability are set.
		applyResources(button, null, new ComponentContext(name, null, resource));
	}
	
	/**
	 * Text order: resource name, resource tooltip, raw resource string, then the action's NAME,
	 * then SHORT_DESCRIPTION. Returns false only when no resource entry exists and action is null;
	 * if the action has neither value the text is left as is, yet true is returned.
	 */
	private boolean setButtonText(AbstractButton button, String name, Action action) {
		var resource = resources.getResourceManager();
		if (resource.hasName(name)) {
			button.setText(resource.getName(name));
		} else if (resource.hasTooltip(name)) {
			button.setText(resource.getTooltip(name));
		} else if (resource.getResourceString(name) != null) {
			button.setText(resource.getResourceString(name));
		} else {
			if(action==null)
				return false;
			if (action.getValue(Action.NAME)!=null) {
				button.setText((String) action.getValue(Action.NAME));
			} else if (action.getValue(Action.SHORT_DESCRIPTION)!=null) {
				button.setText((String) action.getValue(Action.SHORT_DESCRIPTION));
			}
		}
		return true;
	}

}
