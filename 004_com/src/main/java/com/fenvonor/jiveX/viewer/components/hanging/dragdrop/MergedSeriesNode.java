/*
 * Base class of the merged-series tree nodes. Column 0 shows the node's title, and
 * collectMergedSeries gathers the MergedSeries objects of a node's group children.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import com.fenvonor.jiveX.tools.swing.treetable.AbstractTreeTableNode;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.MergedSeries;

import java.util.ArrayList;
import java.util.List;

public abstract class MergedSeriesNode 
extends AbstractTreeTableNode {
	
	@Override
	public Object getValueAt(int column) {
		if (column == 0) {
			return getTitle();
		}
		// Every other column, including the edit-button column, has the value null.
		return null;
	}

	public abstract String getTitle();

	public abstract boolean isSeriesItem();
	
	/**
	 * Collects the merged series of all direct children that are not series items.
	 */
	public List<MergedSeries> collectMergedSeries(){
		List<MergedSeries> ret = new ArrayList<MergedSeries>(); 
		
		int childCount = getChildCount();
		for(int i = 0; i < childCount; i++) {
			MergedSeriesNode child = (MergedSeriesNode)getChildAt(i);
			
			if(!child.isSeriesItem()) {
				// Any child that is not a series item must be a MergedSeriesGroupNode or this cast
				// fails; a node without children gives an empty list.
				MergedSeries merged = ((MergedSeriesGroupNode)child).getMergedSeries();
				ret.add(merged);
			}
		}
		
		return ret;
	}
}
