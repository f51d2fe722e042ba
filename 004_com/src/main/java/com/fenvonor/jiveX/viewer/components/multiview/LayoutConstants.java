package com.fenvonor.jiveX.viewer.components.multiview;

/**
 * Some image viewer related layout constants go here.
 */
public interface LayoutConstants {

    /**
     * These are property names for change events on the columns and rows of the layout.
     */
    String COLUMNS_PROPERTY = "columns"; //$NON-NLS-1$

    String ROWS_PROPERTY = "rows"; //$NON-NLS-1$

	/**
	 * A property that indicates a PState can not be modified any more.
	 */
    String PSTATE_IS_READ_ONLY_PROPERTY = "pstateIsReadOnly"; //$NON-NLS-1$

	/**
	 * A property that indicates the current image collection.
	 */
    String IMAGE_COLLECTION_PROPERTY = "imageCollection"; //$NON-NLS-1$

	/**
	 * A property that indicates whether the dual monitor adjustment border is visible or not.
	 */
    String DUAL_MONITOR_ADJUSTMENT_BORDER_VISIBLE_PROPERTY = "dualMonitorAdjustmentBorderVisible"; //$NON-NLS-1$

	/**
	 * A property name indicating the number of blocked viewports on the second screen
	 */
    String NUMBER_OF_BLOCKED_VIEWPORTS_PROPERTY = "numberOfBlockedViewports"; //$NON-NLS-1$

	/**
	 * A property name indicating the number of image viewport models on the first screen
	 */
    String NUMBER_OF_IMAGE_VIEWPORT_MODELS_PROPERTY = "numberOfImageViewportModels"; //$NON-NLS-1$

    /**
     * -1 lies outside the range of the positive values below. TWO_VALUE to FIVE_VALUE each equal
     * the number in their name.
     */
    int NONE_VALUE = -1;

    int TWO_VALUE = 2;

    int THREE_VALUE = 3;

    int FOUR_VALUE = 4;

    int FIVE_VALUE = 5;

    /**
     * These are action command strings. They are matched by value, so renaming one changes which
     * action is triggered.
     */
    String SHOW_REGISTRATION_ICON_ACTION      = "SHOW_REGISTRATION_ICON"; //$NON-NLS-1$

    String HIDE_REGISTRATION_ICON_ACTION      = "HIDE_REGISTRATION_ICON"; //$NON-NLS-1$

}
