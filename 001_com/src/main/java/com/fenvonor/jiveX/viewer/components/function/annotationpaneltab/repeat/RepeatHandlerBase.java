/*
 * Abstract InteractiveTool that passes its cursor change listener to the superclass;
 * AnnotationCache extends it.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.repeat;

import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;

public abstract class RepeatHandlerBase extends InteractiveTool {

    public RepeatHandlerBase(CursorChangeListener listener) {
        super(listener);
    }

}
