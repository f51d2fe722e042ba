/*
 * Tree-table node for one MergedSeries: its label is the merged series name read on each call, it
 * reports isSeries false, and it carries a context menu built on the same object. At construction
 * it adds one SeriesNode2 child per stored series name; names added to the MergedSeries later do
 * not create children.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolSlot;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeries;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeriesMenu;

import java.util.List;

public class MergedSeriesNode extends SeriesTreeNode {

    private MergedSeries mergedSeries;
    private MergedSeriesMenu menu;

    public MergedSeriesNode(MergedSeries mergedSeries){
        this.mergedSeries = mergedSeries;
        menu = new MergedSeriesMenu(mergedSeries);
        addSeriesChildren();
    }

    /**
     * Each child wraps a new HangingProtocolSlot with only its name set; a null or empty list adds
     * none.
     */
    private void addSeriesChildren(){

        List<String> seriesList = mergedSeries.getSeriesNames();

        if(seriesList != null && !(seriesList.isEmpty())){

            for(String seriesName : seriesList){
                HangingProtocolSlot hps = new HangingProtocolSlot();
                hps.setName(seriesName);

                this.add(new SeriesNode2(hps));
            }

        }


    }

    @Override
    public int getColumnCount() {
        return 0;
    }

    @Override
    public String getLabel() {
        return mergedSeries.getName();
    }

    @Override
    public boolean isSeries() {
        return false;
    }

    public MergedSeries getMergedSeries(){
        return mergedSeries;
    }

    public MergedSeriesMenu getMenu() {
        return menu;
    }

}
