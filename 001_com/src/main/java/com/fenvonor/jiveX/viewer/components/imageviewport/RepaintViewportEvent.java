/*
 * Event in the image-viewport group that names one viewport by key. REPAINT_VIEWPORT is its only
 * type, and each instance is marked for immediate sending while it is still being constructed.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RepaintViewportEvent extends RVEvent<RepaintViewportEvent.RepaintType> {

  public enum RepaintType implements RVEventType {
    REPAINT_VIEWPORT
  }

  private String viewportKey;

  public RepaintViewportEvent(RepaintType type, String viewportKey) {
    super(RVEventGroup.VB_ImageViewport, type);
    setViewportKey(viewportKey);
    sendImmediately();
  }

  public String getViewportKey() {
    return viewportKey;
  }

  public void setViewportKey(String viewportKey) {
    this.viewportKey = viewportKey;
  }

}
