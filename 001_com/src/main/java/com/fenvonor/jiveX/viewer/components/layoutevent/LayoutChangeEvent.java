/*
 * Layout event with a layout but a null type, which the redirector handles like REGULAR_MODE.
 */
package com.fenvonor.jiveX.viewer.components.layoutevent;

import com.fenvonor.jiveX.viewer.model.layouts.Layout;

public class LayoutChangeEvent extends LayoutEvent {

  public LayoutChangeEvent(Layout layout) {
    super(layout);
  }
}
