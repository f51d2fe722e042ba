package com.fenvonor.jiveX.viewer.model.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;

/**
 * Some utility methods for RV-events (not for VB-Ui's only)
 */
public class EventUtils {

    /**
     * Sends event and tests the return object to be a String
     *
     * @param t query type for event
     *
     * @return String return value of event or null if value is no string
     */
    public static String queryString(ViewerQueryEvent.ViewerQuery t) {
        // A fresh event is built with no properties set, so this suits only queries that need no
        // parameters. Queries that need parameters go through sendQueryBoolean.
        ViewerQueryEvent e = new ViewerQueryEvent(t);
        EventRegistry.dispatch(e);
        // instanceof is false for null, so both no answer and a non-String answer return null. The
        // caller cannot tell them apart.
        if (e.getReturnValue() instanceof String) {
            return (String)e.getReturnValue();
        }
        
        return null;
    }

    /**
     * Sends event and tests the return object to be a Boolean, returns specified
     * default value if object is null or not of type boolean.
     *
     * @param type type for event
     * @param defaultValue used if return value is null or not a boolean value
     *
     * @return boolean return value of event
     */
    public static boolean queryBoolean(ViewerQueryEvent.ViewerQuery type, boolean defaultValue) {
        ViewerQueryEvent e = new ViewerQueryEvent(type);
        EventRegistry.dispatch(e);
        // A null answer and any non-Boolean answer both fall to the default.
        if (e.getReturnValue() != null && e.getReturnValue() instanceof Boolean) {
            return ((Boolean) e.getReturnValue()).booleanValue();
        }
        else {
            return defaultValue;
        }
    }

    /**
     * Sends event and tests the return object to be an Integer, returns specified
     * default value if object is null or not of type Integer.
     *
     * @param type type for event
     * @param defaultValue used if return value is null or not an Integer object
     *
     * @return int return value of event
     */
    public static int queryInt(ViewerQueryEvent.ViewerQuery type, int defaultValue) {
        ViewerQueryEvent e = new ViewerQueryEvent(type);
        EventRegistry.dispatch(e);
        // Only Integer matches, so a Long or Short answer also falls to the default.
        if (e.getReturnValue() != null && e.getReturnValue() instanceof Integer) {
            return ((Integer) e.getReturnValue()).intValue();
        }
        else {
            return defaultValue;
        }
    }

    /**
     * Sends event and tests the return object to be a Boolean, returns specified
     * default value if object is null or not of type Boolean.
     *
     * @param e event to send
     * @param defaultValue used if return value is null or not a Boolean object
     *
     * @return boolean return value of event
     * 
     */
    public static boolean sendQueryBoolean(ViewerQueryEvent e, boolean defaultValue) {
        // The caller builds the event and fills its setters first. Queries that need properties,
        // such as a study UID, are sent this way.
        EventRegistry.dispatch(e);
        if (e.getReturnValue() != null && e.getReturnValue() instanceof Boolean) {
            return ((Boolean) e.getReturnValue()).booleanValue();
        }
        else {
            return defaultValue;
        }
    }

    /**
     * Sends event and tests the return object to be a Boolean, returns specified
     * default value if object is null or not of type Boolean.
     *
     * @param e event to send
     * @param defaultValue used if return value is null or not a Boolean object
     *
     * @return boolean return value of event
     */
    public static boolean sendEventBoolean(RVEvent e, boolean defaultValue) {
        // This accepts any RVEvent and reads the answer straight after sendEvent returns. Unlike
        // the query helpers, the event is not necessarily marked sendImmediately.
        EventRegistry.dispatch(e);
        if (e.getReturnValue() != null && e.getReturnValue() instanceof Boolean) {
            return ((Boolean) e.getReturnValue()).booleanValue();
        }
        else {
            return defaultValue;
        }
    }

    /**
     * Sends a simple one-command ViewerActionEvent for the given type
     *
     * @param type type to send
     */
    public static void sendViewerAction(ViewerActionEvent.ViewerAction type) {
        // No properties are set here, so the handler sees only the getters' fallbacks, such as -1
        // or false.
        EventRegistry.dispatch(new ViewerActionEvent(type));
    }


}
