/*
 * Finds the Swing controls bound to a given action command by walking the component tree down from
 * the viewer's parent frame. The recursive walk descends through containers but stops at each
 * button or combo box, which matches when its action is a BaseAction whose command key equals the
 * requested key. A matching control that sits inside a FunctionPanel is reported as that enclosing
 * panel instead, once per matching control. An empty list, never null, comes back when the frame
 * is null or the key is null or empty.
 */
package com.fenvonor.jiveX.viewer.imageutil;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class ComponentFinder {
	private ExtendedViewerBean viewer;
	
	public ComponentFinder(ExtendedViewerBean viewer) {
		this.viewer = viewer;
	}
	
	public List<Component> findComponents(String commandName) {
		List<Component> componentsToRemove = null;
		Component parent = viewer.getParentFrame();
		componentsToRemove = collectComponents(commandName, parent);

		return componentsToRemove;
	}
	
	private List<Component> collectComponents(String actionKey, Component component) {
		List<Component> components = new ArrayList<>();

		if(component == null || actionKey == null || actionKey.isEmpty()) {
			return components;
		}
		
		// Buttons and combo boxes are leaves here: both are Containers, but their children are
		// never searched.
		if(component instanceof AbstractButton || component instanceof JComboBox) {
			components.addAll(matchActionComponents(actionKey, component));
		} else if(component instanceof Container container) {
			Component[] containerChildren = container.getComponents();
			
			if(containerChildren != null) {
				for(Component actComponent : containerChildren) {
					components.addAll(collectComponents(actionKey, actComponent));
				}
			}
		}
		
		return components;
	}
	
	private List<Component> matchActionComponents(String actionKey, Component component) {
		List<Component> matchedComponents = new ArrayList<>();
		
		// Only AbstractButton and JComboBox should be passed as component
		Action buttonAction = null;
		
		if(component instanceof AbstractButton button) {
			buttonAction = button.getAction();
		} else {
			JComboBox comboBox = (JComboBox) component;
			buttonAction = comboBox.getAction();
		}
		
		if(buttonAction instanceof BaseAction baseAction) {
			if(baseAction.getActionCommandKey().equals(actionKey)) {
				if(hasAncestor(FunctionPanel.class, component)) {
					Component parentComponent = findAncestor(FunctionPanel.class, component);
					// Two matching controls in the same panel add that panel twice, so callers may
					// receive duplicates.
					matchedComponents.add(parentComponent);
				} else {
					matchedComponents.add(component);
				}
			}
		}
		
		return matchedComponents;
	}
	
	private boolean hasAncestor(Class<?> parentClass, Component component) {
		boolean hasAncestor;
		
		if(findAncestor(parentClass, component) == null) {
			hasAncestor = false;
		} else {
			hasAncestor = true;
		}
		
		return hasAncestor;
	}
	
	/**
	 * Delegates to SwingUtilities.getAncestorOfClass, which gives the nearest enclosing container
	 * of that class or null, so hasAncestor is just a null test on this result.
	 */
	Container findAncestor(Class<?> parentClass, Component component) {
		return SwingUtilities.getAncestorOfClass(parentClass, component);
	}
}
