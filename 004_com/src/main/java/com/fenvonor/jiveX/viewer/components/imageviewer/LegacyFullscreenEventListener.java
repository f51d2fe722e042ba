/*
 * On the CLOSE_FULLSCREEN viewer event, asks the editor's single view handler to simulate a mouse
 * event at the pointer position. The annotation handler is preferred; if the editor has none, the
 * active handler is used when it is a SingleViewEditorHandler. When neither applies, the event has
 * no effect, and every other property change is ignored.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.SingleViewEditorHandler;

import java.beans.PropertyChangeEvent;

/**
 * Listens for the ViewerEvent.CLOSE_FULLSCREEN event and lets the current
 * single view handler simulate a mouse event at the pointer position.
 */
public class LegacyFullscreenEventListener implements NamedPropertyListener {

  private AnnotationEditor component;

  public LegacyFullscreenEventListener(AnnotationEditor component) {
    this.component = component;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt instanceof ViewerEvent && 
          ((ViewerEvent)evt).getType() == ViewerEvent.ViewerEventType.CLOSE_FULLSCREEN) {
      SingleViewEditorHandler interactable = component.getAnnotationHandler();
      if (interactable == null && component.getActiveHandler() instanceof SingleViewEditorHandler) {
        interactable = (SingleViewEditorHandler)component.getActiveHandler();
      }
      if (interactable != null) {
        interactable.simulateMouseAtPointer();
      }
    }
  }

  @Override
  public String getName() {
    return "LegacyFullscreenListener";
  }
}
