/*
 * EventAwareToggleButton bound to the TOGGLE_IMAGE_MATRIX control event type, so image matrix
 * toggle events enable or disable its actions; every other argument passes through unchanged.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.util.List;

public class ImageMatrixEventButton extends EventAwareToggleButton {

    public ImageMatrixEventButton(BaseAction action, List<String> list, ResourceActionRegistry actionManager, DisplayMode mode) {
        super(action, list, actionManager, mode, ComponentController.ComponentControlEventType.TOGGLE_IMAGE_MATRIX);
    }

}
