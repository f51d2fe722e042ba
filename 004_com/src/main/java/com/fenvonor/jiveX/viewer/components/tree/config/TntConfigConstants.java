/*
 * Holds the string keys that the thumbnail tree configuration panel hands to its resource registry
 * to create its tabs, labels, check boxes, radio buttons, combo boxes and buttons. Each value is
 * spelled the same as its constant's name, so a key string found in resource data leads straight
 * back to the constant of that name.
 */
package com.fenvonor.jiveX.viewer.components.tree.config;

/**
 * Used only through its static fields; the constructor at the end blocks any instance.
 */
public class TntConfigConstants {

  /**
   * The Apply, OK and Cancel keys become buttons that TntConfigPanel returns from public factory
   * methods instead of placing them inside its tabs.
   */
  public static final String CMD_TNTCFG_APPLY = "CMD_TNTCFG_APPLY";

  public static final String CMD_TNTCFG_OK = "CMD_TNTCFG_OK";

  public static final String CMD_TNTCFG_CANCEL = "CMD_TNTCFG_CANCEL";

  public static final String CMD_TNTCFG_GENERALTAB = "CMD_TNTCFG_GENERALTAB";

  /**
   * TntConfigPanel passes CMD_TNTCFG_ADJUST_FONTSIZE both for the font size label and for the font
   * size combo box, so that one key serves two kinds of component.
   */
  public static final String CMD_TNTCFG_ADJUST_FONTSIZE_LABEL = "CMD_TNTCFG_ADJUST_FONTSIZE_LABEL";

  public static final String CMD_TNTCFG_ADJUST_FONTSIZE = "CMD_TNTCFG_ADJUST_FONTSIZE";

  public static final String CMD_TNTCFG_LINEBREAKS_LABEL = "CMD_TNTCFG_LINEBREAKS_LABEL";

  public static final String CMD_TNTCFG_STUDYLINEBREAKS = "CMD_TNTCFG_STUDYLINEBREAKS";

  public static final String CMD_TNTCFG_SERIESLINEBREAKS = "CMD_TNTCFG_SERIESLINEBREAKS";

  public static final String CMD_TNTCFG_PATIENTTAB = "CMD_TNTCFG_PATIENTTAB";

  public static final String CMD_TNTCFG_PATIENT_TEXT = "CMD_TNTCFG_PATIENT_TEXT";

  public static final String CMD_TNTCFG_PATIENT_TEXT_RESET = "CMD_TNTCFG_PATIENT_TEXT_RESET";

  public static final String CMD_TNTCFG_PATIENT_TOOLTIP = "CMD_TNTCFG_PATIENT_TOOLTIP";

  public static final String CMD_TNTCFG_PATIENT_TOOLTIP_RESET = "CMD_TNTCFG_PATIENT_TOOLTIP_RESET";

  public static final String CMD_TNTCFG_STUDYTAB = "CMD_TNTCFG_STUDYTAB";

  public static final String CMD_TNTCFG_STUDY_SORTBYDATE = "CMD_TNTCFG_STUDY_SORTBYDATE";

  public static final String CMD_TNTCFG_STUDY_SHOWMODALITIES = "CMD_TNTCFG_STUDY_SHOWMODALITIES";

  /**
   * The three colour scale keys become radio buttons that TntConfigPanel puts into one
   * ButtonGroup, so at most one of them can be selected.
   */
  public static final String CMD_TNTCFG_COLORSCALE_AUTO = "CMD_TNTCFG_COLORSCALE_AUTO";

  public static final String CMD_TNTCFG_COLORSCALE_COLOR = "CMD_TNTCFG_COLORSCALE_COLOR";

  public static final String CMD_TNTCFG_COLORSCALE_GREYSCALE = "CMD_TNTCFG_COLORSCALE_GREYSCALE";

  public static final String CMD_TNTCFG_STUDY_TEXT = "CMD_TNTCFG_STUDY_TEXT";

  public static final String CMD_TNTCFG_STUDY_TEXT_RESET = "CMD_TNTCFG_STUDY_TEXT_RESET";

  public static final String CMD_TNTCFG_STUDY_TOOLTIP = "CMD_TNTCFG_STUDY_TOOLTIP";

  public static final String CMD_TNTCFG_STUDY_TOOLTIP_RESET = "CMD_TNTCFG_STUDY_TOOLTIP_RESET";

  public static final String CMD_TNTCFG_SERIESTAB = "CMD_TNTCFG_SERIESTAB";

  public static final String CMD_TNTCFG_SERIES_TEXT = "CMD_TNTCFG_SERIES_TEXT";

  public static final String CMD_TNTCFG_SERIES_TEXT_RESET = "CMD_TNTCFG_SERIES_TEXT_RESET";

  public static final String CMD_TNTCFG_SERIES_TOOLTIP = "CMD_TNTCFG_SERIES_TOOLTIP";

  public static final String CMD_TNTCFG_SERIES_TOOLTIP_RESET = "CMD_TNTCFG_SERIES_TOOLTIP_RESET";

  public static final String CMD_TNTCFG_OVERVIEWTAB = "CMD_TNTCFG_OVERVIEWTAB";

  public static final String CMD_TNTCFG_OVERVIEWGENERAL = "CMD_TNTCFG_OVERVIEWGENERAL";

  public static final String CMD_TNTCFG_OVERVIEWSHOWDELAY = "CMD_TNTCFG_OVERVIEWSHOWDELAY";

  public static final String CMD_TNTCFG_OVERVIEWHIDEDELAY = "CMD_TNTCFG_OVERVIEWHIDEDELAY";

  public static final String CMD_TNTCFG_OVERVIEWSTUDY = "CMD_TNTCFG_OVERVIEWSTUDY";

  public static final String CMD_TNTCFG_OVERVIEWSERIES = "CMD_TNTCFG_OVERVIEWSERIES";

  /**
   * Throwing, rather than leaving the body empty, makes even a reflective call to this private
   * constructor fail instead of producing an object.
   */
  private TntConfigConstants() {
    throw new UnsupportedOperationException("constants class");
  }
}
