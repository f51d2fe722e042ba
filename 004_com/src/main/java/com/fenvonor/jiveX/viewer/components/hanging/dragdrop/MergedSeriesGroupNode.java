/*
 * Tree node for one merged series. It wraps the MergedSeries, shows its current name as its title
 * and, on construction, adds one SeriesItemNode child per member series name. The sorting menu
 * shares the same MergedSeries object, so it sees sort changes made to it.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import com.fenvonor.jiveX.viewer.components.hanging.HangingContext;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.MergedSeries;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.SeriesSortingMenu;

import java.util.List;

public class MergedSeriesGroupNode 
extends MergedSeriesNode {
	private MergedSeries mergedSeries;
	private SeriesSortingMenu sortingMenu;
	
	public MergedSeriesGroupNode(MergedSeries merged) {
		this.mergedSeries = merged;
		sortingMenu = new SeriesSortingMenu(mergedSeries);
		
		addSeriesChildren();
	}

	private void addSeriesChildren() {
		List<String> seriesNames = mergedSeries.getSeriesNames();
		
		// A null or empty name list yields a group with no children. Children are built only here,
		// so later changes to the list do not show up in the tree.
		if(seriesNames != null && ! seriesNames.isEmpty()) {
			for(String name : seriesNames) {
				// Each child gets a fresh LeadItem that carries only the series name.
				HangingContext.LeadItem lead = new HangingContext.LeadItem();
				lead.setName(name);
				
				addChild(new SeriesItemNode(lead));
			}
		}
	}

	@Override
	public boolean isSeriesItem() {
		return false;
	}
	
	@Override
	public int getNodeType() {
		return 0;
	}

	@Override
	public String getTitle() {
		return mergedSeries.getName();
	}
	
	public MergedSeries getMergedSeries() {
		return mergedSeries;
	}

	public SeriesSortingMenu getSortingMenu() {
		return sortingMenu;
	}
}
