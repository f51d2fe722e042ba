package com.fenvonor.jiveX.viewer.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

 /**
  * Function Panel Events used in the ViewerBean.
  *
  *
  */
public class FunctionPanelEvent extends RVEvent<FunctionPanelEvent.FunctionPanelEventType>{

    /**
     * Plain fields rather than keyed properties. Both start at 0 until set.
     */
    private int frameRate = 0;
    private int currentFrame = 0;

    /**
     * Function Panel Event types used in the Viewer Bean.
     *
     *
     */
    public static enum FunctionPanelEventType implements RVEventType
    {
        CINE_FRAME_RATE_CHANGE,
        START_CINE,
        STOP_CINE,
        STOP_MAGNIFYING_GLASS,
        RESET_THUMBNAILTREE_CACHE
    }

    /**
     *
     * @param type FunctionPanelEvent type
     */
    public FunctionPanelEvent(FunctionPanelEventType type) {
        // Every type goes to VB_FunctionPanel.
        super(RVEventGroup.VB_FunctionPanel, type);
        sendImmediately();
    }

    /**
     * @return frame rate
     */
    public int getFrameRate() {
        // 0 can mean the value was never set, not only a rate of zero.
        return frameRate;
    }

    /**
     *
     * @param frameRate frame rate
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * @return current frame number
     */
    public int getCurrentFrame() {
        return currentFrame;
    }

    /**
     * @param currentFrame current frame number
     */
    public void setCurrentFrame(int currentFrame) {
        this.currentFrame = currentFrame;
    }

}
