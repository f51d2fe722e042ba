/*
 * Holds shared string constants for configuration attribute names and the four corner position
 * values. The class only groups constants and is never instantiated.
 */
package com.fenvonor.jiveX.viewer.configurator;

public class ConfigKeys
{
  public static final String ENABLED = "enabled";
  public static final String MODALITY = "modality";
  public static final String ON_STUDY_DESCRIPTION = "onStudyDescription";

  public static final String POSITION = "position";
  public static final String TOP_LEFT = "TOP_LEFT";
  public static final String TOP_RIGHT = "TOP_RIGHT";
  public static final String BOTTOM_LEFT = "BOTTOM_LEFT";
  public static final String BOTTOM_RIGHT = "BOTTOM_RIGHT";

  public static final String FRACTIONAL_DIGITS = "fractionalDigits";
  public static final String MULTIPLICATOR = "multiplicator";
  public static final String INDEX = "index";
  public static final String TAG = "tag";
  public static final String SUFFIX = "suffix";
  public static final String SEPARATOR = "separator";

  public static final String DESCRIPTION = "description";

  /**
   * Private so that no instance of this constant holder can be created, even from subclasses
   * elsewhere.
   */
  private ConfigKeys()
  {
    // hide
  }
}
