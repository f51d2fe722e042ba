/*
 * Sets a component's tooltip from a fixed order of sources: first the resource tooltip for the
 * key, formatted with any arguments; else the action's short description; else no tooltip. Both
 * texts pass through ToolTipFormater, and the shorter overload simply passes a null action.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.utils.ToolTipFormater;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.Resources;

import javax.swing.Action;
import javax.swing.JComponent;

public class JComponentFactory {

    public static void updateTooltip(JComponent component, String resourceKey, Action action, Resources resources, String... formatArgs) {
        String tt = resources.getTooltip(resourceKey);
        if (StringTool.isDefined(tt)) {
            // Called with no extra arguments, varargs gives an empty array rather than null, so
            // the formatter still runs. Only an explicit null skips it.
            if (formatArgs != null) {
                tt = resources.getResourceFormatter().format(tt, (Object[]) formatArgs);
            }
            component.setToolTipText(ToolTipFormater.format(tt));
        } else {
            // An action without a SHORT_DESCRIPTION is treated like a missing action and clears
            // any earlier tooltip.
            if (action != null && action.getValue(Action.SHORT_DESCRIPTION) != null) {
                component.setToolTipText(ToolTipFormater.format((String) action.getValue(Action.SHORT_DESCRIPTION)));
            } else {
                component.setToolTipText(null);
            }
        }
    }

    public static void updateTooltip(JComponent component, String resourceKey, Resources resources, String... formatArgs) {
        updateTooltip(component, resourceKey, null, resources, formatArgs);
    }


}
