package com.fenvonor.jiveX.tools.swing.actions;

/**
 * Keys for action values; ButtonActionListener matches event property names against these same
 * strings.
 */
public interface ActionKeys
{
  /**
   * A missing or non-Boolean value does not hide the action in BaseAction.isVisible.
   */
  public static final String VISIBLE_KEY = "visible";

  /**
   * Read by BaseAction.isVisibleInViewer; a missing value counts as false.
   */
  public static final String VISIBLE_IN_VIEWER_KEY = "visibleInViewer";

  /**
   * Its value is flipped by BaseAction.toggleRepaint only so that a change event fires.
   */
  public static final String REPAINT_KEY = "repaint";

  public static final String ACCELERATOR_KEY = "AcceleratorKey";

  public static final String MNEMONIC_KEY = "MnemonicKey";

  /**
   * The value of this key contains the Boolean "checked" state of an action if
   * the action corresponds to a menu item which is either JCheckBoxMenuItem or
   * JRadioButtonMenuItem.
   */
  public static final String SWING_SELECTED_KEY = "SwingSelectedKey";

  /**
   * The value of this key contains the Icon which is displayed if a menu item
   * or a button is selected.
   * 
   * @see Action#SMALL_ICON
   */
  public static final String SELECTED_ICON_KEY = "SelectedIcon";

  /**
   * The value of this key contains the Icon which is displayed if a menu item
   * or a button is selected.
   * 
   * @see Action#SMALL_ICON
   */
  public static final String ORIGINAL_SELECTED_ICON_KEY = "OriginalSelectedIcon";

  /**
   * The value of this key contains the Icon which is displayed if a menu item
   * or a button is pushed.
   * 
   * @see Action#SMALL_ICON
   */
  public static final String PRESSED_ICON_KEY = "PressedIcon";

  /**
   * The value of this key contains the Icon which is displayed if a menu item
   * or a button is pushed.
   * 
   * @see Action#SMALL_ICON
   */
  public static final String ORIGINAL_PRESSED_ICON_KEY = "OriginalPressedIcon";

}
