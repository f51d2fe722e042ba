package com.fenvonor.jiveX.viewer.events;

import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;

 /**
  * General Panel Events used in the ViewerBean.
  *
  *
  */
public class GeneralPanelEvent extends RVEvent<GeneralPanelEvent.GeneralPanelEventType> {


    /**
     * Property keys. "SERIES_LAYOUT" is the same string HangingProtocolEvent uses for its layout.
     */
    private static final String KEY_DICOM_WINDOW = "DICOM_WINDOW";
    private static final String KEY_SERIES_LAYOUT = "SERIES_LAYOUT";
    private static final String KEY_IS_FULLSCREEN_LAYOUT = "IS_FULLSCREEN_LAYOUT";
    private static final String KEY_ROWS = "ROWS";
    private static final String KEY_COLS = "COLS";

    /**
     * General Panel Event types used in the Viewer Bean.
     *
     *
     */
    public static enum GeneralPanelEventType implements RVEventType {

        UPDATE_IMAGE_MATRIX_BUTTON,
        INVERT,
        SET_VOI_TEXT,
        SHOW_WINDOW_SLIDER_POPUP,
        SHOW_VOILUT_POPUP,
        SHOW_SUV_DIALOG,
        SHOW_PSEUDOCOLOR_POPUP,
        DICOM_WINDOW_CHANGED,
        SERIES_MATRIX_LAYOUT_CHANGED,
        LAYOUT_LIST_SET,
        UPDATE_SERIES_MULTIFUNCTION_BUTTON,
        HP_SERIES_MATRIX_LAYOUT_CHANGED,
        IMAGE_MATRIX_CHANGED,
        /**
         * The trailing comma after the last constant is legal Java and adds no constant.
         */
        IMAGE_MATRIX_TEXT_CHANGED,
        /** The general panel changed its size: the workspace re-lays its sidebars. */
        UPDATE_SIDEBARS,
        /** The layout edit mode was switched on or off (return value: Boolean). */
        EDIT_LAYOUT_MODE_CHANGED,
        
        
    }

    /**
     *
     * @param type GeneralPanelEvent type
     */
    public GeneralPanelEvent(GeneralPanelEventType type) {
        // Every type goes to VB_GeneralPanel.
        super(RVEventGroup.VB_GeneralPanel, type);
        sendImmediately();
    }

    /**
     * @return image matrix rows
     */
    public int getRows() {
        // Rows and columns read 0 when not set, so a 0 by 0 matrix cannot be told apart from an
        // unset one.
        return getValue(KEY_ROWS, Integer.class, 0);
    }

    /**
     * @param rows image matrix rows
     */
    public  void setRows(int rows) {
        // The int is autoboxed to Integer, which matches the Integer lookup in getRows.
        putProperty(KEY_ROWS, rows);
    }

    /**
     * @return image matrix columns
     */
    public int getCols() {
        return getValue(KEY_COLS, Integer.class, 0);
    }

    /**
     * @param cols image matrix columns
     */
    public void setCols(int cols) {
        putProperty(KEY_COLS, cols);
    }

    /**
     * @return dicom window object
     */
    public DicomWindow getDicomWindow() {
        return getValue(KEY_DICOM_WINDOW, DicomWindow.class);
    }

    /**
     * @param wnd dicom window object
     */
    public void setDicomWindow(DicomWindow wnd) {
        putProperty(KEY_DICOM_WINDOW, wnd);
    }

    /**
     * @return current series layout
     */
    public Layout getSeriesLayout() {
        return getValue(KEY_SERIES_LAYOUT, Layout.class);
    }

    /**
     * @param layout current series layout
     */
    public void setSeriesLayout(Layout layout) {
        putProperty(KEY_SERIES_LAYOUT, layout);
    }

    /**
     * @return <code>true</code> if fullscreen layout
     */
    public boolean isFullscreenLayout() {
        // An unset value reads as false.
        return getValue(KEY_IS_FULLSCREEN_LAYOUT, Boolean.class, false);
    }

    /**
     * @param fullscreenLayout <code>true</code> if fullscreen layout
     */
    public void setFullscreenLayout(boolean fullscreenLayout) {
        putProperty(KEY_IS_FULLSCREEN_LAYOUT, new Boolean(fullscreenLayout));
    }


}
