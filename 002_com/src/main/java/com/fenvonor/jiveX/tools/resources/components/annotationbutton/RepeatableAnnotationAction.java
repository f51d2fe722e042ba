/*
 * Abstract repeatable toggle action that adds itself to the given action group when one is passed
 * (null skips registration) and always reports its license as valid.
 */
package com.fenvonor.jiveX.tools.resources.components.annotationbutton;

import com.fenvonor.jiveX.tools.resources.actions.ActionGroup;
import com.fenvonor.jiveX.tools.resources.actions.RepeatableToggleAction;

public abstract class RepeatableAnnotationAction extends RepeatableToggleAction {

    public RepeatableAnnotationAction(String commandKey, ActionGroup actionGroup) {
        super(commandKey);
        if (actionGroup != null) {
            actionGroup.add(this);
        }
    }

    @Override
    public boolean isLicenseValid() {
        return true;
    }
}
