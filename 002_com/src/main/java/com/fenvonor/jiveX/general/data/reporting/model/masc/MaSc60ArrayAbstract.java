package com.fenvonor.jiveX.general.data.reporting.model.masc;

/**
 * Base of the MaSc 6.0 entries that stand in a list of the report (Aufnahmen, behandelnde Aerzte,
 * Brusterkrankungen, ...). Each entry hands out its values by the element code MaSc uses.
 */
public abstract class MaSc60ArrayAbstract {

	/**
	 * @param code The MaSc element code of a value, e.g. "seite".
	 * @return The value of this entry stored under that code.
	 */
	public abstract String getValueByCode(String code);

}
