/*
 * Event in the General group that carries a layout type, a layout, or both. The two
 * single-argument constructors delegate to the two-argument one, which marks every event for
 * immediate sending. The layout-only constructor leaves the type null, and the type-only one
 * leaves the layout null.
 */
package com.fenvonor.jiveX.viewer.components.layoutevent;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;

public class LayoutEvent extends RVEvent<LayoutEvent.LayoutEventType> {

  public enum LayoutEventType implements RVEventType {
    REGULAR_MODE,
    AUTOFIT,
    DRAG_LAYOUT,
    ADD_ROW,
    REMOVE_ROW,
    ADD_COLUMN,
    REMOVE_COLUMN,
    NEW_LAYOUT_SET,
    PERCENT_LAYOUT,
    UNDO_LAYOUT,
    REDO_LAYOUT,
    DRAG_LAYOUT_FINISHED,
    REBUILD_SERIES_MATRIX_PANEL
  }

  /**
   * Transient, so Java serialization skips it and a deserialized event returns null from
   * getLayout.
   */
  private transient Layout layout;

  public LayoutEvent(LayoutEventType type,
                     Layout layout) {
    super(RVEventGroup.General, type);
    this.layout = layout;
    sendImmediately();
  }

  public LayoutEvent(Layout layout) {
    this(null, layout);
  }

  public LayoutEvent(LayoutEventType type) {
    this(type, null);
  }

  public Layout getLayout() {
    return layout;
  }
}
