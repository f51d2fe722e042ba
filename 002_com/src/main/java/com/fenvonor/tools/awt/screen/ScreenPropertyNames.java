package com.fenvonor.tools.awt.screen;

/**
 * Keys and values for the screen requirement properties. CHECK_STRATEGY_ONCE holds the value
 * "CHECK_STRATEGY_ONE", so always compare against the constant, never a literal.
 */
public interface ScreenPropertyNames {
  
  
  /** Property defining the required width resolution of the main monitor used by jiveX. */
  public static final String PROP_RQ_SCREEN_RESOLUTION_WIDTH =
      "COM.FENVONOR.TOOLS.AWT.SCREEN.WIDTH";
  /** Property defining the required height resolution of the main monitor used by jiveX. */
  public static final String PROP_RQ_SCREEN_RESOLUTION_HEIGHT =
      "COM.FENVONOR.TOOLS.AWT.SCREEN.HEIGHT";
  /** Property defining the required number of gray levels of the grayscale monitor used with jiveX. */
  public static final String PROP_RQ_SCREEN_GRAY_LEVELS =
      "COM.FENVONOR.TOOLS.AWT.SCREEN.GRAY.LEVELS";
  /** Property defining the required color depth of monitors used by jiveX. */
  public static final String PROP_RQ_SCREEN_COLORDEPTH =
      "COM.FENVONOR.TOOLS.AWT.SCREEN.COLORDEPTH";

  /** Property defining the screen resolution check strategy which is used with jiveX. */
  public static final String PROP_CHECK_STRATEGY = "COM.FENVONOR.TOOLS.AWT.SCREEN.CHECK.STRATEGY";
  /** Value for the <i>CheckStrategy</i> property that indicates that there will be no screen resolution check. */
  public static final String CHECK_STRATEGY_NONE = "CHECK_STRATEGY_NONE";
  /** Value for the <i>CheckStrategy</i> property that indicates that the screen resolution will be checked once. */
  public static final String CHECK_STRATEGY_ONCE = "CHECK_STRATEGY_ONE";
  /** Value for the <i>CheckStrategy</i> property that indicates that the screen resolution will be checked always. */
  public static final String CHECK_STRATEGY_ALWAYS = "CHECK_STRATEGY_ALWAYS";
  
}
