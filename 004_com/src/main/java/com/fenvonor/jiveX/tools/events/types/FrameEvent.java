/*
 * Event in the General group that reports frame moves, resizes, showing and layout changes; the
 * constructor marks each instance for immediate sending.
 */
package com.fenvonor.jiveX.tools.events.types;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class FrameEvent extends RVEvent<FrameEvent.FrameEventType>{
	
  public FrameEvent(FrameEvent.FrameEventType frameEventType) {
    super(RVEventGroup.General, frameEventType);
    sendImmediately();
  }
  
  public enum FrameEventType  implements RVEventType{
    FRAME_MOVED_AND_MOUSE_RELEASED, FRAME_RESIZED_AND_MOUSE_RELEASED, FRAME_SHOWN, FRAME_LAYOUT_CHANGED
  }
}
