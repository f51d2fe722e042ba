package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.control;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events.AnnotationEvent;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events.AnnotationMapEvent;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events.AnnotationStateEvent;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class is intended to take care of notifying all measurement listeners.
 */
public class MeasurementNotifier {

	private final static Logger LOGGER = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ab");
	private final String className = getClass().getSimpleName();

	/**
	 * The constructor replaces this with the caller's list, so removals act on that shared list
	 * and the initial empty list is discarded.
	 */
	private List<MeasurementListener> listeners = new CopyOnWriteArrayList<>();
	
	
	public MeasurementNotifier(List<MeasurementListener> listeners) {
		this.listeners = listeners;
	}

	/**
	 * Sends a notification to all registered listeners in {@link #listeners} announcing the start of a measurement
	 * process.
	 *
	 * @param imageViewport the image viewport of the measurement
	 */
	public void notifyMeasurementStarted(ImageViewport imageViewport) {

		// collect listener failures in order to report them once all listeners have been attempted
		Map<MeasurementListener, String> listenerFailures = new HashMap<>();
		AnnotationEvent event = new AnnotationEvent(this, imageViewport);
		// Every listener is tried even when earlier ones throw. Removal waits until after the
		// loop, so a plain list passed in would not throw ConcurrentModificationException during
		// the loop.
		for (MeasurementListener listener : listeners) {
			try {
				listener.onMeasurementStarted(event);
			} catch (RuntimeException e) {
				// Failures are keyed by listener in a HashMap, so they are reported in no set
				// order.
				listenerFailures.put(listener, "Unexpected exception during listener notification -> "
						+ "sendNotificationMeasurementStarted; Listener: "
						+ listener.getClass().getName()
						+ " Exception: " + e.toString());
			}
		}
		// This is logged even when some listeners failed. Their errors are logged after it.
		LOGGER.debug("Measurement start notification was sent from model.");

		if (!listenerFailures.isEmpty()) {
			for (Map.Entry<MeasurementListener, String> failure : listenerFailures.entrySet()) {
				reportListenerFailure(failure.getValue(), failure.getKey());
			}
		}
	}

	/**
	 * Sends a notification to all registered listeners in {@link #listeners} telling them to update their measurement
	 * value depictions.
	 */
	public void notifyMeasurementUpdated(AnnotationGroup annotationGroup) {

		// collect listener failures in order to report them once all listeners have been attempted
		Map<MeasurementListener, String> listenerFailures = new HashMap<>();
		AnnotationStateEvent event = new AnnotationStateEvent(this, annotationGroup);
		// Same pattern as notifyMeasurementStarted: notify all first, then report and drop the
		// failures.
		for (MeasurementListener listener : listeners) {
			try {
				listener.onMeasurementUpdated(event);
			} catch (RuntimeException e) {
				listenerFailures.put(listener, "Unexpected exception during listener notification -> "
						+ "sendNotificationMeasurementUpdate; Listener: "
						+ listener.getClass().getName()
						+ " Exception: " + e.toString());
			}
		}
		LOGGER.debug("Measurement udpate notification was sent from model.");

		if (!listenerFailures.isEmpty()) {
			for (Map.Entry<MeasurementListener, String> failure : listenerFailures.entrySet()) {
				reportListenerFailure(failure.getValue(), failure.getKey());
			}
		}
	}

	/**
	 * Sends a notification to all registered listeners in {@link #listeners} announcing the finishing of a measurement
	 * process.
	 *
	 * A Map of <ImageViewport, List<AnnotationSet>> is passed to the listeners with the event.
	 */
	public void notifyMeasurementFinished(Map<ImageViewport, List<AnnotationSet>> annotationMap) {

		// collect listener failures in order to report them once all listeners have been attempted
		Map<MeasurementListener, String> listenerFailures = new HashMap<>();
		AnnotationMapEvent event = new AnnotationMapEvent(this,annotationMap);
		// Same pattern again: every listener gets the finished event before any failing one is
		// removed.
		for (MeasurementListener listener : listeners) {
			try {
				listener.onMeasurementFinished(event);
			} catch (RuntimeException e) {
				listenerFailures.put(listener, "Unexpected exception during listener notification -> "
						+ "sendNotificationMeasurementFinished; Listener: "
						+ listener.getClass().getName()
						+ " Exception: " + e.toString());
			}
		}
		LOGGER.debug("Measurement finish notification was sent from model.");

		if (!listenerFailures.isEmpty()) {
			for (Map.Entry<MeasurementListener, String> failure : listenerFailures.entrySet()) {
				reportListenerFailure(failure.getValue(), failure.getKey());
			}
		}
	}

	/**
	 * Prints the given error message and removes the given listener from the list.
	 */
	private void reportListenerFailure(String errorMsg, MeasurementListener listener) {
		// A failed listener is removed for good. It gets no more events unless it is registered
		// again.
		LOGGER.error("{}: {}.", className, errorMsg);
		dropListener(listener);
	}

	/**
	 * Removes the listener from the list of listeners.
	 *
	 * @param measurementListener The listener to be removed.
	 */
	private void dropListener(MeasurementListener measurementListener) {
		try {
			if (measurementListener != null) {
				listeners.remove(measurementListener);
			}
		} catch (RuntimeException e) {
			// unwrap returns its argument, so the exception is rethrown unchanged.
			throw unwrap(e);
		}
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	List<MeasurementListener> getListeners() {
		return listeners;
	}

	public void notifyMeasurementAborted() {
		// collect listener failures in order to report them once all listeners have been attempted
		Map<MeasurementListener, String> listenerFailures = new HashMap<>();

		// The abort callback takes no event, so no event object is built here.
		for (MeasurementListener listener : listeners) {
			try {
				listener.onMeasurementAborted();
			} catch (RuntimeException e) {
				listenerFailures.put(listener, "Unexpected exception during listener notification -> "
						+ "sendNotificationMeasurementAbortedByMeasurementState; Listener: "
						+ listener.getClass().getName()
						+ " Exception: " + e.toString());
			}
		}
		LOGGER.debug("Measurement abort notification was sent from model.");

		if (!listenerFailures.isEmpty()) {
			for (Map.Entry<MeasurementListener, String> failure : listenerFailures.entrySet()) {
				reportListenerFailure(failure.getValue(), failure.getKey());
			}
		}
	}

	private static RuntimeException unwrap(RuntimeException e) {
		return e;
	}
	
}
