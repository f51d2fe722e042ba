package com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 * @brief Bietet passende Konfiguration für SeriesSelectionContextMenus an.
 * 
 *
 */
public class HPSeriesSelectionContextMenuProvider extends HPSelectionContextMenuProvider {

	/** ist SeriesSelectionList ? */
	private boolean isSeriesSelectionList;
	
	/** ist negation erlaubt ? */
	private boolean negateAllowed;
	

	/**
	 * Neuer Kontext.
	 * 
	 * @param isSeriesSelectionList Ob Liste oder nur 1 Series.
	 * @param negateAllowed Ob Negation erlaubt.
	 */
	public HPSeriesSelectionContextMenuProvider(boolean isSeriesSelectionList, boolean negateAllowed) {
		// With both flags false, the configuration gets no children.
		this.isSeriesSelectionList = isSeriesSelectionList;
		this.negateAllowed = negateAllowed;
	}

	/**
	 * Returns the menu configuration.<BR>
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected ConfigurationElement getMenuConfiguration() {
		ConfigurationElement config = new ConfigurationElement("HPSelectionContextMenu");

		// When both flags are set, negate is added before apply-all.
		if (negateAllowed) {
			config.addChild(createActionElement("CMD_SERIES_NEGATE"));
		}
		
		// Apply-all is offered only for a list of series, not for a single series.
		if (isSeriesSelectionList) {
			config.addChild(createActionElement("CMD_SERIES_APPLY_ALL"));
		}
		
		return config;
	}

}
