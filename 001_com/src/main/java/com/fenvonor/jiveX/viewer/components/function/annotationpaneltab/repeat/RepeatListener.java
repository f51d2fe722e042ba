/*
 * Callback that AnnotationCache.update invokes to signal a repeat.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.repeat;

public interface RepeatListener {

    public void onRepeat();
}
