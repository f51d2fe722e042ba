package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.control;

import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events.AnnotationEvent;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events.AnnotationMapEvent;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events.AnnotationStateEvent;

import java.util.EventListener;

/**
 * Listener for the measurement events.
 */
public interface MeasurementListener extends EventListener {

    /**
     * Notifies that a measurement was finished.
     * @param event the {@link AnnotationMapEvent}
     */
    void onMeasurementFinished(AnnotationMapEvent event);

    /**
     * Notifies that a measurement was started.
     * @param event the {@link AnnotationEvent}
     */
    void onMeasurementStarted(AnnotationEvent event);

    /**
     * Notifies that a measurement was updated.
     * @param event the {@link AnnotationStateEvent}
     */
    void onMeasurementUpdated(AnnotationStateEvent event);


    /**
     * This carries no event. A RuntimeException thrown from any callback here makes
     * MeasurementNotifier log it and drop the listener for good.
     */
    void onMeasurementAborted();
        
}
