/*
 * Builds the context menu of a merged series from its current sort flags. Each call reads the
 * three flags again and adds one item per axis, in the order sagittal, coronal, transversal. For
 * each axis it picks the DESCENDING or ASCENDING command id that matches the flag's current value,
 * so the menu follows the latest sort settings.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.swing.contextmenu.ContextMenuCreator;

public class SeriesSortingMenu extends ContextMenuCreator {
	private MergedSeries	mergedSeries;
	
	public SeriesSortingMenu(MergedSeries mergedSeries) {
		this.mergedSeries = mergedSeries;
	}

	@Override
	public ConfigurationElement createMenu() {
		ConfigurationElement rootConfig = new ConfigurationElement("MENU");
		// isDescending unboxes the stored flag, so the MergedSeries must still hold all three axis
		// keys when the menu is built.
		boolean isSagittalDescending = mergedSeries.isDescending(mergedSeries.sagittalSortOrder);
		boolean isCoronalDescending = mergedSeries.isDescending(mergedSeries.coronalSortOrder);
		boolean isTransversalDescending = mergedSeries.isDescending(mergedSeries.transversalSortOrder);
		
		if (isSagittalDescending) {
			rootConfig.addChild(buildItemElement("CMD_HP_SERIESSORTING_SAGITTAL_DESCENDING", false, false, false, false));
		} else {
			rootConfig.addChild(buildItemElement("CMD_HP_SERIESSORTING_SAGITTAL_ASCENDING", false, false, false, false));
		}
		if (isCoronalDescending) {
			rootConfig.addChild(buildItemElement("CMD_HP_SERIESSORTING_CORONAL_DESCENDING", false, false, false, false));
		} else {
			rootConfig.addChild(buildItemElement("CMD_HP_SERIESSORTING_CORONAL_ASCENDING", false, false, false, false));
		}
		if (isTransversalDescending) {
			rootConfig.addChild(buildItemElement("CMD_HP_SERIESSORTING_TRANSVERSAL_DESCENDING", false, false, false, false));
		} else {
			rootConfig.addChild(buildItemElement("CMD_HP_SERIESSORTING_TRANSVERSAL_ASCENDING", false, false, false, false));
		}
		return rootConfig;
	}
}
