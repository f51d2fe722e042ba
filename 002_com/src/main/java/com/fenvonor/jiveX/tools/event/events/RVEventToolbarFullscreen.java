/*
 * Carries a fullscreen toggle together with the frame involved and a monitor count, always in the
 * StudyManager group. Both values are plain fields filled by setters after construction, and
 * nothing here calls sendImmediately.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import javax.swing.JFrame;

public class RVEventToolbarFullscreen extends RVEvent  {

    public enum RVEventToolbarFullscreenType implements RVEventType {

        TOGGLE_FULLSCREEN_ON,
        TOGGLE_FULLSCREEN_OFF
    }

    private JFrame fullscreenFrame;
    /**
     * Stays 0 until setNumberOfMonitors is called, so readers get 0 when no count was supplied.
     */
    private int numberOfMonitors = 0;
    
    /**
     * Takes any RVEventType, not only the nested fullscreen enum, and passes it through to the
     * superclass unchanged.
     */
    public RVEventToolbarFullscreen(RVEventType type) {
        super(RVEventGroup.StudyManager, type);
    }

    /**
     * @return the fullscreenFrame
     */
    public JFrame getFullscreenFrame() {
        return fullscreenFrame;
    }

    /**
     * @param fullscreenFrame the fullscreenFrame to set
     */
    public void setFullscreenFrame(JFrame fullscreenFrame) {
        this.fullscreenFrame = fullscreenFrame;
    }

    /**
     * @return the numberOfMonitors
     */
    public int getNumberOfMonitors() {
        return numberOfMonitors;
    }

    /**
     * @param numberOfMonitors the numberOfMonitors to set
     */
    public void setNumberOfMonitors(int numberOfMonitors) {
        this.numberOfMonitors = numberOfMonitors;
    }
}
