/*
 * Event in the StudyManager group that toggles fullscreen on or off and can carry the frame to
 * change and the target monitor index.
 */
package com.fenvonor.jiveX.tools.events.types;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import javax.swing.JFrame;

public class FullscreenEvent extends RVEvent {

  private JFrame frame;
  /**
   * Monitor index 0 is used unless the sender sets another.
   */
  private int monitorIndex = 0;
  
  /**
   * @return the frame
   */
  public JFrame getFrame() {
    return frame;
  }

  /**
   * @param frame the frame to set
   */
  public void setFrame(JFrame frame) {
    this.frame = frame;
  }

  /**
   * @return the monitorIndex
   */
  public int getMonitorIndex() {
    return monitorIndex;
  }

  /**
   * @param monitorIndex the monitorIndex to set
   */
  public void setMonitorIndex(int monitorIndex) {
    this.monitorIndex = monitorIndex;
  }

  /**
   * Because the class extends RVEvent raw, this accepts any RVEventType, and unlike most sibling
   * events the constructor does not call sendImmediately.
   */
  public FullscreenEvent(RVEventType fullscreenEventType) {
    super(RVEventGroup.StudyManager, fullscreenEventType);
  }

  public enum FullscreenEventType  implements RVEventType{
    TOGGLE_FULLSCREEN_ON, TOGGLE_FULLSCREEN_OFF;
  }

  
}
