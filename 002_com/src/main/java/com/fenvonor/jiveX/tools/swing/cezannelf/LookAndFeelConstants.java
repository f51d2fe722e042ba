package com.fenvonor.jiveX.tools.swing.cezannelf;

/**
 * List of String-constants for static properties like <i>system properties</i> for VisusLaF control:
 * 
 * <ul>
 * <li>{@link LookAndFeelConstants#VISUS_DEFAULTLAF}</li>
 * <li>{@link LookAndFeelConstants#VISUS_USE_NATIVE_LA_F4_ALL}</li>
 * <li>{@link LookAndFeelConstants#VISUS_USE_NATIVE_LA_F4_ALL_DISABLED}</li>
 * <li>{@link LookAndFeelConstants#VISUS_USE_NATIVE_LA_F4_MAC}</li>
 * <li>{@link LookAndFeelConstants#VISUS_USE_NATIVE_LA_F4_LINUX}</li>
 * <li>{@link LookAndFeelConstants#VISUS_USE_NATIVE_LA_F4_WINDOWS}</li>
 * </ul>
 * 
 */

public class LookAndFeelConstants {
  /**
   * Default look and feel
   */
  public static final String VISUS_DEFAULTLAF = "visus.defaultlaf";

  /**
   * Use native Look and Feel for all operating systems
   */
  public static final String VISUS_USE_NATIVE_LA_F4_ALL = "visus.useNativeLaF4All";

  /**
   * To avoid using the native Look and Feel for all operating systems
   */
  public static final String VISUS_USE_NATIVE_LA_F4_ALL_DISABLED = "visus.useNativeLaF4All.disabled";

  /**
   * Use native Look and Feel for Mac OS operating systems
   */
  public static final String VISUS_USE_NATIVE_LA_F4_MAC = "visus.useNativeLaF4Mac";

  /**
   * Use native Look and Feel for Linux operating systems
   */
  public static final String VISUS_USE_NATIVE_LA_F4_LINUX = "visus.useNativeLaF4Linux";

  /**
   * Use native Look and Feel for Windows operating systems
   */
  public static final String VISUS_USE_NATIVE_LA_F4_WINDOWS = "visus.useNativeLaF4Windows";

  /**
   * Constant for static boolean switch to set whether CezanneLaF should provide a dark UI
   */
  public static final String CEZANNELF_DARK_ENABLED = "skinlf.dark.enabled";

  /**
   * Property for alternate LaF scrollbar layout.
   */
  public static final String PROP_SCROLLBAR_ALT_LAYOUT = "scrollbar.alternateLayout";

  /**
   * Key for custom base font used for UI
   */
  public static final String PROP_UI_CUSTOM_FONT = "com.fenvonor.ui.font";

  /** Key for custom font used in jiveX Client */
  public static final String JX_CLIENT_FONT = "jx.client.font";
}
