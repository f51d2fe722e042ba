/*
 * A double click in the series list adds the selected series to the merged series being edited,
 * through the same controller call as editMergedSeries.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SeriesDoubleClickListener extends MouseAdapter {
    /** Parent component. */
    final HangingSeriesPanel owner;
    
    /**
     * Constructor.
     *
     * @param alc parent component
     */
    SeriesDoubleClickListener(HangingSeriesPanel alc) {
        // employ outer scope
        this.owner = alc;
        
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            owner.controller.addSelectedSeries();
        }
    }
    
    
    
}
