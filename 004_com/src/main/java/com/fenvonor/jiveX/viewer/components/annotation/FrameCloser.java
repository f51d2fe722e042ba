/*
 * Hides and disposes the handler's frame and then clears the handler's frame reference;
 * closeFrameLater queues it on the Swing event thread.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import javax.swing.JFrame;

class FrameCloser implements Runnable {
    final SingleViewEditorHandler handler;

    FrameCloser(SingleViewEditorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.getFrame().setVisible(false);
        handler.getFrame().dispose();
        handler.setFrame((JFrame) null);
    }
}
