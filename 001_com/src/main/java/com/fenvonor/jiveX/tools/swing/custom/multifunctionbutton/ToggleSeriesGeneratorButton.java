/*
 * ComponentToggleEvent that always carries the TOGGLE_SERIES_GENERATOR control type, paired with
 * whatever activation state the caller passes in.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.events.messages.ComponentToggleEvent;

public class ToggleSeriesGeneratorButton extends ComponentToggleEvent {

    public ToggleSeriesGeneratorButton(ComponentController.ActivationState state) {
        super(ComponentController.ComponentControlEventType.TOGGLE_SERIES_GENERATOR, state);
    }
}
