/*
 * Sets a component's tooltip from the resource tooltip for its name, formatted with the given
 * parameters and wrapped as HTML. Otherwise it falls back to the action's short description, and
 * failing that it clears the tooltip.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.htmlformat.HtmlWrapper;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Convenience class for setting tooltips, like <code>setToolTip(myComponent, name, resource)</code>
 */
public class ToolTips {

	public static void setToolTip(JComponent component, String componentName, Action action, IconResourceManager resource, String... params){
		String tooltipString = resource.getTooltip(componentName);
		if (StringTool.isDefined(tooltipString)) {
			// Varargs with no arguments still give an empty, non-null array, so the formatter runs
			// on every resource tooltip unless null is passed explicitly.
			if (params!=null) {
				tooltipString = resource.getFormatter().format(tooltipString, (Object[]) params);
			}
			component.setToolTipText(HtmlWrapper.wrap(tooltipString));
		} else {
			// no or empty tooltip
			if (action!=null && action.getValue(Action.SHORT_DESCRIPTION)!=null) {
				component.setToolTipText(HtmlWrapper.wrap((String) action.getValue(Action.SHORT_DESCRIPTION)));
			} else {
				// Clearing removes any tooltip left from an earlier call on a reused component.
				component.setToolTipText(null);
			}
		}
	}
	
	public static void setToolTip(JComponent component, String componentName, IconResourceManager resource, String... params){
		setToolTip(component, componentName, null, resource, params);
	}
}
