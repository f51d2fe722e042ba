/*
 * Swing action that resets the video buffer through the host controller, then broadcasts a
 * VB_RESET viewer event through the event registry.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.ViewerEvent;

import java.awt.event.ActionEvent;

class ResetVideoBufferAction extends ActionBase {
    final FunctionHost2 this$0;

    ResetVideoBufferAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.resetVideoBuffer();
        // The event is dispatched only after the controller's reset call has returned, so
        // listeners run after it.
        EventRegistry.dispatch(new ViewerEvent(ViewerEvent.ViewerEventType.VB_RESET));
    }
}
