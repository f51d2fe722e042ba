/*
 * Holds the resource keys for the thumbnail tree config dialog as string constants, so the panel's
 * control factories and the resource entries agree on one name per control. The class carries no
 * state, and its private constructor throws, so it is only ever used through its static fields.
 */
package com.fenvonor.jiveX.viewer.components.tree.config;

/**
 *         Constants for the commands used in the config dialog of the
 *         ThumbnailTree.
 */
public class TntConfigCommands {

	/**
	 * Private and throwing, so no instance is ever made, not even from inside the class or by
	 * reflection.
	 */
	private TntConfigCommands() {
		throw new UnsupportedOperationException("constants class");
	}
	
	/**
	 * These values are the keys TntConfigPanel passes to the ResourceActionRegistry factory methods, so
	 * renaming a value changes which resource entry the control is built from.
	 */
	public static final String cmdApply = "CMD_TNTCFG_APPLY";
	/**
	 * The OK and Cancel keys back the buttons returned by okButton and cancelButton, which build a
	 * fresh button from their entry on each call.
	 */
	public static final String cmdOk     = "CMD_TNTCFG_OK";
	public static final String cmdCancel = "CMD_TNTCFG_CANCEL";
     
	  /**
	   * Tab keys go to ResourceActionRegistry.addTab in createTabs, which adds the tabs in this order:
	   * general, patient, study, series, overview.
	   */
	  public static final String cmdGeneralTab
	                                              = "CMD_TNTCFG_GENERALTAB";
	  public static final String cmdAdjustFontsizeLabel
	                                              = "CMD_TNTCFG_ADJUST_FONTSIZE_LABEL";
	  /**
	   * The panel builds both the font size label and the font size combo box on the general tab
	   * from this one key.
	   */
	  public static final String cmdAdjustFontsize= "CMD_TNTCFG_ADJUST_FONTSIZE";
	  public static final String cmdLinebreaksLabel
	                                              = "CMD_TNTCFG_LINEBREAKS_LABEL";
	  /**
	   * The study line-break check box sits alone on the study tab, and the series one sits alone
	   * on the series tab.
	   */
	  public static final String cmdStudyLinebreaks
	                                              = "CMD_TNTCFG_STUDYLINEBREAKS";
	  public static final String cmdSeriesLinebreaks
	                                              = "CMD_TNTCFG_SERIESLINEBREAKS";
	  /**
	   * This key serves both the minimum-lines label and its combo on the series tab; the combo
	   * lists ThumbnailTreeSettings.getLevels and starts on the settings' column count.
	   */
	  public static final String cmdSeriesMinLines = "CMD_TNTCFG_SERIES_MINLINES";
	  public static final String cmdPatientTab   = "CMD_TNTCFG_PATIENTTAB";
	  /**
	   * Each text and tooltip key is used both as the label and as the text field beside it, and
	   * the matching reset key builds the button that ends that row.
	   */
	  public static final String cmdPatientText    = "CMD_TNTCFG_PATIENT_TEXT";
	  public static final String cmdPatientTextReset
	                                             = "CMD_TNTCFG_PATIENT_TEXT_RESET";
	  public static final String cmdPatientTooltip
	                                             = "CMD_TNTCFG_PATIENT_TOOLTIP";
	  public static final String cmdPatientTooltipReset
	                                             = "CMD_TNTCFG_PATIENT_TOOLTIP_RESET";
	  public static final String cmdStudyTab     = "CMD_TNTCFG_STUDYTAB";
	  /**
	   * The three sort keys become radio buttons in one ButtonGroup, so selecting one clears the
	   * other two.
	   */
	  public static final String cmdStudySortByDateTime
	                                             = "CMD_TNTCFG_STUDY_SORTBYDATETIME";
	  public static final String cmdStudySortByDate
	                                             = "CMD_TNTCFG_STUDY_SORTBYDATE";
	  public static final String cmdStudySortByInsertion
	                                             = "CMD_TNTCFG_STUDY_SORTBYINSERTION";
	  public static final String cmdStudyShowModalities
	                                             = "CMD_TNTCFG_STUDY_SHOWMODALITIES";
	  /**
	   * The colour scale keys likewise form one exclusive group of three radio buttons on the
	   * study tab, below the sort group.
	   */
	  public static final String cmdColorscaleAuto = "CMD_TNTCFG_COLORSCALE_AUTO";
	  public static final String cmdColorscaleColor = "CMD_TNTCFG_COLORSCALE_COLOR";
	  public static final String cmdColorscaleGreyscale = "CMD_TNTCFG_COLORSCALE_GREYSCALE";
	  public static final String cmdStudyText      = "CMD_TNTCFG_STUDY_TEXT";
	  public static final String cmdStudyTextReset = "CMD_TNTCFG_STUDY_TEXT_RESET";
	  public static final String cmdStudyTooltip   = "CMD_TNTCFG_STUDY_TOOLTIP";
	  public static final String cmdStudyTooltipReset
	                                             = "CMD_TNTCFG_STUDY_TOOLTIP_RESET";
	  public static final String cmdSeriesTab    = "CMD_TNTCFG_SERIESTAB";
	  public static final String cmdSeriesText     = "CMD_TNTCFG_SERIES_TEXT";
	  public static final String cmdSeriesTextReset= "CMD_TNTCFG_SERIES_TEXT_RESET";
	  public static final String cmdSeriesTooltip  = "CMD_TNTCFG_SERIES_TOOLTIP";
	  public static final String cmdSeriesTooltipReset
	                                             = "CMD_TNTCFG_SERIES_TOOLTIP_RESET";
	  /**
	   * This check box stands alone in its own panel, in the last row of the series tab.
	   */
	  public static final String cmdSeriesHangByClick
                                               = "CMD_TNTCFG_SERIES_HANG_BY_CLICK";
	  public static final String cmdOverviewTab      = "CMD_TNTCFG_OVERVIEWTAB";
	  /**
	   * The general overview box spans the full width, while the study and series boxes start one
	   * narrow column further in, beneath it.
	   */
	  public static final String cmdOverviewGeneral  = "CMD_TNTCFG_OVERVIEWGENERAL";
	  /**
	   * The show and hide delay keys name both a label and a delay combo; the show combo starts on
	   * the load delay and the hide combo on the thumbnail delay.
	   */
	  public static final String cmdOverviewShowDelay= "CMD_TNTCFG_OVERVIEWSHOWDELAY";
	  public static final String cmdOverviewHideDelay= "CMD_TNTCFG_OVERVIEWHIDEDELAY";
	  public static final String cmdOverviewStudy    = "CMD_TNTCFG_OVERVIEWSTUDY";
	  public static final String cmdOverviewSeries   = "CMD_TNTCFG_OVERVIEWSERIES";
	
}
