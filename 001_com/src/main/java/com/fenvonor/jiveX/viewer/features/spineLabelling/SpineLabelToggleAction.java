/*
 * Swing action that takes its keyboard accelerator from SpineLabellingConfiguration and, when
 * fired, asks the given measurement state to refresh its labels.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import javax.swing.AbstractAction;
import java.awt.event.ActionEvent;

public class SpineLabelToggleAction extends BaseAction
{
    private transient SpineLabellingMeasurementState target;

    public SpineLabelToggleAction(SpineLabellingMeasurementState spineLabellingMeasurementState)
    {
        super("CMD_SHOW_SPINE_LABLES_ONLY_TOGGLE_ACTION");

        this.putValue(AbstractAction.ACCELERATOR_KEY, SpineLabellingConfiguration.SHOW_LABELS_ONLY_KEY_STROKE);
        this.target = spineLabellingMeasurementState;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The event details are ignored, so every trigger does the same refresh on the state.
        target.refreshLabels();
    }
}
