/*
 * Base for the nodes of the merged-series tree: column 0 shows getLabel, other columns are empty,
 * and subclasses say through isSeries whether they stand for one series. getMergedSeriesChildren
 * collects the MergedSeries of each direct child whose isSeries is false.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui;

import com.fenvonor.jiveX.tools.swing.treetable.DefaultMutableTreeTableNode;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeries;

import java.util.ArrayList;
import java.util.List;

public abstract class SeriesTreeNode extends DefaultMutableTreeTableNode {

    public abstract String getLabel();

    public abstract boolean isSeries();

    @Override
    public Object getValueAt(int column) {
        if (column == 0) {
            return getLabel();
        }

        return null;
    }

    public List<MergedSeries> getMergedSeriesChildren() {
        List<MergedSeries> children = new ArrayList<MergedSeries>();

        int childCount = getChildCount();

        for(int i = 0; i< childCount; i++){
            SeriesTreeNode child = (SeriesTreeNode) getChildAt(i);

            // Every child reporting false is cast to MergedSeriesNode, so any other subclass
            // returning false would throw ClassCastException here.
            if(!child.isSeries()){

                MergedSeries ms = ((MergedSeriesNode)child).getMergedSeries();
                children.add(ms);


            }

        }

        return children;
    }

}
