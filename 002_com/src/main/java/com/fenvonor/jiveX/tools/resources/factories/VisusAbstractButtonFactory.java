/*
 * Base for button factories. configureComponent copies an action's visibility, enabled and
 * selected state onto an AbstractButton; when a configuration is given it also sets icons and
 * text; and in every case it sets the test ID, the tooltip and non-focusability. Button text comes
 * from the resources of the ModelViewAccess, while the tooltip uses the resources inside
 * ComponentFactoryResources.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;

public abstract class VisusAbstractButtonFactory implements VisusComponentFactory {


	protected ModelViewAccess modelViewAccess;

	public VisusAbstractButtonFactory(ModelViewAccess modelViewAccess) {
		this.modelViewAccess = modelViewAccess;
	}

	@Override
	public void configureComponent(Component component, ComponentConfiguration config, ComponentFactoryResources factoryResources) {
		// Components that are not buttons are left untouched, including their tooltip and
		// focusability.
		if (!(component instanceof AbstractButton)) {
			return;
		}
		AbstractButton button = (AbstractButton) component;
		if (factoryResources.action != null) {
			button.setVisible(factoryResources.action.isVisible());
			button.setEnabled(factoryResources.action.isEnabled());
			button.setSelected(factoryResources.action.isSelected());
			// Visibility is set twice: a hidden action can still show its button when
			// isVisibleInViewer() returns true.
			if (!factoryResources.action.isVisible()) {
				button.setVisible(factoryResources.action.isVisibleInViewer());
			}
		}
		// A null config, as passed by the three-argument configureButton, keeps the button's
		// current icons and text.
		if (config != null) {
			if (factoryResources.action != null && factoryResources.action.hasPressedIcon()) {
				button.setPressedIcon(factoryResources.action.getPressedIcon());
			}
			if (factoryResources.action != null && factoryResources.action.hasSelectedIcon()) {
				button.setSelectedIcon(factoryResources.action.getSelectedIcon());
			}
			// The small icon takes precedence over the regular icon. With neither flag set, or
			// with no action, the icon is cleared.
			if (config.hasSmallIcon() && factoryResources.action != null) {
				button.setIcon(factoryResources.action.getSmallIcon());
			} else if(config.hasIcon() && factoryResources.action != null) {
				button.setIcon(factoryResources.action.getIcon());
			} else {
				button.setIcon(null);
			}
			if (!config.hasText()) {
				button.setText(null);
			} else {
				updateText(button, factoryResources.resourceKey, factoryResources.action);
			}
		}
		GuiTestID.setButtonID(button, factoryResources.resourceKey);
		JComponentFactory.updateTooltip(button, factoryResources.resourceKey, factoryResources.action, factoryResources.resources);
		// Every button configured here is set to never take keyboard focus.
		component.setFocusable(false);
	}

	public void configureButton(AbstractButton button, String resourceKey, VisusAction action, Resources resources) {
		configureComponent(button, VisusComponentFactory.ComponentConfiguration.BUTTON_ICON_TEXT,
						   new ComponentFactoryResources(resourceKey, action, resources));
	}

	public void configureButton(AbstractButton button, String resourceKey, Resources resources) {
		configureComponent(button, null,
						   new ComponentFactoryResources(resourceKey, null, resources));
	}

	/**
	 * Button text is taken from the first match for the key: resource name, then resource tooltip,
	 * then resource string. After that it falls back to the action's NAME, then its
	 * SHORT_DESCRIPTION. It returns false only when no resource matches and action is null. If the
	 * action has neither value, the text is left unchanged and true is still returned.
	 */
	private boolean updateText(AbstractButton button, String resourceKey, Action action) {
		Resources resources = modelViewAccess.getResourceInterface();
		if (resources.containsName(resourceKey)) {
			button.setText(resources.getName(resourceKey));
		} else if (resources.containsTooltip(resourceKey)) {
			button.setText(resources.getTooltip(resourceKey));
		} else if (resources.getResourceString(resourceKey) != null) {
			button.setText(resources.getResourceString(resourceKey));
		} else {
			if (action == null) {
				return false;
			}
			if (action.getValue(Action.NAME) != null) {
				button.setText((String) action.getValue(Action.NAME));
			} else if (action.getValue(Action.SHORT_DESCRIPTION) != null) {
				button.setText((String) action.getValue(Action.SHORT_DESCRIPTION));
			}
		}
		return true;
	}
}
