package com.fenvonor.jiveX.viewer.components.viewport.event;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Sent by a focused viewport (the event source) when the image it shows changes: carries the
 * image it showed before and the image it shows now (either may be null).
 */
public class FocusedImageChangedEvent extends RVEvent<FocusedImageChangedEvent.Type> {

  public enum Type implements RVEventType {
    FOCUSED_IMAGE_CHANGED
  }

  private transient DicomImage oldImage;

  private transient DicomImage newImage;

  public FocusedImageChangedEvent(Type type, Object source, DicomImage oldImage, DicomImage newImage) {
    super(RVEventGroup.VB_ImageViewport, type);
    sendImmediately();
    setSource(source);
    this.oldImage = oldImage;
    this.newImage = newImage;
  }

  public DicomImage getOldImage() {
    return oldImage;
  }

  public DicomImage getNewImage() {
    return newImage;
  }
}
