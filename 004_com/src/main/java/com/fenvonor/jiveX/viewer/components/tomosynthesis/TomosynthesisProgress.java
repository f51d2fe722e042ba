package com.fenvonor.jiveX.viewer.components.tomosynthesis;

import com.fenvonor.rendering.label.CenterLabel;

/**
 * Helper class for tomosynthesis processing busy label. 
 */
public class TomosynthesisProgress extends CenterLabel {
    /**
     * The text is read from the tomosynthesis resources each time a label is created.
     */
    private static String getProcessingMessage() {
        return TomosynthesisManager.getResources().getResourceString("MSG_PROCESSING_TOMOSYNTHESIS");
    }
    /**
     * Creates a new Progress object.
     */
    public TomosynthesisProgress() {
        super(getProcessingMessage(), true, true);

    }
}
