/*
 * Names the controller method that selects one tool, supplied as a method reference such as
 * selectDistanceTool.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.buttons.selection.callback;

import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.repeat.AnnotationMeasurementController;

@FunctionalInterface
public interface SelectionCallback {
    void accept(AnnotationMeasurementController panel);
}
