/*
 * ComponentToggleEvent that always carries the TOGGLE_SERIES_MATRIX control type together with the
 * activation state the caller gives it.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.events.messages.ComponentToggleEvent;

public class ToggleSeriesMatrixButton extends ComponentToggleEvent {

    public ToggleSeriesMatrixButton(ComponentController.ActivationState state) {
        super(ComponentController.ComponentControlEventType.TOGGLE_SERIES_MATRIX, state);
    }
}
