/*
 * Tree node wrapping one HangingProtocolSlot: its label is the slot's name, read on each call, and
 * isSeries returns true, which SeriesTreeNode uses to tell it apart from merged-series nodes.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolSlot;

public class SeriesNode2 extends SeriesTreeNode {

    private HangingProtocolSlot series;

    public SeriesNode2(HangingProtocolSlot series){
        this.series = series;
    }

    @Override
    public int getColumnCount() {
        return 0;
    }

    @Override
    public String getLabel() {
        return series.getName();
    }

    @Override
    public boolean isSeries() {
        return true;
    }

    public HangingProtocolSlot getSeries(){
        return series;
    }


}
