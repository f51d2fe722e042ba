package com.fenvonor.jiveX.tools.swing.actions;

/**
 * Interface to allow the use of "visus" views specific ClientProperties
 * 
 */
public interface VisusViewsPropertyNames {

    /** property name of boolean visibility */
    public static final String VISIBILITY_PROPERTY = "visible";

    /** property name of boolean visibility of action in viewer */
    public static final String VISIBILITY_IN_VIEWER_PROPERTY = "visibleInViewer";

    /** property name of boolean var filled with repaint / refresh */
    public static final String REPAINT_PROPERTY = "repaint";

    /** property name of accelerator key (if any) */
    public static final String ACCELERATOR_KEY = "AcceleratorKey";

    /** property name of mnemonic key (if any) */
    public static final String MNEMONIC_KEY = "MnemonicKey";

    /** property name of selected state (e.g. a checked checkbox) */
    public static final String SELECTED_KEY = "SwingSelectedKey";

    /** property name of the selected icon */
    public static final String SELECTED_ICON = "SelectedIcon";

    /** property name of the original selected icon */
    public static final String ORIGINAL_SELECTED_ICON = "OriginalSelectedIcon";

    /** property name of the pressed icon */
    public static final String PRESSED_ICON = "PressedIcon";

    /** property name of the original pressed icon */
    public static final String ORIGINAL_PRESSED_ICON = "OriginalPressedIcon";

}
