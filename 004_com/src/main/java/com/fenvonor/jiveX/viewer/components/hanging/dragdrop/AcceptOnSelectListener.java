package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Accepts the series description when the combo box selection changes. */
class  AcceptOnSelectListener implements ItemListener{
    /** Parent component. */
    final HangingSeriesPanel owner;
    
    /** Constructor.
     * @param alc parent component */
    AcceptOnSelectListener (HangingSeriesPanel alc) {
        // employ outer scope
        this.owner = alc;
        
    }
    
    @Override
    public void itemStateChanged(ItemEvent arg0) {
        // Runs on every item event, deselection included, so one selection change can trigger the
        // accept action twice; the event passed is null.
        owner.resources.getAction("CMD_HP_SERIES_ACCEPTSERIES").actionPerformed(null);
    }
    

}
