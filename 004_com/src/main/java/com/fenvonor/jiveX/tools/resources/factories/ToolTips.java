/*
 * Sets a component's tooltip from a resource key, optionally formatting it with arguments, else
 * falls back to the action's short description, else clears it; whichever text is used goes
 * through HtmlWrapper.wrap.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.htmlformat.HtmlWrapper;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;

import javax.swing.Action;
import javax.swing.JComponent;

public class ToolTips {

    public static void setToolTip(JComponent component, String key, Action action, IconResourceManager resources,
            String... arguments) {
        String toolTip = resources.getSimpleText(key);

        if (StringTool.isDefined(toolTip)) {
            // Calling with no varargs still yields an empty, non-null array, so the formatter runs
            // on every defined text unless null is passed explicitly.
            if (arguments != null) {
                toolTip = resources.getFormatter().format(toolTip, (Object[]) arguments);
            }

            component.setToolTipText(HtmlWrapper.wrap(toolTip));

        } else if ((action != null) && (action.getValue(Action.SHORT_DESCRIPTION) != null)) {
            component.setToolTipText(HtmlWrapper.wrap((String) action.getValue(Action.SHORT_DESCRIPTION)));

        } else {
            component.setToolTipText(null);
        }
    }

    public static void setToolTip(JComponent component, String key, IconResourceManager resources,
            String... arguments) {

        setToolTip(component, key, null, resources, arguments);
    }
}
