package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import com.fenvonor.jiveX.viewer.components.hanging.HangingContext;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Passes the selected series of the series list to the hanging context. */
class  SeriesSelectionListener implements ListSelectionListener {

    /** Parent component. */
    final HangingSeriesPanel owner;
    /** Constructor. */
    SeriesSelectionListener(HangingSeriesPanel alc) {
        // employ outer scope
        this.owner = alc;
    }

    @Override
    public void valueChanged(ListSelectionEvent arg0) {
        // An index of -1 means the selection was cleared, and then nothing is forwarded. Otherwise
        // the context is prepared before the series is selected.
        if (owner.seriesList.getSelectedIndex() != -1) {
            owner.viewerContext.prepareSeriesSelection();
            HangingContext.LeadItem leadEntry = (HangingContext.LeadItem) owner.seriesList.getSelectedValue();
            owner.viewerContext.selectSeries(leadEntry);
        }
    }
     

}
