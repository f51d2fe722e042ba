package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.htmlformat.HtmlWrapper;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceStrings;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Convenience class for setting tooltips, like <code>setToolTip(myComponent, name, resource)</code>
 */
public class ToolTips {

	/**
	 * The resource tooltip for componentName wins. The action's SHORT_DESCRIPTION is used only
	 * when that is undefined, and with neither the tooltip is cleared to null.
	 */
	public static void setToolTip(JComponent component, String componentName, Action action, IconResourceManager resource, String... params){
		String tooltipString = resource.getTooltip(componentName);
		if (StringTool.isDefined(tooltipString)) {
			// Called without params, the varargs array is empty rather than null, so the formatter
			// still runs. Params never reach the action's description.
			if (params!=null) {
				tooltipString = resource.getFormatter().format(tooltipString, (Object[]) params);
			}
			component.setToolTipText(HtmlWrapper.wrap(tooltipString));
		} else {
			// no or empty tooltip
			if (action!=null && action.getValue(Action.SHORT_DESCRIPTION)!=null) {
				component.setToolTipText(HtmlWrapper.wrap((String) action.getValue(Action.SHORT_DESCRIPTION)));
			} else {
				component.setToolTipText(null);
			}
		}
	}
	
	public static void setToolTip(JComponent component, String componentName, IconResourceManager resource, String... params){
		setToolTip(component, componentName, null, resource, params);
	}

	/**
	 * The same rule for a ResourceStrings bundle: its simple text of the key, else the action's
	 * SHORT_DESCRIPTION, else no tooltip.
	 */
	public static void setToolTip(JComponent component, String key, Action action, ResourceStrings resources, String... params){
		String tooltipString = resources.getSimpleText(key);
		if (StringTool.isDefined(tooltipString)) {
			if (params!=null) {
				tooltipString = resources.getFormatter().format(tooltipString, (Object[]) params);
			}
			component.setToolTipText(HtmlWrapper.wrap(tooltipString));
		} else if (action!=null && action.getValue(Action.SHORT_DESCRIPTION)!=null) {
			component.setToolTipText(HtmlWrapper.wrap((String) action.getValue(Action.SHORT_DESCRIPTION)));
		} else {
			component.setToolTipText(null);
		}
	}

	public static void setToolTip(JComponent component, String key, ResourceStrings resources, String... params){
		setToolTip(component, key, null, resources, params);
	}
}
