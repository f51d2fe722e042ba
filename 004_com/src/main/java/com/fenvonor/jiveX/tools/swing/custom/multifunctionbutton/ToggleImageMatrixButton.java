/*
 * A button state event whose type is fixed to TOGGLE_IMAGE_MATRIX; callers supply only the
 * activation state.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.events.SeriesMatrixButtonListener.ActivationState;
import com.fenvonor.jiveX.tools.events.SeriesMatrixButtonListener.SeriesMatrixEventType;
import com.fenvonor.jiveX.tools.events.types.ButtonStateEvent;

public class ToggleImageMatrixButton extends ButtonStateEvent {

    public ToggleImageMatrixButton(final ActivationState type){
        super(SeriesMatrixEventType.TOGGLE_IMAGE_MATRIX, type);
    }
}
