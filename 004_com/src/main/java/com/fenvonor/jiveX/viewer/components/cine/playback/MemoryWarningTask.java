/*
 * Shows a not-enough-memory warning: when run, it looks up the "mprnotenoughmemory" resource
 * string through the outer model's controller, wraps it in a ColoredLabel and passes it to the
 * outer model's showWarning.
 */
package com.fenvonor.jiveX.viewer.components.cine.playback;

import com.fenvonor.rendering.label.ColoredLabel;

class MemoryWarningTask
        implements Runnable {

    /** outer class */
    final CineModel2 outer;

    MemoryWarningTask(CineModel2 outer) {
        this.outer = outer;
    }

//
// Runnable interface
//
    /**
     * show the memory warning
     */
    public void run() {

        // show warning
        final String str =
                outer.controller.getResources().getResourceString("mprnotenoughmemory");
        final ColoredLabel pushButtonLabel = new ColoredLabel(str);
        outer.showWarning(pushButtonLabel);
    }
}
