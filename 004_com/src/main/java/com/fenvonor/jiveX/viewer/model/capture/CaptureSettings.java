package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.ViewStateCopier;

/*
* Holds the settings shared by all captures.
 */

public class CaptureSettings {

    /**
     * Only static state shared by all captures. The system property flags are read once when the
     * class initializes, and a non-integer jx.captures.useSenderID makes that initialization fail
     * with NumberFormatException.
     */
    private CaptureSettings() {
    }

    /*
    * Disable the check for not matching patIDs.
     */
    public static final boolean disablePatientIdCheck =
            Boolean.getBoolean("jx.captures.disablePatientIDCheck");

    /*
    * Whether JUnit test is running
     */
    public static final boolean junitTestRunning =
            Boolean.getBoolean("jx.captures.JUnitTestRunning");

    /*
    * Controls how the senderID is evaluated. Defaults to 1.
     */
    public static final int useSenderId =
            Integer.parseInt(System.getProperty("jx.captures.useSenderID", String.valueOf(1)));

    /**
     * viewMode and lastViewMode both start at valueFour.
     */
    public static final int valueOne = 1;

    public static final int valueTwo = 2;

    public static final int valueThree = 3;

    public static final int valueFour = 4;

    /*
    * Saves the view mode. Default value is {@link #valueFour}.
     */
    private static int viewMode = valueFour;

    /*
    * Saves the last view mode. Default value is {@link #valueFour}.
     */
    private static int lastViewMode = viewMode;

    /*
    * Saves the central component for the capture solution
     */
    private static ViewStateCopier functionHandler = null;

    /*
    * Saves the model accessor used by the captures
     */
    private static ModelAccessor viewerContext = null;

    /*
    * Sets the view mode to the given constant.
    */
    public static void setViewMode(int i) {
        // Any int is accepted; nothing limits it to valueOne through valueFour.
        viewMode = i;
    }

    /*
    * Gets the view mode.
     */
    public static int getViewMode() {
        return viewMode;
    }

    /*
    * Sets the last view mode.
     */
    public static void setLastViewMode(int i) {
        // lastViewMode changes only here; setViewMode leaves it untouched.
        lastViewMode = i;
    }

    /*
    * Gets the last view mode.
     */
    public static int getLastViewMode() {
        return lastViewMode;
    }

    /*
    * Sets the central component for the capture solution.
     */
    public static void setFunctionHandler(ViewStateCopier functionsHandler) {
        functionHandler = functionsHandler;
    }

    /*
    * Gets the central component for the capture solution.
     */
    public static ViewStateCopier getFunctionHandler() {
        return functionHandler;
    }

    /*
    * Sets the viewerContext with the current modelAccessor.
     */
    public static void setViewerContext(ModelAccessor newViewerContext) {
        viewerContext = newViewerContext;
    }

    /*
    * Gets the current modelAccessor.
     */
    public static ModelAccessor getViewerContext() {
        // Null until a setter runs.
        return viewerContext;
    }

    /*
    * Sets a new central component for the given viewerContext and stores the viewerContext.
     */
    public static void setContextAndHandler(ModelAccessor mainViewerContext) {
        // Each call builds a new ViewStateCopier and replaces the previous one. The handler is
        // stored before the context, so between the two calls they can refer to different
        // accessors.
        ViewStateCopier captureFunctionHandler = new ViewStateCopier(mainViewerContext);
        setFunctionHandler(captureFunctionHandler);
        setViewerContext(mainViewerContext);
    }
}
