package com.fenvonor.jiveX.viewer.components.hanging;

/**
 * The values a hanging protocol stores for the rows of the editor's mammography combos, in the order
 * of the rows.
 */
public final class ColumnLayoutValues {

	/**
	 * The acquisition order of the mammography views (CMD_HP_MAMMOACQORDER), one value per row of the
	 * acquisition order combo, as the protocol's mammography sorting reads them.
	 */
	public static final String[] MAMMO_POSITION_VALUES = { "CCMLO", "MLOCC", "CCMLOML", "MLOCCML", "CCMLMLO",
			"MLCCMLO", "MLOMLCC", "MLMLOCC" };

	private ColumnLayoutValues() {
	}
}
