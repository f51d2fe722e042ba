package com.fenvonor.jiveX.viewer.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;

 /**
  * Hanging protocol Events used in the ViewerBean.
  *
  *
  */
public class HangingProtocolEvent extends RVEvent<HangingProtocolEvent.HangingProtocolEventType> {

    /**
     * Same key string as in GeneralPanelEvent.
     */
    private static final String KEY_SERIES_LAYOUT = "SERIES_LAYOUT";

    /**
     * Hanging protocol Event types used in the Viewer Bean.
     *
     *
     */
    public static enum HangingProtocolEventType implements RVEventType
    {
        SERIES_MATRIX_BUTTON_CHANGED,
        /**
         * GeneralPanelEvent has a constant with this name too, but they are different enum
         * constants and never compare equal.
         */
        HP_SERIES_MATRIX_LAYOUT_CHANGED
    }

    /**
     *
     * @param type Hanging protocol event type used in the ViewerBean
     */
    public HangingProtocolEvent(HangingProtocolEventType type) {
        super(RVEventGroup.VB_HangingProtocol, type);
        sendImmediately();
    }

    /**
     * @return series layout
     */
    public Layout getSeriesLayout() {
        return getValue(KEY_SERIES_LAYOUT, Layout.class);
    }

    /**
     *
     * @param layout layout
     */
    public void setSeriesLayout(Layout layout) {
        putProperty(KEY_SERIES_LAYOUT, layout);
    }

}
