/*
 * Wraps event dispatch through EventRegistry for callers that want a typed answer. Each request
 * method dispatches an event, then reads whatever value a handler left on it through
 * getReturnValue, and falls back to null or the caller's default when no value of the expected
 * type was set. send only dispatches a client command and reads nothing back.
 */
package com.fenvonor.jiveX.viewer.model.event;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;

public class RequestSender {

	public static String requestString(final ViewerEvent.ViewerEventType eventName) {
		final ViewerEvent event = new ViewerEvent(eventName);
		EventRegistry.dispatch(event);
		// Any non-String return value, null included, yields null instead of a cast.
		return event.getReturnValue() instanceof String ? (String) event.getReturnValue() : null;
	}

	public static boolean requestBoolean(final ViewerEvent.ViewerEventType eventName, final boolean defaultValue) {
		final ViewerEvent event = new ViewerEvent(eventName);
		EventRegistry.dispatch(event);
		// A Boolean left by a handler is unboxed; null or a value of another type gives
		// defaultValue.
		return event.getReturnValue() != null && event.getReturnValue() instanceof Boolean ? (Boolean) event.getReturnValue() : defaultValue;
	}

	public static int requestInt(final ViewerEvent.ViewerEventType eventName, final int defaultValue) {
		final ViewerEvent event = new ViewerEvent(eventName);
		EventRegistry.dispatch(event);
		return event.getReturnValue() != null && event.getReturnValue() instanceof Integer ? (Integer) event.getReturnValue() : defaultValue;
	}

	/**
	 * Here the caller builds the event, so it can carry parameters before dispatch; the answer is
	 * read the same way as in requestBoolean.
	 */
	public static boolean runBoolean(final ViewerEvent event, final boolean defaultValue) {
		EventRegistry.dispatch(event);
		return event.getReturnValue() != null && event.getReturnValue() instanceof Boolean ? (Boolean) event.getReturnValue() : defaultValue;
	}

	public static boolean fireBooleanEvent(final RVEvent event, final boolean defaultValue) {
		EventRegistry.dispatch(event);
		return event.getReturnValue() != null && event.getReturnValue() instanceof Boolean ? (Boolean) event.getReturnValue() : defaultValue;
	}

	public static void send(final ClientCommandEvent.ClientCommandType ccet) {
		EventRegistry.dispatch(new ClientCommandEvent(ccet));
	}
}
