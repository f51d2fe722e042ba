/*
 * ComponentToggleEvent that always carries the TOGGLE_IMAGE_MATRIX control type together with the
 * activation state the caller gives it.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.events.messages.ComponentToggleEvent;

public class ToggleImageMatrixButton extends ComponentToggleEvent {

    public ToggleImageMatrixButton(ComponentController.ActivationState state) {
        super(ComponentController.ComponentControlEventType.TOGGLE_IMAGE_MATRIX, state);
    }

}
