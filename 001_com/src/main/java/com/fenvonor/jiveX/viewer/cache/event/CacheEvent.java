/*
 * Wraps a cache notification in a PropertyChangeEvent so it can travel to ordinary property-change
 * listeners; the event kind and the affected UID take the place of a property name and values.
 */
package com.fenvonor.jiveX.viewer.cache.event;

import java.beans.PropertyChangeEvent;

public class CacheEvent extends PropertyChangeEvent {

  public enum EventType {
    GENERAL_ERROR, FRAME_ERROR, FRAME_ACQUIRED, FRAME_WITHDRAWN, IMAGE_ACQUIRED, IMAGE_WITHDRAWN, SERIES_ACQUIRED, SERIES_WITHDRAWN
  }

  private EventType type;
  private String uid;

  public CacheEvent(Object source, EventType type, String uid) {
    // Property name and both values stay null, so listeners must read getType and getUid instead.
    super(source, null, null, null);
    this.type = type;
    this.uid = uid;
  }


  public EventType getType() {
    return type;
  }

  public String getUid() {
    return uid;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("FrameCacheEvent: ");
    sb.append(type);
    sb.append(" (UID ");
    sb.append(uid);
    sb.append(")");
    return sb.toString();
  }
}
