package com.fenvonor.jiveX.general.criteria;

/**
 * A collection of all constant used in criteria handling in client server
 * handling.
 */
public abstract class CriteriaHPConstants {
	/**
	 * @see #SERIES_CRITERIA
	 * @see #STUDYCRITERIA
	 */
	public static final String CRITERIA = "Criteria";

	/**
	 * The UUID attribute of a criterion
	 */
	public static final String CRITERIA_UID = "uid";
	
	/**
	 * The negate attribute of a criterion
	 */
	public static final String CRITERIA_NEGATE = "negate";

	/**
	 * The alias attribute of a criterion
	 */
	public static final String CRITERIA_ALIAS = "alias";

	/**
	 * The title attribute of a criterion
	 */
	public static final String CRITERIA_TITLE = "criteriaTitle";

	/**
	 * Negation attached to an applied criterion
	 */
	public static final String CRITERION_NEGATE = "CRITERION_NEGATE";
	
	/**
	 * @see #CRITERIA
	 */
	public static final String SELECTEDCRITERIA = "SelectedCriteria";
	
	/**
	 * @see #CRITERIA
	 */
	public static final String STUDYCRITERIA = "StudyCriteria";

	/**
	 * Element name written by SeriesCriteria.createXMLConfiguration, with one CRITERIA child per
	 * criterion.
	 */
	public static final String SERIES_CRITERIA = "SeriesCriteria";

	public static final String MAIN_STUDY = "mainstudy";

	/**
	 * Command identifiers, compared as plain strings. Changing a value breaks any code matching
	 * the old string.
	 */
	public static final String CMD_SERIES_NEGATE = "CMD_SERIES_NEGATE";
	
	public static final String CMD_SERIES_APPLY_ALL = "CMD_SERIES_APPLY_ALL";

	/**
	 * Renaming any of these values changes which actions match, so keep them stable.
	 */
	public static final String ADD_STUDYCRITERIA = "ADD_STUDYCRITERIA";
	public static final String ADD_SERIESCRITERIA = "ADD_SERIESCRITERIA";
	public static final String DUPLICATE_CRITERIA = "DUPLICATE_CRITERIA";
	public static final String REMOVE_CRITERIA = "REMOVE_CRITERIA";
	public static final String EXPAND_ALL = "EXPAND_ALL";
	public static final String COLLAPSE_ALL = "COLLAPSE_ALL";


}
