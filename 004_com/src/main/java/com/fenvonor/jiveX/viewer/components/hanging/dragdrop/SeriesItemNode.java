/*
 * Leaf tree node for one member series of a merged series, and its title is the wrapped LeadItem's
 * name. isSeriesItem returning true is how the renderer, the editor and collectMergedSeries tell
 * it apart from group nodes.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import com.fenvonor.jiveX.viewer.components.hanging.HangingContext;

public class SeriesItemNode
extends MergedSeriesNode {
	private HangingContext.LeadItem seriesItem;
	
	public SeriesItemNode(HangingContext.LeadItem seriesItem) {
		super();
		
		this.seriesItem = seriesItem;
	}

	@Override
	public boolean isSeriesItem() {
		return true;
	}
	
	@Override
	public int getNodeType() {
		return 0;
	}
	
	@Override
	public String getTitle() {
		return seriesItem.getName();
	}
	
	public HangingContext.LeadItem getSeriesItem() {
		return seriesItem;
	}
}
