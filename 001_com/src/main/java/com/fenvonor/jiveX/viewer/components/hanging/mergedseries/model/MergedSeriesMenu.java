/*
 * Builds a context-menu description for one MergedSeries: buildMenuElement reads the descending
 * flag of each plane and adds one command element per plane, choosing its DESCENDING or ASCENDING
 * command name. The menu always has three children, in sagittal, coronal, transversal order, and
 * reflects the flags at the moment it is built rather than later changes.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.swing.contextmenu.ContextMenuCreator;

public class MergedSeriesMenu extends ContextMenuCreator {

	private MergedSeries mergedSeries;

	public MergedSeriesMenu(MergedSeries mergedSeries) {
		this.mergedSeries = mergedSeries;
	}

	public ConfigurationElement buildMenuElement() {
		ConfigurationElement menu = new ConfigurationElement("MENU");
	    // isDescending unboxes each flag, so the MergedSeries must hold all three plane keys or
	    // this throws NullPointerException.
	    boolean sagittal = mergedSeries.isDescending(MergedSeries.SAGITTAL_ORDER_KEY);
        boolean coronal = mergedSeries.isDescending(MergedSeries.CORONAL_ORDER_KEY);
        boolean transversal = mergedSeries.isDescending(MergedSeries.TRANSVERSAL_ORDER_KEY);
	    
        if (sagittal) {
	        menu.addChild(createElement("CMD_HP_SERIESSORTING_SAGITTAL_DESCENDING", false, false, false, false));
	    } else {
	        menu.addChild(createElement("CMD_HP_SERIESSORTING_SAGITTAL_ASCENDING", false, false, false, false));
	    }
	    if (coronal) {
	        menu.addChild(createElement("CMD_HP_SERIESSORTING_CORONAL_DESCENDING", false, false, false, false));
	    } else {
	        menu.addChild(createElement("CMD_HP_SERIESSORTING_CORONAL_ASCENDING", false, false, false, false));
	    }
        if (transversal) {
            menu.addChild(createElement("CMD_HP_SERIESSORTING_TRANSVERSAL_DESCENDING", false, false, false, false)); 
	    } else {
	        menu.addChild(createElement("CMD_HP_SERIESSORTING_TRANSVERSAL_ASCENDING", false, false, false, false));
	    }
	    return menu;
    }
}
