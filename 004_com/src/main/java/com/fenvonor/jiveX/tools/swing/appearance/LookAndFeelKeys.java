package com.fenvonor.jiveX.tools.swing.appearance;

/**
 * Korrespondierende Keys zu den VM-Properties.
 *  
 */
public class LookAndFeelKeys
{
  /** Mit diesem Property wird das verwendete Look and Feel gesetzt.
   */
  public static final String DEFAULT_LAF_PROPERTY = "visus.defaultlaf";

  /** Flag, um für alle OS-Plattformen das jeweils native Look and Feel zu verwenden.
   */
  public static final String USE_NATIVE_LAF_ALL_PROPERTY = "visus.useNativeLaF4All";

  /** Flag, dass das UI das native LaF nicht verwenden soll.
   */
  public static final String USE_NATIVE_LAF_ALL_DISABLED_PROPERTY = "visus.useNativeLaF4All.disabled";

  /** Flag, um für die Mac-OS-Plattform das native LaF zu verwenden.
   */
  public static final String USE_NATIVE_LAF_MAC_PROPERTY = "visus.useNativeLaF4Mac";
  /** Flag, um für die Linux-/Unix-Plattform das native LaF zu verwenden.
   */
  public static final String USE_NATIVE_LAF_LINUX_PROPERTY = "visus.useNativeLaF4Linux";
  /** Flag, um für die Windows-Plattform das native LaF zu verwenden.
   */
  public static final String USE_NATIVE_LAF_WINDOWS_PROPERTY = "visus.useNativeLaF4Windows";

  /** Flag für ein dunkles Theme des Skin-LaF.
   */
  public static final String DARK_SKIN_ENABLED_PROPERTY = "skinlf.dark.enabled";

  /** Property für das alternative Layout der Scrollbuttons.
   */
  public static final String ALTERNATE_SCROLLBAR_LAYOUT_PROPERTY = "scrollbar.alternateLayout";

  /** Property für den Client-Font.
   */
  public static final String FONT_PROPERTY = "com.fenvonor.ui.font";

  /** Weiteres Property für den Client-Font.
   */
  public static final String CLIENT_FONT_PROPERTY = "jx.client.font";
}
